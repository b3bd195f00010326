/*
 * Runs camera frames through an ML Kit BarcodeScanner and draws what it finds. The base class
 * calls detectInImage for each frame, then calls onSuccess or onFailure on the task's outcome
 * before moving on to the newest pending frame. onSuccess rebuilds the overlay from scratch: it
 * adds the camera image when one is given, adds a BarcodeGraphic for each detected barcode,
 * requests a redraw, and then hands the same arguments to the listener if one is set. stop
 * releases the detector.
 */
package app.barcode;

import com.google.mlkit.vision.common.InputImage;
import android.graphics.Bitmap;
import android.util.Log;

import app.vision.FrameMetadata;
import com.google.mlkit.vision.barcode.BarcodeScanner;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.CameraImageGraphic;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.GraphicOverlay;

import java.util.List;

import com.google.mlkit.vision.barcode.common.Barcode;

/** A processor to run the barcode detector. */
public class BarcodeScanProcessor  extends VisionProcessorBase<List<Barcode>> {



    /**
     * Optional; while it is null, results are only drawn and failures only logged. It is assigned
     * through setListener.
     */
    Listener listener;
	private final BarcodeScanner detector;



	public BarcodeScanProcessor( BarcodeScanner detector)
	{

		this.detector = detector;

	}


	@Override
	protected Task<List<Barcode>> detectInImage(InputImage inputFrame)
	{
		// The base class attaches the success and failure callbacks to this task, so this method
		// only starts detection.
		return detector.process( inputFrame );


	}

	@Override
	protected void onSuccess(Bitmap originalCameraImage,
			List<Barcode> result, FrameMetadata frameMetadata,
			GraphicOverlay graphicOverlay) {
		// Clearing first drops the previous frame's graphics, so boxes from older frames do not
		// pile up on screen.
		graphicOverlay.clear();
		if( originalCameraImage != null )
		{
			CameraImageGraphic imageGraphic = new CameraImageGraphic( graphicOverlay, originalCameraImage );
			graphicOverlay.add( imageGraphic );
		}
		for( int i = 0; i < result.size(); ++i )
		{
			Barcode barcode = result.get( i );
			BarcodeGraphic barcodeGraphic = new BarcodeGraphic( graphicOverlay, barcode );
			graphicOverlay.add( barcodeGraphic );
		}
		// The redraw is requested once, after every graphic for this frame has been added.
		graphicOverlay.postInvalidate();
		// The listener runs after the overlay is updated and receives the same barcode list that
		// was drawn.
		if (listener != null) {
			listener.onSuccess(originalCameraImage, result, frameMetadata,
					graphicOverlay);
		}
	}

	@Override
	public void stop()
	{
		try
		{
			// Any exception from close is reported to Crashlytics and logged instead of being
			// rethrown, so stop always returns normally.
			detector.close();
		}
		catch( Exception e )
		{
			FirebaseCrashlytics.getInstance().recordException(e);
			Log.e( "BarcodeScanProc", "Exception thrown while trying to close Barcode Detector: " + e );
		}
	}

	@Override
	protected void onFailure(Exception e) {
		// After this returns, the base class goes on to process the latest pending frame.
		Log.e( "BarcodeScanProc", "Barcode detection failed " + e );
		if(listener != null)
			listener.onFailure(e);
	}

	public interface Listener {
		void onSuccess(Bitmap originalCameraImage,
					   List<Barcode> barcodes, FrameMetadata frameMetadata,
					   GraphicOverlay graphicOverlay);
		void onFailure(Exception e);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
