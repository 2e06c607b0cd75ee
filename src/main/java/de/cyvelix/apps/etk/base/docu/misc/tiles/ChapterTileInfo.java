/*
 * Snapshot of a chapter entry's display data for a ChapterTile. It stores the entry's text,
 * whether it is a leaf with a document, and the document's MIME type, all taken at construction.
 * getDescription turns this into the tile's subtitle: either the file size in megabytes or the
 * number of documents below the chapter from ChapterDocumentCounter.
 */
package de.cyvelix.apps.etk.base.docu.misc.tiles;

import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.docu.EtkDataDocument;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.text.DecimalFormat;

class ChapterTileInfo {

    EtkDataChapterEntry entry;
    String text;
    boolean leaf;
    boolean hasFile;
    String mimeType;
    int level;

    /**
     * With a null entry no field is set: text and mimeType stay null and the flags stay false.
     */
    protected ChapterTileInfo(EtkDataChapterEntry entry) {
        if (entry != null) {
            this.entry = entry;
            this.text = entry.getText();
            this.leaf = entry.isLeaf();
            this.level = 0;
            refresh();
        }
    }

    private void updateHasFile() {
        hasFile = (leaf && entry.getDocument() != null);
    }

    private void updateMimeType() {
        if (entry.getDocument() != null) {
            mimeType = entry.getDocument().getDocumentMimeType();
        } else {
            // A single space, not null, marks an entry with no document. ChapterTile then takes
            // its MIME branch, and TileType returns BROKEN for it.
            mimeType = " ";
        }
    }

    private void refresh() {
        updateHasFile();
        updateMimeType();
    }

    /**
     * Example: a FILE document of 2,621,440 bytes is 2.5 MB and yields "2.50" plus the translated
     * "MB". Other document types with a file yield "". For chapters, a count of 1 takes the
     * singular and any other count the plural, translated into the docu language.
     */
    public String getDescription() {
        if (hasFile) {
            String size = getFileSizeText();
            if (!StringUtil.allEmpty(new String[]{ size })) {
                return size + " " + Translator.translate("!!MB");
            }
            return "";
        }
        int childCount = ChapterDocumentCounter.getInstance().getDocumentCount(entry);
        String countText = childCount + " " + Translator.translateForLanguage(childCount == 1 ? "!!Dokument" : "!!Dokumente", entry.getEtkProject().getProjectConfig().getDocuLanguage());
        return countText;
    }

    private String getFileSizeText() {
        String size = "";
        if (hasFile && entry.getDocument().getDocumentType() == EtkDataDocument.EtkDocumentType.FILE) {
            double mb = getFileSizeMb(entry.getDocument().getDocumentAsFile(5000L));
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            size = decimalFormat.format(mb);
        }
        return size;
    }

    private double getFileSizeMb(DWFile fileObj) {
        double fileSize = 0.0;
        int bytesInMb = 1024 * 1024;
        if (fileObj != null && fileObj.exists()) {
            // Divides by 1,048,576. A missing file or null yields 0.0, which formats as "0.00".
            fileSize = fileObj.length() / (1.0 * bytesInMb);
        }
        return fileSize;
    }

}
