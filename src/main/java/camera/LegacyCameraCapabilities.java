package camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import app.sizing.AspectRatio;
import app.sizing.Viewport;

import app.options.CameraCapabilities;

import app.controls.Facing;
import app.controls.FlashMode;
import app.controls.PictureFormat;
import app.controls.SceneMode;
import app.controls.WhiteBalance;

import app.mapper.LegacyValueMapper;

import app.profile.CamcorderProfileSelector;

import java.util.List;

/**
 * Fills the capability sets from old-API camera parameters. When isHorizontalDisplay is set, every
 * size has its width and height swapped.
 */
public class LegacyCameraCapabilities extends CameraCapabilities {
  public LegacyCameraCapabilities(Camera.Parameters p, int cameraId, boolean isHorizontalDisplay) {
    LegacyValueMapper mapper = LegacyValueMapper.getInstance();

    // Facings are gathered from every camera on the device, not only cameraId. Values the mapper
    // cannot map are skipped.
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    int cameraCount = Camera.getNumberOfCameras();
    for (int id = 0; id < cameraCount; id++) {
      Camera.getCameraInfo(id, cameraInfo);
      Facing facing = mapper.getFacing(cameraInfo.facing);
      if (facing != null) {
        facings.add(facing);
      }
    }

    List<String> supportedWhiteBalance = p.getSupportedWhiteBalance();
    if (supportedWhiteBalance != null) {
      for (String source : supportedWhiteBalance) {
        WhiteBalance whiteBalance = mapper.getWhiteBalance(source);
        if (whiteBalance != null) {
          whiteBalances.add(whiteBalance);
        }
      }
    }

    // OFF is always offered, even when no flash modes are reported.
    flashModes.add(FlashMode.OFF);
    List<String> supportedFlash = p.getSupportedFlashModes();
    if (supportedFlash != null) {
      for (String source : supportedFlash) {
        FlashMode mode = mapper.getFlashMode(source);
        if (mode != null) {
          flashModes.add(mode);
        }
      }
    }

    // OFF is always offered, even when no scene modes are reported.
    sceneModes.add(SceneMode.OFF);
    List<String> supportedSceneModes = p.getSupportedSceneModes();
    if (supportedSceneModes != null) {
      for (String source : supportedSceneModes) {
        SceneMode mode = mapper.getSceneMode(source);
        if (mode != null) {
          sceneModes.add(mode);
        }
      }
    }

    zoomSupported = p.isZoomSupported();
    // Only the "auto" focus mode counts as autofocus support.
    autoFocusSupported = p.getSupportedFocusModes().contains("auto");

    // Compensation limits come as integer steps, so they are converted to EV. For example, -12..12
    // with a step of 1/6 gives -2..2 EV.
    float exposureCompensationStep = p.getExposureCompensationStep();
    minExposureCompensation = p.getMinExposureCompensation() * exposureCompensationStep;
    maxExposureCompensation = p.getMaxExposureCompensation() * exposureCompensationStep;
    // Compensation counts as supported when either limit is nonzero.
    exposureCompensationSupported =
        p.getMinExposureCompensation() != 0 || p.getMaxExposureCompensation() != 0;

    for (Camera.Size size : p.getSupportedPictureSizes()) {
      int oriented_width;
      int oriented_height;
      // For example, a 4000x3000 size becomes 3000x4000 when swapped.
      if (isHorizontalDisplay) {
        oriented_width = size.height;
        oriented_height = size.width;
      } else {
        oriented_width = size.width;
        oriented_height = size.height;
      }
      pictureSizes.add(new Viewport(oriented_width, oriented_height));
      pictureAspectRatios.add(AspectRatio.of(oriented_width, oriented_height));
    }

    // An unbounded target selects the largest profile, whose frame size caps the listed video
    // sizes.
    CamcorderProfile camcorderProfile = CamcorderProfileSelector.select(
              cameraId,
              new Viewport(Integer.MAX_VALUE, Integer.MAX_VALUE));
    Viewport maxVideoSize = new Viewport(
            camcorderProfile.videoFrameWidth,
            camcorderProfile.videoFrameHeight);

    List<Camera.Size> videoSizes = p.getSupportedVideoSizes();
    if (videoSizes != null) {
      for (Camera.Size size : videoSizes) {
        // The check uses the reported, unswapped size. Swapping happens only after the check.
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
          this.videoSizes.add(new Viewport(oriented_width, oriented_height));
          videoAspectRatios.add(AspectRatio.of(oriented_width, oriented_height));
        }
      }
    } else {
      // No video sizes reported: fall back to the preview sizes
      List<Camera.Size> previewSizes = p.getSupportedPreviewSizes();
      for (Camera.Size size : previewSizes) {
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
          this.videoSizes.add(new Viewport(oriented_width, oriented_height));
          videoAspectRatios.add(AspectRatio.of(oriented_width, oriented_height));
        }
      }
    }

    // The values start inverted so the first range replaces both. If no ranges are listed, they
    // stay at Float.MAX_VALUE and -Float.MAX_VALUE.
    minFps = Float.MAX_VALUE;
    maxFps = -Float.MAX_VALUE;
    for (int[] range : p.getSupportedPreviewFpsRange()) {
      // Ranges are scaled by 1000. For example, [15000, 30000] gives 15 to 30 fps.
      float min = range[0] / 1000f;
      float max = range[1] / 1000f;
      minFps = Math.min(minFps, min);
      maxFps = Math.max(maxFps, max);
    }

    // Only JPEG pictures and NV21 preview frames are offered.
    pictureFormats.add(PictureFormat.JPEG);
    previewFormats.add(ImageFormat.NV21);
  }
}
