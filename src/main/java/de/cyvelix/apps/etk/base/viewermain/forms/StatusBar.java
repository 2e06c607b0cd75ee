/*
 * Declares what a viewer status bar offers: extra controls placed on its left or right side, a
 * progress indicator with a busy query, a language indicator with catalog info, free status text,
 * and the panel to embed.
 */
package de.cyvelix.apps.etk.base.viewermain.forms;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

import java.util.List;

public interface StatusBar {

    void addStatusItem(AbstractGuiControl item, boolean removeExisting, boolean rightSide);

    void showProgress(boolean show);

    void removeStatusItem(AbstractGuiControl item);

    void setStatus(String imageDir, List<String> aliasFooterList);

    void setStatusText(String text);

    boolean isBusy();

    GuiPanel getPanel();
}
