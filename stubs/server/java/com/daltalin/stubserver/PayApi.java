// Stand-in for the app's backend (test code only): bills, orders and payments (the payment gateway is a plain stand-in).
package com.daltalin.stubserver;

/** Pay area. Seed data: /stubserver/pay.json. */
public final class PayApi implements Area {
	@Override
	public void install(StubServer server) throws Exception {
	}
}
