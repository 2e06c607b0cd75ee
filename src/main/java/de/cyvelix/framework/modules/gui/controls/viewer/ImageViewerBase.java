package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.viewer.history.ViewState;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.controls.toolbar.ComboBoxToolComponent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.misc.id.IdWithType;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base for image viewers: keeps the hotspot links, hands client events to the registered listeners
 * and resolves link texts through them.
 */
public abstract class ImageViewerBase extends GuiViewerBase implements LinkableViewer {

    protected List<GuiViewerLink> links = new ArrayList<>();
    protected DataProvider dataProvider;
    protected int imageIndex; // Seitennummer des Bildes [0 ..]
    protected IdWithType viewerId;

    protected boolean notifying; // true, solange Hotspot-Klicks an die Listener verteilt werden

    /**
     * Synchronized list; every fire method iterates over an array copy, so a listener may add or
     * remove listeners while being notified.
     */
    private List<ImageViewerListener> listeners = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void addListener(ImageViewerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ImageViewerListener listener) {
        listeners.remove(listener);
    }

    /**
     * The notifying flag is true only while the listeners run; an exception from a listener leaves
     * it true because there is no finally block.
     */
    protected void fireHotspotsClicked(List<GuiViewerLink> links, int imageIndex, boolean isDoubleClick, int mouseButton) {
        notifying = true;
        ImageViewerListener[] listenerArray = listeners.toArray(new ImageViewerListener[]{});
        for (ImageViewerListener listener : listenerArray) {
            listener.onHotspotsClicked(links, imageIndex, isDoubleClick, mouseButton);
        }
        notifying = false;
    }

    public void fireHotspotClicked(GuiViewerLink link, int imageIndex, boolean isDoubleClick, int mouseButton) {
        notifying = true;
        ImageViewerListener[] listenerArray = listeners.toArray(new ImageViewerListener[]{});
        for (ImageViewerListener listener : listenerArray) {
            listener.onHotspotClicked(link, imageIndex, isDoubleClick, mouseButton);
        }
        notifying = false;
    }

    protected void notifyImageLoaded() {
        ImageViewerListener[] listenerArray = listeners.toArray(new ImageViewerListener[]{});
        for (ImageViewerListener listener : listenerArray) {
            listener.onImageLoaded();
        }
    }

    /**
     * Each listener sees the text produced by the previous one; a null result keeps the current
     * text, so the last non-null answer wins.
     */
    protected String resolveLinkText(GuiViewerLink link) {
        // Die Listener können den anzuzeigenden Linktext ersetzen
        String linkText = WebTextUtils.stripHtmlWrapper(link.getText());
        ImageViewerListener[] listenerArray = listeners.toArray(new ImageViewerListener[]{});
        for (ImageViewerListener listener : listenerArray) {
            String newText = listener.resolveLinkText(link, linkText);
            if (newText != null) {
                linkText = WebTextUtils.stripHtmlWrapper(newText);
            }
        }
        // Newlines become line breaks before formatting, so multi-line link texts stay multi-line
        // in the HTML tooltip.
        String txt = DataTypeHtml.wrapInHtml(StringUtil.newlinesToBr(linkText), true);
        return txt;
    }

    protected void fireVisibilityChanged(boolean visible, boolean initial) {
        ImageViewerListener[] listenerArray = listeners.toArray(new ImageViewerListener[]{});
        for (ImageViewerListener listener : listenerArray) {
            listener.onVisibilityChanged(visible, initial);
        }
    }

    protected void fireZoomChanged(double scale) {
        ImageViewerListener[] listenerArray = listeners.toArray(new ImageViewerListener[]{});
        for (ImageViewerListener listener : listenerArray) {
            listener.onZoomChanged(scale);
        }
    }

