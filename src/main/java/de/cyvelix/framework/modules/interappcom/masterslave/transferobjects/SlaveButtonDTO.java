/*
 * Transfer object for one button as built by SlaveButtonMapper: display text, alias, enabled and
 * chosen state, the function and hamburger-menu flags, and an optional image set. equals and
 * hashCode both use all seven fields by value. Two buttons built from identical state are
 * therefore equal, hash alike, and compare as equal when SlaveButtonListDTO compares its lists.
 */
package de.cyvelix.framework.modules.interappcom.masterslave.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SlaveButtonDTO implements RESTfulTransferObjectInterface {

    private String text;
    private String alias;
    private boolean enabled;
    private boolean chosen;
    private boolean functionButton;
    private boolean hamburgerMenuButton;
    /**
     * Null when the source ActionItem had no image set; equals treats two null images as equal.
     */
    private SlaveButtonImageDTO image;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean getChosen() {
        return chosen;
    }

    public void setFunctionButton(boolean functionButton) {
        this.functionButton = functionButton;
    }

    public boolean getFunctionButton() {
        return functionButton;
    }

    public boolean getHamburgerMenuButton() {
        return hamburgerMenuButton;
    }

    public void setHamburgerMenuButton(boolean hamburgerMenuButton) {
        this.hamburgerMenuButton = hamburgerMenuButton;
    }

    public SlaveButtonImageDTO getImage() {
        return image;
    }

    public void setImage(SlaveButtonImageDTO image) {
        this.image = image;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
        // SlaveButtonDTO.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        SlaveButtonDTO that = (SlaveButtonDTO)o;

        // The image comparison delegates to SlaveButtonImageDTO.equals, which compares the byte
        // array contents of each image.
        return new EqualsBuilder().append(enabled, that.enabled).append(text, that.text).append(alias, that.alias)
                .append(functionButton, that.functionButton).append(hamburgerMenuButton, that.hamburgerMenuButton).append(chosen, that.chosen)
                .append(image, that.image).isEquals();
    }

    @Override
    public int hashCode() {
        // Appends the same seven fields as equals so that equal objects get equal hashes. The
        // no-argument HashCodeBuilder uses the library's default seed values.
        return new HashCodeBuilder().append(text).append(alias).append(enabled).append(functionButton).append(hamburgerMenuButton).append(chosen)
                .append(image).toHashCode();
    }
}
