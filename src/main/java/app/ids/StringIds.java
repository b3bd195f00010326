/*
 * Holds one int constant, assigned in the static initializer.
 */
package app.ids;

public final class StringIds {
    public final static int stringFirst;
    static {
        stringFirst = 2131820544;
    }
}
