/*
 * Runs one SAP remote function module through a pooled JCo client and turns its results into
 * FieldValue objects. invoke borrows a client from the pool named by the base class, looks up the
 * function by its uppercased name, and writes each import value by pairing the import FieldSpecs
 * with the given FieldValues by index. It then executes the function, reads one FieldValue per
 * export FieldSpec, optionally runs a commit function on the same client, and releases the client
 * in a finally block. The type string of each FieldSpec picks the JCo getter or setter, and an
 * unknown type raises SapException. parseFieldSpecs builds the spec arrays from JSON text.
 */
package de.cyvelix.util.rfc;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.math.BigDecimal;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SapFunctionCall fuehrt einen SAP RFM Aufruf ueber die Verbindung der Basisklasse SapConnection aus.
 *
 * Der SAP RFM Aufruf erfolgt ueber ein Array von Importparametern (mit Typinfo) und zurueck kommen die Exportparameter (ebenfalls mit Typinfo)
 *
 * Es koennen als Typ unterschiedliche Feldtypen wie int, String, Tabellen und Strukturen verwendet werden. Die Typinfo wird jeweils
 * als String bei der RFM-Definition in Form eines JSON-Strings mit angegeben.
 */
public class SapFunctionCall extends SapConnection {

    /**
     * Name of the function module to run; it is uppercased before lookup, so case does not matter
     * here.
     */
    protected String functionName;
    /**
     * Order matters: entry i is filled from values[i] in invoke, so the caller's value array must
     * follow this order.
     */
    protected FieldSpec[] importParams;
    /**
     * Decides the length and order of the array invoke returns: entry i of the result belongs to
     * spec i.
     */
    protected FieldSpec[] exportParams;
    private boolean debug = false;

    /**
     * The base constructor registers a JCo pool of 5 connections under a name derived from these
     * values, or reuses an existing pool with that name.
     */
    public SapFunctionCall(String client, String server, String systemNumber, String user, String password,
                           String language, String functionName, FieldSpec[] importParams, FieldSpec[] exportParams) throws SapException {
        super(client, server, systemNumber, user, password, language);
        this.functionName = functionName;
        this.importParams = importParams;
        this.exportParams = exportParams;
    }

    /**
     * Only the pool name is set here; client, server and the other connection fields stay unset,
     * so invoke relies on a pool already registered under that name.
     */
    public SapFunctionCall(String sapPoolName, String functionName, FieldSpec[] importParams, FieldSpec[] exportParams) throws SapException {
        super(sapPoolName);
        this.functionName = functionName;
        this.importParams = importParams;
        this.exportParams = exportParams;
    }

    /**
     * Passes the other connection's values on, so the derived pool name is the same and its
     * existing pool is reused instead of a second one being added.
     */
    public SapFunctionCall(SapConnection sapConnection, String functionName, FieldSpec[] importParams, FieldSpec[] exportParams) throws SapException {
        super(sapConnection.getClient(), sapConnection.getServer(), sapConnection.getSystemNumber(),
                sapConnection.getUser(), sapConnection.getPassword(), sapConnection.getLanguage());
        this.functionName = functionName;
        this.importParams = importParams;
        this.exportParams = exportParams;
    }

    /**
     * Same as invoke without the commit step.
     */
    public FieldValue[] call(FieldValue[] values) throws SapException {
        return invoke(values, false);
    }

