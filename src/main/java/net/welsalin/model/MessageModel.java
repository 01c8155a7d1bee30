/*
 * Promo message record read and written through its bean accessors. status starts at "DR" on every
 * new instance, so a message built and saved without touching it enters review, while a record
 * read back takes the stored status. time is a public Object field with its own setter; getTime is
 * marked @Exclude so the long view of it is not mapped as a second stored property.
 */
package net.welsalin.model;

import com.google.firebase.database.Exclude;

/**
 * A promo message at messages/<key>. A sent message waits for review with status "DR" until it
 * is approved ("AP") or rejected ("RJ"). time is the server time of the send.
 */
public class MessageModel {

    private String messageId;
    private String title;
    private String url;
    private String ownId;
    private String ownName;
    private String countryCode;
    private String languageCode;
    private String categoryCode;
    /**
     * Boxed, so it is null when the record has no count.
     */
    private Long cnt;
    /**
     * Applies to the instance the mapper creates too, before stored values replace it.
     */
    private String status = "DR";
    public Object time;

    public MessageModel() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOwnId() {
        return ownId;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    public String getOwnName() {
        return ownName;
    }

    public void setOwnName(String ownName) {
        this.ownName = ownName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public Long getCnt() {
        return cnt;
    }

    public void setCnt(Long cnt) {
        this.cnt = cnt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The stored time in milliseconds; 0 before the server has filled it in.
     */
    @Exclude
    public long getTime() {
        // Only a Long counts: null or any other type gives 0. With time = 1000L this returns 1000;
        // with time = null it returns 0.
        return time instanceof Long ? (Long) time : 0L;
    }

    public void setTime(Object time) {
        this.time = time;
    }
}
