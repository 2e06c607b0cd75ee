/*
 * Declares one query: the set of display variants that the implementer supports.
 */
package de.cyvelix.framework.modules.gui.responsive.base.misc;

import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;

import java.util.EnumSet;

public interface ResponsiveListener {

	/**
	 * Die Darstellungsvarianten, die unterstützt werden.
	 */
	EnumSet<DWDisplayVariant> getDisplayVariants();

}
