package com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common;

import camera.CameraSource;
import com.google.android.gms.common.images.Size;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * Hosts a single SurfaceView that is sized to fill this view while keeping the camera preview's
 * aspect ratio, and starts the camera only once both a source has been supplied and the surface
 * exists.
 */
public class CameraSourcePreview extends ViewGroup {

    private Context context;
    private SurfaceView surfaceView;
    /**
     * Set by start(CameraSource) when a source is given and cleared once the camera starts, so
     * later surface or layout callbacks do not start the camera twice.
     */
    private boolean startPending;
    /**
     * Tracks the surface lifecycle; the camera may only be started while this is true.
     */
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay graphicOverlay;
    private String cameraPermission = Manifest.permission.CAMERA;
    private boolean permissionGranted;
    // True until the pending action has been started after the permission was granted
    public boolean requestPending = true;
    private Fragment currentFragment;
    private boolean showRequestPopup;

    /**
     * Kept from the last requestCameraPermission call and run on a new thread when the grant
     * arrives in onRequestPermissionsResult.
     */
    Runnable pendingPermissionAction;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startPending = false;
        surfaceAvailable = false;

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new HolderCallback());
        addView(surfaceView);
    }

    private class HolderCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            // The flag must be set before the start attempt, because startCameraSource does
            // nothing while the surface is missing.
            surfaceAvailable = true;
            try {
                startCameraSource();
            } catch (IOException e) {
                Log.e("MIDemoApp:Preview", "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only clears the flag; the camera is not stopped here, so callers must call stop
            // themselves.
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }


    /**
     * Orientations other than landscape and portrait are treated as landscape.
     */
    private boolean isPortraitMode() {
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        Log.d("MIDemoApp:Preview", "isPortraitMode returning false by default");
        return false;
    }

    @SuppressLint("MissingPermission")
    private void startCameraSource() throws IOException {
        // Both a start call and a live surface are needed; whichever arrives last
        // (surfaceCreated, start or onLayout) performs the start.
        if (startPending && surfaceAvailable) {
            cameraSource.start();

            if (graphicOverlay != null) {
                Size size = cameraSource.getPreviewSize();
                // The overlay receives the short side as width in portrait and the long side in
                // landscape, so it matches how the preview is displayed.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                if (isPortraitMode()) {
                    // Swap width and height sizes when in portrait, since it will be rotated by
                    // 90 degrees
                    graphicOverlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
                } else {
                    graphicOverlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
                }
                // Drops graphics computed for the previous preview geometry.
                graphicOverlay.clear();
            }

            // Cleared only after a successful start; if start throws, the flag stays set and the
            // next callback retries.
            startPending = false;
        }
    }

    /**
     * Checks the camera permission and requests it if it is missing.
     *
     * @param showDialog        whether to request the permission when it is missing
     * @param pendingPermission action started on a new thread once the permission is granted
     * @return true if the permission is already granted
     */
    public boolean requestCameraPermission(boolean showDialog, Runnable pendingPermission) {

        // Replaced on every call, even when the permission is already granted, so only the latest
        // action can run after a grant.
        pendingPermissionAction = pendingPermission;
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (androidx.core.content.ContextCompat.checkSelfPermission(context, cameraPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.v("MIDemoApp:Preview", "Permission is revoked");
                if (showDialog) {

                    // The request goes through the fragment when one is set, so that the fragment
                    // receives the result callback; otherwise the context must be an Activity or
                    // the cast fails.
                    if (currentFragment != null) {
                        currentFragment.requestPermissions(new String[]{cameraPermission}, 1001);
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{cameraPermission}, 1001);
                    }

                }
            } else {
                Log.v("MIDemoApp:Preview", "Permission is granted");
                granted = true;
            }

        } else { //permission is automatically granted on sdk<23 upon installation
            granted = true;
            Log.v("MIDemoApp:Preview", "Permission is granted");
        }
        return granted;
    }

    /**
     * Request code 1001 must match the code used in requestCameraPermission. An empty result
     * array, which happens when the request is interrupted, is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1001 && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                // Start the pending action only once
                if(requestPending) {
                    requestPending = false;
                    if(pendingPermissionAction != null) {
                        // The action runs off the main thread, so it must not touch views
                        // directly.
                        new Thread(pendingPermissionAction).start();
                    }
                }
            } else {
                if(currentFragment != null) {
                    // After a denial, no rationale usually means the user chose "never ask again",
                    // so the only way left is the app settings screen.
                    if (!currentFragment.shouldShowRequestPermissionRationale(cameraPermission)) { //no rationale to show, e.g. "never ask again"
                        openAppSettings();
                    } else {
                        Log.d("MIDemoApp:Preview", "onRequestPermissionsResult: Permission is not provided");
                    }
                } else {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, cameraPermission)) { //no rationale to show, e.g. "never ask again"
                        openAppSettings();
                    } else {
                        Log.d("MIDemoApp:Preview", "onRequestPermissionsResult: Permission is not provided");
                    }
                }
            }
        }
    }

    public void openAppSettings() {
        Log.i("Go to settings", "and enable permissions");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * A null source stops the current camera and then replaces it with null, so nothing further
     * starts.
     */
    public void start(CameraSource cameraSource) throws IOException {
        if (cameraSource == null) {
            stop();
        }

        this.cameraSource = cameraSource;

        if (this.cameraSource != null) {
            startPending = true;
            startCameraSource();
        }
    }

    /**
     * The overlay must be set before start(CameraSource) so startCameraSource can pass it the
     * preview size.
     */
    public void startWithOverlay(
            CameraSource cameraSource,
            GraphicOverlay graphicOverlay)
            throws IOException {
        this.graphicOverlay = graphicOverlay;
        start(cameraSource);
    }

    /**
     * Does not clear startPending, so a pending start can still happen on the next surface or
     * layout callback.
     */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Size size = cameraSource != null ? cameraSource.getPreviewSize() : null;

        // Used as the preview size until a source is set: 320x240.
        int previewWidth = 320;
        int previewHeight = 240;
        if (size != null) {
            previewWidth = size.getWidth();
            previewHeight = size.getHeight();
        }

        // Swap width and height sizes when not in portrait; the ratios below divide the view
        // width by the preview height
        if (!isPortraitMode()) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        // Computes height and width for potentially doing fit width.
        int viewWidth = right - left;
        int viewHeight = bottom - top;
        int childWidth;
        int childHeight;
        int childXOffset = 0;
        int childYOffset = 0;
        // Both ratios divide by the swapped dimension, so they compare the view against the
        // displayed (rotated) preview.
        float widthRatio = (float) viewWidth / (float) previewHeight;
        float heightRatio = (float) viewHeight / (float) previewWidth;

        // To fill the view with the camera preview, while also preserving the correct aspect ratio,
        // it is usually necessary to slightly oversize the child and to crop off portions along one
        // of the dimensions. We scale up based on the dimension requiring the most correction, and
        // compute a crop offset for the other dimension.
        if (widthRatio > heightRatio) {
            childWidth = viewWidth;
            childHeight = (int) ((float) previewWidth * widthRatio);
            // Half of the overflow goes above the view and half below, so the crop is centered.
            childYOffset = (childHeight - viewHeight) / 2;
        } else {
            childWidth = (int) ((float) previewHeight * heightRatio);
            childHeight = viewHeight;
            childXOffset = (childWidth - viewWidth) / 2;
        }

        for (int i = 0; i < getChildCount(); ++i) {
            // One dimension will be cropped. We shift child over or up by this offset and adjust
            // the size to maintain the proper aspect ratio.
            getChildAt(i).layout(
                    -1 * childXOffset, -1 * childYOffset, childWidth - childXOffset, childHeight - childYOffset);
        }

        try {
            // Layout may be the last prerequisite to arrive, so the start is retried here.
            startCameraSource();
        } catch (IOException e) {
            Log.e("MIDemoApp:Preview", "Could not start camera source.", e);
        }
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void setShowRequestPopup(boolean requestPopup) {
        this.showRequestPopup = requestPopup;
    }
    
}
