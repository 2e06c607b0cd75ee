/*
 * Moves database attribute values and blobs between an in-memory XML document and attribute
 * collections, and also writes a paged GUI table tree to XML. Reading goes through
 * addFieldsToAttributes, which takes values from element attributes or child element text
 * depending on useRawText and can decode them. writeAttributesToXml does the reverse with the same
 * two flags, so both sides must be set alike for a round trip. Blobs travel as a CDATA child
 * holding Base64 text: importBlobFromFile writes them and exportBlobToFile reads them back. The
 * document is shared state: load replaces it, getOrCreateElement with a null parent creates it on
 * demand, and saveDocument writes it out.
 */
package de.cyvelix.apps.etk.base.importexport;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Klasse zum Exportieren von "fixen" Daten nach XML
 */
public class XmlExchange {
    /**
     * When set, non-blob values go through StringUtil.encodeValue on write and
     * StringUtil.decodeValue on read.
     */
    private boolean encodeValues = false;

    /**
     * Chooses how each field is stored: true means an attribute named after the field on the
     * record element, false means a child element whose text is the value.
     */
    private boolean useRawText = false;

    /**
     * Read only by addFieldsToAttributes: while false, blob values are read from the field name
     * with '.blob' appended.
     */
    private boolean blobAsFile;

    private boolean indentOutput;

    /**
     * Consulted only by readBase64Blob: true decodes the CDATA text as Base64, false writes the
     * text's UTF-16BE bytes unchanged.
     */
    private boolean base64Blobs = true;

    /**
     * Tag and attribute names used by writeTable and writeTreeItem for the header and item
     * elements.
     */
    private static String headerSectionTag = "HeaderSection";
    private static String headerTag = "Header";
    private static String itemTag = "Item";
    private static String captionTag = "Caption";
    private static String subItemTag = "SubItem";
    private static String imageIndexTag = "ImageIndex";
    private static String textTag = "Text";
    private static String widthTag = "Width";
    private static String textLayoutTag = "TextLayout";
    private static String textLayoutCenter = "tlCenter";
    private static String headerAlignLeft = "hsaLeft";
    private static String headerAlignCenter = "hsaCenter";
    private static String alignmentTag = "Alignment";

    private EtkProject project;
    /**
     * Shared by all methods; it is null until ensureDocument or a successful load sets it, and a
     * failed load keeps the previous value.
     */
    private XmlDocument document;


    public XmlExchange(EtkProject iProject) {
        project = iProject;
    }

    public void setEncodeValues(boolean iValue) {
        encodeValues = iValue;
    }

    public void setUseRawText(boolean iValue) {
        useRawText = iValue;
    }

    public void setIndentOutput(boolean iValue) {
        indentOutput = iValue;
    }

    /**
     * Creates the document lazily with root "CYVELIX" and Version "1.1"; findElement and
     * getElementText with a null parent assume a document already exists.
     */
    private void ensureDocument() {
        if (document == null) {
            document = new XmlDocument("CYVELIX");
            document.getRoot().setAttribute("Version", String.valueOf(1.1));
        }
    }

    /**
     * Returns the first match from getChildrenByName, or null when there is none; a null parent
     * means the document root, and unlike getOrCreateElement this method does not create the
     * document.
     */
    public XmlElement2 findElement(XmlElement2 iElement, String iTagName) {
        if (iElement != null) {
            List<XmlElement2> children = iElement.getChildrenByName(iTagName);
            if (children.size() > 0) {
                return children.get(0);
            }
        } else {
            List<XmlElement2> children = document.getRoot().getChildrenByName(iTagName);
            if (children.size() > 0) {
                return children.get(0);
            }
        }
        return null;
    }

