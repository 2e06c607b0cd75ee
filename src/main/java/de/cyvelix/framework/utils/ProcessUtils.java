package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ProcessUtils {

    /**
     * Startet das Programm fileName mit den übergebenen Kommandozeilenparametern.
     * ACHTUNG: Der gestartete Prozess wird nicht überwacht!
     *
     * @param fileName       Programm, das gestartet werden soll
     * @param params         Startparameter, die an die Kommandozeile angehängt werden
     * @param failMsg        Fehlertext als Präfix
     * @param runtimeOptions weitere Parameter für die Parameterliste
     * @return Leerstring bei Erfolg, sonst den Fehlertext
     */
    public static String runProgram(String fileName, StartParameters params, String failMsg, List<String> runtimeOptions) {
        Runtime laufzeitUmgebung = Runtime.getRuntime();
        String erg = "";
        String parameter = params.toCommandLine(true);
        String gesamtParameter = "";
        // Each option is followed by a space; the result is trimmed when the command line is
        // built.
        for (String option : runtimeOptions) {
            gesamtParameter += option + " ";
        }

        Process gesarteterProzess = null;

        try {
            // The program's existence is checked first, so the caller gets a translated message
            // instead of an IOException.
            boolean foundUtil = DWFile.get(fileName).exists();
            if (!foundUtil) {
                return Translator.translate("!!Zu startendes Programm nicht gefunden") + SystemUtils.lineSeparator + fileName;
            }
            // The program path is quoted so paths containing spaces work; the options come before
            // the start parameters.
            gesarteterProzess = laufzeitUmgebung.exec("\"" + fileName + "\" " + (gesamtParameter.trim() + " " + parameter.trim()).trim());
        } catch (IOException ioe) {
            erg = failMsg + " " + ioe.getLocalizedMessage();
            return erg;
        }

        // A successful start only flushes the main window; the empty string signals success.
        if (gesarteterProzess == null) {
            erg = failMsg;
        } else {
            // Hauptfenster flushen
            Session2.getInstance().getMainWindow().flush();
        }

        return erg;
    }

    /**
     * Starte das übergebene Programm und übergib alle relevanten Systemeigenschaften, die mit "dw_" beginnen, als Kommandozeileneigenschaften
     */
    public static String runProgramWithProperties(String fileName, StartParameters params, String failMsg) {

        List<String> parameter = new ArrayListEx<>();

        // dw_-Properties übergeben
        Properties eigenschaften = System.getProperties();
        for (Object o : eigenschaften.keySet()) {
            String szKey = (String)o;
            // These two semaphore properties are not passed on to the child process.
            if ((szKey.equals("dw_j2ee_offline_app_started_semaphore")) ||
                    (szKey.equals("dw_j2ee_offline_app_exit_semaphore_"))) {
                // überspringe semaphore
            } else {
                if (szKey.startsWith("dw_")) {
                    // Values are quoted, but quotes inside a value are not escaped.
                    parameter.add("-D" + szKey + "=\"" + eigenschaften.getProperty(szKey) + "\"");
                }
            }
        }
        return runProgram(fileName, params, failMsg, parameter);
    }

    public static String getCurrentModuleFileName() {
        return com.jniwrapper.win32.system.Module.getCurrent().getFileName();
    }

    /**
     * Gibt die Anzahl dieser Prozesse in der Prozessliste aus.
     *
     * @param processName
     * @return Anzahl der Prozesse
     */
    public static int countProcesses(String processName) {
        return listProcessIds(processName).size();
    }

    /**
     * Gibt eine Liste mit den Prozess-IDs der Prozesse zurück.
     *
     * @return Prozess-IDs
     */
    public static List<String> listProcessIds(String processName) {
        List<String> ids = new ArrayList<String>();

        BufferedReader reader = null;
        String line;
        try {
            // hole die Prozess-Liste inklusive IDs von Windows
            String windir = System.getenv("windir");
            // Uses the Windows tasklist output, so this only works on Windows.
            Process pl = Runtime.getRuntime().exec(windir + "\\system32\\tasklist.exe");

            // filtere nach dem Prozess-Namen und speichere die IDs in einer Liste
            reader = new BufferedReader(new InputStreamReader(pl.getInputStream()));
            while ((line = reader.readLine()) != null) {
                // A prefix match, so names that begin with processName also count.
                if (line.startsWith(processName)) {
                    line = line.substring(processName.length()).trim();
                    // Takes the first column after the name, i.e. the PID. A line with nothing
                    // after the PID throws StringIndexOutOfBoundsException.
                    String pid = line.substring(0, line.indexOf(" "));
                    ids.add(pid);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return ids;
    }

}
