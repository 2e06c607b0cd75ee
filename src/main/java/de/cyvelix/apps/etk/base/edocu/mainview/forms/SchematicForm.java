/*
 * Shows one sheet of a schematic as an interactive image with clickable hotspot areas, and turns
 * clicks on those areas into navigation and context-menu entries. Each rebuild started from
 * updateView disposes the old viewer and loads the image for the schematic and sheet id held by
 * the SchematicState connector. It then adds one link per hotspot row, scaling the stored
 * percentage coordinates to image pixels. A click either jumps to a destination sheet, hands the
 * key to the parent EDocuSchematicForm, or opens the first linked target, and the viewer's context
 * menu is refilled for each clicked hotspot. The parent drives selection, highlighting, zoom and
 * marked links through the public methods, and viewer state moves in and out of history entries.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.mechanic.view.PlaceholderDrawingView;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataECrossReference;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataECrossReferenceList;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuHotspotId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.events.ComponentResizeEvent;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.viewer.LinkableViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewerBase;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.math.Decimal;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Sub-Form zur Anzeige eines Schaltplans einer E-Docu Baugruppe.
 */
public class SchematicForm extends BaseForm implements HistoryListener {

    /**
     * Root container with a border layout. Its center holds either the viewer's component or a
     * placeholder, and it is the control returned by getComponent.
     */
    protected GuiPanel rootPanel;
    /**
     * Current viewer for the shown sheet. It is null before the first refresh, after a refresh
     * with an empty sheet id, or when the image could not be loaded. Most public methods then do
     * nothing or return null or 0.
     */
    private LinkableViewer viewer;
    /**
     * The three submenus and the separator are only created when createViewer builds a
     * GuiViewerImage. updateContextMenu dereferences them, so it is only reached on paths that
     * checked for that viewer type.
     */
    private MenuItem componentsItem;
    private MenuItem placementItem;
    private MenuItem connectionsItem;
    private GuiSeparator separator;
    /**
     * handleLinkClick sets this after filling the context menu for a clicked hotspot. The next
     * openEvent of the menu sees it, leaves the filled entries as they are and clears it again.
     */
    private boolean skipOpenEvent;

