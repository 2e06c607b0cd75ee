/*
 * Opens a project from its XML configuration file. The two shorter openProject overloads pass null
 * for the main configuration and the project file and true for unlocking, so every call ends in
 * the full overload. That overload builds an XML container, an application config and a cached
 * database, and creates the project. Only then does it initialize the database, because the
 * Security license check needs the project.
 */
package de.cyvelix.apps.etk.ppsync;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DwLogger;

import java.io.File;

public class ProjectLoader {
    private static ProjectLoader instance = new ProjectLoader();
    private boolean checked = false;


    private ProjectLoader() {
    }

    public static EtkProject openProject(File xmlFile, boolean loadFromFile, boolean readOnly) throws PPSyncException {
        return openProject(xmlFile, loadFromFile, readOnly, null, null);
    }

    public static EtkProject openProject(File xmlFile, boolean loadFromFile, boolean readOnly, ConfigBase mainConfig, File project) throws PPSyncException {
        return openProject(xmlFile, loadFromFile, readOnly, mainConfig, project, true);
    }

    public static EtkProject openProject(File xmlFile, boolean loadFromFile, boolean readOnly, ConfigBase mainConfig, File project, boolean unlockProject) throws PPSyncException {
        EtkProject projectToBeOpened = null;
        // When the file does not exist, nothing is opened and null is returned.
        if (xmlFile.exists()) {
            XmlConfigContainer container = XmlConfigContainer.openOrCreate(xmlFile, false, loadFromFile, unlockProject);
            EtkAppConfig configToOpen = new EtkAppConfig(container, null);
            CachedEtkDb db = new CachedEtkDb(mainConfig);
            try {
                projectToBeOpened = new EtkProject(configToOpen, mainConfig, db, project, readOnly);
                db.initialize(configToOpen, projectToBeOpened.isLicensed("Security"));
            } catch (EtkProject.ProjectException e) {
                DwLogger.getInstance().error("no License File found");
                throw new PPSyncException("no License File found");
            }
        }

        return projectToBeOpened;
    }
}
