/*
 * Runs a full-screen camera barcode scanner and hands one confirmed scan back to the caller as a
 * saved image. Camera permission is requested in onCreate, and the permission runnable posts a
 * message to messageHandler. That handler builds the ML Kit scanner, camera source and processor
 * in createCameraSource and starts the preview. Each detection reaches the listener, which stops
 * the preview, crops the frame around the code and creates a BarcodeDialog, while a non-null
 * resultDialog keeps a second one from being created. Accepting writes a JPEG and finishes with a
 * JSON FileAttachment, declining remembers the value and restarts the camera, and onPause and
 * onResume stop and restart the preview.
 */
package com.solmetia.pulsepro.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.OverlayView;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.CameraSourcePreview;
import com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common.GraphicOverlay;

import dialogs.BarcodeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.model.FileAttachment;

import com.google.android.gms.common.GoogleApiAvailability;

import app.barcode.BarcodeScanProcessor;

import com.google.mlkit.vision.barcode.common.Barcode;

import camera.CameraSource;
import app.vision.FrameMetadata;

public class BarCodeActivity extends BaseActivity {
    String logTag = "BarcodeScannerActivity";

    private Toast toast;
    @BindView(R.id.preview)
    CameraSourcePreview preview;
    @BindView(R.id.barcode_overlay)
    GraphicOverlay barcodeOverlay;
    @BindView(R.id.overlay_view)
    OverlayView overlayView;
    private CameraSource cameraSource = null;
    boolean finishRequested=false;
    boolean restarted;
    @BindView(R.id.iv)
    ImageView iv;
    BarcodeDialog resultDialog;
    BarcodeScanProcessor barcodeProcessor;
    /**
     * Raw values the user declined; while this activity lives, a detection whose value is in this
     * list is not offered again.
     */
    ArrayList<String> scannedCodes = new ArrayList<>();

    /**
     * With the no-argument constructor this handler is bound to the looper of the thread that
     * constructs the activity, so camera setup runs there and not on the permission thread.
     * handleMessage does not read the message bundle, so any message leads to createCameraSource
     * as long as the preview view is bound.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d(logTag, "handleMessage: ");
            if(preview!=null) createCameraSource();
        }
    };


    /**
     * Passed to requestCameraPermission in onCreate, and also run on a new thread there when that
     * call returns true.
     */
    private final Runnable cameraPermissionRunnable = this::sendPermissionDenied;

