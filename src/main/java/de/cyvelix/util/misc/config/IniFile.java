/*
 * Keeps INI-style settings as sections of key/value pairs in insertion order, read from and
 * written to a DWFile. load replaces the contents by parsing lines, and save writes the entries
 * outside any section first and then each named section under a [name] header. getString, getInt
 * and getBoolean match section and key case-insensitively after trimming and fall back to a
 * default; setters store trimmed keys and values.
 */
package de.cyvelix.util.misc.config;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.CloseCheckingReader;
import de.cyvelix.util.file.CloseCheckingWriter;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.system.SystemUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class IniFile {

    /**
     * Maps section name to its entries, with "" holding entries that appear before any header;
     * both levels are LinkedHashMaps, so save keeps insertion order.
     */
    private Map<String, HashMap<String, String>> sections;

    public IniFile() {
        sections = new LinkedHashMap<String, HashMap<String, String>>();
    }

    public void load(DWFile filePath, TextEncoding fileEncoding) throws IOException {
        // Existing contents are dropped before reading, so a load replaces them rather than
        // merging.
        clear();
        CloseCheckingReader reader = null;
        try {
            reader = filePath.openReader(fileEncoding);
            String section = "";
            String line;
            while ((line = reader.readLine()) != null) {
                final String trimmedLine = line.trim();
                // Trimmed lines starting with ";" are comments; lines that are neither a header
                // nor contain "=" are ignored.
                if (StringUtil.startsWith(trimmedLine, ";", false)) {
                    continue;
                }
                if (StringUtil.startsWith(trimmedLine, "[", false) && StringUtil.endsWith(trimmedLine, "]", false)) {
                    // e.g. "[ Main ]" sets the current section to "Main" for all following key
                    // lines.
                    section = StringUtil.substringBetween(trimmedLine, "[", "]").trim();
                    continue;
                }
                if (StringUtil.contains4(trimmedLine, "=")) {
                    // A repeated key in the same section overwrites the earlier value through
                    // putValue.
                    final String key = StringUtil.substringBefore(trimmedLine, "=").trim();
                    final String value = StringUtil.substringAfter(trimmedLine, "=").trim();
                    putValue(section, key, value);
                }
            }
        }
        finally {
            // Close failures are ignored, so an exception from reading is the one that reaches the
            // caller.
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) { /* ignored */ }
            }
        }
    }

    public void save(DWFile filePath, TextEncoding fileEncoding) throws IOException {
        CloseCheckingWriter writer = null;
        boolean written = false;
        try {
            writer = filePath.openWriter(fileEncoding);
            final HashMap<String, String> noSection = sections.get("");
            // Entries outside any section are written first without a header, so load puts them
            // back into the "" section.
            if (noSection != null) {
                writeSection(writer, noSection);
                writer.append(SystemUtils.lineSeparator);
            }
            for (Iterator<String> iterator = sections.keySet().iterator(); iterator.hasNext();) {
                final String sectionName = iterator.next();
                // The "" section is skipped here because it was already written; a blank line
                // separates named sections, but none follows the last one.
                if (!sectionName.isEmpty()) {
                    writer.append('[' + sectionName + ']' + SystemUtils.lineSeparator);
                    writeSection(writer, sections.get(sectionName));
                    if (iterator.hasNext()) {
                        writer.append(SystemUtils.lineSeparator);
                    }
                }
            }
            written = true;
        }
        finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                }
                catch (IOException e) {
                    // Only reported when writing succeeded, so an earlier exception is not replaced.
                    if (written) {
                        throw e;
                    }
                }
            }
        }
    }

    private void writeSection(CloseCheckingWriter writer, Map<String, String> section) throws IOException {
        for (final String name : section.keySet()) {
            // Values are written as stored; load trims them again when reading.
            writer.append(name + '=' + section.get(name) + SystemUtils.lineSeparator);
        }
    }

    public String getString(String section, String key, String defaultValue) {
        final String compareSection = section.trim();
        final String compareKey = key.trim();
        // Linear scan so that names differing only in case still match; the first match in
        // insertion order wins, and a matching section without the key lets the search continue.
        for (String sectionName : sections.keySet()) {
            if (sectionName.equalsIgnoreCase(compareSection)) {
                final Map<String, String> section2 = sections.get(sectionName);
                for (String keyName : section2.keySet()) {
                    if (keyName.equalsIgnoreCase(compareKey)) {
                        return section2.get(keyName);
                    }
                }
            }
        }
        return defaultValue;
    }

    public int getInt(String section, String key, int defaultValue) {
        String value = getString(section, key, Integer.toString(defaultValue));
        try {
            // A stored value that is not an integer yields the default, e.g. "abc" gives
            // defaultValue.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String section, String key, boolean defaultValue) {
        // Boolean.parseBoolean gives true only for "true" in any case, so any other stored text
        // reads as false.
        return Boolean.parseBoolean(getString(section, key, Boolean.toString(defaultValue)));
    }

    public void setString(String section, String key, String value) {
        putValue(section, key, value);
    }

    public void setInt(String section, String key, int value) {
        setString(section, key, String.valueOf(value));
    }

    private void putValue(String section, String key, String value) {
        final String trimmedKey = key.trim();
        final String trimmedValue = value.trim();
        // The section name is used as given, while keys and values are trimmed; a section is
        // created on its first use.
        HashMap<String, String> sect = sections.get(section);
        if (sect == null) {
            sect = new LinkedHashMap<String, String>();
            sections.put(section, sect);
        }
        sect.put(trimmedKey, trimmedValue);
    }

    public Set<String> getSectionNames() {
        // An unmodifiable view backed by the live map, so later changes show through.
        return Collections.unmodifiableSet(sections.keySet());
    }

    public Map<String, String> getSection(String sectionName) {
        // Returns null for an unknown section, otherwise an unmodifiable view of its entries.
        Map<String, String> result = null;
        final Map<String, String> section = sections.get(sectionName);
        if (section != null) {
            result = Collections.unmodifiableMap(section);
        }
        return result;
    }

    public void clear() {
        sections.clear();
    }

}
