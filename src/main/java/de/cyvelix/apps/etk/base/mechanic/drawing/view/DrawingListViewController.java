/*
 * Lays out a list of drawing views as fixed-size thumbnail cells in a grid inside a scroll pane,
 * and keeps their selection styling and viewer settings in step with global state changes. The
 * constructor registers with StateChangeManager and builds the pane; cells are built by relayout,
 * which the pane first calls on its first resize event because containerSize starts at 0x0. Later
 * resizes either resize the existing cells or rebuild the grid when the column count changes.
 * Mouse events on each drawing select or open it by list index, and every selection triggers
 * onStateChange, which restyles the cells and scrolls to the relevant one. dispose has to be
 * called to unregister and release the viewers.
 */
package de.cyvelix.apps.etk.base.mechanic.drawing.view;

import de.cyvelix.apps.etk.base.mechanic.view.DrawingView;
import de.cyvelix.apps.etk.base.mechanic.view.ItemSelectionListener;
import de.cyvelix.apps.etk.base.mechanic.view.ViewBounds;
import de.cyvelix.apps.etk.base.mechanic.view.ViewSettings;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.viewer.LinkableViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewerBase;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerOverlay;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeListener;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.SizeCalculator;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class DrawingListViewController implements DrawingHost, StateChangeListener {

    /**
     * Drawings in display order; a drawing's list index is its grid position and the index used by
     * selectIndex and openIndex. The list reference is stored as given.
     */
    private List<DrawingView> drawings;
    /**
     * Currently selected drawing, or null; while it is null, onStateChange marks the drawings
     * whose listener canDeselect.
     */
    private DrawingView selectedDrawing;
    /**
     * Bounds handed to SizeCalculator; the bottom value also serves as the spacing between cells
     * and in adjustForColumns.
     */
    private ViewBounds config;
    private ScrollPane container;
    /**
     * Last size reported by the resize event; 0x0 means no resize has arrived yet, which the
     * resize handler treats as the signal for a full relayout.
     */
    private GuiSize containerSize = new GuiSize(0, 0);
    /**
     * When true, every cell gets the selectionBorder style when it is created, not only the
     * selected one.
     */
    private boolean bordered = false;
    private AssemblyId assemblyId;

    public DrawingListViewController(ViewBounds config, List<DrawingView> drawings, boolean bordered) {
        // Registration happens before the layout exists; dispose is the place where this listener
        // is removed again.
        StateChangeManager.getInstance().addListener(this);
        this.config = config;
        this.drawings = drawings;
        selectedDrawing = null;
        this.bordered = bordered;
        initLayout();
    }

    /**
     * Builds the scroll pane with one grid-bag background panel as its child; getFirstChild relies
     * on that panel being at index 0.
     */
    private void initLayout() {
        container = new ScrollPane(false, true);
        container.addThemeStyles(ThemeKey.thumbnails);
        container.setBackground(ViewerStarter.thumbnailsBackground);
        container.setConstraints(new BorderConstraints("center"));
        container.addChild2(createBackground());
        // With no drawings only the message is shown: no resize handler and no mouse listeners are
        // attached, so the pane never triggers relayout.
        if (drawings.isEmpty()) {
            showEmptyMessage();
            return;
        }

        container.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                GuiSize oldSize = containerSize;
                containerSize = new GuiSize(event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
                // First resize after construction: nothing is laid out yet, so all cells are built
                // and the styling is refreshed.
                if (oldSize.equals(new GuiSize(0, 0))) {
                    // vorher keine Spalten, also alles durchlaufen
                    relayout();
                    onStateChange(EnumSet.of(StateChange.STATE_CHANGED));
                    return;
                }
                // Tabellen Größe aktualisieren
                SizeCalculator layoutHelper = createLayoutHelper();
                // hat eine neue Spaltenberechnung Auswirkungen auf die Anzahl der Spalten?
                int colsOld = layoutHelper.countColumns(adjustForColumns(oldSize.getWidth()), drawings.size());
                int containerWidth = adjustForColumns(containerSize.getWidth());
                int colsNew = layoutHelper.countColumns(containerWidth, drawings.size());
                // With an unchanged column count the cells keep their grid positions, so only
                // their fixed width and height are reset to the new cell size and each viewer's
                // overview is updated.
                if (colsOld == colsNew) {
                    // Tabellen nachziehen
                    GuiSize cellSize = layoutHelper.layoutSize(containerWidth,
                                                               containerSize.getHeight(),
                                                               drawings.size());
                    for (DrawingView drawing : drawings) {
                        AbstractGuiControl component = getDrawingComponent(drawing);
                        if (component != null) {
                            component.setMinimumWidth(cellSize.getWidth());
                            component.setMaximumWidth(cellSize.getWidth());
                            component.setMinimumHeight(cellSize.getHeight());
                            component.setMaximumHeight(cellSize.getHeight());
                            if (drawing.getViewer() != null) {
                                drawing.getViewer().updateOverview();
                            }
                            component.revalidate();
                        }
                    }
                } else {
                    // A changed column count needs new row and column constraints, so every cell
                    // is rebuilt.
                    relayout();
                    onStateChange(EnumSet.of(StateChange.STATE_CHANGED));
                }
            }
        });
        for (final DrawingView drawing : drawings) {
            registerListeners(drawing);
        }

        // Farben
        ThemeManager.getInstance().applyTheme(getComponent());
    }

    private AbstractGuiControl getFirstChild() {
        return container.getChildren().get(0);
    }

    /**
     * Returns the parent of the drawing component, which is the cell panel once createCell has
     * added the component with addCenter.
     */
    private AbstractGuiControl getDrawingComponent(DrawingView drawing) {
        return drawing.getComponent().getParent();
    }

    /**
     * Controlled Komponente.
     *
     * @return
     */
    @Override
    public AbstractGuiControl getComponent() {
        return container;
    }

    /**
     * Marks the drawing as selected.
     *
     * @param index index of drawing in the selection list
     */
    public void selectIndex(int index) {
        // index must be a valid position in drawings; the mouse and ready handlers pass
        // drawings.indexOf of their own drawing. The selection is stored before the listener runs,
        // and the refresh comes last, so onStateChange sees the new selection.
        selectedDrawing = drawings.get(index);
        ItemSelectionListener listener = drawings.get(index).getListener();
        if (listener != null) {
            listener.selectItem();
        }
        onStateChange(EnumSet.of(StateChange.STATE_CHANGED));
    }

    /**
     *
     * @param index index of the double-clicked drawing
     */
    public void openIndex(int index) {
        // A double-click passes the drawing to its listener's deselectItem; unlike selectIndex, it
        // neither changes selectedDrawing nor refreshes the display.
        ItemSelectionListener listener = drawings.get(index).getListener();
        if (listener != null) {
            listener.deselectItem();
        }
    }

    /**
     * Freigabe aller Ressourcen.
     */
    public void dispose() {
        // The viewers are disposed and the listener is removed before the pane is detached;
        // detaching runs through the current session's runInSession.
        for (DrawingView drawing : drawings) {
            LinkableViewer surface = drawing.getViewer();
            if (surface != null) {
                surface.dispose();
            }
        }
        StateChangeManager.getInstance().removeListener(this);
        Session2.getCurrent().runInSession(() -> {
            if (getComponent() != null) {
                getComponent().removeFromParent();
            }
        });
    }

    /**
     * Anzeigezustand aktualisieren.
     *
     * @param changes
     */
    @Override
    public void onStateChange(EnumSet<StateChange> changes) {
        // Guards against a null list; an empty list simply skips the loop.
        if (drawings == null) {
            return;
        }
        // first allows one scroll, and it is set back to true at the selected drawing, so the
        // selected cell is scrolled to even if an earlier cell already was. Example: pending A,
        // selected B, pending C scrolls to A, then to B, and not to C.
        boolean first = true;
        for (DrawingView drawing : drawings) {
            AbstractGuiControl component = getDrawingComponent(drawing);
            // Stops the whole refresh, not just this drawing, as soon as one cell is missing or
            // detached.
            if (component == null || component.getParent() == null) {
                return;
            }
            ItemSelectionListener listener = drawing.getListener();
            boolean scroll = false;
            // Styling priority: the selected drawing first, then (only when nothing is selected)
            // drawings whose listener canDeselect, then those that canSelect; all others get a
            // transparent border. Each of the first three branches makes the cell a scroll target.
            if (drawing == selectedDrawing) {
                // Aktuell: Markieren
                component.addThemeStyles(ThemeKey.selectionBorder);
                scroll = true;
                first = true;
            } else if ((listener != null) && listener.canDeselect() && selectedDrawing == null) {
                // Bereits abgearbeitet: Markieren
                component.addThemeStyles(ThemeKey.selectionBorder);
                scroll = true;
            } else if ((listener != null) && (listener.canSelect())) {
                // Alle Weiteren, die noch nicht abgearbeitet sind, aber auch noch nicht aktuell sind
                component.addThemeStyles(ViewerStarter.THUMBNAIL_PENDING);
                scroll = true;
            } else {
                component.setBorderColor2(DesignColor.transparent);
            }

            if (first && scroll) {
                container.scrollToComponent(component);
                first = false;
            }
            // Viewer settings are applied to every drawing that has settings, independent of the
            // styling branch above.
            ViewSettings settings = drawing.getSettings();
            if (settings == null) {
                continue;
            }
            if (drawing.getViewer() != null) {
                drawing.getViewer().setSelectedLinks(settings.getLabels());
                drawing.getViewer().setInteractive(settings.isShowHeader());
            }
            // For image viewers, showFooter controls the unmarked hotspots and editable controls
            // the note button.
            if (drawing.getViewer() instanceof GuiViewerImage) {
                ((GuiViewerImage)drawing.getViewer()).setUnmarkedHotspotsVisible(settings.isShowFooter());
                ((GuiViewerImage)drawing.getViewer()).setNoteButtonVisible(settings.isEditable());
            }
            if (drawing.getViewer() instanceof ImageViewerBase) {
                ViewerOverlay overlay = ((ImageViewerBase)drawing.getViewer()).getOverlayPanel();
                if (overlay != null) {
                    overlay.setPrintable(settings.isPrintable());
                }
            }
        }
    }

    /**
     * The handlers look up the drawing's index when the event fires, so they follow the list's
     * current order.
     */
    private void registerListeners(final DrawingView drawing) {
        drawing.getComponent().addEventListener(new BaseEventListener("mouseReleasedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                selectIndex(drawings.indexOf(drawing));
            }
        });
        drawing.getComponent().addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                openIndex(drawings.indexOf(drawing));
            }
        });
        // Once an image viewer is ready, its drawing is selected; with several image viewers, the
        // last of these callbacks to run decides selectedDrawing.
        if (drawing.getViewer() instanceof GuiViewerImage) {
            ((GuiViewerImage)drawing.getViewer()).runWhenReady(() -> {
                selectIndex(drawings.indexOf(drawing));
            });
        }
    }

    /**
     * Puts the message panel at grid position 0,0 of the background panel, which is the pane's
     * only content when there are no drawings.
     */
    private void showEmptyMessage() {
        AbstractGuiControl child = getFirstChild();
        GuiLabel label = new GuiLabel("!!Keine Zeichnungsbl\u00e4tter gefunden");
        GuiPanel panel = new GuiPanel();
        panel.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0,
                                                        "c", "n",
                                                        0, 0, 0, 0));
        panel.addChild2(label);
        child.addChild2(panel);
    }

    /**
     * Clears the background panel and adds one freshly built cell per drawing; the theme is
     * applied again because the new cells have not been themed yet.
     */
    public void relayout() {
        AbstractGuiControl child = getFirstChild();
        child.removeAllChildren();
        for (AbstractGuiControl cell : getSurfaces_cells()) {
            child.addChild2(cell);
        }
        // Farben
        ThemeManager.getInstance().applyTheme(child);
    }

    /**
     * Called once for each layout pass and each resize, so an override changes both the column
     * count and the cell size.
     */
    protected SizeCalculator createLayoutHelper() {

        return new SizeCalculator(config.getLeft(), config.getTop(), config.getRight(), config.getBottom());
    }

    private List<AbstractGuiControl> getSurfaces_cells() {
        List<AbstractGuiControl> list = new ArrayList<>();
        SizeCalculator layoutHelper = createLayoutHelper();
        // The column count uses the adjusted width, while the cell size is computed from the raw
        // container width.
        int cols = layoutHelper.countColumns(adjustForColumns(containerSize.getWidth()), drawings.size());
        GuiSize cellSize = layoutHelper.layoutSize(containerSize.getWidth(),
                                                   containerSize.getHeight(),
                                                   drawings.size());

        for (int i = 0; i < drawings.size(); i++) {
            // The config's bottom value is passed as the spacing.
            list.add(createCell(i, cols, cellSize, config.getBottom()));
        }
        return list;
    }

    /**
     * cols must be positive because it divides index. The grid position comes from the list index:
     * with cols 3, index 4 gives col 1, row 1, and index 3 gives col 0, row 1.
     */
    protected GuiPanel createCell(int index, int cols, GuiSize cellSize, int spacing) {
        GuiPanel panel = new GuiPanel(new LayoutBorder());
        panel.setBorder2(2, DesignColor.transparent.resolveColor());
        panel.addThemeStyles(ThemeKey.thumbnail);
        if (bordered) {
            panel.addThemeStyles(ThemeKey.selectionBorder);
        }
        int col = index % cols;
        int row = index / cols;
        int paddingTop;
        int paddingLeft;
        paddingLeft = spacing;
        paddingTop = spacing;
        // Cells in column 0 get top padding 1 and cells in row 0 get left padding 1. With cols 3,
        // index 3 gets paddingTop 1 and paddingLeft spacing, and index 0 gets 1 for both.
        if (col == 0) {
            paddingTop = 1;
        }
        if (row == 0) {
            paddingLeft = 1;
        }
        panel.setConstraints(new GridBagConstraintsData(col, row, 1, 1,
                                                        0.0, 0.0, "c",
                                                        "b", paddingLeft, paddingTop,
                                                        spacing, spacing));
        // feste Größe
        panel.setMinimumWidth(cellSize.getWidth());
        // Equal minimum and maximum pin the cell to exactly cellSize; the resize handler resets
        // these same four values.
        panel.setMaximumWidth(cellSize.getWidth());
        panel.setMinimumHeight(cellSize.getHeight());
        panel.setMaximumHeight(cellSize.getHeight());
        DrawingView drawing = drawings.get(index);
        if (drawing.getViewer() != null) {
            drawing.getViewer().updateOverview();
        }
        // Adding the drawing component makes this panel its parent, which getDrawingComponent
        // returns for styling and resizing.
        panel.addCenter(drawing.getComponent());
        return panel;
    }

    private GuiPanel createBackground() {
        GuiPanel panel = new GuiPanel();
        panel.setBackground(ViewerStarter.thumbnailsBackground);
        panel.setLayout(new LayoutGridBag());
        return panel;
    }

    /**
     * Adds spacing minus one to the width before columns are counted; width 800 with spacing 10
     * gives 809.
     */
    private int adjustForColumns(int width) {
        // horizontale Verschiebung durch spacings ausgleichen
        return width + config.getBottom() - 1;
    }

    /**
     * clear single document selection.
     */
    public void clearSelection() {
        // Only clears the field; the styling changes at the next onStateChange, when drawings
        // whose listener canDeselect get marked.
        selectedDrawing = null;
    }

    /**
     * One entry per drawing in list order, with null where a drawing has no viewer.
     */
    public List<LinkableViewer> getSurfaces() {
        List<LinkableViewer> list = new ArrayList<>();
        for (DrawingView drawing : drawings) {
            list.add(drawing.getViewer());
        }
        return list;
    }

    /**
     * Id des angezeigten Bauteils.
     *
     * @param assemblyId
     */
    public void setAssemblyId(AssemblyId assemblyId) {
        // Only stored for callers of getAssemblyId; the layout does not use it.
        this.assemblyId = assemblyId;
    }

    /**
     * Id des angezeigten Bauteils.
     *
     * @return
     */
    @Override
    public AssemblyId getAssemblyId() {
        return assemblyId;
    }
}
