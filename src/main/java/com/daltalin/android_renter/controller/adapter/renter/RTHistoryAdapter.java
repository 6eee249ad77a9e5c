/*
 * Feeds a list view with history event rows, or with one placeholder row sized to the list height
 * when there are no events. getView binds each EventEntity to a recycled item layout through
 * ViewHolder, choosing from the event type and the finished and read flags which parts of the row
 * show. The accept and refuse buttons open a confirmation dialog through showDialog, which calls
 * acceptOrRefuse. That method sends the reply, then reloads contacts, and only in the contacts
 * callback records the reply in repliedContent and flags the main activities. Every later bind
 * reads repliedContent, so a replied event keeps its buttons and dot hidden.
 */
package com.daltalin.android_renter.controller.adapter.renter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.business.action.ReplyInvitationAction;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：历史消息adapter
 *
 */
public class RTHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ReplyInvitationAction replyAction;
	private ContactAction contactAction;
	private List<EventEntity> sourceList;
	private Context context;
	/**
	 * The placeholder row last inflated for an empty list, kept so setListViewHeight can resize it
	 * after it is already on screen.
	 */
	private View markView;
	/**
	 * Height given to the placeholder row; it stays zero until setListViewHeight is called.
	 */
	private int listViewHeight;
	// Events already replied to, keyed by event id, with the content returned by the reply.
	private Map<String, String> repliedContent = new HashMap<String, String>();

	/**
	 * Holds the child views of one item row so a recycled row is rebound without repeating
	 * findViewById; it is stored as the row's tag.
	 */
	class ViewHolder {
		ImageView ivEventType;
		ImageView ivDot;
		TextView tvDate;
		TextView tvHouse;
		TextView tvOrderid;
		TextView tvOrderidprefix;
		TextView tvEventContent;
		LinearLayout llOperation;
		LinearLayout llOrderMsg;
		Button btnAccept;
		Button btnRefuse;
		LinearLayout layoutOrderId;

		View dividerLayout;
		TextView dividerTime;
		TextView dividerMsg;
	}

	/**
	 * The list is kept by reference, so addData appends to the caller's list object and
	 * refreshData clears that object before switching to a new one.
	 */
	public RTHistoryAdapter(Context ctx, List<EventEntity> list) {
		mInflater = LayoutInflater.from(ctx);
		this.sourceList = list;
		this.context = ctx;
	}
	
	// 设置listview的高度
	public void setListViewHeight(int listViewHeight) {
		// The height is stored for placeholders inflated later; if the list is empty and a
		// placeholder already exists, it is resized at once, because getView may have inflated it
		// before this call.
		this.listViewHeight = listViewHeight;
		if (sourceList == null || sourceList.isEmpty()) {
			if (markView != null) {
				markView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, this.listViewHeight));
			}
		}
	}

	/**
	 * The old list object is emptied before it is replaced, so any other holder of that list sees
	 * it emptied; passing null or an empty list makes getCount return 1 and shows the placeholder.
	 */
	public void refreshData(List<EventEntity> list) {
		if (sourceList != null && !sourceList.isEmpty()) {
			sourceList.clear();
		}
		sourceList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Items are appended to the existing list object; when either list is null nothing is added,
	 * but observers are still notified.
	 */
	public void addData(List<EventEntity> list) {
		if (list != null && sourceList != null) {
			for (int i = 0; i < list.size(); i++) {
				sourceList.add(list.get(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, which getView fills with the placeholder
		// layout.
		if (sourceList != null && !sourceList.isEmpty()) {
			return sourceList.size();
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(final int index) {
		Object object = null;
		// Positions past the end yield null; for an empty list this includes the placeholder
		// position 0.
		if (index < sourceList.size()) {
			object = sourceList.get(index);
		}
		return object;
	}

	@Override
	public long getItemId(final int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (sourceList != null && !sourceList.isEmpty()) {
			final ViewHolder holder;
			// A row tagged "1" is the empty-list placeholder and has no ViewHolder, so a new item
			// row is inflated instead; a ViewHolder tag's default toString never equals "1".
			if (convertView == null || "1".equals(convertView.getTag().toString())) {
				convertView = mInflater.inflate(R.layout.ld_layout_history_item, null);
				holder = new ViewHolder();
				holder.ivDot = (ImageView) convertView.findViewById(R.id.ivDot);
				holder.ivEventType = (ImageView) convertView
						.findViewById(R.id.ivEventType);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				holder.tvHouse = (TextView) convertView.findViewById(R.id.tvHouse);
				holder.tvOrderid = (TextView) convertView.findViewById(R.id.tvOrderid);
				holder.tvEventContent = (TextView) convertView.findViewById(R.id.tvName);
				holder.llOperation = (LinearLayout) convertView
						.findViewById(R.id.llOperation);
				holder.llOrderMsg = (LinearLayout) convertView
						.findViewById(R.id.llOrderMsg);
				holder.btnAccept = (Button) convertView
						.findViewById(R.id.btnAccept);
				holder.btnRefuse = (Button) convertView
						.findViewById(R.id.btnRefuse);

				holder.dividerLayout = (LinearLayout) convertView
						.findViewById(R.id.divider_layout);
				holder.dividerTime = (TextView) convertView
						.findViewById(R.id.divider_time);
				holder.dividerMsg = (TextView) convertView
						.findViewById(R.id.divider_msg);
				holder.layoutOrderId = (LinearLayout) convertView.findViewById(R.id.layout_orderid);
				holder.tvOrderidprefix = (TextView) convertView.findViewById(R.id.tvOrderidprefix);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final EventEntity entity = sourceList.get(position);
			if (entity != null) {
				// Rows are recycled, so every visibility is first reset to its default, and the
				// event type rules below then hide parts of the row.
				holder.llOperation.setVisibility(View.VISIBLE);
				holder.llOrderMsg.setVisibility(View.VISIBLE);
				holder.tvOrderid.setVisibility(View.VISIBLE);
				holder.dividerLayout.setVisibility(View.GONE);
				holder.layoutOrderId.setVisibility(View.VISIBLE);

				// Buttons show only for an unfinished event of type 010101 that has not already
				// been replied to through this adapter.
				if ("010101".equals(entity.getEventType())
						&& "0".equals(entity.getIsFinished())
						&& !repliedContent.containsKey(entity.getEventId())) { // 业务操作提醒：接受OR拒绝
					holder.llOperation.setVisibility(View.VISIBLE);
				} else {
					holder.llOperation.setVisibility(View.GONE);
				}

				if ("010101".equals(entity.getEventType())
						|| "010102".equals(entity.getEventType())
						|| "030101".equals(entity.getEventType())) {
					holder.ivEventType.setImageResource(R.drawable.infolist_operation);
				} else {
					holder.ivEventType.setImageResource(R.drawable.infolist_biz);
				}

				// Type 010201 shows only the divider, whose message is formatted from the names of
				// the from-role and to-role and is dated by the update time; its order details and
				// buttons are hidden.
				if ("010101".equals(entity.getEventType())
						|| "010102".equals(entity.getEventType())
						|| "030101".equals(entity.getEventType())) {
					holder.tvOrderid.setVisibility(View.GONE);
				} else if ("010201".equals(entity.getEventType())) {
					holder.llOrderMsg.setVisibility(View.GONE);
					holder.llOperation.setVisibility(View.GONE);
					holder.dividerLayout.setVisibility(View.VISIBLE);
					String dividerMsg = context.getResources().getString(R.string.divider_msg);
					String oldRole = AppTools.convertUserRole(entity.getFromRole(), context);
					String newRole = AppTools.convertUserRole(entity.getToRole(), context);
					dividerMsg = String.format(dividerMsg, oldRole, newRole);
					holder.dividerTime.setText(AppTools.convertDateYearTime(entity.getUpdTime()));
					holder.dividerMsg.setText(dividerMsg);
				}
				
				// Type 020301 labels the id line with the request-code string; every other type
				// uses the order-id prefix.
				if (entity.getEventType().equals("020301")) {
					holder.tvOrderidprefix.setText(R.string.request_code);
				} else {
					holder.tvOrderidprefix.setText(R.string.order_id_prefix);
				}

				// A reply recorded here hides the dot whatever isRead says; otherwise "0" shows
				// the dot and "1" hides it.
				if (repliedContent.containsKey(entity.getEventId())) {
					holder.ivDot.setVisibility(View.INVISIBLE);
				} else if ("0".equals(entity.getIsRead())) {
					holder.ivDot.setVisibility(View.VISIBLE);
				} else if ("1".equals(entity.getIsRead())){
					holder.ivDot.setVisibility(View.INVISIBLE);
				}

				holder.tvDate.setText(AppTools.convertDateYear(entity.getUpdTime()));
				holder.tvHouse.setText(entity.getEventTitle());
				if (TextUtils.isEmpty(entity.getOrderId())) {
					holder.tvOrderid.setVisibility(View.GONE);
					holder.layoutOrderId.setVisibility(View.GONE);
				} else {
					// The formatted order id appears only when the creator and target ids match,
					// ignoring case; layoutOrderId stays visible in both cases.
					if (entity.getCreatorId().equalsIgnoreCase(entity.getTargetId())) {
						holder.tvOrderid.setVisibility(View.VISIBLE);
						String orderIdStr = context.getResources().getString(R.string.order_id);
						orderIdStr = String.format(orderIdStr, entity.getOrderId());
						holder.tvOrderid.setText(orderIdStr);
					} else {
						holder.tvOrderid.setVisibility(View.GONE);
					}
				}
				// Content returned by a reply replaces the event's own content; if the recorded
				// reply is null, the original content is shown.
				String repliedText = repliedContent.get(entity.getEventId());
				holder.tvEventContent.setText(repliedText != null ? repliedText : entity.getEventContent());

				// Listeners are replaced on every bind so they capture this position and this
				// row's current views.
				holder.btnAccept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(R.string.remind_accept, "accept", position, 
								holder.tvEventContent, holder.llOperation, holder.ivDot);
					}
				});
				holder.btnRefuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(R.string.remind_refuse, "refuse", position, 
								holder.tvEventContent, holder.llOperation, holder.ivDot);
					}
				});
			}
		} else {
			markView = mInflater.inflate(R.layout.layout_mark_history, null);
			markView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, this.listViewHeight));
			convertView = markView;
			convertView.setTag("1");
		}

		return convertView;
	}
	
	/**
	 * Sends the reply for the event at position, with accept set to "accept" or "refuse" by the
	 * button handlers, and then reloads contacts. The row changes only inside the contacts
	 * callback. The passed views belong to the row as it was at click time and are updated
	 * directly, while repliedContent keeps the result for later binds.
	 */
	private void acceptOrRefuse(int position, final String accept, final TextView tv, 
			final LinearLayout ll, final ImageView ivDot) {

		// Both actions are created on first use and reused for later replies.
		if (replyAction == null) {
			replyAction = new ReplyInvitationAction(context);
		}
		final String inviteeId = sourceList.get(position).getEventId();
		replyAction.excuteReplyInvitation(inviteeId, accept,
				new ReplyInvitationAction.OnReplyInvitationListener() {
					@Override
					public void onReplyInvitation(final EventEntity entity) {
						if (contactAction == null) {
							contactAction = new ContactAction(context);
						}
						contactAction
								.excuteListContactsProgress(new ContactAction.OnListContactsListener() {
									@Override
									public void onListContacts(Response response) {
										ivDot.setVisibility(View.INVISIBLE);
										// Static flags on the three main activity classes are set
										// to mark that their house, contact and message data
										// changed.
										LDMainActivity.houseListNeedRefresh = true;
										LDMainActivity.contactListNeedRefresh = true;
										LDMainActivity.messageListNeedRefresh = true;

										PMMainActivity.houseListNeedRefresh = true;
										PMMainActivity.contactListNeedRefresh = true;
										PMMainActivity.messageListNeedRefresh = true;

										RTMainActivity.houseListNeedRefresh = true;
										RTMainActivity.contactListDBRefresh = true;
										RTMainActivity.messageListDBRefresh = true;
										
										ll.setVisibility(View.GONE);
										if (entity != null) {
											tv.setText(entity.getEventContent());
										}
										// A key is stored even when the reply returned no entity,
										// so on rebind the buttons and dot stay hidden while the
										// text falls back to the event's original content.
										repliedContent.put(inviteeId,
												entity != null ? entity.getEventContent() : null);
										notifyDataSetChanged();
									}
								});
					}

				});
	}
	
	/**
	 * Confirming closes the dialog and then calls acceptOrRefuse with the same arguments;
	 * cancelling only closes it and leaves the row unchanged.
	 */
	private void showDialog(int resId, final String accept, final int position, 
			final TextView tv, final LinearLayout ll, final ImageView ivDot) {
		final MyAlertDialog dia = new MyAlertDialog(context);
		dia.setTitle(R.string.remind);
		dia.setMessage(resId);
		dia.setCloseButtonGone();
		dia.setPositive(R.string.confirm_nospace,
				new MyAlertDialog.OnClick() {
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
						acceptOrRefuse(position, accept, tv, ll, ivDot);
					}
				});
		dia.setNegative(R.string.cancel,
				new MyAlertDialog.OnClick() {
					@Override
					public void onClick(MyAlertDialog myAlertDialog) {
						myAlertDialog.closeDialog();
					}
				});
		dia.show(new TextView(context));
	}

}
