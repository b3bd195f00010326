/*
 * Shows a bitmap scaled to fit the view and centered, and supports pinch zoom, one-finger panning
 * and tap clicks. setImageBitmap records the bitmap size, and onMeasure then divides by that size
 * to compute the fit scale, so a bitmap is expected before measurement. onMeasure also sets the
 * centering margins and resets the zoom. The touch listener passes every event to the scale
 * detector first, then pans within bounds. ScaleListener changes currentZoom and the pan limits.
 * All of these work on the shared matrix, zoom, touch mode and limit fields.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    // SEEK: min/max scaling
    private static final float MAX_ZOOM = 3.0f;
    /**
     * Zoom is a multiplier on top of the fit scale from onMeasure, so 1.0 means the whole image is
     * visible; the two constants seed maxZoom and minZoom.
     */
    private static final float MIN_ZOOM = 1.0f;
    /**
     * Reset to 1 on every onMeasure, which also discards any zoom or pan the user made.
     */
    float currentZoom = 1.0f;
    /**
     * 0 is idle, 1 is a one-finger drag and 2 is set when a pinch begins; only mode 1 pans.
     */
    int       touchMode = 0;
    /**
     * lastTouch moves with each pan step so deltas are incremental; startTouch stays at the down
     * point for tap detection.
     */
    PointF    lastTouch = new PointF();
    PointF    startTouch = new PointF();
    float     imageWidth;
    float     imageHeight;
    /**
     * On-screen size of the fitted image at zoom 1, which is the view size minus both margins.
     */
    float   contentWidth;
    float   contentHeight;

    float     viewWidth;
    float     viewHeight;
    /**
     * Margin on each side left after centering the fitted image.
     */
    float     offsetX;
    float     offsetY;
    /**
     * How far the translation may go negative. Example: for a 1000x800 view and a 500x200 image,
     * the fit scale is 2 and offsetY is 200. At zoom 1 maxTransY is -400 and maxTransX is 0; at
     * zoom 2 maxTransX is 1000 and maxTransY is 0.
     */
    float     maxTransX;
    float     maxTransY;
    // SEEK: image content space
    Matrix  matrix = new Matrix();
    /**
     * Scratch array for the matrix's nine entries, read for the MTRANS_X and MTRANS_Y translation.
     */
    float[] matrixValues;
    float maxZoom = MAX_ZOOM;
    float minZoom = MIN_ZOOM;
    ScaleGestureDetector scaleDetector;
    Context context;

    // constructor used by android
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Placeholder transform only: setScale in onMeasure replaces the whole matrix.
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // The MATRIX scale type is needed for setImageMatrix to control drawing.
        setScaleType(ScaleType.MATRIX);

        // Returns true for every event, so clicks reach listeners only through the performClick
        // call on ACTION_UP.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees each event before the switch, so onScaleBegin can set mode 2
                // before a MOVE is handled.
                scaleDetector.onTouchEvent(event);
                matrix.getValues(matrixValues);

                float transX = matrixValues[Matrix.MTRANS_X];
                float transY = matrixValues[Matrix.MTRANS_Y];
                PointF touch = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(event.getX(), event.getY());
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        // A tap is movement under 3 px on both axes between down and up. Example:
                        // down at (100,100) and up at (102,101) give dx=2 and dy=1, so a click
                        // fires.
                        int dx = (int) Math.abs(touch.x - startTouch.x);
                        int dy = (int) Math.abs(touch.y - startTouch.y);
                        if (dx < 3 && dy < 3) {
                            performClick();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // After a pinch, lifting a finger stops panning until the next
                        // ACTION_DOWN.
                        touchMode = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(touchMode == 1) {
                            float deltaX = touch.x - lastTouch.x;
                            float deltaY = touch.y - lastTouch.y;
                            // Rounded on-screen image size at the current zoom, used to decide
                            // which axes may pan.
                            float fixTransX = Math.round(contentWidth * currentZoom);
                            float fixTransY = Math.round(contentHeight * currentZoom);

                            // When the width fits, horizontal panning is blocked and transY is
                            // held between -maxTransY and 0. Example: transY=-50 and deltaY=80
                            // would give +30, so deltaY becomes 50 and transY lands on 0.
                            if(fixTransX < viewWidth) { // image width fits screen space
                                deltaX = 0;
                                if(transY + deltaY > 0)
                                    deltaY = -transY;
                                else if(transY + deltaY < -maxTransY)
                                    deltaY = -(maxTransY + transY);
                            }
                            else if(fixTransY < viewHeight) { // image height fits screen space
                                // The height fits, so vertical panning is blocked and only X is
                                // clamped.
                                deltaY = 0;
                                if(transX + deltaX > 0)
                                    deltaX = -transX;
                                else if (transX + deltaX < -maxTransX)
                                    deltaX = -(maxTransX + transX);
                            }
                            else {
                                // Both dimensions overflow the view, so each axis is clamped on
                                // its own.
                                if(transX + deltaX > 0)
                                    deltaX = -transX;
                                else if(transX + deltaX < -maxTransX)
                                    deltaX = -(maxTransX + transX);

                                if(transY + deltaY > 0)
                                    deltaY = -transY;
                                else if(transY + deltaY < -maxTransY)
                                    deltaY = -(maxTransY + transY);
                            }

                            matrix.postTranslate(deltaX, deltaY);
                            // Updated only while panning, so the next MOVE measures from this
                            // point.
                            lastTouch.set(touch.x, touch.y);
                        }
                        break;
                }

                setImageMatrix(matrix);
                invalidate(); // perform redraw
                return true; // indicate event was handled
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        float scale;
        // The smaller ratio fits the whole image. With the example above, scaleX=2 and scaleY=4,
        // so the scale is 2.
        float scaleX =  viewWidth / imageWidth;
        float scaleY = viewHeight / imageHeight;
        scale = Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);

        // Center the image
        currentZoom = 1.0f;
        float redundantYSpace = viewHeight - (scale * imageHeight);
        float redundantXSpace = viewWidth - (scale * imageWidth);
        offsetY = redundantYSpace / (float)2;
        offsetX = redundantXSpace / (float)2;
        // Post-translating by half the leftover space centers the image after the scale.
        matrix.postTranslate(offsetX, offsetY);

        contentWidth = viewWidth - 2 * offsetX;
        contentHeight = viewHeight - 2 * offsetY;
        // Limits for zoom 1; ScaleListener recomputes them with the same formula when zoom
        // changes.
        maxTransX = viewWidth*currentZoom - viewWidth - 2*offsetX*currentZoom;
        maxTransY = viewHeight*currentZoom - viewHeight - 2*offsetY*currentZoom;
        setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap keeps the previous size for the next measure.
        if(bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }
    }

    /**
     * Not range-checked; it takes effect at the next onScale clamp and does not change the current
     * zoom.
     */
    public void setMaxZoom(float zoom) {
        maxZoom = zoom;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Mode 2 stops MOVE events from panning during a pinch.
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each event changes zoom by at most 5%; a raw factor of 1.2 becomes 1.05.
            float scaleFactor = Math.min(Math.max(0.95f, detector.getScaleFactor()), 1.05f);

            float origScale = currentZoom;
            currentZoom *= scaleFactor;
            // The factor is recomputed so the zoom lands exactly on the limit. Example: at zoom
            // 2.9 a factor of 1.05 gives 3.045, so the factor becomes 3/2.9, about 1.034, and the
            // zoom becomes 3.
            if(currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / origScale;
            } else if(currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / origScale;
            }

            maxTransX = viewWidth * currentZoom - viewWidth - 2 * offsetX * currentZoom;
            maxTransY = viewHeight * currentZoom - viewHeight - 2 * offsetY * currentZoom;

            // While either dimension still fits the view, scaling is about the view center to keep
            // the image centered; otherwise it is about the pinch focus.
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight) {
                matrix.postScale(scaleFactor, scaleFactor, viewWidth/2, viewHeight/2);
                if (scaleFactor < 1) {
                    matrix.getValues(matrixValues);
                    float transX = matrixValues[Matrix.MTRANS_X];
                    float transY = matrixValues[Matrix.MTRANS_Y];
                    if (scaleFactor < 1) {
                        float fixTransX = Math.round(contentWidth * currentZoom);
                        // When zooming out with the width fitting, only Y is pulled back into
                        // range; otherwise only X is.
                        if (fixTransX < viewWidth) {
                            if (transY < -maxTransY)
                                matrix.postTranslate(0, -(transY + maxTransY));
                            else if (transY > 0)
                                matrix.postTranslate(0, -transY);
                        } else {
                            if (transX < -maxTransX)
                                matrix.postTranslate(-(transX + maxTransX), 0);
                            else if (transX > 0)
                                matrix.postTranslate(-transX, 0);
                        }
                    }
                }
            } else {
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                matrix.getValues(matrixValues);
                float transX = matrixValues[Matrix.MTRANS_X];
                float transY = matrixValues[Matrix.MTRANS_Y];

                // Only zooming out can pull an edge inside the view, so both axes are clamped back
                // only in that case.
                if (scaleFactor < 1) {
                    if (transX < -maxTransX)
                        matrix.postTranslate(-(transX + maxTransX), 0);
                    else if (transX > 0)
                        matrix.postTranslate(-transX, 0);
                    if (transY < -maxTransY)
                        matrix.postTranslate(0, -(transY + maxTransY));
                    else if (transY > 0)
                        matrix.postTranslate(0, -transY);
                }
            }

            return true;
        }
    }
}
