package com.daltalin.android_renter.testsupport;

import android.os.AsyncTask;

import com.daltalin.stubserver.StubServer;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts a fresh stub server on a free loopback port before each test, points the app at it
 * (system property renter.server) and stops it afterwards, once the app's background calls ended.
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
		// The screens' background calls end here, not in the next test's looper.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final int[] quiet = { 0 };
		App.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0;
				return quiet[0] >= 5;
			}
		});
		System.clearProperty("renter.server");
		server.stop();
		server = null;
	}

	public StubServer server() {
		return server;
	}
}
