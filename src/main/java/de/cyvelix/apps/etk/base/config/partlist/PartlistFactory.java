/*
 * Builds SingleFieldColumn instances from the project configuration. It creates either one column
 * per field of a database table, or a single column whose text is translated for every viewer
 * language.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;

public class PartlistFactory {

    public static PartlistFieldList buildFieldList(EtkProject project, String tableName) {
        PartlistFieldList fields = new PartlistFieldList();
        DbAttributeTable table = project.getProjectConfig().getDbConfig().findTable(tableName);
        if (table != null) {
            fields.loadFields(project.getProjectConfig());
            for (ConfigDataEntry field : table.getFieldList()) {
                // The T_STAMP field and blob fields are skipped and never become columns.
                if (field.getName().equals("T_STAMP") || (field.getFieldType() == EtkFieldType.feBlob)) {
                    continue;
                }
                // Each column takes its flags from the field definition and then its remaining
                // settings from the project config. Columns keep the table's field order.
                SingleFieldColumn column = new SingleFieldColumn(SqlNameUtils.getTableAndFieldName(tableName, field.getName()), field.isMultiLanguage(), field.isArray());
                column.applyConfig(project.getProjectConfig());
                fields.addField(column);
            }
        } else {
            // An unknown table is translated into a message, logged as a CONFIG error and shown in
            // a dialog. The caller still receives the empty list, not null.
            String error = Translator.translate("Die Tabelle %s existiert nicht!", tableName);
            Logger2.log(LogCategory.CONFIG, LogType.ERROR, error);
            MessageDialogs.showMessage(error);
        }
        return fields;
    }

    public static SingleFieldColumn createField(EtkProject project, String tableName, String fieldName, String textId, boolean aliasField, boolean stdText, boolean visible) {
        SingleFieldColumn column = new SingleFieldColumn(SqlNameUtils.getTableAndFieldName(tableName, fieldName), aliasField, stdText);
        column.applyConfig(project.getProjectConfig());
        List<String> languages = project.getProjectConfig().getViewerLanguages();
        EtkMultiSprache text = new EtkMultiSprache();
        // The text ID is translated once per viewer language, giving the column text one entry per
        // configured language. An empty language list leaves the text empty.
        for (String lang : languages) {
            text.setText(lang, Translator.translateForLanguage(textId, lang));
        }
        column.setText4(text);
        column.setVisible(visible);
        return column;
    }
}
