package vision.image;

import frame.InputFrame;
import imaging.InputImage;
import imaging.InputImageFactory;

import com.google.mlkit.common.MlKitException;

import util.Logger;
import util.Preconditions;

public class InputImageConverter {
  private static final Logger logger = new Logger("MLKitImageUtils", "");
  private static final InputImageConverter instance = new InputImageConverter();

  public static InputImageConverter getInstance() {
    return instance;
  }

  public InputImage toInputImage(InputFrame inputFrame) throws MlKitException {
    int fmt = inputFrame.getFormat();

    // Format -1 carries a bitmap, 35 an Image, and 17 or 842094169 a byte buffer; anything else
    // throws.
    if (fmt == -1) {
      return InputImageFactory.create(Preconditions.checkNotNull(inputFrame.getBitmap()));
    }
    if (fmt == 35) {
      return InputImageFactory.create(inputFrame.getImage());
    }
    if (fmt != 17 && fmt != 842094169) {
      throw new MlKitException("Unsupported image format: " + inputFrame.getFormat(), 3);
    }
    return InputImageFactory.create(Preconditions.checkNotNull(inputFrame.getByteBuffer()));
  }

  public int getAllocationSize(InputFrame inputFrame) {
    if (inputFrame.getFormat() == -1) {
      return Preconditions.checkNotNull(inputFrame.getBitmap()).getAllocationByteCount();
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
