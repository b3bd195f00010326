/*
 * Three int constants, inlined into callers at compile time, so any change needs callers rebuilt.
 */
package app.resourceids;

public final class ResIdGroupA {
    public static final int firstResId =
            2131099759;

    public static final int secondResId =
            2131099760;

    public static final int thirdResId =
            2131099761;
}
