/* Stand-in for Twitter Kit (not served): the outcome handed to a Callback on success. */
package com.twitter.sdk.android.core;

public class Result<T> {

	public final T data;

	public Result(T data) {
		this.data = data;
	}
}
