/*
 * Groups an account's name runs, photo info and channel endpoint as nested objects, each null
 * until set.
 */
package net.welsalin.model.youtube;

public class AccountHeaderRenderer {

    private AccountNameInfo accountName;
    private AccountPhotoInfo accountPhoto;
    private ChannelEndpointInfo channelEndpoint;

    /**
     * The empty constructor leaves all three parts null, so readers should check each before going
     * deeper.
     */
    public AccountHeaderRenderer() {

    }

    public AccountNameInfo getAccountName() {
        return accountName;
    }

    public AccountPhotoInfo getAccountPhoto() {
        return accountPhoto;
    }

    public ChannelEndpointInfo getChannelEndpoint() {
        return channelEndpoint;
    }

    public void setAccountName(AccountNameInfo accountName) {
        this.accountName = accountName;
    }

    public void setAccountPhoto(AccountPhotoInfo accountPhoto) {
        this.accountPhoto = accountPhoto;
    }

    public void setChannelEndpoint(ChannelEndpointInfo channelEndpoint) {
        this.channelEndpoint = channelEndpoint;
    }
}
