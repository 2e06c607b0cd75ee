package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Abstrakte Aktion eines {@link ActionItem} mit optionalem Text oder Symbolen; die Aktion wird in einer der Formen von {@link ActionItemCallback} überschrieben.
 */
public abstract class AbstractActionItem extends ActionItemCallback {

    /**
     * Text and images stay null here, so getText returns an empty string.
     */
    public AbstractActionItem() {
        super();
    }

    public AbstractActionItem(String text) {
        super(text);
    }

    /**
     * Only images are set. The null text makes getText return an empty string.
     */
    public AbstractActionItem(ImageSet images) {
        super(images);
    }
}
