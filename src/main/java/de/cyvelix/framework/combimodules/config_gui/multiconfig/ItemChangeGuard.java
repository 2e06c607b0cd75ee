package de.cyvelix.framework.combimodules.config_gui.multiconfig;

import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

/**
 * Ermöglicht das genaue Screening, ob ein Eintrag dem Editor hinzugefügt werden darf
 */

public interface ItemChangeGuard {

    /**
     * Erlaubt den Tatbestand der Änderung, eines Eintrages zu evaluieren
     *
     * @return |true| wenn die Änderung erlaubt sein soll
     */
    boolean allowChange(ControlEvent case2evaluate, GuiList<Object> context);

}
