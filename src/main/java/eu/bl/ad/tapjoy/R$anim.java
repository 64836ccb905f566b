package eu.bl.ad.tapjoy;

/**
 * Animation resource ids; values must match the packaged resource table.
 */
public final class R$anim {
    public static final int fade_in = 2130968576;
    public static final int fade_out = 2130968577;
}
