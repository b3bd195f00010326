/*
 * Builds the option set for one camera on the Camera2 API by reading its CameraCharacteristics and
 * filling the collections and fields inherited from CameraOptions, all inside the constructor.
 * Facing is gathered from every camera ID the manager lists, while every other value comes from
 * the characteristics of the given id. Facing, white balance and HDR constants pass through
 * Camera2Mapper, and values it maps to null are dropped. Picture and video sizes are stored in
 * display order chosen by isHorizontalDisplay, and a missing stream map or an unsupported picture
 * format aborts construction with an exception.
 */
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

import com.otaliastudios.cameraview.size.AspectRatio;

import com.otaliastudios.cameraview.CameraOptions;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.controls.WhiteBalance;

import com.otaliastudios.cameraview.engine.mappers.Camera2Mapper;

import com.otaliastudios.cameraview.internal.CamcorderProfiles;

import java.util.Set;

public class Camera2Capabilities extends CameraOptions {

  public Camera2Capabilities(CameraManager cameraManager, String id, boolean isHorizontalDisplay,
      int pictureFormat) throws CameraAccessException {
    Camera2Mapper mapper = Camera2Mapper.get();

    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);

    // Facing covers the whole device, not just this camera, so a phone with a back and a front
    // camera reports both even though only id's characteristics feed the remaining options.
    String[] cameraIdList = cameraManager.getCameraIdList();
    for (String cameraId : cameraIdList) {
      CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
      Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
      if (facing != null) {
        Facing f = mapper.unmapFacing(facing);
        if (f != null) {
          supportedFacing.add(f);
        }
      }
    }

