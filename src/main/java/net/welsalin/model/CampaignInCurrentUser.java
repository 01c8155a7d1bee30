/*
 * Pairs a campaign key with the node it lives under, so the full record can be found at
 * <type>/<key>; the empty constructor and the setters serve reads.
 */
package net.welsalin.model;

/**
 * One entry of the user's own campaigns: the campaign key and its node, "subCampaigns",
 * "viewCampaigns" or "messages".
 */
public class CampaignInCurrentUser {

    private String key;
    private String type;

    public CampaignInCurrentUser() {
    }

    public CampaignInCurrentUser(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
