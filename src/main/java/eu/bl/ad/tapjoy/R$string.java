package eu.bl.ad.tapjoy;

/**
 * String resource ids; values must match the packaged table, and a renamed entry breaks references
 * at compile time.
 */
public final class R$string {
    public static final int about_appwall = 2131165210;
    public static final int about_market_others = 2131165209;
    public static final int about_market_rate = 2131165208;
    public static final int app_name = 2131165197;
    public static final int company = 2131165201;
    public static final int empty = 2131165196;
    public static final int game_continue = 2131165207;
    public static final int netstate_toast = 2131165202;
    public static final int shop_ad_active = 2131165257;
    public static final int shop_ad_disable = 2131165260;
    public static final int shop_ad_disable_day = 2131165261;
    /**
     * The five shop_ad_disable_* labels name the day, week, month, half-year and permanent offers
     * that ShopActivity.onCreate builds, in that order.
     */
    public static final int shop_ad_disable_halfyear = 2131165264;
    public static final int shop_ad_disable_month = 2131165263;
    public static final int shop_ad_disable_permanent = 2131165265;
    public static final int shop_ad_disable_week = 2131165262;
    public static final int shop_ad_disabled = 2131165258;
    public static final int shop_ad_disabled_perm = 2131165259;
    public static final int shop_advertisements = 2131165256;
    public static final int shop_dialog_question = 2131165267;
    /**
     * Every ActionDialog that the shop creates uses shop_dialog_title as its title.
     */
    public static final int shop_dialog_title = 2131165266;
    public static final int shop_get_tokens = 2131165254;
    public static final int shop_payment_failed = 2131165268;
    /**
     * shop_via_tapjoy and shop_get_tokens sit just below the ad strings in value, so the shop
     * labels form one run of ids.
     */
    public static final int shop_via_tapjoy = 2131165255;
    public static final int social_24h = 2131165213;
    public static final int social_achievement_progress_full = 2131165199;
    public static final int social_achievement_progress_point = 2131165200;
    public static final int social_achievement_progress_short = 2131165198;
    public static final int social_achievements = 2131165216;
    public static final int social_authenticated = 2131165230;
    public static final int social_country = 2131165214;
    public static final int social_friend_add = 2131165242;
    public static final int social_friend_added = 2131165246;
    public static final int social_friend_games = 2131165245;
    public static final int social_friend_recommend = 2131165244;
    public static final int social_friend_remove = 2131165243;
    public static final int social_friend_removed = 2131165247;
    public static final int social_friends = 2131165215;
    public static final int social_global = 2131165212;
    public static final int social_hidden = 2131165219;
    public static final int social_loading = 2131165217;
    public static final int social_login_fail_cancel = 2131165233;
    public static final int social_login_fail_server = 2131165231;
    public static final int social_login_fail_user = 2131165232;
    public static final int social_login_success = 2131165234;
    public static final int social_news_title = 2131165239;
    public static final int social_news_version_description = 2131165241;
    public static final int social_news_version_title = 2131165240;
    public static final int social_provider_achievement = 2131165248;
    public static final int social_provider_countryleader = 2131165249;
    public static final int social_provider_dailyleader = 2131165250;
    public static final int social_provider_friendleader = 2131165252;
    public static final int social_provider_globalleader = 2131165251;
    public static final int social_provider_post = 2131165221;
    public static final int social_provider_post_failed = 2131165223;
    public static final int social_provider_post_success = 2131165222;
    public static final int social_provider_title = 2131165220;
    public static final int social_rank = 2131165211;
    public static final int social_recommendation_failed = 2131165225;
    public static final int social_recommendation_success = 2131165224;
    public static final int social_setting_pick = 2131165229;
    public static final int social_settings_email = 2131165228;
    public static final int social_settings_name = 2131165227;
    public static final int social_settings_title = 2131165226;
    public static final int social_unlock = 2131165218;
    public static final int social_userdata_email = 2131165237;
    public static final int social_userdata_image = 2131165238;
    public static final int social_userdata_name = 2131165236;
    public static final int social_userdata_success = 2131165235;
    public static final int social_welcome = 2131165253;
    public static final int word_cancel = 2131165205;
    public static final int word_login = 2131165206;
    public static final int word_ok = 2131165204;
    public static final int word_unknown = 2131165203;
}
