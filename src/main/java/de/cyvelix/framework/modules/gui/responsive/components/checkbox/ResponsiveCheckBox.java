package de.cyvelix.framework.modules.gui.responsive.components.checkbox;

import java.util.List;

/**
 * Responsive Checkbox ohne Text; siehe {@link RCheckbox}.
 * <p>
 * Mit {@code nullSelect} kennt die Checkbox zusätzlich den Zustand "kein Wert": solange weder der Benutzer noch
 * {@link #setSelected(boolean)} einen Wert gesetzt hat, liefert {@link #isNullSelected()} true.
 */
public class ResponsiveCheckBox extends RCheckbox {

    private final boolean nullSelect;
    /**
     * Becomes true on setSelected or when onChangeEvent scripts are added. Only setNullSelected
     * resets it.
     */
    private boolean valueSet;

    public ResponsiveCheckBox() {
        this(false);
    }

    public ResponsiveCheckBox(boolean selected) {
        // With nullSelect off, isNullSelected always returns false.
        this(selected, false);
    }

    public ResponsiveCheckBox(boolean selected, boolean nullSelect) {
        super("", selected);
        this.nullSelect = nullSelect;
    }

    /**
     * @return true, wenn die Checkbox den Zustand "kein Wert" kennt.
     */
    public boolean isNullSelect() {
        return nullSelect;
    }

    /**
     * @return true, wenn der Zustand "kein Wert" erlaubt ist und noch kein Wert gesetzt wurde.
     */
    public boolean isNullSelected() {
        return nullSelect && !valueSet;
    }

    /**
     * Setzt die Checkbox wieder auf "kein Wert" zurück (nur mit {@code nullSelect}); der Haken wird entfernt.
     */
    public void setNullSelected() {
        if (nullSelect) {
            // setSelected marks valueSet as true, so resetting it to false must come after this
            // call, not before.
            setSelected(false);
            valueSet = false;
        }
    }

    @Override
    public void setSelected(boolean nSelected) {
        // Any explicit call counts as a set value, even setSelected(false) on an unchecked box.
        valueSet = true;
        super.setSelected(nSelected);
    }

    @Override
    public void addStaticScripts(String eventType, List<String> eventParameters) {
        // eventType must not be null. Adding scripts for onChangeEvent already counts as a set
        // value, before any user change.
        if (eventType.equals("onChangeEvent")) {
            valueSet = true;
        }
        super.addStaticScripts(eventType, eventParameters);
    }
}
