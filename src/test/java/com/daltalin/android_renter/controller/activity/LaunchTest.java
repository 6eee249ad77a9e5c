package com.daltalin.android_renter.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.daltalin.android_renter.model.db.dbm.OrgDBManager;
import com.daltalin.android_renter.model.db.dbm.SearchItemDBManager;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J01: ClientApp sets the reminder alarm; the launcher's splash syncs organisations and search items, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void splashSyncsBaseDataThenOpensLogin() {
		LoginActivity login = App.launch();

		// ClientApp set the daily bookkeeping reminder on start.
		AlarmManager alarms = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals(2, new OrgDBManager(login).queryOrgList("0001").size());
		assertNotNull(new SearchItemDBManager(login).querySearchItem("3", "31000101"));
	}
}
