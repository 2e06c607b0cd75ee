package de.cyvelix.framework.modules.gui.design;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.file.DWFile;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Verwaltet alle bekannten {@link Design}s unter ihrem Namen: die vordefinierten Designs (Nativ, Original, Flat,
 * Automatic2017 und Contrast), die Designs aus der Konfiguration und die Designs der Themes.
 * <p>
 * Die Flags eines Designs steuern, in welchen Listen es erscheint: flagOne und flagTwo kennzeichnen abgeleitete
 * vordefinierte Designs, flagThree die Designs der Themes.
 */
public class DesignRegistry {

    public static final String NATIVE_DESIGN_NAME = "Native";
    public static final String ORIGINAL_DESIGN_NAME = "Original";
    public static final String FLAT_DESIGN_NAME = "Flat";
    public static final String AUTOMATIC2017_DESIGN_NAME = "Automatic2017";
    public static final String CONTRAST_DESIGN_NAME = "Contrast";

    /**
     * Keeps registration order, which listDesigns returns.
     */
    private static final Map<String, Design> designs = new LinkedHashMap<String, Design>();
    private static final List<Design> predefinedDesigns = new ArrayList<Design>();
    private static Design nativeDesign;
    private static Design originalDesign;
    private static Design flatDesign;
    private static Design automatic2017Design;
    private static Design contrastDesign;
    private static boolean initialized;

    private DesignRegistry() {
    }

    /**
     * Legt die vordefinierten Designs an und registriert sie.
     *
     * @param reload {@code true}, um bereits angelegte vordefinierte Designs neu zu erzeugen (z.B. nach Änderungen
     *               an den Design-Verzeichnissen)
     */
    public static synchronized void init(boolean reload) {
        // With reload the designs are recreated even if present, and errors are then always
        // logged.
        if (initialized && !reload) {
            return;
        }
        createPredefinedDesigns(true);
    }

    /**
     * Initialisiert die vordefinierten Designs, falls das noch nicht geschehen ist.
     *
     * @param logErrors {@code true}, um ein ungültiges Design-Verzeichnis zu protokollieren
     */
    public static synchronized void ensureInitialized(boolean logErrors) {
        if (initialized) {
            return;
        }
        createPredefinedDesigns(logErrors);
    }

    private static void createPredefinedDesigns(boolean logErrors) {
        DWFile designsDir = ApplicationDirs.getDesignsDirectoryStatic();
        // Only an existing path that is not a directory is reported; a missing path is not.
        if (logErrors && (designsDir != null) && designsDir.exists() && !designsDir.isDirectory()) {
            Logger2.getLogger().logException(new IOException("Design directory is not a directory: " + designsDir.getAbsolutePath()));
        }
        // Removal is by name, so whatever is registered under a predefined name at this point is
        // dropped. The recreated designs go back in at the end of the order, after designs
        // registered since.
        for (Design design : predefinedDesigns) {
            designs.remove(design.getName());
        }
        predefinedDesigns.clear();

        Map<String, Color> defaultColors = createDefaultColors();
        // Automatic2017 ist das Standard-Design; die übrigen vordefinierten Designs teilen sich dessen Übersetzungen
        // (flagTwo)
        automatic2017Design = createPredefinedDesign(AUTOMATIC2017_DESIGN_NAME, defaultColors, false, false);
        // Flags: Automatic2017 has none, Native only flagTwo, and Original, Flat and Contrast have
        // both.
        nativeDesign = createPredefinedDesign(NATIVE_DESIGN_NAME, defaultColors, false, true);
        originalDesign = createPredefinedDesign(ORIGINAL_DESIGN_NAME, defaultColors, true, true);
        flatDesign = createPredefinedDesign(FLAT_DESIGN_NAME, defaultColors, true, true);
        contrastDesign = createPredefinedDesign(CONTRAST_DESIGN_NAME, createContrastColors(defaultColors), true, true);
        // Set last, so an exception during creation leaves the registry uninitialized and a later
        // call tries again.
        initialized = true;
    }

    private static Design createPredefinedDesign(String name, Map<String, Color> colors, boolean flagOne, boolean flagTwo) {
        Map<String, ImageResource2> images = new TreeMap<String, ImageResource2>();
        loadDesignImages(name, images);
        // Every predefined design gets an empty font map and no flagThree.
        Design design = new Design(name, colors, images, new HashMap<DesignCategory, FontSetting>(),
                                   null, null, null, null, flagOne, flagTwo, false);
        predefinedDesigns.add(design);
        designs.put(name, design);
        return design;
    }

    private static Map<String, Color> createDefaultColors() {
        Map<String, Color> colors = new TreeMap<String, Color>();
        for (DesignColor designColor : DesignColor.getAll()) {
            colors.put(designColor.getName(), designColor.getColor());
        }
        return colors;
    }

    /**
     * Kontrast-Farben: jede Farbe wird je nach Helligkeit auf Schwarz oder Weiß abgebildet, der Alphawert bleibt.
     */
    private static Map<String, Color> createContrastColors(Map<String, Color> colors) {
        Map<String, Color> result = new TreeMap<String, Color>();
        for (Map.Entry<String, Color> entry : colors.entrySet()) {
            Color color = entry.getValue();
            // A null colour is left out, so the contrast map lacks that key.
            if (color == null) {
                continue;
            }
            // Weighted luminance in 0..255. Pure red (255,0,0) gives 76 and turns black; pure
            // green (0,255,0) gives 149 and turns white; mid grey 128 turns white.
            int luminance = ((color.getRed() * 299) + (color.getGreen() * 587) + (color.getBlue() * 114)) / 1000;
            int value = (luminance >= 128) ? 255 : 0;
            result.put(entry.getKey(), new Color(value, value, value, color.getAlpha()));
        }
        return result;
    }

