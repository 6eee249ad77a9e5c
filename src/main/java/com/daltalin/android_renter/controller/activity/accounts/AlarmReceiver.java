/*
 * Handles the "ACCOUNT_ALARM" broadcast by posting a reminder notification that opens the start
 * screen. When the saved reminder position is 4, it also arms the next one-shot alarm on a day of
 * the month taken from preferences. The reminder settings are read from shared preferences, with
 * defaults of position 1, circle 0, 20:00. setAlarmManager arms the alarm with a broadcast for the
 * same action and records that an alarm is set, so each firing schedules the next.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the "ACCOUNT_ALARM" action is acted on. Any other or missing action does nothing,
		// and only position 4 is rescheduled here.
		if (intent != null ) {
			String action = intent.getAction();
			if (action != null && action.equals("ACCOUNT_ALARM")) {
				showNotification(context);
				SharedPreferences share = MyPreferences.getInstance().getSharedPreferences(context);
				int position = share.getInt("acc_notice_position", 1);
				int circle = share.getInt("acc_notice_circle", 0);
				int hourOfDay = share.getInt("acc_notice_hourofday", 20);
				int minute = share.getInt("acc_notice_minute", 0);
				// schedule the next reminder on the configured day of the month
				if(position==4){
					Calendar calendar = Calendar.getInstance();
					long currTimeMillis = calendar.getTimeInMillis();
					
					// Day circle+1 of this month, capped to the last day when the month has fewer
					// than circle+1 days: circle 30 in a 30-day month gives the 30th.
					int  maxDay=  calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
					if(maxDay<circle+1){
						  calendar.set(Calendar.DAY_OF_MONTH,maxDay);
					}else{
						  calendar.set(Calendar.DAY_OF_MONTH,circle+1);		
					}
					
			
					  calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
					  calendar.set(Calendar.MINUTE,minute);
					  calendar.set(Calendar.SECOND,0);
					  long	termTimeMillis = calendar.getTimeInMillis();
					// When the alarm fires at its own target time, this month's target is at or
					// before now, so the date moves one month ahead.
					if(currTimeMillis>= termTimeMillis ){
				
						  calendar.add(calendar.MONTH,   1);
						 
					}
					 // The cap is applied again because the new month can be longer or shorter.
					 // With circle 30 in April the target is April 30; one month later it is May
					 // 30, and the maximum day of 31 sets it to the 31st.
					 maxDay=  calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				if(maxDay<circle+1){
					  calendar.set(Calendar.DAY_OF_MONTH,maxDay);
				}else{
					  calendar.set(Calendar.DAY_OF_MONTH,circle+1);		
				}
				  termTimeMillis = calendar.getTimeInMillis();
					setAlarmManager(termTimeMillis,context);
				}
			}
		}
	}

	/**
	 * Uses a single wake-up alarm on wall-clock time. Because the PendingIntent is always the
	 * same, setting it replaces any earlier alarm armed through it.
	 */
	public void setAlarmManager(long triggerAtMillis, Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, getAlarmIntent(context));
		SharedPreferences.Editor edt = MyPreferences.getInstance().getSharedPrefrencesEditor(context);
		edt.putBoolean("setted_account_alarm", true);
		edt.commit();
		LogUtil.d("triggerAtMillis--->"+triggerAtMillis);
	}

	private PendingIntent getAlarmIntent(Context context) {
		Intent intent = new Intent("ACCOUNT_ALARM");
		// Request code 0 and an implicit intent for the "ACCOUNT_ALARM" action, which this
		// receiver checks for on delivery.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		return pIntent;
	}

	private void showNotification(Context context){
		NotificationManager nfm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher ;
        notification.when = System.currentTimeMillis();
        notification.tickerText=context.getString(R.string.account_alarm_title);
        notification.defaults = Notification.DEFAULT_SOUND;
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setComponent(new ComponentName(context.getPackageName(),"com.daltalin.android_renter.controller.activity.StartActivity"));
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0) ;
        notification.setLatestEventInfo(context,context.getString(R.string.account_alarm_title), context.getString(R.string.account_alarm_text), pi) ;        
        // A fixed id of 0, so each reminder replaces the previous one rather than stacking.
        nfm.notify(0, notification) ; 
	}
}
