package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoDetailHost;

/**
 * Notified when the related info window shows a new model (another part list entry or note).
 */
public interface RelatedInfoModelListener {

    /**
     * @param host der Zusatzinformations-Dialog mit dem neuen Modell
     */
    void onRelatedInfoModelChanged(RelatedInfoDetailHost host);
}
