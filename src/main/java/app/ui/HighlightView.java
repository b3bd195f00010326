/*
 * Draws a dimmed overlay over the whole view with a see-through hole around an anchor view.
 * buildMask renders the mask once into an ARGB bitmap, and dispatchDraw copies that bitmap onto
 * the canvas. The needsRedraw flag links the two: construction, onLayout and setAnchorView set it,
 * and only a fully built mask clears it. shape, padding and overlayColor are fixed at
 * construction, while the anchor can be swapped.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

@SuppressLint("ViewConstructor")
public class HighlightView extends View {
    private static final int overlayAlphaId = IntegerIds.overlayAlphaId;
    private final float padding;
    private final int shape;
    private final int overlayColor;
    private Bitmap bitmap;
    private View anchorView;
    private boolean needsRedraw = true;

    HighlightView(Context context, View anchorView, int shape, float padding, int overlayColor) {
        super(context);
        this.anchorView = anchorView;
        this.padding = padding;
        this.shape = shape;
        this.overlayColor = overlayColor;
    }

    private void buildMask() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Before measurement the size is zero, so it returns with needsRedraw still true, and
        // dispatchDraw retries on its next pass.
        if (width <= 0 || height <= 0) return;
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(overlayColor);
        paint.setAntiAlias(true);
        // setAlpha runs after setColor, so the alpha integer resource replaces overlayColor's own
        // alpha instead of being reset by it.
        paint.setAlpha(getResources().getInteger(overlayAlphaId));
        canvas.drawRect(rectF, paint);
        paint.setColor(Color.TRANSPARENT);
        // With SRC_OUT and a transparent source, every pixel the focus shape covers becomes fully
        // transparent, which cuts the hole into the overlay.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        RectF anchorRect = ViewUtils.getViewRect(anchorView);
        RectF thisRect = ViewUtils.getViewRect(this);
        // Subtracting this view's rect moves the anchor into local coordinates; for example,
        // anchor left 100, view left 20 and padding 8 give a focus left of 72.
        float anchorLeft = anchorRect.left - thisRect.left;
        float anchorTop = anchorRect.top - thisRect.top;
        RectF focusRect = new RectF(anchorLeft - padding,
                anchorTop - padding,
                anchorLeft + anchorView.getMeasuredWidth() + padding,
                anchorTop + anchorView.getMeasuredHeight() + padding);
        // shape 1 cuts a rectangle around the anchor, any other value an oval
        if (shape == 1) {
            canvas.drawRect(focusRect, paint);
        } else {
            canvas.drawOval(focusRect, paint);
        }
        needsRedraw = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (needsRedraw || bitmap == null || bitmap.isRecycled()) buildMask();
        if (bitmap != null && !bitmap.isRecycled()) canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public View getAnchorView() {
        return anchorView;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        needsRedraw = true;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        needsRedraw = true;
        invalidate();
    }
}
