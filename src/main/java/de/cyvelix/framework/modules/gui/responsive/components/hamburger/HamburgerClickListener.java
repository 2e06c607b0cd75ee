/*
 * Callback that HamburgerPopup calls on a click instead of opening its own popup menu.
 */
package de.cyvelix.framework.modules.gui.responsive.components.hamburger;

public interface HamburgerClickListener {

    public void click();
}
