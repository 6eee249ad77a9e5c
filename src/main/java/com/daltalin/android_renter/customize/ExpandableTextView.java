package com.daltalin.android_renter.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that can be folded: a text longer than TRIM_LENGTH characters is shown cut to that length
 * with an ellipsis until toggle() unfolds it. Every new text starts folded. The length is counted
 * in characters, so isLongText() answers right after setText, before any layout pass.
 */
public class ExpandableTextView extends TextView {

	private static final int TRIM_LENGTH = 100;
	private static final String ELLIPSIS = "…";

	private String fullText = "";
	private boolean trim = true;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		fullText = text == null ? "" : text;
		trim = true;
		showText();
	}

	/**
	 * True when the text is long enough to be folded.
	 */
	public boolean isLongText() {
		return fullText.length() > TRIM_LENGTH;
	}

	/**
	 * Switches between folded and unfolded.
	 */
	public void toggle() {
		trim = !trim;
		showText();
	}

	/**
	 * True while folded.
	 */
	public boolean isTrim() {
		return trim;
	}

	private void showText() {
		if (trim && isLongText()) {
			super.setText(fullText.substring(0, TRIM_LENGTH) + ELLIPSIS);
		} else {
			super.setText(fullText);
		}
	}
}
