/*
 * Local database entity of a user whose avatar image is a to-one relation keyed by avatarUri.
 * getAvatar loads the image through the session's image dao when the key has changed since the
 * last load, and caches the image with the key it was loaded for. setAvatar keeps the object, the
 * key and that cache marker in step. save writes all avatars before the users, in two
 * transactions.
 */
package com.orange.w2paris.data.models.authen;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.orange.w2paris.data.models.webImage.ItemWebImageModelDao;

import java.util.ArrayList;
import java.util.List;

public class WtpUser {

    private String user_id;

    private String nickname;

    private String firstname;

    private String lastname;

    private String avatarUri;

    private ItemWebImageModel avatar;
    /**
     * The avatarUri value that avatar belongs to; while it equals avatarUri, the cached avatar is
     * returned without a load.
     */
    private String avatar__resolvedKey;

    public WtpUser() {
    }

    public WtpUser(String user_id, String nickname, String firstname, String lastname, String avatarUri) {
        this.user_id = user_id;
        this.nickname = nickname;
        this.firstname = firstname;
        this.lastname = lastname;
        this.avatarUri = avatarUri;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    /** To-one relationship, resolved on first access. */
    public ItemWebImageModel getAvatar() {
        // An avatar that is present with no resolved key is returned as it stands; otherwise the
        // key is checked against avatarUri.
        if (avatar == null || avatar__resolvedKey != null) {
            String __key = this.avatarUri;
            if (avatar__resolvedKey == null || !avatar__resolvedKey.equals(__key)) {
                ItemWebImageModelDao targetDao = RoaminApplication.session.getItemWebImageModelDao();
                // The lookup runs outside the lock; the object and its key are then assigned
                // together under it.
                ItemWebImageModel avatarNew = targetDao.load(__key);
                synchronized (this) {
                    avatar = avatarNew;
                    avatar__resolvedKey = __key;
                }
            }
        }
        return avatar;
    }

    /** Sets the to-one relation together with its foreign key. */
    public void setAvatar(ItemWebImageModel avatar) {
        synchronized (this) {
            this.avatar = avatar;
            // Clearing the avatar also clears the foreign key: setAvatar(null) leaves avatarUri
            // and the resolved key null.
            avatarUri = avatar == null ? null : avatar.getUri();
            avatar__resolvedKey = avatarUri;
        }
    }

    /** Stores the users with their avatars. */
    public static void save(List<WtpUser> users) {
        List<ItemWebImageModel> avatars = new ArrayList<>();
        for (WtpUser user : users) {
            // Users with no avatar object are stored with their avatarUri unchanged; for the
            // others, setAvatar copies the avatar's uri into avatarUri so the stored key names the
            // stored image.
            if (user.avatar != null) {
                user.setAvatar(user.avatar);
                avatars.add(user.avatar);
            }
        }
        // Avatars are written first, so the images that the users' keys name are stored before the
        // users.
        RoaminApplication.session.getItemWebImageModelDao().insertOrReplaceInTx(avatars);
        RoaminApplication.session.getWtpUserDao().insertOrReplaceInTx(users);
    }
}
