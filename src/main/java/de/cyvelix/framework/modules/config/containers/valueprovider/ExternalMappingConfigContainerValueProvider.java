/*
 * Provider that answers every path with one fixed value given at construction; refresh() does
 * nothing.
 */
package de.cyvelix.framework.modules.config.containers.valueprovider;

import de.cyvelix.util.file.DWFile;

/**
 * {@link ConfigValueProvider} für {@link de.cyvelix.framework.modules.config.ConfigContainer}, um den Wert eines
 * (extern verwalteten) Mapping-Werts bereit zu stellen.
 *
 * @see MappingFileConfigContainerValueProvider
 */
public class ExternalMappingConfigContainerValueProvider extends AbstractFileConfigContainerValueProvider {

    private String value;

    public ExternalMappingConfigContainerValueProvider(final DWFile configFile) {
        super(configFile);
    }

    /**
     * Passing null to the superclass skips the mapping file setup and refresh(), and the value is
     * stored afterwards; the DWFile constructor leaves value null.
     */
    public ExternalMappingConfigContainerValueProvider(String value) {
        super(null);
        this.value = value;
    }


    @Override
    public String getStringWithPrefix(String path) {
        return value;
    }


    @Override
    protected synchronized void refresh() {
    }


    protected String getValue() {
        return value;
    }
}
