package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolId;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Liste aller Bildvarianten (Datenobjekte der Tabelle {@code POOL}), die den gleichen {@code P_IMAGES} und {@code P_VER} besitzen.
 * Verwaltet im Rahmen der Selektion der besten Bildvariante
 * ({@link #getBestImageVariant(String, String)}) einen Cache für Mehrfachaufrufe mit den gleichen Parametern
 */
public class EtkDataPoolVariants extends EtkDataObjectList<EtkDataPool> {

    // Cache für den oft wiederkehrenden Aufruf von getBestImageVariant
    private String cachedParamLang = null;
    private String cachedParamUsage = null;
    private EtkDataPool cachedResultImageVariant = null;

    @Override
    public EtkDataPoolVariants cloneMe(EtkProject project) {
        EtkDataPoolVariants result = EtkDataObjectFactory.getPoolVariants();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    @Override
    public void assignRecursively(AbstractDatabaseConfig sourceConfig, DBDataObjectList<EtkDataPool> src, DBActionOrigin origin) {
        super.assignRecursively(sourceConfig, src, origin);
        // The source is cast to EtkDataPoolVariants, so the source list must be of this type.
        EtkDataPoolVariants srcPoolVariants = (EtkDataPoolVariants)src;

        // Cache ungültig machen
        cachedResultImageVariant = null;
    }

    public void loadPoolVariantsForPool(EtkProject project, PoolId poolId, DBActionOrigin origin) {
        loadPoolVariants(project, poolId.getPImages(), poolId.getPVer(), origin);
    }

    public void loadPoolVariants(EtkProject project, EtkDataPoolEntry poolEntry, DBActionOrigin origin) {
        loadPoolVariants(project, poolEntry.getAsId().getPEImages(), poolEntry.getAsId().getPEVer(), origin);
    }

    public void loadPoolVariants(EtkProject project, String poolImgNo, String poolVer, DBActionOrigin origin) {
        // Clearing also drops the best-variant cache.
        clear(origin);

        // Ohne die Felder P_SPRACH und P_USAGE sind die Datenobjekte nicht ganz korrekt instanziiert ....
        String[] fields = new String[]{ "P_IMAGES", "P_VER",
                                        "P_SPRACH", "P_USAGE", "P_IMGTYPE" };
        // ... aber wir machen einen Suchfilter über die PK-Werte P_IMAGES und P_VER
        String[] whereFields = new String[]{ "P_IMAGES", "P_VER" };
        String[] whereValues = new String[]{ poolImgNo, poolVer };
        // Loads only the key columns and P_IMGTYPE; P_DATA and other columns are not fetched at
        // this point.
        DBDataObjectAttributesList attributesList = project.getDbObjectsLayer().getAttributeListBasic("POOL", fields, whereFields, whereValues);
        for (DBDataObjectAttributes attributes : attributesList) {
            EtkDataPool result = EtkDataObjectFactory.getPool();
            result.assignAttributesValues(project, attributes, true, origin);
            add(result, origin);
        }
    }

    @Override
    public void clear(DBActionOrigin origin) {
        super.clear(origin);
        // The cached parameters remain, but without a result the cache check always misses.
        cachedResultImageVariant = null;
    }

    @Override
    protected EtkDataPool getNewDataObject(EtkProject project) {
        return EtkDataObjectFactory.getPool();
    }

    /**
     * Ermittelt für eine gegebene Bildkategorie die Reihenfolge der Bildkategorien, auf die ausgewichen werden kann, falls die
     * gesuchte Bildkategorie nicht vorhanden ist.<br/>
     * Für unbekannte Bildkategorien wird nur die gegebene Bildkategorie zurückgegeben und ein Fehler geloggt.
     *
     * @param imageUsage Bildkategorie, für die die Ausweichreihenfolge ermittelt wird
     * @return Reihenfolge an Bildkategorien, die nacheinander auf Vorhandensein in {@code this} getestet werden sollen
     */
    protected List<String> getUsageFallbacks(String imageUsage) {
        // Example: for the 2D usage "", the order checked is SVG, "", 360JS, PR, 3D.
        List<String> result = new ArrayList<>();
        result.add(imageUsage); // zunächst die gewünschte Bildkategorie

        switch (imageUsage) {
            case EtkDataImage.IMAGE_USAGE_3D:
                result.add(EtkDataImage.IMAGE_USAGE_360JS);
                result.add(EtkDataImage.IMAGE_USAGE_SVG);
                result.add(EtkDataImage.IMAGE_USAGE_2D);
                result.add(EtkDataImage.IMAGE_USAGE_PRINT);
                break;
            case EtkDataImage.IMAGE_USAGE_SVG:
                result.add(EtkDataImage.IMAGE_USAGE_360JS);
                result.add(EtkDataImage.IMAGE_USAGE_2D);
                result.add(EtkDataImage.IMAGE_USAGE_PRINT);
                result.add(EtkDataImage.IMAGE_USAGE_3D);
                break;
            case EtkDataImage.IMAGE_USAGE_2D:
                result.add(EtkDataImage.IMAGE_USAGE_360JS);
                // Index 0 places SVG before the requested 2D usage; an SVG variant is preferred
                // whenever one exists.
                result.add(0, EtkDataImage.IMAGE_USAGE_SVG); // SVG wird vor der gewünschten Kategorie geprüft
                result.add(EtkDataImage.IMAGE_USAGE_PRINT);
                result.add(EtkDataImage.IMAGE_USAGE_3D);
                break;
            case EtkDataImage.IMAGE_USAGE_2D_FILLED:
                result.add(EtkDataImage.IMAGE_USAGE_360JS);
                // Example: for 2D_FILLED the order is "", 2D, 360JS, SVG, PR, 3D.
                result.add(0, EtkDataImage.IMAGE_USAGE_2D); // das einfache 2D-Bild wird vor der gewünschten Kategorie geprüft
                result.add(EtkDataImage.IMAGE_USAGE_SVG);
                result.add(EtkDataImage.IMAGE_USAGE_PRINT);
                result.add(EtkDataImage.IMAGE_USAGE_3D);
                break;
            case EtkDataImage.IMAGE_USAGE_360JS:
                result.add(EtkDataImage.IMAGE_USAGE_SVG);
                result.add(EtkDataImage.IMAGE_USAGE_2D);
                result.add(EtkDataImage.IMAGE_USAGE_3D);
                break;
            case EtkDataImage.IMAGE_USAGE_PRINT:
                result.add(EtkDataImage.IMAGE_USAGE_2D);
                result.add(EtkDataImage.IMAGE_USAGE_360JS);
                result.add(EtkDataImage.IMAGE_USAGE_3D);
                break;
            case EtkDataImage.IMAGE_USAGE_PREVIEW:
                result.add(EtkDataImage.IMAGE_USAGE_2D);
                result.add(EtkDataImage.IMAGE_USAGE_PRINT);
                result.add(EtkDataImage.IMAGE_USAGE_PREVIEW3D);
                result.add(EtkDataImage.IMAGE_USAGE_3D);
                break;
            case EtkDataImage.IMAGE_USAGE_PREVIEW3D:
                result.add(EtkDataImage.IMAGE_USAGE_PREVIEW);
                result.add(EtkDataImage.IMAGE_USAGE_3D);
                result.add(EtkDataImage.IMAGE_USAGE_2D);
                result.add(EtkDataImage.IMAGE_USAGE_PRINT);
                break;
            default:
                // The exception is only logged; for an unknown usage only that usage itself is
                // checked, with no fallbacks.
                Logger.getLogger().handleRuntimeException(new RuntimeException("Unknown Image-Usage"));
                break;
        }
        return result;
    }

    private EtkDataPool __internal_getBestImageVariant(String langRequested, String usageRequested) {
        List<String> usagesCheck = getUsageFallbacks(usageRequested);
        for (String usage : usagesCheck) {
            // ORG-Bilder können nie angezeigt werden
            if (Objects.equals(usage, EtkDataImage.IMAGE_USAGE_ORG)) {
                continue;
            }
            EtkDataPool variant = getBestVariantIfPresent(usage, langRequested);
            if (variant != null) {
                return variant;
            }
        }
        return null;
    }

    private EtkDataPool getBestVariantIfPresent(String usage, String langRequested) {
        EtkDataPool result = null;
        // Variants with equal scores keep the first one found; only a strictly higher score
        // replaces it.
        int prioLanguageResult = 0;
        for (EtkDataPool variant : this) {
            if (variant.getImgUsage().equals(usage)) {
                if (result == null) {
                    result = variant;
                    prioLanguageResult = getLanguageScore(variant.getImgLanguage(), langRequested);
                } else {
                    int prioLanguageVariant = getLanguageScore(variant.getImgLanguage(), langRequested);
                    if (prioLanguageVariant > prioLanguageResult) {
                        result = variant;
                        prioLanguageResult = prioLanguageVariant;
                    }
                }
            }
        }
        if (result != null) {
            return result;
        }
        return null;
    }

    /**
     * Example: with "en" requested, an "en" variant scores 3, an undefined-language variant 2 and
     * a "de" variant 0; with nothing requested, a "de" variant scores 1.
     */
    private int getLanguageScore(String imgLang, String languageRequested) {
        if (imgLang.equals(languageRequested)) {
            return 3;
        } else if (imgLang.equals(EtkDataImage.LANGUAGE_UNDEFINED)) {
            return 2;
        } else if (languageRequested.equals(EtkDataImage.LANGUAGE_UNDEFINED)) {
            return 1; // keine Sprache angefordert
        }
        return 0;
    }

    /**
     * Liefert die beste Bildvariante, die zu der angegebenen Sprache UND zu der angegebenen ImgUsage passt.<br/>
     * Bildverwendungskategorien werden so durchprobiert, dass ORG (Original) nicht zurückgegeben wird.
     * Bei den verwendeten Kategorien können noch einmal mehrere untergeordnete Kategorien durchprobiert werden. Siehe {@link #getUsageFallbacks(String)}.<br/>
     * Bei Bildern derselben Kategorie wird die beste Bildvariante anhand der Bildsprache bestimmt.
     *
     * @param applSprache Gewünschte Anwendungssprache zur Ermittlung der besten Bildvariante
     * @param imageUsage  Gewünschte Bildverwendungskategorie
     * @return Beste Bildvariante anhand der Sprache und Verwendungszweck, {@code null} für kein passendes Bild
     */
    public EtkDataPool getBestImageVariant(String applSprache, String imageUsage) {
        // Only a non-null result is cached, so a search that finds nothing is repeated on every
        // call.
        if ((cachedResultImageVariant != null)
            && Utils.equalsNullSafe(applSprache, cachedParamLang)
            && Utils.equalsNullSafe(imageUsage, cachedParamUsage)) {
            return cachedResultImageVariant;
        } else {
            EtkDataPool result = __internal_getBestImageVariant(applSprache, imageUsage);
            if (result != null) {
                cachedResultImageVariant = result;
                cachedParamLang = applSprache;
                cachedParamUsage = imageUsage;
            }
            return result;
        }
    }

    /**
     * Exact comparison of the usage; the empty string matches plain 2D variants.
     */
    public Boolean hasVariant(final String usage) {
        for (EtkDataPool variant : this) {
            if (variant.getImgUsage().equals(usage)) {
                return true;
            }
        }
        return false;
    }
}
