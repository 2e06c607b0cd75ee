package de.cyvelix.apps.etk.base.relatedinfo.main.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;

import java.util.EnumSet;

/**
 * Interface fuer eine einzelne Zusatzinformation.
 */

public interface RelatedInfo {

    RelatedInfoBaseForm getForm(RelatedInfoFormHost formHost, BaseForm owner);

    /**
     * Ist dieser Eintrag fuer die uebergebene Form verfuegbar?
     *
     * @param relatedInfoBaseForm
     * @return
     */
    boolean isAvailable(RelatedInfoBaseForm relatedInfoBaseForm);

    /**
     * Bestimmt den Status des Zusatzinfo-Eintrages.
     * ENABLED kann er angezeigt werden
     * DISABLED ist er deaktiviert
     * HIDE muss er ausgeblendet werden
     *
     * @param formHost
     * @return
     */
    RelatedInfoDisplayState getDisplayState(RelatedInfoFormHost formHost);

    /**
     * Rueckgabe der Optionen, ueber die ausgewaehlt wird, wie die Zusatzinformation generell behandelt werden soll.
     *
     * @return Optionen fuer die Behandlung der Zusatzinformation
     */
    EnumSet<RelatedInfoDisplayOption> getOptions();

    /**
     * Rueckgabe des Namens/Kuerzels der Zusatzinfo
     *
     * @return Name der Zusatzinfo
     */
    String getName();

    /**
     * Rueckgabe der Default-Unterueberschrift der Zusatzinfo-Form
     *
     * @return Default-Unterueberschrift
     */
    String getDefaultTitle();

    /**
     * Rueckgabe einer Unterueberschrift der Zusatzinfo-Form
     *
     * @return Unterueberschrift
     */
    String getTitle();

    /**
     * Setzt die Unterueberschrift der Zusatzinfo-Form
     */
    void setTitle(String title);


    /**
     * Wird die Zusatzinfo im uebergebenen Anzeigemodus angezeigt?
     *
     * @return <code>true</code> - Anzeige erfolgt,
     * <code>false</code> - keine Anzeige
     */
    boolean isDisplayed(RelatedInfoDisplayMode displayMode, RelatedInfoFormHost formHost);


    /**
     * Lädt die Einstellungen der Zusatzinfo
     *
     * @param etkConfig Anwendungskonfiguration
     */
    void loadSettings(EtkAppConfig etkConfig);

    /**
     * The interface leaves this one without a contract; only implementations define what true
     * means.
     */
    boolean isKeptOpen();
}
