package de.cyvelix.framework.modules.config.defaultconfig.typed;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

import java.util.List;

/**
 * Liste von {@link TypedConfigItem}s verschiedener Arten, registriert in {@link #getItemFactories()}.
 *
 * @param <T> Typ der Einträge
 */
public abstract class TypedConfigList<T extends TypedConfigItem> extends MultiConfig<T> {

    /**
     * Die Einträge der Liste (dieselbe Liste wie {@link #getSettingsList()})
     */
    protected final List<T> baseConfigs = settings;
}
