package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Kommando eines {@link ActionItem} mit Symbolen; die Aktion wird in einer der Formen von {@link ActionItemCallback} überschrieben.
 */
public abstract class ActionCommand extends ActionItemCallback {

    /**
     * Text stays null here, so getText returns an empty string.
     */
    public ActionCommand(ImageSet images) {
        super(images);
    }
}
