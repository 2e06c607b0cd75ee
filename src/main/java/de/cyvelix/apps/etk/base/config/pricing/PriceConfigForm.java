/*
 * Connects the price configuration to a form. The constructor creates the PriceConfig for the
 * form's project, which already loads it. load and save each run the base form's step first, then
 * the price configuration's.
 */
package de.cyvelix.apps.etk.base.config.pricing;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.FormConnector;

/**
 * Hauptformular zum {@link PriceConfig Preis-Setup}.
 */
public class PriceConfigForm extends AbstractFormConnector {


    private PriceConfig priceConfig;

    public PriceConfigForm(FormConnector formConnector) {
        super(formConnector);
        priceConfig = new PriceConfig(getProject());
    }

    @Override
    public void load() {
        super.load();
        priceConfig.load();
    }

    @Override
    public void save() {
        super.save();
        priceConfig.save();
    }

    public PriceConfig getPriceConfig() {
        return priceConfig;
    }


}
