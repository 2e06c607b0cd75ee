/*
 * Lists the three standard fonts offered to documents, each with its iText base name, and
 * registers system fonts with iText's FontFactory once per run. registerFonts scans the standard
 * font directories, and on Windows also the per-user font folder under local application data. It
 * then logs the name of every registered font.
 */
package de.cyvelix.util.documents.simple;

import com.jniwrapper.win32.shell.ShellFolder;
import com.lowagie.text.FontFactory;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public enum FontName {
    HELVETICA("Helvetica", "Helvetica"),
    TIMES_NEW_ROMAN("Times-Roman", "Times New Roman"),
    COURIER("Courier", "Courier");

    /**
     * Guarded by the class lock of registerFonts. It is set only after registration and logging
     * finish, so if a call throws earlier, the next call tries again.
     */
    private static boolean fontsRegistered = false;

    private String pdfName;
    private String displayName;

    public static synchronized void registerFonts() {
        if (!fontsRegistered) {
            FontFactory.registerDirectories();
            if (SystemUtils.isWindows()) {
                String localAppDataFolderPath = ShellFolder.LOCAL_APPDATA.getAbsolutePath();

                // Without a local application data path, the per-user folder is skipped and only
                // the standard directories are registered.
                if (localAppDataFolderPath != null) {
                    FontFactory.registerDirectory(DWFile.fromPath(localAppDataFolderPath)
                            .resolveChild("MICROSOFT").resolveChild("WINDOWS").resolveChild("FONTS")
                            .getAbsolutePath());
                }
            }

            List<String> fonts = new ArrayList<>();
            Set<String> registeredFonts = FontFactory.getRegisteredFonts();
            for (String font : registeredFonts) {
                fonts.add(font);
            }

            String joinedFonts = fonts.stream().collect(Collectors.joining(", "));

            Logger2.log(LogCategory.PRINT, LogType.INFO, "Installed fonts: " + joinedFonts);
            fontsRegistered = true;
        }
    }

    FontName(String pdfName, String displayName) {
        this.pdfName = pdfName;
        this.displayName = displayName;
    }

    public String getPdfName() {
        return pdfName;
    }
}
