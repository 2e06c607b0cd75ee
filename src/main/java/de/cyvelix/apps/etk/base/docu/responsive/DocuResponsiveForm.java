/*
 * Top-level responsive documentation form. It builds two chapter trees, one for desktop and one
 * for mobile, each feeding a ResponsiveViewer menu. It also builds a DocuDocumentForm wrapped in a
 * card, and a header with breadcrumb, toolbar actions and a back handler. The layout follows the
 * display variant: on desktop and horizontal tablet the main viewer sits west of the content or
 * inside a split pane, while on other variants the content alone fills the center. Project events
 * rebuild the menus or the whole viewers. Breadcrumb and back navigation edit the shared state's
 * selection path and current document, then fire a ChapterPathEvent or call selectPath.
 */
package de.cyvelix.apps.etk.base.docu.responsive;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeForm;
import de.cyvelix.apps.etk.base.docu.chapter.dialog.ChapterSelectionListener;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.MechanicToolbarHelper;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.events.ExtNavEvent;
import de.cyvelix.apps.etk.base.project.events.ChapterSelectedEvent;
import de.cyvelix.apps.etk.base.project.events.ChapterPathEvent;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.viewermain.forms.header.ResponsiveViewer;
import de.cyvelix.apps.etk.base.viewermain.forms.panels.ContentHeaderPanel;
import de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.factory.DocuNavigationFactory;
import de.cyvelix.apps.etk.base.viewermain.forms.settings.DocuLayoutSettings;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveControl;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.responsive.components.card.RCard;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.usersettings.ResetSettingsEvent;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Main Docu Form for the Responsive Interface.
 */
public class DocuResponsiveForm extends AbstractDocuForm implements ResponsiveListener, Serializable {

    /**
     * Returned by getComponent; holds the west viewer and center content, or the split pane plus a
     * south label while in split mode.
     */
    private GuiPanel rootPanel;
    /**
     * Both are replaced in recreateViewers; only the desktop one carries the split toggle action.
     */
    private ResponsiveViewer mainViewer, mobileViewer;
    private GuiPanel contentPanel;
    private RCard card;
    /**
     * Last applied variant; onFormSelected does nothing while the resolved variant equals this
     * value.
     */
    private DWDisplayVariant displayVariant;
    /**
     * Stays null until the first updateView that allows a refresh, so setDisplayVariant skips
     * layout work before then.
     */
    private DocuLayoutSettings displayModel;// stores menu settings
    private GuiSplitPane splitPane;
    private ContentHeaderPanel toolbarContainer;// mainly a container for the breadcrumb
    /**
     * Second chapter tree, kept separately from chapterNavigator; it feeds the mobile viewer and
     * getNavigationItems.
     */
    private ChapterTreeForm mobileViewerModel;
    /**
     * Created anew in setupSplitPane each time the split layout is applied.
     */
    private GuiLabel southLabel;
    private DocuDocumentForm entryForm;


    public DocuResponsiveForm(DocuFormState connector, BaseForm parent) {
        super(connector, parent);
        initComponents();
    }

    /**
     * Order matters: the trees must exist before entryForm, setupCard needs entryForm,
     * setupContentPanel needs the card, and onFormSelected needs the toolbar and split pane.
     */
    private void initComponents() {
        rootPanel = new GuiPanel(new LayoutBorder());
        recreateViewers();
        // Needs documentViewer and chapterNavigator, so it must follow recreateViewers, which creates the
        // tree.
        entryForm = new DocuDocumentForm(getState(), parent, documentViewer);
        entryForm.setNavigator(chapterNavigator);
        // A chapter selection only rebuilds the menu models of both viewers; the trees themselves
        // are kept.
        getProject().registerListener(new ObserverCallback(getState().getEventManager(), ChapterSelectedEvent.class) {

            @Override
            public void onEvent(ObserverEvent observerEvent) {
                updateModels();
            }
        });

        // A settings reset rebuilds trees and viewers completely through refreshViewers.
        getProject().registerListener(new ObserverCallback(getState().getEventManager(), ResetSettingsEvent.class) {

            @Override
            public void onEvent(ObserverEvent observerEvent) {
                refreshViewers();
            }
        });

        // the split pane
        setupSplitLayout();
        setupCard();
        setupContentPanel();
        bindModels();
        // Sets the initial display variant; since displayModel is still null, the panels are first
        // placed by the first updateView.
        onFormSelected();
    }

