/*
 * Text exporter that takes its encoding and separator from a CsvFormat and keeps the defaults on a
 * null format; neither constructor opens a writer, so callers set the path and call openWriter
 * first.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.utils;

import de.cyvelix.apps.etk.base.importexport.dataobject.b.CsvFormat;

public class TextFileExporterConfigured extends TextFileExporter {

    public TextFileExporterConfigured() {
        super();
    }

    public TextFileExporterConfigured(CsvFormat format) {
        this();
        copySettings(format);
    }

    public void copySettings(CsvFormat format) {
        if (format != null) {
            encoding = format.getEncoding();
            separator = format.getDelimiter();
        }
    }

}
