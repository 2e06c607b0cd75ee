/*
 * Renders the area for the browser-side QR code scanner and relays the decoded text back to the
 * server. On rendering it adds a div with id qr-reader and registers the scanner with the window's
 * HTML writer. When the window receives the custom scan-finished event, the text is stored and
 * fired again from this panel as a deliverQrCodeEvent, which QRCodeScannerDialog listens for.
 */
package de.cyvelix.framework.modules.gui.qrcode;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.util.Utils;

public class QRCodeScannerPanel extends GuiPanel {

    /**
     * Holds the last decoded text and keeps its initial value until a scan event arrives.
     */
    private String decodedText = "";

    public QRCodeScannerPanel() {

    }

    private void registerScanListener(final GuiWindow window) {
        // A random callback name is generated for each registration and passed to the HTML writer
        // together with the window id.
        final String cbFunctionName = Utils.randomString();
        window.addEventListener(new BaseEventListener("__custom_QrCodeScanFinishedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The text arrives as the decodedText attribute of the browser event.
                decodedText = event.getStringAttribute("decodedText");
                QRCodeScannerPanel.this.fireEvent2(EventFactory.createDeliverQrCodeEvent(QRCodeScannerPanel.this, QRCodeScannerPanel.this.getUniqueId(), decodedText));
            }
        });
        window.getHtmlWriter().registerQrCodeScanner(window.getUniqueId(), cbFunctionName);
    }

    public String getDecodedText() {
        return decodedText;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean mirrorIconLeft, boolean mirrorIconRight, boolean progressAlwaysOn, GuiWindow window) {
        Div scanDiv = new Div();
        // Fixed id qr-reader; the margin and height size the scanning area.
        scanDiv.setAttribute("id", "qr-reader");
        scanDiv.setStyle("margin-top", "18px");
        scanDiv.setStyle("height", "315px");
        parent.addChild(scanDiv);
        // Registration happens during rendering because both the listener and the scanner need the
        // window this panel is rendered into.
        registerScanListener(window);
    }


    public void stopScanner() {
        // Calls the page function dwStopScanner through the HTML writer; QRCodeScannerDialog calls
        // this when the dialog is cancelled.
        String jsString = "dwStopScanner();";
        getHtmlWriter().executeJavascript(jsString);
    }
}
