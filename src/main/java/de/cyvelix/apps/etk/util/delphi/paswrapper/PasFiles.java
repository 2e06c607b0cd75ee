/*
 * File helpers over DWFile used by the document code. Temp file names start with "dwt" and get a
 * dot added before the extension, so callers pass "pdf", not ".pdf". On IOException both temp
 * methods log the error and return an empty string.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;

public class PasFiles {

    public static String createTempPath(String fileExtension) {
        try {
            return DWFile.createTempFile("dwt", "." + fileExtension).getPath();
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
            return "";
        }
    }

    public static String createTempPathIn(String fileExtension, String exportDir) {
        try {
            return DWFile.createTempFile("dwt", "." + fileExtension, DWFile.get(exportDir)).getPath();
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
            return "";
        }
    }

    /**
     * Delegates to DWFile.extractDirectory; callers append file names to its result.
     */
    public static String resolveDirectory(String directory) {
        return DWFile.extractDirectory(directory);
    }

    public static void copyImage(String sourceFile, String destinationFile) {
        DWFile.get(sourceFile).copy(DWFile.get(destinationFile), true);
    }
}
