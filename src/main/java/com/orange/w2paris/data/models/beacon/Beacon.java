/*
 * Local database entity of a beacon with two to-one relations to messages, an incoming one and an
 * outgoing one, each held by its message id. The getters load the message through the session's
 * message dao when its id has changed since the last load, and cache it together with the id it
 * came from. The setters change the message, the id and that cache marker together.
 */
package com.orange.w2paris.data.models.beacon;

import com.orange.w2paris.RoaminApplication;

public class Beacon {

    private Integer id;

    private Integer inMessageId;

    private Integer outMessageId;

    private Long created_at;

    private Long modified_at;

    private WtpMessage in_message;
    /**
     * The id that in_message was last loaded or set for; when it differs from inMessageId, the
     * next getIn_message loads again.
     */
    private Integer in_message__resolvedKey;

    private WtpMessage out_message;
    private Integer out_message__resolvedKey;

    public Beacon() {
    }

    public Beacon(Integer id, Integer inMessageId, Integer outMessageId, Long created_at, Long modified_at) {
        this.id = id;
        this.inMessageId = inMessageId;
        this.outMessageId = outMessageId;
        this.created_at = created_at;
        this.modified_at = modified_at;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getInMessageId() {
        return inMessageId;
    }

    public void setInMessageId(Integer inMessageId) {
        this.inMessageId = inMessageId;
    }

    public Integer getOutMessageId() {
        return outMessageId;
    }

    public void setOutMessageId(Integer outMessageId) {
        this.outMessageId = outMessageId;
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
    public WtpMessage getIn_message() {
        // After setInMessageId(5) while the cache holds 3, the keys differ and message 5 is
        // loaded; a second call finds 5 equal to 5 and returns the cached object.
        if (in_message == null || in_message__resolvedKey != null) {
            Integer __key = this.inMessageId;
            if (in_message__resolvedKey == null || !in_message__resolvedKey.equals(__key)) {
                WtpMessageDao targetDao = RoaminApplication.session.getWtpMessageDao();
                // The lookup runs outside the lock; the message and its id are then stored
                // together under it.
                WtpMessage in_messageNew = targetDao.load(__key);
                synchronized (this) {
                    in_message = in_messageNew;
                    in_message__resolvedKey = __key;
                }
            }
        }
        return in_message;
    }

    /** Sets the to-one relation together with its foreign key. */
    public void setIn_message(WtpMessage in_message) {
        synchronized (this) {
            this.in_message = in_message;
            // setIn_message(null) also sets inMessageId and the resolved key to null.
            inMessageId = in_message == null ? null : in_message.getId();
            in_message__resolvedKey = inMessageId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public WtpMessage getOut_message() {
        // Same rule as for the incoming message, applied to outMessageId and its own cache.
        if (out_message == null || out_message__resolvedKey != null) {
            Integer __key = this.outMessageId;
            if (out_message__resolvedKey == null || !out_message__resolvedKey.equals(__key)) {
                WtpMessageDao targetDao = RoaminApplication.session.getWtpMessageDao();
                WtpMessage out_messageNew = targetDao.load(__key);
                synchronized (this) {
                    out_message = out_messageNew;
                    out_message__resolvedKey = __key;
                }
            }
        }
        return out_message;
    }

    /** Sets the to-one relation together with its foreign key. */
    public void setOut_message(WtpMessage out_message) {
        synchronized (this) {
            this.out_message = out_message;
            // The id is taken from the message object, so a message whose id is null leaves
            // outMessageId null as well.
            outMessageId = out_message == null ? null : out_message.getId();
            out_message__resolvedKey = outMessageId;
        }
    }
}
