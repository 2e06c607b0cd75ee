/*
 * Button size variant; only BIG shows the active animation and gets MOBILE_3_4 width off desktop.
 */
package de.cyvelix.framework.modules.gui.responsive.components.hamburger;

public enum HamburgerStyle {

    BIG, SMALL
}
