// The host's part of ML Kit barcode scanning. On a device BarcodeScanning's client decodes in native code (Google Play
// services' barcode module), which Robolectric can't run; this shadow hands the app a client that decodes the same
// camera frames for real with ZXing.
package host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric uses this class in place of BarcodeScanning, so every call to
 * BarcodeScanning.getClient lands in the getClient below and returns a ZXing-backed client.
 */
@Implements(BarcodeScanning.class)
public class Scanner {
    /** ML Kit's format flags, in the order of ZXing's formats they stand for. */
    private static final Object[][] FORMATS = {
            {BarcodeFormat.CODE_128, 1}, {BarcodeFormat.CODE_39, 2}, {BarcodeFormat.CODE_93, 4}, {BarcodeFormat.CODABAR, 8},
            {BarcodeFormat.DATA_MATRIX, 16}, {BarcodeFormat.EAN_13, 32}, {BarcodeFormat.EAN_8, 64}, {BarcodeFormat.ITF, 128},
            {BarcodeFormat.QR_CODE, 256}, {BarcodeFormat.UPC_A, 512}, {BarcodeFormat.UPC_E, 1024}, {BarcodeFormat.PDF_417, 2048},
            {BarcodeFormat.AZTEC, 4096}};

    @Implementation
    protected static BarcodeScanner getClient(BarcodeScannerOptions options) {
        // Each call builds a fresh Client, and options.zza() is taken as its format mask.
        return new Client(options.zza());
    }

    /** Decodes NV21 frames with ZXing, for the formats the options ask for (0: all). */
    static final class Client implements BarcodeScanner {
        /**
         * The hints are set once in the constructor. decodeWithState reuses them for every frame,
         * whereas ZXing's plain decode(image) would clear them first.
         */
        private final MultiFormatReader reader = new MultiFormatReader();

        Client(int formats) {
            List<BarcodeFormat> wanted = new ArrayList<>();
            for (Object[] format : FORMATS) {
                // A zero mask keeps all 13 formats. Otherwise only matching flags are kept, in
                // table order: a mask of 288 (256|32) gives [EAN_13, QR_CODE].
                if (formats == 0 || (formats & (int) format[1]) != 0) wanted.add((BarcodeFormat) format[0]);
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
            // With TRY_HARDER, ZXing spends more time searching each frame before it gives up.
            hints.put(DecodeHintType.TRY_HARDER, true);
            reader.setHints(hints);
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            ByteBuffer buffer = image.getByteBuffer();
            byte[] nv21 = new byte[buffer.limit()];
            // Rewinding first makes the copy start at byte 0 whatever the buffer's position was.
            // Rewinding again afterwards leaves the caller's buffer at 0 rather than at its limit.
            buffer.rewind();
            buffer.get(nv21);
            buffer.rewind();
            // The image must carry a byte buffer in NV21 layout. Only the first width*height
            // bytes, the Y plane, are read; the chroma bytes after it are ignored. The crop is the
            // whole frame, it is not mirrored, and the image's rotation is not consulted.
            PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(nv21, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            try {
                // At most one code per frame is reported: decodeWithState returns the first hit,
                // which is wrapped in a one-element list.
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminance)));
                return Tasks.forResult(Collections.singletonList(new Barcode(new Found(result))));
            } catch (NotFoundException e) {
                // A frame with no code is a normal outcome, so the task still succeeds, just with
                // an empty list.
                return Tasks.forResult(Collections.emptyList());
            } finally {
                // Reset runs on both paths so that no decoder state from this frame carries into
                // the next one.
                reader.reset();
            }
        }

        /**
         * Only InputImage and raw ByteBuffer frames are decoded. This and the next three overloads
         * throw at once instead of returning a failed Task.
         */
        @Override
        public Task<List<Barcode>> process(MlImage image) {
            throw new UnsupportedOperationException("The app hands frames as InputImage");
        }

        @Override
        public Task<List<Barcode>> process(Bitmap bitmap, int rotation) {
            throw new UnsupportedOperationException("The app hands frames as InputImage");
        }

        @Override
        public Task<List<Barcode>> process(Image image, int rotation) {
            throw new UnsupportedOperationException("The app hands frames as InputImage");
        }

        @Override
        public Task<List<Barcode>> process(Image image, int rotation, Matrix matrix) {
            throw new UnsupportedOperationException("The app hands frames as InputImage");
        }

        @Override
        public Task<List<Barcode>> process(ByteBuffer buffer, int width, int height, int rotation, int format) {
            // The raw buffer is wrapped and sent down the InputImage path, so the same NV21 rule
            // applies to it.
            return process(InputImage.fromByteBuffer(buffer, width, height, rotation, format));
        }

        @Override
        public int getDetectorType() {
            return TYPE_BARCODE_SCANNING;
        }

        @Override
        public Feature[] getOptionalFeatures() {
            // Decoding runs in-process, so no optional Play services features are declared.
            return new Feature[0];
        }

        @Override
        public void close() {
        }
    }

    /** A decoded code as ML Kit's Barcode reads it: raw value, format, plain text type, where it lies. */
    static final class Found implements BarcodeSource {
        private final Result result;

        Found(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            // This is a reverse lookup in FORMATS, comparing enum constants by identity. QR_CODE
            // gives 256; a ZXing format that is absent from the table gives 0.
            for (Object[] format : FORMATS) if (format[0] == result.getBarcodeFormat()) return (int) format[1];
            return 0;
        }

        @Override
        public int getValueType() {
            // The type is always plain text, so every typed getter further down has nothing to
            // offer.
            return Barcode.TYPE_TEXT;
        }

        @Override
        public Rect getBoundingBox() {
            // The box is the smallest Rect that holds every corner. Corners (10,20), (50,5) and
            // (30,40) give left 10, top 5, right 50, bottom 40. With no result points it stays
            // null.
            Rect box = null;
            for (Point corner : getCornerPoints()) {
                if (box == null) box = new Rect(corner.x, corner.y, corner.x, corner.y);
                else box.union(corner.x, corner.y);
            }
            return box;
        }

        @Override
        public Point[] getCornerPoints() {
            ResultPoint[] points = result.getResultPoints();
            Point[] corners = new Point[points.length];
            // Float coordinates are truncated toward zero, so (12.7, 3.2) becomes (12, 3). The
            // number of points depends on what ZXing reported for that format.
            for (int i = 0; i < points.length; i++) corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            return corners;
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public String getDisplayValue() {
            // Display and raw value are the same decoded text; nothing is reformatted.
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        /**
         * Since getValueType reports TEXT, none of the structured payloads apply, and each of
         * these getters returns null.
         */
        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }
    }
}
