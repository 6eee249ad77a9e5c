/*
 * A centered popup with a title, optional message, extra content and up to two buttons, built on a
 * full-screen PopupWindow inflated from layout_my_alertdialog. The setters fill in the views, and
 * clicks on the buttons are passed to OnClick callbacks that receive the dialog itself. The
 * positive and negative buttons do not dismiss the popup, so their callbacks must call
 * closeDialog. The close icon dismisses the popup first and then notifies its callback. It is
 * hidden at construction.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltalin.android_renter.R;

/**
 * 自定义弹出框，带标题和按钮
 */
public class MyAlertDialog implements View.OnClickListener {

    private TextView textTitle, textMessage;
    private PopupWindow popupWindow;
    private Context context;
    private ImageView imgClose;

    private Button btnPositive, btnNegative;
    private LinearLayout layoutContainer;

    /**
     * Callbacks for the positive button, negative button and close icon. A null callback means a
     * click does nothing beyond the built-in action.
     */
    private OnClick positionOnClick, negativeOnClick, closeOnClick;

    public MyAlertDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_my_alertdialog, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets the back key dismiss the popup. setCanBackCancel toggles
        // exactly this.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        // Focus is needed for the popup to receive key events such as back.
        popupWindow.setFocusable(true);

        textTitle = (TextView) contentView.findViewById(R.id.text_title);
        imgClose = (ImageView) contentView.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        layoutContainer = (LinearLayout) contentView.findViewById(R.id.layout_container);
        textMessage = (TextView) contentView.findViewById(R.id.text_message);
        btnPositive = (Button) contentView.findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(this);
        btnNegative = (Button) contentView.findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(this);
        setCloseButtonGone();
    }

    /**
     * 隐藏右上角的关闭按钮
     */
    public void setCloseButtonGone() {
        imgClose.setVisibility(View.GONE);
    }

    /**
     * 是否可以按返回键直接取消dialog
     *
     * @param is
     */
    public void setCanBackCancel(boolean is) {
        if (is) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        } else {
            popupWindow.setBackgroundDrawable(null);
        }
    }

    public void show(View v) {

        // The anchor view only supplies the window to attach to, and the popup is centered with no
        // offset.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void setPositive(String text, OnClick onClick) {
        positionOnClick = onClick;
        // The button is made visible only when a label and callback are set.
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setText(text);
    }

    public void setPositive(int text, OnClick onClick) {
        setPositive(context.getString(text), onClick);
    }

    public void setNegative(String text, OnClick onClick) {
        negativeOnClick = onClick;
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setText(text);
    }

    public void setNegative(int text, OnClick onClick) {
        setNegative(context.getString(text), onClick);
    }

    public void setClose(OnClick onClick) {
        closeOnClick = onClick;
    }

    public void setTitle(String text) {
        textTitle.setText(text);
    }

    public void setTitle(int text) {
        setTitle(context.getString(text));
    }

    public void setMessage(String text) {
        textMessage.setVisibility(View.VISIBLE);
        textMessage.setText(text);
    }

    public void setMessage(int text) {
        setMessage(context.getString(text));
    }

    public void setContentView(View v) {
        // Each call appends another view, so repeated calls stack content.
        layoutContainer.addView(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                if (positionOnClick != null) {
                    positionOnClick.onClick(this);
                }
                break;
            case R.id.btn_negative:
                if (negativeOnClick != null) {
                    negativeOnClick.onClick(this);
                }
                break;
            case R.id.img_close:
                // The popup is dismissed before the callback runs, so the callback sees it already
                // closed.
                closeDialog();
                if (closeOnClick != null) {
                    closeOnClick.onClick(this);
                }
                break;
        }
    }


    public void closeDialog() {
        // Calling this when the popup is not showing does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnClick {
        public void onClick(MyAlertDialog dialog);
    }

}
