/*
 * Edits an int property as text and is registered under the key "int". bindName can attach it to a
 * split pane's divider position or to a scroll pane's horizontal or vertical position. The field
 * then follows live changes of that control, unless onToggle(true) has paused the updates. commit
 * removes the listener that was added.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.NamedValueEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.ToggleListener;

public class IntegerEditor extends GuiTextField implements NamedValueEditor, ToggleListener {
    private AbstractGuiControl boundControl;
    private BaseEventListener bindListener;
    /**
     * When true, events from the bound control no longer overwrite the field; it is set by
     * onToggle.
     */
    private boolean suppressUpdates;

    public IntegerEditor() {
        super("");
    }

    @Override
    public String getTypeName() {
        return int.class.getName();
    }

    @Override
    public Class getValueClass() {
        return int.class;
    }

    @Override
    public Object getValue() {
        // Empty or non-numeric text, and numbers outside the int range, make parseInt throw, so
        // the result is 0; for example "12a" gives 0.
        int value = 0;
        try {
            value = Integer.parseInt(getText());
        } catch (NumberFormatException ex) {
            // not a number: return the default value of 0
            value = 0;
        }
        return value;
    }

    @Override
    public void setValue(Object object) {
        // The object must not be null; any type works through toString, so Integer 42 shows as
        // "42".
        setText(object.toString());
        repaint();
    }

    /**
     * Each bind name only takes effect for the matching control type. Each match replaces
     * boundControl and bindListener, so commit removes only the listener set by the last match.
     */
    @Override
    public void bindName(final AbstractGuiControl control, String bindName) {
        if ("getDividerPosition".equals(bindName) && control.isType("splitpane")) {
            boundControl = (GuiSplitPane)control;
            bindListener = new BaseEventListener("splitpaneDividerMovingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (!suppressUpdates) {
                        setValue(((GuiSplitPane)boundControl).getDividerPosition());
                    }
                }
            };
            boundControl.addEventListener(bindListener);
        }
        if ("getHorizontalScrollPosition".equals(bindName) && control.isType("scrollpane")) {
            boundControl = (ScrollPane)control;
            bindListener = new BaseEventListener("scrollpaneScrolledEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (!suppressUpdates) {
                        setValue(((ScrollPane)boundControl).getHorizontalScrollPosition());
                    }
                }
            };
            boundControl.addEventListener(bindListener);
        }
        if ("getVerticalScrollPosition".equals(bindName) && control.isType("scrollpane")) {
            boundControl = (ScrollPane)control;
            bindListener = new BaseEventListener("scrollpaneScrolledEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (!suppressUpdates) {
                        setValue(((ScrollPane)boundControl).getVerticalScrollPosition());
                    }
                }
            };
            boundControl.addEventListener(bindListener);
        }
    }

    @Override
    public void commit() {
        // Removes only the listener; the field keeps its last value.
        if ((boundControl != null) && (bindListener != null)) {
            boundControl.removeEventListener(bindListener);
        }
    }

    @Override
    public void onToggle(boolean flag) {
        suppressUpdates = flag;
    }
}
