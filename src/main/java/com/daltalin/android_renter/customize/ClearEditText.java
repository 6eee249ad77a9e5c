package com.daltalin.android_renter.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Search box: a one-line field with a clear icon that shows while the field holds text and empties
 * it when tapped. The field's IME action is "search". An android:hint given to this view goes to
 * the field.
 */
public class ClearEditText extends LinearLayout {

	private EditText etSearch;
	private ImageView ivClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		etSearch = new EditText(context);
		etSearch.setSingleLine(true);
		etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearch.setBackgroundDrawable(null);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
		etSearch.setHint(a.getText(0));
		a.recycle();
		addView(etSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		ivClear = new ImageView(context);
		ivClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		ivClear.setVisibility(View.GONE);
		ivClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		addView(ivClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ivClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			}
		});
	}

	public EditText getEtSearch() {
		return etSearch;
	}

	/**
	 * The text of the field.
	 */
	public String getText() {
		return etSearch.getText().toString();
	}
}
