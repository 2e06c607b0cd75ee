package de.cyvelix.framework.modules.gui.controls.dropdown;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Button ohne Text zum Auf- und Zuklappen einer Auswahl (z.B. bei einer ComboBox). Ein Klick wird an den
 * {@link DropDownListener} weitergegeben.
 */
public class DropDownButton extends GuiButton {

    private DropDownListener action;

    /**
     * Konstruktor
     *
     * @param icon         Icon des Buttons
     * @param disabledIcon Icon des deaktivierten Buttons
     * @param action       Listener, der bei einem Klick aufgerufen wird
     */
    public DropDownButton(ImageResource2 icon, ImageResource2 disabledIcon, DropDownListener action) {
        // Empty text, so the button shows only its icon.
        super("", icon, disabledIcon);
        // May be null; a click then has no effect until setAction supplies a listener.
        this.action = action;
        // Registered once per button; later changes of action swap the target without adding
        // listeners.
        addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // The listener is read at click time, so setAction also affects an existing button.
                if (DropDownButton.this.action != null) {
                    DropDownButton.this.action.onDropDownClicked(event);
                }
            }
        });
    }

    /**
     * Konstruktor für einen Button mit fester Höhe, z.B. der Höhe der zugehörigen Auswahl
     *
     * @param icon         Icon des Buttons
     * @param disabledIcon Icon des deaktivierten Buttons
     * @param action       Listener, der bei einem Klick aufgerufen wird
     * @param height       Höhe des Buttons in Pixel
     */
    public DropDownButton(ImageResource2 icon, ImageResource2 disabledIcon, DropDownListener action, int height) {
        this(icon, disabledIcon, action);
        // Set after the three-argument constructor, so the click listener is already registered.
        setHeight(height);
    }

    /**
     * Setzt den Listener, der bei einem Klick aufgerufen wird; mit <code>null</code> bleibt ein Klick ohne Wirkung.
     *
     * @param action der Listener
     */
    public void setAction(DropDownListener action) {
        // The listener registered in the constructor reads this field on every click, so no
        // re-registration is needed.
        this.action = action;
    }

    public DropDownListener getAction() {
        return action;
    }
}
