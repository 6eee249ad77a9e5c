package com.daltalin.android_renter.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.InputType;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.controller.activity.AddRentalActivity;
import com.daltalin.android_renter.controller.activity.CitySelectorActivity;
import com.daltalin.android_renter.controller.activity.CommunityDetailActivity;
import com.daltalin.android_renter.controller.activity.CommunityRentHouseActivity;
import com.daltalin.android_renter.controller.activity.HouseListActivity;
import com.daltalin.android_renter.controller.activity.ModifyRentalActivity;
import com.daltalin.android_renter.controller.activity.MyFavorActivity;
import com.daltalin.android_renter.controller.activity.MyRentalActivity;
import com.daltalin.android_renter.controller.activity.RentHouseDetailActivity;
import com.daltalin.android_renter.controller.activity.RentHouseMapActivity;
import com.daltalin.android_renter.controller.activity.RentalOptionalActivity;
import com.daltalin.android_renter.controller.activity.VerifyMobileForSetRentalActivity;
import com.daltalin.android_renter.controller.activity.SearchRentHouseActivity;
import com.daltalin.android_renter.customize.ClearEditText;
import com.daltalin.android_renter.model.entity.FavorEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.RentalEntity;
import com.daltalin.android_renter.model.shared.FFTLruCache;
import com.daltalin.android_renter.testsupport.App;
import com.daltalin.android_renter.testsupport.StubServerRule;
import com.daltalin.android_renter.wxapi.WXEntryActivity;
import com.daltalin.stubserver.RentalApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J12–J21: the rental market from the rent-out tab (LDTabFragmentRentOut). */
@RunWith(RobolectricTestRunner.class)
public class RentalJobsTest {
	private static final String LANDLORD = "13800138000";
	private static final String RENTER = "13800138002";

	@Rule
	public StubServerRule server = new StubServerRule();

	@Before
	public void clearStaticCity() {
		// static in the tab and the search screen: one test's city must not reach the next one
		LDTabFragmentRentOut.selectedCity = null;
		LDTabFragmentRentOut.location = null;
		SearchRentHouseActivity.regionList = null;
		SearchRentHouseActivity.subwayList = null;
		WXEntryActivity.SHARE_OK_LISTENER = null;
	}

