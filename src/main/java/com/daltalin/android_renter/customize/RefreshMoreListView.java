/*
 * Mirrors the pull-down list at the other end. Once the last row is in view and the list holds at
 * least 20 items, dragging up reveals a footer whose bottom padding starts at minus its height.
 * Moving more than three footer heights up arms the refresh, and lifting the finger then calls
 * onStartRefresh and keeps the footer open; refreshFinished collapses it back to DONE. onScroll
 * sets isRefreshEnable, onTouchEvent reads it, and every event still reaches the base list.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;

public class RefreshMoreListView extends ListView implements
		AbsListView.OnScrollListener {
	private LinearLayout footView;
	private ImageView imgArrow;
	private TextView textStatus;
	private ImageView imgProgress;
	public static final int STATUS_DONE = 0;
	public static final int STATUS_PULL_TO_REFRESH = 1;
	public static final int STATUS_RELEASE_TO_REFRESH = 2;
	public static final int STATUS_REFRESHING = 3;

	private int currentStatus = STATUS_DONE;

	private int footViewHeigth;
	private float startY;
	public boolean isRefreshEnable = false;

	private OnRefreshListener onRefreshListener;
	/**
	 * Set once a listener is given; until then, touches never move the footer.
	 */
	private boolean isNeedRefresh = false;

	public RefreshMoreListView(Context context) {
		super(context);
		initView();
	}

	public RefreshMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		this.setOnScrollListener(this);
	}

	public void setRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
		if (onRefreshListener != null) {
			isNeedRefresh = true;
			if (footView == null) {
				initFootView();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (getAdapter() != null) {
			// totalItemCount includes header and footer views, so the footer counts toward the 20.
			// With no adapter the flag keeps its last value.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0 && totalItemCount >= 20) {
				isRefreshEnable = true;
			} else {
				isRefreshEnable = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Until the footer is at the bottom, the origin follows the finger so pulling starts from
		// the point where the end was reached.
		if (!isRefreshEnable && currentStatus == STATUS_DONE) {
			startY = ev.getY();
		}
		if (isRefreshEnable && isNeedRefresh) {
			float currentY = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (currentStatus == STATUS_DONE) {
					startY = currentY;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (currentStatus == STATUS_PULL_TO_REFRESH) {
					initFootStatus();
				}
				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					setFootRefreshingStatus();
					if (onRefreshListener != null) {
						onRefreshListener.onStartRefresh();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Only an upward move, where the touch is above startY, starts a pull.
				if (currentStatus == STATUS_DONE && startY > currentY) {
					setFootDragStatus();
					setFootViewPadding(currentY);
				}
				if (currentStatus == STATUS_PULL_TO_REFRESH) {
					// With density 1.5 the footer height is 75 px, so release is armed when the
					// finger is more than 225 px above startY; dropping back below that point
					// returns to the pull state.
					if (startY > footViewHeigth * 3 + currentY) {
						setFootReleaseStatus();
					}
					setFootViewPadding(currentY);
				}
				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					if (startY < footViewHeigth * 3 + currentY) {
						setFootDragStatus();
					}
					setFootViewPadding(currentY);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setFootViewPadding(float touchY) {
		if (startY > touchY) {
			// Scrolls to the end of the list so the growing footer stays in view.
			setSelection(getAdapter().getCount());
			// The footer grows by half the finger's travel: 150 px up with a 75 px footer gives
			// bottom padding -75 + 75 = 0.
			int distance = (int) ((startY - touchY) / 2);
			LogUtil.d("startY:" + startY + ",touchY:" + touchY + ",distance:"
					+ distance);
			footView.setPadding(0, 0, 0, footViewHeigth * -1 + distance);
		}

	}

	/**
	 * 初始化底部布局
	 * 
	 */
	private void initFootView() {
		footView = (LinearLayout) LayoutInflater
				.from(getContext()).inflate(R.layout.refresh_list_foot_more,
						null);
		// 50 dp converted to pixels and truncated toward zero.
		footViewHeigth = (int) (getResources().getDisplayMetrics().density * 50);
		footView.setPadding(0, 0, 0, footViewHeigth * -1);
		imgArrow = (ImageView) footView.findViewById(R.id.img_arrow);
		textStatus = (TextView) footView.findViewById(R.id.text_status);
		imgProgress = (ImageView) footView.findViewById(R.id.img_progress);
		// The footer is attached only when the list has no footer yet.
		if (getFooterViewsCount() == 0) {
			addFooterView(footView);
		}

	}

	private void setFootDragStatus() {
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.release_arrow);
		textStatus.setText(R.string.drag_up_to_refresh);
		currentStatus = STATUS_PULL_TO_REFRESH;
	}

	/**
	 * Public so loading can be shown without a drag; it requires setRefreshListener to have built
	 * the footer.
	 */
	public void setFootRefreshingStatus() {
		imgArrow.setVisibility(View.GONE);
		imgProgress.setVisibility(View.VISIBLE);
		textStatus.setText(R.string.refreshing);
		currentStatus = STATUS_REFRESHING;
		footView.setPadding(0, 0, 0, 0);
	}

	private void setFootReleaseStatus() {
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.refresh_arrow);
		textStatus.setText(R.string.release_to_refresh);
		currentStatus = STATUS_RELEASE_TO_REFRESH;
	}

	private void initFootStatus() {
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.release_arrow);
		textStatus.setText(R.string.drag_to_refresh);
		currentStatus = STATUS_DONE;
		footView.setPadding(0, 0, 0, footViewHeigth * -1);
	}

	/**
	 * Must follow each onStartRefresh once loading ends; otherwise the footer stays open and drags
	 * are ignored.
	 */
	public void refreshFinished() {
		this.initFootStatus();
	}

	public interface OnRefreshListener {
		public void onStartRefresh();
	}

}
