// Stand-in for the app's backend (test code only): endpoints that only the older screens call.
package com.daltalin.stubserver;

/** Legacy area. Seed data: /stubserver/legacy.json. */
public final class LegacyApi implements Area {
	@Override
	public void install(StubServer server) throws Exception {
	}
}
