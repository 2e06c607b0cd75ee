/*
 * Enumerates the JavaScript sources that can go into bundles. Each constant holds a class and one
 * or more resource paths, which FrameworkJsBundles.buildBundle passes together to
 * Resource.loadResourceBytes and writes out in the listed order, adding a newline after each file.
 * Two optional property lists are read only by FrameworkJsFileCollection.getFilteredFiles, and
 * only for collections that filter by license. That method keeps an entry only if the license has
 * every required function and none of the excluded ones.
 */
package de.cyvelix.framework.modules.gui.misc.js;

import de.cyvelix.framework.modules.gui.camera.CameraControl;
import de.cyvelix.framework.modules.gui.controls.viewer.AbstractImageViewer;
import de.cyvelix.framework.modules.gui.qrcode.QRCodeScannerPanel;
import de.cyvelix.framework.modules.gui.marker.Marker2;
import de.cyvelix.framework.modules.gui.responsive.components.imageviewer.viewer360.PanoramaViewer;

public enum FrameworkJsFile {

    // j2ee
    FrameworkStart(FrameworkJsBundles.class, "impl/frameworkstart.js"),
    SamlRedirect(FrameworkJsBundles.class, "impl/samlredirect.js"),
    ClipBoard(FrameworkJsBundles.class, "impl/clipboard.js"),
    TextField(FrameworkJsBundles.class, "impl/mdc.textfield.js"),
    InputMask(FrameworkJsBundles.class, "impl/inputmask.js"),
    Utils(FrameworkJsBundles.class, "impl/utils.js"),
    DOM(FrameworkJsBundles.class, "impl/dom.js"),
    Framework(FrameworkJsBundles.class, "impl/framework.js"),
    Splitpane(FrameworkJsBundles.class, "impl/splitpanedrag.js"),
    Imageviewer(FrameworkJsBundles.class, "impl/imageviewer.js"),
    /**
     * The resource class here is PanoramaViewer rather than FrameworkJsBundles, so both paths are
     * loaded with that class and emitted in this order.
     */
    Pannellum(PanoramaViewer.class, "js/pannellum.js", "js/pannellum_quanos.js"),
    Tooltips(FrameworkJsBundles.class, "impl/tooltips.js"),
    Popup(FrameworkJsBundles.class, "impl/popup.js"),
    Tables(FrameworkJsBundles.class, "impl/resizabletables.js"),
    Resizes(FrameworkJsBundles.class, "impl/resizeregistry.js"),
    Hotkeys(FrameworkJsBundles.class, "impl/hotkeyregistry.js"),
    Keycodes(FrameworkJsBundles.class, "impl/keycodes.js"),
    Touch(FrameworkJsBundles.class, "impl/touch.js"),
    Logger(FrameworkJsBundles.class, "impl/logger.js"),
    Ajax(FrameworkJsBundles.class, "impl/ajax.js"),
    LazyLoad(FrameworkJsBundles.class, "impl/lazyloader.js"),
    FileUpload(FrameworkJsBundles.class, "impl/fileupload.js"),
    Dialog(FrameworkJsBundles.class, "impl/dialog.js"),
    SVG(FrameworkJsBundles.class, "impl/svg.js"),
    ScrollPane(FrameworkJsBundles.class, "impl/scrollpane.js"),
    /**
     * Each path is also its own key in the bundle cache, so a path listed by several entries or
     * collections is read from the jar only once.
     */
    TIFF_VIEWER(FrameworkJsBundles.class, "impl/utif.js", "impl/utif-loader.js"),

    //swing output
    SwingFramework(AbstractImageViewer.class, "js/impl/swingframework.js"),

