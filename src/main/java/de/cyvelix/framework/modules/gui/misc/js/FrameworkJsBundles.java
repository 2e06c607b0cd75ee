package de.cyvelix.framework.modules.gui.misc.js;

import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.misc.resource.Resource;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.plugins.PluginRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Hashtable;

/**
 * Framework-Bereich für JS-Dateien, die zu Bundles kombiniert werden können.
 * ACHTUNG: wenn eine JS-Datei angepasst wird, dann muss dies auch direkt im Framework durchgezogen werden, sonst werden die Änderungen
 * nicht übernommen (da das Bundle ja nur einmalig zur Startzeit erzeugt wird)
 */
public class FrameworkJsBundles {

    private static final byte[] NEWLINE_BYTES = "\n".getBytes();

    /**
     * One map holds both single scripts, keyed by resource path, and finished bundles, keyed by
     * bundle name, so a path must never equal a bundle name. Hashtable locks single calls, not a
     * whole build.
     */
    private static Hashtable<String, Resource> contentCache = new Hashtable<>();

    /**
     * Writes each resource path of each entry in order, then the plugin scripts if asked, and
     * caches the result under name. A script is read from the classpath only while its cached
     * content is missing.
     */
    protected static void buildBundle(String name, boolean includePlugins, FrameworkJsFile... jsFiles) throws IOException {


        // output URL dependent on framework mode (j2ee or wvs)

        String URLPrefix = "";
        // The prefix only sets the path recorded on the bundle resource and depends on the output
        // mode active at build time.
        if (J2eeOutput.isJ2eeActive()) {
            URLPrefix = "WEB-RES/js/";
        } else {
            URLPrefix = "VIEWER-RES/js/";
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (FrameworkJsFile jsFile : jsFiles) {
            for (String resourcePath : jsFile.getResourcePaths()) {
                // check if resource is cached
                if (!contentCache.containsKey(resourcePath) || contentCache.get(resourcePath).getContent() == null) {
                    // resource not cached -> load from jar & cache it
                    byte[] bytes = Resource.loadResourceBytes(jsFile.getResourceClass(), resourcePath);
                    CachedResource cachedResource = CachedResource.fromBytes(bytes, "text/javascript", resourcePath);
                    contentCache.put(resourcePath, cachedResource);
                    outputStream.write(bytes);
                } else {
                    outputStream.write(contentCache.get(resourcePath).getContent());
                }
                // The newline keeps a file's final line, such as a line comment with no line
                // break, from running into the next file.
                outputStream.write(NEWLINE_BYTES);
            }
        }
        if (includePlugins) {
            // Plugins im Bundle mit aufnehmen
            for (String plugin : PluginRegistry.collectListThree()) {
                outputStream.write(plugin.getBytes());
                outputStream.write(NEWLINE_BYTES);
            }
        }
        outputStream.flush();
        outputStream.close();
        byte[] bytes = outputStream.toByteArray();
        CachedResource cachedResource = CachedResource.fromBytes(bytes, "text/javascript", URLPrefix + name);
        contentCache.put(name, cachedResource);
    }


    public final static EnumSet<FrameworkJsFileCollection> defaultCollections = EnumSet.of(
            FrameworkJsFileCollection.J2EE_BASE
            , FrameworkJsFileCollection.J2EE_PLUGIN
            , FrameworkJsFileCollection.J2EE_CLIPBOARD
            , FrameworkJsFileCollection.J2EE_INPUTMASK
            , FrameworkJsFileCollection.J2EE_TEXTFIELD
            , FrameworkJsFileCollection.CAMERA_CROP
            , FrameworkJsFileCollection.QR_CODE_SCANNER
    );

    /**
     * J2EE_START is built first and is not in defaultCollections. EnumSet iterates in declaration
     * order, so the rest build as clipboard, textfield, inputmask, base, plugin, QR scanner, then
     * camera crop.
     */
    public static void loadDefaults() throws IOException {
        // j2ee start separat laden
        FrameworkJsFileCollection.J2EE_START.load();
        for (FrameworkJsFileCollection defaultCollection : defaultCollections) {
            defaultCollection.load();
        }
    }

    public static CachedResource getCached(String fileName) {
        // Gives null for an unknown name. The cast holds for bundle names because buildBundle
        // stores CachedResource.
        return (CachedResource) contentCache.get(fileName);
    }

    /**
     * Drops single scripts and bundles alike. Single scripts are read again on the next build.
     */
    public static void clearCache() {
        contentCache.clear();
    }
}
