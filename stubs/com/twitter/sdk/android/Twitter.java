/* Stand-in for Twitter Kit (not served): holds the session manager of the stand-in sign-in. */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter {

	private static final SessionManager<TwitterSession> SESSION_MANAGER = new SessionManager<>();

	private Twitter() {
	}

	public static SessionManager<TwitterSession> getSessionManager() {
		return SESSION_MANAGER;
	}

	/**
	 * Works without setup here, unlike Twitter Kit, which throws IllegalStateException before it
	 * is started.
	 */
	public static void logOut() {
		SESSION_MANAGER.clearActiveSession();
	}
}
