package de.cyvelix.apps.etk.base.print.order;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.FieldValueAccess;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject;
import de.cyvelix.apps.etk.base.print.base.printConfigDataObjects.PrintDataTextObject;
import de.cyvelix.apps.etk.base.print.base.printConfigPropertiesDataField.PrintDataField;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TDatabaseValueTyp;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintAlignment;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintFrameType;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintPosAlignment;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintBand;
import de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintConfigBase;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.FontStyle;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.ValueHolder;

import java.util.EnumSet;
import java.util.Map;

/**
 * Container only; all print logic sits in the nested OrderPrintBase, which subclasses fill in per
 * order variant.
 */
public class PrintOrderTemplates {

    /**
     * Enthält globale Methoden für verschiedene Varianten der Ausgabe einer Bestellung oder Bestellliste
     */
    public static abstract class OrderPrintBase {

        protected EtkPluginApi plugin;
        protected FieldValueAccess dbConfig;

        /**
         * Both fields start null. The plugin is never assigned here, so getPlugin returns null
         * unless a subclass sets it; dbConfig is expected to come through setDbConfig before
         * printing.
         */
        public OrderPrintBase() {
            plugin = null;
            dbConfig = null;
        }

        public abstract void fillPrintConfig(EtkProject project, printConfigTypes.PrintConfigBase aConfig);

        /**
         * Vorbereitungen für die Ausgabe
         *
         * @param project
         */
        public abstract void prepare(EtkProject project);

        /**
         * Speichert den Ausgabetext und ggf. die Position innerhalb der Tabelle
         *
         * @param value
         * @param project
         * @param orderType
         */
        public abstract void addOrderValue(String value, EtkProject project, OrderConst.OrderType orderType);

        /**
         * Anzahl der Texte eines Bestellungsdaten-Objektes ermitteln
         *
         * @return
         */
        public abstract int getTextCount();

        /**
         * erzeugt das zum Bestelldatenobjekt passende Label für die Bandüberschrift
         *
         * @param project
         * @param aOrderType
         * @return
         */
        public abstract String getCaption(EtkProject project, String aOrderType);

        /**
         * erzeugt die zum Bestelldatenobjekt passende Bandüberschrift aus den Feldinhalten
         *
         * @param project
         * @param aOrderType
         * @param aPrintSource
         * @param aAuftragsnummer
         * @return
         */
        public abstract String formatTitle(EtkAppConfig project, String aOrderType, String aPrintSource, String aAuftragsnummer);

        /**
         * @param aText1
         * @param aText2
         * @param aOrderIndex      der aktuelle Index, der Text Einträge der Titelspalte (für Zweiergruppen, wenn Attribute verwendet werden)
         * @param aCount           Anzahl der Label/Wert-Paare in einer Reihe
         * @param aWert
         * @param aEinheit
         * @param aPrintDataSource der Anzuzeigende Label für den entsprechenden Wert
         * @param project
         */
        public abstract void fillRow(ValueHolder<String> aText1, ValueHolder<String> aText2, int aOrderIndex, int aCount, String aWert,
                                     String aEinheit, String aPrintDataSource, EtkProject project);

// Informationen zu Bestelldatenobjekt-Zeilen

        /**
         * @return Anzahl der Zeilen benötigt für Ausgabe (ggf. enthalten Zweiergruppen auch mehrere Label/Wert-Paare)
         */
        public abstract int getLineCount();

        /**
         * Erzeugt für Bestellung/Bestellliste ein neues Band
         *
         * @param aConfig
         * @param aParent
         * @param aLeft
         * @param aTop
         * @param aWidth
         * @param aHeight
         * @param aText
         * @param aTextAlignment
         * @param aGutter
         * @param aGutterTop
         * @param aGutterLeft
         * @return
         */
        protected PrintBand createBand(PrintConfigBase aConfig, PrintContainerObject aParent, double aLeft, double aTop, double aWidth, double aHeight, String aText,
                                       TPrintPosAlignment aTextAlignment, boolean aGutter, double aGutterTop, double aGutterLeft) {
            EtkMultiSprache sprache = null;
            EtkMultiSprache multiSpracheNames = null;

            // The text is translated once, at creation. Unlike createTextObject, no multi-language
            // text is attached to the data field, so the band caption stays in the language active
            // when the band was built.
            PrintBand result = new PrintBand(aParent);
            result.nameProp.setValue(Translator.translate(aText));
            // Param 2
            result.posProp.getPosition().x = aLeft;
            // Param 3
            result.posProp.getPosition().y = aTop;
            // Param 4
            result.posProp.getPosition().width = aWidth;
            // Param 5
            result.posProp.getPosition().height = aHeight;

            // The text alignment passed in is stored as the band's position alignment, not as a
            // text alignment property.
            result.posProp.getPosition().posAlignment = aTextAlignment;
            // Param 7
            result.posProp.getPosition().hidden = aGutter;
            // Param 8
            result.posProp.getPosition().maxWidth = aGutterTop;
            // Param 9
            result.posProp.getPosition().spacing = aGutterLeft;

            return result;
        }

