/*
 * Targets the signed-in user's avatar image resource, using a URL built from the stored access
 * token's user id. Requests carry the file-upload request type.
 */
package com.orange.w2paris.networks.request;

import android.content.Context;

import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

public class WTPFileUploadRequest extends AbstractWTPBaseRequest{
    public static final String AVATAR = "avatar";
    //定义来自于上传用户头像的信息
    public static final int FILE_UPLOAD_REQUEST_TYPE = 0x16;
    public WTPFileUploadRequest(Context cxt, Verb verb, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, verb, requestInterface);
    }

    @Override
    public void setRequestType() {
        this.requestType = FILE_UPLOAD_REQUEST_TYPE;
    }

    @Override
    protected void formatUrl() {
        //users/{id}/images/avatar
        WTPAccessTokenModel wtpAccessToken = WTPAccessTokenModel.getWtpAccessToken(cxt);
        // The three arguments fill "users", the user id and "avatar" in order, so user id 42 gives
        // the users path followed by "/42/images/avatar". A stored token model is required.
        this.url = String.format(Constantes.URL_BASE+"/%s/images/%s", "users", wtpAccessToken.userId, AVATAR);
    }
}
