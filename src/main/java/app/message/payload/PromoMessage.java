/*
 * Carries a promo's text and url together with its owner and its country, language and category
 * codes. It exposes the codes through AbstractProfile's getters and setters. Opening it builds a
 * view intent on url, and the list shows the owner name over the url.
 */
package app.message.payload;

import android.content.Intent;
import android.net.Uri;

import net.welsalin.R;
import net.welsalin.model.AbstractProfile;

/**
 * A user's promo message (text and link) with the profile codes of the users it is meant for.
 * key is its node under messages.
 */
public class PromoMessage extends AbstractProfile implements Payload {

    public String key;
    public String messageId;
    public String text;
    public String url;
    public boolean approved;
    public String ownId;
    public String ownName;
    public String countryCode;
    public String languageCode;
    public String categoryCode;

    /**
     * Only text, url and approved are set here; key, the ids, the owner and the codes stay null
     * until assigned.
     */
    public PromoMessage(String text, String url, boolean approved) {
        this.text = text;
        this.url = url;
        this.approved = approved;
    }

    public Intent openIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Override
    public int iconResource() {
        return R.drawable.ic_play;
    }

    @Override
    public CharSequence display() {
        // ownName is the bold title and url the detail line, so a null ownName shows only the url.
        return LinkPayload.titled(ownName, url);
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public String getCategoryCode() {
        return categoryCode;
    }

    @Override
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
