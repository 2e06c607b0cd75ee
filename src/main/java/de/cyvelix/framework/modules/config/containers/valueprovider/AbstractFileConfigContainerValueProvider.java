/*
 * Base for value providers tied to one configuration file: the constructor derives the mapping
 * file in the same directory as the config file name plus MAPPING_FILE_SUFFIX (app.xml gives
 * app.xml.map), wraps the config file in a ConfigBase, builds a Genson instance and then calls the
 * subclass refresh(). Subclasses read the mapping file as UTF-8 JSON through loadMappingFile or
 * loadMappingFileAsMap, both using that Genson instance. With a null file nothing is derived and
 * refresh() is not called.
 */
package de.cyvelix.framework.modules.config.containers.valueprovider;

import com.owlike.genson.Genson;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.containers.valueprovider.dto.MappingFile;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.util.Map;

/**
 * Abstrakte Basis für {@link ConfigValueProvider}-Objekte, die zu einer Konfigurationsdatei eine zugehörige
 * Mapping-Datei (Konfigurationsdatei + {@link #MAPPING_FILE_SUFFIX}) auswerten.
 */
public abstract class AbstractFileConfigContainerValueProvider implements ConfigValueProvider, RESTfulTransferObjectInterface {

    public static final String MAPPING_FILE_SUFFIX = ".map";

    private DWFile configFile;
    private DWFile configMappingFile;
    private ConfigBase config;
    private Genson genson;


    public AbstractFileConfigContainerValueProvider(final DWFile configFile) {
        this.configFile = configFile;
        if (configFile != null) {
            this.configMappingFile = configFile.getParentDWFile().getChild(configFile.getName() + MAPPING_FILE_SUFFIX);
            this.config = new ConfigBase(XmlConfigContainer.getOrCreate(configFile, null, false, true, true, true, false));
            this.genson = GensonUtils.createDefaultGenson(true);
            // refresh() runs inside this superclass constructor, before any subclass field
            // initializers, so subclass state set in refresh() survives only in fields declared
            // without initializers.
            refresh();
        }
    }


    protected abstract void refresh();

    /**
     * Read and parse failures are logged and turned into null, so callers must treat null as an
     * unusable mapping file.
     */
    protected MappingFile loadMappingFile() {
        try {
            return getGenson().deserialize(getConfigMappingFile().readTextFile(TextEncoding.UTF_8), MappingFile.class);
        } catch (Exception e) {
            Logger2.log(LogCategory.CONFIG, LogType.ERROR, new RuntimeException("Error reading mapping file: " + getConfigMappingFile().getAbsolutePath(), e));
            return null;
        }
    }

    /**
     * Same reading and error handling as loadMappingFile, but deserializes into a plain Map
     * instead of MappingFile.
     */
    protected Map<String, Object> loadMappingFileAsMap() {
        try {
            return getGenson().deserialize(getConfigMappingFile().readTextFile(TextEncoding.UTF_8), Map.class);
        } catch (Exception e) {
            Logger2.log(LogCategory.CONFIG, LogType.ERROR, new RuntimeException("Error reading mapping file: " + getConfigMappingFile().getAbsolutePath(), e));
            return null;
        }
    }


    public DWFile getConfigFile() {
        return configFile;
    }

    public DWFile getConfigMappingFile() {
        return configMappingFile;
    }

    public ConfigBase getConfig() {
        return config;
    }

    public Genson getGenson() {
        return genson;
    }
}
