/*
 * Collects free-text feedback and submits it. The keyboard opens on the text field shortly after
 * the screen is built; the confirm button checks for non-blank text, sends the trimmed text
 * through AddFeedbackAction, and on success shows a toast and closes the screen.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.AddFeedbackAction;

public class FeedBackActivity extends BaseParentActivity implements View.OnClickListener {

    private EditText etFeedBack;
    private AddFeedbackAction addFeedbackAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        setupTitle(R.string.feedback2, -1);
        initView();
    }


    private void initView() {
        etFeedBack = (EditText) findViewById(R.id.etFeedBack);
        Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        // The keyboard request is posted 200 ms later on a Handler of the creating thread rather
        // than run straight away in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) etFeedBack.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etFeedBack, 0);
            }
        }, 200);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_bar_left:
            finish();
            break;
        case R.id.btnConfirm:
            confirm();
            break;
        default:
            break;
        }
    }


    private void confirm() {
        if (validateInput()) {
            // The action is created on first submit and reused for later ones.
            if (addFeedbackAction == null) {
                addFeedbackAction = new AddFeedbackAction(this);
            }
            addFeedbackAction.excuteAddFeedback(etFeedBack.getText().toString().trim(),
                    new AddFeedbackAction.OnAddFeedbackListener() {

                        @Override
                        public void onAddFeedback() {
                            AppTools.showToast(FeedBackActivity.this, R.string.submit_ok);
                            FeedBackActivity.this.finish();
                        }
                    });
        }
    }


    private boolean validateInput() {
        boolean valid = false;
        // Whitespace-only text counts as empty, so it shows a warning and nothing is sent.
        if (TextUtils.isEmpty(etFeedBack.getText().toString().trim())) {
            Toast.makeText(this, R.string.warning_feedback, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
