/*
 * Two int constants; HighlightView reads overlayAlphaId through Resources.getInteger as its
 * overlay alpha.
 */
package app.ui;

public final class IntegerIds {
    public static final int firstIntegerId = 2131427400;
    public static final int overlayAlphaId = 2131427401;
}
