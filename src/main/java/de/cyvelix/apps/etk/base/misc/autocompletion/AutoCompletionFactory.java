/*
 * Decides once whether search-field completion uses the global database history or per-user
 * settings. The first getInstance call reads the flag from the active project's configuration and
 * forces it off when the database version is below 7.3, e.g. 7.2. Later calls reuse that instance,
 * so configuration changes made afterwards are not seen. create then picks the implementation from
 * that flag.
 */
package de.cyvelix.apps.etk.base.misc.autocompletion;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.controls.AutoCompletion;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

public class AutoCompletionFactory {

    private static AutoCompletionFactory instance;
    private boolean globalEnabled;

    private AutoCompletionFactory() {
        EtkProject project = ViewerStarter.getInstance().getProject();
        // If there is no project at first use, the flag stays false for the lifetime of the
        // singleton, so create always returns SettingsAutoCompletion.
        if (project != null) {
            globalEnabled = project.getActiveConfig().getBoolean("ippsettings/userInterfaceLocalization/globalAutoComplete", false);
            if (globalEnabled && (project.getProjectConfig().getDatabaseVersion() < 7.3)) {
                // DB-Version muss mind. 7.3 sein, sonst ist die globale Autovervollständigung nicht verfügbar
                globalEnabled = false;
                Logger2.log(LogCategory.SEARCH, LogType.INFO, "Global search history not available: database version must be at least 7.3");
            }
        }
    }

    public static AutoCompletionFactory getInstance() {
        if (instance == null) {
            instance = new AutoCompletionFactory();
        }
        return instance;
    }

    public boolean isGlobalEnabled() {
        return globalEnabled;
    }

    public static AutoCompletion create(EtkProject project, String context, String fieldName) {
        if (AutoCompletionFactory.getInstance().isGlobalEnabled()) {
            return new DbAutoCompletion(project, context, fieldName);
        } else {
            return new SettingsAutoCompletion(project, context, fieldName);
        }
    }
}
