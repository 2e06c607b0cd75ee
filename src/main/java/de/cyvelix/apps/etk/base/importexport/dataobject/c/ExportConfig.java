/*
 * Abstract base for one export configuration. It holds a name, multilingual display names and an
 * ExportSettings object that the subclass's createFormat builds during construction. loadConfig
 * hands reading of the section over to that settings object.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.c;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.settings.ExportSettings;
import de.cyvelix.framework.utils.EtkMultiSprache;

public abstract class ExportConfig {
    private EtkMultiSprache displayNames = new EtkMultiSprache();

    public ExportSettings getFormat() {
        return format;
    }

    private String name;


    private ExportSettings format;

    public ExportConfig() {
        name = "";
        // createFormat is called from this constructor, before any subclass field initializers
        // run; neither of the two overrides shown depends on subclass fields.
        format = createFormat(); // abhängig von der Art
    }

    public String getName() {
        return name;
    }

    public void loadConfig(EtkAppConfig iniFile, String section) {
        format.readConfig(iniFile, section);
        iniFile.getValue(section + "/Denomination");
    }

    protected abstract ExportSettings createFormat();

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayNames(EtkMultiSprache displayNames) {
        this.displayNames = displayNames;
    }
}
