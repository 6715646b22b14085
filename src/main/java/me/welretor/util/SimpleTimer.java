/*
 * Holds a session name, set through a setter that returns the same timer for chaining.
 */
package me.welretor.util;

/**
 * A named timer for performance sessions.
 */
public class SimpleTimer {

	private String sessionName;

	public SimpleTimer withSessionName(String sessionName) {
		this.sessionName = sessionName;
		return this;
	}
}
