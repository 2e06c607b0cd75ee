/*
 * Registers the substitution view for parts list entries and assemblies under the
 * "DATABASE/RelatedInfo/Stueckliste/Subst" configuration path. getDisplayState decides whether the
 * entry is hidden, disabled or enabled for the host's current selection, and getForm creates a
 * SubstitutionView for this object. canSubstitute is the one chain check, used both here and by
 * the view before it draws.
 */
package de.cyvelix.apps.etk.base.relatedinfo.substitution;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.substitution.ChainLinkQuery;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.AbstractRelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayState;
import de.cyvelix.apps.etk.base.relatedinfo.substitution.forms.SubstitutionView;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;

import java.util.EnumSet;

/**
 * Entry Point für Anzeigeerweiterung für Ersetzungen
 */
public class SubstitutionRelatedInfo extends AbstractRelatedInfo {

    public SubstitutionRelatedInfo() {
        super("DATABASE/RelatedInfo/Stueckliste/Subst", "!!Substitution", true, true, EnumSet.of(RelatedInfoDisplayOption.WORKBENCH, RelatedInfoDisplayOption.DEFVISIBLE));
    }

    @Override
    public RelatedInfoBaseForm getForm(RelatedInfoFormHost host, BaseForm parentForm) {
        return new SubstitutionView(host, parentForm, this);
    }

    @Override
    public RelatedInfoDisplayState getDisplayState(RelatedInfoFormHost host) {
        // The restriction check comes first, so when copying is not allowed the entry is hidden
        // whatever is selected.
        if (!RestrictionRegistry.getInstance().allowCopy()) {
            return RelatedInfoDisplayState.HIDE;
        }

        RelatedInfoContext model = host.getModel();
        if (model.hasPartListEntryId()) {
            if (!canSubstitute(model.getAsPartListEntryId(), model.getAsPartId(), host.getProject())) {
                return RelatedInfoDisplayState.DISABLED;
            }
        } else {
            // Without a part list entry, the assembly is loaded to find its own part. The check
            // then runs with a null entry id, so only chains of that part count.
            AssemblyId asAssemblyId = model.getAsAssemblyId();
            if (!canSubstitute(null, EtkDataObjectFactory.getAssembly(host.getProject(), asAssemblyId).getPart().getAsId(), host.getProject())) {
                return RelatedInfoDisplayState.DISABLED;
            }
        }
        return RelatedInfoDisplayState.ENABLED;
    }

    @Override
    public boolean isKeptOpen() {
        return true;
    }

    /**
     * Delegates to ChainLinkQuery.hasHistoryChains. A true result is also what makes
     * SubstitutionView draw a graph instead of clearing its pane.
     */
    public boolean canSubstitute(PartListEntryId entryId, PartId partId, EtkProject project) {
        return ChainLinkQuery.hasHistoryChains(project, entryId, partId);
    }

}
