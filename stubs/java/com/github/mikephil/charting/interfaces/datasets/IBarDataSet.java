// Stand-in for MPAndroidChart's IBarDataSet (library not served): a data set a BarChart can draw.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
