/*
 * Declares three int constants, firstColorId to thirdColorId, with consecutive values.
 */
package app.ui;

public final class ColorIds {
    public static final int firstColorId = 2131100792;
    public static final int secondColorId = 2131100793;
    public static final int thirdColorId = 2131100794;
}
