/*
 * Decides, for a part list entry of one assembly, whether the entry appears on the assembly's
 * images and whether a hotspot there matches it. The constructor reads the assembly's level
 * configuration once: the type binding, whose key field lists an entry's image sheet numbers, and
 * the two hotspot key field names. determinePartsStateForImage does the core work. An assembly
 * without images counts as ON_IMAGE, and an entry not listed for the image is NOT_ON_IMAGE.
 * Otherwise, with a hotspot key field configured, the entry's key value is matched against the
 * hotspots of the best image variant. The public methods wrap this to compute visibility, test a
 * clicked hotspot or order image indices.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.ViewerLinkSpec;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBException;
import de.cyvelix.framework.modules.gui.controls.viewer.HotspotMatcher;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hilfsklasse für den Hotspot.
 */
public class EtkHotspotLinkHelper {

    public static int linkCounter = 0;

    /**
     * ON_IMAGE: on the image with a matching hotspot or with no hotspot check possible;
     * NOT_ON_IMAGE: the entry's sheet list excludes the image; NO_HOTSPOT: on the image, but no
     * hotspot matches its key.
     */
    public enum PartsState {
        ON_IMAGE,
        NOT_ON_IMAGE,
        NO_HOTSPOT
    }

    /**
     * Defaults to ON_IMAGE with an empty posNumber, which is what an assembly without images
     * returns; a non-static inner class, so instances need a helper object.
     */
    public class StateInfo {

        public PartsState state = PartsState.ON_IMAGE;
        public String posNumber = "";
    }

    public class LinkResult {

        public PartsState state;
        public boolean visible;
        public String posNumber;
    }

    EtkProject project;
    EtkDataAssembly assembly;
    /**
     * Type binding of the assembly's level; null when the level isn't found, and then every entry
     * counts as on every image.
     */
    SingleFieldColumn partListConfig;
    /**
     * Taken from field1 and field2 of the level; both stay empty when the level is missing.
     */
    String keyFieldName;
    String keyFieldName3D;

    public EtkHotspotLinkHelper(EtkProject prj, EtkDataAssembly assy) {
        project = prj;
        assembly = assy;
        partListConfig = null;

        EtkEbenenDaten ebene = project.getProjectConfig().getPartList().findLevel(assembly.getEbeneName());
        keyFieldName = "";
        keyFieldName3D = "";
        if (ebene != null) {
            partListConfig = ebene.getTypeBinding();
            keyFieldName = ebene.getField1();
            keyFieldName3D = ebene.getField2();
        }
    }

    /**
     * Hotspot Feld für einen bestimmten Stücklisten Eintrag
     *
     * @param part
     */
    public String getDisplayValue(EtkDataPartListEntry part) {
        if (partListConfig != null) {
            // Reads the same binding key value that isEntryOnImage treats as a comma-separated
            // list of sheet numbers.
            return part.getDisplayValueFromAllPartListTables(partListConfig.getKey().getName(), project.getDatabaseLanguage());
        }
        return "";
    }

    private EtkDataImage getImageAt(int imgIndex, boolean normalLink) {
        EtkDataImage img = null;
        // An index out of range gives null, which the state logic treats as no image.
        if ((imgIndex >= 0) && (imgIndex < assembly.getImageCount(normalLink))) {
            img = assembly.getImage(imgIndex, normalLink);
        }

        return img;
    }

    public LinkResult getHotspotStateByIndex(EtkDataPartListEntry part, boolean onlyKEM, int imgIndex, boolean highLightedImage, boolean normalLink) {
        return getHotspotStateForImage(part, onlyKEM, getImageAt(imgIndex, normalLink), highLightedImage, normalLink);
    }

    public LinkResult getHotspotStateForImage(EtkDataPartListEntry part, boolean onlyKEM, EtkDataImage img, boolean highLightedImage, boolean normalLink) {
        StateInfo stateInfo = determinePartsState(part, img, highLightedImage, normalLink);
        LinkResult result = new LinkResult();
        result.state = stateInfo.state;
        result.posNumber = stateInfo.posNumber;
        result.visible = true;
        // With onlyKEM the result stays visible in every state. Otherwise NOT_ON_IMAGE hides it,
        // and NO_HOTSPOT hides it only when there is no type binding.
        if (!onlyKEM) {
            if (result.state == PartsState.NOT_ON_IMAGE) {
                result.visible = false;
            } else {
                if ((partListConfig == null) && (result.state == PartsState.NO_HOTSPOT)) {
                    result.visible = false;
                }
            }
        }
        return result;
    }

