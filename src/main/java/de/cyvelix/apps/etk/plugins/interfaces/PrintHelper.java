package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.plugins.EtkPluginHelper;

import java.util.List;

/**
 * Plugin side of print field exchange: fields are read by index, names are set, values are read
 * and written by field name.
 */
public interface PrintHelper {

    /**
     * Index is expected to lie between zero and getPrintCount minus one.
     */
    EtkPluginHelper.ReportTexts getPrintField(int index);

    int getPrintCount();

    /**
     * Tabelle und Feld des Druckfelds mit dem Index; der Index liegt zwischen null und getPrintCount minus eins.
     * Liefert null, wenn das Plugin für diesen Index kein Feld befüllt.
     */
    EtkPluginHelper.PrintFieldInfo getFieldInfo(int index);

    /**
     * Formats one print field value for the given field type and allowed report type.
     */
    String formatPrintField(String fieldName, String fieldValue, EtkPluginHelper.PrintFieldType printFieldType,
                            EtkPluginHelper.AllowedReportType allowedReportType,
                            String variableTextId, EtkDataObject dataObject, String preparedText);

    /**
     * Setzt die Namen der Übergabevariablen.
     *
     * @param printNames Namen der gewünschten Parameter.
     */
    void setPrintNames(List<String> printNames);

    /**
     * Setzt die Übergabevariablen im Plugin zurück.
     */
    void resetPrint();

    /**
     * Index von einem gesuchten Parameter mit dem Namen fieldName.
     *
     * @param fieldName Gesuchter Parametername, ohne Prefix.
     * @return Index des Parameters im Übergabe-Array.
     */
    int getPrintIndex(String fieldName, String defaultTextId);

    /**
     * Argument, das mit dem Namen fieldName an das Plugin übertragen wurde als int auslesen.
     *
     * @param fieldName   Gesuchter Parametername, ohne Prefix.
     * @param configGroup Konfigurationsgruppe
     * @param fallbackInt Wert, der zurückgegeben werden soll, wenn kein passendes Argument gefunden wurde.
     * @return Inhalt des Arguments als int oder fallbackInt, wenn kein passendes Argument gefunden wurde.
     */
    int getPrintValue(String fieldName, String configGroup, int fallbackInt);

    /**
     * Baut den String PrintFieldEntryString zusammen
     *
     * @param defaultTextId      defaultTextId
     * @param varFieldName       varFieldName
     * @param preselectedFinding preselectedFinding
     * @param formatDef          formatDef
     * @param pageDef            pageDef
     * @param listReportType     listReportType
     * @param resortPrintFields  resortPrintFields
     * @param colorDefFieldName  colorDefFieldName
     * @return PrintFieldEntryString
     */
    String buildPrintText(String defaultTextId, String varFieldName, String preselectedFinding,
                          String formatDef, String pageDef,
                          int listReportType, int resortPrintFields, int colorDefFieldName);

    /**
     * Setzt den String value im Argument mit dem Namen fieldName.
     *
     * @param fieldName Gesuchter Parametername, ohne Prefix.
     * @param value     Inhalt, in den ein neuer Wert geschrieben werden soll.
     */
    void setPrintValue(String fieldName, String value);

    /**
     * Ändert das Argument in der Plugin-Übergabe mit dem Namen fieldName.
     *
     * @param fieldName Das zu ändernde Argument.
     * @param isPresent isPresent
     * @param notPresent notPresent
     */
    void applyPrintOption(String fieldName, String isPresent, Boolean notPresent);
}
