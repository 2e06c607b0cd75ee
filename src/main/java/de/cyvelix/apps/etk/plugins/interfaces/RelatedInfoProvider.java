package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.ImageListItem;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.ListItemStyle;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoDetailHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;

import java.util.List;

/**
 * Plugin interface to deliver a list of RelatedInfo objects.
 */
public interface RelatedInfoProvider {

    /**
     * Returns a list of RelatedInfo objects for the given location.
     *
     * @param project      The {@link EtkProject} used for this retrieval.
     * @param relatedInfoLocation The location where this retrieval is used.
     * @return
     */
    List<RelatedInfo> getRelatedInfos(EtkProject project, EtkRelatedInfoLocation relatedInfoLocation);

    /**
     * Returns a list of list view entries for the given part list entry.
     *
     * @param formConnector  The {@link FormConnector} used for this retrieval.
     * @param partListEntry  The given {@link EtkDataPartListEntry} used for the retrieval.
     * @return
     */
    List<ListItemStyle> getListViewItems(FormConnector formConnector, EtkDataPartListEntry partListEntry);


    /**
     * Return a list view entity for the request.
     *
     * @param formConnector  The {@link FormConnector} for this retrieval.
     * @param partListEntry  The given {@link EtkDataPartListEntry} used for this retrieval.
     * @return
     */
    ImageListItem getListViewItem(FormConnector formConnector, EtkDataPartListEntry partListEntry);

    /**
     * Returns the name of this provider.
     * @return
     */
    String getProviderName();

    /**
     *
     * @param targetCollection  The collection, to which the button should be added.
     * @param relatedInfoDetailHost  The RelatedInfoDetailHost containing all the data for the RelatedInfo display.
     * @param baseFormForHost  The BaseForm for this request.
     */
    default void addButtons(List<ResponsiveDialogButtonInfo> targetCollection, RelatedInfoDetailHost relatedInfoDetailHost, RelatedInfoBaseForm baseFormForHost) {
    }

}
