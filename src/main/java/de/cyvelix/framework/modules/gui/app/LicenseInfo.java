package de.cyvelix.framework.modules.gui.app;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Klasse zum Ermitteln der Informationen aller verwendeten externen Komponenten
 */
public class LicenseInfo {

    public static String getLicenseInfo() {
        // Shared over all resources, so a license text that appears in several files is printed
        // once.
        Set<String> licenseNames = new HashSet<>(); // bereits gefundene Lizenzen
        StringBuilder licenseInfo = new StringBuilder(); // Copyright + Lizenzbezeichnung
        StringBuilder licenseTexts = new StringBuilder(); // Lizenztexte
        // Both resource kinds are gathered first, app info before plugin info, and then parsed in
        // one loop in that order.
        List<URL> foundAppInfoResources = new ArrayList<>();

        Enumeration<URL> resources;
        try {
            // Infos aller benutzten Libraries, die sich in eigenen JAR's befinden
            resources = LicenseInfo.class.getClassLoader().getResources("META-INF/cyvelix_app_info.xml");
        } catch (IOException e) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
            return Translator.translate2("!!Konnte Lizenzinformationen nicht ermitteln");
        }
        while (resources.hasMoreElements()) {
            foundAppInfoResources.add(resources.nextElement());
        }

        try {
            // Infos, die es speziell für PlugIns gibt
            resources = LicenseInfo.class.getClassLoader().getResources("META-INF/cyvelix_plugin_info.xml");
        } catch (IOException e) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
            return Translator.translate2("!!Konnte Lizenzinformationen nicht ermitteln");
        }
        while (resources.hasMoreElements()) {
            foundAppInfoResources.add(resources.nextElement());
        }

        for (URL resource : foundAppInfoResources) {
            InputStream resourceStream = null;
            try {
                resourceStream = resource.openStream();
                ConfigBase config = new ConfigBase(XmlConfigContainer.fromStream(resourceStream));
                // Indexes run from 0 until the first one whose entry is incomplete, capped at
                // 9999. With entries _0, _1 and _3, the loop stops at _2 and _3 is never read.
                for (int lfNr = 0; lfNr < 9999; lfNr++) {
                    if (!appendLibraryLicense(licenseNames, licenseInfo, licenseTexts, config, lfNr)) {
                        break;
                    }
                }
            } catch (IOException e) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
                // Returns here, discarding everything gathered so far.
                return Translator.translate2("!!Konnte Lizenzinformationen nicht ermitteln");
            } finally {
                // Closed in finally so that a failed parse does not leave the stream open; errors
                // on close are ignored.
                if (resourceStream != null) {
                    try {
                        resourceStream.close();
                    } catch (IOException e) {}
                }
            }
        }

        // Result layout: the per-library lines, one blank line, then the license texts.
        licenseInfo.append("\n");
        licenseInfo.append(licenseTexts);
        return licenseInfo.toString();
    }

    /**
     * Reads the five values for index lfNr and appends only when all of them exist; returning
     * false ends the scan of this file.
     */
    private static boolean appendLibraryLicense(Set<String> licenseNames, StringBuilder licenseInfo, StringBuilder licenseTexts, ConfigBase config, int lfNr) {
        boolean success;
        String libName = config.getStringValue("LibName_" + lfNr, null); // Name der Library
        String licenseName = config.getStringValue("LibLicenseName_" + lfNr, null);
        String licenseText = config.getStringValue("LibLicenseText_" + lfNr, null);
        String copyrightYear = config.getStringValue("LibCopyrightYear_" + lfNr, null);
        String copyrightHolder = config.getStringValue("LibCopyrightHolder_" + lfNr, null);
        success = libName != null && licenseName != null && licenseText != null && copyrightYear != null && copyrightHolder != null;
        if (success) {
            licenseInfo.append(libName + ": \n  Copyright " + copyrightYear + " " + copyrightHolder);
            if (!licenseText.equals("")) {
                licenseInfo.append("\n  (" + licenseName + ")");
            }
            licenseInfo.append("\n\n");
            if (!licenseNames.contains(licenseName)) {
                // An empty text is neither printed nor recorded, so a later entry with the same
                // license name and a non-empty text still adds that text.
                if (!licenseText.equals("")) {
                    licenseTexts.append("######################################################################\n");
                    licenseTexts.append(licenseName + ":\n\n" + licenseText + "\n");
                    licenseNames.add(licenseName);
                }
            }
        }
        return success;
    }

    public static XmlConfigContainer readPluginInfo(DWFile jarFile) {
        if (jarFile == null) {
            return null;
        }
        // A null or empty result from readZipEntry gives null instead of a parsed container.
        byte[] xmlContentBytes = ZipUtils.readZipEntry(jarFile, "META-INF/cyvelix_plugin_info.xml");
        if (xmlContentBytes == null || xmlContentBytes.length <= 0) {
            return null;
        }
        ByteArrayInputStream xmlContentStream = null;
        try {
            xmlContentStream = new ByteArrayInputStream(xmlContentBytes);
            return XmlConfigContainer.fromStream(xmlContentStream);
        } finally {
            if (xmlContentStream != null) {
                try {
                    xmlContentStream.close();
                } catch (IOException e) {}
            }
        }
    }
}
