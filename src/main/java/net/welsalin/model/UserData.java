/*
 * Holds like, sub and view coin counts, each starting at 0.
 */
package net.welsalin.model;

public class UserData {

    public long likeCoin = 0;
    public long subCoin = 0;
    public long viewCoin = 0;

    public UserData() {

    }
}
