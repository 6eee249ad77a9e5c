package com.daltalin.android_renter.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** An incoming SMS as the system delivers it: an SMS_RECEIVED broadcast carrying a GSM deliver PDU. */
public final class Sms {
	private Sms() {
	}

	/** Broadcasts the text from the sender and idles the main looper so receivers have run. */
	public static void receive(String sender, String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { deliverPdu(sender, text) });
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A GSM SMS-DELIVER PDU (3GPP TS 23.040) without SMSC, with a national sender number and the
	 * text in UCS-2.
	 */
	private static byte[] deliverPdu(String sender, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		pdu.write(sender.length()); // address length in digits
		pdu.write(0x81); // type of address: unknown, ISDN
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol identifier
		pdu.write(0x08); // data coding scheme: UCS-2
		byte[] timestamp = { 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }; // 24-01-01 12:34:56
		pdu.write(timestamp, 0, timestamp.length);
		byte[] ud = text.getBytes(Charset.forName("UTF-16BE"));
		pdu.write(ud.length);
		pdu.write(ud, 0, ud.length);
		return pdu.toByteArray();
	}
}
