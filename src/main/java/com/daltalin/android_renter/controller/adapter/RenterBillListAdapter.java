/*
 * Binds each installment of one rent bill to a list row: the installment's amount strings become
 * BigDecimal values, and those values pick a status (fully paid, closed, or open). Who sees what
 * depends on whether the signed-in user is the bill's payer: the payer sees the remaining balance
 * and, on open installments, a pay button, while others see the paid amount as a progress bar.
 * Each row also shows a period label worked out from the installment's add time, the bill's begin
 * day and its pay cycle. Pressing pay runs goPayRenterBill, which asks the server action whether a
 * payment is already under way before opening the installment payment screen.
 */
package com.daltalin.android_renter.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.LDGroupBillAmtActivity;
import com.daltalin.android_renter.model.business.action.GetPayingCustomerBillAction;
import com.daltalin.android_renter.model.entity.BillGroupEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分账列表Adapter
 * 
 */
public class RenterBillListAdapter extends BaseAdapter {

	/**
	 * Used for inflating rows, reading resources, preferences and starting the payment activity.
	 */
	private Context context;
	/**
	 * The parent bill shared by every row: payer, begin day, pay cycle and receiving card all come
	 * from it.
	 */
	private CustomerBillClassEntity customerBillClassEntity;
	private List<BillGroupEntity> billGroupList;
	
	public RenterBillListAdapter(Context context, CustomerBillClassEntity customerBillClassEntity){
		this.context = context;
		this.customerBillClassEntity = customerBillClassEntity;
		// Starts empty so getCount returns 0 until setBillGroup supplies data.
		billGroupList = new ArrayList<BillGroupEntity>();
	}
	
