package de.cyvelix.apps.etk.base.importer.price;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceCountry;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceUtils;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.importer.base.model.AbstractImporter;
import de.cyvelix.apps.etk.base.importer.base.model.ImportAction;
import de.cyvelix.apps.etk.base.importer.base.model.ImportColumn;
import de.cyvelix.apps.etk.base.importer.base.model.ImportFileReader;
import de.cyvelix.apps.etk.base.importer.base.model.MessageLogListener;
import de.cyvelix.apps.etk.base.importer.base.model.MessageLogType;
import de.cyvelix.apps.etk.base.price.form.PriceImportForm;
import de.cyvelix.apps.etk.base.price.importer.ImportProgressListener;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.updatemanager.logging.UpdateManagerLog;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Funktionalität zum Import von Preisen
 */
public class PriceImporter extends AbstractImporter {
    private PriceImportSettings settings;
    private ImportProgressListener progressMonitor;
    private PriceImportForm importContext;
    private EtkProject etkProject;

    /**
     * progressMonitor stays null until runImport sets it. importPrices reads the field, not a
     * parameter, so it must not run before runImport.
     */
    public PriceImporter(PriceImportForm priceImportForm, PriceImportSettings settings) {
        super(priceImportForm.getProject());
        this.settings = settings;
        this.etkProject = priceImportForm.getProject();
        this.progressMonitor = null;
        this.importContext = priceImportForm;
        initMessageListener();
    }

    /**
     * Initialisiert den Listener für Meldungen
     */
    private void initMessageListener() {
        // Every importer message goes to the PRICE_IMPORT log category. ERROR and WARNING messages
        // are written at ERROR level and all others at INFO. Detail messages are dropped.
        addMessageListener(new MessageLogListener() {
            @Override
            public void log(String logMessage, MessageLogType messageLogType, boolean multiLine) {
                LogType logType = LogType.INFO;
                switch (messageLogType) {
                    case ERROR:
                        logType = LogType.ERROR;
                        break;
                    case WARNING:
                        logType = LogType.ERROR;
                        break;
                    default:
                        break;
                }
                Logger2.log(LogCategory.PRICE_IMPORT, logType, logMessage);
            }

            @Override
            public void logDetail(String detailMessage) {
            }
        });
    }

    /**
     * Führt den Import durch.
     *
     * @param monitor Der Monitor über den dem Anwender ein Fortschritt angezeigt werden kann und über den der Benutzer
     *                den Import abbrechen kann
     * @return true: Der Import war erfolgreich
     */
    public boolean runImport(ImportProgressListener monitor) {
        // The monitor is kept in a field because importPrices and its row loop report progress and
        // check for cancellation through progressMonitor.
        progressMonitor = monitor;

        boolean ok = true;
        List<String> deletedTables = new ArrayList<String>();

        //Alte Einträge löschen
        if (settings.isDeleteOld() && !monitor.isCanceled()) {
            List<String> tableNames = new ArrayList<String>();
            tableNames.add("PREISE");

            // Old prices are deleted before the import and outside its transaction. If deleting
            // fails, nothing is imported and the configuration is not saved.
            ok = EtkDbHelper.deleteTables(etkProject, tableNames, deletedTables);
        }

        //Import ausführen
        if (ok && !monitor.isCanceled()) {
            ok = importPrices();
        }

        //Konfig schreiben, aber nur, wenn der Import erfolgreich war
        if (ok) {
            // Currencies collected while importing are written back only when every step returned
            // true. After a cancelled or failed run the configuration is left unchanged.
            saveConfig();
        }

        return ok;
    }

    /**
     * Hilfsklasse, die die Aktion beim Import für den Preis- und den Bestelldatensatz speichert
     */
    private class ActionState {
        /**
         * Both actions default to INSERT. The row loop resets them before every row, so an action
         * read from an earlier row never carries over.
         */
        private ImportAction priceAction = ImportAction.INSERT;
        private ImportAction orderAction = ImportAction.INSERT;

    }