    /**
     * With a non-null parent this always appends a fresh child, even when one with that tag
     * exists, so repeated calls produce siblings; only the null-parent path creates the document
     * if needed and delegates to findOrCreateNode.
     */
    public XmlElement2 getOrCreateElement(XmlElement2 iElement, String iTagName) {
        XmlElement2 newElement;
        if (iElement != null) {
            newElement = new XmlElement2(iTagName);
            iElement.addChild(newElement);
        } else {
            ensureDocument();
            newElement = document.findOrCreateNode(iTagName, true);
        }
        return newElement;
    }

    /**
     * Walks every field of the table definition rather than the XML content, so a field missing
     * from the element still gets an entry. That entry holds the empty string from getElementText,
     * or whatever getAttribute returns. Non-blob values go to iAttrs; blob values go to iBlobAttrs
     * only when it is non-null and are otherwise dropped.
     */
    public void addFieldsToAttributes(XmlElement2 iElement, String iTableName, DBDataObjectAttributes iAttrs,
                                      DBDataObjectAttributes iBlobAttrs) {
        DbAttributeTable table = project.getConfig().getDBDescription().findTable(iTableName);
        for (ConfigDataEntry ed : table.getFields()) {
            String fieldName = ed.getName();
            // Blobs werden separat behandelt. Wenn der Blob direkt als Base64String kodiert ist, dann wird er aus dem
            // Feld '<Feldname>.blob' gelesen und als zusätzliches Attribut mitgegeben
            if (ed.getType() == EtkFieldType.feBlob) {
                if (!blobAsFile) {
                    // Example: blob field PICTURE is looked up as 'PICTURE.blob', and that
                    // suffixed name is also the key stored in iBlobAttrs.
                    fieldName += ".blob";
                }
            }
            String fieldValue;
            if (useRawText) {
                fieldValue = iElement.getAttribute(fieldName);
            } else {
                fieldValue = getElementText(iElement, fieldName);
            }
            if (ed.getType() == EtkFieldType.feBlob) {
                if (iBlobAttrs != null) {
                    if (!blobAsFile) {
                        // Attribut mit vollständigem Blob-Inhalt als Base64String hinzufügen
                        iBlobAttrs.addField(fieldName, fieldValue, DBActionOrigin.FROM_DB);
                    } else {
                        // Blob nicht in Hauptdatei einlesen (BlobRef) wird nicht unterstützt
                        throw new RuntimeException("not implemented");
                    }
                }
            } else {
                // Only non-blob values are decoded, which mirrors the encoding in
                // writeAttributesToXml.
                if (encodeValues) {
                    fieldValue = StringUtil.decodeValue(fieldValue);
                }
                iAttrs.addField(fieldName, fieldValue, DBActionOrigin.FROM_DB);
            }
        }
    }

    /**
     * Iterates the given attributes rather than the table fields. Attributes with no matching
     * field definition, and all blob fields, are skipped, so blobs must be written separately
     * through importBlobFromFile; a null iAttrs writes nothing.
     */
    public void writeAttributesToXml(XmlElement2 iElement, String iTableName, DBDataObjectAttributes iAttrs, boolean writetype) {
        DbAttributeTable table = project.getConfig().getDBDescription().findTable(iTableName);
        if (iAttrs != null) {
            for (DBDataObjectAttribute attr : iAttrs.getFields()) {
                String dbName = attr.getName();
                ConfigDataEntry ed = table.getField(dbName);
                if ((ed != null) && (ed.getType() != EtkFieldType.feBlob)) {
                    String fieldValue = attr.getAsString();
                    if (encodeValues) {
                        fieldValue = StringUtil.encodeValue(fieldValue);
                    }
                    if (useRawText) {
                        iElement.setAttribute(dbName, fieldValue);
                    } else {
                        XmlElement2 xmlElement = new XmlElement2(dbName);
                        iElement.addChild(xmlElement);
                        xmlElement.setTextContent(fieldValue);
                    }
                }
            }
        }
    }

