// Stand-in for the app's backend (test code only): houses, their bill accounts, messages, fund safety and payee cards.
package com.daltalin.stubserver;

/** House area. Seed data: /stubserver/house.json. */
public final class HouseApi implements Area {
	@Override
	public void install(StubServer server) throws Exception {
	}
}
