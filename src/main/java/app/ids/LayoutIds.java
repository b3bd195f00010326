/*
 * Holds three int constants, assigned once in the static initializer, for callers to read.
 */
package app.ids;

public final class LayoutIds {
    public final static int layoutFirst;
    public final static int layoutSecond;
    public final static int layoutThird;
    static {
        layoutFirst = 2131427330;
        layoutSecond = 2131427369;
        layoutThird = 2131427383;
    }
}
