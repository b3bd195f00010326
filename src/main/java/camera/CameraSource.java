/*
 * Drives the legacy camera API for frame analysis. start() opens the camera facing the chosen
 * side, picks the preview size, frame rate, format and rotation, queues four reusable buffers and
 * starts a processing thread. The camera fills one buffer per frame, and the preview callback
 * hands it to FrameProcessingRunnable. That runnable keeps only the newest frame, passes it with
 * its size and rotation to the current FrameProcessor under processorLock, and then returns the
 * buffer to the camera. stop() ends the thread before releasing the camera, and release() also
 * stops the processor.
 */
package camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.images.Size;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.GraphicOverlay;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.vision.FrameMetadata;
import app.vision.FrameProcessor;

/**
 * Opens the camera, keeps its preview running on an off-screen texture and hands every preview
 * frame (NV21) to the frame processor on a background thread. The frames are shown through the
 * graphic overlay by the processor, not by a preview surface.
 */
@SuppressWarnings("deprecation")
public class CameraSource {
    public static final int CAMERA_FACING_BACK = CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = CameraInfo.CAMERA_FACING_FRONT;

    private static final String TAG = "CameraSource";
    /**
     * Texture name given to the off-screen SurfaceTexture; the preview needs some target surface
     * for frames to flow, and nothing here reads this texture.
     */
    private static final int DUMMY_TEXTURE_NAME = 100;
    /**
     * Two aspect ratios match when they differ by less than this: 4:3 (1.333) and 16:9 (1.778) do
     * not match.
     */
    private static final float ASPECT_RATIO_TOLERANCE = 0.01f;

    /**
     * Target frame rate; selectPreviewFpsRange scales it to 20000 to match the camera's units of
     * thousandths of a frame per second.
     */
    private static final float REQUESTED_FPS = 20.0f;
    /**
     * Target preview size; the supported size with the smallest summed width and height gap is
     * chosen.
     */
    private static final int REQUESTED_PREVIEW_WIDTH = 1280;
    private static final int REQUESTED_PREVIEW_HEIGHT = 960;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;

    private Camera camera;
    private int facing = CAMERA_FACING_BACK;
    /** Rotation of the frames in quarter turns (0 to 3). */
    private int rotation;
    /**
     * Set by createCamera and read by the processing thread for each frame's metadata.
     */
    private Size previewSize;
    private SurfaceTexture dummySurfaceTexture;

    /**
     * Created anew on each start and cleared by stop, so each start runs a fresh thread.
     */
    private Thread processingThread;
    private final FrameProcessingRunnable processingRunnable;
    /**
     * Guards frameProcessor so it is not swapped or stopped while a frame is being processed.
     */
    private final Object processorLock = new Object();
    private FrameProcessor frameProcessor;

    /** Maps each preview buffer handed to the camera to the ByteBuffer that wraps it. */
    private final Map<byte[], ByteBuffer> bytesToByteBuffer = new IdentityHashMap<>();

    public CameraSource(Activity activity, GraphicOverlay overlay) {
        this.activity = activity;
        this.graphicOverlay = overlay;
        // Clears old graphics so nothing from earlier use stays drawn.
        graphicOverlay.clear();
        processingRunnable = new FrameProcessingRunnable();
    }

