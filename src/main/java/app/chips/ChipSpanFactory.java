/*
 * Builds ChipSpan chips and applies a ChipConfiguration to them. createChip passes a null
 * drawable, so the span has no icon and draws no close button. configureChip copies each
 * configured value onto the chip, skipping any left at -1, or null for the background. copy makes
 * a new span that carries over the old one's colors, sizes and padding.
 */
package app.chips;

import android.content.Context;
import android.content.res.ColorStateList;

import com.hootsuite.nachos.ChipConfiguration;

public class ChipSpanFactory implements ChipFactory<ChipSpan> {

	@Override
	public ChipSpan createChip(Context context, CharSequence text, Object data) {
		return new ChipSpan(context, text, null, data);
	}

	@Override
	public void configureChip(ChipSpan chip, ChipConfiguration attrs) {
		int chipSpacing = attrs.getChipSpacing();
		ColorStateList backgroundColor = attrs.getChipBackground();
		int textColor = attrs.getChipTextColor();
		int textSize = attrs.getChipTextSize();
		int chipHeight = attrs.getChipHeight();
		int borderWidth = attrs.getChipBorderWidth();
		int chipMaxWidth = attrs.getMaxAvailableWidth();

		// The spacing is split between the two sides with integer division, so a spacing of 9
		// gives 4 pixels on the left and 4 on the right.
		if (chipSpacing != -1) {
			int halfPadding = chipSpacing / 2;
			chip.setLeftPadding(halfPadding);
			chip.setRightPadding(halfPadding);
		}
		if (backgroundColor != null) {
			chip.setBackgroundColors(backgroundColor);
		}
		if (textColor != -1) {
			chip.setTextColor(textColor);
		}
		if (textSize != -1) {
			chip.setTextSize(textSize);
		}
		if (chipHeight != -1) {
			chip.setHeight(chipHeight);
		}
		if (borderWidth != -1) {
			chip.setBorderWidth(borderWidth);
		}
		// When set, the chip ellipsizes its text on its next size measurement so that it fits
		// within this width.
		if (chipMaxWidth != -1) {
			chip.setMaxWidth(chipMaxWidth);
		}
	}

	@Override
	public ChipSpan copy(Context context, ChipSpan chip) {
		return new ChipSpan(context, chip);
	}

}