    /**
     * Refresh the Viewers
     */
    private void refreshViewers() {
        // The new trees start without a selection, so the selection and the state's selection path
        // are applied to both again afterwards.
        recreateViewers();
        chapterNavigator.refreshSelection();
        mobileViewerModel.refreshSelection();
        // Reapplying the same variant places the newly created main viewer again, provided
        // displayModel already exists.
        setDisplayVariant(displayVariant);
        chapterNavigator.applyPath(getState().getSelectionPath(), true);
        mobileViewerModel.applyPath(getState().getSelectionPath(), true);
        // navigationMenu comes from the superclass and may not exist yet.
        if (navigationMenu != null) {
            navigationMenu.updateContent(mobileViewer);
        }
    }

    private void updateModels() {
        mainViewer.setModels(DocuNavigationFactory.buildMenu(chapterNavigator, this));
        mobileViewer.setModels(DocuNavigationFactory.buildMenu(mobileViewerModel, this));
    }

    private void bindModels() {
        mobileViewerModel.addChapterSelectionListener(createEntryListener());
        chapterNavigator.addChapterSelectionListener(createEntryListener());
    }

    /**
     * Runs on every switch into split mode; setSplitMode has already removed the previous south
     * label.
     */
    private void setupSplitPane() {
        southLabel = new GuiLabel() {
            @Override
            public void renderHtmlContent(Element2 withElement, PageScripts pageScripts, boolean focused, boolean tabKeyPressed, boolean disabled, GuiWindow out) {
                super.renderHtmlContent(withElement, pageScripts, focused, tabKeyPressed, disabled, out);
                // The label adds this init script when it renders, passing the split pane id and
                // the entry form component id; the divider listener below runs the matching
                // removal call.
                pageScripts.addInitCode("dwSplitAddLayerWhileDraggingForResponsive(" + false + "," +
                                        "'" + splitPane.getUniqueId() + "'" + "," + "'" + entryForm.getComponent().getUniqueId() + "'" + ");");
            }
        };
        southLabel.setConstraints(new BorderConstraints("south"));
        rootPanel.addSouth(southLabel);
        splitPane.addEventListener(new BaseEventListener("splitpaneDividerMovedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                BrowserCommandBuffer commandBuffer = splitPane.getHtmlWriter();
                // When no command buffer is available, the removal script is skipped.
                if (commandBuffer != null) {
                    commandBuffer.executeJavascript("dwSplitRemoveLayerAfterDragging(" + false + "," +
                                                    "'" + splitPane.getUniqueId() + "'" + ");");
                }
            }
        });
    }


    /**
     * Create the listener that shows the button for opening a document externally
     *
     * @return The listener as {@link ChapterSelectionListener}
     */
    private ChapterSelectionListener createEntryListener() {
        // Acts only on entries shown in an external view; every other entry is displayed by
        // DocuDocumentForm.updateView.
        return entry -> {
            if (documentViewer.hasExternalView(entry.getChapterPosition())) {
                // Passing false as the last argument shows the button without opening the document
                // at once.
                openDocument(entry.getDocument(), entry.getPage(), pendingPageName, false);
                // The pending page name is used once and cleared after it is passed on.
                pendingPageName = null;
            }
        };
    }

    @Override
    protected void openDocument(EtkDataDocument doc, String page, String section, boolean scroll) {
        // The section argument is passed on as the section to highlight.
        entryForm.showExternalDocuButton(doc, page, section, scroll);
    }

    private void setupSplitLayout() {
        splitPane = new GuiSplitPane();
        splitPane.setHorizontal(true);
        // Initial divider position is the minimum panel width plus the separator size.
        splitPane.setDividerPosition(getSplitDividerPosition());
        splitPane.setResizeWeight(0.0);
        // On an orientation change, the menu is shown only while the main viewer has an active
        // item.
        Runnable orientationChangeHandler = () -> mainViewer.setMenuVisible(mainViewer.hasActiveItem());
        splitPane.setTiltAction(orientationChangeHandler);
    }


    private void recreateViewers() {
        // The user setting decides whether both trees show their root nodes.
        boolean showRoots = getProject().getUserSettings().peekBoolean("/UseStructureTree");
        // Old trees are disposed and old viewers detached before they are replaced, so no stale
        // instance stays in the layout.
        if (chapterNavigator != null) {
            chapterNavigator.dispose();
        }
        chapterNavigator = getViewer().createDocuView(getState(), this, false, showRoots);
        if (mainViewer != null) {
            mainViewer.removeFromParent();
        }
        mainViewer = new ResponsiveViewer(this, ThemeRenderMode.Desktop);
        mainViewer.setModels(DocuNavigationFactory.buildMenu(chapterNavigator, this));
        mainViewer.addItem(createViewerAction());
        if (mobileViewerModel != null) {
            mobileViewerModel.dispose();
        }
        mobileViewerModel = getViewer().createDocuView(getState(), this, false, showRoots);
        if (mobileViewer != null) {
            mobileViewer.removeFromParent();
        }
        mobileViewer = new ResponsiveViewer(this, ThemeRenderMode.Mobile);
        mobileViewer.setModels(DocuNavigationFactory.buildMenu(mobileViewerModel, this));
    }

    private ActionItemCallback createViewerAction() {
        return new ActionItemCallback() {

            @Override
            public void execute(ActionContext source, ControlEvent param) {
                // Split mode follows whether the main viewer has an active item.
                setSplitMode(mainViewer.hasActiveItem());
                // A null event means the call came from code rather than a user action; only user
                // actions change the stored collapsed setting.
                if (param != null) {
                    displayModel.getNavigationMenuCollapsed().setValue(!mainViewer.hasActiveItem());
                }
            }

            @Override
            public String getText() {
                return null;
            }
        };
    }


    private void setupCard() {
        card = new RCard();
        card.setHeaderVisible(false);
        card.setFooterVisible(false);
        // The card has no header or footer; its body is the entry form's panel.
        card.setBodyContent(entryForm.getComponent(), false, false);
        ThemeManager.getInstance().applyTheme(card);
    }

    /**
     * Content panel with the card and the header panel
     */
    private void setupContentPanel() {
        contentPanel = new GuiPanel(new LayoutBorder());

        // Any app window resize rechecks the display variant; onFormSelected returns early when it
        // has not changed.
        contentPanel.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                onFormSelected();
            }

        });

        contentPanel.addThemeKeys(ThemeKey.mainFormContainer, ThemeKey.mechanic);

        contentPanel.addCenter(card);
        toolbarContainer = new ContentHeaderPanel();
        contentPanel.addNorth(toolbarContainer);
    }

    @Override
    public void captureState(HistoryEntry entry) {
        // Browser history is captured and restored through the desktop tree only.
        chapterNavigator.captureState(entry);
    }

    @Override
    public void restoreState(HistoryEntry entry) {
        chapterNavigator.restoreState(entry);
    }

    private int getSplitDividerPosition() {
        // Example: with a minimum panel width of 300 and a separator of 5, the divider starts at
        // 305.
        return AppContext.getInstance().getMinPanelWidth() + AppContext.getInstance().getSeparatorSize();
    }

    @Override
    public void updateView(BaseForm lastActiveForm, boolean isFormRefreshAllowed) {
        // The header is rebuilt on every call, whether or not a refresh is allowed.
        super.updateView(lastActiveForm, isFormRefreshAllowed);
        toolbarContainer.setBreadCrumbItems(getActionItems());
        toolbarContainer.setActionItems(createToolbarActions());
        toolbarContainer.setTitle2(getState().getEntryText());
        toolbarContainer.setBackRunnable(createBackHandler());
        toolbarContainer.build();
        ThemeManager.getInstance().applyTheme(getRootPanel());
        if (isFormRefreshAllowed || getState().isFormChanged()) {
            if (displayModel == null) {
                // The local variant only seeds the settings; updateLayout reads the field that
                // onFormSelected set, and it returns early if that field is still null.
                DWDisplayVariant displayVariant = DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
                displayModel = new DocuLayoutSettings(getUserSettings(), displayVariant);
                updateLayout();
            }
            // The card theme follows whether the entry form currently shows a tile.
            updateCardTheme();
            ThemeManager.getInstance().applyTheme(getRootPanel());
        }
    }

    @Override
    public List<ActionItem> getActionItems() {
        return createNavActions(getState().getSelectionPath());
    }

    /**
     * Creates the breadcrumb actions for the selection path
     *
     * @param selectionPath
     * @return
     */
    private List<ActionItem> createNavActions(List<ChapterKey> selectionPath) {
        List<ActionItem> actions = new ArrayList<>();
        // The last path element, the current chapter, is left out; a path A, B, C gives breadcrumb
        // items A and B, and an empty path gives none.
        for (int i = 0; i < selectionPath.size() - 1; i++) {
            final ChapterKey chapterKey = selectionPath.get(i);
            EtkDataChapterEntry entry = chapterKey.getChapterEntry(getProject());
            // Keys that no longer resolve to an entry are skipped, so the breadcrumb can be
            // shorter than the path.
            if (entry == null) {
                continue;
            }
            final String text = entry.getText();
            final ActionItemCallback listener = new ActionItemCallback() {

                @Override
                public void execute(ActionContext source, ControlEvent param) {
                    navigateToChapter(chapterKey);
                }

                @Override
                public String getText() {
                    return text;
                }
            };
            actions.add(new ActionItem(text, listener));

        }
        return actions;
    }

    /**
     * Navigates to given chapter key
     *
     * @param chapter
     */
    private void navigateToChapter(ChapterKey chapter) {
        List<ChapterKey> newPath = new ArrayList<>();
        // The key has to be in the current selection path; the path is cut after it, so clicking A
        // in A, B, C leaves A as both the path and the current document.
        int pathElemIndex = getState().getSelectionPath().indexOf(chapter);
        getState().setCurrentDocument(getState().getSelectionPath().get(pathElemIndex));
        for (int i = 0; i < pathElemIndex + 1; i++) {
            newPath.add(getState().getSelectionPath().get(i));
        }
        getState().setSelectionPath(newPath);
        // Global rebuild notification
        getProject().fireEvent(new ChapterPathEvent(
                newPath, getState().getCurrentDocument(), null, null));
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.allOf(DWDisplayVariant.class);
    }

    @Override
    public void onFormSelected() {
        DWDisplayVariant newVariant = DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
        // The header mode and render mode below are only reapplied when the variant changes.
        if (newVariant == displayVariant) {
            return;
        }
        setDisplayVariant(newVariant);
        // Desktop or mobile rendering is chosen by AppContext's layout flag, independently of
        // isMobileVariant.
        if (AppContext.getInstance().isDesktopLayout()) {
            toolbarContainer.setMobile(false);
            toolbarContainer.build();
            getRootPanel().setRenderMode(ThemeRenderMode.Desktop);
        } else {
            toolbarContainer.setMobile(true);
            toolbarContainer.build();
            getRootPanel().setRenderMode(ThemeRenderMode.Mobile);
        }
        ThemeManager.getInstance().applyTheme(getRootPanel());
    }

    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        this.displayVariant = displayVariant;
        splitPane.setShowHandle(true);
        // Before displayModel exists, only the field and the split handle are updated.
        if (displayModel != null) {
            this.displayModel.applyDisplayVariant(this.displayVariant);
            updateLayout();
        }

    }

    /**
     * Update the layout according to the variant.
     */
    private void updateLayout() {
        if (displayVariant == null) {
            return;
        }
        // On mobile variants the split pane and main viewer are taken out and the content panel
        // alone fills the center.
        if (isMobileVariant()) {
            contentPanel.removeFromParent();
            splitPane.removeFromParent();
            mainViewer.removeFromParent();
            rootPanel.addCenter(contentPanel);
            if (southLabel != null) {
                southLabel.removeFromParent();
            }
        }
        updateModels();
        updateViewerState();
    }

    private boolean isMobileVariant() {
        // Only DESKTOP and TABLET_HORIZONTAL count as non-mobile; updateLayout returns before this
        // when the variant is null.
        return displayVariant != DWDisplayVariant.TABLET_HORIZONTAL && displayVariant != DWDisplayVariant.DESKTOP;
    }

    private void updateCardTheme() {
        if (entryForm.isTileMode()) {
            card.addThemeKeys(ThemeKey.tileContainer);
        } else {
            card.removeThemeKeys(ThemeKey.tileContainer);
        }
    }

    /**
     * Applies the navigation menu settings to the main viewer and the split layout.
     */
    private void updateViewerState() {
        // The visibility setting decides whether the main viewer is attached at all; the split
        // handling below applies only when it is.
        if (displayModel.getNavigationMenuVisible().getValue()) {
            rootPanel.addWest(mainViewer);
        } else {
            mainViewer.removeFromParent();
        }
        if (mainViewer.getParent() != null) {
            // Traced: a stored collapsed value of true gives the single layout with the menu
            // visible, while false gives the split layout with the menu hidden.
            boolean isSplit = displayModel.getNavigationMenuCollapsed().getValue();
            setSplitMode(!isSplit);
            mainViewer.setMenuVisible(isSplit);
        }
    }

    public GuiPanel getRootPanel() {
        return rootPanel;
    }

    private boolean hasExtNav() {
        // Fires a query event; it counts as available only if some listener marks the event valid.
        ExtNavEvent event = new ExtNavEvent(this, ExtNavEvent.EventMode.HASEXTNAV);
        getProject().fireEvent(event);
        return event.isValid();
    }


    private List<ActionItem> createToolbarActions() {
        List<ActionItem> list = new ArrayList<>(1);
        // The related info button appears only when the project has a documentation entry for it;
        // plugins may add more actions after it.
        if (getProject().getRelatedInfoModel().hasEntry(getProject(), EtkRelatedInfoLocation.DOCUMENTATION, true)) {
            list.add(createRelatedInfoAction());
        }
        EtkPluginApi.addDocuActionItems(list, getState());
        return list;
    }

    private ActionItem createRelatedInfoAction() {
        MechanicToolbarHelper.ToolbarButtonEnums buttonEnum = MechanicToolbarHelper.ToolbarButtonEnums.RELATED_INFO;
        return new ActionItem(buttonEnum.getAlias(), new ActionItemCallback(buttonEnum.getImages()) {
            @Override
            public void execute(ActionContext source, ControlEvent param) {
                // Without a selected entry in the desktop tree, the button does nothing.
                if (chapterNavigator.getSelectedEntry() != null) {
                    chapterNavigator.addRelatedInfo(chapterNavigator.getSelectedEntry());
                    chapterNavigator.getSelectedEntry().getExtendedDataTypeProvider(null);
                }
            }

            @Override
            public String getText() {
                return "";
            }

            @Override
            public String getTooltip() {
                return TranslationHandler.translate(buttonEnum.getTooltip());
            }
        });
    }

    /**
     * Creates the back handler
     *
     * @return
     */
    private Runnable createBackHandler() {
        // With a path of at most one element and no external navigation, the header gets no back
        // handler.
        if (getState().getSelectionPath().size() <= 1 && !hasExtNav()) {
            return null;
        } else {
            Runnable backButtonHandler = () -> {
                List<ChapterKey> selectionPath = getState().getSelectionPath();
                // Example: path A, B, C becomes A, B with B as the current document; a
                // single-element path instead asks external navigation to open.
                if (selectionPath.size() > 1) {
                    selectionPath.remove(selectionPath.size() - 1);
                    getState().setCurrentDocument(selectionPath.get(selectionPath.size() - 1));
                } else {
                    if (hasExtNav()) {
                        getProject().fireEvent(new ExtNavEvent(DocuResponsiveForm.this, ExtNavEvent.EventMode.OPEN));
                    }
                }
                // Chapter and section are empty, so the pending highlight text is cleared on back
                // navigation.
                selectPath(selectionPath, getState().getCurrentDocument(), "", "");
            };
            return backButtonHandler;
        }
    }

    private void setSplitMode(boolean isSplit) {
        // The split view counts as present when the root holds exactly two children, the split
        // pane and the south label.
        boolean isSplitView = rootPanel.getChildren().size() == 2
                              && rootPanel.getChildren().contains(splitPane);
        if (mainViewer.hasActiveItem() && isSplit && isSplitView) {
            // no need for changes;
            return;
        }
        // Everything is detached before rebuilding, so a component is never attached to two
        // parents at once.
        mainViewer.removeFromParent();
        contentPanel.removeFromParent();
        if (southLabel != null) {
            southLabel.removeFromParent();
        }
        if (!isSplit) {
            applySingleLayout();
        } else {
            applySplitLayout();
        }
    }

    private void applySplitLayout() {
        mainViewer.setMinimumWidth(AppContext.getInstance().getMinPanelWidth());
        splitPane.addFirstChild(mainViewer);
        splitPane.addSecondChild(contentPanel);
        rootPanel.addCenter(splitPane);
        // The divider goes back to its default position each time the split layout is applied.
        splitPane.setDividerPosition(getSplitDividerPosition());
        setupSplitPane();
    }

    private void applySingleLayout() {
        if (southLabel != null) {
            southLabel.removeFromParent();
        }
        // Dropping the divider listener means no removal script runs while the split pane is not
        // shown.
        splitPane.removeEventListeners("splitpaneDividerMovedEvent");
        splitPane.removeFromParent();
        mainViewer.setMinimumWidth(AppContext.getInstance().getMinPanelWidth());
        rootPanel.addWest(mainViewer);
        rootPanel.addCenter(contentPanel);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mainViewer != null) {
            // Both viewers are refreshed after the superclass has disposed the form.
            mainViewer.refreshAll();
        }
        if (mobileViewer != null) {
            mobileViewer.refreshAll();
        }
    }

    /**
     * Select a chapter
     */
    @Override
    public boolean selectPath(List<ChapterKey> selectionPath, ChapterKey chapterKey, String chapter, String section) {
        // Stored before delegating, so the document viewer highlights this section the next time
        // it opens a document.
        entryForm.setPendingText(section);// highlight sections
        return super.selectPath(selectionPath, chapterKey, chapter, section);
    }

    @Override
    public AbstractGuiControl getContentControl() {
        return mobileViewer;
    }

    @Override
    public List<NavigationMenu> getNavigationItems() {
        // Builds a new menu list from the mobile tree on each call.
        return DocuNavigationFactory.buildMenu(mobileViewerModel, this);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return getRootPanel();
    }
}
