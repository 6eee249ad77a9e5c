/*
 * Covers the older single screens, the actions that no screen calls and the three role homes, run
 * through Robolectric against the stub server. Tests sign in, open screens with intents carrying
 * the extras their callers pass, and read outcomes from views, toasts, started intents and the
 * server's LegacyApi, HouseApi and TallyApi areas. The static helpers houseRow, rows, list,
 * assertOpens and last are shared with LegacyHouseJobsTest; they take position 0 of each list as a
 * header, so data row i sits at position i + 1. runHome drives one home through its four pager
 * pages in order and ends by signing out.
 */
package com.daltalin.android_renter.controller.activity;

import static com.daltalin.android_renter.testsupport.App.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.accounts.BudgetManagementActivity;
import com.daltalin.android_renter.controller.activity.accounts.BudgetOverspendingRemindActivity;
import com.daltalin.android_renter.controller.activity.accounts.KeepingAccountsActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDAddHouseActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDChangeLoginPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDChangePayPwdActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDContactAddActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardManageActivity;
import com.daltalin.android_renter.controller.activity.primary.PMAddHouseActivity;
import com.daltalin.android_renter.controller.activity.primary.PMChangeLoginPwdActivity;
import com.daltalin.android_renter.controller.activity.primary.PMChangePayPwdActivity;
import com.daltalin.android_renter.controller.activity.primary.PMContactAddActivity;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.primary.card.PMCardManageActivity;
import com.daltalin.android_renter.controller.activity.renter.RTAddHouseActivity;
import com.daltalin.android_renter.controller.activity.renter.RTChangeLoginPwdActivity;
import com.daltalin.android_renter.controller.activity.renter.RTChangePayPwdActivity;
import com.daltalin.android_renter.controller.activity.renter.RTContactAddActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMessageActivity;
import com.daltalin.android_renter.controller.activity.renter.card.RTCardManageActivity;
import com.daltalin.android_renter.model.business.action.AddCustomTallyCatalogAction;
import com.daltalin.android_renter.model.business.action.AddTallyRecordAction;
import com.daltalin.android_renter.model.business.action.ConfigPushInfoAction;
import com.daltalin.android_renter.model.business.action.DownloadAccountCategoryAction;
import com.daltalin.android_renter.model.business.action.SetNotificationReadAction;
import com.daltalin.android_renter.model.business.action.UserExistsAction;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.ResourcesEntity;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.StubServerRule;
import com.daltalin.android_renter.wxapi.WXEntryActivity;
import com.daltalin.stubserver.HouseApi;
import com.daltalin.stubserver.LegacyApi;
import com.daltalin.stubserver.TallyApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** L06, L07, L10, the actions without screens and the older single screens, each started with its callers' extras after signing in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyJobsTest {
	@Rule
	public StubServerRule server = new StubServerRule();

	/** L07: the feedback text reaches the server and the screen closes; blank text is refused on screen. */
	@Test
	public void sendsFeedbackAndRefusesBlankText() {
		Activity home = App.signIn("13800138001", "abc123");
		FeedBackActivity feedback = App.open(new Intent(home, FeedBackActivity.class));
		// Whitespace-only text counts as blank: the click shows the warning_feedback toast and the
		// screen stays open.
		App.type(feedback, R.id.etFeedBack, "   ");
		assertEquals(feedback.getString(R.string.warning_feedback), toastOf(feedback, R.id.btnConfirm));
		assertFalse(feedback.isFinishing());

		// Text with spaces around it is accepted; the assertion below expects the server to hold
		// it trimmed.
		App.type(feedback, R.id.etFeedBack, " 账单提醒太晚了 ");
		App.click(feedback, R.id.btnConfirm);
		App.await(feedback::isFinishing);
		// feedbacks("10002") reads the manager's stored feedback; a one-entry list shows a single
		// submission.
		assertEquals(Collections.singletonList("账单提醒太晚了"), legacy().feedbacks("10002"));
	}

	/** CardSupportActivity lists each supported bank with its debit and credit support. */
	@Test
	public void listsSupportedBanks() {
		CardSupportActivity support = App.open(new Intent(App.signIn("13800138001", "abc123"), CardSupportActivity.class));
		ListView list = (ListView) support.findViewById(R.id.lvCardSupport);
		// The adapter has one row per entry of support_bank_name, so the row count follows that
		// array.
		assertEquals(support.getResources().getStringArray(R.array.support_bank_name).length, list.getAdapter().getCount());
		// Row 10 is the eleventh bank; it must show that credit cards are not supported.
		View row = list.getAdapter().getView(10, null, list);
		assertEquals("中信银行", ((TextView) row.findViewById(R.id.tvBankName)).getText().toString());
		assertEquals("不支持", ((TextView) row.findViewById(R.id.tvCredit)).getText().toString());
	}

	/** PictureBrowseActivity opens on the tapped picture and pages through all of them. */
	@Test
	public void browsesPictures() {
		Activity home = App.signIn("13800138001", "abc123");
		ArrayList<ResourcesEntity> pictures = new ArrayList<ResourcesEntity>();
		for (int i = 0; i < 3; i++) {
			ResourcesEntity picture = new ResourcesEntity();
			// Three picture URLs under the stub server's base URL; currentItem 1 picks the middle
			// one.
			picture.setUrl(server.server().baseUrl() + "hobbit/images/" + i + ".jpg");
			pictures.add(picture);
		}
		Intent intent = new Intent(home, PictureBrowseActivity.class);
		intent.putParcelableArrayListExtra("imageList", pictures);
		intent.putExtra("currentItem", 1);
		ViewPager pager = (ViewPager) App.open(intent).findViewById(R.id.viewPager);
		// The pager opens on the passed index 1 and holds all 3 pictures; moving to 2 checks it
		// pages to the last.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
	}

	/** TestActivity: the download buttons fill the tally tables, the others open what they name. */
	@Test
	public void testScreenButtonsRunWhatTheyName() {
		TestActivity test = App.open(new Intent(App.signIn("13800138001", "abc123"), TestActivity.class));
		// Buttons 1 to 3 fill a table each and toast its row count: 7, 68 and 2 are expected.
		assertEquals("支付类型表=7", toastOf(test, R.id.button1));
		assertEquals("总类型表=68", toastOf(test, R.id.button2));
		assertEquals("常用类型表=2", toastOf(test, R.id.button3));
		// buttons and opened are parallel arrays: buttons[i] must start opened[i].
		int[] buttons = { R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8 };
		Class<?>[] opened = { LoginActivity.class, KeepingAccountsActivity.class, WXEntryActivity.class,
				BudgetManagementActivity.class, BudgetOverspendingRemindActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			App.click(test, buttons[i]);
			assertEquals(opened[i].getName(), App.nextIntent().getComponent().getClassName());
		}
	}

	/** The actions no screen calls work as their signatures offer, against the server. */
	@Test
	public void actionsWithoutScreensDoTheirWork() throws Exception {
		Activity home = App.signIn("13800138001", "abc123");
		HouseApi houses = server.server().area(HouseApi.class);
		// A notification for the manager is stored first so the read-marking action has one to
		// mark.
		houses.addNotification("10002", "200003", "300006", "02");
		// One slot per callback: 0 push config, 1 saved category, 2 new record id, 3 exists flag,
		// 4 notification read; the await waits for all five.
		Object[] got = new Object[5];
		new SetNotificationReadAction(home).excuteListEventByPage(() -> got[4] = true);
		new ConfigPushInfoAction(home).excuteConfigPushInfo("7001", "3500", () -> got[0] = true);
		AccountCategoryEntity cate = new AccountCategoryEntity();
		cate.setCatalogName("宠物");
		cate.setInoutType("02");
		new AddCustomTallyCatalogAction(home, false).excuteAddCustomTallyCate(cate, saved -> got[1] = saved);
		AccountItemEntity item = new AccountItemEntity();
		item.setPmkID("7");
		item.setInoutType("02");
		item.setSubCate(117);
		item.setMoneyType(1);
		item.setAmount("1200");
		item.setBillTime(System.currentTimeMillis());
		item.setNotes("");
		// The callback gets an old and a new record id; the new one is kept to compare with the
		// server's record.
		new AddTallyRecordAction(home, false).excuteAddTallyRecord(item, (oldId, newId) -> got[2] = newId);
		new UserExistsAction(home).checkUserExistsTask("13800138003", response -> got[3] = response.getString("exists"));
		App.await(() -> got[0] != null && got[1] != null && got[2] != null && got[3] != null && got[4] != null);
		// The manager's only notification now has isRead 1.
		assertEquals("1", houses.notificationsOf("10002").get(0).optString("isRead"));

		assertEquals("3500", legacy().pushBinding("10002").optString("channelId"));
		AccountCategoryEntity pet = (AccountCategoryEntity) got[1];
		assertEquals("宠物", pet.getCatalogName());
		// the own category comes back with the next category sync
		got[1] = null;
		new DownloadAccountCategoryAction(home).excuteDownloadAccCate(list -> got[1] = list, false);
		App.await(() -> got[1] != null);
		// The category is read from the local database by the id the save returned, so the sync
		// must have stored it there.
		assertEquals("宠物", new AccountingCategoryDBManager(home).getEntityByID(pet.getCatalogId()).getCatalogName());
		// The record id handed to the client must match the last record the server holds for the
		// manager.
		assertEquals(String.valueOf(got[2]), last(server.server().area(TallyApi.class).records("10002")).optString("recordId"));
		assertEquals("true", got[3]);
	}

	/** L10: the manager's pager home, its four pages, its title-bar buttons and its settings items. */
	@Test
	public void managerHomeRunsItsPages() {
		// The manager has 1 house and 2 contacts; the classes follow runHome's order: add house,
		// add contact, card manage, login and pay password.
		runHome("13800138001", PMMainActivity.class, 1, 2, PMAddHouseActivity.class, PMContactAddActivity.class,
				PMCardManageActivity.class, PMChangeLoginPwdActivity.class, PMChangePayPwdActivity.class);
	}

	/** L10 with the renter's pages (RTHouseListLayout, RTContactLayout, RTSettingLayout). */
	@Test
	public void renterHomeRunsItsPages() {
		// The renter has 0 contacts, so runHome waits for one contact row, Math.max(0, 1).
		runHome("13800138002", RTMainActivity.class, 2, 0, RTAddHouseActivity.class, RTContactAddActivity.class,
				RTCardManageActivity.class, RTChangeLoginPwdActivity.class, RTChangePayPwdActivity.class);
	}

	/** L10 with the landlord's pages (LDHouseListLayout, LDContactLayout, LDSettingLayout). */
	@Test
	public void landlordHomeRunsItsPages() {
		runHome("13800138000", LDMainActivity.class, 2, 2, LDAddHouseActivity.class, LDContactAddActivity.class,
				LDCardManageActivity.class, LDChangeLoginPwdActivity.class, LDChangePayPwdActivity.class);
	}

	/** L06: a renter gives a house they pay for their own name (long press on the house list); a blank name is refused. */
	@Test
	public void renamesAHouseOfAnotherOwner() throws Exception {
		Activity main = App.open(new Intent(App.signIn("13800138002", "abc123"), RTMainActivity.class));
		ListView houseList = list(main, 0);
		App.await(() -> rows(houseList) == 2);
		int row = houseRow(houseList, "200001");
		houseList.getOnItemLongClickListener().onItemLongClick(houseList, null, row + 1, row + 1);
		AlertDialog dialog = (AlertDialog) App.dialog();
		EditText name = (EditText) dialog.findViewById(R.id.edt_housename);
		name.setText("  ");
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(main.getString(R.string.house_remark_empty), App.toast());

		name.setText("爸妈家");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.await(() -> "爸妈家".equals(((HouseInfoEntity) houseList.getItemAtPosition(row + 1)).getHouseName()));
		HouseApi houses = server.server().area(HouseApi.class);
		assertEquals("爸妈家", houses.houseJson(houses.house("200001"), "10003").getString("houseName"));
		assertEquals("", houses.houseJson(houses.house("200001"), "10001").getString("houseName"));
	}

	/** The adapter position of the house in the list. */
	static int houseRow(ListView list, String houseId) {
		// Returns the wrapped index i for callers to shift by 1; an absent house fails the test
		// with an AssertionError.
		for (int i = 0; i < rows(list); i++) {
			if (houseId.equals(((HouseInfoEntity) list.getItemAtPosition(i + 1)).getHouseId())) {
				return i;
			}
		}
		throw new AssertionError("no house " + houseId);
	}

	/**
	 * Opens the home after signing in: house list and contacts load from the server, the title bar
	 * opens add house / messages / add contact, the accounts page shows this month, the settings
	 * rows open their screens and sign-out returns to the login screen.
	 */
	private void runHome(String mobile, Class<? extends Activity> type, int houses, int contacts,
			Class<?>... opened) {
		Activity home = App.signIn(mobile, "abc123");
		Activity main = App.open(new Intent(home, type));
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		ListView houseList = list(main, 0);
		// Waits for exactly the expected number of houses on page 0 before using the title bar.
		App.await(() -> rows(houseList) == houses);
		// On the house page the right title button opens the role's add-house screen; the left one
		// opens RTMessageActivity for every role.
		assertOpens(main, R.id.img_bar_right, opened[0]);
		assertOpens(main, R.id.layout_barleft, RTMessageActivity.class);

		pager.setCurrentItem(1);
		TextView month = (TextView) main.findViewById(R.id.text_month);
		// Calendar.MONTH counts from 0, so 1 is added: in May it is 4 and the text must read 5.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), month.getText().toString());

		pager.setCurrentItem(2);
		ListView contactList = (ListView) main.findViewById(R.id.lvContact);
		// Math.max makes a role with 0 contacts wait for one row, while the roles with 2 contacts
		// wait for 2.
		App.await(() -> rows(contactList) == Math.max(contacts, 1));
		// The same right title button now opens the add-contact screen, so its target follows the
		// current page.
		assertOpens(main, R.id.img_bar_right, opened[1]);

		pager.setCurrentItem(3);
		// items and screens are parallel; the first three screens come from the role's own
		// classes, the last two are shared by all roles.
		int[] items = { R.id.llCardManage, R.id.llChangeLoginPwd, R.id.llChangePayPwd, R.id.llChangeRole, R.id.llAbout };
		Class<?>[] screens = { opened[2], opened[3], opened[4], ChangeRoleActivity.class, AboutActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertOpens(main, items[i], screens[i]);
		}
		App.click(main, R.id.btn_logout);
		// Sign-out needs the confirm popup; the login screen then starts and the home finishes.
		popup(R.id.btn_positive).performClick();
		assertEquals(LoginActivity.class.getName(), App.nextIntent().getComponent().getClassName());
		App.await(main::isFinishing);
	}

	/**
	 * Clicks the view and checks that the next started intent names the expected activity class.
	 */
	static void assertOpens(Activity activity, int id, Class<?> screen) {
		App.click(activity, id);
		assertEquals(screen.getName(), App.nextIntent().getComponent().getClassName());
	}

	/** The list of the house-list page: the first ListView under the pager's page. */
	static ListView list(Activity main, int page) {
		// The page index is used as the ViewPager's child index, and the page's first child must
		// be the ListView or the cast fails.
		return (ListView) ((ViewGroup) ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(page)).getChildAt(0);
	}

	/** The rows of the list's own adapter (without the pull-to-refresh header). */
	static int rows(ListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter only when headers or footers
		// exist, so this cast needs one; the count leaves both out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private LegacyApi legacy() {
		return server.server().area(LegacyApi.class);
	}

	/** Clicks the view and waits for the toast it shows. */
	private static String toastOf(Activity activity, int id) {
		// Resetting first makes App.toast return this click's toast rather than one shown earlier.
		ShadowToast.reset();
		App.click(activity, id);
		return App.toast();
	}

	static JSONObject last(List<JSONObject> list) {
		// The newest entry is taken as the last; an empty list makes get(-1) throw
		// IndexOutOfBoundsException.
		return list.get(list.size() - 1);
	}
}
