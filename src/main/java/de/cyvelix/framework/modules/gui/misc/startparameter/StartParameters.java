package de.cyvelix.framework.modules.gui.misc.startparameter;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.system.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mit dieser Klasse können Übergabeparamter wie sie über die Kommandozeile übergeben werden, ausgelesen und verwendet werden.
 * Abstrakte Basisklasse für die Aufnahme von Startparametern, diese können von verschiedenen Quellen stammen.
 *
 */
public abstract class StartParameters implements Serializable {

    /**
     * Values without '=' are stored as the marker "<dw_no_value_given>", which the getters
     * translate to "".
     */
    protected Map<String, String> parameters = new HashMap<>();

    protected List<String> parameterOrder = new ArrayListEx<>();

    public abstract StartParameters copy();

    /**
     * Only one leading '-' is removed and only the first '=' splits: "-a=b=c" gives name "a",
     * value "b=c". A repeated name overwrites the value but is added to parameterOrder again.
     */
    protected void addParameter(String paramString) {
        paramString = normalizeName(paramString);
        if (StringUtil.containsChar(paramString, '=')) {
            String param = StringUtil.substringBefore(paramString, "=");
            String value = StringUtil.substringAfter(paramString, "=");
            parameters.put(param, value);
        } else {
            parameters.put(paramString, "<dw_no_value_given>");
        }
        // The normalized full string, including "=value", is recorded, not just the name.
        parameterOrder.add(paramString);
    }

    /**
     * setzt einen baw. überschreibt einen Parameter
     *
     * @param paramName
     * @param paramValue
     */
    public void setParameter(String paramName, String paramValue) {
        paramName = normalizeName(paramName);
        // Passing null or the marker stores the parameter as present without value; only this case
        // appends to parameterOrder.
        if ((paramValue != null) && !paramValue.equals("<dw_no_value_given>")) {
            parameters.put(paramName, paramValue);
        } else {
            parameters.put(paramName, "<dw_no_value_given>");
            parameterOrder.add(paramName);
        }
    }

    private String normalizeName(String paramName) {
        if (StringUtil.startsWithChar(paramName, '-', false)) {
            paramName = StringUtil.substringAfterChar(paramName, '-');
        }
        return paramName;
    }

    /**
     * Leaves parameterOrder untouched, so the removed entry still appears there.
     */
    public String removeParameter(String paramName) {
        paramName = normalizeName(paramName);
        return parameters.remove(paramName);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Start Parameter:");
        for (String curParam : parameters.keySet()) {
            String value = parameters.get(curParam);
            result.append(SystemUtils.LINE_SEPARATOR);
            result.append("\t");
            result.append(curParam);
            if (!value.equals("<dw_no_value_given>")) {
                result.append('=');
                result.append(value);
            }
        }
        return result.toString();
    }

    /**
     * liefert den Wert des Parameters parameterName. <br>
     * Wenn es den parameter im Aufruf nicht gibt, wird "defaultValue" zurückgegeben. <br>
     * Wenn es den Parameter im Aufruf ohne Wert gibt (Aufruf mit -param), wird "" ("") zurückgegeben <br>
     * Wenn es den Parameter im Aufruf mit  Leerzeichen gibt (Aufruf mit -param=Meine Werte), wird dieser Wert ("Meine Werte") zurückgegeben
     *
     * @param paramName Parametername wie er beim Aufruf verwendet wird
     * @param defaultValue Rückgabewert, wenn es den Parameter nicht gibt
     * @return der Wert des Parameters 'parameterName' <br> oder defaultValue wenn er nicht gefunden wird, oder ""
     */
    public String getParameter(String paramName, String defaultValue) {
        paramName = normalizeName(paramName);
        String result = parameters.get(paramName);

        if (result == null) {
            result = defaultValue;
        } else {
            // "-param" without value gives "", distinct from the default returned for an absent
            // parameter.
            if (result.equals("<dw_no_value_given>")) {
                result = "";
            }
        }
        return result;
    }

