package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;

/**
 * Controls which related info entries are visible and which assemblies are filtered out.
 */
public interface RelatedInfoFilter {

    /**
     * Returns if the given {@link RelatedInfo} entry should be visible for the given {@link RelatedInfoDisplayMode}.
     *
     * @param mode         The {@link RelatedInfoDisplayMode} used for displaying relatedInfo views.
     * @param host         The RelatedInfoFormHost containing all the data for the RelatedInfo display.
     * @param relatedInfo  The RelatedInfo to be displayed.
     * @return
     */
    boolean isVisibleFor(RelatedInfoDisplayMode mode, RelatedInfoFormHost host, RelatedInfo relatedInfo);

    /**
     * Specifies if the given assembly should be filtered
     *
     * @param assemblyId The assemblyId of the related info
     * @param partId     The related partId
     * @return
     */
    default boolean isAssemblyFiltered(AssemblyId assemblyId, PartId partId) {
        // By default no assembly is filtered.
        return false;
    }

    /**
     * Allows to return a {@link EtkEbenenDaten} instance in case of being necessary.
     *
     * @param aRelatedInfoContext The related info context to get the EbenenDaten object for
     * @return The {@link EtkEbenenDaten} or null
     */
    default EtkEbenenDaten getEbenenDaten(RelatedInfoContext aRelatedInfoContext) {
        // Returning null here means this filter supplies no EtkEbenenDaten for the context.
        return null;
    }
}
