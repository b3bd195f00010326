/*
 * Holds four int constants, each assigned once in the static initializer, so the fields stay final
 * without inline values.
 */
package app.ids;

public final class DrawableIds {
    public final static int drawableFirst;
    public final static int drawableSecond;
    public final static int drawableThird;
    public final static int drawableFourth;
    static {
        drawableFirst = 2130837536;
        drawableSecond = 2130837537;
        drawableThird = 2130837538;
        drawableFourth = 2130837539;
    }
}
