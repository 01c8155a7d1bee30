/*
 * Summary of one chat room for a list, and a PayableSummary, so code working on that interface can
 * set and read the paid flag. seenAdmin and seenUser are Boolean objects: a record without them
 * leaves null, which callers must check before unboxing. The getters of roomId and paid carry
 * @Exclude, so these two stay on the object and are left out of the stored record; roomId is
 * filled in from the node key by the caller.
 */
package net.welsalin.model;

import com.google.firebase.database.Exclude;

import app.main.chat.item.PayableSummary;

/**
 * A chat room's summary at chatSummary/<roomId>: the last message, whether each side has seen it,
 * and the room user's name, photo and e-mail. roomId (the key) and paid are not stored.
 */
public class ChatSummary implements PayableSummary {
    private Boolean seenAdmin;
    private Boolean seenUser;
    private String msg;
    /**
     * Object, so it holds whatever value the database gives; readers cast it.
     */
    private Object timestamp;
    private String name;
    private String imageUrl;
    private String email;
    private String roomId;
    private boolean paid;

    public Boolean isSeenAdmin() {
        return seenAdmin;
    }

    public void setSeenAdmin(Boolean seenAdmin) {
        this.seenAdmin = seenAdmin;
    }

    public Boolean isSeenUser() {
        return seenUser;
    }

    public void setSeenUser(Boolean seenUser) {
        this.seenUser = seenUser;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Exclude
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * paid is never stored, so every summary read back starts unpaid until a PayableSummary user
     * sets it.
     */
    @Exclude
    @Override
    public boolean isPaid() {
        return paid;
    }

    @Override
    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
