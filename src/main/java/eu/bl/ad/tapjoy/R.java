package eu.bl.ad.tapjoy;

public final class R {
    /**
     * Animation resource ids; values must match the packaged resource table.
     */
    public static final class anim {
        public static final int fade_in = 2130968576;
        public static final int fade_out = 2130968577;
    }
    /**
     * Array resource ids. Each value must equal the id in the packaged resource table, so change the
     * resources, not these numbers.
     */
    public static final class array {
        public static final int about_array = 2131230729;
        public static final int about_images = 2131230726;
        public static final int about_links = 2131230728;
        public static final int about_styles = 2131230727;
        public static final int about_texts = 2131230725;
        public static final int game_boards = 2131230722;
        public static final int game_boxes = 2131230721;
        public static final int game_colors = 2131230733;
        public static final int playfield_stateview = 2131230720;
        public static final int social_jump = 2131230732;
        public static final int social_jump_images = 2131230731;
        public static final int social_providers = 2131230724;
        public static final int social_providers_images = 2131230730;
        public static final int social_scores = 2131230723;
    }
    /**
     * Attribute resource ids, listed by name rather than by value. The values are not contiguous in
     * name order, so no id may be computed from its neighbor.
     */
    public static final class attr {
        public static final int BackgroundImage = 2130771968;
        public static final int BackgroundImageSelected = 2130771969;
        public static final int ItemHeight = 2130771973;
        public static final int ItemWidth = 2130771974;
        public static final int Line = 2130772004;
        /**
         * The Main, Minor1 and Minor2 groups hold the same nine Font and Image fields, so the three
         * blocks match by suffix.
         */
        public static final int MainFontDestination = 2130771989;
        public static final int MainFontFace = 2130771987;
        public static final int MainFontPosition = 2130771988;
        public static final int MainFontSelector = 2130771991;
        public static final int MainFontShading = 2130771990;
        public static final int MainImagePosition = 2130771976;
        public static final int MainImageSelector = 2130771978;
        public static final int MainImageShading = 2130771977;
        public static final int MainImageSize = 2130771975;
        public static final int Minor1FontDestination = 2130771994;
        public static final int Minor1FontFace = 2130771992;
        public static final int Minor1FontPosition = 2130771993;
        public static final int Minor1FontSelector = 2130771996;
        public static final int Minor1FontShading = 2130771995;
        public static final int Minor1ImagePosition = 2130771980;
        public static final int Minor1ImageSelector = 2130771982;
        public static final int Minor1ImageShading = 2130771981;
        public static final int Minor1ImageSize = 2130771979;
        public static final int Minor2FontDestination = 2130771999;
        public static final int Minor2FontFace = 2130771997;
        public static final int Minor2FontPosition = 2130771998;
        public static final int Minor2FontSelector = 2130772001;
        public static final int Minor2FontShading = 2130772000;
        public static final int Minor2ImagePosition = 2130771984;
        public static final int Minor2ImageSelector = 2130771986;
        public static final int Minor2ImageShading = 2130771985;
        public static final int Minor2ImageSize = 2130771983;
        public static final int Multiline = 2130772003;
        /**
         * The three Progress ids sit next to the Background and Item ids in value, not next to each
         * other by name.
         */
        public static final int ProgressBackground = 2130771970;
        public static final int ProgressForeground = 2130771971;
        public static final int ProgressPosition = 2130771972;
        public static final int SocialAchievementHead = 2130772014;
        public static final int SocialAchievementLine = 2130772015;
        public static final int SocialAchievementToast = 2130772016;
        public static final int SocialBottomIcon = 2130772020;
        public static final int SocialButton = 2130772021;
        public static final int SocialDashboardHead = 2130772005;
        public static final int SocialDashboardLine = 2130772006;
        public static final int SocialFriendLine = 2130772008;
        public static final int SocialFriendsLine = 2130772009;
        public static final int SocialImageAndLongTextToast = 2130772018;
        public static final int SocialImageToast = 2130772017;
        public static final int SocialLeaderboardHead = 2130772010;
        public static final int SocialLeaderboardHeadLine = 2130772011;
        public static final int SocialLeaderboardLine = 2130772012;
        public static final int SocialLeaderboardLoadLine = 2130772013;
        public static final int SocialProviderLine = 2130772019;
        public static final int SocialSettingsLine = 2130772007;
        public static final int Title = 2130772002;
    }
    /**
     * Color resource ids; the two values are adjacent and must match the packaged table.
     */
    public static final class color {
        public static final int FullTransparent = 2131361792;
        public static final int SemiTransparent = 2131361793;
    }
    /**
     * Drawable resource ids. These are generated values, so a renamed or removed entry breaks every
     * reference at compile time.
     */
    public static final class drawable {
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
    /**
     * View id resources; values must match the ids in the packaged layouts.
     */
    public static final class id {
        /**
         * ShopActivity.onFeatureResume looks up ShopHeader. If the current layout lacks it,
         * findViewById yields null and the header update is skipped.
         */
        public static final int ShopHeader = 2131099693;
        public static final int SocialButton0 = 2131099667;
        public static final int SocialButton1 = 2131099668;
        public static final int SocialButton2 = 2131099669;
        public static final int SocialButton3 = 2131099670;
        public static final int SocialHeadLine = 2131099687;
        public static final int SocialHeader = 2131099665;
        public static final int ad = 2131099649;
        public static final int atlas_board_thumbnails = 2131099660;
        public static final int atlas_sides = 2131099659;
        public static final int atlas_star_puzzle = 2131099657;
        public static final int atlas_star_rating = 2131099658;
        public static final int button0 = 2131099690;
        public static final int button1 = 2131099691;
        public static final int buttons = 2131099666;
        public static final int editText = 2131099686;
        public static final int facebook = 2131099695;
        public static final int game_layout = 2131099650;
        public static final int game_new_game = 2131099653;
        public static final int game_preferences = 2131099652;
        public static final int game_undo = 2131099651;
        public static final int image_background = 2131099663;
        public static final int image_background_2 = 2131099664;
        public static final int image_stateview_mask = 2131099661;
        public static final int image_stateview_selected = 2131099662;
        public static final int logo = 2131099694;
        public static final int mainlayout = 2131099688;
        public static final int question = 2131099692;
        public static final int state_player1 = 2131099654;
        public static final int state_player2 = 2131099655;
        public static final int state_player3 = 2131099656;
        public static final int titleLine = 2131099685;
    }
    /**
     * Layout resource ids; ShopActivity.onCreate sets shoplayout as its content view.
     */
    public static final class layout {
        public static final int aboutlayout = 2130903040;
        public static final int dashboard = 2130903041;
        public static final int inputdialog = 2130903046;
        public static final int leaderboard = 2130903047;
        public static final int listdialog = 2130903048;
        public static final int listlayout = 2130903049;
        public static final int mainmenu = 2130903050;
        public static final int okdialog = 2130903051;
        public static final int shoplayout = 2130903052;
        public static final int sociallist = 2130903053;
        public static final int splashscreenlayout = 2130903054;
    }
    /**
     * String resource ids; values must match the packaged table, and a renamed entry breaks references
     * at compile time.
     */
    public static final class string {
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
    /**
     * Style resource ids; values must match the packaged table.
     */
    public static final class style {
        public static final int Animation_Fade = 2131296293;
        public static final int AppBaseTheme = 2131296294;
        public static final int AppTheme = 2131296295;
        public static final int Simple = 2131296285;
        public static final int SimpleListView = 2131296286;
        public static final int Simple_Transparent = 2131296292;
        public static final int ThemeBL = 2131296287;
        public static final int ThemeBL_Transparent = 2131296291;
        public static final int Theme_Dialog = 2131296289;
        public static final int Theme_Dialog_Game = 2131296288;
        /**
         * Underscores stand for the dots of style names, e.g. Theme_ItemView_Shop_Tapjoy is the style
         * Theme.ItemView.Shop.Tapjoy.
         */
        public static final int Theme_ItemView = 2131296256;
        public static final int Theme_ItemView_AboutHead = 2131296282;
        public static final int Theme_ItemView_AboutLine = 2131296283;
        public static final int Theme_ItemView_AboutLine_ImageBack = 2131296284;
        public static final int Theme_ItemView_Button = 2131296273;
        public static final int Theme_ItemView_DoubleLine = 2131296260;
        public static final int Theme_ItemView_DoubleLine_Achievement = 2131296271;
        public static final int Theme_ItemView_DoubleLine_Dashboard = 2131296263;
        public static final int Theme_ItemView_DoubleLine_Dashboard_Image = 2131296264;
        public static final int Theme_ItemView_DoubleLine_Dashboard_Image_Settings = 2131296265;
        public static final int Theme_ItemView_DoubleLine_Dialog = 2131296280;
        public static final int Theme_ItemView_DoubleLine_Friends = 2131296266;
        public static final int Theme_ItemView_DoubleLine_Leaderboard = 2131296269;
        public static final int Theme_ItemView_DoubleLine_LeaderboardLoad = 2131296270;
        public static final int Theme_ItemView_Empty = 2131296257;
        public static final int Theme_ItemView_Header = 2131296258;
        public static final int Theme_ItemView_Header_BottomIcon = 2131296261;
        public static final int Theme_ItemView_Header_Dashboard = 2131296262;
        public static final int Theme_ItemView_Header_Dialog = 2131296279;
        public static final int Theme_ItemView_Header_Leaderboard = 2131296267;
        /**
         * The Shop styles come after SplashScreen and the App themes in value, so the value order
         * differs from the name hierarchy.
         */
        public static final int Theme_ItemView_Header_Shop = 2131296296;
        public static final int Theme_ItemView_ImageToast = 2131296276;
        public static final int Theme_ItemView_ImageToast_Achievement = 2131296278;
        public static final int Theme_ItemView_ImageToast_Long = 2131296277;
        public static final int Theme_ItemView_MessageToast = 2131296274;
        public static final int Theme_ItemView_MessageToast_Long = 2131296275;
        public static final int Theme_ItemView_Multiline = 2131296281;
        public static final int Theme_ItemView_ProviderLine = 2131296272;
        public static final int Theme_ItemView_Shop = 2131296297;
        public static final int Theme_ItemView_Shop_Advertisements = 2131296299;
        public static final int Theme_ItemView_Shop_DisableAdvertisements = 2131296300;
        public static final int Theme_ItemView_Shop_Tapjoy = 2131296298;
        public static final int Theme_ItemView_SubHeader = 2131296259;
        public static final int Theme_ItemView_SubHeader_Leaderboard = 2131296268;
        public static final int Theme_SplashScreen = 2131296290;
    }
}
