/*
 * Callback without arguments, which IconsetConfigPanel uses to learn that the icon mode changed.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset;

interface IconsetChangeListener {

    void onChanged();
}
