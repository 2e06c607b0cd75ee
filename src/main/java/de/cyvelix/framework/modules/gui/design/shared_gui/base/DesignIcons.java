/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package de.cyvelix.framework.modules.gui.design.shared_gui.base;

public class DesignIcons {
}
