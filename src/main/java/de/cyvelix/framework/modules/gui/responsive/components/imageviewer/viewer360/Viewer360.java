/*
 * Presents one loaded image as a 360-degree panorama that exists only in HTML output: the Swing
 * component is null, and the zoom, hotspot-scrolling and listener methods do nothing. loadImage
 * stores the image and its pixel size; renderHtmlContent then emits an open360 call carrying the
 * image URL and a hotspot array projected from the inherited links using that size. The hotspots
 * list is rebuilt on every render and is what setSelectedLinks later marks, sending the matching
 * ids to the page.
 */
package de.cyvelix.framework.modules.gui.responsive.components.imageviewer.viewer360;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DoublePoint;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewerBase;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerArea;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.util.Utils;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;

import java.awt.Container;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Viewer360 extends ImageViewerBase {

    public static String TYPE = "viewerimage360";

    private ImageResource2 image;
    private DoublePoint viewerSize = new DoublePoint(0.0, 0.0);
    private List<Hotspot> hotspots = new ArrayList<>();

    public Viewer360(int newType) {
        super(TYPE, newType);
        // Resizing is left to the page script, and only while an HTML writer exists.
        this.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (getHtmlWriter() != null) {
                    getHtmlWriter().executeJavascript("resize360Viewer();");
                }
            }
        });
    }

    public static boolean isSupportedImageName(String imageName) {
        return FileMimeUtils.isImageFileName(imageName);
    }

    @Override
    public boolean isType(String imageViewerType) {
        // Also answers to the plain image viewer type, so checks for "viewerimage" match this
        // viewer as well.
        return super.isType(imageViewerType) || imageViewerType.equals("viewerimage");
    }

    @Override
    public Container getSwingComponent() {
        return null;
    }

    @Override
    public void loadImage(byte[] imageData, String filename, boolean cacheable) {
        if ((imageData != null) && (imageData.length > 0)) {
            ImageResource2 imageResource = ImageResource2.fromBytes(imageData);
            // The file-name check is reused on the extension detected from the bytes by putting a
            // placeholder name in front of it.
            if (isSupportedImageName("dummy."+imageResource.getImageInfo().getExtension())) {
                image = imageResource;
                // This pixel size becomes the area that hotspot positions are projected from.
                viewerSize = new DoublePoint(imageResource.getWidth(), imageResource.getHeight());
                return;
            }
        }
        // Null or empty data and unsupported formats clear the image, after which isImageMissing
        // is true and getImageUrl serves the missing-image URL.
        image = null;
    }

    @Override
    public void refreshHotspots() {
    }

    @Override
    public void scrollToHotspot(String hotspotKey) {
    }

    @Override
    public void setHotspotOffset(int hotspotOffset) {
    }

    @Override
    public boolean isZoomFixed() {
        return false;
    }

    @Override
    public String getImageUrl() {
        if (image != null) {
            return image.getUrl();
        }
        return ImageResource2.getMissingImage().getUrl();
    }

    @Override
    public boolean isImageMissing() {
        return image == null;
    }

    @Override
    public int getImageWidth() {
        return (int)viewerSize.getX();
    }

    @Override
    public int getImageHeight() {
        return (int)viewerSize.getY();
    }

    @Override
    public double getZoom() {
        return 0;
    }

    @Override
    public void setZoom(double zoom) {
    }

    @Override
    public void zoomToRect(ViewerArea.Rect rect) {
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean allRenderContext, boolean forceRefresh, boolean doubling,
                                  GuiWindow window) {
        FrameworkUtils.setWindowContent(window, this);
        initIfRequired(pageScripts);
        final Element2 viewerContainer = new Div().setAttribute("class", "pnlm-container");
        String imageUrlWithPattern = getImageUrl();
        // The hotspot array is built at this point, so the hotspots list reflects the links as
        // they were during this render.
        pageScripts.addInitCode("open360(\"" + uniqueId + "\", \"" + imageUrlWithPattern + "\", " + buildHotspotsJson() + ");");
        renderHtmlAttributes(viewerContainer, null, pageScripts, allRenderContext, forceRefresh, true, doubling, hasFixedSize(), window, "360Viewer");
        parent.addChild(viewerContainer);
    }

    private String buildHotspotsJson() {
        StringBuilder hotspotsRepresentation = new StringBuilder();
        // A new point is passed, so the projector works on its own size object rather than on this
        // field.
        HotspotProjector projector = new HotspotProjector(new DoublePoint(viewerSize.getX(), viewerSize.getY()));
        hotspotsRepresentation.append("[");
        // Clearing first keeps hotspots in step with the current links, since every earlier render
        // added its own entries.
        hotspots.clear();
        links.forEach((link) -> {
            final Hotspot h = projector.createHotspot(getUniqueId(), link);
            hotspots.add(h);
            hotspotsRepresentation.append(h.toHotspotJson());

            // Commas go between entries by comparing each link with the last one by identity, so
            // three links give [a,b,c] and no links give [].
            if (link != links.get(links.size() - 1)) {
                hotspotsRepresentation.append(",");
            }
        });
        hotspotsRepresentation.append("]");
        return hotspotsRepresentation.toString();
    }

    @Override
    public void setSelectedLinks(List<String> selectedLinks) {
        super.setSelectedLinks(selectedLinks);
        List<String> hotspotList = new ArrayList<>();
        // Marking uses the hotspots from the most recent render; with no links or no selection
        // nothing is marked and an empty id string is sent.
        if (Utils.isNotEmpty(links) && Utils.isNotEmpty(selectedLinks)) {
            for (Hotspot h : hotspots) {
                // Matches by link key and records the hotspot's unique id, which came from the
                // link's version tag.
                boolean isMarked = selectedLinks.contains(h.getLinkKey());
                h.setMarked(isMarked);
                if (isMarked) {
                    hotspotList.add(h.getUniqueId());
                }
            }
        }
        if (isHtmlMode()) {
            getHtmlWriter().executeJavascript("markHotspots360('" + StringUtil.join(hotspotList, ",") + "',true);");
        }
    }

    @Override
    public void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void addViewerListener(ImageViewerListener listener) {
    }

    @Override
    public void removeViewerListener(ImageViewerListener listener) {
    }
}
