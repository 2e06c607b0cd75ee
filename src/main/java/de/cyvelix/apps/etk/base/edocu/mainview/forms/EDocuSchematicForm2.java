/*
 * Shows an electrical schematic with a sheet navigator, a navigation menu and a breadcrumb header,
 * and rearranges them for desktop or mobile. refreshView reads the selected schematic entry from
 * the form context. If none resolves, it shows a picker panel. Otherwise it loads the schematic,
 * and sheetModel's selection listener drives refreshSheet, which writes the sheet id and title
 * back to the form context and fires refreshViews. Window resizes go through onFormSelected,
 * setDisplayVariant and applyDisplayState, which move mainPanel, updateTimer and desktopMenu
 * around inside contentPanel. captureState and restoreState save and reapply the entry, position,
 * sheet, path and tree state through EDocuViewerState.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.edocu.bmktree.SchematicSelectDialog;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation.TableNavigator;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructEntry;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.ChapterSelectedEvent;
import de.cyvelix.apps.etk.base.project.events.SchematicLinkEvent;
import de.cyvelix.apps.etk.base.viewermain.forms.header.ResponsiveViewer;
import de.cyvelix.apps.etk.base.viewermain.forms.panels.ContentHeaderPanel;
import de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.factory.SchematicNavigationFactory;
import de.cyvelix.apps.etk.base.viewermain.forms.settings.EDocuLayoutSettings;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionSource;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.responsive.components.card.RCard;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Responsive schematic form. contentPanel is the root control returned by getComponent, and every
 * layout method works by moving children in and out of it.
 */
public class EDocuSchematicForm2 extends EDocuSchematicForm implements ResponsiveListener, Serializable {

    private GuiPanel contentPanel;
    /**
     * Split pane that holds desktopMenu and mainPanel while the desktop menu is expanded. Its tilt
     * action shows or hides the menu.
     */
    private GuiSplitPane updateTimer;
    private ResponsiveViewer desktopMenu;
    private ResponsiveViewer mobileMenu;
    /**
     * Created lazily in setThirdState on the first selected child. Until then it is null, so
     * setDisplayVariant skips applying the layout.
     */
    private EDocuLayoutSettings viewState;
    /**
     * Null until the first onFormSelected call. isMobile treats null as mobile.
     */
    private DWDisplayVariant displayVariant;
    private ContentHeaderPanel pageContent;
    private RCard imageCard;
    private GuiPanel mainPanel;
    private SchematicView selectionPanel;
    /**
     * Schematic picker panel. It is non-null only while refreshView finds no schematic, and it is
     * dropped again once one resolves.
     */
    private GuiPanel schematicPanel;
    private EDocuDetailView pathView;


    /**
     * Erzeugt eine neue Instanz und initialisiert die Controls.
     */
    public EDocuSchematicForm2(SchematicState context, BaseForm parentForm) {
        super(context, parentForm);
        Session2 session = Session2.getCurrent();
        // Checked only when assertions are enabled; the session is not otherwise used here.
        assert session != null;
        initComponents();
    }

    private void initComponents() {
        this.contentPanel = new GuiPanel(new LayoutBorder());
        // Bei jedem ChapterSelectedEvent werden die Menü-Modelle neu gesetzt
        getProject().registerListener(new ObserverCallback(getFormContext().getEventManager(), ChapterSelectedEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                updateModels();
            }
        });
        // Order matters. initSelectionPanel must run before initMenus because updateModels passes
        // selectionPanel to buildMenu. initImageCard must run before initMainPanel because the
        // card is added to mainPanel. The tilt runnable reads desktopMenu only when the pane is
        // tilted.
        initUpdateTimer();
        initSelectionPanel();
        initMenus();
        initImageCard();
        initMainPanel();

