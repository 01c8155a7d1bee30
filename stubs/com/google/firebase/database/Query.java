// Part of the in-memory Firebase replacement: a location with ordering, range and limit.
package com.google.firebase.database;

import java.util.List;

public class Query {

    final List<String> path;
    String orderChild;
    boolean orderKey;
    boolean hasStart;
    boolean hasEnd;
    Object start;
    Object end;
    int limitFirst;
    int limitLast;

    Query(List<String> path) {
        this.path = path;
    }

    DatabaseReference ref() {
        return new DatabaseReference(path);
    }

    boolean isFiltered() {
        return orderChild != null || orderKey || hasStart || hasEnd || limitFirst > 0 || limitLast > 0;
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderChild = orderChild;
        q.orderKey = orderKey;
        q.hasStart = hasStart;
        q.hasEnd = hasEnd;
        q.start = start;
        q.end = end;
        q.limitFirst = limitFirst;
        q.limitLast = limitLast;
        return q;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.add(this, listener, null, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Repo.add(this, null, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Repo.add(this, listener, null, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        Repo.remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Repo.remove(this, listener);
    }

    public Query orderByChild(String path) {
        // Replaces any earlier ordering, unlike Firebase, which throws if an orderBy call was
        // already made.
        Query q = copy();
        q.orderChild = path;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderKey = true;
        q.orderChild = null;
        return q;
    }

    private Query range(Object value, boolean isStart, boolean isEnd) {
        if (orderKey && !(value instanceof String)) throw new IllegalArgumentException("Can't use a non-string value with orderByKey()");
        Query q = copy();
        if (isStart) {
            q.hasStart = true;
            q.start = value;
        }
        if (isEnd) {
            q.hasEnd = true;
            q.end = value;
        }
        return q;
    }

    public Query equalTo(String value) {
        return range(value, true, true);
    }

    public Query equalTo(boolean value) {
        return range(value, true, true);
    }

    public Query endAt(double value) {
        return range(value, false, true);
    }

    public Query limitToFirst(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        // Keeps any limitToLast as well, unlike Firebase, which throws when a limit is already
        // set.
        Query q = copy();
        q.limitFirst = limit;
        return q;
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        // Likewise keeps any limitToFirst, where Firebase throws.
        Query q = copy();
        q.limitLast = limit;
        return q;
    }
}
