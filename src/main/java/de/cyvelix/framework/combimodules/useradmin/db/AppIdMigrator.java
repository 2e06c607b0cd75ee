/*
 * Migrates user-admin data exported under another application ID into the current application's
 * tables. importAppFiles first checks the import directory, then renames the exported table files
 * and the entries in _dblist.xml to the current prefixed table names, imports the database,
 * rewrites app-ID columns from sourceAppId to the current ID, replaces the apps row, removes the
 * source app's rights, imports selection types and reloads the session. The renaming has to come
 * before the import so that the file names match the current table names. The ID rewrite has to
 * come after the import, because it updates rows that the import just wrote.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.combimodules.useradmin.config.SelectionTypeImporter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.schema.DbSchema;
import de.cyvelix.util.sql.schema.ProgressMonitor;
import de.cyvelix.util.sql.schema.TableRecord;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppIdMigrator {

    /**
     * App ID as found in the imported data; every app-ID column value equal to it is rewritten to
     * appId.
     */
    private String sourceAppId;
    private String appId;
    private String appName;

    /**
     * The target app ID and name are read from UserAdminDatabase2 once, here, and used for every
     * later step of the migration.
     */
    public AppIdMigrator(String sourceAppId) {
        this.sourceAppId = sourceAppId;
        appId = UserAdminDatabase2.getInstance().getAppId();
        appName = UserAdminDatabase2.getInstance().getAppName();
    }

    /**
     * Returns either the single message from the directory check, or two messages: the database
     * import result followed by the selection type import result. A failed reload is only logged.
     */
    public List<String> importAppFiles(ConnectionPool connection, ConfigBase project2, DWFile inputDir, ProgressMonitor m) {
        List<String> result = new ArrayList<>();
        DbSchema dbSchema = UserAdminDatabase2.getInstance().getSettingsStateTyped();
        String checkError = dbSchema.checkImportDir(inputDir);
        // A message from the directory check stops the migration before any file is renamed or
        // imported.
        if (!StringUtil.allEmpty(new String[]{checkError})) {
            result.add(checkError);
            return result;
        }

        // The files must carry the current prefixed table names before importFromDir reads them.
        renameXmlFiles(inputDir);

        String title = "!!Benutzerverwaltung";

        // The title is passed untranslated; importDatabase translates it itself, and importConfig
        // hands it to the importer as is.
        result.add(importDatabase(connection, title, dbSchema, inputDir, m));
        // Runs even after a failed import, since importDatabase turns every error into a returned
        // message.
        adjustAppIds();
        result.add(importConfig(title, project2, inputDir));

        // Reloading lets the session pick up the rewritten app IDs; a failure is logged and the
        // messages are still returned.
        try {
            UserAdminDatabase2.getDbSession().reload();
        } catch (UserCacheException ignore) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, ignore);
        }

        return result;
    }

    /**
     * A file name is split into its last 10 characters (the suffix, kept as is) and the rest (the
     * old table name). For example, a 14-character name gives a 4-character prefix such as "apps",
     * which maps to prefixTableName("apps"). Names of 10 characters or fewer, and prefixes missing
     * from the map, are left untouched.
     */
    private void renameXmlFiles(DWFile inputDir) {
        Map<String, String> nameMap = buildTableNameMap();
        // _dblist.xml is rewritten with the same map before the table files themselves.
        updateDbListFile(inputDir, nameMap);
        Iterator<DWFile> files = inputDir.listFiltered(file -> !file.isDirectory() && file.getName().endsWith(".xml")).iterator();
        while (files.hasNext()) {
            DWFile file = files.next();
            String name = file.getActualName();
            if (name.length() > 10) {
                String filePrefix = name.substring(0, name.length() - 10);
                String fileSuffix = name.substring(name.length() - 10);
                String newName = nameMap.get(filePrefix);
                if (newName != null) {
                    // The root name is rewritten through the old file handle, so this has to
                    // happen before the file is moved.
                    updateDbFile(file, filePrefix, newName);
                    renameFile(file, name, fileSuffix, newName);
                }
            }
        }
    }

    private void renameFile(DWFile file, String name, String fileSuffix, String newName) {
        file.tryMove(file.getParentDWFile().resolveChild(newName + fileSuffix));
        Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "Migration: Renamed File: " + name + fileSuffix + " to: " + newName + fileSuffix);
    }

    /**
     * Goes two levels below the root (system metadata entries, then table entries) and rewrites
     * each table's name attribute when the map has it. Names not in the map are kept. An
     * IOException is logged and the file renaming still goes ahead.
     */
    private void updateDbListFile(DWFile inputDir, Map<String, String> nameMap) {
        try {
            DWFile file = inputDir.resolveChild("_dblist.xml");
            XmlDocument xml = new XmlDocument(file);
            for (XmlElement2 systemMetadata : xml.getRoot().getChildren()) {
                for (XmlElement2 table : systemMetadata.getChildren()) {
                    String name = nameMap.get(table.getAttributeValue("name"));
                    if (name != null) {
                        table.setAttribute("name", name);
                    }
                }
            }
            xml.save(file, true);
        } catch (IOException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Error preparing file: _dblist.xml");
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    /**
     * Only a root name equal to the old table name is replaced; the document is saved either way.
     * An IOException is logged and the caller still renames the file.
     */
    private void updateDbFile(DWFile dbFile, String filePrefix, String newName) {
        try {
            XmlDocument xml = new XmlDocument(dbFile);
            XmlElement2 root = xml.getRoot();
            if (root.getAttributeValue("name").equals(filePrefix)) {
                root.setAttribute("name", newName);
            }
            xml.save(dbFile, true);
        } catch (IOException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Error preparing file: " + dbFile.getActualName());
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    /**
     * Maps every unprefixed table name to its name under the current prefix. It gets the
     * unprefixed names by setting the global prefix to an empty string for the createTables call.
     * user_properties_templates is the one exception: it maps to the prefixed user_prop_templates
     * instead of its own name.
     */
    private Map<String, String> buildTableNameMap() {
        Map<String, String> nameMap = new HashMap<>();
        String oldPrefix = UserAdminDatabase.getTablePrefix();
        //Hole alte Namen
        UserAdminDatabase.setTablePrefix("");
        TableRecord[] oldNameMap = UserAdminDatabase.createTables();
        //Reset Prefix
        UserAdminDatabase.setTablePrefix(oldPrefix);
        for (TableRecord record : oldNameMap) {
            if (record.getTableName().equals("user_properties_templates")) {
                nameMap.put(record.getTableName(), UserAdminDatabase.prefixTableName("user_prop_templates"));
            } else {
                nameMap.put(record.getTableName(), UserAdminDatabase.prefixTableName(record.getTableName()));
            }
        }
        return nameMap;
    }

    /**
     * Catches every Throwable, so a failed import comes back as a translated message and is
     * logged, instead of stopping the migration.
     */
    private String importDatabase(ConnectionPool connection, String title, DbSchema dbSchema, DWFile inputDir, ProgressMonitor m) {
        title = Translator.translate(title);
        try {
            dbSchema.importFromDir(connection, null, inputDir, true, true, m);

            return Translator.translate("!!Datenbank für %1 wurde erfolgreich importiert.", title);
        } catch (Throwable e) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            return Translator.translate("!!Import für %1 fehlgeschlagen", title);
        }
    }

    /**
     * Rewrites the app-ID column of the four assignment and property tables, then replaces the
     * apps row, then deletes the source app's rights. A failure in one table is logged and the
     * next table is still processed.
     */
    private void adjustAppIds() {
        adjustAppIdInTable(new ApplicationAssignment().getTableName(), "OA_APP_ID");
        adjustAppIdInTable(new PropertyAssignment().getTableName(), "OP_APP_ID");
        adjustAppIdInTable(new UserPropertyTemplate().getTableName(), "UPT_APP_ID");
        adjustAppIdInTable(new UserProperty().getTableName(), "UP_APP_ID");
        adjustAppsTable();
        adjustAppRights();
    }

    /**
     * Builds UPDATE table SET column = ? WHERE column = ? and binds the parameters in order, appId
     * then sourceAppId. For example, with source "A" and current "B", every row holding "A" ends
     * up with "B". The session is closed by try-with-resources.
     */
    private void adjustAppIdInTable(String tableName, String columnName) {
        try {
            ConnectionPool connection = UserAdminDatabase2.getInstance().getConnection(false);
            SQLQuery query = new SQLQuery(connection);
            query.update(tableName).append(new SetTerm(columnName)).append(new SqlCompareTerm(columnName, "=", SqlCompareTerm.PARAM_MARKER));
            ParameterList paramList = new ParameterList();
            paramList.addString(appId);
            paramList.addString(sourceAppId);
            try (DbSession session = connection.openSqlHandle()) {
                session.executeUpdate(query, paramList);
            }
        } catch (ConnectionPoolException | SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Migration: Error Adjusting App-ids in table: " + tableName);
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    /**
     * Deletes the source app's row and inserts the current app. Because checkFirst is true, an
     * apps row that already exists for the current ID is not inserted a second time.
     */
    private void adjustAppsTable() {
        try {
            ConnectionPool connection = UserAdminDatabase2.getInstance().getConnection(false);
            Application.deleteApp(connection, null, sourceAppId);
            Application.addApp(connection, null, true, appId, appName);
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Migration: Error Adjusting apps table");
        }
    }

    /**
     * Loads every right and deletes those whose app ID equals sourceAppId, together with their
     * role links. An SQLException ends the loop and is logged.
     */
    private void adjustAppRights() {
        try {
            ConnectionPool connection = UserAdminDatabase2.getInstance().getConnection(false);
            List<RightDbObject> rights = RightDbObject.loadAllRights(connection, null);
            for (RightDbObject right : rights) {
                if (right.getAppId().equals(sourceAppId)) {
                    deleteAppRights(connection, right);
                }
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Migration: Error Adjusting apps table");
        }
    }

    /**
     * The search object has only the right ID set, so deleteWhere on RR_RIGHT_ID removes every
     * role link to that right. The right's own row is deleted after its links are gone.
     */
    private void deleteAppRights(ConnectionPool connection, RightDbObject right) throws SQLException {
        RoleRightDbObject deleteObj = new RoleRightDbObject(null, right.getRightId(), null);
        deleteObj.deleteWhere(connection, null, new String[]{"RR_RIGHT_ID"});
        right.deleteByKey(connection, null, false);
    }

    /**
     * Selection types are imported from the same directory into the given configuration, and the
     * importer's result message is returned as is.
     */
    private String importConfig(String title, ConfigBase project2, DWFile inputDir) {
        SelectionTypeImporter importer = new SelectionTypeImporter(project2);
        return importer.importSelectionTypes(title, inputDir);
    }
}
