/*
 * Runs the native login in two stages on one request object. When constructed, it targets the
 * native authorization URL, with client id, response type code and redirect URI as parameters.
 * getAccessToken then switches the request type to grant and posts the authorization code as JSON.
 * formatUrl picks the URL from the current request type.
 */
package com.orange.w2paris.utils.oauth;

import android.content.Context;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.oauth.GrantRequestModel;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;

import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;

// in case of RequestType native grant (REQUEST_TYPE_OAUTH_NATIVE_GRANT) it uses a JSON body and the grant endpoint
@SuppressWarnings("unused")
public class WTPLoginAuthenticationRequest extends AbstractWTPBaseRequest {

	public static final int REQUEST_TYPE_OAUTH_NATIVE_AUTHENTICATION = 77;
	public static final int REQUEST_TYPE_OAUTH_NATIVE_GRANT = 76;
	private static final String TAG = "WTPLoginRequest";

	public WTPLoginAuthenticationRequest(Context context, AbstractRequest.RequestInterface requestInterface) {
		super(context, Verb.POST, Constantes.URL_BASE_AUTH_NATIVE, requestInterface);// auth url
		params.add("client_id", RoaminApplication.CLIENT_ID);// add client id
		params.add("response_type", "code");// add response types
		params.add("redirect_uri", "auth://w2paris_android");// add redirect uri
		requestType = REQUEST_TYPE_OAUTH_NATIVE_AUTHENTICATION;
	}


	@Override
	public void setRequestType() {
		// unused here!

	}


	/**
	 * This overload sets the type directly, because the no-argument override does nothing.
	 */
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}



	@Override
	public void formatUrl() {
		PLog.d(TAG, "queryString is " + params.toString());


		// The grant type goes to the grant endpoint. Any other type yields the base URL plus "?"
		// and the parameter string, for example client_id, response_type and redirect_uri after
		// construction.
		if(requestType == REQUEST_TYPE_OAUTH_NATIVE_GRANT) {
			url = getAccessTokenEndpoint(); 
		}
		else {
			url = String.format("%s?%s", Constantes.URL_BASE_AUTH_NATIVE, params.toString());
		}
	}


	public void getAccessToken(Verifier verifier, OAuthConfig apiConfig) {

		PLog.d(TAG, "queryString with grant is " + params.toString());

		// The type must be grant before sending so that formatUrl selects the grant endpoint.
		requestType = REQUEST_TYPE_OAUTH_NATIVE_GRANT;
		GrantRequestModel grantRequestModel = new GrantRequestModel("authorization_code", verifier.getValue(), apiConfig.getApiKey(), apiConfig.getApiSecret(), apiConfig.getCallback());
		addJsonStringBody(grantRequestModel.toJsonString());


		requestType = REQUEST_TYPE_OAUTH_NATIVE_GRANT;
		sendRequest();
	}

	/**
	 * init the Oauth endpoint
	 * @return return the grant endpoint
	 */
	public String getAccessTokenEndpoint() {
		// Appends the system language as a query parameter to the grant path.
		return String.format(Constantes.URL_BASE_AUTH, "oauth/grant.json?&lang=" + Constantes.LANGSYS);
	}

}
