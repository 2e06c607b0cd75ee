/*
 * Builds a list of available import implementations at construction. The list starts with an
 * organisation importer and a user importer, each holding a blank ImportSetting, and then adds
 * whatever the user-admin database returns. findByName looks up an entry by its settings suffix.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.config;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.imports.OrganisationImporter;
import de.cyvelix.framework.combimodules.useradmin.imports.UserImport;

import java.util.ArrayList;
import java.util.List;

public class ImportTypeRegistry {

    List<AbstractImport> entries;

    public ImportTypeRegistry() {
        initEntries();
    }

    private void initEntries() {
        entries = new ArrayList<>();
        entries.add(new OrganisationImporter(new ImportSetting()));
       entries.add(new UserImport(new ImportSetting()));
        // The database entries are appended after the two built-in ones, so when suffixes collide,
        // findByName returns the built-in entry.
        entries.addAll(UserAdminDatabase2.getImportConfigs());
    }

    public List<AbstractImport> getEntries(){
        return entries;
    }

    public AbstractImport findByName(String name) {
        for(AbstractImport entry : entries) {
            // The first entry whose suffix equals name wins, and null is returned when none
            // matches; name itself must not be null because equals is called on it.
            if(name.equals(entry.getSettingsSuffix())) {
                return entry;
            }
        }
        return null;
    }
}
