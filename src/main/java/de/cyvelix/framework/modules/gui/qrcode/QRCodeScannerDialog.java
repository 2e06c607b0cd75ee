/*
 * Supplies the settings for a modal, cancelable responsive dialog with no buttons, a fixed 350 and
 * 400 pixel size and a QRCodeScannerPanel as its only content. The dialog result is set to OK when
 * the panel fires its deliverQrCodeEvent. scanQrCode shows the dialog and returns the panel's
 * decoded text on OK, otherwise null.
 */
package de.cyvelix.framework.modules.gui.qrcode;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogProvider;

import java.util.List;

public class QRCodeScannerDialog implements ResponsiveDialogProvider {

    /**
     * One panel per dialog object; its decoded text is read after the modal call returns.
     */
    private QRCodeScannerPanel scanPanel;
    /**
     * The panel's listener always goes through this field, so it sets the result on the most
     * recently created dialog, which is the one scanQrCode shows.
     */
    private ResponsiveDialog dialog;
    private String title;

    public QRCodeScannerDialog(String title) {
        this.title = title;
        this.scanPanel = new QRCodeScannerPanel();
        // The panel fires this event once the browser reports a decoded code; setting OK here is
        // what makes scanQrCode return the text.
        this.scanPanel.addEventListener(new BaseEventListener("deliverQrCodeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                dialog.setModalResult(ModalResult.OK);
            }
        });
        dialog = new ResponsiveDialog(this);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onCancel(ResponsiveDialog dialog) {
        // Closing through the close button stops the browser-side scanner so the camera does not
        // keep running after the dialog is gone.
        this.scanPanel.stopScanner();
        ResponsiveDialogProvider.super.onCancel(dialog);
    }

    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow dialog) {
        // No buttons; the dialog ends either through a scan or by cancelling.
        return null;
    }

    @Override
    public GuiPanel getContentControl() {
        return this.scanPanel;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        return new DialogDimension(new DimensionValue(350, DialogDimension.DimensionUnit.PIXELS), new DimensionValue(400, DialogDimension.DimensionUnit.PIXELS));
    }

    public String scanQrCode() {
        // A fresh dialog is built for every call and stored in the field so that the panel's
        // listener targets it.
        dialog = new ResponsiveDialog(this);
        if(dialog.showModal() == ModalResult.OK) {
            return this.scanPanel.getDecodedText();
        } else {
            return null;
        }
    }
}
