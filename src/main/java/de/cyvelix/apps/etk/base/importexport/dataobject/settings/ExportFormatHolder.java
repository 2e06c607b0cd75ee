package de.cyvelix.apps.etk.base.importexport.dataobject.settings;

import de.cyvelix.apps.etk.base.importexport.dataobject.b.FileFormat;

/**
 * Basis-Datenklasse für Klassen, die eine Export-Datei beschreiben.
 */
public class ExportFormatHolder {

    /**
     * das Exportdatei-Format
     */
    protected FileFormat format;

    /**
     * Liefert das Format, welches die Export-Datei beschreibt.
     *
     * @return Das Export-Datei-Format.
     */
    public FileFormat getFormat() {
        // May be null for a holder whose subclass has not set a format.
        return format;
    }

}
