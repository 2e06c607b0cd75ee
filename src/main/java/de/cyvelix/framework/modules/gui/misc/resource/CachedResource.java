package de.cyvelix.framework.modules.gui.misc.resource;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * Eine Ressource mit gecachtem Inhalt. Stammt sie aus einer Datei, wird der Inhalt bei einer Aenderung der Datei neu geladen.
 * <p/>
 * Die statischen Methoden liefern Instanzen aus dem {@link ResourceCache}, die ueber dispose wieder freigegeben werden koennen.
 */
public class CachedResource extends Resource {

    /**
     * MIME-Type der Resource, kann ueber die statischen Methoden gesetzt werden.
     */
    protected String mimeType = "application/octet-stream";

    /**
     * Content zur Resource. Dies ist der eigentliche Inhalt, der unveraendert an den Client uebermittelt wird.
     */
    protected byte[] content = null;

    /**
     * Erzeugt die Resource. Instanzen werden nur ueber die statischen Methoden angelegt.
     *
     * @param resourceId der Resource.
     * @param path       die Ressource.
     * @param content    die Binaerdaten der Ressource.
     * @param mimeType   der MIME-Type der Ressource.
     */
    private CachedResource(String resourceId, String path, byte[] content, String mimeType) {
        super(resourceId, path);
        this.content = content;
        this.mimeType = mimeType;
    }

    /**
     * Laed einen Resource-Reader auf eine Datei
     *
     * @param path Pfad zur Datei.
     * @return
     * @throws java.io.IOException evtl. Dateifehler z.B. Datei exisitert nicht
     */
    public static CachedResource fromFile(File path, String mimeType) throws IOException {
        return fromFileCached(path, mimeType, null);
    }

    /**
     * Erzeugt eine Resource aus einer Datei und setzt direkt eine web-Url, um evtl. unter diesem Namen die Resource abzurufen.
     *
     * @param path
     * @param webUrl
     * @return
     * @throws IOException
     */
    public static CachedResource fromFileCached(File path, String mimeType, String webUrl) throws IOException {
        CachedResource resource = null;
        String resourceId = "file_" + path.getAbsolutePath();
        // Lookup and insertion happen under the cache lock, so concurrent callers for the same
        // file get one shared instance.
        synchronized (ResourceCache.getInstance()) {
            resource = (CachedResource)ResourceCache.getInstance().get(resourceId);
            if (resource == null) {
                String safeName = "";
                try {
                    String basePath_ = DWFile.get("").getCanonicalPath();
                    String path_ = path.getCanonicalPath();
                    // The safe name is the path relative to the working directory; if
                    // canonicalising fails, a random ID stands in so construction still succeeds.
                    safeName = Utils.getRelativePath(basePath_, path_, true);
                } catch (IOException ex) {
                    safeName = FrameworkUtils.randomUniqueId(false);
                }
                // Reading happens only on a cache miss; a missing file throws before anything is
                // added to the cache.
                byte[] content = Utils.readFileBytes(path.getAbsolutePath());
                resource = new CachedResource(resourceId, safeName, content, mimeType);
                if (webUrl != null) {
                    resource.webUrl = webUrl;
                }
                // Kennzeichen, dass diese Ressource von einer Datei stammt, die sich veraendern kann.
                resource.file = path;
                // The file's own timestamp replaces the creation time, so reload does not see a
                // change right away.
                resource.lastModified = path.lastModified();
                ResourceCache.getInstance().add(resource);
            }
        }
        return resource;
    }

    /**
     * Laed einen Resource-Reader
     *
     * @param memberClass Klasse, relativ zu der die Ressource geladen wird.
     * @param resourceName Name der Ressource
     * @return
     * @throws java.io.IOException evtl. Fehler beim Laden des Streams.
     */
    public static CachedResource fromClass(Class memberClass, String resourceName, String mimeType) throws IOException {
        return fromClass(memberClass, resourceName, mimeType, null, true);
    }

