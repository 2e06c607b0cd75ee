/*
 * Reads the tab-separated update.txt from the folder given to setFolder into a list of UpdateItem
 * entries and answers lookups by name over that list. setFolder must be called before load,
 * because load builds the file path from folder. load first clears the list, then validateFile
 * checks that the file exists and that its first line is either the header or has at least eight
 * tab-separated columns. Only after that are records parsed: the first eight cells fill fixed item
 * fields, and any further cells are kept as extra lines. The static helpers convert between byte
 * counts and the bracketed kilobyte text stored in the size column.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

import de.cyvelix.apps.etk.ppsync.base.NormalizingCsvReader;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateCatalog {

    /**
     * Reads the number between '[' and the first space and multiplies it by 1024. For "[12 KByte]"
     * that is substring(1, 3) = "12", giving 12288. Text without '[' gives 0, and a non-numeric
     * number falls back to 0 through parseIntOrDefault.
     */
    public static long parseSize(String plainSize) {
        int k1 = plainSize.indexOf("[");
        int k2 = plainSize.indexOf(" ");
        if (k1 == -1) {
            return 0L;
        } else {
            return StringUtil.parseIntOrDefault(plainSize.substring(k1 + 1, k2), 0) * 1024;
        }
    }

    /**
     * Inverse of parseSize, but the division truncates: 12288 gives "[12 KByte]", 1500 gives "[1
     * KByte]", and anything below 1024 bytes prints as 0.
     */
    public static String formatSize(long size) {
        return "[" + String.valueOf(size / 1024) + " KByte" + "]";
    }

    private String folder;
    private List<UpdateItem> items = new ArrayList<UpdateItem>();

    public UpdateItem getItem(int index) {
        return items.get(index);
    }

    public List<UpdateItem> getItems() {
        return items;
    }

    /**
     * Inserts a blank item at index and shifts the later items one place back; the caller fills
     * the fields of the returned item.
     */
    public UpdateItem insertItem(int index) {
        UpdateItem item = new UpdateItem();
        items.add(index, item);
        return item;
    }

    /**
     * Linear, case-sensitive search by exact name. With duplicate names the first position wins,
     * and -1 means the name is absent.
     */
    public int indexOf(String name) {
        for (int i = 0; i < items.size(); i++) {
            UpdateItem item = items.get(i);
            if (item.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(String item) {
        return (indexOf(item) != -1);
    }

    /**
     * Returns true as soon as any selected name matches an item of type cDataUp. Names missing
     * from the catalog are ignored, and an empty selection gives false.
     */
    public boolean hasDataUpdates(List<String> selected) {
        for (int i = 0; i < selected.size(); i++) {
            String name = selected.get(i);
            for (UpdateItem item : items) {
                if (item.getName().equals(name) && (item.getType() == UpdateManagerUpdateTyp.cDataUp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the first line, so a file that passes can still hold malformed later rows. Every
     * failure is logged and returns false. An IOException falls through the catch to the final
     * return, and the finally closes the reader in every case.
     */
    private boolean validateFile(String fileName) {
        if (!DWFile.get(fileName).exists()) {
            Logger2.getInstance();
            Logger2.log(LogCategory.UPDATE, LogType.ERROR, "update.txt does not exist");
            return false;
        }
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(fileName);
            String firstLine = new BufferedReader(fileReader).readLine();
            if (StringUtil.allEmpty(firstLine)) {
                Logger2.getInstance();
                Logger2.log(LogCategory.UPDATE, LogType.ERROR, "update.txt is empty");
                return false;
            }
            String headerName = "UpdN";
            if (firstLine.toLowerCase().startsWith(headerName.toLowerCase()) || (firstLine.split("\\t").length >= 8)) { //entweder der Header oder zumindest 8 Spalten
                return true;
            }
            Logger2.getInstance();
            Logger2.log(LogCategory.UPDATE, LogType.ERROR, "update.txt has not the expected content");
            return false;
        } catch (IOException e) {
            Logger2.getInstance();
            Logger2.log(LogCategory.UPDATE, LogType.ERROR, e);
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
                // nichts
            }
        }
        return false;
    }

    /**
     * Returns true only when at least one record remains after the header is skipped. clear runs
     * before validation, so a failed load leaves the catalog empty instead of keeping the previous
     * contents.
     */
    public boolean load() {
        String fileName = DWFile.get(new File(DWFile.normalizePath(folder)), "update.txt").getAbsolutePath();
        boolean result = false;
        clear();
        if (!validateFile(fileName)) {
            return false;
        }
        NormalizingCsvReader reader = null;
        try {
            // Rohdaten auslesen
            reader = new NormalizingCsvReader(fileName, '\t', '"', StandardCharsets.ISO_8859_1);
            List<List<String>> plainTextLines = new ArrayList<List<String>>();
            List<String> lineContents;
            // The first record is dropped only when it is the "UpdN" header; a file that passed
            // the column check alone keeps its first entry.
            boolean skipHeader = true;
            while ((lineContents = reader.readRow(false)) != null) {
                if (skipHeader) { //Header überspringen
                    skipHeader = false;
                    if (!lineContents.isEmpty() && lineContents.get(0).toLowerCase().startsWith("UpdN".toLowerCase())) {
                        continue;
                    }
                }
                plainTextLines.add(lineContents);
            }
            reader.close();
            // tatsächliche UpdateItems erzeugen
            result = plainTextLines.size() > 0;
            for (List<String> line : plainTextLines) {
                UpdateItem item = new UpdateItem();
                item.setName(line.get(0));
                item.setVersion(line.get(1));
                // An empty or invalid date cell gives the current time instead of rejecting the
                // record.
                if (!line.get(2).isEmpty()) {
                    if (isValidDate(line.get(2))) {
                        item.setDate(DateUtils.parseCalendarAnyFormat(line.get(2)));
                    } else {
                        item.setDate(Calendar.getInstance());
                    }
                } else {
                    item.setDate(Calendar.getInstance());
                }
                item.setDescription(line.get(3));
                item.setFileName(line.get(4));
                item.setFlagged(StringUtil.isTruthy(line.get(5)));
                // An unknown type token falls back to cDataUp inside fromToken.
                item.setType(UpdateManagerUpdateTyp.fromToken(line.get(6)));
                item.setSize(line.get(7));
                // evtl. Metainformationen übernehmen:
                int lineLength = line.size();
                // Walks the cells from the last one down to index 8 and prepends each, so trailing
                // empty cells are dropped while empty cells between filled ones keep their place.
                // Example with cells 8..10 = "", "a=1", "": cell 10 is skipped, cell 9 is added,
                // and cell 8 is kept because the list is no longer empty, giving ["", "a=1"].
                for (int i = lineLength; i > 8; i--) {
                    String pos = line.get(i - 1);
                    if ((item.getExtraLines().size() > 0) || !pos.isEmpty()) {
                        item.getExtraLines().add(0, pos);  //Reihenfolge beachten. Daher weiter vorne einfügen
                    }
                }
                items.add(item);
            }
        } catch (Exception e) {
            Logger2.getInstance();
            Logger2.log(LogCategory.UPDATE, LogType.ERROR, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger2.getInstance();
                    Logger2.log(LogCategory.UPDATE, LogType.ERROR, e);
                }
            }
        }
        return result;
    }

    /**
     * Accepts an eight-character numeric value whose last two characters are not "00": "12345678"
     * passes, while "12345600" and "1234567" fail. No other range is checked here.
     */
    public static boolean isValidDate(String value) {

        if ((value.length() == ("yyyyMMdd".length()))
            && StringUtil.isLong(value)) {

            if (!(value.substring(6).equals("00"))) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        items.clear();
    }

    public int size3() {
        return items.size();
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
