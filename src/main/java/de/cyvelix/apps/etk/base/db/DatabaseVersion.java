/*
 * Reads the database version from the project configuration and writes a version string into the
 * connected database's key-value store.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.project.EtkProject;

public class DatabaseVersion {
    private double value;
    private String text;
    private boolean flag;
    private double initialValue;

    public DatabaseVersion() {
        this.value = 0;
        this.text = "";
        this.flag = false;
    }

    public DatabaseVersion(double initialValue) {
        this();
        this.initialValue = initialValue;
    }

    /**
     * Lädt den in das Projekt hinterlegten Wert
     */
    public double loadValue(EtkProject project) {
        // With a null project the previously loaded value is returned, which is 0 on a new
        // instance.
        if (project != null) {
            value = project.getProjectConfig().getDatabaseVersion();
        }
        return value;
    }

    public String getValueText(EtkProject project) {
        loadValue(project);
        // String conversion of a double, so a version of 5 becomes "5.0".
        return value + "";
    }

    public void saveVersion(EtkProject project, String value) {
        if (project != null) {
            if (project.getDatabase2().isConnected()) {
                project.getDatabase2().setKeyValue("DATABASE\\Version", value);
            }
        }
    }
}
