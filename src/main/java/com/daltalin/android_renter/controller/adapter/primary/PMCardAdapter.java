/*
 * Binds a list of payment card entities to list rows, each showing the bank name, a label built
 * from the card number's last four digits, and a card type text. One flag shared by every row
 * decides whether each row's delete area is visible. A click on that area passes the row position
 * to the single registered listener. refreshData replaces the backing list and redraws. The
 * listener is called without a null check, so it must be set before a visible delete area can be
 * clicked.
 */
package com.daltalin.android_renter.controller.adapter.primary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.entity.PayCardEntity;

import java.util.List;

public class PMCardAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;

    private List<PayCardEntity> sourceList;

    private Context context;

    /**
     * Read on every getView call, so changing it affects all rows at once; rows start with the
     * delete area hidden.
     */
    private boolean isShowDelete = false;

    private DeleteItemListener listener;

    /**
     * 构造方法。
     * 
     * @param c
     * @param ls
     */
    public PMCardAdapter(Context c, List<PayCardEntity> ls)
    {
        this.mInflater = LayoutInflater.from(c);
        this.sourceList = ls;
        this.context = c;
    }

    @Override
    public int getCount()
    {
        // A null or empty list gives zero rows, so no row is drawn at all.
        return (sourceList == null || sourceList.isEmpty()) ? 0 : sourceList
                .size();
    }

    @Override
    public Object getItem(int position)
    {
        // A position at or past the end returns null instead of throwing.
        return (position < sourceList.size()) ? sourceList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * 刷新列表内容。
     * 
     * @param ls
     */
    public void refreshData(List<PayCardEntity> ls)
    {
        // The old list is emptied in place before the reference is swapped, so any other holder of
        // that list object sees it cleared, including when the same object is passed back in.
        if (this.sourceList != null && !this.sourceList.isEmpty())
        {
            this.sourceList.clear();
        }
        this.sourceList = ls;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // 检查缓存视图是否为空
        if (convertView == null)
        {
            // 将布局文件转换为视图对象
            convertView = this.mInflater.inflate(
                    R.layout.ld_layout_card_item, null);

            holder = new ViewHolder();
            holder.layoutDelete = convertView.findViewById(R.id.layout_delete);
            holder.tvBankName = (TextView) convertView
                    .findViewById(R.id.tvBankName);
            holder.tvCardNo = (TextView) convertView
                    .findViewById(R.id.tvCardNo);
            holder.tvCardType = (TextView) convertView
                    .findViewById(R.id.tvCardType);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.layoutDelete.setVisibility(View.GONE);
        // The click handler is reattached on each bind so that a recycled row reports its current
        // position rather than the one it was first built for.
        holder.layoutDelete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                listener.deleteItem(position);
            }
        });
        if (this.isShowDelete)
        {
            holder.layoutDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.layoutDelete.setVisibility(View.GONE);
        }
        // A null entry keeps whatever texts the recycled view showed before.
        PayCardEntity entity = this.sourceList.get(position);
        if (entity != null)
        {
            holder.tvBankName.setText(entity.getBankName());
            // The label is the bankcard_last4digit string with the converted card number appended
            // directly; no separator is added here.
            holder.tvCardNo.setText(new StringBuilder(
                    this.context.getString(R.string.bankcard_last4digit))
                    .append(AppTools.convertBankCardLast4Digit(entity
                            .getCardNo())).toString());
            holder.tvCardType.setText(AppTools.getCardType(this.context,
                    entity.getCardType()));
        }
        return convertView;
    }

    class ViewHolder
    {
        View layoutDelete;
        TextView tvBankName;
        TextView tvCardNo;
        TextView tvCardType;
    }

    /**
     * 删除Item的回调接口。
     * 
     */
    public interface DeleteItemListener
    {
        /**
         * Receives the adapter position of the clicked row, which is also its index in the backing
         * list.
         */
        void deleteItem(int position);
    }

    /**
     * Shows or hides the delete area of every row; visible rows change only after
     * notifyDataSetChanged.
     */
    public void showDeleteButton(boolean deleteButton)
    {
        this.isShowDelete = deleteButton;
    }

    /**
     * 设置DeleteItem的监听器。
     * 
     * @param listener
     */
    public void setDeleteListener(DeleteItemListener listener)
    {
        this.listener = listener;
    }
}
