/*
 * Defines the contract for a viewer control that loads an image from a file or from raw bytes,
 * reports whether content is loaded or missing, exposes its source URL, and answers HTTP requests
 * that its rendered page sends back to it. Among the default methods, hasImage and isFixedSize
 * return false, getPrintSize returns null, and runInlineScript and resetState do nothing unless an
 * implementation overrides them.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.util.file.DWFile;

import java.awt.Dimension;
import java.io.IOException;

public interface ImageViewer {

    String getViewerId();

    AbstractGuiControl getComponent();

    void dispose();

    void loadFile(DWFile file, String fileExtension, boolean hasDrawingRange) throws HttpServerException;

    void loadFileQuietly(DWFile file, boolean hasDrawingRange) throws HttpServerException;

    void setInteractive(boolean interactive);

    boolean isLoaded();

    DWFile getFile();

    void loadImageBytes(byte[] byteData, String imageName, String searchText) throws HttpServerException;

    void loadImage(byte[] byteData, String imageName) throws HttpServerException;

    boolean matchesFile(String fileLocation, String fileExt);

    boolean isSupportedFile(String fileExt);

    String getSourceUrl();

    boolean isImageMissing();

    void handleRequest(HttpRequest request, HttpResponse response) throws IOException;

    default boolean hasImage() {
        return false;
    }

    default void runInlineScript(String script) {
    }

    void refresh();

    void addEventListener(RedirectListener listener);

    /**
     * A null result means the viewer reports no print size of its own; NativeSvgImageViewer
     * overrides this with the size read from its SVG.
     */
    default Dimension getPrintSize() {
        return null;
    }

    default boolean isFixedSize() {
        return false;
    }

    default void resetState() {
    }

}
