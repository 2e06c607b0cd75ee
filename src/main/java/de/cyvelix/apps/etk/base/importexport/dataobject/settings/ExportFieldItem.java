package de.cyvelix.apps.etk.base.importexport.dataobject.settings;

import de.cyvelix.apps.etk.base.config.partlist.ColumnSettings;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.framework.modules.config.ConfigBase;

/**
 * Ein Item in der Export-Feld-Liste, welche für allgemeine Exporte benutzt wird
 */
public class ExportFieldItem extends TypedColumn {

    /**
     * der Datenbank-Feldname
     */
    private String name = "";
    /**
     * der Name im Export
     */
    private String exportName = "";
    /**
     * ist für den Export verwendbar?
     */
    private boolean enabled = true;
    /**
     * ist für den Export ausgewählt?
     */
    private boolean inExport = false;

    public String getFieldName() {
        return name;
    }

    public String getExportName() {
        return exportName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isInExport() {
        return inExport;
    }

    /**
     * Kopiert alle Werte vom gegebenen Quell-ExportFieldItem. Achtung: Flag, ob das Feld für den Export ausgewählt ist, wird nicht übernommen!
     *
     * @param iFieldsOrderSource Die Quelle.
     */
    public void copyFrom(ExportFieldItem iFieldsOrderSource) {
        // inExport is deliberately not copied, so a copy always starts out unselected.
        copyAll(iFieldsOrderSource);
        this.name = iFieldsOrderSource.name;
        this.exportName = iFieldsOrderSource.exportName;
        this.enabled = iFieldsOrderSource.enabled;
    }

    public ExportFieldItem copy2() {
        ExportFieldItem exportFieldItem = new ExportFieldItem();
        exportFieldItem.copyFrom(this);
        return exportFieldItem;
    }

    @Override
    public void loadColumnConfig(ConfigBase iConfig, String iPath, String iKey, int iConfigVersion) {
        super.loadColumnConfig(iConfig, iPath, iKey, iConfigVersion);
        // Missing keys default to "", and inExport to false. enabled is never loaded and keeps its
        // current value.
        name = iConfig.getString(iPath + "/Name", "");
        exportName = iConfig.getString(iPath + "/ExportName", "");
        inExport = iConfig.getBoolean(iPath + "/InExport", false);
    }

    /**
     * Both duplicate and copy go through copy2, so they also drop the inExport flag.
     */
    @Override
    public TypedColumn duplicate() {
        return copy2();
    }

    @Override
    public ColumnSettings copy() {
        return copy2();
    }
}
