/*
 * Holds one chosen file for the multi-source chooser together with its source type, checked state
 * and a display name that can differ from the file name. Equality, hashing and ordering all use
 * only the display name, which is what sorted and hashed sets of entries rely on.
 */
package de.cyvelix.apps.etk.base.forms.common.multisourcefilechooser;

import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.file.DWFile;

import java.util.Objects;

public class MultiSourceFileEntry implements Comparable {

    private final DWFile file;   //Die tatsächliche Datei
    private String key;          //Schlüssel für Duplikate-Erkennung
    private String displayName;  //der angezeigt Name, kann mit Nummer versehen sein, wenn ein Duplikat vorliegt
    private boolean selected;
    private MultiSourceFileType type;


    /**
     * With a null file, key and display name stay null; otherwise both start as the file name from
     * getFileName(true).
     */
    public MultiSourceFileEntry(DWFile file, boolean selected, MultiSourceFileType type) {
        this.file = file;
        this.selected = selected;
        this.type = type;
        if (file != null) {
            key = file.getFileName(true);
            displayName = key;
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Changing the name of an entry that is already inside a sorted or hashed set breaks its
     * position there, so set it before adding the entry.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DWFile getFile() {
        return file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTypeName() {
        return type.getText();
    }

    public MultiSourceFileType getType() {
        return type;
    }

    /**
     * Empty text when there is no file, otherwise the file length formatted by FrameworkUtils.
     */
    public String getSizeText() {
        if (file == null) {
            return "";
        } else {
            return FrameworkUtils.formatByteSize(file.length());
        }
    }

    /**
     * Die equality wird nur nach dem angezeigten Namen unterschieden
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MultiSourceFileEntry fileEntry = (MultiSourceFileEntry)o;
        return Objects.equals(displayName, fileEntry.displayName);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use only displayName.
        return Objects.hash(displayName);
    }


    /**
     * Plain String ordering, so a null display name on the receiving entry throws
     * NullPointerException.
     */
    public int compareByDisplayName(MultiSourceFileEntry o2) {
        return this.getDisplayName().compareTo(o2.getDisplayName());
    }

    public static MultiSourceFileEntry createFileUpload(DWFile file, boolean selected) {
        return new MultiSourceFileEntry(file, selected, MultiSourceFileType.FILE_UPLOAD);
    }

    public static MultiSourceFileEntry createServerUpload(DWFile file, boolean selected) {
        return new MultiSourceFileEntry(file, selected, MultiSourceFileType.SERVER_UPLOAD);
    }


    @Override
    public int compareTo(Object o) {
        return compareByDisplayName((MultiSourceFileEntry)o);
    }
}
