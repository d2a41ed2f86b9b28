/*
 * JUnit rule that starts a PayManagerServer before each test and stops it afterwards; stop is
 * public so a test can call it directly.
 */
package com.garsario.game.testing;

import org.junit.rules.ExternalResource;

import paymgr.PayManagerServer;

/** Runs the pay manager replacement for each test. */
public class PayManagerRule extends ExternalResource {

	private PayManagerServer server;

	@Override
	protected void before() throws Exception {
		server = PayManagerServer.start();
	}

	@Override
	protected void after() {
		stop();
	}

	public void stop() {
		server.stop();
	}
}
