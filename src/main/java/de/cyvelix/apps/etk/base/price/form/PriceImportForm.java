/*
 * Form connector that owns the PriceSettings and PriceImporter for a price import, plus the count
 * of imported records. The settings are read from the project configuration when the form is
 * built, and the importer receives this form as its context. The dialog reads all three through
 * the getters.
 */
package de.cyvelix.apps.etk.base.price.form;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.price.importer.PriceImporter;
import de.cyvelix.apps.etk.base.price.importer.PriceSettings;

public class PriceImportForm extends AbstractFormConnector {
    private PriceSettings settings;
    private PriceImporter importer;
    /**
     * Zero until setImportCount is called; the dialog reports it after every import attempt.
     */
    private int importCount;

    public PriceImportForm(FormConnector parentFormConnector) {
        super(parentFormConnector);
        settings = new PriceSettings(getProject());
        importer = new PriceImporter(this);
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void onInit() {
        super.onInit();
        // On init the current import directory is written back to the project configuration.
        settings.saveImportDir();
    }

    public PriceImporter getImporter() {
        return importer;
    }

    public PriceSettings getSettings() {
        return settings;
    }

    public void setImportCount(int importCount) {
        this.importCount = importCount;
    }

    public int getImportCount() {
        return importCount;
    }
}
