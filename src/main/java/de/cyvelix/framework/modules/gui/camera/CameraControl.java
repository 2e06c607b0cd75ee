/*
 * Renders the markup for a camera area and gives the dialog that owns it a few camera commands.
 * Rendering puts a box-width div, a camera div with a startup notice and a video element, a photo
 * canvas and a hidden img into the given element. During rendering it also remembers the window
 * and has the PhotoDialog register its camera events there. The command methods forward to that
 * window's HTML writer. decodeDataUrl turns the base64 payload of a data URL back into bytes.
 */
package de.cyvelix.framework.modules.gui.camera;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Canvas2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;

import org.apache.commons.net.util.Base64;

public class CameraControl extends GuiPanel {

    private GuiWindow window;
    private PhotoDialog photoDialog;

    public CameraControl(PhotoDialog photoDialog) {
        this.photoDialog = photoDialog;
    }

    /**
     * Decodes everything after the first "base64," marker, so "data:image/png;base64,QUJD" decodes
     * "QUJD". Without the marker, indexOf gives -1 and the substring starts at index 6, so only
     * the first six characters are skipped.
     */
    public static byte[] decodeDataUrl(String dataUrl) {
        // URL: data:[<mediatype>][;base64],<data>
        final String base64Marker = "base64,";
        return Base64.decodeBase64(dataUrl.substring(dataUrl.indexOf(base64Marker) + base64Marker.length()));
    }

    @Override
    public void renderHtmlContent(Element2 element, PageScripts pageScripts, boolean isImplicit, boolean isAbsolute, boolean drawFrame, GuiWindow window) {
        // Until this render has run, window stays null and every forwarding method below does
        // nothing.
        this.window = window;
        // The listeners and the camera start are bound to the window this control is rendered
        // into. They are not bound to any window held earlier.
        photoDialog.registerCameraEvents(this.window);
        Div boxWidth = new Div();
        boxWidth.setAttribute("id", "box-width");
        element.addChild(boxWidth);
        // Bereich für Kamera
        Div camera = new Div();
        camera.setAttribute("id", "camera");
        element.addChild(camera);
        // Hinweis während des Kamerastarts
        Div image = new Div();
        image.setStyle("border-width", "20px");
        image.setStyle("border-color", "#FFFFFF");
        image.setStyle("font-size", "16px");
        image.setAttribute("id", "startCamera");
        image.addChild(new TextNode(Translator.translate("!!Starte Kamera...")));
        camera.addChild(image);
        //Video
        Element2 cameraView = new Element2("video autoplay playsinline");
        cameraView.setAttribute("id", "camera-view");
        camera.addChild(cameraView);
        // Canvas für Photo
        Canvas2 userPhoto = new Canvas2();
        userPhoto.setAttribute("id", "user-photo");
        element.addChild(userPhoto);
        // Image für übertragenes Photo
        Element2 imgElement = new Element2("img");
        // The img is hidden until page-side code changes its style.
        imgElement.setStyle("display", "none");
        imgElement.setAttribute("id", "photoImg");
        imgElement.setAttribute("top", "0");
        element.addChild(imgElement);
    }

    /**
     * Each forwarding method checks both the window and its HTML writer for null. A call made
     * before rendering, or without a writer, is silently ignored.
     */
    void pauseCamera() {
        if ((window != null) && (window.getHtmlWriter() != null)) {
            window.getHtmlWriter().pauseCamera();
        }
    }

    void takePhoto() {
        if ((window != null) && (window.getHtmlWriter() != null)) {
            window.getHtmlWriter().takePhoto();
        }
    }

    void rotateImage() {
        if ((window != null) && (window.getHtmlWriter() != null)) {
            window.getHtmlWriter().rotateImage();
        }
    }

    void releaseCamera() {
        if ((window != null) && (window.getHtmlWriter() != null)) {
            window.getHtmlWriter().releaseCamera();
        }
    }

    void sendCroppedImage() {
        if ((window != null) && (window.getHtmlWriter() != null)) {
            window.getHtmlWriter().sendCroppedImage();
        }
    }

}
