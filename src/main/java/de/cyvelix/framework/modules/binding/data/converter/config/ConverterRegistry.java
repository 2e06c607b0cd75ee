/*
 * Registry of configured converters that reads and writes them as a MultiConfig. It picks the
 * concrete class for each item by its type name through a fixed factory table.
 */
package de.cyvelix.framework.modules.binding.data.converter.config;

import de.cyvelix.framework.modules.binding.data.converter.config.fill.FillLeftConverter;
import de.cyvelix.framework.modules.binding.data.converter.config.numeric.MultiplicationSink;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

import java.util.HashMap;
import java.util.Map;

public class ConverterRegistry extends MultiConfig<Converter2> {

    /**
     * Maps a type name to its factory. Keys must match the type strings the items carry
     * ("FillLeft" and "Multiplication"), and this single static map is returned to every registry.
     */
    private static final Map<String, ItemFactory<? extends Converter2>> FACTORIES;

    static {
        FACTORIES = new HashMap<>();
        FACTORIES.put(FillLeftConverter.TYPE, createFactory(FillLeftConverter.TYPE, FillLeftConverter::new));
        FACTORIES.put("Multiplication", createFactory("Multiplication", MultiplicationSink::new));
    }

    @Override
    public Map<String, ItemFactory<? extends Converter2>> getItemFactories() {
        return FACTORIES;
    }

    @Override
    public void read(ConfigBase c, String path) {
        // Appends "/converters", so the caller passes the parent node; read and write use the same
        // suffix, so written items are found again.
        super.read(c, path + "/converters");
    }

    @Override
    public void write(ConfigBase c, String path) {
        super.write(c, path + "/converters");
    }

}
