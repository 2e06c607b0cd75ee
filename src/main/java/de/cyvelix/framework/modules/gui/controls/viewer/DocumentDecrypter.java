/*
 * Pluggable contract that says whether decryption is on and decrypts a file into a cached
 * resource.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.util.file.DWFile;

public interface DocumentDecrypter {

    boolean isDecryptionEnabled();

    CachedResource decrypt(DWFile srcFile);

}
