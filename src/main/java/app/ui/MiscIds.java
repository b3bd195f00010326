/*
 * Declares one public int constant, miscId, in a final class.
 */
package app.ui;

public final class MiscIds {
    public static final int miscId = 2132018330;
}
