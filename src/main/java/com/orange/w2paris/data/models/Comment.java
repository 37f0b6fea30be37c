/*
 * An entity for one comment on an item, with a lazily loaded author. getUser resolves userId
 * through the application session's WtpUserDao. save replaces the stored comments of one item and
 * writes their users first, so each comment's USER_ID refers to a saved WtpUser row.
 */
package com.orange.w2paris.data.models;

import com.google.gson.annotations.SerializedName;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.authen.WtpUser;
import com.orange.w2paris.data.models.authen.WtpUserDao;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.database.GreenDaoHelper;

import java.util.ArrayList;
import java.util.List;

public class Comment extends AbstractBaseModel {

    private Long commentId;

    private String message;

    @SerializedName("item_id")
    private String itemId;

    @SerializedName("user_id")
    private String userId;

    private Long created_at;

    private Long modified_at;

    /**
     * Cached author. Its key is kept in user__resolvedKey so getUser can tell whether userId
     * changed since the last load.
     */
    private WtpUser user;
    private String user__resolvedKey;

    public Comment() {
    }

    public Comment(String message, String itemId) {
        this.message = message;
        this.itemId = itemId;
    }

    public Comment(Long commentId, String message, String itemId, String userId, Long created_at, Long modified_at) {
        this.commentId = commentId;
        this.message = message;
        this.itemId = itemId;
        this.userId = userId;
        this.created_at = created_at;
        this.modified_at = modified_at;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Long created_at) {
        this.created_at = created_at;
    }

    public Long getModified_at() {
        return modified_at;
    }

    public void setModified_at(Long modified_at) {
        this.modified_at = modified_at;
    }

    /** To-one relationship, resolved on first access. */
    public WtpUser getUser() {
        // Once a user is cached it is returned as is, even if userId changed afterwards; only a
        // null cache leads to the key check.
        if (user == null) {
            String __key = this.userId;
            // Reloads when nothing was resolved yet or the key differs. If load found no row, user
            // stays null but the key is remembered, so the same userId is not looked up again; a
            // null userId leaves user__resolvedKey null, so every call loads again.
            if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
                WtpUserDao targetDao = RoaminApplication.session.getWtpUserDao();
                WtpUser userNew = targetDao.load(__key);
                // The load runs outside the lock; only the two assignments are guarded, so user
                // and its key are set together.
                synchronized (this) {
                    user = userNew;
                    user__resolvedKey = __key;
                }
            }
        }
        return user;
    }

    /** Replaces the stored comments of an item, with their users. */
    public static void save(List<Comment> comments, String itemId) {
        CommentDao commentDao = RoaminApplication.session.getCommentDao();
        GreenDaoHelper.removeEntitiesWithFK(commentDao, CommentDao.Properties.ItemId, itemId);
        List<WtpUser> users = new ArrayList<>();
        for (Comment comment : comments) {
            comment.setItemId(itemId);
            // A comment without a nested user keeps whatever userId it already had and adds no
            // user to save.
            if (comment.user != null) {
                comment.setUserId(comment.user.getUser_id());
                users.add(comment.user);
            }
        }
        // Users are saved before the comments, and insertOrReplaceInTx writes all comments in one
        // transaction, replacing any row with the same COMMENT_ID.
        WtpUser.save(users);
        commentDao.insertOrReplaceInTx(comments);
    }
}
