/*
 * Describes an XML export format. It holds the root and record tag names for the data file and for
 * a reference file, plus tables of root attribute rows as name/value pairs. Layout switches cover
 * fields as attributes or child elements, splitting into several files, a per-file record limit,
 * indentation, internal-format values and the XML format variant. The constructor sets defaults.
 * loadConfig replaces nearly all of them from section + "/FileSyntax/" keys and rebuilds both
 * attribute tables through loadAttributes.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.b;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.CharacterEncoding;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportCompatibility;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportXMLFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common.OrderConstants;
import de.cyvelix.framework.utils.T2DStringArray;

import java.util.List;

public class XmlFormat extends FileFormat {
    private T2DStringArray rootAttributes;
    private T2DStringArray rootAttributesReferenceFile;
    private String rootTag;
    private String recordTag;
    private String rootTagReferenceFile;
    private String recordTagReferenceFile;
    private boolean fieldsAsAttributes; // als Attribute oder als Unterelemente
    private boolean multipleFiles;      // aufteilen in mehrere Dateien
    private int maxRecordsPerFile;
    private boolean valuesInInternalFormat;
    private int indent;
    private ExportXMLFormat xmlFormat;


    public XmlFormat() {
        rootTag = "undefined+";
        recordTag = "undefined+";
        rootTagReferenceFile = "undefined+";
        recordTagReferenceFile = "undefined+";

        setExtension("xml");
        fieldsAsAttributes = true;
        multipleFiles = true;
        maxRecordsPerFile = 10000;
        rootTag = "EXAMPLECORP";
        recordTag = "Record";
        rootAttributes = new T2DStringArray();
        // The table starts with one row taken from OrderConstants.versionAttributes.
        // addRootAttribute appends to it, and XmlSchemaFormat clears it.
        rootAttributes.addRow(OrderConstants.versionAttributes);

        rootTagReferenceFile = "EXAMPLECORP";
        recordTagReferenceFile = "File";
        rootAttributesReferenceFile = new T2DStringArray();
        // The reference-file table starts from the fallback version attributes, not from the main
        // ones.
        rootAttributesReferenceFile.addRow(OrderConstants.fallbackVersionAttributes);
        indent = 2;
        super.setCompatibility(ExportCompatibility.COMPATIBLE_WITH_CURRENTVERSION);
        super.setEncoding(CharacterEncoding.UTF8);
        valuesInInternalFormat = false;
        setXmlFormat(ExportXMLFormat.SCHEMA_V1_CONFORM);
    }

    public T2DStringArray getRootAttributes() {
        return rootAttributes;
    }

    public T2DStringArray getRootAttributesReferenceFile() {
        return rootAttributesReferenceFile;
    }

    /**
     * Each call appends one two-element row, name first and value second. Existing names are not
     * checked, so adding the same name twice gives two rows.
     */
    public void addRootAttribute(String attName, String attValue) {
        String[] attValueArray = new String[2];
        attValueArray[0] = attName;
        attValueArray[1] = attValue;
        rootAttributes.addRow(attValueArray);
    }

    public void setFieldsAsAttributes(boolean fieldsAsAttributes) {
        this.fieldsAsAttributes = fieldsAsAttributes;
    }

    public boolean isMultipleFiles() {
        return multipleFiles;
    }

    public void setMultipleFiles(boolean multipleFiles) {
        this.multipleFiles = multipleFiles;
    }

    public String getRootTag() {
        return rootTag;
    }

    public String getRecordTagReferenceFile() {
        return recordTagReferenceFile;
    }

    public int getMaxRecordsPerFile() {
        return maxRecordsPerFile;
    }

    public boolean isValuesInInternalFormat() {
        return valuesInInternalFormat;
    }

    public void setValuesInInternalFormat(boolean valuesInInternalFormat) {
        this.valuesInInternalFormat = valuesInInternalFormat;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public ExportXMLFormat getXmlFormat() {
        return xmlFormat;
    }

    protected void setXmlFormat(ExportXMLFormat xmlFormat) {
        this.xmlFormat = xmlFormat;
    }

    @Override
    public boolean isDelimited() {
        return false;
    }

    /**
     * As in CsvFormat, DateTimeFormat is read under FileSyntax here.
     */
    public void loadConfig(EtkAppConfig iniFile, String section) {
        loadFieldNamesMode(iniFile, section);
        // For a section "X" this yields "X/FileSyntax/", and every key below is appended to it.
        final String fileSyntax = section + "/FileSyntax/";
        setDateTimeFormat(iniFile.getString(fileSyntax + "DateTimeFormat", "dd/mm/yyyy"));
        setExtension(iniFile.getString(fileSyntax + "Extension", "xml"));
        fieldsAsAttributes = iniFile.getBoolean(fileSyntax + "FieldsAsAttributes", true);
        multipleFiles = iniFile.getBoolean(fileSyntax + "MultipleFiles", true);
        // An absent key gives -1, not the constructor's 10000, so a loaded config without this key
        // ends with -1.
        maxRecordsPerFile = iniFile.getInteger(fileSyntax + "MaxRecordsPerDataFile", -1);
        // When the key is absent this defaults to true, while the constructor starts with false.
        valuesInInternalFormat = iniFile.getBoolean(fileSyntax + "ValuesInInternalFormat", true);
        indent = iniFile.getInteger(fileSyntax + "Indent", 2);

        rootTag = iniFile.getString(fileSyntax + "RootTag", "EXAMPLECORP");
        // The constructor's version row is replaced, not extended. If no attributes are configured
        // (Count absent or 0), the table ends up empty.
        rootAttributes = loadAttributes(iniFile, fileSyntax + "RootAttributes");
        recordTag = iniFile.getString(fileSyntax + "RecordTag", "Record");
        // Without the key, the reference root tag becomes "File", not the constructor's value.
        rootTagReferenceFile = iniFile.getString(fileSyntax + "RootTagReferenceFile", "File");
        rootAttributesReferenceFile = loadAttributes(iniFile, fileSyntax + "RootAttributesReferenceFile");
        recordTagReferenceFile = iniFile.getString(fileSyntax + "RecordTagReferenceFile", "File");
        // The key name is written in lowercase, "xmlformat", unlike the other keys.
        setXmlFormat(ExportXMLFormat.fromValue(iniFile.getString(fileSyntax + "xmlformat", "xmlformat-schemaconform")));
    }

    /**
     * The Count attribute on the section node only decides whether anything is read; the rows come
     * from the section's child keys, in the order getChildKeys returns them. For example, Count=2
     * with children A and B gives two rows: the Name and Value attributes of "section/A", then
     * those of "section/B". A missing attribute yields "". The assert compares the two counts only
     * when the JVM runs with assertions enabled.
     */
    private T2DStringArray loadAttributes(final EtkAppConfig iniFile, final String section) {
        T2DStringArray attributes = new T2DStringArray();
        attributes.clear();
        int attCount = iniFile.getIntegerAttribute(section, "Count", 0);
        if (attCount > 0) {
            List<String> attIDs = iniFile.getChildKeys(section);
            assert attIDs.size() == attCount;
            for (final String attID : attIDs) {
                String intermediateSection = section + "/";
                attributes.addRow(
                        new String[]{
                                iniFile.getAttribute(intermediateSection + attID, "Name", ""),
                                iniFile.getAttribute(intermediateSection + attID, "Value", "")
                        });
            }
        }
        return attributes;
    }
}
