package de.cyvelix.framework.modules.gui.responsive.base.actionitem;

import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;

/**
 * Handler für ein {@link ActionItem}. Wie {@link ActionItemCallback}, zusätzlich kann die Aktion als
 * {@code execute} oder {@code actionPerformed} mit der auslösenden {@link ResponsiveComponent} überschrieben werden.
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

    @Override
    protected void fireForComponent(ResponsiveComponent component, ControlEvent event) {
        super.fireForComponent(component, event);
        execute(component, event);
        actionPerformed(component, event);
    }

    public void execute(ResponsiveComponent component, ControlEvent event) {
        fire(toContext(component), event);
    }

    public void actionPerformed(ResponsiveComponent component, ControlEvent event) {
        fire(toContext(component), event);
    }
}