    /**
     * Füllt die übergebene Map mit den Bildern aus dem Design-Verzeichnis des Designs. Eine Bilddatei ersetzt das
     * {@link DesignImage} gleichen Namens.
     *
     * @param designName Name des Designs
     * @param imageMap   Map (Name des DesignImage -> Bild), in die die Bilder eingetragen werden
     */
    public static void loadDesignImages(String designName, Map<String, ImageResource2> imageMap) {
        DWFile designDir = ApplicationDirs.getDesignDirectory(designName);
        // A missing design directory leaves the map unchanged.
        if ((designDir == null) || !designDir.isDirectory()) {
            return;
        }
        for (DWFile file : designDir.listChildren()) {
            if (!file.isFile()) {
                continue;
            }
            // Files matching no DesignImage, and images that fail to load, are skipped; any
            // existing entry for that name then stays.
            DesignImage designImage = DesignImage.getByName(file.getFileName(false));
            if (designImage != null) {
                ImageResource2 image = ImageResource2.loadFromFile(file);
                if (image != null) {
                    imageMap.put(designImage.getName(), image);
                }
            }
        }
    }

    /**
     * Registriert ein Design unter seinem Namen.
     *
     * @return das bisher unter diesem Namen registrierte Design oder {@code null}
     */
    public static synchronized Design addDesign(Design design) {
        // Replaces any design of the same name in the map, predefined ones included. The getters
        // for the predefined designs still return the ones created here.
        return designs.put(design.getName(), design);
    }

    /**
     * Entfernt ein Design, sofern es unter seinem Namen registriert ist. Vordefinierte Designs bleiben erhalten.
     */
    public static synchronized void removeDesign(Design design) {
        if ((design == null) || predefinedDesigns.contains(design)) {
            return;
        }
        // Compared by identity, so a different design registered under the same name stays.
        if (designs.get(design.getName()) == design) {
            designs.remove(design.getName());
        }
    }

    /**
     * @return {@code true}, wenn das Design eines der vordefinierten Designs ist
     */
    public static synchronized boolean isPredefined(Design design) {
        return predefinedDesigns.contains(design);
    }

    public static synchronized Design findDesign(String name) {
        if (name == null) {
            return null;
        }
        return designs.get(name);
    }

    /**
     * Sucht ein Design; wird keines gefunden, wird das Standard-Design geliefert.
     *
     * @param name       Name des Designs
     * @param ignoreCase {@code true}, um Groß-/Kleinschreibung beim Namen zu ignorieren
     */
    public static synchronized Design findDesignOrDefault(String name, boolean ignoreCase) {
        Design design = findDesign(name);
        // Case-insensitive matching runs only after the exact lookup fails, and the first match in
        // registration order wins.
        if ((design == null) && ignoreCase && (name != null)) {
            for (Design candidate : designs.values()) {
                if (candidate.getName().equalsIgnoreCase(name)) {
                    design = candidate;
                    break;
                }
            }
        }
        if (design == null) {
            // The fallback initializes the predefined designs if that has not happened yet.
            design = getDefaultDesign();
        }
        return design;
    }

    /**
     * Liefert die registrierten Designs in Registrierungsreihenfolge.
     *
     * @param includeNative    das native Design mitliefern
     * @param includeFlagOne   Designs mit flagOne mitliefern
     * @param includeFlagTwo   Designs mit flagTwo mitliefern
     * @param includeFlagThree Designs mit flagThree (Theme-Designs) mitliefern
     */
    public static synchronized List<Design> listDesigns(boolean includeNative, boolean includeFlagOne,
                                                        boolean includeFlagTwo, boolean includeFlagThree) {
        List<Design> result = new ArrayList<Design>();
        for (Design design : designs.values()) {
            // The native design depends only on includeNative, even though it carries flagTwo.
            if (design == nativeDesign) {
                if (includeNative) {
                    result.add(design);
                }
                continue;
            }
            // A design is left out if any one of its flags is excluded.
            if ((design.isFlagOne() && !includeFlagOne) || (design.isFlagTwo() && !includeFlagTwo)
                || (design.isFlagThree() && !includeFlagThree)) {
                continue;
            }
            result.add(design);
        }
        // An unmodifiable snapshot; later registrations do not show in it.
        return Collections.unmodifiableList(result);
    }

    /**
     * @return das Standard-Design (Automatic2017)
     */
    public static Design getDefaultDesign() {
        ensureInitialized(true);
        return automatic2017Design;
    }

    public static Design getNativeDesign() {
        ensureInitialized(true);
        return nativeDesign;
    }

    public static Design getOriginalDesign() {
        ensureInitialized(true);
        return originalDesign;
    }

    public static Design getFlatDesign() {
        ensureInitialized(true);
        return flatDesign;
    }

    public static Design getAutomatic2017Design() {
        ensureInitialized(true);
        return automatic2017Design;
    }

    public static Design getContrastDesign() {
        ensureInitialized(true);
        return contrastDesign;
    }

    /**
     * Setzt für die ausführende Session das Design des Servers (Flat), z.B. für Customizing und Migration.
     */
    public static void useServerDesign() {
        Design.setCurrentDesign(getFlatDesign());
    }

    /**
     * Erzwingt für die ausführende Session die Farben des Original-Stylesheets.
     */
    public static void forceOriginalStylesheet() {
        Design.applyDesign(getOriginalDesign(), true);
    }
}
