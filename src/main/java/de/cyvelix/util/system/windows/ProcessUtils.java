package de.cyvelix.util.system.windows;

import de.cyvelix.util.system.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prozesse starten und Angaben zum eigenen Prozess (vor allem unter Windows)
 */
public class ProcessUtils {

    public static int getCurrentPid() {
        return (int)ProcessHandle.current().pid();
    }

    /**
     * Läuft der Prozess mit Administratorrechten? Unter Windows gelingt "net session" nur mit erhöhten Rechten,
     * sonst zählt der Benutzer root.
     */
    public static boolean isAdmin() {
        if (!SystemUtils.isWindows()) {
            // Outside Windows only the exact user name "root" counts; no other check is made.
            return "root".equals(System.getProperty("user.name"));
        }
        try {
            Process process = new ProcessBuilder("net", "session").redirectErrorStream(true).start();
            // Stderr is merged in and the output drained before waitFor, so a full pipe buffer
            // cannot stall the child.
            process.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers further up still see it.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Startet <code>exePath</code> mit den Parametern <code>parameters</code> (durch Leerzeichen getrennt, Anführungszeichen
     * fassen zusammen), ohne auf das Ende zu warten
     *
     * @return <code>true</code> wenn der Prozess gestartet wurde
     */
    public static boolean execute(String exePath, String parameters) {
        List<String> command = new ArrayList<>();
        command.add(exePath);
        // A null parameter string adds no arguments.
        command.addAll(splitParameters(parameters));
        return start(command);
    }

    /**
     * Wie {@link #execute(String, String)}, aber unter Windows ohne erhöhte Rechte (als normaler Benutzer)
     */
    public static boolean executeAsUser(String exePath, String parameters) {
        if (!SystemUtils.isWindows()) {
            return execute(exePath, parameters);
        }
        List<String> command = new ArrayList<>();
        command.add("runas");
        command.add("/trustlevel:0x20000");
        // runas takes the program and its arguments as one command-line string, so they are joined
        // here and the parameters are not split.
        command.add("\"" + exePath + "\" " + parameters);
        return start(command);
    }

    private static boolean start(List<String> command) {
        try {
            // The process is not waited for and its streams are not read; true only means it was
            // started.
            new ProcessBuilder(command).start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static List<String> splitParameters(String parameters) {
        List<String> result = new ArrayList<>();
        if (parameters == null) {
            return result;
        }
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < parameters.length(); i++) {
            char c = parameters.charAt(i);
            // Quote characters toggle grouping and are dropped, e.g. a "b c" d gives [a, b c, d].
            if (c == '"') {
                quoted = !quoted;
            } else if ((c == ' ') && !quoted) {
                // Only ' ' separates arguments, so tabs stay inside them. Runs of spaces and an
                // empty "" pair add no empty arguments.
                if (current.length() > 0) {
                    result.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }
}
