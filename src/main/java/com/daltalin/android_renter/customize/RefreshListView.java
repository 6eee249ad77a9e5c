/*
 * A ListView with an optional pull-down refresh header and a tap-to-load-more footer. onScroll
 * sets isRefreshEnable while the top of the list is reached, and onTouchEvent then moves through
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING by finger distance, revealing the
 * header by shrinking its negative top padding. Lifting the finger in the release state calls
 * onStartRefresh, and the caller must call refreshFinished to collapse the header. The footer is
 * built by setRefreshListener but only shown after addFooter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;

public class RefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	private LinearLayout headView;
	private ImageView imgArrow;
	private TextView textStatus;
	private ImageView imgProgress;
	/**
	 * Header states: DONE keeps the header hidden, and REFRESHING keeps it fully open until
	 * refreshFinished is called.
	 */
	public static final int STATUS_DONE = 0;
	public static final int STATUS_PULL_TO_REFRESH = 1;
	public static final int STATUS_RELEASE_TO_REFRESH = 2;
	public static final int STATUS_REFRESHING = 3;

	private int currentStatus = STATUS_DONE;

	private int headViewHeigth;
	private float startY;
	public boolean isRefreshEnable = false;
	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Set once a refresh listener is given; without it, touches never move the header.
	 */
	private boolean isNeedRefresh = false;
	private RelativeLayout footerView;
	private Button btnLoadMore;
	private LinearLayout layoutLoading;
	/**
	 * Slot inside the header for a caller's extra view. It exists only once the header is built.
	 */
	private LinearLayout layoutContainer;

	public RefreshListView(Context context) {
		super(context);
		initView();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		this.setOnScrollListener(this);
	}

	/**
	 * Either listener may be null. A non-null refresh listener builds and adds the header once. A
	 * non-null load-more listener builds the footer but does not attach it; addFooter does that.
	 */
	public void setRefreshListener(OnRefreshListener onRefreshListener,
			OnLoadMoreListener onLoadMoreListener) {
		this.onRefreshListener = onRefreshListener;
		if (onRefreshListener != null) {
			isNeedRefresh = true;
			if (headView == null) {
				initHeadView();
			}
		}
		this.onLoadMoreListener = onLoadMoreListener;
		if (onLoadMoreListener != null && footerView == null) {
			initFoodView();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem counts header views, so this is true whenever the refresh header or the
		// first row is at least partly on screen.
		if (firstVisibleItem == 0) {
			isRefreshEnable = true;
		} else {
			isRefreshEnable = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Until the header is at the top, the origin follows the finger so pulling starts from
		// the point where the top was reached.
		if (!isRefreshEnable && currentStatus == STATUS_DONE) {
			startY = ev.getY();
		}
		if (isRefreshEnable && isNeedRefresh) {
			float currentY = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (currentStatus == STATUS_DONE) {
					// Resets the origin at touch-down so the pull distance is measured from this
					// finger.
					startY = currentY;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing before the threshold only hides the header again.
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
				// Only a downward move starts a pull.
				if (currentStatus == STATUS_DONE && (startY < currentY)) {
					setHeadDragStatus();
					setHeadViewPadding(currentY);
				}
				if (currentStatus == STATUS_PULL_TO_REFRESH) {
					// With density 2 the header height is 100 px, so the state switches to release
					// once the finger is more than 300 px below startY; moving back above that
					// point returns to the pull state.
					if (startY + headViewHeigth * 3 < currentY) {
						setHeadReleaseStatus();
					}
					setHeadViewPadding(currentY);
				}
				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					if (startY + headViewHeigth * 3 > currentY) {
						setHeadDragStatus();
					}
					setHeadViewPadding(currentY);
				}
				break;
			}
		}
		// Every event is still passed on, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void setHeadViewPadding(float touchY) {
		if (startY < touchY) {
			// Pins the list at its top so the growing header stays in view.
			setSelection(0);
			// The header is revealed at half the finger's speed: a 200 px pull with a 100 px
			// header gives top padding -100 + 100 = 0, fully shown, and a 300 px pull gives 50 px
			// of extra space.
			int distance = (int) ((touchY - startY) / 2);
			headView.setPadding(0, headViewHeigth * -1 + distance, 0, 0);
		}

	}

	/**
	 * 初始化头部布局
	 * 
	 */
	private void initHeadView() {
		headView = (LinearLayout) LayoutInflater
				.from(getContext()).inflate(R.layout.refresh_list_head, null);
		layoutContainer = (LinearLayout) headView
				.findViewById(R.id.layout_content);
		// 50 dp converted to pixels and truncated; a negative top padding of this size hides the
		// header.
		headViewHeigth = (int) (getResources().getDisplayMetrics().density * 50);
		headView.setPadding(0, headViewHeigth * -1, 0, 0);
		imgArrow = (ImageView) headView.findViewById(R.id.img_arrow);
		textStatus = (TextView) headView.findViewById(R.id.text_status);
		imgProgress = (ImageView) headView.findViewById(R.id.img_progress);
		// The header is attached only when the list has no other header, so a header the caller
		// added earlier keeps this one out.
		if (getHeaderViewsCount() == 0) {
			addHeaderView(headView);
		}

	}

	/**
	 * Replaces whatever the slot held. Does nothing before the header exists or when the view is
	 * null.
	 */
	public void addOtherHeadView(View view) {
		if (view != null) {
			if (layoutContainer != null) {
				layoutContainer.removeAllViews();
				layoutContainer.addView(view);
			}
		}
	}

	public void removeOtherHeadView() {
		if (layoutContainer != null) {
			layoutContainer.removeAllViews();
		}
	}

	private void setHeadDragStatus() {
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.refresh_arrow);
		textStatus.setText(R.string.drag_to_refresh);
		currentStatus = STATUS_PULL_TO_REFRESH;
	}

	/**
	 * Public so a refresh can be shown without a pull; it requires the header built by
	 * setRefreshListener. It opens the header fully with zero padding, and the pull logic ignores
	 * moves until refreshFinished is called.
	 */
	public void setHeadRefreshingStatus() {
		imgArrow.setVisibility(View.GONE);
		imgProgress.setVisibility(View.VISIBLE);
		textStatus.setText(R.string.refreshing);
		currentStatus = STATUS_REFRESHING;
		headView.setPadding(0, 0, 0, 0);
	}

	private void setHeadReleaseStatus() {
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.release_arrow);
		textStatus.setText(R.string.release_to_refresh);
		currentStatus = STATUS_RELEASE_TO_REFRESH;
	}

	private void initHeadStatus() {
		imgArrow.setVisibility(View.VISIBLE);
		imgProgress.setVisibility(View.GONE);
		imgArrow.setImageResource(R.drawable.refresh_arrow);
		textStatus.setText(R.string.drag_to_refresh);
		currentStatus = STATUS_DONE;
		headView.setPadding(0, headViewHeigth * -1, 0, 0);
	}

	/**
	 * Must be called once the work started by onStartRefresh ends; otherwise the header stays open
	 * and pulls are ignored.
	 */
	public void refreshFinished() {
		this.initHeadStatus();
	}

	public interface OnRefreshListener {
		public void onStartRefresh();
	}

	/*
	 * 处理加载更多部分的处理
	 * 
	 * 
	 */
	private void initFoodView() {
		footerView = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.refresh_list_foot, null);
		btnLoadMore = (Button) footerView.findViewById(R.id.btn_add_more);
		layoutLoading = (LinearLayout) footerView
				.findViewById(R.id.layout_refreshing);
		// A tap shows the loading row and asks the listener for more items; setFootNormalStatus
		// brings the button back.
		btnLoadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setFootLoadingStatus();
				onLoadMoreListener.onLoadMore();
			}
		});
	}

	public void setFootLoadingStatus() {
		btnLoadMore.setVisibility(View.GONE);
		layoutLoading.setVisibility(View.VISIBLE);
	}

	public void setFootNormalStatus() {
		btnLoadMore.setVisibility(View.VISIBLE);
		layoutLoading.setVisibility(View.GONE);
	}

	/**
	 * Removes the load-more footer only when some footer is attached.
	 */
	public void removeFooter() {
		if (getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	/**
	 * Attaches the footer only when it has been built and no footer is present yet, so repeated
	 * calls add it once.
	 */
	public void addFooter() {
		if (getFooterViewsCount() == 0 && footerView != null) {
			addFooterView(footerView);
		}
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

}
