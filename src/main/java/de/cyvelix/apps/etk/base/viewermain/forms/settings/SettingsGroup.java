/*
 * Groups settings under one prefix, registers itself with the user settings as a listener, and
 * keeps the settings in line with the display variant. The constructor builds the items and sets
 * the variant's values, then compares the stored variant name. If it matches, stored values are
 * loaded over the variant values; otherwise every path is cleared and the new name is stored. The
 * loading flag, shared with every setting, stops setValue from triggering saveAll during loads.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.settings;

import de.cyvelix.apps.etk.plugins.interfaces.UserSettingsListener;
import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;

import java.util.ArrayList;
import java.util.List;

public abstract class SettingsGroup implements UserSettingsListener {

    protected List<Setting> items = new ArrayList<>();
    protected StringSetting displayVariantSetting;
    protected EtkUserSettings settings;
    protected boolean loading;
    protected String prefix;
    protected BooleanSetting navigationMenuVisibleSetting;
    protected BooleanSetting navigationMenuCollapsedSetting;

    /**
     * For example, a stored "DESKTOP" with DESKTOP passed in loads the stored values. A stored
     * "MOBILE_VERTICAL", or nothing stored (which reads as ""), clears all paths and stores
     * "DESKTOP". Subclass overrides run here, before subclass field initializers.
     */
    SettingsGroup(EtkUserSettings settings, DWDisplayVariant displayVariant, String prefix) {
        this.settings = settings;
        this.prefix = prefix;
        settings.registerPlugin(this);
        initSettings();
        applyVariant(displayVariant);
        if (displayVariantSetting.getValue().equals(displayVariant.name())) {

            // wenn variante richtig, dann user-settings übernehmen
            loadAll();
        } else {

            // wenn variante nicht richtig, dann user-settings entfernen
            resetAll();
            displayVariantSetting.setValue(displayVariant.name());
        }
    }

    /*
     * Settings hinzufügen
     */
    protected void initSettings() {
        displayVariantSetting = new StringSetting(this, "/ResponsiveLayoutSettings/DisplayVariant");
        items.add(displayVariantSetting);
        // Loaded right after being added while loading is still false, so a non-empty stored
        // variant calls saveAll with only this setting in items.
        displayVariantSetting.load(settings);

        navigationMenuVisibleSetting = new BooleanSetting(this, prefix + "/NavigationMenuVisible");
        items.add(navigationMenuVisibleSetting);

        navigationMenuCollapsedSetting = new BooleanSetting(this, prefix + "/NavigationMenuCollapsed");
        items.add(navigationMenuCollapsedSetting);
    }

    /**
     * null is ignored. The steps run in this order: clear every path, store the name (whose
     * setValue triggers saveAll), then set the variant's values.
     */
    public void applyDisplayVariant(DWDisplayVariant displayVariant) {
        if (displayVariant != null) {
            resetAll();
            displayVariantSetting.setValue(displayVariant.name());
            applyVariant(displayVariant);
        }
    }

    protected abstract void applyVariant(DWDisplayVariant variant);

    public void saveAll() {
        for (Setting item : items) {
            // Every item must be an AbstractSetting or the cast throws, and items whose value is
            // null are skipped.
            if (((AbstractSetting)item).getValue() != null) {
                item.save(settings);
            }
        }
    }

    public void loadAll() {
        loading = true;
        try {
            for (Setting item : items) {
                item.load(settings);
            }
        } finally {
            loading = false;
        }
    }

    protected void resetAll() {
        for (Setting item : items) {
            item.reset(settings);
        }
    }

    @Override
    public void onSettingsSaved(EtkUserSettings userSettings) {
        loading = true;
        try {
            userSettings.getString("/ResponsiveLayoutSettings/DisplayVariant", "");
            userSettings.getString(prefix + "/NavigationMenuVisible", "");
            userSettings.getString(prefix + "/NavigationMenuCollapsed", "");
        } finally {
            loading = false;
        }
    }

    @Override
    public void onSettingsLoaded(EtkUserSettings userSettings) {
        userSettings.saveString("/ResponsiveLayoutSettings/DisplayVariant");
        userSettings.saveString(prefix + "/NavigationMenuVisible");
        userSettings.saveString(prefix + "/NavigationMenuCollapsed");
    }

}
