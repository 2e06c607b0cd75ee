/*
 * Price import settings read from the project configuration: the packed and special-language flags
 * and the configured price file under VIEWER/Preis, plus the user's last import path under
 * USER/Preis/ImportDir. setImportDir splits that path into directory, file name and extension.
 * saveImportDir writes it back inside a configuration transaction. The constructor calls load, so
 * the values are available at once.
 */
package de.cyvelix.apps.etk.base.price.importer;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

public class PriceSettings {
    private EtkProject project;

    private String importDir = "";
    private String filePath = "";
    private String fileName = "";
    private String fileExtension = "";
    private boolean packed;
    private boolean specialLanguage;
    private String priceFile = "";
    private String priceFileBaseName = "";

    public PriceSettings(EtkProject etkProject) {
        this.project = etkProject;
        load();
    }

    public void saveImportDir() {
        try {
            // Any exception rolls the transaction back and is only logged, so callers are not told
            // that the write failed.
            project.getProjectConfig().beginTransaction();
            project.getProjectConfig().setString("USER/Preis/ImportDir", importDir);
            project.getProjectConfig().commit();
        } catch (Exception e) {
            project.getProjectConfig().rollback();
            Logger2.getInstance().logException(e);
        }
    }

    public void load() {
        // Missing keys fall back to false and empty strings.
        packed = project.getProjectConfig().getBoolean("VIEWER/Preis/Packer", false);
        specialLanguage = project.getProjectConfig().getBoolean("VIEWER/Preis/SpezLang", false);
        priceFile = project.getProjectConfig().getString("VIEWER/Preis/PreisDatei", "");
        priceFileBaseName = DWFile.extractBaseName(priceFile, false);
        setImportDir(project.getProjectConfig().getPathString("USER/Preis/ImportDir", ""));
    }

    public String getImportDir() {
        return importDir;
    }

    /**
     * Accepts a directory or a file path; the three derived fields are always recomputed together
     * with importDir, so they never describe different paths.
     */
    public void setImportDir(String importDirOrFileName) {
        importDir = importDirOrFileName;
        filePath = DWFile.normalizePath(DWFile.extractDirectory(importDirOrFileName));
        fileName = DWFile.extractFileName(importDirOrFileName, false);
        fileExtension = DWFile.extractExtension(importDirOrFileName);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public boolean isPacked() {
        return packed;
    }

    public String getPriceFile() {
        return priceFile;
    }

    public boolean isSpecialLanguage() {
        return specialLanguage;
    }
}
