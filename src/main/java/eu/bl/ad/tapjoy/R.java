package eu.bl.ad.tapjoy;

public final class R {
}
