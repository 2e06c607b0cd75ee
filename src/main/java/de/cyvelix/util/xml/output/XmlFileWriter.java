/*
 * Writes a JDOM document to a file through XMLOutputter, picking JDOM's pretty or raw format and
 * setting encoding and declaration on it. write is a shortcut that fixes UTF-8 and always writes
 * the declaration.
 */
package de.cyvelix.util.xml.output;

import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Schreibt JDOM-Dokumente in Dateien
 */
public class XmlFileWriter implements XmlWriterBase {

    @Override
    public void writeDocument(Document document, String fileName, boolean writeDeclaration, boolean prettyPrint, String encoding) throws IOException {
        Format format = prettyPrint ? Format.getPrettyFormat() : Format.getRawFormat();
        format.setEncoding(encoding);
        format.setOmitDeclaration(!writeDeclaration);
        // FileOutputStream overwrites an existing file, and try-with-resources closes it even when
        // output throws.
        try (OutputStream out = new FileOutputStream(fileName)) {
            new XMLOutputter(format).output(document, out);
        }
    }

    /**
     * Schreibt <code>document</code> als UTF-8 mit XML-Deklaration
     */
    public void write(Document document, String fileName, boolean prettyPrint) throws IOException {
        writeDocument(document, fileName, true, prettyPrint, "UTF-8");
    }
}
