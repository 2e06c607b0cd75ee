/*
 * Builds the toolbar panel of a PDF viewer: a grid-bag panel with three tool bars, where the left
 * bar holds previous/next page buttons, a page entry field, a separator, zoom out/in buttons and
 * an editable zoom combo box. The constructor first creates the panel through createToolbar and
 * then runs setupToolbars, which reads toolbarPanel, so that order is required. setupToolbars
 * fills the zoom combo and registers custom events for current page, page count and zoom, which
 * enable or disable the controls, plus a resize listener that hides the zoom buttons on narrow
 * widths. Three ToolbarButtonManager wrappers index the bars so attachListener can find a
 * component by alias, searching left, then center, then right.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.pdfviewer;

import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ComboBoxToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolCurrentEntry;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonStyle;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolbarButtonManager;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerPdfImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * PDF-Toolbar für das {@link GuiViewerPdfImage}-Control.
 * Enthält die UI-Komponenten der Toolbar.
 */
public class GuiViewerPdfImageToolbar {

    /**
     * Assigned only by createToolbar; every handler and accessor dereferences it, so it must be
     * non-null before setupToolbars runs.
     */
    protected ToolbarPanel toolbarPanel;
    /**
     * Created at the end of setupToolbars, so they stay null until then; attachListener
     * dereferences all of them it reaches.
     */
    private ToolbarButtonManager leftToolbarWrapper, centerToolbarWrapper, rightToolbarWrapper;
    /**
     * Panel layout width measured once in setupToolbars, after the combo has its items; the resize
     * listener compares new widths against it.
     */
    private int baseWidth;
    /**
     * Starts true because the zoom buttons are visible after construction; the resize handler
     * compares against it so it only acts when the layout mode flips.
     */
    private boolean wideLayout = true;

    /**
     * Erzeugt eine Instanz von {@link GuiViewerPdfImageToolbar}.
     * Keine Translation.
     */
    public GuiViewerPdfImageToolbar() {
        // A null translator is handed to applyTranslator on the panel and on every child control.
        createToolbar(null);
        setupToolbars();
    }

