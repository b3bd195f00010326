// Stand-in for nachos' own R.color entries (library not served): the app's resources of the same names.
package resources;

import com.solmetia.pulsepro.R;

public final class ChipColors {

    public static final int ultramarine = R.color.ultramarine;
    public static final int white = R.color.white;
    public static final int red = R.color.red;
}
