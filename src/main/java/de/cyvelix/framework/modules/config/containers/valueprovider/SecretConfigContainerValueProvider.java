/*
 * Holds one secret value passed at construction and returns it for any path; refresh() does
 * nothing, so the mapping file is never read here.
 */
package de.cyvelix.framework.modules.config.containers.valueprovider;

import de.cyvelix.util.file.DWFile;

/**
 * {@link ConfigValueProvider} für {@link de.cyvelix.framework.modules.config.ConfigContainer}, um Secrets bereit
 * zu stellen.
 *
 * @see MappingFileConfigContainerValueProvider
 */
public class SecretConfigContainerValueProvider extends AbstractFileConfigContainerValueProvider {

    private String value;

    public SecretConfigContainerValueProvider(final DWFile configFile) {
        super(configFile);
    }

    /**
     * Passing null skips the superclass file setup; the DWFile constructor leaves value null.
     */
    public SecretConfigContainerValueProvider(String value) {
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
