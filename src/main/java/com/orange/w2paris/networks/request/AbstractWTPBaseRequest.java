/*
 * Base class for the app's service requests: it defines the integer request-type codes that
 * subclasses put in requestType, and adds app-wide behaviour on top of AbstractBaseRequest. Before
 * the parent sends, sendRequest appends a lang parameter, sets the user agent and, when a stored
 * access token exists, an authorization header. When a response cannot be parsed, onParseError
 * reads an error model from the body, reports it and checks a 401 for an expired token. Then, if a
 * request interface is set, it routes the status code to one of its failure callbacks.
 */
package com.orange.w2paris.networks.request;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.orange.w2paris.data.models.response.ErrorResponseModel;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.networks.request.AbstractBaseRequest;
import com.lorvotor.common.networks.request.AbstractRequest;
import com.lorvotor.common.utiles.PLog;

import org.scribe.model.Verb;

/**
 * 自定义的访问不同服务请求的不同类型请求的基类
 */
public abstract class AbstractWTPBaseRequest extends AbstractBaseRequest{
    //===============================================================
    //使用refresh token获取access token的请求类型
    public static final int ACCESSTOKEN_WITH_REFRESH_TOKEN = 0x19;

    //===============================================================
    //定义来自于获取当前 list of the categories的请求参数
    public static final int CATEGORY_REQUEST = 0x2;
    //===============================================================
    //定义来自于获取当前 list of the Item types的请求参数
    public static final int ITEMTYPE_REQUEST = 0x1;

    //===============================================================
    //定义来自于获取根据  list of the Item types来获取Related items的请求参数
    public static final int ITEMS_WITH_ITEMTYPE_REQUEST = 0x3;

    //===============================================================
    //定义获取周边数据时的请求类型
    public static final int ITEMS_AROUNDME_REQUEST = 0x4;

    /**
     * Same text as the geopos parameter key that the around-me request writes as a literal.
     */
    public static final String GEOPOS = "geopos";

    //===============================================================
    //定义token、书签以及按分类获取item的请求类型
    public static final int TOKEN_REQUEST = 0x5, BOOKMARK_CREATE_REQUEST = 0x6, BOOKMARK_LOAD_REQUEST = 0x7, ITEMS_WITH_CATEGORY_REQUEST = 0x8;

    /**
     * Same text as the limit_criteria parameter key that the around-me request writes as a
     * literal.
     */
    public static final String LIMIT_CRITERIA = "limit_criteria";

    //===============================================================
    //定义使用优惠卷的请求类型
    public static final int REQUEST_TYPE_USE_COUPON = 0x9;

    //==================================================================
    //定义检查优惠卷的请求类型
    public static final int REQUEST_TYPE_CHECK_COUPON = 0xA;
    //===============================================================
    //定义获取优惠卷使用记录的请求类型
    public static final int REQUEST_TYPE_GET_COUPON_USAGE = 0xB;

    //===============================================================
    //获取carousel list
    public static final int REQUEST_TYPE_GET_CAROUSEL_ELEMENTS = 0xC;//12

    //===============================================================
    // 定义来自于获取account的请求类型
    public static final int USERINFO_REQUEST_TYPE = 0x15;//21
    /**
     * 0x16 is 22, which sits between USERINFO_REQUEST_TYPE (21) and
     * REQUEST_TYPE_CREATE_WITH_TWITTER (23).
     */
    public static final int CREATE_ACCOUNT_REQUEST_TYPE = 0x16;

    //===============================================================
    //联系点相关的请求类型
    public static final int REQUEST_TYPE_CONTACT_MESSAGE = 0xE;//14

    //=====================================
    //获取全部CGU的到跳转链接
    public static final int REQUEST_TYPE_CGU = 0xF;//15

    //=====================================
    //集成facebook的集中请求
    public static final int REQUEST_TYPE_LOGIN_WITH_FB = 0x10;//16
    /**
     * 0X11 is the same value as 0x11 (17); the capital X has no effect.
     */
    public static final int REQUEST_TYPE_CREATE_WITH_FB = 0X11;//17

    //=====================================
    //集成twitter的请求
    public static final int REQUEST_TYPE_LOGIN_WITH_TWITTER = 0x12;//18
    public static final int REQUEST_TYPE_CREATE_WITH_TWITTER = 0x17;//23

    //评论相关的请求类型
    public static final int REQUEST_TYPE_ADD_COMMENT = 0x13;//19
    public static final int REQUEST_TYPE_GET_COMMENT = 0x14;//20
    //获取单个item的请求类型
    public static final int REQUEST_TYPE_GET_ITEM_OBJECT = 0x0d;//13


