/*
 * Registers usage as a related-info type under its configuration key, with the workbench,
 * default-visible and common-entry display options. It creates a new UsageRelatedInfoForm for each
 * host that asks and reports that the form is kept open.
 */
package de.cyvelix.apps.etk.base.usage.form;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.AbstractRelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;

import java.util.EnumSet;

public class UsageRelatedInfoModel extends AbstractRelatedInfo {

    public UsageRelatedInfoModel() {
        super("DATABASE/RelatedInfo/Stueckliste/Usage", "!!Verwendung", false, true, EnumSet.of(RelatedInfoDisplayOption.WORKBENCH,
                                                                                               RelatedInfoDisplayOption.DEFVISIBLE, RelatedInfoDisplayOption.COMMONENTRY));
    }

    /**
     * Each call creates a new form, which loads its data only when setSecondState runs.
     */
    @Override
    public RelatedInfoBaseForm getForm(RelatedInfoFormHost relatedInfoFormHost, BaseForm parentForm) {
        return new UsageRelatedInfoForm(relatedInfoFormHost, parentForm, this);
    }

    @Override
    public boolean isKeptOpen() {
        return true;
    }
}