    /**
     * Returns one FieldValue per export spec; values must have at least as many entries as
     * importParams, matched by index.
     */
    public FieldValue[] invoke(FieldValue[] values, boolean autoCommit) throws SapException {
        // The client comes from the shared pool and goes back in the finally block below, so a
        // failed lookup, conversion or execution does not keep a pool connection.
        JCO.Client client = JCO.getClient(poolName);

        try {
            // Function metadata is fetched from the SAP system through this repository on the
            // borrowed client, which is built anew on each call.
            JCO.Repository repoFunTem = new JCO.Repository("CYVELIX_REPOSITORY", client);
            JCO.Function function = null;

            function = getFunction(functionName, repoFunTem);
            // A missing function module ends the call with SapException before any import value is
            // written.
            if (function == null) {
                String msg = "function '" + functionName + "' not found in SAP.";
                throw new SapException(msg);
            }
            // Imports must be written before execute, and exports read after it, because both use
            // the same function object.
            setImportValues(function, importParams, values);
            client.execute(function);
            FieldValue[] exportValues = readExportValues(function, exportParams);

            // When set, every input value and every export value are logged through
            // FieldValue.toString in one SAP_RFC debug entry.
            if (debug) {
                StringBuilder log = new StringBuilder();
                log.append("----------- SAP '" + functionName + "' Call input parameter START ----------------------------------------------\n");
                Arrays.stream(values).forEach((e) -> {
                    log.append(e.toString()).append("\n");
                });
                log.append("----------- SAP '" + functionName + "' Call input parameter END   ----------------------------------------------").append("\n");

                log.append("----------- SAP '" + functionName + "' Call export value   START ----------------------------------------------").append("\n");
                Arrays.stream(exportValues).forEach((e) -> {
                    log.append(e.toString()).append("\n");
                });
                log.append("----------- SAP '" + functionName + "' Call export value END     ----------------------------------------------").append("\n");

                Logger2.log(LogCategory.SAP_RFC, LogType.DEBUG, log.toString());
            }

            // The commit runs on the same client after the main function, so it belongs to the
            // same connection; its WAIT import is set to a single blank.
            if (autoCommit) {
                JCO.Function commitFun = getFunction("BAPI_TRANSACTION_COMMIT", repoFunTem);
                commitFun.getImportParameterList().setValue(" ", "WAIT");
                client.execute(commitFun);
                // The commit's RETURN message is read with the usual BAPIRET2-style spec, but the
                // result is not returned to the caller.
                readExportValues(commitFun, new FieldSpec[]{new FieldSpec("RETURN", "Structure", new FieldSpec[]{new FieldSpec("MESSAGE", "String")})});
            }

            return exportValues;
        } finally {
            JCO.releaseClient(client);
        }
    }


    /**
     * Returns null when the repository has no template for the uppercased name, which invoke turns
     * into SapException.
     */
    private static JCO.Function getFunction(String funcName, JCO.Repository reposiroty) throws JCO.Exception {
        IFunctionTemplate ft = reposiroty.getFunctionTemplate(funcName.toUpperCase());
        if (ft == null) {
            return null;
        } else {
            return ft.getFunction();
        }
    }

    /**
     * Type names are compared exactly and case-sensitively, so "Int" or "string" reach the final
     * branch and throw. Numeric text goes through the standard parse methods, which throw
     * NumberFormatException for text such as "abc".
     */
    private void setImportValues(JCO.Function function, FieldSpec[] paramSpec, FieldValue[] paramValues) throws SapException {
        for (int i = 0; i < paramSpec.length; i++) {
            if (paramSpec[i].getType().equals("int")) {
                // Example: spec (QTY, int) with value "42" sets the import parameter QTY to the
                // integer 42.
                function.getImportParameterList().setValue(Integer.parseInt(paramValues[i].getValue()), paramSpec[i].getName());
            } else if (paramSpec[i].getType().equals("double")) {
                function.getImportParameterList().setValue(Double.parseDouble(paramValues[i].getValue()), paramSpec[i].getName());
            } else if (paramSpec[i].getType().equals("String")) {
                function.getImportParameterList().setValue(paramValues[i].getValue(), paramSpec[i].getName());
            } else if (paramSpec[i].getType().equals("BigDecimal")) {
                // BigDecimal keeps the decimal text exactly, e.g. "10.50" stays 10.50 and is not
                // rounded through a double.
                BigDecimal value = new BigDecimal(paramValues[i].getValue());
                function.getImportParameterList().setValue(value, paramSpec[i].getName());
            } else if (paramSpec[i].getType().equals("Table")) {
                // Import Table Parameter
                String tableName = paramSpec[i].getName();
                // Columns are taken from the sub-field specs, not from the row arrays, so each row
                // needs at least that many entries and extra entries are ignored.
                FieldSpec[] fieldSpec = paramSpec[i].getSubFields();
                String[][] tableValues = paramValues[i].getTableValues();

                // "Table" fills a parameter in the function's table parameter list; "I_Table"
                // below fills a table held inside the import parameter list.
                JCO.Table table = function.getTableParameterList().getTable(tableName);
                // Example: columns MATNR and WERKS with values {{"A","1000"},{"B","2000"}} append
                // two rows, the first with MATNR=A and WERKS=1000.
                for (int r = 0; r < tableValues.length; r++) {
                    logDebug("Table '" + tableName + ": appending row " + r);
                    // appendRow adds an empty row and makes it current, so the following setValue
                    // calls fill that new row.
                    table.appendRow();
                    for (int c = 0; c < fieldSpec.length; c++) {
                        table.setValue(tableValues[r][c], fieldSpec[c].getName());
                    }
                }
            } else if (paramSpec[i].getType().equals("I_Table")) {
                // Import Table Parameter
                String tableName = paramSpec[i].getName();
                FieldSpec[] fieldSpec = paramSpec[i].getSubFields();
                String[][] tableValues = paramValues[i].getTableValues();

                // Same row filling as "Table", but the table comes from the import parameter list.
                JCO.Table table = function.getImportParameterList().getTable(tableName);
                for (int r = 0; r < tableValues.length; r++) {
                    logDebug("Table '" + tableName + ": appending row " + r);
                    table.appendRow();
                    for (int c = 0; c < fieldSpec.length; c++) {
                        table.setValue(tableValues[r][c], fieldSpec[c].getName());
                    }
                }
            } else if (paramSpec[i].getType().equals("Structure")) {
                // Import Structure Parameter
                String structName = paramSpec[i].getName();
                FieldSpec[] fieldSpec = paramSpec[i].getSubFields();
                String[] tableValues = paramValues[i].getStructureValues();
                // Structure value c goes to sub-field c, always passed to JCo as text.
                JCO.Structure struct = function.getImportParameterList().getStructure(structName);
                for (int c = 0; c < fieldSpec.length; c++) {
                    struct.setValue(tableValues[c], fieldSpec[c].getName());
                }
            } else {
                // Parameters before this one have already been written to the function when an
                // unknown type is found.
                throw new SapException("Field type '" + paramSpec[i].getType() + "' not supported");
            }
        }
    }

