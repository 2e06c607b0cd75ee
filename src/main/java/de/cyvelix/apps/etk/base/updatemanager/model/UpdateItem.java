/*
 * Holds one catalog entry as filled by UpdateCatalog.load, including the raw size text and any
 * extra key=value lines beyond the eighth column. Two values are derived when read: the file name
 * when none was given, and the byte size through UpdateCatalog.parseSize.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateItem {
    private String name;
    private String version;
    private String fileName;
    private Calendar date;
    private String description;
    private boolean flagged;
    /**
     * An item whose type is never set counts as a data update, the same as the fallback in
     * fromToken.
     */
    private UpdateManagerUpdateTyp type = UpdateManagerUpdateTyp.cDataUp;
    private String size;
    private List<String> extraLines = new ArrayList<String>();

    /**
     * For data, program and config updates, an empty file name is replaced by prefix + name +
     * ".zip" and stored back, so later calls return the stored value. For example, name "abc" of
     * type cDataUp gives "update_abc.zip". Other types keep the empty name.
     */
    public String getFileName() {
        if (fileName.isEmpty()) {
            if ((type == UpdateManagerUpdateTyp.cDataUp)
                || (type == UpdateManagerUpdateTyp.cProgUp)
                || (type == UpdateManagerUpdateTyp.cConfigUp)) {
                fileName = type.getPrefix() + name + ".zip";
            }
        }
        return fileName;
    }

    public long getSizeBytes() {
        return UpdateCatalog.parseSize(size);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public UpdateManagerUpdateTyp getType() {
        return type;
    }

    public void setType(UpdateManagerUpdateTyp type) {
        this.type = type;
    }


    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<String> getExtraLines() {
        return extraLines;
    }

    /**
     * Returns the text after "=" from the first extra line that starts with wanted + "=". The
     * match is case-sensitive, and an absent key gives "". For the line "lang=x", getValue("lang")
     * yields "x".
     */
    public String getValue(String wanted) {
        for (String line : extraLines) {
            if (line.startsWith(wanted + "=")) {
                return StringUtil.substringAfter(line, "=");
            }
        }
        return "";
    }
}
