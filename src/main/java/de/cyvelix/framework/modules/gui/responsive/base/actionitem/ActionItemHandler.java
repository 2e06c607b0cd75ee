/*
 * Abstract ActionItemCallback subclass whose three constructors pass text or images straight on;
 * subclasses still supply execute.
 */
package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

/**
 * Handler für ein {@link ActionItem}, wie {@link ActionItemCallback}.
 */
public abstract class ActionItemHandler extends ActionItemCallback {

    public ActionItemHandler() {
        super();
    }

    public ActionItemHandler(ImageSet images) {
        super(images);
    }

    public ActionItemHandler(String text) {
        super(text);
    }
}
