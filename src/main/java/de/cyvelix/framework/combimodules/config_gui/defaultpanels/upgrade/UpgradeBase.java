/*
 * Empty abstract base type with no members or behavior of its own.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

public abstract class UpgradeBase {

}
