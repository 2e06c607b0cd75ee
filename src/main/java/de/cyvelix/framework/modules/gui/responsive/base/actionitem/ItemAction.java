package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Aktion eines Eintrags (z.B. eines Brotkrumen-Eintrags), die als {@link ActionItemCommand} in ein {@link ActionItem}
 * gesetzt wird; die Aktion wird in einer der Formen von {@link ActionItemCallback} überschrieben.
 */
public abstract class ItemAction extends ActionItemCallback {

    /**
     * Text and images stay null here, so getText returns an empty string.
     */
    public ItemAction() {
        super();
    }

    public ItemAction(ImageSet images) {
        super(images);
    }
}