        /**
         * Erzeugt für Bestellungs-/Lieferlisten-Daten ein neues Text-Objekt
         *
         * @param aConfig
         * @param aParent
         * @param aLeft
         * @param aTop
         * @param aWidth
         * @param aHeight
         * @param aText
         * @param aFontSize
         * @param aFontStyle
         * @return
         */
        protected PrintDataTextObject createTextObject(PrintConfigBase aConfig, PrintContainerObject aParent, double aLeft, double aTop, double aWidth, double aHeight, String aText,
                                                       int aFontSize, EnumSet<FontStyle> aFontStyle) {
            EtkMultiSprache sprache = null;
            EtkMultiSprache multiSpracheNames = null;
            EtkMultiSprache multiSpracheKuerzel = null;
            EtkMultiSprache labelMultiSprache = new EtkMultiSprache();

            PrintDataTextObject result = new PrintDataTextObject(aParent);
            result.dataField.setFormatString(Translator.translate(aText));

            // Param 2
            result.posProp.getPosition().x = aLeft;
            // Param 3
            result.posProp.getPosition().y = aTop;
            // Param 4
            result.posProp.getPosition().width = aWidth;
            // Param 5
            result.posProp.getPosition().height = aHeight;
            // Param 6
            result.fontProperty.getFont().setSize(aFontSize);
            // Param 7
            result.fontProperty.getFont().setStyles(aFontStyle);

            // This replaces the empty EtkMultiSprache created above. The label's texts in all
            // project languages come from the project config under the same key as aText, so the
            // translated display text and the per-language data texts share one source.
            labelMultiSprache = aConfig.getProject().getProjectConfig().getMultiLangText(aText);

            // Param 8
            result.dataField.setUserLanguage(-1);
            result.dataField.getFormatMultiText().assign(labelMultiSprache);

            return result;
        }

        /**
         * Erzeugt für Bestellungs-/Lieferlisten-Daten ein neues Text-Objekt mit Rahmen
         *
         * @param aConfig
         * @param aParent
         * @param aProject
         * @param aLeft
         * @param aTop
         * @param aWidth
         * @param aHeight
         * @param aFeld
         * @param aTable
         * @param aFontSize
         * @param aFontStyle
         * @return
         */
        protected PrintDataTextObject createFramedTextObject(PrintConfigBase aConfig, PrintContainerObject aParent, EtkProject aProject, double aLeft, double aTop, double aWidth, double aHeight, String aFeld, String aTable, int aFontSize,
                                                             EnumSet<FontStyle> aFontStyle, boolean aLeftFrame, boolean aRightFrame, int aFrameWeight) {
            EtkMultiSprache multiSprache = null;
            Object aKeyFelder = null;
            Object aDbFelder = null;

            PrintDataTextObject result = new PrintDataTextObject(aParent);

            // The visible text is the caption, a space, then the formatted title. The title is in
            // the database language of aConfig's project, the language orders are printed in, so
            // both must refer to the same project for the title to match the caption.
            result.dataField.setFormatString(getCaption(aProject, aFeld) + " " + formatTitle(aConfig.getProject().getProjectConfig(), aFeld, aTable, aConfig.getProject().getProjectConfig().getDatabaseLanguage()));

            // Param 2
            result.posProp.getPosition().x = aLeft;
            // Param 3
            result.posProp.getPosition().y = aTop;
            // Param 4
            result.posProp.getPosition().width = aWidth;
            // Param 5
            result.posProp.getPosition().height = aHeight;
            // Param 6
            result.fontProperty.getFont().setSize(aFontSize);
            // Param 7
            result.fontProperty.getFont().setStyles(aFontStyle);

            // Only one frame is applied. A left frame gives a full frame and wins even when
            // aRightFrame is also true. A right frame alone gives a selective frame with only line
            // B set. aFrameWeight is not read; the line width is always 1.
            if (aLeftFrame) {
                result.frameProperty.getFrame().setFrameType(TPrintFrameType.MIT_FRAME);
                result.frameProperty.getFrame().setFrameWidth(1);
            } else {
                if (aRightFrame) {
                    result.frameProperty.getFrame().setFrameType(TPrintFrameType.AUSWAHL);
                    result.frameProperty.getFrame().borderBottom.enabled = true;
                    result.frameProperty.getFrame().setFrameWidth(1);
                }
            }

            result.dataField.setUserLanguage(-1);

            // Datenbankfeld als Datenquelle hinzufügen
            PrintDataField dbFeld = new PrintDataField();
            dbFeld.setValueType(TDatabaseValueTyp.DVT_DATABASE);
            // The source is written as aFeld + "." + aTable, in that order. This field name must
            // match what the data source resolves for DVT_DATABASE values.
            dbFeld.setValue(aFeld + "." + aTable);
            result.dataField.addField(dbFeld);

            return result;
        }

