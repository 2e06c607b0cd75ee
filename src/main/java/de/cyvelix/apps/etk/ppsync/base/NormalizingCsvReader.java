package de.cyvelix.apps.etk.ppsync.base;

import au.com.bytecode.opencsv.CSVReader;

import de.cyvelix.util.Utils;

import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * CSVReader, der Zeilen optional normalisiert als Liste liefert
 */
public class NormalizingCsvReader extends CSVReader {
    /**
     * Keeps its own copy of the delimiter passed to the CSVReader.
     */
    protected char separator;

    /**
     * Initialisiert mit Komma als Delimiter und '"' als Quote-Zeichen
     *
     * @param fileName
     */
    public NormalizingCsvReader(String fileName) throws IOException {
        // Defaults to a comma separator, a double-quote quote character and UTF-8.
        this(fileName, ',', '"');
    }

    /**
     * Initialisiert mit '"' als Quote-Zeichen
     *
     * @param fileName  Name und  Pfad der Datei, die gelesen werden soll (Normalisierend UTF8)
     * @param separator Delimiter zwischen den Spalten
     */
    public NormalizingCsvReader(String fileName, char separator) throws IOException {
        this(fileName, separator, '"');
    }

    /**
     * Initialisiert mit explizitem Encoding
     *
     * @param fileName  Name und  Pfad der Datei, die gelesen werden soll
     * @param separator Delimiter zwischen den Spalten
     * @param quoteChar Escape-Zeichen für Werte, die Texttrennzeichen enthalten
     * @param charset   Normal sollte hier UTF8 verwendet werden
     */
    public NormalizingCsvReader(String fileName, char separator, char quoteChar, Charset charset) throws IOException {
        // The file is opened here and read through the CSVReader. Opening it throws IOException,
        // for example when the file does not exist.
        super(new FileReader(fileName, charset), separator, quoteChar);
        this.separator = separator;
    }

    /**
     * Initialisiert mit UTF8 als Encoding
     *
     * @param fileName  Name und  Pfad der Datei, die gelesen werden soll
     * @param separator Delimiter zwischen den Spalten
     * @param quoteChar Escape-Zeichen für Werte, die Texttrennzeichen enthalten
     */
    public NormalizingCsvReader(String fileName, char separator, char quoteChar) throws IOException {
        this(fileName, separator, quoteChar, StandardCharsets.UTF_8);
    }

    /**
     * Same as readRow(true).
     */
    public List<String> readNormalizedRow() throws IOException {
        return readRow(true);
    }

    /**
     * Aktuelle Zeile lesen, optional Werte normalisieren
     *
     * @return Werte aus der aktuellen Zeile; null bei EOF
     */
    public List<String> readRow(boolean normalizeVals) throws IOException {
        // readNext returns null at the end of the file, and then null is returned as well.
        String[] readRowVals = readNext();
        List<String> row = null;
        if (null != readRowVals) {
            row = new ArrayList<String>(readRowVals.length);
            for (int i = 0; i < readRowVals.length; i++) {
                String val = readRowVals[i];
                if (normalizeVals) {
                    // URL-decodes each value as UTF-8, so a%2Cb comes back as a,b.
                    val = Utils.urlDecodeUtf8(val);
                }
                row.add(val);
            }
        }
        return row;
    }


}