    /**
     * Handles int, double, String, Table, Structure and BAPIRET2; any other type, including
     * BigDecimal and I_Table, throws SapException. Scalar types go through simpleValue and are
     * wrapped at the end of the loop.
     */
    private FieldValue[] readExportValues(JCO.Function function, FieldSpec[] paramSpec) throws SapException {
        FieldValue[] exportValues = new FieldValue[paramSpec.length];

        for (int i = 0; i < paramSpec.length; i++) {
            String simpleValue = null;
            if (paramSpec[i].getType().equals("int")) {
                // Numbers become text by string concatenation, e.g. 7 becomes "7" and 2.5 becomes
                // "2.5".
                simpleValue = "" + function.getExportParameterList().getInt(paramSpec[i].getName());
            } else if (paramSpec[i].getType().equals("double")) {
                simpleValue = "" + function.getExportParameterList().getDouble(paramSpec[i].getName());
            } else if (paramSpec[i].getType().equals("String")) {
                simpleValue = function.getExportParameterList().getString(paramSpec[i].getName());
            } else if (paramSpec[i].getType().equals("Table")) {
                // Table Parameter
                String tableName = paramSpec[i].getName();
                FieldSpec[] colSpec = paramSpec[i].getSubFields();
                JCO.Table table = function.getTableParameterList().getTable(tableName);

                logDebug("export table '" + tableName + "' has " + table.getNumRows() + " rows");
                // With zero rows the result is an empty outer array, so the FieldValue holds a
                // table of length 0, not null.
                String[][] tableValues = new String[table.getNumRows()][colSpec.length];
                if (table.getNumRows() > 0) {
                    for (int row = 0; row < table.getNumRows(); row++) {
                        // setRow moves the table's current row, which the following getInt and
                        // getString calls read.
                        table.setRow(row);
                        for (int col = 0; col < colSpec.length; col++) {
                            String colName = colSpec[col].getName();
                            String colValue = null;
                            if (colSpec[col].getType().equals("int")) {
                                // Columns of type "int" are read as int values.
                                colValue = "" + table.getInt(colName);
                            } else if (colSpec[col].getType().equals("String")) {
                                colValue = table.getString(colName);
                            } else if (colSpec[col].getType().equals("BAPIRET2")) {
                                logDebug("function=" + function.getName());
                                logDebug("colName=" + colName);
                                // The value comes from the export structure named after the
                                // column.
                                JCO.Structure struct = function.getExportParameterList().getStructure(colName);
                                if (struct.getString("TYPE").equals("") || struct.getString("TYPE").equals("S")) {
                                    colValue = null;
                                } else {
                                    colValue = struct.getString("MESSAGE");
                                }
                            } else {
                                // A column with another type, such as double, stops the whole read
                                // with SapException.
                                throw new SapException("Field type '" + colSpec[col].getType() + "' not supported");
                            }
                            tableValues[row][col] = colValue;
                            logDebug("export fields (table=" + tableName + "): '" + colName + "'[" + row + ", " + col + "]='" + colValue + "'");
                        }
                    }
                }
                exportValues[i] = new FieldValue(tableValues);
            } else if (paramSpec[i].getType().equals("Structure")) {
                String structName = paramSpec[i].getName();
                logDebug("RFM.processExportParamList: Structure '" + structName + "' gefunden!");
                FieldSpec[] structFieldSpec = paramSpec[i].getSubFields();
                JCO.Structure struct = function.getExportParameterList().getStructure(structName);
                String[] structValues = new String[structFieldSpec.length];
                for (int j = 0; j < structFieldSpec.length; j++) {
                    String colName = structFieldSpec[j].getName();
                    String colValue = null;
                    if (structFieldSpec[j].getType().equals("int")) {
                        colValue = "" + struct.getInt(colName);
                    } else if (structFieldSpec[j].getType().equals("String")) {
                        colValue = struct.getString(colName);
                    } else if (structFieldSpec[j].getType().equals("BAPIRET2")) {
                        logDebug("function=" + function.getName());
                        logDebug("colName=" + colName);
                        JCO.Structure struct2 = function.getExportParameterList().getStructure(colName);
                        if (struct2.getString("TYPE").equals("") || struct2.getString("TYPE").equals("S")) {
                            colValue = null;
                        } else {
                            colValue = struct2.getString("MESSAGE");
                        }
                    } else {
                        throw new SapException("Field type '" + structFieldSpec[j].getType() + "' not supported");
                    }
                    structValues[j] = colValue;
                    logDebug("export fields (structure=" + structName + "): '" + colName + "'[" + j + "]='" + colValue + "'");
                }
                exportValues[i] = new FieldValue(structValues);
            } else if (paramSpec[i].getType().equals("BAPIRET2")) {
                // A structure of that name in the export list is read first; otherwise the name is
                // looked up in the table parameter list.
                JCO.ParameterList pt = function.getExportParameterList();
                if (pt != null && pt.getStructure(paramSpec[i].getName()) != null) {
                    JCO.Structure struct = function.getExportParameterList().getStructure(paramSpec[i].getName());
                    logDebug(struct != null ? "struct not null" : "struct null");
                    if (struct != null) {
                        if (struct.getString("TYPE").equals("") || struct.getString("TYPE").equals("S")) {
                            simpleValue = null;
                        } else {
                            simpleValue = struct.getString("MESSAGE");
                        }
                    }
                } else {
                    JCO.Table table = function.getTableParameterList().getTable(paramSpec[i].getName());
                    // An empty return table means no message, so the value is null.
                    if (table.isEmpty()) {
                        simpleValue = null;
                    } else {
                        // Only the table's current row is checked for TYPE and MESSAGE.
                        if (table.getString("TYPE").equals("") || table.getString("TYPE").equals("S")) {
                            simpleValue = null;
                        } else {
                            simpleValue = table.getString("MESSAGE");
                        }
                    }
                }
            } else {
                throw new SapException("Field type '" + paramSpec[i].getType() + "' not supported");
            }
            // Table and Structure results were already stored above; int, double, String and
            // BAPIRET2 are wrapped here, and a null value gives a FieldValue whose toString
            // reports null content.
            if (!paramSpec[i].getType().equals("Table") && !paramSpec[i].getType().equals("Structure")) {
                exportValues[i] = new FieldValue(simpleValue);
                logDebug("export field (name=value): '" + paramSpec[i].getName() + "'='" + simpleValue + "'");
            }
        }
        return exportValues;
    }

