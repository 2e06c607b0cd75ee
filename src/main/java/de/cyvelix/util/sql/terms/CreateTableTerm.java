/*
 * A fixed text term holding "create table " with its trailing space.
 */
package de.cyvelix.util.sql.terms;

public class CreateTableTerm extends TextTerm {

    public CreateTableTerm() {
        super("create table ");
    }
}
