/*
 * Application object that sets up the Baidu map SDK and the file tools, and schedules a reminder
 * alarm once per install through a preferences flag. It also tracks activities in three
 * registries: a keyed map, a keyed map for payment screens, and a static list that screens such as
 * ChangeRoleActivity clear before navigating. Each registry finishes its activities that are not
 * already finishing and then drops them. Tip texts are fetched once from the server through
 * SyncTipsAction, cached in a map and served by key until clearTips resets the cache.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.business.action.SyncTipsAction;
import com.daltalin.android_renter.model.entity.TipsEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientApp extends FrontiaApplication {

  private Map<String, Activity> activityMap;
  
  private Map<String, Activity> payActivityMap;
  
  /**
   * The list is static so the static clear methods can reach it without an instance. It is created
   * in onCreate, so those methods rely on onCreate having run.
   */
  private static List<Activity> activityStack;

  private Map<String, String> tipsMap;

  public static final String ACC_NOTICE_ALARM_ACTION = "ACCOUNT_ALARM";

  public static final String SETTED_ACCOUNT_ALARM = "setted_account_alarm";

  @Override
  public void onCreate() {
    super.onCreate();
    SDKInitializer.initialize(getApplicationContext());
    activityMap = new HashMap<String, Activity>();
    payActivityMap = new HashMap<String, Activity>();
    activityStack = new ArrayList<Activity>();

    FileTools fileTools = new FileTools();
    fileTools.init(this);

    setAccountAlarmManager();
  }

  /**
   * Nothing is scheduled if notices are turned off, or if SETTED_ACCOUNT_ALARM is already true.
   * Both scheduling methods set that flag, so later app starts skip this. The defaults are notices
   * on, position 1, circle 0 and 20:00.
   */
  private void setAccountAlarmManager() {
    SharedPreferences share = MyPreferences.getInstance().getSharedPreferences(this);
    boolean noticeOpen = share.getBoolean("acc_notice_open", true);
    boolean setting = share.getBoolean(SETTED_ACCOUNT_ALARM, false);
    int position = share.getInt("acc_notice_position", 1);
    int circle = share.getInt("acc_notice_circle", 0);
    int hourOfDay = share.getInt("acc_notice_hourofday", 20);
    int minute = share.getInt("acc_notice_minute", 0);

    if (noticeOpen) {
      if (!setting) {
        if (position == 4) {
          // One-shot alarm on day (circle + 1) of the month, clamped to the month's last day
          Calendar calendar = Calendar.getInstance();
          long currTimeMillis = calendar.getTimeInMillis();
          int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
          if (maxDay < circle + 1) {
            calendar.set(Calendar.DAY_OF_MONTH, maxDay);
          } else {
            calendar.set(Calendar.DAY_OF_MONTH, circle + 1);
          }
          calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
          calendar.set(Calendar.MINUTE, minute);
          calendar.set(Calendar.SECOND, 0);
          long termTimeMillis = calendar.getTimeInMillis();
          // If this month's target time has passed, the alarm moves to next month and the day is
          // clamped again for that month's length. For example, with circle 30 in February the
          // first pass gives the 28th. If that has passed, the date moves to March 28 and the
          // second clamp sets it to March 31.
          if (currTimeMillis > termTimeMillis) {
            calendar.add(Calendar.MONTH, 1);
          }
          maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
          if (maxDay < circle + 1) {
            calendar.set(Calendar.DAY_OF_MONTH, maxDay);
          } else {
            calendar.set(Calendar.DAY_OF_MONTH, circle + 1);
          }
          termTimeMillis = calendar.getTimeInMillis();
          setAlarmManager(termTimeMillis);
        } else {
          // Daily repeating alarm at the configured time
          Calendar calendar = Calendar.getInstance();
          long currTimeMillis = calendar.getTimeInMillis();
          calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
          calendar.set(Calendar.MINUTE, minute);
          calendar.set(Calendar.SECOND, 0);
          long termTimeMillis = calendar.getTimeInMillis();
          // A time already passed today moves to tomorrow. At 21:00 with a 20:00 setting, the
          // first alarm fires tomorrow at 20:00 and then every 86,400,000 ms, which is one day.
          if (currTimeMillis > termTimeMillis) {
            termTimeMillis += 86400000L;
          }
          setRepeatAlarmManager(termTimeMillis, 86400000L);
        }
      }
    }
  }

  /**
   * Storing under an existing key replaces the old activity without finishing it.
   */
  public void putActivity(String key, Activity activity) {
    activityMap.put(key, activity);
  }

  public void clearActivity() {
    // Entries are finished and then removed, so the map is empty afterwards.
    for (Map.Entry<String, Activity> entry : activityMap.entrySet()) {
      Activity activity = entry.getValue();
      if (activity != null) {
        if (!activity.isFinishing()) {
          activity.finish();
        }
      }
    }
    activityMap.clear();
  }

  /**
   * TextUtils.equals matches null keys too. Only the matching entry is finished, and then it is
   * removed from the map.
   */
  public void closeActivity(String key) {
    for (Map.Entry<String, Activity> entry : activityMap.entrySet()) {
      if (TextUtils.equals(key, entry.getKey())) {
        Activity activity = entry.getValue();
        if (activity != null) {
          if (!activity.isFinishing()) {
            activity.finish();
          }
        }
      }
    }
    activityMap.remove(key);
  }
  
  public void putPayActivity(String key, Activity activity){
    payActivityMap.put(key, activity);
  }
  
  /**
   * Works the same way as clearActivity, but on the separate payment map, so each registry can be
   * cleared on its own.
   */
  public void clearPayActivity(){
    for (Map.Entry<String, Activity> entry : payActivityMap.entrySet()) {
      Activity activity = entry.getValue();
      if (activity != null) {
        if (!activity.isFinishing()) {
          activity.finish();
        }
      }
    }
    payActivityMap.clear();
  }

  /**
   * This overload adds to the static list used by clearAllActivity, not to the keyed map.
   */
  public void putActivity(Activity activity) {
    activityStack.add(activity);
  }

  public static void clearAllActivity() {
    for (int i = 0; i < activityStack.size(); i++) {
      Activity activity = activityStack.get(i);
      if (activity != null) {
        if (!activity.isFinishing()) {
          activity.finish();
        }
      }
    }
    activityStack.clear();
  }

  public static void clearAllActivityException() {
    // Index 0 is not finished, and it stays in the stack below.
    for (int i = 1; i < activityStack.size(); i++) {
      Activity activity = activityStack.get(i);
      if (activity != null) {
        if (!activity.isFinishing()) {
          activity.finish();
        }
      }
    }
    // Removes entries from the end until only index 0 is left.
    while (activityStack.size() > 1) {
      activityStack.remove(activityStack.size() - 1);
    }
  }

  /**
   * A cached map answers at once, and a key with no entry gives the listener null. While the map
   * is null, the call starts a sync. If the sync yields no list, the listener is never called and
   * the map stays null, so the next call tries again.
   */
  public synchronized void getTips(final String key, final OnGetTipsListener getTipsListener) {
    if (tipsMap != null) {
      if (getTipsListener != null) {
        getTipsListener.getTips(tipsMap.get(key));
      }
    } else {
      SyncTipsAction syncTipsAction = new SyncTipsAction(this);
      syncTipsAction.excuteSyncTips(new SyncTipsAction.OnSyncTipsActionListener() {
        @Override
        public void onSyncTipsActionFinish(Response response) {
          List<TipsEntity> tipsList = response.parsFromJson("tipsList", new TipsEntity());
          if (tipsList != null) {
            tipsMap = new HashMap<String, String>();
            for (int i = 0; i < tipsList.size(); i++) {
              TipsEntity tipsEntity = tipsList.get(i);
              tipsMap.put(tipsEntity.getTipsKey(), tipsEntity.getTipsValue());
            }
            if (getTipsListener != null) {
              getTipsListener.getTips(tipsMap.get(key));
            }
          }
        }
      });
    }
  }

  /**
   * Resetting the cache makes the next getTips call fetch the tips again.
   */
  public void clearTips() {
    tipsMap = null;
  }

  /**
   * The action and request code 0 are the same on every call, so the PendingIntent built for
   * cancelAlarmManager matches the one registered by the set methods.
   */
  private PendingIntent getAlarmIntent() {
    Intent intent = new Intent(ACC_NOTICE_ALARM_ACTION);
    PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
    return pIntent;
  }

  public void cancelAlarmManager() {
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(getAlarmIntent());
  }

  public void setRepeatAlarmManager(long triggerAtMillis, long intervalMillis) {
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis,
            getAlarmIntent());

    SharedPreferences.Editor edt = MyPreferences.getInstance().getSharedPrefrencesEditor(this);
    edt.putBoolean(SETTED_ACCOUNT_ALARM, true);
    edt.commit();

    LogUtil.d("triggerAtMillis--->" + triggerAtMillis + ",intervalMillis--->" + intervalMillis);
  }

  public void setAlarmManager(long triggerAtMillis) {
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, getAlarmIntent());

    SharedPreferences.Editor edt = MyPreferences.getInstance().getSharedPrefrencesEditor(this);
    edt.putBoolean(SETTED_ACCOUNT_ALARM, true);
    edt.commit();

    LogUtil.d("triggerAtMillis--->" + triggerAtMillis);
  }

  public interface OnGetTipsListener {
    void getTips(String tips);
  }

}