    /**
     * Generischer Konstruktor.
     * Hat einige Event Listener registriert, damit die jeweiligen Endimplementierungen nicht mehr überall separat diese Event Listener hinterlegen müssen
     */
    protected ImageViewerBase(String name, int imageIndex) {
        // The image index is stored before the event listeners are registered, so getImageIndex()
        // is valid by the time any event arrives.
        super(name);
        this.imageIndex = imageIndex;

        // Was passiert, wenn der Benutzer bei uns einen Hotspot anklickt?
        // Wir senden das Event direkt an die Listener
        addEventListener(new BaseEventListener("imageHotspotClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                List<GuiViewerLink> linkList = new ArrayList<>();
                // The hotspotId attribute may hold several ids separated by "|"; a missing
                // attribute yields an empty list, not an event skip.
                String hotspotIds = (String)event.getAttribute("hotspotId");
                if (hotspotIds != null) {
                    String[] ids = StringUtil.splitToArray(hotspotIds, "|", false);
                    for (String id : ids) {
                        // An id without a matching link adds null to the list, so listeners must
                        // tolerate null entries.
                        linkList.add(findLinkById(id));
                    }
                }

                int mouseButton = event.getIntAttribute("mouseButton");
                // The double-click flag is filled from isZoomFixed(), not from the kind of click.
                fireHotspotsClicked(linkList, getImageIndex(), isZoomFixed(), mouseButton);
            }
        });

