package com.altafen.materialmall.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric with the server replacements up: mvn -q test-compile exec:exec */
public class LaunchMain {
	public static void main(String[] args) {
		// LaunchApp is run directly because its name keeps it out of the normal test run.
		Result r = JUnitCore.runClasses(LaunchApp.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTestHeader() + ": " + f.getMessage());
			System.err.println(f.getTrace());
		}
		// The exit code follows the result: 0 on success, 1 on failure.
		System.out.println(r.wasSuccessful() ? "launch OK" : "launch FAILED");
		// Robolectric leaves a non-daemon main thread behind: exit explicitly
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
