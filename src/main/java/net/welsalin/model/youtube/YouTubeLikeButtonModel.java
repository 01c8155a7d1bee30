/*
 * Holds disabled and toggled flags as Boolean objects, so each can be true, false or null when
 * unset.
 */
package net.welsalin.model.youtube;

public class YouTubeLikeButtonModel {

    private Boolean isDisabled;
    private Boolean isToggled;

    public YouTubeLikeButtonModel() {

    }

    public Boolean getDisabled() {
        return isDisabled;
    }

    public Boolean getToggled() {
        return isToggled;
    }

    public void setDisabled(Boolean disabled) {
        isDisabled = disabled;
    }

    public void setToggled(Boolean toggled) {
        isToggled = toggled;
    }
}
