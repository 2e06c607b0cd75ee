package de.cyvelix.util.system.process;

import de.cyvelix.util.system.netapi.WinShell;

/**
 * Startet Programme oder Dateien mit der zugeordneten Anwendung
 */
public class ProgramLauncher {

    /**
     * Öffnet <code>path</code> (Programm oder Datei)
     *
     * @return <code>true</code> wenn der Start gelang
     */
    public static boolean launch(String path) {
        // The path is opened with an empty argument string; no platform check is made here.
        return WinShell.tryOpenPathWithArguments(path, "");
    }
}
