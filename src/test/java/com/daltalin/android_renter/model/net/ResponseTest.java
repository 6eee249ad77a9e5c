/*
 * Checks how Response reads the server's JSON envelope: the empty values its getters fall back to,
 * which return code counts as success, and which codes mean an expired token. Each test builds a
 * JSONObject by hand, wraps it in a Response and asserts on the getters.
 */
package com.daltalin.android_renter.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daltalin.android_renter.model.entity.ContactEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The server envelope as Response reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseTest {

	@Test
	public void missingAndNullKeysGiveEmptyValues() throws Exception {
		JSONObject withNulls = new JSONObject();
		withNulls.put("returnCode", JSONObject.NULL);
		withNulls.put("token", JSONObject.NULL);
		withNulls.put("needVerifyMobile", JSONObject.NULL);
		withNulls.put("contactsList", JSONObject.NULL);
		withNulls.put("contacts", JSONObject.NULL);
		// The same checks cover three inputs: an absent key, a key holding JSON null, and a null
		// JSONObject.
		for (Response response : new Response[] { new Response(new JSONObject()),
				new Response(withNulls), new Response(null) }) {
			assertEquals("", response.getReturnCode());
			assertEquals("", response.getReturnMessage());
			assertEquals("", response.getString("token"));
			assertEquals(0, response.getInt("needVerifyMobile"));
			// The list and entity parsers give null here, not an empty list or a blank entity.
			assertNull(response.parsFromJson("contactsList", new ContactEntity()));
			assertNull(response.getEntityFromJson("contacts", new ContactEntity()));
			assertFalse(response.isRequestSuccess());
			assertFalse(response.isTokenExpire());
		}
	}

	@Test
	public void successAndFailureCodes() throws Exception {
		JSONObject json = new JSONObject();
		json.put("returnCode", "000");
		json.put("returnMsg", "成功");
		json.put("count", 12);
		// The number 12 reads back as the string "12", and the string "1" reads back as the int 1.
		json.put("needVerifyMobile", "1");
		// A one-element array whose object has rid "7" should parse into exactly one
		// ContactEntity.
		json.put("contactsList", new JSONArray().put(new JSONObject().put("rid", "7")));
		Response ok = new Response(json);
		assertTrue(ok.isRequestSuccess());
		assertEquals("成功", ok.getReturnMessage());
		assertEquals("12", ok.getString("count"));
		assertEquals(1, ok.getInt("needVerifyMobile"));
		List<ContactEntity> contacts = ok.parsFromJson("contactsList", new ContactEntity());
		assertEquals(1, contacts.size());
		assertEquals("7", contacts.get(0).getRid());

		// "998" fails without counting as token expiry, and its code and message pass through
		// unchanged.
		Response failed = new Response(new JSONObject().put("returnCode", "998").put("returnMsg", "系统维护"));
		assertFalse(failed.isRequestSuccess());
		assertFalse(failed.isTokenExpire());
		assertEquals("998", failed.getReturnCode());
		assertEquals("系统维护", failed.getReturnMessage());
	}

	@Test
	public void only121And122MeanTokenExpired() throws Exception {
		assertTrue(codeResponse("121").isTokenExpire());
		assertTrue(codeResponse("122").isTokenExpire());
		// Covers the neighbours 120 and 123, the success code and an empty code; the code is the
		// assertion message, so a failure names it.
		for (String code : new String[] { "000", "120", "123", "998", "" }) {
			assertFalse(code, codeResponse(code).isTokenExpire());
		}
	}

	private static Response codeResponse(String code) throws Exception {
		return new Response(new JSONObject().put("returnCode", code).put("returnMsg", ""));
	}
}
