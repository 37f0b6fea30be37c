/*
 * Reads or posts the comments of one item, with the HTTP verb chosen by the caller. The item id
 * sits in a field that the constructor, setItemId and addComment can each replace. formatUrl
 * builds the comments path from whatever id the field holds when it runs.
 */
package com.orange.w2paris.networks.request.item;

import android.content.Context;

import com.orange.w2paris.data.models.Comment;
import com.orange.w2paris.networks.request.AbstractWTPBaseRequest;
import com.orange.w2paris.utils.Constantes;
import com.lorvotor.common.networks.request.AbstractRequest;

import java.util.Locale;

import org.scribe.model.Verb;

public class WTPCommentRequest extends AbstractWTPBaseRequest {
    public static final String TAG = "WTPCommentRequest";

    String itemId;

    public WTPCommentRequest(Context context, Verb verb,
                             AbstractRequest.RequestInterface pRequestListner, String itemId) {
        super(context, verb, pRequestListner);
        this.itemId = itemId;
    }

    @Override
    public void setRequestType() {
        // Only GET and POST are told apart. Any other verb, such as PUT, is tagged as a comment
        // read.
        switch (verb) {
            case GET:
                requestType = REQUEST_TYPE_GET_COMMENT;
                break;
            case POST:
                requestType = REQUEST_TYPE_ADD_COMMENT;
                break;
            default:
                requestType = REQUEST_TYPE_GET_COMMENT;
                break;
        }
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    protected void formatUrl() {
        // A null itemId becomes the text null in the path, for example items.json/null/comments.
        url = String.format(Constantes.URL_BASE, "items.json/" + itemId + "/comments", Locale.ENGLISH);
    }

    public void addComment(Comment wtpAddCommentModel) {
        // Taking the id from the comment keeps the URL and the JSON body pointing at the same
        // item.
        itemId = wtpAddCommentModel.getItemId();
        addJsonStringBody(wtpAddCommentModel.toJsonString());
    }
}
