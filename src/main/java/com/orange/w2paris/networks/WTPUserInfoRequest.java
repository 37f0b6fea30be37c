/*
 * Reads, updates or creates user accounts, and formatUrl picks the URL and request type from the
 * HTTP verb. PUT and GET target the signed-in user's resource, built from the stored access
 * token's user id. POST targets the account creation path.
 */
package com.orange.w2paris.networks;

import android.content.Context;

import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

/**
 * 用户信息请求：获取、更新用户信息以及创建账户
 */
public class WTPUserInfoRequest extends AbstractWTPBaseRequest{
    public WTPUserInfoRequest(Context cxt, Verb verb, String url, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, verb, url, requestInterface);
    }

    public WTPUserInfoRequest(Context cxt, Verb verb, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, verb, requestInterface);
    }

    @Override
    public void setRequestType() {
        this.requestType = USERINFO_REQUEST_TYPE;
    }

    @Override
    protected void formatUrl() {
        WTPAccessTokenModel wtpAccessToken = WTPAccessTokenModel.getWtpAccessToken(cxt);
        // This can override the type set by setRequestType: POST switches it to
        // CREATE_ACCOUNT_REQUEST_TYPE. Verbs other than these three leave the URL as it was.
        switch (verb){
            case PUT:
                //更新一条用户的信息
                this.requestType = AbstractWTPBaseRequest.USERINFO_REQUEST_TYPE;
                // The base template's placeholder receives "users" and the appended "/%s" receives
                // the user id, so user id 42 yields the users path followed by "/42". PUT and GET
                // need a stored token model, since its userId is read without a null check.
                this.url = String.format(Constantes.URL_BASE + "/%s", "users", wtpAccessToken.userId);
                break;
            case POST:
                //POST /users/account
                this.requestType = AbstractWTPBaseRequest.CREATE_ACCOUNT_REQUEST_TYPE;
                this.url = String.format(Constantes.URL_BASE, "users/account");
                break;
            case GET:
                //获取用户的信息
                this.requestType = AbstractWTPBaseRequest.USERINFO_REQUEST_TYPE;
                this.url = String.format(Constantes.URL_BASE + "/%s", "users", wtpAccessToken.userId);
        }
    }
}
