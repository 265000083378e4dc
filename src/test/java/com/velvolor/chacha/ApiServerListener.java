package com.velvolor.chacha;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the API host's stand-in (stubs/server) once for the test JVM. */
public class ApiServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		// Runs once before the first test, so every test class in the JVM reaches the same running
		// server.
		apistub.ApiServer.start();
	}
}
