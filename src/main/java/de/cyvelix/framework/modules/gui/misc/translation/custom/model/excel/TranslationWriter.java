/*
 * Exports all translation keys into one Excel workbook per language, for translators to fill in.
 * writeWorkbooks walks the language list; for each language writeWorkbook reloads the key list and
 * sets the upper-cased language code, then hands this object to ExcelWriter, which calls
 * fillHeader and fillRow to obtain the cells. Each row holds the key, the German and English
 * texts, the target text from the primary source (marked red when it differs from the fallback
 * source), the fallback text and, if enabled, the bundle files using the key. The first four
 * header titles use the same texts that TranslationReader checks when it reads the workbook back.
 * A cancel flag is checked before each language.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.model.excel;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.excel.ExcelEntry;
import de.cyvelix.framework.modules.excel.ExcelException;
import de.cyvelix.framework.modules.excel.ExcelWriter;
import de.cyvelix.framework.modules.excel.ExcelWriteSource;
import de.cyvelix.framework.modules.excel.StyledExcelEntry;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.BundleFileReader;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationManager;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll.LanguageCallback;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementierung des {@link ExcelWriteSource}-Interfaces zum Übertragen aller vorhandenen Übersetzungen in Excel-Arbeitsblätter.
 */
@SuppressWarnings({ "WeakerAccess", "unused" })
public class TranslationWriter implements ExcelWriteSource {

    // Primary source for the German, English and to-be-translated columns. Without it loadKeys
    // leaves keys untouched, so a fresh writer produces neither header nor rows.
    private TranslationManager translationSource;
    // Supplies the default column and the reference for red marking, and is handed to
    // TranslationExporter to build the usage column.
    private TranslationManager fallbackSource;
    // When set, primary values come from translateForDesign instead of translate.
    private Design columnMapper;
    // Reset at the start of writeWorkbooks and checked only before each language, so a workbook
    // already being written is finished.
    private boolean cancelled;
    // Row source shared by loadKeys and fillRow: data row n shows keys[n-1].
    protected List<String> keys;
    protected String language;
    protected boolean showUsage;

    public TranslationWriter() {
        this(null, null);
    }

    public TranslationWriter(TranslationManager translationSource) {
        this(translationSource, null);
    }

    public TranslationWriter(TranslationManager translationSource, TranslationManager fallbackSource) {
        this(translationSource, fallbackSource, null);
    }

    public TranslationWriter(TranslationManager translationSource, TranslationManager fallbackSource, Design columnMapper) {
        this.translationSource = translationSource;
        this.fallbackSource = fallbackSource;
        this.columnMapper = columnMapper;
        this.keys = null;
        this.showUsage = false;
        this.cancelled = false;
    }

    // For example sourceDir "out", bundle "app" and code "FR" give "out/app_fr.xlsx".
    public static DWFile getWorkbookFile(DWFile sourceDir, String originalBundleName, String languageCode) {
        return DWFile.getChild(sourceDir, originalBundleName + "_" + languageCode.toLowerCase() + ".xlsx");
    }

    // Returns one candidate per WORKBOOK_EXTENSIONS entry, in that order. TranslationReader reads
    // only the first one that exists.
    public static List<DWFile> getWorkbookFiles(DWFile sourceDir, String originalBundleName, String languageCode) {
        List<DWFile> result = new ArrayList<>();
        for (String ext : BundleFileReader.WORKBOOK_EXTENSIONS) {
            result.add(DWFile.getChild(sourceDir, originalBundleName + "_" + languageCode.toLowerCase() + ext));
        }
        return result;
    }

    public void cancel() {
        this.cancelled = true;
    }

    // One ExcelWriter with styles enabled is reused for all languages. The callback is told each
    // language before it is written. The first failed workbook returns false and the remaining
    // languages are skipped. An empty list returns true.
    public boolean writeWorkbooks(DWFile targetDir, String originalBundleName, List<String> languageCodes, LanguageCallback callback) {
        cancelled = false;
        ExcelWriter sheet = new ExcelWriter(true, true);
        sheet.setStylesEnabled(true);
        for (String languageCode : languageCodes) {
            if (cancelled) {
                break;
            }
            if (callback != null) {
                callback.onLanguage(languageCode);
            }
            DWFile targetFile = getWorkbookFile(targetDir, originalBundleName, languageCode);
            if (!writeWorkbook(targetFile, sheet, languageCode)) {
                return false;
            }
        }
        // Keys are cleared only after a full run, so header and rows stay off until the next
        // writeWorkbook call.
        this.keys = null;
        return true;
    }

