/*
 * Produces NV21 byte buffers, a full luma plane followed by interleaved V and U samples at quarter
 * resolution, from each frame format ML Kit supports. convertToNv21 dispatches on format: NV21
 * passes through, YV12 is reordered by reorderNv21, and bitmaps are converted pixel by pixel.
 * YUV_420_888 planes go through fromYuvPlanes, which copies shared chroma memory in bulk or falls
 * back to copyPlane. The useHeap flag asks for an array-backed result; plane input always yields
 * one, because fromYuvPlanes wraps a byte array.
 */
package vision.image;

import android.graphics.Bitmap;
import android.media.Image;
import android.os.Build;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.common.MlKitException;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.google.android.gms.common.internal.Preconditions;

public class Nv21Converter {
  private static final Nv21Converter instance = new Nv21Converter();

  public static Nv21Converter getInstance() {
    return instance;
  }


  /**
   * A buffer with a backing array is returned unchanged; otherwise the bytes from 0 to the limit
   * are copied into a new heap buffer. The rewind and the copy move the source's position, leaving
   * it at the limit.
   */
  public static ByteBuffer ensureArrayBacked(ByteBuffer buffer) {
    if (buffer.hasArray()) {
      return buffer;
    }
    ((Buffer) buffer).rewind();
    byte[] bytes = new byte[buffer.limit()];
    buffer.get(bytes);
    return ByteBuffer.wrap(bytes);
  }

  // Turns YV12 (Y, V, U planes) into NV21 (Y plane followed by interleaved V/U samples)
  public static ByteBuffer reorderNv21(ByteBuffer buffer, boolean shouldMapHeap) {
    ((Buffer) buffer).rewind();
    int limit = buffer.limit();
    // YV12 holds luma plus two quarter-size chroma planes, six quarter-planes in all, so planeSize
    // is one chroma plane; a 640x480 frame has limit 460800 and planeSize 76800.
    int planeSize = limit / 6;
    ByteBuffer output = shouldMapHeap ? ByteBuffer.allocate(limit) : ByteBuffer.allocateDirect(limit);
    int lumaSize = planeSize * 4;
    for (int index = 0; index < lumaSize; index++) {
      output.put(index, buffer.get(index));
    }
    // Even output indexes read from the V plane and odd ones from the U plane, both at index/2.
    // For a 4x2 frame with limit 12, output bytes 8 to 11 come from source bytes 8, 10, 9 and 11.
    // Absolute get and put leave both positions untouched.
    for (int index = 0; index < planeSize + planeSize; index++) {
      output.put(lumaSize + index, buffer.get(lumaSize + (index % 2 * planeSize) + (index / 2)));
    }
    return output;
  }

  private static final void copyPlane(Image.Plane plane, int width, int height, byte[] outBuffer, int offset, int stride) {
    ByteBuffer buffer = plane.getBuffer();
    ((Buffer) buffer).rewind();
    // The row count is rounded up because the last row of a plane may lack its padding.
    // height/rows is the vertical subsampling, 1 for luma and 2 for chroma, and dividing width by
    // it gives samples per row: a 640x480 chroma plane with row stride 640 and limit 153599 gives
    // 240 rows of 320 samples.
    int rows = (buffer.limit() + plane.getRowStride() - 1) / plane.getRowStride();
    // An empty buffer returns here, which also avoids a division by zero in height / rows.
    if (rows == 0) {
      return;
    }
    int pixelsPerRow = width / (height / rows);
    int rowStart = 0;
    int outIndex = offset;
    // Reads every pixelStride-th byte along each row, starting each row at a multiple of
    // rowStride, and writes every stride-th output byte from offset onward.
    for (int row = 0; row < rows; row++) {
      int readIndex = rowStart;
      for (int column = 0; column < pixelsPerRow; column++) {
        outBuffer[outIndex] = buffer.get(readIndex);
        outIndex += stride;
        readIndex += plane.getPixelStride();
      }
      rowStart += plane.getRowStride();
    }
  }

  public ByteBuffer convertToNv21(InputImage inputFrame, boolean useHeap) throws MlKitException {
    int fmt = inputFrame.getFormat();
    if (fmt != InputImage.IMAGE_FORMAT_BITMAP) {
      // NV21 input is passed through, copied only if the caller needs an array-backed heap
      // buffer.
      if (fmt == InputImage.IMAGE_FORMAT_NV21) {
        if (useHeap) {
          ByteBuffer byteBuffer = inputFrame.getByteBuffer();
          Preconditions.checkNotNull(byteBuffer);
          return ensureArrayBacked(byteBuffer);
        } else {
          ByteBuffer byteBuffer = inputFrame.getByteBuffer();
          Preconditions.checkNotNull(byteBuffer);
          return byteBuffer;
        }
      } else if (fmt == InputImage.IMAGE_FORMAT_YUV_420_888) {
        Image.Plane[] planes = inputFrame.getPlanes();
        Preconditions.checkNotNull(planes);
        return fromYuvPlanes(planes, inputFrame.getWidth(), inputFrame.getHeight());
      } else if (fmt == InputImage.IMAGE_FORMAT_YV12) {
        ByteBuffer byteBuffer = inputFrame.getByteBuffer();
        Preconditions.checkNotNull(byteBuffer);
        return reorderNv21(byteBuffer, useHeap);
      } else {
        throw new MlKitException("Unsupported image format", MlKitException.INTERNAL);
      }
    }

    Bitmap bitmap = inputFrame.getBitmapInternal();
    Preconditions.checkNotNull(bitmap);
    // On Android O and later, a HARDWARE bitmap is first copied to ARGB_8888, because getPixels
    // cannot read hardware-backed pixels; other bitmaps are read directly.
    Bitmap copy = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || bitmap.getConfig() != Bitmap.Config.HARDWARE
            ? bitmap
            : bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable());

