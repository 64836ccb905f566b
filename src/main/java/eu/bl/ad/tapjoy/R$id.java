package eu.bl.ad.tapjoy;

/**
 * View id resources; values must match the ids in the packaged layouts.
 */
public final class R$id {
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