    private void setupToolbars() {
        // ToolbarPanel's constructor adds no children to the center bar, so with the panel built
        // here this branch is skipped and both adjustments only take effect once the center bar
        // has children.
        if (toolbarPanel.centerToolbar.getChildren().size() > 0) {
            // das centerToolbar hat Elemente => Layout anpassen
            if (J2eeOutput.isMobileView()) {
                // Anordnung nach "West"
                GridBagConstraintsData gbconstraints = (GridBagConstraintsData)toolbarPanel.centerToolbar.getEffectiveConstraints();
                // The cast relies on the center bar carrying a GridBagConstraintsData, as the
                // ToolbarPanel constructor sets; anchoring it "w" places its items at the left
                // instead of centered.
                gbconstraints.setAnchor("w");
                toolbarPanel.centerToolbar.setConstraints(gbconstraints);
            } else {
                // linkes und rechtes Toolbar auf die gleiche Mindestbreite bringen
                int layoutWidth = Math.max(toolbarPanel.leftToolbar.getLayoutWidth(), toolbarPanel.rightToolbar.getLayoutWidth());
                toolbarPanel.leftToolbar.setMinimumWidth(layoutWidth);
                toolbarPanel.rightToolbar.setMinimumWidth(layoutWidth);
            }
        }

        // Combobox - Items füllen
        toolbarPanel.zoomComboBox.deactivateEvents();
        // Labels are added in ZoomSettings declaration order, so the combo lists them in that
        // order.
        List<String> comboBoxZoomStrings = new ArrayList<>();
        for (GuiViewerPdfImage.ZoomSettings zoomSetting : GuiViewerPdfImage.ZoomSettings.values()) {
            comboBoxZoomStrings.add(zoomSetting.getZoomValue().getLabel());
        }
        // setItems runs between deactivateEvents and activateEvents, the same pairing
        // updateZoomButtons uses when it sets the combo text from code.
        toolbarPanel.zoomComboBox.setItems(comboBoxZoomStrings);
        toolbarPanel.zoomComboBox.activateEvents();

        // Listener setzen
        toolbarPanel.addEventListener(new BaseEventListener("__custom_currentPageChanged") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The page value is treated as 1-based: onCurrentPageChanged compares it with 1
                // and with the entry count.
                int displayPageNumber = event.getIntAttribute("page");
                onCurrentPageChanged(displayPageNumber);
            }
        });
        toolbarPanel.addEventListener(new BaseEventListener("__custom_pageCountChanged") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A count of zero is taken as no PDF shown and disables every navigation and zoom
                // control.
                int pageCount = event.getIntAttribute("pageCount");
                onPageCountChanged(pageCount);
            }
        });
        toolbarPanel.addEventListener(new BaseEventListener("__custom_pageZoomChanged") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The cast assumes the "zoom" attribute is a ZoomValue; any other type throws
                // ClassCastException, and null fails inside updateZoomButtons at getPercent.
                GuiViewerPdfImage.ZoomValue zoom = (GuiViewerPdfImage.ZoomValue)event.getAttribute("zoom");
                updateZoomButtons(zoom);
            }
        });

        //Breitenmessung für Aus-/Einblenden von Zoom-Buttons
        baseWidth = toolbarPanel.getLayoutWidth();
        toolbarPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                int newWidth = controlEvent.getIntAttribute("newWidth");
                boolean oldWideLayout = wideLayout;
                // The 8 pixel margin means the toolbar counts as wide only above baseWidth + 8:
                // with baseWidth 500, a width of 508 hides the zoom buttons and 509 shows them.
                wideLayout = newWidth > baseWidth + 8;
                // Visibility and relayout only happen on a change between narrow and wide, not on
                // every resize event.
                if (oldWideLayout != wideLayout) {
                    toolbarPanel.zoomOutButton.setVisible(wideLayout);
                    toolbarPanel.zoomInButton.setVisible(wideLayout);
                    // layoutTree recomputes the layout so the space of hidden buttons is given up
                    // and shown ones get room again.
                    toolbarPanel.layoutTree();
                }
            }
        });
        // Created after all children exist, and rebuildAliasMap is called on each, so the maps
        // cover the components present when setupToolbars runs.
        leftToolbarWrapper = new ToolbarButtonManager(toolbarPanel.leftToolbar);
        centerToolbarWrapper = new ToolbarButtonManager(toolbarPanel.centerToolbar);
        rightToolbarWrapper = new ToolbarButtonManager(toolbarPanel.rightToolbar);
        leftToolbarWrapper.rebuildAliasMap();
        centerToolbarWrapper.rebuildAliasMap();
        rightToolbarWrapper.rebuildAliasMap();
    }

    /**
     * Gibt den {@link ToolbarButtonManager} für das linke Toolbar zurück.
     *
     * @return der Wrapper des linken Toolbars
     */
    public ToolbarButtonManager getLeftToolbarWrapper() {
        // Only the left wrapper is exposed; it is null if read before setupToolbars has run.
        return leftToolbarWrapper;
    }


    /**
     * Gibt das Panel zurück, welches die drei Toolbars enthält. Für die Anzeige auf der GUI!
     *
     * @return das Panel mit den Toolbars
     */
    public GuiPanel getToolbarPanel() {
        return toolbarPanel;
    }

    /**
     * Gibt die Gesamt-Anzahl aller Tools der drei Bars zurück.
     *
     * @return die Summe der Tools aller drei Toolbars
     */
    public int getToolCount() {
        // Sums the three bars' tool counts; for the panel built here the center and right bars add
        // nothing of their own.
        return toolbarPanel.leftToolbar.getToolCount() + toolbarPanel.centerToolbar.getToolCount() + toolbarPanel.rightToolbar.getToolCount();
    }

    /**
     * Attached den übergebenen Listener an ein Toolbar-Element anhand des uri-Aliases.
     * Wird keine Komponente zum Alias gefunden, wird <code>false</code> zurückgegeben.
     *
     * @param alias    der Alias des ToolComponents
     * @param listener der Listener
     * @return <code>true</code>, falls ein Listener an eine Toolbar-Komponente attached werden konnte
     */
    public boolean attachListener(GuiViewerPdfImageToolbarAliases alias, BaseEventListener listener) {
        // Delegates with the enum's alias string, which is matched against component names set in
        // ToolbarPanel.
        return attachListener(alias.getAlias(), listener);
    }

    /**
     * Attached den übergebenen Listener an ein Toolbar-Element anhand des angegebenen Uri-Aliases.
     *
     * @param alias    der Uri-Alias des ToolComponents
     * @param listener der Listener
     * @return <code>true</code>, falls ein Listener an eine Toolbar-Komponente attached werden konnte
     */
    public boolean attachListener(String alias, BaseEventListener listener) {
        // The bars are searched left, center, right and the first match wins, so a listener is
        // attached to at most one component even if an alias exists in more than one bar.
        boolean isAttached = attachListenerTo(leftToolbarWrapper, alias, listener);
        if (isAttached) {
            return isAttached;
        } else {
            isAttached = attachListenerTo(centerToolbarWrapper, alias, listener);
            if (isAttached) {
                return isAttached;
            } else {
                return attachListenerTo(rightToolbarWrapper, alias, listener);
            }
        }
    }

    private boolean attachListenerTo(ToolbarButtonManager toolbarWrapper, String alias, BaseEventListener listener) {
        // A null result means this bar has no component with that alias; the caller then tries the
        // next bar.
        AbstractToolComponent toolComponent = toolbarWrapper.getItemByAlias(alias);
        if (toolComponent != null) {
            toolComponent.addEventListener(listener);
            return true;
        }
        return false;
    }

    private void onCurrentPageChanged(int displayPageNumber) {
        // The entry is set first, then previous is enabled above page 1 and next below the entry
        // count: with 3 pages, page 1 enables only next, page 3 only previous, and page 2 both.
        toolbarPanel.currentPageEntry.setCurrentEntry(displayPageNumber);
        boolean enablePrevious = displayPageNumber > 1;
        boolean enableNext = displayPageNumber < toolbarPanel.currentPageEntry.getEntryCount();
        toolbarPanel.previousPageButton.setEnabled(enablePrevious);
        toolbarPanel.nextPageButton.setEnabled(enableNext);
    }

    private void onPageCountChanged(int pageCount) {
        // The count is stored first, so later current-page events compare against the new count.
        toolbarPanel.currentPageEntry.setEntryCount(pageCount);
        boolean isPdfShowing = pageCount > 0;
        //Visuelle Elemente an/aus
        toolbarPanel.previousPageButton.setEnabled(false);
        // Previous is disabled regardless and next is enabled for any count above zero, even a
        // single page, until the next current-page event recomputes both.
        toolbarPanel.nextPageButton.setEnabled(isPdfShowing);
        toolbarPanel.zoomOutButton.setEnabled(isPdfShowing);
        toolbarPanel.zoomInButton.setEnabled(isPdfShowing);
        toolbarPanel.zoomComboBox.setEnabled(isPdfShowing);
        toolbarPanel.currentPageEntry.setEnabled(isPdfShowing);
    }

    private void updateZoomButtons(GuiViewerPdfImage.ZoomValue zoom) {
        // The bounds are exclusive: at 800 percent zoom-in is disabled, at 20 zoom-out is
        // disabled, and at 100 both stay enabled.
        boolean enableZoomIn = zoom.getPercent() < 800;
        boolean enableZoomOut = zoom.getPercent() > 20;
        toolbarPanel.zoomInButton.setEnabled(enableZoomIn);
        toolbarPanel.zoomOutButton.setEnabled(enableZoomOut);
        // setText is wrapped in deactivateEvents and activateEvents, matching the item fill in
        // setupToolbars, so the combo shows the viewer's zoom label while its events are off.
        toolbarPanel.zoomComboBox.deactivateEvents();
        toolbarPanel.zoomComboBox.setText(zoom.getLabel());
        toolbarPanel.zoomComboBox.activateEvents();
    }

    /**
     * Protected so it can be overridden; any override has to assign toolbarPanel, because
     * setupToolbars dereferences it right after.
     */
    protected void createToolbar(Translator translator) {
        toolbarPanel = new ToolbarPanel(translator);
        toolbarPanel.setDesignResolution(96);
    }

    /**
     * A non-static private inner class; its private fields are read and changed directly by the
     * outer class's handlers.
     */
    @SuppressWarnings({ "unchecked", "Convert2Lambda" })
    private class ToolbarPanel extends GuiPanel {

        private GuiToolBar leftToolbar;
        private ToolButton previousPageButton;
        private ToolButton nextPageButton;
        private GuiToolCurrentEntry currentPageEntry;
        // A ToolButton switched to SEPARATOR type further down, not a clickable button.
        private ToolButton pageZoomSeparator;
        private ToolButton zoomOutButton;
        private ToolButton zoomInButton;
        private ComboBoxToolComponent zoomComboBox;
        // Left empty by this constructor; setupToolbars only adjusts layout when it has children.
        private GuiToolBar centerToolbar;
        private GuiToolBar rightToolbar;

        // Each child is configured, given its constraints and then added with addChild2, so the
        // left bar ends up with seven components.
        private ToolbarPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            setLayout(layoutGridBag);
            leftToolbar = new GuiToolBar();
            leftToolbar.setName("toolbarLeft");
            leftToolbar.setDesignResolution(96);
            leftToolbar.applyTranslator(translator);
            leftToolbar.setScaleForResolution(true);
            // Minimum width 0 here; setupToolbars may raise it to match the right bar when the
            // center bar has children.
            leftToolbar.setMinimumWidth(0);
            leftToolbar.setMinimumHeight(10);
            leftToolbar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
            leftToolbar.setButtonStyle(ToolButtonStyle.SMALL);
            previousPageButton = new ToolButton();
            // The names set here are the lookup keys used by ToolbarButtonManager.getItemByAlias and must
            // stay in sync with GuiViewerPdfImageToolbarAliases.
            previousPageButton.setName("toolbuttonPreviousPage");
            previousPageButton.setDesignResolution(96);
            previousPageButton.applyTranslator(translator);
            previousPageButton.setScaleForResolution(true);
            previousPageButton.setMinimumWidth(10);
            previousPageButton.setMinimumHeight(10);
            previousPageButton.setBackgroundColor(new NamedColor("clTransparent"));
            previousPageButton.setGlyph(new ImageResource("imgDesignGuiPdfViewerPreviousPage"));
            // The first argument is the column index, rising from 0 for this button to 6 for the
            // zoom combo box, which fixes the left-to-right order inside the left bar.
            GridBagConstraintsData previousPageButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 100.0, "w",
                                                                                              "v", 2, 2, 2, 2);
            previousPageButton.setConstraints(previousPageButtonConstraints);
            leftToolbar.addChild2(previousPageButton);
            nextPageButton = new ToolButton();
            nextPageButton.setName("toolbuttonNextPage");
            nextPageButton.setDesignResolution(96);
            nextPageButton.applyTranslator(translator);
            nextPageButton.setScaleForResolution(true);
            nextPageButton.setMinimumWidth(10);
            nextPageButton.setMinimumHeight(10);
            nextPageButton.setBackgroundColor(new NamedColor("clTransparent"));
            nextPageButton.setGlyph(new ImageResource("imgDesignGuiPdfViewerNextPage"));
            GridBagConstraintsData nextPageButtonConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 100.0, "w",
                                                                                          "v", 2, 2, 2, 2);
            nextPageButton.setConstraints(nextPageButtonConstraints);
            leftToolbar.addChild2(nextPageButton);
            currentPageEntry = new GuiToolCurrentEntry();
            currentPageEntry.setName("toolcurrententry");
            currentPageEntry.setDesignResolution(96);
            currentPageEntry.applyTranslator(translator);
            currentPageEntry.setScaleForResolution(true);
            currentPageEntry.setMinimumWidth(50);
            currentPageEntry.setMinimumHeight(10);
            currentPageEntry.setBackgroundColor(new NamedColor("clTransparent"));
            // The TEXTFIELD entry type, with a minimum width of 50, gives room to show and type a
            // page number.
            currentPageEntry.setCurrentEntryType(GuiToolCurrentEntry.CurrentEntryType.TEXTFIELD);
            GridBagConstraintsData currentPageEntryConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 100.0, "w",
                                                                                            "v", 2, 2, 2, 2);
            currentPageEntry.setConstraints(currentPageEntryConstraints);
            leftToolbar.addChild2(currentPageEntry);
            pageZoomSeparator = new ToolButton();
            pageZoomSeparator.setName("toolbuttonSeparatorPageVsZoom");
            pageZoomSeparator.setDesignResolution(96);
            pageZoomSeparator.applyTranslator(translator);
            pageZoomSeparator.setScaleForResolution(true);
            pageZoomSeparator.setMinimumWidth(2);
            pageZoomSeparator.setMinimumHeight(10);
            pageZoomSeparator.setBackgroundColor(new NamedColor("clTransparent"));
            // SEPARATOR type and a minimum width of 2 make this a thin divider between page and
            // zoom controls.
            pageZoomSeparator.setButtonType(ToolButtonType.SEPARATOR);
            GridBagConstraintsData pageZoomSeparatorConstraints = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 100.0, "w",
                                                                                             "v", 2, 2, 2, 2);
            pageZoomSeparator.setConstraints(pageZoomSeparatorConstraints);
            leftToolbar.addChild2(pageZoomSeparator);
            zoomOutButton = new ToolButton();
            zoomOutButton.setName("toolbuttonZoomOut");
            zoomOutButton.setDesignResolution(96);
            zoomOutButton.applyTranslator(translator);
            zoomOutButton.setScaleForResolution(true);
            zoomOutButton.setMinimumWidth(10);
            zoomOutButton.setMinimumHeight(10);
            zoomOutButton.setBackgroundColor(new NamedColor("clTransparent"));
            zoomOutButton.setGlyph(new ImageResource("imgDesignImageViewerZoomOutImage"));
            GridBagConstraintsData zoomOutButtonConstraints = new GridBagConstraintsData(4, 0, 1, 1, 0.0, 100.0, "w",
                                                                                         "v", 2, 2, 2, 2);
            zoomOutButton.setConstraints(zoomOutButtonConstraints);
            leftToolbar.addChild2(zoomOutButton);
            zoomInButton = new ToolButton();
            zoomInButton.setName("toolbuttonZoomIn");
            zoomInButton.setDesignResolution(96);
            zoomInButton.applyTranslator(translator);
            zoomInButton.setScaleForResolution(true);
            zoomInButton.setMinimumWidth(10);
            zoomInButton.setMinimumHeight(10);
            zoomInButton.setBackgroundColor(new NamedColor("clTransparent"));
            zoomInButton.setGlyph(new ImageResource("imgDesignImageViewerZoomInImage"));
            GridBagConstraintsData zoomInButtonConstraints = new GridBagConstraintsData(5, 0, 1, 1, 0.0, 100.0, "w",
                                                                                        "v", 2, 2, 2, 2);
            zoomInButton.setConstraints(zoomInButtonConstraints);
            leftToolbar.addChild2(zoomInButton);
            zoomComboBox = new ComboBoxToolComponent();
            zoomComboBox.setName("toolcomboboxZoom");
            zoomComboBox.setDesignResolution(96);
            zoomComboBox.applyTranslator(translator);
            zoomComboBox.setScaleForResolution(true);
            zoomComboBox.setMinimumWidth(100);
            zoomComboBox.setMinimumHeight(10);
            zoomComboBox.setBackgroundColor(new NamedColor("clTransparent"));
            zoomComboBox.setBorderWidth(5);
            // Editable, so the user can type a zoom value that is not among the ZoomSettings
            // labels.
            zoomComboBox.setEditable(true);
            GridBagConstraintsData zoomComboBoxConstraints = new GridBagConstraintsData(6, 0, 1, 1, 0.0, 100.0, "w",
                                                                                        "v", 2, 2, 2, 2);
            zoomComboBox.setConstraints(zoomComboBoxConstraints);
            leftToolbar.addChild2(zoomComboBox);
            // The outer grid puts the left bar in column 0, anchored "w", with 0.0 in both weight
            // positions, so it keeps its own width.
            GridBagConstraintsData gbConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "v",
                                                                              0, 0, 0, 0);
            leftToolbar.setConstraints(gbConstraints);
            addChild2(leftToolbar);
            centerToolbar = new GuiToolBar();
            centerToolbar.setName("toolbarCenter");
            centerToolbar.setDesignResolution(96);
            centerToolbar.applyTranslator(translator);
            centerToolbar.setScaleForResolution(true);
            centerToolbar.setMinimumWidth(0);
            centerToolbar.setMinimumHeight(10);
            centerToolbar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
            // The center bar in column 1 has 100.0 where the side bars have 0.0 and anchor "c", so
            // it absorbs the free width between left and right bars.
            gbConstraints = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "c", "v",
                                                       0, 0, 0, 0);
            centerToolbar.setConstraints(gbConstraints);
            addChild2(centerToolbar);
            rightToolbar = new GuiToolBar();
            rightToolbar.setName("toolbarRight");
            rightToolbar.setDesignResolution(96);
            rightToolbar.applyTranslator(translator);
            rightToolbar.setScaleForResolution(true);
            rightToolbar.setMinimumWidth(0);
            rightToolbar.setMinimumHeight(10);
            rightToolbar.setBackgroundImage(new ImageResource("imgDesignToolbarSmallBackground"));
            // The right bar in column 2 is anchored "e", keeping it at the panel's right edge.
            gbConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "e", "v",
                                                       0, 0, 0, 0);
            rightToolbar.setConstraints(gbConstraints);
            addChild2(rightToolbar);
        }
    }
}
