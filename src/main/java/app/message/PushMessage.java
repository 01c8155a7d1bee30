/*
 * Moshi-mapped push message whose identity is its messageId alone, for both equality and hashing.
 * Ordering puts the newest first and breaks ties by messageId. fromModel wraps a database
 * MessageModel in a PromoMessage payload so stored promotions and received pushes share one list
 * type.
 */
package app.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

import java.util.HashMap;
import java.util.Map;

import app.message.payload.Payload;
import app.message.payload.PromoMessage;
import net.welsalin.model.MessageModel;

public class PushMessage<P extends Payload> implements Comparable {

    @Json(name = "data")
    public final Map<String, String> data;

    @Json(name = "messageId")
    public final String messageId;

    @Json(name = "sentTime")
    public final long sentTime;

    @Json(name = "payload")
    public Payload payload;

    @NonNull
    public static PushMessage<Payload> fromModel(@NonNull MessageModel messageModel) {

        PromoMessage promoMessage = new PromoMessage(messageModel.getTitle(), messageModel.getUrl(), false);
        promoMessage.categoryCode = messageModel.getCategoryCode();
        promoMessage.countryCode = messageModel.getCountryCode();
        promoMessage.languageCode = messageModel.getLanguageCode();
        promoMessage.messageId = messageModel.getMessageId();
        // The database key, which approve and reject write under.
        promoMessage.key = messageModel.getMessageId();
        promoMessage.ownId = messageModel.getOwnId();
        promoMessage.ownName = messageModel.getOwnName();

        // The data map is empty rather than null, so selected rows in MessageAdapter render JSON
        // for these messages.
        return new PushMessage(null, null, new HashMap(), null, messageModel.getMessageId(),
                null, messageModel.getTime(), 0, 0, 0, promoMessage);
    }

    @Override
    public int compareTo(@NonNull Object other) {
        PushMessage message = (PushMessage)other;
        // With sentTime 200 against 100 the result is -1, so the newer message sorts first. When
        // the times are equal, messageId decides, so "a" sorts before "b". The result is 0 only
        // for the same messageId, which matches equals.
        return message.sentTime == this.sentTime ? this.messageId.compareTo(message.messageId) : (message.sentTime < this.sentTime ? -1 : 1);
    }

    public PushMessage(String title, String body, Map<String, String> data, String from,
                       String messageId, String collapseKey, long sentTime,
                       int delayed, int ttl, int priority, P payload) {
        this.data = data;
        this.messageId = messageId;
        this.sentTime = sentTime;
        this.payload = payload;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (other != null && PushMessage.class == other.getClass()) {
            PushMessage message = (PushMessage) other;
            if (this.messageId != null) {
                return this.messageId.equals(message.messageId);
            } else {
                return message.messageId == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        String id = this.messageId;
        return id != null ? id.hashCode() : 0;
    }
}
