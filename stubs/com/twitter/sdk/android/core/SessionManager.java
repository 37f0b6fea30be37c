/* Stand-in for Twitter Kit (not served): keeps the active session until it is cleared. */
package com.twitter.sdk.android.core;

public class SessionManager<T> {

	/**
	 * Kept in memory only, unlike Twitter Kit, which persists sessions across restarts.
	 */
	private volatile T activeSession;

	public T getActiveSession() {
		return activeSession;
	}

	public void setActiveSession(T session) {
		activeSession = session;
	}

	public void clearActiveSession() {
		activeSession = null;
	}
}
