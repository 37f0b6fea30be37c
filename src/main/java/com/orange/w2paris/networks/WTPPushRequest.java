/*
 * Sends push-subscription requests whose request type follows the HTTP verb: DELETE removes a
 * subscription and POST registers one. deletePushSubscription gathers the stored device
 * registration id and, when the user is signed in, the user id. It sets them as parameters and
 * sends.
 */
package com.orange.w2paris.networks;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.orange.w2paris.data.notification.PushNotificationInfoModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

/**
 * 推送订阅相关的请求，POST 为注册，DELETE 为删除。
 */
public class WTPPushRequest extends AbstractWTPBaseRequest{
    public static final int PUSH_DELETE_REQUEST_TYPE = 52;

    public static final int PUSH_REQUEST_TYPE = 53;

    public WTPPushRequest(Context cxt, Verb verb, String url, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, verb, url, requestInterface);
    }

    @Override
    public void setRequestType() {
        // Any verb other than DELETE or POST leaves requestType unchanged.
        if(verb.equals(Verb.DELETE)){
            this.requestType = PUSH_DELETE_REQUEST_TYPE;
        }
        else if(verb.equals(Verb.POST)){
            this.requestType = PUSH_REQUEST_TYPE;
        }
    }

    @Override
    protected void formatUrl() {
        //不需要处理这个requestUrl
    }

    /**
     * Uses the verb and URL given to the constructor; this method supplies only the parameters.
     */
    public void deletePushSubscription(){
        //删除推送订阅，参数为设备的注册id
        PushNotificationInfoModel pushNotificationInfoModel = PushNotificationInfoModel.getInstance(cxt, PushNotificationInfoModel.class.getSimpleName());
        WTPAccessTokenModel wtpAccessToken = WTPAccessTokenModel.getWtpAccessToken(cxt);
        RequestParams params = new RequestParams();
        params.add("device_id", pushNotificationInfoModel.registrationId);
        //已登录时附带用户id
        if(wtpAccessToken != null && wtpAccessToken.isAccessToken)params.add("user_id", wtpAccessToken.userId);
        setParams(params);
        sendRequest();
    }
}
