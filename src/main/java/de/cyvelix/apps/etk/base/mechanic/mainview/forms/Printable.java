/*
 * Single-method contract for something that prints itself on request.
 */
package de.cyvelix.apps.etk.base.mechanic.mainview.forms;

public interface Printable {

    void print();
}