    /**
     * The codes are declared out of numeric order, but together they cover every value from 1 to
     * 0x19 (25) once each, so a new type needs a value above 25 to stay distinct.
     */
    public static final int REQUEST_TYPE_GET_ITEM_OBJECT_FOR_BEACON = 0X18;//24


    private static final String TAG = "AbstractWTPBaseRequest";

    /**
     * The url may be null; it is handed to the parent unchanged.
     */
    public AbstractWTPBaseRequest(Context cxt, Verb verb, @Nullable String url, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, verb, url, requestInterface);
    }

    public AbstractWTPBaseRequest(Context cxt, Verb verb, AbstractRequest.RequestInterface requestInterface){
        super(cxt, verb, requestInterface);
    }

    /**
     * The model is placed in the body first so that it goes out with the request that sendRequest
     * starts.
     */
    public void sendRequestWithModel(AbstractBaseModel baseModel){
        this.addModelToBody(baseModel);
        sendRequest();
    }

    @Override
    public void sendRequest() {
        // The token is looked up on every send, so a token stored after this object was built is
        // still used.
        WTPAccessTokenModel wtpAccessToken = WTPAccessTokenModel.getInstance(cxt);
        // This is added to whatever params object is current at send time, including one that a
        // subclass installed through setParams.
        params.add("lang", Constantes.LANGSYS);
        Log.d(TAG, "lang is "+ Constantes.LANGSYS);
        httpClient.setUserAgent(Constantes.USER_AGENT);
        // With no token the request is still sent, only without the authorization header.
        if(wtpAccessToken == null){
            PLog.e("token not found in preference, please check if This request is sent for authentication or not!!");
        }
        else {
            httpClient.addHeader("authorization", wtpAccessToken.getAuthenString());
        }
        // The parent is called last so that the lang parameter, the user agent and the header are
        // already set when it sends.
        super.sendRequest();
    }


    /**
     * This replaces the whole params object, so any parameters added before the call are dropped;
     * install the params before calling sendRequest.
     */
    public void setParams(RequestParams params){
        this.params = params;
    }

    @Override
    protected void onParseError(int statusCode, String responseBody, Verb verb, int requestType) {
        PLog.d(TAG, "onParseError(), with statusCode:"+statusCode+" responseBody is "+responseBody);
        // Carries the expired-token result into the finally block, so an expired 401 calls
        // onTokenExpired but not onLoginInvalid as well.
        boolean tokenExpired = false;
        // Any exception thrown while parsing or calling back is logged and swallowed; the finally
        // dispatch still runs, with tokenExpired still false.
        try{
            if(null != requestInterface){
                // onErrorModelFound is called only when both the parsed model and its error field
                // are non-null.
                ErrorResponseModel errorModle = ErrorResponseModel.fromJsonString(responseBody);
                if(null != errorModle){
                    if(null != errorModle.error){
                        requestInterface.onErrorModelFound(statusCode, errorModle.error);
                    }
                }
                switch (statusCode){
                    case 401://token已过期
                        if(errorModle.error.reason == Constantes.TOKEN_EXPIRED){
                            requestInterface.onTokenExpired();
                            tokenExpired = true;
                        }
                        break;
                }
            }
        }catch (Exception e){
            PLog.e(TAG, "onParseError()", e);
        }finally {
            if(null != requestInterface){
                switch (statusCode){
                    // Status 0 is grouped with 404 and 500, so it is reported as an internal
                    // server error too.
                    case 0:
                    case 404:
                    case 500:
                        requestInterface.onInternalServerError(statusCode, responseBody, requestType);
                        break;
                    // For example, a 401 whose reason is TOKEN_EXPIRED reaches only
                    // onTokenExpired, while a 400 or a 401 with any other reason reaches
                    // onLoginInvalid.
                    case 400:
                    case 401:
                        if(!tokenExpired){
                            requestInterface.onLoginInvalid(responseBody, requestType);
                        }
                        break;
                    case 403:
                        PLog.d(TAG, "No permission");
                        requestInterface.onPermissionRequired();
                        break;
                    case 503:
                        requestInterface.onServiceUnavailable(statusCode, responseBody);
                        break;
                    // Every other code, such as 502, goes to the generic failure callback with the
                    // verb and the request type.
                    default:
                        requestInterface.onFailedToGetResponse(statusCode, responseBody, verb, requestType);
                        break;
                }
            }
        }
    }
}
