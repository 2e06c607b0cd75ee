package de.cyvelix.apps.etk.base.relatedinfo.main.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;

import java.util.EnumSet;

/**
 * Stellt die Basis zur Implementation der Zusatzinformationen dar.
 */
public abstract class AbstractRelatedInfo implements RelatedInfo {

    private String name = null; // Kuerzel / Namensinformation fuer gespeicherte Settings
    private String title = null; // Unterueberschrift der Zusatzinfo-Form
    private String defaultTitle = null;
    private boolean embedded = false;

    /**
     * The caller's set is stored by reference and not copied, so changing it later also changes
     * this info's options.
     */
    private EnumSet<RelatedInfoDisplayOption> options;
    private EnumSet<RelatedInfoDisplayMode> displayModes = EnumSet.noneOf(RelatedInfoDisplayMode.class);

    /**
     * Standardkonstruktor
     *
     * @param name     Name der Zusatzinfo fuer interne Abspeicherung und Settings-Zuordnung
     * @param title    Default-Titel  der Zusatzinfo
     * @param embedded Ob die Zusatzinfo eingebettet angezeigt wird
     * @param visible  Ist die Zusatzinfo standardmaessig sichtbar
     *                 Zusaetzlich werden in der Basisklasse folgende Operationen implementiert
     *                 - isDisplayed: Schickt alles raus, was nicht via Optionen oder Config unterdrueckt wird
     *                 - loadSettings: Anzeigemodi werden aus Config geladen
     */
    public AbstractRelatedInfo(String name, String title, boolean embedded, boolean visible,
                               EnumSet<RelatedInfoDisplayOption> options) {
        this.name = name;
        this.title = title;
        // The default title is kept apart from title, so setTitle can change the shown heading
        // without losing the default.
        this.defaultTitle = title;
        this.embedded = embedded;
        this.options = options;
        // Only DEFAULT is set at construction; every other mode stays off until loadSettings reads
        // it from config.
        setDisplayMode(RelatedInfoDisplayMode.DEFAULT, visible);
    }

    /*
     * Standardmaessig immer aktiviert
     */
    @Override
    public RelatedInfoDisplayState getDisplayState(RelatedInfoFormHost formHost) {
        return RelatedInfoDisplayState.ENABLED;
    }

    /*
     * Definition, wo die Zusatzinfo in der Gui angeboten und behandelt werden soll
     */
    @Override
    public EnumSet<RelatedInfoDisplayOption> getOptions() {
        return options;
    }

    /*
     * Rueckgabe des Namens/Kuerzels der Zusatzinfo
     */
    @Override
    public String getName() {
        return name;
    }

    /*
     * Rueckgabe einer Default-Unterueberschrift
     */
    @Override
    public String getDefaultTitle() {
        return defaultTitle;
    }

    /*
     * Rueckgabe einer Unterueberschrift der Zusatzinfo-Form
     */
    @Override
    public String getTitle() {
        return title;
    }

    /*
     * Unter welchem Titel wird der Bereich jetzt dargestellt?
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /*
     * Schaltet den uebergebenen Anzeigemodus an oder aus
     */
    public void setDisplayMode(RelatedInfoDisplayMode mode, boolean enabled) {
        if (enabled) {
            displayModes.add(mode);
        } else {
            displayModes.remove(mode);
        }
    }

    /*
     * Beruecksichtigt die Optionen und die eingeschalteten Anzeigemodi
     */
    @Override
    public boolean isDisplayed(RelatedInfoDisplayMode mode, RelatedInfoFormHost formHost) {
        // im Editiermodus nur Eintraege fuer die Arbeitsumgebung
        if (formHost.getProject().isEditMode()) {
            if (!getOptions().contains(RelatedInfoDisplayOption.WORKBENCH)) {
                return false;
            }
        }
        // Option nur im Editier-Fall
        if (!formHost.isDataLoaded()) {
            if (getOptions().contains(RelatedInfoDisplayOption.EDIT_CONTEXT_ONLY)) {
                return false;
            }
        }
        // Option nur außerhalb des Editier-Falls
        if (formHost.isDataLoaded()) {
            if (getOptions().contains(RelatedInfoDisplayOption.NOT_IN_EDIT_CONTEXT)) {
                return false;
            }
        }
        if (!formHost.getProject().isEditMode()) {
            if (getOptions().contains(RelatedInfoDisplayOption.NOTINVIEWER)) {
                return false;
            }
        }
        return displayModes.contains(mode);
    }

    /**
     * Laedt die Einstellungen fuer die Anzeigemodi entsprechend aus der EtkConfig
     */
    @Override
    public void loadSettings(EtkAppConfig etkConfig) {
        // The name doubles as the config path. If that path is missing, the modes set in the
        // constructor stay unchanged.
        String omitPrefix = getName();
        if (etkConfig.containsPath(omitPrefix)) {
            // Each key missing under an existing path is read as false, so a present path with no
            // Visible key turns DEFAULT off.
            setDisplayMode(RelatedInfoDisplayMode.DEFAULT, etkConfig.getBooleanAttribute(omitPrefix, "Visible", false));
            setDisplayMode(RelatedInfoDisplayMode.ORDERDETAIL, etkConfig.getBooleanAttribute(omitPrefix, "EmbedOrderDetail", false));
            setDisplayMode(RelatedInfoDisplayMode.TREEVIEW, etkConfig.getBooleanAttribute(omitPrefix, "EmbedVisible", false));
            setDisplayMode(RelatedInfoDisplayMode.FLYER, etkConfig.getBooleanAttribute(omitPrefix, "FlyerVisible", false));
            setDisplayMode(RelatedInfoDisplayMode.BESIDEPARTSLIST, etkConfig.getBooleanAttribute(omitPrefix, "BesidePartsList", false));
        }

    }

    @Override
    public boolean isAvailable(RelatedInfoBaseForm form) {
        // By default no related info is available for any form; subclasses override this method.
        return false;
    }

}