        // Was passiert, wenn der Benutzer bei uns einen Hotspot doppelanklickt?
        // Wir senden das Event direkt an die Listener
        addEventListener(new BaseEventListener("imageHotspotDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A double click carries a single id; an unknown id is ignored without notifying
                // anyone.
                GuiViewerLink link = findLinkById((String)event.getAttribute("hotspotId"));
                if (link != null) {
                    int mouseButton = event.getIntAttribute("mouseButton");
                    fireHotspotClicked(link, getImageIndex(), isZoomFixed(), mouseButton);
                }
            }
        });

        // Bild wurde geladen: mitgelieferte Toolkomponenten übernehmen und die Listener benachrichtigen
        addEventListener(new BaseEventListener("imageLoadedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Explizit im Event mitgegebene Toolkomponenten in die eigene View integrieren
                AbstractGuiControl[] assets = (AbstractGuiControl[])event.getAttribute("toolComponents");
                // The visibility array and the values list are indexed in parallel with the
                // components array and must be at least as long.
                Boolean[] visible = (Boolean[])event.getAttribute("toolComponentsVisibility");
                List values = (List)event.getAttribute("toolComponentsValues");
                if (assets != null) {
                    for (int i = 0; i < assets.length; i++) {
                        AbstractGuiControl toolComp = assets[i];
                        if (toolComp != null) {
                            toolComp.setVisible(visible[i]);
                            // Only combo box components take item lists; a null entry leaves the
                            // current items unchanged.
                            if ((values.get(i) != null) && (toolComp instanceof ComboBoxToolComponent)) {
                                ((ComboBoxToolComponent)toolComp).setItems((List)values.get(i));
                            }
                        }
                    }
                }

                // Listeners are informed after the tool components are set up, so they already see
                // the final visibility and items.
                notifyImageLoaded();
            }
        });
    }

    /**
     * Liefert die Seitennummer des Bildes. Kann mehrere Bilder in einem GuiViewer geben, die aufeinander folgen
     *
     * @return die Seitennummer des Bildes [0...]
     */
    public int getImageIndex() {
        return imageIndex;
    }


    @Override
    public void clearLinks() {
        links.clear();
    }

    @Override
    public Rectangle findTextBounds(Rectangle searchRect, String searchText, String elementClassName) {
        return searchRect;
    }

    @Override
    public void addLink(GuiViewerLink link) {
        links.add(link);
    }

    /**
     * Linear search; returns the first link with that hotspot id, or null. A link with a null
     * hotspot id throws here.
     */
    public GuiViewerLink findLinkById(String id) {
        for (GuiViewerLink link : links) {
            if (link.getVersionTag().equals(id)) {
                return link;
            }
        }
        return null;
    }

    /**
     * URL des angezeigten Bildes; ohne Bild die URL des leeren Bildes.
     */
    public String getImageUrlOrDefault() {
        String imageUrl = getImageUrl();
        if (imageUrl != null) {
            return imageUrl;
        }
        return ImageResource2.getEmptyImage().getUrl();
    }

    /**
     * Returns the live list, so changes by the caller affect this viewer directly.
     */
    public List<GuiViewerLink> getLinks() {
        return links;
    }

    @Override
    public void setSelectedLinks(List<String> selectedKeys) {
        // Selection flags are only rewritten when the current selection differs, avoiding
        // redundant updates.
        if (!PluginRegistry.handleViewerLinks(links, selectedKeys)) {
            for (GuiViewerLink link : links) {
                link.setMarked(selectedKeys.contains(link.getKeyOrKeyFromExtInfo()));
            }
        }
    }

    @Override
    public List<AbstractToolComponent> getToolbarItems() {
        return null;
    }

    @Override
    public void dispose() {
        // Repeated dispose calls return early and do not touch the listeners or the superclass
        // again.
        if (disposed) {
            return;
        }
        listeners.clear();

        super.dispose();
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public ViewerOverlay getOverlayPanel() {
        return null;
    }

    public void onViewerReset() {
    }

    @Override
    public void setViewerId(IdWithType id) {
        viewerId = id;
    }

    @Override
    public int getDefaultDpi() {
        // The default DPI is taken from the scroll bar width.
        return FrameworkUtils.getScrollBarWidth(false);
    }

    @Override
    public void setRotation(int rotation) {
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    /**
     * Der Viewer wird mit dem Zustand der Ansicht an seine Darstellung gehängt. Viewer ohne Zustand der Ansicht tun
     * nichts.
     */
    public void onAttach(ViewState viewState) {
    }

    /**
     * Der Viewer wird von seiner Darstellung gelöst; sein Zustand der Ansicht kann in <i>viewState</i> abgelegt
     * werden. Viewer ohne Zustand der Ansicht tun nichts.
     */
    public void onDetach(ViewState viewState) {
    }

    /**
     * Das Layout der Oberfläche hat sich geändert (<i>layoutVersion</i> zählt die Änderungen). Viewer, die ihre
     * Darstellung nicht selbst anordnen, tun nichts.
     */
    public void onLayoutChanged(int layoutVersion) {
    }

    /**
     * Statusmeldung der Darstellung (z.B. des Viewer-Plugins). Viewer ohne Statusanzeige tun nichts.
     */
    public void onStatusMessage(String text) {
    }

    /**
     * Darf die Ansicht verschoben und gezoomt werden? Das ist der Fall, solange der Zoom nicht fest ist.
     */
    public boolean isPanZoomEnabled() {
        return !isZoomFixed();
    }

    /**
     * Zoomt so, dass das Rechteck <i>rect</i> (in Bildkoordinaten) die Ansicht ausfüllt: der Zoom relativ zur
     * eingepassten Darstellung ist das Verhältnis von Bild- zu Rechteckgröße, die engere Richtung bestimmt. Bei festem
     * Zoom, leerem Rechteck oder ohne Bildgröße bleibt der Zoom unverändert. Viewer, die selbst positionieren können,
     * überschreiben die Methode.
     */
    public void zoomToRect(ViewerArea.Rect rect) {
        if ((rect == null) || rect.isEmpty() || isZoomFixed() || (getImageWidth() <= 0) || (getImageHeight() <= 0)) {
            return;
        }
        setZoom(Math.min(getImageWidth() / rect.getWidth(), getImageHeight() / rect.getHeight()));
    }

    /**
     * Trägt beim Rendern die Client-Skripte des Viewers in die Seite ein (die Hotkey-Registrierungen des Viewers);
     * Viewer mit eigener Client-Initialisierung rufen dies am Anfang von renderHtmlContent auf.
     */
    protected void initIfRequired(PageScripts pageScripts) {
        addHotkeyRegistrations(pageScripts);
    }

    /**
     * Ordnet die Komponenten der Darstellung neu an: die Größe wird neu gemessen und das Layout neu berechnet.
     */
    public void relayoutComponents() {
        invalidateMeasure();
        revalidate();
    }

}
