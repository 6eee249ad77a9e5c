package com.daltalin.android_renter.testsupport;

import com.daltalin.stubserver.StubServer;

import org.junit.rules.ExternalResource;

/**
 * Starts a fresh stub server on a free loopback port before each test, points the app at it
 * (system property renter.server) and stops it afterwards.
 */
public class StubServerRule extends ExternalResource {
	private StubServer server;

	@Override
	protected void before() {
		server = StubServer.start(0);
		System.setProperty("renter.server", server.baseUrl());
	}

	@Override
	protected void after() {
		System.clearProperty("renter.server");
		server.stop();
		server = null;
	}

	public StubServer server() {
		return server;
	}
}