    /**
     * Importiert die Preise
     *
     * @return true: Der Import war erfolgreich
     */
    private boolean importPrices() {
        int lineNo = 0;
        int recordCount = 0;
        ImportFileReader fileReader;
        EtkRecordList partRecords;
        EtkRecord priceRecord;
        EtkRecord orderRecord;
        List<String> rowValues;
        ActionState actionState = new ActionState();
        List<String> changedFields;

        // Each raw entry is parsed as a complete file of its own, with its own header handling and
        // its own transaction. lineNo restarts at 0 for each entry.
        for (String line : settings.getRawLines()) {
            lineNo = 0;
            fileReader = new ImportFileReader();
            if (fileReader.parseLine(line,
                                     etkProject.getProjectConfig().getInt("REDSYS/IMPORT/Preise/PreisFelderFormat/Trennzeichen", 0),
                                     etkProject.getProjectConfig().getBoolean("REDSYS/IMPORT/Preise/PreisFelderFormat/Hochkommata", false),
                                     etkProject.getProjectConfig().getBoolean("REDSYS/IMPORT/Preise/PreisFelderFormat/Mehrzeilig", false),
                                     etkProject.getProjectConfig().getBoolean("REDSYS/IMPORT/Preise/PreisFelderFormat/AnsiAsUTF8", false))
            ) {
                // Die Überschriftenzeile wird übersprungen
                if (settings.getHeaderFlags().get(lineNo)) {
                    // Only headerFlags index 0 is read, because lineNo is always 0 here. When it
                    // is set, row 0 is skipped by starting rowIndex at 1.
                    lineNo++;
                }

                //Prüfe, ob Anzahl der Spalten in Import-File unterschiedlich ist zu Konfig
                boolean columnCountDiffers = false;
                if (fileReader.getColumnCount() != settings.priceFields.getCount()) {
                    columnCountDiffers = true;
                }

                //Prüfe, ob mindestens zwei Spalten zum Importieren gefunden wurden
                if (fileReader.getColumnCount() < 2) {
                    MessageDialogs.showError(Translator.translate("!!Die Datei ist ungültig. Überprüfen Sie das konfigurierte Trennzeichen beim Preisimport."));
                    return false;
                }

                if (columnCountDiffers) {
                    //Prüfe, ob ein Minimum von Spalten im Import-File für die Konfig vorhanden ist
                    if (fileReader.getColumnCount() <= settings.priceFields.getCount()) {
                        MessageDialogs.showError(Translator.translate("!!Die Datei ist ungültig. Die Anzahl der konfigurierten Importspalten passt nicht zur Anzahl der Spalten in der Importdatei."));
                        return false;
                    }

                    // Überzählige Spalten werden ignoriert, das wird im Hintergrund protokolliert
                    Logger2.log(UpdateManagerLog.logger, LogType.INFO, "Number of columns in price import file is bigger than in the price import configuration. Unnecessary columns will be ignored.");
                }

                //Durchlaufe alle Zeilen der Import-Datei
                progressMonitor.setMaximum(fileReader.getRowCount());
                // One transaction covers all rows of this entry. It is committed after the loop
                // and rolled back on cancel, a failed key-field check, or an exception.
                etkProject.getDatabase2().beginTransaction();
                try {
                    for (int rowIndex = lineNo; rowIndex < fileReader.getRowCount(); rowIndex++) {
                        if (progressMonitor.isCanceled()) {
                            // Only on H2 is the count of records processed so far reported after a
                            // cancel, even though the rollback follows.
                            if (etkProject.getDatabase2().getDatabaseTypeForTable("PREISE") == DatabaseType.H2) {
                                importContext.setImportCount(recordCount);
                            }
                            logMessage(Translator.translate("!!Der Import der Preise wurde abgebrochen!"));
                            etkProject.getDatabase2().rollback();
                            return false;
                        }
                        partRecords = new EtkRecordList();
                        priceRecord = new EtkRecord();
                        orderRecord = new EtkRecord();
                        rowValues = new ArrayList<String>();
                        changedFields = new ArrayList<String>();
                        progressMonitor.setProgress(rowIndex);
                        // The actions are reset for every row, because a missing price or order
                        // number sets IGNORE and an "Aktion beim Import" column changes them.
                        actionState.priceAction = ImportAction.INSERT;
                        actionState.orderAction = ImportAction.INSERT;

                        //Prüfen, ob die Zeile leer ist, also das Ende des Importfiles markiert.
                        boolean allValuesEmpty = true;
                        String cellText;
                        for (int colIndex = 0; colIndex < fileReader.getColumnCount(); colIndex++) {
                            cellText = fileReader.getCell(colIndex, rowIndex);
                            rowValues.add(cellText);
                            allValuesEmpty &= StringUtil.allEmpty(cellText);
                        }

                        // Wenn in der aktuellen Zeile gar keine Daten sind, wird der Import beendet
                        if (allValuesEmpty) {
                            // The message uses lineNo, the running count of processed records, not
                            // rowIndex.
                            logMessage(Translator.translate("!!Die Zeile %1 ist leer. Dies wird als Ende des Importfiles gewertet",
                                                            Integer.toString(lineNo)));
                            break;
                        }

                        //Daten aus aktueller Zeile auslesen
                        ValueHolder<String> materialOrOrderNumber = new ValueHolder<String>("");
                        // This fills the price and order records from the row and captures the
                        // "Preis BestNr" cell for the order-number lookup below.
                        mapRecordFields(priceRecord, orderRecord, rowValues, actionState, materialOrOrderNumber);

                        //Preise an Bestellnummer:
                        //  Zur Bestellnummer werden MatNr und MVer gesucht und dann beide verwendet
                        if (settings.isPriceByOrderNoSetting()) {
                            // One file row can fan out into several price records, one per
                            // material that carries this order number.
                            expandByOrderNumber(priceRecord, materialOrOrderNumber.getValue(), partRecords);
                            //Falls für die Bestellnummer keine Teile gefunden wurden, wird die Zeile ignoriert
                            if (partRecords.getCount() == 0) {
                                actionState.priceAction = ImportAction.IGNORE;
                                actionState.orderAction = ImportAction.IGNORE;
                            }
                        } else {
                            // The row is copied so that partRecords holds its own record,
                            // independent of priceRecord.
                            EtkRecord rec = new EtkRecord();
                            rec.copyFrom(priceRecord);
                            partRecords.add(rec);
                        }
                        for (EtkRecord partRec : partRecords) {
                            //Währung des Datensatzes ggf. übernehmen
                            updateCurrencyFromRecord(partRec, orderRecord);
                            /***** Prüfungen: *****/
                            //Prüfe, ob Pflichtfelder gefüllt sind
                            if ((actionState.priceAction != ImportAction.IGNORE) && (actionState.orderAction != ImportAction.IGNORE) &&
                                (!checkKeyFields(partRec, orderRecord, lineNo))) {
                                etkProject.getDatabase2().rollback();
                                return false;
                            }
                            //Ohne Preis wird der Datensatz ignoriert
                            String priceStr = partRec.getField("P_PREIS").getAsString();
                            // A missing price marks the row IGNORE. actionState is shared across
                            // the fan-out, so every later part record of the same row is ignored
                            // too.
                            if (StringUtil.allEmpty(priceStr)) {
                                actionState.priceAction = ImportAction.IGNORE;
                                actionState.orderAction = ImportAction.IGNORE;
                            }

                            /***** Daten schreiben: *****/
                            //Preis auf Datenbank übertragen
                            if (applyPriceAction(actionState.priceAction, partRec, changedFields)) {
                                recordCount++;
                            }
                            //Bestell-Datensatz schreiben, aber nur wenn nötig
                            if (settings.isPriceByOrderNo() && applyOrderAction(actionState.orderAction, orderRecord, changedFields)) {
                                recordCount++;
                            }
                            // lineNo counts processed part records, not file rows. With
                            // order-number fan-out, the numbers in messages can run ahead of the
                            // row in the file.
                            lineNo++;

                            // changedFields is created once per row, so it collects the changes of
                            // every part record of that row.
                            processChangedFields(changedFields);
                        }


                    }
                    etkProject.getDatabase2().commit();
                    importContext.setImportCount(recordCount);
                    logMessage(Translator.translate("!!%1 Preisdatensätze wurden importiert",
                                                    String.valueOf(recordCount)));
                } catch (Exception e) {
                    // After an exception the entry is rolled back and logged. The import then stops
                    // with false, and the import count is not updated for this one.
                    etkProject.getDatabase2().rollback();
                    Logger2.getLogger().logException(e);
                    return false;
                }

                logLine("");
            } else {
                // A line that fails to parse stops the import with false. Entries processed before
                // it have already been committed.
                return false;
            }
        }
        PriceUtils.initPriceRecord(etkProject);
        return true;
    }

