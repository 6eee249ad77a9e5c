/*
 * Supplies the rows of a landlord's event history list, and shows a single placeholder row, sized
 * to the list height, whenever there are no events. For each event row, the event type code, the
 * read and finished flags and any earlier reply made through this adapter decide which of these
 * parts are shown: order details, accept/refuse buttons, the role divider and the unread dot.
 * Tapping accept or refuse opens a confirm dialog. Confirming sends the reply and then reloads
 * contacts, and only in that second callback is the row marked replied and redrawn. Replies are
 * kept in a map keyed by event id, so recycled rows keep the replied state.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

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
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.business.action.ReplyInvitationAction;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LDHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<EventEntity> sourceList;

    private ReplyInvitationAction replyAction;
    private ContactAction contactAction;

    private Context context;

    /**
     * Height given to the placeholder row so it fills the list. It is zero until setListViewHeight
     * is called.
     */
    private int listViewHeight;
    /**
     * The most recently inflated placeholder row, kept so setListViewHeight can resize a
     * placeholder that already exists.
     */
    private View markView;
    // Events already replied to, keyed by event id, with the content returned by the reply.
    private Map<String, String> repliedContent = new HashMap<String, String>();

    public LDHistoryAdapter(Context context, List<EventEntity> sourceList) {
        this.mInflater = LayoutInflater.from(context);
        this.sourceList = sourceList;
        this.context = context;
    }

    /**
     * Stores the height every time, but resizes the placeholder only while the list is null or
     * empty, because no placeholder is shown when events exist.
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
        if (sourceList != null && !sourceList.isEmpty()) {
            return;
        }
        if (this.markView != null) {
            this.markView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.listViewHeight));
        }
    }

    /**
     * Clears the previous list in place, so any other holder of that list sees it emptied. It then
     * keeps the new list by reference rather than copying it.
     */
    public void refreshData(List<EventEntity> eventList) {
        if (this.sourceList != null && !this.sourceList.isEmpty()) {
            this.sourceList.clear();
        }
        this.sourceList = eventList;
        this.notifyDataSetChanged();
    }

    /**
     * Appends into the current list. Nothing is added when either list is null, but the view is
     * still notified.
     */
    public void addData(List<EventEntity> eventList) {
        if (eventList != null && this.sourceList != null) {
            for (int i = 0; i < eventList.size(); i++) {
                this.sourceList.add(eventList.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * A null or empty list still reports one row so getView can draw the placeholder. For example,
     * an empty list gives count 1, and position 0 becomes the placeholder.
     */
    public int getCount() {
        return sourceList != null && !sourceList.isEmpty() ? sourceList.size() : 1;
    }

    /**
     * For the placeholder position of an empty list, size 0 fails the range check, so this returns
     * null.
     */
    public Object getItem(int position) {
        return position < sourceList.size() && position >= 0 ? sourceList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup par) {
        // The placeholder is inflated anew on each call and tagged "1", so a later call can tell
        // it apart from an item row that carries a ViewHolder tag.
        if (sourceList == null || sourceList.isEmpty()) {
            markView = mInflater.inflate(R.layout.layout_mark_history, null);
            markView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.listViewHeight));
            convertView = markView;
            convertView.setTag("1");
            return convertView;
        }
        final ViewHolder holder;
        // A recycled view is reused only if it holds a ViewHolder. A recycled placeholder tagged
        // "1" is dropped and a fresh item layout is inflated.
        if (convertView == null || "1".equals(convertView.getTag().toString())) {
            convertView = mInflater.inflate(R.layout.ld_layout_history_item, null);
            holder = new ViewHolder();
            holder.ivDot = (ImageView) convertView.findViewById(R.id.ivDot);
            holder.ivEventType = (ImageView) convertView.findViewById(R.id.ivEventType);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvHouse = (TextView) convertView.findViewById(R.id.tvHouse);
            holder.tvOrderid = (TextView) convertView.findViewById(R.id.tvOrderid);
            holder.tvOrderidprefix = (TextView) convertView.findViewById(R.id.tvOrderidprefix);
            holder.tvEventContent = (TextView) convertView.findViewById(R.id.tvName);

            holder.llOperation = (LinearLayout) convertView.findViewById(R.id.llOperation);
            holder.llOrderMsg = (LinearLayout) convertView.findViewById(R.id.llOrderMsg);
            holder.btnAccept = (Button) convertView.findViewById(R.id.btnAccept);
            holder.btnRefuse = (Button) convertView.findViewById(R.id.btnRefuse);

            holder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.divider_layout);
            holder.dividerTime = (TextView) convertView.findViewById(R.id.divider_time);
            holder.dividerMsg = (TextView) convertView.findViewById(R.id.divider_msg);

            holder.layoutOrderId = (LinearLayout) convertView.findViewById(R.id.layout_orderid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EventEntity mEntity = sourceList.get(position);

        if (mEntity != null) {
            // Resets every section to its default first, because a recycled row still has the
            // visibility set for whichever event it showed before.
            holder.llOperation.setVisibility(View.VISIBLE);
            holder.llOrderMsg.setVisibility(View.VISIBLE);
            holder.tvOrderid.setVisibility(View.VISIBLE);
            holder.dividerLayout.setVisibility(View.GONE);
            holder.layoutOrderId.setVisibility(View.VISIBLE);

            // Buttons appear only for type 010101 with isFinished "0" whose id is not yet in
            // repliedContent. Once a reply is stored, the buttons stay hidden on every later bind.
            if ("010101".equals(mEntity.getEventType()) && "0".equals(mEntity.getIsFinished())
                    && !repliedContent.containsKey(mEntity.getEventId())) {
                holder.llOperation.setVisibility(View.VISIBLE);
            } else {
                holder.llOperation.setVisibility(View.GONE);
            }
            // Types 010101, 010102 and 030101 share one icon, and all other types get the other
            // icon.
            if ("010101".equals(mEntity.getEventType()) || "010102".equals(mEntity.getEventType())
                    || "030101".equals(mEntity.getEventType())) {
                holder.ivEventType.setImageResource(R.drawable.infolist_operation);
            } else {
                holder.ivEventType.setImageResource(R.drawable.infolist_biz);
            }

            if ("010101".equals(mEntity.getEventType()) || "010102".equals(mEntity.getEventType())
                    || "030101".equals(mEntity.getEventType())) {
                // For those same three types only the order id text is hidden. Type 010201 instead
                // hides the whole order and button area and shows the divider.
                holder.tvOrderid.setVisibility(View.GONE);
            } else if ("010201".equals(mEntity.getEventType())) {
                // role change event: show the divider line instead of the order details
                holder.llOrderMsg.setVisibility(View.GONE);
                holder.llOperation.setVisibility(View.GONE);

                holder.dividerLayout.setVisibility(View.VISIBLE);

                // The format string is filled with two values, the converted from-role and then
                // the converted to-role.
                String dividerMsg = context.getResources().getString(R.string.divider_msg);

                String role0 = AppTools.convertUserRole(mEntity.getFromRole(), context);

                String role1 = AppTools.convertUserRole(mEntity.getToRole(), context);

                dividerMsg = String.format(dividerMsg, role0, role1);
                holder.dividerTime.setText(AppTools.convertDateYearTime(mEntity.getUpdTime()));
                holder.dividerMsg.setText(dividerMsg);
            }

            // Type 020301 labels its id with the request code text, and every other type uses the
            // order id prefix.
            if ("020301".equals(mEntity.getEventType())) {
                holder.tvOrderidprefix.setText(R.string.request_code);
            } else {
                holder.tvOrderidprefix.setText(R.string.order_id_prefix);
            }

            // A stored reply hides the dot whatever isRead says. An isRead value other than "0" or
            // "1" leaves the dot as the recycled view last had it.
            if (repliedContent.containsKey(mEntity.getEventId())) {
                holder.ivDot.setVisibility(View.INVISIBLE);
            } else if ("0".equals(mEntity.getIsRead())) {
                holder.ivDot.setVisibility(View.VISIBLE);
            } else if ("1".equals(mEntity.getIsRead())) {
                holder.ivDot.setVisibility(View.INVISIBLE);
            }

            holder.tvDate.setText(AppTools.convertDateYear(mEntity.getUpdTime()));
            holder.tvHouse.setText(mEntity.getEventTitle());
            // An empty order id hides the whole order id block. Otherwise the id text is shown
            // only for types other than the three above and only when creator and target ids match
            // ignoring case. In every other case the block stays visible but the id text is
            // hidden.
            if (TextUtils.isEmpty(mEntity.getOrderId())) {
                holder.tvOrderid.setVisibility(View.GONE);
                holder.layoutOrderId.setVisibility(View.GONE);
            } else if (!"010101".equals(mEntity.getEventType()) && !"010102".equals(mEntity.getEventType())
                    && !"030101".equals(mEntity.getEventType())
                    && mEntity.getCreatorId().equalsIgnoreCase(mEntity.getTargetId())) {
                holder.tvOrderid.setVisibility(View.VISIBLE);
                String orderIdFormatter = context.getResources().getString(R.string.order_id);
                orderIdFormatter = String.format(orderIdFormatter, mEntity.getOrderId());
                holder.tvOrderid.setText(orderIdFormatter);
            } else {
                holder.tvOrderid.setVisibility(View.GONE);
            }
            // A reply that returned no entity stores null, so the original content is shown here
            // while the buttons and dot stay hidden, because the key is still present.
            String repliedText = repliedContent.get(mEntity.getEventId());
            holder.tvEventContent.setText(repliedText != null ? repliedText : mEntity.getEventContent());

            // Listeners are set again on each bind so they capture this row's position and holder
            // views rather than those of the event the recycled row showed before.
            holder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(R.string.remind_accept, "accept", position, holder.tvEventContent, holder.llOperation, holder.ivDot);
                }

            });

            holder.btnRefuse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDialog(R.string.remind_refuse, "refuse", position, holder.tvEventContent, holder.llOperation, holder.ivDot);
                }

            });
        }

        return convertView;
    }

    /**
     * The reply action is created on first use and reused afterwards. The event id is read from
     * the list at the position captured when the row was bound. The row is changed only inside the
     * contacts callback, which runs after the reply callback.
     */
    private void acceptOrRefuse(int position, String actionType, final TextView tv, final LinearLayout ll, final ImageView ivDot) {
        if (replyAction == null) {
            replyAction = new ReplyInvitationAction(context);
        }
        final String eventId = sourceList.get(position).getEventId();
        replyAction.excuteReplyInvitation(eventId, actionType, new ReplyInvitationAction.OnReplyInvitationListener() {
            @Override
            public void onReplyInvitation(final EventEntity eventEntity) {
                // The contact action is created once, inside the first reply callback, and then
                // reused.
                if (contactAction == null) {
                    contactAction = new ContactAction(context);
                }
                contactAction.excuteListContactsProgress(new ContactAction.OnListContactsListener() {
                    @Override
                    public void onListContacts(Response response) {
                        // Updates the captured views directly for an immediate change. The map
                        // entry and notifyDataSetChanged below make the change survive later
                        // rebinding.
                        ivDot.setVisibility(View.INVISIBLE);
                        // Sets three static flags on LDMainActivity, for the house, contact and
                        // message lists.
                        LDMainActivity.houseListNeedRefresh = true;
                        LDMainActivity.contactListDBRefresh = true;
                        LDMainActivity.messageListDBRefresh = true;
                        ll.setVisibility(View.GONE);
                        if (eventEntity != null) {
                            tv.setText(eventEntity.getEventContent());
                        }
                        // Stores the id even when the content is null, because containsKey alone
                        // is what marks the event as replied in getView.
                        repliedContent.put(eventId, eventEntity != null ? eventEntity.getEventContent() : null);
                        notifyDataSetChanged();
                    }
                });
            }

        });
    }

    /**
     * Builds a confirm dialog without a close button, whose message comes from the given string
     * resource. Both buttons close the dialog first, and only the positive button goes on to send
     * the reply.
     */
    private void showDialog(int id, final String actionType, final int position, final TextView tv, final LinearLayout ll, final ImageView ivDot) {
        MyAlertDialog dia = new MyAlertDialog(context);
        dia.setTitle(R.string.remind);
        dia.setMessage(id);
        dia.setCloseButtonGone();
        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog dialog) {
                dialog.closeDialog();
                acceptOrRefuse(position, actionType, tv, ll, ivDot);
            }
        });
        dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog dialog) {
                dialog.closeDialog();
            }
        });
        dia.show(new TextView(context));
    }

    /**
     * Holds the views looked up once per inflated item row. It is stored as the row's tag and
     * reused when the row is recycled.
     */
    class ViewHolder {
        ImageView ivDot, ivEventType;
        TextView tvDate;
        TextView tvHouse;
        TextView tvOrderid, tvOrderidprefix;
        LinearLayout llOperation;
        LinearLayout llOrderMsg;
        Button btnAccept;
        Button btnRefuse;
        TextView tvEventContent;

        View dividerLayout;
        TextView dividerTime;
        TextView dividerMsg;

        LinearLayout layoutOrderId;
    }
}
