package eu.bl.ad.tapjoy;

/**
 * Layout resource ids; ShopActivity.onCreate sets shoplayout as its content view.
 */
public final class R$layout {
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
