/*
 * Builds the option set for the older android.hardware.Camera API from a Camera.Parameters object,
 * filling the inherited CameraOptions collections and fields inside the constructor. Facing comes
 * from every camera the device reports, while other values come from params; cameraId is used only
 * to look up the CamcorderProfile that caps video sizes. String modes are turned into library
 * enums through Camera1Mapper, and unmapped ones are dropped. Picture and video sizes are swapped
 * by isHorizontalDisplay in the same way.
 */
package camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;

import com.otaliastudios.cameraview.CameraOptions;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.controls.WhiteBalance;

import com.otaliastudios.cameraview.engine.mappers.Camera1Mapper;

import com.otaliastudios.cameraview.internal.CamcorderProfiles;

import java.util.List;

public class LegacyCameraCapabilities extends CameraOptions {
  public LegacyCameraCapabilities(Camera.Parameters params, int cameraId, boolean isHorizontalDisplay) {
    Camera1Mapper mapper = Camera1Mapper.get();

    // One CameraInfo is reused; getCameraInfo overwrites it for each index from 0 to the camera
    // count minus one.
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    int cameraCount = Camera.getNumberOfCameras();
    for (int id = 0; id < cameraCount; id++) {
      Camera.getCameraInfo(id, cameraInfo);
      Facing facing = mapper.unmapFacing(cameraInfo.facing);
      if (facing != null) {
        supportedFacing.add(facing);
      }
    }

    // Parameters can return null lists for white balance, flash and scene modes, so each is
    // checked and the collection is left without those entries.
    List<String> supportedWhiteBalance = params.getSupportedWhiteBalance();
    if (supportedWhiteBalance != null) {
      for (String source : supportedWhiteBalance) {
        WhiteBalance whiteBalance = mapper.unmapWhiteBalance(source);
        if (whiteBalance != null) {
          this.supportedWhiteBalance.add(whiteBalance);
        }
      }
    }

    // OFF is always present, even when the camera reports no flash modes.
    this.supportedFlash.add(Flash.OFF);
    List<String> supportedFlash = params.getSupportedFlashModes();
    if (supportedFlash != null) {
      for (String source : supportedFlash) {
        Flash mode = mapper.unmapFlash(source);
        if (mode != null) {
          this.supportedFlash.add(mode);
        }
      }
    }

    // HDR comes from scene modes, with OFF added first.
    supportedHdr.add(Hdr.OFF);
    List<String> supportedSceneModes = params.getSupportedSceneModes();
    if (supportedSceneModes != null) {
      for (String source : supportedSceneModes) {
        Hdr mode = mapper.unmapHdr(source);
        if (mode != null) {
          supportedHdr.add(mode);
        }
      }
    }

    zoomSupported = params.isZoomSupported();
    // Only the "auto" focus mode counts toward this flag.
    autoFocusSupported = params.getSupportedFocusModes().contains("auto");

    float exposureCompensationStep = params.getExposureCompensationStep();
    // Each bound is an index times the step: min -3, max 3 and step 0.5 give -1.5 to 1.5.
    exposureCorrectionMinValue = params.getMinExposureCompensation() * exposureCompensationStep;
    exposureCorrectionMaxValue = params.getMaxExposureCompensation() * exposureCompensationStep;
    // Support is judged on the raw indexes and needs only one of them nonzero, so a 0..2 range
    // still counts.
    exposureCorrectionSupported =
        params.getMinExposureCompensation() != 0 || params.getMaxExposureCompensation() != 0;

    for (Camera.Size size : params.getSupportedPictureSizes()) {
      int oriented_width;
      int oriented_height;
      // A 4000x3000 picture size is stored as 3000x4000 when the display is horizontal.
      if (isHorizontalDisplay) {
        oriented_width = size.height;
        oriented_height = size.width;
      } else {
        oriented_width = size.width;
        oriented_height = size.height;
      }
      supportedPictureSizes.add(new Size(oriented_width, oriented_height));
      supportedPictureAspectRatio.add(AspectRatio.of(oriented_width, oriented_height));
    }

    // cameraId selects the profile; its frame size becomes the largest video size accepted below.
    CamcorderProfile camcorderProfile = CamcorderProfiles.get(
              cameraId,
              new Size(Integer.MAX_VALUE, Integer.MAX_VALUE));
    Size maxVideoSize = new Size(
            camcorderProfile.videoFrameWidth,
            camcorderProfile.videoFrameHeight);

    List<Camera.Size> videoSizes = params.getSupportedVideoSizes();
    if (videoSizes != null) {
      for (Camera.Size size : videoSizes) {
        // Raw sizes are compared against the profile frame before any swap, so 1280x720 passes a
        // 1920x1080 cap and 3840x2160 does not.
        if (size.width <= maxVideoSize.getWidth() &&
                size.height <= maxVideoSize.getHeight()) {
          int oriented_width;
          int oriented_height;
          if (isHorizontalDisplay) {
            oriented_width = size.height;
            oriented_height = size.width;
          } else {
            oriented_width = size.width;
            oriented_height = size.height;
          }
          supportedVideoSizes.add(new Size(oriented_width, oriented_height));
          supportedVideoAspectRatio.add(AspectRatio.of(oriented_width, oriented_height));
        }
      }
    } else {
      // No video sizes reported: fall back to the preview sizes
      List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
      for (Camera.Size size : previewSizes) {
        // The same cap and swap rules apply to preview sizes used as video sizes.
        if (size.width <= maxVideoSize.getWidth() &&
                size.height <= maxVideoSize.getHeight()) {
          int oriented_width;
          int oriented_height;
          if (isHorizontalDisplay) {
            oriented_width = size.height;
            oriented_height = size.width;
          } else {
            oriented_width = size.width;
            oriented_height = size.height;
          }
          supportedVideoSizes.add(new Size(oriented_width, oriented_height));
          supportedVideoAspectRatio.add(AspectRatio.of(oriented_width, oriented_height));
        }
      }
    }

    // Parameters reports frame rates multiplied by 1000, so {15000, 30000} becomes 15 to 30; the
    // sentinel starting values let the first range set both bounds.
    previewFrameRateMinValue = Float.MAX_VALUE;
    previewFrameRateMaxValue = -Float.MAX_VALUE;
    for (int[] range : params.getSupportedPreviewFpsRange()) {
      float min = range[0] / 1000f;
      float max = range[1] / 1000f;
      previewFrameRateMinValue = Math.min(previewFrameRateMinValue, min);
      previewFrameRateMaxValue = Math.max(previewFrameRateMaxValue, max);
    }

    // For this API only JPEG pictures and NV21 frames are offered.
    supportedPictureFormats.add(PictureFormat.JPEG);
    supportedFrameProcessingFormats.add(ImageFormat.NV21);
  }
}
