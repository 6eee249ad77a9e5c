/*
 * Detects when newly recorded spending pushes this month past a category budget or the overall
 * budget, stores an overspending message and posts a system notification. It also totals this
 * month's spending for one main category, and sums or compares budget amounts typed into text
 * views. Callers invoke alarm after saving a payment. checkBudget then reads the stored budget and
 * sums this month's payments. Only when that sum has just crossed the budget does it build a
 * message, insert it through AccountingOverSpendingDBManager and, if the insert succeeds, call
 * sendNotification. Amounts are longs, shown through AppTools.fenToYuan.
 */
package com.daltalin.android_renter.common.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.business.action.AddTallyMsgAction;
import com.daltalin.android_renter.model.db.dbm.AccountBudgetDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingOverSpendingDBManager;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;
import com.daltalin.android_renter.model.entity.TallyBudgetEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

/**
* @ClassName: BudgetCalculater
* @Description: 计算预算的算法
*
 */
public class BudgetCalculater {
	
	/**
	 * 
	* @Title: checkBudget
	* @Description: 这里是判断分预算是否超过的算法
	* @param context
	* @param mainCate void 返回类型
	 */
	private void checkBudget(final Context context, final int mainCate, final long payedAmt,final long amount) {
		// All database work runs on a new thread, so alarm returns at once and any exception
		// thrown inside run is not passed back to the caller.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				AccountBudgetDBManager abdb = new AccountBudgetDBManager(context);
				// The category budget is looked up for the current user, with the main category id
				// passed as a string.
				TallyBudgetEntity tallyBudgetEntity = abdb.queryBudgetByUserAndCategory(mainCate+"", MyPreferences.getInstance().getUserId(context));//获取到预算实体类
				long budgetAmt = 0 ;
				if (tallyBudgetEntity!=null) {
					// A missing budget record leaves budgetAmt at 0, and a zero budget skips the
					// category check below.
					budgetAmt =  AppTools.formatLong(tallyBudgetEntity.getBudgetAmt());//获得数值
				}
				// monthZone holds two bounds for the current month; both are passed to
				// queryPayments as strings and reused by the overall check further down.
				long[] monthZone = AppTools.getMonthString(AppTools.getDateString(System.currentTimeMillis()));
				if (budgetAmt!=0) {
					AccountingItemDBManager aidb = new AccountingItemDBManager(context);
					List<AccountItemEntity> entityList = aidb.queryPayments(monthZone[0]+"", monthZone[1]+"", "02", 
							mainCate+"", "", "", "");//获取本月这种分类的消费列表;
					long usedAmt = 0;
					if (entityList!=null) {
						for (int i = 0; i < entityList.size(); i++) {
							// Each stored amount is parsed with Long.parseLong; a non-numeric
							// amount throws NumberFormatException and ends this thread's work.
							usedAmt += Long.parseLong(entityList.get(i).getAmount());
						}
					}
						// Example: with a budget of 10000 and a payment of 800 that brings usedAmt
						// to 10500, 10500 > 10000 and 10500 - 800 = 9700 <= 10000, so this payment
						// crossed the line and a record is made. A later payment of 300 gives
						// 10800 - 300 = 10500 > 10000, so it adds no second message.
						if (usedAmt>budgetAmt && (usedAmt - payedAmt) <= budgetAmt  ) {//确定本次已经达到预算线 then 需要生成记录
							String msg = context.getString(R.string.notification_subitem);
							long currentTimeMillis = System.currentTimeMillis();
							// The message shows the amount argument when it is positive, otherwise
							// payedAmt; the crossing test above always uses payedAmt.
							long showAmt = payedAmt ;
							if (amount > 0) {
								showAmt = amount;
							}
							// The condition above guarantees usedAmt exceeds budgetAmt, so the
							// last argument is the positive overrun.
							msg = String.format(msg,DateTools.formatDateYYYYMMChinese(currentTimeMillis),AppTools.getMainCateName(context, mainCate),AppTools.fenToYuan(showAmt),AppTools.fenToYuan(Math.abs(usedAmt-budgetAmt)));
							AccountOverSpendingEntity aose = new AccountOverSpendingEntity();
							aose.setId(DateTools.getLastDownloadTime());
							aose.setContent(msg);
							aose.setMainCate(mainCate);
							aose.setTime(System.currentTimeMillis());
							aose.setUserID(MyPreferences.getInstance().getUserId(context));
							// The notification is sent only when the insert reports success.
							if(new AccountingOverSpendingDBManager(context).insert(aose)){//将数据插入到小助手数据库 以后还需要发送通知
								String title = context.getString(R.string.over_sub_overspending);
								title = String.format(title, AppTools.getMainCateName(context, mainCate));
								sendNotification(context, 0, title, msg, currentTimeMillis);//id 为0  表示其中消息是查看分类表中数据用，
							}
						}
						
				}
				// The overall budget is stored under category "0" and is checked after the
				// category budget on every call, whatever mainCate is.
				abdb = new AccountBudgetDBManager(context);
				tallyBudgetEntity = abdb.queryBudgetByUserAndCategory("0", MyPreferences.getInstance().getUserId(context));//获取到预算实体类
				budgetAmt = 0 ;
				if (tallyBudgetEntity!=null) {
					budgetAmt =  AppTools.formatLong(tallyBudgetEntity.getBudgetAmt());//获得数值
				}
				if (budgetAmt!=0) {
					AccountingItemDBManager aidb = new AccountingItemDBManager(context);
					List<AccountItemEntity> entityList = aidb.queryPayments(monthZone[0]+"", monthZone[1]+"", "02", 
							"", "", "", "");//获取本月全部分类的消费列表;
					long usedAmt = 0;
					if (entityList!=null) {
						for (int i = 0; i < entityList.size(); i++) {
							usedAmt += Long.parseLong(entityList.get(i).getAmount());
						}
					}
						if (usedAmt>budgetAmt && (usedAmt - payedAmt) <= budgetAmt) {//确定本次已经达到预算线 then 需要生成记录
							String msg = context.getString(R.string.notification_total);
							long currentTimeMillis = System.currentTimeMillis();
							// Unlike the category message, this one shows the month's full
							// spending usedAmt rather than the single payment.
							msg = String.format(msg,DateTools.formatDateYYYYMMChinese(currentTimeMillis),AppTools.fenToYuan(usedAmt),AppTools.fenToYuan(Math.abs(usedAmt-budgetAmt)));
							AccountOverSpendingEntity aose = new AccountOverSpendingEntity();
							aose.setId(DateTools.getLastDownloadTime());
							aose.setContent(msg);
							// Main category 0 marks this record as belonging to the overall
							// budget.
							aose.setMainCate(0);
							aose.setTime(System.currentTimeMillis());
							aose.setUserID(MyPreferences.getInstance().getUserId(context));
							if (new AccountingOverSpendingDBManager(context).insert(aose)) {
								String title = context.getString(R.string.over_totalspending);
								sendNotification(context, 1, title, msg, currentTimeMillis);//id 为1 表示是总预算消息的id
							}
						}
						
				}
				
			}
		});
		thread.start();
	}

	/**
	 * 
	* @Title: alarm
	* @Description: 在计算subMainCate预算是否超支的过程中 需要调用此法,会更新消息数据库 并弹出通知
	* @param context
	* @param mainCate void 返回类型
	 * @throws Exception 
	 */
	public void alarm(Context context ,int mainCate,long payedAmt) throws Exception{
		// Passing 0 as amount makes the message show payedAmt.
		checkBudget(context, mainCate, payedAmt,0);
	}
	
	/**
	 * A positive amount replaces payedAmt only in the message text.
	 */
	public void alarm(Context context ,int mainCate,long payedAmt,long amount) throws Exception{
		checkBudget(context, mainCate, payedAmt, amount);
	}
	
	@SuppressWarnings("unused")
	private void backupToServer(final Context context,
			final AccountOverSpendingEntity oldEntity) {
		new AddTallyMsgAction(context, false).excuteAddCustomTallyCate(
				 oldEntity,
				new AddTallyMsgAction.OnAddTallyMsgListener() {

					@Override
					public void onAddTallyMsg(AccountOverSpendingEntity entity) {
						new AccountingOverSpendingDBManager(context).updateByLocalId(oldEntity.getId(),entity.getRemoteID());

					}
				}
				);
	}

	/**
	 * Android replaces a shown notification that has the same id, so a new category alert (id 0)
	 * replaces the previous category alert, and a new total alert (id 1) replaces the previous
	 * total alert.
	 */
	private void sendNotification(Context context,int NotiId,String title,String msg,long now) {
		NotificationManager nfm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = title;
		notification.when = System.currentTimeMillis();
		// Only the default sound is requested; no default vibration or lights are set.
		notification.defaults = Notification.DEFAULT_SOUND;
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Tapping the notification opens StartActivity in this package through a launcher-style
		// intent.
		intent.setComponent(new ComponentName(context.getPackageName(), "com.daltalin.android_renter.controller.activity.StartActivity"));
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity may be started from a non-activity
		// context such as the background thread's caller.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code and flags are both 0, so every notification from this class shares one
		// matching PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, title, msg, pi);
		nfm.notify(NotiId, notification);//不同的消息有不同的id  id为0 表示是分类表消息  其他表示其他消息
		
	}
	/**
	 * 
	* @Title: getAmtByParentID
	* @Description: 获取本月该主分类的支出总和
	* @param context
	* @param parentID
	* @return long 返回类型
	 */
	public long getAmtByParentID(Context context,int parentID) {
		// Uses the same month bounds and payment query as the category check in checkBudget, so
		// the result equals the usedAmt that check compares.
		long [] monthDate = AppTools.getMonthString(AppTools.getDateString(System.currentTimeMillis()));
		List<AccountItemEntity> list = new AccountingItemDBManager(context).queryPayments(monthDate[0]+"", monthDate[1]+"","02" , parentID+"", "", "", "");
		long value = 0 ;
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				value += Long.parseLong(list.get(i).getAmount());
			}
		}
		return value;
	}
	/**
	 * 
	* @Title: getSubItemTotalValue
	* @Description: 获取分预算总和
	* @param list
	* @return long 返回类型
	 */
	public long getSubItemTotalValue(List<TextView> list) {
		// Each view's trimmed text goes through AppTools.YuanToFen and Long.parseLong; a view that
		// fails either step adds 0 instead of aborting the sum.
		long subTotal = 0 ;
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				TextView view = list.get(i);
				long itemValue = 0;
				try {
					itemValue = Long.parseLong(AppTools.YuanToFen(view.getText().toString().trim()));
				} catch (Exception e) {
				}
				subTotal += itemValue;
			}
		}else{
			// A null list gives 0, the same result as an empty one.
			return 0;
		}
		return subTotal;
	}
	
	/**
	 * 
	* @Title: isLessThanTotalSubBudget
	* @Description: 如果新值不小于分预算总和  则返回false  否则 返回true
	* @param list
	* @param newValue
	* @return boolean 返回类型
	 */
	public boolean isLessThanTotalSubBudget(List<TextView> list,String newValue) {
		// result starts true and is returned unchanged when the list is null.
		boolean result = true;
		long subTotal = 0 ;
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				TextView view = list.get(i);
				long itemValue = 0;
				try {
					itemValue = Long.parseLong(AppTools.YuanToFen(view.getText().toString().trim()));
				} catch (Exception e) {
				}
				subTotal += itemValue;
			}
		}else{
			return result;
		}
		long totalvalue = 0;
		try {
			// A newValue that cannot be converted leaves totalvalue at 0.
			totalvalue = AppTools.formatLong(AppTools.YuanToFen(newValue));
		} catch (Exception e) {
		}
		// Example: sub-budget views summing to 5000 and a newValue converting to 4000 give 4000 >=
		// 5000 false, so true is returned; a newValue converting to 5000 gives false.
		if (totalvalue >= subTotal) {
			result = false;
		}
		return result;
		
	}
	

}
