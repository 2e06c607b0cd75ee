package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;

/**
 * Editor für eine strukturierte Einstellung (ConfigElement), die eine {@link GenericConfigOption} statt eines
 * einzelnen Steuerelement-Werts liest und schreibt.
 *
 * @param <T> Typ des bearbeiteten ConfigElements
 */
public interface ConfigElementEditor<T extends ConfigElement> {

    /**
     * @return Steuerelement, das die Einstellung im Formular darstellt
     */
    AbstractGuiControl getRootGroup();

    /**
     * Liest die Einstellung aus der Konfiguration in den Editor
     */
    void loadSettings();

    /**
     * Schreibt die Einstellung aus dem Editor in die Konfiguration
     */
    void writeToConfig();

    /**
     * @return Validator für den Inhalt des Editors
     */
    Validator getValidator();
}
