/*
 * A search hit for one part, identified by material number and version, that fills its result
 * sections from the MAT table on demand. `load()` builds the field list from the result sections,
 * reads one MAT record with those fields and writes each field's value into its section,
 * translating multi-language fields. It also checks each part-list column against the search value
 * at the same index using wildcards. Equality and hashing use only `partId` and `nodeType`, so a
 * `copy()` equals its source.
 */
package de.cyvelix.apps.etk.base.search.model;

import com.sun.istack.NotNull;
import com.sun.istack.Nullable;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ExtNavPartResultEntry extends SearchResultBase {

  public enum ExtNavSearchNodeType {sntMat, sntSubst, sntModule, sntHierarchy}

  /**
   * Starts as an empty id; `fetchRecord` queries with it, so it has to be set through `setPartId`
   * before `load()` is called.
   */
  private PartId partId;
  private PartlistFieldList partList;
  private List<SingleFieldColumn> sectionInfos;
  /**
   * Guards `load()` so it runs once; `copy()` carries it over, so a copy of a loaded entry keeps
   * the copied section values and does not query again.
   */
  private boolean loaded;
  private boolean allMatch;
  private boolean marked;
  private ExtNavSearchNodeType nodeType;

  public ExtNavPartResultEntry(EtkProject project, @Nullable PartlistFieldList partList, @NotNull List<String> searchValues,
                               List<SingleFieldColumn> sectionInfosEntry) {
    super(project, searchValues, sectionInfosEntry, false);
    this.partId = new PartId("", "");
    this.loaded = false;
    this.allMatch = false;
    this.nodeType = ExtNavSearchNodeType.sntMat;
    this.partList = partList;
    this.sectionInfos = sectionInfosEntry;
  }

  /**
   * Erzeugt eine Kopie von sich selbst
   */
  public ExtNavPartResultEntry copy() {
    // Builds a fresh entry through the constructor, then copies the section values and every flag;
    // the `PartId` reference is shared, not duplicated.
    ExtNavPartResultEntry result = new ExtNavPartResultEntry(project, partList, searchValues, sectionInfos);
    result.resultRows.copyValuesFrom(resultRows);
    result.partId = partId;
    result.loaded = loaded;
    result.allMatch = allMatch;
    result.nodeType = nodeType;
    result.marked = marked;
    return result;
  }

  public void setPartId(final PartId partId) {
    this.partId = partId;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ExtNavPartResultEntry) {
      ExtNavPartResultEntry partResultEntry = (ExtNavPartResultEntry)obj;
      return new EqualsBuilder()
          .append(partId, partResultEntry.partId)
          .append(nodeType, partResultEntry.nodeType)
          .isEquals();
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder()
        .append(partId)
        .append(nodeType)
        .toHashCode();
  }

  public PartId getPartId() {
    return partId;
  }

  protected EtkRecord fetchRecord(final String[] fieldNames) {

    // Returns only the requested fields of the first MAT row whose M_MATNR and M_VER equal the
    // part id; `load()` handles a null result as no record.
    return getProject().getDatabase2().queryFirstRecord("MAT",
                                                        fieldNames, new String[]{ "M_MATNR", "M_VER" },
                                                        new String[]{ partId.getMatNr(), partId.getMVer() });
  }

  @Override
  public void load() {
    if (loaded) {
      return;
    }
    Map<String, SearchFieldEntry> searchEntries = new HashMap<>();
    List<String> fieldnames = collectFieldNames(getResultRows(), searchEntries);
    EtkRecord record = fetchRecord(fieldnames.toArray(new String[fieldnames.size()]));
    // Starts true and is ANDed for each part-list column that has a section, so it also stays true
    // when no record is found or no column matches.
    allMatch = true;
    if (record != null) {
      // Column i is compared with `searchValues.get(i)`; for example a record value A123 against
      // search value A* keeps `allMatch` true, against B* it turns false.
      for (int i = 0; i < partList.size(); i++) {
        SingleFieldColumn column = partList.getFields().get(i);
        SearchFieldEntry match = searchEntries.get(column.getKey().getFieldName());
        if (match != null) {
          String value = getFieldValue(record, match);
          match.setValue(value);
          allMatch &= AbstractSearch.matchesWildcard(value, searchValues.get(i), false);
          // Removing the handled entry leaves only the sections outside the part list for the loop
          // below, so no value is read twice.
          searchEntries.remove(column.getKey().getFieldName());
        }
      }
      for (SearchFieldEntry fieldnameAndSection : searchEntries.values()) {
        String value = getFieldValue(record, fieldnameAndSection);
        fieldnameAndSection.setValue(value);
      }
    }
    // Set even without a record, so a missing part is not queried again.
    loaded = true;
  }

  /**
   * Erzeugt vom übergebenen {@link SearchSectionList} die Feldliste für das Nachladen
   *
   * @param searchEntries Ausgabeparameter: Zuordnung der Feldnamen zu den Suchfeldern
   */
  private List<String> collectFieldNames(SearchSectionList searchSectionList, Map<String, SearchFieldEntry> searchEntries) {
    List<String> fieldnames = new ArrayList<>();

    // Without sections the list stays empty and the query requests no fields.
    if (searchSectionList.hasSections()) {
      // The first section with a non-empty name fixes the table; any section on a different table
      // clears the flag and stops the scan.
      boolean singleTable = true;
      String tableName = null;
      // zunaechst pruefen, ob alles in einer Tabelle liegt
      for (int i = 0; i < getResultRows().getSize(); i++) {
        SingleFieldColumn sectionInfo = getResultRows().getSection(i).getSectionInfo();
        String fieldName = sectionInfo.getKey().getName();
        if (StringUtil.allNonEmpty(fieldName)) {
          if (tableName == null) {
            tableName = sectionInfo.getKey().getTableName();
          }
          if (!sectionInfo.getKey().getTableName().equals(tableName)) {
            singleTable = false;
            break;
          }
        }
      }
      // Feldliste sammeln
      for (int i = 0; i < getResultRows().getSize(); i++) {
        SearchFieldEntry section = getResultRows().getSection(i);
        SingleFieldColumn sectionInfo = section.getSectionInfo();
        if (!sectionInfo.getKey().getName().isEmpty()) {
          String name = sectionInfo.getKey().getFieldName();
          // With a single table a repeated field name is skipped, so its first section owns the
          // map entry; with several tables every section is added, so a later section with the
          // same field name replaces the map entry and the name appears twice in the list.
          if (!singleTable || !fieldnames.contains(name)) {
            searchEntries.put(name, section);

            fieldnames.add(name);
          }
        }
      }
    }
    return fieldnames;
  }

  protected String getFieldValue(EtkRecord record, SearchFieldEntry fieldAndSection) {
    // Value bestimmen
    String value = "";
    EtkRecordField recField = record.getField(fieldAndSection.getSectionInfo().getKey().getFieldName());
    EtkSectionInfo sectionInfo = fieldAndSection.getSectionInfo();
    // Multi-language fields are resolved through the translation lookup in the database language,
    // with the stored value passed along; all other fields use the raw string.
    if (!sectionInfo.getKey().findFieldDefinition(getProject().getProjectConfig()).isMultiLanguage()) {
      value = recField.getAsString();
    } else {
      value = getProject().getDatabase2().getTranslationForTableWithFallback(sectionInfo.getKey().getTableName(),
                                                                             sectionInfo.getKey().getFieldName(),
                                                                             getProject().getDatabaseLanguage(), recField.getAsString(), true);
    }
    return value;
  }

  @Override
  public ImageResource2 getTypeIcon() {
    // Always the same flag icon, whatever the node type.
    return DesignImage.getFlags64Image("DE").resolveIcon();
  }

  @Override
  public void refresh() {
    // Hier ist nichts zu tun
  }

  public boolean getMarked() {
    return marked;
  }

  public void setMarked(boolean marked) {
    this.marked = marked;
  }

  public ExtNavSearchNodeType getNodeType() {
    return nodeType;
  }

  public void setNodeType(ExtNavSearchNodeType nodeType) {
    this.nodeType = nodeType;
  }

  @Override
  public DefaultResultFields getDefaultResultFields() {
    return DefaultResultFields.ResultMechanic;
  }

  public List<SingleFieldColumn> getSectionInfos() {
    return sectionInfos;
  }

  public PartlistFieldList getPartList() {
    return partList;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to `copy()` instead of `super.clone()`, so the exception is never thrown here.
    return copy();
  }
}
