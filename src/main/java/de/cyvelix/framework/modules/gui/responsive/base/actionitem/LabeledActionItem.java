package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Aktion eines {@link ActionItem} mit festem (noch nicht übersetztem) Text und Symbolen.
 */
public abstract class LabeledActionItem extends ActionItemCallback {

    public LabeledActionItem(String text, ImageSet images) {
        super(text, images);
    }
}
