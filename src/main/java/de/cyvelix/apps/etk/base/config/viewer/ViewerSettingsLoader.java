/*
 * Turns application config entries into the settings objects a 3D image viewer uses. The
 * constructor creates empty settings objects, and load then fills the common, security and link
 * settings from keys under VIEWER and DATABASE/IMAGES. Most reads pass the object's current value
 * as the fallback, so a missing key keeps the value that object already has. The getters expose
 * the results after load. applyViewerSettings runs the whole sequence for an ImageViewer whose
 * control is of type "abstractviewer3d" and hands three of the four objects to that control.
 */
package de.cyvelix.apps.etk.base.config.viewer;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.viewer.AbstractImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ImageCommonSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ViewerSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ViewerMaterialSettings;
import de.cyvelix.util.misc.CharsetCodec;

/**
 * Klasse um die Viewer-Einstellungen aus der App-Config zu laden
 */
public class ViewerSettingsLoader {

    /**
     * Replaced by a new instance on every load, so a reference fetched earlier keeps the old
     * values; the same holds for linkSettings.
     */
    private ViewerSettings imageLinkSettings;
    /**
     * Kept as the same instance and cleared on each load, like commonSettings, so earlier
     * references see the new values.
     */
    private ViewerMaterialSettings securitySettings;
    private ImageCommonSettings commonSettings;
    private LinkSettings linkSettings;

    /**
     * Until load is called, the getters return objects holding only their constructor defaults.
     */
    public ViewerSettingsLoader() {
        initSettings();
    }

    private void initSettings() {
        commonSettings = new ImageCommonSettings();
        securitySettings = new ViewerMaterialSettings();
        imageLinkSettings = new ViewerSettings();
        linkSettings = new LinkSettings();
    }

    /**
     * Each step writes only its own settings objects, so the order of the three calls does not
     * change the result.
     */
    public void load(EtkAppConfig config) {
        loadCommonSettings(config);
        loadSecuritySettings(config);
        loadLinkSettings(config);
    }

