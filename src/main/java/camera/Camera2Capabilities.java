package camera;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import app.sizing.AspectRatio;
import app.sizing.Viewport;

import app.options.CameraCapabilities;

import app.controls.Facing;
import app.controls.FlashMode;
import app.controls.PictureFormat;
import app.controls.SceneMode;
import app.controls.WhiteBalance;

import app.mapper.Camera2ValueMapper;

import app.profile.CamcorderProfileSelector;

import java.util.Set;

/**
 * Fills the capability sets from the Camera2 characteristics of camera id. Throws if the stream
 * map is missing or pictureFormat is not an output format.
 */
public class Camera2Capabilities extends CameraCapabilities {

  public Camera2Capabilities(CameraManager cameraManager, String id, boolean isHorizontalDisplay,
      int pictureFormat) throws CameraAccessException {
    Camera2ValueMapper mapper = Camera2ValueMapper.getInstance();

    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);

    // Facings are gathered from every camera on the device, not only from id.
    String[] cameraIdList = cameraManager.getCameraIdList();
    for (String cameraId : cameraIdList) {
      CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
      Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
      if (facing != null) {
        Facing f = mapper.getFacing(facing);
        if (f != null) {
          facings.add(f);
        }
      }
    }

    int[] supportedWhiteBalance = characteristics.get(
        CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
    for (int source : supportedWhiteBalance) {
      WhiteBalance whiteBalance = mapper.getWhiteBalance(source);
      if (whiteBalance != null) {
        whiteBalances.add(whiteBalance);
      }
    }

    flashModes.add(FlashMode.OFF);
    Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
    // A missing flash key counts as no flash, which leaves only OFF.
    if (available == null) {
      available = false;
    }
    if (available) {
      int[] supportedAe = characteristics.get(
          CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
      // One AE mode can map to several flash modes, so whole sets are merged.
      for (int mode : supportedAe) {
        // This local shadows the field. The field is reached through this.flashModes.
        Set<FlashMode> flashModes = mapper.getFlashModes(mode);
        this.flashModes.addAll(flashModes);
      }
    }

    sceneModes.add(SceneMode.OFF);
    int[] supportedSceneModes = characteristics.get(
        CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
    for (int source : supportedSceneModes) {
      SceneMode mode = mapper.getSceneMode(source);
      if (mode != null) {
        sceneModes.add(mode);
      }
    }

    Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
    if (maxZoom != null) {
      // Zoom is supported only when the maximum digital zoom exceeds 1. Without the key, the
      // inherited value stays.
      zoomSupported = maxZoom > 1;
    }

    Integer afRegionCount = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
    Integer aeRegionCount = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
    Integer awbRegionCount = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
    // This is true when any of the AF, AE or AWB region counts is positive, not only AF.
    autoFocusSupported = (afRegionCount != null && afRegionCount > 0)
        || (aeRegionCount != null && aeRegionCount > 0)
        || (awbRegionCount != null && awbRegionCount > 0);

    Range<Integer> compensationRange =
        characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
    Rational compensationStep =
        characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
    // A missing key or a zero step skips the division and keeps the inherited limits.
    if (compensationRange != null && compensationStep != null && compensationStep.floatValue() != 0) {
      minExposureCompensation = compensationRange.getLower() / compensationStep.floatValue();
      maxExposureCompensation = compensationRange.getUpper() / compensationStep.floatValue();
    }
    // Unlike the range check, this requires both limits to be nonzero.
    exposureCompensationSupported = minExposureCompensation != 0 && maxExposureCompensation != 0;

    StreamConfigurationMap map = characteristics.get(
        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    if (map == null) {
      throw new RuntimeException("StreamConfigurationMap is null. Should not happen.");
    }

    // Sizes are listed only for pictureFormat, so an unsupported format fails before any size is
    // added.
    boolean pictureSupported = false;
    for (int format : map.getOutputFormats()) {
      if (format == pictureFormat) {
        pictureSupported = true;
      }
    }

    if (!pictureSupported) {
      throw new IllegalStateException("Picture format not supported: " + pictureFormat);
    }

    for (Size s : map.getOutputSizes(pictureFormat)) {
      int oriented_width;
      int oriented_height;
      // Same swap as for video. For example, 4000x3000 becomes 3000x4000.
      if (isHorizontalDisplay) {
        oriented_width = s.getHeight();
        oriented_height = s.getWidth();
      } else {
        oriented_width = s.getWidth();
        oriented_height = s.getHeight();
      }
      pictureSizes.add(new Viewport(oriented_width, oriented_height));
      pictureAspectRatios.add(AspectRatio.of(oriented_width, oriented_height));
    }

    // An unbounded target selects the largest profile, whose frame size caps the video sizes.
    CamcorderProfile camcorderProfile = CamcorderProfileSelector.select(
                    id,
                    new Viewport(Integer.MAX_VALUE, Integer.MAX_VALUE));
    Viewport maxVideoSize = new Viewport(
            camcorderProfile.videoFrameWidth,
            camcorderProfile.videoFrameHeight);

    // Sizes for MediaRecorder are those usable as recording output.
    Size[] videoSizes = map.getOutputSizes(MediaRecorder.class);
    for (Size s : videoSizes) {
      // The filter uses the unswapped size. The swap comes after the check.
      if (s.getWidth() <= maxVideoSize.getWidth() &&
              s.getHeight() <= maxVideoSize.getHeight()) {
        int oriented_width;
        int oriented_height;
        if (isHorizontalDisplay) {
          oriented_width = s.getHeight();
          oriented_height = s.getWidth();
        } else {
          oriented_width = s.getWidth();
          oriented_height = s.getHeight();
        }
        this.videoSizes.add(new Viewport(oriented_width, oriented_height));
        videoAspectRatios.add(AspectRatio.of(oriented_width, oriented_height));
      }
    }

    Range<Integer>[] availableTargetFpsRanges = characteristics.get(
        CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
    // Values are already in fps here. Without the key, both limits are 0.
    if (availableTargetFpsRanges != null) {
      minFps = Float.MAX_VALUE;
      maxFps = -Float.MAX_VALUE;
      for (Range<Integer> range : availableTargetFpsRanges) {
        minFps = Math.min(minFps, range.getLower());
        maxFps = Math.max(maxFps, range.getUpper());
      }
    } else {
      minFps = 0;
      maxFps = 0;
    }

    pictureFormats.add(PictureFormat.JPEG);

    int[] capabilities = characteristics.get(
        CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
    if (capabilities != null) {
      for (int capability : capabilities) {
        // The RAW capability adds DNG next to JPEG.
        if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
          pictureFormats.add(PictureFormat.DNG);
        }
      }
    }

    // YUV_420_888 is always offered first.
    previewFormats.add(ImageFormat.YUV_420_888);

    int[] supportedPreviewFormats = map.getOutputFormats();
    for (int format : supportedPreviewFormats) {
      // Formats with no known bits per pixel are left out of the preview formats.
      if (ImageFormat.getBitsPerPixel(format) > 0) {
        previewFormats.add(format);
      }
    }
  }
}
