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

    // Format -1 carries a bitmap, 35 an Image, and 17 or 842094169 a byte buffer; anything else
    // throws.
    if (fmt == -1) {
      return ObjectWrapper.wrap(Preconditions.checkNotNull(inputFrame.getBitmapInternal()));
    }
    if (fmt == 35) {
      return ObjectWrapper.wrap(inputFrame.getMediaImage());
    }
    if (fmt != 17 && fmt != 842094169) {
      throw new MlKitException("Unsupported image format: " + inputFrame.getFormat(), 3);
    }
    return ObjectWrapper.wrap(Preconditions.checkNotNull(inputFrame.getByteBuffer()));
  }

  public int getAllocationSize(InputImage inputFrame) {
    if (inputFrame.getFormat() == -1) {
      return Preconditions.checkNotNull(inputFrame.getBitmapInternal()).getAllocationByteCount();
    }
    if (inputFrame.getFormat() == 17 || inputFrame.getFormat() == 842094169) {
      return Preconditions.checkNotNull(inputFrame.getByteBuffer()).limit();
    }
    if (inputFrame.getFormat() == 35) {
      // Three halves of the luma size, e.g. 1000 luma bytes give 1500.
      return Preconditions.checkNotNull(inputFrame.getPlanes())[0].getBuffer().limit() * 3 / 2;
    }
    // Unknown formats report zero.
    return 0;
  }

  private InputImageConverter() {}
}
