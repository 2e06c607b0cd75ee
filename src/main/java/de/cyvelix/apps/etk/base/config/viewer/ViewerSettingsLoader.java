package de.cyvelix.apps.etk.base.config.viewer;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.viewer.AbstractViewer3D;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ImageCommonSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ImageLinkSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.SecuritySettings;
import de.cyvelix.util.misc.CharsetCodec;

/**
 * Klasse um die Viewer-Einstellungen aus der App-Config zu laden
 */
public class ViewerSettingsLoader {

    private ImageLinkSettings imageLinkSettings;
    private SecuritySettings securitySettings;
    private ImageCommonSettings commonSettings;

    public ViewerSettingsLoader() {
        initSettings();
    }

    private void initSettings() {
        commonSettings = new ImageCommonSettings();
        securitySettings = new SecuritySettings();
        imageLinkSettings = new ImageLinkSettings();
    }

    public void load(EtkAppConfig config) {
        loadCommonSettings(config);
        loadSecuritySettings(config);
        loadLinkSettings(config);
    }

    private void loadCommonSettings(EtkAppConfig config) {
        commonSettings.clear();
        // Each setter falls back to the value left after clear(), so missing keys keep those
        // defaults.
        commonSettings.setEnableMeasure(config.getBoolean("VIEWER/XVLViewer/EnableMeasure", commonSettings.isEnableMeasure()));
        commonSettings.setDisplayComments(config.getBoolean("VIEWER/XVLViewer/DisplayComments", commonSettings.isDisplayComments()));
        commonSettings.setSelectComplete(config.getBoolean("VIEWER/XVLViewer/SelectComplete", commonSettings.isSelectComplete()));
        commonSettings.setAllowHiding(config.getBoolean("VIEWER/XVLViewer/AllowHiding", commonSettings.isAllowHiding()));
        commonSettings.setHideAllToolbars(config.getBoolean("VIEWER/XVLViewer/HideAllToolbars", commonSettings.isHideAllToolbars()));
        // valueOf throws IllegalArgumentException if the configured text matches no ImageFitMode
        // constant exactly.
        commonSettings.setImageFitMode(ImageCommonSettings.ImageFitMode.valueOf(config.getString("VIEWER/XVLViewer/ImageFitMode", commonSettings.getImageFitMode().toString())));
        commonSettings.setBackgroundColorActive(config.getBooleanAttribute("VIEWER/XVLViewer/BackgroundColor", "Active", commonSettings.isBackgroundColorActive()));
        // -1 means the attribute is absent; the colour then keeps its default, so a stored value
        // of -1 cannot be applied.
        int topColor = config.getIntegerAttribute("VIEWER/XVLViewer/BackgroundColor", "Top", -1);
        if (topColor != -1) {
            commonSettings.setBackgroundColorTop(CharsetCodec.colorFromInt(topColor));
        }
        int bottomColor = config.getIntegerAttribute("VIEWER/XVLViewer/BackgroundColor", "Bottom", -1);
        if (bottomColor != -1) {
            commonSettings.setBackgroundColorBottom(CharsetCodec.colorFromInt(bottomColor));
        }
        // The viewer type is set unconditionally here and is not read from the configuration.
        commonSettings.setViewerType("viewerfinalmeshwebgl", 1);
        commonSettings.setAlwaysVisible(config.getString("VIEWER/View3D/WebGLFMesh/AlwaysVisible", commonSettings.getAlwaysVisible()));
        commonSettings.setAlwaysTransparent(config.getString("VIEWER/View3D/WebGLFMesh/AlwaysTransparent", commonSettings.getAlwaysTransparent()));
        commonSettings.setShowNavTree(config.getBoolean("VIEWER/View3D/WebGLFMesh/ShowNavTree", commonSettings.isShowNavTree()));
        commonSettings.setShowNavTreeByUser(config.getBoolean("VIEWER/View3D/WebGLFMesh/ShowNavTreeByUser", commonSettings.isShowNavTreeByUser()));
        commonSettings.setShowAdvancedMode(config.getBoolean("VIEWER/View3D/WebGLFMesh/ShowAdvancedMode", commonSettings.isShowAdvancedMode()));
        commonSettings.setShowAdvancedModeByUser(config.getBoolean("VIEWER/View3D/WebGLFMesh/ShowAdvancedModeByUser", commonSettings.isShowAdvancedModeByUser()));
        commonSettings.setCoordinateSystemTypeCG(config.getBoolean("VIEWER/View3D/WebGLFMesh/CoordinateSystemTypeCG", commonSettings.isCoordinateSystemTypeCG()));
        commonSettings.setBrighterLighting(config.getBoolean("VIEWER/View3D/WebGLFMesh/BrighterLighting", commonSettings.isBrighterLighting()));
        // UnlinkGroupBehaviour takes precedence, stored as an ordinal of EnvironmentMode. Only
        // when it is absent is HideUnlinkedGroup used: true maps to HIDE, false to SHOW_SOLID.
        // With neither key, SHOW_SEMI_TRANSPARENT applies.
        if (config.hasKey("VIEWER/View3D/WebGLFMesh/UnlinkGroupBehaviour")) {
            commonSettings.setUnlinkGroupBehaviour(
                    ImageCommonSettings.EnvironmentMode.fromOrdinal(config.getInteger("VIEWER/View3D/WebGLFMesh/UnlinkGroupBehaviour", commonSettings.getUnlinkGroupBehaviour().ordinal())));
        } else if (config.hasKey("VIEWER/View3D/WebGLFMesh/HideUnlinkedGroup")) {
            if (config.getBoolean("VIEWER/View3D/WebGLFMesh/HideUnlinkedGroup", false)) {
                commonSettings.setUnlinkGroupBehaviour(ImageCommonSettings.EnvironmentMode.HIDE);
            } else {
                commonSettings.setUnlinkGroupBehaviour(ImageCommonSettings.EnvironmentMode.SHOW_SOLID);
            }
        } else {
            commonSettings.setUnlinkGroupBehaviour(ImageCommonSettings.EnvironmentMode.SHOW_SEMI_TRANSPARENT);
        }
        commonSettings.setSimpleAnimationAttrFromField(config.getBoolean("VIEWER/View3D/WebGLFMesh/SimpleAnimationAttrFromField", commonSettings.isSimpleAnimationAttrFromField()));
        commonSettings.setSimpleAnimation(config.getString("VIEWER/View3D/WebGLFMesh/SimpleAnimation", commonSettings.getSimpleAnimation()));
        commonSettings.setSimpleAnimationAttrFieldName(config.getString("VIEWER/View3D/WebGLFMesh/SimpleAnimationAttrFieldName", commonSettings.getSimpleAnimationAttrFieldName()));
    }

