/*
 * Tells ResponsiveUtils.getColor whether to use a default color or a header menu variant of it.
 */
package de.cyvelix.framework.modules.gui.responsive.base.misc;

public enum UsageType {
	DEFAULT,
	MAIN_MENU,
	SYSTEM_MENU
}
