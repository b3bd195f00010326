package app.chips;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import resources.ChipColors;
import resources.ChipDimens;
import resources.ChipStrings;

/**
 * An ImageSpan that draws a rounded chip with an optional close circle. Sizes are measured and
 * cached in getSize; -1 in a size field means it is not set or not yet measured.
 */
public class ChipSpan extends ImageSpan implements ChipView {

	private Drawable icon;

	private CharSequence text;
	private String ellipsis;

	private Object tag;

	// Drawable state used to pick the background color.
	private int[] stateSet = new int[0];

	// General view appearance.

	private int textSize = -1;
	private int maxWidth = -1;
	private boolean closeOnStart = true;
	private int borderWidth = 0;

	// Size

	private int height = -1;
	private int totalTextWidth = -1;
	private int startPadding;

	// Padding outside the chip on each side.
	private int leftPadding;
	private int rightPadding;

	// Colors.
	private int textColor;
	private ColorStateList defaultBackgroundColors;
	private ColorStateList backgroundColors;
	private int closeColor;

	// Cached values
	private String displayText;
	private int textOffset;
	private int iconSpacing;
	private int cachedWidth = -1;

	public ChipSpan(Context context, CharSequence text, Drawable drawable,
	                Object tag) {
		super(drawable);

		this.icon = drawable;
		this.text = text;
		// A null text throws here. displayText starts as the full text and may be shortened to fit
		// maxWidth in getSize.
		this.displayText = text.toString();
		this.ellipsis = context.getString(ChipStrings.ellipsis);

		defaultBackgroundColors = ContextCompat.getColorStateList(context,
				ChipColors.ultramarine);
		backgroundColors = defaultBackgroundColors;
		textColor = ContextCompat.getColor(context,
				ChipColors.white);
		closeColor = ContextCompat.getColor(context,
				ChipColors.red);

		Resources resources = context.getResources();
		startPadding = resources.getDimensionPixelSize(
				ChipDimens.chip_start_padding);
		iconSpacing = resources.getDimensionPixelSize(
				ChipDimens.chips_padding);
		leftPadding = resources.getDimensionPixelSize(
				ChipDimens.chips_close_padding_horizontal);
		rightPadding = resources.getDimensionPixelSize(
				ChipDimens.chips_close_padding_horizontal_more);

		this.tag = tag;
	}

	@SuppressWarnings("SuspiciousNameCombination")
	public ChipSpan(Context context, ChipSpan span) {
		// Cached widths are not copied, so the copy measures itself on its first getSize with font
		// metrics. stateSet is shared, not cloned.
		this(context, span.getText(), span.getDrawable(), span.getTag());

		defaultBackgroundColors = span.defaultBackgroundColors;
		backgroundColors = span.backgroundColors;
		textColor = span.textColor;
		closeColor = span.closeColor;
		textSize = span.textSize;
		startPadding = span.startPadding;
		iconSpacing = span.iconSpacing;
		leftPadding = span.leftPadding;
		rightPadding = span.rightPadding;
		maxWidth = span.maxWidth;
		closeOnStart = span.closeOnStart;
		borderWidth = span.borderWidth;
		height = span.height;

		stateSet = span.stateSet;
	}

	@Override
	public void setStates(int[] stateSet) {
		// Keeps stateSet non-null so getColorForState always receives an array.
		if (stateSet == null) {
			this.stateSet = new int[0];
		} else {
			this.stateSet = stateSet;
		}
	}

	@Override
	public CharSequence getText() {
		return text;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
	                 float x, int top, int y, int bottom, Paint paint) {
		float left = x + leftPadding;

		// If a height is set, center the view at this position.
		if (height != -1) {
			// With top 0, bottom 40 and height 30: middle is 20, so the chip spans 5 to 35.
			int middle = (bottom - top) / 2 + top;
			top = middle - height / 2;
			bottom = top + height;
		}

		// Draw the background, then text, then close icon.
		drawBackground(canvas, left, top, bottom, paint);
		drawText(canvas, left, top, bottom, paint, displayText);
		if (icon != null) {
			drawClose(canvas, left, top, bottom, paint);
		}
	}

	private void drawBackground(Canvas canvas, float left, int top, int bottom,
	                            Paint paint) {
		// Draw the background
		paint.setColor(backgroundColors.getColorForState(stateSet,
				backgroundColors.getDefaultColor()));

		// Draw the shape of the background
		int height = computeHeight(top, bottom);
		RectF rect = new RectF(left, top, left + totalTextWidth, bottom);
		// A radius of half the height gives round ends; height 30 gives radius 15. The width
		// relies on totalTextWidth set by measureWidth.
		canvas.drawRoundRect(rect, height / 2, height / 2, paint);

		// Reset the paint color after drawing.
		paint.setColor(textColor);
	}

