package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.TranslatedFieldSet;
import de.cyvelix.apps.etk.base.config.partlist.PartlistConfig;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.util.sql.SQLUtils;

/**
 * Repräsentiert die FormatierungsOptions einer Substitution (aus EtkAppConfig)
 */
public class SubstitutionGraphOptions {

    // Festlegungen, aus welchen Tabellen und Feldern des Materials und der Ablöseteile angezeigt werden soll
    public PartlistFieldList partListFields;
    // Wie werden die Verkettungspfeile dargestellt?
    public TranslatedFieldSet arrowFormat;
    // Allgemeine Ausbildung des Blockkopfes
    public TranslatedFieldSet blockHeaderFormat;
    // Format des Anzeigetexts eines Blocks
    public TranslatedFieldSet blockStripeFormat;

    /**
     * The constructor sets this to true, so it is true for every instance.
     */
    public boolean initialized = false;

    public SubstitutionGraphOptions() {
        super();
        initialized = true;
        partListFields = new PartlistFieldList();
        arrowFormat = new TranslatedFieldSet();
        blockHeaderFormat = new TranslatedFieldSet();
        blockStripeFormat = new TranslatedFieldSet();
    }

    /**
     * All paths are read below configPath. The field list is filled into the existing object,
     * while the three formats are replaced. The stripe format defaults to "%1" over MAT.M_MATNR,
     * so without configuration a block shows just the material number.
     */
    public void loadOptions(EtkAppConfig appConfig, String configPath) {
        PartlistConfig.loadFieldList(appConfig, configPath + "/Options/Felder", partListFields);
        arrowFormat = appConfig.createTranslatedFieldSet(configPath + "/Options/ArrowFormat", "", "");
        blockHeaderFormat = appConfig.createTranslatedFieldSet(configPath + "/Options/BlockKopfFormat", "", "");
        blockStripeFormat = appConfig.createTranslatedFieldSet(configPath + "/Options/BlockStripeFormat", "%1",
                                                               SQLUtils.join("MAT", "M_MATNR"));
    }
}
