package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.controls.viewer.ViewerListener;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

public class GuiButtonTextField extends ComponentBase implements ViewerListener {

    /**
     * Hat der Benutzer den Text geändert, seit er zuletzt über {@link #setText(String)} gesetzt wurde?
     */
    private boolean textChanged;

    public GuiButtonTextField() {
        super();
        // Die Änderung des Textfelds kommt als onChangeEvent dieses Controls an (siehe ComponentBase)
        addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                textChanged = true;
            }
        });
    }

    @Override
    protected AbstractGuiControl createTextField() {
        return createTextField2();
    }

    /**
     * The field takes the current editable flag once, at creation. The casts to GuiTextField in
     * this class rely on createTextField returning this type.
     */
    protected GuiTextField createTextField2() {
        GuiTextField result = new GuiTextField();
        result.setEditable2(editable);
        return result;
    }

    @Override
    public void onViewerAttached(AutoCompletion viewer) {
        ((GuiTextField)textField).onViewerAttached(viewer);
    }

    @Override
    public void onViewerClosed() {
        ((GuiTextField)textField).onViewerClosed();
    }

    /**
     * Leert das Textfeld.
     */
    public void reset() {
        setText("");
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        textChanged = false;
    }

    /**
     * Wurde der Inhalt des Textfelds vom Benutzer geändert, seit er zuletzt gesetzt wurde?
     */
    public boolean isChecked() {
        return textChanged;
    }

    /**
     * Schaltet nur die Texteingabe an bzw. ab; der Button bleibt bedienbar.
     */
    public void setTextEnabled(boolean enabled) {
        textField.setEnabled(enabled);
    }

    public void setText6(String infoText) {
        ((GuiTextField)textField).setPlaceHolderText(infoText);
    }
}
