/*
 * Shows the chapter entry currently selected in the shared DocuFormState in one of two ways: as a
 * document in the DocuViewerManager's viewer, or as a tile built from the entry when no viewable
 * document exists. updateView checks the connector's change flags, clears the panel and takes one
 * of the two paths. It records which one in tileMode, which the parent reads through isTileMode to
 * theme its card. Text given to setPendingText goes to the viewer on the next document open and is
 * then cleared. showExternalDocuButton replaces the panel content with a single button that opens
 * the document outside the form, and can press it at once.
 */
package de.cyvelix.apps.etk.base.docu.responsive;

import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterEntryFilter;
import de.cyvelix.apps.etk.base.docu.misc.DocuViewerManager;
import de.cyvelix.apps.etk.base.docu.misc.tiles.ChapterTileForm;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocumentHelper;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveControl;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.actionmenu.ActionItemList;

/**
 * Panel, welches ein Tile Panel oder auch ein Document View enthält (visuelle Darstellung, je nach Dokumenttyp)
 */
public class DocuDocumentForm extends BaseForm {

    /**
     * The only component handed to the parent; every view goes into its center, so it has to be
     * emptied before a new view is added.
     */
    private GuiPanel tilePanel;
    private DocuViewerManager viewManager;
    /**
     * Starts empty but becomes null after the first document is shown, because showDocumentViewer
     * resets it once it has been passed on.
     */
    private String pendingText = "";
    /**
     * Remembers whether the overlay script has already run, so resize events send JavaScript only
     * when the width crosses the threshold, not on every resize.
     */
    private boolean overlayAdded = false;
    /**
     * Starts true, so before the first refresh the parent treats this form as showing a tile.
     */
    private boolean tileMode = true;
    /**
     * Passed to every tile this form creates; it stays null until setNavigator is called, so the
     * owner sets it before the first refresh.
     */
    private ChapterEntryFilter navigator;

    DocuDocumentForm(DocuFormState connector, BaseForm parent, DocuViewerManager viewManager) {
        super(connector, parent);
        this.viewManager = viewManager;
        // getComponent returns null until initLayout has created the panel.
        initLayout();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return tilePanel;
    }

    @Override
    public DocuFormState getConnector() {
        // The constructor only accepts a DocuFormState, so this downcast matches what was passed
        // to the superclass.
        return (DocuFormState)super.getConnector();
    }

    protected void initLayout() {
        tilePanel = new GuiPanel(new LayoutBorder());
        tilePanel.setBackgroundColor(DesignColor.transparent);
    }

    public boolean isTileMode() {
        return tileMode;
    }

    @Override
    public void updateView(BaseForm dependentForm, boolean isDependentFormVisible) {
        // If no dependent form is visible and the connector reports no change, the current content
        // is kept as is.
        if (shouldRefresh(isDependentFormVisible)) {
            ChapterKey currentKey = getConnector().getCurrentDocument();
            EtkDataChapterEntry entry = currentKey.getChapterEntry(getProject());
            // When the key resolves to no entry, the panel is left untouched rather than cleared.
            if (entry != null) {
                EtkDataDocument document = entry.getDocument();
                tilePanel.removeAllChildren();
                if (isDocumentViewable(document, currentKey)) {
                    showDocumentViewer(entry);
                    tileMode = false;
                } else {
                    showTileEntry(entry);
                    tileMode = true;
                }
            }
        }
    }

    /**
     * Zu highlightender Text beim Anzeigen eines Dokuments
     *
     * @param pendingText
     */
    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    /**
     * Prüft, ob ein Dokument in einem Documentviewer anzeigbar ist
     *
     * @param document
     * @param currentKey
     * @return
     */
    private boolean isDocumentViewable(EtkDataDocument document, ChapterKey currentKey) {
        // Example: a document whose type is NONE, or any key the view manager handles in an
        // external view, falls back to the tile.
        return document != null && document.getDocumentType() != EtkDataDocument.EtkDocumentType.NONE && !viewManager.hasExternalView(currentKey);
    }