    /**
     * Wendet die Aktion <i>action</i> auf den übergebenen Datensatz <i>orderRecord</i> an
     *
     * @param action           enthält die Information, was mit dem Datensatz zu machen ist
     * @param orderRecord      Der zu ändernde Datensatz
     * @param changedFieldList Angaben, welche Felder sich aktuell geändert haben
     */
    private boolean applyOrderAction(ImportAction action, EtkRecord orderRecord, List<String> changedFieldList) {
        String eOrderNo = orderRecord.getField("P_EORDERNO").getAsString();
        String matnr = orderRecord.getField("P_MATNR").getAsString();
        String matver = orderRecord.getField("P_MVER").getAsString();
        String wkz = orderRecord.getField("P_WKZ").getAsString();
        String idkey = orderRecord.getField("P_IDKEY").getAsString();

        // An order record without an order number is never written.
        if (StringUtil.allEmpty(eOrderNo)) {
            action = ImportAction.IGNORE;
        }
        String[] fieldNames = new String[]{ "P_MATNR", "P_MVER", "P_WKZ", "P_IDKEY", "P_EORDERNO" };
        String[] fieldValues = new String[]{ matnr, matver, wkz, idkey, eOrderNo };

        return executeAction(action, orderRecord, fieldNames, fieldValues, changedFieldList);
    }

