/*
 * Builds and sends a GET query for items near a position, against the Items address formatted into
 * Constantes.URL_BASE. The query carries paging, filter and position parameters. It is sent
 * through the base class, which adds the language, the user agent and the token header.
 */
package com.orange.w2paris.networks.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.orange.w2paris.data.filtrage.ItemFilter;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import org.scribe.model.Verb;

/**
 * 获取当前位置周边的item。
 *
 * 请求参数：
 *     filter_criterias  过滤条件，默认为 [{"alias":"enabled","values":["true"]}]
 *     limit_criteria    带有 limit / offset 的分页字符串
 *     geopos            [latitude],[longitude]
 */
public class WTPAroundMeRequest extends AbstractWTPBaseRequest{
    public WTPAroundMeRequest(Context cxt, AbstractRequest.RequestInterface requestInterface) {
        super(cxt, Verb.GET, requestInterface);
    }

    @Override
    public void setRequestType() {
        this.requestType = AbstractWTPBaseRequest.ITEMS_AROUNDME_REQUEST;
    }

    @Override
    protected void formatUrl() {
        this.url = String.format(Constantes.URL_BASE, "Items");
    }

    /**
     * For example, limit 20, offset 40 and position "48.85", "2.35" give limit_criteria
     * {"limit":20,"offset":40} and geopos "48.85,2.35".
     */
    public void sendRequest(String latitude, String longitude, int items_limit, int items_offset, ItemFilter itemFilters){
        RequestParams params = new RequestParams();
        //分页参数
        String strLimit = "{"+"\"limit\":"+items_limit+",\"offset\":"+items_offset+"}";
        // The enabled filter is the default; put replaces it with itemFilters when they are given.
        ItemFilter ifilter = new ItemFilter();
        ifilter.alias = "enabled";
        ifilter.values = new String[]{"true"};
        params.put("filter_criterias", String.format("[%s]", ifilter.toJsonString()));
        params.add("limit_criteria", strLimit);
        params.add("geopos", latitude+","+longitude);
        params.add("lang", Constantes.LANGSYS);
        if(itemFilters != null){
            String filtreString = String.format("[%s]", itemFilters.toJsonString());
            params.put("filter_criterias", filtreString);
        }
        // super.sendRequest resolves to the base class's override, which then adds lang and
        // authorization to these params.
        setParams(params);
        super.sendRequest();
    }
}
