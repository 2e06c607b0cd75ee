/*
 * Lays out the documentation view as a split pane. The left side holds the chapter navigator in a
 * docking panel, and the right side holds the embedded document viewer or a panel with a button
 * that opens a document externally. Construction needs createLayout to run before initialize,
 * which creates the navigator, wires the selection, resize and divider listeners and builds the
 * print tool button and menu item. updateView reloads the viewer when the root, filter, data or
 * current entry changed, and the print controls follow isPrintable after each update and each form
 * change. Update manager events clear the viewer at start and reapply the navigator path at the
 * end.
 */
package de.cyvelix.apps.etk.base.docu.responsive;

import de.cyvelix.apps.etk.base.docu.chapter.dialog.ChapterSelectionListener;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.listeners.EventListenerBase;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.apps.etk.base.project.events.UpdateManagerEvent;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DocuPanelForm extends AbstractDocuForm {

    private boolean resizeOverlayAdded = false;

    protected DocuPanelLayout layout;
    private ButtonGroup2 filetypeButtonGroup;
    private MenuItem printButton;
    private List<AbstractToolComponent> toolbarActions;

    public DocuPanelForm(DocuFormState dataConnector, BaseForm parentForm) {
        super(dataConnector, parentForm);
        // createLayout must run before initialize, because initialize adds the navigator and the
        // placeholder to the panes of layout.
        setConnector(dataConnector);
        createLayout(getTranslator());
        initialize();
    }

    private void initialize() {
        // Assigns the navigator that the visibility and selection methods of the base class rely
        // on.
        chapterNavigator = getViewer().createDocuView(getState(), this, true, false);
        // The configuration value is a list of tree button aliases separated by '|'. Unless it
        // contains the docu alias, the docking panel's dock position is set to NONE.
        if (!StringUtil.splitToList(getConfigBase().getString("ippsettings/userInterfaceLocalization/invisibleTreeButtons", ""), "|", false)
                .contains(UserInterfaceAndLocalizationSettingsPanel.INVISIBLE_TREEBUTTON.DOCU.getAlias())) {
            layout.dockingPanel.setDockPos(DWBorderPosition.NONE);
        }

        // The placeholder fills the second side of the split pane until openDocument or
        // addRightPane replaces it through addSecondChild.
        layout.splitPane.addChild2(new GuiPanel()); // Platzhalter für den rechten Bereich
        layout.treeScrollPane.addChild2(chapterNavigator.getComponent());
        setupSplitPaneListeners();
        chapterNavigator.addChapterSelectionListener(new ChapterSelectionListener() {
            @Override
            public void chapterSelected(EtkDataChapterEntry entry) {
                // For an entry with an external view only the open button is shown, because
                // openImmediately is false here. The pending page name is used once and then
                // cleared.
                if (documentViewer.hasExternalView(entry.getChapterPosition())) {
                    openDocument(entry.getDocument(), entry.getPage(), pendingPageName, false);
                    pendingPageName = null;
                }
            }
        });
        toolbarActions = new ArrayList<>(1);
        // This tool button reaches the toolbar only through getToolbarItems, and only while
        // isPrintable holds.
        ToolButton printAction = ToolbarCommand.printButton.createToolbarButton(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                print();
            }
        });
        toolbarActions.add(printAction);

        // The menu item exists only when document printing is enabled in the configuration and the
        // state has a viewer form. Otherwise printButton stays null and updatePrintButton does
        // nothing.
        if (DocumentHelper.isDocumentPrintEnabled(getConfig3()) && (getState().getViewerForm() != null)) {
            printButton = getState().getMiscHandler().createMenuItem("!!D&rucken", "!!Dokument drucken...", false, false,
                                                                     new EventListenerBase() {
                                                                         @Override
                                                                         public void apply(BaseForm sender) {
                                                                             print();
                                                                         }
                                                                     });
        }
        updatePrintButton(this);
        ThemeManager.getInstance().applyTheme(layout);
    }

    @Override
    public void onFormChanged(BaseForm activatingForm, BaseForm anceestor) {
        super.onFormChanged(activatingForm, anceestor);
        updatePrintButton(activatingForm);
    }

    /**
     * Hilfsroutine, um den Druck-Menüeintrag mit den aktuellen Bedingungen in Übereinstimmung zu bringen.
     */
    private void updatePrintButton(BaseForm activatingForm) {
        if (printButton != null) {
            // The menu item is shown only while this form is the activating one, and it is enabled
            // from isPrintable at that moment.
            printButton.setVisible(activatingForm == this);
            boolean visible = this.isPrintable();
            printButton.setEnabled(visible);
        }
    }

    /**
     * The second parameter is the page that is passed on to DocumentHelper.openDocument. The
     * parameters are copied into final locals for the anonymous listener, and each call builds a
     * new panel that replaces the right side of the split pane.
     */
    @Override
    protected void openDocument(EtkDataDocument document, String externalView, String pageName, boolean openImmediately) {
        final EtkDataDocument finalDocument = document;
        final String finalPage = externalView;
        final String finalPageName = pageName;
        final GuiPanel formPanel = new GuiPanel();
        formPanel.setLayout(new LayoutGridBag());
        GuiButton openButton = new GuiButton("!!Dokument extern öffnen");
        openButton.addEventListener(new BaseEventListener("actionPerformedEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                DocumentHelper.openDocument(finalDocument, finalPage, finalPageName, getProject(), openButton);
            }
        });
        openButton.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0, "nw", "", 7, 13, 0, 0));
        formPanel.addChild2(openButton);
        layout.splitPane.addSecondChild(formPanel);
        if (openImmediately) {
            // When openImmediately is true, as from openCurrentEntry, the click is fired at once.
            // From the chapter listener the user has to press the button.
            openButton.fireActionPerformedEvent();
        }
    }

    private void addRightPane(AbstractGuiControl newControl) {
        AbstractGuiControl formPanel = newControl;
        // A null viewer component is replaced by an empty panel, so the right side never lacks a
        // child.
        if (formPanel == null) {
            formPanel = new GuiPanel();
        }
        layout.splitPane.addSecondChild(formPanel);

        // A listener is added for each call, and each one watches the width against the overlay
        // threshold. The flag means the overlay is added or removed only when the width crosses that
        // threshold, not on every resize; a width exactly equal to the threshold leaves the flag as it is.
        formPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int newWidth = event.getIntAttribute("newWidth");
                // Example with a minimum width of 300: a resize to 250 adds the overlay once,
                // further resizes below 300 do nothing, and a resize to 320 removes it.
                // resizeOverlayAdded is one field shared by every listener this method has added.
                if ((newWidth < AppContext.getInstance().getMinPanelWidth()) && !resizeOverlayAdded) {
                    resizeOverlayAdded = true;
                    layout.getHtmlWriter().executeJavascript("addPdfViewerOverlayIfNotExistsLegacy()");
                }
                if ((newWidth > AppContext.getInstance().getMinPanelWidth()) && resizeOverlayAdded) {
                    resizeOverlayAdded = false;
                    layout.getHtmlWriter().executeJavascript("removePdfViewerOverlays()");
                }
            }
        });
    }

    @Override
    public void updateView(BaseForm sender, boolean forceReload) {
        super.updateView(sender, forceReload);
        // A forced reload or a new root always counts. A filter change counts unless
        // allowEmptyChapterFirst is set, and a data change counts unless allowEmptyChapterSecond
        // is set. Example: if only the filter changed and allowEmptyChapterFirst is true,
        // validCondition is false, and the viewer reloads only if the current entry also changed.
        boolean validCondition = (forceReload) || (getState().isRootChapterChanged()) || ((getState().isFilterChanged() && (!allowEmptyChapterFirst)) || ((getState().isDataChanged()) && (!allowEmptyChapterSecond)));
        if (validCondition || getState().isCurrentEntryChanged()) {
            boolean isOpen = false;
            ChapterKey newKey = getState().getCurrentDocument();
            // Entries with an external view are not loaded into the embedded viewer. isOpen then
            // stays false, so the viewer is cleared below.
            if (!documentViewer.hasExternalView(newKey)) {
                if (newKey != null) {
                    EtkDataChapterEntry entry = newKey.getChapterEntry(getProject());
                    if (entry != null) {
                        EtkDataDocument document = entry.getDocument();
                        if (document != null) {
                            // The project's external viewer setting is passed through, and this
                            // opening consumes the pending page name.
                            documentViewer.openDocument(document, getState().getCurrentPage(), pendingPageName, getProject().isExternalViewerEnabled());
                            pendingPageName = null;
                            isOpen = true;
                        }
                    }
                }
            }
            // Updated after the open attempt, so the menu item reflects the viewer's new state.
            updatePrintButton(this);
            if (!isOpen) {
                documentViewer.clearViewer();
            }
            // The viewer component is put on the right side after every reload, even when it has
            // just been cleared.
            addRightPane(documentViewer.getViewerComponent());
        }
    }

    @Override
    public LinkedHashMap<String, AbstractToolComponent> getToolbarItems() {
        LinkedHashMap<String, AbstractToolComponent> items = super.getToolbarItems();
        if (isPrintable()) {
            // The map from the base class may be null, and a new one is made only when the print
            // action is added. Items are keyed by alias, so an existing entry with the same alias
            // is replaced.
            if (items == null) {
                items = new LinkedHashMap<>(1);
            }
            for (AbstractToolComponent button : toolbarActions) {
                items.put(button.getAlias(), button);
            }
        }
        return items;
    }

    @Override
    public void onUpdate(UpdateManagerEvent.TYPE reason) {
        super.onUpdate(reason);
        // At the start of an update the viewer is cleared only if the split pane has a second
        // child. At the end the navigator's current path is applied again unless it is empty.
        if ((reason == UpdateManagerEvent.TYPE.START) && (layout.splitPane.getChildren().size() > 1)) {
            documentViewer.clearViewer();
        }
        if (reason == UpdateManagerEvent.TYPE.END) {
            List path = chapterNavigator.getPath();
            if (!path.isEmpty()) {
                chapterNavigator.applyPath(path, true);
            }
        }
    }

    public GuiPanel getLayout() {
        return layout;
    }

    public DockingPanel getDockingPanel() {
        return layout.dockingPanel;
    }

    @Override
    public void restoreState(HistoryEntry historyItem) {
        // History state lives entirely in the navigator, and both capture and restore delegate to
        // it.
        chapterNavigator.restoreState(historyItem);
    }

    @Override
    public void captureState(HistoryEntry historyItem) {
        chapterNavigator.captureState(historyItem);
    }

    protected void createLayout(Translator translator) {
        layout = new DocuPanelLayout(translator);
        layout.setDesignResolution(96);
    }

    private void setupSplitPaneListeners() {
        // Beim Verschieben des Teilers wird eine Ebene über die Inhalte gelegt und danach wieder entfernt
        GuiLabel guiLabel = new GuiLabel() {
            @Override
            public void renderHtmlContent(Element2 htmlWriter, PageScripts js, boolean onDocumentReady,
                                          boolean useAjax, boolean disableWebGlPreloaderHide, GuiWindow sourceWindow) {
                super.renderHtmlContent(htmlWriter, js, onDocumentReady, useAjax, disableWebGlPreloaderHide, sourceWindow);
                // The label only emits this init script, which passes the split pane's unique id
                // to the browser function that lays a layer over the panes while the divider is
                // dragged.
                js.addInitCode("dwSplitAddLayerWhileDragging(false,'" + DocuPanelForm.this.layout.splitPane.getUniqueId() + "');");
            }
        };
        guiLabel.setConstraints(new BorderConstraints("south"));
        chapterNavigator.getComponent().addChild2(guiLabel);

        layout.splitPane.addEventListener(new BaseEventListener("splitpaneDividerMovedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                BrowserCommandBuffer htmlWriter = layout.splitPane.getHtmlWriter();
                // Without an HTML writer nothing is sent. Otherwise the layer added for dragging
                // is removed once the divider has moved.
                if (htmlWriter != null) {
                    htmlWriter.executeJavascript("dwSplitRemoveLayerAfterDragging(false,'" + layout.splitPane.getUniqueId() + "');");
                }
            }
        });
    }

    @Override
    public AbstractGuiControl getComponent() {
        return getLayout();
    }


    /**
     * An inner, not static, class: besides building its own panes it assigns the outer
     * filetypeButtonGroup field. The resulting tree is this panel with a border layout, holding
     * the split pane, whose first side is the docking panel that contains the tree scroll pane.
     */
    private class DocuPanelLayout extends GuiPanel {

        private GuiSplitPane splitPane;
        private DockingPanel dockingPanel;
        private ScrollPane treeScrollPane;

        private DocuPanelLayout(Translator translator) {

            filetypeButtonGroup = new ButtonGroup2();
            filetypeButtonGroup.setName("buttongroupFiletypes");
            filetypeButtonGroup.setDesignResolution(96);
            filetypeButtonGroup.applyTranslator(translator);
            filetypeButtonGroup.setScaleForResolution(true);
            filetypeButtonGroup.setGroupName("buttongroupFiletypes");
            this.applyTranslator(translator);
            this.setScaleForResolution(true);

            this.setLayout(new LayoutBorder());

            splitPane = new GuiSplitPane();
            splitPane.setName("leftRightSplitPane");
            splitPane.setDesignResolution(96);
            splitPane.applyTranslator(translator);
            splitPane.setScaleForResolution(true);
            splitPane.setBackgroundColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
            splitPane.setBorderColor(new NamedColor("clApp_javaviewer_SplitPaneFlatColor"));
            splitPane.setDividerPosition(210);
            splitPane.setDividerSize2(3);

            dockingPanel = new DockingPanel();
            dockingPanel.setName("docuDockingPanel");
            dockingPanel.setDesignResolution(96);
            dockingPanel.applyTranslator(translator);
            dockingPanel.setScaleForResolution(true);
            dockingPanel.setMinimumWidth(10);
            dockingPanel.setMinimumHeight(10);
            dockingPanel.setTextHide("!!Baumnavigation ausblenden");
            dockingPanel.setTextShow("!!Baumnavigation einblenden");

            treeScrollPane = new ScrollPane();
            treeScrollPane.setName("docuTreeScrollPane");
            treeScrollPane.setDesignResolution(96);
            treeScrollPane.applyTranslator(translator);
            treeScrollPane.setScaleForResolution(true);
            treeScrollPane.setMinimumWidth(100);
            BorderConstraints treeScrollPaneLayoutConstraints = new BorderConstraints();
            treeScrollPane.setConstraints(treeScrollPaneLayoutConstraints);

            // Component Layout
            dockingPanel.addChild2(treeScrollPane);
            // The docking panel is added first and so becomes the left side. initialize adds the
            // right-side placeholder afterwards.
            splitPane.addChild2(dockingPanel);
            BorderConstraints userControlLayoutConstraints = new BorderConstraints();
            splitPane.setConstraints(userControlLayoutConstraints);
            addChild2(splitPane);

        }
    }
}
