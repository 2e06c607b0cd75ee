/*
 * Checks that syncing a column filter's selection list removes values already set in a
 * set-of-elements filter, for both list controls such a filter may use. syncWithColourFilter opens
 * the catalogue and builds a DTSOE filter on MAT.M_FARBE holding rot and blau. Its
 * FilterTableModel overrides return only that filter, a zero column offset, no part-list columns
 * and a refresh that does nothing. It then wraps the given box in an EditControl and calls
 * syncComboSelection; each test fills its box with rot, gelb and blau first and checks what
 * remains.
 */
package de.cyvelix.apps.etk.base.forms.common.filter;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.forms.common.ConfigValueList;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.common.EditCreateMode;
import de.cyvelix.apps.etk.base.forms.common.ValueComboBox;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.Filter;
import de.cyvelix.apps.etk.base.project.filter.FilterArt;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Spaltenfilter der Stückliste: die Auswahlliste eines SoE-Filters bietet die bereits gesetzten Werte nicht mehr
 * an, und Anzeige und Werte der Liste bleiben zueinander passend.
 */
class FilterTableModelTest {

    /**
     * JUnit gives each test a fresh directory, in which syncWithColourFilter opens the catalogue.
     */
    @TempDir
    Path dir;

    private EtkProject project;

    /**
     * The null check covers a test that fails before the catalogue was opened.
     */
    @AfterEach
    void disconnect() {
        if (project != null) {
            project.reconnectDatabase(false, false);
        }
    }

    /**
     * Gleicht die Liste mit einem SoE-Filter auf MAT.M_FARBE ab, in dem "rot" und "blau" gesetzt sind.
     */
    private void syncWithColourFilter(AbstractGuiControl box) throws Exception {
        project = CatalogueDatabaseH2Test.openCatalogue(dir);
        EtkFilterTyp type = new EtkFilterTyp();
        type.setArt(FilterArt.DTSOE);
        Filter item = new Filter();
        item.setTableName("MAT");
        item.setFromValue("M_FARBE");
        // The filter item names table MAT and field M_FARBE, which the sync later matches against
        // the edit control's table and field.
        type.getFilterItems().add(item);
        type.addFilterValue("rot");
        type.addFilterValue("blau");
        // The anonymous subclass replaces the model's sources, so syncComboSelection sees only the
        // colour filter and no part-list columns.
        FilterTableModel model = new FilterTableModel(project) {
            @Override
            protected Collection<EtkFilterTyp> getFilterTypes() {
                return Collections.singletonList(type);
            }

            @Override
            protected int getColumnOffset() {
                return 0;
            }

            @Override
            protected List<SingleFieldColumn> getPartListEntries() {
                return new ArrayList<>();
            }

            // refresh does nothing here, so syncing cannot reload the model from elsewhere.
            @Override
            public void refresh() {
            }
        };
        EditControl editControl = new EditControl(project, "MAT", "M_FARBE", "DE", "", "", null,
                                                  EditCreateMode.ecmTableColumnFilter, false, false);
        editControl.setControl(box);
        model.syncComboSelection(editControl, "MAT", "M_FARBE");
    }

    @Test
    void valuesAlreadySetAreTakenOutOfAValueComboBox() throws Exception {
        ValueComboBox box = new ValueComboBox();
        box.setValues(new ArrayList<>(Arrays.asList("rot", "gelb", "blau")));

        syncWithColourFilter(box);

        // rot and blau are removed and an empty entry leads, so items and value keys both end as
        // "" and gelb, still aligned by index.
        assertEquals(Arrays.asList("", "gelb"), box.getItems());
        assertEquals(Arrays.asList("", "gelb"), box.getValueKeys());
    }

    @Test
    void valuesAlreadySetAreTakenOutOfAConfigValueList() throws Exception {
        ConfigValueList box = new ConfigValueList();
        box.appendItem("rot", "Rot");
        box.appendItem("gelb", "Gelb");
        box.appendItem("blau", "Blau");

        syncWithColourFilter(box);

        // Display texts and keys are kept apart; after rot and blau go, Gelb and gelb remain at
        // the same index, and no empty entry is added.
        assertEquals(Arrays.asList("Gelb"), box.getItems());
        assertEquals(Arrays.asList("gelb"), box.getItems2());
        // Events must be active again after the sync has changed the list.
        assertTrue(box.isEventsActive());
    }
}
