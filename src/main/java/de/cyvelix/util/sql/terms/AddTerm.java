/*
 * Emits the fixed text " add " through TextTerm, padded on both sides so it can sit between other
 * fragments.
 */
package de.cyvelix.util.sql.terms;

public class AddTerm extends TextTerm {

    public AddTerm() {
        super(" add ");
    }

}
