package app.sizing;

import android.content.res.TypedArray;

import res.Styleable;

import java.util.ArrayList;
import java.util.List;

public class SizeSelectorConfig {

  private SizeFilter portraitFilter;
  private SizeFilter landscapeFilter;

  /**
   * Each attribute that is present adds one filter. The filters run in the order added, so size
   * and area limits narrow the list before the aspect ratio check and the sort.
   */
  public SizeSelectorConfig(TypedArray a) {

    List<SizeFilter> portraitFilters;
    List<SizeFilter> landscapeFilters;

    portraitFilters = new ArrayList<>(3);
    {
      // hasValue guards each read, so the 0 fallback in getInteger is never used.
      if (a.hasValue(Styleable.PORTRAIT_MIN_WIDTH)) {
        portraitFilters.add(SizeFilters.minWidth(a.getInteger(Styleable.PORTRAIT_MIN_WIDTH, 0)));
      }
      if (a.hasValue(Styleable.PORTRAIT_MAX_WIDTH)) {
        portraitFilters.add(SizeFilters.maxWidth(a.getInteger(Styleable.PORTRAIT_MAX_WIDTH, 0)));
      }
      if (a.hasValue(Styleable.PORTRAIT_MIN_HEIGHT)) {
        portraitFilters.add(SizeFilters.minHeight(a.getInteger(Styleable.PORTRAIT_MIN_HEIGHT, 0)));
      }
      if (a.hasValue(Styleable.PORTRAIT_MAX_HEIGHT)) {
        portraitFilters.add(SizeFilters.maxHeight(a.getInteger(Styleable.PORTRAIT_MAX_HEIGHT, 0)));
      }
      if (a.hasValue(Styleable.PORTRAIT_MIN_AREA)) {
        portraitFilters.add(SizeFilters.minArea(a.getInteger(Styleable.PORTRAIT_MIN_AREA, 0)));
      }
      if (a.hasValue(Styleable.PORTRAIT_MAX_AREA)) {
        portraitFilters.add(SizeFilters.maxArea(a.getInteger(Styleable.PORTRAIT_MAX_AREA, 0)));
      }
      if (a.hasValue(Styleable.PORTRAIT_ASPECT_RATIO)) {
        // A tolerance of 0 keeps only sizes whose reduced ratio gives exactly the same float. A
        // malformed ratio string throws NumberFormatException here.
        portraitFilters.add(SizeFilters.aspectRatio(AspectRatio.parse(a.getString(Styleable.PORTRAIT_ASPECT_RATIO)), 0f));
      }
      if (a.getBoolean(Styleable.PORTRAIT_SMALLEST, false)) {
        portraitFilters.add(SizeFilters.sortAscending());
      }
      // If both smallest and biggest are set, the descending sort runs last and wins.
      if (a.getBoolean(Styleable.PORTRAIT_BIGGEST, false)) {
        portraitFilters.add(SizeFilters.sortDescending());
      }
      // With no attributes set, nothing is removed and sizes come back largest area first.
      if (!portraitFilters.isEmpty()) {
        portraitFilter = SizeFilters.sequence(portraitFilters.toArray((new SizeFilter[0])));
      } else {
        portraitFilter = SizeFilters.sortDescending();
      }
    }
    // Follows the same rules as the portrait block, read from the landscape attributes.
    landscapeFilters = new ArrayList<>(3);
    {
      if (a.hasValue(Styleable.LANDSCAPE_MIN_WIDTH)) {
        landscapeFilters.add(SizeFilters.minWidth(a.getInteger(Styleable.LANDSCAPE_MIN_WIDTH, 0)));
      }
      if (a.hasValue(Styleable.LANDSCAPE_MAX_WIDTH)) {
        landscapeFilters.add(SizeFilters.maxWidth(a.getInteger(Styleable.LANDSCAPE_MAX_WIDTH, 0)));
      }
      if (a.hasValue(Styleable.LANDSCAPE_MIN_HEIGHT)) {
        landscapeFilters.add(SizeFilters.minHeight(a.getInteger(Styleable.LANDSCAPE_MIN_HEIGHT, 0)));
      }
      if (a.hasValue(Styleable.LANDSCAPE_MAX_HEIGHT)) {
        landscapeFilters.add(SizeFilters.maxHeight(a.getInteger(Styleable.LANDSCAPE_MAX_HEIGHT, 0)));
      }
      if (a.hasValue(Styleable.LANDSCAPE_MIN_AREA)) {
        landscapeFilters.add(SizeFilters.minArea(a.getInteger(Styleable.LANDSCAPE_MIN_AREA, 0)));
      }
      if (a.hasValue(Styleable.LANDSCAPE_MAX_AREA)) {
        landscapeFilters.add(SizeFilters.maxArea(a.getInteger(Styleable.LANDSCAPE_MAX_AREA, 0)));
      }
      if (a.hasValue(Styleable.LANDSCAPE_ASPECT_RATIO)) {
        landscapeFilters.add(SizeFilters.aspectRatio(AspectRatio.parse(a.getString(Styleable.LANDSCAPE_ASPECT_RATIO)), 0f));
      }
      if (a.getBoolean(Styleable.LANDSCAPE_SMALLEST, false)) {
        landscapeFilters.add(SizeFilters.sortAscending());
      }
      if (a.getBoolean(Styleable.LANDSCAPE_BIGGEST, false)) {
        landscapeFilters.add(SizeFilters.sortDescending());
      }
      if (!landscapeFilters.isEmpty()) {
        landscapeFilter = SizeFilters.sequence(landscapeFilters.toArray((new SizeFilter[0])));
      } else {
        landscapeFilter = SizeFilters.sortDescending();
      }
    }
  }

  public SizeFilter getPortraitFilter() {
    return portraitFilter;
  }

  public SizeFilter getLandscapeFilter() {
    return landscapeFilter;
  }
}
