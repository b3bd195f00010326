/*
 * Exposes ML Kit input frames to code that takes wrapped objects, through one shared instance.
 * toInputImage wraps whichever payload the frame's format carries, and getAllocationSize estimates
 * the bytes that payload occupies.
 */
package vision.image;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.mlkit.vision.common.InputImage;

import com.google.mlkit.common.MlKitException;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;

public class InputImageConverter {
  private static final GmsLogger logger = new GmsLogger("MLKitImageUtils", "");
  private static final InputImageConverter instance = new InputImageConverter();

  public static InputImageConverter getInstance() {
    return instance;
  }

  public IObjectWrapper toInputImage(InputImage inputFrame) throws MlKitException {
    int fmt = inputFrame.getFormat();

    // A bitmap frame carries a bitmap, YUV_420_888 an Image, and NV21 or YV12 a byte buffer;
    // anything else throws.
    if (fmt == InputImage.IMAGE_FORMAT_BITMAP) {
      // checkNotNull throws when a bitmap-format frame carries no bitmap, and the same holds for
      // the byte buffer below.
      return ObjectWrapper.wrap(Preconditions.checkNotNull(inputFrame.getBitmapInternal()));
    }
    if (fmt == InputImage.IMAGE_FORMAT_YUV_420_888) {
      return ObjectWrapper.wrap(inputFrame.getMediaImage());
    }
    if (fmt != InputImage.IMAGE_FORMAT_NV21 && fmt != InputImage.IMAGE_FORMAT_YV12) {
      throw new MlKitException("Unsupported image format: " + inputFrame.getFormat(), MlKitException.INVALID_ARGUMENT);
    }
    return ObjectWrapper.wrap(Preconditions.checkNotNull(inputFrame.getByteBuffer()));
  }

  /**
   * Reports the bitmap's allocation size, or the byte buffer's limit for NV21 and YV12. For
   * YUV_420_888 it reports one and a half times the first plane's limit, since the two chroma
   * planes together add half the luma size; a first plane of 307200 bytes gives 460800. Any other
   * format reports 0.
   */
  public int getAllocationSize(InputImage inputFrame) {
    if (inputFrame.getFormat() == InputImage.IMAGE_FORMAT_BITMAP) {
      return Preconditions.checkNotNull(inputFrame.getBitmapInternal()).getAllocationByteCount();
    }
    if (inputFrame.getFormat() == InputImage.IMAGE_FORMAT_NV21 || inputFrame.getFormat() == InputImage.IMAGE_FORMAT_YV12) {
      return Preconditions.checkNotNull(inputFrame.getByteBuffer()).limit();
    }
    if (inputFrame.getFormat() == InputImage.IMAGE_FORMAT_YUV_420_888) {
      return Preconditions.checkNotNull(inputFrame.getPlanes())[0].getBuffer().limit() * 3 / 2;
    }
    return 0;
  }

  private InputImageConverter() {}
}
