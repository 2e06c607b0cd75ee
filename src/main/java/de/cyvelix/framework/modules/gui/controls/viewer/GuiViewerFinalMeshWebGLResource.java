/*
 * Enumerates fixed WebGL viewer assets, each bound to a relative path and loaded as a cached
 * resource when its constant is initialised. Lookups go through findByPath, which matches the
 * relative path, reloads a constant whose content builds to null, and returns that constant's
 * cached resource.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;

enum GuiViewerFinalMeshWebGLResource {

    FONTS_ARIALN("fonts/arialn.iv3d"),
    FONTS_ARIALNB("fonts/arialnb.iv3d"),
    FONTS_ARIALNBI("fonts/arialnbi.iv3d"),
    FONTS_ARIALNI("fonts/arialni.iv3d"),
    MOVE_GIZMO("movegizmo.iv3d"),
    PICK("pick.cur"),
    ROTATE_GIZMO("rotategizmo.iv3d"),
    SCALE_GIZMO("scalegizmo.iv3d"),
    VIEWAXIS("viewaxis.iv3d"),
    VIEWCUBE("viewcube.iv3d");

    private String path;

    private CachedResource resource;

    private boolean loadFailed = false;

    /**
     * Runs once per constant during enum initialisation, so every asset is loaded the first time
     * the enum class is used; a failure is logged and sets loadFailed instead of propagating.
     */
    private GuiViewerFinalMeshWebGLResource(final String path) {
        this.path = path;
        loadResource();
    }

    public static CachedResource findByPath(final String path) {
        for (GuiViewerFinalMeshWebGLResource finalMeshWebGLResource : values()) {
            if (finalMeshWebGLResource.path.equals(path)) {
                if (!finalMeshWebGLResource.loadFailed) {
                    // A constant whose earlier load threw is returned as it is, without retrying;
                    // otherwise empty content triggers a fresh load first. A path matching no
                    // constant gives null.
                    if (finalMeshWebGLResource.resource.buildContent(null) == null) {
                        finalMeshWebGLResource.loadResource();
                    }
                }
                return finalMeshWebGLResource.resource;
            }
        }
        return null;
    }

    private CachedResource loadResource() {
        try {
            resource = CachedResource.fromClass(AbstractImageViewer.class, "js/impl/_webgl/res/" + path,
                                                "application/octet-stream", "/CUSTOM-RES/WEBGL/" + path, true);
        }
        catch (final Throwable t) {
            loadFailed = true;
            Logger2.logException(LogCategory.IMAGE_WEBGL, LogType.ERROR, t);
            Logger2.log(LogCategory.IMAGE_WEBGL, LogType.ERROR, "Failed to load resource (" + path + ")");
        }
        return resource;
    }

}
