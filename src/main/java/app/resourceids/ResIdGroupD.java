/*
 * A single compile-time int constant that callers reference by name.
 */
package app.resourceids;

public final class ResIdGroupD {
    public static final int firstResId =
            2132017442;
}
