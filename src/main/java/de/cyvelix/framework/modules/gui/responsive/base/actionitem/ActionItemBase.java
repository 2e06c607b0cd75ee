package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Basis für Kommandos eines {@link ActionItem}, z.B. der Werkzeugleisten; die Aktion wird in einer der Formen von {@link ActionItemCallback} überschrieben.
 */
public abstract class ActionItemBase extends ActionItemCallback {

    public ActionItemBase() {
        super();
    }

    public ActionItemBase(ImageSet images) {
        super(images);
    }
}
