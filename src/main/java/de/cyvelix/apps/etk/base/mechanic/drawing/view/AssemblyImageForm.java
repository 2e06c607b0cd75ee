/*
 * Shows the drawings of the current assembly, either one image at a time or as a list of
 * thumbnails, and puts clickable hotspot links on them. Viewer state such as image index, modes,
 * scale and change flags lives in the DrawingProperties connector. prepareUpdate first normalises
 * that state, then updateView decides whether to rebuild views, refresh hotspots only, or just
 * re-apply zoom and rotation. Views are built on a session worker thread and put into contentPanel
 * later through Session2.invokeLater, with pendingViews tracking builds per assembly. Registered
 * DrawingCallbacks are consulted in order for link visibility, texts, linked part list entries,
 * tooltips and click handling.
 */
package de.cyvelix.apps.etk.base.mechanic.drawing.view;

import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.viewer.ViewerSettingsLoader;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.mechanic.MechanicToolbarHelper;
import de.cyvelix.apps.etk.base.mechanic.assemblyimage.ImageProvider;
import de.cyvelix.apps.etk.base.mechanic.view.DrawingView;
import de.cyvelix.apps.etk.base.mechanic.view.ViewSettings;
import de.cyvelix.apps.etk.base.mechanic.view.ItemSelectionListener;
import de.cyvelix.apps.etk.base.mechanic.view.PageFilter;
import de.cyvelix.apps.etk.base.mechanic.view.PlaceholderDrawingView;
import de.cyvelix.apps.etk.base.mechanic.view.StringListHolder;
import de.cyvelix.apps.etk.base.mechanic.view.ViewBounds;
import de.cyvelix.apps.etk.base.mechanic.view.ViewerPanelView;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.IndexedThumbnailItem;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.Printable;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.RelatedInfoHost;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.common.ProjectNotes;
import de.cyvelix.apps.etk.base.project.events.DataChangedEvent;
import de.cyvelix.apps.etk.base.project.mechanic.AssemblyUtils;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.EtkHotspotLinkHelper;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.DataImageId;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.ViewerLinkSpec;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingState;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonIcons;
import de.cyvelix.framework.modules.gui.controls.viewer.AbstractImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.LinkableViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.InvalidRotationException;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFinalMeshWebGL;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerHost;
import de.cyvelix.framework.modules.gui.controls.viewer.NativeSvgImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.SvgImageViewer;
import de.cyvelix.framework.modules.gui.misc.svg.SvgPolicy;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerUtils;
import de.cyvelix.framework.modules.gui.controls.viewer.HotspotGuiViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.HtmlHandler;
import de.cyvelix.framework.modules.gui.controls.viewer.PrintableGuiViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerPrintParticipant;
import de.cyvelix.framework.modules.gui.controls.viewer.VisibleRectSupport;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.LinkBadge;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.LinkBadgeProvider;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.DwList;
import de.cyvelix.util.color.ColorUtils;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.sql.SQLUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AssemblyImageForm extends BaseForm implements HistoryListener {

    /**
     * Log category used for the debug messages that updateView writes when it starts building
     * views or refreshing hotspots.
     */
    public static final LogCategory LOG_ASSEMBLY_IMAGES = new LogCategory("ASSEMBLY_IMAGES", true, true);

    /**
     * Root control returned by getComponent; its children are swapped by applyImageData,
     * addOverlay and updateEmptyPlaceholder, so it always shows at most one drawing view plus the
     * optional overlay.
     */
    protected GuiPanel contentPanel;

    /**
     * Consulted in insertion order: plugins registered in the constructor come before listeners
     * added later through addListener. For the boolean and lookup queries, the first callback that
     * answers wins.
     */
    List<DrawingCallbacks> callbacks = new ArrayList<>();
    private ViewerSettingsLoader viewerConfig;

    private int thumbnailCount;
    private boolean selectable = true;
    /**
     * Null until setPrintAreas is called; createImageView hands the list current at that moment to
     * each new print participant.
     */
    private List<AbstractGuiControl> printAreas;
    /**
     * Applied to GuiViewerImage instances when single and thumbnail views are configured; only
     * setFullSizeMode changes it.
     */
    private boolean fullSizeMode;
    protected MechanicToolbarHelper toolbarHelper;
    /**
     * Running background view builds keyed by assembly. The worker removes its own entry when it
     * finishes, while updateView and clearViews read, put and clear entries from the calling
     * thread, which is why the map is wrapped as synchronized.
     */
    Map<AssemblyId, ExecutionResult> pendingViews = Collections.synchronizedMap(new HashMap<AssemblyId, ExecutionResult>());
    /**
     * Target of print(); stays null until setPrintCallback is called, in which case print() only
     * logs.
     */
    private Printable printCallback;
    /**
     * Target of fireRelatedInfo and getRelatedInfo2; the constructor installs a no-op host so it
     * starts non-null.
     */
    private RelatedInfoHost relInfoCallback;

    public AssemblyImageForm(DrawingProperties connector, BaseForm parentForm) {
        // Uses Integer.MAX_VALUE for the thumbnail count and a cluster size of 10 when J2EE output
        // is active, otherwise 0.
        this(connector, parentForm, Integer.MAX_VALUE, J2eeOutput.isJ2eeActive() ? 10 : 0);
    }

    public AssemblyImageForm(DrawingProperties connector, BaseForm parentForm, int thumbnailCount, int clusterSize) {
        super(connector, parentForm);

        // The field named thumbnailCount receives clusterSize, not the thumbnailCount parameter.
        // addHotspotLinks later passes it to setHotspotOffset, so the parameter named thumbnailCount
        // has no effect here.
        this.thumbnailCount = clusterSize;
        toolbarHelper = new MechanicToolbarHelper(connector);
        contentPanel = new GuiPanel();
        contentPanel.setBackgroundColor(DesignColor.white.resolveColor());
        contentPanel.setLayout(new LayoutBorder());

        // The 3D preference stored by the variant toggle is the default, and a start parameter can
        // override it; the result goes into setShowGrid, which getImageVariantType reads to choose
        // the 3D pool.
        boolean showImagePartViewDefault = getUserSettings().peekBoolean("/initialImageVariant3D");
        StartParameters sParams = Session2.get().getStartParameters();
        boolean showImagePartView = sParams.getBoolean("initialImageVariant3D", showImagePartViewDefault);
        getImageViewer().setShowGrid(showImagePartView);

        boolean showImagePartOverlayDefault = getProject().getProjectConfig().getBoolean("VIEWER/InitialShowImageOverlay", false);
        // The overlay is on only when both the project setting and the start parameter are true,
        // because the start parameter falls back to the project value and is combined with &.
        // Example: project value false gives false whatever the start parameter says; project true
        // with start parameter false also gives false. Callouts are shown exactly when the overlay
        // is off.
        boolean showImagePartOverlay = showImagePartOverlayDefault & sParams.getBoolean("initialShowImageOverlay", showImagePartOverlayDefault);
        getImageViewer().setShowCallouts(!showImagePartOverlay);

        // Every active DrawingCallbacks plugin is registered here, so plugins always come first in
        // the callback order.
        Collection<AbstractPlugin> implementations = PluginRegistry2.getInstance().getActivePluginsOfType(DrawingCallbacks.class);
        for (AbstractPlugin plugin : implementations) {
            addListener((DrawingCallbacks)plugin);
        }

        // No-op host: refreshView does nothing and getRelatedInfoForm returns null until a caller
        // installs a real host with setRelInfoCallback.
        setRelInfoCallback(new RelatedInfoHost() {
            @Override
            public void refreshView() {

            }

            @Override
            public RelatedInfoFormHost getRelatedInfoForm() {
                return null;
            }
        });
    }

    public void setPrintCallback(Printable printCallback) {
        this.printCallback = printCallback;
    }

    public void setRelInfoCallback(RelatedInfoHost relInfoCallback) {
        this.relInfoCallback = relInfoCallback;
    }

    /**
     * Forwards to the related-info host; the error branch is reached only after
     * setRelInfoCallback(null), and it logs a Throwable so the calling stack appears in the log.
     */
    public void fireRelatedInfo() {
        if (relInfoCallback != null) {
            relInfoCallback.refreshView();
        } else {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, new Throwable("RelInfoCallback in AssemblyImageForm is null"));
        }
    }

    /**
     * Returns the host's form, or null after logging when the host was set to null; the default
     * host also returns null.
     */
    public RelatedInfoFormHost getRelatedInfo2() {
        if (relInfoCallback != null) {
            return relInfoCallback.getRelatedInfoForm();
        }
        Logger2.log(LogCategory.DEFAULT, LogType.ERROR, new Throwable("RelInfoCallback in AssemblyImageForm is null"));
        return null;
    }

    /**
     * Delegates to the print callback; without one it only logs an error, so nothing is printed.
     */
    public void print() {
        if (printCallback != null) {
            printCallback.print();
        } else {
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, new Throwable("Printcallback in AssemblyImageForm is null"));
        }
    }

    /**
     * Decides the side by comparing hotSpotType with the doc string of the Assembly link type; any
     * other type is styled as a part link. No redesign style is forced.
     */
    public static GuiViewerLink createLink(String key, String key2, String extIn, String hotSpotType, String linkType, Rectangle bounds, EtkEbenenDaten columns) {
        boolean assembly = hotSpotType.equals(GuiViewerLink.LinkType.Assembly.doc()); // Link auf Baugruppe
        return createLinkForSide(assembly, key, key2, extIn, hotSpotType, linkType, bounds, columns);
    }

    public static GuiViewerLink createLinkForSide(boolean assembly, String key, String key2, String extIn, String hotSpotType, String linkType, Rectangle bounds, EtkEbenenDaten columns) {
        return createLinkWithStyle(assembly, false, key, key2, extIn, hotSpotType, linkType, bounds, columns);
    }

    /**
     * Takes four per-level arrays from columns: indices 0 and 1 hold the fill and bounds values
     * for part links, and 2 and 3 hold them for assembly links. Example: assembly true gives fill
     * color levelColors[2], bounds color levelColors[3] and fill style levelStyles[2]. Each array
     * must therefore have at least four entries. forceRedesignRect replaces only the fill style;
     * the base colors are always white and black.
     */
    public static GuiViewerLink createLinkWithStyle(boolean assembly, boolean forceRedesignRect, String key, String key2, String extIn, String hotSpotType, String linkType, Rectangle bounds, EtkEbenenDaten columns) {
        Color materialFillColor;
        Color materialBoundsColor;
        GuiViewerLink.LinkStyle materialFillStyle;
        GuiViewerLink.LinkStyle materialBoundsStyle;
        boolean materialFillTargeted;
        Color materialHoverFillColor;
        boolean materialBoundsTargeted;
        Color materialHoverBoundsColor;

        // The values returned by getLevelCounts are read as RGB colors, getLevelOffsets as link
        // style values, getMarkers as targeted flags and getSortWeights as hover colors.
        int[] levelColors = columns.getLevelCounts();
        int[] levelStyles = columns.getLevelOffsets();
        boolean[] levelTargeted = columns.getMarkers();
        int[] levelHoverColors = columns.getSortWeights();

        if (assembly) {
            materialFillColor = ColorUtils.fromRgb(levelColors[2]);
            materialBoundsColor = ColorUtils.fromRgb(levelColors[3]);
            materialFillStyle = GuiViewerLink.LinkStyle.fromValue(levelStyles[2]);
            materialBoundsStyle = GuiViewerLink.LinkStyle.fromValue(levelStyles[3]);
            materialFillTargeted = levelTargeted[2];
            materialHoverFillColor = ColorUtils.fromRgb(levelHoverColors[2]);
            materialBoundsTargeted = levelTargeted[3];
            materialHoverBoundsColor = ColorUtils.fromRgb(levelHoverColors[3]);
        } else {
            materialFillColor = ColorUtils.fromRgb(levelColors[0]);
            materialBoundsColor = ColorUtils.fromRgb(levelColors[1]);
            materialFillStyle = GuiViewerLink.LinkStyle.fromValue(levelStyles[0]);
            materialBoundsStyle = GuiViewerLink.LinkStyle.fromValue(levelStyles[1]);
            materialFillTargeted = levelTargeted[0];
            materialHoverFillColor = ColorUtils.fromRgb(levelHoverColors[0]);
            materialBoundsTargeted = levelTargeted[1];
            materialHoverBoundsColor = ColorUtils.fromRgb(levelHoverColors[1]);
        }

        if (forceRedesignRect) {
            materialFillStyle = GuiViewerLink.LinkStyle.RedesignRect;
        }

        GuiViewerLink share = new GuiViewerLink(DesignColor.white.resolveColor(),
                                                DesignColor.black.resolveColor(),
                                                materialFillColor, materialBoundsColor,
                                                materialFillStyle, materialBoundsStyle,
                                                bounds, key, key2, extIn, hotSpotType, linkType,
                                                columns.isVisible(), materialFillTargeted, materialHoverFillColor, materialBoundsTargeted, materialHoverBoundsColor);
        return share;
    }

    /**
     * Static, so a configuration set here applies to every instance; getThumbnailConfig returns it
     * instead of the computed fallback whenever it is non-null.
     */
    public static void setThumbnailConfig(ViewBounds thumb) {
        thumbnailConfig = thumb;
    }

    /**
     * All viewer state is read from and written to the connector cast to DrawingProperties; the
     * form itself keeps only the built views and snapshots.
     */
    public DrawingProperties getImageViewer() {
        return (DrawingProperties)super.getConnector();
    }

    public void addListener(DrawingCallbacks listener) {
        callbacks.add(listener);
    }

    /**
     * Offers a multi-hotspot click to each callback in turn; the first one returning true consumes
     * it. The result is false when there are no callbacks or none handled the click.
     */
    protected boolean notifyLinksSelected(List<GuiViewerLink> selectedLinks, int xPos, boolean isRightMouseButton, int browserYPos) {

        for (DrawingCallbacks cb : callbacks) {
            if (cb.selectLinks(selectedLinks, xPos, isRightMouseButton, browserYPos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-wins rule as notifyLinksSelected, applied to a single clicked link.
     */
    protected boolean notifyLinkSelected(GuiViewerLink selectedLink, int browserXPos, boolean isRightMouseButton, int browserYPos) {

        for (DrawingCallbacks cb : callbacks) {
            if (cb.selectLink(selectedLink, browserXPos, isRightMouseButton, browserYPos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from the viewer's image-loaded event and resets every registered callback.
     */
    protected void notifyRefresh() {
        for (DrawingCallbacks cb : callbacks) {
            cb.reset();
        }
    }

    /**
     * Builds the tooltip as a chain: each callback receives the current decoded text and may
     * replace it, while null keeps it. Example: the first callback returns null and the second
     * returns "X", so the result is "X" cleaned and wrapped as HTML. The loop runs over an array
     * snapshot, so changes to the callback list during the loop do not affect it.
     */
    protected String buildTooltip(GuiViewerLink selectedLink, String targetTitle) {
        String tooltipHTML = WebTextUtils.decodeHtml(targetTitle);
        DrawingCallbacks[] ar = callbacks.toArray(new DrawingCallbacks[callbacks.size()]);
        for (DrawingCallbacks cb : ar) {
            String newTitle = cb.linkTarget(selectedLink, tooltipHTML);
            if (newTitle != null) {
                tooltipHTML = WebTextUtils.decodeHtml(newTitle);
            }
        }
        tooltipHTML = StrUtils.cleanupHtml(tooltipHTML);
        tooltipHTML = DataTypeHtml.wrapInHtml(tooltipHTML, true);
        return tooltipHTML;
    }

    /**
     * Tells every callback the new zoom level; none can stop the others.
     */
    protected void notifyZoom(double zoomLevel) {
        for (DrawingCallbacks cb : callbacks) {
            cb.setZoom(zoomLevel);
        }

    }

    /**
     * Loaded once per form from getConfig3 on first use and then reused, so later configuration
     * changes are not picked up by this instance.
     */
    protected ViewerSettingsLoader getViewerSettings() {
        if (viewerConfig == null) {
            viewerConfig = new ViewerSettingsLoader();
            viewerConfig.load(getConfig3());
        }
        return viewerConfig;
    }

    /**
     * A link is valid only if its image index lies within [0, imageCount) and at least one
     * callback reports it visible; with no callbacks it is always invalid.
     */
    private boolean isLinkValid(ViewerLinkSpec vl) {
        if ((vl.getImageIndex() < 0) || (vl.getImageIndex() >= getImageViewer().getImageCount())) {
            return false;
        }
        for (DrawingCallbacks cb : callbacks) {
            if (cb.isVisible(vl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first non-empty text from a callback wins; when no callback has one, the result is the
     * empty string rather than null.
     */
    private String getLinkFieldValue(ViewerLinkSpec vl, String tableName, String fieldName) {
        for (DrawingCallbacks cb : callbacks) {
            String result = cb.resolveText(vl, tableName, fieldName);
            if ((result != null) && (!result.isEmpty())) {
                return result;
            }
        }
        return "";
    }

    /**
     * The first non-null list wins, even an empty one; otherwise a new empty list is returned, so
     * callers never get null.
     */
    private List<EtkDataPartListEntry> getLinkedEntries(ViewerLinkSpec vl) {
        for (DrawingCallbacks cb : callbacks) {
            List<EtkDataPartListEntry> result = cb.getPartListEntries(vl);
            if (result != null) {
                return result;
            }
        }
        return new DwList<>();
    }

    /**
     * True if any callback marks the link editable; createLinkForHotspot then styles it as an
     * assembly link.
     */
    private boolean isAssemblyLinkCandidate(ViewerLinkSpec vl) {
        for (DrawingCallbacks cb : callbacks) {
            if (cb.isEditable(vl)) {
                return true;
            }
        }
        return false;
    }

    public int getImageIndex() {
        return getImageViewer().getImageIndex();
    }

    public void setImageIndex(int imageIndex) {
        showImage(imageIndex, false, true);
    }

    /**
     * Clamps only the upper end. Example: with 3 images, index 5 becomes 2 and index -1 stays -1;
     * with 0 images the result is -1. It always turns off next-level notes, and the views are
     * refreshed only when doShow is true.
     */
    public void showImage(int imageIndex, boolean preview, boolean doShow) {
        final int adjustedIndex = Math.min(imageIndex, getImageViewer().getImageCount() - 1);
        getImageViewer().setShowNotes(false);
        getImageViewer().setImageIndex(adjustedIndex);
        getImageViewer().setThumbnailMode(preview);
        if (doShow) {
            getImageViewer().refreshViews(this, false);
        }
    }

    /**
     * Returns at once when the thumbnail mode already equals the requested value. Switching on
     * also requires VIEWER/MitPreview and more than one image. Example: with one image withPreview
     * is false, which equals the current (off) mode, so nothing changes and nothing is refreshed.
     */
    public void setPreviewMode(boolean showAll, boolean doShow) {
        if (getImageViewer().isThumbnailMode() == showAll) {
            return;
        }
        if (!showAll) {
            getImageViewer().setThumbnailMode(false);
        } else {
            int imagecount = getImageViewer().getImageCount();
            boolean withPreview = getImageViewer().getConfig().getBoolean("VIEWER/MitPreview", true) && (imagecount > 1);
            if (withPreview == getImageViewer().isThumbnailMode()) {
                return;
            }
            if (withPreview) {
                getImageViewer().setThumbnailMode(true);
            } else {
                showImage(getImageViewer().getImageIndex(), false, false);
            }
        }
        if (doShow) {
            getImageViewer().refreshViews(this, false);
        }
    }

    /**
     * Switches to next-level images: the thumbnail selection is cleared and the notes flag set
     * before refreshing, so updateView sees notesOnly.
     */
    public void switchToPreview() {
        getImageViewer().setThumbnailImageIndex(-1);
        getImageViewer().setShowNotes(true);
        getImageViewer().refreshViews(this, false);
    }

    /**
     * Clears the thumbnail selection and reshows the current image while keeping whatever
     * thumbnail mode is active.
     */
    public void switchToSingleImage() {
        getImageViewer().setThumbnailImageIndex(-1);
        showImage(getImageIndex(), getImageViewer().isThumbnailMode(), true);
    }

    /**
     * The factory receives a name made of a fixed prefix and the pool type, together with the
     * image index and the session's interactive flag. The listener routes viewer events to the
     * callback notifications. An HttpServerException is logged and null is returned, and
     * createViewForImage then falls back to a placeholder.
     */
    private LinkableViewer createViewer(String poolType, final int index) {
        try {
            LinkableViewer view = GuiViewerFactory.openInteractiveViewer("dummy." + poolType, index, false, Session2.get().isInteractive());
            if (view != null) {
                view.addViewerListener(new ImageViewerListener() {
                    @Override
                    public void onImageLoaded() {
                        notifyRefresh();
                    }

                    @Override
                    public boolean onHotspotsClicked(List<GuiViewerLink> selectedLinks, int x, boolean isRightMouseButton, int y) {
                        return notifyLinksSelected(selectedLinks, x, isRightMouseButton, y);
                    }

                    @Override
                    public boolean onHotspotClicked(GuiViewerLink selectedLink, int x, boolean isRightMouseButton, int y) {
                        // When the viewer reports isShowHotspots, a single click is not passed to
                        // the callbacks and is reported as unhandled.
                        if (getImageViewer().isShowHotspots()) {
                            return false;
                        }
                        return notifyLinkSelected(selectedLink, x, isRightMouseButton, y);
                    }

                    @Override
                    public String resolveLinkText(GuiViewerLink selectedLink, String targetTitle) {
                        return buildTooltip(selectedLink, targetTitle);
                    }

                    @Override
                    public void onZoomChanged(double zoomLevel) {
                        // The zoom is stored in DrawingProperties before the callbacks are told,
                        // so applyViewState can reapply it after a view is rebuilt.
                        getImageViewer().setScale(zoomLevel);
                        notifyZoom(zoomLevel);
                    }

                    @Override
                    public void onVisibilityChanged(boolean svgPageLoaded, boolean success) {
                    }
                });
            }

            return view;
        } catch (HttpServerException e) {
            Logger2.getLogger().handleException(e);
            return null;
        }
    }

    @Override
    public void dispose() {
        // Views are cleared first so pending background builds are cancelled before the base form
        // is disposed.
        clearViews();
        super.dispose();
    }

    /**
     * Besides disposing views, it resets the snapshots, so the next updateView sees lastImageIds
     * as null and reopens images. The pending builds are copied out before the map is cleared,
     * because workers may remove their own entries at the same time.
     */
    public void clearViews() {
        disposeSingleView();
        if (thumbnailView != null) {
            List<ExecutionResult> items = new DwList<>(pendingViews.values());
            pendingViews.clear();
            for (ExecutionResult item : items) {
                item.cancel(false);
            }
            thumbnailView.dispose();
            thumbnailView = null;
        }
        lastImageIds = null;
        lastHotspotKeys2D = null;
        lastHotspotKeys3D = null;
    }

    /**
     * Disposes the single-image controller and forgets it; the thumbnail controller is left alone.
     */
    private void disposeSingleView() {
        if (assemblyView != null) {
            assemblyView.dispose();
            assemblyView = null;
        }
    }

    protected boolean applyImageData(DrawingHost view) {
        // Rejects a null view or one built for another assembly, for example when the user
        // navigated away while a worker was still building. A false result leaves the panel
        // unchanged.
        if ((view == null) || (!Utils.objectEquals(view.getAssemblyId(), getImageViewer().getAssembly().getAsId()))) {
            return false;
        }

        // The panel is rebuilt from scratch, so the overlay has to be added again, otherwise it
        // would be lost on every view switch.
        contentPanel.removeAllChildren();
        contentPanel.addChildCenter(view.getComponent());
        if (overlayPanel != null) {
            contentPanel.addChildNorth(overlayPanel);
        }
        return true;
    }

    /**
     * Legt ein Panel über die Zeichnung (z.B. die Hotspot-Texte der ausgewählten Stücklisteneinträge).
     * Es bleibt beim Wechsel der Ansicht erhalten, weil {@link #applyImageData} es wieder anfügt.
     */
    public void addOverlay(GuiPanel overlay) {
        // Only the most recent overlay is remembered, and applyImageData re-adds it; an earlier
        // one stays in the panel only until the next rebuild.
        overlayPanel = overlay;
        contentPanel.addChildNorth(overlay);
    }

    /**
     * Returns null when the current index is outside [0, imageCount). The anonymous settings read
     * live form and connector state on every call, so toggles take effect without rebuilding. The
     * controller is tagged with the assembly id so prepareSingleView and applyImageData can detect
     * a view built for another assembly.
     */
    protected DrawingViewController createSingleView(final AssemblyId forAssemblyId) {
        if ((getImageIndex() < 0) || (getImageIndex() >= getImageViewer().getImageCount())) {
            return null;
        }
        EtkDataImage atIm = getImageViewer().getImage(getImageIndex());
        final DrawingView view = createViewForImage(atIm, getImageIndex());
        view.setSettings(new ViewSettings() {
            @Override
            public boolean isShowHeader() {
                return selectable;
            }

            @Override
            public boolean isShowFooter() {
                return getImageViewer().isShowCallouts();
            }

            @Override
            public boolean isEditable() {
                // Editing is refused when related info for images is not shown; otherwise it
                // depends on whether project notes exist for this image index.
                if (!NoteHelper.showRelatedInfo(getProject(), getRelatedInfo(), EtkRelatedInfoLocation.IMAGE)) {
                    return false;
                }
                return ProjectNotes.hasImage(getImageViewer(), getImageIndex());
            }

            @Override
            public boolean isPrintable() {
                return false;
            }

            @Override
            public List<String> getLabels() {
                // Computed on each call, so the labels follow the current part list selection.
                return collectHotspotKeys(view.getViewer());
            }

            @Override
            public boolean isEnabled() {
                return getImageViewer().isShowLabels();
            }
        });
        configureSingleView(view);
        trackImageView(atIm, view);
        DrawingViewController newController = new DrawingViewController(view);
        newController.setAssemblyId(forAssemblyId);
        return newController;
    }

    /**
     * Gathers the hotspot texts of every selected part list entry that sits on this view's image,
     * plus any list filter values. A HashSet removes duplicates, so the order of the returned list
     * is unspecified. Texts are split into separate keys when the level columns are visible. A
     * null view gives an empty list.
     */
    private List<String> collectHotspotKeys(LinkableViewer view) {
        Set<String> keys = new HashSet<>();
        if (view != null) {
            EtkDataPartListEntry[] entries = getImageViewer().getPartListEntries().toArray(new EtkDataPartListEntry[0]);
            boolean variant3D = view.is3D();
            int img = indexOfView(view);
            for (EtkDataPartListEntry entry : entries) {
                if (matchesEntry(entry, img)) {
                    keys.addAll(getHotspotTexts(entry, variant3D, getLevelColumns().isVisible()));
                }
            }
            if (listFilter != null) {
                keys.addAll(listFilter.getValues());
            }
        }
        return new ArrayList<>(keys);
    }

    /**
     * In thumbnail mode the image index is the viewer's position among the thumbnail surfaces,
     * which is -1 when it is not found; otherwise it is the current single image index.
     */
    private int indexOfView(LinkableViewer viewer) {
        if (getImageViewer().isThumbnailMode() && (thumbnailView != null)) {
            return thumbnailView.getSurfaces().indexOf(viewer);
        } else {
            return getImageIndex();
        }
    }

    /**
     * Image viewers get the full-size flag and a refresh. Hosted viewers get a navigation bar
     * sized to the image count and forward imageIndexChangeEvent to onImageIndexChanged, so
     * navigating inside the viewer changes the form's index.
     */
    private void configureSingleView(DrawingView drawingView) {
        LinkableViewer view = drawingView.getViewer();
        if (view instanceof GuiViewerImage) {
            GuiViewerImage ivw = (GuiViewerImage)drawingView.getViewer();
            ivw.setFullSize(fullSizeMode);
            ivw.refresh();
        }
        if (view instanceof ViewerHost) {
            ViewerHost hvw = (ViewerHost)view;
            hvw.attachNavigationBar(HtmlHandler.createNavigation(isWithNavigationIcons(), getImageIndex(), getImageViewer().getImageCount()));
            hvw.getControl().addEventListener(new BaseEventListener("imageIndexChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onImageIndexChanged(event);
                }
            });
        }
    }

    /**
     * Builds a fresh view just to render the marked image. Returns null for an out-of-range index
     * or when the viewer is not a GuiViewerImage.
     */
    public ImageResource2 getImageOverlay() {
        if ((getImageIndex() < 0) || (getImageIndex() >= getImageViewer().getImageCount())) {
            return null;
        }

        final DrawingView view = createViewForImage(getImageViewer().getImage(getImageIndex()), getImageIndex());
        if ((view == null) || !(view.getViewer() instanceof GuiViewerImage)) {
            return null;
        }

        return ((GuiViewerImage)(view.getViewer())).renderMarkedImage();
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    public void setPreviewActive(boolean previewActive) {
        this.previewActive = previewActive;
    }

    /**
     * Runs on the worker thread started by updateView. The assembly is checked before each image,
     * and the build returns null as soon as the current assembly differs, which leaves
     * thumbnailView null. Each listener looks up its position in items when it is called rather
     * than capturing the loop index, so the positions follow the list as finally built.
     */
    protected DrawingListViewController createThumbnailView(AssemblyId forAssemblyId) {
        ViewBounds config = getThumbnailConfig();
        final ImageProvider provider = ImageProvider.create(getImageViewer());
        final List<DrawingView> items = new ArrayList<>();

        for (int imageIndex = 0; imageIndex < provider.getImageCount(); imageIndex++) {
            if (!Utils.objectEquals(forAssemblyId, getImageViewer().getAssembly().getAsId())) {
                return null; // assembly changed
            }

            final DrawingView addedView = createViewForImage(provider.getImage(imageIndex), imageIndex);

            addedView.setListener(new ItemSelectionListener() {
                @Override
                public void selectItem() {
                    if (selectionFilter != null) {
                        getImageViewer().setThumbnailImageIndex(-1);
                    }
                    provider.deleteImage(items.indexOf(addedView));
                }

                @Override
                public void deselectItem() {
                    provider.selectImage(items.indexOf(addedView));
                }

                // An image excluded by the selection filter can always be selected; otherwise the
                // provider decides by whether the image at that position is referenced.
                @Override
                public boolean canSelect() {
                    int indexPosition = items.indexOf(addedView);
                    if (selectionFilter != null) {
                        if (selectionFilter.isExcluded(indexPosition)) {
                            return true;
                        }
                    }
                    return provider.isReferenced(indexPosition);
                }

                // Deselecting is allowed only when a selection filter exists and permits that
                // position.
                @Override
                public boolean canDeselect() {
                    int indexPosition = items.indexOf(addedView);
                    return (selectionFilter != null) && selectionFilter.isAllowed(indexPosition);
                }

                @Override
                public boolean isSelected() {
                    // Selected means the connector's thumbnail selection index equals this item's
                    // position.
                    return getImageViewer().getThumbnailImageIndex() == items.indexOf(addedView);
                }
            });
            addedView.setSettings(new ViewSettings() {
                @Override
                public boolean isShowHeader() {
                    return AssemblyImageForm.this.selectable;
                }

                @Override
                public boolean isShowFooter() {
                    return getImageViewer().isShowCallouts();
                }

                @Override
                public boolean isEditable() {
                    if (!NoteHelper.showRelatedInfo(getProject(), getRelatedInfo(), EtkRelatedInfoLocation.IMAGE)) {
                        return false;
                    }
                    return provider.canEdit(items.indexOf(addedView));
                }

                // Thumbnails are printable exactly when the provider reports read-only.
                @Override
                public boolean isPrintable() {
                    return provider.isReadOnly();
                }

                @Override
                public List<String> getLabels() {
                    return collectHotspotKeys(addedView.getViewer());
                }

                @Override
                public boolean isEnabled() {
                    return getImageViewer().isShowLabels();
                }
            });

            if (addedView.getViewer() != null) {
                addedView.getViewer().addViewerListener(new ImageViewerListener() {
                    @Override
                    public void onImageLoaded() {
                    }

                    @Override
                    public boolean onHotspotsClicked(List<GuiViewerLink> selectedLinks, int x, boolean isRightMouseButton, int y) {
                        return false;
                    }

                    @Override
                    public boolean onHotspotClicked(GuiViewerLink selectedLink, int x, boolean isRightMouseButton, int y) {
                        provider.selectImage(x);
                        return true;
                    }

                    @Override
                    public String resolveLinkText(GuiViewerLink selectedLink, String targetTitle) {
                        return null;
                    }

                    @Override
                    public void onZoomChanged(double zoomLevel) {
                    }

                    @Override
                    public void onVisibilityChanged(boolean svgPageLoaded, boolean success) {
                    }
                });
                // Assembly-based providers force full size on image thumbnails even when
                // fullSizeMode is off.
                if (addedView.getViewer() instanceof GuiViewerImage) {
                    ((GuiViewerImage)addedView.getViewer()).setFullSize(fullSizeMode || provider.isAssemblyBased());
                }
            }
            configureThumbnailView(addedView);
            items.add(addedView);
        }
        // The same setting also turns off double-click selection in configureThumbnailView, so
        // both places must read the same key.
        boolean oneClickSelection = getConfig3().getBoolean("VIEWER/OneClickToSelectOnThumbs", false);
        DrawingListViewController newController = new DrawingListViewController(config, items, oneClickSelection);
        newController.setAssemblyId(forAssemblyId);
        return newController;
    }

    /**
     * The static configuration wins when set. In the fallback only the right value depends on
     * state: it starts at 400, becomes VIEWER/PreviewSize (default 120) while notes are shown, and
     * is then capped by VIEWER/PrevImageSize when thumbnail functions are deactivated. Example:
     * notes shown and functions deactivated with PrevImageSize 100 gives min(120, 100) = 100.
     */
    protected ViewBounds getThumbnailConfig() {
        if (thumbnailConfig != null) {
            return thumbnailConfig;
        }

        return new ViewBounds() {
            @Override
            public int getLeft() {
                return 160;
            }

            @Override
            public int getTop() {
                return 160;
            }

            @Override
            public int getRight() {
                int size = 400;
                if (getImageViewer().isShowNotes()) {
                    size = getProject().getProjectConfig().getInteger("VIEWER/PreviewSize", 120);
                }
                if (isImageDeactivateViewerFunctionsThumbnails()) {
                    size = Math.min(size, getProject().getProjectConfig().getInteger("VIEWER/PrevImageSize", size));
                }
                return size;
            }

            @Override
            public int getBottom() {
                return 16;
            }
        };
    }

    /**
     * On touch devices without an active preview the result is always true; otherwise system
     * settings decide, and it defaults to true when there are none.
     */
    protected boolean isImageDeactivateViewerFunctionsThumbnails() {
        if (BrowserInfo.getInstance().isTouchSupported() && !isPreviewActive()) {
            return true;
        }
        SystemSettings systemSettings = SystemSettings.getSystemSettingsForSession();
        if (systemSettings != null) {
            return systemSettings.isImageDeactivateViewerFunctionsThumbnails();
        }
        return true;
    }

    /**
     * Thumbnails never show scrollbars. When viewer functions are deactivated, resizing is
     * disabled and resize listeners are removed, and on touch devices hotspots are also not
     * clickable. WebGL thumbnails lose their toolbar.
     */
    protected void configureThumbnailView(final DrawingView addedView) {
        final LinkableViewer view = addedView.getViewer();
        if (view == null) {
            return;
        }

        if (view instanceof GuiViewerImage) {
            GuiViewerImage ivw = (GuiViewerImage)view;
            ivw.setScrollbarsVisible(false, false);
            ivw.setThumbnailMode(true);
            boolean webView = isImageDeactivateViewerFunctionsThumbnails();
            ivw.setHotspotClickable(!(BrowserInfo.getInstance().isTouchSupported() && webView));
            ivw.setResizeEnabled(!webView);
            if (webView) {
                ivw.removeEventListeners("onresizeEvent");
            }

            ivw.setDoubleClickSelection(!getConfig3().getBoolean("VIEWER/OneClickToSelectOnThumbs", false));
        }
        if (view instanceof GuiViewerFinalMeshWebGL) {
            final GuiViewerFinalMeshWebGL guiViewer = ((GuiViewerFinalMeshWebGL)view);
            guiViewer.setShowToolbar(false);
        }
    }

    /**
     * Never returns null: a missing image, invalid pool or failed viewer creation all produce a
     * placeholder view.
     */
    protected DrawingView createViewForImage(final EtkDataImage atIm, final int imageIdx) {
        LinkableViewer view = createImageView(atIm, imageIdx);
        if (view != null) {
            return new ViewerPanelView(view);
        } else {
            return new PlaceholderDrawingView();
        }
    }

    protected boolean isWithNavigationIcons() {
        return getProject().getProjectConfig().getBoolean("VIEWER/WithNavigationIconsOnImage", false);
    }

    /**
     * Disposes the old single view before building, so on failure no single view remains. The
     * result is true only when the new controller belongs to the current assembly.
     */
    private boolean prepareSingleView(AssemblyId forAssemblyId) {
        disposeSingleView();
        assemblyView = createSingleView(forAssemblyId);
        if ((assemblyView != null) && (Utils.objectEquals(assemblyView.getAssemblyId(), getImageViewer().getAssembly().getAsId()))) {
            return true;
        }
        return false;
    }

    /**
     * When thumbnails exist, the first allowed page is preselected and the list is relaid out and
     * told its state changed. model must not be null in that case, since its allowed pages are
     * read.
     */
    protected void setSelectionFilter(PageFilter model) {
        selectionFilter = model;
        if (thumbnailView != null) {
            if (!model.getAllowedPages().isEmpty()) {
                getImageViewer().setThumbnailImageIndex(model.getAllowedPages().get(0));
            }
            thumbnailView.relayout();
            thumbnailView.onStateChange(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    public void setListFilter(StringListHolder model) {
        listFilter = model;
    }

    /**
     * Shows a one-based sheet number. Example: index 2 of 5 images passes "3" and "5" to the
     * translation. With no images the label is null, which clears the status text.
     */
    public void updateSheetLabel() {
        String sheetLabel = null;
        int imageCount = getImageViewer().getImageCount();
        int currentIndex = getImageViewer().getImageIndex();
        if (imageCount > 0) {
            sheetLabel = Translator.translate("!!Blatt %1 von %2", Integer.toString(currentIndex + 1), Integer.toString(imageCount));
        }
        setStatusText(sheetLabel);
    }

    /**
     * The tracked object id is made from the image pool number, version, and the language and
     * usage of the best pool variant. The view type is the component type unless extended tracking
     * is on, in which case SVG viewers report "SVG" and image viewers "HTML_IMAGE_AJAX". Nothing
     * is tracked when there is no pool.
     */
    private void trackImageView(EtkDataImage atIm, DrawingView newView) {
        EtkDataPool pool = atIm.getBestImageVariant(getProject().getDatabaseLanguage(), getImageVariantType());
        if (pool != null) {
            Id objectId = Id.fromStringArray(atIm.getImagePoolNo(), atIm.getImagePoolVer(), pool.getImgLanguage(), pool.getImgUsage());
            String viewType = newView.getComponent().getType();
            if (TrackingState.getInstance().isExtendedTracking()) {
                if (newView.getViewer() instanceof NativeSvgImageViewer || newView.getViewer() instanceof SvgImageViewer) {
                    viewType = "SVG";
                } else if (newView.getViewer() instanceof GuiViewerImage) {
                    viewType = "HTML_IMAGE_AJAX";
                }
            }
            TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_DRAW_EVENT, viewType, objectId);
        }
    }

    @Override
    public void prepareUpdate(BaseForm triggerForm, boolean forceOpen) {
        // Runs before updateView and resets the view state when the assembly or data changed or
        // opening is forced. The index becomes 0, or -1 without images. With no images next-level
        // images may be shown automatically; with several images and previews allowed, the user
        // default decides the thumbnail mode. Example: exactly one image leaves forceEnableMarkers
        // false, so thumbnail mode and selection are reset.
        if (getImageViewer().isCurrentAssemblyChanged() || getImageViewer().isDataChanged() || forceOpen) {
            boolean forceEnableMarkers = false;
            boolean autoShowChildren = false;
            int imageCount = getImageViewer().getImageCount();
            if (imageCount == 0) {
                getImageViewer().setImageIndex(-1);
            } else {
                getImageViewer().setImageIndex(0);
            }
            if (imageCount == 0) {
                // Next-level images are shown automatically only outside preview, when the toolbar
                // allows them, the config option is on and some child assembly has an image.
                if (!isPreviewActive() && toolbarHelper.isImagesNextLevelEnabled() && getImageViewer().getConfig().getBoolean("VIEWER/AutoShowImagesNextLevel", false) && hasChildImages()) {
                    autoShowChildren = true;
                }
            } else if ((imageCount != 1) && getImageViewer().getConfig().getBoolean("VIEWER/MitPreview", true)) {
                boolean previewMode = getImageViewer().getConfig().getBoolean("USER/MitPreviewDefault", true);
                setPreviewMode(previewMode, false);
                forceEnableMarkers = true;
            }

            if (!forceEnableMarkers) {
                getImageViewer().setThumbnailMode(false);
                getImageViewer().setThumbnailImageIndex(-1);
            }

            getImageViewer().setShowNotes(autoShowChildren);
        } else if (getImageViewer().isThumbnailMode() && (getImageViewer().getImageCount() <= 1)) {
            getImageViewer().setThumbnailMode(false); // Fall nur ein Bild noch in der Liste ist
        }


        if (getImageViewer().isImageIndexChanged() || getImageViewer().isImageIs3DChanged() || getImageViewer().isHotspotModeChanged() || getImageViewer().isThumbnailActiveChanged() || forceOpen) {
            // Fit-to-width needs 3D images and is kept or forced on when there is no 2D/3D pair.
            // Example: has3DImages2 false always gives false; 3D images without a 2D variant give
            // true.
            boolean fitToWidth = (getImageViewer().isFitToWidth() || !toolbarHelper.has2DAnd3DVariant()) && toolbarHelper.has3DImages2();
            getImageViewer().setFitToWidth(fitToWidth);
        }

        // The extra label filter is dropped on every index or selection change, so
        // collectHotspotKeys uses only the new selection afterwards.
        if (getImageViewer().isImageIndexChanged() || getImageViewer().isSelectedPartListEntryChanged() || forceOpen) {
            listFilter = null;
        }
    }

    /**
     * Looks at the last entry of the drawing path, loads its owner assembly's part list, and
     * reports whether any entry is an assembly whose destination assembly has an image. Without a
     * path the answer is false.
     */
    private boolean hasChildImages() {
        PartsListEntries path = getImageViewer().getDrawing();
        if (path != null) {
            PartListEntryId lastEntryId = path.get(path.size() - 1);
            EtkDataAssembly ownerAssembly = EtkDataObjectFactory.getAssembly(getProject(), lastEntryId.getOwnerAssemblyId());
            List<EtkDataPartListEntry> partList = ownerAssembly.getPartList(ownerAssembly.getEbene());
            return partList.stream().filter(e -> e.isAssembly())
                    .filter(e -> EtkDataObjectFactory.getAssembly(getProject(), e.getDestinationAssemblyId()).hasImage())
                    .findAny().isPresent();
        }

        return false;
    }

    @Override
    public void updateView(BaseForm triggerForm, boolean forceOpen) {
        // The viewer state must be captured before clearViews disposes the single view, so it can
        // be restored into the rebuilt one.
        HistoryEntry resetControl = getImageViewer().isResponsiveMultiselectionChanged() ? getViewerState() : null;

        // Any of these changes discards both views and the snapshots, so everything below treats
        // the images as new.
        if (getImageViewer().isCurrentAssemblyChanged() || getImageViewer().isImageIs3DChanged() || getImageViewer().isThumbnailActiveChanged() || forceOpen || (getImageViewer().isResponsiveMultiselectionChanged() || getImageViewer().isLayoutChanged())) {
            clearViews();
        }

        EtkDataAssembly assembly = getImageViewer().getAssembly();
        AssemblyId assemblyId = assembly.getAsId();
        Session2 session = Session2.get();

        int imageCount = getImageViewer().getImageCount();
        boolean thumbsOnly = getImageViewer().isThumbnailMode();
        boolean notesOnly = getImageViewer().isShowNotes();
        int imageIdx = getImageIndex();
        // Example: 3 images, index 5, neither thumbnails nor notes gives false, so nothing is
        // loaded; thumbnail mode accepts any index, and notes mode is always valid.
        boolean validImages = ((imageCount > 0) && ((imageIdx >= 0) && (imageIdx < imageCount) || thumbsOnly)) || notesOnly;

        // Uses the non-short-circuit | with forceOpen; a missing snapshot, as after clearViews,
        // also forces reopening.
        boolean reopenImages = forceOpen | ((lastImageIds == null) || (getImageViewer().isCurrentAssemblyChanged())
                || (getImageViewer().isImagesNextLevelActiveChanged()) || (getImageViewer().isPartListEntriesModified()) || (getImageViewer().isLanguageChanged()) || getImageViewer().isImageIs3DChanged());
        boolean updateHotspots = getImageViewer().isHotspotModeChanged()
                || getImageViewer().isThumbnailImageIndexChanged()
                || getImageViewer().isThumbnailActiveChanged()
                || getImageViewer().isResponsiveMultiselectionChanged()
                || getImageViewer().isLayoutChanged();
        boolean sourceChanged = false, isValidChange2D = false, isValidChange3D = false;
        // Snapshots of image ids and of 2D and 3D hotspot keys are recomputed only when something
        // may have changed. The change flags are true only when an earlier snapshot exists and
        // differs, so the first run after clearing never counts as a hotspot change.
        if (reopenImages || updateHotspots
                || getImageViewer().isFilterChanged()
                || getImageViewer().isDataChanged()) {
            List<DataImageId> allImageIds = new DwList<>(imageCount);
            for (int idx = 0; idx < imageCount; idx++) {
                allImageIds.add(getImageViewer().getImage(idx).getAsId());
            }

            Set<String> hotspots2D = getHotspotKeys(assembly, false);
            Set<String> hotspots3D = getHotspotKeys(assembly, true);

            sourceChanged = (lastImageIds != null) && (!Utils.objectEquals(lastImageIds, allImageIds));
            // A changed image list both validates and reopens the images, even if the earlier
            // checks said otherwise.
            validImages |= sourceChanged;
            reopenImages |= (sourceChanged);
            isValidChange2D = (lastHotspotKeys2D != null) && (!Utils.objectEquals(lastHotspotKeys2D, hotspots2D));
            isValidChange3D = (lastHotspotKeys3D != null) && (!Utils.objectEquals(lastHotspotKeys3D, hotspots3D));
            lastImageIds = allImageIds;
            lastHotspotKeys2D = hotspots2D;
            lastHotspotKeys3D = hotspots3D;
        }

        boolean preparingSingleView = false;
        // Read as validImages && ((reopenImages && (notesOnly || imageCount > 1)) ||
        // needsThumbnailView). An older build for the same assembly is cancelled before a new
        // worker builds the thumbnails and then the single view; the worker removes its own map
        // entry when done.
        if (validImages && (reopenImages && (notesOnly || (imageCount > 1)) || needsThumbnailView(assemblyId))) {
            preparingSingleView = true;
            String assemblyText = assembly.getAsId().toStringPretty();
            Logger2.log(LOG_ASSEMBLY_IMAGES, LogType.DEBUG, "Creating view for " + (notesOnly ? "next level" : imageCount + " thumbnail") + " images for assembly: " + assemblyText);
            ExecutionResult result = pendingViews.get(assemblyId);
            if (result != null) {
                result.cancel(false);
            }
            result = session.startDefaultThread(cx -> {
                // Miniaturvorschau
                thumbnailView = createThumbnailView(assemblyId);
                // das einzelne vergrößerte Bild
                loadSingleView(assemblyId, resetControl);
                pendingViews.remove(assemblyId);
            });
            pendingViews.put(assemblyId, result);
        }
        // A selection change in notes mode only relays out existing thumbnails, except when the
        // filter changed without a data change.
        if (getImageViewer().isSelectedPartListEntryChanged() && !(getImageViewer().isFilterChanged() && !getImageViewer().isDataChanged()) && notesOnly && (thumbnailView != null)) {
            thumbnailView.relayout();
        }

        // An empty placeholder is scheduled first; a single image that is not covered by the
        // thumbnail path is loaded on its own worker. Loading messages depend on the mode.
        if (validImages && (reopenImages || updateHotspots)) {
            Session2.invokeLater(this::updateEmptyPlaceholder);

            if (!preparingSingleView) {
                String assemblyText = assembly.getAsId().toStringPretty();
                String message;
                if (notesOnly) {
                    message = "Loading next level images for assembly: " + assemblyText;
                } else if (thumbsOnly) {
                    message = "Loading " + imageCount + " thumbnail images for assembly: " + assemblyText;
                } else {
                    message = "Loading image at index " + imageIdx + " for assembly: " + assemblyText;
                }
                Logger2.log(LOG_ASSEMBLY_IMAGES, LogType.DEBUG, message);
                session.startDefaultThread(cx -> loadSingleView(assemblyId, resetControl));
            }
        } else if ((isValidChange2D || isValidChange3D) && (!preparingSingleView)) {
            String types = "";
            if (isValidChange2D) {
                types = "2D";
                if (isValidChange3D) {
                    types += " and ";
                }
            }
            if (isValidChange3D) {
                types += "3D";
            }
            String assemblyText = assembly.getAsId().toStringPretty();
            Logger2.log(LOG_ASSEMBLY_IMAGES, LogType.DEBUG, "Updating " + types + " image hotspots for assembly: " + assemblyText);
            final boolean valid2D = isValidChange2D;
            final boolean valid3D = isValidChange3D;
            Session2.invokeLater(() -> updateHotspots(valid2D, valid3D));
        }
        // Applied right away on the calling thread and again by loadSingleView once a rebuilt view
        // is attached.
        applyViewState(resetControl);
    }

    protected Set<String> getHotspotKeys(EtkDataAssembly assembly, boolean variant3D) {
        // An unconfigured key field falls back to KATALOG.K_POS. Values come from the part when
        // the field belongs to MAT and from the part list entry otherwise. A TreeSet keeps the
        // values sorted. The debug message about an invalid field is written only when the field
        // was configured explicitly.
        String extField = new EtkHotspotLinkHelper(getProject(), assembly).getKeyFieldName(variant3D);
        boolean ok = StrUtils.isEmpty(extField);
        if (ok) {
            extField = SQLUtils.tableAndField("KATALOG", "K_POS");
        }
        // Suche nach Tabelle der ExtField-Angabe im Hotspot auf MAT oder KATALOG
        boolean tableMAT = SQLUtils.getTableName(extField).equals("MAT");
        // nur Feldname
        String fieldName = SQLUtils.getFieldName(extField);

        Set<String> markerData = new TreeSet<>();
        boolean notValid = false;
        for (EtkDataPartListEntry partListEntry : getPartList(assembly)) {
            EtkDataObject source = tableMAT ? partListEntry.getPart() : partListEntry;
            if ((source != null) && (source.getAttributes() != null)) {
                if (source.getAttributes().fieldExists(fieldName)) {
                    markerData.add(source.getFieldValue(fieldName));
                } else {
                    notValid = true;
                }
            }
        }
        if (notValid && (!ok)) {
            Logger2.log(LogCategory.DEFAULT, LogType.DEBUG, "A not allowed field \"" + fieldName
                    + "\" was configured for the hotspot data in the partslisttype \"" + assembly.getPartListType()
                    + "\" (\"\" means partlisttype \"default\"). Please configure only fields from \"MAT\" and \"KATALOG\" table.");
        }
        return markerData;
    }

    /**
     * Reads the assembly's part list at its own level; getHotspotKeys uses it for the snapshots.
     */
    protected List<EtkDataPartListEntry> getPartList(EtkDataAssembly assembly) {
        return assembly.getPartList(assembly.getEbene());
    }

    /**
     * A thumbnail view is needed only when none exists, none is being built for this assembly,
     * there is more than one image, and thumbnails, notes or a thumbnail selection change are
     * involved.
     */
    private boolean needsThumbnailView(AssemblyId forAssemblyId) {
        return (thumbnailView == null) && !pendingViews.containsKey(forAssemblyId) && (getImageViewer().getImageCount() > 1) && (getImageViewer().isThumbnailMode() || getImageViewer().isShowNotes() || getImageViewer().isThumbnailImageIndexChanged());
    }

    /**
     * Syncs the toolbar buttons, then either restores a captured viewer state or reapplies the
     * stored scale and rotation. A thumbnail selection change resets scale to 0.0 and rotation to
     * 0, and an image index change resets rotation only.
     */
    private void applyViewState(HistoryEntry resetControl) {
        updateToolbarState();
        if (toolbar != null) {
            ToolButton olb = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.allDrawingsButton.getAlias());
            if (olb != null) {
                olb.setPressed(getImageViewer().isThumbnailMode());
            }
            ToolButton nlb = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.nextLevelButton.getAlias());
            if (nlb != null) {
                nlb.setPressed(getImageViewer().isShowNotes());
            }
        }
        if (resetControl != null) {
            restoreViewerState(resetControl);
        } else {
            if (getImageViewer().isThumbnailImageIndexChanged()) {
                getImageViewer().setScale(0.0);
                getImageViewer().setRotationAngle(0);
            }
            if (getImageViewer().isImageIndexChanged()) {
                getImageViewer().setRotationAngle(0);
            }
            setZoom(getImageViewer().getScale());
            setRotation(getImageViewer().getRotationAngle());
        }
    }

    /**
     * Called from a worker thread. The mode is checked again inside invokeLater because it may
     * change before the UI runs the task. Thumbnail or notes mode attaches thumbnailView;
     * otherwise the single view is built here and attached later.
     */
    private void loadSingleView(AssemblyId forAssemblyId, HistoryEntry resetControl) {
        if (getImageViewer().isThumbnailMode() || getImageViewer().isShowNotes()) {
            Session2.invokeLater(() -> {
                if (getImageViewer().isThumbnailMode() || getImageViewer().isShowNotes()) {
                    if (applyImageData(thumbnailView)) {
                        contentPanel.setVisible(true);
                        applyViewState(resetControl);
                    }
                }
                setStatusText(null); // Anzeige des Bildtitels löschen
            });
        } else if (prepareSingleView(forAssemblyId)) {
            Session2.invokeLater(() -> {
                if (applyImageData(assemblyView)) {
                    updateSheetLabel();
                    contentPanel.setVisible(true);
                    applyViewState(resetControl);
                }
            });
        }
    }

    /**
     * The panel is hidden when there is no image index and no notes mode. The empty label is added
     * only if it is not already the sole child, so repeated calls do not churn the panel.
     */
    private void updateEmptyPlaceholder() {
        contentPanel.setVisible((getImageIndex() >= 0) || getImageViewer().isShowNotes());
        if ((contentPanel.getChildren().size() == 1) && (contentPanel.getChildren().get(0) instanceof GuiLabel)) {
            return; // bereits platziert
        }
        contentPanel.removeAllChildren();
        contentPanel.addChildCenter(new GuiLabel(""));
    }

    /**
     * Refreshes links on the single view at the current index and on every thumbnail surface,
     * numbered from 0 as image indices. When the component has no rendered size yet, the task
     * waits for a single resize event, because the links need image dimensions.
     */
    private void updateHotspots(final boolean update2D, final boolean update3D) {
        Runnable updateTask = () -> {
            if (assemblyView != null) {
                updateViewHotspots(assemblyView.getViewer(), getImageViewer().getImageIndex(), update2D, update3D);
            }
            if (thumbnailView != null) {
                int idx = 0;
                for (LinkableViewer view : thumbnailView.getSurfaces()) {
                    updateViewHotspots(view, idx, update2D, update3D);
                    idx++;
                }
            }
        };

        Session2 session = Session2.get();
        if (session != null) {
            session.invokeLaterIfPossible(() -> {
                if (getComponent().getRenderedSize() != null) {
                    updateTask.run();
                } else {
                    getComponent().addEventListener(new SingleFireEventListener("onresizeEvent") {
                        @Override
                        public void onFired(ControlEvent event) {
                            updateTask.run();
                        }
                    });
                }
            });
        }

    }

    private void updateViewHotspots(LinkableViewer view, int index, boolean update2D, boolean update3D) {
        // Skips views of the other dimension. Example: update2D true and update3D false with a 3D
        // view returns without changes.
        if ((view == null) || !(update2D && !view.is3D() || update3D && view.is3D())) {
            return;
        }

        // Reselects the labels before rebuilding links so the new links can be marked, then
        // redraws the hotspots.
        EtkDataImage atIm = getImageViewer().getImage(index);
        if (atIm != null) {
            view.setSelectedLinks(collectHotspotKeys(view));
            addHotspotLinks(atIm, view, index);
            view.refreshHotspots();
        }
    }

    /**
     * Restores zoom and view position only on an existing single view; otherwise the state is
     * dropped.
     */
    private void restoreViewerState(HistoryEntry state) {
        if ((assemblyView != null) && (state != null)) {
            assemblyView.getViewer().setViewerState(state);
        }
    }

    /**
     * No-op without a single view or its viewer; setRotation below behaves the same way.
     */
    private void setZoom(double zoom) {
        if ((assemblyView != null) && (assemblyView.getViewer() != null)) {
            assemblyView.getViewer().setZoom(zoom);
        }
    }

    private void setRotation(int angle) {
        if ((assemblyView != null) && (assemblyView.getViewer() != null)) {
            assemblyView.getViewer().setRotation(angle);
        }
    }

    /**
     * Returns null when there is no single view, and updateView then treats the change as having
     * nothing to restore.
     */
    private HistoryEntry getViewerState() {
        if ((assemblyView != null) && (assemblyView.getViewer() != null)) {
            return assemblyView.getViewer().getViewerState();
        }
        return null;
    }

    @Override
    public void updateContent(BaseForm triggerForm, boolean forceOpen) {
    }

    public void setPrintAreas(List<AbstractGuiControl> printAreas) {
        // Copies the list; views already created keep the list they were given, and only views
        // built afterwards use the new one.
        this.printAreas = new ArrayList<>(printAreas);
    }

    /**
     * Returns an empty map when the form has no toolbar. Navigation and show-all buttons exist
     * only for more than one image; the next-level, 3D/2D and optional index and hotspot buttons
     * follow. Previous and next call showImage with index ∓1, and updateToolbarState disables them
     * at the ends, since showImage clamps only the upper end.
     */
    protected LinkedHashMap<String, AbstractToolComponent> createToolbarItems() {
        LinkedHashMap<String, AbstractToolComponent> toolbarItems = new LinkedHashMap<>();

        if (toolbar == null) {
            return toolbarItems;
        }

        if (getImageViewer().getImageCount() > 1) {
            ToolButton btnLeft = ToolbarCommand.lastDrawingButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    showImage(getImageIndex() - 1, false, true);
                }
            });
            toolbarItems.put(ToolbarCommand.lastDrawingButton.getAlias(), btnLeft);

            ToolButton btnRight = ToolbarCommand.nextDrawingButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    showImage(getImageIndex() + 1, false, true);
                }
            });
            toolbarItems.put(ToolbarCommand.nextDrawingButton.getAlias(), btnRight);

            ToolButton btnAll = ToolbarCommand.allDrawingsButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    ToolButton olb = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.allDrawingsButton.getAlias());
                    // The button's pressed state, already toggled by the click, becomes the
                    // requested preview mode.
                    setPreviewMode(olb.isPressed(), true);
                }
            });
            toolbarItems.put(ToolbarCommand.allDrawingsButton.getAlias(), btnAll);

            boolean visible = getImageViewer().getConfig().getBoolean("VIEWER/MitPreview", true);
            btnAll.setVisible(visible);
        }

        ToolButton btnNotes = ToolbarCommand.nextLevelButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (((ToolButton)toolbar.getItemByAlias(ToolbarCommand.nextLevelButton.getAlias())).isPressed()) {
                    switchToPreview();
                } else {
                    switchToSingleImage();
                }
            }
        });
        toolbarItems.put(ToolbarCommand.nextLevelButton.getAlias(), btnNotes);
        btnNotes.setVisible(!isPreviewActive() && toolbarHelper.isImagesNextLevelEnabled());
        btnNotes.setEnabled(toolbarHelper.hasSubAssemblyImages());

        if ((getImageViewer().getImageCount() >= 1) && getImageViewer().isImageIndexAvailable()) {
            ToolButton btnImageIndex = ToolbarCommand.imageIndexButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Page numbers and coordinates are toggled together, and a DataChangedEvent is
                    // fired so the views refresh.
                    getImageViewer().setShowPageNumbers(!getImageViewer().isShowPageNumbers());
                    getImageViewer().setShowCoordinates(!getImageViewer().isShowCoordinates());
                    getImageViewer().getProject().fireEvent(new DataChangedEvent(null));
                }
            });
            btnImageIndex.setPressed(getImageViewer().isShowCoordinates());
            toolbarItems.put(ToolbarCommand.imageIndexButton.getAlias(), btnImageIndex);
        }

        boolean showHotspotButton = getProject().getProjectConfig().getBoolean("VIEWER/MitHideHotSpots", false);
        if (showHotspotButton) {
            ToolButton btnHotspots = ToolbarCommand.imageHotspotsButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    ToolButton toolButton = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.imageHotspotsButton.getAlias());
                    // Overlay mode gets the inverse of the pressed state, matching btnHotspots
                    // being pressed when callouts are hidden.
                    toolbarHelper.setOverlayMode(!toolButton.isPressed(), AssemblyImageForm.this);
                }
            });

            btnHotspots.setPressed(!getImageViewer().isShowCallouts());
            toolbarItems.put(ToolbarCommand.imageHotspotsButton.getAlias(), btnHotspots);
        }

        ToolButton btnVariant = createVariantToggle();
        toolbarItems.put(ToolbarCommand.button3d2dButton.getAlias(), btnVariant);
        return toolbarItems;
    }

    /**
     * Nothing happens without a toolbar. The separator is visible when any image button is.
     * Example: index 0 of 3 images with show-all not pressed enables next and disables previous.
     * The previous and next buttons are looked up only when show-all exists, since
     * createToolbarItems adds all three together.
     */
    public void updateToolbarState() {
        if (toolbar == null) {
            return;
        }

        boolean sepVisible = false;

        ToolButton btnShowAll = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.allDrawingsButton.getAlias());
        if (btnShowAll != null) {
            sepVisible |= true;
            ToolButton btnLeft = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.lastDrawingButton.getAlias());

            boolean visible = getImageViewer().getConfig().getBoolean("VIEWER/MitPreview", true);
            btnShowAll.setPressed(getImageViewer().isThumbnailMode());
            ToolButton btnRight = ((ToolButton)toolbar.getItemByAlias(ToolbarCommand.nextDrawingButton.getAlias()));
            // Next is enabled only when not in show-all mode and the index is below imageCount -
            // 1.
            btnRight.setEnabled(!btnShowAll.isPressed() && getImageIndex() < getImageViewer().getImageCount() - 1);
            btnLeft.setEnabled(!btnShowAll.isPressed() && getImageIndex() > 0);
            btnShowAll.setEnabled(visible && getImageViewer().getImageCount() > 1 && !getImageViewer().isShowNotes());
        }
        ToolButton btnNotes = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.nextLevelButton.getAlias());
        if (btnNotes != null) {
            btnNotes.setPressed(getImageViewer().isShowNotes());
        }
        ToolButton btnIndex = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.imageIndexButton.getAlias());
        if (btnIndex != null) {
            boolean visible = getImageViewer().isImageIndexAvailable();
            sepVisible |= visible;
            btnIndex.setVisible(visible);
            btnIndex.setEnabled(!getImageViewer().isShowHotspots());
        }
        ToolButton btnHotspots = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.imageHotspotsButton.getAlias());
        if (btnHotspots != null) {
            boolean visible = getImageViewer().getConfig().getBoolean("VIEWER/MitHideHotSpots", false);
            sepVisible |= visible;
            btnHotspots.setVisible(visible);
            btnHotspots.setPressed(!getImageViewer().isShowCallouts());
        }
        ToolButton btnVariant = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.button3d2dButton.getAlias());
        if (btnVariant != null) {
            if (toolbarHelper.has2DAnd3DVariant()) {
                setGlyphs(btnVariant);
                btnVariant.setVisible(true);
                sepVisible = true;
            } else {
                btnVariant.setVisible(false);
            }
        }
        ToolButton separatorToolButton = (ToolButton)toolbar.getItemByAlias("beforeImageButtonsSep");
        if (separatorToolButton != null) {
            separatorToolButton.setVisible(sepVisible);
        }
    }

    /**
     * The single viewer's own toolbar items are appended after a separator only when it is
     * attached and neither thumbnails nor notes are shown; items with an alias already present
     * replace the earlier entry.
     */
    @Override
    public LinkedHashMap<String, AbstractToolComponent> getToolbarItems() {
        LinkedHashMap<String, AbstractToolComponent> toolbarItems = createToolbarItems();
        if (!getImageViewer().isThumbnailMode() && !getImageViewer().isShowNotes() && hasSingleView()) {
            List<AbstractToolComponent> subToolbarItems = assemblyView.getViewer().getToolbarItems();
            if ((subToolbarItems != null) && !subToolbarItems.isEmpty()) {
                if (toolbar != null) {
                    toolbarItems.put("beforeSubToolbarButtonsSep", new ToolButton(ToolButtonType.SEPARATOR));
                }
                for (AbstractToolComponent item : subToolbarItems) {
                    toolbarItems.put(item.getAlias(), item);
                }
            }
        }
        return toolbarItems;
    }

    private ToolButton createVariantToggle() {
        // Flips the 3D flag, stores it as the preference the constructor reads next time, sets
        // fit-to-width to the same value, clears the thumbnail selection and refreshes. The busy
        // state is reset in finally, so an exception in the refresh does not leave the window
        // busy.
        BaseEventListener switchListener = new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                GuiWindow.setBusy(true);

                try {
                    boolean show3D = !(getImageViewer().isShowGrid());
                    getUserSettings().storeBoolean("/initialImageVariant3D", show3D);
                    getImageViewer().setFitToWidth(show3D);
                    getImageViewer().setShowGrid(show3D);
                    getImageViewer().setThumbnailImageIndex(-1);
                    if (toolbar != null) {
                        ToolButton btn = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.button3d2dButton.getAlias());
                        setGlyphs(btn);
                    }
                    getImageViewer().refreshViews(AssemblyImageForm.this, false);
                } finally {
                    GuiWindow.setBusy(false);
                }
            }
        };

        ToolButton btn = ToolbarCommand.button3d2dButton.createToolbarButton(switchListener);
        setGlyphs(btn);
        return btn;
    }

    /**
     * The icon offers the opposite variant: with fit-to-width on, the 2D toggle icons are shown,
     * otherwise the 3D ones.
     */
    private void setGlyphs(ToolButton btn) {
        if (getImageViewer().isFitToWidth()) {
            btn.setGlyphs(new ToolButtonIcons(DefaultImages.TOGGLE_2D_VIEW.resolveIcon(), DefaultImages.TOGGLE_2D_VIEW_HOVER.resolveIcon(), null, null));
        } else {
            btn.setGlyphs(new ToolButtonIcons(DefaultImages.TOGGLE_3D_VIEW.resolveIcon(), DefaultImages.TOGGLE_3D_VIEW_HOVER.resolveIcon(), null, null));
        }
    }

    /**
     * Preview pool variants are used only when viewer functions are deactivated for thumbnails and
     * thumbnails or notes are shown.
     */
    protected boolean isUsePreviewVariant() {
        return isImageDeactivateViewerFunctionsThumbnails() && (getImageViewer().isThumbnailMode() || getImageViewer().isShowNotes());
    }

    /**
     * No links in notes mode; in thumbnail mode links appear only when thumbnail functions are not
     * deactivated, and single images always get them.
     */
    protected boolean isShowHotspotLinks() {
        if (getImageViewer().isShowNotes()) {
            return false;
        }
        boolean thumbnailHotspots = isImageDeactivateViewerFunctionsThumbnails();
        return !getImageViewer().isThumbnailMode() || !thumbnailHotspots;
    }

    /**
     * True when the hotspot helper places the entry on the given image for the current 2D/3D
     * setting.
     */
    protected boolean matchesEntry(EtkDataPartListEntry entry, int imageIndexForMarkers) {
        return new EtkHotspotLinkHelper(getProject(), getImageViewer().getAssembly()).getHotspotStateAt(entry, false, imageIndexForMarkers, getImageViewer().isShowGrid()).state == EtkHotspotLinkHelper.PartsState.ON_IMAGE;
    }

    /**
     * Reads the entry's hotspot field when one is configured for the given side. With
     * separateLines the text is split into keys; otherwise a non-empty text becomes the only
     * element and an empty text gives an empty list.
     */
    private List<String> getHotspotTexts(EtkDataPartListEntry entry, boolean hotspotVisibleFront, boolean separateLines) {
        String hotspotText = "";
        EtkHotspotLinkHelper hotspotLinkHelper = new EtkHotspotLinkHelper(getProject(), getImageViewer().getAssembly());
        if (hotspotLinkHelper.hasHotspotField(hotspotVisibleFront)) {
            hotspotText = hotspotLinkHelper.getHotspot3DFieldValue(entry, hotspotLinkHelper.getKeyFieldName(hotspotVisibleFront), getProject().getDatabaseLanguage());
        }
        if (separateLines) {
            return GuiViewerUtils.splitHotspotKeys(hotspotText);
        }
        List<String> result = new ArrayList<>();
        if (!hotspotText.isEmpty()) {
            result.add(hotspotText);
        }
        return result;
    }

    /**
     * A usable pool needs an image type and at least one byte of image data.
     */
    protected boolean isValidPool(EtkDataPool pool) {
        return (pool != null) && (pool.getImageType() != null)
               && (pool.getImgBytes() != null) && (pool.getImgBytes().length > 0);
    }

    /**
     * Picks the best pool for the current language and variant type. When preview variants apply,
     * SVG switches to "PRE", and other types use "PRE3D" if the image has 3D images and "PRE"
     * otherwise. Example: a png with 3D images gives PRE3D. If that preview pool is not usable,
     * the result is null even though the main pool was.
     */
    protected EtkDataPool getBestPool(EtkDataImage atImage) {
        String imageVariantType = getImageVariantType();
        EtkDataPool preparedPool = atImage.getBestImageVariant(getProject().getDatabaseLanguage(), imageVariantType);
        if (!isValidPool(preparedPool)) {
            return null;
        }

        String type = preparedPool.getImageType();
        if (isUsePreviewVariant()) {
            String bestVariant;
            if (type.equals("svg")) {
                bestVariant = "PRE";
            } else {
                bestVariant = atImage.has3DImages() ? "PRE3D" : "PRE";
            }
            preparedPool = atImage.getBestImageVariant(getProject().getDatabaseLanguage(), bestVariant);
        }
        if (isValidPool(preparedPool)) {
            return preparedPool;
        }
        return null;
    }

    private LinkableViewer createImageView(EtkDataImage atImage, int imageIndex) {
        if (atImage == null) {
            return null;
        }

        EtkDataPool preparedPool = getBestPool(atImage);
        if (preparedPool == null) {
            return null;
        }

        List<EtkDataHotspot> hotspots = preparedPool.getHotspots();
        // The hotspot flag on the connector is overwritten by every created view, so after a
        // thumbnail build it reflects the last image.
        getImageViewer().setHasHotspots((hotspots != null) && !hotspots.isEmpty());

        final LinkableViewer view = createViewer(preparedPool.getImageType(), imageIndex);
        if (view == null) {
            return null;
        }
        // Rotation and viewer id are set before loading the image, and links are added after it,
        // because their bounds use the loaded image width and height.
        view.setRotation(getImageViewer().getRotationAngle());
        view.setViewerId(atImage.getPoolEntryId());
        view.loadImage(preparedPool.getImgBytes(), preparedPool.getImageType(), true);
        if (isShowHotspotLinks()) {
            addHotspotLinks(atImage, view, imageIndex);
        }
        if (view instanceof HotspotGuiViewer) {
            if (view instanceof AbstractImageViewer) {
                ((AbstractImageViewer)view).applySettings(getViewerSettings().getCommonSettings(),
                        getViewerSettings().getImageLinkSettings(),
                        getViewerSettings().getSecuritySettings());
            }
            ((HotspotGuiViewer)view).setMultiSelection(getImageViewer().isShowLabels());

            if (getViewerSettings().getLinkSettings().isBadgeEnabled()) {
                final String keyField = getViewerSettings().getLinkSettings().getBadgeField();
                if (!keyField.isEmpty()) {
                    ((HotspotGuiViewer)view).setBadgeProvider(new LinkBadgeProvider() {
                        @Override
                        public LinkBadge getBadge(GuiViewerLink link) {
                            List<EtkDataPartListEntry> entries = getLinkedEntries(new ViewerLinkSpec(link, getImageViewer().isShowGrid(), getImageViewer().getImageIndex()));
                            if (!entries.isEmpty()) {
                                EtkDataPartListEntry entry = entries.get(0);
                                String fieldValue = new EtkHotspotLinkHelper(getProject(), getImageViewer().getAssembly()).getHotspot3DFieldValue(entry, keyField, getProject().getDatabaseLanguage());
                                int quantity = StrUtils.toInt(fieldValue, 0);
                                if (quantity <= 0) {
                                    return null;
                                }
                                return new LinkBadge(quantity, link.getKey());
                            } else {
                                return null;
                            }
                        }
                    });
                }
            }
        }

        if (view instanceof GuiViewerImage) {
            ((GuiViewerImage)view).addEventListener(new BaseEventListener("imageIndexChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onImageIndexChanged(event);
                }
            });
        }
        if (view instanceof PrintableGuiViewer) {
            // Konfiguration von AllowPrint in den Optionen
            boolean allowdPrint = getProject().getProjectConfig().getBoolean("VIEWER/Security/AllowPrint", true);
            // Printing is allowed unless VIEWER/Security/AllowPrint is false; the participant gets
            // the current print areas and this image index.
            ViewerPrintParticipant printParticipator = new ViewerPrintParticipant(allowdPrint, printAreas, imageIndex);
            ((PrintableGuiViewer)view).setPrintParticipant(printParticipator);
        }
        view.refresh();

        return view;
    }

    /**
     * Übergibt den sichtbaren Ausschnitt des angezeigten Bildes an <i>callback</i>; ohne Einzelansicht oder bei einem
     * Viewer ohne Ausschnitt wird das ganze Bild (<code>null</code>) gemeldet.
     */
    public void setSectionCallback(VisibleRectSupport.RectCallback callback) {
        if (hasSingleView() && (assemblyView.getViewer() instanceof VisibleRectSupport)) {
            ((VisibleRectSupport)assemblyView.getViewer()).getVisibleRect(callback);
        } else {
            callback.onResult(null);
        }
    }

    /**
     * The single view counts only when it has a viewer and its component has a parent, which
     * applyImageData provides; a built but not yet attached view is treated as absent.
     */
    private boolean hasSingleView() {
        if (assemblyView == null) {
            return false;
        }
        if (assemblyView.getViewer() == null) {
            return false;
        }
        if (assemblyView.getComponent().getParent() == null) {
            return false;
        }
        return true;
    }

    protected void onImageIndexChanged(ControlEvent event) {
        // Expects an Integer "imageIndex" attribute on the event and shows that image with a
        // refresh.
        setImageIndex((Integer)event.getAttribute("imageIndex"));
    }

    protected String getImageVariantType() {
        // Example: 3D off with SVG enabled gives "SVG"; 3D on always gives "3D".
        return getImageViewer().isShowGrid() ? "3D" : (SvgPolicy.getPolicy().isSvgEnabled() ? "SVG" : "2D");
    }

    /**
     * Links are rebuilt from the hotspots of the best pool. A link created through EtkPluginApi is
     * used as is. Otherwise a hotspot pointing to an existing assembly gets that assembly's
     * heading, and a valid normal link gets field tooltips, or a translated note when several
     * entries are linked. Links that fit neither case are skipped. An InvalidRotationException
     * logs and ends the method, keeping the links added so far.
     */
    private void addHotspotLinks(EtkDataImage atImage, LinkableViewer view, int imageIndex) {
        if (!isShowHotspotLinks()) {
            return;
        }
        // The offset is the cluster size stored in the thumbnailCount field.
        view.setHotspotOffset(thumbnailCount);
        final EtkEbenenDaten columns = getLevelColumns();
        view.clearLinks();
        String poolType = getImageVariantType();
        EtkDataPool preparedPool = atImage.getBestImageVariant(getProject().getDatabaseLanguage(), poolType);

        if (preparedPool != null) {
            for (EtkDataHotspot hotSpot : preparedPool.getHotspots()) {
                if (hotSpot == null) {
                    continue;
                }
                final Rectangle sourceBounds;
                try {
                    sourceBounds = hotSpot.getRectangleLinkForHotspot(hotSpot, getImageViewer().getRotationAngle(), view.getImageWidth(), view.getImageHeight());
                } catch (InvalidRotationException e) {
                    Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
                    return;
                }
                final Rectangle bounds = view.findTextBounds(sourceBounds, hotSpot.getKey(), hotSpot.getKeyVer());

                GuiViewerLink link = EtkPluginApi.createViewerLink(getImageViewer(), hotSpot.getKey(),
                                                              hotSpot.getKeyVer(),
                                                              hotSpot.getExtInfo(),
                                                              hotSpot.getHotspotType(),
                                                              bounds, view.is3D(), columns, imageIndex);
                if (link != null) {
                    view.addLink(link);
                    continue;
                }

                boolean assemblyHotspot = false;
                boolean hasReference = false;
                String tooltipText = "";
                ViewerLinkSpec vl = new ViewerLinkSpec(hotSpot, view.is3D(), imageIndex);
                if (!vl.isNormalLink()) {
                    AssemblyId targetId = vl.getAssemblyId();
                    if (AssemblyUtils.exists(getProject(), targetId)) {
                        String targetHeading = getHeadingText(columns, vl.getAssemblyId(), getImageViewer().getImageIndex());
                        tooltipText = targetHeading;
                        assemblyHotspot = true;
                        hasReference = true;
                    } else {
                        tooltipText = getProject().getDbConfig().formatValue("", "", tooltipText, getProject().getDatabaseLanguage());
                    }
                } else if (isLinkValid(vl)) {
                    List<EtkDataPartListEntry> partListEntry = getLinkedEntries(vl);
                    if (partListEntry.size() > 1) {
                        tooltipText = Translator.translate("!!Mehrere Stücklisteneinträge vorhanden");
                    } else {
                        tooltipText = buildTooltipHtml(columns, vl);
                    }
                    assemblyHotspot = true;
                }

                if (assemblyHotspot) {
                    GuiViewerLink assemblyLink = createLinkForHotspot(isAssemblyLinkCandidate(vl) || hasReference, hotSpot.getKeyOrKeyFromExtInfo(), hotSpot.getKeyVer(),
                                                                           tooltipText, hotSpot.getHotspotType(),
                                                                           hotSpot.getExtInfoOrHotspotWithKey(),
                                                                           bounds, columns);
                    // A link is marked when any selected entry's hotspot texts contain one of the
                    // link's split keys; the inner break stops after the first match for that
                    // entry.
                    EtkDataPartListEntry[] selectedEntries = getImageViewer().getPartListEntries().toArray(new EtkDataPartListEntry[0]);
                    for (EtkDataPartListEntry partListEntry : selectedEntries) {
                        List<String> values = getHotspotTexts(partListEntry, view.is3D(), columns.isVisible());
                        for (String hotspotExtInfo : GuiViewerUtils.splitHotspotKeys(assemblyLink.getKeyOrKeyFromExtInfo())) {
                            if (values.contains(hotspotExtInfo)) {
                                assemblyLink.setMarked(true);
                                break;
                            }
                        }
                    }
                    view.addLink(assemblyLink);
                }
            }
        }

    }

    /**
     * Finds the partlist level configuration for the assembly's level name; link colors and
     * tooltip fields come from it.
     */
    private EtkEbenenDaten getLevelColumns() {
        return getProject().getProjectConfig().getPartList().findLevel(getImageViewer().getAssembly().getEbeneName());
    }

    protected GuiViewerLink createLinkForHotspot(boolean isCandidate, String targetKey, String targetKeyVer,
                                                                       String targetTitle, String hotspotType, String extInfo,
                                                                       Rectangle bounds, EtkEbenenDaten columns) {
        // Labels on and VIEWER/MultiSelectionWithBox (default true) force the redesign rectangle
        // fill style for multiselection.
        boolean forceRedesignRect = getImageViewer().isShowLabels() && getConfig3().getBoolean("VIEWER/MultiSelectionWithBox", true);
        return createLinkWithStyle(isCandidate, forceRedesignRect, targetKey, targetKeyVer, targetTitle, hotspotType, extInfo, bounds, columns);
    }

    /**
     * Loads the target assembly and formats its first heading for the given index and the current
     * drawing path.
     */
    private String getHeadingText(EtkEbenenDaten columns, AssemblyId assemblyId, int index) {
        EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), assemblyId);
        String value = assembly.getHeading1(index, getImageViewer().getDrawing());
        return getProject().getDbConfig().formatValue("", "", value, getProject().getDatabaseLanguage());
    }

    /**
     * Joins "name: value" lines with <br> for each visible field that passes the restriction
     * registry, skipping price fields while prices are hidden. The first linked entry's label is
     * appended directly after the last value. Example: fields A=1 and B=2 give "<html>A: 1<br>B:
     * 2" plus the label and "</html>". When no field qualifies, the result is the empty string
     * even if an entry label exists.
     */
    private String buildTooltipHtml(EtkEbenenDaten columns, ViewerLinkSpec vl) {
        StringBuilder tooltipHTML = new StringBuilder("<html>");
        boolean withData = false;
        boolean first = true;
        for (int i = 0; i < columns.size(); i++) {
            SingleFieldColumn field = columns.getField(i);
            if (!field.isVisible()) {
                continue;
            }
            if (!RestrictionRegistry.getInstance().filterEntries(field.getKey().getName(), getProject())) {
                continue;
            }

            if (SQLUtils.isTableName(field.getKey().getName(), "PREISE") && !getProject().isPriceVisible()) {
                continue;
            }

            withData = true;
            String nameText = field.getText().getText(getProject().getViewerLanguage());
            String desc = getProject().getDbConfig().formatValue("", "", nameText, getProject().getViewerLanguage());
            String value = getLinkFieldValue(vl, field.getKey().getTableName(), field.getKey().getFieldName());
            String formattedValue = getProject().getDbConfig().formatValue(field.getKey().getTableName(), field.getKey().getFieldName(), value, getProject().getDatabaseLanguage());
            if (first) {
                first = false;
            } else {
                tooltipHTML.append("<br>");
            }
            if (!desc.isEmpty()) {
                tooltipHTML.append(desc);
                tooltipHTML.append(": ");
            }
            tooltipHTML.append(formattedValue);
        }

        List<EtkDataPartListEntry> partListEntry = getLinkedEntries(vl);
        if (!partListEntry.isEmpty()) {
            tooltipHTML.append(EtkPluginApi.getPartListEntryLabel(partListEntry.get(0)));
        }

        tooltipHTML.append("</html>");
        if (!withData) {
            return "";
        } else {
            return tooltipHTML.toString();
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        // The viewer content panel is the whole visible component of this form.
        return contentPanel;
    }


    /**
     * ********** History functions ***********
     */

    @Override
    public void captureState(HistoryEntry listView) {
        if (toolbar == null) {
            return;

        }
        IndexedThumbnailItem newItem = new IndexedThumbnailItem();
        newItem.setIndex(getImageIndex());
        if (isNotesMode()) {
            newItem.setImagesNextLevelActive(isNotesMode());
        } else {
            newItem.setThumbnail(isThumbnailMode());
        }
        if ( hasSingleView()) {
            newItem.setViewerState(assemblyView.getViewer().getViewerState());
        }
        if (getImageViewer().getAssembly().hasImage() || isNotesMode()) {
            listView.setChild(newItem);
            if (hasSingleView() || isThumbnailMode()) {
                newItem.setValid(true);
            } else {
                if (isNotesMode()) {
                    newItem.setValid(true);
                }
            }
        }

    }

    @Override
    public void restoreState(HistoryEntry listView) {
        // Expects an IndexedThumbnailItem. The viewer state is restored first, then the show-all
        // button and mode: notes switch to next-level images, otherwise preview mode and the index
        // are reapplied with a refresh.
        if (toolbar == null) {
            return;
        }
        if (listView.isValid()) {
            IndexedThumbnailItem item = (IndexedThumbnailItem)listView;
            int index = item.getIndex();
            if (hasSingleView() && (item.getViewerState() != null)) {
                assemblyView.getViewer().setViewerState(item.getViewerState());
            }
            // Umschalter für Vollansicht / einzelnes Bild
            ToolButton btnShowAll = (ToolButton)toolbar.getItemByAlias(ToolbarCommand.allDrawingsButton.getAlias());
            if (btnShowAll != null) {
                btnShowAll.setPressed(item.isThumbnail());
            }

            if (item.isImagesNextLevelActive()) {
                switchToPreview();
            } else {
                setPreviewMode(item.isThumbnail(), false);
                showImage(index, item.isThumbnail(), true);
            }
        }
    }

    public void updateHistory() {
    }

    public boolean isThumbnailMode() {
        return getImageViewer().isThumbnailMode();
    }

    public boolean isNotesMode() {
        return getImageViewer().isShowNotes();
    }

    /**
     * -1 in thumbnail mode or without an attached single view; getImageHeight and getZoom follow
     * the same rule.
     */
    public int getImageWidth() {
        if (isThumbnailMode()) {
            return -1;
        }
        if ( hasSingleView()) {
            return assemblyView.getViewer().getImageWidth();
        }
        return -1;
    }

    public int getImageHeight() {
        if (isThumbnailMode()) {
            return -1;
        }
        if ( hasSingleView()) {
            return assemblyView.getViewer().getImageHeight();
        }
        return -1;
    }

    public double getZoom() {
        {
            if (isThumbnailMode()) {
                return -1;
            }
            if ( hasSingleView()) {
                return assemblyView.getViewer().getZoom();
            }
            return -1;
        }
    }

    /**
     * Ignored in thumbnail mode or when no single view is attached.
     */
    public void applyViewerUpdate(LinkableViewer.Updater updater) {
        if (isThumbnailMode()) {
            return;
        }
        if ( hasSingleView()) {
            assemblyView.getViewer().applyUpdate(updater);
        }
    }

    /**
     * Returns early when the mode is unchanged. The single view is rebuilt and attached on the
     * calling thread, unlike the worker path in updateView, and then the first image is shown.
     */
    public void setFullSizeMode(boolean forceOneImageView) {
        if (fullSizeMode == forceOneImageView) {
            return;
        }
        fullSizeMode = forceOneImageView;
        if (prepareSingleView(getImageViewer().getAssembly().getAsId())) {
            applyImageData(assemblyView);
            updateSheetLabel();
            setImageIndex(0);
        }
    }

    /**
     * Read-only state comes from the toolbar helper.
     */
    public boolean isReadOnly() {
        return toolbarHelper.isReadOnly();
    }

    @Override
    public FormConnector getConnector() {
        // Returns the same DrawingProperties connector that getImageViewer casts.
        return getImageViewer();
    }

    /**
     * Shared by all instances; set through setThumbnailConfig.
     */
    static protected ViewBounds thumbnailConfig = null;
    /**
     * Assigned by prepareSingleView, which may run on a worker thread, and read on the UI thread;
     * thumbnailView is assigned inside the worker lambda in updateView.
     */
    protected DrawingViewController assemblyView;
    protected DrawingListViewController thumbnailView;

    /**
     * Extra label keys added to collectHotspotKeys; prepareUpdate clears it on index or selection
     * changes.
     */
    private StringListHolder listFilter;
    /**
     * Consulted by thumbnail selection listeners; null means no filter.
     */
    private PageFilter selectionFilter;
    /**
     * Affects the touch check for thumbnail functions, next-level auto-show and the next-level
     * button's visibility.
     */
    private boolean previewActive;
    /**
     * Re-added above the drawing by applyImageData on every view switch.
     */
    private GuiPanel overlayPanel;

    /**
     * Snapshots compared in updateView to detect image or hotspot changes; clearViews resets them
     * to null.
     */
    private List<DataImageId> lastImageIds;
    private Set<String> lastHotspotKeys2D;
    private Set<String> lastHotspotKeys3D;
}
