// Stand-in for the app's backend (test code only): payment cards, pay password and contacts.
package com.daltalin.stubserver;

/** Card area. Seed data: /stubserver/card.json. */
public final class CardApi implements Area {
	@Override
	public void install(StubServer server) throws Exception {
	}
}
