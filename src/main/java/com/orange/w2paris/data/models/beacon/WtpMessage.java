/*
 * Holds a beacon message (text, an image URI and two Long timestamps) and lazily links it to the
 * ItemWebImageModel whose key is imageUri. getImage loads that image through the DAO of the
 * application-wide session on first use. It loads again whenever imageUri no longer matches the
 * key it last loaded with. setImage sets the image, imageUri and that key together, so no load
 * follows it.
 */
package com.orange.w2paris.data.models.beacon;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.orange.w2paris.data.models.webImage.ItemWebImageModelDao;

public class WtpMessage {

    private Integer id;

    private String text;

    private String imageUri;

    private Long created_at;

    private Long modified_at;

    private ItemWebImageModel image;
    /**
     * The imageUri value the cached image was loaded or set for; it is null until then, and a
     * mismatch with imageUri makes getImage load again.
     */
    private String image__resolvedKey;

    public WtpMessage() {
    }

    public WtpMessage(Integer id, String text, String imageUri, Long created_at, Long modified_at) {
        this.id = id;
        this.text = text;
        this.imageUri = imageUri;
        this.created_at = created_at;
        this.modified_at = modified_at;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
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
    public ItemWebImageModel getImage() {
        if (image == null || image__resolvedKey != null) {
            String __key = this.imageUri;
            // Example: after a load with "a", setImageUri("b") leaves this key at "a", so the next
            // call loads "b". With imageUri null the key stays null, and every call goes back to
            // the DAO.
            if (image__resolvedKey == null || !image__resolvedKey.equals(__key)) {
                ItemWebImageModelDao targetDao = RoaminApplication.session.getItemWebImageModelDao();
                ItemWebImageModel imageNew = targetDao.load(__key);
                // The load itself runs outside the lock; only the image and its key are swapped
                // together.
                synchronized (this) {
                    image = imageNew;
                    image__resolvedKey = __key;
                }
            }
        }
        return image;
    }

    /** Sets the to-one relation together with its foreign key. */
    public void setImage(ItemWebImageModel image) {
        synchronized (this) {
            this.image = image;
            imageUri = image == null ? null : image.getUri();
            image__resolvedKey = imageUri;
        }
    }
}
