/*
 * An IniFile that is read from its file on construction and written back to the same file after
 * each setString, including setInt, which calls it. When the file exists, its encoding is detected
 * with the given encoding as fallback and kept for saving; otherwise the given encoding is used.
 * IOExceptions from loading and saving are rethrown wrapped in a RuntimeException.
 */
package de.cyvelix.util.misc.config;

import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;

import java.io.IOException;

public class AutoSaveIniFile extends IniFile {

    private DWFile file;
    private TextEncoding fileLocation;

    public AutoSaveIniFile(TextEncoding defaultFileLocation, DWFile file) {
        this.fileLocation = defaultFileLocation;
        this.file = file;
        if (file.exists()) {
            fileLocation = file.detectEncoding(defaultFileLocation);
            try {
                load(file, fileLocation);
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Speichert bei der Modifikation immer auf Disk.
     */
    @Override
    public void setString(String section, String key, String value) {
        // The value is stored first, and then the whole file is rewritten.
        super.setString(section, key, value);
        try {
            save(file, fileLocation);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
