// Stand-in for the app's backend (test code only): the shared in-memory state.
package com.daltalin.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * State every area shares: users, tokens, SMS codes and the id counter. Areas keep their own
 * collections in their own class. The server runs each endpoint while holding this object's
 * lock, so endpoints need no locking; code outside an endpoint (raw handlers, test hooks) uses
 * these synchronized methods or {@code synchronized (store)}.
 */
public final class Store {
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	/** token -> userId */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** mobile + "|" + purpose -> code */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** mobile -> text of the last SMS sent there */
	private final Map<String, String> lastSms = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private long lastId = 100000;

	/** A new digit-string id, unique across the server. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** The current time as epoch-millisecond digits. */
	public String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	public synchronized void addUser(User u) {
		users.put(u.userId, u);
		try {
			lastId = Math.max(lastId, Long.parseLong(u.userId));
		} catch (NumberFormatException e) {
			// a non-digit seed id does not move the counter
		}
	}

	public synchronized User user(String userId) {
		return users.get(userId);
	}

	/** The user whose userName or mobile is the given text, or null. */
	public synchronized User userByName(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (name.equals(u.userName) || name.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** Issues a new token for the user. */
	public synchronized String issueToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.userId);
		return token;
	}

	/** The user the token was issued to, or null for a missing, unknown or revoked token. */
	public synchronized User userByToken(String token) {
		String userId = token == null ? null : tokens.get(token);
		return userId == null ? null : users.get(userId);
	}

	public synchronized void revokeToken(String token) {
		tokens.remove(token);
	}

	/**
	 * Makes a 6-digit code for the mobile and purpose (applyValcode's serviceName, ...), keeps it
	 * until it is used and "sends" it: the text is what {@link #lastSms} returns.
	 */
	public synchronized String sendCode(String mobile, String purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile + "|" + purpose, code);
		lastSms.put(mobile, "【租房助手】验证码" + code + "，请勿告诉他人。");
		if (StubServer.verbose) {
			System.out.println("SMS to " + mobile + ": " + lastSms.get(mobile));
		}
		return code;
	}

	/** True when the code is the one sent for the mobile and purpose; a matching code is used up. */
	public synchronized boolean useCode(String mobile, String purpose, String code) {
		String key = mobile + "|" + purpose;
		String sent = codes.get(key);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	/** The text of the last SMS sent to the mobile, or null. */
	public synchronized String lastSms(String mobile) {
		return lastSms.get(mobile);
	}
}