    int[] supportedWhiteBalance = characteristics.get(
        CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
    // Only AWB modes that the mapper turns into a WhiteBalance value are kept.
    for (int source : supportedWhiteBalance) {
      WhiteBalance whiteBalance = mapper.unmapWhiteBalance(source);
      if (whiteBalance != null) {
        this.supportedWhiteBalance.add(whiteBalance);
      }
    }

    // OFF is always offered, even with no flash unit; other modes are added only when
    // FLASH_INFO_AVAILABLE is true, and a missing value counts as false.
    this.supportedFlash.add(Flash.OFF);
    Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
    if (available == null) {
      available = false;
    }
    if (available) {
      int[] supportedAe = characteristics.get(
          CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
      for (int mode : supportedAe) {
        // One AE mode can map to several Flash values, so the whole returned set is merged in.
        Set<Flash> flashModes = mapper.unmapFlash(mode);
        supportedFlash.addAll(flashModes);
      }
    }

    // HDR is derived from scene modes: OFF is always present, and a scene mode adds an entry only
    // when the mapper turns it into an Hdr value.
    supportedHdr.add(Hdr.OFF);
    int[] supportedSceneModes = characteristics.get(
        CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
    for (int source : supportedSceneModes) {
      Hdr mode = mapper.unmapHdr(source);
      if (mode != null) {
        supportedHdr.add(mode);
      }
    }

    Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
    if (maxZoom != null) {
      // A maximum digital zoom of 1.0 means no zoom range, so only values above 1 count; when the
      // key is absent the inherited value is left unchanged.
      zoomSupported = maxZoom > 1;
    }

    Integer afRegionCount = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
    Integer aeRegionCount = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
    Integer awbRegionCount = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
    // The flag turns true when any one of the AF, AE or AWB region counts is positive; for example
    // AF 0, AE 1 and AWB 0 still sets it.
    autoFocusSupported = (afRegionCount != null && afRegionCount > 0)
        || (aeRegionCount != null && aeRegionCount > 0)
        || (awbRegionCount != null && awbRegionCount > 0);

    Range<Integer> compensationRange =
        characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
    Rational compensationStep =
        characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
    // Range and step must both be present and the step nonzero before dividing; otherwise both
    // bounds keep their inherited values.
    if (compensationRange != null && compensationStep != null && compensationStep.floatValue() != 0) {
      exposureCorrectionMinValue = compensationRange.getLower() / compensationStep.floatValue();
      exposureCorrectionMaxValue = compensationRange.getUpper() / compensationStep.floatValue();
    }
    // Support needs both bounds to be nonzero, so a range with 0 as one end leaves it false.
    exposureCorrectionSupported = exposureCorrectionMinValue != 0 && exposureCorrectionMaxValue != 0;

    StreamConfigurationMap map = characteristics.get(
        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    // Without this map no output formats or sizes can be read, so construction stops here.
    if (map == null) {
      throw new RuntimeException("StreamConfigurationMap is null. Should not happen.");
    }

    boolean pictureSupported = false;
    // The caller's pictureFormat must appear among the output formats, or the check below throws
    // before any size is recorded.
    for (int format : map.getOutputFormats()) {
      if (format == pictureFormat) {
        pictureSupported = true;
      }
    }

    if (!pictureSupported) {
      throw new IllegalStateException("Picture format not supported: " + pictureFormat);
    }

    // Sizes are swapped when isHorizontalDisplay is true: a 4000x3000 output size is stored as
    // 3000x4000, and its aspect ratio is built from the swapped pair.
    for (Size s : map.getOutputSizes(pictureFormat)) {
      int oriented_width;
      int oriented_height;
      if (isHorizontalDisplay) {
        oriented_width = s.getHeight();
        oriented_height = s.getWidth();
      } else {
        oriented_width = s.getWidth();
        oriented_height = s.getHeight();
      }
      supportedPictureSizes.add(new com.otaliastudios.cameraview.size.Size(oriented_width, oriented_height));
      supportedPictureAspectRatio.add(AspectRatio.of(oriented_width, oriented_height));
    }

    // A profile is requested with an unbounded target size; its frame width and height then serve
    // as the largest video size offered.
    CamcorderProfile camcorderProfile = CamcorderProfiles.get(
                    id,
                    new com.otaliastudios.cameraview.size.Size(Integer.MAX_VALUE, Integer.MAX_VALUE));
    com.otaliastudios.cameraview.size.Size maxVideoSize = new com.otaliastudios.cameraview.size.Size(
            camcorderProfile.videoFrameWidth,
            camcorderProfile.videoFrameHeight);

    Size[] videoSizes = map.getOutputSizes(MediaRecorder.class);
    for (Size s : videoSizes) {
      // The cap is compared against the unswapped size: with a 1920x1080 profile, 1280x720 passes
      // and 3840x2160 is dropped, and only passing sizes are then swapped.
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
        supportedVideoSizes.add(new com.otaliastudios.cameraview.size.Size(oriented_width, oriented_height));
        supportedVideoAspectRatio.add(AspectRatio.of(oriented_width, oriented_height));
      }
    }

    Range<Integer>[] availableTargetFpsRanges = characteristics.get(
        CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
    if (availableTargetFpsRanges != null) {
      // Starting min at Float.MAX_VALUE and max at -Float.MAX_VALUE lets the first range set both;
      // ranges [15,30] and [30,30] give 15 and 30 frames per second.
      previewFrameRateMinValue = Float.MAX_VALUE;
      previewFrameRateMaxValue = -Float.MAX_VALUE;
      for (Range<Integer> range : availableTargetFpsRanges) {
        previewFrameRateMinValue = Math.min(previewFrameRateMinValue, range.getLower());
        previewFrameRateMaxValue = Math.max(previewFrameRateMaxValue, range.getUpper());
      }
    } else {
      // Without reported ranges both bounds are 0.
      previewFrameRateMinValue = 0;
      previewFrameRateMaxValue = 0;
    }

    // JPEG is always listed; DNG is added only when the camera reports the RAW capability.
    supportedPictureFormats.add(PictureFormat.JPEG);

    int[] capabilities = characteristics.get(
        CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
    if (capabilities != null) {
      for (int capability : capabilities) {
        if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
          supportedPictureFormats.add(PictureFormat.DNG);
        }
      }
    }

    // YUV_420_888 is always offered for frame processing; any other output format is added only
    // when ImageFormat.getBitsPerPixel returns a positive value for it.
    supportedFrameProcessingFormats.add(ImageFormat.YUV_420_888);

    int[] supportedPreviewFormats = map.getOutputFormats();
    for (int format : supportedPreviewFormats) {
      if (ImageFormat.getBitsPerPixel(format) > 0) {
        supportedFrameProcessingFormats.add(format);
      }
    }
  }
}