    /**
     * Builds the root panel and forwards its resize events into onEvent as a ComponentResizeEvent.
     * onEvent then resets the viewer state. The given state becomes the connector that getContext
     * casts back.
     */
    public SchematicForm(SchematicState state, BaseForm parent) {
        super(state, parent);
        this.rootPanel = new GuiPanel();
        this.rootPanel.setLayout(new LayoutBorder());
        this.rootPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The new size comes from the control event's attributes. The event source is
                // passed as null because onEvent only checks the event's type.
                int newWidth = event.getIntAttribute("newWidth");
                int newHeight = event.getIntAttribute("newHeight");
                ComponentResizeEvent evt = new ComponentResizeEvent(null, newWidth, newHeight);
                SchematicForm.this.onEvent(evt);
            }
        });
    }

    @Override
    public FormConnector getConnector() {
        // Returns the same object as getContext, typed as the generic connector.
        SchematicState state = getContext();
        return state;
    }

    public SchematicState getContext() {
        // The cast relies on the connector being the SchematicState passed to the constructor.
        return (SchematicState)super.getConnector();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return this.rootPanel;
    }

    @Override
    public void captureState(HistoryEntry entry) {
        // Only the viewer's own state is stored, as the child of the history entry. Without a
        // viewer the entry is left untouched.
        if (viewer != null) {
            entry.setChild(viewer.getViewerState());
        }
    }

    @Override
    public void restoreState(HistoryEntry entry) {
        // Invalid entries and a missing viewer are ignored. An entry without a child leaves the
        // current viewer state unchanged.
        if (!entry.isValid() || viewer == null) {
            return;
        }
        if (entry.getChild() != null) {
            viewer.setViewerState(entry.getChild());
        }
    }

    @Override
    public void updateView(BaseForm excludeForm, boolean initial) {
        // Rebuilds only on the first call, or when the state reports a changed filter or language,
        // or a dirty selection path, schematic or sheet id. Any other update keeps the current
        // viewer together with its zoom and selected links.
        if (initial || getContext().isFilterChanged() || getContext().isLanguageChanged() || getContext().isSelectionPathDirty() || getContext().isSchematicDirty()
            || getContext().isSheetIdDirty() || getContext().isLanguageChanged()) {
            refreshView();
        }
    }

    /**
     * Throws away the previous viewer and builds a new one for the current sheet. An empty sheet
     * id ends with no new viewer. A sheet that cannot be loaded gets a placeholder drawing with a
     * message instead.
     */
    private void refreshView() {
        if (viewer != null) {
            // The old viewer is disposed before its reference is dropped. The panel's children are
            // removed so the old component does not stay next to the new one.
            viewer.dispose();
            viewer = null;
            this.rootPanel.removeAllChildren();
        }
        // Returns early when the sheet id counts as empty, so no image lookup is made for it.
        if (StringUtil.allEmpty(new String[]{ getContext().getSheetId() })) {
            return;
        }
        this.rootPanel.removeAllChildren();
        viewer = createViewer();
        AbstractGuiControl component;
        if (viewer != null) {
            // Hotspot links are added only after the image is loaded, because their pixel
            // rectangles are scaled from the image size. The selection is then set to an empty
            // list so no link starts out highlighted.
            addHotspotLinks();
            viewer.setSelectedLinks(new ArrayList<String>());
            component = viewer.getComponent();
        } else {
            component = new PlaceholderDrawingView("!!Dieser Schaltplan kann nicht angezeigt werden.").getComponent();
        }
        // The component goes into the center of the border layout so it fills the panel.
        component.setConstraints(new BorderConstraints("center"));
        this.rootPanel.addChild2(component);
        this.rootPanel.setVisible(true);
    }

    /**
     * Loads the image bytes of the current sheet and picks the viewer type from the image's MIME
     * type. It then wires hotspot clicks and the context menu and returns the loaded viewer. It
     * returns null when the schematic has no id, the sheet image has no bytes, or an
     * HttpServerException is caught, and refreshView then shows the placeholder.
     */
    protected LinkableViewer createViewer() {
        EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
        if (schematicId == null) {
            return null;
        }
        String ext;
        String sheetId = getContext().getSheetId();
        // The sheet id combines the schematic's schema and version with the current sheet id.
        EDocuSheetId id = new EDocuSheetId(schematicId.getSchema(), schematicId.getVer(), sheetId);
        byte[] bytes = EtkDataObjectFactory.getSheetImage(getProject(), id).getBytes();
        if (bytes == null) {
            return null;
        }
        try {
            // Starts empty, so a failed image analysis is only logged and falls through to the tif
            // branch instead of stopping.
            String mime_type = "";
            try {
                mime_type = ImageConverterSettings.getImageConverter().getImageInformation(bytes, id.toString("_")).getMimeType();
            } catch (ImageConverterException e) {
                Logger2.getInstance().logException(e);
            }
            // Only the SVG MIME type selects the svg extension. Every other type, including an
            // unknown empty one, is treated as tif.
            if (mime_type.equals("image/svg+xml") || mime_type.equals("image/svg+xml")) {
                ext = "svg";
            } else {
                ext = "tif";
            }
            // The file name only carries the extension so the factory can choose a matching
            // viewer. The actual bytes are loaded later with loadImage, and the session's
            // interactive flag is passed through.
            LinkableViewer viewer = GuiViewerFactory.openInteractiveViewer("dummy." + ext, -1, false, Session2.get().isInteractive());
            viewer.addListener(new ImageViewerListener() {

                @Override
                public void onImageLoaded() {
                }

                // When several hotspots are hit at once, only the first one in the list is passed
                // on to handleLinkClick.
                @Override
                public boolean onHotspotsClicked(List<GuiViewerLink> hotspots, int x, boolean modifier, int button) {
                    GuiViewerLink hotspot = null;
                    if (!hotspots.isEmpty()) {
                        hotspot = hotspots.get(0);
                    }
                    return handleLinkClick(hotspot, button);
                }

                @Override
                public boolean onHotspotClicked(GuiViewerLink hotspot, int x, boolean modifier, int button) {
                    // A click on a single hotspot opens the first linked target for its key. A
                    // null hotspot is reported as not handled.
                    if (hotspot != null) {
                        return openFirstLink(hotspot.getKey());
                    }
                    return false;
                }

                @Override
                public String resolveLinkText(GuiViewerLink hotspot, String key) {
                    // The link's own text is shown, whatever key is asked for.
                    return hotspot.getText();
                }

                @Override
                public void onZoomChanged(double zoom) {

                }

                @Override
                public void onVisibilityChanged(boolean vertical, boolean horizontal) {

                }

            });
            // Only GuiViewerImage offers the overlay context menu, so the hotspot submenus and the
            // open listener exist just for this viewer type.
            if (viewer instanceof GuiViewerImage) {
                GuiViewerImage imageViewer = (GuiViewerImage)viewer;
                ContextMenu imageViewerContextMenu = imageViewer.getOverlayPanel().getContextMenu();
                imageViewerContextMenu.addEventListener(new BaseEventListener("openEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        // Opening the menu normally hides the hotspot submenus, because no hotspot
                        // key is known at that point. After a hotspot click the flag suppresses
                        // this once and keeps the entries that were just filled.
                        if (!skipOpenEvent) {
                            updateContextMenu(false, ""); // key ist hier noch nicht bekannt
                        }
                        skipOpenEvent = false;
                    }
                });
                // The viewer's own entries are copied and removed so the three hotspot submenus
                // and the separator come first. The copied entries are appended again below the
                // separator.
                List<AbstractGuiControl> viewerMenuItems = new ArrayList<AbstractGuiControl>(imageViewerContextMenu.getChildren());
                imageViewerContextMenu.removeAllChildren();

                // Jetzt zusätzliche Einträge des E-Docu Bildanzeigers hinzufügen
                componentsItem = new MenuItem();
                componentsItem.setName("KontextmenüItem_Gegenstücke");
                componentsItem.setText("!!Gegenstücke");
                componentsItem.setIcon(DefaultImages.VISIBLE_PAGES.resolveIcon());
                imageViewerContextMenu.addChild2(componentsItem);

                placementItem = new MenuItem();
                placementItem.setName("KontextmenüItem_Darstellungsorte");
                placementItem.setText("!!Darstellungsorte");
                placementItem.setIcon(DefaultImages.VISIBLE_PAGES.resolveIcon());
                imageViewerContextMenu.addChild2(placementItem);

                connectionsItem = new MenuItem();
                connectionsItem.setName("KontextmenüItem_Verbindungen");
                connectionsItem.setText("!!Verbindungen");
                connectionsItem.setIcon(DefaultImages.CONNECTION.resolveIcon());
                imageViewerContextMenu.addChild2(connectionsItem);

                separator = new GuiSeparator();
                imageViewerContextMenu.addChild2(separator);

                // All three submenus and the separator start hidden until a hotspot is clicked.
                updateContextMenu(false, ""); // key ist hier noch nicht bekannt

                for (AbstractGuiControl control : viewerMenuItems) {
                    imageViewerContextMenu.addChild2(control);
                }
            }
            // Loading and refreshing happen after the menu set-up. Returning here skips the final
            // return null.
            viewer.loadImage(bytes, ext, true);
            viewer.refresh();
            return viewer;
        } catch (HttpServerException e) {
            Logger2.getInstance().logException(e);
        }
        return null;
    }

    /**
     * With setVisibleState true, each submenu is refilled for the given hotspot key and shows
     * itself only if it got entries. With false, all three are hidden without touching their
     * children. The separator is visible exactly when at least one submenu is visible, so it never
     * stands alone above the viewer's own entries.
     */
    private void updateContextMenu(boolean setVisibleState, String key) {
        if (setVisibleState) {
            fillComponentItems(key);
            fillPlacementItems(key);
            fillConnectionItems(key);
        } else {
            // Menüitems ohne Inhalte zur Sicherheit ausblenden
            connectionsItem.setVisible(setVisibleState);
            componentsItem.setVisible(setVisibleState);
            placementItem.setVisible(setVisibleState);
        }
        separator.setVisible(connectionsItem.isVisible() || placementItem.isVisible() || componentsItem.isVisible());
    }

    /**
     * Ermittelt die für diesen Hotspot verweisten Ziele und Erstellt daraus Kontextmenü-Einträge
     */
    private void fillPlacementItems(String key) {
        // Entries from a previous hotspot are removed first. Each linked target then becomes an
        // EDocuMenuItem carrying the target and no item key, labelled with the title of the
        // target's sheet. For example, a hotspot linked to targets on two other sheets yields two
        // entries.
        placementItem.removeAllChildren();
        List<SheetHotspot> targets = findLinkedTargets(key);
        for (SheetHotspot target : targets) {
            String sheetTitle = getContext().getSchematic().getSheetTitle(target.getSheet());
            EDocuMenuItem menuItem = new EDocuMenuItem(this, target, null, false);
            menuItem.setName(sheetTitle);
            menuItem.setText(sheetTitle);
            menuItem.setIcon(DefaultImages.SHEET.resolveIcon());
            placementItem.addChild2(menuItem);
        }
        // Kontextmenü-Item nur anzeigen, wenn es Inhalte hat
        placementItem.setVisible(!placementItem.getChildren().isEmpty());
    }

    /**
     * Ermittelt die für diesen Hotspot verknüpften Cross Reference Einträge und Erstellt daraus Kontextmenü-Einträge
     */
    private void fillComponentItems(String key) {
        // The hotspot id names the current sheet of the schematic, and the clicked key picks the
        // hotspot whose cross references are loaded. Entries carry only the sheet title, so two
        // references into the same sheet appear as two entries with equal text.
        EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
        EDocuHotspotId hotspotId = new EDocuHotspotId(schematicId.getSchema(), schematicId.getVer(), getContext().getSheetId());
        componentsItem.removeAllChildren();
        List<SheetHotspot> targets = findCrossReferences(hotspotId, key);
        for (SheetHotspot target : targets) {
            String sheetTitle = getContext().getSchematic().getSheetTitle(target.getSheet());
            EDocuMenuItem menuItem = new EDocuMenuItem(this, target, null, false);
            menuItem.setName(sheetTitle);
            menuItem.setText(sheetTitle);
            menuItem.setIcon(DefaultImages.SHEET.resolveIcon());
            componentsItem.addChild2(menuItem);
        }
        componentsItem.setVisible(!componentsItem.getChildren().isEmpty());
    }

    /**
     * Ermittelt die für diesen Hotspot verknüpften Teile, Attribute und Verbindungen und Erstellt daraus Kontextmenü-Einträge
     */
    private void fillConnectionItems(String key) {
        // Connection entries are only built when the clicked key resolves to a valid item key.
        // Related and reverse items are added, then removeEmptyItems drops the direct
        // EDocuMenuItem children that report no modified item.
        connectionsItem.removeAllChildren();
        EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
        EDocuHotspotId hotspotId = new EDocuHotspotId(schematicId.getSchema(), schematicId.getVer(), getContext().getSheetId());
        ItemKey itemKey = EtkEDocuHelper.getHotspotKey(getProject(), hotspotId, key);
        if (itemKey.isValid()) {
            addHotspotItems(connectionsItem, itemKey);
            removeEmptyItems(connectionsItem);
        }
        // Kontextmenü-Item nur anzeigen, wenn es Inhalte hat
        connectionsItem.setVisible(!connectionsItem.getChildren().isEmpty());
    }

    /**
     * Adds both the related and the reverse items of one item. addReverseItems calls back into
     * this method for each of its entries, so nested submenus build up depth first.
     */
    private void addHotspotItems(MenuItem parentItem, ItemKey itemKey) {
        if (itemKey.isValid()) {
            addRelatedItems(parentItem, itemKey);
            addReverseItems(parentItem, itemKey);
        }
    }

    /**
     * Fügt dem übergebenen MenuItem die für den Itemlink verknüpften Teile und Attribute als Einträge im Kontextmenüs an
     */
    private void addRelatedItems(MenuItem item, ItemKey itemKey) {
        // Each connection item of the schematic for this item becomes an entry flagged true in its
        // last constructor argument. It is labelled with the schematic's item name and gets no
        // children of its own.
        if (itemKey.isValid()) {
            EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
            for (ItemKey key : EtkEDocuHelper.getConnectionItems(getProject(), schematicId, itemKey)) {
                String name = getContext().getSchematic().getItemName(key);
                EDocuMenuItem subItem = new EDocuMenuItem(this, null, key, true);
                subItem.setName(name);
                subItem.setText(name);
                subItem.setIcon(DefaultImages.DEST_ITEM.resolveIcon());
                item.addChild2(subItem);
            }
        }
    }

    /**
     * Führt eine Selektion des verknüpften Ziels aus, um alle Informationen zum verknüpften Objekt anzuzeigen
     */
    public void applySelectionLink(SheetHotspot target, ItemKey itemKey, boolean isConnection, boolean gotoSheet) {
        // With a valid item key, the sheet and hotspot are looked up from the item through
        // fillHotspotFromItem, starting from empty values. Otherwise they are taken from the
        // target, which is then dereferenced.
        String sheetId = "";
        String hotspotId = "";
        if (itemKey.isValid()) {
            EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
            SheetHotspot ref = new SheetHotspot(sheetId, hotspotId);
            EtkEDocuHelper.fillHotspotFromItem(getProject(), schematicId, itemKey, ref);
            sheetId = ref.getSheet();
            hotspotId = ref.getHotspotId();
        } else {
            sheetId = target.getSheet();
            hotspotId = target.getHotspotId();
        }
        boolean hasLinkedItems = false;
        // For connections, highlightLinks marks the matching hotspots on the current sheet. When
        // it finds at least one, the sheet switch below is skipped and the shown sheet stays.
        if (itemKey.isValid() && isConnection && highlightLinks(itemKey) > 0) {
            hasLinkedItems = true;
        }
        // Sheets are switched only when sheet and hotspot form a valid key and nothing was
        // highlighted. The parent's checkSheet decides whether the sheet is accepted before
        // showSchematic is called for the hotspot.
        if (new ItemKey(sheetId, hotspotId).isValid() && !hasLinkedItems) {
            // Prüfung auf gültiges sheet aus der Tabelle Hotspot
            if (selectSheet(sheetId)) {
                ((EDocuSchematicForm)parent).showSchematic(hotspotId, isConnection, gotoSheet,true);
            }
        }
        // A valid item is always passed on to the parent's selection, with empty sheet and
        // hotspot, whether or not the sheet was switched.
        if (itemKey.isValid()) {
            selectLink(itemKey, isConnection, "", "");
        }

    }

    /**
     * Führt ein Select auf ein sheetId aus
     */
    private boolean selectSheet(String sheetId) {
        // Passes empty zoom and position strings, so the parent gets only the sheet id.
        return ((EDocuSchematicForm)parent).checkSheet(sheetId, "", "", "");
    }

    /**
     * Forwards to applySelection, which hands all arguments unchanged to the parent
     * EDocuSchematicForm.
     */
    private void selectLink(ItemKey itemKey, boolean isConnection, String sheetId, String hotspotId) {
        applySelection(itemKey, isConnection, sheetId, hotspotId);
    }

    private void applySelection(ItemKey itemKey, boolean isConnection, String sheetId, String hotspotId) {
        ((EDocuSchematicForm) parent).applySelection(itemKey, isConnection, sheetId, hotspotId);
    }

    /**
     * Löscht alle leeren im übergebenen Kontextmenü enthaltenen Menüitems
     */
    private void removeEmptyItems(MenuItem rootItem) {
        // A null child list leaves nothing to remove.
        if (rootItem.getChildren() == null) {
            return;
        }
        // Walks backwards so removing a child does not shift the children still to be visited.
        // Only direct EDocuMenuItem children are checked; other controls and nested entries stay.
        for (int i = rootItem.getChildren().size() - 1; i >= 0; --i) {
            AbstractGuiControl child = rootItem.getChildren().get(i);
            if (child instanceof EDocuMenuItem) {
                EDocuMenuItem subItem = (EDocuMenuItem)child;
                if (!subItem.hasModifiedItem()) {
                    rootItem.removeChild2(subItem);
                }
            }
        }
    }

    /**
     * Fügt dem übergebenen MenuItem die für den Itemlink verknüpften Verbindungen als Einträge im Kontextmenüs an
     * Enthält ein Verweisziel Teile, Attribute und/oder Verbindungen werden diese unter dem jeweiligen Item angehängt
     */
    private void addReverseItems(MenuItem item, ItemKey itemKey) {
        // Unlike addRelatedItems, these entries are not flagged in the last constructor argument.
        // Each one gets the hotspot items of its own key as children.
        if (itemKey.isValid()) {
            EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
            for (ItemKey key : EtkEDocuHelper.getConnectionItems(getProject(), schematicId, itemKey)) {
                String name = getContext().getSchematic().getItemName(key);
                MenuItem subItem = new EDocuMenuItem(this, null, key, false);
                subItem.setName(name);
                subItem.setText(name);
                subItem.setIcon(DefaultImages.RESOURCE.resolveIcon());
                item.addChild2(subItem);
                addHotspotItems(subItem, key); // rekursiv
            }
        }
    }

    @Override
    public void onEvent(EtkEvent event) {
        // A resize of the root panel resets the viewer state; other events are ignored here.
        if ((event instanceof ComponentResizeEvent) && (viewer != null)) {
            viewer.resetState();
        }
    }

    /**
     * Sheet-link hotspots jump to their destination sheet, and any other key goes to the parent's
     * showSchematic with all flags false. Afterwards the context menu is filled for the clicked
     * key, and skipOpenEvent keeps the following menu open event from hiding it. The click is
     * always reported as handled.
     */
    protected boolean handleLinkClick(GuiViewerLink hotspot, int button) {
        if (!navigateHotspotSheet(hotspot.getKey())) {
            ((EDocuSchematicForm)parent).showSchematic(hotspot.getKey(), false, false, false);
        }
        skipOpenEvent = true;
        if (viewer instanceof GuiViewerImage) {
            updateContextMenu(true, hotspot.getKey());
        }
        return true;
    }

    /**
     * Reads the hotspot row for the key on the current sheet. Only link type "S" counts as a sheet
     * link, and its destination sheet, zoom, top and left strings go to the parent's checkSheet.
     * Below version 5.5 the link type stays empty, so no hotspot is a sheet link there. Returns
     * true only when checkSheet was called; a missing row gives false.
     */
    protected boolean navigateHotspotSheet(String key) {
        EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
        EDocuHotspotId hotspotId = new EDocuHotspotId(schematicId.getSchema(), schematicId.getVer(), getContext().getSheetId());
        DBDataObjectAttributes attr = EtkDataObjectFactory.getDocuHotspot(getProject(), hotspotId).getHotspot(key);
        if (attr != null) {
            String linkType = "";
            if (getConfig3().getVersion() >= 5.5) {
                linkType = attr.getField("EH_LINKTYPE").getAsString();
            }
            if (linkType.equals("S")) {
                String destSheet = attr.getField("EH_DESTSHEET").getAsString();
                String destZoom = attr.getField("EH_DESTZOOM").getAsString();
                String destTop = attr.getField("EH_DESTTOP").getAsString();
                String destLeft = attr.getField("EH_DESTLEFT").getAsString();
                ((EDocuSchematicForm)parent).checkSheet(destSheet, destZoom, destTop, destLeft);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first of all linked targets is selected. It is passed with a default ItemKey, which
     * applySelectionLink checks for validity before falling back to the target, as a
     * non-connection and with gotoSheet set. Returns false when the hotspot has no other targets.
     */
    protected boolean openFirstLink(String key) {
        List<SheetHotspot> targets = findLinkedTargets(key);
        if (targets.size() > 0) {
            applySelectionLink(targets.get(0), new ItemKey(), false, true);
            return true;
        }
        return false;
    }

    /**
     * Resolves the clicked key to an item key and builds a link id from the schematic plus the
     * item's type and id. It then collects all hotspots that share that link, skipping the entry
     * for the clicked hotspot on the current sheet. An unresolved key gives an empty list, never
     * null.
     */
    protected List<SheetHotspot> findLinkedTargets(String key) {
        List<SheetHotspot> res = new ArrayList<SheetHotspot>();
        EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
        EDocuHotspotId hotspotId = new EDocuHotspotId(schematicId.getSchema(), schematicId.getVer(), getContext().getSheetId());
        ItemKey itemKey = EtkEDocuHelper.getHotspotKey(getProject(), hotspotId, key);
        if (itemKey.isValid()) {
            EDocuLinkId linkId = new EDocuLinkId(schematicId.getSchema(), schematicId.getVer(), itemKey.getType(), itemKey.getId());
            for (SheetHotspot target : EtkEDocuHelper.getHotspotsForLink(getProject(), schematicId, linkId)) {
                if (target.equals(new ItemKey(getContext().getSheetId(), key))) {
                    continue; // Ziel des Links entfernen
                }
                res.add(target);
            }
        }
        return res;
    }

    /**
     * Loads the cross references of the clicked hotspot. Each reference's destination sheet and
     * destination hotspot id are copied into a new SheetHotspot, in load order.
     */
    protected List<SheetHotspot> findCrossReferences(EDocuHotspotId hotspotId, String key) {
        List<SheetHotspot> res = new ArrayList<SheetHotspot>();
        EtkDataECrossReferenceList refPartList = EtkDataObjectFactory.getCrossReferenceList();
        refPartList.loadCrossReferences(getProject(), hotspotId, key);
        for (EtkDataECrossReference ref : refPartList) {
            SheetHotspot target = new SheetHotspot();
            target.setSheet(ref.getFieldValue("ER_DESTSHEET"));
            target.setHotspotId(ref.getFieldValue("ER_DESTHOTSPOTID"));
            res.add(target);
        }
        return res;
    }

    /**
     * Converts a percentage string into pixels of the loaded image; horiz true uses the image
     * height and false the width. For example, spec "12.5" with a size of 2000 gives round(2000 ×
     * 12.5 / 100) = 250. A non-decimal spec or a missing viewer yields 0.
     */
    protected int getScaledValue(String spec, boolean horiz) {
        if ((viewer != null) && StringUtil.isDecimal(spec)) {
            int imageSize;
            if (horiz) {
                imageSize = viewer.getImageHeight();
            } else {
                imageSize = viewer.getImageWidth();
            }
            return (int)Math.round(((float)imageSize) * (new Decimal(spec)).doubleValue() / 100);
        }
        return 0;
    }

    /**
     * Replaces all links of the viewer with one link per hotspot row of the current sheet, added
     * in EH_LFDNR order. Rows without a link type get the component style, and rows with one get
     * the page-link style.
     */
    public void addHotspotLinks() {
        if (viewer == null) {
            return;
        }
        EtkEDocuHelper.HotspotStyles[] style = EtkEDocuHelper.getHotspotStyles(getConfig3());
        viewer.clearLinks();
        EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
        EDocuHotspotId hotspotId = new EDocuHotspotId(schematicId.getSchema(), schematicId.getVer(), getContext().getSheetId());
        DBDataObjectAttributesList hotspotList = EtkDataObjectFactory.getDocuHotspot(getProject(), hotspotId).getHotspots();
        // Links are cleared before this check, so a sheet without hotspots ends up with no links
        // at all.
        if (hotspotList.isEmpty()) {
            return;
        }

        // Aufbau der HotspotListe sortiert nach Laufender Nummer
        hotspotList.sortBy(new String[]{ "EH_LFDNR" });
        for (DBDataObjectAttributes attr : hotspotList) {
            // Edge values are stored as percentages. Left and right are scaled with horiz false,
            // top and bottom with horiz true.
            int l = getScaledValue(attr.getField("EH_LEFT").getAsString(), false);
            int r = getScaledValue(attr.getField("EH_RIGHT").getAsString(), false);
            int t = getScaledValue(attr.getField("EH_TOP").getAsString(), true);
            int b = getScaledValue(attr.getField("EH_BOTTOM").getAsString(), true);

            // Standard Stildefinitionen für einen Hotspot
            Color bkColor = style[EtkEDocuHelper.EDocuLinkTypes.eltComponent.ordinal()].getColor();
            Color txtColor = style[EtkEDocuHelper.EDocuLinkTypes.eltComponent.ordinal()].getColorSel();
            GuiViewerLink.LinkStyle bkStyle = style[EtkEDocuHelper.EDocuLinkTypes.eltComponent.ordinal()].getStyle();
            GuiViewerLink.LinkStyle txtStyle = style[EtkEDocuHelper.EDocuLinkTypes.eltComponent.ordinal()].getStyleSel();

            String key = "";
            String tooltip = "";

            String hotspotLinkType = "";
            if (getConfig3().getVersion() >= 5.5) {
                hotspotLinkType = attr.getField("EH_LINKTYPE").getAsString();
            }

            // An empty link type, which is always the case below version 5.5, means the hotspot
            // points to an item. The tooltip is the translated item name when the item row exists.
            // The key joins type and id with a tab, so type "X" and id "7" give "X\t7", and when
            // both are empty the key stays empty.
            if (hotspotLinkType.isEmpty()) {
                String itemType = attr.getField("EH_ITEMTYPE").getAsString();
                String itemId = attr.getField("EH_ITEMID").getAsString();
                EDocuItemId itemIdentification = new EDocuItemId(schematicId.getSchema(), schematicId.getVer(), itemType, itemId);
                DBDataObjectAttributes itemAttr = EtkDataObjectFactory.getItem(getProject(), itemIdentification).getItem();
                if (itemAttr != null) {
                    String itemName = itemAttr.getField("EI_NAME").getAsString();
                    tooltip = getContext().getSchematic().translate(itemName);
                }
                if (!itemType.isEmpty() || !itemId.isEmpty()) {
                    key = itemType + "\t" + itemId;
                }
            } else {
                // Any non-empty link type gets the page-link colors and styles. Only type "S" also
                // gets the destination sheet's title as tooltip.
                if (hotspotLinkType.equals("S")) {
                    String destSheet = attr.getField("EH_DESTSHEET").getAsString();
                    tooltip = getContext().getSchematic().getSheetTitle(destSheet);
                }
                bkColor = style[EtkEDocuHelper.EDocuLinkTypes.eltPageLink.ordinal()].getColor();
                txtColor = style[EtkEDocuHelper.EDocuLinkTypes.eltPageLink.ordinal()].getColorSel();
                bkStyle = style[EtkEDocuHelper.EDocuLinkTypes.eltPageLink.ordinal()].getStyle();
                txtStyle = style[EtkEDocuHelper.EDocuLinkTypes.eltPageLink.ordinal()].getStyleSel();
            }

            // From version 5.5, a translated description is appended after a line separator. An
            // empty translation adds nothing.
            if (getConfig3().getVersion() >= 5.5) {
                String description = attr.getField("EH_DESCRIPTION").getAsString();
                String tooltip2 = getContext().getSchematic().translate(description);
                if (!StringUtil.allEmpty(new String[]{ tooltip2 })) {
                    tooltip += SystemUtils.lineSeparator + tooltip2;
                }
            }

            // By position, EH_ID becomes the link key, the tooltip text fills the label parameter
            // and the item key string fills the tooltip parameter. The base color and style go
            // into the fg parameters, and the selection color and style into the bg parameters.
            addLinkArea(l, t, r, b, attr.getField("EH_ID").getAsString(), "", tooltip, false, "", key, bkColor, bkStyle, txtColor, txtStyle);
        }
    }

    /**
     * Turns edge coordinates into a rectangle of width r - l and height b - t. For example, l 100,
     * t 50, r 300, b 120 give a 200 × 70 rectangle at (100, 50). White and black design colors are
     * passed ahead of the given colors, and nothing happens without a viewer.
     */
    protected void addLinkArea(int l, int t, int r, int b, String key, String group, String label, boolean selected, String date,
                               String tooltip, Color fgColor, GuiViewerLink.LinkStyle fgStyle, Color bgColor, GuiViewerLink.LinkStyle bgStyle) {
        if (viewer != null) {
            Rectangle rect = new Rectangle(l, t, r - l, b - t);
            GuiViewerLink link = new GuiViewerLink(DesignColor.white.resolveColor(), DesignColor.black.resolveColor(), fgColor, bgColor, fgStyle, bgStyle, rect, key, group, label, date, tooltip);
            viewer.addLink(link);
        }
    }

    /**
     * Compares with sameAs rather than equals and stops at the first match.
     */
    private boolean containsTarget(List<SheetHotspot> targets, SheetHotspot temp) {
        for (SheetHotspot target : targets) {
            if (target.sameAs(temp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Selects every link whose key equals the target's hotspot id and scrolls to the first one.
     * This only happens when the viewer is an ImageViewerBase and the target lies on the shown
     * sheet; otherwise the current selection stays.
     */
    public void highlightTarget(SheetHotspot target) {
        GuiViewerLink first = null;
        if (viewer instanceof ImageViewerBase && getContext().getSheetId().equals(target.getSheet())) {
            ImageViewerBase imgViewer = (ImageViewerBase)viewer;
            List<String> selectedLinks = new ArrayList<String>();
            for (GuiViewerLink link : imgViewer.getLinks()) {
                if (link.getKey().equals(target.getHotspotId())) {
                    selectedLinks.add(link.getKey());
                    if (first == null) {
                        first = link;
                    }
                }
            }
            imgViewer.setSelectedLinks(selectedLinks);
            if (first != null) {
                imgViewer.scrollToHotspot(first.getKey());
            }
        }
    }

    /**
     * Selects the links with the given key, scrolling to each match when show is true. It then
     * reads the hotspot row to find its item. Returns null when the row is missing or carries a
     * link type. Otherwise it returns the item key plus a sheet/hotspot pair, which stays empty
     * unless gotoSheet is set; for example, key "H5" on sheet "2" with gotoSheet gives the pair
     * ("2", "H5").
     */
    public ItemKey[] resolveHotspot(String key, boolean isConnection, boolean gotoSheet, boolean show) {
        if (viewer instanceof ImageViewerBase) {
            ImageViewerBase imgViewer = (ImageViewerBase)viewer;
            List<String> selectedLinks = new ArrayList<String>();
            for (GuiViewerLink link : imgViewer.getLinks()) {
                if (link.getKey().equals(key)) {
                    selectedLinks.add(link.getKey());
                    if (show) {
                        imgViewer.scrollToHotspot(link.getKey());
                    }
                }
            }
            imgViewer.setSelectedLinks(selectedLinks);
        }
        // Item bestimmen zum Laden der Verweise auf andere Hotspots (Verknüpfte Teile, Attribute, Verbindungen)
        ItemKey itemKey = new ItemKey();
        EDocuSchematicId schematicId = getContext().getSchematic().getSchematicId();
        EDocuHotspotId hotspotId = new EDocuHotspotId(schematicId.getSchema(), schematicId.getVer(), getContext().getSheetId());
        DBDataObjectAttributes attr = EtkDataObjectFactory.getDocuHotspot(getProject(), hotspotId).getHotspot(key);
        if (attr != null) {
            String hotspotLinkType = "";
            if (getConfig3().getVersion() >= 5.5) {
                hotspotLinkType = attr.getField("EH_LINKTYPE").getAsString();
            }
            if (hotspotLinkType.isEmpty()) {
                itemKey.setType(attr.getField("EH_ITEMTYPE").getAsString());
                itemKey.setId(attr.getField("EH_ITEMID").getAsString());
            }
        }
        if (itemKey.isValid()) {
            String sheetId = "";
            String hotspotId2 = "";
            if (gotoSheet) {
                sheetId = getContext().getSheetId();
                hotspotId2 = key;
            }
            return new ItemKey[]{ itemKey, new ItemKey(sheetId, hotspotId2) };
        }
        return null;
    }

    /**
     * Collects all hotspots of the item across the schematic. It then selects the links on the
     * shown sheet whose key, paired with the current sheet id, matches one of them, scrolls to the
     * first, and returns how many matched. With no match the selection is set to an empty list.
     * Without an ImageViewerBase it returns 0 and changes nothing.
     */
    public int highlightLinks(ItemKey itemKey) {
        int count = 0;
        GuiViewerLink first = null;
        if (viewer instanceof ImageViewerBase) {
            String sheetId = getContext().getSheetId(); // im SchematicForm nur für das gewählte sheet
            ArrayList<SheetHotspot> targets = new ArrayList<SheetHotspot>();
            EtkEDocuHelper.collectHotspots(getProject(), getContext().getSchematic().getSchematicId(), targets, itemKey);
            ImageViewerBase imgViewer = (ImageViewerBase)viewer;
            List<String> selectedLinks = new ArrayList<String>();
            for (GuiViewerLink link : imgViewer.getLinks()) {
                if (containsTarget(targets, new SheetHotspot(sheetId, link.getKey()))) {
                    selectedLinks.add(link.getKey());
                    if (first == null) {
                        first = link;
                    }
                    ++count;
                }
            }
            imgViewer.setSelectedLinks(selectedLinks);
            if (first != null) {
                imgViewer.scrollToHotspot(first.getKey());
            }
        }
        return count;
    }

    /**
     * The zoom factor is the percentage over 100 but never below 1, so "250" gives 2.5 and "50"
     * gives 1. Top and left are percentages of the image height and width, truncated, so top "10"
     * with height 3000 gives y 300. Non-decimal values count as 0, and scrolling only happens when
     * x or y is non-zero.
     */
    public void setZoom(String percentage, String top, String left) {
        if (!StringUtil.isDecimal(percentage)) {
            return;
        }
        if (viewer instanceof GuiViewerImage) {
            GuiViewerImage imageViewer = (GuiViewerImage)viewer;
            imageViewer.setZoom(Math.max(1, new Decimal(percentage).doubleValue() / 100));
            int x = 0;
            int y = 0;
            double scale = 1;
            if (StringUtil.isDecimal(top)) {
                double num = new Decimal(top).doubleValue();
                y = (int)(imageViewer.getImageHeight() * num / 100);
            }
            if (StringUtil.isDecimal(left)) {
                double num = new Decimal(left).doubleValue();
                x = (int)(imageViewer.getImageWidth() * num / 100);
            }
            if ((x != 0) || (y != 0)) {
                imageViewer.scrollImageTo(x, y);
            }
        }
    }

    public List<String> getMarkedKeys() {
        if (!(viewer instanceof ImageViewerBase)) {
            // Null means no viewer with readable links exists, which differs from an empty list
            // meaning no link is marked.
            return null;
        }
        ImageViewerBase imageViewer = (ImageViewerBase)viewer;
        // Keys are collected in the viewer's link order and include only links reporting
        // themselves as marked.
        List<String> keys = new ArrayList<String>();
        for (GuiViewerLink link : imageViewer.getLinks()) {
            if (link.isMarked()) {
                keys.add(link.getKey());
            }
        }
        return keys;
    }

    /**
     * Marked keys are applied as selected links. A null list, as getMarkedKeys returns without a
     * readable viewer, changes nothing.
     */
    public void setMarkedKeys(List<String> keys) {
        if ((viewer == null) || (keys == null)) {
            return;
        }
        viewer.setSelectedLinks(keys);
    }

    /**
     * Zustand des Viewers (Zoom, Position) für die History; null, solange kein Viewer existiert.
     */
    public HistoryEntry getViewerState() {
        if (viewer == null) {
            return null;
        }
        return viewer.getViewerState();
    }

    /**
     * Stellt einen mit {@link #getViewerState()} geholten Zustand wieder her; ohne Viewer oder Zustand passiert nichts.
     */
    public void setViewerState(HistoryEntry viewerState) {
        if ((viewer == null) || (viewerState == null)) {
            return;
        }
        viewer.setViewerState(viewerState);
    }

    /**
     * Speichert die markierten Links im Zustand des Schaltplans.
     */
    public void saveLinkState(SchematicViewData state) {
        // A null from getMarkedKeys is stored as is, and restoreLinkState then leaves the
        // selection unchanged.
        state.setMarkedKeys(getMarkedKeys());
    }

    /**
     * Markiert die im Zustand gespeicherten Links wieder.
     */
    public void restoreLinkState(SchematicViewData state) {
        setMarkedKeys(state.getMarkedKeys());
    }

}