    private void loadSecuritySettings(EtkAppConfig config) {
        securitySettings.clear();
        // Security values are read through getSecureString, unlike the plain getString reads
        // above.
        securitySettings.setFilePassword(config.getSecureString("VIEWER/XVLViewer/Security/FilePassword", securitySettings.getFilePassword()));
        securitySettings.setAccessControlUser(config.getSecureString("VIEWER/XVLViewer/Security/AccessControl/User", securitySettings.getAccessControlUser()));
        securitySettings.setAccessControlPassword(config.getSecureString("VIEWER/XVLViewer/Security/AccessControl/Password", securitySettings.getAccessControlPassword()));
    }

    private void loadLinkSettings(EtkAppConfig config) {
        // A fresh instance is created rather than cleared, so a settings object handed out earlier
        // by getImageLinkSettings is not changed by a later load.
        imageLinkSettings = new ImageLinkSettings();
        // Key and Section are only read when the LinkField type attribute is exactly "CustomProp".
        if (config.getAttribute("DATABASE/IMAGES/XVL/LinkField", "type", "").equals("CustomProp")) {
            imageLinkSettings.setLinkKey(config.getString("DATABASE/IMAGES/XVL/LinkField/Key", imageLinkSettings.getLinkKey()));
            imageLinkSettings.setLinkSection(config.getString("DATABASE/IMAGES/XVL/LinkField/Section", imageLinkSettings.getLinkSection()));
        }
        if (config.getBooleanAttribute("DATABASE/IMAGES/XVL/RegEx", "Active", false)) {
            // The same key, Group, is read both as an integer index and as a string; both reads
            // happen only when RegEx is active.
            imageLinkSettings.setRegExGroupIndex(config.getInteger("DATABASE/IMAGES/XVL/RegEx/Group", imageLinkSettings.getRegExGroupIndex()));
            imageLinkSettings.setRegExGroup(config.getString("DATABASE/IMAGES/XVL/RegEx/Group", imageLinkSettings.getRegExGroup()));
        }
        imageLinkSettings.setImportLevel(config.getInteger("DATABASE/IMAGES/XVL/ImportLevel", imageLinkSettings.getImportLevel()));
        imageLinkSettings.setLinkTopLevel(config.getBoolean("DATABASE/IMAGES/XVL/LinkTopLevel", imageLinkSettings.isLinkTopLevel()));
    }

    public ImageLinkSettings getImageLinkSettings() {
        return imageLinkSettings;
    }

    public SecuritySettings getSecuritySettings() {
        return securitySettings;
    }

    public ImageCommonSettings getCommonSettings() {
        return commonSettings;
    }

    /**
     * Does nothing when either argument is null, and also when the viewer component is not a 3D
     * viewer; a new loader is built on each call, so settings always reflect the current
     * configuration.
     */
    public static void applyViewerSettings(EtkAppConfig config, ImageViewer imageViewer) {
        if ((imageViewer == null) || (config == null)) {
            return;
        }
        AbstractGuiControl guiViewer = imageViewer.getComponent();
        if (guiViewer.isType("abstractviewer3d")) {
            ViewerSettingsLoader settingsLoader = new ViewerSettingsLoader();
            settingsLoader.load(config);
            ((AbstractViewer3D)guiViewer).applySettings(settingsLoader.getCommonSettings(), settingsLoader.getImageLinkSettings(), settingsLoader.getSecuritySettings());
        }
    }
}
