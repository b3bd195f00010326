/*
 * Four int constants; being compile-time constants, each is inlined into any code that reads it.
 */
package app.resourceids;

public final class ResIdGroupB {
    public static final int firstResId =
            2131165279;

    public static final int secondResId =
            2131165280;

    public static final int thirdResId =
            2131165281;

    public static final int fourthResId =
            2131165282;
}
