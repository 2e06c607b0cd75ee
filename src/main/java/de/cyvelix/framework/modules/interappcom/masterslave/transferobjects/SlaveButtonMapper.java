/*
 * Converts GUI action items into button transfer objects. createButtonDTO copies the alias, text,
 * enabled and chosen state from an ActionItem and takes the two kind flags from the caller. When
 * the item has an image set, it calls createImageDTO to copy the image content for each state.
 */
package de.cyvelix.framework.modules.interappcom.masterslave.transferobjects;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.utils.FrameworkUtils;

public class SlaveButtonMapper {

    /**
     * Copies each of the four states only when that image exists, so missing states stay null in
     * the DTO. imageSet itself must not be null.
     */
    public static SlaveButtonImageDTO createImageDTO(ImageSet imageSet) {
        SlaveButtonImageDTO slaveButtonImageDTO = new SlaveButtonImageDTO();
        if (imageSet.getNormalImage() != null) {
            slaveButtonImageDTO.setImageNormal(imageSet.getNormalImage().getContent());
        }
        if (imageSet.getDisabledImage() != null) {
            slaveButtonImageDTO.setImageDisabled(imageSet.getDisabledImage().getContent());
        }
        if (imageSet.getHoverImage() != null) {
            slaveButtonImageDTO.setImageHover(imageSet.getHoverImage().getContent());
        }
        if (imageSet.getChosenImage() != null) {
            slaveButtonImageDTO.setImageChosen(imageSet.getChosenImage().getContent());
        }
        return slaveButtonImageDTO;
    }

    public static SlaveButtonDTO createButtonDTO(ActionItem actionItem, boolean functionButton, boolean hamburgerMenuButton) {
        SlaveButtonDTO slaveButtonDTO = new SlaveButtonDTO();
        slaveButtonDTO.setAlias(actionItem.getAlias());
        // The stored text is the result of FrameworkUtils.removeMnemonicMarkers, not the raw
        // getText value.
        slaveButtonDTO.setText(FrameworkUtils.removeMnemonicMarkers(actionItem.getText()));
        slaveButtonDTO.setEnabled(actionItem.isEnabled());
        slaveButtonDTO.setFunctionButton(functionButton);
        slaveButtonDTO.setHamburgerMenuButton(hamburgerMenuButton);
        slaveButtonDTO.setChosen(actionItem.isChosen());

        ImageSet images = actionItem.getImages();
        // Without images, the DTO's image field stays null rather than holding an empty
        // SlaveButtonImageDTO.
        if (images != null) {
            slaveButtonDTO.setImage(createImageDTO(images));
        }
        return slaveButtonDTO;
    }
}
