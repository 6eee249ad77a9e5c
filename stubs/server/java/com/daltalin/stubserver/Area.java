// Stand-in for the app's backend (test code only): one group of endpoints, one file each.
package com.daltalin.stubserver;

/**
 * A group of endpoints (AccountApi, ...). {@link StubServer} makes a new instance per server
 * and calls {@link #install} once, before the server answers; the instance keeps the area's own
 * collections as fields. Seed data: {@code server.seed("<area>")}. Other areas reach it with
 * {@code server.area(X.class)}.
 */
public interface Area {
	void install(StubServer server) throws Exception;
}
