package de.cyvelix.framework.modules.config.defaultconfig.items;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;

import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Liste von Einträgen verschiedener Arten, die über {@link ConfigItemFactory}s erzeugt werden.
 *
 * @param <T> Typ der Einträge
 */
public abstract class ConfigItemList<T extends ConfigItem> extends MultiConfig<T> {

    @Override
    public Map<String, ? extends ItemFactory<? extends T>> getItemFactories() {
        // The default is no factories, so a list adds item types only where a subclass overrides
        // this.
        return Collections.emptyMap();
    }

    /**
     * Erzeugt die Factory für einen Typ
     */
    protected static <I extends ConfigItem> ConfigItemFactory<I> createFactory(final String type, final Supplier<I> constructor) {
        // Each createItem call invokes the supplier, which must return a new empty item every time
        // so entries never share state.
        return new ConfigItemFactory<I>() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public I createItem() {
                return constructor.get();
            }
        };
    }
}