    //viewer
    ViewerBase(AbstractImageViewer.class, "js/impl/abstractviewer_3d.js", "js/impl/abstractvieweranim_3d.js"),
    /**
     * Requires 3DWebGLFinalMesh and is dropped when 3DWebGLFinalMeshPro is present, which makes it
     * the opposite of ViewerWebGLPro. With both functions only the Pro entry survives, with just
     * the base function only this one survives, and with neither both are dropped.
     */
    ViewerWebGL(new String[]{"3DWebGLFinalMesh"},
            new String[]{"3DWebGLFinalMeshPro"}, AbstractImageViewer.class,
            "js/impl/_webgl/ivsys.js",
            "js/impl/_webgl/ivmatrix3d.js",
            "js/impl/_webgl/ivwindow3d.js",
            "js/impl/_webgl/ivmesh3d.js",
            "js/impl/_webgl/ivbinmeshload3.js",
            "js/impl/_webgl/ivmtl3d.js",
            "js/impl/_webgl/ivnode3d.js",
            "js/impl/_webgl/ivspace3d.js",
            "js/impl/_webgl/ivapp.js",
            "js/impl/_webgl/ivaxis.js",
            "js/impl/_webgl/ivhandler.js",
            "js/impl/_webgl/ivhittest.js",
            "js/impl/_webgl/ivrectsel.js",
            "js/impl/_webgl/ivgizmo.js",
            "js/impl/_webgl/ivmarkup.js",
            "js/impl/_webgl/ivmarkupeditor.js",
            "js/impl/_webgl/ivpmi.js",
            "js/impl/_webgl/ivprogress.js",
            "js/impl/_webgl/ivshadows.js",
            "js/impl/_webgl/ivtextures.js",
            "js/impl/_webgl/ivtriscan.js",
            "js/impl/_webgl/ivtext.js",
            "js/impl/_webgl/ivpick.js",

            "js/impl/_webgl/viewer_finalmesh_pro_polyfill.js",

            "js/impl/_webgl/viewer_finalmesh.js"
    ),
    /**
     * Requires both functions and excludes nothing. Its paths largely repeat ViewerWebGL's, and
     * the property lists ensure at most one of the two ends up in a filtered bundle, so no file
     * appears twice.
     */
    ViewerWebGLPro(new String[]{"3DWebGLFinalMesh",
            "3DWebGLFinalMeshPro"}, null, AbstractImageViewer.class,
            "js/impl/_webgl/ivsys.js",
            "js/impl/_webgl/ivmatrix3d.js",
            "js/impl/_webgl/ivwindow3d.js",
            "js/impl/_webgl/ivmesh3d.js",
            "js/impl/_webgl/ivbinmeshload3.js",
            "js/impl/_webgl/ivmtl3d.js",
            "js/impl/_webgl/ivnode3d.js",
            "js/impl/_webgl/ivspace3d.js",
            "js/impl/_webgl/ivapp.js",
            "js/impl/_webgl/ivaxis.js",
            "js/impl/_webgl/ivhandler.js",
            "js/impl/_webgl/ivhittest.js",
            "js/impl/_webgl/ivrectsel.js",
            "js/impl/_webgl/ivgizmo.js",
            "js/impl/_webgl/ivmarkup.js",
            "js/impl/_webgl/ivmarkupeditor.js",
            "js/impl/_webgl/ivpmi.js",
            "js/impl/_webgl/ivprogress.js",
            "js/impl/_webgl/ivshadows.js",
            "js/impl/_webgl/ivtextures.js",
            "js/impl/_webgl/ivtriscan.js",
            "js/impl/_webgl/ivtext.js",
            "js/impl/_webgl/ivpick.js",
            "js/impl/_webgl/ivclipplane.js",
            "js/impl/_webgl/ivtreeview.js",

            "js/impl/_webgl/viewer_finalmesh.js"
    ),

    // other include files
    HTML_TO_PDF(Marker2.class, "js/html2pdf.bundle.min.js"),
    IE11_PROMISE_POLYFILL(Marker2.class, "js/polyfill.min.js"),
    QR_CODE_SCANNER(QRCodeScannerPanel.class, "js/html5-qrcode.min.js"),
    CAMERA_CROP(CameraControl.class, "js/cropper.js", "js/cropper_quanos.js");

    /**
     * Passed to Resource.loadResourceBytes together with each path.
     */
    private Class resourceClass;
    private String[] resourcePaths;
    /**
     * Null means no requirement. An empty array has the same effect, because the loop over it
     * never skips the entry.
     */
    private String[] requiredProperties;
    /**
     * Null means nothing is excluded.
     */
    private String[] excludedProperties;

    /**
     * Sets both property lists to null, so an entry built this way is never removed by license
     * filtering.
     */
    FrameworkJsFile(Class resourceClass, String... resourcePaths) {
        this(null, null, resourceClass, resourcePaths);
    }

    /**
     * The arrays are stored as given, not copied, and the getters return these same instances.
     */
    FrameworkJsFile(String[] requiredProperties, String[] excludedProperties, Class resourceClass, String... resourcePaths) {
        this.resourceClass = resourceClass;
        this.resourcePaths = resourcePaths;
        this.requiredProperties = requiredProperties;
        this.excludedProperties = excludedProperties;
    }

    public Class getResourceClass() {
        return resourceClass;
    }

    /**
     * Iterated in order by buildBundle, so this order is the concatenation order inside the
     * bundle.
     */
    public String[] getResourcePaths() {
        return resourcePaths;
    }

    public String[] getRequiredProperties() {
        return requiredProperties;
    }

    public String[] getExcludedProperties() {
        return excludedProperties;
    }


}
