package eu.bl.ad.tapjoy;

/**
 * Style resource ids; values must match the packaged table.
 */
public final class R$style {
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
