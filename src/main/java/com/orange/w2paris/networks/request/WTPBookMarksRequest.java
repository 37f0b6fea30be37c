/*
 * Wraps bookmark requests, where the HTTP verb picks one of three request types: POST creates, GET
 * loads and DELETE removes a bookmark. The URL passed to the constructor is used unchanged.
 */
package com.orange.w2paris.networks.request;

import android.content.Context;

import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

public class WTPBookMarksRequest extends AbstractWTPBaseRequest{

    //书签的加载、删除、创建请求类型
    public static final int BOOKMARK_LOAD_REQUEST_TYPE = 0x28;
    public static final int BOOKMARK_DELETE_REQUEST_TYPE = 0x29;
    public static final int BOOKMARK_CREATE_REQUEST_TYPE = 0x2A;


    /**
     * Protected, so instances come only from this package or subclasses.
     */
    protected WTPBookMarksRequest(Context cxt, Verb verb, String url, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, verb, url, requestInterface);
    }

    @Override
    public void setRequestType() {
        // Other verbs, such as PUT, leave requestType as it was.
        switch (verb){
            case POST:
                this.requestType = BOOKMARK_CREATE_REQUEST_TYPE;
                break;
            case GET:
                this.requestType = BOOKMARK_LOAD_REQUEST_TYPE;
                break;
            case DELETE:
                this.requestType = BOOKMARK_DELETE_REQUEST_TYPE;
                break;
        }
    }

    @Override
    protected void formatUrl() {

    }
}
