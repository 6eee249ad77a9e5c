/*
 * Robolectric tests cover the contacts tab and the payer picker against the stub server held by
 * `server`. `tab` signs in, selects a home tab by tag and returns its view once the fragment has
 * one. `position` finds a contact's list row by nickname, and `sheet` uses it to open a row's
 * bottom sheet. The phone book is the in-test `PhoneBook` provider, registered under the contacts
 * authority. Results between screens are passed back by hand with `receiveResult`, and the
 * server's contacts are read through `CardApi.contacts`.
 */
package com.daltalin.android_renter.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDAddUtilityBillActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDContactAddActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDContactModifyActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDSelectPayerActivity;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.StubServerRule;
import com.daltalin.stubserver.CardApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J43–J45: the contacts tab (role "02") and the payer picker. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
	/**
	 * A new rule instance, and so a new server state, is made for each test method.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/** J43: the list, then call (dial intent), edit and delete from a row's sheet. */
	@Test
	public void listsCallsEditsAndDeletesContacts() {
		ListView list = (ListView) tab("13800138001", "tab3").findViewById(R.id.lvContact);
		// The count is one extra row plus the user's two contacts.
		App.await(() -> list.getAdapter().getCount() == 1 + 2);

		sheet(list, "王租客", R.id.text_call);
		Intent dial = App.nextIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The call item yields a dial intent whose data is a tel: URI of the contact's mobile
		// number.
		assertEquals("tel:13800138002", dial.getDataString());

		sheet(list, "王租客", R.id.text_edit);
		LDContactModifyActivity modify = App.next(LDContactModifyActivity.class);
		App.type(modify, R.id.etName, "王先生");
		App.click(modify, R.id.btnConfirm);
		App.await(modify::isFinishing);

		sheet(list, "刘女士", R.id.text_delete);
		// The list is reloaded after the delete; then the server keeps only the renamed contact,
		// and its row is at position 1.
		App.await(() -> list.getAdapter().getCount() == 1 + 1);
		List<JSONObject> contacts = contacts("10002");
		assertEquals(1, contacts.size());
		assertEquals("王先生", contacts.get(0).optString("contactsNickName"));
		assertEquals(1, position(list, "王先生"));
	}

	/** J44: a contact picked from the phone book (ACTION_PICK) is added; "+86" and spaces are dropped. */
	@Test
	public void addsAContactPickedFromThePhoneBook() {
		// targetSdkVersion 22: the manifest's READ_CONTACTS is granted at install.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Registering under `ContactsContract.AUTHORITY` sends the `Phone.CONTENT_URI` insert and
		// the screen's later query to `PhoneBook`.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		// This is the first insert, so the returned URI ends in id 1, and it is handed back as the
		// picked row.
		Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI,
				phone("赵 六", "+86 139 0013 9555"));
		tab("13800138001", "tab3").findViewById(R.id.img_add).performClick();
		LDContactAddActivity add = App.next(LDContactAddActivity.class);
		App.click(add, R.id.iv_addressbook);
		Intent pick = App.nextIntent();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries the row URI, which the screen queries for the name and number.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
		// "+86 139 0013 9555" loses its "+86" prefix and spaces, giving "13900139555".
		assertEquals("13900139555", ((EditText) add.findViewById(R.id.etMobile)).getText().toString());

		App.click(add, R.id.btnConfirm);
		App.await(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The new contact comes third on the server, after the user's two existing contacts.
		JSONObject added = contacts("10002").get(2);
		assertEquals("13900139555", added.optString("contactsMobile"));
		assertEquals("赵六", added.optString("contactsNickName"));
	}

	/**
	 * J45 (and J44 typed): the payer picker lists me and my contacts; a contact typed through its
	 * add row is listed after the add, and the chosen one is shown in the calling form.
	 */
	@Test
	public void choosesWhoPaysABill() {
		tab("13800138000", "tab2").findViewById(R.id.layout_water).performClick();
		LDAddUtilityBillActivity form = App.next(LDAddUtilityBillActivity.class);
		App.click(form, R.id.layout_select_payuser);
		Intent pick = App.nextIntent();
		// The picker is opened from the kept intent, so its result can be given to the form later.
		LDSelectPayerActivity picker = App.open(pick);
		ListView list = (ListView) picker.findViewById(R.id.list_view);
		// The count is one first row, three contacts and one more row.
		App.await(() -> list.getAdapter().getCount() == 1 + 3 + 1);

		((ViewGroup) picker.findViewById(R.id.layout_content)).getChildAt(0).performClick();
		Intent addIntent = App.nextIntent();
		LDContactAddActivity add = App.open(addIntent);
		App.type(add, R.id.etName, "孙七");
		App.type(add, R.id.etMobile, "13900139666");
		App.click(add, R.id.btnConfirm);
		App.await(add::isFinishing);
		// Handing the add screen's result to the picker makes it reload, with four contacts now
		// listed.
		shadowOf(picker).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		App.await(() -> list.getAdapter().getCount() == 1 + 4 + 1);

		list.performItemClick(null, position(list, "孙七"), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("孙七", ((TextView) form.findViewById(R.id.text_pay_username)).getText().toString());
	}

	/** Signs in and opens the home tab with that tag; returns its view. */
	private static View tab(String mobile, String tag) {
		FragmentActivity home = (FragmentActivity) App.signIn(mobile, "abc123");
		((FragmentTabHost) home.findViewById(R.id.tab_host)).setCurrentTabByTag(tag);
		App.await(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& home.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Clicks the contact's row and, in the bottom sheet that opens, the item. */
	private static void sheet(ListView list, String nickname, int item) {
		// A null view is enough here; only the position selects the contact whose sheet opens.
		list.performItemClick(null, position(list, nickname), 0);
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}

	private static int position(ListView list, String nickname) {
		// Only `ContactEntity` items are compared, so the extra first and last rows are skipped.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ContactEntity && nickname.equals(((ContactEntity) item).getNickname())) {
				return i;
			}
		}
		// A nickname with no row fails the test and names the row that was missing.
		throw new AssertionError("no row " + nickname);
	}

	private List<JSONObject> contacts(String userId) {
		return server.server().area(CardApi.class).contacts(server.server().store().user(userId));
	}

	private static ContentValues phone(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		return values;
	}

	/** The phone book: the phone rows (name, number) the test inserts, each read back by its uri. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Row i of this list has id i + 1 in the URIs that `insert` returns.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The id equals the new size, so the first row gets id 1.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The id from the URI is mapped back to a list index; an id with no row makes
			// `rows.get` throw.
			ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
			// The projection, selection and sort order are ignored; the cursor always has these
			// three columns and one row.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER });
			cursor.addRow(new Object[] { ContentUris.parseId(uri), row.get(Phone.DISPLAY_NAME), row.get(Phone.NUMBER) });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return Phone.CONTENT_ITEM_TYPE;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Rows are never removed, so each id keeps pointing at the row it was given.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
