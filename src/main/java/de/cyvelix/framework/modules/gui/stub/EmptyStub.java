/*
 * Declares an empty class with no fields or methods.
 */
package de.cyvelix.framework.modules.gui.stub;

public class EmptyStub {
}
