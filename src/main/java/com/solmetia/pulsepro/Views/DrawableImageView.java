/*
 * Image view that lets the user draw lines with a finger onto a bitmap. setBitmaps must be called
 * first: it copies the display bitmap into the drawing bitmap and shows the drawing bitmap. Each
 * touch is then mapped back to bitmap coordinates, and every move or lift draws a segment from the
 * last point. Until setBitmaps runs, moves and lifts draw nothing.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class DrawableImageView extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Last point drawn to, in bitmap coordinates; set on touch down and after each move segment.
     */
    float lastX = 0;
    float lastY = 0;
    float currentX = 0;
    float currentY = 0;
    Canvas drawCanvas;
    Paint paint;
    /**
     * Read only when setBitmaps creates the paint, so a later change colors no strokes until
     * setBitmaps runs again.
     */
    public int paintColor = Color.RED;
    Matrix drawMatrix;

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    /**
     * The inverted image matrix carries a touch from view space to the bitmap pixel shown under
     * it. For example, with the image scaled 2x, a touch at (100, 50) maps to (50, 25). The scroll
     * offset is applied after the inversion.
     */
    final float[] getTouchPoint(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        float[] coords = {event.getX(pointerIndex), event.getY(pointerIndex)};

        Matrix matrix = new Matrix();

        getImageMatrix().invert(matrix);
        matrix.postTranslate(getScrollX(), getScrollY());
        matrix.mapPoints(coords);

        return coords;
    }

    public void setBitmaps(Bitmap drawBitmap, Bitmap displayBitmap) {

        // Drawing goes straight into drawBitmap, so drawBitmap must be mutable.
        this.drawCanvas = new Canvas(drawBitmap);

        this.paint = new Paint();
        paint.setColor(paintColor);
        paint.setStrokeWidth(5);
        this.drawMatrix = new Matrix();
        // The identity matrix copies displayBitmap at its own pixel size to the top-left corner of
        // drawBitmap.
        this.drawCanvas.drawBitmap(displayBitmap, drawMatrix, paint);

        this.setImageBitmap(drawBitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch down only records the start point, so a plain tap leaves no mark.
                lastX = getTouchPoint(event)[0];
                lastY = getTouchPoint(event)[1];
                break;

            case MotionEvent.ACTION_MOVE:

                if (this.drawCanvas != null) {
                    currentX = getTouchPoint(event)[0];
                    currentY = getTouchPoint(event)[1];
                    drawCanvas.drawLine(lastX, lastY, currentX, currentY, paint);
                    this.invalidate();
                    // Moving the start point forward joins consecutive move events into one
                    // continuous stroke.
                    lastX = currentX;
                    lastY = currentY;

                }
                break;

            case MotionEvent.ACTION_UP:

                if (this.drawCanvas != null) {
                    currentX = getTouchPoint(event)[0];
                    currentY = getTouchPoint(event)[1];
                    drawCanvas.drawLine(lastX, lastY, currentX, currentY, paint);
                    this.invalidate();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            default:
                break;
        }
        // Returning true consumes the down event, so the move and up events that follow are still
        // delivered here.
        return true;
    }

}
