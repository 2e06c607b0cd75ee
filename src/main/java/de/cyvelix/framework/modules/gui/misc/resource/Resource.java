package de.cyvelix.framework.modules.gui.misc.resource;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Repraesentiert eine Ressource der Anwendung.
 */
public abstract class Resource implements Serializable {

    protected String id;
    protected String safeName;
    protected File file;
    protected String webUrl;
    protected long lastModified = -1;

    /**
     * Laedt eine Ressource aus der Anwendung als Bytearray.
     *
     * @param memberClass
     * @param resourceName
     * @return
     * @throws IOException
     */
    public static byte[] loadResourceBytes(Class memberClass, String resourceName) throws IOException {
        byte[] result = null;
        java.io.InputStream iStr = null;
        iStr = memberClass.getResourceAsStream(resourceName);
        if (iStr == null) {
            // A resource missing from the class path is logged like a missing image and has no content
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Could not find resource: " + resourceName + " (relative to " + memberClass.getName() + ")");
            return new byte[0];
        }
        // Whether the stream is closed afterwards is decided by the flag passed with it.
        result = Utils.readStreamBytes(iStr, true);
        return result;
    }

    /**
     * Erzeugt eine Ressource mit der angegebenen ID und dem Anwendungspfad.
     *
     * @param resourceId ID der Ressource
     * @param path       Pfad wie in der Anwendung angegeben.
     */
    public Resource(String resourceId, String path) {
        this.id = resourceId;
        // The creation time is only a starting value; file-backed subclasses overwrite it with the
        // file's own timestamp.
        this.lastModified = System.currentTimeMillis();
        // The web URL below is built from the sanitized name, so backslashes, slashes, colons and
        // spaces never reach the query string; e.g. "img/a b.png" becomes "img_a_b.png".
        safeName = sanitize(path);
        // This URL is fixed at construction; factories that pass their own web URL overwrite the
        // field afterwards.
        webUrl = "WEB-RES/resource/resource?id=" + WebTextUtils.encodeFragment(safeName);
    }

    /**
     * Liefert die ID der Ressource.
     *
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * Liefert den eigentlich Name der Ressource.
     *
     * @return
     */
    public String getSafeName() {
        return safeName;
    }

    /**
     * Ersetzt alle unerlaubten Zeichen im (Datei)namen der Ressource.
     *
     * @param path
     * @return
     */
    protected static String sanitize(String path) {
        // Distinct paths can collapse to the same name, e.g. "a/b" and "a_b" both give "a_b". A
        // null path throws.
        return path.replace('\\', '_').replace('/', '_').replace(':', '_').replace(' ', '_');
    }

    /**
     * Liefert die Web-URL, sodass mit diesem Link die Ressource angesprochen werden kann.
     * Siehe {@link Resource#getWebUrl()}
     *
     * @return
     */
    public String getUrl() {
        return getWebUrl();
    }

    /**
     * Liefert die Web-URL, sodass mit diesem Link die Ressource angesprochen werden kann.
     *
     * @return
     */
    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Liefert einen Zeitstempel, der die letzte Modifizierung der Ressource zum Zeitstempel hat.
     *
     * @return
     */
    public long getLastModified() {
        return this.lastModified;
    }

    /**
     * Setzt den aktuellen Zeitstempel der Ressource
     *
     * @param lastModified
     */
    protected void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Liefert (wenn vorhanden) die reale Datei zurueck.
     *
     * @return
     */
    protected File getFile() {
        return file;
    }

    /**
     * Liefert die angegebene Datei unveraendert zurueck.
     *
     * @param f Datei
     * @return
     */
    public static File resolveFile(File f) {
        return f;
    }

    /**
     * Liefert den relativen Pfad der Ressource unterhalb der Designer-Umgebung
     *
     * @return
     */
    public String getPath() {
        if (getFile() == null) {
            return "";
        }

        // The absolute path is the fallback result if canonicalising or relativising throws.
        String path_ = getFile().getAbsolutePath();
        try {
            path_ = getFile().getCanonicalPath();

            String lowPathFW = StringUtil.toForwardSlashes(path_);
            // Paths inside a "framework" folder are resolved against the parent of the working
            // directory when that directory has no "framework" child. The "../" prefix keeps the
            // result relative to the working directory.
            boolean checkFramework = lowPathFW.contains("framework/");

            DWFile basePath = DWFile.get("");
            if (checkFramework && !basePath.getChild("framework").isDirectory()) {
                basePath = basePath.getParentDirectory();
            } else {
                // Reset so that no "../" prefix is added when the base directory is left
                // unchanged.
                checkFramework = false;
            }

            final String basePathCanonial = basePath.getCanonicalPath();

            return (checkFramework ? ".." + File.separatorChar : "") + Utils.getRelativePath(basePathCanonial, path_, true);
        } catch (IOException e) {
            return path_;
        }
    }

    /**
     * Prueft, ob die angegbene Ressource verfuegbar ist oder nicht.
     *
     * @param memberClass
     * @param resourceName
     * @return Liefer {@code true} zurueck, wenn die Ressource vorhanden ist, sonst {@code false}.
     */
    public static boolean resourceExists(Class memberClass, String resourceName) {
        java.io.InputStream iStr = null;
        try {
            iStr = openResourceStream(memberClass, resourceName);
            if (iStr == null) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            if (iStr != null) {
                try {
                    iStr.close();
                } catch (Throwable th) {
                }
            }
        }
    }

    /**
     * Oeffnet einen Stream zur Ressource
     *
     * @param memberClass
     * @param resourceName
     * @return
     */
    public static InputStream openResourceStream(Class memberClass, String resourceName) {
        InputStream result = null;
        result = memberClass.getResourceAsStream(resourceName);
        return result;
    }

    /**
     * Wird beim Freigeben der Ressource aufgerufen. Die Standardimplementierung tut nichts.
     */
    public void onDispose() {

    }

    /**
     * Liefert die Daten zur Ressource.
     *
     * @return Inhalt der Ressource, evtl. {@code null}.
     */
    public byte[] getContent() {
        // An empty parameter table asks the subclass for its default content and MIME type.
        return buildContent(new Hashtable<String, String>(0));
    }

    public String getMimeType() {
        return determineMimeType(new Hashtable<String, String>(0));
    }

    /**
     * Gibt freie alle Resourcen, die durch diese Abbildung reserviert wurden
     *
     * @param remove
     */
    public abstract void dispose(boolean remove);

    /**
     * Laed evtl. neue Ressurce ein, wenn sich eine Datei verandert hat.
     */
    public abstract void reload();

    /**
     * Liefert den MIME-Type der Ressource.
     *
     * @param parameter
     * @return
     */
    public abstract String determineMimeType(Hashtable<String, String> parameter);

    public abstract byte[] buildContent(Hashtable<String, String> parameter);

    /**
     * see {@link #buildContent(Hashtable)}
     */
    public byte[] getData(Hashtable<String, String> parameter) {
        return buildContent(parameter);
    }

    /**
     * see {@link #buildContent(Hashtable)}
     */
    public byte[] getBytes(Hashtable<String, String> parameter) {
        return buildContent(parameter);
    }

    /**
     * see {@link #determineMimeType(Hashtable)}
     */
    public String getContentType(Hashtable<String, String> parameter) {
        return determineMimeType(parameter);
    }
}
