/*
 * One int constant, inlined at compile time into code that reads it.
 */
package app.resourceids;

public final class ResIdGroupC {
    public static final int firstResId =
            2131951851;
}
