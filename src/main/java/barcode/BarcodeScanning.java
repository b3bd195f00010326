/*
 * Hands out scanner clients: getClient rejects null options with a NullPointerException carrying
 * the shown message, then obtains the client from the component MlKitContext holds for the
 * referenced class.
 */
package barcode;

import com.google.android.gms.common.internal.Preconditions;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        Preconditions.checkNotNull(options, "You must provide a valid BarcodeScannerOptions.");
        return MlKitContext.getInstance().get(com.google.mlkit.vision.barcode.internal.d_2.class).a(options);
    }
}
