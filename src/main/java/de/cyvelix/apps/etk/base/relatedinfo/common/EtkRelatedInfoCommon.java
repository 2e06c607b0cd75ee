/*
 * Describes the general info shown beside a parts list: which two sections a form shows and in
 * which order, plus a list of custom property categories. loadSettings fills the section order
 * from the "<name>/Sort" string list and the categories from "<name>/CustomProperties". Until then
 * the order is PARTSLIST, then NONE, and the category list is empty. getForm hands this object to
 * a form chosen by layout mode, and that form reads the settings back through the getters.
 */
package de.cyvelix.apps.etk.base.relatedinfo.common;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.common.NoteCategoryList;
import de.cyvelix.apps.etk.base.relatedinfo.common.infolist.RelatedInfoCommonForm;
import de.cyvelix.apps.etk.base.relatedinfo.common.infolist.RelatedInfoOrderForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.AbstractRelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.EnumSet;
import java.util.List;

/**
 * {@link AbstractRelatedInfo} für Allgemeine Infos an einer Stückliste
 */
public class EtkRelatedInfoCommon extends AbstractRelatedInfo {

    /**
     * Section die in der GUI dargestellt werden kann
     */
    public enum CommonInfoSection {
        /**
         * NONE is also what parseSection returns for any string it does not recognise.
         */
        NONE, PARTSLIST, CUSTOMPROPERTY
    }

    CommonInfoSection firstSection = CommonInfoSection.PARTSLIST;
    CommonInfoSection secondSection = CommonInfoSection.NONE;
    NoteCategoryList customProperties = new NoteCategoryList();

    public EtkRelatedInfoCommon() {
        this("DATABASE/RelatedInfo/Stueckliste/CommonInfo", "!!Allgemeine Infos", false, false, EnumSet.of(RelatedInfoDisplayOption.WORKBENCH, RelatedInfoDisplayOption.COMMONENTRY, RelatedInfoDisplayOption.TREEVISIBLE, RelatedInfoDisplayOption.BESIDEPARTSLIST));
    }


    /**
     * Lets subclasses register under their own name and display options while starting from the
     * same default section order.
     */
    protected EtkRelatedInfoCommon(String name, String displayName, boolean showInTree, boolean useNetwork, EnumSet<RelatedInfoDisplayOption> displayOptions) {
        super(name, displayName, showInTree, useNetwork, displayOptions);
        this.firstSection = CommonInfoSection.PARTSLIST;
        this.secondSection = CommonInfoSection.NONE;
    }

    @Override
    public RelatedInfoBaseForm getForm(RelatedInfoFormHost host, BaseForm parentForm) {
        // The responsive layout gets RelatedInfoOrderForm, and every other layout mode gets
        // RelatedInfoCommonForm.
        if (ThemeManager.getInstance().getLayoutMode() == DWLayoutMode.RESPONSIVE) {
            return new RelatedInfoOrderForm(host, parentForm, this);
        } else {
            return new RelatedInfoCommonForm(host, parentForm, this);
        }
    }

    @Override
    public void loadSettings(EtkAppConfig config) {
        super.loadSettings(config);

        config.getPartList();
        // Only the first two entries are read, and any further ones are ignored. A missing entry
        // keeps the current value. Example: a list ["CustomProperty", "PartsList"] sets the first
        // section to CUSTOMPROPERTY and the second to PARTSLIST.
        List<String> listSections = config.getStringList(getName() + "/Sort");
        if (listSections.size() > 0) {
            firstSection = parseSection(listSections.get(0));
        }
        if (listSections.size() > 1) {
            secondSection = parseSection(listSections.get(1));
        }

        customProperties.load(config, getName() + "/CustomProperties");
    }

    @Override
    public boolean isKeptOpen() {
        return true;
    }

    /**
     * Erstellt eine Section aus einem String
     */
    private CommonInfoSection parseSection(String stringConfig) {
        // The comparison is exact and case sensitive. Because equals is called on the literal, a
        // null string gives NONE instead of an exception.
        if ("PartsList".equals(stringConfig)) {
            return CommonInfoSection.PARTSLIST;
        } else if ("CustomProperty".equals(stringConfig)) {
            return CommonInfoSection.CUSTOMPROPERTY;
        }
        return CommonInfoSection.NONE;
    }

    public CommonInfoSection getSecondSection() {
        return secondSection;
    }

    public CommonInfoSection getFirstSection() {
        return firstSection;
    }

    public NoteCategoryList getCustomProperties() {
        return customProperties;
    }
}
