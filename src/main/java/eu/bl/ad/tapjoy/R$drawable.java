package eu.bl.ad.tapjoy;

/**
 * Drawable resource ids. These are generated values, so a renamed or removed entry breaks every
 * reference at compile time.
 */
public final class R$drawable {
    public static final int about_appwall = 2130837504;
    public static final int about_logo = 2130837506;
    public static final int about_market = 2130837507;
    public static final int about_music = 2130837508;
    public static final int about_rate = 2130837509;
    public static final int dialog_frame = 2130837510;
    public static final int empty_selector = 2130837511;
    public static final int icon = 2130837561;
    public static final int logo_full = 2130837562;
    /**
     * ShopActivity loads sn_bltoken as the token image for the shop header and for every
     * ad-disable offer.
     */
    public static final int sn_bltoken = 2130837570;
    public static final int sn_button = 2130837571;
    public static final int sn_button_selected = 2130837572;
    public static final int sn_checkbox_checked = 2130837573;
    public static final int sn_checkbox_empty = 2130837574;
    public static final int sn_dashboard_achievements = 2130837575;
    public static final int sn_dashboard_friends = 2130837576;
    public static final int sn_dashboard_news = 2130837577;
    public static final int sn_dashboard_settings = 2130837578;
    public static final int sn_editselector = 2130837579;
    public static final int sn_facebook = 2130837580;
    public static final int sn_friend_achievements = 2130837581;
    public static final int sn_friend_add = 2130837582;
    public static final int sn_friend_games = 2130837583;
    public static final int sn_friend_list = 2130837584;
    public static final int sn_friend_recommend = 2130837585;
    public static final int sn_friend_remove = 2130837586;
    public static final int sn_headerbar = 2130837587;
    public static final int sn_headerbar_alpha = 2130837588;
    public static final int sn_headerbar_top = 2130837589;
    public static final int sn_input = 2130837590;
    public static final int sn_leaderboard_24h = 2130837591;
    public static final int sn_leaderboard_country = 2130837592;
    public static final int sn_leaderboard_friends = 2130837593;
    public static final int sn_leaderboard_global = 2130837594;
    public static final int sn_leaderboard_jumpto = 2130837595;
    public static final int sn_news = 2130837596;
    public static final int sn_progressbar_bg = 2130837597;
    public static final int sn_progressbar_fg = 2130837598;
    public static final int sn_provider = 2130837599;
    public static final int sn_settings_email = 2130837600;
    public static final int sn_settings_facebook = 2130837601;
    public static final int sn_settings_myspace = 2130837602;
    public static final int sn_settings_twitter = 2130837603;
    public static final int sn_user_noimage = 2130837604;
    public static final int sn_user_notloaded = 2130837605;
}
