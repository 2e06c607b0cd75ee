package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Aktion eines {@link ActionItem}, das eine Gruppe von Untereinträgen öffnet; die Aktion wird in einer der Formen von {@link ActionItemCallback} überschrieben.
 */
public abstract class ActionGroupItem extends ActionItemCallback {

    /**
     * Text stays null here, so getText always returns an empty string.
     */
    public ActionGroupItem(ImageSet images) {
        super(images);
    }
}
