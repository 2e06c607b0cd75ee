/*
 * Plain mutable holder of what an edit control works from: project, table, field, language, type,
 * length, creation mode, current value and a configuration entry, with no checks.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;

public class EditFieldContext {

    public EtkProject project;
    public String tableName;
    public String fieldName;
    public boolean multiLanguage;
    public String dbLanguage;
    public String fieldType;
    public String fieldLength;
    public EditCreateMode createMode;
    public String value;
    public ConfigDataEntry database;

}