        // Resolves the display variant and builds the layout once; later calls come from window
        // resize events.
        onFormSelected(); // nur fürs 1. mal
    }

    /**
     * Wraps the link controller's viewer component in a card with no header or footer; this card
     * is what setContentVisible shows or hides.
     */
    private void initImageCard() {
        imageCard = new RCard();
        imageCard.setHeaderVisible(false);
        imageCard.setFooterVisible(false);
        linkController.getComponent().setNameIfEnabled("EDocuImage");
        imageCard.setBodyContent(linkController.getComponent(), false, false);
        ThemeManager.getInstance().applyTheme(imageCard);
    }

    /**
     * mainPanel holds the header in the north and the image card in the center. The resize
     * listener re-runs onFormSelected, which returns early unless the resolved variant actually
     * changed.
     */
    private void initMainPanel() {
        pageContent = new ContentHeaderPanel();
        mainPanel = new GuiPanel(new LayoutBorder());

        mainPanel.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onFormSelected();
            }
        });
        mainPanel.addThemeStyles(ThemeKey.mainFormContainer, ThemeKey.mechanic);
        mainPanel.addCenter(imageCard);
        mainPanel.addNorth(pageContent);
    }

    private void initSelectionPanel() {
        // Attaches pathView, which must already have been created by initControls; otherwise null
        // is attached.
        selectionPanel = new SchematicView(this.getFormContext(), this);
        selectionPanel.attach(pathView);
    }

    @Override
    protected void initControls() {
        pathView = new EDocuDetailView(getFormContext());
        pathView.setParentForm(this);
    }

    /**
     * Configures the desktop split pane with the divider at 500. attachDesktopLayout resets the
     * divider to 500 each time it attaches the pane.
     */
    private void initUpdateTimer() {
        updateTimer = new GuiSplitPane();
        updateTimer.setDefaultLayout();
        updateTimer.setDividerPosition(500);
        updateTimer.setResizeWeight2(0.0);

        // Kippen schaltet das Desktop-Menü um
        Runnable runnable = () -> {
            desktopMenu.setMenuVisible(desktopMenu.hasActiveItem());
        };
        updateTimer.setTiltAction(runnable);
    }

    private void updateModels() {
        // buildMenu is called once per viewer, so each viewer receives its own result list.
        desktopMenu.setModels(SchematicNavigationFactory.buildMenu(this, selectionPanel));
        mobileMenu.setModels(SchematicNavigationFactory.buildMenu(this, selectionPanel));
    }

    private void initMenus() {
        // -- Desktop Menu --
        desktopMenu = new ResponsiveViewer(this, ThemeRenderMode.Desktop, false);
        desktopMenu.addItem(createMenuAction());

        // -- Mobile Menu --
        mobileMenu = new ResponsiveViewer(this, ThemeRenderMode.Mobile, false);
        mobileMenu.addItem(createMenuAction());

        updateModels();
    }

    /**
     * A new handler is created per viewer, with no text. Clicks are routed to onActionClicked.
     */
    private ActionHandler createMenuAction() {
        return new ActionHandler() {
            @Override
            public void execute(ActionContext action, ControlEvent event) {
                onActionClicked(event);
            }

            @Override
            public String getText() {
                return null;
            }
        };
    }

    /**
     * Reads the expanded state from the viewer that matches the current variant, then applies it
     * to the layout. The collapsed flag is persisted in viewState only for real clicks (non-null
     * event), not for programmatic calls.
     */
    private void onActionClicked(ControlEvent event) {
        boolean expanded = isMobile() ? mobileMenu.hasActiveItem() : desktopMenu.hasActiveItem();
        setMenuExpanded(expanded);
        if (event != null) {
            viewState.getNavigationMenuCollapsed().setValue(!expanded);
        }
    }

    /**
     * Clears the schematic and sheet title, then branches on whether the form context's entry
     * resolves to a schematic. Widget changes run in Session2.invokeLater blocks. pathView.clear
     * and refreshViews run in both branches.
     */
    @Override
    protected void refreshView() {
        getFormContext().getSchematic().clear();
        getFormContext().setSheetTitle("");
        // Ausgewählten EDocuSchematicEntry über den FormContext ermitteln
        EDocuSchematicId schematicId = null;
        // An empty entry id skips the lookup, leaving schematicId null; isEmptySchematic repeats
        // the same lookup for the branch decision.
        if (!getFormContext().getSchematicEntryId().isEmpty()) {
            schematicId = EtkEDocuHelper.findBestSchematic(getProject(), getFormContext().getSchematicEntryId());
        }
        if (isEmptySchematic()) {
            // Empty case: the sheet id is cleared and the picker panel is created once and then
            // reused. On mobile the picker goes north; on desktop it is not added here.
            getFormContext().setSheetId("");

            Session2.invokeLater(() -> {
                selectionPanel.setSelectText(Translator.translate("!!Bitte w\u00e4hlen Sie..."));
                selectionPanel.reset();
                if (schematicPanel == null) {
                    schematicPanel = createSchematicPanel();
                }

                if (isMobile()) {
                    // Bei Mobile wird Select oben angezeigt:
                    contentPanel.addNorth(schematicPanel);
                }

                setContentVisible(false);
            });
        } else {
            // Non-empty case: the caption comes from the current position, and fireExpand runs
            // when no tree is shown. The picker is removed and set to null, so a later empty state
            // builds a fresh one.
            Session2.invokeLater(() -> {
                selectionPanel.setSelectText(getFormContext().getPosition().getCaption2(getProject()));
                selectionPanel.addHotkeyRegistrations(sheetModel);
                if (!selectionPanel.hasTree()) {
                    selectionPanel.fireExpand();
                }

                if (schematicPanel != null) {
                    // Select entfernen
                    schematicPanel.removeFromParent();
                    schematicPanel = null;
                }
            });
            // Content is shown and the schematic is loaded right away, outside the deferred block.
            setContentVisible(true);
            loadSchematic(schematicId);
        }

        if (pathView != null) {
            pathView.clear();
        }

        getFormContext().refreshViews(this, false); // Selektionsevent absetzen
    }

    private boolean isEmptySchematic() {
        // Ausgewählten EDocuSchematicEntry über den FormContext ermitteln
        EDocuSchematicId schematicId = null;
        if (!getFormContext().getSchematicEntryId().isEmpty()) {
            schematicId = EtkEDocuHelper.findBestSchematic(getProject(), getFormContext().getSchematicEntryId());
        }
        // True when there is no entry id, or when findBestSchematic returns null or an empty id.
        return (schematicId == null || schematicId.isEmpty());
    }

    @Override
    protected void loadSchematic(EDocuSchematicId schematicId) {
        loadPartList(schematicId);

        getFormContext().getSchematic().load(getProject(), schematicId);
        showSchematic("", false, false, false);
        sheetModel.reset();
        sheetModel.selectFirstSheet();

        refreshSheet(true);
        updateTitle();
    }

    @Override
    protected void refreshSheet(boolean updateContent) {
        String drawingNumber = sheetModel.getSelectedSheet();
        setSearchText(drawingNumber);
        if (updateContent || (!drawingNumber.equals(getFormContext().getSheetId()))) {
            if (!drawingNumber.isEmpty()) {
                setEnabledState(true);
                getFormContext().setSheetId(drawingNumber);
            } else {
                setEnabledState(false);
                getFormContext().setSheetId("");
                getFormContext().setSheetTitle("");
            }
            if (pathView != null) {
                pathView.clear();
            }
            getFormContext().refreshViews(this, false); // Selektionsevent absetzen
            // Nur wenn es wirklich einen Sheet gibt, wird der Titel gesetzt
            if (!drawingNumber.isEmpty()) {
                getFormContext().setSheetTitle(getSheetName());
            }
            updateTitle();
        }
    }

    private void setSearchText(String drawingNumber) {
        sheetModel.selectSheet(drawingNumber, "", "", "", true);
    }

    @Override
    protected void applySelection(ItemKey pathInfo, boolean updateContent, String sheetIdStr, String sheetNameStr) {
        pathView.navigateTo(pathInfo);
        if (selectionPanel.hasTree()) {
            selectionPanel.fireExpand();
        }
    }

    @Override
    public boolean checkSheet(String sheetId, String sheetTitle, String EBene, String Virtuell) {
        return sheetModel.selectSheet(sheetId, sheetTitle, EBene, Virtuell);
    }

    /**
     * Shows or hides the image card and switches tree activity and path selectability to match.
     */
    private void setContentVisible(boolean contentVisible) {
        imageCard.setVisible(contentVisible);
        sheetModel.setTreeActive(contentVisible);
        pathView.setSelectable(contentVisible);
    }

    @Override
    protected void initModel() {
        sheetModel = new TableNavigator(this);
        sheetModel.addSelectionListener(() -> {
            refreshSheet(false);
        });
    }

    @Override
    protected void setTitle(String caption) {
        pageContent.setTitle2(caption);
    }

    @Override
    protected void setEnabledState(boolean visible) {
        linkController.getComponent().setVisible(visible);
    }

    @Override
    protected void updateForm(BaseForm sourceForm) {
    }

    @Override
    public void onShow() {
        super.onShow();
        selectionPanel.setSelectEnabled(getDb().isConnected());
    }

    @Override
    public void setThirdState(BaseForm parent, boolean hasSelectedChild) {
        super.setThirdState(parent, hasSelectedChild);

        if (getFormContext().isSheetIdDirty() || hasSelectedChild) {
            trackView();
        }

        if (getFormContext().isSelectionPathDirty() || hasSelectedChild) {
            pageContent.setActionItems(getActionItems());
        }
        pageContent.build();

        // CSS auf die ContentControls anwenden:
        de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager.getInstance().applyTheme(
                getContentPanel());

        if (hasSelectedChild) {
            if (viewState == null) {
                DWDisplayVariant variant = DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
                this.viewState = new EDocuLayoutSettings(this.getUserSettings(), variant);
                applyDisplayState();
            }
            ThemeManager.getInstance().applyTheme(getContentPanel());
        }
    }

    @Override
    public List<ActionItem> getActionItems() {
        return buildActionItems(getFormContext().getSelectionPath());
    }

    /**
     * Skips the last path entry (size - 1), so an empty or one-item path yields no items. A
     * three-item path gives items for indexes 0 and 1. Only element positions count. Each is added
     * if its struct entry exists in the database, or if it is the project's root position and not
     * the generic root element.
     */
    private List<ActionItem> buildActionItems(List<EDocuPositionId> selectionPath) {
        List<ActionItem> actionItems = new ArrayList<>();
        int size = selectionPath.size() - 1;
        for (int i = 0; i < size; i++) {
            EDocuPositionId pos = selectionPath.get(i);
            if (pos.isElement()) {
                EDocuPositionElement position = new EDocuPositionElement(pos.getKey(), pos.getKeyVer(), pos.getLfdNr());
                EtkDataEStructEntry structEntry = EtkDataObjectFactory.getStructEntry(getProject(), position);
                boolean forceAdd = !pos.equals(EDocuPositionId.rootElement()) && pos.equals(EtkEDocuHelper.getRootPosition(getProject()));
                if (structEntry.existsInDB() || forceAdd) {
                    actionItems.add(createActionItem(structEntry));
                }
            }
        }

        return actionItems;
    }

    private ActionItem createActionItem(final EtkDataEStructEntry structEntry) {
        // A missing schematic gives empty destination strings.
        DBDataObjectAttributes schematic = structEntry.getSchematic();
        final String destSchematicEntry = (schematic != null) ? schematic.getField("ES_DESTSCHEMAENTRY").getAsString() : "";
        final String destSchematicEntryVer = (schematic != null) ? schematic.getField("ES_DESTSCHEMAENTRYVER").getAsString() : "";
        final String caption = structEntry.getCaption(getProject().getViewerLanguage());
        ActionItem item = new ActionItem(caption, new ActionHandler() {
            @Override
            public void execute(ActionContext action, ControlEvent event) {
                // Fires a link to the destination entry and version, with the remaining link parts
                // empty.
                SchematicLinkEvent linkEvent = new SchematicLinkEvent(new EDocuLinkId(destSchematicEntry, destSchematicEntryVer, "", ""), EDocuSchematicForm2.this);
                getProject().fireEvent(linkEvent);
            }

            @Override
            public String getText() {
                return caption;
            }

            @Override
            public boolean isEnabled() {
                // The item is disabled when StringUtil.allEmpty treats the destination entry as
                // empty.
                return !StringUtil.allEmpty(new String[]{ destSchematicEntry });
            }
        });

        return item;

    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.allOf(DWDisplayVariant.class);
    }

    @Override
    public void onFormSelected() {
        DWDisplayVariant variant = DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
        if (variant == this.displayVariant) {
            return;
        }

        //zu responsivem Modus wechseln:
        setDisplayVariant(variant);

        if (AppContext.getInstance().isDesktopLayout()) {
            this.pageContent.setMobile(false);
            this.pageContent.build();
            getContentPanel().setRenderMode(ThemeRenderMode.Desktop);
        } else {
            this.pageContent.setMobile(true);
            this.pageContent.build();
            getContentPanel().setRenderMode(ThemeRenderMode.Mobile);
        }

        ThemeManager.getInstance().applyTheme(getContentPanel());
    }

    /**
     * Setzt die aktuelle Displayvariante.
     */
    public void setDisplayVariant(DWDisplayVariant variant) {
        // Untilts the split pane, then applies the layout only once viewState exists.
        this.displayVariant = variant;
        updateTimer.setTilted(false);
        if (this.viewState != null) {
            viewState.applyDisplayVariant(displayVariant);
            applyDisplayState();
        }
    }

    /**
     * Returns without action before any variant is resolved. Mobile moves mainPanel into the
     * center and drops the split pane and desktop menu, adding the picker north if it exists.
     * Desktop only removes the picker. Both steps are deferred, while the menu refresh and
     * visibility calls run directly.
     */
    private void applyDisplayState() {
        if (displayVariant == null) {
            return;
        }
        // Content entfernen und zu Grundzustand wechseln:

        if (isMobile()) {
            //zu responsivem Modus wechseln:
            Session2.invokeLater(() -> {
                mainPanel.removeFromParent();
                updateTimer.removeFromParent();
                desktopMenu.removeFromParent();
                contentPanel.addCenter(mainPanel);

                if (schematicPanel != null) {
                    contentPanel.addNorth(schematicPanel);
                }
            });
        } else {
            Session2.invokeLater(
                    () -> {
                        if (schematicPanel != null) {
                            schematicPanel.removeFromParent();
                        }
                    }
            );
        }

        updateNavigationMenu();
        updateMenuVisibility();
    }

    /**
     * Relies on each viewer's first child being its NavigationMenu2.
     */
    private void updateNavigationMenu() {
        // On desktop, the split layout is attached before the menu refreshes.
        NavigationMenu2 menu;
        if (isMobile()) {
            menu = (NavigationMenu2) mobileMenu.getChildren().get(0);
        } else {
            attachDesktopLayout();
            menu = (NavigationMenu2) desktopMenu.getChildren().get(0);
        }

        menu.refreshMenu();
    }

    private boolean isMobile() {
        // Only TABLET_HORIZONTAL and DESKTOP count as non-mobile; every other variant and null
        // count as mobile.
        return displayVariant != DWDisplayVariant.TABLET_HORIZONTAL
                && displayVariant != DWDisplayVariant.DESKTOP;
    }

    private void updateMenuVisibility() {
        // The visibility flag decides whether desktopMenu sits west or is detached. If it is still
        // attached, the stored collapsed flag sets the expanded layout to its inverse.
        if (viewState.getNavigationMenuVisible().getValue()) {
            contentPanel.addWest(desktopMenu);
        } else {
            desktopMenu.removeFromParent();
        }

        //Initialzustand herstellen:
        if (desktopMenu.getParent() != null) {
            boolean collapseMenu = viewState.getNavigationMenuCollapsed().getValue();
            setMenuExpanded(!collapseMenu);
            desktopMenu.setMenuVisible(collapseMenu);
        }
    }


    public GuiPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * Collapsed uses the plain border layout, and expanded uses the split pane.
     */
    private void setMenuExpanded(boolean expanded) {
        if (!expanded) {
            detachDesktopLayout();
        } else {
            attachDesktopLayout();
        }
    }

    /**
     * No-op on mobile. It puts the menu at maximum panel width into the split pane next to
     * mainPanel and places the pane in the center.
     */
    private void attachDesktopLayout() {
        if (isMobile()) {
            return;
        }

        desktopMenu.setMinimumWidth(AppContext.getInstance().getMaxPanelWidth());
        updateTimer.addFirstChild(desktopMenu);
        updateTimer.addSecondChild(mainPanel);
        contentPanel.addCenter(updateTimer);
        updateTimer.setDividerPosition(500);
    }

    /**
     * No-op on mobile. It removes the split pane and narrows the menu to minimum panel width in
     * the west, with mainPanel in the center.
     */
    private void detachDesktopLayout() {
        if (isMobile()) {
            return;
        }

        updateTimer.removeFromParent();
        desktopMenu.setMinimumWidth(AppContext.getInstance().getMinPanelWidth());
        contentPanel.addWest(desktopMenu);
        contentPanel.addCenter(mainPanel);
    }

    @Override
    public void dispose() {
        // After super.dispose, it calls refreshAll on whichever menus were created.
        super.dispose();
        if (desktopMenu != null) {
            desktopMenu.refreshAll();
        }
        if (mobileMenu != null) {
            mobileMenu.refreshAll();
        }
    }


    @Override
    public AbstractGuiControl getContentControl() {
        return this.mobileMenu;
    }

    @Override
    public List<NavigationMenu> getNavigationItems() {
        // Builds a new menu list on every call.
        return SchematicNavigationFactory.buildMenu(this, selectionPanel);
    }

    @Override
    public void captureState(HistoryEntry state) {
        EDocuViewerState edocuState = new EDocuViewerState();
        edocuState.setEntryId(getFormContext().getSchematicEntryId());
        edocuState.setPosition(getFormContext().getPosition());
        edocuState.setSheetId(getFormContext().getSheetId());
        if (!StringUtil.allEmpty(new String[]{ getFormContext().getSheetId() })) {
            edocuState.setChild(linkController.getViewerState());
        }
        edocuState.setPathList(pathView.getNavigationPath());
        linkController.saveLinkState(edocuState);
        edocuState.setSelected(selectionPanel.hasTree());
        edocuState.setValid(!getFormContext().getSheetId().isEmpty() || getFormContext().getSchematicEntryId().isEmpty());
        state.setChild(edocuState);
    }

    @Override
    public void restoreState(HistoryEntry state) {
        // Invalid entries are skipped. The cast throws ClassCastException for any other entry
        // type.
        if (!state.isValid()) {
            return;
        }
        EDocuViewerState edocuState = (EDocuViewerState)state;
        boolean selectionChanged = false;
        EDocuSchematicEntryId entryId = edocuState.getEntryId();
        if (!Utils.equalsNullSafe(entryId, getFormContext().getSchematicEntryId())) {
            getFormContext().setSchematicEntryId(entryId);
            selectionChanged = true;
        }
        EDocuPositionId position = edocuState.getPosition();
        if (!Utils.equalsNullSafe(position, getFormContext().getPosition())) {
            getFormContext().setPosition(position);
            selectionChanged = true;
        }
        // Reloads only when the entry or position differs, compared null-safely.
        if (selectionChanged) {
            // Anzuzeigender Schaltplan ist ein anderer, muss also erst mal neu geladen werden und dann an die
            // korrekte Position im korrekten Zeichnungsblatt gesprungen werden
            refreshView();
        }
        sheetModel.selectSheet(edocuState.getSheetId(), "", "", "");
        // Moves to the last saved path item, or clears the path when the list is empty.
        if (edocuState.getPathList().size() > 0) {
            pathView.navigateTo(edocuState.getPathList().get(edocuState.getPathList().size() - 1));
        } else {
            pathView.clear();
        }
        // fireExpand runs only when the tree-shown state differs, so it switches the tree to the
        // saved state. The viewer state is restored before the link state.
        if (selectionPanel.hasTree() != edocuState.isSelected()) {
            selectionPanel.fireExpand();
        }
        linkController.setViewerState(edocuState.getChild());
        linkController.restoreLinkState(edocuState);
    }

    /**
     * Builds the picker as a label row and a button row. A non-null dialog result sets the entry
     * id, selection path and position, then calls refreshView. If the new entry resolves,
     * refreshView removes this panel.
     */
    private GuiPanel createSchematicPanel() {
        GuiPanel schematicPanel = new GuiPanel(new LayoutGridBag(false));
        schematicPanel.addWithGridSpec(new GuiLabel("!!Schaltplan"), 0, 0, 1, 1, 1.0, 0.0, "w", "h", AppContext.getInstance().getSpacing(), AppContext.getInstance().getLargePadding(), AppContext.getInstance().getSpacing(), AppContext.getInstance().getSpacing());
        GuiButtonTextField selectButton = new GuiButtonTextField();
        selectButton.setText(Translator.translate("!!Bitte w\u00e4hlen Sie..."));
        selectButton.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                SchematicSelectDialog.SelectionResult result = SchematicSelectDialog.selectSchematic(EDocuSchematicForm2.this);
                if (result != null) {
                    getFormContext().setSchematicEntryId(result.entryId);
                    getFormContext().setSelectionPath(result.schematics);
                    getFormContext().setPosition(result.selectedSchematic);
                    refreshView();
                }
            }
        });
        schematicPanel.addWithGridSpec(selectButton, 0, 1, 1, 1, 1.0, 0.0, "w", "h", 0, AppContext.getInstance().getLargePadding(), AppContext.getInstance().getSpacing(), AppContext.getInstance().getLargePadding());
        return schematicPanel;
    }

    @Override
    public AbstractGuiControl getComponent() {
        return getContentPanel();
    }

}
