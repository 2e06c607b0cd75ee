package de.cyvelix.framework.modules.gui.responsive.base.misc;

import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;

import java.util.EnumSet;

/**
 * Reports the display variants an implementor applies to.
 */
public interface ResponsiveListener {

	/**
	 * Die Darstellungsvarianten, die unterstützt werden. Eine Implementierung überschreibt diese Methode oder
	 * {@link #getSupportedDisplayVariants()}; die beiden rufen sich gegenseitig auf.
	 */
	default EnumSet<DWDisplayVariant> getDisplayVariants() {
		return getSupportedDisplayVariants();
	}

	/**
	 * Wie {@link #getDisplayVariants()}.
	 */
	default EnumSet<DWDisplayVariant> getSupportedDisplayVariants() {
		return getDisplayVariants();
	}

}
