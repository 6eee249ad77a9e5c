/*
 * A vertical index strip that draws each letter entry in one of 27 equal rows between 20dp top and
 * bottom margins. While drawing, it stores each row's top and bottom Y back into the entry, and
 * touch handling uses these values for hit-testing. Dragging over a row shows its letter in the
 * given dialog TextView and reports the letter and its position to the listener when the letter
 * changes. Touch results depend on a prior onDraw having filled these bounds.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.entity.FirstLetterEntity;

import java.util.List;

/**
 * 字母选择View
 */
public class LetterSelectorView extends TextView implements View.OnTouchListener {

    /** 绘制文字用到的画笔 */
    private Paint paint;

    /** 屏幕Density */
    private float desity;

    /**
     * Last reported letter, used to suppress repeat callbacks. It is not reset on release, so
     * touching the same letter again reports nothing.
     */
    private String currentLetter = "";

    private List<FirstLetterEntity> letterMapList;

    private OnLetterChangeListener onLetterChangeListener;

    private TextView textLetterDialog;

    public LetterSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        desity = context.getResources().getDisplayMetrics().density;
        paint = getPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(14 * desity);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        setOnTouchListener(this);
    }

    public void setLetterMap(List<FirstLetterEntity> letterMap, TextView textLetterDialog, OnLetterChangeListener onLetterChangeListener) {
        this.letterMapList = letterMap;
        this.textLetterDialog = textLetterDialog;
        this.onLetterChangeListener = onLetterChangeListener;
        if (letterMap != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            String hotText = getContext().getString(R.string.hot);
            // Width fits the "hot" string plus 5dp. The cast requires the view to sit in a
            // RelativeLayout.
            params.width = (int)(desity * 5 + getTextWidth(hotText));
            setLayoutParams(params);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 共有27条
        // 高度距上、下端有20dp的空白
        float top = 20 * desity;
        // For example, height 580 px at density 2 gives (580 - 80) / 27 ≈ 18.5 px per row.
        float itemHight = (getHeight() - 40 * desity) / 27;
        if (letterMapList != null) {
            for (int i = 0; i < letterMapList.size(); i++) {
                // 设置颜色
                paint.setColor(getContext().getResources().getColor(R.color.tax_text));
                FirstLetterEntity letterMap = letterMapList.get(i);
                String key = letterMap.getLetter();
                // x坐标
                float leftX = getWidth() / 2 - getTextWidth(key) / 2;
                // 绘制
                canvas.drawText(key, leftX, (i + 1) * itemHight + top, paint);
                letterMap.setTopY(i * itemHight + top);
                letterMap.setBottomY((i + 1) * itemHight + top);
            }
        }
    }

    private float getTextWidth(String text) {
        float result = 0;
        // An empty or null text measures as 0.
        if (!TextUtils.isEmpty(text)) {
            result = paint.measureText(text);
        }
        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(getContext().getResources().getColor(R.color.alpha_white));
                break;
            case MotionEvent.ACTION_UP:
                setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                if (textLetterDialog != null) {
                    textLetterDialog.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float touchY = event.getY();
                // All move handling requires the dialog view; without it, moves do nothing.
                if (textLetterDialog != null) {
                    for (int i = 0; i < letterMapList.size(); i++) {
                        FirstLetterEntity entity = letterMapList.get(i);
                        // Strict comparisons mean a touch exactly on a row boundary matches no
                        // row.
                        if (entity.getBottomY() > touchY && entity.getTopY() < touchY) {
                            textLetterDialog.setText(entity.getLetter());
                            textLetterDialog.setVisibility(VISIBLE);
                            if (!entity.getLetter().equals(currentLetter)) {
                                currentLetter = entity.getLetter();
                                if (onLetterChangeListener != null) {
                                    onLetterChangeListener.onLetterChanged(currentLetter, entity.getPosition());
                                }
                            }
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }

    public interface OnLetterChangeListener {
        public void onLetterChanged(String currentLetter, int position);
    }
}
