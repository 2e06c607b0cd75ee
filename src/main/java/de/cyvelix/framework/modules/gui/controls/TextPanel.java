/*
 * A scroll pane whose single child is a GuiTextArea, with the edit-control theme in place of the
 * scroll-pane theme. It reads its text, editability, enabled rule, renderability and copy handling
 * from the text area, and it registers each listener on both the pane and the text area.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

/**
 * Beinhaltet ein editierbares Textfeld
 *
 */
public class TextPanel extends ScrollPane {

    /**
     * The only child; it is created in the constructor before the setup steps configure it.
     */
    private GuiTextArea label;

    public TextPanel() {
        label = new GuiTextArea();
        initAppearance();
        initLayout();
        initSize();
        addChild2(label);
    }

    public TextPanel(String str) {
        this();
        setText(str);
    }

    private void initAppearance() {
        // The scroll pane style is swapped for the edit-control style, so the pane looks like an
        // input field.
        removeThemeStyles(ThemeKey.scrollpane);
        addThemeStyles(ThemeKey.editControl);
    }

    private void initLayout() {
        label.setScaleForResolution(true);
        setScaleForResolution(true);
    }

    private void initSize() {
        // Sets the side padding and thin scrollbars around the text.
        setPaddingSides(2, 2, 8, 8);
        setThinScrollbars(true);
    }


    @Override
    public String getText() {
        return label.getText();
    }

    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public boolean isFireNearestNeighbourAllowed() {
        // Answers from the text area, which decides whether the nearest-neighbour behaviour may
        // fire.
        return label.isFireNearestNeighbourAllowed();
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl destination) {
        label.onCopyCreated(destination);
    }

    @Override
    public boolean isEditable() {
        return label.isEditable();
    }

    /**
     * Wie das enthaltene Textfeld: nur ein editierbarer Text darf aktiviert dargestellt werden.
     */
    @Override
    public boolean isAllowedEnabled() {
        return label.isAllowedEnabled();
    }

    public void setEditable(boolean b) {
        label.setEditable6(b);
    }

    public void setLabelVisible(boolean b) {
        label.setLineWrap2(b);
    }

    public void setHint(String s) {
        label.setPlaceHolderText(s);
    }

    @Override
    public boolean isRenderable() {
        return label.isRenderable();
    }

    // label ist waehrend des Superkonstruktors noch nicht gesetzt
    @Override
    public void addEventListener(BaseEventListener listener) {
        super.addEventListener(listener);
        if (label != null) {
            // Once the text area exists, each listener is registered on both the pane and the text
            // area.
            label.addEventListener(listener);
        }
    }

}
