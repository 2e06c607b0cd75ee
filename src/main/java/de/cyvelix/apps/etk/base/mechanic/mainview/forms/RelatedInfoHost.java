/*
 * Contract for a view that can refresh itself and provide its related-info form host.
 */
package de.cyvelix.apps.etk.base.mechanic.mainview.forms;

import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;

public interface RelatedInfoHost {

    void refreshView();

    RelatedInfoFormHost getRelatedInfoForm();

}
