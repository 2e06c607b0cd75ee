/*
 * A composite dual-list picker. The user moves entries between an available list and a chosen
 * list, and can reorder the chosen list. The constructor creates one inner ColumnSelectorPanel
 * through setTranslator and then places it in a border layout; that order matters because
 * buildLayout dereferences the panel. The inner panel builds both multi-select lists and wires its
 * four buttons and two double-click listeners back to the outer transfer and move methods, which
 * work directly on the panel's list fields. Every transfer or move carries an entry's display text
 * and its attached object together, and leaves the moved entries selected at their new positions.
 */
package de.cyvelix.framework.modules.gui.controls.fieldselection;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FieldSelection extends GuiPanel {

    private List<Object> items = new ArrayList<>();
    /**
     * Created on the first setTranslator call and not replaced afterwards. It has no initializer,
     * so it is still null when the constructor body starts, which is what sends the first
     * setTranslator call into its creating branch.
     */
    protected ColumnSelectorPanel panel;

    public FieldSelection() {
        super();
        // The same string onCopyCreated tests with isType, so the two must stay in step.
        type = "fieldSelection";
        // The panel is still null here, so this call takes the creating branch of setTranslator
        // and builds the panel with a null translator. The cast fixes which overload a bare null
        // binds to. It must run before buildLayout, which dereferences panel.
        setTranslator((Translator)null);
        buildLayout();
    }

    /**
     * Panel fills the whole control. Any later call to setTranslator keeps this panel and applies
     * the translator to it.
     */
    private void buildLayout() {
    	setLayout(new LayoutBorder(0, 0));
    	// Needs the panel to exist already; the constructor only calls this after setTranslator
    	// has created it, otherwise this line would throw a NullPointerException.
    	panel.setConstraints(new BorderConstraints("center"));
    	addChild(panel);
    }

    @Override
    public boolean isComposite() {
        // Always true: the visible content of this control is the child panel added in
        // buildLayout.
        return true;
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl orgControl) {
        if (orgControl.isType("fieldSelection")) {
            FieldSelection orgFieldSelection = (FieldSelection)orgControl;
        }
    }

    /**
     * Handler for the '>' button: moves every selected entry of the available list to the end of
     * the chosen list. The event argument is not read.
     */
    public void transferToSelected(ControlEvent event) {
        transferItems(panel.selectableList, panel.selectedList);
    }

    /**
     * Handler for the '<' button: moves every selected entry of the chosen list back to the end of
     * the available list.
     */
    public void transferToSelectable(ControlEvent event) {
        transferItems(panel.selectedList, panel.selectableList);
    }

    /**
     * Shifts each selected entry of the chosen list one place down by swapping it with its lower
     * neighbour. Selected entries already packed against the bottom stay where they are, so
     * pressing repeatedly never pushes an entry past the end, and the selection follows the moved
     * entries.
     */
    public void moveDown(ControlEvent event) {
        if (panel.selectedList.getSelectedIndices2().length == 0) {
            return;
        }
        List<Integer> moveList = new ArrayList<>();
        int[] selectedIndices2 = panel.selectedList.getSelectedIndices2();
        List<Integer> newSelected = new ArrayList<>(moveList.size());
        // Walking the indices from the highest down lets the i-th one be compared with the slot it
        // would hold in a block packed at the bottom, count-1-i. This relies on the selection
        // arriving in ascending order.
        int[] reversedIndices = ArrayUtil.reverse(selectedIndices2);
        for (int i = 0; i < reversedIndices.length; i++) {
            int selIdx = reversedIndices[i];

            // Example with 5 entries and selection [2,4]: reversed gives [4,2]. 4 equals 5-1-0 and
            // stays; 2 differs from 5-1-1 = 3 and is queued, so it ends at 3 and the new selection
            // is [4,3]. Every queued index is below count-1, so moveIdx+1 below stays in range.
            if (selIdx == panel.selectedList.getItemCount() - 1 - i) {
                newSelected.add(selIdx);
            } else {
                moveList.add(selIdx);
            }
        }
        // The queue was filled from high to low; reversing it and then looping from its end still
        // visits the highest index first. That order matters for adjacent selections: with [1,2]
        // of 5, entry 2 is swapped to 3 before entry 1 is swapped to 2, so the block moves down
        // intact instead of two selected entries swapping with each other.
        Collections.reverse(moveList);
        for (int i = moveList.size() - 1; i >= 0; i--) {
            int moveIdx = moveList.get(i);
            String firstValue = panel.selectedList.getItem(moveIdx);
            String secondValue = panel.selectedList.getItem(moveIdx + 1);
            Object firstObj = panel.selectedList.getItemObject(moveIdx);
            Object secondObj = panel.selectedList.getItemObject(moveIdx + 1);
            // The first removal shifts the lower neighbour into moveIdx, so the second removal
            // takes it too. Inserting first and then second at the same index leaves second at
            // moveIdx and first at moveIdx+1, swapping the pair with text and object kept
            // together.
            panel.selectedList.removeItem(moveIdx);
            panel.selectedList.removeItem(moveIdx);
            panel.selectedList.insertItemWithObject(firstObj, firstValue, moveIdx);
            panel.selectedList.insertItemWithObject(secondObj, secondValue, moveIdx);
            // The entry just swapped now sits one place lower, so that index joins the new
            // selection.
            newSelected.add(moveIdx + 1);
        }
        // neuen selektionsindis setzen
        panel.selectedList.setSelectedIndices(Utils.toIntArray(newSelected));
    }

    /**
     * Mirror of moveDown: each selected entry of the chosen list swaps with its upper neighbour,
     * except a block of selected entries already packed at the top, which stays put. Queued
     * indices are processed lowest first, so a block of adjacent selections moves up as a whole.
     */
    public void moveUp(ControlEvent event) {
        if (panel.selectedList.getSelectedIndices2().length == 0) {
            return;
        }
        List<Integer> moveList = new ArrayList<>();
        int[] selectedIndices2 = panel.selectedList.getSelectedIndices2();
        List<Integer> newSelected = new ArrayList<>(moveList.size());
        for (int i = 0; i < selectedIndices2.length; i++) {
            int selIdx = selectedIndices2[i];
            // In an ascending selection, index i belongs to a top-packed block exactly when its
            // value equals i. Example with selection [0,2,3]: 0 stays, while 2 and 3 are queued. 2
            // swaps with 1, then 3 swaps with 2, which now holds the former entry 1, giving the
            // selection [0,1,2].
            if (selIdx == i) {
                newSelected.add(selIdx);
            } else {
                moveList.add(selIdx);
            }
        }
        for (int i = 0; i < moveList.size(); i++) {
            int moveIdx = moveList.get(i);
            String firstValue = panel.selectedList.getItem(moveIdx);
            String secondValue = panel.selectedList.getItem(moveIdx - 1);
            Object firstObj = panel.selectedList.getItemObject(moveIdx);
            Object secondObj = panel.selectedList.getItemObject(moveIdx - 1);
            // Both removals at moveIdx-1 take the upper neighbour and then the selected entry.
            // Inserting the neighbour and then the selected entry at moveIdx-1 puts the selected
            // entry on top and the neighbour below it.
            panel.selectedList.removeItem(moveIdx - 1);
            panel.selectedList.removeItem(moveIdx - 1);
            panel.selectedList.insertItemWithObject(secondObj, secondValue, moveIdx - 1);
            panel.selectedList.insertItemWithObject(firstObj, firstValue, moveIdx - 1);
            newSelected.add(moveIdx - 1);
        }
        // neuen selektionsindis setzen
        panel.selectedList.setSelectedIndices(Utils.toIntArray(newSelected));
    }

    /**
     * Überträgt die selektierten Elemente einer Liste in eine andere. Nach der Übertragung
     * sind die übertragenen Elemente in der Zielliste selektiert.
     */
    private void transferItems(GuiList source, GuiList target) {
        // With nothing selected, return before touching either list, so the target's selection is
        // left unchanged.
        if (source.getSelectedIndices2().length == 0) {
            return;
        }
        // neue Selektion setzen
        int[] newSelected = new int[source.getSelectedIndices2().length];
        // Counts the entries transferred so far and is the next free slot in newSelected.
        int i = 0;
        // Each pass takes the selected index the source reports, removes that entry and appends it
        // to the target. The loop ends only once the removals leave nothing selected in the
        // source; newSelected, sized from the initial selection count, holds one slot per pass.
        // Example: if the target holds 3 entries and two are transferred, they land at 3 and 4 and
        // become the target's selection.
        while (source.getSelectedIndex2() != -1) {
            int index = source.getSelectedIndex2();
            String itemToTransfer = source.getItem(index);
            Object itemObj = source.getItemObject(index);
            source.removeItem(index);
            target.addItemWithObject(itemObj, itemToTransfer);
            // The entry just appended is the last one, so its index is the count minus one.
            newSelected[i] = target.getItemCount() - 1;
            i++;
        }
        target.setSelectedIndices(newSelected);
    }

    /**
     * Double-clicking the available list does the same as the '>' button.
     */
    private void onSelectableDoubleClicked(ControlEvent event) {
        transferItems(panel.selectableList, panel.selectedList);
    }

    /**
     * Double-clicking the chosen list does the same as the '<' button.
     */
    private void onSelectedDoubleClicked(ControlEvent event) {
        transferItems(panel.selectedList, panel.selectableList);
    }

    /**
     * The first call creates the panel. Calling it after construction applies the translator to
     * the existing panel, which stays in the layout together with its entries.
     */
    public void setTranslator(Translator translator) {
        if (panel == null) {
            panel = new ColumnSelectorPanel(translator);
            // Gives the panel itself the same design resolution that each of its children receives
            // in ColumnSelectorPanel.
            panel.setDesignResolution(96);
        } else {
            panel.applyTranslator(translator);
        }
    }

    /**
     * Non-static inner class, so its anonymous listeners can call the outer control's transfer and
     * move methods directly. Its private list fields are in turn read by those outer methods,
     * which Java permits between a class and its nested class.
     */
    private class ColumnSelectorPanel extends GuiPanel {

        private GuiLabel availableLabel;
        private GuiPanel leftPanel;
        private ScrollPane leftScrollPane;
        /**
         * Entries not yet chosen; transferItems removes entries from it and appends entries to it.
         */
        private GuiList<Object> selectableList;
        private GuiPanel middlePanel;
        private GuiButton toLeftButton;
        private GuiButton toRightButton;
        private GuiLabel selectedLabel;
        private GuiPanel rightColumnPanel;
        private ScrollPane rightScrollPane;
        /**
         * Chosen entries in their user-set order; the only list that moveUp and moveDown reorder.
         */
        private GuiList<Object> selectedList;
        private GuiPanel reorderPanel;
        private GuiButton upButton;
        private GuiButton downButton;
        private GuiPanel fillerPanel;

        /**
         * Builds the children in a fixed sequence: the available label and list column, the middle
         * transfer buttons, the chosen label and list column, the reorder buttons, and a filler
         * panel. Every child receives the same translator, design resolution 96 and resolution
         * scaling.
         */
        private ColumnSelectorPanel(Translator translator) {
            super();

            // Applied to the panel itself before any child exists; each child below is given the
            // same translator individually.
            applyTranslator(translator);
            setScaleForResolution(true);
            // The two 200-wide list columns alone take 400 of this 450 minimum width.
            setMinimumWidth(450);
            setMinimumHeight(450);
            setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag bagLayout = new LayoutGridBag();
            setLayout(bagLayout);

            availableLabel = new GuiLabel();
            availableLabel.setName("label_0");
            availableLabel.setDesignResolution(96);
            availableLabel.applyTranslator(translator);
            availableLabel.setScaleForResolution(true);
            availableLabel.setText("!!Verfügbar");
            GridBagConstraintsData gridBagConstraints3 = new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "c",
                                                                                    "n", 0,
                                                                                    0, 0, 0);
            availableLabel.setConstraints(gridBagConstraints3);
            addChild(availableLabel);
            leftPanel = new GuiPanel();
            leftPanel.setName("columnLeftPanel");
            leftPanel.setDesignResolution(96);
            leftPanel.applyTranslator(translator);
            leftPanel.setScaleForResolution(true);
            // With the minimum and maximum width both 200, the column width is fixed; for height
            // only a minimum of 250 is set.
            leftPanel.setMinimumWidth(200);
            leftPanel.setMinimumHeight(250);
            leftPanel.setMaximumWidth(200);
            leftPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder1 = new LayoutBorder();
            leftPanel.setLayout(layoutBorder1);

            leftScrollPane = new ScrollPane();
            leftScrollPane.setName("scrollpane_0");
            leftScrollPane.setDesignResolution(96);
            leftScrollPane.applyTranslator(translator);
            leftScrollPane.setScaleForResolution(true);
            selectableList = new GuiList<>();
            selectableList.setName("selectableColumnsList");
            selectableList.setDesignResolution(96);
            selectableList.applyTranslator(translator);
            selectableList.setScaleForResolution(true);
            selectableList.setMinimumWidth(100);
            // A double-click moves the whole current selection of the available list, not just the
            // clicked entry, because transferItems works on all selected indices.
            selectableList.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onSelectableDoubleClicked(event);
                }
            });
            // Multiple selection is what lets transferItems and the move methods act on several
            // indices at once.
            selectableList.setMultipleSelect(true);
            BorderConstraints borderConstraints2 = new BorderConstraints();
            selectableList.setConstraints(borderConstraints2);
            // The list sits inside a scroll pane, which in turn is the only child of the bordered
            // column panel.
            leftScrollPane.addChild(selectableList);
            BorderConstraints borderConstraints1 = new BorderConstraints();
            leftScrollPane.setConstraints(borderConstraints1);
            leftPanel.addChild(leftScrollPane);
            GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0, 0, "c",
                                                                                   "b", 0,
                                                                                   0, 0, 4);
            leftPanel.setConstraints(gridBagConstraints);
            addChild(leftPanel);
            middlePanel = new GuiPanel();
            middlePanel.setName("middlePanel");
            middlePanel.setDesignResolution(96);
            middlePanel.applyTranslator(translator);
            middlePanel.setScaleForResolution(true);
            middlePanel.setMinimumWidth(10);
            middlePanel.setMinimumHeight(10);
            middlePanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder2 = new LayoutBorder();
            layoutBorder2.setHorizontalGap(2);
            layoutBorder2.setVerticalGap(2);
            middlePanel.setLayout(layoutBorder2);

            toLeftButton = new GuiButton();
            toLeftButton.setName("toLeftButton");
            toLeftButton.setDesignResolution(96);
            toLeftButton.applyTranslator(translator);
            toLeftButton.setScaleForResolution(true);
            toLeftButton.setText("<");
            // The '<' button returns selected chosen entries to the available list.
            toLeftButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    transferToSelectable(event);
                }
            });
            BorderConstraints borderConstraints4 = new BorderConstraints();
            // With '>' placed north and '<' south, the add button sits above the remove button.
            borderConstraints4.setPosition("south");
            toLeftButton.setConstraints(borderConstraints4);
            middlePanel.addChild(toLeftButton);
            toRightButton = new GuiButton();
            toRightButton.setName("toRightButton");
            toRightButton.setDesignResolution(96);
            toRightButton.applyTranslator(translator);
            toRightButton.setScaleForResolution(true);
            toRightButton.setText(">");
            // The '>' button adds selected available entries to the chosen list.
            toRightButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    transferToSelected(event);
                }
            });
            BorderConstraints borderConstraints3 = new BorderConstraints();
            borderConstraints3.setPosition("north");
            toRightButton.setConstraints(borderConstraints3);
            middlePanel.addChild(toRightButton);
            GridBagConstraintsData gridBagConstraints1 = new GridBagConstraintsData(1, 1, 1, 1, 0, 0, "c",
                                                                                    "n", 0,
                                                                                    0, 0, 4);
            middlePanel.setConstraints(gridBagConstraints1);
            addChild(middlePanel);
            selectedLabel = new GuiLabel();
            selectedLabel.setName("label_1");
            selectedLabel.setDesignResolution(96);
            selectedLabel.applyTranslator(translator);
            selectedLabel.setScaleForResolution(true);
            selectedLabel.setText("!!Ausgewählt");
            GridBagConstraintsData gridBagConstraints6 = new GridBagConstraintsData(2, 0, 1, 1, 0, 0, "c",
                                                                                    "n", 0,
                                                                                    0, 0, 0);
            selectedLabel.setConstraints(gridBagConstraints6);
            addChild(selectedLabel);
            // Same fixed 200 width and 250 minimum height as the available column, so both lists
            // line up.
            rightColumnPanel = new GuiPanel();
            rightColumnPanel.setName("columnRightPanel");
            rightColumnPanel.setDesignResolution(96);
            rightColumnPanel.applyTranslator(translator);
            rightColumnPanel.setScaleForResolution(true);
            rightColumnPanel.setMinimumWidth(200);
            rightColumnPanel.setMinimumHeight(250);
            rightColumnPanel.setMaximumWidth(200);
            rightColumnPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder3 = new LayoutBorder();
            rightColumnPanel.setLayout(layoutBorder3);

            rightScrollPane = new ScrollPane();
            rightScrollPane.setName("scrollpane_1");
            rightScrollPane.setDesignResolution(96);
            rightScrollPane.applyTranslator(translator);
            rightScrollPane.setScaleForResolution(true);
            selectedList = new GuiList<>();
            selectedList.setName("selectedColumnsList");
            selectedList.setDesignResolution(96);
            selectedList.applyTranslator(translator);
            selectedList.setScaleForResolution(true);
            selectedList.setMinimumWidth(100);
            // A double-click returns the whole current selection of the chosen list to the
            // available list.
            selectedList.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onSelectedDoubleClicked(event);
                }
            });
            // Needed so several chosen entries can be moved up, moved down or returned together.
            selectedList.setMultipleSelect(true);
            BorderConstraints borderConstraints6 = new BorderConstraints();
            selectedList.setConstraints(borderConstraints6);
            rightScrollPane.addChild(selectedList);
            BorderConstraints borderConstraints5 = new BorderConstraints();
            rightScrollPane.setConstraints(borderConstraints5);
            rightColumnPanel.addChild(rightScrollPane);
            GridBagConstraintsData gridBagConstraints4 = new GridBagConstraintsData(2, 1, 1, 1, 0, 0, "c",
                                                                                    "b", 0,
                                                                                    0, 0, 4);
            rightColumnPanel.setConstraints(gridBagConstraints4);
            addChild(rightColumnPanel);
            reorderPanel = new GuiPanel();
            reorderPanel.setName("rightPanel");
            reorderPanel.setDesignResolution(96);
            reorderPanel.applyTranslator(translator);
            reorderPanel.setScaleForResolution(true);
            reorderPanel.setMinimumWidth(10);
            reorderPanel.setMinimumHeight(10);
            reorderPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder4 = new LayoutBorder();
            layoutBorder4.setHorizontalGap(2);
            layoutBorder4.setVerticalGap(2);
            reorderPanel.setLayout(layoutBorder4);

            upButton = new GuiButton();
            upButton.setName("toUpButton");
            upButton.setDesignResolution(96);
            upButton.applyTranslator(translator);
            upButton.setScaleForResolution(true);
            upButton.setText("^");
            // The '^' button reorders only the chosen list, one place up per press.
            upButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    moveUp(event);
                }
            });
            BorderConstraints borderConstraints7 = new BorderConstraints();
            borderConstraints7.setPosition("north");
            upButton.setConstraints(borderConstraints7);
            reorderPanel.addChild(upButton);
            downButton = new GuiButton();
            downButton.setName("toDownButton");
            downButton.setDesignResolution(96);
            downButton.applyTranslator(translator);
            downButton.setScaleForResolution(true);
            downButton.setText("v");
            // The 'v' button reorders only the chosen list, one place down per press.
            downButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    moveDown(event);
                }
            });
            BorderConstraints borderConstraints8 = new BorderConstraints();
            borderConstraints8.setPosition("south");
            downButton.setConstraints(borderConstraints8);
            reorderPanel.addChild(downButton);
            GridBagConstraintsData gridBagConstraints7 = new GridBagConstraintsData(3, 1, 1, 1, 0, 0, "c",
                                                                                    "n", 0,
                                                                                    0, 0, 0);
            reorderPanel.setConstraints(gridBagConstraints7);
            addChild(reorderPanel);
            // An empty panel with no children of its own; its constraints are the only ones in
            // this panel with nonzero values in the fifth and sixth arguments.
            fillerPanel = new GuiPanel();
            fillerPanel.setName("fillerPanel");
            fillerPanel.setDesignResolution(96);
            fillerPanel.applyTranslator(translator);
            fillerPanel.setScaleForResolution(true);
            fillerPanel.setMinimumWidth(10);
            fillerPanel.setMinimumHeight(10);
            fillerPanel.setBorderColor(new NamedColor("clBlack"));
            LayoutBorder layoutBorder5 = new LayoutBorder();
            fillerPanel.setLayout(layoutBorder5);
            GridBagConstraintsData gridBagConstraints5 = new GridBagConstraintsData(4, 2, 1, 1, 100, 100, "c",
                                                                                    "n", 0,
                                                                                    0, 0, 0);
            fillerPanel.setConstraints(gridBagConstraints5);
            addChild(fillerPanel);
        }
    }

}
