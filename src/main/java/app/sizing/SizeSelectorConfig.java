/*
 * Builds one picture-size filter and one video-size filter from a camera view's styled attributes.
 * Each size attribute that is set adds a filter in a fixed order: min and max width, min and max
 * height, min and max area, exact aspect ratio, then the smallest or biggest sorts. The collected
 * filters are chained with SizeFilters.sequence, so each one works on the previous one's output.
 * When no attribute is set, the filter simply orders all sizes by descending area.
 */
package app.sizing;

import android.content.res.TypedArray;

import com.otaliastudios.cameraview.R;

import java.util.ArrayList;
import java.util.List;

public class SizeSelectorConfig {

  private SizeFilter pictureSizeFilter;
  private SizeFilter videoSizeFilter;

  public SizeSelectorConfig(TypedArray a) {

    List<SizeFilter> pictureSizeFilters;
    List<SizeFilter> videoSizeFilters;

    // The capacity of 3 is only a starting size; the list grows to hold every filter added.
    pictureSizeFilters = new ArrayList<>(3);
    {
      // hasValue limits each bound to attributes actually set, so the 0 passed to getInteger is
      // never the value used for a present attribute.
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMinWidth)) {
        pictureSizeFilters.add(SizeFilters.minWidth(a.getInteger(R.styleable.CameraView_cameraPictureSizeMinWidth, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMaxWidth)) {
        pictureSizeFilters.add(SizeFilters.maxWidth(a.getInteger(R.styleable.CameraView_cameraPictureSizeMaxWidth, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMinHeight)) {
        pictureSizeFilters.add(SizeFilters.minHeight(a.getInteger(R.styleable.CameraView_cameraPictureSizeMinHeight, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMaxHeight)) {
        pictureSizeFilters.add(SizeFilters.maxHeight(a.getInteger(R.styleable.CameraView_cameraPictureSizeMaxHeight, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMinArea)) {
        pictureSizeFilters.add(SizeFilters.minArea(a.getInteger(R.styleable.CameraView_cameraPictureSizeMinArea, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeMaxArea)) {
        pictureSizeFilters.add(SizeFilters.maxArea(a.getInteger(R.styleable.CameraView_cameraPictureSizeMaxArea, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraPictureSizeAspectRatio)) {
        // Tolerance 0 keeps only sizes whose reduced ratio equals the target exactly; a string not
        // shaped like "x:y" makes parse throw NumberFormatException out of this constructor.
        pictureSizeFilters.add(SizeFilters.aspectRatio(AspectRatio.parse(a.getString(R.styleable.CameraView_cameraPictureSizeAspectRatio)), 0f));
      }
      // If both smallest and biggest are set, both sorts are added; the descending sort runs last
      // and re-sorts, so the result is biggest first.
      if (a.getBoolean(R.styleable.CameraView_cameraPictureSizeSmallest, false)) {
        pictureSizeFilters.add(SizeFilters.sortAscending());
      }
      if (a.getBoolean(R.styleable.CameraView_cameraPictureSizeBiggest, false)) {
        pictureSizeFilters.add(SizeFilters.sortDescending());
      }
      // With only a min width of 1280 set, the chain holds one predicate filter and returns the
      // matching sizes in their input order, unsorted.
      if (!pictureSizeFilters.isEmpty()) {
        pictureSizeFilter = SizeFilters.sequence(pictureSizeFilters.toArray((new SizeFilter[0])));
      } else {
        // The sort works on the list it is given, so callers get their own list back reordered by
        // descending area.
        pictureSizeFilter = SizeFilters.sortDescending();
      }
    }
    // Follows the same rules as the picture size block, read from the video size attributes.
    videoSizeFilters = new ArrayList<>(3);
    {
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMinWidth)) {
        videoSizeFilters.add(SizeFilters.minWidth(a.getInteger(R.styleable.CameraView_cameraVideoSizeMinWidth, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMaxWidth)) {
        videoSizeFilters.add(SizeFilters.maxWidth(a.getInteger(R.styleable.CameraView_cameraVideoSizeMaxWidth, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMinHeight)) {
        videoSizeFilters.add(SizeFilters.minHeight(a.getInteger(R.styleable.CameraView_cameraVideoSizeMinHeight, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMaxHeight)) {
        videoSizeFilters.add(SizeFilters.maxHeight(a.getInteger(R.styleable.CameraView_cameraVideoSizeMaxHeight, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMinArea)) {
        videoSizeFilters.add(SizeFilters.minArea(a.getInteger(R.styleable.CameraView_cameraVideoSizeMinArea, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeMaxArea)) {
        videoSizeFilters.add(SizeFilters.maxArea(a.getInteger(R.styleable.CameraView_cameraVideoSizeMaxArea, 0)));
      }
      if (a.hasValue(R.styleable.CameraView_cameraVideoSizeAspectRatio)) {
        videoSizeFilters.add(SizeFilters.aspectRatio(AspectRatio.parse(a.getString(R.styleable.CameraView_cameraVideoSizeAspectRatio)), 0f));
      }
      if (a.getBoolean(R.styleable.CameraView_cameraVideoSizeSmallest, false)) {
        videoSizeFilters.add(SizeFilters.sortAscending());
      }
      if (a.getBoolean(R.styleable.CameraView_cameraVideoSizeBiggest, false)) {
        videoSizeFilters.add(SizeFilters.sortDescending());
      }
      if (!videoSizeFilters.isEmpty()) {
        videoSizeFilter = SizeFilters.sequence(videoSizeFilters.toArray((new SizeFilter[0])));
      } else {
        videoSizeFilter = SizeFilters.sortDescending();
      }
    }
  }

  /**
   * Never null once constructed, because both branches of each block assign a filter.
   */
  public SizeFilter getPictureSizeFilter() {
    return pictureSizeFilter;
  }

  public SizeFilter getVideoSizeFilter() {
    return videoSizeFilter;
  }
}