    /**
     * Creates an empty document first if none exists, so a file with the root is written even
     * before any content is added; IO errors are logged, not thrown.
     */
    public void saveDocument(String iFilename) {
        ensureDocument();
        try {
            document.save(DWFile.get(iFilename), indentOutput);
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Replaces the current document; on IOException the error is only logged and the previous
     * document, possibly null, remains.
     */
    public void load(String iFilename) {
        try {
            document = new XmlDocument(DWFile.get(iFilename));
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
        }
    }

    public void load(InputStream iStream) {
        try {
            document = new XmlDocument(iStream);
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Opens the target file, wraps it in a 32 KB buffer and lets readBase64Blob decode into it;
     * the finally block closes the raw stream. If no CDATA child is found, the file is still
     * created but left empty.
     */
    public void exportBlobToFile(XmlElement2 iElement, String iTag, File iFilename) {
        OutputStream out = null;
        try {
            try {
                out = new FileOutputStream(iFilename);
                readBase64Blob(iElement, iTag, new BufferedOutputStream(out, 32 * 1024)); // 32k Bufferblock
            } catch (FileNotFoundException exc) {
                Logger2.getInstance().logException(exc);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException exc) {
                    Logger2.getInstance().logException(exc);
                }
            }
        }
    }

    /**
     * An empty tag means iElement itself holds the data; otherwise the first child with that tag
     * is used. Only that element's first child is examined, and it must be named CDATA, else
     * nothing is written. The caller's stream is closed here after a write.
     */
    public void readBase64Blob(XmlElement2 iElement, String iTag, BufferedOutputStream iOut) {
        XmlElement2 element;
        if (!iTag.isEmpty()) {
            element = findElement(iElement, iTag);
        } else {
            element = iElement;
        }
        if (element != null) {
            element = element.getFirstChild();
            if ((element != null) && (element.getName().equals("CDATA"))) { // TODO: abhängig von Namensraum machen
                String content = element.getTextContent();
                try {
                    if (base64Blobs) {
                        iOut.write(Base64.decodeBase64(content));
                    } else {
                        byte[] buf;
                        // Two bytes per char, high byte first; for example, "AB" becomes 00 41 00
                        // 42.
                        buf = content.getBytes(Charset.forName("UTF-16BE"));
                        iOut.write(buf);
                    }
                    iOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole file into memory and stores it Base64-encoded under the tag; a missing file
     * is logged and nothing is added.
     */
    public void importBlobFromFile(XmlElement2 iElement, String iTag, File iFilename) {
        InputStream in = null;
        try {
            try {
                in = new FileInputStream(iFilename);
                writeBase64Blob(iElement, iTag, new BufferedInputStream(in, 32 * 1024));
            } catch (FileNotFoundException exc) {
                Logger2.getInstance().logException(exc);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException exc) {
                    Logger2.getInstance().logException(exc);
                }
            }
        }
    }

    /**
     * Copies the stream in 32 KB chunks until read returns -1; on an IOException it logs and
     * returns null rather than the partial data.
     */
    private static byte[] readAllBytes(InputStream iIn) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[32 * 1024]; // 32k Bufferblock
            int anz;
            while ((anz = iIn.read(buffer)) != -1) {
                out.write(buffer, 0, anz);
            }
            out.flush();
            return out.toByteArray();
        } catch (IOException e) {
            Logger2.getInstance().logException(e);
        }
        return null;
    }

    /**
     * The encoded text is stripped of CR and LF so it sits on one line inside the CDATA node. The
     * target comes from getOrCreateElement, so with a non-null parent each call appends a new tag
     * element.
     */
    private void writeBase64Blob(XmlElement2 iElement, String iTag, BufferedInputStream iIn) {
        String base64Blob = Base64.encodeBase64String(readAllBytes(iIn));
        base64Blob = base64Blob.replace("\r", "");
        base64Blob = base64Blob.replace("\n", "");

        XmlElement2 element = getOrCreateElement(iElement, iTag);

        XmlElement2 CDATANode = new XmlElement2("CDATA"); // TODO: abhängig von Namensraum machen
        element.addChild(CDATANode);

        CDATANode.setTextContent(base64Blob);
    }

    /**
     * Same lookup as findElement, but returns the first match's text, or an empty string when no
     * child matches, so a missing element and an empty one look the same to callers.
     */
    public String getElementText(XmlElement2 iElement, String iTagName) {
        XmlElement2 child = null;
        if (iElement != null) {
            List<XmlElement2> children = iElement.getChildrenByName(iTagName);
            if (children.size() > 0) {
                child = children.get(0);
            }
        } else {
            List<XmlElement2> children = document.getRoot().getChildrenByName(iTagName);
            if (children.size() > 0) {
                child = children.get(0);
            }
        }
        if (child != null) {
            return child.getTextContent();
        }
        return "";
    }

    /**
     * Does nothing unless the table is paged. Writes one Header per column under HeaderSection,
     * with the first column left-aligned and the rest centered, then each root row through
     * writeTreeItem directly under the root, and saves. Output is added to whatever document is
     * already loaded.
     */
    public boolean writeTable(Table iTreeTable, String iTargetFile) {
        if (iTreeTable.isPaged()) {
            XmlElement2 root = getOrCreateElement(null, headerSectionTag);
            SortedTableModel model = iTreeTable.getTableModel();
            List<GuiTreeTableNode> children = iTreeTable.getRootNodes();
            List<TableCell> header = model.getChildren();
            for (int i = 0; i < header.size(); i++) {
                // Each header cell value must be a String, or the cast throws ClassCastException.
                String caption = (String)header.get(i).getValue();
                int width = model.getColumnWidthOption(i);
                XmlElement2 item = getOrCreateElement(root, headerTag);
                String textalignment;
                if (i == 0) {
                    textalignment = headerAlignLeft;
                } else {
                    textalignment = headerAlignCenter;
                }
                item.setAttribute(textLayoutTag, textLayoutCenter);
                item.setAttribute(alignmentTag, textalignment);
                item.setAttribute(textTag, caption);
                item.setAttribute(widthTag, Integer.toString(width));
            }
            for (GuiTreeTableNode treeItem : children) {
                // document is non-null here because getOrCreateElement with a null parent ran
                // ensureDocument above.
                writeTreeItem(document.getRoot(), treeItem);
            }
            saveDocument(iTargetFile);
        }
        return false;
    }

    /**
     * Writes one Item element per node and recurses into the node's children, nesting them so the
     * XML mirrors the tree. Cell labels become attributes SubItem0, SubItem1, and so on, by column
     * index. A cell whose value is not a GuiLabel is skipped but still uses up its index: a
     * non-label in column 1 leaves SubItem0 and SubItem2.
     */
    private void writeTreeItem(XmlElement2 iElement, GuiTreeTableNode iItem) {
        GuiLabel labelNode;
        labelNode = (GuiLabel)iItem.getLabel();
        String caption = labelNode.getText();
        int imageIndex = iItem.getImageIndex();
        XmlElement2 item = getOrCreateElement(iElement, itemTag);
        List<TableCell> styles = iItem.getModel().getChildren();
        if (styles != null) {
            for (int i = 0; i < styles.size(); i++) {
                TableCell cellItem = styles.get(i);
                if (cellItem.getValue() instanceof GuiLabel) {
                    GuiLabel guilabelNode;
                    guilabelNode = (GuiLabel)cellItem.getValue();
                    String subCaption = guilabelNode.getText();
                    item.setAttribute(subItemTag + i, subCaption);
                }
            }
        }
        item.setAttribute(captionTag, caption);
        item.setAttribute(imageIndexTag, Integer.toString(imageIndex));
        List<TreeNode> children = iItem.getChildren();
        if (children != null) {
            for (TreeNode treeItem1 : children) {
                // Every child must be a GuiTreeTableNode, or the cast throws ClassCastException.
                writeTreeItem(item, (GuiTreeTableNode)treeItem1);
            }
        }
    }
}