	private void drawText(Canvas canvas, float left, int top, int bottom,
	                      Paint paint, CharSequence text) {
		if (textSize != -1) {
			paint.setTextSize(textSize);
		}

		int height = computeHeight(top, bottom);
		Paint.FontMetrics fm = paint.getFontMetrics();

		// Center the text within the view.
		float padding = (height / 2) + ((-fm.top - fm.bottom) / 2);
		float textTop = top + padding;

		// With the close icon at the start, text begins after the circle (textOffset) and the icon
		// spacing.
		float textLeft = left + (icon != null && closeOnStart ?
				textOffset + iconSpacing : startPadding);
		canvas.drawText(text, 0, text.length(), textLeft, textTop, paint);
	}

	private void drawClose(Canvas canvas, float left, int top, int bottom,
	                       Paint paint) {
		drawCloseCircle(canvas, left, top, bottom, paint);
		drawCloseIcon(canvas, left, top, bottom, paint);
	}

	private void drawCloseIcon(Canvas canvas, float left, int top, int bottom,
	                           Paint paint) {
		int height = computeHeight(top, bottom);

		// Resize the icon to fit in the circle, and center it.
		Bitmap bitmapDelete = Bitmap.createBitmap(
				icon.getIntrinsicWidth(),
				icon.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		// The icon is fitted into 70% of the chip height. With height 40 and a 24x24 icon it
		// becomes 28x28, offset (40 - 28) / 2 = 6.
		Bitmap deleteScaled = scaleBitmap(bitmapDelete, height * 0.7f, true);
		bitmapDelete.recycle();
		Canvas deleteCanvas = new Canvas(deleteScaled);
		icon.setBounds(0, 0, deleteCanvas.getWidth(), deleteCanvas.getHeight());
		icon.draw(deleteCanvas);

		// Draw the delete icon.
		float iconLeft = (height - deleteCanvas.getWidth()) / 2;
		float iconTop = top + (height - deleteCanvas.getHeight()) / 2;
		float textEnd = left + totalTextWidth;
		// At the end, the icon's square starts one chip height before the right edge.
		left = closeOnStart ? left : textEnd - height;
		canvas.drawBitmap(deleteScaled, left + iconLeft, iconTop, paint);
	}

	private void drawCloseCircle(Canvas canvas, float left, int top, int bottom,
	                             Paint paint) {
		int height = computeHeight(top, bottom);
		paint.setColor(closeColor);
		int halfHeight = height / 2;

		// Draw the shape of the close button
		float x = closeOnStart ?
				left + halfHeight : left + totalTextWidth -
				halfHeight;
		canvas.drawCircle(x, top + halfHeight, halfHeight, paint);
		paint.setColor(textColor);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
	                   Paint.FontMetricsInt fm) {
		// A null fm asks for width only. Measuring happens only with fm, so until then this
		// returns -1.
		boolean shouldAdjustFontMetrics = fm != null;

		// Only adjust the font metrics if they are provided.
		if (shouldAdjustFontMetrics) {
			adjustFontMetrics(paint, fm);
		}

		// If the width needs to be cached.
		if (cachedWidth == -1 && shouldAdjustFontMetrics) {
			// Reserve room for the close icon next to the text.
			textOffset =
					icon != null ? computeHeight(fm.top, fm.bottom) : 0;

			int textWidth = measureWidth(paint);
			cachedWidth = textWidth;
			if (maxWidth != -1) {
				// Room for the chip without its outer padding: maxWidth 200 with paddings 8 and 8
				// gives 184.
				int closeWidth = maxWidth - leftPadding - rightPadding;
				if (textWidth > closeWidth) {
					// Shorten the text until it fits, ending with the ellipsis.
					displayText = this.text + ellipsis;
					while (measureWidth(paint) > closeWidth &&
							displayText.length() > 0) {
						// Each pass drops the last character before the ellipsis. With a one-char
						// ellipsis, "abcdef" plus the ellipsis becomes "abcde" plus the ellipsis.
						// It stops when only the ellipsis is left.
						int available = displayText.length() -
								ellipsis.length() - 1;
						if (available < 0) {
							break;
						}
						displayText = displayText.substring(0, available) +
								ellipsis;
					}
					// The background is drawn exactly as wide as the room, even if the shortest
					// text is still wider.
					totalTextWidth = Math.max(0, closeWidth);
					cachedWidth = maxWidth;
				}
			}
		}

		return cachedWidth;
	}

	private int computeHeight(int top, int bottom) {
		// A fixed height takes precedence over the line's own height.
		return height == -1 ? bottom - top : height;
	}

	private static Bitmap scaleBitmap(Bitmap bitmap, float maxSize,
	                                  boolean filter) {
		float ratio = maxSize / bitmap.getWidth();
		// Keeps the aspect ratio within a maxSize square: 48x24 into 28 gives ratio 0.58, so
		// 28x14.
		ratio = Math.min(ratio, maxSize / bitmap.getHeight());
		int width = Math.round(ratio * bitmap.getWidth());
		int height = Math.round(ratio * bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	private void adjustFontMetrics(Paint paint,
	                               Paint.FontMetricsInt fm) {
		// Only expand the font metrics when a fixed chip height is set.
		if (height != -1) {
			paint.getFontMetricsInt(fm);
			int textHeight = fm.descent - fm.ascent;

			// Extend the top and bottom to fit the chip height and border.
			int extrapolatedBorder = borderWidth / 2;
			// Height 40 with text height 36 adds 2 above and below. A chip shorter than the text
			// gives a negative value, which min and max ignore.
			int extrapolatedText = (height - textHeight) / 2;

			int top = Math.min(fm.top, fm.top - extrapolatedText);
			int bottom = Math.max(fm.bottom, fm.bottom + extrapolatedText);

			// Half the border is added on each side: width 4 moves top and bottom out by 2.
			top -= extrapolatedBorder;
			bottom += extrapolatedBorder;

			fm.ascent = top;
			fm.descent = bottom;
			fm.top = top;
			fm.bottom = bottom;
		}
	}

	private int measureWidth(Paint paint) {
		// Reapply the text size to measure correctly.
		if (textSize != -1) {
			paint.setTextSize(textSize);
		}

		Rect bounds = new Rect();
		// Measures the drawn glyph bounds of displayText, not its advance width.
		paint.getTextBounds(displayText, 0, displayText.length(), bounds);
		int textWidth = bounds.width();

		// icon spacing if icon
		int iconStartPadding = icon != null ? iconSpacing : startPadding;
		// Side effect: every measure overwrites totalTextWidth, which drawing also uses.
		totalTextWidth = startPadding + iconStartPadding + textWidth +
				textOffset;
		return getTotalWidth();
	}

	@Override
	public String toString() {
		return text.toString();
	}

	/**
	 * Get the total width in pixels of the view on screen.
	 *
	 * @return The total width of the view in pixels, or -1 if
	 * it cannot be determined yet.
	 */
	public int getTotalWidth() {
		if (totalTextWidth != -1) {
			// Adds the outer padding: 124 + 4 + 4 = 132.
			return totalTextWidth + leftPadding + rightPadding;
		} else {
			return -1;
		}
	}

	/**
	 * Invalidate the chip so the size must be recalculated.
	 * Use this function if the view display changes, like a font changes,
	 * so the view's
	 * width may need to change.
	 */
	public void invalidate() {
		// The next getSize that is given font metrics re-measures.
		this.cachedWidth = -1;
	}

	/**
	 * Set the chip background colors.
	 * Passing null restores the default colors.
	 *
	 * @param color The chip background color.
	 */
	public void setBackgroundColors(ColorStateList color) {
		if (color == null) {
			backgroundColors = defaultBackgroundColors;
		} else {
			backgroundColors = color;
		}
	}

	/**
	 * Set the chip height, regardless of text size.
	 *
	 * @param height The desired height of the chip.
	 */
	public void setHeight(int height) {
		// Does not call invalidate, so a width already cached keeps its old textOffset.
		this.height = height;
	}

	/**
	 * Set the width of the border, which is added to the chip's
	 * height when the font metrics are adjusted.
	 *
	 * @param width The width of the border in pixels.
	 */
	public void setBorderWidth(int width) {
		this.borderWidth = width;
	}

	/**
	 * Set the padding on the left side of the view.
	 * Use {@link #setRightPadding(int)} to set
	 * the padding on the right side.
	 *
	 * @param leftPadding Amount in pixels to pad the view.
	 */
	public void setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
		invalidate();
	}

	/**
	 * Set the maximum width of the view in pixels. If the chip is greater than
	 * this width, the text will be ellipsized as needed.
	 *
	 * @param maxWidth The desired maximum width of the chip, including
	 *                 the close icon and padding.
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		invalidate();
	}

	/**
	 * Set the padding on the right side of the view.
	 * Use {@link #setLeftPadding(int)} to set
	 * the padding on the left side.
	 *
	 * @param rightPadding Amount in pixels to pad the view.
	 */
	public void setRightPadding(int rightPadding) {
		this.rightPadding = rightPadding;
		invalidate();
	}

	/**
	 * <p>Set whether to have the close icon on the start or end of the
	 * text.</p>
	 * <p>Defaults to {@code true}, or showing on the start side.</p>
	 *
	 * @param closeOnStart If the close icon should be placed on the start of
	 *                     the text.
	 */
	public void setCloseOnStart(boolean closeOnStart) {
		this.closeOnStart = closeOnStart;
		invalidate();
	}

	/**
	 * Set the desired text color, overriding the default
	 * chip text color.
	 *
	 * @param color The text color to use.
	 */
	public void setTextColor(int color) {
		// Color does not affect size, so there is no invalidate.
		this.textColor = color;
	}

	/**
	 * Override the text size of the paint used to draw the chip.
	 *
	 * @param textSize The text size to use, in pixels.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		invalidate();
	}
}
