/*
 * Holds one e\docu search hit: the link, part and schematic entry ids that identify it, plus the
 * number, title, data and schematic name shown for it. Equality and hashing use only the three
 * ids, which lets EDocuSearch keep hits in a hash set and test for duplicates with a probe that
 * carries only those ids. The display methods map the combined columns TYP$$, $$MATCHRESULT$$,
 * $$ADDITIONALINFOICON$$ and $$ADDITIONALINFO$$ onto these values. load writes them into rows in
 * order, and prepare opens the hit by firing a link event.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.events.EDocuSchematicLinkEvent;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.documents.simple.Element;
import de.cyvelix.util.documents.simple.SimpleDocument;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EDocuSearchResult extends SearchResultBase {

    private EDocuLinkId linkId;
    /**
     * A null or empty partId marks an item hit and a set one marks a part hit; getTypeIcon picks
     * its icon by the same test.
     */
    private EDocuPartId partId;

    private String schematicName;
    private String number;
    private String title;
    private String data;
    /**
     * Set by initFields when the type column is among several shown fields; only then does
     * getDisplayDocument build its own document for columns without an icon.
     */
    private boolean showsTypeField;
    private EDocuSchematicEntryId schematicEntryId;

    public EDocuSearchResult(EtkProject project, List<String> values, List<SingleFieldColumn> resultFields, boolean uniformValues) {
        super(project, values, resultFields, uniformValues);
    }

    /**
     * Only the three id arguments take part in equals and hashCode; the text arguments are display
     * data.
     */
    public void setValues(EDocuLinkId linkId, EDocuPartId partId,
                          String schematicName, String number, String title, String data, EDocuSchematicEntryId schematicEntryId) {
        this.linkId = linkId;
        this.partId = partId;
        this.schematicName = schematicName;
        this.number = number;
        this.title = title;
        this.data = data;
        this.schematicEntryId = schematicEntryId;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects of other classes never compare equal. Null ids compare equal to null, so two
        // item hits with a null partId match on link and entry alone.
        if (obj instanceof EDocuSearchResult) {
            EDocuSearchResult other = (EDocuSearchResult) obj;
            EqualsBuilder b = new EqualsBuilder();
            b.append(linkId, other.linkId);
            b.append(partId, other.partId);
            b.append(schematicEntryId, other.schematicEntryId);
            return b.isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder b = new HashCodeBuilder();
        b.append(linkId);
        b.append(partId);
        b.append(schematicEntryId);

        return b.toHashCode();
    }

    public EDocuLinkId getLinkId() {
        return linkId;
    }

    @Override
    public String getDisplayValue(EtkSectionInfo si, boolean alternate, boolean offline) {
        String typeField = SqlNameUtils.makeFullFieldName("$$COMBINDED", "TYP$$");
        if (si.getKey().getName().equals(typeField)) {
            return super.getDisplayValue(si, alternate, offline);
        }
        String matchResultField = SqlNameUtils.makeFullFieldName("$$COMBINDED", "$$MATCHRESULT$$");
        if (si.getKey().getName().equals(matchResultField)) {
            // The match result column shows number, wrapped as HTML.
            return DataTypeHtml.wrapInHtml(number, true);
        }
        String additionalInfoIconField = SqlNameUtils.makeFullFieldName("$$COMBINDED", "$$ADDITIONALINFOICON$$");
        if (si.getKey().getName().equals(additionalInfoIconField)) {
            return "";
        }
        String additionalInfoField = SqlNameUtils.makeFullFieldName("$$COMBINDED", "$$ADDITIONALINFO$$");
        if (si.getKey().getName().equals(additionalInfoField)) {
            // Builds three labelled lines joined by <br>, with each label translated and both
            // label and value rendered through the data type's HTML. Three pairs give "label1:
            // value1<br>label2: value2<br>label3: value3" before HTML rendering. The local title
            // inside the loop hides the field, which the values array has already read.
            String[] titles = { "!!Bezeichnung", "!!Eigenschaften", "!!Schaltplan" };
            String[] values = { title, data, schematicName };
            StringBuilder displayValue = new StringBuilder();
            int iMax = Math.min(titles.length, values.length);
            for (int i = 0; i < iMax; i++) {
                if (!displayValue.toString().isEmpty()) {
                    displayValue.append("<br>"); // Zeilenumbruch
                }
                String title = Translator.translate(titles[i]);
                displayValue.append(project.getDbConfig()
                                           .getDataType("", "", title + ": ", project.getDatabaseLanguage(), false, null)
                                           .getHtml());
                displayValue.append(project.getDbConfig()
                                           .getDataType("", "", values[i], project.getDatabaseLanguage(), false, null)
                                           .getHtml());
            }
            return DataTypeHtml.wrapInHtml(displayValue.toString(), true);
        }
        return super.getDisplayValue(si, alternate, offline);
    }

    @Override
    public Element getDisplayDocument(EtkSectionInfo si) {
        // For icon columns only the type icon is set on the matching entry, and the base document
        // is returned.
        if (si.getIconType() != EtkSectionInfo.SectionIconType.sitNoIcon) {
            SearchFieldEntry entry = resultRows.findBySectionInfo(si);
            if (entry != null) {
                entry.setImage(getTypeIcon());
            }
        } else {
            if (showsTypeField) {
                String value = StringUtil.stripHtml(getDisplayValue(si, false, false));
                // every DocumentElement is an Element2 (see ElementList.addElement)
                return (Element)project.getDbConfig()
                              .getDocumentValue(si.getKey().getTableName(), si.getKey().getFieldName(), value,
                                              project.getDatabaseLanguage(), DataTypesUsageType.LIST);
            }
        }
        return super.getDisplayDocument(si);
    }

    @Override
    public void initFields(SectionInfoList fields) {
        // With one field the type column is not checked, so showsTypeField keeps its earlier
        // value; it is never set back to false here.
        if (fields.getFields().size() > 1) {
            String typeField = SqlNameUtils.makeFullFieldName("$$COMBINDED", "TYP$$");
            for (EtkSectionInfo si : fields.getFields()) {
                if (si.getKey().getName().equals(typeField)) {
                    showsTypeField = true;
                    break;
                }
            }
        }
    }

    @Override
    public void load() {
        // Führende Icon-Spalten überspringen
        int pos = 0;
        // Skips leading icon sections so the four values land in the text columns after them. With
        // two icon sections, number goes to section 2 and schematicName to section 5; at least
        // four sections are expected after the icon ones.
        int size = resultRows.getSize();
        while (pos < size) {
            SearchFieldEntry item = resultRows.getSection(pos);
            if (!item.getSectionInfo().hasIcon()) {
                break;
            }
            pos++;
        }
        String[] values = {
                number, title, data, schematicName
        };
        for (int i = 0; i < values.length; i++) {
            resultRows.getSection(i + pos).setValue(values[i]);
        }
        // The type icon always goes on section 0, whether or not that section is an icon column.
        resultRows.getSection(0).setImage(getTypeIcon());
    }

    @Override
    public ImageResource2 getTypeIcon() {
        if ((partId != null) && !partId.isEmpty()) {
            return DefaultImages.SCHEMATIC_ITEM.resolveIcon();
        }
        return DefaultImages.BMK.resolveIcon();
    }

    @Override
    ImageResource2 getAdditionalInfoIcon() {
        return null;
    }

    @Override
    public boolean isIncludedIn(Set<SearchResultBase> hits) {
        // Membership relies on equals, so any result with the same three ids counts as included.
        return hits.contains(this);
    }

    @Override
    public void refresh() {

    }

    @Override
    public DefaultResultFields getDefaultResultFields() {
        return DefaultResultFields.ResultEDocu;
    }

    public EDocuSchematicEntryId getSchematicEntryId() {
        return schematicEntryId;
    }

    @Override
    public void prepare(BaseForm form) {
        EDocuSchematicLinkEvent event = new EDocuSchematicLinkEvent(getLinkId(), getSchematicEntryId(), form);
        // The event is fired on the viewer starter's project, not on the project this result was
        // built with.
        ViewerStarter.getInstance().getProject().fireEvent(event);
    }

}
