/*
 * Creates one ProjectViewSettings from the given configuration at construction and returns that
 * same instance on every call.
 */
package de.cyvelix.apps.etk.base.project;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;

public class ViewerSettingsHolder
{
    private ProjectViewSettings viewerSettings;

    public ViewerSettingsHolder(EtkAppConfig config)
    {
        viewerSettings = new ProjectViewSettings(config);
    }

    public ProjectViewSettings getViewerSettings()
    {
        return viewerSettings;
    }
}
