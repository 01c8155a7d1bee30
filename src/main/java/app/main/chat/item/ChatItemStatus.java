/*
 * Backs both PayableSummary methods with the public paid field, so writes through either path
 * agree; it starts false.
 */
package app.main.chat.item;

/**
 * Whether the room's user has paid (coins bought or VIP).
 */
public class ChatItemStatus implements PayableSummary {
    public boolean paid;

    @Override
    public boolean isPaid() {
        return paid;
    }

    @Override
    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