    public LinkResult getHotspotState(EtkDataPartListEntry part, boolean onlyKEM, EtkDataImage img, boolean highLightedImage) {
        return getHotspotStateForImage(part, onlyKEM, img, highLightedImage, true);
    }


    public LinkResult getHotspotStateAt(EtkDataPartListEntry part, boolean onlyKEM, int imgIndex, boolean highLightedImage) {
        return getHotspotStateByIndex(part, onlyKEM, imgIndex, highLightedImage, true);
    }

    public String getKeyFieldName(boolean normalLink) {
        String keyFldName = keyFieldName;
        // Example: with names "A" and "B", true gives "B" and false gives "A"; with the second
        // name empty, both give "A".
        if (normalLink && !keyFieldName3D.isEmpty()) {
            keyFldName = keyFieldName3D;
        }
        return keyFldName;
    }

    private StateInfo determinePartsState(EtkDataPartListEntry part, EtkDataImage img, boolean highLightedImage, boolean normalLink) {
        return determinePartsStateForImage(part, null, img, highLightedImage, normalLink);
    }

    private StateInfo determinePartsStateForImage(EtkDataPartListEntry part, String posNumber, EtkDataImage img, boolean highLightedImage, boolean normalLink) {
        StateInfo result = new StateInfo();

        // No images at all: the entry counts as on the image and posNumber stays empty.
        if (assembly.getImageCount(normalLink) == 0) {
            result.state = PartsState.ON_IMAGE;
            return result;
        }

        EtkDataPool pool = null;
        // A "3D" variant is requested only for a highlighted image.
        String mimeTypes = highLightedImage ? "3D" : "";

        if (img != null) {
            pool = img.getBestImageVariant(project.getDatabaseLanguage(), mimeTypes);
        }

        if (pool != null) {
            // The chosen variant's actual type overrides the caller's flag, so the key field read
            // below fits the file that was found.
            highLightedImage = pool.fileIs3DImgType();
        }

        if (isEntryOnImage(part, img)) {
            // es gibt einen Eintrag im Bild
            if (hasHotspotField(highLightedImage)) {
                // Es gibt ein Hotspot-Schlüsselfeld
                boolean found = false;
                // A posNumber from the caller, such as the clicked key from isHotspotHit, is used
                // as is; otherwise it is read from the entry's key field.
                if (posNumber == null) {
                    posNumber = part.getFieldValueFromAllPartListTables(getKeyFieldName(highLightedImage), project.getDatabaseLanguage());
                }
                result.posNumber = posNumber;
                if (pool != null) {
                    // If the plugin reports that it handled the click, the result is returned as
                    // the plugin left it and the built-in matching is skipped.
                    if (EtkPluginApi.handleHotspotLinkClick(result, pool.getHotspots())) {
                        return result;
                    }
                    for (EtkDataHotspot hotspot : pool.getHotspots()) {
                        // Stops at the first hotspot valid for the position number, passing the
                        // level's visibility flag to the check.
                        if (hotspot.isValidForPosNumber(result.posNumber, part.getEbene().isVisible())) {
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        // Es gibt auch (mindestens) einen Hotspot für das Teil
                        result.state = PartsState.ON_IMAGE;
                    } else {
                        // Es gibt keinen Hotspot in diesem Bild für dieses Teil
                        result.state = PartsState.NO_HOTSPOT;
                    }
                } else {
                    // Es gibt keine Bildvariante und somit auch keinen Hotspot für das Teil
                    result.state = PartsState.NO_HOTSPOT;
                }
            } else {
                // Kein Hotspot-Schlüsselfeld konfiguriert
                result.state = PartsState.ON_IMAGE;
            }
        } else {
            // Teil ist nicht auf diesem Bild
            result.state = PartsState.NOT_ON_IMAGE;
        }

        return result;
    }

    /**
     * Prüft, ob der Eintrag "part" überhaupt auf dem uebergebenen Bild "img" enthalten ist
     *
     * @param part
     * @param img
     */

    private boolean isEntryOnImage(EtkDataPartListEntry part, EtkDataImage img) {
        boolean result = false;

        // Without a type binding or without an image, every entry counts as on the image.
        if ((partListConfig != null) && (img != null)) {

            String foundImg = part.getDisplayValueFromAllPartListTables(partListConfig.getKey().getName(), project.getDatabaseLanguage());
            if (foundImg.isEmpty()) {
                // Keine Angabe im Teil für das Bild
                result = true;
            } else {
                // Example: the value "2,5" matches sheet numbers "2" and "5" exactly; parts are
                // not trimmed, so "2, 5" does not match "5".
                String[] images = foundImg.split(",");
                for (String image : images) {
                    if (image.equals(img.getBlattNr())) {
                        result = true;
                    }
                }
            }
        } else {
            // Keine Stücklistenkonfiguration oder kein Bild
            result = true;
        }

        return result;
    }

    public String getHotspot3DFieldValue(EtkDataPartListEntry part, String fieldName, String language) {
        String result = "";

        // A DBException is logged with the level name, or "Standard" when that is empty, and an
        // empty string is returned.
        try {
            result = part.getFieldValueFromAllPartListTables(fieldName, language);
        } catch (DBException e) {
            String ebene = StringUtil.allEmpty(assembly.getEbeneName()) ? "Standard" : assembly.getEbeneName();
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "The field \"" + fieldName
                                                            + "\" is configured as hotspot 3D column but is not configured as field for the partlisttype \""
                                                            + ebene + "\". Please check your dwk-configuration in workbench.");
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
        }
        return result;
    }


