// Stand-in for the app's backend (test code only): the rental market (cities, communities, rentals, favourites, pictures).
package com.daltalin.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rental area. Seed data: /stubserver/rental.json (cities, regions, subways, communities, rentals).
 * Other areas: {@link #community(String)} gives a community as the client reads it,
 * {@link #addUserCommunity} makes one that a user typed in (addHouse).
 * Rentals are listed ("00") or not ("01"); a rental that the operator rules illegal
 * ({@link #ruleIllegal}) leaves the search, and its publisher is restricted (listMyRentals
 * limitOperate "1": no publishing, edit, refresh or re-listing). Pictures: uploadResource keeps
 * the bytes, GET /hobbit/images/<resId>.jpg (any ?w=&h=) serves them back.
 */
public final class RentalApi implements Area {
	private StubServer server;
	private Store store;
	private final List<JSONObject> cities = new ArrayList<JSONObject>();
	private final List<JSONObject> regions = new ArrayList<JSONObject>();
	private final List<JSONObject> subways = new ArrayList<JSONObject>();
	/** communityId -> community, with the internal keys cityId and stationIds */
	private final Map<String, JSONObject> communities = new LinkedHashMap<String, JSONObject>();
	/** rentalId -> rental: the RentalEntity keys kept as strings, plus cityId, communityId and resourceList */
	private final Map<String, JSONObject> rentals = new LinkedHashMap<String, JSONObject>();
	/** userId -> (rentalId -> addTime), newest last */
	private final Map<String, LinkedHashMap<String, String>> favors = new HashMap<String, LinkedHashMap<String, String>>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** userId -> mobiles verified by verifyMobileForSetRental */
	private final Map<String, Set<String>> rentalMobiles = new HashMap<String, Set<String>>();
	/** resId -> uploaded picture */
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	/** Keys a seed rental may leave out. */
	private static final String[][] SEED_DEFAULTS = {{"userId", "20001"}, {"rentalStatus", "00"},
			{"houseId", ""}, {"hallNum", "1"}, {"toiletNum", "1"}, {"payWay", "02"}, {"elevator", "0"},
			{"pubName", "陈先生"}, {"pubMobile", "13900139000"}};
	/** The RentalEntity keys that a rental keeps as plain strings. */
	private static final String[] RENTAL_KEYS = {"rentalId", "title", "description", "buildingNum", "houseNum",
			"orientation", "floorNo", "floorTotal", "hallNum", "roomNum", "kitchenNum", "toiletNum", "fitment",
			"decoration", "rentalArea", "rentalType", "rentalRoom", "rentalPrice", "brokerage", "payWay", "publishBy",
			"sourceFrom", "userId", "rentalStatus", "houseId", "addTime", "updTime", "elevator", "pubName",
			"pubMobile", "isIllegal", "pubTime", "genderRequired"};
	private static final String LISTED = "00";
	private static final String UNLISTED = "01";

	@Override
	public void install(StubServer server) throws Exception {
		this.server = server;
		this.store = server.store();
		JSONObject seed = server.seed("rental");
		String now = store.now();
		for (JSONObject o : list(seed.optJSONArray("cities"))) {
			cities.add(o.put("addTime", now).put("updTime", now));
		}
		for (JSONObject region : list(seed.optJSONArray("regions"))) {
			region.put("addTime", now).put("updTime", now);
			for (JSONObject sub : list(region.optJSONArray("subregionList"))) {
				sub.put("regionId", region.getString("regionId")).put("addTime", now).put("updTime", now);
			}
			regions.add(region);
		}
		for (JSONObject o : list(seed.optJSONArray("subways"))) {
			subways.add(o.put("addTime", now).put("updTime", now));
		}
		for (JSONObject o : list(seed.optJSONArray("communities"))) {
			communities.put(o.getString("communityId"), o.put("userCreateFlag", "0"));
		}

		JSONObject seedPictures = seed.optJSONObject("pictures");
		for (Iterator<String> ids = seedPictures.keys(); ids.hasNext();) {
			String resId = ids.next();
			pictures.put(resId, Base64.getDecoder().decode(seedPictures.getString(resId)));
		}
		long millis = System.currentTimeMillis();
		for (JSONObject f : list(seed.optJSONArray("favors"))) {
			LinkedHashMap<String, String> mine = favors.get(f.getString("userId"));
			if (mine == null) {
				mine = new LinkedHashMap<String, String>();
				favors.put(f.getString("userId"), mine);
			}
			mine.put(f.getString("rentalId"), String.valueOf(millis - f.optLong("addAgoMinutes") * 60000));
		}
		for (JSONObject o : list(seed.optJSONArray("rentals"))) {
			JSONObject r = new JSONObject();
			for (String key : RENTAL_KEYS) {
				r.put(key, "");
			}
			for (String[] d : SEED_DEFAULTS) {
				r.put(d[0], d[1]);
			}
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				r.put(key, o.get(key));
			}
			String time = String.valueOf(millis - o.optLong("pubAgoMinutes") * 60000);
			r.remove("pubAgoMinutes");
			r.put("rentalId", o.has("rentalId") ? o.getString("rentalId") : store.newId());
			r.put("cityId", communities.get(r.getString("communityId")).getString("cityId"));
			r.put("description", r.getString("description").isEmpty() ? r.getString("title") : r.getString("description"));
			r.put("addTime", time).put("updTime", time).put("pubTime", time).put("isIllegal", "0");
			r.put("resourceList", o.has("resources") ? r.remove("resources") : new JSONArray());
			rentals.put(r.getString("rentalId"), r);
		}

		server.endpoint("listCity", this::listCity);
		server.endpoint("syncCityData", this::syncCityData);
		server.endpoint("getCommunity", this::getCommunity);
		server.endpoint("listNearbyCommunity", this::listNearbyCommunity);
		server.endpoint("searchCommunity", this::searchCommunity);
		server.endpoint("listRentals", this::listRentals);
		server.endpoint("listOtherRentals", this::listOtherRentals);
		server.endpoint("getRental", this::getRental);
		server.endpoint("addFavor", this::addFavor);
		server.endpoint("removeFavor", this::removeFavor);
		server.endpoint("listFavors", this::listFavors);
		server.endpoint("report", this::report);
		server.endpoint("verifyMobileForSetRental", this::verifyMobileForSetRental);
		server.endpoint("setRental", this::setRental);
		server.endpoint("listMyRentals", this::listMyRentals);
		server.endpoint("refreshRental", this::refreshRental);
		server.endpoint("retreatRental", this::retreatRental);
		server.endpoint("publishRental", this::publishRental);
		server.endpoint("removeRental", this::removeRental);
		server.route("/hobbit/images/uploadResource", this::upload);
		server.route("/hobbit/images/", this::picture);
	}

	/** The objects of a JSON array (none for null). */
	static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	private static boolean inCity(JSONObject o, String cityId) {
		return o.optString("cityId").equals(cityId);
	}

	private JSONObject listCity(Call c) throws Exception {
		return c.ok().put("cityList", new JSONArray(cities));
	}

	/** Regions (with sub-regions) and subway lines (with stations) of the city. */
	private JSONObject syncCityData(Call c) throws Exception {
		JSONArray regionList = new JSONArray();
		for (JSONObject r : regions) {
			if (inCity(r, c.param("cityId"))) {
				regionList.put(r);
			}
		}
		JSONArray subwayList = new JSONArray();
		for (JSONObject s : subways) {
			if (inCity(s, c.param("cityId"))) {
				subwayList.put(s);
			}
		}
		return c.ok().put("regionList", regionList).put("subwayList", subwayList);
	}

	private JSONObject getCommunity(Call c) throws Exception {
		JSONObject community = community(c.param("communityId"));
		if (community == null) {
			return c.fail("小区不存在");
		}
		return c.ok().put("community", community);
	}

	/** The city's communities within 3 km of lat/lon, nearest first. */
	private JSONObject listNearbyCommunity(Call c) throws Exception {
		double lat = Double.parseDouble(c.param("lat"));
		double lon = Double.parseDouble(c.param("lon"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : communities.values()) {
			if (inCity(o, c.param("cityId")) && distance(o, lat, lon) <= 3000) {
				found.add(o);
			}
		}
		found.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
		JSONArray out = new JSONArray();
		for (JSONObject o : found) {
			out.put(community(o.getString("communityId")));
		}
		return c.ok().put("communityList", out);
	}

	/** The city's communities whose name or address holds q. */
	private JSONObject searchCommunity(Call c) throws Exception {
		String q = c.param("q").trim();
		JSONArray out = new JSONArray();
		for (JSONObject o : communities.values()) {
			if (inCity(o, c.param("cityId")) && !q.isEmpty()
					&& (o.getString("communityName").contains(q) || o.optString("address").contains(q))) {
				out.put(community(o.getString("communityId")));
			}
		}
		return c.ok().put("communityList", out);
	}

	/** Metres between the community and lat/lon (plane approximation, good for a city); endless without a position. */
	static double distance(JSONObject o, double lat, double lon) {
		if (o.optString("baiduLat").isEmpty() || o.optString("baiduLon").isEmpty()) {
			return Double.MAX_VALUE;
		}
		double dLat = (Double.parseDouble(o.optString("baiduLat")) - lat) * 111000;
		double dLon = (Double.parseDouble(o.optString("baiduLon")) - lon) * 111000 * Math.cos(Math.toRadians(lat));
		return Math.sqrt(dLat * dLat + dLon * dLon);
	}

	/**
	 * The community as the client reads it (CommunityEntity keys: region and sub-region names,
	 * the count of its listed rentals), or null for an unknown id.
	 */
	public JSONObject community(String communityId) throws Exception {
		JSONObject o = communities.get(communityId);
		if (o == null) {
			return null;
		}
		JSONObject out = new JSONObject();
		for (String key : new String[] {"communityId", "communityName", "baiduLat", "baiduLon", "address",
				"userCreateFlag", "regionId", "subregionId", "buildTime", "description"}) {
			out.put(key, o.optString(key));
		}
		out.put("regionName", "");
		out.put("subregionName", "");
		for (JSONObject r : regions) {
			if (r.getString("regionId").equals(o.optString("regionId"))) {
				out.put("regionName", r.getString("regionName"));
				for (JSONObject s : list(r.optJSONArray("subregionList"))) {
					if (s.getString("subregionId").equals(o.optString("subregionId"))) {
						out.put("subregionName", s.getString("subregionName"));
					}
				}
			}
		}
		out.put("rentals", String.valueOf(search(o.optString("cityId"), communityId, "").size()));
		out.put("resources", new JSONArray());
		return out;
	}

	/** A community that a user typed in (userCreateFlag "1"); returns its id. */
	public String addUserCommunity(String cityId, String name, String regionId, String subregionId,
			String baiduLat, String baiduLon, String address) throws Exception {
		JSONObject o = new JSONObject();
		o.put("communityId", store.newId());
		o.put("communityName", name);
		o.put("cityId", cityId);
		o.put("regionId", regionId);
		o.put("subregionId", subregionId);
		o.put("baiduLat", baiduLat);
		o.put("baiduLon", baiduLon);
		o.put("address", address);
		o.put("buildTime", "");
		o.put("description", "");
		o.put("userCreateFlag", "1");
		o.put("stationIds", new JSONArray());
		communities.put(o.getString("communityId"), o);
		return o.getString("communityId");
	}

	// ---- rentals ----

	/** The listed, legal rentals of the city (of the community when given), except one id. */
	private List<JSONObject> search(String cityId, String communityId, String exceptRentalId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rentals.values()) {
			if (inCity(r, cityId) && r.optString("rentalStatus").equals(LISTED) && !r.optString("isIllegal").equals("1")
					&& (communityId.isEmpty() || r.optString("communityId").equals(communityId))
					&& !r.optString("rentalId").equals(exceptRentalId)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Keeps the rentals that match the price range ("min-max" fen), way and room type of the request. */
	private static List<JSONObject> filterKind(List<JSONObject> in, Call c) {
		String[] lease = c.param("lease").split("-");
		String rentalType = c.param("rentalType");
		String roomType = c.param("roomType");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : in) {
			long price = Long.parseLong(r.optString("rentalPrice"));
			if (lease.length == 2 && (price < Long.parseLong(lease[0]) || price > Long.parseLong(lease[1]))) {
				continue;
			}
			if (!rentalType.isEmpty() && !r.optString("rentalType").equals(rentalType)) {
				continue;
			}
			// Shared rentals: the room code ("01" master ... "04"); otherwise the room count, "4" = four or more.
			if (!roomType.isEmpty() && (rentalType.equals("02") ? !r.optString("rentalRoom").equals(roomType)
					: roomType.equals("4") ? number(r.optString("roomNum")) < 4
					: number(r.optString("roomNum")) != number(roomType))) {
				continue;
			}
			out.add(r);
		}
		return out;
	}

	private static long number(String s) {
		return s.isEmpty() ? 0 : Long.parseLong(s);
	}

	/**
	 * Sorts ("" refreshed first, "01" price up, "02" price down, "03" newest published first) and
	 * answers one page: count, startTime and rentalList. The first page (startTime "") fixes the
	 * listing at now; later pages leave out what was published after it.
	 */
	private JSONObject page(Call c, List<JSONObject> found, Comparator<JSONObject> byDefault) throws Exception {
		String startTime = c.param("startTime").isEmpty() ? store.now() : c.param("startTime");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : found) {
			if (Long.parseLong(r.getString("addTime")) <= Long.parseLong(startTime)) {
				list.add(r);
			}
		}
		String sort = c.param("sort");
		Comparator<JSONObject> order = sort.equals("01") ? Comparator.comparingLong(r -> number(r.optString("rentalPrice")))
				: sort.equals("02") ? Comparator.comparingLong((JSONObject r) -> number(r.optString("rentalPrice"))).reversed()
				: sort.equals("03") ? Comparator.comparingLong((JSONObject r) -> number(r.optString("addTime"))).reversed()
				: byDefault;
		list.sort(order);
		JSONArray rentalList = new JSONArray();
		for (JSONObject r : slice(c, list)) {
			rentalList.put(rentalJson(r, c.user()));
		}
		return c.ok().put("count", String.valueOf(list.size())).put("startTime", startTime)
				.put("rentalList", rentalList);
	}

	/** The page that pageIndex (from 1) and pageCount ask for. */
	private static <T> List<T> slice(Call c, List<T> all) {
		int size = Integer.parseInt(c.param("pageCount"));
		int from = Math.min((Integer.parseInt(c.param("pageIndex")) - 1) * size, all.size());
		return all.subList(from, Math.min(from + size, all.size()));
	}

	private static final Comparator<JSONObject> REFRESHED_FIRST =
			Comparator.comparingLong((JSONObject r) -> number(r.optString("pubTime"))).reversed();

	/**
	 * Search: searchType "1" area (regionId, subregionId), "2" subway (subwayId, substationId:
	 * communities near those stations), "3" nearby (distance metres from startLat/startLon, nearest
	 * first by default); keyword q in title, community name, address or description.
	 */
	private JSONObject listRentals(Call c) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String type = c.param("searchType");
		Set<String> stations = stations(c.param("cityId"), c.param("subwayId"), c.param("substationId"));
		String q = c.param("q").trim();
		double lat = type.equals("3") ? Double.parseDouble(c.param("startLat")) : 0;
		double lon = type.equals("3") ? Double.parseDouble(c.param("startLon")) : 0;
		for (JSONObject r : filterKind(search(c.param("cityId"), "", ""), c)) {
			JSONObject community = communities.get(r.getString("communityId"));
			if (type.equals("1") && (!c.param("regionId").isEmpty() && !community.optString("regionId").equals(c.param("regionId"))
					|| !c.param("subregionId").isEmpty() && !community.optString("subregionId").equals(c.param("subregionId")))) {
				continue;
			}
			if (type.equals("2") && stations != null && !near(community, stations)) {
				continue;
			}
			if (type.equals("3") && distance(community, lat, lon) > Double.parseDouble(c.param("distance"))) {
				continue;
			}
			if (!q.isEmpty() && !(r.optString("title") + community.optString("communityName") + community.optString("address")
					+ r.optString("description")).contains(q)) {
				continue;
			}
			found.add(r);
		}
		JSONObject reply = page(c, found, !type.equals("3") ? REFRESHED_FIRST
				: Comparator.comparingDouble(r -> distance(communities.get(r.optString("communityId")), lat, lon)));
		if (type.equals("3")) {
			JSONArray list = reply.getJSONArray("rentalList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject community = list.getJSONObject(i).getJSONObject("community");
				list.getJSONObject(i).put("distance", String.valueOf(Math.round(distance(community, lat, lon))));
			}
		}
		return reply.put("statLevel", c.param("statLevel")).put("statList", new JSONArray());
	}

	/** The station ids of the line (or the one station); null when no line is chosen. */
	private Set<String> stations(String cityId, String subwayId, String stationId) throws Exception {
		if (subwayId.isEmpty()) {
			return null;
		}
		Set<String> out = new HashSet<String>();
		for (JSONObject line : subways) {
			if (inCity(line, cityId) && line.getString("subwayId").equals(subwayId)) {
				for (JSONObject station : list(line.optJSONArray("stationList"))) {
					if (stationId.isEmpty() || station.getString("stationId").equals(stationId)) {
						out.add(station.getString("stationId"));
					}
				}
			}
		}
		return out;
	}

	private static boolean near(JSONObject community, Set<String> stations) throws Exception {
		JSONArray ids = community.optJSONArray("stationIds");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (stations.contains(ids.getString(i))) {
				return true;
			}
		}
		return false;
	}

	/** The community's other listings (price, way, room type, sort and paging as in the search). */
	private JSONObject listOtherRentals(Call c) throws Exception {
		return page(c, filterKind(search(c.param("cityId"), c.param("communityId"), c.param("exceptRentalId")), c),
				REFRESHED_FIRST);
	}

	/** Any rental that still exists (its publisher opens unlisted ones too). */
	private JSONObject getRental(Call c) throws Exception {
		JSONObject r = rentals.get(c.param("rentalId"));
		if (r == null) {
			return c.fail("该房源已删除");
		}
		return c.ok().put("rental", rentalJson(r, c.user()));
	}

	/**
	 * The rental as the client reads it: its keys, the community (with the count of its other
	 * listings), the pictures with their addresses and isFavor for the viewer.
	 */
	private JSONObject rentalJson(JSONObject r, User viewer) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : RENTAL_KEYS) {
			out.put(key, r.optString(key));
		}
		JSONObject community = community(r.getString("communityId"));
		community.put("rentals", String.valueOf(search(r.getString("cityId"), r.getString("communityId"),
				r.getString("rentalId")).size()));
		out.put("community", community);
		JSONArray resources = new JSONArray();
		for (JSONObject res : list(r.getJSONArray("resourceList"))) {
			resources.put(new JSONObject(res.toString()).put("url", pictureUrl(res.getString("resId"))));
		}
		out.put("resources", resources);
		out.put("distance", "");
		out.put("isFavor", favorsOf(viewer).containsKey(r.getString("rentalId")) ? "1" : "0");
		return out;
	}

	private LinkedHashMap<String, String> favorsOf(User u) {
		LinkedHashMap<String, String> f = favors.get(u.userId);
		if (f == null) {
			f = new LinkedHashMap<String, String>();
			favors.put(u.userId, f);
		}
		return f;
	}

	private JSONObject addFavor(Call c) throws Exception {
		if (!rentals.containsKey(c.param("entityId"))) {
			return c.fail("该房源已删除");
		}
		favorsOf(c.user()).remove(c.param("entityId"));
		favorsOf(c.user()).put(c.param("entityId"), store.now());
		return c.ok("收藏成功");
	}

	private JSONObject removeFavor(Call c) throws Exception {
		if (favorsOf(c.user()).remove(c.param("entityId")) == null) {
			return c.fail("未收藏该房源");
		}
		return c.ok("已取消收藏");
	}

	/** The caller's favourites, newest first, one page (deleted rentals stay in it). */
	private JSONObject listFavors(Call c) throws Exception {
		List<String> ids = new ArrayList<String>(favorsOf(c.user()).keySet());
		Collections.reverse(ids);
		JSONArray favorList = new JSONArray();
		for (String id : slice(c, ids)) {
			JSONObject favor = new JSONObject().put("entityId", id).put("entityType", "02")
					.put("addTime", favorsOf(c.user()).get(id));
			// a deleted rental stays in the list without "rental" (shown as gone)
			if (rentals.containsKey(id)) {
				favor.put("rental", rentalJson(rentals.get(id), c.user()));
			}
			favorList.put(favor);
		}
		return c.ok().put("favorList", favorList);
	}

	/** Keeps the report for the operator (see {@link #ruleIllegal}); one report per user and rental. */
	private JSONObject report(Call c) throws Exception {
		JSONObject r = rentals.get(c.param("entityId"));
		if (r == null) {
			return c.fail("该房源已删除");
		}
		if (c.param("reason").isEmpty()) {
			return c.fail("请选择举报原因");
		}
		for (JSONObject old : reports) {
			if (old.getString("userId").equals(c.user().userId) && old.getString("entityId").equals(c.param("entityId"))) {
				return c.fail("您已举报过该房源");
			}
		}
		reports.add(new JSONObject().put("userId", c.user().userId).put("entityId", c.param("entityId"))
				.put("reason", c.param("reason")).put("addTime", store.now()));
		return c.ok("举报成功，我们会尽快核实");
	}

	/**
	 * The operator's ruling on a rental (done outside the app): it is illegal from now on, leaves
	 * the search and its publisher is restricted.
	 */
	public void ruleIllegal(String rentalId) throws Exception {
		synchronized (store) {
			rentals.get(rentalId).put("isIllegal", "1");
		}
	}

	private boolean restricted(User u) {
		for (JSONObject r : rentals.values()) {
			if (r.optString("userId").equals(u.userId) && r.optString("isIllegal").equals("1")) {
				return true;
			}
		}
		return false;
	}

	/** The contact mobile for rentals: checked with the code of applyValcode("verifyMobileForSetRental"). */
	private JSONObject verifyMobileForSetRental(Call c) throws Exception {
		if (!store.useCode(c.param("mobile"), "verifyMobileForSetRental", c.param("valcode"))) {
			return c.fail("验证码错误");
		}
		Set<String> mobiles = rentalMobiles.get(c.user().userId);
		if (mobiles == null) {
			mobiles = new HashSet<String>();
			rentalMobiles.put(c.user().userId, mobiles);
		}
		mobiles.add(c.param("mobile"));
		return c.ok("验证成功");
	}

	/**
	 * Publishes (rentalId "") or edits one of the caller's rentals for one of the caller's houses
	 * (not while restricted): title, community and building from the house; the contact mobile
	 * must be the caller's own or one verified for rentals; pictures must have been uploaded. A new
	 * rental is listed at once.
	 */
	private JSONObject setRental(Call c) throws Exception {
		User u = c.user();
		if (restricted(u)) {
			return c.fail("房源受限，请联系客服");
		}
		JSONObject r;
		if (c.param("rentalId").isEmpty()) {
			r = new JSONObject();
			for (String key : RENTAL_KEYS) {
				r.put(key, "");
			}
			r.put("rentalId", store.newId()).put("userId", u.userId).put("rentalStatus", LISTED).put("isIllegal", "0")
					.put("addTime", store.now()).put("pubTime", store.now()).put("publishBy", "01").put("sourceFrom", "02");
		} else {
			r = rentals.get(c.param("rentalId"));
			if (r == null || !r.getString("userId").equals(u.userId)) {
				return c.fail("该房源不存在");
			}
		}
		JSONObject house = house(u, c.param("houseId"));
		if (house == null) {
			return c.fail("请选择房屋");
		}
		String communityId = house.optString("communityId");
		if (!communities.containsKey(communityId)) {
			return c.fail("请先完善房屋所在小区");
		}
		if (!c.param("rentalType").equals("01") && !c.param("rentalType").equals("02")
				|| number(c.param("rentalPrice")) <= 0 || c.param("pubName").isEmpty()) {
			return c.fail("房源信息不完整");
		}
		Set<String> mobiles = rentalMobiles.get(u.userId);
		if (!c.param("pubMobile").equals(u.mobile) && (mobiles == null || !mobiles.contains(c.param("pubMobile")))) {
			return c.fail("联系电话未验证");
		}
		JSONArray resourceList = new JSONArray();
		for (String item : c.param("resources").split(",")) {
			if (item.isEmpty()) {
				continue;
			}
			String[] f = item.split("\\|", -1);
			if (f.length != 6 || !pictures.containsKey(f[1])) {
				return c.fail("图片上传失败，请重试");
			}
			resourceList.put(new JSONObject().put("resType", f[0]).put("resId", f[1]).put("extend", f[2])
					.put("width", f[3]).put("height", f[4]).put("size", f[5]));
		}
		String building = house.optString("buildingNo");
		JSONObject community = communities.get(communityId);
		r.put("houseId", c.param("houseId")).put("communityId", communityId).put("cityId", community.getString("cityId"))
				.put("title", community.getString("communityName") + (building.isEmpty() ? "" : " " + building + "号楼"))
				.put("buildingNum", building).put("houseNum", house.optString("houseNo"))
				.put("resourceList", resourceList).put("elevator", c.param("elevatorFlag")).put("updTime", store.now());
		for (String key : new String[] {"rentalType", "hallNum", "roomNum", "toiletNum", "rentalArea", "rentalPrice",
				"rentalRoom", "payWay", "fitment", "description", "pubName", "pubMobile", "orientation", "floorNo",
				"floorTotal", "decoration", "genderRequired"}) {
			r.put(key, c.param(key));
		}
		rentals.put(r.getString("rentalId"), r);
		return c.ok(c.param("rentalId").isEmpty() ? "发布成功" : "修改成功");
	}

	/**
	 * The caller's rentals (status "" all, "00" listed, "01" not), refreshed first, one page;
	 * limitOperate "1" while restricted.
	 */
	private JSONObject listMyRentals(Call c) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject r : rentals.values()) {
			if (r.getString("userId").equals(c.user().userId)
					&& (c.param("status").isEmpty() || r.getString("rentalStatus").equals(c.param("status")))) {
				mine.add(r);
			}
		}
		mine.sort(REFRESHED_FIRST);
		JSONArray rentalList = new JSONArray();
		for (JSONObject r : slice(c, mine)) {
			rentalList.put(rentalJson(r, c.user()));
		}
		return c.ok().put("rentalList", rentalList).put("limitOperate", restricted(c.user()) ? "1" : "0");
	}

	/** The caller's rental in the given status, or null. */
	private JSONObject mine(Call c, String status) {
		JSONObject r = rentals.get(c.param("rentalId"));
		return r != null && r.optString("userId").equals(c.user().userId)
				&& r.optString("rentalStatus").equals(status) ? r : null;
	}

	/** Moves a listed rental to the top: pubTime now. */
	private JSONObject refreshRental(Call c) throws Exception {
		JSONObject r = mine(c, LISTED);
		if (r == null) {
			return c.fail("只能刷新已上架的房源");
		}
		if (restricted(c.user())) {
			return c.fail("房源受限，暂不能刷新");
		}
		r.put("pubTime", store.now()).put("updTime", store.now());
		return c.ok("刷新成功");
	}

	private JSONObject retreatRental(Call c) throws Exception {
		JSONObject r = mine(c, LISTED);
		if (r == null) {
			return c.fail("该房源未上架");
		}
		r.put("rentalStatus", UNLISTED).put("updTime", store.now());
		return c.ok("已下架");
	}

	private JSONObject publishRental(Call c) throws Exception {
		JSONObject r = mine(c, UNLISTED);
		if (r == null) {
			return c.fail("该房源已上架");
		}
		if (restricted(c.user())) {
			return c.fail("房源受限，暂不能上架");
		}
		r.put("rentalStatus", LISTED).put("pubTime", store.now()).put("updTime", store.now());
		return c.ok("已上架");
	}

	/** Deletes an unlisted rental (favourites of it remain, without the rental). */
	private JSONObject removeRental(Call c) throws Exception {
		JSONObject r = mine(c, UNLISTED);
		if (r == null) {
			return c.fail("请先下架该房源");
		}
		rentals.remove(r.getString("rentalId"));
		return c.ok("删除成功");
	}

	/** A house that the caller owns (HouseApi), or null. */
	private JSONObject house(User u, String houseId) {
		JSONObject h = server.area(HouseApi.class).house(houseId);
		return h != null && h.optString("ownerId").equals(u.userId) ? h : null;
	}

	// ---- pictures ----

	private String pictureUrl(String resId) {
		return server.baseUrl() + "hobbit/images/" + resId + ".jpg";
	}

	/** Multipart upload: keeps the part named "file" and answers its new resource id as the body. */
	private void upload(HttpExchange exchange) throws IOException {
		try {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] body = StubServer.readAll(exchange.getRequestBody());
			byte[] file = type == null || !type.contains("boundary=") ? null
					: filePart(body, type.substring(type.indexOf("boundary=") + 9));
			if (file == null) {
				reply(exchange, 400, new byte[0]);
				return;
			}
			String resId = store.newId();
			synchronized (store) {
				pictures.put(resId, file);
			}
			reply(exchange, 200, resId.getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** The content of the part named "file", or null. */
	static byte[] filePart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (int start = text.indexOf(delimiter); start >= 0;) {
			int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
			int headEnd = text.indexOf("\r\n\r\n", start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return null;
			}
			if (text.substring(start, headEnd).contains("name=\"file\"")) {
				return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			}
			start = next + 2;
		}
		return null;
	}

	/** GET /hobbit/images/<resId>.jpg, whatever ?w=&h= asks: the uploaded bytes. */
	private void picture(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().substring("/hobbit/images/".length());
			byte[] bytes;
			synchronized (store) {
				bytes = pictures.get(name.replace(".jpg", ""));
			}
			if (bytes == null) {
				reply(exchange, 404, new byte[0]);
			} else {
				exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
				reply(exchange, 200, bytes);
			}
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
