/*
 * Shows SVG content by rasterising it with SvgImageConverter into an ImageResource2 that is set as
 * the viewer image. Every load path ends in setContent, which drops the old converter and replaces
 * the image. The raw bytes are kept so that copies can rasterise the same content again. The
 * converter is kept so that refreshElements can take its text regions, which findTextBounds then
 * uses up one match at a time. The raster size is capped at 4000 pixels unless the session
 * settings give another limit.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverters;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.svg.SvgPolicy;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.svg.raster.SvgImageConverter;
import de.cyvelix.util.svg.raster.SvgTextRegion;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

public class SvgImageViewer extends GuiViewerImage {

    /**
     * Largest width or height passed to the converter; it is 4000 when no session settings are
     * available.
     */
    private int imageSvgConversionMaxWidthHeight;
    private byte[] svgBytes;
    private SvgImageConverter converter;
    private List<SvgTextRegion> svgElements;

    public SvgImageViewer() {
        this(0);
    }

    public SvgImageViewer(int id) {
        super(id);
        setType("viewerimagesvg");
        this.imageSvgConversionMaxWidthHeight = 4000;
        SystemSettings systemSettingsForSession = SystemSettings.getSystemSettingsForSession();
        if (systemSettingsForSession != null) {
            this.imageSvgConversionMaxWidthHeight = systemSettingsForSession.getImageSvgConversionMaxWidthHeight();
        }
    }

    public static boolean isDummyAllowed(String filename) {
        return FileMimeUtils.isSvgFile(filename) && !SvgPolicy.getPolicy().isSvgEnabled();
    }

    @Override
    public boolean isType(String type) {
        // Also answers to the generic viewerimage type, so checks for a plain image viewer match
        // this class.
        return super.isType(type) || type.equals("viewerimage");
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copiedControl) {
        // Only a copy of the same type gets the bytes, and setContent then rasterises them again
        // with the copy's own converter.
        if (copiedControl.isType("viewerimagesvg")) {
            SvgImageViewer copyViewer = (SvgImageViewer) copiedControl;
            if (svgBytes != null) {
                copyViewer.setContent(svgBytes);
            }
        }
    }

    @Override
    public void loadImage(byte[] bytes, String filename, boolean isDummyAllowed) {
        // SVG können mit dem Viewer beliebig skaliert werden
        zoomLimit = Integer.MAX_VALUE;
        // Bytes are kept only when isDummyAllowed holds for "dummy." plus the given name, which
        // needs an SVG file name while SVG is switched off by policy; otherwise, and for null
        // bytes, the content and image are cleared.
        if (bytes != null) {
            if (isDummyAllowed("dummy." + filename)) {
                setContent(bytes);
            } else {
                setContent((byte[])null);
            }
        } else {
            setContent((byte[])null);
        }
    }

    @Override
    public synchronized void loadImageBytes(byte[] bytes, String mimeStr, String searchText) throws HttpServerException {
        reset();
        this.searchText = searchText;
        setContent(bytes);
    }

    @Override
    public synchronized void loadFile(DWFile file, String searchText, boolean sourceIsCacheFile) throws HttpServerException {
        reset();
        this.searchText = searchText;
        this.forceUrl = sourceIsCacheFile;
        setContent(file.readBytes());
    }

    @Override
    public void dispose() {
        // A second dispose returns early; the converter is dropped before the superclass disposes.
        if (disposed) {
            return;
        }
        converter = null;
        super.dispose();
    }

    @Override
    public void refreshElements() {
        super.refreshElements();
        // Replaces the text regions with the converter's entries; without a converter the previous
        // list is kept.
        if (converter != null) {
            // Suchmarker, Suchbegriff
            svgElements = converter.getEntries();
        }
    }

    @Override
    public Rectangle findTextBounds(Rectangle searchRect, String searchText, String maTrefferClassName) {
        // Without a converter the search rectangle comes back unchanged; with one, searchText must
        // not be null, because it is trimmed.
        if (converter != null) {
            String trim = searchText.trim();
            if (svgElements != null) {
                // Wenn das gefundene Element angefragt wurde, dann entsprechend zurückgeben und aus der Liste nehmen
                for (Iterator<SvgTextRegion> iterator = svgElements.listIterator(); iterator.hasNext(); ) {
                    SvgTextRegion element = iterator.next();
                    // The first region whose trimmed text matches is removed, so repeated calls
                    // return successive hits. Example: two regions reading Abc give the first,
                    // then the second, then the search rectangle.
                    if (element.getText().trim().equals(trim)) {
                        iterator.remove();
                        // Floor of the position and ceiling of the size give an integer rectangle
                        // that covers the region.
                        return new Rectangle(element.getFloorX(), element.getFloorY(),
                                             element.getCeilWidth(), element.getCeilHeight());
                    }
                }
            }
        } else {
            return searchRect;
        }
        return searchRect;
    }

    @Override
    public Dimension getPrintSize() {
        // Null signals that printing at a fixed size is not supported.
        return null; // nicht unterstützt
    }

    /**
     * Stores the bytes as given, even when empty; null or empty input leaves the converter null
     * and clears the image.
     */
    public synchronized void setContent(byte[] svgBytes) {
        this.svgBytes = svgBytes;
        ImageResource2 resource = null;
        converter = null;
        if ((svgBytes != null) && (svgBytes.length > 0)) {
            converter = new SvgImageConverter();
            try {
                Id id = null;
                ImageResource2 oldResource = getImage();
                if (oldResource != null) {
                    // The new id is derived only when an image is already shown, so a first load
                    // passes null.
                    id = new Id("SVG", new String[]{oldResource.getId()}); // Id aus der aktuellen ImageResource2 ableiten
                }
                // A null content result leaves the resource null, which clears the image below.
                byte[] addData = converter.convert(svgBytes, imageSvgConversionMaxWidthHeight, ImageConverters.getImageConverter(), id).getContent();
                if (addData != null) {
                    resource = ImageResource2.fromBytes(addData);
                }
            } catch (ImageConverterException e) {
                // After a conversion error the converter is dropped, so text search returns the
                // search rectangle unchanged.
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
                converter = null;
                resource = null;
            }
        }
        // Called on every path, so failed or empty input replaces the old image with null.
        setImage(resource);
    }

    @Override
    public boolean isCustomRendered() {
        return false;
    }
}