    private void createCameraSource() {
        BarcodeScannerOptions options;
        // format flags: the "qrcode" type limits the scan to two formats, otherwise all are accepted
        if(getIntent().hasExtra("type") && getIntent().getStringExtra("type").equalsIgnoreCase("qrcode"))
            options=            new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_AZTEC)
                    .build();
        else
            options=            new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                    .build();
        // Each call builds a fresh scanner, camera source and processor, and the processor's
        // listener is what receives detection results.
        BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);

        cameraSource = new CameraSource(this, barcodeOverlay);
        cameraSource.setFacing(CameraSource.CAMERA_FACING_BACK);
        barcodeProcessor = new BarcodeScanProcessor(barcodeScanner);
        barcodeProcessor.setListener(createBarcodeListener());
        cameraSource.setMachineLearningFrameProcessor(barcodeProcessor);
       // Starting also happens from onResume, but on the first resume cameraSource can still be
       // null, and then startCameraSource only logs.
       startCameraSource();
    }

    /**
     * Widens rect on every side by a padding of 15% of the bitmap height, then copies that region
     * into a new ARGB_8888 bitmap of the widened size. For example, a height of 1000 gives a
     * padding of 150, so a rect of 200, 300, 500, 400 (left, top, right, bottom) becomes 50, 150,
     * 650, 550, and the result is 600 by 400. The passed Rect is changed in place.
     */
    public  static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        // The multiply comes before the integer divide, so small heights still give a non-zero
        // padding: a height of 20 gives 300 / 100 = 3.
        int padding_x = (15 * bitmap.getHeight()) / 100;
        rect.left = rect.left - padding_x;
        rect.right = rect.right + padding_x;
        rect.top = rect.top - padding_x;
        rect.bottom = rect.bottom + padding_x;
        Bitmap rBitmap = Bitmap.createBitmap(rect.width(), rect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rBitmap);
        Rect sRect = new Rect(0, 0, rect.width(), rect.height());
        canvas.drawBitmap(bitmap, rect, sRect, null);
        return rBitmap;

    }

    /**
     * Runs on whatever thread invokes the runnable, including the new thread started in onCreate,
     * and sending through messageHandler moves the work onto the handler's looper.
     */
    private void sendPermissionDenied() {
        Log.d(logTag, "mMessageSender: ");
        Message msg = messageHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("CAMERA_PERMISSION_GRANTED", false);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    private void startCameraSource() {
        // A result of 0 means Play services is available; for any other code the library's error
        // dialog is shown with request code 1001, and the method still goes on to try the camera.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        Log.d(logTag, "startCameraSource: "+code);

        if (code != 0) {
            Dialog dlg =GoogleApiAvailability.getInstance().getErrorDialog(this, code, 1001);
            dlg.show();
        }
        // All three must exist, so before createCameraSource has run, or after a failed start,
        // cameraSource is null and nothing starts.
        if (cameraSource != null && preview!=null && barcodeOverlay!=null) {
            try {
                Log.d(logTag, "startCameraSource: ");
                preview.startWithOverlay(cameraSource,barcodeOverlay);
            } catch (IOException e) {
                Log.d(logTag, "Unable to start camera source.", e);
                // Clearing the source on failure means later calls, such as the one from onResume,
                // skip the start until createCameraSource builds a new one.
                cameraSource.release();
                cameraSource = null;
            }
        }else{
            Log.d(logTag, "startCameraSource: not started");
        }
    }

    public BarcodeScanProcessor.Listener createBarcodeListener() {
        return new BarcodeScanProcessor.Listener() {
            @Override
            public void onSuccess(Bitmap bitmap, List<Barcode> results, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
                Log.d(logTag, "onSuccess: "+results.size());
                for (Barcode result:results ) {
                    // The value must not have been declined, the frame bitmap must exist for
                    // cropping, and no dialog may be open. Once resultDialog is set, the remaining
                    // barcodes in this frame and in later frames are skipped until it is cleared.
                    if(!scannedCodes.contains(result.getRawValue()) && bitmap!=null && resultDialog==null){
                        Log.d(logTag, "onSuccess: "+result.getRawValue());
                        Log.d(logTag, "onSuccess: "+result.getFormat());
                        Log.d(logTag, "onSuccess: "+result.getValueType());
                        result.getContactInfo();
                        if (preview != null) {
                            // Stopping the preview freezes scanning while the user decides; onNo
                            // and the failure path of onYes restart it.
                            preview.stop();
                        }
                        Bitmap croppedBitmap = cropBitmap(bitmap, result.getBoundingBox());
                        resultDialog = new BarcodeDialog(BarCodeActivity.this, result.getRawValue(),
                                croppedBitmap, new BarcodeDialog.BarcodeListener() {
                            @Override
                            public void onYes() {
                                Intent returnIntent = new Intent();
                                String shop_dir = getExternalFilesDir(null).getAbsolutePath() + "/Pulse/";
                                File mPath = new File(shop_dir);
                                if (!mPath.exists()) {
                                    mPath.mkdirs();
                                }
                                // Gives a 14-digit name with the day first and seconds last, so
                                // two saves within the same second get the same file name.
                                String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
                                File file = new File(getExternalFilesDir(null) + File.separator + getString(R.string.pulse) + File.separator + timeStamp + ".jpg");
                                try {
                                    // try-with-resources closes the stream even if compress or
                                    // flush throws, and quality 100 is the highest JPEG setting.
                                    try (OutputStream fOut = new FileOutputStream(file)) {
                                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                        fOut.flush();
                                    }
                                    FileAttachment fileAttachment = new FileAttachment();
                                    fileAttachment.setMimeType("image/jpeg");
                                    fileAttachment.setUrl(file.getAbsolutePath());
                                    fileAttachment.setComment(result.getRawValue());
                                    // The caller gets the attachment as a JSON string under the
                                    // "file" extra, with the absolute path as its url and the
                                    // scanned raw value as its comment.
                                    returnIntent.putExtra("file", PulseApplication.getInstance().gson.toJson(fileAttachment));
                                    setResult(Activity.RESULT_OK,returnIntent);
                                    finish();

                                } catch (Exception e) {
                                    // A failure while writing or encoding is reported to
                                    // Crashlytics, then the dialog slot is cleared and the camera
                                    // restarted so the user can scan again.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    Log.e(getClass().getSimpleName(),"Error writing bitmap",e);
                                    resultDialog = null;
                                    startCameraSource();
                                }

                            }

                            @Override
                            public void onNo() {
                                // Remembering the value keeps the same code from creating the
                                // dialog again as soon as the restarted camera sees it.
                                scannedCodes.add(result.getRawValue());
                                resultDialog = null;
                                startCameraSource();
                            }
                        });
                    }
                }
                // Checked after each processed frame; when set, the activity finishes instead of
                // scanning on.
                if(finishRequested){
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Errors are only printed here, and no field of the activity changes.
                e.printStackTrace();
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate and setContentView install the layout.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Log.e(logTag, "Barcode scanner could not go into fullscreen mode!");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code);

        // Binding must follow setContentView so that the annotated views exist in the inflated
        // layout.
        ButterKnife.bind(this);
        // When requestCameraPermission returns true, the runnable runs on a new thread, which
        // posts to messageHandler and so leads to createCameraSource.
        if (preview!=null && preview.requestCameraPermission(true, cameraPermissionRunnable)) {
            (new Thread(cameraPermissionRunnable)).start();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here releases the preview while the activity is hidden, and onResume calls
        // startCameraSource again.
        if (preview != null) {
            preview.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(logTag, "onRequestPermissionsResult: "+requestCode);
        // Forwarded to the preview, which received the permission runnable in onCreate.
        preview.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Records that the activity came back after being stopped.
        restarted=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the preview with the existing cameraSource, which is null until the permission
        // path has created it.
        startCameraSource();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any toast still showing when the activity leaves the screen.
        if (toast != null) {
            toast.cancel();
        }
    }
}
