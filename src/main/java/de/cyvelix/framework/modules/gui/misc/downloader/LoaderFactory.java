/*
 * Picks the concrete FileLoader for the protocol of the connection settings and gives all of them
 * the same start message. FileLoader.create delegates here, and FileLoader.start formats the
 * translated message with each entry's origin in place of %s.
 */
package de.cyvelix.framework.modules.gui.misc.downloader;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionProtocolType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.downloader.file.FileCopyLoader;
import de.cyvelix.framework.modules.gui.misc.downloader.ftp.FtpLoader;
import de.cyvelix.framework.modules.gui.misc.downloader.http.HttpLoader;
import de.cyvelix.framework.modules.gui.misc.downloader.sftp.SftpLoader;

/**
 * Übernimmt die Erstellung der passenden FileLoader-Instanzen
 */
public abstract class LoaderFactory extends FileLoader {


    public LoaderFactory(ConnectionSettings settings, String urlPrefix, String defaultTargetPath) {
        super(settings, urlPrefix, defaultTargetPath);
    }

    public static LoaderFactory create(ConnectionSettings settings, String urlPrefix) {
        ConnectionProtocolType type = settings.getProtocol();
        LoaderFactory ret;
        switch (type) {
            case FILE:
                ret = new FileCopyLoader(settings, urlPrefix);
                break;
            case FTP:
                ret = new FtpLoader(settings, urlPrefix);
                break;
            case SFTP:
                ret = new SftpLoader(settings, urlPrefix);
                break;
            case HTTP:
                ret =  new HttpLoader(settings, urlPrefix);
                break;
            // Any other protocol yields null, which create hands straight back to the caller.
            default:
                ret = null;
        }
        return ret;
    }

    @Override
    protected String getStartMessage() {
        // The "!!" text goes through Translator.translate before formatting; keep exactly one %s,
        // since String.format receives only the origin.
        return "!!Download von %s gestartet";
    }
}
