/*
 * Writes a theme's icons into a zip archive in the application temp directory, hands the archive
 * to FileTransfer as a download, and reads custom icon zips back in. For each icon,
 * writeIconEntries renders a temporary PNG, tinted through MaterialTheme when a color is given,
 * copies it into the archive as its key plus ".png", and deletes the PNG. writeDescriptionFile
 * then adds a text file listing each alias with the descriptions of its images. readIconNames and
 * loadIconMap go the other way and reduce zip entry names to lowercase names. The import check
 * uses the former, and the latter returns icon content keyed by name. The theme is looked up once
 * by alias in the constructor and shared by every method.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset;

import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.FileTransfer;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.MaterialTheme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Exportiert die Icons eines Themes als Zip-Archiv und liest benutzerdefinierte Iconsammlungen ein
 */
public class IconExporter {

    private ThemeDefinition context; //ausgewähltes Theme, dessen Icons exportiert werden sollen
    /**
     * Used both as the temp file name and as the archive entry name; loadIconMap and
     * IconReplaceChecker skip the name "description" when reading archives back.
     */
    private static String descriptionFileName = "Description.txt";
    /**
     * The name is fixed, so each export writes to the same path in the temp directory.
     */
    private static String zipFileName = "StandardIcons.zip";
    private Theme iconTheme;

    public IconExporter(ThemeDefinition context) {
        this.context = context;
        // Resolved once; the icon map, the alias map and the tint call all use this theme.
        this.iconTheme = ThemeManager.getTheme(context.getAlias());
    }

    /**
     * Icons werden mit Farbe <code>color</code> eingefärbt
     */
    public void exportColoredIcons(Color color) throws IOException {
        exportToZip(color);
    }

    /**
     * Die Standardicons werden ohne Anpassung der Highlight-Farbe exportiert
     */
    public void exportStandardIcons() throws IOException {
        exportToZip(null);
    }

    /**
     * Erstellt ein Zip-Archiv mit Icons, welche mit Default- oder benutzerdefinierter Farbe eingefärbt sind.
     * Es wird eine Beschreibungsdatei erzeugt (siehe {@link #writeDescriptionFile})
     *
     * @param color Ein Farbton, um alle Icons einzufärben oder null, wenn die Standardicons exportiert werden sollen
     */
    private void exportToZip(Color color) throws IOException {
        DWFile tmpDir = ApplicationDirs.getTempDir();
        DWFile zipFile = DWFile.fromPath(tmpDir + File.separator + zipFileName);
        // Try-with-resources closes the zip stream, which writes the archive's central directory,
        // before the file is handed to the download below.
        try (FileOutputStream fos = new FileOutputStream(zipFile);
             ZipOutputStream zipOut = new ZipOutputStream(fos)) {
            writeIconEntries(zipOut, tmpDir, color);
            writeDescriptionFile(zipOut, tmpDir);
        }
        // Temporäre Datei löschen, nachdem der Download abgeschlossen ist
        scheduleDelete(zipFile);
        // The temp directory object is also passed to deleteDelayed with the argument 5,
        // independent of the download callback.
        tmpDir.deleteDelayed(5);
    }

    private void scheduleDelete(DWFile file) {
        // The download is started here, and the file is deleted only in its onFinished callback,
        // so the archive stays on disk until the transfer has ended.
        FileTransfer.download(new DownloadEntry(file)).onFinished(new Runnable() {
            @Override
            public void run() {
                file.delete();
            }
        });
    }

    /**
     * Beschreibt die Icons textuell in einer .txt-Datei und schreibt die Datei in die .zip-Datei
     */
    private void writeDescriptionFile(ZipOutputStream zipOut, DWFile dir) throws IOException {
        Map<DesignImage, Theme.ThemeAlias> themeImages = iconTheme.getAliasMap();
        // Regroups the theme's image-to-alias map by alias.
        HashMap<String, Set<DesignImage>> imageSetByAlias = new HashMap<>();
        Set<DesignImage> imageKeys = themeImages.keySet();
        ArrayList<String> aliasSet = new ArrayList<>();
        for (DesignImage img : imageKeys) {
            String alias = themeImages.get(img).getAlias();

            aliasSet.add(alias);
            // The first image of an alias creates its set, and later images join it; images A and
            // B with alias "save" end up as save -> {A, B}.
            if (imageSetByAlias.get(alias) == null) {
                Set<DesignImage> newSet = new HashSet<>();
                newSet.add(img);
                imageSetByAlias.put(alias, newSet);
            } else {
                imageSetByAlias.get(alias).add(img);
            }
        }
        // HashMap keys have no order, so sorting gives the description file an alphabetical alias
        // order.
        Collections.sort(aliasSet);

        //Schreibe die Liste der verwendeten Images in einer txt-Datei
        String filePath = dir + File.separator + descriptionFileName;
        // The text is first written to a file in dir with explicit UTF-8 encoding and then copied
        // into the archive.
        PrintWriter writer = new PrintWriter(filePath, "UTF-8");

        writer.println("************************************************************");
        writer.println("*        " + Translator.translate("!!Beschreibungsdatei der exportierten Bilder") + " * ");
        writer.println("************************************************************");
        writer.println("");
        for (String imgAlias : aliasSet) {
            // The set is reset per alias, so each description is printed once under an alias even
            // when several images of that alias share it.
            HashSet<String> lastAddedForAlias = new HashSet<>();
            Set<DesignImage> imageSet = imageSetByAlias.get(imgAlias);
            writer.println(imgAlias);
            for (DesignImage img : imageSet) {
                if (!lastAddedForAlias.contains(img.getDescription())) {
                    writer.println("     " + img.getDescription());
                    lastAddedForAlias.add(img.getDescription());
                }
            }
        }
        // Closing flushes the writer, so the file is complete before it is read back into the
        // archive.
        writer.close();
        DWFile fileToZip = DWFile.fromPath(filePath);
        try (FileInputStream fis = new FileInputStream(fileToZip)) {
            ZipEntry zipEntry = new ZipEntry(descriptionFileName);
            zipOut.putNextEntry(zipEntry);
            byte[] bytes = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1.
            while ((length = fis.read(bytes)) >= 0) {
                zipOut.write(bytes, 0, length);
            }
        }
    }

