/*
 * Defines named script bundles, each combining FrameworkJsFile entries into one cached resource
 * stored under its file name. Lookups by name go through findForEnvironment, which takes the first
 * constant, in declaration order, whose name matches ignoring case and whose environment fits the
 * active output. load passes the result of getFilteredFiles to FrameworkJsBundles.buildBundle and
 * then sets the per-constant isLoaded flag. Collections that filter by license report needsLoad as
 * true on every call, so they are rebuilt on each request.
 */
package de.cyvelix.framework.modules.gui.misc.js;

import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public enum FrameworkJsFileCollection {
    // j2ee bundles
    J2EE_START("frameworkstart.js", Environment.J2EE, false, false, FrameworkJsFile.FrameworkStart),
    J2EE_SAML_REDIRECT("samlredirect.js", Environment.J2EE, false, false, FrameworkJsFile.SamlRedirect),
    J2EE_CLIPBOARD("clipboard.js", Environment.J2EE, false, false, FrameworkJsFile.ClipBoard),
    J2EE_TEXTFIELD("mdc.textfield.js", Environment.J2EE, false, false, FrameworkJsFile.TextField),
    J2EE_INPUTMASK("inputmask.js", Environment.J2EE, false, false, FrameworkJsFile.InputMask),
    /**
     * The order of the entries is the order in which their files are concatenated into base.js.
     */
    J2EE_BASE("base.js", Environment.J2EE, false, false, FrameworkJsFile.Utils, FrameworkJsFile.DOM,
            FrameworkJsFile.Framework,
            FrameworkJsFile.Splitpane,
            FrameworkJsFile.Imageviewer,
            FrameworkJsFile.Pannellum,
            FrameworkJsFile.Tooltips,
            FrameworkJsFile.Popup,
            FrameworkJsFile.Tables,
            FrameworkJsFile.Resizes,
            FrameworkJsFile.Hotkeys,
            FrameworkJsFile.Keycodes,
            FrameworkJsFile.Touch,
            FrameworkJsFile.Logger,
            FrameworkJsFile.Ajax,
            FrameworkJsFile.LazyLoad,
            FrameworkJsFile.FileUpload,
            FrameworkJsFile.Dialog,
            FrameworkJsFile.SVG,
            FrameworkJsFile.TIFF_VIEWER,
            FrameworkJsFile.ScrollPane),

    //swing output bundles
    SWING_BASE("base.js", Environment.Swing, false, false, FrameworkJsFile.Utils,
            FrameworkJsFile.Logger,
            FrameworkJsFile.Framework,
            FrameworkJsFile.Imageviewer,
            FrameworkJsFile.SVG,
            FrameworkJsFile.TIFF_VIEWER,
            FrameworkJsFile.DOM,
            FrameworkJsFile.Tooltips,
            FrameworkJsFile.Popup,
            FrameworkJsFile.SwingFramework),

    /**
     * Available in both outputs and filtered by license, so it is rebuilt on every loadByName or
     * getContentByName call.
     */
    VIEWER("viewer/viewer.js", Environment.Both, true, false, FrameworkJsFile.ViewerBase, FrameworkJsFile.ViewerWebGL, FrameworkJsFile.ViewerWebGLPro),
    /**
     * Lists no files; its content is only the plugin strings that buildBundle appends from
     * PluginRegistry.collectListThree.
     */
    J2EE_PLUGIN("plugin.js", Environment.J2EE, false, true),

    // other include files
    HTML_TO_PDF("html2pdf.bundle.min.js", Environment.J2EE, false, false, FrameworkJsFile.HTML_TO_PDF),
    IE11_PROMISE_POLYFILL("polyfill.min.js", Environment.J2EE, false, false, FrameworkJsFile.IE11_PROMISE_POLYFILL),
    QR_CODE_SCANNER("html5-qrcode.min.js", Environment.J2EE, false, false, FrameworkJsFile.QR_CODE_SCANNER),
    CAMERA_CROP("cropper.js", Environment.J2EE, false, false, FrameworkJsFile.CAMERA_CROP);

    private String jsFileName;
    private FrameworkJsFile[] jsFiles;
    /**
     * Set only by load and never reset in this class.
     */
    private boolean isLoaded;
    /**
     * When true, getFilteredFiles consults the license and needsLoad always returns true.
     */
    private boolean filterByConfig;
    private boolean includePlugins;
    private Environment environment;

    /**
     * Swing and J2EE constants are hidden while the other output is active; Both is never hidden.
     */
    private enum Environment {
        Swing,
        J2EE,
        Both;


    }

    /**
     * The isFilteredFrameworkFileCollection argument is stored as filterByConfig.
     */
    FrameworkJsFileCollection(String jsFileName, Environment environment, boolean isFilteredFrameworkFileCollection, boolean includePlugins,
                              FrameworkJsFile... jsFiles) {
        this.jsFileName = jsFileName;
        this.jsFiles = jsFiles;
        this.environment = environment;
        this.filterByConfig = isFilteredFrameworkFileCollection;
        this.includePlugins = includePlugins;
    }

    /**
     * Both J2EE_BASE and SWING_BASE are named base.js, so the active output decides which one is
     * found. With J2EE active SWING_BASE is skipped; with Swing active J2EE_BASE is skipped. If
     * neither output is active, nothing is skipped and the earlier J2EE_BASE wins.
     */
    private static FrameworkJsFileCollection findForEnvironment(String name) {
        for (FrameworkJsFileCollection coll : values()) {
            if (J2eeOutput.isJ2eeActive() && coll.environment == Environment.Swing
                    || SwingOutputHandler.isSwingActive() && coll.environment == Environment.J2EE) {
                continue;
            }
            if (coll.jsFileName.equalsIgnoreCase(name)) {
                return coll;
            }
        }
        return null;
    }


    private boolean needsLoad() {
        return !isLoaded ||
                filterByConfig;  // <-- Wenn je nach Lizenz das Filtern der Dateien für das Viewer-Bundle erforderlich ist
    }

    /**
     * Rebuilds even if the collection is already loaded. isLoaded is set only after buildBundle
     * returns, so an IOException leaves the flag unchanged and the next request tries again.
     */
    public void load() throws IOException {
        FrameworkJsBundles.buildBundle(jsFileName, includePlugins, getFilteredFiles());
        isLoaded = true;
    }

    /**
     * Does nothing for an unknown name or one hidden for the active output; ignoreExisting forces
     * a rebuild of an already loaded bundle.
     */
    public static void loadByName(String name, boolean ignoreExisting) throws IOException {
        FrameworkJsFileCollection coll = findForEnvironment(name);
        if (coll != null && (coll.needsLoad() || ignoreExisting)) {
            coll.load();
        }
    }

    /**
     * Returns null when no collection matches. Otherwise it loads if needed and then reads the
     * shared bundle cache using the name as passed in.
     */
    public static CachedResource getContentByName(String name) throws IOException {
        FrameworkJsFileCollection coll = findForEnvironment(name);
        if (coll != null) {
            if (coll.needsLoad()) {
                coll.load();
            }
            return FrameworkJsBundles.getCached(name);
        }
        return null;
    }

    public String getJsFileName() {
        return jsFileName;
    }

    /**
     * see {@link #getJsFileName()}
     */
    public String getFileName() {
        return getJsFileName();
    }

    /**
     * see {@link #getJsFileName()}
     */
    public String getPath() {
        return getJsFileName();
    }

    /**
     * see {@link #loadByName(String, boolean)}
     */
    public static void ensureLoaded(String name, boolean ignoreExisting) throws IOException {
        loadByName(name, ignoreExisting);
    }

    /**
     * see {@link #getContentByName(String)}
     */
    public static CachedResource getFile(String name) throws IOException {
        return getContentByName(name);
    }

    /**
     * Unfiltered collections return their stored array itself. Filtered ones keep the declaration
     * order of the survivors. For VIEWER with only 3DWebGLFinalMesh licensed the result is
     * ViewerBase and ViewerWebGL; with both functions it is ViewerBase and ViewerWebGLPro.
     */
    public FrameworkJsFile[] getFilteredFiles() {
        if (!filterByConfig) {
            return jsFiles;
        }
        LicenseInfo licenseInfo = LicenseInfo.getInstance();
        // A missing license leaves the list unfiltered.
        if (licenseInfo == null) {
            // keine Lizenzinformationen vorhanden?
            // dann wird filtern auf true interpretiert
            return jsFiles;
        }
        List<FrameworkJsFile> result = new ArrayList<>();
        for (FrameworkJsFile jsFile : jsFiles) {
            if (jsFile.getRequiredProperties() != null) {
                boolean skipDueToMissingProperties = false;
                // Any single required function the license lacks drops the entry.
                for (String property : jsFile.getRequiredProperties()) {
                    if (!licenseInfo.hasFunction(property)) {
                        skipDueToMissingProperties = true;
                        break;
                    }
                }
                if (skipDueToMissingProperties) {
                    continue;
                }
            }
            if (jsFile.getExcludedProperties() != null) {
                boolean skipDueToExcludedProperties = false;
                // Any single excluded function the license has drops the entry.
                for (String property : jsFile.getExcludedProperties()) {
                    if (licenseInfo.hasFunction(property)) {
                        skipDueToExcludedProperties = true;
                        break;
                    }
                }
                if (skipDueToExcludedProperties) {
                    continue;
                }
            }
            result.add(jsFile);
        }
        // With no viewer function licensed, only ViewerBase survives, and the list is emptied.
        // buildBundle then stores an empty bundle, since this collection adds no plugins.
        if (result.size() == 1 && result.get(0).equals(FrameworkJsFile.ViewerBase)) {
            result.clear(); // komplett leer, da nur die Basis-JS-Dateien übrig bleiben
        }
        return result.toArray(new FrameworkJsFile[result.size()]);
    }

}
