package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Decides whether a control can be used for a filter type.
 */
public interface FilterControlVisitor {

    /**
     * Liefert einen Flag zurück, ob dieses Control für diesen Filtertyp genutzt werden kann.
     * @param control
     * @param filterTyp
     * @return
     */
    boolean isApplicable(AbstractGuiControl control, EtkFilterTyp filterTyp);
}