    private void loadCommonSettings(EtkAppConfig config) {
        // Cleared first, and every read below takes the object's current value as default, so an
        // absent key leaves the value it has after clear.
        commonSettings.clear();
        commonSettings.setShowHidden(config.getBoolean("VIEWER/XVLViewer/EnableMeasure", commonSettings.getShowHidden()));
        commonSettings.setDisplayComments(config.getBoolean("VIEWER/XVLViewer/DisplayComments", commonSettings.isDisplayComments()));
        commonSettings.setSelectComplete(config.getBoolean("VIEWER/XVLViewer/SelectComplete", commonSettings.isSelectComplete()));
        commonSettings.setAllowHiding(config.getBoolean("VIEWER/XVLViewer/AllowHiding", commonSettings.isAllowHiding()));
        commonSettings.setHideAllToolbars(config.getBoolean("VIEWER/XVLViewer/HideAllToolbars", commonSettings.isHideAllToolbars()));
        // Enum.valueOf needs the stored text to match a constant name exactly, case included; any
        // other text throws IllegalArgumentException, which load does not catch.
        commonSettings.setFitMode(ImageCommonSettings.ImageFitMode.valueOf(config.getString("VIEWER/XVLViewer/ImageFitMode", commonSettings.getFitMode().toString())));
        commonSettings.setBackgroundColorActive(config.getBooleanAttribute("VIEWER/XVLViewer/BackgroundColor", "Active", commonSettings.isBackgroundColorActive()));
        // -1 marks an absent Top attribute, so the colour is set only when Top is present; for
        // example Top=255 is passed to colorFromInt, while a missing Top keeps the colour left by
        // clear.
        int topColor = config.getIntegerAttribute("VIEWER/XVLViewer/BackgroundColor", "Top", -1);
        if (topColor != -1) {
            commonSettings.setBackgroundColor(CharsetCodec.colorFromInt(topColor));
        }
        int bottomColor = config.getIntegerAttribute("VIEWER/XVLViewer/BackgroundColor", "Bottom", -1);
        if (bottomColor != -1) {
            commonSettings.setHighlightColor(CharsetCodec.colorFromInt(bottomColor));
        }
        // Set to 1 on every load; no config key is read for it.
        commonSettings.setIntValue("viewerfinalmeshwebgl", 1);
        commonSettings.setTitle(config.getString("VIEWER/View3D/WebGLFMesh/AlwaysVisible", commonSettings.getTitle()));
        commonSettings.setDescription(config.getString("VIEWER/View3D/WebGLFMesh/AlwaysTransparent", commonSettings.getDescription()));
        commonSettings.setToolbarVisible(config.getBoolean("VIEWER/View3D/WebGLFMesh/ShowNavTree", commonSettings.getToolbarVisible()));
        commonSettings.setStatusBarVisible(config.getBoolean("VIEWER/View3D/WebGLFMesh/ShowNavTreeByUser", commonSettings.getStatusBarVisible()));
        commonSettings.setThumbnailsVisible(config.getBoolean("VIEWER/View3D/WebGLFMesh/ShowAdvancedMode", commonSettings.getThumbnailsVisible()));
        commonSettings.setLegendVisible(config.getBoolean("VIEWER/View3D/WebGLFMesh/ShowAdvancedModeByUser", commonSettings.getLegendVisible()));
        commonSettings.setCoordinateSystemTypeCG(config.getBoolean("VIEWER/View3D/WebGLFMesh/CoordinateSystemTypeCG", commonSettings.isCoordinateSystemTypeCG()));
        commonSettings.setBrighterLighting(config.getBoolean("VIEWER/View3D/WebGLFMesh/BrighterLighting", commonSettings.isBrighterLighting()));
        // UnlinkGroupBehaviour takes precedence over HideUnlinkedGroup; for example, with
        // UnlinkGroupBehaviour absent and HideUnlinkedGroup=false the mode becomes SHOW_SOLID, and
        // with neither key present it is SHOW_SEMI_TRANSPARENT.
        if (config.hasKey("VIEWER/View3D/WebGLFMesh/UnlinkGroupBehaviour")) {
            // The stored integer is mapped back to a constant by fromOrdinal, and the current
            // mode's ordinal serves as the default.
            commonSettings.setEnvironmentMode(
                    ImageCommonSettings.EnvironmentMode.fromOrdinal(config.getInteger("VIEWER/View3D/WebGLFMesh/UnlinkGroupBehaviour", commonSettings.getEnvironmentMode().ordinal())));
        } else if (config.hasKey("VIEWER/View3D/WebGLFMesh/HideUnlinkedGroup")) {
            if (config.getBoolean("VIEWER/View3D/WebGLFMesh/HideUnlinkedGroup", false)) {
                commonSettings.setEnvironmentMode(ImageCommonSettings.EnvironmentMode.HIDE);
            } else {
                commonSettings.setEnvironmentMode(ImageCommonSettings.EnvironmentMode.SHOW_SOLID);
            }
        } else {
            commonSettings.setEnvironmentMode(ImageCommonSettings.EnvironmentMode.SHOW_SEMI_TRANSPARENT);
        }
        commonSettings.setKeyboardEnabled(config.getBoolean("VIEWER/View3D/WebGLFMesh/SimpleAnimationAttrFromField", commonSettings.getKeyboardEnabled()));
        commonSettings.setHint(config.getString("VIEWER/View3D/WebGLFMesh/SimpleAnimation", commonSettings.getHint()));
        commonSettings.setComment(config.getString("VIEWER/View3D/WebGLFMesh/SimpleAnimationAttrFieldName", commonSettings.getComment()));
    }

    /**
     * All three values are read with getSecureString, after clearing, with the current values as
     * defaults.
     */
    private void loadSecuritySettings(EtkAppConfig config) {
        securitySettings.clear();
        securitySettings.setAmbientColor(config.getSecureString("VIEWER/XVLViewer/Security/FilePassword", securitySettings.getAmbientColor()));
        securitySettings.setDiffuseColor(config.getSecureString("VIEWER/XVLViewer/Security/AccessControl/User", securitySettings.getDiffuseColor()));
        securitySettings.setSpecularColor(config.getSecureString("VIEWER/XVLViewer/Security/AccessControl/Password", securitySettings.getSpecularColor()));
    }

