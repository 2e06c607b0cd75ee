/*
 * Layout settings for the mechanic view. Besides the base navigation-menu settings, it holds a
 * divider ratio, a related-info width, whether the parts list sits on the right, and whether
 * related info is shown. applyVariant sets per-variant values as user values. Both listener
 * callbacks extend the base group's handling with three of the mechanic paths.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.settings;

import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;

public class MechanicLayoutSettings extends SettingsGroup {

    /**
     * These four fields are assigned in initSettings, which the base constructor calls. They must
     * stay without initializers, because an initializer would run after the base constructor and
     * overwrite them.
     */
    private FloatSetting dividerRatio;
    private FloatSetting relInfoWidth;
    private BooleanSetting partlistRight;
    private BooleanSetting relatedInfoVisible;

    public MechanicLayoutSettings(EtkUserSettings settings, DWDisplayVariant displayVariant) {
        super(settings, displayVariant, "/ResponsiveLayoutSettings/mechanic");
    }

    @Override
    protected void initSettings() {
        super.initSettings();

        // The paths are written out in full, and each equals the prefix plus its key name.
        dividerRatio = new FloatSetting(this, "/ResponsiveLayoutSettings/mechanic/DividerImagePartlistRatio");
        items.add(dividerRatio);
        relInfoWidth = new FloatSetting(this, "/ResponsiveLayoutSettings/mechanic/RelInfoWidth");
        items.add(relInfoWidth);
        partlistRight = new BooleanSetting(this, "/ResponsiveLayoutSettings/mechanic/PartlistRight");
        items.add(partlistRight);
        relatedInfoVisible = new BooleanSetting(this, "/ResponsiveLayoutSettings/mechanic/RelatedInfoVisible");
        items.add(relatedInfoVisible);
    }

    @Override
    protected void applyVariant(DWDisplayVariant variant) {
        switch (variant) {
            case DESKTOP:
                // On desktop the menu is collapsed exactly when peekBoolean reads "/ShowTree" as
                // false, so ShowTree true gives collapsed false.
                applyLayout(0.66f, 334f, true, true, !settings.peekBoolean("/ShowTree"), true);
                break;
            case TABLET_HORIZONTAL:
                applyLayout(0.5f, 280f, true, true, true, true);
                break;
            case TABLET_VERTICAL:
            case MOBILE_VERTICAL:
            case MOBILE_HORIZONTAL:
                // For vertical tablet and both mobile variants the parts list is not on the right,
                // the menu is hidden and collapsed, related info is hidden, and the ratio and
                // width are 0.5 and 334.
                applyLayout(0.5f, 334f, false, false, true, false);
                break;
        }
    }

    /**
     * The calls above pass their booleans in this order: parts list right, menu visible, menu
     * collapsed, related info visible. Reordering the parameters silently changes every variant.
     */
    private void applyLayout(float dividerRatio, float relInfoWidth, boolean partlistRight, boolean navigationMenuVisible, boolean navigationMenuCollapsed, boolean relatedInfoVisible) {
        this.dividerRatio.setUserValue(dividerRatio);
        this.relInfoWidth.setUserValue(relInfoWidth);
        this.partlistRight.setUserValue(partlistRight);
        navigationMenuVisibleSetting.setUserValue(navigationMenuVisible);
        navigationMenuCollapsedSetting.setUserValue(navigationMenuCollapsed);
        this.relatedInfoVisible.setUserValue(relatedInfoVisible);
    }

    public FloatSetting getDividerRatio() {
        return dividerRatio;
    }

    public FloatSetting getRelInfoWidth() {
        return relInfoWidth;
    }

    public BooleanSetting getPartlistRight() {
        return partlistRight;
    }

    public BooleanSetting getNavigationMenuVisible() {
        return navigationMenuVisibleSetting;
    }

    public BooleanSetting getNavigationMenuCollapsed() {
        return navigationMenuCollapsedSetting;
    }

    public BooleanSetting getRelatedInfoVisible() {
        return relatedInfoVisible;
    }

    @Override
    public void onSettingsLoaded(EtkUserSettings userSettings) {
        super.onSettingsLoaded(userSettings);

        userSettings.saveString("/ResponsiveLayoutSettings/mechanic/DividerImagePartlistRatio");
        userSettings.saveString("/ResponsiveLayoutSettings/mechanic/PartlistRight");
        userSettings.saveString("/ResponsiveLayoutSettings/mechanic/RelatedInfoVisible");
    }

    @Override
    public void onSettingsSaved(EtkUserSettings userSettings) {
        super.onSettingsSaved(userSettings);

        // loading stays true around these reads and is restored in finally even if a read throws,
        // so any setValue reached meanwhile skips saveAll.
        loading = true;
        try {
            userSettings.getString("/ResponsiveLayoutSettings/mechanic/DividerImagePartlistRatio", "");
            userSettings.getString("/ResponsiveLayoutSettings/mechanic/PartlistRight", "");
            userSettings.getString("/ResponsiveLayoutSettings/mechanic/RelatedInfoVisible", "");
        } finally {
            loading = false;
        }
    }
}