	/**
	 * 加载数据
	 * @param groupList
	 */
	public void setBillGroup(List<BillGroupEntity> groupList){
		// A null list is ignored and the rows already shown stay; a non-null list is kept by
		// reference, not copied.
		if(groupList == null) return;
		billGroupList = groupList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return billGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return billGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		if(convertView != null){
			// Recycled rows carry their ViewHolder as the tag set when they were first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.item_renter_bill_list, null);
			viewHolder = new ViewHolder();
			if(view != null){
				viewHolder.setImgStatus((ImageView) view.findViewById(R.id.img_bill_status));
				viewHolder.setTextStatus((TextView) view.findViewById(R.id.text_bill_status));
				viewHolder.setTextAmt((TextView) view.findViewById(R.id.text_amt));
				viewHolder.setTextRemainAmt((TextView) view.findViewById(R.id.text_remain));
				viewHolder.setTextBillMonth((TextView) view.findViewById(R.id.text_bill_month));
				viewHolder.setTextReceiver((TextView) view.findViewById(R.id.text_receiver));
				viewHolder.setTextBankcard((TextView) view.findViewById(R.id.text_bankcard));
				viewHolder.setTextGetDate((TextView) view.findViewById(R.id.text_get_date));
				viewHolder.setImgBottomLine((ImageView) view.findViewById(R.id.img_bottom_line));
				viewHolder.setBtnPay((Button) view.findViewById(R.id.btn_pay));
				viewHolder.setLayoutProgress((LinearLayout) view.findViewById(R.id.layout_progress_bg));
				viewHolder.setImgProgress((ImageView) view.findViewById(R.id.img_progress));
				view.setTag(viewHolder);
			}
		}
		// Amount strings are parsed as BigDecimal and an empty one counts as zero; for example
		// billAmt "50000" with paidAmt "" gives remainAmt 50000.
		final BillGroupEntity billGroupEntity = billGroupList.get(position);
		
		// 计算金额
		BigDecimal billAmt = new BigDecimal(TextUtils.isEmpty(billGroupEntity.getBillAmt())?"0":billGroupEntity.getBillAmt());
		BigDecimal paidAmt = new BigDecimal(TextUtils.isEmpty(billGroupEntity.getPaidAmt())?"0":billGroupEntity.getPaidAmt());
		BigDecimal remainAmt = billAmt.subtract(paidAmt);
		
		// 初始化所有元素
		viewHolder.getImgStatus().setImageBitmap(null);
		viewHolder.getTextStatus().setText("");
		viewHolder.getImgBottomLine().setVisibility(View.GONE);
		viewHolder.getBtnPay().setVisibility(View.GONE);
		viewHolder.getTextRemainAmt().setVisibility(View.VISIBLE);
		
		// 已支付完毕
		if(billAmt.compareTo(paidAmt) == 0){
			viewHolder.getImgStatus().setImageResource(R.drawable.payed_icon);
			viewHolder.getTextStatus().setTextColor(context.getResources().getColor(R.color.green_payed));
			viewHolder.getTextStatus().setText(R.string.is_payed);
			viewHolder.getTextRemainAmt().setVisibility(View.GONE);
			viewHolder.getLayoutProgress().setVisibility(View.GONE);
		}else{
			// 账单已过期
			if(billGroupEntity.getIsClosed().equals("1")){
				viewHolder.getImgStatus().setImageResource(R.drawable.expires_icon);
				viewHolder.getTextStatus().setTextColor(context.getResources().getColor(R.color.text_black));
				viewHolder.getTextStatus().setText(R.string.is_expires);
			}else{
				
				// 本人支付，显示支付按钮
				if(customerBillClassEntity.getPayerId() != null 
						&& customerBillClassEntity.getPayerId().equals(MyPreferences.getInstance().getUserId(context))){
					// Only the payer gets the pay button, and only on open, unpaid installments.
					viewHolder.getImgBottomLine().setVisibility(View.VISIBLE);
					viewHolder.getBtnPay().setVisibility(View.VISIBLE);
					// The listener is replaced on every bind so it captures this row's
					// installment, not one from an earlier use of the recycled view.
					viewHolder.getBtnPay().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goPayRenterBill(customerBillClassEntity, billGroupEntity);
						}
					});
				}
			}
			
			// 显示金额
			if(customerBillClassEntity.getPayerId() != null 
					&& customerBillClassEntity.getPayerId().equals(MyPreferences.getInstance().getUserId(context))){
				// For the payer, the remaining amount is shown; intValue drops any fractional part
				// before it is passed to fenToYuan.
				String remain = String.format(context.getString(R.string.remain_unpaid), 
						AppTools.fenToYuan(String.valueOf(remainAmt.intValue())));
				viewHolder.getTextRemainAmt().setText(remain);
				viewHolder.getLayoutProgress().setVisibility(View.GONE);
			}else{
				// Non-payers see the paid amount and a progress bar instead.
				String remain = String.format(context.getString(R.string.has_payed), 
						AppTools.fenToYuan(String.valueOf(paidAmt.intValue())));
				viewHolder.getTextRemainAmt().setText(remain);
				viewHolder.getLayoutProgress().setVisibility(View.VISIBLE);
				// 设置进度条长度
				int bgWidth = (int) (context.getResources().getDisplayMetrics().density * 200);
				// Width is paid times full width over bill amount. For example, 30000 paid of
				// 50000 at 400 px gives 240 px. This branch runs only when billAmt differs from
				// paidAmt.
				int progressWidth = (int) ((paidAmt.longValue() * bgWidth) / billAmt.longValue());
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.getImgProgress().getLayoutParams();
				layoutParams.width = progressWidth;
				viewHolder.getImgProgress().setLayoutParams(layoutParams);
			}
			
		}
		
		// 显示基本信息
		viewHolder.getTextAmt().setText(context.getString(R.string.rmb) + AppTools.fenToYuan(billGroupEntity.getBillAmt()));
		// 根据账单时间的期数来显示账单月份
		// 账单时间
		String addTime = billGroupEntity.getAddTime();
    	// addTime is a millisecond timestamp string; it is reduced to yyyyMMdd in the device's
    	// default time zone so year and month can be cut out by position.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    	addTime = sdf.format(new Date(Long.parseLong(addTime)));
    	// 开始时间
    	String beginTime = customerBillClassEntity.getBeginDay();
    	// Number of months each installment covers.
    	int payCircle = Integer.parseInt(customerBillClassEntity.getPayCycle());
    	// 计算账单是第几期
    	int circles = (12 * (Integer.parseInt(addTime.substring(0, 4)) - Integer.parseInt(beginTime.substring(0, 4)))
		+ (Integer.parseInt(addTime.substring(4, 6)) - Integer.parseInt(beginTime.substring(4, 6)))) / payCircle;

    	// 第N期开始的月数
    	int startMonth = circles * payCircle;
    	// 第N期结束的月数
    	int endMonth = (circles + 1) * payCircle - 1;
    	
    	// 开始月
    	int tempMonth = (Integer.parseInt(beginTime.substring(4, 6)) + startMonth)%12;
    	// Modulo 12 turns December into 0, so it is mapped back to 12. In the example, (11+6)%12 =
    	// 5 and (11+8)%12 = 7.
    	if(tempMonth == 0){
			tempMonth = 12;
		}
    	String beiginMonth = String.valueOf(tempMonth);
    	// Pads to two digits so the label reads "05", not "5".
    	if(beiginMonth.length() == 1){
    		beiginMonth = "0" + beiginMonth;
    	}
    	// 结束月
    	tempMonth = (Integer.parseInt(beginTime.substring(4, 6)) + endMonth)%12;
    	if(tempMonth == 0){
			tempMonth = 12;
		}
    	String overMonth = String.valueOf(tempMonth);
    	if(overMonth.length() == 1){
    		overMonth = "0" + overMonth;
    	}
    	int tempYear;
    	tempMonth = startMonth + Integer.parseInt(beginTime.substring(4, 6));
    	// A sum that is an exact multiple of 12 is December of the previous year, so one is
    	// subtracted. For example, 12 gives year offset 0, while 17 gives 1.
    	if(tempMonth%12 == 0){
			tempYear = tempMonth/12 - 1;
		}else{
			tempYear = tempMonth/12;
		}
    	// Start label is begin year plus offset, then the padded month. In the example both 17 and
    	// 19 give offset 1, so the label is year+1/05 to year+1/07.
    	String startTime = String.valueOf(Integer.parseInt(beginTime.substring(0, 4)) + tempYear) + "/" + beiginMonth;
    	tempMonth = endMonth + Integer.parseInt(beginTime.substring(4, 6));
    	if(tempMonth%12 == 0){
			tempYear = tempMonth/12 - 1;
		}else{
			tempYear = tempMonth/12;
		}
    	String endTime = String.valueOf(Integer.parseInt(beginTime.substring(0, 4)) + tempYear) + "/" + overMonth;
		// Shows the cycle length followed by the start and end in year/month form.
		viewHolder.getTextBillMonth().setText(payCircle + context.getString(R.string.months) + "(" + startTime + "-" + endTime + ")");
		viewHolder.getTextReceiver().setText(customerBillClassEntity.getReceiveCardUsername());
		viewHolder.getTextBankcard().setText(customerBillClassEntity.getReceiverBankName() + "(" 
				+ context.getString(R.string.bankcard_last4digit) + AppTools.getBankLast4Digits(customerBillClassEntity.getReceiveCardNo()) + ")");
		// The arrival-time text is a fixed string resource for every row.
		viewHolder.getTextGetDate().setText(R.string.one_work_day);
		return view;
	}

	/**
	 * Looks up, by the bill's classId, whether a payment for this bill is already in progress; the
	 * result arrives in the callback.
	 */
	private void goPayRenterBill(final CustomerBillClassEntity entity, final BillGroupEntity billGroupEntity){
		GetPayingCustomerBillAction getPayingCustomerBillAction = new GetPayingCustomerBillAction(context);
		getPayingCustomerBillAction.excuteGetPayingCustomerBill(entity.getClassId(), 
				new GetPayingCustomerBillAction.OnGetPayingBillFinishListener() {
			
			@Override
			public void onGetPayingBillFinish(boolean hasPayingClass) {
				if(hasPayingClass){
					// If one is in progress, only a notice is shown and no screen opens.
					Toast.makeText(context, R.string.notice_get_paying_bill_class, Toast.LENGTH_LONG).show();
				}else{
					// 跳转到租金账单分期支付
            		Intent intent = new Intent(context, LDGroupBillAmtActivity.class);
            		// The payment screen receives both the whole bill and the chosen installment
            		// under these extra keys.
            		intent.putExtra("customerBillClassEntity", entity);
            		intent.putExtra("billGroupEntity", billGroupEntity);
            		context.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Caches the views found in one inflated row so findViewById runs only once per row, not on
	 * every bind.
	 */
	class ViewHolder{
		private ImageView imgStatus;
		private TextView textStatus;
		private TextView textAmt;
		private TextView textRemainAmt;
		private TextView textBillMonth;
		private TextView textReceiver;
		private TextView textBankcard;
		private TextView textGetDate;
		private ImageView imgBottomLine;
		private Button btnPay;
		private LinearLayout layoutProgress;
		private ImageView imgProgress;
		public ImageView getImgStatus() {
			return imgStatus;
		}
		public void setImgStatus(ImageView imgStatus) {
			this.imgStatus = imgStatus;
		}
		public TextView getTextStatus() {
			return textStatus;
		}
		public void setTextStatus(TextView textStatus) {
			this.textStatus = textStatus;
		}
		public TextView getTextAmt() {
			return textAmt;
		}
		public void setTextAmt(TextView textAmt) {
			this.textAmt = textAmt;
		}
		public TextView getTextRemainAmt() {
			return textRemainAmt;
		}
		public void setTextRemainAmt(TextView textRemainAmt) {
			this.textRemainAmt = textRemainAmt;
		}
		public TextView getTextBillMonth() {
			return textBillMonth;
		}
		public void setTextBillMonth(TextView textBillMonth) {
			this.textBillMonth = textBillMonth;
		}
		public TextView getTextReceiver() {
			return textReceiver;
		}
		public void setTextReceiver(TextView textReceiver) {
			this.textReceiver = textReceiver;
		}
		public TextView getTextBankcard() {
			return textBankcard;
		}
		public void setTextBankcard(TextView textBankcard) {
			this.textBankcard = textBankcard;
		}
		public TextView getTextGetDate() {
			return textGetDate;
		}
		public void setTextGetDate(TextView textGetDate) {
			this.textGetDate = textGetDate;
		}
		public ImageView getImgBottomLine() {
			return imgBottomLine;
		}
		public void setImgBottomLine(ImageView imgBottomLine) {
			this.imgBottomLine = imgBottomLine;
		}
		public Button getBtnPay() {
			return btnPay;
		}
		public void setBtnPay(Button btnPay) {
			this.btnPay = btnPay;
		}
		public LinearLayout getLayoutProgress() {
			return layoutProgress;
		}
		public void setLayoutProgress(LinearLayout layoutProgress) {
			this.layoutProgress = layoutProgress;
		}
		public ImageView getImgProgress() {
			return imgProgress;
		}
		public void setImgProgress(ImageView imgProgress) {
			this.imgProgress = imgProgress;
		}
		
	}
}
