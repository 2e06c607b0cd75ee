/*
 * Provides an editor panel for the grid-bag placement of one child control: grid position, span,
 * anchor, fill, weight and the four insets. The constructors build the LayoutPanel control tree
 * once, then refresh() loads the values from sourceComponent's effective constraints, or uses
 * defaults, into the text fields, toggles and the private fields gridWidth, gridHeight, anchor,
 * fill and insets. Each button handler changes the matching field or text field and then fires a
 * change event naming the control. getBounds() reads that shared state back into a new
 * GridBagConstraintsData, and getValidationErrors() checks that state before a caller relies on
 * getBounds(). The move buttons shift every child of parentComponent by one cell and then run
 * refresh() again.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiToggleButton;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Part of the state lives in widgets and part in fields: gridx, gridy and both weights are read
 * from the text fields and toggles, while span, anchor, fill and insets are kept only in fields
 * and shown through panel titles and toggle states. getBounds() merges both sources, so a change
 * to either kind of state shows up in the next call.
 */
public class GridBagLayoutEditor extends LayoutEditor {

    /**
     * Column and row span of the edited control; these are not shown in any text field, only in
     * the grid size panel title. The decrease buttons go through decrementToMin with a minimum of
     * 1, so they never drop below 1, and the increase buttons have no upper limit.
     */
    private int gridWidth;
    private int gridHeight;
    /**
     * Anchor code of the edited control; it always equals the attached object of one anchor toggle
     * ("nw" through "se", or "c" by default), so updateButtonStates can find the matching button
     * by equals.
     */
    private String anchor;
    /**
     * Fill code, rebuilt by onFillClicked from the two fill toggles: "b" when both are selected,
     * "h" for horizontal only, "v" for vertical only and "n" for neither; updateButtonStates
     * reverses this mapping when loading.
     */
    private String fill;
    /**
     * Four insets in the order top, left, bottom, right, matching the array built in refresh and
     * the indices attached to the inset buttons (0 top, 1 left, 2 bottom, 3 right). The decrease
     * buttons clamp each entry at 0; the increase buttons have no upper limit.
     */
    private int[] insets;

    /**
     * The nine anchor toggles in row-major order from NW to SE, the same order as their cells in
     * the anchor panel grid; onAnchorClicked and updateButtonStates iterate over it, so it has to
     * be filled in refresh before either runs.
     */
    private GuiToggleButton[] anchorButtons;
    /**
     * Arrow icons shared by every editor instance; they stay null until the first loadIcons() call
     * and are set on the inset and grid size labels through setIcon2.
     */
    public static ImageResource2 horizontalArrowIcon = null;
    public static ImageResource2 verticalBarIcon = null;
    public static ImageResource2 allInsetsIcon = null;

    /**
     * Icon variants set on the fill and weight toggle buttons through setIcon3; cornerIcon is
     * loaded together with the others but is not assigned to any control in this class.
     */
    public static ImageResource2 horizontalToggleIcon = null;
    public static ImageResource2 verticalToggleIcon = null;
    public static ImageResource2 cornerIcon = null;

    /**
     * Root of the editor's widget tree. It is created once by createLayoutPanel and re-added by
     * every refresh(), so its widgets and their listeners survive repeated refreshes.
     */
    protected LayoutPanel layoutPanel;

    /**
     * Creates the panel without a translator and then loads the values. The order matters:
     * refresh() dereferences layoutPanel and its children right away, so createLayoutPanel must
     * run first.
     */
    public GridBagLayoutEditor(Layout layout, AbstractGuiControl guiComponent) {
        super(layout, guiComponent);
        createLayoutPanel(null);
        refresh();
    }

    /**
     * Same as the other constructor, but also passes sourceComponent to the superclass; refresh()
     * then reads its effective constraints as the starting values instead of the defaults.
     */
    public GridBagLayoutEditor(Layout layout, AbstractGuiControl guiComponent, AbstractGuiControl sourceComponent) {
        super(layout, guiComponent, sourceComponent);
        createLayoutPanel(null);
        refresh();
    }

    /**
     * Resolves the six design images once for all instances; only horizontalArrowIcon is tested as
     * the "already loaded" marker, because all six are assigned together inside the same branch.
     */
    private static void loadIcons() {
        if (horizontalArrowIcon == null) {
            horizontalArrowIcon = DesignImage.panelConstraintsLeftRightArrow.resolveIcon();
            verticalBarIcon = DesignImage.panelConstraintsUpDownArrow.resolveIcon();
            allInsetsIcon = DesignImage.panelConstraintsAllDirectionsArrow.resolveIcon();

            horizontalToggleIcon = DesignImage.panelConstraintsLeftRightArrowWhite.resolveIcon();
            verticalToggleIcon = DesignImage.panelConstraintsUpDownArrowWhite.resolveIcon();
            cornerIcon = DesignImage.panelConstraintsAllDirectionsArrowWhite.resolveIcon();
        }
    }

    /**
     * Rebuilds the editor's view from the current model: puts layoutPanel into a border layout,
     * swaps the text placeholders for icons, sets the button-to-value bindings, loads values from
     * sourceComponent (or defaults), syncs titles and toggles, and finally pushes gridx to the
     * right until the position does not conflict with another child. It runs from the constructors
     * and again after every moveElements call.
     */
    private void refresh() {
        loadIcons();
        // Clearing the children first keeps repeated refreshes from adding layoutPanel a second
        // time; since the same panel instance is re-added, its widget state is kept across
        // refreshes.
        this.removeAllChildren();
        this.setLayout(new LayoutBorder());
        layoutPanel.setConstraints(new BorderConstraints());
        addChild2(layoutPanel);

        // The panel is built with text symbols such as "<-->" and "|"; here each is cleared and
        // the matching loaded icon is shown instead, so loadIcons() must have run before these
        // lines.
        layoutPanel.horizontalFillToggle.setText("");
        layoutPanel.horizontalFillToggle.setIcon3(horizontalToggleIcon);

        layoutPanel.horizontalWeightToggle.setText("");
        layoutPanel.horizontalWeightToggle.setIcon3(horizontalToggleIcon);

        layoutPanel.leftRightInsetsLabel.setText("");
        layoutPanel.leftRightInsetsLabel.setIcon2(horizontalArrowIcon);
        layoutPanel.horizontalGridSizeLabel.setText("");
        layoutPanel.horizontalGridSizeLabel.setIcon2(horizontalArrowIcon);

        layoutPanel.verticalFillToggle.setText("");
        layoutPanel.verticalFillToggle.setIcon3(verticalToggleIcon);

        layoutPanel.verticalWeightToggle.setText("");
        layoutPanel.verticalWeightToggle.setIcon3(verticalToggleIcon);

        layoutPanel.topBottomInsetsLabel.setText("");
        layoutPanel.topBottomInsetsLabel.setIcon2(verticalBarIcon);
        layoutPanel.verticalGridSizeLabel.setText("");
        layoutPanel.verticalGridSizeLabel.setIcon2(verticalBarIcon);

        layoutPanel.allInsetsLabel.setText("");
        layoutPanel.allInsetsLabel.setIcon2(allInsetsIcon);

        // The order here must match the iteration in updateButtonStates and onAnchorClicked only
        // as a set; each button identifies its anchor through the attached object assigned below,
        // not through its index.
        anchorButtons = new GuiToggleButton[]{layoutPanel.nwAnchorButton, layoutPanel.nAnchorButton, layoutPanel.neAnchorButton,
                layoutPanel.wAnchorButton, layoutPanel.cAnchorButton, layoutPanel.eAnchorButton,
                layoutPanel.swAnchorButton, layoutPanel.sAnchorButton, layoutPanel.seAnchorButton};

        // Each anchor toggle carries its anchor code as attached object; onAnchorClicked copies
        // this string into the anchor field and updateButtonStates compares against it, so these
        // codes must stay the same as the codes stored in GridBagConstraintsData.
        layoutPanel.nwAnchorButton.setAttachedObject("nw");
        layoutPanel.nAnchorButton.setAttachedObject("n");
        layoutPanel.neAnchorButton.setAttachedObject("ne");
        layoutPanel.wAnchorButton.setAttachedObject("w");
        layoutPanel.cAnchorButton.setAttachedObject("c");
        layoutPanel.eAnchorButton.setAttachedObject("e");
        layoutPanel.swAnchorButton.setAttachedObject("sw");
        layoutPanel.sAnchorButton.setAttachedObject("s");
        layoutPanel.seAnchorButton.setAttachedObject("se");

        // Each inset button carries the insets array indices it changes; the inset handlers loop
        // over this array, so one handler serves single sides and combined buttons alike. Index 0
        // is top, 1 left, 2 bottom, 3 right, as built from the data below.
        layoutPanel.increaseTopInsetsButton.setAttachedObject(new int[]{0});
        layoutPanel.decreaseTopInsetsButton.setAttachedObject(new int[]{0});
        layoutPanel.increaseLeftInsetsButton.setAttachedObject(new int[]{1});
        layoutPanel.decreaseLeftInsetsButton.setAttachedObject(new int[]{1});
        layoutPanel.increaseBottomInsetsButton.setAttachedObject(new int[]{2});
        layoutPanel.decreaseBottomInsetsButton.setAttachedObject(new int[]{2});
        layoutPanel.decreaseRightInsetsButton.setAttachedObject(new int[]{3});
        layoutPanel.increaseRightInsetsButton.setAttachedObject(new int[]{3});

        // The combined buttons list several indices: left+right {1,3}, top+bottom {0,2} and all
        // four {0,1,2,3}. For example, increaseTopBottomInsetsButton on insets {2,0,5,0} yields
        // {3,0,6,0}.
        layoutPanel.decreaseLeftRightInsetsButton.setAttachedObject(new int[]{1, 3});
        layoutPanel.increaseLeftRightInsetsButton.setAttachedObject(new int[]{1, 3});
        layoutPanel.decreaseTopBottomInsetsButton.setAttachedObject(new int[]{0, 2});
        layoutPanel.increaseTopBottomInsetsButton.setAttachedObject(new int[]{0, 2});
        layoutPanel.decreaseAllInsetsButton.setAttachedObject(new int[]{0, 1, 2, 3});
        layoutPanel.increaseAllInsetsButton.setAttachedObject(new int[]{0, 1, 2, 3});

        // Records whether values came from sourceComponent; if it stays false the default branch
        // below fills every field, so no field is left from an earlier refresh.
        boolean loaded = false;
        try {

            // Events of both position fields and both weight toggles are switched off while they
            // are filled programmatically, so setText and setSelected here do not run
            // onPositionTextChanged or onWeightClicked and do not fire change events during
            // loading.
            layoutPanel.horizontalPositionField.deactivateEvents();
            layoutPanel.verticalPositionField.deactivateEvents();
            layoutPanel.horizontalWeightToggle.deactivateEvents();
            layoutPanel.verticalWeightToggle.deactivateEvents();

            // sourceComponent may be null (for example, after the constructor that does not take
            // one), and getEffectiveConstraints may return null; in both cases the defaults below
            // are used.
            if (sourceComponent != null) {
                // The cast assumes the source uses grid-bag constraints; any other constraints
                // type would throw a ClassCastException here.
                GridBagConstraintsData data = (GridBagConstraintsData)sourceComponent.getEffectiveConstraints();
                if (data != null) {
                    loaded = true;
                    layoutPanel.horizontalPositionField.setText("" + data.getGridX());
                    layoutPanel.verticalPositionField.setText("" + data.getGridY());
                    // Weights are reduced to on/off: any non-zero value selects the toggle. For
                    // example, a weightX of 0.5 selects the horizontal toggle, and getBounds later
                    // turns that into 100, so a loaded fractional weight is not returned
                    // unchanged.
                    layoutPanel.horizontalWeightToggle.setSelected(data.getWeightX() != 0);
                    layoutPanel.verticalWeightToggle.setSelected(data.getWeightY() != 0);
                    gridWidth = data.getGridWidth();
                    gridHeight = data.getGridHeight();
                    // The array order top, left, bottom, right sets the index meaning used by the
                    // attached inset indices, updateTitles and getBounds.
                    insets = new int[]{data.getInsetsTop(), data.getInsetsLeft(), data.getInsetsBottom(), data.getInsetsRight()};
                    anchor = data.getAnchor();
                    fill = data.getFill();
                }
            }

            // Default placement for a new element: cell (0,0), span 1x1, no weights, no insets,
            // anchor "c", fill "n"; the conflict loop below may still move gridx to the right.
            if (!loaded) {
                layoutPanel.horizontalPositionField.setText("0");
                layoutPanel.verticalPositionField.setText("0");
                layoutPanel.horizontalWeightToggle.setSelected(false);
                layoutPanel.verticalWeightToggle.setSelected(false);
                gridWidth = 1;
                gridHeight = 1;
                insets = new int[]{0, 0, 0, 0};
                anchor = "c";
                fill = "n";
            }
            // Both helpers run after the fields are set; updateButtonStates also reads the child
            // controls to enable or disable the Up and Left buttons.
            updateTitles();
            updateButtonStates();
        } finally {
            // The finally block turns the events back on even if the cast, a getter or one of the
            // helpers throws, so the fields do not stay silent after a failed load.
            layoutPanel.horizontalPositionField.activateEvents();
            layoutPanel.verticalPositionField.activateEvents();
            layoutPanel.horizontalWeightToggle.activateEvents();
            layoutPanel.verticalWeightToggle.activateEvents();
        }

        // Prüfen, ob die Constraints durch ein vorhandenes anderes Element blockiert sind, und ggf. weiter nach rechts rutschen, bis ein freier Platz gefunden wird
        while (true) {
            // Each pass builds constraints from the current fields and asks LayoutGridBag whether
            // they overlap another child of parentComponent, excluding sourceComponent itself; a
            // non-null result moves gridx one column right. For example, with cells (0,0) and
            // (1,0) taken and span 1x1, gridx goes 0, 1, 2 and stops at 2. Unlike the loading
            // block, this runs after activateEvents.
            GridBagConstraintsData data = (GridBagConstraintsData)getBounds();
            String error = LayoutGridBag.checkPositionConflict(layoutConstraints.getChildControls(parentComponent), data, sourceComponent);
            if (error == null) {
                break;
            }
            // The field always holds a number at this point, because the loading block or this
            // loop wrote it, so parseInt does not fail here.
            int horizontalPos = Integer.parseInt(layoutPanel.horizontalPositionField.getText());
            horizontalPos++;
            layoutPanel.horizontalPositionField.setText("" + horizontalPos);
        }

    }

