package com.daltalin.android_renter.customize;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Card number field that shows the digits in groups of four ("6222 0212 3456"). getString()
 * returns the number without the grouping spaces.
 */
public class BankCardEditText extends EditText {

	public BankCardEditText(Context context) {
		super(context);
		init();
	}

	public BankCardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {

			private boolean formatting;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formatting) {
					return;
				}
				String text = s.toString();
				String number = text.replace(" ", "");
				StringBuilder grouped = new StringBuilder();
				for (int i = 0; i < number.length(); i++) {
					if (i > 0 && i % 4 == 0) {
						grouped.append(' ');
					}
					grouped.append(number.charAt(i));
				}
				if (grouped.toString().equals(text)) {
					return;
				}
				// The cursor stays behind the same digit: count the digits in front of it.
				int cursor = Selection.getSelectionEnd(s);
				int digits = 0;
				for (int i = 0; i < cursor && i < text.length(); i++) {
					if (text.charAt(i) != ' ') {
						digits++;
					}
				}
				formatting = true;
				// The spaces do not count against a length limit set on the field.
				InputFilter[] filters = s.getFilters();
				s.setFilters(new InputFilter[0]);
				s.replace(0, s.length(), grouped);
				s.setFilters(filters);
				formatting = false;
				int position = digits + (digits > 0 ? (digits - 1) / 4 : 0);
				Selection.setSelection(s, Math.min(position, s.length()));
			}
		});
	}

	/**
	 * The entered card number without the grouping spaces.
	 */
	public String getString() {
		return getText().toString().replace(" ", "");
	}
}
