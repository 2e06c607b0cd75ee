/*
 * Declares an empty class with no fields or methods of its own.
 */
package de.cyvelix.apps.etk.base.project.mechanic.placeholder;

public class Placeholder {
}