        /**
         * Anfügen von Einheiten-Bezeichnungen an Bandtexte
         *
         * @param aConfig
         * @param aDataObject
         * @param aFeld
         */
        protected void addUnitSuffix(PrintConfigBase aConfig, PrintDataTextObject aDataObject, String aFeld) {
            // Each language text gets " %1" appended, so the data value is placed after the label.
            // For example, "Menge" becomes "Menge %1". A language missing from the project config
            // gets no entry.
            EtkMultiSprache labelMultiSprache = aConfig.getProject().getProjectConfig().getMultiLangText(aFeld);
            for (Map.Entry<String, String> sprache : labelMultiSprache.getLanguagesAndTexts().entrySet()) {
                labelMultiSprache.setText(sprache.getKey(), sprache.getValue() + " %1");
            }
            aDataObject.dataField.getFormatMultiText().assign(labelMultiSprache);
        }

        protected void addPageFooter(PrintConfigBase aConfig, PrintContainerObject aParent) {
            EtkMultiSprache aktSeite = null;
            EtkMultiSprache seitenZahl = null;

            // Fixed footer geometry in layout units: left 100, top 1900, width 500, height 50,
            // font size 9, no style. createTextObject is given an empty text key, so its data
            // texts are cleared and rebuilt below.
            PrintDataTextObject result = createTextObject(aConfig, aParent, 100, 1900, 500, 50, "", 9, EnumSet.noneOf(FontStyle.class));
            result.dataField.setFormatString(Translator.translate("!!Seite"));
            // Param 8
            result.alignProp.setAlignment(TPrintAlignment.ALIGN_CENTER_LEFT);

            EtkMultiSprache seiteMultiSprache = aConfig.getProject().getProjectConfig().getMultiLangText("!!Seite");
            EtkMultiSprache vonMultiSprache = aConfig.getProject().getProjectConfig().getMultiLangText("!!von");

            // Clearing comes first so that only the page pattern below remains in the data texts.
            result.dataField.getFormatMultiText().clear();
            for (Map.Entry<String, String> sprache : seiteMultiSprache.getLanguagesAndTexts().entrySet()) {
                String vonSprache = sprache.getKey();
                // The pattern is "<Seite> %1 <von> %2", where %1 and %2 are filled by the Page and
                // AllPages function fields in the order they are added. Swapping the two addField
                // calls would swap the numbers. For example, "Seite 3 von 7" in German.
                result.dataField.getFormatMultiText().setText(vonSprache, sprache.getValue() + " %1 " + vonMultiSprache.getText(vonSprache) + " %2");
            }

            // Funktionsfelder für aktuelle Seite und Seitenanzahl hinzufügen
            PrintDataField functionFeld = new PrintDataField();
            functionFeld.setValueType(TDatabaseValueTyp.DVT_FUNCTION);
            functionFeld.setValue("Page");
            result.dataField.addField(functionFeld);

            functionFeld = new PrintDataField();
            functionFeld.setValueType(TDatabaseValueTyp.DVT_FUNCTION);
            functionFeld.setValue("AllPages");
            result.dataField.addField(functionFeld);
        }

        public EtkPluginApi getPlugin() {
            return plugin;
        }

        public FieldValueAccess getDbConfig() {
            return dbConfig;
        }

        public void setDbConfig(FieldValueAccess aDbConfig) {
            dbConfig = aDbConfig;
        }

    }

}
