package eu.bl.ad.tapjoy;

/**
 * Array resource ids. Each value must equal the id in the packaged resource table, so change the
 * resources, not these numbers.
 */
public final class R$array {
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
