package app.chips;

/**
 * Represents a chip token that can be drawn in a text view.
 */
public interface ChipView {

	/**
	 * Text shown on the chip.
	 */
	CharSequence getText();

	/**
	 * Set the drawable state of the chip, used to pick its colors.
	 *
	 * @param states the state array; may be null if there are no states.
	 */
	void setStates(int[] states);

}
