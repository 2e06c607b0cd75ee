package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.oci;

/**
 * One result row; each value is looked up by a field index of the owning OciFormData.
 */
public interface OciRow {

    /**
     * Liefert den Wert des Feldes mit dem Index {@code fieldIndex}.
     *
     * @param fieldIndex Index des Feldes mit dem Wert
     * @return Wert des Feldes als {@link String}
     */
    String getValue(int fieldIndex);
}