    /**
     * Zeigt ein Kapitel als Tile an
     *
     * @param entry
     */
    private void showTileEntry(EtkDataChapterEntry entry) {
        ActionItemList tile = createTile(entry);
        tilePanel.addCenter(tile);
        // Showing a tile closes the viewer, so a previously opened document does not stay loaded
        // behind it.
        viewManager.close();
    }

    /**
     * Protected so a subclass can supply a different tile; the navigator filter is passed on to
     * the tile form.
     */
    protected ActionItemList createTile(EtkDataChapterEntry entry) {
        return new ChapterTileForm(entry, getConnector(), this, viewManager, navigator).getTileContainer();
    }

    /**
     * Zeigt ein Dokument im Responsive DocuViewer an
     *
     * @param entry
     */
    private void showDocumentViewer(EtkDataChapterEntry entry) {
        EtkDataDocument document = entry.getDocument();
        viewManager.openDocument(document, getConnector().getCurrentPage(), pendingText, getProject().isEditMode());
        // Cleared after use so that reopening later does not highlight the same text again.
        setPendingText(null);
        AbstractGuiControl component = viewManager.getViewerComponent();
        // When the manager offers no component, the panel stays empty, even though tileMode has
        // already been set to false by the caller.
        if (component != null) {
            tilePanel.addCenter(component);
            // adds the PDF viewer overlay when the width falls below the viewer threshold and removes it above
            component.addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    int newWidth = event.getIntAttribute("newWidth");
                    // Example: with a minimum width of 400, a resize to 350 adds the overlay once
                    // and a later resize to 500 removes it; a width of exactly 400 changes
                    // nothing.
                    if (newWidth < AppContext.getInstance().getMinPanelWidth() && !overlayAdded) {
                        overlayAdded = true;
                        tilePanel.getHtmlWriter().executeJavascript("addPdfViewerOverlayIfNotExists()");
                    }
                    // Removes the overlay once the width goes back above the minimum.
                    if (newWidth > AppContext.getInstance().getMinPanelWidth() && overlayAdded) {
                        overlayAdded = false;
                        tilePanel.getHtmlWriter().executeJavascript("removePdfViewerOverlays()");
                    }
                }
            });
        }
    }

    private boolean shouldRefresh(boolean isDependentFormVisible) {
        return isDependentFormVisible ||
               getConnector().isCurrentEntryChanged() ||
               getConnector().isSelectionPathChanged() ||
               getConnector().isPageChanged() ||
               getConnector().isFormChanged();
    }

    void showExternalDocuButton(EtkDataDocument document, String chapter, String section, boolean anker) {
        // Removes whatever view was shown before, including an open viewer component.
        getComponent().removeAllChildren();
        GuiPanel panel = new GuiPanel(new LayoutGridBag());
        ActionItem actionItem = new ActionItem("openDocuExternal", new ActionItemCallback(null, true) {

            @Override
            public void execute(ActionContext source, ControlEvent param) {
                // Uses the document, chapter and section captured from the method arguments when
                // the button is created.
                DocumentHelper.openDocument(document, chapter, section, getProject(), tilePanel);

            }

            @Override
            public String getText() {
                return TranslationHandler.translate("!!Dokument extern öffnen");
            }
        });
        ActionButton button = new ActionButton(actionItem);
        button.setThemeKey(ThemeKey.standardButton);
        // Gives the button the only grid cell, with full weight and anchored to the top left.
        button.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0,
                                                         "nw", "", 7, 13, 0, 0));
        panel.addChild(button);
        panel.setConstraints(new BorderConstraints());
        getComponent().addChild(panel);
        // With anker set, the callback runs right away with no context or event, so the document
        // opens without a click.
        if (anker) {
            actionItem.getCallback().execute((ActionContext)null, null);
        }
    }

    public void setNavigator(ChapterEntryFilter navigator) {
        this.navigator = navigator;
    }

}