    /**
     * Laed einen Resource-Reader einer Ressource.
     *
     * @param memberClass Klasse, relativ zu der die Ressource geladen wird.
     * @param resourceName Name der Ressource
     * @param webUrl
     * @return
     * @throws java.io.IOException evtl. Fehler beim Laden des Streams.
     */
    public static CachedResource fromClass(Class memberClass, String resourceName, String mimeType, String webUrl, boolean logErrors) throws IOException {
        CachedResource resource = null;
        // The cache key combines class name and resource name, so equal names under different
        // classes stay separate.
        String resId = memberClass.getName() + "_" + resourceName;
        String resourceId = "class_file_" + resId;
        synchronized (ResourceCache.getInstance()) {
            resource = (CachedResource)ResourceCache.getInstance().get(resourceId);
            if (resource == null) {
                InputStream is = Resource.openResourceStream(memberClass, resourceName);
                if (is == null) {
                    Logger2.log(LogCategory.RESOURCES, (logErrors ? LogType.ERROR : LogType.DEBUG), "Failed to load framework file for id '" + resourceId + "'.");
                    // Returning null here means nothing is cached, and the next call tries to load
                    // again.
                    return null;
                }
                byte[] content = Utils.readStreamBytes(is, true);
                resource = new CachedResource(resourceId, resourceId, content, mimeType);
                if (webUrl != null) {
                    resource.webUrl = webUrl;
                }

                // Datei bestimmen und dessen Aenderungsdatum einlesen, wenn nicht vorhanden, so wird dieser Dateiname der Ressource nicht gesetzt
                URL testExistingFile = memberClass.getResource(resourceName);
                if (testExistingFile != null) {
                    // A file is set only when the URL points to an existing plain file, so
                    // resources inside a jar are not reloaded.
                    File resourceFile = new File(testExistingFile.getFile());
                    if (resourceFile.exists()) {
                        resource.file = resourceFile;
                        resource.lastModified = resourceFile.lastModified();
                    }
                }
                ResourceCache.getInstance().add(resource);
            }
        }
        return resource;
    }

    /**
     * Erzeugt eine Resource aus einem Bytearray
     *
     * @param content
     * @param mimeType
     * @return
     */
    public static CachedResource fromBytes(byte content[], String mimeType, String webUrl) throws IOException {
        CachedResource resource = null;
        // No cache lookup is done. Each call creates and adds a new instance, and a null web URL
        // yields the ID "bytearray_content_null".
        String resourceId = "bytearray_content_" + webUrl;
        synchronized (ResourceCache.getInstance()) {
            resource = new CachedResource(resourceId, resourceId, content, mimeType);
            if (webUrl != null) {
                resource.webUrl = webUrl;
            }
            ResourceCache.getInstance().add(resource);
        }
        return resource;
    }

    @Override
    public void reload() {
        // Pruefe auf Aenderung dieser Ressource. Falls dies der Fall ist, dann muss der neue Inhalt eingelesen werden.
        if (this.file != null) {
            File resFile = Resource.resolveFile(this.file);
            // The content is reloaded only when the timestamp differs and the path is still a
            // regular file. After a failed read, the old content stays but the timestamp is still
            // updated, so the same change is not retried.
            if ((this.lastModified != resFile.lastModified()) && resFile.isFile()) {
                try {
                    this.content = Utils.readFileBytes(resFile.getAbsolutePath());
                } catch (IOException ex) {
                    Logger2.log(LogCategory.FILES, LogType.ERROR, ex);
                }
                this.lastModified = resFile.lastModified();
            }
        }
    }

    @Override
    public void dispose(boolean remove) {
        synchronized (ResourceCache.getInstance()) {
            release(remove);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        release(true);
    }

    private void release(boolean remove) {
        onDispose();
        if (remove) {
            ResourceCache.getInstance().remove(this);
        }
        // Dropping the content makes buildContent return null afterwards.
        content = null;
    }

    @Override
    public String determineMimeType(Hashtable<String, String> parameter) {
        return this.mimeType;
    }

    @Override
    public byte[] buildContent(final Hashtable<String, String> parameter) {
        return content;
    }

}
