/*
 * Builds the export as an in-memory JDOM tree and writes it as XML, either to one file or, in
 * multiple-file mode, to numbered part files plus a reference file that lists them. startPart must
 * run before data is added, because it creates the root that callers get from getRootElement and
 * fill through createChild, addValueElement and setAttribute. Every write goes to the current
 * xmlWriter, which splitPartIfNeeded replaces after it saves a part. Nothing reaches disk until
 * close.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.utils;

import de.cyvelix.apps.etk.base.importexport.dataobject.enums.CharacterEncoding;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.XmlFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.XMLAttSchema;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.xml.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class FileExporterXML extends FileExporter {

    /**
     * Type codes that typePrefix maps to one-letter markers; addValueElement only ever uses
     * STRING.
     */
    private enum ConfigFieldType {
        STRING,
        BOOLEAN,
        INTEGER,
        LONG
    }

    /**
     * In multiple-file mode this is replaced by a fresh writer for each part, so its tree is
     * always the part being filled.
     */
    private XmlDocumentWriter xmlWriter = new XmlDocumentWriter();    // schreibt den XML Baum in Buffer

    private XmlFormat settings;                   // XML Format der Ausgabe mit allen Parametrierungen
    private boolean closed = false;               // Status Exporter geschlossen ?

    private List<String> partFiles = new ArrayList<String>();       // Dateiliste der Teile
    private int rowCount = 0;                                       // Anzahl der Datenzeilen im Teil
    /**
     * Starts at 0 and is increased only after a part is saved, so the first part file carries
     * index 0.
     */
    private int partIndex = 0;                                      // Index des aktuellen Teiles
    private int rowLimit = 0;                                       // ab wieviel Zeilen wird in neue Datei geschrieben ?
    private boolean prefixTypes = false;                            // Werte mit Typkennung versehen


    /**
     * Set by initRoot and stays null until startPart is called.
     */
    private Element rootElement = null;


    public FileExporterXML(XmlFormat format) {
        assert format != null;
        assert format.getEncoding() == CharacterEncoding.UTF8;

        this.settings = format;
        this.rowLimit = format.getIndent();

        // When set, addValueElement puts a type marker in front of every value.
        this.prefixTypes = format.isValuesInInternalFormat();
    }


    /**
     * Always builds a fresh root on the current writer, dropping whatever the previous root held,
     * and returns true unconditionally.
     */
    public boolean startPart() {
        initRoot();

        return true;
    }

    public void close() {
        if (!closed) {
            // Daten in Dateien etc. schreiben !
            if (settings.isMultipleFiles()) {

                // A final part is forced when rows were counted or the root already has children;
                // otherwise the base exporter's append flag decides whether an empty last part is
                // still written.
                if (rowCount > 0 || (rootElement != null && !rootElement.getChildren().isEmpty())) {
                    splitPartIfNeeded(true);        // letzter Teil
                } else {
                    splitPartIfNeeded(isAppend());  // letzter Teil
                }

                // The reference file takes the export path itself, while the parts get numbered
                // names derived from it.
                writeListFile(getFilePath());
            } else {
                // In single-file mode the whole tree held by xmlWriter is saved under the export
                // path.
                writeXmlFile(xmlWriter, getFilePath());
            }
        }
    }

    public Element getRootElement() {
        return rootElement;
    }

    public List<String> getOutputLines() {
        return xmlWriter.getOutputLines();
    }

    @Override
    public boolean flushBuffer() {
        return true;
    }


    /**
     * Liefert die Typkennung für den Typ.
     *
     * @param type {@link ConfigFieldType}
     * @return String "Kodierung"
     */
    private String typePrefix(ConfigFieldType type) {
        switch (type) {
            case STRING:
                return "s";
            case BOOLEAN:
                return "b";
            case INTEGER:
                return "i";
            case LONG:
                return "l";
        }

        return "";
    }

    public void addValueElement(Element parent, String elementName, String value) {
        // Every value is marked as STRING, whatever its content; for example "42" is written as
        // "s42".
        if (prefixTypes) {
            value = typePrefix(ConfigFieldType.STRING) + value;
        }

        // The element name passes through toXmlTagName, so translated or invalid names become
        // legal tag names before the child is appended to parent.
        xmlWriter.addValueElement(toXmlTagName(elementName), value, parent);
    }

    public Element createChild(Element parent, String elementName) {
        Element child = new Element(toXmlTagName(elementName));
        parent.addContent(child);

        return child;
    }

    public Element createChildWithAttribute(Element parent, String elementName, String nameAttribute, String valueAttribute) {
        Element child = createChild(parent, elementName);
        // Only the attribute name is sanitised; the value is stored as given.
        child.setAttribute(toXmlTagName(nameAttribute), valueAttribute);
        return child;
    }

    public void setAttribute(Element e, String attributeName, String value) {
        // Unlike the other helpers, this uses the name unchanged, so it must already be a legal
        // XML attribute name.
        e.setAttribute(attributeName, value);
    }

    /**
     * Returns a tag name built from the translated text. The text is returned unchanged if it
     * passes XmlUtil.isValidName, or trimmed if trimming is enough. A fixed error tag is returned
     * if the trimmed text is empty, and otherwise the name is repaired character by character.
     */
    public static String toXmlTagName(String text) {
        // Funktion stellt sicher, dass als XML_Code nur gültige Zeichen im String stecken !

        // 1. Übersetzung ausführen
        text = Translator.translate(text);

        String okText;

        // 2. Sonderfall Text ist XML-konform ?
        if (XmlUtil.isValidName(text)) {
            return text;
        }

        // 3. Sonderfall Text = Leer
        text = text.trim();
        // Trimming can leave nothing, which no repair could turn into a name, so a fixed
        // placeholder tag is returned.
        if (text.equals("")) {
            return "ERROR-invalid-tag";
        }

        // 4. Erneuter Test, da 3. ja hätte auch erfüllt sein können.
        if (XmlUtil.isValidName(text)) {
            return text;
        }

        // Noch nicht fertig ?
        // Also nur noch gültige Zeichen bereitstellen...
        okText = "";
        // The first character is tested with an "xxx" tail so that it is judged as the start of a
        // longer name; if it fails, it is replaced by "x" rather than dropped.
        if (XmlUtil.isValidName(okText + text.charAt(0) + "xxx")) {
            okText += text.charAt(0);
        } else {
            okText += "x";
        }

        // Each further character is tested appended to the prefix built so far and replaced by "_"
        // when it fails, so the result is as long as the trimmed text; for example, if isValidName
        // rejects a leading digit and a space, "1 a" becomes "x_a".
        for (int i = 1; i < text.length(); i++) {
            if (XmlUtil.isValidName(okText + text.charAt(i))) {
                okText += text.charAt(i);
            } else {
                okText += "_";
            }
        }

        assert XmlUtil.isValidName(okText);
        return okText;
    }


    //==================================================================================================================
    // Private Hilfsmethoden

    // Datenteil
    private void initRoot() {
        // This replaces the root of the current writer's document, so it has to run again whenever
        // a new writer is created.
        rootElement = xmlWriter.createRoot(settings.getRootTag());

        // Roottag mit allen Attributen versehen
        for (int ai = 0; ai < settings.getRootAttributes().getRowCount(); ai++) {

            // Root attributes come as a table with the name in column 0 and the value in column 1,
            // one row per attribute.
            String attName = settings.getRootAttributes().getCell(0, ai);
            String attValue = settings.getRootAttributes().getCell(1, ai);
            // The xsi row becomes a namespace declaration with a fixed URI, so its value column is
            // ignored; the schema-location row becomes an attribute in that namespace; all other
            // rows become plain attributes.
            if (attName.equals(XMLAttSchema.ATT_XMLNS_XSI.toString())) {
                xmlWriter.addXsiNamespace();
            } else if (attName.equals(XMLAttSchema.ATT_XSI_NONAMESPACESCHEMALOCATION.toString())) {
                xmlWriter.setNoNamespaceSchemaLocation(attValue);
            } else {
                rootElement.setAttribute(attName, attValue);
            }
        }

    }

    // Bei MultipleFiles Option
    private String buildPartFileName(int partIndex) {
        // For example, with export path "out/data.xml", part index 2 and extension "xml", the name
        // is "out/data2.xml" if substringBeforeLastText cuts at the last ".".
        return StringUtil.substringBeforeLastText(getFilePath(), ".") + Integer.valueOf(partIndex).toString() + "." + settings.getExtension();
    }

    /**
     * Schreibt den XML-Baum in die Datei
     *
     * @param writer
     * @param fullFilename
     */
    private void writeXmlFile(XmlDocumentWriter writer, String fullFilename) {
        File file = new File(fullFilename);
        if (file.exists()) {
            file.delete();
        }

        writer.saveFile(fullFilename);

        if (!getDefaultName().equals("")) {
        }
    }

    private void writeListFile(String fullFilename) {
        // If no parts were written, no reference file is created.
        if (partFiles.isEmpty()) {
            return;

        }

        // Master-Datei mit den Namen der Teildateien erzeugen
        List<String> attributeNames = new ArrayList<String>();
        List<String> attributeValues = new ArrayList<String>();
        // Each part becomes one record element with a single Name attribute. The value list is
        // reused and only its first slot changes per file, which works because addRowElement
        // copies the value into the attribute immediately.
        attributeNames.add("Name");
        attributeValues.add("");

        XmlDocumentWriter writer = new XmlDocumentWriter();
        Element root = writer.createRoot(settings.getRecordTagReferenceFile());

        // Roottag mit allen Attributen versehen
        for (int i = 0; i < settings.getRootAttributesReferenceFile().getRowCount(); i++) {
            // The reference file's root attributes come from their own table and, unlike in
            // initRoot, get no namespace handling.
            root.setAttribute(settings.getRootAttributesReferenceFile().getCell(0, i), settings.getRootAttributesReferenceFile().getCell(1, i));
        }

        // Partdateien abarbeiten
        for (String filename : partFiles) {
            attributeValues.set(0, filename);
            writer.addRowElement(settings.getRecordTagReferenceFile(), attributeNames, attributeValues, root);
        }

        // ablegen
        writeXmlFile(writer, fullFilename);

    }

    /**
     * Schreibt den Datenteil in Einzeldateien und verwaltet diese ?
     * XML Format legt die Regeln der Partbildung und des Dateinamens fest.
     *
     * @param ignoreLimit true wenn immer (z.B. Abschluss ?) in neuen Teil geschrieben werden soll
     */
    private void splitPartIfNeeded(boolean ignoreLimit) {
        // With ignoreLimit false, a part is cut only in multiple-file mode, once rowCount reaches
        // the per-file maximum.
        if (ignoreLimit
                || ((settings.isMultipleFiles()) && (rowCount >= settings.getMaxRecordsPerFile()))) {
            // Datenteil aus PartBuffer wegspeichern
            String fileName = buildPartFileName(partIndex);
            // The part is saved before its name is recorded and before the writer is replaced, so
            // the list only ever holds files already written.
            writeXmlFile(xmlWriter, fileName);

            // in Liste
            partFiles.add(fileName);

            // rootElement auf neuen Tag stellen
            xmlWriter = new XmlDocumentWriter();
            // startPart builds the root on the xmlWriter field, so it must follow the assignment
            // above for the next part to get its own document.
            startPart();

            // Incremented after the name is built, so parts are numbered 0, 1, 2 in write order;
            // the row count then restarts for the new part.
            partIndex++;
            rowCount = 0;
        }
    }


} // end class
