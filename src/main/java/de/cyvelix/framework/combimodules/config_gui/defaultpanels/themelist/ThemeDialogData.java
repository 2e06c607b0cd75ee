package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogData;

/**
 * Daten, um neues Theme zu erstellen
 */
public interface ThemeDialogData extends DialogData {

    /**
     * Name entered in the dialog, used to find the resulting theme.
     */
    public String getName();

    /**
     * Key of the theme the new one is based on.
     */
    public String getKey();
}
