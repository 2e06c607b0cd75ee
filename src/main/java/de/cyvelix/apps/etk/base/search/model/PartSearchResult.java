/*
 * Search hit for one part: it holds an EtkDataPart and identifies itself by that part's id, so
 * equals, hashCode and isIncludedIn treat two results for the same part as the same hit. Record
 * data is taken from the part's attributes, loaded from the database on first access and dropped
 * again by refresh.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PartSearchResult extends SearchResultBase {

    private EtkDataPart dataPart;

    public PartSearchResult(EtkProject project, List<String> searchValues, List<SingleFieldColumn> columns, boolean uniformSearchValue) {
        super(project, searchValues, columns, uniformSearchValue);
    }

    /**
     * The part must not be null, since it is dereferenced at once; getPartId, equals and hashCode
     * all depend on it being set.
     */
    public void setDataPart(EtkDataPart dataPart) {
        this.dataPart = dataPart;
        dataPart.setLogLoadFieldIfNeeded(false);
    }

    private ImageResource2 getPartIcon(EtkProject project) {
        return project.getPartIcon();
    }

    public PartId getPartId() {
        return dataPart.getAsId();
    }

    public EtkDataPart getDataPart() {
        // load() does nothing in this class, so this simply returns the stored part.
        load();
        return dataPart;
    }

    @Override
    public boolean isOrderable() {
        EtkDataPart part = getDataPart();
        return (part != null) && part.canOrder(true);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PartSearchResult) {
            PartId otherId = ((PartSearchResult)obj).getPartId();
            return new EqualsBuilder()
                    .append(getPartId(), otherId)
                    .isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the part id alone, matching equals so that hash-based sets hold one result
        // per part.
        return new HashCodeBuilder()
                .append(getPartId())
                .toHashCode();
    }

    @Override
    public EtkRecord getRecord() {
        // Attributes are loaded on demand; after refresh has unloaded them, the next call reads
        // them from the database again.
        if (getDataPart().getAttributes() == null) {
            getDataPart().loadFromDB(getDataPart().getAsId());
        }
        return getDataPart().getAttributes().getAsRecord(false);
    }

    @Override
    public void load() {
    }

    @Override
    public DefaultResultFields getDefaultResultFields() {
        return DefaultResultFields.ResultMechanic;
    }

    @Override
    public ImageResource2 getTypeIcon() {
        return getPartIcon(project);
    }

    @Override
    public boolean isIncludedIn(Set<SearchResultBase> results) {
        // Relies on the id-based equals and hashCode above, so a set already holding a result for
        // the same part reports this one as included.
        return results.contains(this);
    }

    @Override
    public void refresh() {
        // Unloading makes the next getRecord reload the attributes, so changed database values
        // become visible.
        if (dataPart != null) {
            dataPart.unloadAttributes();
        }
    }
}
