/*
 * Lets code read and set the paid flag without knowing the holder's type.
 */
package app.main.chat.item;

/**
 * Something that carries a user's paid flag, set by ChatUserActivity.loadPaidStatus.
 */
public interface PayableSummary {
    boolean isPaid();

    void setPaid(boolean paid);
}
