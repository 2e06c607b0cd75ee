package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.dialogs;

import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.layout.Layout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Hält ein Layout und Constraints, die unter einem Namen abgelegt werden.
 */
public class EventBindings implements Serializable {

    private Layout rootControl;
    /**
     * One value per name: a second add with the same name replaces the first.
     */
    private Map<String, Constraints> eventHandlers = new HashMap<>();

    /**
     * Legt Constraints unter einem Namen ab.
     *
     * @param eventName    Name, unter dem abgelegt wird
     * @param eventContent abzulegende Constraints
     */
    public void addEventHandler(String eventName, Constraints eventContent) {
        // Replaces any value already stored under eventName.
        eventHandlers.put(eventName, eventContent);
    }

    /**
     * @param eventName Name, unter dem abgelegt wurde
     * @return die abgelegten Constraints oder null
     */
    public Constraints getEventHandler(String eventName) {
        // Returns null for a name that was never added.
        return eventHandlers.get(eventName);
    }

    public Layout getRootControl() {
        return rootControl;
    }

    public void setRootControl(Layout rootControl) {
        this.rootControl = rootControl;
    }

    /**
     * Serializing an instance also serializes the layout and every stored Constraints, so these
     * must be serializable too.
     */
    public EventBindings(Layout rootControl) {
        setRootControl(rootControl);
    }
}
