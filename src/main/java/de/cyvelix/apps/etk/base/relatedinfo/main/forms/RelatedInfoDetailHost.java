package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

/**
 * Erweiterung der {@link RelatedInfoFormHost} mit Zusatzfunktionen für eine Masterform
 */
public interface RelatedInfoDetailHost extends RelatedInfoFormHost {

    /**
     * Setzt die Detailform
     */
    public void setDetailForm(RelatedInfoBaseForm relatedInfoDetailForm);

    /**
     * Liefert die aktuelle Detailform
     */
    public RelatedInfoBaseForm getDetailForm();
}
