/*
 * Represents one row of a custom search result. It keeps the raw row values together with the
 * field list of the query that produced them, and derives from these the assembly id (from the
 * variant and version columns), the shown result fields and the filter values written to the
 * project. Equality and hash code rest only on rowValues, so two hits with the same row count as
 * one entry in a result set. prepare applies those filters first and then fires an event that
 * names the row's assembly as the current id.
 */
package de.cyvelix.apps.etk.base.search.model.custom;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.filtermapping.FilterFieldMapping;
import de.cyvelix.apps.etk.base.filtermapping.FilterFieldMappingList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.apps.etk.base.project.events.ProjectStateEvent;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.search.model.SearchFieldEntry;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.StringUtil;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class CustomSearchEntry extends SearchResultBase {

	/**
	 * Filled on the first call of getAssemblyId and reused after that.
	 */
	private AssemblyId assemblyId;
	/**
	 * The field list the query was built from, used to find a column's position in rowValues.
	 */
	private PartlistFieldList partList;
	private String tableName;
	private String variField;
	private String verField;
    private List<String> rowValues;

	/**
	 * The search values and the result fields go to the base class. tableName, variField and
	 * verField name the columns that make up the assembly id.
	 */
	public CustomSearchEntry(EtkProject project, PartlistFieldList partList, List<String> values,
							 List<String> rowValues, List<SingleFieldColumn> fields, String tableName,
                             String variField, String verField) {
		super(project, values, fields, false);
        this.partList = partList;
        this.tableName = tableName;
        this.variField = variField;
        this.verField = verField;
        this.rowValues = rowValues;
    }

    /**
     * Only rowValues is compared; the project, the field lists and the search values play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CustomSearchEntry) {
            CustomSearchEntry other = (CustomSearchEntry)o;
            return new EqualsBuilder().append(rowValues, other.rowValues)
                                      .isEquals();
        }
        return false;
    }

    @Override
	public int hashCode() {
        return new HashCodeBuilder().append(rowValues)
                                    .toHashCode();
    }

    /**
     * On the first call it reads the variant and version values of the searched table at their
     * positions in partList and caches the id. Each call returns a new AssemblyId built from the
     * cached one.
     */
    public AssemblyId getAssemblyId() {
		if (assemblyId == null) {
            String variValue = rowValues.get(partList.indexOfField(tableName, variField, false, false));
            String verValue = rowValues.get(partList.indexOfField(tableName, verField, false, false));
            assemblyId = new AssemblyId(variValue, verValue);
        }
		return new AssemblyId(assemblyId);
	}

    /**
     * Fills each result section that has no icon with the row value at its field's position in
     * partList. Sections with any other icon type are left unchanged.
     */
    @Override
    public void load() {
        for (int i = 0; i < resultRows.getSize(); ++i) {
            SearchFieldEntry field = resultRows.getSection(i);
            switch (field.getSectionInfo().getIconType()) {

                case sitNoIcon:
                    TableFieldKey key = field.getSectionInfo().getKey();
                    int index = partList.indexOfField(key.getTableName(), key.getFieldName(),
                                                      key.isUsageField(), false);
                    // An index of -1 or one past the row's end gives an empty string instead of an
                    // exception.
                    String value = index > -1 && index < rowValues.size() ? rowValues.get(index) : "";
                    field.setValue(value);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public ImageResource2 getTypeIcon() {
        return null;
    }

    /**
     * Uses equals and hashCode, so membership depends only on rowValues.
     */
    @Override
    public boolean isIncludedIn(Set<SearchResultBase> searchResultSet) {
        return searchResultSet.contains(this);
    }

    @Override
    public void refresh() {

    }

    @Override
    public DefaultResultFields getDefaultResultFields() {
        return DefaultResultFields.ResultCustom;
    }

    /**
     * For each filter mapping that has both a filter name and a database field, it puts this row's
     * value for that field into a set of attributes. It then writes the result into the project's
     * filters, but only when at least one attribute was collected.
     */
    public void applyFilters() {
        // Starts from the project's current filter settings, taken over through copyFrom, and
        // makes all changes on this separate object.
        FilterSettings originalFilters = new FilterSettings();
        originalFilters.copyFrom(getProject().getFilter());
        originalFilters.applyFilters(getProject(), false, false);

        DBDataObjectAttributes filterAttributes = new DBDataObjectAttributes();
        FilterFieldMappingList filterSettings = new FilterFieldMappingList();
        filterSettings.load(getProject(), "DATABASE/Suche/CustomSearch/Filter");
        boolean updateFilters = false;
        for (int i = 0; i < filterSettings.getCount(); ++i) {
            FilterFieldMapping filterItem = filterSettings.get(i);
            String name = filterItem.getFilterName();
            String databaseField = filterItem.getDatabaseField();
            // Mappings that lack a filter name or a database field are skipped without a log
            // entry.
            if (StringUtil.allNonEmpty(name, databaseField)) {
                // Hidden filters are logged and not changed by the row.
                if (originalFilters.findTypeByName(name).isHidden()) {
                    Logger2.log(LogCategory.SEARCH, LogType.INFO,
                                "Filter '" + name + "' not applied since it is hidden");
                    continue;
                }
                // Uses the two-argument lookup, unlike load and getAssemblyId, which pass the
                // usage and exact-search flags.
                int index = partList.indexOfField(tableName, databaseField);
                String value = index > -1 && index < rowValues.size() ? rowValues.get(index) : "";
                filterAttributes.addField(databaseField, value, DBActionOrigin.FROM_DB);
                updateFilters = true;
            }
        }
        // Order: apply the values to the filter object, save it for the user, copy it into the
        // project's filter, then fire the state event.
        if (updateFilters) {
            filterSettings.applyToFilters(originalFilters, filterAttributes);
            originalFilters.saveToUser(getProject());
            getProject().getFilter().copyFrom(originalFilters);
            getProject().fireEvent(new ProjectStateEvent(null));
        }
    }


    /**
     * The filters are applied before the id-change event is fired.
     */
    @Override
    public void prepare(BaseForm startForm) {
        applyFilters();
        // The event names this row's assembly id and the given start form, and it is fired on the
        // project of the ViewerStarter instance.
        EventConstants currentIdChangedEvent = new EventConstants(null, getAssemblyId(), "", true, true, startForm);
        ViewerStarter.getInstance().getProject().fireEvent(currentIdChangedEvent);
    }

}
