/* Stand-in for Twitter Kit TwitterLoginButton (not served): a click signs in at once, as the active session's account if one is
   signed in (Twitter gives an app the same token for the same account), else with a made-up token and secret. */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterLoginButton extends Button {

	private Callback<TwitterSession> callback;

	public TwitterLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callback == null) {
					throw new IllegalStateException("Callback must not be null, did you call setCallback?");
				}
				TwitterSession session = Twitter.getSessionManager().getActiveSession();
				if (session == null) {
					session = new TwitterSession(new TwitterAuthToken("standin-" + UUID.randomUUID(), UUID.randomUUID().toString()));
					Twitter.getSessionManager().setActiveSession(session);
				}
				callback.success(new Result<>(session));
			}
		});
	}

	public void setCallback(Callback<TwitterSession> callback) {
		this.callback = callback;
	}

	/** Sign-in ends within the click, so no activity result is awaited. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
