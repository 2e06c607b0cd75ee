/*
 * Edits longer String properties in a text area that scrolls and is fixed at 150 by 80 pixels. Its
 * key, "java.lang.StringGuiTextArea", differs from the plain String key, so the registry chooses
 * it only for that combined key. Changes in the text area are re-fired from this editor. bindName
 * "getText" on a text area mirrors that area's text until commit removes the listener.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.editors.NamedValueEditor;

public class TextAreaEditor extends ScrollPane implements NamedValueEditor {
    private GuiTextArea textArea;
    private GuiTextArea boundArea;
    private BaseEventListener bindListener;

    public TextAreaEditor() {
        textArea = new GuiTextArea();
        this.addChild(textArea);
        // Minimum and maximum are set to the same values, which fixes the size at 150 by 80.
        this.setMinimumWidth(150);
        this.setMaximumWidth(150);
        this.setMinimumHeight(80);
        this.setMaximumHeight(80);
        textArea.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The change is re-fired from this editor, so listeners attached to the editor
                // rather than to the inner text area are notified.
                fireEvent(event);
            }
        });
    }

    @Override
    public String getTypeName() {
        // The suffix keeps this key apart from TextFieldEditor's "java.lang.String", which would
        // otherwise replace it in the registry map.
        return String.class.getName() + "GuiTextArea";
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }

    @Override
    public Object getValue() {
        return textArea.getText();
    }

    @Override
    public void setValue(Object object) {
        // The cast throws ClassCastException for non-String values; null gives a null text.
        textArea.setText((String)object);
        textArea.repaint();
    }

    @Override
    public void bindName(AbstractGuiControl control, String bindName) {
        // Binds only when asked for "getText" on a control of type "textarea"; any other pair is
        // ignored.
        if ("getText".equals(bindName) && control.isType("textarea")) {
            boundArea = (GuiTextArea)control;
            bindListener = new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    setValue(boundArea.getText());
                }
            };
            boundArea.addEventListener(bindListener);
        }
    }

    @Override
    public void commit() {
        if ((boundArea != null) && (bindListener != null)) {
            boundArea.removeEventListener(bindListener);
        }
    }
}
