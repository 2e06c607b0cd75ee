/*
 * Reports where a part takes part in substitutions, as a usage source for the mechanic usage view.
 * visitUsages searches substitutions for the part from the root assembly, turns each result row
 * into a part-list entry id, loads that entry to get its part, and hands a usage position to a
 * visitor that can stop the walk through a cancel holder. getMechanicUsage collects every position
 * this way. Display text, icon and usage type present the result as a substitution of the given
 * part.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import com.sun.istack.NotNull;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsagePosition;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageSource;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageType;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.List;

public class SubstitutionMechanicUsage implements MechanicUsageSource {

    private EtkProject project;
    private PartId partId;

    public SubstitutionMechanicUsage(EtkProject project, PartId partId) {
        this.project = project;
        this.partId = partId;
    }

    @Override
    public List<MechanicUsagePosition> getMechanicUsage(boolean includeSources, boolean includeInactiveAndThoseWithDateInFuture) throws WrappedException {
        // This visitor never sets the cancel flag, so every search result ends up in the list.
        final List<MechanicUsagePosition> result = new ArrayList<>();
        visitUsages(new UsageVisitor() {
            @Override
            public void visit(MechanicUsagePosition usagePosition, ValueHolder<Boolean> canceled) {
                result.add(usagePosition);
            }
        });
        return result;
    }

    public void visitUsages(@NotNull UsageVisitor visitor) {
        for (DBDataObjectAttributes substitution : SubstitutionSearch.loadPartResults(project, AssemblyId.getRootId(), partId, true, null)) {
            // Each search row carries the entry's K_VARI, K_VER and K_LFDNR, which together form
            // the part-list entry id.
            PartListEntryId plEntryId = new PartListEntryId(substitution.getFieldValue("K_VARI"), substitution.getFieldValue("K_VER"), substitution.getFieldValue("K_LFDNR"));
            EtkDataPartListEntry plEntry = EtkDataObjectFactory.getPartListEntry(project, plEntryId);
            // The part id in the position comes from the loaded entry, while the owner assembly
            // comes from the entry id.
            MechanicUsagePosition position = MechanicUsagePosition.createPartsEntry(plEntryId.getOwnerAssemblyId(), plEntry.getPart().getAsId(), plEntryId, "1");
            // A fresh holder per row means a cancel always reflects the current visit; setting it
            // to true stops the walk before any further entry is loaded.
            ValueHolder<Boolean> cancel = new ValueHolder<>(Boolean.FALSE);
            visitor.visit(position, cancel);
            if (cancel.getValue().booleanValue()) {
                return;
            }
        }
    }

    @Override
    public String getUsageDisplayText() {
        // Shows the part's M_TEXTNR text in the project's database language.
        return EtkDataObjectFactory.getPart(project, partId).getFieldValue("M_TEXTNR", project.getDatabaseLanguage(), true);
    }

    @Override
    public ImageResource2 getUsageIcon() {
        return DefaultImages.SUBSTITUTION.resolveIcon();
    }

    @Override
    public MechanicUsageType getUsageType() {
        return MechanicUsageType.SUBSTITUTION;
    }

    @Override
    public IdWithType getAsId() {
        return partId;
    }


    /**
     * Called once per usage position, in search order; a visitor sets the holder's value to TRUE
     * to end the walk.
     */
    public interface UsageVisitor {

        void visit(MechanicUsagePosition usagePosition, ValueHolder<Boolean> cancel);
    }
}