    /**
     * liefert den Wert des Parameters parameterName ohne Berücksichtigung von GroßKleinschreibung. <br>
     * Wenn es den parameter im Aufruf nicht gibt, wird "defaultValue" zurückgegeben. <br>
     * Wenn es den Parameter im Aufruf ohne Wert gibt (Aufruf mit -param), wird "" zurückgegeben <br>
     *
     * @param paramName Parametername wie er beim Aufruf verwendet wird
     * @param defaultValue Rückgabewert, wenn es den Parameter nicht gibt
     * @return der Wert des Parameters 'parameterName' <br> oder defaultValue wenn er nicht gefunden wird
     */
    public String getParameterIgnoreCase(String paramName, String defaultValue) {
        paramName = normalizeName(paramName);
        String result = null;
        // With several keys differing only in case, which one wins depends on HashMap iteration
        // order.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            String param = entry.getKey();
            if (param.equalsIgnoreCase(paramName)) {
                result = entry.getValue();
                break;
            }
        }
        if (result == null) {
            result = defaultValue;
        } else {
            if (result.equals("<dw_no_value_given>")) {
                result = "";
            }
        }
        return result;
    }

    /**
     * Fragt den Wert von paramName ab und wandelt diesen in einen Boolean Wert um.<br>
     * Ist paramName nicht vorhanden, wird default verwendet.<br>
     *
     * @param paramName Parametername
     * @param defaultValue Default Wert
     */
    public boolean getBoolean(String paramName, boolean defaultValue) {
        String stringValue = getParameter(paramName, String.valueOf(defaultValue));
        // A parameter given without value yields "" here, so its truth depends on how isTruthy
        // treats "".
        return StringUtil.isTruthy(stringValue);
    }

    /**
     * Fragt den Wert von paramName ab und wandelt diesen in einen Int Wert um.<br>
     * Ist der Wert von paramName null oder nicht vorhanden, wird default zurückgegeben.<br>
     * Ist der Wert von paramName nicht parsebar, wird default zurückgegeben.<br>
     *
     * @param paramName Parametername
     * @param defaultValue Default Wert
     */
    public int getInt(String paramName, int defaultValue) {
        // A value-less parameter gives "", which fails to parse and falls back to defaultValue; so
        // does an overflow such as "9999999999".
        String stringValue = getParameter(paramName, String.valueOf(defaultValue));
        int result = defaultValue;
        try {
            result = Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            // Null ist i.O.
        }
        return result;
    }

    /**
     * Liefert true, wenn es den Parameter im Aufruf gibt.
     *
     * @param parameterName der Parametername wie er beim Aufruf verwendet wird
     * @return <b>true</b>, wenn es den Parameter wie angegeben gibt
     */
    public boolean hasParameter(String parameterName) {
        parameterName = normalizeName(parameterName);
        return parameters.get(parameterName) != null;
    }

    /**
     * Liefert true, wenn es den Parameter im Aufruf gibt,
     * mit caseInsensitive(!) Parameternamen
     *
     * @param parameterName der Parametername wie er beim Aufruf verwendet wird
     * @return <b>true</b>, wenn es den Parameter wie angegeben gibt (auch mit anderer Groß-Kleinschreibung)
     */
    public boolean hasParameterIgnoreCase(String parameterName) {
        // The exact lookup uses the lower-cased name, so it only hits keys already in lower case;
        // the loop covers the rest.
        parameterName = normalizeName(parameterName).toLowerCase();
        if (parameters.get(parameterName) != null) {
            return true;
        }
        for (String k : parameters.keySet()) {
            if (k.toLowerCase().equals(parameterName)) {
                return true;
            }
        }
        return false;
    }

    public Map<String, String> getParameters() {
        // Read-only view backed by the live map, so later changes show through.
        return Collections.unmodifiableMap(parameters);
    }

    /**
     * see {@link #getParameters()}
     */
    public Map<String, String> getParameterMap() {
        return getParameters();
    }

    /**
     * see {@link #getParameter(String, String)}
     */
    public String getString(String paramName, String defaultValue) {
        return getParameter(paramName, defaultValue);
    }

    /**
     * see {@link #getParameter(String, String)}
     */
    public String getValue(String paramName, String defaultValue) {
        return getParameter(paramName, defaultValue);
    }

    /**
     * Value of a flag parameter such as "-openconfig" or "-openconfig=name", see {@link #getParameter(String, String)}
     */
    public String getFlagValue(String paramName, String defaultValue) {
        return getParameter(paramName, defaultValue);
    }

    /**
     * see {@link #setParameter(String, String)}
     */
    public void setString(String paramName, String paramValue) {
        setParameter(paramName, paramValue);
    }

    /**
     * see {@link #setParameter(String, String)}
     */
    public void setValue(String paramName, String paramValue) {
        setParameter(paramName, paramValue);
    }

    /**
     * see {@link #hasParameter(String)}
     */
    public boolean containsKey(String parameterName) {
        return hasParameter(parameterName);
    }

    /**
     * Liefert true, wenn der Flag-Parameter im Aufruf angegeben ist (mit oder ohne Wert), see {@link #hasParameter(String)}
     */
    public boolean isFlagSet(String parameterName) {
        return hasParameter(parameterName);
    }

    /**
     * Liefert true, wenn es im Aufruf einen Parameter gibt, dessen Name mit dem Präfix beginnt.
     */
    public boolean hasParameterWithPrefix(String prefix) {
        String normalizedPrefix = normalizeName(prefix);
        for (String name : parameters.keySet()) {
            if (name.startsWith(normalizedPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * see {@link #getBoolean(String, boolean)}
     */
    public boolean getBooleanParameter(String paramName, boolean defaultValue) {
        return getBoolean(paramName, defaultValue);
    }

    /**
     * see {@link #getBoolean(String, boolean)}
     */
    public boolean getParameterBoolean(String paramName, boolean defaultValue) {
        return getBoolean(paramName, defaultValue);
    }

    /**
     * see {@link #getInt(String, int)}
     */
    public int getInteger(String paramName, int defaultValue) {
        return getInt(paramName, defaultValue);
    }

    /**
     * see {@link #getInt(String, int)}
     */
    public int getIntParameter(String paramName, int defaultValue) {
        return getInt(paramName, defaultValue);
    }

    /**
     * see {@link #getSystemOrEnvValue(String, String)}
     */
    public static String getSystemProperty(String paramName, String defaultValue) {
        return getSystemOrEnvValue(paramName, defaultValue);
    }

    /**
     * see {@link #getBooleanProperty(String, boolean)}
     */
    public static boolean getSystemPropertyBoolean(String paramName, boolean defaultValue) {
        return getBooleanProperty(paramName, defaultValue);
    }

    /**
     * see {@link #getBooleanProperty(String, boolean)}
     */
    public static boolean getSystemBoolean(String paramName, boolean defaultValue) {
        return getBooleanProperty(paramName, defaultValue);
    }

    /**
     * liefert ein Property aus den System- bzw. Environment-Variablen. <br>
     * Die System-Variablen haben dabei Priorität.
     *
     * @param paramName    der Name des Parameters
     * @param defaultValue der Defaultwert, wenn es den Parameter nicht gibt
     * @return der Wert des Parameters
     */
    public static String getSystemOrEnvValue(String paramName, String defaultValue) {
        // Checked with containsKey so a system property takes priority even when the environment
        // has the same name.
        if (System.getProperties().containsKey(paramName)) {
            return System.getProperty(paramName, defaultValue);
        }
        if (System.getenv().containsKey(paramName)) {
            return System.getenv(paramName);
        }
        return defaultValue;
    }

    public static boolean getBooleanProperty(String paramName, boolean defaultValue) {
        String stringValue = getSystemOrEnvValue(paramName, String.valueOf(defaultValue));
        return StringUtil.isTruthy(stringValue);
    }

    public static int getIntProperty(String paramName, int defaultValue) {
        String stringValue = getSystemOrEnvValue(paramName, String.valueOf(defaultValue));
        int result = defaultValue;
        try {
            result = Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            // Null ist i.O.
        }
        return result;
    }

    /**
     * Setzt einen System-Property Wert
     *
     * @param paramName  Name des Parameters
     * @param paramValue Wert des Parameter
     */
    public static void setSystemProperty(String paramName, String paramValue) {
        System.setProperty(paramName, paramValue);
    }

    public static void setBooleanProperty(String paramName, boolean defaultValue) {
        setSystemProperty(paramName, String.valueOf(defaultValue));
    }

    public static void setIntProperty(String paramName, int defaultValue) {
        setSystemProperty(paramName, String.valueOf(defaultValue));
    }

    public static boolean hasSystemProperty(String paramName) {
        return System.getProperty(paramName) != null;
    }

    public String toCommandLine(boolean input) {
        return buildCommandLine(input, true);
    }

    public String buildCommandLine(boolean input, boolean dwExecutable) {
        // Order follows HashMap iteration, not parameterOrder. Values are quoted but inner quotes
        // are not escaped. The "args" key is skipped because the input variant already prepends
        // "-args".
        String result = " ";
        if (input) {
            result = "-args ";
        }
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (!(entry.getKey().equals("args"))) {
                String paramPrefix = dwExecutable ? "-" : "";
                if (entry.getValue().equals("<dw_no_value_given>")) {
                    result += paramPrefix + entry.getKey() + " ";
                } else {
                    result += paramPrefix + entry.getKey() + "=" + '"' + entry.getValue() + '"' + " ";
                }
            }
        }
        return result;
    }

    /**
     * Unlike buildCommandLine, "args" is kept and values are not quoted.
     */
    public String[] toArgArray() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (!entry.getValue().equals("<dw_no_value_given>")) {
                result.add("-" + entry.getKey() + "=" + entry.getValue());
            } else {
                result.add("-" + entry.getKey());
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * see {@link #toArgArray()}
     */
    public String[] toArgs() {
        return toArgArray();
    }
}
