// Stand-in for nachos' own R.dimen entries (library not served): the app's resources of the same names.
package resources;

import com.solmetia.pulsepro.R;

public final class ChipDimens {

    public static final int chip_start_padding = R.dimen.chip_start_padding;
    public static final int chips_padding = R.dimen.chips_padding;
    public static final int chips_close_padding_horizontal = R.dimen.chips_close_padding_horizontal;
    public static final int chips_close_padding_horizontal_more = R.dimen.chips_close_padding_horizontal_more;
}
