package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingSettingsPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;

import java.util.List;

/**
 * Interface for providing additional {@link GuiTabbedPaneEntry}s.
 */
public interface PanelProvider {
    /**
     * Provide the panels to add.
     *
     * @param callback settings panel
     * @return custom {@link GuiTabbedPaneEntry}s.
     */
    List<GuiTabbedPaneEntry> getPanels(TrackingSettingsPanel callback);

    /**
     * Visibility of the tabs.
     *
     * @return visibility flags
     */
    List<Boolean> getVisibility();
}
