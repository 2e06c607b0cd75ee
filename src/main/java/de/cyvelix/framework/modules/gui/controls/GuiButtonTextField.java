package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.controls.viewer.ViewerListener;

public class GuiButtonTextField extends ComponentBase implements ViewerListener {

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

    public void setText6(String infoText) {
        ((GuiTextField)textField).setPlaceHolderText(infoText);
    }
}
