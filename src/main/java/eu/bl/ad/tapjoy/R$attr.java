package eu.bl.ad.tapjoy;

/**
 * Attribute resource ids, listed by name rather than by value. The values are not contiguous in
 * name order, so no id may be computed from its neighbor.
 */
public final class R$attr {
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
