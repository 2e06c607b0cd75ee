/*
 * Maps four kinds of dialog icon to design images and resolves the chosen image to an image
 * resource on request.
 */
package de.cyvelix.framework.modules.gui.dialogs.messagedialog;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Enum für die vordefinierten Icons von Meldungsdialogen.
 */
public enum MessageDialogIcon {

    WARNING(DesignImage.messageDialogWarning),
    ERROR(DesignImage.messageDialogError),
    INFORMATION(DesignImage.messageDialogInformation),
    CONFIRMATION(DesignImage.messageDialogConfirmation);

    private DesignImage icon;

    private MessageDialogIcon(DesignImage icon) {
        this.icon = icon;
    }

    /**
     * Resolves the image on every call; nothing is stored.
     */
    public ImageResource2 getIcon() {
        return icon.resolveIcon();
    }
}
