/*
 * Daily subscription counter. In SubscribeTest a count of 51 for today blocks offers, and a stale
 * day restarts the count at 1. count is null when unset.
 */
package net.welsalin.model;

/**
 * The user's subscriptions of one day at stats/subscribed/today: the day ("MM/dd/yyyy") and the count.
 */
public class SubCountToday {

    private String today;
    private Long count;

    public SubCountToday() {
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