	/** J12: the located city (上海市 → 上海) becomes the default; the letter index jumps to G and 广州 is picked. */
	@Test
	public void j12PicksTheCurrentCity() {
		FragmentActivity home = (FragmentActivity) App.signIn(RENTER, "abc123");
		View tab = rentOut(home);
		TextView city = (TextView) tab.findViewById(R.id.text_city);
		App.await(() -> "上海".contentEquals(city.getText()));

		tab.findViewById(R.id.layout_city).performClick();
		Intent pick = App.nextIntent();
		CitySelectorActivity selector = App.open(pick);
		ListView list = (ListView) selector.findViewById(R.id.list_view);
		// refresh header, located city, 4 hot cities, 4 cities
		App.await(() -> list.getCount() == 10);
		View letters = selector.findViewById(R.id.letter_selector);
		letters.draw(new Canvas(Bitmap.createBitmap(letters.getWidth(), letters.getHeight(), Bitmap.Config.ARGB_8888)));
		float density = selector.getResources().getDisplayMetrics().density;
		float row = (letters.getHeight() - 40 * density) / 27;
		// entries: 热门, B, G, S
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 20 * density + 2.5f * row, 0));
		// rows: refresh header, located city, 4 hot cities, then 北京 (6), 广州 (7)
		App.await(() -> list.getSelectedItemPosition() == 7);

		list.performItemClick(null, 7, 7);
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		assertEquals("广州", city.getText().toString());
	}

	/** J13: area filter, sort, the next page, and a keyword that finds nothing. */
	@Test
	public void j13SearchesListings() {
		SearchRentHouseActivity search = search(RENTER);
		ListView list = (ListView) search.findViewById(R.id.lvRentHouse);
		TextView info = (TextView) search.findViewById(R.id.tvSearchInfo);
		App.await(() -> "共23套房源".contentEquals(info.getText()));
		assertEquals(20, list.getAdapter().getCount() - 1);
		assertEquals("浦东新区-陆家嘴", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvAddress)).getText().toString());
		pullUp(list);
		App.await(() -> list.getAdapter().getCount() - 1 == 23);

		filter(search, R.id.llArea, 0, 1, 1); // 区域 > 浦东新区 > 陆家嘴
		App.await(() -> "共7套房源".contentEquals(info.getText()));
		filter(search, R.id.llMore, 1, 2); // 排序 > 租金从高到低
		App.await(() -> "1500元/月".equals(price(list, 6)));
		assertEquals("7800元/月", price(list, 0));
		assertEquals("6800元/月", price(list, 1));

		EditText keyword = ((ClearEditText) search.findViewById(R.id.cetSearch)).getEtSearch();
		keyword.setText("别墅");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		App.await(() -> search.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.llSearchInfo).getVisibility());
	}

	/** J14: a listing with its picture (ImageDownLoader from the server), its community, the community's other listings. */
	@Test
	public void j14OpensAListingItsCommunityAndItsOtherListings() {
		RentHouseDetailActivity detail = listing(search(RENTER), 0);
		App.await(() -> "陆家嘴花园 3号楼".contentEquals(text(detail, R.id.tvHouseTitle)));
		awaitPicture(detail, server.server().baseUrl() + "hobbit/images/800001.jpg");
		assertEquals("6套", text(detail, R.id.tvOtherCommNum));

		App.click(detail, R.id.llCommDetail);
		CommunityDetailActivity community = App.next(CommunityDetailActivity.class);
		App.await(() -> "浦东新区陆家嘴".contentEquals(text(community, R.id.tvArea)));
		assertEquals("浦东新区东园路18号", text(community, R.id.tvAddress));

		App.click(detail, R.id.llOtherComm);
		CommunityRentHouseActivity others = App.next(CommunityRentHouseActivity.class);
		App.await(() -> "共6套房源".contentEquals(text(others, R.id.tvSearchInfo)));
		ListView list = (ListView) others.findViewById(R.id.lvRentHouse);
		list.performItemClick(null, 0, 0);
		App.next(RentHouseDetailActivity.class);
	}

	/** J15: the listing on the map: its marker shows the address; the hospital search marks the hospital nearby, whose marker shows its name and address. */
	@Test
	public void j15ShowsAListingOnTheMapWithNearbyPlaces() {
		RentHouseDetailActivity detail = listing(search(RENTER), 1);
		App.await(() -> "黄浦区福州路600号".contentEquals(text(detail, R.id.tvAddress)));
		App.click(detail, R.id.llAddress);
		RentHouseMapActivity map = App.next(RentHouseMapActivity.class);
		BaiduMap baiduMap = ((MapView) ((ViewGroup) map.findViewById(R.id.mapView)).getChildAt(0)).getMap();
		assertEquals(15f, baiduMap.getMapStatus().zoom, 0f);
		baiduMap.getOnMarkerClickListener().onMarkerClick((Marker) baiduMap.getOverlays().get(0));
		assertEquals("黄浦区福州路600号", text(map, R.id.tvPointText));

		App.click(map, R.id.llRoundHospital);
		assertEquals(R.drawable.around_hospital_pressed,
				shadowOf(map.findViewById(R.id.ivHospital).getBackground()).getCreatedFromResId());
		// the hospital's marker, then the house marker again
		App.await(() -> baiduMap.getOverlays().size() == 2);
		// one place found: the span of one place is the closest zoom
		assertEquals(18f, baiduMap.getMapStatus().zoom, 0f);
		baiduMap.getOnMarkerClickListener().onMarkerClick((Marker) baiduMap.getOverlays().get(0));
		assertEquals("黄浦区中心医院\n上海市黄浦区汉口路66号", text(map, R.id.tvPointText));
	}

	/** J16: favour a listing, then un-favour it; each shows the server's message and holds when the listing is opened again. */
	@Test
	public void j16FavoursAndUnfavoursAListing() {
		RentHouseDetailActivity detail = listing(search(RENTER), 2);
		App.await(() -> "人民广场小区".contentEquals(text(detail, R.id.tvCommunityName)));
		assertEquals(R.drawable.icon_favorites_normal, star(detail));
		App.click(detail, R.id.ivFavorites);
		awaitToast("收藏成功");

		RentHouseDetailActivity again = App.open(detail.getIntent());
		App.await(() -> star(again) == R.drawable.icon_favorites_used);
		App.click(again, R.id.ivFavorites);
		awaitToast("已取消收藏");
		RentHouseDetailActivity third = App.open(detail.getIntent());
		App.await(() -> "人民广场小区".contentEquals(text(third, R.id.tvCommunityName)));
		assertEquals(R.drawable.icon_favorites_normal, star(third));
	}

	/** J17: my favourites, newest first, 20 a page; "load more" adds the next page; a row opens the listing; a long press removes it on the server. */
	@Test
	public void j17ListsAndRemovesMyFavourites() {
		FragmentActivity home = (FragmentActivity) App.signIn(RENTER, "abc123");
		View tab = rentOut(home);
		App.await(() -> LDTabFragmentRentOut.selectedCity != null);
		tab.findViewById(R.id.layout_my_collection).performClick();
		Intent open = App.nextIntent();
		MyFavorActivity favors = App.open(open);
		ListView list = (ListView) favors.findViewById(R.id.lvFavor);
		// refresh header + the first 20 of 23 favourites + the "load more" footer
		App.await(() -> list.getCount() == 22);
		list.getAdapter().getView(21, null, list).findViewById(R.id.btn_add_more).performClick();
		// the last 3 are added below the 20 shown, and the short page drops the footer
		App.await(() -> list.getCount() == 24);
		assertEquals("700003", ((FavorEntity) list.getAdapter().getItem(1)).getEntityId());
		assertEquals("790001", ((FavorEntity) list.getAdapter().getItem(23)).getEntityId());
		list.performItemClick(null, 1, 1);
		assertEquals("700003", App.next(RentHouseDetailActivity.class).getIntent().getStringExtra("rentalId"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		popup().findViewById(R.id.btn_positive).performClick();
		App.await(() -> list.getCount() == 23);
		MyFavorActivity reopened = App.open(open);
		ListView left = (ListView) reopened.findViewById(R.id.lvFavor);
		App.await(() -> left.getCount() == 22);
		assertEquals("700001", ((FavorEntity) left.getAdapter().getItem(1)).getEntityId());
	}

	/** J18: report a listing; the server's message is shown, and a second report of it is refused. */
	@Test
	public void j18ReportsAListing() {
		RentHouseDetailActivity detail = listing(search(RENTER), 0);
		App.await(() -> "陆家嘴花园 3号楼".contentEquals(text(detail, R.id.tvHouseTitle)));
		App.click(detail, R.id.btnReport);
		View dialog = popup();
		ListView reasons = (ListView) ((ViewGroup) dialog.findViewById(R.id.layout_container)).getChildAt(0);
		reasons.getAdapter().getView(1, null, reasons).performClick();
		dialog.findViewById(R.id.btn_positive).performClick();
		awaitToast("举报成功，我们会尽快核实");

		App.click(detail, R.id.btnReport);
		popup().findViewById(R.id.btn_positive).performClick();
		awaitToast("您已举报过该房源");
	}

	/** J19: share to WeChat: the stand-in answers through wxapi.WXEntryActivity and the app's listener hears it. */
	@Test
	public void j19SharesAListingToWeChat() {
		RentHouseDetailActivity detail = listing(search(RENTER), 0);
		App.await(() -> "陆家嘴花园 3号楼".contentEquals(text(detail, R.id.tvHouseTitle)));
		App.click(detail, R.id.ivShare);
		Intent answer = App.nextIntent();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		WXEntryActivity.OnShareOkListener appListener = WXEntryActivity.SHARE_OK_LISTENER;
		boolean[] heard = { false };
		WXEntryActivity.SHARE_OK_LISTENER = () -> {
			heard[0] = true;
			appListener.onWXShareOk();
		};
		WXEntryActivity entry = App.open(answer);
		assertTrue(heard[0]);
		assertTrue(entry.isFinishing());
	}

	/**
	 * J20: publish as landlord: house, reference price, optional fields, contact phone verified by
	 * SMS code, a gallery photo; a missing description is refused on screen. The rental then shows
	 * in my rentals and in the search, with its photo served back.
	 */
	@Test
	public void j20PublishesARental() throws Exception {
		FragmentActivity home = (FragmentActivity) App.signIn(LANDLORD, "abc123");
		View tab = rentOut(home);
		App.await(() -> LDTabFragmentRentOut.selectedCity != null);
		tab.findViewById(R.id.layout_rent_out).performClick();
		AddRentalActivity add = App.next(AddRentalActivity.class);

		App.click(add, R.id.layout_select_house);
		Intent pickHouse = App.nextIntent();
		HouseListActivity houses = App.open(pickHouse);
		ListView houseList = (ListView) houses.findViewById(R.id.list_view);
		App.await(() -> houseList.getCount() > 0 && position(houseList, "200001") >= 0);
		houseList.performItemClick(null, position(houseList, "200001"), 0);
		shadowOf(add).receiveResult(pickHouse, Activity.RESULT_OK, shadowOf(houses).getResultIntent());
		assertEquals("陆家嘴花园3号楼502室", text(add, R.id.text_house_name));

		App.click(add, R.id.img_refrence_price);
		CommunityRentHouseActivity reference = App.next(CommunityRentHouseActivity.class);
		App.await(() -> "共7套房源".contentEquals(text(reference, R.id.tvSearchInfo)));

		App.type(add, R.id.edt_house_room, "2");
		App.type(add, R.id.edt_house_hall, "1");
		App.type(add, R.id.edt_house_toilet, "1");
		App.type(add, R.id.edt_rent_area, "89");
		// whole yuan only: both screens read the rent with Integer.parseInt
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) add.findViewById(R.id.edt_rent_amt)).getInputType());
		App.type(add, R.id.edt_rent_amt, "6500");
		App.click(add, R.id.text_tips_bed);
		App.type(add, R.id.edt_username, "张");
		App.click(add, R.id.btn_positive);
		assertEquals("请填写房屋描述", ((EditText) add.findViewById(R.id.edt_discription)).getError().toString());
		App.type(add, R.id.edt_discription, "两室一厅，南北通透，拎包入住。");

		App.click(add, R.id.layout_optional);
		Intent optionalIntent = App.nextIntent();
		RentalOptionalActivity optional = App.open(optionalIntent);
		App.click(optional, R.id.layout_toward);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		App.type(optional, R.id.edt_current_floor, "5");
		App.type(optional, R.id.edt_total_floor, "18");
		optional.findViewById(R.id.radio_yes).performClick();
		App.click(optional, R.id.btn_positive);
		shadowOf(add).receiveResult(optionalIntent, Activity.RESULT_OK, shadowOf(optional).getResultIntent());

		App.click(add, R.id.img_edt);
		Intent verifyIntent = App.nextIntent();
		VerifyMobileForSetRentalActivity verify = App.open(verifyIntent);
		App.type(verify, R.id.edt_mobile, "13900001111");
		App.click(verify, R.id.btn_send_valcode);
		App.await(() -> server.server().lastSms("13900001111") != null);
		App.type(verify, R.id.edt_valcode, server.server().lastSms("13900001111").replaceAll("\\D", ""));
		App.click(verify, R.id.btn_confirm);
		App.await(verify::isFinishing);
		shadowOf(add).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
		assertEquals("13900001111", text(add, R.id.edt_mobile_number));

		GridView grid = (GridView) add.findViewById(R.id.grid_view);
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = App.nextIntent();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File photo = new File(add.getCacheDir(), "room.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(2, grid.getAdapter().getCount());

		App.click(add, R.id.btn_positive);
		MyRentalActivity mine = App.next(MyRentalActivity.class);
		ListView rentals = (ListView) mine.findViewById(R.id.list_view);
		App.await(() -> rentals.getCount() == 1 + 3);
		RentalEntity published = (RentalEntity) rentals.getAdapter().getItem(1);
		assertEquals("650000", published.getRentalPrice());
		assertEquals("13900001111", published.getPubMobile());
		assertEquals("03", published.getOrientation());
		assertEquals("1", published.getElevator());

		tab.findViewById(R.id.layout_house_scan).performClick();
		SearchRentHouseActivity search = App.next(SearchRentHouseActivity.class);
		App.await(() -> "共24套房源".contentEquals(text(search, R.id.tvSearchInfo)));
		RentHouseDetailActivity detail = listing(search, 0);
		App.await(() -> "6500".contentEquals(text(detail, R.id.tvRentAmt)));
		awaitPicture(detail, published.getResouces().get(0).getUrl());
	}

	/** Waits until the listing's picture pager shows the picture downloaded (and cached) from that address. */
	private static void awaitPicture(Activity detail, String url) {
		int[] screen = AppTools.getScreenWH(detail);
		String sized = FileTools.getImageSizeUrl(url, screen[0] + "", screen[1] + "");
		ViewPager pictures = (ViewPager) detail.findViewById(R.id.viewPager);
		App.await(() -> FFTLruCache.getInstance().get(sized) != null && pictures.getChildCount() == 1
				&& ((ImageView) pictures.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) pictures.getChildAt(0)).getDrawable()).getBitmap()
						== FFTLruCache.getInstance().get(sized));
	}

	/** J21: re-list, refresh, take down, delete and edit my rentals; each shows in my rentals and in the search. */
	@Test
	public void j21ManagesMyRentals() {
		FragmentActivity home = (FragmentActivity) App.signIn(LANDLORD, "abc123");
		View tab = rentOut(home);
		App.await(() -> LDTabFragmentRentOut.selectedCity != null);
		tab.findViewById(R.id.layout_my_rent).performClick();
		Intent open = App.nextIntent();
		ListView list = myRentals(open, "700001:00", "700002:01");
		row(list, 2, R.id.btn_putaway); // re-list 700002: published now, so first
		App.await(() -> "700002:00,700001:00".equals(rentals(list)));
		row(list, 2, R.id.btn_delete); // refresh 700001
		awaitToast("刷新成功");

		row(myRentals(open, "700001:00", "700002:00"), 1, R.id.btn_putaway); // take 700001 down
		ListView retreated = myRentals(open, "700001:01", "700002:00");
		row(retreated, 1, R.id.btn_delete); // delete 700001
		App.await(() -> "700002:00".equals(rentals(retreated)));

		row(myRentals(open, "700002:00"), 1, R.id.btn_edit);
		ModifyRentalActivity modify = App.next(ModifyRentalActivity.class);
		App.await(() -> text(modify, R.id.text_house_name).length() > 0);
		App.type(modify, R.id.edt_rent_amt, "3200");
		App.click(modify, R.id.btn_positive);
		App.await(modify::isFinishing);
		assertEquals("320000", ((RentalEntity) myRentals(open, "700002:00").getAdapter().getItem(1)).getRentalPrice());

		tab.findViewById(R.id.layout_house_scan).performClick();
		SearchRentHouseActivity search = App.next(SearchRentHouseActivity.class);
		EditText keyword = ((ClearEditText) search.findViewById(R.id.cetSearch)).getEtSearch();
		keyword.setText("3号楼");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		App.await(() -> "共1套房源-\"3号楼\"".contentEquals(text(search, R.id.tvSearchInfo)));
		assertEquals("3200元/月", price((ListView) search.findViewById(R.id.lvRentHouse), 0));
	}

	/**
	 * A publisher with a rental ruled illegal is restricted (limitOperate "1"): publish, edit,
	 * refresh and re-list are blocked by the limit dialog, taking down is not; the illegal rental
	 * shows only its report mark.
	 */
	@Test
	public void restrictedPublisherCannotEditRefreshOrRelist() throws Exception {
		server.server().area(RentalApi.class).ruleIllegal("700002");
		FragmentActivity home = (FragmentActivity) App.signIn(LANDLORD, "abc123");
		rentOut(home).findViewById(R.id.layout_my_rent).performClick();
		Intent open = App.nextIntent();
		ListView list = myRentals(open, "700001:00", "700002:01");
		MyRentalActivity mine = (MyRentalActivity) list.getContext();
		assertFalse(mine.findViewById(R.id.img_bar_right).isEnabled());
		View illegal = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, illegal.findViewById(R.id.text_report).getVisibility());
		assertEquals(View.GONE, illegal.findViewById(R.id.btn_putaway).getVisibility());

		for (int button : new int[] { R.id.btn_delete, R.id.btn_edit }) { // refresh, edit
			row(list, 1, button);
			limitDialogClosed();
		}
		row(list, 1, R.id.btn_putaway); // taking down is allowed
		App.await(() -> "700001:01,700002:01".equals(rentals(list)));
		row(list, 1, R.id.btn_putaway); // re-list
		limitDialogClosed();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		myRentals(open, "700001:01", "700002:01");
	}

	private static void limitDialogClosed() {
		View dialog = popup();
		assertEquals("房源受限", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
		dialog.findViewById(R.id.btn_negative).performClick();
	}

	/** Opens my rentals and waits for these rows ("rentalId:status", in order). */
	private static ListView myRentals(Intent open, String... rows) {
		MyRentalActivity mine = App.open(open);
		ListView list = (ListView) mine.findViewById(R.id.list_view);
		App.await(() -> String.join(",", rows).equals(rentals(list)));
		return list;
	}

	private static String rentals(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			RentalEntity r = (RentalEntity) list.getAdapter().getItem(i);
			if (r != null) {
				sb.append(sb.length() > 0 ? "," : "").append(r.getRentalId()).append(':').append(r.getRentalStatus());
			}
		}
		return sb.toString();
	}

	/** Clicks a button of a row of my rentals (row 1 is the first rental). */
	private static void row(ListView list, int position, int button) {
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
	}

	/** The list row of the house with that id, or -1. */
	private static int position(ListView houses, String houseId) {
		for (int i = 0; i < houses.getAdapter().getCount(); i++) {
			if (houseId.equals(((HouseInfoEntity) houses.getAdapter().getItem(i)).getHouseId())) {
				return i;
			}
		}
		return -1;
	}

	private static int star(Activity detail) {
		return shadowOf(((ImageView) detail.findViewById(R.id.ivFavorites)).getDrawable()).getCreatedFromResId();
	}

	private static void awaitToast(String text) {
		App.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The content of the newest shown PopupWindow (MyAlertDialog). */
	private static View popup() {
		App.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static RentHouseDetailActivity listing(SearchRentHouseActivity search, int position) {
		ListView list = (ListView) search.findViewById(R.id.lvRentHouse);
		App.await(() -> list.getAdapter().getCount() > position + 1);
		list.performItemClick(null, position, position);
		return App.next(RentHouseDetailActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The search filters as the client sends them: subway station, nearby distance (nearest first,
	 * with the distance shown), price range and a custom one (yuan to fen), way and shared room
	 * type, and the price sort; a combination that matches nothing shows the empty state.
	 */
	@Test
	public void searchFiltersAsTheClientSendsThem() {
		SearchRentHouseActivity search = search(RENTER);
		TextView info = (TextView) search.findViewById(R.id.tvSearchInfo);
		ListView list = (ListView) search.findViewById(R.id.lvRentHouse);
		App.await(() -> "共23套房源".contentEquals(info.getText()));

		filter(search, R.id.llArea, 1, 1, 2); // 地铁 > 1号线 > 徐家汇
		App.await(() -> "共6套房源".contentEquals(info.getText()));
		filter(search, R.id.llArea, 2, 0); // 附近 > 500米
		App.await(() -> "共5套房源".contentEquals(info.getText()));
		assertEquals("0.4km", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvAddress)).getText());
		filter(search, R.id.llRentAmt, 3); // 2000-3000元
		App.await(() -> "共2套房源".contentEquals(info.getText()));
		filter(search, R.id.llWay, 2); // 合租
		filter(search, R.id.llMore, 0, 1); // 房型 > 主卧
		App.await(() -> "共1套房源".contentEquals(info.getText()));
		assertEquals("2200元/月", price(list, 0));

		filter(search, R.id.llWay, 1); // 整租: the room type is dropped
		App.await(() -> search.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE);
		filter(search, R.id.llRentAmt, 7); // 自定义: 5000 and 4000 yuan
		View dialog = popup();
		((EditText) dialog.findViewById(R.id.etBeginAmt)).setText("5000");
		((EditText) dialog.findViewById(R.id.etEndAmt)).setText("4000");
		dialog.findViewById(R.id.btn_positive).performClick();
		App.await(() -> "共2套房源".contentEquals(info.getText()) && info.isShown());
		filter(search, R.id.llMore, 1, 1); // 排序 > 租金从低到高
		App.await(() -> "4250元/月".equals(price(list, 0)));
		assertEquals("4500元/月", price(list, 1));
	}

	/** Opens a filter menu and picks a row in each of its visible columns, left to right. */
	private static void filter(Activity search, int menu, int... rows) {
		App.click(search, menu);
		int[] columns = menu == R.id.llRentAmt || menu == R.id.llWay ? new int[] { R.id.lvOptions3 }
				: new int[] { R.id.lvOptions1, R.id.lvOptions2, R.id.lvOptions3 };
		for (int i = 0; i < rows.length; i++) {
			option(search, columns[i], rows[i]);
		}
	}

	private SearchRentHouseActivity search(String mobile) {
		FragmentActivity home = (FragmentActivity) App.signIn(mobile, "abc123");
		View tab = rentOut(home);
		App.await(() -> LDTabFragmentRentOut.selectedCity != null);
		tab.findViewById(R.id.layout_house_scan).performClick();
		return App.next(SearchRentHouseActivity.class);
	}

	/** Picks a row of one of the filter menus. */
	private static void option(Activity search, int listId, int position) {
		ListView options = (ListView) search.findViewById(listId);
		assertEquals(View.VISIBLE, options.getVisibility());
		options.performItemClick(null, position, position);
	}

	private static String price(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tvRentAmt)).getText().toString();
	}

	/** Drags the end of the list up until the footer loads the next page. */
	private static void pullUp(ListView list) {
		list.setSelection(list.getCount() - 1);
		App.await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		float density = list.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400 * density, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300 * density, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 200 * density, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200 * density, 0));
	}

	private static View rentOut(FragmentActivity home) {
		App.await(() -> home.getSupportFragmentManager().findFragmentByTag("tab1") != null
				&& home.getSupportFragmentManager().findFragmentByTag("tab1").getView() != null);
		return home.getSupportFragmentManager().findFragmentByTag("tab1").getView();
	}
}
