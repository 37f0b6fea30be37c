/*
 * Abstract activity base that returns false from shouldSendGCM and leaves every network, session
 * and server-error callback empty, so subclasses override only the callbacks they need.
 */
package com.orange.w2paris.activites;

import com.orange.w2paris.common.activites.WtpAbstractAppActivity;
import com.lorvotor.common.data.AbstractBaseModel;

public abstract class WtpNoToolBarActivity extends WtpAbstractAppActivity {

    @Override
    protected boolean shouldSendGCM() {
        // Subclasses inherit false unless they override this method.
        return false;
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected() {

    }

    @Override
    protected void onUserInfoReceived() {

    }

    @Override
    public void onSendRequest() {

    }

    @Override
    public void onLoginInvalid(String response, int requestType) {

    }

    /**
     * Token expiry and invalid logins are ignored at this level unless a subclass overrides them.
     */
    @Override
    public void onTokenExpired() {

    }

    @Override
    public void onErrorModelFound(int statusCode, AbstractBaseModel errorModel) {

    }

    @Override
    public void onPermissionRequired() {

    }

    @Override
    public void onInternalServerError(int statusCode, String responseBody, int requestType) {

    }

    @Override
    public void onServiceUnavailable(int statusCode, String responseBody) {

    }

}
