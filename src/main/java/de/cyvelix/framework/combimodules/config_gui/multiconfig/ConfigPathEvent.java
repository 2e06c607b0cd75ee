/*
 * Control event fired after the multi-config entry list changes; it carries the configuration
 * path, which only its string form shows, and passes null and the fixed name "MultiConfigEvent" to
 * the base event.
 */
package de.cyvelix.framework.combimodules.config_gui.multiconfig;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

/**
 * Event welches beim Ändern der Konfiguration gefeuert wird.
 */

public class ConfigPathEvent extends ControlEvent{

    private final String path;

    public ConfigPathEvent(AbstractGuiControl scr, String path){
        super(scr, null, "MultiConfigEvent");
        this.path = path;
    }

    @Override
    public String toString(){
        return super.toString() + " for " + path;
    }

}
