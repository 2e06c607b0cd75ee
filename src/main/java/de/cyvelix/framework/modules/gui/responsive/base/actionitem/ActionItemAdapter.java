package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Adapter, über den ein {@link ActionItem} die Symbole eines anderen übernimmt und dessen Aktion in einer der Formen von {@link ActionItemCallback} weiterreicht.
 */
public abstract class ActionItemAdapter extends ActionItemCallback {

    public ActionItemAdapter(ImageSet images) {
        super(images);
    }
}
