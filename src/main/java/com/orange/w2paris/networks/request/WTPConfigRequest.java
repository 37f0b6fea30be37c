/*
 * Fetches the client configuration with a fixed GET to "oauth/clients/configurations.json" under
 * the base URL. The request carries REQUEST_TYPE_CGU as its request type.
 */
package com.orange.w2paris.networks.request;

import android.content.Context;

import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

/**
 * 获取客户端配置信息请求。
 */
public class WTPConfigRequest extends AbstractWTPBaseRequest {
    public WTPConfigRequest(Context cxt, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, Verb.GET, requestInterface);
    }

    @Override
    public void setRequestType() {
        this.requestType = REQUEST_TYPE_CGU;
    }

    @Override
    protected void formatUrl() {
        this.url = String.format(Constantes.URL_BASE, "oauth/clients/configurations.json");
    }
}
