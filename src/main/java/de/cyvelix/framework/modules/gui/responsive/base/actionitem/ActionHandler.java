package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Handler für ein {@link ActionItem}; die Aktion wird in einer der Formen von {@link ActionItemCallback} überschrieben.
 */
public abstract class ActionHandler extends ActionItemCallback {

    /**
     * Neither text nor images are set, so getText returns an empty string.
     */
    public ActionHandler() {
        super();
    }

    /**
     * Only images are set. The null text makes getText return an empty string.
     */
    public ActionHandler(ImageSet images) {
        super(images);
    }
}
