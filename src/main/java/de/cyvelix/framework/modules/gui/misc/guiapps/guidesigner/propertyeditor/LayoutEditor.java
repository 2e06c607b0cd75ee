/*
 * Keeps the designer's layout panel in step with the selected control's layout. applyLayout fills
 * a panel with gap fields for border and flow layouts, or with a centered checkbox for gridbag
 * layouts. The change handlers write edited values back into the layout of whichever control the
 * component tree editor currently has selected. Events are switched off around the programmatic
 * setText and setSelected4 calls, so filling the panel does not fire the handlers. Each handler
 * returns early on an unchanged value, so that value does not set the owner's modified flag.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;

/**
 * Layouts-Editor
 */
public class LayoutEditor {
    /**
     * Supplies the component tree editor for the current selection and receives the modified flag.
     */
    protected GuiDesigner owner;
    /**
     * Emptied and refilled with the controls below on every applyLayout call.
     */
    protected GuiPanel layoutTable;
    /**
     * Horizontal gap for border and flow layouts.
     */
    protected GuiTextField firstField;
    /**
     * Vertical gap for border and flow layouts.
     */
    protected GuiTextField secondField;
    protected GuiLabel firstLabel;
    protected GuiLabel secondLabel;
    /**
     * Added to the panel only for gridbag layouts.
     */
    protected CheckBox centeredCheckBox;

    public LayoutEditor(GuiDesigner owner, GuiPanel layoutTable,
                        GuiTextField firstField,
                        GuiTextField secondField,
                        GuiLabel firstLabel,
                        GuiLabel secondLabel,
                        CheckBox centeredCheckBox) {
        this.owner = owner;
        this.layoutTable = layoutTable;
        this.firstField = firstField;
        this.secondField = secondField;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.centeredCheckBox = centeredCheckBox;

        // Listeners are registered once here; applyLayout only removes and re-adds these same
        // control instances.
        firstField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onFirstValueChanged(event);
            }
        });
        secondField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onSecondValueChanged(event);
            }
        });
        centeredCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onCenteredChanged(event);
            }
        });
    }

    /**
     * Liest das übergebene Layout und setzt den Table-Inhalt
     */
    public void applyLayout(Layout layout) {
        layoutTable.removeAllChildren();
        // -1 means the layout has no gaps. It stays -1 for gridbag and any other type, so no gap
        // fields are added for them.
        int hgap = -1;
        int vgap = -1;
        boolean centered = false;
        String type = layout.getType();
        if (type.equals("border")) {
            hgap = ((LayoutBorder)layout).getHGap();
            vgap = ((LayoutBorder)layout).getVGap();
        } else if (type.equals("flow")) {
            hgap = ((LayoutFlow)layout).getHorizontalGap();
            vgap = ((LayoutFlow)layout).getVerticalGap();
        } else if (type.equals("gridbag")) {
            centered = ((LayoutGridBag)layout).isCentered();
            // Events are off while the box is set, so loading the value does not reach
            // onCenteredChanged; the finally block turns them back on even if setting fails.
            try {
                centeredCheckBox.deactivateEvents();
                centeredCheckBox.setSelected4(centered);
            } finally {
                centeredCheckBox.activateEvents();
            }
            layoutTable.addChild2(centeredCheckBox);
        }

        // Example: a flow layout with gaps 5 and 10 adds the gap controls and shows "5" and "10".
        // A gridbag layout leaves both gaps at -1 and shows only the checkbox.
        if (hgap > -1 || vgap > -1) {
            addGapControls();
            try {
                firstField.deactivateEvents();
                secondField.deactivateEvents();
                firstField.setText(Integer.toString(hgap));
                secondField.setText(Integer.toString(vgap));
            } finally {
                firstField.activateEvents();
                secondField.activateEvents();
            }
        }
    }

    /**
     * Adds both labels before both fields, and the panel receives them in this order.
     */
    private void addGapControls() {
        layoutTable.addChild2(firstLabel);
        layoutTable.addChild2(secondLabel);
        layoutTable.addChild2(firstField);
        layoutTable.addChild2(secondField);
    }

    /**
     * wird aufgerufen, wenn sich der erste Wert geändert hat
     */
    protected void onFirstValueChanged(ControlEvent event) {
        // With no selected control there is no layout to change, so the edit is ignored.
        Layout layout = getSelectedLayout();
        if (layout == null) {
            return;
        }
        try {
            // Text that is not an integer throws NumberFormatException, which is caught below; the
            // layout stays as it was and nothing is marked modified.
            int value = Integer.parseInt(firstField.getText());
            if (layout.getType().equals("border")) {
                // Returning on an equal value keeps a re-entered number from flagging the design
                // as modified.
                if (((LayoutBorder)layout).getHGap() == value) {
                    return;
                }
                ((LayoutBorder)layout).setHorizontalGap(value);
            } else if (layout.getType().equals("flow")) {
                if (((LayoutFlow)layout).getHorizontalGap() == value) {
                    return;
                }
                ((LayoutFlow)layout).setHorizontalGap(value);
            }
            markModified(event);
        } catch (NumberFormatException e) {}
    }

    /**
     * wird aufgerufen, wenn sich der zweite Wert geändert hat
     */
    protected void onSecondValueChanged(ControlEvent event) {
        Layout layout = getSelectedLayout();
        if (layout == null) {
            return;
        }
        try {
            // Same parsing and early return as for the first field, applied to the vertical gap.
            int value = Integer.parseInt(secondField.getText());
            if (layout.getType().equals("border")) {
                if (((LayoutBorder)layout).getVGap() == value) {
                    return;
                }
                ((LayoutBorder)layout).setVerticalGap(value);
            } else if (layout.getType().equals("flow")) {
                if (((LayoutFlow)layout).getVerticalGap() == value) {
                    return;
                }
                ((LayoutFlow)layout).setVerticalGap(value);
            }
            markModified(event);
        } catch (NumberFormatException e) {}
    }

    /**
     * wird aufgerufen, wenn sich der Status der centered-Checkbox geändert hat
     */
    protected void onCenteredChanged(ControlEvent event) {
        Layout layout = getSelectedLayout();
        if (layout == null) {
            return;
        }
        // The state is read from the checkbox itself, not from the event.
        boolean value = centeredCheckBox.isSelected();
        String type = layout.getType();
        if (type.equals("gridbag")) {
            if (((LayoutGridBag)layout).isCentered() == value) {
                return;
            }
            ((LayoutGridBag)layout).setCentered(value);
        }
        markModified(event);
    }

    /**
     * Returns null when the component tree editor has nothing selected.
     */
    protected Layout getSelectedLayout() {
        AbstractGuiControl selected = owner.getComponentTreeEditor().getSelectedControl();
        if (selected != null) {
            return selected.getLayout();
        }
        return null;
    }

    /**
     * Löst das "Änderungen nicht gespeichert" - Event aus
     */
    protected void markModified(ControlEvent event) {
        // The event argument is not used; only the owner's flag is set.
        owner.setModified(true);
    }
}
