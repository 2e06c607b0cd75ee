package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * ControlColumnModel erweitert {@link Table2} um ein zusätzliches Control.
 *
 * @param <T_ITEM> Typparameter jeweils vom Typ eines TableRow-Objektes.
 */
public interface ControlColumnModel<T_ITEM extends TableRow2> extends Table2<T_ITEM> {

    /**
     * Liefert ein vom Model bereitgestelltes {@link AbstractGuiControl} zurück.
     *
     * @return Ein {@link AbstractGuiControl}.
     */
    public AbstractGuiControl getControl2();

}
