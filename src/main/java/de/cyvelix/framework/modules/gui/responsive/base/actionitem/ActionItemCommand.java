package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;

/**
 * Kommando-Funktion für {@link ActionItem}.
 */
public abstract class ActionItemCommand {

    /**
     * Images may be null; async is false unless set through the three-argument constructor.
     */
    private ImageSet images;
    private boolean async;

    /**
     * Konstruktor für ein synchron ausgeführtes {@link ActionItemCommand} ohne Symbole.
     */
    public ActionItemCommand() {
        // No images, synchronous.
        this(null, false);
    }

    /**
     * Konstruktor für ein synchron ausgeführtes {@link ActionItemCommand} mit Symbolen.
     */
    public ActionItemCommand(ImageSet images) {
        this(images, false);
    }

    /**
     * Konstruktor für {@link ActionItemCommand}, über welchen es möglich ist diese {@link ActionItemCommand} asynchron
     * ausführen zu lassen.
     */
    public ActionItemCommand(ImageSet images, boolean async) {
        this.images = images;
        this.async = async;
    }

    /**
     * executes the {@link ActionItemCommand} Command
     */
    public abstract void execute(ResponsiveItem actionItem, ControlEvent event);

    /**
     * Gets the text for the ActionItem. Atm it is enforced that every ActionItem needs a text to display.
     */
    public abstract String getText();

    /**
     * gets the symbols for the {@link ActionItemCommand}.
     */
    public ImageSet getImages() {
        return images;
    }

    /**
     * sets symbols for the {@link ActionItemCommand}.
     */
    public void setImages(ImageSet images) {
        this.images = images;
    }

    /**
     * To determine whether the corresponding {@link ActionItem} is selected
     */
    public boolean isSelected() {
        return false;
    }

    /**
     * To determine whether the corresponding {@link ActionItem} is enabled
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * To determine whether the corresponding {@link ActionItem} is visible
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * To determine whether the corresponding {@link ActionItem} is toggled
     */
    public boolean isToggle() {
        return false;
    }

    /**
     * Optional a tooltip for the {@link ActionItemCommand} can be rendered
     */
    public String getTooltip() {
        return "";
    }

    /**
     * Liefert, ob dieses {@link ActionItemCommand} asynchron ausgeführt werden soll.
     */
    public boolean isAsync() {
        return async;
    }
}
