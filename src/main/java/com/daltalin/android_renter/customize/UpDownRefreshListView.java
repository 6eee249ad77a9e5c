/*
 * A ListView that adds pull-down-to-refresh at the top and pull-up-to-load-more at the bottom.
 * setRefreshListener inflates a header or footer for each listener it is given. onScroll decides
 * whether the list is at its top or bottom. onTouchEvent then moves one shared state through DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING according to finger travel, revealing the
 * header or footer through its padding. Releasing past the threshold fires the listener and leaves
 * the state at REFRESHING, where drags are ignored until refreshFinished resets both ends.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;

public class UpDownRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	private OnRefreshListener onRefreshListener;

	private OnLoadMoreListener onLoadMoreListener;

	public static final int STATUS_PULL_TO_REFRESH = 1;
	public static final int STATUS_RELEASE_TO_REFRESH = 2;
	public static final int STATUS_REFRESHING = 3;
	public static final int STATUS_DONE = 0;
	/**
	 * Shared by the head and the foot, so only one end can be mid-gesture or refreshing at a time.
	 */
	private int currentStatus = STATUS_DONE;

	private LinearLayout layoutContainer;
	private LinearLayout headView;
	private LinearLayout footView;
	/**
	 * Both heights are 50 density-independent pixels converted to pixels, and they are also the
	 * unit for the release threshold.
	 */
	private int headViewHeigth;
	private int footViewHeigth;
	/**
	 * Finger Y at the ACTION_DOWN that began the current drag; it is captured only while the state
	 * is DONE.
	 */
	private float startY;
	/**
	 * These indicator fields are rebound by bindIndicators to either the header or the footer
	 * before each use.
	 */
	private ImageView imgArrow;
	private TextView textStatus;
	private ImageView imgProgress;
	private LinearLayout layoutLoading;
	private Button btnLoadMore;

	/**
	 * 是否启用刷新，只有当它为true时方才刷新，默认是false。
	 */
	private boolean isRefreshEnable = false;

	/**
	 * 是否启用下拉刷新,默认false
	 */
	private boolean isNeedRefresh = false;

	private boolean isDownRefreshEnable = false;

	private boolean isDownNeedRefresh = false;

	public UpDownRefreshListView(Context context) {
		super(context);
		initView();
	}

	public UpDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		this.setOnScrollListener(this);
	}

	/**
	 * A null listener leaves its end without a view and disabled. Call this before any refresh
	 * gesture.
	 */
	public void setRefreshListener(OnRefreshListener onRefreshListener,
			OnLoadMoreListener onLoadMoreListener) {
		this.onRefreshListener = onRefreshListener;

		if (onRefreshListener != null) {
			isNeedRefresh = true;
			initHeadView();
		}

		this.onLoadMoreListener = onLoadMoreListener;

		if (onLoadMoreListener != null) {
			isDownNeedRefresh = true;
			initFoodView();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			// 事件控制
			isRefreshEnable = true;
		} else {
			isRefreshEnable = false;
		}

		// Loading more is enabled only when the last row is visible and the total count, which
		// includes header and footer rows, is at least 20.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0 && totalItemCount >= 20) {
			isDownRefreshEnable = true;
		} else {
			isDownRefreshEnable = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		/**
		 * 顶部刷新控制
		 */
		if (isRefreshEnable && isNeedRefresh) {
			float currentY = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (currentStatus == STATUS_DONE) {
					startY = currentY;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (currentStatus == STATUS_PULL_TO_REFRESH) {
					initHeadStatus();
				}
				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					setHeadRefreshingStatus();
					if (onRefreshListener != null) {
						onRefreshListener.onStartRefresh();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The three status checks run one after another, so a drag that has just entered
				// PULL_TO_REFRESH is checked against the release threshold in the same event.
				if (currentStatus == STATUS_DONE) {
					if (startY < currentY) {
						// 首次启动滑动刷新
						setHeadDragStatus();
						setHeadViewPadding(currentY);
					}
				}

				if (currentStatus == STATUS_PULL_TO_REFRESH) {
					// 释放刷新
					if (startY + headViewHeigth * 3 < currentY) {
						setHeadReleaseStatus();
					}
					setHeadViewPadding(currentY);
				}

				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					// 2:下拉刷新
					if (startY + headViewHeigth * 3 > currentY) {
						setHeadDragStatus();
					}
					setHeadViewPadding(currentY);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * 底部刷新控制
		 */
		if (isDownRefreshEnable && isDownNeedRefresh) {
			float currentY = ev.getY();
			switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (currentStatus == STATUS_DONE) {
					startY = currentY;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				if (currentStatus == STATUS_PULL_TO_REFRESH) {
					initFootStatus();
				}

				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					setFootRefreshingStatus();
					if (onLoadMoreListener != null) {
						onLoadMoreListener.onLoadMore();
					}
				}

				break;

			case MotionEvent.ACTION_MOVE:
				if (currentStatus == STATUS_DONE) {
					if (startY > currentY) {
						// 首次启动滑动刷新
						setFootDragStatus();
						setFootViewPadding(currentY);
					}
				}

				if (currentStatus == STATUS_PULL_TO_REFRESH) {
					// 释放刷新
					if (startY > footViewHeigth * 3 + currentY) {
						setFootReleaseStatus();
					}
					setFootViewPadding(currentY);
				}

				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					// 2:上拉刷新
					if (startY < footViewHeigth * 3 + currentY) {
						setFootDragStatus();
					}
					setFootViewPadding(currentY);
				}
				break;
			default:
				break;
			}
		}
		// Still hands the event to ListView, so normal scrolling goes on during the gesture.
		return super.onTouchEvent(ev);
	}

	/*** Head ***/

	private void setHeadViewPadding(float curY) {
		// Padding grows by half the drag distance, starting from -headViewHeigth, which hides the
		// header. setSelection(0) keeps the header in view at the top.
		if (startY < curY) {
			this.setSelection(0);
			int distance = (int) ((curY - startY) / 2);
			headView.setPadding(0, -1 * headViewHeigth + distance, 0, 0);
		}
	}

	private void initHeadView() {
		// 加载自定义头部layout
		headView = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.refresh_list_head, null);
		layoutContainer = (LinearLayout) headView
				.findViewById(R.id.layout_content);
		headViewHeigth = (int) (getResources().getDisplayMetrics().density * 50);
		headView.setPadding(0, -1 * headViewHeigth, 0, 0);

		// Prevents a second header from being added if setRefreshListener is called again.
		if (getHeaderViewsCount() == 0) {
			addHeaderView(headView);
		}
	}

	/**
	 * Does nothing until a refresh listener has created the header and its container.
	 */
	public void addOtherHeadView(View headView) {
		// 加载自定义头部layout
		if (headView != null && layoutContainer != null) {
			layoutContainer.addView(headView);
		}
	}

	/**
	 * The indicator fields are shared by the head and the foot, so they must be rebound to the
	 * correct view before each status change.
	 */
	private void bindIndicators(View v) {
		imgArrow = (ImageView) v.findViewById(R.id.img_arrow);
		textStatus = (TextView) v.findViewById(R.id.text_status);
		imgProgress = (ImageView) v.findViewById(R.id.img_progress);
	}

	private void setHeadDragStatus() {
		bindIndicators(headView);
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.refresh_arrow);
		textStatus.setText(R.string.drag_to_refresh);
		currentStatus = STATUS_PULL_TO_REFRESH;
	}

	public void setHeadRefreshingStatus() {
		bindIndicators(headView);
		imgArrow.setVisibility(View.GONE);
		imgProgress.setVisibility(View.VISIBLE);
		textStatus.setText(R.string.refreshing);
		currentStatus = STATUS_REFRESHING;
		// Zero padding keeps the header fully visible for as long as the refresh runs.
		headView.setPadding(0, 0, 0, 0);
	}

	private void setHeadReleaseStatus() {
		bindIndicators(headView);
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.release_arrow);
		textStatus.setText(R.string.release_to_refresh);
		currentStatus = STATUS_RELEASE_TO_REFRESH;
	}

	private void initHeadStatus() {
		bindIndicators(headView);
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.refresh_arrow);
		textStatus.setText(R.string.drag_to_refresh);
		currentStatus = STATUS_DONE;
		headView.setPadding(0, -1 * headViewHeigth, 0, 0);
	}

	/**
	 * Call this when loading ends. It sets the state back to DONE and hides every header and
	 * footer that exists.
	 */
	public void refreshFinished() {
		if (headView != null) {
			initHeadStatus();
		}
		if (footView != null) {
			initFootStatus();
		}
	}

	/*** Foot ***/

	private void initFoodView() {
		// 加载自定义底部layout
		footView = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.refresh_list_foot_more, null);
		footViewHeigth = (int) (getResources().getDisplayMetrics().density * 50);
		// A negative bottom padding of the full footer height keeps the footer out of view until a
		// drag reveals it.
		footView.setPadding(0, 0, 0, -1 * footViewHeigth);

		if (getFooterViewsCount() == 0) {
			addFooterView(footView);
		}
	}

	private void setFootDragStatus() {
		bindIndicators(footView);
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.release_arrow);
		textStatus.setText(R.string.drag_up_to_refresh);
		currentStatus = STATUS_PULL_TO_REFRESH;
	}

	public void setFootRefreshingStatus() {
		bindIndicators(footView);
		imgArrow.setVisibility(View.GONE);
		imgProgress.setVisibility(View.VISIBLE);
		textStatus.setText(R.string.refreshing);
		currentStatus = STATUS_REFRESHING;
		footView.setPadding(0, 0, 0, 0);
	}

	public void setFootReleaseStatus() {
		bindIndicators(footView);
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.refresh_arrow);
		textStatus.setText(R.string.release_to_refresh);
		currentStatus = STATUS_RELEASE_TO_REFRESH;
	}

	/**
	 * Once removed, the footer can be put back with addFooter, which reuses the footer created by
	 * setRefreshListener.
	 */
	public void removeFooter() {
		if (getFooterViewsCount() > 0) {
			removeFooterView(footView);
		}
	}

	public void addFooter() {
		if (getFooterViewsCount() == 0 && footView != null) {
			addFooterView(footView);
		}
	}

	/**
	 * 当我们让畫面向上滑动的时候，foot 也要逐渐显示。
	 * 
	 * @param curY
	 */
	private void setFootViewPadding(float curY) {
		if (startY > curY) {
			// Scrolls to the end of the adapter so the footer stays in view while it grows.
			this.setSelection(this.getAdapter().getCount());
			// 按拖动距离的一半逐渐显示底部
			int distance = (int) ((startY - curY) / 2);
			LogUtil.d("startY:" + startY + ",touchY:" + curY + ",distance:"
					+ distance);
			footView.setPadding(0, 0, 0, -1 * footViewHeigth + distance);
		}
	}

	private void initFootStatus() {
		bindIndicators(footView);
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.release_arrow);
		textStatus.setText(R.string.drag_to_refresh);
		currentStatus = STATUS_DONE;
		// Hides the footer again and returns to DONE, so the next ACTION_DOWN can record a new
		// startY.
		footView.setPadding(0, 0, 0, -1 * footViewHeigth);
	}

	public interface OnRefreshListener {
		/**
		 * 开始刷新
		 */
		public void onStartRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
