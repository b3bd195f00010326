/*
 * Declares a barcode scanning client that ML Kit's optional-module system can provide. It scans an
 * InputImage asynchronously into a Task holding a list of result entries, and releases itself
 * through close.
 */
package barcode;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.util.List;

import com.google.mlkit.vision.common.InputImage;
import scan.ScanResultData;

public interface BarcodeScanner extends Closeable, LifecycleObserver, OptionalModuleApi {

    /**
     * Because of the ON_DESTROY annotation, a lifecycle this observer is added to calls close
     * automatically when it is destroyed.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
    public Task<List<ScanResultData>> scanBarcodes( InputImage image);


}