    int width = copy.getWidth();
    int height = copy.getHeight();
    int[] pixels = new int[width * height];

    copy.getPixels(pixels, 0, width, 0, 0, width, height);

    // Chroma dimensions round up so odd sizes keep a sample for the last column and row: a 5x3
    // bitmap needs 3x2 chroma, so 15 + 6 + 6 = 27 bytes.
    int chromaHeight = (int) Math.ceil(height / 2.0);
    int chromaWidth = (int) Math.ceil(width / 2.0);

    int lumaSize = height * width;
    int chromaSize = chromaHeight * chromaWidth;

    ByteBuffer output = useHeap ? ByteBuffer.allocate(lumaSize + chromaSize + chromaSize) : ByteBuffer.allocateDirect(lumaSize + chromaSize + chromaSize);

    int yIndex = 0;
    int uvIndex = lumaSize;
    int pixelIndex = 0;
    for (int row = 0; row < height; row++) {
      for (int column = 0; column < width; column++) {
        int pixel = pixels[pixelIndex];
        int red = (pixel >> 16) & 255;
        int green = (pixel >> 8) & 255;
        int blue = pixel & 255;

        // Integer BT.601 limited-range conversion, capped at 255 before the byte cast: white
        // (255,255,255) gives Y 235 and both V and U 128.
        output.put(yIndex, (byte) Math.min(255, ((red * 66 + green * 129 + blue * 25 + 128) >> 8) + 16));
        yIndex++;

        // One interleaved V/U pair per 2x2 block
        if (row % 2 == 0 && pixelIndex % 2 == 0) {
          // With row even, row*width is even and pixelIndex parity equals the column's, so the
          // top-left pixel of each 2x2 block supplies the pair, with no averaging. V is written
          // before U, in NV21 order.
          output.put(uvIndex, (byte) Math.min(255, ((red * 112 - green * 94 - blue * 18 + 128) >> 8) + 128));
          uvIndex++;
          output.put(uvIndex, (byte) Math.min(255, ((red * -38 - green * 74 + blue * 112 + 128) >> 8) + 128));
          uvIndex++;
        }

        pixelIndex++;
      }
    }
    return output;
  }

  /**
   * Plane 0 is Y, plane 1 U and plane 2 V, as in YUV_420_888. The output is luma plus two
   * quarter-size chroma planes, 460800 bytes for 640x480.
   */
  public ByteBuffer fromYuvPlanes(Image.Plane[] plane, int width, int height) {

    int lumaSize = width * height;
    int chromaSize = lumaSize / 4;
    byte[] output = new byte[chromaSize + chromaSize + lumaSize];

    ByteBuffer uBuffer = plane[1].getBuffer();
    ByteBuffer vBuffer = plane[2].getBuffer();

    // Temporarily advances V by one byte and shortens U by one, so the two windows line up if V
    // and U are views of one interleaved block that starts with V.
    int position = vBuffer.position();
    int limit = uBuffer.limit();
    ((Buffer) vBuffer).position(position + 1);
    ((Buffer) uBuffer).limit(limit - 1);

    // interleavedSize is half the luma size, both chroma planes together. For 640x480 it is
    // 153600, and an interleaved V buffer then has 153598 bytes left after the shift.
    int interleavedSize = (lumaSize + lumaSize) / 4;
    // The chroma planes already form one interleaved V/U buffer when V shifted by one equals U
    boolean interleaved = vBuffer.remaining() == interleavedSize - 2 && vBuffer.compareTo(uBuffer) == 0;
    ((Buffer) vBuffer).position(position);
    ((Buffer) uBuffer).limit(limit);

    if (interleaved) {
      // Bulk path: the Y plane is copied as lumaSize contiguous bytes, then the first V byte, then
      // the rest from the U buffer, which already alternates U and V, giving V,U,V,U order. These
      // relative gets advance the plane buffers' positions.
      plane[0].getBuffer().get(output, 0, lumaSize);
      ByteBuffer uPlaneBuffer = plane[1].getBuffer();
      plane[2].getBuffer().get(output, lumaSize, 1);
      uPlaneBuffer.get(output, lumaSize + 1, interleavedSize - 1);
    } else {
      // Per-pixel path: luma fills the start with stride 1, then V lands on even chroma offsets
      // and U on odd ones, giving the V-first order.
      copyPlane(plane[0], width, height, output, 0, 1);

      copyPlane(plane[1], width, height, output, lumaSize + 1, 2);

      copyPlane(plane[2], width, height, output, lumaSize, 2);
    }

    return ByteBuffer.wrap(output);
  }

  private Nv21Converter() {}
}
