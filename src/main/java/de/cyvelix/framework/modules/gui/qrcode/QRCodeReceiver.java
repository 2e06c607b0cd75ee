/*
 * Callback that receives the decoded text of a scanned QR code.
 */
package de.cyvelix.framework.modules.gui.qrcode;

public interface QRCodeReceiver {

    public void receiveQRCode(String ptRecord);
}
