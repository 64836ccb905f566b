package eu.bl.ad.tapjoy;

/**
 * Color resource ids; the two values are adjacent and must match the packaged table.
 */
public final class R$color {
    public static final int FullTransparent = 2131361792;
    public static final int SemiTransparent = 2131361793;
}
