/*
 * Gives the GUI one shared place to ask about the current layout. Each getter fetches the current
 * theme from ThemeManager and reads the value from that theme's LayoutSettings, so nothing is
 * cached and a theme change shows up on the next call. A few checks use other sources: the admin
 * flag comes from the current Session2 start parameters and the full-version check from the loaded
 * license. isRestricted combines the admin flag with the view and the layout mode. Callers reach
 * the object only through getInstance, as the constructor is private.
 */
package de.cyvelix.framework.modules.gui.app;

import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.app.layout.LayoutSettings;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Hält den AppContext. Der AppContext besteht aus folgenden Eigenschaften:
 * <ul>
 *     <li>Layout-Modus (Legacy, Responsive)</li>
 *     <li>Applikation-DisplayVariant</li>
 *     <li>Application CompactModus</li>
 *     <li>Layout-Einstellungen des aktuellen Themes</li>
 * </ul>
 */
public class AppContext {

    /**
     * Created eagerly when the class loads; together with the private constructor this makes it
     * the only instance.
     */
    private static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    private AppContext() {

    }

    public DWLayoutMode getLayoutMode() {
        return ThemeManager.getCurrentTheme().getLayoutMode();
    }

    /**
     * Looked up anew on every call, and every size and flag getter goes through it, so values
     * always belong to the theme that is current at call time.
     */
    public LayoutSettings getSettings() {
        return ThemeManager.getCurrentTheme().getRenderer();
    }

    /**
     * Desktop layout means the theme's legacy layout flag. This differs from isDesktop, which asks
     * the settings' own desktop flag.
     */
    public boolean isDesktopLayout() {
        return getSettings().isLegacyLayout();
    }

    /**
     * Without a current session the user is not admin; otherwise the boolean start parameter
     * "admin" decides, and it counts as false when absent.
     */
    public boolean isAdmin() {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return false;
        }
        return session.getStartParameters().getBoolean("admin", false);
    }

    /**
     * Vollversion heißt: eine Lizenz ist geladen und sie ist keine Demo-Lizenz. Ohne geladene Lizenz ist es keine
     * Vollversion.
     */
    public boolean isFullVersion() {
        LicenseInfo licenseInfo = LicenseInfo.getInstance();
        return (licenseInfo != null) && !licenseInfo.isDemo();
    }

    public boolean isNotDesktopLayout() {
        return !isDesktopLayout();
    }

    public DWDisplayVariant getDisplayVariant() {
        return getSettings().getDisplayVariant();
    }

    /**
     * Compact mode is the settings' mobile flag.
     */
    public boolean isCompact() {
        return getSettings().isMobile();
    }

    public boolean isDesktop() {
        return getSettings().isDesktop();
    }

    public boolean isWideLayout() {
        return getSettings().isWideLayout();
    }

    public int getRowHeight() {
        return getSettings().getRowHeight();
    }

    public int getButtonHeight() {
        return getSettings().getButtonHeight();
    }

    public int getIconSize() {
        return getSettings().getIconSize();
    }

    public int getLineHeight() {
        return getSettings().getLineHeight();
    }

    /**
     * Admins are never restricted. For everyone else, a mobile view restricts, and so does any
     * layout that is not the desktop (legacy) one. For example, a non-admin in legacy layout and
     * not in mobile view gets false.
     */
    public boolean isRestricted() {
        if (J2eeOutput.isMobileView() && !isAdmin()) {
            return true;
        }
        return isNotDesktopLayout() && !isAdmin();
    }

    public int getSmallIconSize() {
        return getSettings().getSmallIconSize();
    }

    public int getLabelHeight() {
        return getSettings().getLabelHeight();
    }

    public int getMinPanelWidth() {
        return getSettings().getMinPanelWidth();
    }

    public int getMaxPanelWidth() {
        return getSettings().getMaxPanelWidth();
    }

    public int getTitleHeight() {
        return getSettings().getTitleHeight();
    }

    /**
     * True only for the two mobile variants. variant.equals is called on the argument, so null
     * throws a NullPointerException.
     */
    public boolean isMobileVariant(DWDisplayVariant variant) {
        return variant.equals(DWDisplayVariant.MOBILE_VERTICAL) || variant.equals(DWDisplayVariant.MOBILE_HORIZONTAL);
    }

    /**
     * Only the two tablet variants count. A null variant throws.
     */
    public boolean isTabletVariant(DWDisplayVariant variant) {
        return variant.equals(DWDisplayVariant.TABLET_VERTICAL) || variant.equals(DWDisplayVariant.TABLET_HORIZONTAL);
    }

    public int getSpacing() {
        return getSettings().getSpacing();
    }

    public int getSmallPadding() {
        return getSettings().getSmallPadding();
    }

    public int getSeparatorSize() {
        return getSettings().getSeparatorSize();
    }

    public int getGridUnit() {
        return getSettings().getGridUnit();
    }

    /**
     * The grid unit multiples come straight from the settings; they are not computed from
     * getGridUnit here.
     */
    public int getHalfGridUnit() {
        return getSettings().getHalfGridUnit();
    }

    public int getThreeHalvesGridUnit() {
        return getSettings().getThreeHalvesGridUnit();
    }

    public int getDoubleGridUnit() {
        return getSettings().getDoubleGridUnit();
    }

    public int getTripleGridUnit() {
        return getSettings().getTripleGridUnit();
    }

    /**
     * The theme's standard border (outline) width.
     */
    public int getOutlineWidth() {
        return getSettings().getBorderWidth();
    }

    public int getBorderHeight() {
        return getSettings().getSeparatorStyle();
    }

    public int getHeaderHeight() {
        return getSettings().getDefaultSelection();
    }

    public int getBreakpointWidth() {
        return getSettings().getBreakpointWidth();
    }

    public int getDefaultHeight() {
        return getSettings().getDefaultHeight();
    }

    public int getLargePadding() {
        return getSettings().getLargePadding();
    }

    public int getDialogPadding() {
        return getSettings().getDialogPadding();
    }

    /**
     * Breite des Aufklapp-Buttons von Auswahlfeldern im aktuellen Theme.
     */
    public int getDropDownButtonWidth() {
        return getSettings().getDropDownWidth();
    }

    /**
     * Breite der Labels vor Editorfeldern im aktuellen Theme (der Labelwert zum Breakpoint der Labels und Editorfelder).
     */
    public int getLabelWidth() {
        return getSettings().getDialogWidth();
    }

    /**
     * Höchstzahl der Zeilen, die eine Stückliste ohne "alle Zeilen anzeigen" zeigt. Keine Einstellung begrenzt sie:
     * die ganze Liste wird gezeigt.
     */
    public int getMaxRows() {
        return Integer.MAX_VALUE;
    }

    public GuiSize getDefaultSize() {
        return getSettings().getDefaultSize();
    }

}