    /** Stops the camera and releases the processor. */
    public void release() {
        // Stops frames first, so no process call can run after the processor is stopped below.
        stop();
        synchronized (processorLock) {
            graphicOverlay.clear();
            if (frameProcessor != null) {
                frameProcessor.stop();
            }
        }
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    @SuppressLint("MissingPermission")
    public synchronized CameraSource start() throws IOException {
        // If the camera is already running, start does nothing and the current camera is kept.
        if (camera != null) {
            return this;
        }
        camera = createCamera();
        // The preview goes to an off-screen texture, so no view has to be on screen for frames to
        // arrive.
        dummySurfaceTexture = new SurfaceTexture(DUMMY_TEXTURE_NAME);
        camera.setPreviewTexture(dummySurfaceTexture);
        camera.startPreview();

        processingThread = new Thread(processingRunnable);
        // Must be reset before the thread starts, because stop leaves it false and the loop would
        // otherwise exit at once.
        processingRunnable.setActive(true);
        processingThread.start();
        return this;
    }

    public synchronized void stop() {
        // Wakes the waiting thread, which sees active as false and returns; join then waits for
        // any frame in progress to finish before the camera is released.
        processingRunnable.setActive(false);
        if (processingThread != null) {
            try {
                processingThread.join();
            } catch (InterruptedException e) {
                // Interrupted while waiting: the thread reference is still dropped and shutdown
                // goes on.
                Log.d(TAG, "Frame processing thread interrupted on release.");
            }
            processingThread = null;
        }

        if (camera != null) {
            camera.stopPreview();
            // Detaches the callback so no more frames are delivered into the buffers.
            camera.setPreviewCallbackWithBuffer(null);
            try {
                camera.setPreviewTexture(null);
                dummySurfaceTexture = null;
            } catch (Exception e) {
                Log.e(TAG, "Failed to clear camera preview: " + e);
            }
            camera.release();
            camera = null;
        }
        // The buffers belonged to the released camera; createCamera makes new ones on the next
        // start.
        bytesToByteBuffer.clear();
    }

    /** Takes effect the next time the camera is started. */
    public synchronized void setFacing(int facing) {
        // Only the two facing constants are accepted; anything else throws before any state
        // changes.
        if ((facing != CAMERA_FACING_BACK) && (facing != CAMERA_FACING_FRONT)) {
            throw new IllegalArgumentException("Invalid camera: " + facing);
        }
        this.facing = facing;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    /**
     * Stops the old processor and installs the new one under the lock, so the swap waits for any
     * frame being processed; passing null halts processing without stopping the camera.
     */
    public void setMachineLearningFrameProcessor(FrameProcessor processor) {
        synchronized (processorLock) {
            graphicOverlay.clear();
            if (frameProcessor != null) {
                frameProcessor.stop();
            }
            frameProcessor = processor;
        }
    }

    @SuppressLint("InlinedApi")
    private Camera createCamera() throws IOException {
        int requestedCameraId = getIdForRequestedCamera(facing);
        // No camera has the chosen facing, for example when the front one is asked for on a device
        // with only a back camera.
        if (requestedCameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(requestedCameraId);

        Size[] sizes = selectSizePair(camera, REQUESTED_PREVIEW_WIDTH, REQUESTED_PREVIEW_HEIGHT);
        // Null only when the camera reports no preview sizes at all, because the fallback list
        // otherwise holds every preview size.
        if (sizes == null) {
            throw new IOException("Could not find suitable preview size.");
        }
        // Null when no picture size shares the preview's aspect ratio; the picture size then stays
        // at the camera's default.
        Size pictureSize = sizes[1];
        previewSize = sizes[0];

        int[] previewFpsRange = selectPreviewFpsRange(camera, REQUESTED_FPS);
        if (previewFpsRange == null) {
            throw new IOException("Could not find suitable preview frames per second range.");
        }

        Camera.Parameters parameters = camera.getParameters();
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
        }
        parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        parameters.setPreviewFpsRange(
                previewFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                previewFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        // NV21 is the format createPreviewBuffer sizes buffers for and the one the metadata
        // reports.
        parameters.setPreviewFormat(ImageFormat.NV21);

        setRotation(camera, parameters, requestedCameraId);

        // Continuous video focus is used only if the device lists it; otherwise the default focus
        // mode stays.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);

        // With buffered callbacks the camera fills only queued buffers and drops frames when none
        // is free; the runnable holds at most one pending and one processing, so the rest stay
        // with the camera.
        camera.setPreviewCallbackWithBuffer(new CameraPreviewCallback());
        camera.addCallbackBuffer(createPreviewBuffer(previewSize));
        camera.addCallbackBuffer(createPreviewBuffer(previewSize));
        camera.addCallbackBuffer(createPreviewBuffer(previewSize));
        camera.addCallbackBuffer(createPreviewBuffer(previewSize));
        return camera;
    }

    private static int getIdForRequestedCamera(int facing) {
        CameraInfo cameraInfo = new CameraInfo();
        // Returns the first camera whose facing matches, so on devices with several cameras facing
        // the same way the lowest id wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Picks the preview size closest to the requested one among those that have a picture size of
     * the same aspect ratio; returns {preview, picture}, the picture size possibly null.
     */
    private static Size[] selectSizePair(Camera camera, int desiredWidth, int desiredHeight) {
        List<Size[]> validPreviewSizes = generateValidPreviewSizeList(camera);
        Size[] selectedPair = null;
        int minDiff = Integer.MAX_VALUE;
        for (Size[] sizePair : validPreviewSizes) {
            Size size = sizePair[0];
            // The distance is the summed width and height gap: with 1280x960 requested, 1280x720
            // scores 240 and 1024x768 scores 448, so 1280x720 wins; on a tie the earlier size is
            // kept.
            int diff = Math.abs(size.getWidth() - desiredWidth) + Math.abs(size.getHeight() - desiredHeight);
            if (diff < minDiff) {
                selectedPair = sizePair;
                minDiff = diff;
            }
        }
        return selectedPair;
    }

    private static List<Size[]> generateValidPreviewSizeList(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        List<Size[]> validPreviewSizes = new ArrayList<>();
        // Each preview size is paired with the first picture size of matching aspect ratio, and
        // the break skips any later matches.
        for (Camera.Size previewSize : supportedPreviewSizes) {
            float previewAspectRatio = (float) previewSize.width / (float) previewSize.height;
            for (Camera.Size pictureSize : supportedPictureSizes) {
                float pictureAspectRatio = (float) pictureSize.width / (float) pictureSize.height;
                if (Math.abs(previewAspectRatio - pictureAspectRatio) < ASPECT_RATIO_TOLERANCE) {
                    validPreviewSizes.add(new Size[] {
                            new Size(previewSize.width, previewSize.height),
                            new Size(pictureSize.width, pictureSize.height)});
                    break;
                }
            }
        }
        // Without a matching picture size every preview size is allowed.
        if (validPreviewSizes.size() == 0) {
            for (Camera.Size previewSize : supportedPreviewSizes) {
                validPreviewSizes.add(new Size[] {new Size(previewSize.width, previewSize.height), null});
            }
        }
        return validPreviewSizes;
    }

    @SuppressLint("InlinedApi")
    private static int[] selectPreviewFpsRange(Camera camera, float desiredPreviewFps) {
        // The camera reports ranges in thousandths of a frame per second, so 20 fps becomes 20000.
        int desiredPreviewFpsScaled = (int) (desiredPreviewFps * 1000.0f);
        int[] selectedFpsRange = null;
        int minDiff = Integer.MAX_VALUE;
        for (int[] range : camera.getParameters().getSupportedPreviewFpsRange()) {
            int deltaMin = desiredPreviewFpsScaled - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int deltaMax = desiredPreviewFpsScaled - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            // Sums the gaps at both ends: for 20000, the range [15000, 30000] scores 15000 and
            // [20000, 20000] scores 0; the first range with the lowest score wins, and with no
            // ranges the result is null.
            int diff = Math.abs(deltaMin) + Math.abs(deltaMax);
            if (diff < minDiff) {
                selectedFpsRange = range;
                minDiff = diff;
            }
        }
        return selectedFpsRange;
    }

    private void setRotation(Camera camera, Camera.Parameters parameters, int cameraId) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        // Maps the display rotation to degrees; an unknown value is logged and treated as 0.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                Log.e(TAG, "Bad rotation value");
        }

        CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int angle;
        int displayAngle;
        // Front cameras are mirrored, so the angles add and the display angle is inverted:
        // orientation 270 with the display at 90 gives angle 0 and display angle 0.
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            angle = (cameraInfo.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360;
        } else {
            // Back camera: orientation 90 with the display at 0 gives angle 90, so frames are one
            // quarter turn, rotation 1.
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }

        // Quarter turns for FrameMetadata, 0 to 3, since the orientation and the display degrees
        // are multiples of 90.
        this.rotation = angle / 90;
        // Rotates the on-screen preview, while parameters.setRotation sets the rotation of
        // captured pictures, so both are set.
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    private byte[] createPreviewBuffer(Size previewSize) {
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        // Computed as a long: 1280x960 at NV21's 12 bits per pixel comes to 14,745,600 bits.
        long sizeInBits = (long) previewSize.getHeight() * previewSize.getWidth() * bitsPerPixel;
        // Rounds up to whole bytes and adds one: 14,745,600 bits become 1,843,200 bytes, so the
        // buffer is 1,843,201 bytes.
        int bufferSize = (int) Math.ceil(sizeInBits / 8.0d) + 1;

        byte[] byteArray = new byte[bufferSize];
        ByteBuffer buffer = ByteBuffer.wrap(byteArray);
        // Checks that array() returns the exact array the camera will hand back, since
        // setNextFrame looks buffers up by identity.
        if (!buffer.hasArray() || (buffer.array() != byteArray)) {
            throw new IllegalStateException("Failed to create valid buffer for camera source.");
        }
        // Registers the array so setNextFrame can recognise it when the camera returns it with a
        // frame.
        bytesToByteBuffer.put(byteArray, buffer);
        return byteArray;
    }

    private class CameraPreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Only queues the frame and returns, so processing does not delay the camera callback.
            processingRunnable.setNextFrame(data, camera);
        }
    }

    /**
     * Runs on the processing thread: waits for the newest frame and passes it to the processor.
     * Frames that arrive while one is being processed replace each other, so only the latest one
     * is processed next.
     */
    private class FrameProcessingRunnable implements Runnable {
        private final Object lock = new Object();
        /**
         * Starts true, but start sets it explicitly before each thread launch.
         */
        private boolean active = true;
        /**
         * At most one frame waits here, and a newer frame replaces it.
         */
        private ByteBuffer pendingFrameData;

        void setActive(boolean active) {
            synchronized (lock) {
                this.active = active;
                // Wakes the loop so that a false value ends it even while it waits for a frame.
                lock.notifyAll();
            }
        }

        void setNextFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                if (pendingFrameData != null) {
                    // The replaced frame is never processed, so its buffer goes back to the camera
                    // now; otherwise the queued buffers would run out and the camera would stop
                    // delivering frames.
                    camera.addCallbackBuffer(pendingFrameData.array());
                    pendingFrameData = null;
                }
                // A buffer not in the map was not created here, so its frame is skipped.
                if (!bytesToByteBuffer.containsKey(data)) {
                    Log.d(TAG, "Skipping frame. Could not find ByteBuffer associated with the image data from the camera.");
                    return;
                }
                pendingFrameData = bytesToByteBuffer.get(data);
                lock.notifyAll();
            }
        }

        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            ByteBuffer data;
            while (true) {
                synchronized (lock) {
                    // Waits until a frame is pending or processing is turned off; a spurious
                    // wakeup loops back to wait again.
                    while (active && (pendingFrameData == null)) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            Log.d(TAG, "Frame processing loop terminated.", e);
                            return;
                        }
                    }
                    // Deactivation wins over a pending frame, so stop never waits for one more
                    // frame to be processed.
                    if (!active) {
                        return;
                    }
                    data = pendingFrameData;
                    // Cleared here so the next camera frame can take the slot while this one is
                    // processed outside the lock.
                    pendingFrameData = null;
                }

                try {
                    // The processor runs with processorLock held and lock released, so new frames
                    // keep arriving while it works.
                    synchronized (processorLock) {
                        if (frameProcessor != null) {
                            frameProcessor.process(
                                    data,
                                    new FrameMetadata.Builder()
                                            .setWidth(previewSize.getWidth())
                                            .setHeight(previewSize.getHeight())
                                            .setRotation(rotation)
                                            .setFormat(ImageFormat.NV21)
                                            .build(),
                                    graphicOverlay);
                        }
                    }
                } catch (Exception t) {
                    // A failing processor is logged, and the loop goes on with the next frame.
                    Log.e(TAG, "Exception thrown from receiver.", t);
                } finally {
                    // The buffer goes back whether processing succeeded or threw; the camera is
                    // read once into a local, so the null check and the call use the same object.
                    Camera current = camera;
                    if (current != null) {
                        current.addCallbackBuffer(data.array());
                    }
                }
            }
        }
    }
}
