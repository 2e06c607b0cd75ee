package de.cyvelix.framework.modules.gui.misc.translation.custom.model.excel;

import de.cyvelix.framework.modules.excel.ExcelEntry;
import de.cyvelix.framework.modules.excel.ExcelException;
import de.cyvelix.framework.modules.excel.ExcelReader;
import de.cyvelix.framework.modules.excel.ExcelRowHandler;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.BundleFileReader;
import de.cyvelix.util.file.DWFile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementierung des {@link ExcelRowHandler}-Interfaces zur Extraktion der Übersetzungen aus den enthaltenen Arbeitsblätter.
 * Dies findet zeilenweise statt.
 */
public class TranslationReader implements ExcelRowHandler {

    private boolean headerValid;
    private Map<String, String> translations;
    private String language;

    public TranslationReader() {
    }

    /**
     * Liefert alle Übersetzungen aus dem gegebenen Quellverzeichnis als {@link LinkedHashMap}.
     *
     * @param sourceDir Quellverzeichnis (MUSS angegeben werden)
     * @param bundleName Initialer Bundle-Name
     * @param languageCode Sprachcode (MUSS angegeben werden)
     * @return alle übersetzungen in einer Sprache
     */
    public Map<String, String> loadTranslations(DWFile sourceDir, String bundleName, String languageCode) {
        Map<String, String> result = new LinkedHashMap<>();
        List<DWFile> files = TranslationWriter.getWorkbookFiles(sourceDir, bundleName, languageCode);
        for (DWFile file : files) {
            if (file.exists() && file.isFile()) {
                // The state is reset per workbook because newRow fills these fields as callbacks
                // from the reader.
                translations = new LinkedHashMap<>();
                headerValid = false;
                language = languageCode.toUpperCase();
                ExcelReader reader = new ExcelReader(true, true);
                try {
                    reader.read(file, this);
                    result.putAll(translations);
                } catch (ExcelException error) {
                    Logger2.getInstance().logException(error);
                    // A failing workbook yields an empty result rather than a partial one, which
                    // makes the exporter skip export.
                    result.clear();
                }
                // WORKBOOK_EXTENSIONS order decides which workbook is read when several formats
                // exist side by side.
                break; // Nur die erste vorhandene Arbeitsmappe wird gelesen.
            }
        }
        return result;
    }

    private boolean isHeaderRow(List<ExcelEntry> list) {
        // The column titles must match exactly what TranslationWriter writes; the language column
        // compares language upper-cased, as the writer writes it.
        boolean result = (list.size() >= 4);
        if (result) {
            result = (list.get(0).getAsString().equals("Alias") &&
                      list.get(1).getAsString().equals(BundleFileReader.HEADER_DE) &&
                      list.get(2).getAsString().equals(BundleFileReader.HEADER_EN) &&
                      list.get(3).getAsString().equals(language + " (to be translated)"));
        }
        return result;
    }

    @Override
    public void newRow(int index, List<ExcelEntry> entryList) {
        switch (index) {
            // Row index 1 is taken as the header; rows before it are treated as data but ignored,
            // since headerValid is still false.
            case 1: // header
                headerValid = isHeaderRow(entryList);
                break;
            default: // Datenzeile
                // A file with an invalid header yields no translations at all.
                if (headerValid && entryList.size() > 0) {
                    String key = entryList.get(0).getAsString();
                    String value = null;
                    // Rows with fewer than four cells keep the key with an empty translation.
                    if (entryList.size() >= 4) {
                        value = entryList.get(3).getAsString();
                    }
                    if (value == null) {
                        value = ""; // Leere Übersetzungen ebenfalls übernehmen
                    }
                    translations.put(key, value);
                }
                break;
        }
    }

}
