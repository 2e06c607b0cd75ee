/*
 * Theme for the legacy layout mode, registered under the name legacy, with one style rule and no
 * badges, markers, design or icons of its own. Badge and marker calls hand back the given icon set
 * unchanged. The icon, design, badge creation and withSetting calls return null. Copying is off
 * because isMaterial is false, and editing is off because isLegacy is true.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

public class LegacyTheme extends Theme {

    private static class LegacySetting extends ThemeDefinition {

        LegacySetting() {
            super("legacy");
        }

        /**
         * Reports success without writing anything.
         */
        @Override
        public boolean save() {
            return true;
        }

    }

    public LegacyTheme() {
        super(new LegacySetting());
    }

    @Override
    public DWLayoutMode getLayoutMode() {
        return DWLayoutMode.LEGACY;
    }

    @Override
    public boolean isSwitchable() {
        return true;
    }

    @Override
    public boolean isMaterial() {
        return false;
    }

    /**
     * Runs from the Theme constructor and caps the width of controls tagged
     * standardButtonIconForMulticonfig at 25.
     */
    @Override
    protected void registerStyles() {
        addRule(new ThemeRule(ThemeRequirement.of(ThemeKey.standardButtonIconForMulticonfig)) {
            @Override
            public void apply(AbstractGuiControl control) {
                control.setMaximumWidth(25);
            }
        });
    }

    @Override
    public ImageSet createBadge(int count) {
        return null;
    }

    @Override
    public ImageResource2 getSelectedIcon() {
        return null;
    }

    @Override
    public ImageResource2 getDisabledIcon() {
        return null;
    }

    @Override
    public ImageSet addBadge(ImageSet iconSet, int count) {
        return iconSet;
    }

    @Override
    public ImageSet addMarker(ImageSet iconSet) {
        return iconSet;
    }

    @Override
    public Design getDesign() {
        return null;
    }

    @Override
    public boolean isLegacy() {
        return true;
    }

    @Override
    public ImageResource2 createIcon(Design design, DesignImage designImage) {
        return null;
    }

    @Override
    public Theme withSetting(ThemeDefinition setting) {
        return null;
    }

    /**
     * Left empty; the Theme constructor calls it after registerStyles.
     */
    @Override
    public void load() {
    }

}
