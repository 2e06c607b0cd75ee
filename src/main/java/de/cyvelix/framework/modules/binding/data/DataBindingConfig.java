/*
 * Holds one shared set of data binding registries (sources, sinks and converters) read from the
 * running application's configuration. Callers take the instance from getInstance() and must call
 * load() before using the getters, which return null until then. Each load() replaces all three
 * registries with freshly read ones.
 */
package de.cyvelix.framework.modules.binding.data;

import de.cyvelix.framework.modules.binding.data.converter.config.ConverterRegistry;
import de.cyvelix.framework.modules.binding.data.sink.setting.DataSinkRegistry;
import de.cyvelix.framework.modules.binding.data.source.DataSourceRegistry;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;

public class DataBindingConfig {


    private final static DataBindingConfig instance;

    static {
        instance = new DataBindingConfig();
    }

    private DataSourceRegistry sources;
    private DataSinkRegistry sinks;
    private ConverterRegistry converters;

    public static DataBindingConfig getInstance() {
        return instance;
    }

    public void load() {
        // Each registry reads a child of this node, but ConverterRegistry appends its own
        // "/converters", so converters are read from "dwsettings/data/converters/converters".
        String path = "dwsettings/data";
        ConfigBase c = AbstractApplication.getCurrentApplication().getConfiguration();

        sources = new DataSourceRegistry();
        sources.read(c, path + "/sources");

        sinks = new DataSinkRegistry();
        sinks.read(c, path + "/sinks");

        converters = new ConverterRegistry();
        converters.read(c, path + "/converters");
    }

    public DataSourceRegistry getSources() {
        return sources;
    }

    public DataSinkRegistry getSinks() {
        return sinks;
    }

    public ConverterRegistry getConverters() {
        return converters;
    }
}