    public boolean isHotspotHit(EtkDataPartListEntry part, String fieldValue, ViewerLinkSpec userInfo, boolean normalLink) {
        // A hit needs a non-null value, a normal link, a key match by HotspotMatcher, and a state
        // other than NOT_ON_IMAGE for the link's image.
        if (fieldValue != null) {
            if (userInfo.isNormalLink()) {
                if (HotspotMatcher.matches(fieldValue, userInfo.getNormalKey(), part.getEbene().isVisible())) {
                    EtkDataImage img = getImageAt(userInfo.getImageIndex(), normalLink);
                    // The clicked key is passed as posNumber, so hotspot matching uses it instead
                    // of the entry's field.
                    StateInfo stateInfo = determinePartsStateForImage(part, userInfo.getNormalKey(), img, userInfo.isHighlighted(), normalLink);
                    if (stateInfo.state == PartsState.ON_IMAGE) {
                        return true;
                    }

                    if (stateInfo.state == PartsState.NO_HOTSPOT) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isHotspotHitDefault(EtkDataPartListEntry part, String fieldValue, ViewerLinkSpec userInfo) {
        return isHotspotHit(part, fieldValue, userInfo, true);
    }

    /**
     * Ermittelt eine Liste mit Bildindizes sortiert nach Zugehörigkeit als Hotspot.
     * Bilder ohne Hotspot für das Teil werden am Ende aufgeführt
     *
     * @param part
     * @param highLightedImage
     * @param normalLink
     */
    public List<Integer> getImageIndicesForPart(EtkDataPartListEntry part, boolean highLightedImage, boolean normalLink) {
        List<Integer> resultHs = new ArrayList<>();
        List<Integer> resultMissingPartsInImage = new ArrayList<>();

        // ON_IMAGE indices come first and NO_HOTSPOT indices after them. NOT_ON_IMAGE indices are
        // left out, and so are NO_HOTSPOT indices when there is no type binding. Example: states
        // ON_IMAGE, NO_HOTSPOT, ON_IMAGE for images 0 to 2 give [0, 2, 1].
        for (int i = 0; i < assembly.getImageCount(normalLink); i++) {
            StateInfo stateInfo = determinePartsState(part, getImageAt(i, normalLink), highLightedImage, normalLink);

            if (stateInfo.state == PartsState.ON_IMAGE) {
                resultHs.add(i);
            }

            if ((stateInfo.state == PartsState.NO_HOTSPOT) && (partListConfig != null)) {
                resultMissingPartsInImage.add(i);
            }
        }

        resultHs.addAll(resultMissingPartsInImage);
        return resultHs;
    }

    public List<Integer> getImageIndices(EtkDataPartListEntry part, boolean highLightedImage) {
        return getImageIndicesForPart(part, highLightedImage, true);
    }

    /**
     * Ermittelt, ob das Schlüsselfeld für Hotspots gesetzt und in der Konfiguration definiert ist
     *
     * @param isNormalHotspot
     */
    public boolean hasHotspotField(boolean isNormalHotspot) {
        String keyFieldName = getKeyFieldName(isNormalHotspot);
        // The name must be non-empty and contain a dot, and the project configuration must know
        // it; a name without a dot returns false without a lookup.
        if ((!StringUtil.allEmpty(keyFieldName)) && !StringUtil.doesNotContain(keyFieldName, ".")) {
            boolean fieldExists = project.getProjectConfig().findFieldDescription(keyFieldName) != null;
            return fieldExists;
        }
        return false;
    }

}
