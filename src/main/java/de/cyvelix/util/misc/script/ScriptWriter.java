/*
 * Generates a script file that sets environment variables and then runs one command line. On Unix
 * it writes a POSIX shell script, otherwise a batch file, and scriptExtension picks the matching
 * extension by the same OsUtils.isUnix test. Both writers build the whole text in memory and write
 * it at once as bytes in the platform default charset.
 */
package de.cyvelix.util.misc.script;

import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.os.OsUtils;

public class ScriptWriter {
    public static String scriptExtension() {
        if (OsUtils.isUnix()) return "sh";
        return "bat";
    }

    public static void write(String[] cmdWithParameters, String[] environmentVariables, DWFile output, boolean enclose) {
        if (OsUtils.isUnix()) writeShell(cmdWithParameters, environmentVariables, output, enclose);
        else writeBatch(cmdWithParameters, environmentVariables, output, enclose);
    }

    public static void writeBatch(String[] cmdWithParameters, String[] environmentVariables, DWFile output, boolean enclose) {
        // A null variable list is treated as having no variables.
        if (environmentVariables == null) {
            environmentVariables = new String[] {};
        }
        StringBuilder sb = new StringBuilder();
        if (environmentVariables.length > 0) {
            for (String environmentVariable : environmentVariables) {
                // Percent signs are doubled so batch does not expand them as variable references,
                // so A=50% becomes SET "A=50%%".
                String temp = escapePercent(environmentVariable);
                sb.append("SET \"").append(temp).append("\"").append(OsUtils.LINE_SEPARATOR);
            }
            // A blank line separates the variable block from the command, and is written only when
            // there are variables.
            sb.append(OsUtils.LINE_SEPARATOR);
        }
        StringBuilder sbKommando = new StringBuilder();
        boolean startOfLine = true;
        for (String param : cmdWithParameters) {
            if (enclose) {
                // With enclose, percent signs in parameters are doubled as well. Without it,
                // parameters are written unchanged.
                param = escapePercent(param);
            }
            if (!startOfLine) {
                sbKommando.append(" ");
            }
            // Parameters containing a space, * or ? are wrapped in double quotes, but only when
            // enclose is set.
            boolean hasSpaceOrWildcard = enclose && (param.contains(" ") || param.contains("*") || param.contains("?"));
            if (hasSpaceOrWildcard) {
                sbKommando.append("\"");
            }
            sbKommando.append(param);
            if (hasSpaceOrWildcard) {
                sbKommando.append("\"");
            }
            // A parameter ending in the line separator means the next one starts a new line and
            // gets no leading space, which lets one script hold several commands.
            startOfLine = param.endsWith(OsUtils.LINE_SEPARATOR);
        }
        sb.append(sbKommando);
        output.writeBytes(sb.toString().getBytes());
    }

    private static String escapePercent(String environmentVariable) {
        return environmentVariable.replace("%", "%%");
    }

    public static void writeShell(String[] cmdWithParameters, String[] environmentVariables, DWFile output, boolean enclose) {
        // Script Header und ggf. das Setzen der Umgebungsvariablen schreiben
        if (environmentVariables == null) {
            environmentVariables = new String[] {};
        }
        StringBuilder sb = new StringBuilder();
        // The shebang line and a blank line always come first, even without variables.
        sb.append("#!/bin/sh").append(OsUtils.LINE_SEPARATOR).append(OsUtils.LINE_SEPARATOR);
        if (environmentVariables.length > 0) {
            for (String environmentVariable : environmentVariables) {
                sb.append("export ");
                // An entry with "=" is exported as KEY="value", quoting only the value. An entry
                // without "=" is exported as one quoted string. Unlike the batch path, percent
                // signs are left as they are.
                if (StrUtils.stringContains(environmentVariable, "=", false)) {
                    String key = StrUtils.substringBefore(environmentVariable, "=");
                    String value = StrUtils.substringAfter(environmentVariable, "=");
                    sb.append(key).append("=").append("\"").append(value).append("\"");
                } else {
                    sb.append("\"").append(environmentVariable).append("\"");
                }
                sb.append(OsUtils.LINE_SEPARATOR);
            }
            sb.append(OsUtils.LINE_SEPARATOR);
        }

        // Aufruf
        StringBuilder sbKommando = new StringBuilder();
        boolean startOfLine = true;
        for (String param : cmdWithParameters) {
            if (!startOfLine) {
                sbKommando.append(" ");
            }
            boolean hasSpaceOrWildcard = enclose && (param.contains(" ") || param.contains("*") || param.contains("?"));
            if (hasSpaceOrWildcard) {
                sbKommando.append("\"");
            }
            sbKommando.append(param);
            if (hasSpaceOrWildcard) {
                sbKommando.append("\"");
            }
            // Same rule as the batch writer: a parameter ending in the line separator suppresses
            // the space before the next one.
            startOfLine = param.endsWith(OsUtils.LINE_SEPARATOR);
        }
        sb.append(sbKommando);
        output.writeBytes(sb.toString().getBytes());

    }

}
