/*
 * Pairs a tree node, passed to the PasTreeNode constructor, with a project. Configuration and
 * database field-value lookups are forwarded to that project.
 */
package de.cyvelix.apps.etk.base.print.context;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;

public class ProjectContext extends PasTreeNode {

    private EtkProject project;

    public EtkProject getProject() {
        return project;
    }

    public ProjectContext(PasTreeNode node, EtkProject project) {
        super(node);
        this.project = project;
    }

    /**
     * Delegates to the project on every call, so a null project makes this getter and getDbConfig
     * throw NullPointerException.
     */
    public EtkAppConfig getConfig() {
        return project.getProjectConfig();
    }

    public FieldValueAccess getDbConfig() {
        return project.getDbConfig();
    }
}
