// Stand-in for the app's backend (test code only): life accounting (categories, budgets, records, messages).
package com.daltalin.stubserver;

/** Tally area. Seed data: /stubserver/tally.json. */
public final class TallyApi implements Area {
	@Override
	public void install(StubServer server) throws Exception {
	}
}
