// Stand-in for nachos' own R.string entries (library not served): the app's resources of the same names.
package resources;

import com.solmetia.pulsepro.R;

public final class ChipStrings {

    public static final int ellipsis = R.string.ellipsis;
}
