package app.sizing;

import android.content.res.TypedArray;

import com.otaliastudios.cameraview.R;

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
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMinWidth)) {
        portraitFilters.add(SizeFilters.minWidth(a.getInteger(R.styleable.CameraView_cameraPictureSizeMinWidth, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMaxWidth)) {
        portraitFilters.add(SizeFilters.maxWidth(a.getInteger(R.styleable.CameraView_cameraPictureSizeMaxWidth, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMinHeight)) {
        portraitFilters.add(SizeFilters.minHeight(a.getInteger(R.styleable.CameraView_cameraPictureSizeMinHeight, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMaxHeight)) {
        portraitFilters.add(SizeFilters.maxHeight(a.getInteger(R.styleable.CameraView_cameraPictureSizeMaxHeight, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMinArea)) {
        portraitFilters.add(SizeFilters.minArea(a.getInteger(R.styleable.CameraView_cameraPictureSizeMinArea, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMaxArea)) {
        portraitFilters.add(SizeFilters.maxArea(a.getInteger(R.styleable.CameraView_cameraPictureSizeMaxArea, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeAspectRatio)) {
        // A tolerance of 0 keeps only sizes whose reduced ratio gives exactly the same float. A
        // malformed ratio string throws NumberFormatException here.
        portraitFilters.add(SizeFilters.aspectRatio(AspectRatio.parse(a.getString(R.styleable.CameraView_cameraPictureSizeAspectRatio)), 0f));
      }
      if (a.getBoolean(R.styleable.CameraView_cameraPictureSizeSmallest, false)) {
        portraitFilters.add(SizeFilters.sortAscending());
      }
      // If both smallest and biggest are set, the descending sort runs last and wins.
      if (a.getBoolean(R.styleable.CameraView_cameraPictureSizeBiggest, false)) {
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
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMinWidth)) {
        landscapeFilters.add(SizeFilters.minWidth(a.getInteger(R.styleable.CameraView_cameraVideoSizeMinWidth, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMaxWidth)) {
        landscapeFilters.add(SizeFilters.maxWidth(a.getInteger(R.styleable.CameraView_cameraVideoSizeMaxWidth, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMinHeight)) {
        landscapeFilters.add(SizeFilters.minHeight(a.getInteger(R.styleable.CameraView_cameraVideoSizeMinHeight, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMaxHeight)) {
        landscapeFilters.add(SizeFilters.maxHeight(a.getInteger(R.styleable.CameraView_cameraVideoSizeMaxHeight, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMinArea)) {
        landscapeFilters.add(SizeFilters.minArea(a.getInteger(R.styleable.CameraView_cameraVideoSizeMinArea, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMaxArea)) {
        landscapeFilters.add(SizeFilters.maxArea(a.getInteger(R.styleable.CameraView_cameraVideoSizeMaxArea, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeAspectRatio)) {
        landscapeFilters.add(SizeFilters.aspectRatio(AspectRatio.parse(a.getString(R.styleable.CameraView_cameraVideoSizeAspectRatio)), 0f));
      }
      if (a.getBoolean(R.styleable.CameraView_cameraVideoSizeSmallest, false)) {
        landscapeFilters.add(SizeFilters.sortAscending());
      }
      if (a.getBoolean(R.styleable.CameraView_cameraVideoSizeBiggest, false)) {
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
