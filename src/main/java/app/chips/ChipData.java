/*
 * Holds a chip's tag object and its text, exposed only through read-only getters.
 */
package app.chips;

public class ChipData {

	private Object tag;
	private CharSequence text;


	public Object getTag() {
		return tag;
	}

	public CharSequence getText() {
		return text;
	}
}