    private void loadLinkSettings(EtkAppConfig config) {
        // A fresh instance, so unlike the common and security settings nothing carries over from a
        // previous load.
        imageLinkSettings = new ViewerSettings();
        // Key and Section are read only when LinkField's type attribute is exactly CustomProp; any
        // other type, or none, leaves both at their defaults.
        if (config.getAttribute("DATABASE/IMAGES/XVL/LinkField", "type", "").equals("CustomProp")) {
            imageLinkSettings.setFileName(config.getString("DATABASE/IMAGES/XVL/LinkField/Key", imageLinkSettings.getFileName()));
            imageLinkSettings.setLabel(config.getString("DATABASE/IMAGES/XVL/LinkField/Section", imageLinkSettings.getLabel()));
        }
        // The Group values are read only when the Active attribute of RegEx is true.
        if (config.getBooleanAttribute("DATABASE/IMAGES/XVL/RegEx", "Active", false)) {
            imageLinkSettings.setZoom(config.getInteger("DATABASE/IMAGES/XVL/RegEx/Group", imageLinkSettings.getZoom()));
            imageLinkSettings.setPattern(config.getString("DATABASE/IMAGES/XVL/RegEx/Group", imageLinkSettings.getPattern()));
        }
        // ImportLevel and LinkTopLevel are read regardless of the two conditions above.
        imageLinkSettings.setStep(config.getInteger("DATABASE/IMAGES/XVL/ImportLevel", imageLinkSettings.getStep()));
        imageLinkSettings.setVisible(config.getBoolean("DATABASE/IMAGES/XVL/LinkTopLevel", imageLinkSettings.isVisible()));
        // With the keys absent, the badge stays disabled and its field is "".
        linkSettings = new LinkSettings();
        linkSettings.badgeEnabled = config.getBooleanAttribute("DATABASE/IMAGES/LinkBadge", "Active", false);
        linkSettings.badgeField = config.getString("DATABASE/IMAGES/LinkBadge/Field", "");
    }

    public ViewerSettings getImageLinkSettings() {
        return imageLinkSettings;
    }

    public LinkSettings getLinkSettings() {
        return linkSettings;
    }

    public ViewerMaterialSettings getSecuritySettings() {
        return securitySettings;
    }

    public ImageCommonSettings getCommonSettings() {
        return commonSettings;
    }

    /**
     * Mengen-Markierung (Badge) an den Hotspots der Zeichnung: aktiv über das Attribut "Active" von
     * DATABASE/IMAGES/LinkBadge; das Feld der verknüpften Stücklistenposition mit der Menge steht unter
     * DATABASE/IMAGES/LinkBadge/Field.
     */
    public static class LinkSettings {

        /**
         * Written only by loadLinkSettings, which can reach these private fields because it
         * belongs to the enclosing class; there are no setters.
         */
        private boolean badgeEnabled = false;
        private String badgeField = "";

        public boolean isBadgeEnabled() {
            return badgeEnabled;
        }

        public String getBadgeField() {
            return badgeField;
        }
    }

    /**
     * Returns without effect when either argument is null; otherwise it builds a throwaway loader,
     * loads all settings and passes common, image link and security settings to the control, but
     * not LinkSettings.
     */
    public static void applyViewerSettings(EtkAppConfig config, ImageViewer imageViewer) {
        if ((imageViewer == null) || (config == null)) {
            return;
        }
        AbstractGuiControl guiViewer = imageViewer.getComponent();
        // The cast to AbstractImageViewer below depends on this type check; controls of any other
        // type get no settings.
        if (guiViewer.isType("abstractviewer3d")) {
            ViewerSettingsLoader settingsLoader = new ViewerSettingsLoader();
            settingsLoader.load(config);
            ((AbstractImageViewer)guiViewer).applySettings(settingsLoader.getCommonSettings(), settingsLoader.getImageLinkSettings(), settingsLoader.getSecuritySettings());
        }
    }
}