    /**
     * Expects a JSON array of objects with "name" and "type"; a missing key throws JSONException.
     * "cols" is read with getString and parsed again recursively, so it holds nested JSON array
     * text, e.g. "cols":"[{\"name\":\"MATNR\",\"type\":\"String\"}]" gives one String sub-field.
     */
    public static FieldSpec[] parseFieldSpecs(String jsonQuery) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonQuery);

        FieldSpec[] fieldspec = new FieldSpec[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);
            // Without "cols" the sub-fields stay null, which is enough for scalar types but fails
            // once a Table or Structure spec is used.
            FieldSpec[] colFieldSpec = null;
            if (jsonObj.has("cols")) {
                String colArrayString = jsonObj.getString("cols");
                colFieldSpec = parseFieldSpecs(colArrayString);
            }
            fieldspec[i] = new FieldSpec(jsonObj.getString("name"), jsonObj.getString("type"), colFieldSpec);
        }
        return fieldspec;
    }

    /**
     * Writes at DEBUG level whatever the debug field holds.
     */
    protected void logDebug(String value) {
        log(LogType.DEBUG, value);
    }

    /**
     * All messages of this class go to the SAP_RFC log category.
     */
    protected void log(LogType logtype, String value) {
        Logger2.log(LogCategory.SAP_RFC, logtype, value);
    }

}
