package app.barcode;

import com.google.mlkit.vision.common.InputImage;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import app.listener.BitmapUtils;
import app.vision.FrameMetadata;
import app.vision.FrameProcessor;

import com.google.android.gms.tasks.Task;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.GraphicOverlay;

import java.nio.ByteBuffer;

/**
 * Runs one detection at a time. Frames that arrive in the meantime overwrite each other, so only
 * the newest waiting frame is processed next.
 */
public abstract class VisionProcessorBase<T> implements FrameProcessor
{
	// To keep the latest frame and its metadata.
	private ByteBuffer pendingFrame;
	private FrameMetadata pendingMetadata;


	// To keep the frame and metadata in process.
	private ByteBuffer processingFrame;
	private FrameMetadata processingMetadata;

	@Override
	public void process( ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay )
	{
		// Overwrites any frame still waiting. Older pending frames are dropped, not queued.
		pendingFrame = data;
		pendingMetadata = frameMetadata;

		// Starts only when nothing is in flight. Otherwise the success callback picks up this
		// frame.
		if( processingFrame == null && processingMetadata == null )
		{
			processLatestFrame( graphicOverlay );
		}
	}

	private synchronized void processLatestFrame( final GraphicOverlay graphicOverlay )
	{
		processingFrame = pendingFrame;
		processingMetadata = pendingMetadata;
		// Pending is cleared so the same frame is not detected twice. If nothing was pending, the
		// processing fields end up null, which lets the next process call start again.
		pendingFrame = null;
		pendingMetadata = null;
		if( processingFrame != null && processingMetadata != null )
		{
			processFrame( processingFrame, processingMetadata, graphicOverlay );
		}
	}

	private void processFrame( ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay )
	{

		Bitmap bitmap = BitmapUtils.getBitmap(data, frameMetadata);
		// Rotation is multiplied by 90, so a value of 1 is passed as 90 degrees. The buffer is
		// read as NV21.
		InputImage in = InputImage.fromByteBuffer(data, frameMetadata.getWidth(),
				frameMetadata.getHeight(), frameMetadata.getRotation()*90, ImageFormat.NV21);
		detectFrame(bitmap, in, frameMetadata, graphicOverlay);
	}

	private void detectFrame(final Bitmap bitmap, InputImage in, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay)
	{
		detectInImage( in ).addOnSuccessListener(
						// When the image is successfully passed to the detector, return the latest frame processed
						result -> handleSuccess(bitmap, frameMetadata, graphicOverlay, result))
				.addOnFailureListener( e -> {
					onFailure( e );
					processLatestFrame( graphicOverlay );
				} );
	}

	private void handleSuccess(Bitmap bitmap, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay, T result)
	{
		onSuccess(bitmap, result, frameMetadata, graphicOverlay);
		// Moves on to the newest frame that arrived during detection.
		processLatestFrame(graphicOverlay);
	}

	/**
	 * Called with the camera image, the detection results and the frame metadata when detection succeeds.
	 */
	protected abstract void onSuccess(Bitmap originalCameraImage, T results,
			FrameMetadata frameMetadata, GraphicOverlay graphicOverlay);

	/**
	 * Runs the detector on the given input frame.
	 */
	protected abstract Task<T> detectInImage(InputImage image);

	/**
	 * Called when the image could not be processed succesfully.
	 */
	protected abstract void onFailure(Exception e);
}
