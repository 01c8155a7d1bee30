// Part of the in-memory Firebase replacement: the data a transaction handler reads and changes.
package com.google.firebase.database;

public class MutableData {

    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        T t = (T) Beans.convert(node, valueType);
        return t;
    }

    public void setValue(Object value) {
        node = Repo.normalize(value, System.currentTimeMillis());
    }
}
