/*
 * Exposes a list of SecureStartConfigOption entries that can be read and replaced as a whole.
 */
package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigOption;

import java.util.List;

public interface SecureConfigOptions {

    List<SecureStartConfigOption> getOptions();

    void setOptions(List<SecureStartConfigOption> options);

}