    // Keys are reloaded for every language, and the code is upper-cased because the header titles
    // embed it. An ExcelException is logged and reported as false.
    protected boolean writeWorkbook(DWFile targetFile, ExcelWriter sheet, String languageCode) {
        loadKeys();
        language = languageCode.toUpperCase();
        try {
            sheet.write(targetFile, this);
            return true;
        } catch (ExcelException error) {
            Logger2.getInstance().logException(error);
        }
        return false;
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public void fillStyleNames(List<String> worksheetList) {
        // Keine zusätzlichen Tabellenblätter
    }

    // Returns false, and adds no cells, while no keys are loaded. Otherwise it adds the column
    // titles, with "Verwendung" only when showUsage is set.
    @Override
    public boolean fillHeader(List<ExcelEntry> entryList) {
        if (keys != null) {
            addHighlightCell(entryList, "Alias");
            addHighlightCell(entryList, BundleFileReader.HEADER_DE);
            addHighlightCell(entryList, BundleFileReader.HEADER_EN);
            addHighlightCell(entryList, language + " (to be translated)");
            addHighlightCell(entryList, language + " (default)");
            if (showUsage) {
                addHighlightCell(entryList, "Verwendung");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean fillRow(int rowIndex, List<ExcelEntry> entryList) {
        // Data rows start at index 1. With three keys, rows 1 to 3 return true and row 4 returns
        // false.
        if ((keys != null) && (rowIndex - 1 < keys.size())) {
            String key = keys.get(rowIndex - 1);
            addCell(entryList, key);
            // German and English always come from the primary source, whatever the target
            // language.
            addValueCell(entryList, key, "DE");
            addValueCell(entryList, key, "EN");
            // The fourth column is the one TranslationReader reads back as the translation.
            addCheckedCell(entryList, key, language);
            addAltValueCell(entryList, key, language);
            if (showUsage) {
                addCell(entryList, joinTranslations(key, language, ";"));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean fillAutoSizeFlags(int rowIndex, List<Boolean> rowData) {
        return false; // keine Rahmenlinie anwenden
    }

    @Override
    public boolean fillColumnWidths(int size, List<Integer> widthData) {
        // Every one of the size columns gets width 42.
        for (int i = 0; i < size; i++) {
            widthData.add(42);
        }
        return true;
    }

    protected boolean hasFallbackSource() {
        return (fallbackSource != null);
    }

    protected boolean hasTranslationSource() {
        return (translationSource != null);
    }

    // Keys come from the German bundle list, and keys of the current UI language that German lacks
    // are appended. The provider's list is extended in place. Without a primary source the
    // previous key list, initially null, is kept.
    protected void loadKeys() {
        if (hasTranslationSource()) {
            keys = translationSource.getKeys("DE");

            // Mögliche zusätzliche Übersetzungen in Klartext aus einer anderen Sprache ebenfalls ermitteln
            // danach werden die (zusätzlichen Eintrage die in DE nicht vorhanden sind) mit aufgenommen
            String currentLanguageCode = Translator.getInstance().getCurrentLanguage();
            if (currentLanguageCode != null && !currentLanguageCode.equals(Language.DE.getCode().toLowerCase())) {
                List<String> additionalData = translationSource.getKeys(currentLanguageCode);
                if (keys != null && additionalData != null) {
                    additionalData.stream().filter(key -> !keys.contains(key)).forEach(key -> keys.add(key));
                }
            }
        }
    }

    protected String getTranslationValue(String key, String languageCode) {
        if (hasTranslationSource()) {
            if (columnMapper != null) {
                return translationSource.translateForDesign(languageCode, key, columnMapper);
            }
            return translationSource.translate(languageCode, key);
        }
        return null;
    }

    protected String getFallbackValue(String key, String languageCode) {
        if (hasFallbackSource()) {
            return fallbackSource.translate(languageCode, key);
        }
        return null;
    }

    // Creates a new exporter over the fallback source for each call and lists the bundle files
    // that use the key.
    protected String joinTranslations(String key, String languageCode, String separator) {
        TranslationExporter exporter = new TranslationExporter(fallbackSource);

        return exporter.joinTranslations(key, languageCode, separator);
    }

    // Chooses the primary or fallback source and maps a missing value to "", so cells never hold
    // null.
    protected String getValue(boolean fromTranslation, String key, String languageCode) {
        String result;
        if (fromTranslation) {
            result = getTranslationValue(key, languageCode);
        } else {
            result = getFallbackValue(key, languageCode);
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    protected void addCell(List<ExcelEntry> entryList, String value) {
        entryList.add(new ExcelEntry(ExcelEntry.TYPE.STRING, value));
    }

    protected void addStyledCell(List<ExcelEntry> entryList, String value, String style) {
        ExcelEntry entry = new StyledExcelEntry(ExcelEntry.TYPE.STRING, value, style);
        entryList.add(entry);
    }

    protected void addHighlightCell(List<ExcelEntry> entryList, String value) {
        addStyledCell(entryList, value, "highlight_row");
    }

    protected void addValueCell(List<ExcelEntry> entryList, String key, String languageCode) {
        addCell(entryList, getValue(true, key, languageCode));
    }

    protected void addAltValueCell(List<ExcelEntry> entryList, String key, String languageCode) {
        addCell(entryList, getValue(false, key, languageCode));
    }

    protected void addRedCell(List<ExcelEntry> entryList, String value) {
        addStyledCell(entryList, value, "red_cell");
    }

    // With a fallback source, a primary text that differs from the fallback text is shown in red.
    // A primary value of a single space is shown as "<empty>", so it turns red even when the
    // fallback is also a space. For example fallback "Hallo" and primary "Hello" give a red
    // "Hello". Without a fallback source the plain primary value is written.
    protected void addCheckedCell(List<ExcelEntry> entryList, String key, String languageCode) {
        if (hasFallbackSource()) {
            String fallbackValue = getValue(false, key, languageCode);
            String translation = getValue(true, key, languageCode);
            if (translation.equals(" ")) {
                translation = "<empty>";
            }
            if (!fallbackValue.equals(translation)) {
                addRedCell(entryList, translation);
            } else {
                addValueCell(entryList, key, languageCode);
            }
        } else {
            addValueCell(entryList, key, languageCode);
        }
    }

}
