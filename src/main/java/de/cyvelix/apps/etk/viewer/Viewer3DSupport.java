/*
 * Tells whether the configuration enables 3D viewing: true when the LicenseInfo returned by
 * getLanguageFilter has any one of three 3D feature flags.
 */
package de.cyvelix.apps.etk.viewer;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.license.LicenseInfo;

public class Viewer3DSupport {
    /**
     * Ist 3D Support in der gegebenen Konfiguration enthalten?
     */
    public static boolean has3DViewer(EtkAppConfig config) {
        LicenseInfo languageFilter = config.getLanguageFilter();
        return languageFilter.hasFeature("3DViewerBase") || languageFilter.hasFeature("3DWebGLFinalMesh") || languageFilter.hasFeature("3DWebGLFinalMeshPro");
    }
}
