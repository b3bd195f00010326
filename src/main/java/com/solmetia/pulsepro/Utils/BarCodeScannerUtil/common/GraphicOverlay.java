package com.solmetia.pulsepro.Utils.BarCodeScannerUtil.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws Graphic objects over the camera preview, mapping sensor coordinates into view coordinates.
 * The graphics list and the preview info are guarded by lock, because detectors add results from
 * other threads.
 */
public class GraphicOverlay extends View {
    private final Object lock = new Object();
    private int previewWidth; //image sensor width
    private int previewHeight; // image sensor height
    // Factors that map image sensor coordinates onto the view dimensions
    private float widthScale = 1.0f;
    private float heightScale = 1.0f;
    // 1 means front-facing camera, whose x coordinates are mirrored
    private int cameraFacing = 0;
    private final List<Graphic> graphics = new ArrayList<Graphic>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static abstract class Graphic {
        /**
         * Each Graphic reads the scale and facing values of its own overlay.
         */
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Adjusts value to screen width
         */
        public float scaleX(float value) {
            // The scale is only updated in onDraw, so it is 1 until the first draw after
            // setCameraInfo.
            return value * overlay.widthScale;
        }

        public float scaleY(float value) {
            return value * overlay.heightScale;
        }

        public float translateX(float x) {
            // Front camera images are mirrored, so x is flipped against the view width.
            if (overlay.cameraFacing == 1) {
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        public float translateY(float y) {
            return scaleY(y);
        }
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate is used so this can be called from non-UI threads.
        postInvalidate();
    }

    /**
     * Must be called after camera source is started
     *
     * @param previewWidth  width of the camera preview
     * @param previewHeight height of the camera preview
     * @param facing        camera facing, used to mirror left/right for the front camera
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.cameraFacing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // A zero size (before setCameraInfo) keeps the previous scale rather than dividing by
            // zero.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                //These scale the image sensor dimensions to the canvas dimensions
                widthScale = (float) canvas.getWidth() / (float) previewWidth;
                heightScale = (float) canvas.getHeight() / (float) previewHeight;
            }

            // Drawing happens under the lock, so add and clear block until the frame is drawn.
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
