/*
 * Turns a JSON comment response into a Comment row linked to its item and user, and stores it in
 * the session's comment table.
 */
package com.orange.w2paris.data.item;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.Comment;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.lorvotor.common.data.AbstractBaseModel;

public class WTPCommentResponseModel extends Comment {
    public AbstractItemObject item;


    public WTPCommentResponseModel(String message, String itemId) {
        super(message, itemId);
    }

    public static void saveToDb(String raw) {
        // Copies the item and user ids from the nested objects before insertOrReplace; the JSON
        // must contain both objects.
        WTPCommentResponseModel wtpCommentResponseModel = AbstractBaseModel.getInstanceFromJsonString(raw , WTPCommentResponseModel.class);
        wtpCommentResponseModel.setItemId(wtpCommentResponseModel.item.getItemId());
        wtpCommentResponseModel.setUserId(wtpCommentResponseModel.getUser().getUser_id());
        RoaminApplication.session.getCommentDao().insertOrReplace(wtpCommentResponseModel);
    }
}
