/* Stand-in for Twitter Kit (not served): told whether a Twitter call succeeded. */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

	public abstract void success(Result<T> result);

	public abstract void failure(TwitterException exception);
}
