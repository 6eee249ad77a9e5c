/*
 * Supplies icon-and-label cells for accounting categories, taking each cell's icon from the
 * entry's catalog id and the type given at construction: 0 for expense, any other value for
 * income. getView fills a recycled or newly inflated cell, then gives the position stored by
 * setSelectedPosition a white background. The caller's list is held directly, not copied, so
 * changes to it appear after the next notifyDataSetChanged.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class MainCateAdapter extends BaseAdapter {
	
	/**
	 * -1 means no cell is highlighted. setSelectedPosition only stores the value, so the highlight
	 * appears the next time getView binds the rows.
	 */
	private int selectedPosition = -1;//选中的位置       
	private Context context;
	private List<AccountCategoryEntity> list;
	private int type = 0;//类别：0="支出",1="收入"
	
	public MainCateAdapter(Context context,List<AccountCategoryEntity> list,int type) {
		this.context=context;
		// An empty list is kept when null is passed, so getCount returns 0 instead of throwing.
		this.list = new ArrayList<AccountCategoryEntity>();
		this.type = type;
		if(list != null){
			this.list = list;
		}
	}
	
	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedPosition(int position) {     
        selectedPosition = position;     
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		View view=null;
		// Every convertView is assumed to be a cell inflated here with a ViewHolder tag.
		if (convertView!=null) {
			view=convertView;
			viewHolder=(ViewHolder) view.getTag();
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.accounting_maincate_item, null);
			viewHolder=new ViewHolder();
			viewHolder.icon = (ImageView)view.findViewById(R.id.icon);
			viewHolder.lable = (TextView)view.findViewById(R.id.name);
			view.setTag(viewHolder);
		}
		int id = list.get(position).getCatalogId();
		// Expense ids 0 to 9 each pick an icon, and the label comes from the list element whose
		// index equals the id; for example, id 3 reads list.get(3).
		if(type == 0){//支出
			switch (id) {
			case 0://常用
				viewHolder.icon.setImageResource(R.drawable.category_oftenused);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			case 1://饮食
				viewHolder.icon.setImageResource(R.drawable.category_out_food);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			case 2://交通
				viewHolder.icon.setImageResource(R.drawable.category_out_transportation);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			case 3://购物
				viewHolder.icon.setImageResource(R.drawable.category_out_shopping);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			case 4://生活
				viewHolder.icon.setImageResource(R.drawable.category_out_life);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			case 5://休闲娱乐
				viewHolder.icon.setImageResource(R.drawable.category_out_casual);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			case 6://医疗保健
				viewHolder.icon.setImageResource(R.drawable.category_out_medical);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			case 7://教育
				viewHolder.icon.setImageResource(R.drawable.category_out_education);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			case 8://投资
				viewHolder.icon.setImageResource(R.drawable.category_out_invesment);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			case 9://人情
				viewHolder.icon.setImageResource(R.drawable.category_out_relationship);
				viewHolder.lable.setText(list.get(id).getCatalogName());
				break;
			// Ids outside these cases set neither icon nor label, so the cell keeps whatever it
			// showed before.
			default:
				break;
			}
			
		}else{//其它是“收入”
			switch (id) {
			case 0://常用
				// Income ids are 0 and 10 to 14. Id 0 reads index 0, and ids 10 to 14 read index
				// id minus 9, so id 12 reads list.get(3).
				viewHolder.icon.setImageResource(R.drawable.category_oftenused);
				viewHolder.lable.setText(list.get(0).getCatalogName());
				break;
			case 10://劳动所得
				viewHolder.icon.setImageResource(R.drawable.category_in_career);
				viewHolder.lable.setText(list.get(1).getCatalogName());
				break;
			case 11://理财所得
				viewHolder.icon.setImageResource(R.drawable.category_in_finance);
				viewHolder.lable.setText(list.get(2).getCatalogName());
				break;
			case 12://意外所得
				viewHolder.icon.setImageResource(R.drawable.category_in_accident);
				viewHolder.lable.setText(list.get(3).getCatalogName());
				break;
			case 13://其它（赔偿、退款)
				viewHolder.icon.setImageResource(R.drawable.category_in_compensation);
				viewHolder.lable.setText(list.get(4).getCatalogName());
				break;
			case 14://其它
				viewHolder.icon.setImageResource(R.drawable.category_other);
				viewHolder.lable.setText(list.get(5).getCatalogName());
				break;
			default:
				break;
			}
		}
		// Selected, pressed and background are set both ways on every bind, so a recycled cell
		// does not carry the highlight to another position.
		if(selectedPosition == position){
			view.setSelected(true);
			view.setPressed(true);
			view.setBackgroundColor(Color.WHITE);
		}else{
			view.setSelected(false);
			view.setPressed(false);
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}

	/**
	 * Holds the two child views found once per inflated cell.
	 */
	class ViewHolder
	{
		ImageView icon;
		TextView lable;
	}

}
