/*
 * Holds raw image bytes for the four visual states of a button: normal, chosen, disabled and
 * hover. Any of them stays null when SlaveButtonMapper finds no image for that state. Getters and
 * setters pass the array reference through directly, so a change to the array after setting or
 * getting it also changes this object.
 */
package de.cyvelix.framework.modules.interappcom.masterslave.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SlaveButtonImageDTO implements RESTfulTransferObjectInterface {

    private byte[] imageNormal;
    private byte[] imageChosen;
    private byte[] imageDisabled;
    private byte[] imageHover;

    public byte[] getImageNormal() {
        return imageNormal;
    }

    public void setImageNormal(byte[] imageNormal) {
        this.imageNormal = imageNormal;
    }

    public byte[] getImageChosen() {
        return imageChosen;
    }

    public void setImageChosen(byte[] imageChosen) {
        this.imageChosen = imageChosen;
    }

    public byte[] getImageDisabled() {
        return imageDisabled;
    }

    public void setImageDisabled(byte[] imageDisabled) {
        this.imageDisabled = imageDisabled;
    }

    public byte[] getImageHover() {
        return imageHover;
    }

    public void setImageHover(byte[] imageHover) {
        this.imageHover = imageHover;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        SlaveButtonImageDTO that = (SlaveButtonImageDTO)o;

        // EqualsBuilder.append on byte arrays compares length and each element rather than the
        // reference, so two DTOs holding separate copies of the same bytes are equal.
        return new EqualsBuilder().append(imageNormal, that.imageNormal).append(imageChosen, that.imageChosen)
                .append(imageDisabled, that.imageDisabled).append(imageHover, that.imageHover).isEquals();
    }

    @Override
    public int hashCode() {
        // The 17 and 37 seeds are passed explicitly. Appending an array hashes every byte, so the
        // cost grows with image size.
        return new HashCodeBuilder(17, 37).append(imageNormal).append(imageChosen).append(imageDisabled).append(imageHover).toHashCode();
    }
}
