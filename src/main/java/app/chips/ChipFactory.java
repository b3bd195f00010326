package app.chips;

import android.content.Context;

import com.hootsuite.nachos.ChipConfiguration;

/**
 * This acts as a template for chip objects extending
 * {@link android.text.style.ImageSpan}.
 *
 * @param <C> Type of the chip to create.
 */
public interface ChipFactory<C extends ChipView> {

	/**
	 * Builds a new chip showing text, with caller data kept alongside.
	 */
	C createChip(Context context, CharSequence text, Object data);

	/**
	 * Returns a new chip with the same appearance as chip.
	 */
	C copy(Context context, C chip);

	/**
	 * Applies attribute values from attrs to an existing chip.
	 */
	void configureChip(C chip, ChipConfiguration attrs);

}
