package de.cyvelix.apps.etk.base.project.base;

public enum ExtendedDataTypeLoadType {
    NONE,  // Keinen Eintrag in attribute laden.
    /**
     * Used by EtkDataObject.internalLoad, so extended-type content is read lazily.
     */
    MARK,  // Und wenn vorhanden: Attribute als geladen Markieren; es wird aber NICHT der Inhalt gelesen.
    LOAD   // Und wenn vorhanden: Inhalt lesen in attribute setzen.
}