    private void writeIconEntries(ZipOutputStream zipOut, DWFile tmpDir, Color color) throws IOException {
        // One archive entry is written per icon key, and the key is also used as the file path.
        for (Map.Entry<String, ImageResource2> curEntry : iconTheme.getIcons().entrySet()) {
            String path = curEntry.getKey();
            DWFile applicationResFile = renderIconFile(path, curEntry.getValue(), tmpDir, color);
            try (FileInputStream fis = new FileInputStream(applicationResFile)) {
                ZipEntry zipEntry = new ZipEntry(path + ".png");
                zipOut.putNextEntry(zipEntry);
                byte[] bytes = new byte[1024];
                int length;
                while ((length = fis.read(bytes)) >= 0) {
                    zipOut.write(bytes, 0, length);
                }
            } finally {
                // The finally block deletes the temporary PNG even when copying fails, so only the
                // archive keeps the image.
                applicationResFile.delete();
            }
        }
    }

    /**
     * Erzeugt mit der Default- oder benutzerdefinierten Farbe gefärbte PNG-Dateien und schreibt diese in die Datei <code>outFile</code>.
     */
    private DWFile renderIconFile(String path, ImageResource2 iconResource, DWFile dir, Color color) throws IOException {
        // Without a color, the resource's bytes are written unchanged.
        ImageResource2 finalImg = iconResource;
        if (color != null) {
            // Colorizing requires the theme to be a MaterialTheme; otherwise the cast
            // throws ClassCastException.
            finalImg = ((MaterialTheme)iconTheme).tintImage(iconResource, color);
        }
        // The key is appended to dir as a path, so a key containing separators needs those
        // subdirectories to exist before FileOutputStream can create the file.
        DWFile outFile = DWFile.fromPath(dir + File.separator + path + ".png");
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            // The content bytes are written as they are; the .png name is given regardless of
            // their format.
            fos.write(finalImg.getContent());
            fos.flush();
        }
        return outFile;
    }

    /**
     * Ermittelt die Liste der Dateinamen der Icons
     */
    public HashSet<String> readIconNames(DWFile file) {
        HashSet<String> iconNames = new HashSet<>();
        // Entry names are decoded with the CP850 code page. Each is lowercased into a set, so
        // entries that differ only by case collapse into one name.
        for (String iconPath : ZipUtils.listZipEntries(file.getPath(), "CP850")) {
            String iconName = DWFile.getBaseName(iconPath).toLowerCase();
            iconNames.add(iconName);
        }
        return iconNames;
    }

    /**
     * Liest die benutzerdefinierte Iconsammlung des Themes und liefert die Icons nach Namen zurück,
     * oder null, wenn die Datei fehlt oder nicht gelesen werden kann
     */
    public HashMap<String, ImageResource2> loadIconMap() {
        // The stored collection name is appended to the theme directory of the theme's alias.
        DWFile customIconDir = DWFile.fromPath(ApplicationDirs.getThemeDirectory(context.getAlias()) + File.separator + context.getCustomIcons());
        // A missing file yields null rather than an empty map, so callers must treat null as "no
        // custom icons".
        if (!customIconDir.exists()) {
            return null;
        }
        try {
            HashMap<String, ImageResource2> result = new HashMap<>();
            Map<String, byte[]> resultMap = ZipUtils.readZipToMap(customIconDir.getPath(), "CP850");
            for (Map.Entry<String, byte[]> curIcon : resultMap.entrySet()) {
                // Names are lowercased, so lookups must use lowercase keys; a later entry with the
                // same lowercased name replaces an earlier one in the map.
                String iconName = DWFile.extractFileName(curIcon.getKey(), false).toLowerCase();
                if (!iconName.equals("description")) {//nicht als Icon wahrnehmen
                    result.put(iconName, ImageResource2.fromBytes(curIcon.getValue()));
                }
            }
            return result;
        } catch (IOException ex) {
            Logger2.getInstance();
            Logger2.log(LogCategory.GUI, LogType.ERROR, ex);
            return null;
        }
    }
}
