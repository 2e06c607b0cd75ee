package de.cyvelix.framework.modules.config.defaultconfig.multi;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Erzeugt leere Einträge einer Art für eine {@link de.cyvelix.framework.modules.config.defaultconfig.MultiConfig}.
 * Die Liste registriert ihre Factories unter dem Typ, der mit jedem Eintrag gespeichert wird.
 *
 * @param <T> Typ der Einträge
 */
public interface ItemFactory<T extends ConfigItem> {

    /**
     * Typ der Einträge, wie er in der Konfiguration gespeichert wird
     */
    String getType();

    /**
     * Erzeugt einen leeren Eintrag
     */
    T createItem();
}
