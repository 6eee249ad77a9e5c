/*
 * Binds history events to list rows and lets the user accept or refuse invitations inside a row.
 * With no events the adapter reports one row and draws a placeholder whose height comes from
 * setListViewHeight; placeholders are tagged "1" so a recycled one is never bound as an event row.
 * Row icons, buttons, divider and order id depend on the event type code. Accept or refuse opens a
 * confirm dialog, then sends the reply, reloads contacts, raises the PMMainActivity refresh flags
 * and records the result in repliedContent, which every later bind reads.
 */
package com.daltalin.android_renter.controller.adapter.primary;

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
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.ContactAction;
import com.daltalin.android_renter.model.business.action.ReplyInvitationAction;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PMHistoryAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;

    private List<EventEntity> sourceList;

    private Context context;

    /**
     * Height given to the placeholder row; zero until setListViewHeight is called.
     */
    private int listViewHeight;

    /**
     * The placeholder most recently inflated, kept so a later height change can resize it without
     * a rebind.
     */
    private View markView;

    // Events already replied to, keyed by event id, with the content returned by the reply.
    private Map<String, String> repliedContent = new HashMap<String, String>();

    /**
     * Resizes the current placeholder at once only when the list is empty; otherwise the height is
     * just stored for the next placeholder getView inflates.
     */
    public void setListViewHeight(int listViewHeight)
    {
        this.listViewHeight = listViewHeight;
        if ((this.sourceList == null || this.sourceList.isEmpty())
                && this.markView != null)
        {
            this.markView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, this.listViewHeight));
        }
    }

    /**
     * 构造方法。
     * 
     * @param c
     * @param ls
     */
    public PMHistoryAdapter(Context c, List<EventEntity> ls)
    {
        this.mInflater = LayoutInflater.from(c);
        this.sourceList = ls;
        this.context = c;
    }

    /**
     * 刷新列表内容。
     * 
     * @param ls
     */
    public void refreshData(List<EventEntity> ls)
    {
        // The old list is emptied in place before the reference is swapped, so another holder of
        // that object sees it cleared, including when the same object is passed back in.
        if (this.sourceList != null && !this.sourceList.isEmpty())
        {
            this.sourceList.clear();
        }
        this.sourceList = ls;
        this.notifyDataSetChanged();
    }

    /**
     * 添加列表内容。
     * 
     * @param ls
     */
    public void addData(List<EventEntity> ls)
    {
        // Appends in order; if either list is null nothing is added, but a redraw is still
        // requested.
        if ((ls != null) && (this.sourceList != null))
        {
            for (int i = 0; i < ls.size(); i++)
            {
                this.sourceList.add(ls.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // An empty or null list still yields one row, the placeholder. For example, no events
        // gives a count of 1, and three events give 3.
        return (this.sourceList == null || this.sourceList.isEmpty()) ? 1
                : this.sourceList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // With an empty list, position 0 fails 0 < 0 and returns null, since the placeholder has
        // no item behind it.
        return (position < sourceList.size()) ? sourceList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new placeholder is inflated on every call rather than reusing convertView, and it
        // replaces markView.
        if (this.sourceList == null || this.sourceList.isEmpty())
        {
            this.markView = this.mInflater.inflate(R.layout.layout_mark_history,
                    null);
            this.markView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, this.listViewHeight));
            convertView = this.markView;
            convertView.setTag("1");
        }
        else
        {
            ViewHolder holder = null;
            // A recycled view tagged "1" is a placeholder without a holder, so a full event row
            // must be inflated in its place.
            if (convertView == null || "1".equals(convertView.getTag().toString()))
            {
                // 将布局文件转换为视图对象
                convertView = this.mInflater.inflate(
                        R.layout.ld_layout_history_item, null);

                holder = new ViewHolder();

                // 获取视图元素
                holder.ivDot = (ImageView) convertView
                        .findViewById(R.id.ivDot);
                holder.ivEventType = (ImageView) convertView
                        .findViewById(R.id.ivEventType);

                holder.tvDate = (TextView) convertView
                        .findViewById(R.id.tvDate);

                holder.tvHouse = (TextView) convertView
                        .findViewById(R.id.tvHouse);

                holder.tvOrderid = (TextView) convertView
                        .findViewById(R.id.tvOrderid);
                holder.tvEventContent = (TextView) convertView
                        .findViewById(R.id.tvName);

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

                holder.layoutOrderId = (LinearLayout) convertView
                        .findViewById(R.id.layout_orderid);
                holder.tvOrderidprefix = (TextView) convertView
                        .findViewById(R.id.tvOrderidprefix);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            EventEntity entity = sourceList.get(position);

            if (entity != null)
            {
                // Visibilities are reset first because a recycled view keeps the previous row's
                // state; the checks below then hide what this event does not need.
                holder.llOperation.setVisibility(View.VISIBLE);
                holder.llOrderMsg.setVisibility(View.VISIBLE);
                holder.tvOrderid.setVisibility(View.VISIBLE);
                holder.dividerLayout.setVisibility(View.GONE);
                holder.layoutOrderId.setVisibility(View.VISIBLE);
                // 操作图标的显示控制
                if ("010101".equals(entity.getEventType())
                        && "0".equals(entity.getIsFinished())
                        && !repliedContent.containsKey(entity.getEventId()))
                {
                    // Buttons stay only for type 010101 events with isFinished "0" whose id is not
                    // yet in repliedContent; isFinished "1" or a recorded reply hides them.
                    holder.llOperation.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.llOperation.setVisibility(View.GONE);
                }
                // The three operation type codes get the operation icon; every other code gets the
                // business icon.
                if ("010101".equals(entity.getEventType())
                        || "010102".equals(entity.getEventType())
                        || "030101".equals(entity.getEventType()))
                {
                    // 操作类Event图标的显示
                    holder.ivEventType
                            .setImageResource(R.drawable.infolist_operation);
                }
                else
                {
                    holder.ivEventType
                            .setImageResource(R.drawable.infolist_biz);
                }
                // Operation types hide the order id here; the order-id block below leaves them
                // hidden.
                if ("010101".equals(entity.getEventType())
                        || "010102".equals(entity.getEventType())
                        || "030101".equals(entity.getEventType()))
                {
                    // 操作类Event不显示orderid
                    holder.tvOrderid.setVisibility(View.GONE);
                }
                else if ("010201".equals(entity.getEventType()))
                {
                    //转换时候分隔线的显隐
                    holder.llOrderMsg.setVisibility(View.GONE);
                    // The role-change row swaps both the order block and the buttons for the
                    // divider.
                    holder.llOperation.setVisibility(View.GONE);
                    holder.dividerLayout.setVisibility(View.VISIBLE);
                    String strDivider = this.context.getResources().getString(
                            R.string.divider_msg);
                    String oldRole = AppTools.convertUserRole(
                            entity.getFromRole(), this.context);
                    String newRole = AppTools.convertUserRole(
                            entity.getToRole(), this.context);
                    // The divider text fills the divider_msg format with the from role first and
                    // the to role second, each converted by AppTools.
                    strDivider = String.format(strDivider, oldRole, newRole);
                    holder.dividerTime.setText(AppTools
                            .convertDateYearTime(entity.getUpdTime()));
                    holder.dividerMsg.setText(strDivider);
                }
                
                //订单的prefix根据EventType的变化进行显示
                if(entity.getEventType().equals("020301")){
                    // Type 020301 labels the number as a request code; all other types use the
                    // order id prefix.
                    holder.tvOrderidprefix.setText(R.string.request_code);
                }else{
                    holder.tvOrderidprefix.setText(R.string.order_id_prefix);
                }
                
                // A recorded reply hides the dot whatever isRead says; isRead "0" shows it and "1"
                // hides it. Any other value leaves the dot as the recycled view had it.
                if (repliedContent.containsKey(entity.getEventId()))
                {
                    holder.ivDot.setVisibility(View.INVISIBLE);
                }
                else if ("0".equals(entity.getIsRead()))
                {
                    holder.ivDot.setVisibility(View.VISIBLE);
                }
                else if ("1".equals(entity.getIsRead()))
                {
                    holder.ivDot
                            .setVisibility(android.view.View.INVISIBLE);
                }
                holder.tvDate.setText(AppTools.convertDateYear(entity
                        .getUpdTime()));
                holder.tvHouse.setText(entity.getEventTitle());
                // With no order id, both the id text and its surrounding layout are hidden,
                // whatever the type.
                if (TextUtils.isEmpty(entity.getOrderId()))
                {
                    holder.tvOrderid
                            .setVisibility(android.view.View.GONE);
                    holder.layoutOrderId
                            .setVisibility(android.view.View.GONE);
                }
                else
                {
                    // The id shows only for non-operation types whose creator id matches the
                    // target id ignoring case; for example "ab12" and "AB12" match. Operation
                    // types stay hidden here as set above.
                    if (!"010101".equals(entity.getEventType())
                            && !"010102".equals(entity.getEventType())
                            && !"030101".equals(entity.getEventType())
                            && entity.getCreatorId().equalsIgnoreCase(entity.getTargetId()))
                    {
                        holder.tvOrderid
                                .setVisibility(android.view.View.VISIBLE);
                        String orderId = this.context.getResources().getString(
                                R.string.order_id);
                        // The order_id string is used as a format with the order id as its one
                        // argument.
                        orderId = String.format(orderId, entity.getOrderId());
                        holder.tvOrderid.setText(orderId);
                    }
                    else
                    {
                        holder.tvOrderid
                                .setVisibility(android.view.View.GONE);
                    }
                }
                // A reply recorded with a null event maps to null, so get returns null and the
                // event's own content is shown instead.
                String repliedText = repliedContent.get(entity.getEventId());
                holder.tvEventContent.setText(repliedText != null ? repliedText
                        : entity.getEventContent());

                // The click handlers below need a final reference, and holder is assigned in two
                // branches, so it is copied here.
                final ViewHolder holder2 = holder;

                // 点击"接受"按钮
                holder.btnAccept
                        .setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The dialog gets this row's views as they are at bind time, so a
                                // confirmed reply can update them directly before the redraw.
                                showDialog(R.string.remind_accept, "accept",
                                        position, holder2.tvEventContent,
                                        holder2.llOperation, holder2.ivDot);
                            }
                        });
                // 点击"拒绝"按钮
                holder.btnRefuse.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showDialog(R.string.remind_refuse, "refuse",
                                position, holder2.tvEventContent,
                                holder2.llOperation, holder2.ivDot);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of one event row so rebinding skips findViewById; stored as the row's
     * tag.
     */
    class ViewHolder
    {
        ImageView ivDot;
        ImageView ivEventType;
        TextView tvDate;
        TextView tvHouse;
        TextView tvOrderid;
        TextView tvEventContent;
        LinearLayout llOperation;
        LinearLayout llOrderMsg;
        Button btnAccept;
        Button btnRefuse;
        View dividerLayout;
        TextView dividerTime;
        TextView dividerMsg;
        LinearLayout layoutOrderId;
        TextView tvOrderidprefix;
    }

    /**
     * Created on the first reply and reused for later ones.
     */
    private ReplyInvitationAction replyAction;

    /**
     * Created lazily inside the reply callback and reused for later replies.
     */
    private ContactAction contactAction;

    /**
     * 接受/拒绝邀请。
     * 
     * @param position
     * @param option
     * @param tv
     * @param ll
     * @param ivDot
     */
    private void acceptOrRefuse(int position, final String option,
            final TextView tv, final LinearLayout ll, final ImageView ivDot)
    {
        if (replyAction == null)
        {
            replyAction = new ReplyInvitationAction(this.context);
        }
        // The event id is read from the current list at click time using the position captured
        // when the row was bound.
        final String eventId = sourceList.get(position).getEventId();
        replyAction.excuteReplyInvitation(
                eventId, option,
                new ReplyInvitationAction.OnReplyInvitationListener()
                {
                    @Override
                    public void onReplyInvitation(final EventEntity event)
                    {
                        // 重新加载Contact信息
                        if (contactAction == null)
                        {
                            contactAction = new ContactAction(context);
                        }
                        // All view and state changes happen inside the contact-list callback, so
                        // they only follow a finished contact reload.
                        contactAction
                                .excuteListContactsProgress(new ContactAction.OnListContactsListener()
                                {
                                    @Override
                                    public void onListContacts(Response resp)
                                    {
                                        ivDot.setVisibility(android.view.View.INVISIBLE);
                                        // These static flags tell PMMainActivity that houses,
                                        // contacts and messages need reloading.
                                        PMMainActivity.houseListNeedRefresh = true;
                                        PMMainActivity.contactListDBRefresh = true;
                                        PMMainActivity.messageListDBRefresh = true;
                                        ll.setVisibility(View.GONE);
                                        if (event != null)
                                        {
                                            tv.setText(event.getEventContent());
                                        }
                                        // Recording the reply makes later binds hide the buttons
                                        // and the dot and show the reply content;
                                        // notifyDataSetChanged then rebinds every visible row with
                                        // it.
                                        repliedContent.put(eventId, event != null ? event
                                                .getEventContent() : null);
                                        notifyDataSetChanged();
                                    }
                                });
                    }
                });
    }

    /**
     * 显示对话框。
     * 
     * @param resid
     * @param option
     * @param position
     * @param tv
     * @param ll
     * @param ivDot
     */
    private void showDialog(int resid, final String option,
            final int position, final TextView tv, final LinearLayout ll,
            final ImageView ivDot)
    {
        // The positive button closes the dialog and then sends the reply; the negative button only
        // closes it.
        MyAlertDialog dia = new MyAlertDialog(this.context);
        dia.setTitle(R.string.remind);
        dia.setMessage(resid);
        dia.setCloseButtonGone();
        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(MyAlertDialog myAlertDialog)
            {
                myAlertDialog.closeDialog();
                acceptOrRefuse(position, option, tv, ll, ivDot);
            }
        });
        dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(MyAlertDialog myAlertDialog)
            {
                myAlertDialog.closeDialog();
            }
        });
        dia.show(new TextView(this.context));
    }
}
