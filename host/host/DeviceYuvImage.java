// The device's JPEG encoder for camera frames: YuvImage.compressToJpeg is native code that Robolectric leaves out, so
// the host converts the NV21 frame to RGB and encodes it with the JVM's JPEG writer.
package host;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@Implements(YuvImage.class)
public class DeviceYuvImage {
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws IOException {
        byte[] nv21 = image.getYuvData();
        int width = image.getWidth();
        BufferedImage rgb = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int luma = (nv21[y * width + x] & 255) - 16;
                int uv = image.getHeight() * width + (y / 2) * width + (x / 2) * 2;
                int v = (nv21[uv] & 255) - 128, u = (nv21[uv + 1] & 255) - 128;
                int r = (298 * luma + 409 * v + 128) >> 8, g = (298 * luma - 100 * u - 208 * v + 128) >> 8, b = (298 * luma + 516 * u + 128) >> 8;
                rgb.setRGB(x - rect.left, y - rect.top, clamp(r) << 16 | clamp(g) << 8 | clamp(b));
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            writer.dispose();
        }
        return true;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
