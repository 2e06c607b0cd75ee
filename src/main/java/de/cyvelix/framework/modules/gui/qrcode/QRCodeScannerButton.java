/*
 * An icon-only action button that opens a modal QR code scanner dialog when pressed and passes the
 * decoded text to the given receiver. The click callback waits for the dialog's result and does
 * nothing further when the scan is cancelled.
 */
package de.cyvelix.framework.modules.gui.qrcode;

import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveImages;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;

public class QRCodeScannerButton extends ActionButton {

    public QRCodeScannerButton(final QRCodeReceiver receiver) {
        super(new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem("QRCodeScannerButton", new de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback() {
            @Override
            public void execute(de.cyvelix.framework.modules.gui.responsive.base.ActionContext guiWindow, de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                // A new dialog is created for every click; scanQrCode returns null unless the
                // dialog ends with OK, so the receiver is called only for a decoded code.
                String ptrecord = new QRCodeScannerDialog("!!QR-Code scannen").scanQrCode();
                if(ptrecord != null) {
                    receiver.receiveQRCode(ptrecord);
                }
            }

            @Override
            public String getText() {
                // No text, so the button shows just its image.
                return null;
            }

            @Override
            public ResponsiveImages getImages() {
                // Normal image and the image used for the selected state.
                return new ResponsiveImages(DesignImage.qrCodeScanButtonImage, DesignImage.qrCodeScanButtonImageSelected);
            }
        }));
        // Icon colour and icon hover colour of the icon-only button, as for toolbar icons.
        setForegroundColor2(DesignColor.toolbarForeground);
        setHoverForegroundColor2(DesignColor.toolbarForegroundHover);
    }
}
