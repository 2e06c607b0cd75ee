package de.cyvelix.util.xml.output;

import org.jdom2.Document;

import java.io.IOException;

/**
 * Schreibt JDOM-Dokumente in Dateien
 */
public interface XmlWriterBase {

    /**
     * @param writeDeclaration die XML-Deklaration schreiben
     * @param prettyPrint      eingerückt ausgeben
     * @param encoding         Zeichenkodierung der Datei
     */
    void writeDocument(Document document, String fileName, boolean writeDeclaration, boolean prettyPrint, String encoding) throws IOException;
}