    /**
     * Wendet die Aktion <i>action</i> auf den übergebenen Datensatz <i>priceRecord</i> an
     *
     * @param action           enthält die Information, was mit dem Datensatz zu machen ist
     * @param priceRecord      Der zu ändernde Datensatz
     * @param changedFieldList Angaben, welche Felder sich aktuell geändert haben
     */
    private boolean applyPriceAction(ImportAction action, EtkRecord priceRecord, List<String> changedFieldList) {
        String matnr = priceRecord.getField("P_MATNR").getAsString();
        String matver = priceRecord.getField("P_MVER").getAsString();
        String wkz = priceRecord.getField("P_WKZ").getAsString();
        String idkey = priceRecord.getField("P_IDKEY").getAsString();

        // A price record without a material number is never written.
        if (StringUtil.allEmpty(matnr)){
            action = ImportAction.IGNORE;
        }
        String[] fieldNames = new String[]{ "P_MATNR", "P_MVER", "P_WKZ", "P_IDKEY" };
        String[] fieldValues = new String[]{ matnr, matver, wkz, idkey };

        return executeAction(action, priceRecord, fieldNames, fieldValues, changedFieldList);

    }

    /**
     * Führt die Aktion (INSERT, UPDATE oder DELETE) auf den übergebenen Datensatz aus
     *
     * @param action           Die auszuführende Aktion (INSERT, UPDATE oder DELETE)
     * @param record           Der Datensatz, der über die Aktion geändert werden soll
     * @param keyFields        Die Schlüsselfelder des Datensatzes
     * @param keyValues        Die Werte der Schlüsselfelder
     * @param changedFieldList Angaben, welche Felder sich aktuell geändert haben
     */
    private boolean executeAction(ImportAction action, EtkRecord record, String[] keyFields, String[] keyValues, List<String> changedFieldList) {
        // Only INSERT and UPDATE return true and count as imported. DELETE removes the record only
        // if it exists and returns false. IGNORE and other actions do nothing.
        boolean result = false;
        switch (action) {
            case INSERT:
                etkProject.getDatabase2().saveOrInsertRecord("PREISE", keyFields, keyValues, record, changedFieldList);
                result = true;
                break;
            case UPDATE:
                etkProject.getDatabase2().saveRecordByKey("PREISE", keyFields, keyValues, record, changedFieldList);
                result = true;
                break;
            case DELETE:
                if (etkProject.getDatabase2().recordExists("PREISE", keyFields, keyValues)) {
                    etkProject.getDatabase2().deleteRecords("PREISE", keyFields, keyValues);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Prüft, ob die Pflichtfelder gefüllt sind
     *
     * @param priceRecord      Der Preisdatensatz
     * @param bestellnrRecord  Der Bestelldatensatz
     * @param row              aktuelle Zeile der Importdaten
     * @return true: Wenn alle Pflichtfelder gefüllt sind
     */
    private boolean checkKeyFields(EtkRecord priceRecord, EtkRecord bestellnrRecord, int row) {
        boolean ok = true;
        //Wurde keine Bestellnummer importiert? => Pflichtfeld ist Materialnummer
        if (!settings.isPriceByOrderNo()) {
            ok = checkFieldNotEmpty(priceRecord, "P_MATNR", row, "MaterialNr");
        }
        //Materialnummer und Bestellnummer: einer der beiden Werte muss vorhanden sein
        else if (settings.getPriceFields().hasColumnValue("MaterialNr", "") && settings.getPriceFields().hasColumnValue("Preis EBestNr", "")) {
            // When both columns are configured, either value is enough. The error text joins both
            // field names.
            ok = checkOrderOrMaterial(priceRecord, bestellnrRecord, row,
                                      Translator.translate("!!Materialnummer") + Translator.translate("!!Bestellnummer Schaltpläne"));
        } else {
            if (settings.getPriceFields().hasColumnValue("MaterialNr", "")) {
                ok = checkFieldNotEmpty(priceRecord, "P_MATNR", row, "!!Materialnummer");
            }
            if (settings.getPriceFields().hasColumnValue("Preis EBestNr", "")) {
                // When both checks run, this result replaces the material-number result, so only
                // the order-number check decides.
                ok = checkFieldNotEmpty(bestellnrRecord, "P_EORDERNO", row, "!!Bestellnummer Schaltpläne");
            }
        }
        return ok;
    }

    /**
     * Helper Methode, um den Fehlertext für <i>row</i> zu bauen
     *
     * @param row             Aktuelle Zeile des Imports
     * @param missingFieldStr Der Text des fehlenden Feldes
     * @return Der zusammengesetzte Fehlertext
     */
    private String buildErrorText(int row, String missingFieldStr) {
        return Translator.translate("!!Fehler in Importdaten Zeile:") + " " + row + " " + Translator.translate("!!%1 darf nicht leer sein", missingFieldStr);
    }

    /**
     * Prüft, ob entweder die Materialnummer im Preisdatensatz oder die Bestellnummer im Bestelldatensatz
     * gefüllt ist. <i>missingFieldStr</i> ist der Text, der für die Fehlermeldung verwendet wird.
     *
     * @param priceRecord     Der Preisdatensatz
     * @param bestellnrRecord Der Bestellnummerndatensatz
     * @param row             aktuelle Zeile der Importdaten
     * @param missingFieldStr Der Text des fehlenden Feldes
     * @return true: Wenn alle Pflichtfelder gefüllt sind
     */
    private boolean checkOrderOrMaterial(EtkRecord priceRecord, EtkRecord bestellnrRecord, int row, String missingFieldStr) {
        // The check fails only when both the material number and the order number are empty.
        if (priceRecord.getField("P_MATNR").getAsString().isEmpty() &&
            bestellnrRecord.getField("P_EORDERNO").getAsString().isEmpty()) {
            //Fehler aufgetreten, weil Pflichtfeld leer war
            logMessage(buildErrorText(row, missingFieldStr));
            MessageDialogs.showError(buildErrorText(row, missingFieldStr));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Helper Methode, die für das Feld <i>fieldName</i> die Pflichtfeld-Prüfung durchführt. Falls der Wert fehlt,
     * wird eine Fehlermeldung ausgegeben und false zurückgegeben, ansonsten true.
     *
     * @param record         Der zu prüfende Datensatz
     * @param fieldName      Name des zu prüfenden Feldes
     * @param row            aktuelle Zeile des Imports
     * @param missingFieldStr Name des Feldes für die Fehlermeldung
     * @return true: Das Feld enthält einen Wert, false: das Feld ist leer
     */
    private boolean checkFieldNotEmpty(EtkRecord record, String fieldName, int row, String missingFieldStr) {
        if (record.getField(fieldName).getAsString().equals("")) {
            //Fehler aufgetreten, weil Pflichtfeld leer war
            logMessage(buildErrorText(row, missingFieldStr));
            MessageDialogs.showError(buildErrorText(row, missingFieldStr));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Prüft, ob die Währung <i>currency</i> bereits zum Land <i>country</i> in der Währungstabelle passt
     *
     * @param country  Das Länderkürzel zur Prüfung
     * @param currency Die Währung zur Prüfung
     * @return true, wenn die Währung passt, ansonsten false
     */
    private boolean isCurrencyMatching(String country, String currency) {
        return (!country.equals("") && !currency.equals("") &&
                (settings.getCurrencyTable().findByCountry(country) == null) &&
                (currency.equals(settings.getCurrencyTable().getCurrencyByCountry(country))));
    }

    /**
     * Liest aus einem Datensatz das Länderkennzeichen und die Währung aus und ruft <code>saveCurrency()</code> auf
     *
     * @param partRec      der Preisdatensatz mit Länderkennzeichen und Währung
     * @param bestellnrRec der Bestellnummerndatensatz
     */
    private void updateCurrencyFromRecord(EtkRecord partRec, EtkRecord bestellnrRec) {
        String land = "";
        String wkz = "";
        // Both records must be present. A missing currency or country field is read as an empty
        // string.
        if (partRec != null && bestellnrRec != null) {
            if (partRec.fieldExists("P_WKZ")) {
                wkz = partRec.getField("P_WKZ").getAsString();
            }
            if (partRec.fieldExists("P_IDKEY")) {
                land = partRec.getField("P_IDKEY").getAsString();
            }
            saveCurrency(land, wkz, Translator.translate("!!Alle"));
        }
    }

    /**
     * Speichert für das Land <i>land</i> die Währung <i>wkz</i> und übernimmt den Text <i>text</i> für die Beschreibung
     *
     * @param land Das Länderkürzel
     * @param wkz  Die Währung zum Land
     * @param text der Text für die Beschreibung
     */
    private void saveCurrency(String land, String wkz, String text) {
        PriceCountry tableEntry;
        if (!isCurrencyMatching(land, wkz)) {
            if (land.equals("")) {
                // An empty country code is stored under "XX".
                land = "XX";
            }
            // Length limits come from the settings, with defaults of 2 for the country and 4 for
            // the currency. For example, "DE"/"EUR" passes and "DEU" fails with the default. An
            // empty currency is never stored.
            if ((land.length() <= settings.getDefaultLandLength()) && (wkz.length() <= settings.getDefaultWkzLength()) && (!wkz.equals(""))) {
                if (settings.getCurrencyTable().findByCountry(land) == null) {
                    settings.getCurrencyTable().addSimple(land, wkz, "", text, true);
                } else {
                    tableEntry = settings.getCurrencyTable().findByCountry(land);
                    if ((tableEntry != null) && (!tableEntry.getCurrency().equals(wkz))) {
                        tableEntry.setCurrency(wkz);
                    }
                }
            }
        }
    }

    /**
     * Expandiert den Importdatensatz für alle Materialien, die die gesetzte Bestellnummer besitzen
     *
     * @param importRecord  Der Ursprungsdatensatz mit dem Preisinformationen
     * @param orderNumber   Die Bestellnummer, zu der die Teile gefunden werden sollen
     * @param recordsToFill Eine Liste, in der alle gefundenen Teile abgelegt werden
     */
    private void expandByOrderNumber(EtkRecord importRecord, String orderNumber, EtkRecordList recordsToFill) {
        // An empty order number adds nothing, and the caller then marks the row IGNORE.
        if (!StringUtil.allEmpty(orderNumber)) {
            String[] whereFields = new String[] { "M_BESTNR" };
            String[] whereValues = new String[] { orderNumber };
            EtkRecordList materials = etkProject.getDatabase2().queryRecords("MAT", whereFields, whereValues);

            if (materials.getCount() == 0) {
                logMessage(Translator.translate("!!Für Bestellnummer %1 wurde kein Material gefunden.", orderNumber));
            }
            for (EtkRecord materialRecord : materials) {
                EtkRecord recordToAdd = new EtkRecord();
                recordToAdd.copyFrom(importRecord);
                // Each copy keeps the imported price data and takes its material number and
                // version from the MAT record found.
                recordToAdd.getField("P_MATNR").setValue(materialRecord.getField("M_MATNR").getAsString());
                recordToAdd.getField("P_MVER").setValue(materialRecord.getField("M_VER").getAsString());
                recordsToFill.add(recordToAdd);
            }
        }
    }

    /**
     * Mappt die einzelnen Spalten auf die entsprechenden Preis-Felder
     *
     * @param partRecord      Der zu füllende Preisdatensatz
     * @param bestellnrRecord Der zu füllende Bestelldatensatz
     * @param csvRow          Die Zeile aus der Datei, die verarbeitet werden soll
     * @param actionState     Hilfsklasse, die die Aktion beim Import speichert
     * @param priceBestNr     Nimmt den Wert der Spalte "Preis BestNr" auf
     */
    private void mapRecordFields(EtkRecord partRecord, EtkRecord bestellnrRecord, List<String> csvRow,
                                 ActionState actionState, ValueHolder<String> priceBestNr) {
        partRecord.clear();
        bestellnrRecord.clear();

        // The key fields are preset to "" so that later getField calls on them find a field even
        // when no column maps to it.
        partRecord.setFieldValue("P_MATNR", "");
        partRecord.setFieldValue("P_MVER", "");
        partRecord.setFieldValue("P_WKZ", "");
        partRecord.setFieldValue("P_PREIS", "");
        partRecord.setFieldValue("P_IDKEY", "");
        if (settings.isPriceByOrderNo()) {
            partRecord.setFieldValue("P_EORDERNO", "");
        }
        // The order record starts with the same empty fields as the price record.
        bestellnrRecord.copyFrom(partRecord);

        for (int fieldIndex = 0; fieldIndex < settings.getPriceFields().getCount(); fieldIndex++) {
            ImportColumn column = settings.getPriceFields().getColumn(fieldIndex);
            // Cells are read by configured column position. Extra file columns beyond the
            // configured count are never read, and the earlier count check ensures none of these
            // indexes is missing.
            String value = csvRow.get(fieldIndex);
            // The generic table-field mapping runs first, so the special column entries below can
            // override what it set.
            mapColumnValue(partRecord, bestellnrRecord, column, value);
            // Spezielle Importspalten auswerten
            int columnCount = column.getEntryCount();
            for (int i = 0; i < columnCount; i++) {
                String cellValue = column.getEntry(i);
                if (cellValue.equals("Aktion beim Import")) {
                    actionState.priceAction = ImportAction.fromString(value);
                    actionState.orderAction = ImportAction.fromString(value);
                }
                if (cellValue.equals("Preis BestNr")) {
                    priceBestNr.setValue(value);
                }
                if (settings.isPriceByOrderNo() && cellValue.equals("Preis EBestNr")) {
                    // Each special column writes its value to one record and blanks it in the
                    // other. The order number belongs only to the order record, and the material
                    // number and version only to the price record.
                    bestellnrRecord.setFieldValue("P_EORDERNO", value);
                    partRecord.setFieldValue("P_EORDERNO", "");
                }
                if (cellValue.equals("MaterialNr")) {
                    partRecord.setFieldValue("P_MATNR", value);
                    bestellnrRecord.setFieldValue("P_MATNR", "");
                }
                if (cellValue.equals("MaterialVer")) {
                    partRecord.setFieldValue("P_MVER", value);
                    bestellnrRecord.setFieldValue("P_MVER", "");
                }
                if (cellValue.equals("Preis WKZ")) {
                    // Currency, price and country are copied into both records.
                    partRecord.setFieldValue("P_WKZ", value);
                    bestellnrRecord.setFieldValue("P_WKZ", value);
                }
                if (cellValue.equals("Preis Preis")) {
                    partRecord.setFieldValue("P_PREIS", value);
                    bestellnrRecord.setFieldValue("P_PREIS", value);
                }
                if (cellValue.equals("Preis LKZ")) {
                    partRecord.setFieldValue("P_IDKEY", value);
                    bestellnrRecord.setFieldValue("P_IDKEY", value);
                }
            }
        }
    }

    /**
     * Mapped die Tabellenfelder der aktuellen Spalte auf die Feldern im Preisdatensatz
     *
     * @param partRecord      Preisdatensatz
     * @param bestellnrRecord Bestelldatensatz
     * @param column          Spalte, die gemapped werden soll
     * @param value           Aktueller Wert aus der Spalte
     */
    private void mapColumnValue(EtkRecord partRecord, EtkRecord bestellnrRecord,
                                ImportColumn column, String value) {
        for (int j = 0; j < column.getFieldCount(); j++) {
            // Only fields of table PREISE are mapped. Fields of other tables in a column are
            // ignored.
            String tableName = SqlNameUtils.getTableName(column.getField(j));
            if (tableName.equals("PREISE")) {
                String fieldName = SqlNameUtils.getFieldName(column.getField(j));
                partRecord.setFieldValue(fieldName, value);
                bestellnrRecord.setFieldValue(fieldName, value);
            }
        }
    }

    /**
     * Speichert die Konfiguration, die innerhalb des Imports geändert wurde
     */
    private void saveConfig() {
        settings.saveCurrencies();
    }

}