    /**
     * Selects the toggles that match the anchor and fill fields, and enables Up and Left only when
     * every child can shift by one cell in that direction.
     */
    private void updateButtonStates() {
        // Only the button whose attached code equals anchor is selected; none is deselected here.
        for (GuiToggleButton anchorButton : anchorButtons) {
            if (anchorButton.getAttachedObject().equals(anchor)) {
                anchorButton.setSelected(true);
            }
        }

        // "b" selects both fill toggles, "h" only the horizontal one and "v" only the vertical
        // one; "n" selects neither, the reverse of onFillClicked.
        if (fill.equals("h") || fill.equals("b")) {
            layoutPanel.horizontalFillToggle.setSelected(true);
        }
        if (fill.equals("v") || fill.equals("b")) {
            layoutPanel.verticalFillToggle.setSelected(true);
        }
        // Down and Right are not changed here, because moving toward larger grid indices never
        // leaves the grid.
        layoutPanel.upButton.setEnabled(canMoveUp());
        layoutPanel.toLeftButton.setEnabled(canMoveLeft());
    }

    /**
     * Returns false as soon as any child of parentComponent sits in column 0, since shifting all
     * children left would give that child gridx -1; an empty child list returns true. Each child's
     * effective constraints must be GridBagConstraintsData, or the cast throws.
     */
    private boolean canMoveLeft() {
        List<AbstractGuiControl> guiComponents = layoutConstraints.getChildControls(parentComponent);
        for (AbstractGuiControl component : guiComponents) {
            GridBagConstraintsData data = (GridBagConstraintsData)component.getEffectiveConstraints();
            if (data.getGridX() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Row counterpart of canMoveLeft: false if any child has gridY 0, true for an empty child
     * list.
     */
    private boolean canMoveUp() {
        List<AbstractGuiControl> guiComponents = layoutConstraints.getChildControls(parentComponent);
        for (AbstractGuiControl component : guiComponents) {
            GridBagConstraintsData data = (GridBagConstraintsData)component.getEffectiveConstraints();
            if (data.getGridY() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds fresh constraints from the current editor state on each call. The position fields are
     * parsed with Integer.parseInt, so non-numeric text throws NumberFormatException;
     * getValidationErrors checks exactly this before it calls here.
     */
    @Override
    public Constraints getBounds() {
        int horizontalPos = Integer.parseInt(layoutPanel.horizontalPositionField.getText());
        int verticalPos = Integer.parseInt(layoutPanel.verticalPositionField.getText());
        // Weight toggles map to 100 when selected and 0 otherwise; no other weight value can be
        // produced by this editor.
        double horizontalWeight = layoutPanel.horizontalWeightToggle.isSelected() ? 100 : 0;
        int verticalWeight = layoutPanel.verticalWeightToggle.isSelected() ? 100 : 0;
        // Insets are passed in the array order top, left, bottom, right, which the constructor
        // arguments follow after anchor and fill.
        return new GridBagConstraintsData(horizontalPos, verticalPos, gridWidth, gridHeight, horizontalWeight, verticalWeight, anchor, fill, insets[0], insets[1], insets[2], insets[3]);
    }

    /**
     * Returns an empty list when the input is usable. Each position field that does not parse adds
     * one message; only when both parse is the placement checked, and a conflict adds the
     * checker's own message text.
     */
    @Override
    public List<String> getValidationErrors() {
        List<String> messages = new ArrayList<String>();
        // The parsed value is discarded; the call exists only to detect text such as "" or "1a"
        // that would make getBounds throw.
        try {
            Integer.parseInt(layoutPanel.horizontalPositionField.getText());
        } catch (NumberFormatException e) {
            messages.add("!!Wert für \"gridx\" muss eine ganze Zahl sein.");
        }
        try {
            Integer.parseInt(layoutPanel.verticalPositionField.getText());
        } catch (NumberFormatException e) {
            messages.add("!!Wert für \"gridy\" muss eine ganze Zahl sein.");
        }

        // Die Platzierung lässt sich nur mit gültigen Positionswerten prüfen
        if (messages.isEmpty()) {
            // Same conflict check as the loop in refresh, but it reports the conflict instead of
            // moving gridx; sourceComponent is passed so the edited control does not conflict with
            // its own old place.
            GridBagConstraintsData data = (GridBagConstraintsData)getBounds();
            String placementCheck = LayoutGridBag.checkPositionConflict(layoutConstraints.getChildControls(parentComponent), data, sourceComponent);
            if (placementCheck != null) {
                messages.add(placementCheck);
            }
        }

        return messages;
    }

    /**
     * Shows the field-only values in panel titles. For insets {2,0,0,1} and span 2x1 the titles
     * read "Insets (t: 2 l: 0 b: 0 r: 1)" and "Grid Size (w: 2 h: 1)".
     */
    private void updateTitles() {
        layoutPanel.insetsPanel.setTitle("Insets (t: " + insets[0] + " l: " + insets[1] + " b: " + insets[2] + " r: " + insets[3] + ")");
        layoutPanel.gridSizePanel.setTitle("Grid Size (w: " + gridWidth + " h: " + gridHeight + ")");
    }

    /**
     * Wraps the action name in a change event whose source is this editor, so listeners of the
     * editor see one event per user change, tagged with the control name that caused it.
     */
    private void fireEvent(String actionName) {
        fireEvent2(EventFactory.createOnChangeEvent(GridBagLayoutEditor.this, actionName));
    }

    /**
     * Subtracts one but never goes below min. For example, (5, 0) gives 4, (0, 0) stays 0, and (1,
     * 1) stays 1 for the span fields.
     */
    private int decrementToMin(int value, int min) {
        return Math.max(value - 1, min);
    }

    /**
     * Widget tree of the editor, built in full by its constructor. Its widget fields are reached
     * directly by the outer class, which reads and writes their text, selection, icons and
     * attached objects, and every listener here forwards to a handler of the outer class.
     */
    private class LayoutPanel extends GuiPanel {

        private GuiPanel controlsPanel;
        private GuiPanel positionPanel;
        private GuiLabel horizontalPositionLabel;
        private GuiTextField horizontalPositionField;
        private GuiLabel verticalPositionLabel;
        private GuiTextField verticalPositionField;
        private GuiPanel positionButtonsPanel;
        private GuiButton decreaseVerticalPositionButton;
        private GuiButton decreaseHorizontalPositionButton;
        private GuiButton increaseHorizontalPositionButton;
        private GuiButton increaseVerticalPositionButton;
        private GuiPanel anchorPanel;
        private GuiToggleButton nwAnchorButton;
        private GuiToggleButton nAnchorButton;
        private GuiToggleButton neAnchorButton;
        private GuiToggleButton wAnchorButton;
        private GuiToggleButton cAnchorButton;
        private GuiToggleButton eAnchorButton;
        private GuiToggleButton swAnchorButton;
        private GuiToggleButton sAnchorButton;
        private GuiToggleButton seAnchorButton;
        private GuiPanel fillPanel;
        private GuiToggleButton horizontalFillToggle;
        private GuiToggleButton verticalFillToggle;
        private GuiPanel weightPanel;
        private GuiToggleButton horizontalWeightToggle;
        private GuiToggleButton verticalWeightToggle;
        private GuiPanel insetsPanel;
        private GuiPanel cornerPanelNW;
        private GuiButton decreaseTopInsetsButton;
        private GuiButton increaseTopInsetsButton;
        private GuiPanel cornerPanelNE;
        private GuiButton increaseLeftInsetsButton;
        private GuiPanel centerPanel;
        private GuiButton increaseRightInsetsButton;
        private GuiButton decreaseLeftInsetsButton;
        private GuiButton decreaseRightInsetsButton;
        private GuiButton decreaseBottomInsetsButton;
        private GuiButton increaseBottomInsetsButton;
        private GuiPanel cornerPanelSW;
        private GuiPanel cornerPanelSE;
        private GuiLabel leftRightInsetsLabel;
        private GuiButton decreaseLeftRightInsetsButton;
        private GuiButton increaseLeftRightInsetsButton;
        private GuiLabel topBottomInsetsLabel;
        private GuiButton decreaseTopBottomInsetsButton;
        private GuiButton increaseTopBottomInsetsButton;
        private GuiLabel allInsetsLabel;
        private GuiButton decreaseAllInsetsButton;
        private GuiButton increaseAllInsetsButton;
        private GuiPanel gridSizePanel;
        private GuiPanel gridSizeButtonsPanel;
        private GuiLabel horizontalGridSizeLabel;
        private GuiButton decreaseHorizontalGridSizeButton;
        private GuiButton increaseHorizontalGridSizeButton;
        private GuiLabel verticalGridSizeLabel;
        private GuiButton decreaseVerticalGridSizeButton;
        private GuiButton increaseVerticalGridSizeButton;
        private GuiPanel moveByOnePanel;
        private GuiButton upButton;
        private GuiButton toLeftButton;
        private GuiButton downButton;
        private GuiButton toRightButton;


        /**
         * Builds every widget in a fixed order and adds it to its parent with grid-bag
         * constraints. Each child gets a name, a design resolution of 96, the translator and
         * resolution scaling. The translator passed in may be null; the outer constructors pass
         * null.
         */
        private LayoutPanel(Translator translator) {

            applyTranslator(translator);
            setScaleForResolution(true);
            // The root holds only controlsPanel, placed at (0,0) spanning two columns at the end
            // of this constructor.
            setLayout(new LayoutGridBag());
            // controlsPanel grid: column 0 holds Position, Anchor, Fill and Weight in rows 0 to 3;
            // column 1 holds Insets in rows 0 to 1, Grid size in row 2 and the move panel in row
            // 3, spanning two columns.
            controlsPanel = new GuiPanel();
            controlsPanel.setName("controlsPanel");
            controlsPanel.setDesignResolution(96);
            controlsPanel.applyTranslator(translator);
            controlsPanel.setScaleForResolution(true);
            controlsPanel.setBorderWidth(1);
            LayoutGridBag controlsPanelLayout = new LayoutGridBag();
            controlsPanel.setLayout(controlsPanelLayout);
            // Position panel grid: the gridx label and field in row 0, the gridy label and field
            // in row 1, and the four +/- buttons in a sub-panel in column 2 spanning both rows.
            positionPanel = new GuiPanel();
            positionPanel.setName("positionPanel");
            positionPanel.setDesignResolution(96);
            positionPanel.applyTranslator(translator);
            positionPanel.setScaleForResolution(true);
            positionPanel.setMinimumWidth(40);
            positionPanel.setMinimumHeight(40);
            positionPanel.setBorderWidth(1);
            positionPanel.setTitle("Position");
            LayoutGridBag positionPanelLayout = new LayoutGridBag();
            positionPanel.setLayout(positionPanelLayout);
            horizontalPositionLabel = new GuiLabel();
            horizontalPositionLabel.setName("horizontalPositionLabel");
            horizontalPositionLabel.setDesignResolution(96);
            horizontalPositionLabel.applyTranslator(translator);
            horizontalPositionLabel.setScaleForResolution(true);
            horizontalPositionLabel.setText("gridx");
            // Constraint arguments throughout are gridx, gridy, width, height, weightx, weighty,
            // anchor, fill and then top, left, bottom, right insets, as getBounds also passes
            // them.
            GridBagConstraintsData horizontalPositionLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "s",
                                                                                                   "n", 0, 0, 0, 0);
            horizontalPositionLabel.setConstraints(horizontalPositionLabelConstraints);
            positionPanel.addChild2(horizontalPositionLabel);
            horizontalPositionField = new GuiTextField();
            horizontalPositionField.setName("horizontalPositionTextfield");
            horizontalPositionField.setDesignResolution(96);
            horizontalPositionField.applyTranslator(translator);
            horizontalPositionField.setScaleForResolution(true);
            horizontalPositionField.setMinimumWidth(30);
            // Both position fields report typed changes through onPositionTextChanged;
            // programmatic changes in refresh, decrementField and incrementField are made while
            // events are deactivated.
            horizontalPositionField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onPositionTextChanged(event);
                }
            });
            GridBagConstraintsData horizontalPositionFieldConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "s",
                                                                                                   "h", 0, 0, 0, 0);
            horizontalPositionField.setConstraints(horizontalPositionFieldConstraints);
            positionPanel.addChild2(horizontalPositionField);
            verticalPositionLabel = new GuiLabel();
            verticalPositionLabel.setName("verticalPositionLabel");
            verticalPositionLabel.setDesignResolution(96);
            verticalPositionLabel.applyTranslator(translator);
            verticalPositionLabel.setScaleForResolution(true);
            verticalPositionLabel.setText("gridy");
            // The gridy label and field get a top inset of 8 to set row 1 apart from row 0.
            GridBagConstraintsData verticalPositionLabelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "n",
                                                                                                 "n", 8, 0, 0, 0);
            verticalPositionLabel.setConstraints(verticalPositionLabelConstraints);
            positionPanel.addChild2(verticalPositionLabel);
            verticalPositionField = new GuiTextField();
            verticalPositionField.setName("verticalPositionTextfield");
            verticalPositionField.setDesignResolution(96);
            verticalPositionField.applyTranslator(translator);
            verticalPositionField.setScaleForResolution(true);
            verticalPositionField.setMinimumWidth(30);
            verticalPositionField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onPositionTextChanged(event);
                }
            });
            GridBagConstraintsData verticalPositionFieldConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "n",
                                                                                                 "h", 8, 0, 0, 0);
            verticalPositionField.setConstraints(verticalPositionFieldConstraints);
            positionPanel.addChild2(verticalPositionField);
            // The four position buttons form a cross: vertical minus at top (1,0), horizontal
            // minus at left (0,1), horizontal plus at right (3,1) and vertical plus at bottom
            // (1,2); onPositionClicked tells them apart by identity, not by place.
            positionButtonsPanel = new GuiPanel();
            positionButtonsPanel.setName("panel_1");
            positionButtonsPanel.setDesignResolution(96);
            positionButtonsPanel.applyTranslator(translator);
            positionButtonsPanel.setScaleForResolution(true);
            positionButtonsPanel.setMinimumWidth(10);
            positionButtonsPanel.setMinimumHeight(10);
            positionButtonsPanel.setBorderWidth(1);
            LayoutGridBag positionButtonsPanelLayout = new LayoutGridBag();
            positionButtonsPanel.setLayout(positionButtonsPanelLayout);
            decreaseVerticalPositionButton = new GuiButton();
            decreaseVerticalPositionButton.setName("verticalPositionDecreaseButton");
            decreaseVerticalPositionButton.setDesignResolution(96);
            decreaseVerticalPositionButton.applyTranslator(translator);
            decreaseVerticalPositionButton.setScaleForResolution(true);
            decreaseVerticalPositionButton.setText("-");
            // All four position buttons share one handler; onPositionClicked compares the clicked
            // control with each field to choose the axis and direction.
            decreaseVerticalPositionButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onPositionClicked(event);
                }
            });
            GridBagConstraintsData decreaseVerticalPositionButtonConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c",
                                                                                                          "h", 0, 0, 0, 0);
            decreaseVerticalPositionButton.setConstraints(decreaseVerticalPositionButtonConstraints);
            positionButtonsPanel.addChild2(decreaseVerticalPositionButton);
            decreaseHorizontalPositionButton = new GuiButton();
            decreaseHorizontalPositionButton.setName("horizontalPositionDecreaseButton");
            decreaseHorizontalPositionButton.setDesignResolution(96);
            decreaseHorizontalPositionButton.applyTranslator(translator);
            decreaseHorizontalPositionButton.setScaleForResolution(true);
            decreaseHorizontalPositionButton.setText("-");
            decreaseHorizontalPositionButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onPositionClicked(event);
                }
            });
            GridBagConstraintsData decreaseHorizontalPositionButtonConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c",
                                                                                                            "h", 0, 0, 0, 0);
            decreaseHorizontalPositionButton.setConstraints(decreaseHorizontalPositionButtonConstraints);
            positionButtonsPanel.addChild2(decreaseHorizontalPositionButton);
            increaseHorizontalPositionButton = new GuiButton();
            increaseHorizontalPositionButton.setName("horizontalPositionIncreaseButton");
            increaseHorizontalPositionButton.setDesignResolution(96);
            increaseHorizontalPositionButton.applyTranslator(translator);
            increaseHorizontalPositionButton.setScaleForResolution(true);
            increaseHorizontalPositionButton.setText("+");
            increaseHorizontalPositionButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onPositionClicked(event);
                }

            });
            GridBagConstraintsData increaseHorizontalPositionButtonConstraints = new GridBagConstraintsData(3, 1, 1, 1, 0.0, 0.0, "c",
                                                                                                            "h", 0, 0, 0, 0);
            increaseHorizontalPositionButton.setConstraints(increaseHorizontalPositionButtonConstraints);
            positionButtonsPanel.addChild2(increaseHorizontalPositionButton);
            increaseVerticalPositionButton = new GuiButton();
            increaseVerticalPositionButton.setName("verticalPositionIncreaseButton");
            increaseVerticalPositionButton.setDesignResolution(96);
            increaseVerticalPositionButton.applyTranslator(translator);
            increaseVerticalPositionButton.setScaleForResolution(true);
            increaseVerticalPositionButton.setText("+");
            increaseVerticalPositionButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onPositionClicked(event);
                }
            });
            GridBagConstraintsData increaseVerticalPositionButtonConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "c",
                                                                                                          "h", 0, 0, 0, 0);
            increaseVerticalPositionButton.setConstraints(increaseVerticalPositionButtonConstraints);
            positionButtonsPanel.addChild2(increaseVerticalPositionButton);
            // Spans rows 0 and 1 of the position panel, so the button cross sits beside both
            // fields, with a left inset of 4.
            GridBagConstraintsData positionButtonsPanelConstraints = new GridBagConstraintsData(2, 0, 1, 2, 0.0, 0.0, "c",
                                                                                                "n", 0, 4, 0, 0);
            positionButtonsPanel.setConstraints(positionButtonsPanelConstraints);
            positionPanel.addChild2(positionButtonsPanel);
            // Position panel goes to column 0, row 0 of controlsPanel, with fill "b".
            GridBagConstraintsData positionPanelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c",
                                                                                         "b", 0, 0, 0, 0);
            positionPanel.setConstraints(positionPanelConstraints);
            controlsPanel.addChild2(positionPanel);
            // Anchor panel: a 3x3 grid of toggles whose cells match the compass direction written
            // on each button.
            anchorPanel = new GuiPanel();
            anchorPanel.setName("anchorPanel");
            anchorPanel.setDesignResolution(96);
            anchorPanel.applyTranslator(translator);
            anchorPanel.setScaleForResolution(true);
            anchorPanel.setMinimumWidth(40);
            anchorPanel.setMinimumHeight(40);
            anchorPanel.setBorderWidth(1);
            anchorPanel.setTitle("Anchor");
            LayoutGridBag anchorPanelLayout = new LayoutGridBag();
            anchorPanel.setLayout(anchorPanelLayout);
            // The anchor toggles keep their "NW" to "SE" texts; their values come from the
            // attached codes set in refresh, not from these texts.
            nwAnchorButton = new GuiToggleButton();
            nwAnchorButton.setName("nwAnchorButton");
            nwAnchorButton.setDesignResolution(96);
            nwAnchorButton.applyTranslator(translator);
            nwAnchorButton.setScaleForResolution(true);
            nwAnchorButton.setText("NW");
            // All nine anchor toggles share onAnchorClicked, which turns this group into a single
            // choice by deselecting the others.
            nwAnchorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAnchorClicked(event);
                }
            });
            // NW at (0,0), N at (1,0), NE at (2,0), then W, C, E in row 1 and SW, S, SE in row 2,
            // each filling its cell.
            GridBagConstraintsData nwAnchorButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c",
                                                                                          "b", 0, 0, 0, 0);
            nwAnchorButton.setConstraints(nwAnchorButtonConstraints);
            anchorPanel.addChild2(nwAnchorButton);
            nAnchorButton = new GuiToggleButton();
            nAnchorButton.setName("nAnchorButton");
            nAnchorButton.setDesignResolution(96);
            nAnchorButton.applyTranslator(translator);
            nAnchorButton.setScaleForResolution(true);
            nAnchorButton.setText("N");
            nAnchorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAnchorClicked(event);
                }
            });
            GridBagConstraintsData nAnchorButtonConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c",
                                                                                         "b", 0, 0, 0, 0);
            nAnchorButton.setConstraints(nAnchorButtonConstraints);
            anchorPanel.addChild2(nAnchorButton);
            neAnchorButton = new GuiToggleButton();
            neAnchorButton.setName("neAnchorButton");
            neAnchorButton.setDesignResolution(96);
            neAnchorButton.applyTranslator(translator);
            neAnchorButton.setScaleForResolution(true);
            neAnchorButton.setText("NE");
            neAnchorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAnchorClicked(event);
                }
            });
            GridBagConstraintsData neAnchorButtonConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c",
                                                                                          "b", 0, 0, 0, 0);
            neAnchorButton.setConstraints(neAnchorButtonConstraints);
            anchorPanel.addChild2(neAnchorButton);
            wAnchorButton = new GuiToggleButton();
            wAnchorButton.setName("wAnchorButton");
            wAnchorButton.setDesignResolution(96);
            wAnchorButton.applyTranslator(translator);
            wAnchorButton.setScaleForResolution(true);
            wAnchorButton.setText("W");
            wAnchorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAnchorClicked(event);
                }
            });
            GridBagConstraintsData wAnchorButtonConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c",
                                                                                         "b", 0, 0, 0, 0);
            wAnchorButton.setConstraints(wAnchorButtonConstraints);
            anchorPanel.addChild2(wAnchorButton);
            cAnchorButton = new GuiToggleButton();
            cAnchorButton.setName("cAnchorButton");
            cAnchorButton.setDesignResolution(96);
            cAnchorButton.applyTranslator(translator);
            cAnchorButton.setScaleForResolution(true);
            cAnchorButton.setText("C");
            cAnchorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAnchorClicked(event);
                }
            });
            GridBagConstraintsData cAnchorButtonConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c",
                                                                                         "b", 0, 0, 0, 0);
            cAnchorButton.setConstraints(cAnchorButtonConstraints);
            anchorPanel.addChild2(cAnchorButton);
            eAnchorButton = new GuiToggleButton();
            eAnchorButton.setName("eAnchorButton");
            eAnchorButton.setDesignResolution(96);
            eAnchorButton.applyTranslator(translator);
            eAnchorButton.setScaleForResolution(true);
            eAnchorButton.setText("E");
            eAnchorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAnchorClicked(event);
                }
            });
            GridBagConstraintsData eAnchorButtonConstraints = new GridBagConstraintsData(2, 1, 1, 1, 0.0, 0.0, "c",
                                                                                         "b", 0, 0, 0, 0);
            eAnchorButton.setConstraints(eAnchorButtonConstraints);
            anchorPanel.addChild2(eAnchorButton);
            swAnchorButton = new GuiToggleButton();
            swAnchorButton.setName("swAnchorButton");
            swAnchorButton.setDesignResolution(96);
            swAnchorButton.applyTranslator(translator);
            swAnchorButton.setScaleForResolution(true);
            swAnchorButton.setText("SW");
            swAnchorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAnchorClicked(event);
                }
            });
            GridBagConstraintsData swAnchorButtonConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c",
                                                                                          "b", 0, 0, 0, 0);
            swAnchorButton.setConstraints(swAnchorButtonConstraints);
            anchorPanel.addChild2(swAnchorButton);
            sAnchorButton = new GuiToggleButton();
            sAnchorButton.setName("sAnchorButton");
            sAnchorButton.setDesignResolution(96);
            sAnchorButton.applyTranslator(translator);
            sAnchorButton.setScaleForResolution(true);
            sAnchorButton.setText("S");
            sAnchorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAnchorClicked(event);
                }
            });
            GridBagConstraintsData sAnchorButtonConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "c",
                                                                                         "b", 0, 0, 0, 0);
            sAnchorButton.setConstraints(sAnchorButtonConstraints);
            anchorPanel.addChild2(sAnchorButton);
            seAnchorButton = new GuiToggleButton();
            seAnchorButton.setName("seAnchorButton");
            seAnchorButton.setDesignResolution(96);
            seAnchorButton.applyTranslator(translator);
            seAnchorButton.setScaleForResolution(true);
            seAnchorButton.setText("SE");
            seAnchorButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAnchorClicked(event);
                }
            });
            GridBagConstraintsData seAnchorButtonConstraints = new GridBagConstraintsData(2, 2, 1, 1, 0.0, 0.0, "c",
                                                                                          "b", 0, 0, 0, 0);
            seAnchorButton.setConstraints(seAnchorButtonConstraints);
            anchorPanel.addChild2(seAnchorButton);
            // Anchor panel goes to column 0, row 1 of controlsPanel.
            GridBagConstraintsData anchorPanelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c",
                                                                                       "b", 0, 0, 0, 0);
            anchorPanel.setConstraints(anchorPanelConstraints);
            controlsPanel.addChild2(anchorPanel);
            // Fill panel: horizontal toggle at (0,0) and vertical toggle at (1,0); their combined
            // selection becomes the fill code in onFillClicked.
            fillPanel = new GuiPanel();
            fillPanel.setName("fillPanel");
            fillPanel.setDesignResolution(96);
            fillPanel.applyTranslator(translator);
            fillPanel.setScaleForResolution(true);
            fillPanel.setMinimumWidth(40);
            fillPanel.setMinimumHeight(40);
            fillPanel.setBorderWidth(1);
            fillPanel.setTitle("Fill");
            LayoutGridBag fillPanelLayout = new LayoutGridBag();
            fillPanel.setLayout(fillPanelLayout);
            horizontalFillToggle = new GuiToggleButton();
            horizontalFillToggle.setName("horizontalFillTogglebutton");
            horizontalFillToggle.setDesignResolution(96);
            horizontalFillToggle.applyTranslator(translator);
            horizontalFillToggle.setScaleForResolution(true);
            horizontalFillToggle.setText("<-->");
            // Both fill toggles share onFillClicked, which reads the two states after the click
            // instead of checking which one was pressed.
            horizontalFillToggle.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onFillClicked(event);
                }
            });
            GridBagConstraintsData horizontalFillToggleConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c",
                                                                                                "b", 0, 0, 0, 0);
            horizontalFillToggle.setConstraints(horizontalFillToggleConstraints);
            fillPanel.addChild2(horizontalFillToggle);
            verticalFillToggle = new GuiToggleButton();
            verticalFillToggle.setName("verticalFillTogglebutton");
            verticalFillToggle.setDesignResolution(96);
            verticalFillToggle.applyTranslator(translator);
            verticalFillToggle.setScaleForResolution(true);
            verticalFillToggle.setText("|");
            verticalFillToggle.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onFillClicked(event);
                }
            });
            GridBagConstraintsData verticalFillToggleConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c",
                                                                                              "b", 0, 0, 0, 0);
            verticalFillToggle.setConstraints(verticalFillToggleConstraints);
            fillPanel.addChild2(verticalFillToggle);
            // Fill panel goes to column 0, row 2 of controlsPanel.
            GridBagConstraintsData fillPanelConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c",
                                                                                     "b", 0, 0, 0, 0);
            fillPanel.setConstraints(fillPanelConstraints);
            controlsPanel.addChild2(fillPanel);
            // Weight panel: two toggles whose states are read directly by getBounds; no field
            // keeps the weights.
            weightPanel = new GuiPanel();
            weightPanel.setName("weightPanel");
            weightPanel.setDesignResolution(96);
            weightPanel.applyTranslator(translator);
            weightPanel.setScaleForResolution(true);
            weightPanel.setMinimumWidth(40);
            weightPanel.setMinimumHeight(40);
            weightPanel.setBorderWidth(1);
            weightPanel.setTitle("Weight");
            LayoutGridBag weightPanelLayout = new LayoutGridBag();
            weightPanel.setLayout(weightPanelLayout);
            horizontalWeightToggle = new GuiToggleButton();
            horizontalWeightToggle.setName("horizontalWeightTogglebutton");
            horizontalWeightToggle.setDesignResolution(96);
            horizontalWeightToggle.applyTranslator(translator);
            horizontalWeightToggle.setScaleForResolution(true);
            horizontalWeightToggle.setText("<-->");
            // Both weight toggles share onWeightClicked, which only fires the change event, since
            // getBounds reads the toggle states later.
            horizontalWeightToggle.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onWeightClicked(event);
                }
            });
            GridBagConstraintsData horizontalWeightToggleConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c",
                                                                                                   "b", 0, 0, 0, 0);
            horizontalWeightToggle.setConstraints(horizontalWeightToggleConstraints);
            weightPanel.addChild2(horizontalWeightToggle);
            verticalWeightToggle = new GuiToggleButton();
            verticalWeightToggle.setName("verticalWeightTogglebutton");
            verticalWeightToggle.setDesignResolution(96);
            verticalWeightToggle.applyTranslator(translator);
            verticalWeightToggle.setScaleForResolution(true);
            verticalWeightToggle.setText("|");
            verticalWeightToggle.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onWeightClicked(event);
                }
            });
            GridBagConstraintsData verticalWeightToggleConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c",
                                                                                                "b", 0, 0, 0, 0);
            verticalWeightToggle.setConstraints(verticalWeightToggleConstraints);
            weightPanel.addChild2(verticalWeightToggle);
            // Weight panel goes to column 0, row 3 of controlsPanel.
            GridBagConstraintsData weightPanelConstraints = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "c",
                                                                                       "b", 0, 0, 0, 0);
            weightPanel.setConstraints(weightPanelConstraints);
            controlsPanel.addChild2(weightPanel);
            // Insets panel: rows 0 to 5 form a frame of single-side +/- buttons around a center
            // panel, and rows 6 to 8 hold the left+right, top+bottom and all-sides button pairs,
            // each row led by its label.
            insetsPanel = new GuiPanel();
            insetsPanel.setName("insetsPanel");
            insetsPanel.setDesignResolution(96);
            insetsPanel.applyTranslator(translator);
            insetsPanel.setScaleForResolution(true);
            insetsPanel.setMinimumWidth(40);
            insetsPanel.setMinimumHeight(40);
            insetsPanel.setBorderWidth(1);
            insetsPanel.setTitle("Insets");
            LayoutGridBag insetsPanelLayout = new LayoutGridBag();
            insetsPanel.setLayout(insetsPanelLayout);
            // Corner and center panels carry no controls; they fill the grid cells between the
            // inset buttons and draw a black border.
            cornerPanelNW = new GuiPanel();
            cornerPanelNW.setName("dummyPanelNW");
            cornerPanelNW.setDesignResolution(96);
            cornerPanelNW.applyTranslator(translator);
            cornerPanelNW.setScaleForResolution(true);
            cornerPanelNW.setMinimumWidth(10);
            cornerPanelNW.setMinimumHeight(10);
            cornerPanelNW.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder cornerPanelNWLayout = new LayoutBorder();
            cornerPanelNW.setLayout(cornerPanelNWLayout);
            GridBagConstraintsData cornerPanelNWConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c",
                                                                                         "v", 0, 0, 0, 0);
            cornerPanelNW.setConstraints(cornerPanelNWConstraints);
            insetsPanel.addChild2(cornerPanelNW);
            decreaseTopInsetsButton = new GuiButton();
            decreaseTopInsetsButton.setName("decreaseTopInsetsButton");
            decreaseTopInsetsButton.setDesignResolution(96);
            decreaseTopInsetsButton.applyTranslator(translator);
            decreaseTopInsetsButton.setScaleForResolution(true);
            decreaseTopInsetsButton.setText("-");
            decreaseTopInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsDecreased(event);
                }
            });
            // Top buttons sit in columns 1 and 2 of row 0 with a height of 2, above the center
            // panel, which starts at row 2.
            GridBagConstraintsData decreaseTopInsetsButtonConstraints = new GridBagConstraintsData(1, 0, 1, 2, 0.0, 0.0, "c",
                                                                                                   "b", 0, 0, 0, 0);
            decreaseTopInsetsButton.setConstraints(decreaseTopInsetsButtonConstraints);
            insetsPanel.addChild2(decreaseTopInsetsButton);
            increaseTopInsetsButton = new GuiButton();
            increaseTopInsetsButton.setName("increaseTopInsetsButton");
            increaseTopInsetsButton.setDesignResolution(96);
            increaseTopInsetsButton.applyTranslator(translator);
            increaseTopInsetsButton.setScaleForResolution(true);
            increaseTopInsetsButton.setText("+");
            increaseTopInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsIncreased(event);
                }
            });
            GridBagConstraintsData increaseTopInsetsButtonConstraints = new GridBagConstraintsData(2, 0, 1, 2, 0.0, 0.0, "c",
                                                                                                   "b", 0, 0, 0, 0);
            increaseTopInsetsButton.setConstraints(increaseTopInsetsButtonConstraints);
            insetsPanel.addChild2(increaseTopInsetsButton);
            cornerPanelNE = new GuiPanel();
            cornerPanelNE.setName("dummyPanelNE");
            cornerPanelNE.setDesignResolution(96);
            cornerPanelNE.applyTranslator(translator);
            cornerPanelNE.setScaleForResolution(true);
            cornerPanelNE.setMinimumWidth(10);
            cornerPanelNE.setMinimumHeight(10);
            cornerPanelNE.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder cornerPanelNELayout = new LayoutBorder();
            cornerPanelNE.setLayout(cornerPanelNELayout);
            GridBagConstraintsData cornerPanelNEConstraints = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0, "c",
                                                                                         "n", 0, 0, 0, 0);
            cornerPanelNE.setConstraints(cornerPanelNEConstraints);
            insetsPanel.addChild2(cornerPanelNE);
            increaseLeftInsetsButton = new GuiButton();
            increaseLeftInsetsButton.setName("increaseLeftInsetsButton");
            increaseLeftInsetsButton.setDesignResolution(96);
            increaseLeftInsetsButton.applyTranslator(translator);
            increaseLeftInsetsButton.setScaleForResolution(true);
            increaseLeftInsetsButton.setText("+");
            increaseLeftInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsIncreased(event);
                }
            });
            // Left inset buttons stack in column 0: plus at row 1 and minus at row 3, each two
            // rows tall; the right side mirrors this in column 3.
            GridBagConstraintsData increaseLeftInsetsButtonConstraints = new GridBagConstraintsData(0, 1, 1, 2, 0.0, 0.0, "c",
                                                                                                    "b", 0, 0, 0, 0);
            increaseLeftInsetsButton.setConstraints(increaseLeftInsetsButtonConstraints);
            insetsPanel.addChild2(increaseLeftInsetsButton);
            centerPanel = new GuiPanel();
            centerPanel.setName("dummyPanelCenter");
            centerPanel.setDesignResolution(96);
            centerPanel.applyTranslator(translator);
            centerPanel.setScaleForResolution(true);
            centerPanel.setMinimumWidth(10);
            centerPanel.setMinimumHeight(10);
            centerPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder centerPanelLayout = new LayoutBorder();
            centerPanel.setLayout(centerPanelLayout);
            // Center panel spans columns 1 to 2 and rows 2 to 3, the area framed by the four
            // sides' buttons.
            GridBagConstraintsData centerPanelConstraints = new GridBagConstraintsData(1, 2, 2, 2, 0.0, 0.0, "c",
                                                                                       "b", 0, 0, 0, 0);
            centerPanel.setConstraints(centerPanelConstraints);
            insetsPanel.addChild2(centerPanel);
            increaseRightInsetsButton = new GuiButton();
            increaseRightInsetsButton.setName("increaseRightInsetsButton");
            increaseRightInsetsButton.setDesignResolution(96);
            increaseRightInsetsButton.applyTranslator(translator);
            increaseRightInsetsButton.setScaleForResolution(true);
            increaseRightInsetsButton.setText("+");
            increaseRightInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsIncreased(event);
                }
            });
            GridBagConstraintsData increaseRightInsetsButtonConstraints = new GridBagConstraintsData(3, 1, 1, 2, 0.0, 0.0, "c",
                                                                                                     "b", 0, 0, 0, 0);
            increaseRightInsetsButton.setConstraints(increaseRightInsetsButtonConstraints);
            insetsPanel.addChild2(increaseRightInsetsButton);
            decreaseLeftInsetsButton = new GuiButton();
            decreaseLeftInsetsButton.setName("decreaseLeftInsetsButton");
            decreaseLeftInsetsButton.setDesignResolution(96);
            decreaseLeftInsetsButton.applyTranslator(translator);
            decreaseLeftInsetsButton.setScaleForResolution(true);
            decreaseLeftInsetsButton.setText("-");
            decreaseLeftInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsDecreased(event);
                }
            });
            GridBagConstraintsData decreaseLeftInsetsButtonConstraints = new GridBagConstraintsData(0, 3, 1, 2, 0.0, 0.0, "c",
                                                                                                    "b", 0, 0, 0, 0);
            decreaseLeftInsetsButton.setConstraints(decreaseLeftInsetsButtonConstraints);
            insetsPanel.addChild2(decreaseLeftInsetsButton);
            decreaseRightInsetsButton = new GuiButton();
            decreaseRightInsetsButton.setName("decreaseRightInsetsButton");
            decreaseRightInsetsButton.setDesignResolution(96);
            decreaseRightInsetsButton.applyTranslator(translator);
            decreaseRightInsetsButton.setScaleForResolution(true);
            decreaseRightInsetsButton.setText("-");
            decreaseRightInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsDecreased(event);
                }
            });
            // The right minus button and both bottom buttons use fill "h" instead of "b", unlike
            // their counterparts on the top and left.
            GridBagConstraintsData decreaseRightInsetsButtonConstraints = new GridBagConstraintsData(3, 3, 1, 2, 0.0, 0.0, "c",
                                                                                                     "h", 0, 0, 0, 0);
            decreaseRightInsetsButton.setConstraints(decreaseRightInsetsButtonConstraints);
            insetsPanel.addChild2(decreaseRightInsetsButton);
            decreaseBottomInsetsButton = new GuiButton();
            decreaseBottomInsetsButton.setName("decreaseBottomInsetsButton");
            decreaseBottomInsetsButton.setDesignResolution(96);
            decreaseBottomInsetsButton.applyTranslator(translator);
            decreaseBottomInsetsButton.setScaleForResolution(true);
            decreaseBottomInsetsButton.setText("-");
            decreaseBottomInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsDecreased(event);
                }
            });
            // Bottom buttons sit in row 4 below the center panel, each two rows tall.
            GridBagConstraintsData decreaseBottomInsetsButtonConstraints = new GridBagConstraintsData(1, 4, 1, 2, 0.0, 0.0, "c",
                                                                                                      "h", 0, 0, 0, 0);
            decreaseBottomInsetsButton.setConstraints(decreaseBottomInsetsButtonConstraints);
            insetsPanel.addChild2(decreaseBottomInsetsButton);
            increaseBottomInsetsButton = new GuiButton();
            increaseBottomInsetsButton.setName("increaseBottomInsetsButton");
            increaseBottomInsetsButton.setDesignResolution(96);
            increaseBottomInsetsButton.applyTranslator(translator);
            increaseBottomInsetsButton.setScaleForResolution(true);
            increaseBottomInsetsButton.setText("+");
            increaseBottomInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsIncreased(event);
                }
            });
            GridBagConstraintsData increaseBottomInsetsButtonConstraints = new GridBagConstraintsData(2, 4, 1, 2, 0.0, 0.0, "c",
                                                                                                      "h", 0, 0, 0, 0);
            increaseBottomInsetsButton.setConstraints(increaseBottomInsetsButtonConstraints);
            insetsPanel.addChild2(increaseBottomInsetsButton);
            cornerPanelSW = new GuiPanel();
            cornerPanelSW.setName("dummyPanelSW");
            cornerPanelSW.setDesignResolution(96);
            cornerPanelSW.applyTranslator(translator);
            cornerPanelSW.setScaleForResolution(true);
            cornerPanelSW.setMinimumWidth(10);
            cornerPanelSW.setMinimumHeight(10);
            cornerPanelSW.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder cornerPanelSWLayout = new LayoutBorder();
            cornerPanelSW.setLayout(cornerPanelSWLayout);
            // The lower corners go to row 5, below the bottom buttons.
            GridBagConstraintsData cornerPanelSWConstraints = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0, "c",
                                                                                         "n", 0, 0, 0, 0);
            cornerPanelSW.setConstraints(cornerPanelSWConstraints);
            insetsPanel.addChild2(cornerPanelSW);
            cornerPanelSE = new GuiPanel();
            cornerPanelSE.setName("dummyPanelSE");
            cornerPanelSE.setDesignResolution(96);
            cornerPanelSE.applyTranslator(translator);
            cornerPanelSE.setScaleForResolution(true);
            cornerPanelSE.setMinimumWidth(10);
            cornerPanelSE.setMinimumHeight(10);
            cornerPanelSE.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder cornerPanelSELayout = new LayoutBorder();
            cornerPanelSE.setLayout(cornerPanelSELayout);
            GridBagConstraintsData cornerPanelSEConstraints = new GridBagConstraintsData(3, 5, 1, 1, 0.0, 0.0, "c",
                                                                                         "n", 0, 0, 0, 0);
            cornerPanelSE.setConstraints(cornerPanelSEConstraints);
            insetsPanel.addChild2(cornerPanelSE);
            // Left+right label and buttons in row 6; the label's text is replaced by an icon in
            // refresh.
            leftRightInsetsLabel = new GuiLabel();
            leftRightInsetsLabel.setName("leftRightInsetsLabel");
            leftRightInsetsLabel.setDesignResolution(96);
            leftRightInsetsLabel.applyTranslator(translator);
            leftRightInsetsLabel.setScaleForResolution(true);
            leftRightInsetsLabel.setText("<-->");
            GridBagConstraintsData leftRightInsetsLabelConstraints = new GridBagConstraintsData(0, 6, 1, 1, 0.0, 0.0, "c",
                                                                                                "n", 0, 0, 0, 0);
            leftRightInsetsLabel.setConstraints(leftRightInsetsLabelConstraints);
            insetsPanel.addChild2(leftRightInsetsLabel);
            decreaseLeftRightInsetsButton = new GuiButton();
            decreaseLeftRightInsetsButton.setName("decreaseLeftRightInsetsButton");
            decreaseLeftRightInsetsButton.setDesignResolution(96);
            decreaseLeftRightInsetsButton.applyTranslator(translator);
            decreaseLeftRightInsetsButton.setScaleForResolution(true);
            decreaseLeftRightInsetsButton.setText("-");
            decreaseLeftRightInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsDecreased(event);
                }
            });
            GridBagConstraintsData decreaseLeftRightInsetsButtonConstraints = new GridBagConstraintsData(1, 6, 1, 1, 0.0, 0.0, "c",
                                                                                                         "b", 0, 0, 0, 0);
            decreaseLeftRightInsetsButton.setConstraints(decreaseLeftRightInsetsButtonConstraints);
            insetsPanel.addChild2(decreaseLeftRightInsetsButton);
            increaseLeftRightInsetsButton = new GuiButton();
            increaseLeftRightInsetsButton.setName("increaseLeftRightInsetsButton");
            increaseLeftRightInsetsButton.setDesignResolution(96);
            increaseLeftRightInsetsButton.applyTranslator(translator);
            increaseLeftRightInsetsButton.setScaleForResolution(true);
            increaseLeftRightInsetsButton.setText("+");
            increaseLeftRightInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsIncreased(event);
                }
            });
            GridBagConstraintsData increaseLeftRightInsetsButtonConstraints = new GridBagConstraintsData(2, 6, 1, 1, 0.0, 0.0, "c",
                                                                                                         "b", 0, 0, 0, 0);
            increaseLeftRightInsetsButton.setConstraints(increaseLeftRightInsetsButtonConstraints);
            insetsPanel.addChild2(increaseLeftRightInsetsButton);
            // Top+bottom label and buttons in row 7.
            topBottomInsetsLabel = new GuiLabel();
            topBottomInsetsLabel.setName("topBottomInsetsLabel");
            topBottomInsetsLabel.setDesignResolution(96);
            topBottomInsetsLabel.applyTranslator(translator);
            topBottomInsetsLabel.setScaleForResolution(true);
            topBottomInsetsLabel.setText("|");
            GridBagConstraintsData topBottomInsetsLabelConstraints = new GridBagConstraintsData(0, 7, 1, 1, 0.0, 0.0, "c",
                                                                                                "n", 0, 0, 0, 0);
            topBottomInsetsLabel.setConstraints(topBottomInsetsLabelConstraints);
            insetsPanel.addChild2(topBottomInsetsLabel);
            decreaseTopBottomInsetsButton = new GuiButton();
            decreaseTopBottomInsetsButton.setName("decreaseTopBottomInsetsButton");
            decreaseTopBottomInsetsButton.setDesignResolution(96);
            decreaseTopBottomInsetsButton.applyTranslator(translator);
            decreaseTopBottomInsetsButton.setScaleForResolution(true);
            decreaseTopBottomInsetsButton.setText("-");
            decreaseTopBottomInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsDecreased(event);
                }
            });
            GridBagConstraintsData decreaseTopBottomInsetsButtonConstraints = new GridBagConstraintsData(1, 7, 1, 1, 0.0, 0.0, "c",
                                                                                                         "b", 0, 0, 0, 0);
            decreaseTopBottomInsetsButton.setConstraints(decreaseTopBottomInsetsButtonConstraints);
            insetsPanel.addChild2(decreaseTopBottomInsetsButton);
            increaseTopBottomInsetsButton = new GuiButton();
            increaseTopBottomInsetsButton.setName("increaseTopBottomInsetsButton");
            increaseTopBottomInsetsButton.setDesignResolution(96);
            increaseTopBottomInsetsButton.applyTranslator(translator);
            increaseTopBottomInsetsButton.setScaleForResolution(true);
            increaseTopBottomInsetsButton.setText("+");
            increaseTopBottomInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsIncreased(event);
                }
            });
            GridBagConstraintsData increaseTopBottomInsetsButtonConstraints = new GridBagConstraintsData(2, 7, 1, 1, 0.0, 0.0, "c",
                                                                                                         "b", 0, 0, 0, 0);
            increaseTopBottomInsetsButton.setConstraints(increaseTopBottomInsetsButtonConstraints);
            insetsPanel.addChild2(increaseTopBottomInsetsButton);
            // All-sides label and buttons in row 8.
            allInsetsLabel = new GuiLabel();
            allInsetsLabel.setName("allInsetsLabel");
            allInsetsLabel.setDesignResolution(96);
            allInsetsLabel.applyTranslator(translator);
            allInsetsLabel.setScaleForResolution(true);
            allInsetsLabel.setText("<-|->");
            GridBagConstraintsData allInsetsLabelConstraints = new GridBagConstraintsData(0, 8, 1, 1, 0.0, 0.0, "c",
                                                                                          "n", 0, 0, 0, 0);
            allInsetsLabel.setConstraints(allInsetsLabelConstraints);
            insetsPanel.addChild2(allInsetsLabel);
            decreaseAllInsetsButton = new GuiButton();
            decreaseAllInsetsButton.setName("decreaseAllInsetsButton");
            decreaseAllInsetsButton.setDesignResolution(96);
            decreaseAllInsetsButton.applyTranslator(translator);
            decreaseAllInsetsButton.setScaleForResolution(true);
            decreaseAllInsetsButton.setText("-");
            decreaseAllInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsDecreased(event);
                }
            });
            GridBagConstraintsData decreaseAllInsetsButtonConstraints = new GridBagConstraintsData(1, 8, 1, 1, 0.0, 0.0, "c",
                                                                                                   "b", 0, 0, 0, 0);
            decreaseAllInsetsButton.setConstraints(decreaseAllInsetsButtonConstraints);
            insetsPanel.addChild2(decreaseAllInsetsButton);
            increaseAllInsetsButton = new GuiButton();
            increaseAllInsetsButton.setName("increaseAllInsetsButton");
            increaseAllInsetsButton.setDesignResolution(96);
            increaseAllInsetsButton.applyTranslator(translator);
            increaseAllInsetsButton.setScaleForResolution(true);
            increaseAllInsetsButton.setText("+");
            increaseAllInsetsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onInsetsIncreased(event);
                }
            });
            GridBagConstraintsData increaseAllInsetsButtonConstraints = new GridBagConstraintsData(2, 8, 1, 1, 0.0, 0.0, "c",
                                                                                                   "b", 0, 0, 0, 0);
            increaseAllInsetsButton.setConstraints(increaseAllInsetsButtonConstraints);
            insetsPanel.addChild2(increaseAllInsetsButton);
            // Insets panel goes to column 1 of controlsPanel, spanning rows 0 and 1 beside
            // Position and Anchor.
            GridBagConstraintsData insetsPanelConstraints = new GridBagConstraintsData(1, 0, 1, 2, 0.0, 0.0, "c",
                                                                                       "b", 0, 0, 0, 0);
            insetsPanel.setConstraints(insetsPanelConstraints);
            controlsPanel.addChild2(insetsPanel);
            // Grid size panel holds one sub-panel with the width controls in row 0 and the height
            // controls in row 1; the current span shows only in this panel's title set by
            // updateTitles.
            gridSizePanel = new GuiPanel();
            gridSizePanel.setName("gridSizePanel");
            gridSizePanel.setDesignResolution(96);
            gridSizePanel.applyTranslator(translator);
            gridSizePanel.setScaleForResolution(true);
            gridSizePanel.setMinimumWidth(40);
            gridSizePanel.setMinimumHeight(40);
            gridSizePanel.setBorderWidth(1);
            gridSizePanel.setTitle("Grid size");
            LayoutGridBag gridSizePanelLayout = new LayoutGridBag();
            gridSizePanel.setLayout(gridSizePanelLayout);
            gridSizeButtonsPanel = new GuiPanel();
            gridSizeButtonsPanel.setName("panel_0");
            gridSizeButtonsPanel.setDesignResolution(96);
            gridSizeButtonsPanel.applyTranslator(translator);
            gridSizeButtonsPanel.setScaleForResolution(true);
            gridSizeButtonsPanel.setMinimumWidth(10);
            gridSizeButtonsPanel.setMinimumHeight(10);
            LayoutGridBag gridSizeButtonsPanelLayout = new LayoutGridBag();
            gridSizeButtonsPanel.setLayout(gridSizeButtonsPanelLayout);
            horizontalGridSizeLabel = new GuiLabel();
            horizontalGridSizeLabel.setName("horizontalGridSizeLabel");
            horizontalGridSizeLabel.setDesignResolution(96);
            horizontalGridSizeLabel.applyTranslator(translator);
            horizontalGridSizeLabel.setScaleForResolution(true);
            horizontalGridSizeLabel.setText("<-->");
            GridBagConstraintsData horizontalGridSizeLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c",
                                                                                                   "n", 0, 0, 0, 0);
            horizontalGridSizeLabel.setConstraints(horizontalGridSizeLabelConstraints);
            gridSizeButtonsPanel.addChild2(horizontalGridSizeLabel);
            decreaseHorizontalGridSizeButton = new GuiButton();
            decreaseHorizontalGridSizeButton.setName("decreaseHorizontalGridSizeButton");
            decreaseHorizontalGridSizeButton.setDesignResolution(96);
            decreaseHorizontalGridSizeButton.applyTranslator(translator);
            decreaseHorizontalGridSizeButton.setScaleForResolution(true);
            decreaseHorizontalGridSizeButton.setText("-");
            // All four span buttons share onGridSizeClicked, which picks the axis and direction by
            // comparing the clicked control with each button.
            decreaseHorizontalGridSizeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onGridSizeClicked(event);
                }
            });
            GridBagConstraintsData decreaseHorizontalGridSizeButtonConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c",
                                                                                                            "b", 0, 0, 0, 0);
            decreaseHorizontalGridSizeButton.setConstraints(decreaseHorizontalGridSizeButtonConstraints);
            gridSizeButtonsPanel.addChild2(decreaseHorizontalGridSizeButton);
            increaseHorizontalGridSizeButton = new GuiButton();
            increaseHorizontalGridSizeButton.setName("increaseHorizontalGridSizeButton");
            increaseHorizontalGridSizeButton.setDesignResolution(96);
            increaseHorizontalGridSizeButton.applyTranslator(translator);
            increaseHorizontalGridSizeButton.setScaleForResolution(true);
            increaseHorizontalGridSizeButton.setText("+");
            increaseHorizontalGridSizeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onGridSizeClicked(event);
                }
            });
            GridBagConstraintsData increaseHorizontalGridSizeButtonConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c",
                                                                                                            "b", 0, 0, 0, 0);
            increaseHorizontalGridSizeButton.setConstraints(increaseHorizontalGridSizeButtonConstraints);
            gridSizeButtonsPanel.addChild2(increaseHorizontalGridSizeButton);
            verticalGridSizeLabel = new GuiLabel();
            verticalGridSizeLabel.setName("verticalGridSizeLabel");
            verticalGridSizeLabel.setDesignResolution(96);
            verticalGridSizeLabel.applyTranslator(translator);
            verticalGridSizeLabel.setScaleForResolution(true);
            verticalGridSizeLabel.setText("|");
            GridBagConstraintsData verticalGridSizeLabelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c",
                                                                                                 "n", 0, 0, 0, 0);
            verticalGridSizeLabel.setConstraints(verticalGridSizeLabelConstraints);
            gridSizeButtonsPanel.addChild2(verticalGridSizeLabel);
            decreaseVerticalGridSizeButton = new GuiButton();
            decreaseVerticalGridSizeButton.setName("decreaseVerticalGridSizeButton");
            decreaseVerticalGridSizeButton.setDesignResolution(96);
            decreaseVerticalGridSizeButton.applyTranslator(translator);
            decreaseVerticalGridSizeButton.setScaleForResolution(true);
            decreaseVerticalGridSizeButton.setText("-");
            decreaseVerticalGridSizeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onGridSizeClicked(event);
                }
            });
            GridBagConstraintsData decreaseVerticalGridSizeButtonConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c",
                                                                                                          "b", 0, 0, 0, 0);
            decreaseVerticalGridSizeButton.setConstraints(decreaseVerticalGridSizeButtonConstraints);
            gridSizeButtonsPanel.addChild2(decreaseVerticalGridSizeButton);
            increaseVerticalGridSizeButton = new GuiButton();
            increaseVerticalGridSizeButton.setName("increaseVerticalGridSizeButton");
            increaseVerticalGridSizeButton.setDesignResolution(96);
            increaseVerticalGridSizeButton.applyTranslator(translator);
            increaseVerticalGridSizeButton.setScaleForResolution(true);
            increaseVerticalGridSizeButton.setText("+");
            increaseVerticalGridSizeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onGridSizeClicked(event);
                }
            });
            GridBagConstraintsData increaseVerticalGridSizeButtonConstraints = new GridBagConstraintsData(2, 1, 1, 1, 0.0, 0.0, "c",
                                                                                                          "b", 0, 0, 0, 0);
            increaseVerticalGridSizeButton.setConstraints(increaseVerticalGridSizeButtonConstraints);
            gridSizeButtonsPanel.addChild2(increaseVerticalGridSizeButton);
            // The button sub-panel sits at (1,1) inside the grid size panel.
            GridBagConstraintsData gridSizeButtonsPanelConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c",
                                                                                                "n", 0, 0, 0, 0);
            gridSizeButtonsPanel.setConstraints(gridSizeButtonsPanelConstraints);
            gridSizePanel.addChild2(gridSizeButtonsPanel);
            // Grid size panel goes to column 1, row 2 of controlsPanel.
            GridBagConstraintsData gridSizePanelConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "c",
                                                                                         "b", 0, 0, 0, 0);
            gridSizePanel.setConstraints(gridSizePanelConstraints);
            controlsPanel.addChild2(gridSizePanel);
            // Move panel: Up, Left, Right and Down arranged as a cross; these change the
            // constraints of every child of the parent, not only the edited one.
            moveByOnePanel = new GuiPanel();
            moveByOnePanel.setName("moveByOnePanel");
            moveByOnePanel.setDesignResolution(96);
            moveByOnePanel.applyTranslator(translator);
            moveByOnePanel.setScaleForResolution(true);
            moveByOnePanel.setMinimumWidth(10);
            moveByOnePanel.setMinimumHeight(10);
            moveByOnePanel.setBorderWidth(1);
            moveByOnePanel.setTitle("Move all elements");
            LayoutGridBag moveByOnePanelLayout = new LayoutGridBag();
            moveByOnePanel.setLayout(moveByOnePanelLayout);
            upButton = new GuiButton();
            upButton.setName("upButton");
            upButton.setDesignResolution(96);
            upButton.applyTranslator(translator);
            upButton.setScaleForResolution(true);
            upButton.setText("Up");
            // Up and Left are disabled by updateButtonStates when some child is already in row or
            // column 0; Down and Right stay enabled.
            upButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onMoveUpClicked(event);
                }
            });
            GridBagConstraintsData upButtonConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c",
                                                                                    "h", 0, 0, 0, 0);
            upButton.setConstraints(upButtonConstraints);
            moveByOnePanel.addChild2(upButton);
            toLeftButton = new GuiButton();
            toLeftButton.setName("toLeftButton");
            toLeftButton.setDesignResolution(96);
            toLeftButton.applyTranslator(translator);
            toLeftButton.setScaleForResolution(true);
            toLeftButton.setText("Left");
            toLeftButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onMoveLeftClicked(event);
                }
            });
            GridBagConstraintsData toLeftButtonConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c",
                                                                                        "h", 0, 0, 0, 0);
            toLeftButton.setConstraints(toLeftButtonConstraints);
            moveByOnePanel.addChild2(toLeftButton);
            downButton = new GuiButton();
            downButton.setName("downButton");
            downButton.setDesignResolution(96);
            downButton.applyTranslator(translator);
            downButton.setScaleForResolution(true);
            downButton.setText("Down");
            downButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onMoveDownClicked(event);
                }
            });
            GridBagConstraintsData downButtonConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "c",
                                                                                      "h", 0, 0, 0, 0);
            downButton.setConstraints(downButtonConstraints);
            moveByOnePanel.addChild2(downButton);
            toRightButton = new GuiButton();
            toRightButton.setName("toRightButton");
            toRightButton.setDesignResolution(96);
            toRightButton.applyTranslator(translator);
            toRightButton.setScaleForResolution(true);
            toRightButton.setText("Right");
            toRightButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onMoveRightClicked(event);
                }
            });
            GridBagConstraintsData toRightButtonConstraints = new GridBagConstraintsData(2, 1, 1, 1, 0.0, 0.0, "c",
                                                                                         "h", 0, 0, 0, 0);
            toRightButton.setConstraints(toRightButtonConstraints);
            moveByOnePanel.addChild2(toRightButton);
            // Move panel goes to (1,3) of controlsPanel, spanning two columns.
            GridBagConstraintsData moveByOnePanelConstraints = new GridBagConstraintsData(1, 3, 2, 1, 0.0, 0.0, "c",
                                                                                          "n", 0, 0, 0, 0);
            moveByOnePanel.setConstraints(moveByOnePanelConstraints);
            controlsPanel.addChild2(moveByOnePanel);
            // controlsPanel goes to (0,0) of the root panel, spanning two columns.
            GridBagConstraintsData controlsPanelConstraints = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0, "c",
                                                                                         "n", 0, 0, 0, 0);
            controlsPanel.setConstraints(controlsPanelConstraints);
            addChild2(controlsPanel);
        }
    }

    /**
     * Replaces layoutPanel with a newly built widget tree; refresh must run afterwards to add it
     * to the editor and fill in its values.
     */
    protected void createLayoutPanel(Translator translator) {
        layoutPanel = new LayoutPanel(translator);
        layoutPanel.setDesignResolution(96);
    }

    /**
     * Applies at most one step to one axis, then always fires a change event, even when the field
     * text could not be parsed and nothing changed.
     */
    private void onPositionClicked(ControlEvent event) {
        GuiButton button = (GuiButton)event.getControl();
        // equals is used for identity, because the event control is one of the four button fields
        // created in LayoutPanel.
        if (button.equals(layoutPanel.decreaseHorizontalPositionButton)) {
            decrementField(layoutPanel.horizontalPositionField);
        }
        if (button.equals(layoutPanel.increaseHorizontalPositionButton)) {
            incrementField(layoutPanel.horizontalPositionField);
        }
        if (button.equals(layoutPanel.decreaseVerticalPositionButton)) {
            decrementField(layoutPanel.verticalPositionField);
        }
        if (button.equals(layoutPanel.increaseVerticalPositionButton)) {
            incrementField(layoutPanel.verticalPositionField);
        }

        // One event is fired here for the button click; the field's own change listener stays
        // silent because decrementField and incrementField suppress it.
        fireEvent(event.getControlName());
    }

    /**
     * Lowers the numeric field text by one with a floor of 0; text that does not parse is left
     * unchanged. For example, "3" becomes "2" and "0" stays "0".
     */
    private void decrementField(GuiTextField field) {
        try {
            // Events are switched off before parsing so the finally block always switches them
            // back on, including the early return for text that does not parse.
            field.deactivateEvents();
            int pos = Integer.parseInt(field.getText());
            pos = decrementToMin(pos, 0);
            field.setText("" + pos);
        } catch (NumberFormatException e) {
            return;
        } finally {
            field.activateEvents();
        }
    }

    /**
     * Raises the numeric field text by one, with no upper limit; text that does not parse is left
     * unchanged and events are reactivated in the finally block.
     */
    private void incrementField(GuiTextField field) {
        try {
            field.deactivateEvents();
            int pos = Integer.parseInt(field.getText());
            field.setText("" + (pos + 1));
        } catch (NumberFormatException e) {
            return;
        } finally {
            field.activateEvents();
        }
    }

    /**
     * Forwards typed changes as change events, except when the field was emptied; non-numeric text
     * still fires and is caught only by getValidationErrors.
     */
    private void onPositionTextChanged(ControlEvent event) {
        GuiTextField field = (GuiTextField)event.getControl();
        if (field.getText().equals("")) {
            return;
        }
        fireEvent(event.getControlName());
    }

    /**
     * Derives the fill code from both toggle states after the click. For example, with horizontal
     * selected and vertical not, fill becomes "h"; selecting vertical as well makes it "b".
     */
    private void onFillClicked(ControlEvent event) {
        if (layoutPanel.horizontalFillToggle.isSelected()) {
            if (layoutPanel.verticalFillToggle.isSelected()) {
                fill = "b";
            } else {
                fill = "h";
            }
        } else {
            if (layoutPanel.verticalFillToggle.isSelected()) {
                fill = "v";
            } else {
                fill = "n";
            }
        }
        updateTitles();
        fireEvent(event.getControlName());
    }

    /**
     * Nothing is stored here; getBounds reads the weight toggles directly.
     */
    private void onWeightClicked(ControlEvent event) {
        fireEvent(event.getControlName());
    }

    /**
     * Makes the anchor toggles act as a single choice: every other selected toggle is cleared with
     * its events suppressed, so clearing it does not run this handler again, and then the clicked
     * button's attached code becomes the anchor.
     */
    private void onAnchorClicked(ControlEvent event) {
        GuiToggleButton button = (GuiToggleButton)event.getControl();
        String newAnchor = (String)button.getAttachedObject();
        for (GuiToggleButton anchorButton : anchorButtons) {
            // The clicked button is skipped, so its selection stays as the click left it.
            if (!anchorButton.equals(button) && anchorButton.isSelected()) {
                try {
                    anchorButton.deactivateEvents();
                    anchorButton.setSelected(false);
                } finally {
                    anchorButton.activateEvents();
                }
            }
        }

        anchor = newAnchor;
        updateTitles();
        fireEvent(event.getControlName());
    }

    /**
     * Lowers each side listed in the button's attached indices by one, clamped at 0. For example,
     * the all-sides minus on {3,0,1,2} gives {2,0,0,1}.
     */
    private void onInsetsDecreased(ControlEvent event) {
        GuiButton button = (GuiButton)event.getControl();
        int[] toChange = (int[])button.getAttachedObject();
        for (int index : toChange) {
            insets[index] = decrementToMin(insets[index], 0);
        }

        updateTitles();
        fireEvent(event.getControlName());
    }

    /**
     * Raises each side listed in the button's attached indices by one; with {1,3} on {0,0,0,0} the
     * result is {0,1,0,1}.
     */
    private void onInsetsIncreased(ControlEvent event) {
        GuiButton button = (GuiButton)event.getControl();
        int[] toChange = (int[])button.getAttachedObject();
        for (int index : toChange) {
            insets[index]++;
        }

        updateTitles();
        fireEvent(event.getControlName());
    }

    /**
     * Changes the span on the clicked button's axis; spans never go below 1. For example, width 1
     * stays 1 on minus and becomes 2 on plus.
     */
    private void onGridSizeClicked(ControlEvent event) {
        GuiButton button = (GuiButton)event.getControl();
        if (button.equals(layoutPanel.decreaseHorizontalGridSizeButton)) {
            gridWidth = decrementToMin(gridWidth, 1);
        }
        if (button.equals(layoutPanel.increaseHorizontalGridSizeButton)) {
            gridWidth++;
        }
        if (button.equals(layoutPanel.decreaseVerticalGridSizeButton)) {
            gridHeight = decrementToMin(gridHeight, 1);
        }
        if (button.equals(layoutPanel.increaseVerticalGridSizeButton)) {
            gridHeight++;
        }
        updateTitles();
        fireEvent(event.getControlName());
    }

    /**
     * The check is repeated here even though the button is disabled when it fails, because the
     * enabled state is only computed in refresh.
     */
    private void onMoveLeftClicked(ControlEvent event) {
        if (canMoveLeft()) {
            moveElements(event, -1, 0);
        }
    }

    /**
     * Same guard as for Left, applied to rows: no shift while any child is in row 0.
     */
    private void onMoveUpClicked(ControlEvent event) {
        if (canMoveUp()) {
            moveElements(event, 0, -1);
        }
    }

    /**
     * Down and Right need no guard, since increasing gridx or gridy cannot give a negative cell.
     */
    private void onMoveDownClicked(ControlEvent event) {
        moveElements(event, 0, 1);
    }

    private void onMoveRightClicked(ControlEvent event) {
        moveElements(event, 1, 0);
    }

    /**
     * Shifts every child of parentComponent by (horizontal, vertical) cells in two passes: the
     * first sets the new cell with both weights zeroed, and the second sets the same cell again
     * with the saved weights. Afterwards refresh() reloads the editor and the change event is
     * fired.
     */
    private void moveElements(ControlEvent event, int horizontal, int vertical) {
        // Saved weights are keyed by component so the second pass can restore each child's own
        // values.
        Hashtable<AbstractGuiControl, Double[]> weights = new Hashtable<AbstractGuiControl, Double[]>();

        List<AbstractGuiControl> guiComponents = layoutConstraints.getChildControls(parentComponent);
        for (AbstractGuiControl component : guiComponents) {
            GridBagConstraintsData data = (GridBagConstraintsData)component.getEffectiveConstraints();
            // Position and weight edits go into the object returned by getEffectiveConstraints and
            // are applied through setConstraints.
            data.setGridX(data.getGridX() + horizontal);
            data.setGridY(data.getGridY() + vertical);
            // The original weights are saved before they are zeroed; the second loop depends on
            // finding an entry here for every component it visits.
            weights.put(component, new Double[]{data.getWeightX(), data.getWeightY()});
            data.setWeightX(0.0);
            data.setWeightY(0.0);
            component.setConstraints(data);
        }
        // Second pass over the same list: re-reads each child's constraints and applies them again
        // with the saved weights, so after both passes only the positions have changed.
        for (AbstractGuiControl component : guiComponents) {
            GridBagConstraintsData data = (GridBagConstraintsData)component.getEffectiveConstraints();
            Double[] oldWeights = weights.get(component);
            data.setWeightX(oldWeights[0]);
            data.setWeightY(oldWeights[1]);
            component.setConstraints(data);
        }
        // refresh() reloads the fields from sourceComponent, which shows its shifted cell if it is
        // one of the moved children, and recomputes whether Up and Left stay enabled.
        refresh();
        fireEvent(event.getControlName());
    }

}
