/*
 * Fills the values of a catalogue section for the table of contents. The section's only index
 * column has user language 2, while the printer prints only DE. The test expects the database
 * field Sections.Column1 to receive that column's DE text.
 */
package de.cyvelix.apps.etk.base.print.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField;
import de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.CatalogPrinter;
import de.cyvelix.apps.etk.base.print.catalog.printDataObjectCatalog.SectionHolder;

import org.junit.jupiter.api.Test;

/**
 * Katalogdruck, Inhaltsverzeichnis: eine Spalte des Abschnitts in der 2. Sprache, gedruckt wird nur in einer Sprache;
 * der Sprachindex lief über die Sprachliste hinaus und brach das Inhaltsverzeichnis ab.
 */
class CatalogSectionValuesTest {

    @Test
    void aSectionColumnInALanguageNotPrintedFallsBackToTheLastPrintedLanguage() {
        CatalogPrinter printer = new CatalogPrinter(null);
        // A one-element language list has only index 0, so user language 2 lies beyond it. The
        // expected value shows the column falling back to DE, the last entry in the list.
        printer.setLanguages(new ArrayList<>(List.of("DE")));
        SectionHolder holder = new SectionHolder();
        holder.section = new printConfigTypes.PrintSection(null);
        PrintDataField column = new PrintDataField();
        column.setUserLanguage(2);
        // The text is set only for DE, so "Einleitung" can only come from the language the printer
        // actually prints.
        column.getMultiValue().setText("DE", "Einleitung");
        holder.section.mainIndexDataProp.fields.add(column);
        PrintDataField field = new PrintDataField();
        field.setValueType(printConfigSimpleTypes.TDatabaseValueTyp.DVT_DATABASE);
        // This field is the target that fillSectionValues fills; the assertion reads its data
        // value afterwards.
        field.setValue("Sections.Column1");
        ArrayList<Object> fields = new ArrayList<>(List.of(field));

        // The second argument is null; only the holder and the field list are needed for this
        // case.
        printer.fillSectionValues(holder, null, fields);

        assertEquals("Einleitung", field.getDataValue().getText());
    }
}
