package de.cyvelix.util.system.netapi;

import com.jniwrapper.NoSuchFunctionException;
import com.jniwrapper.win32.LastErrorException;
import com.jniwrapper.win32.io.FileSystem;
import com.jniwrapper.win32.registry.RegistryKey;
import com.jniwrapper.win32.security.AccessToken;
import com.jniwrapper.win32.security.Sid;
import com.jniwrapper.win32.security.TokenGroups;
import com.jniwrapper.win32.shell.Shell32;
import com.jniwrapper.win32.shell.ShellFolder;
import com.jniwrapper.win32.system.SystemInfo;
import com.jniwrapper.win32.system.VersionInfo;
import com.jniwrapper.win32.ui.Wnd;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Psapi;
import com.sun.jna.platform.win32.Tlhelp32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.ptr.IntByReference;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.system.SystemUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse kapselt die Nutzung der Windows-Shell. Alle Nutzungen erfolgen über <tt>jniwrapper</tt> und <tt>JNA</tt>.
 */
public class WinShell {

    /**
     * Opens the file with the program the shell associates with it.
     */
    public static void openFile(File file) {
        Shell32.open(file);
    }

    /**
     * The "open" verb lets the shell resolve pathToOpen, so it can be a document, a folder or a
     * program. The try-variants treat a LastErrorException from here as failure.
     */
    public static void openPath(String pathToOpen) {
        Shell32.shellExecute(null, "open", pathToOpen, "", "", Wnd.ShowWindowCommand.NORMAL);
    }

    public static void openPathWithArguments(String pathToOpen, String arguments) {
        Shell32.shellExecute(null, "open", pathToOpen, arguments, "", Wnd.ShowWindowCommand.NORMAL);
    }

    /**
     * options are passed unchanged as the command line of explorer.exe.
     */
    public static void openInExplorer(String options) {
        Shell32.shellExecute(null, "open", "explorer.exe", options, "", Wnd.ShowWindowCommand.NORMAL);
    }

    /**
     * Returns false only for LastErrorException. Any other exception still reaches the caller.
     */
    public static boolean tryOpenPathWithArguments(String pathToOpen, String arguments) {
        try {
            openPathWithArguments(pathToOpen, arguments);
            return true;
        } catch (LastErrorException e) {
            return false;
        }
    }

    public static boolean tryOpenInExplorer(String options) {
        try {
            openInExplorer(options);
            return true;
        } catch (LastErrorException e) {
            return false;
        }
    }

    /**
     * cmd.exe is taken from System32 under the Windows folder, so PATH is not consulted. "/c"
     * makes cmd end once cmdCommand has finished, and the returned process is cmd itself.
     */
    public static Process runInCmd(String cmdCommand) throws InterruptedException, IOException {
        DWFile cmdFile = DWFile.fromParentPath(ShellFolder.WINDOWS.getAbsolutePath(), "System32").resolveChild("cmd.exe");
        return Utils.execCommand(new String[]{ cmdFile.getAbsolutePath(), "/c", cmdCommand }, false);
    }

    /**
     * The "runas" verb asks Windows to start pathToOpen elevated. Only the message of the
     * LastErrorException is carried into NetApiException.
     */
    public static void runAsAdmin(String pathToOpen, String arguments) throws NetApiException {
        try {
            Shell32.shellExecute(null, "runas", pathToOpen, arguments, null, Wnd.ShowWindowCommand.NORMAL);
        } catch (LastErrorException e) {
            throw new NetApiException(e.getMessage());
        }

    }

    public static boolean tryRunAsAdmin(String pathToOpen, String arguments) {
        try {
            runAsAdmin(pathToOpen, arguments);
            return true;
        } catch (NetApiException e) {
            return false;
        }
    }

    /**
     * A null token makes checkTokenMembership check the token of the calling thread. The group
     * loop below is used only if that function is not available.
     */
    public static boolean isCurrentUserAdmin() {
        try {
            return AccessToken.checkTokenMembership(null, Sid.Admins());
        } catch (NoSuchFunctionException e) {
            // Falls die Methode checkTokenMembership nicht existiert, erfolgt der Zugriff über die Sid-Liste
            // des aktuellen Tokens.
            AccessToken token = new AccessToken();
            // Without token groups the user is reported as not being an admin.
            TokenGroups tokenGroups = token.getTokenGroups();
            if (tokenGroups != null) {
                for (int i = 0, n = tokenGroups.getGroupCount(); i < n; i++) {
                    if (tokenGroups.getGroups(i).getSid().equals(Sid.Admins())) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Prüft, ob wir unter einem Windows-Client-Betriebssystem ab Version 6 angemeldet sind
     *
     * @return Ist dies wirklich ein Windows-Client?
     */
    public static boolean isWindowsClient() {
        // Both conditions must hold, so servers and versions before 6 count as not a client.
        VersionInfo versionInfo = new VersionInfo();
        // Produkttyp 1 = VER_NT_WORKSTATION
        if ((versionInfo.getMajor() >= 6) &&
                (versionInfo.getProductType() == 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prüft, ob UAC aktiviert ist
     *
     * @return Ist UAC aktiviert?
     */
    public static boolean isUacEnabled() {
        // In der Registry steht, ob UAC aktiv ist; ausgewertet wird dies nur bei einem Client-Windows.
        if (!isWindowsClient()) {
            return false;
        }

        // A missing key or value yields the default 0, which means disabled. Any non-zero value
        // counts as enabled.
        return WinRegistry.getLong(RegistryKey.LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Policies\\System", "EnableLUA", 0) != 0;
    }

    /**
     * Ruft die angegebene Datei über ein vorhandenes Acrobat auf und führt eine Suche nach dem übergebenen Suchtext durch.
     * Fall dies nicht ging wird die Datei über die Shell-API geöffnet ({@link Shell32}).
     *
     * @param pathToOpen Dateiname
     * @param searchText der zu suchende Text
     */
    public static void openFileWithSearch(String pathToOpen, String searchText) {
        // Acrobat is used only if the registered open command mentions "acrobat" or "acrord", in
        // any case.
        String openCommand = getOpenCommand(pathToOpen);
        if ((openCommand != null) && (openCommand.toLowerCase().contains("acrobat") || openCommand.toLowerCase().contains("acrord"))) {
            // ggfs. über Acrobat Reader oder Vollversion Acrobat aufrufen
            openCommand = openCommand.replace("\"%1\"", "");
            // Both the quoted and the bare placeholder are removed so the file can be passed as a
            // separate parameter. For example "\"AcroRd32.exe\" \"%1\"" becomes
            // "\"AcroRd32.exe\"".
            openCommand = openCommand.replace("%1", "");
            openCommand = openCommand.trim();
            String parameterString = "\"" + pathToOpen + "\"";
            if ((searchText != null) && !searchText.isEmpty()) {
                // With searchText "abc" and file "x.pdf" the parameters become /A "search=abc"
                // "x.pdf". The search option must come before the file name.
                parameterString = "/A \"search=" + searchText + "\" " + parameterString;
            }
            // Any exception from the Acrobat launch is ignored, and the method falls through to
            // the plain shell open.
            try {
                Shell32.shellExecute(null, "open", openCommand, parameterString, "", Wnd.ShowWindowCommand.NORMAL);
                return;
            } catch (Exception e) {
            }
        }
        // Reached when no Acrobat command was found or when launching it failed.
        openPath(pathToOpen);
    }

    /**
     * Ermittelt den für das Öffnen der angegebenen Datei registrierten Aufruf-Befehl aus der Windows-Registry
     *
     * @param pathToOpen Pfad der Datei (relativ oder absolut)
     * @return registrierter Befehl zum Öffnen oder <code>null</code>, wenn keiner gefunden wurde
     */
    public static String getOpenCommand(String pathToOpen) {
        // Dateiendung bestimmen
        String fileExt = DWFile.getExtensionWithDot(pathToOpen);
        // A file without an extension returns null. The current user's association is tried first,
        // so it overrides the machine-wide one. Only the default value of the "open" verb's
        // command is read.
        String openCommand = "";
        if (!fileExt.isEmpty()) {
            // Programm-ID in aktuellem Nutzer suchen
            String progId = WinRegistry.getString(RegistryKey.CURRENT_USER, "SOFTWARE\\Classes\\" + fileExt, "", "");
            if (!progId.isEmpty()) {
                openCommand = WinRegistry.getString(RegistryKey.CURRENT_USER, "SOFTWARE\\Classes\\" + progId + "\\shell\\open\\command", "", "");
            }
            if (openCommand.isEmpty()) {
                // Programm-ID in Computer-Installation suchen
                progId = WinRegistry.getString(RegistryKey.LOCAL_MACHINE, "SOFTWARE\\Classes\\" + fileExt, "", "");
                if (!progId.isEmpty()) {
                    openCommand = WinRegistry.getString(RegistryKey.LOCAL_MACHINE, "SOFTWARE\\Classes\\" + progId + "\\shell\\open\\command", "", "");
                }
            }
        }
        // An empty command becomes null, so callers only need a null check.
        if (!openCommand.isEmpty()) {
            return openCommand;
        } else {
            return null;
        }
    }

    /**
     * Ermittelt den aktuellen Computernamen
     *
     * @return Computername
     */
    public static String getComputerName() {
        return SystemInfo.getComputerName();
    }

    /**
     * Liest von dem Laufwerk mit dem angegebenen Namen die Seriennummer aus.
     *
     * @param driveLetter der Laufwerksbuchstabe
     * @return die Seriennummer in Hex-Darstellung und 0000-0000-Format
     */
    public static String getVolumeSerialNumber(String driveLetter) {
        // driveLetter is the bare letter, e.g. "C" gives "C:\\".
        String drivePath = driveLetter + ":\\";
        // Serial 0x1A2B3C gives "1A2B3C", is padded to "001A2B3C" and returned as "001A-2B3C". The
        // substrings use only the first eight hex digits.
        String volumeSerialNumber = Long.toHexString(FileSystem.getSerialNumber(new File(drivePath)));
        volumeSerialNumber = volumeSerialNumber.toUpperCase();
        while (volumeSerialNumber.length() < 8) {
            volumeSerialNumber = '0' + volumeSerialNumber;
        }
        String retval = StringUtil.substringSafe(volumeSerialNumber, 0, 4) + '-' + StringUtil.substringSafe(volumeSerialNumber, 4, 8);
        return retval;
    }

    /**
     * Liest die Version des Internet Explorers aus der Windows Registrierungs Datenbank aus.
     *
     * @return Version des IE
     */
    public static int getIeVersion() {
        try {
            // svcVersion takes precedence over Version. If neither value exists, the default "8.x"
            // gives 8. "11.0.9600" gives 11, and anything that does not parse gives -1.
            String version = WinRegistry.getString(RegistryKey.LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Internet Explorer", "svcVersion", "");
            if (version.isEmpty()) {
                // für ältere IE-Versionen ohne svcVersion Eintrag
                version = WinRegistry.getString(RegistryKey.LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Internet Explorer", "Version", "8.x");
            }
            return Integer.valueOf(StringUtil.substringBeforeChar(version, '.')).intValue();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Liefert die Datei {@link File} der Datei "TabTip.exe" bzw. "TabTip32.exe", mit der sich die Windows-Bildschirmtastatur öffnen lässt.
     *
     * @return Datei {@link File} des Programms zum Bildschirmtastatur öffnen
     */
    public static File getTabTipFile() {
        // Returns null on anything other than Windows.
        if (!SystemUtils.isWindows()) {
            return null;
        }
        // CommonProgramW6432 points to the 64-bit common files folder even from a 32-bit process.
        // The shell folder is used only if the variable is unset, empty or not a directory.
        String commonFilesDir = System.getenv("CommonProgramW6432");
        if ((commonFilesDir == null) || commonFilesDir.isEmpty() || (!new File(commonFilesDir).isDirectory())) {
            commonFilesDir = ShellFolder.PROGRAM_FILES_COMMON.getAbsolutePath();
        }
        File file = new File(commonFilesDir, "Microsoft Shared\\Ink\\TabTip.exe");
        if (file.isFile()) {
            return file;
        }
        // Alternativ im selben Ordner nach der Datei "TabTip32.exe" suchen
        file = new File(commonFilesDir, "Microsoft Shared\\Ink\\TabTip32.exe");
        if (file.isFile()) {
            return file;
        }
        return null;
    }

    /**
     * Öffnet die Bildschirmtastatur von Windows
     *
     * @return der {@link Process} des Bildschirmtastatur öffnen Befehls oder null, wenn das Öffnen der Bildschirmtastatur nicht möglich ist
     */
    public static Process openOnScreenKeyboard() {
        // Only the last exception is logged. If both attempts fail, the one from the first attempt
        // is lost.
        Exception lastException = null;
        //zunächst (falls ein explorer.exe Prozess existiert) das TabTip.exe Programm mit Standard-Rechten aufrufen
        if (isProcessRunning("explorer.exe")) {
            try {
                File osk = getTabTipFile();
                if (osk != null) {
                    Process oskProcess = WinShell.runInCmd(osk.getAbsolutePath());
                    if (oskProcess != null) {
                        return oskProcess;
                    }
                }
            } catch (Exception e) {
                lastException = e;
            }
        }
        //falls dies nicht ging oder kein explorer.exe Prozess existiert muss versucht werden über den Windows-Ordner SxS die osk.exe zu finden
        try {
            String windowsDir = ShellFolder.WINDOWS.getAbsolutePath();
            // Only folders whose names start with the amd64 osk prefix match. The first entry of
            // the listing is used.
            List<DWFile> pathsOfOsks = DWFile.fromParentPath(windowsDir, "WinSxS").listByName(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith("amd64_microsoft-windows-osk_");
                }
            });
            if (pathsOfOsks.isEmpty()) {
                // The System32 folder itself is added, not the file, so the call below can resolve
                // "osk.exe" the same way for either source.
                DWFile osk = DWFile.fromParentPath(windowsDir, "System32");
                if (osk.resolveChild("osk.exe").isFile()) {
                    pathsOfOsks.add(osk);
                }
            }
            if (!pathsOfOsks.isEmpty()) {
                // The returned Process is the cmd.exe wrapper started by runInCmd, not the
                // keyboard program.
                Process oskProcess = WinShell.runInCmd(pathsOfOsks.get(0).resolveChild("osk.exe").getAbsolutePath());
                if (oskProcess != null) {
                    return oskProcess;
                }
            }
        } catch (Exception e) {
            lastException = e;
        }
        // Both branches return null. The only difference is whether an exception is logged first.
        if (lastException != null) {
            Logger2.logException(LogCategory.FRAMEWORK, LogType.ERROR, lastException);
            return null;
        } else {
            return null;
        }
    }

    /**
     * Prüft, ob ein Prozess mit dem angegebenen Namen läuft
     *
     * @param procName Name des Prozesses
     * @return Prozess läuft
     */
    public static boolean isProcessRunning(String procName) {
        // Only the file name of each image path is compared, ignoring case. Processes whose name
        // cannot be read are skipped rather than failing the search.
        List<com.jniwrapper.win32.process.Process> processes = com.jniwrapper.win32.process.Process.getProcesses();
        for (com.jniwrapper.win32.process.Process process : processes) {
            if (process.isNull()) {
                continue;
            }
            try {
                if (StringUtil.equalsNullSafe(DWFile.fromPath(process.getProcessImageFileName()).getName(), procName, true)) {
                    return true;
                }
            } catch (Exception e) {
                //Muss an dieser Stelle ignoriert werden
            }
        }
        return false;
    }

    /**
     * Listet die Prozesse auf, sofern sie einem optional bereitstellbaren Filter entsprechen
     *
     * @param filter Filter zum Definieren von Suchkriterien
     * @return Liste der gefundenen Prozesse als {@link ValueRecord}, wobei:
     * <ul>
     * <li>major: PID (Prozess-ID)</li>
     * <li>minor: PPID (Parent Prozess-ID)</li>
     * <li>label: Prozessname</li>
     * </ul>
     */
    public static List<ValueRecord> listProcesses(RecordFilter filter) {
        List<ValueRecord> result = new ArrayList<>();

        // With TH32CS_SNAPPROCESS the second argument is ignored and the snapshot covers all
        // processes.
        WinNT.HANDLE snapshot = Kernel32.INSTANCE.CreateToolhelp32Snapshot(Tlhelp32.TH32CS_SNAPPROCESS, new WinDef.DWORD(0));
        Tlhelp32.PROCESSENTRY32.ByReference process = new Tlhelp32.PROCESSENTRY32.ByReference();

        // Each entry becomes a record with the PID in major, the parent PID in minor and the exe
        // name in label. A null filter keeps every entry.
        while (Kernel32.INSTANCE.Process32Next(snapshot, process)) {
            ValueRecord valueRecord = new ValueRecord(process.th32ProcessID.intValue(), // PID
                    process.th32ParentProcessID.intValue(), // PPID
                    Native.toString(process.szExeFile)); // Prozessname
            if ((filter != null) && !filter.matches(valueRecord)) {
                continue;
            }
            result.add(valueRecord);
        }

        // The snapshot handle is closed only after the loop has finished.
        Kernel32.INSTANCE.CloseHandle(snapshot);

        return result;
    }

    /**
     * Listet die Prozesse mit dem angegebenen Namen auf
     *
     * @param processName Name des zu suchenden Prozesses (ohne Pfad)
     * @param currentPIDIncluded Soll der aktuelle Prozess mit zurückgeliefert werden, wenn er denn den Suchkriterien genügt (<b>true</b>)?
     * @return Liste der gefundenen Prozesse als {@link ValueRecord}, wobei:
     * <ul>
     * <li>major: PID (Prozess-ID)</li>
     * <li>minor: PPID (Parent Prozess-ID)</li>
     * <li>label: Prozessname</li>
     * </ul>
     */
    public static List<ValueRecord> listProcessesByName(String processName, boolean currentPIDIncluded) {
        return listProcesses(new RecordFilter() {

            // The own PID is read once, when the filter is created.
            int currentProcessId = WinShell.getCurrentProcessId();

            @Override
            public boolean matches(ValueRecord record) {
                // Compares the exe name exactly, ignoring case. processName must therefore be
                // given without a path.
                boolean match = record.getLabel().equalsIgnoreCase(processName);
                if (currentPIDIncluded) {
                    return match;
                }
                // The own process is dropped only when currentPIDIncluded is false.
                boolean pidMatch = record.getMajor() != currentProcessId;
                return match && pidMatch;
            }
        });
    }

    /**
     * Sucht nach einem Fenster, das vom Prozess mit der gegebenen PID erzeugt wurde.
     * <p>
     * <em>Achtung:</em> Wenn der Prozess mehr als ein Fenster besitzt, wird nur das erste gefundene Fenster zurückgeliefert!
     *
     * @param pid die Process-ID
     * @return das gefundene Fenster von diesem Prozess
     */
    public static WinDef.HWND findWindowByProcessId(final int pid) {
        // The callback cannot assign a local variable, so the result goes through a ValueHolder.
        // It stays null if no window matches.
        final ValueHolder<WinDef.HWND> result = new ValueHolder<>();
        User32.INSTANCE.EnumWindows(new WinUser.WNDENUMPROC() {
            @Override
            public boolean callback(WinDef.HWND hWnd, Pointer data) {
                IntByReference prcid = new IntByReference();
                User32.INSTANCE.GetWindowThreadProcessId(hWnd, prcid);
                // Reads the process id that GetWindowThreadProcessId wrote into prcid.
                int runningPID = prcid.getPointer().getInt(0);
                if (runningPID == pid) {
                    result.setValue(hWnd);
                    // Returning false stops EnumWindows, which is why only the first matching
                    // top-level window is found.
                    return false;
                }
                return true;
            }
        }, null);
        return result.getValue();
    }

    /**
     * Bringt das Fenster des Prozesses mit der gegebenen PID in den Vordergrund.
     * <p>
     * <em>Achtung:</em> Wenn der Prozess mehr als ein Fenster besitzt, wird nur das erste gefundene Fenster in den Vordergrund gehoben.
     *
     * @param pid die Process-ID
     * @return Konnte das Fenster (falls vorhanden) in den Vordergrund gehoben werden?
     */
    public static boolean bringProcessWindowToFront(int pid) {
        WinDef.HWND proc = findWindowByProcessId(pid);
        if (proc != null) {
            return User32.INSTANCE.SetForegroundWindow(proc);
        } else {
            return false;
        }
    }

    /**
     * Liefert die Prozess-ID des aktuellen Prozesses
     *
     * @return PID des aktuellen Prozesses
     */
    public static int getCurrentProcessId() {
        return Kernel32.INSTANCE.GetCurrentProcessId();
    }

    /**
     * Liefert den Prozess-Namen des aktuellen Prozesses
     *
     * @return Prozess-Namen des aktuellen Prozesses
     */
    public static String getCurrentProcessImageName() {
        // GetCurrentProcess returns a pseudo-handle, so no CloseHandle is needed.
        return getProcessImageName(Kernel32.INSTANCE.GetCurrentProcess());
    }

    /**
     * Liefert den Prozess-Namen des angefragten Prozesses
     *
     * @param process angefragter Prozess
     * @return Prozess-Namen des angefragten Prozesses
     */
    private static String getProcessImageName(WinNT.HANDLE process) {
        if (process == null) {
            return null;
        }
        try {
            // The buffer holds 1024 chars. GetProcessImageFileName returns the path in device
            // form, not with a drive letter.
            final int capacity = 1024;
            char[] image = new char[capacity];
            int length = Psapi.INSTANCE.GetProcessImageFileName(process, image, capacity);

            // Rückgabewert 0 bedeutet einen Fehler, dessen Code über GetLastError ermittelt wird
            if (length == 0) {
                int error = Kernel32.INSTANCE.GetLastError();
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR,
                        "Failed to read image file name for the requested process (error=" + error + ")");
                return null;
            }
            return Native.toString(image);

        } catch (Exception x) {
            Logger2.log(LogCategory.APPLICATION, LogType.DEBUG,
                    "Failed to read image file name for the requested process (cause=" + x.getMessage() + ")");
            return null;
        }
    }

    /**
     * Minimiert das angegebene Fenster oder das aktuelle Foreground-Fenster, wenn <code>null</code> als Parameter angegeben wurde.
     *
     * @param hwnd Handle des zu minimierenden Fensters
     * @return das minimierte Fenster
     */
    public static Wnd minimizeWindow(Wnd hwnd) {
        // With null the current foreground window is minimized and returned, so the caller can
        // restore it later.
        if (hwnd == null) {
            hwnd = Wnd.getForegroundWindow();
        }
        hwnd.show(Wnd.ShowWindowCommand.MINIMIZE);
        return hwnd;
    }

    /**
     * Stellt das minimierte Fenster mit dem angegebenen Handle wieder her.
     *
     * @param hwnd Handle des wiederherzustellenden Fensters
     */
    public static void restoreWindow(Wnd hwnd) {
        hwnd.show(Wnd.ShowWindowCommand.RESTORE);
    }

    /**
     * Liest den Benutzernamen und Domain des aktuell angemeldeten Benutzers aus und gibt sie zurück.
     *
     * @return Windows-Benutzername, zusammengesetzt aus NT-Domain und Benutzername.
     */
    public static String getUserNameWithDomain(final boolean domainNameConcatenated, final boolean tryPCNameWhenDomainIsNullOrEmpty) {
        // The environment values are only a fallback. On Windows, WkstaUserInfo overrides user and
        // domain, and any Throwable there is logged and the environment values are kept.
        String domain = System.getenv("USERDOMAIN");
        String user = System.getenv("USERNAME");
        String pc = System.getenv("COMPUTERNAME");

        if (SystemUtils.isWindows()) {
            try {
                WkstaUserInfo currentUserInfo = WkstaUserInfo.getCurrentUserInfo();
                user = currentUserInfo.getUserName();
                domain = currentUserInfo.getLogonDomain();
            } catch (Throwable t) {
                Logger2.logException(LogCategory.FRAMEWORK, LogType.ERROR, t);
            }
        }

        String result = "";

        // If user is still empty, the JVM's user.name is used.
        if ((user == null) || user.equals("")) {
            user = System.getProperty("user.name");
        }
        if (domainNameConcatenated) {
            result = domain;
        }

        if (((result == null) || (result.equals(""))) & tryPCNameWhenDomainIsNullOrEmpty) {
            // Ist die Domäne leer oder null (und tryPCNameWhenDomainIsNullOrEmpty gesetzt), wird der Computername
            // verwendet, auch wenn domainNameConcatenated == false ist.

            if (pc == null) {
                pc = "";
            }
            result = pc;
        }

        // An empty or null prefix returns the bare user name, without a backslash.
        if ((result == null) || result.equals("")) {
            return user;
        }

        return result + '\\' + user;
    }

    /**
     * Beendet einen Prozess inkl. dessen Child-Prozesse. Wenn kein Prozess
     * mit der angegebenen PID gefunden wird, dann wird keine Aktion durchgeführt.
     *
     * @param pid PID des Hauptprozesses
     */
    public static void terminateProcessTree(final int pid) {
        // Zuerst über die PID den Prozess suchen, um die Existenz zu prüfen.
        // Wird kein Prozess gefunden, so wird nichts getan.
        WinNT.HANDLE mainProcess = openProcessHandle(pid);
        // The handle only proves that the process exists and is closed right away.
        if (mainProcess == null) {
            return;
        }
        Kernel32.INSTANCE.CloseHandle(mainProcess);

        // Alle Child-Prozesse ermitteln
        RecordFilter filter = new RecordFilter() {
            @Override
            public boolean matches(ValueRecord process) {
                // Matches only direct children by parent PID. Grandchildren are not included.
                return process.getMinor() == pid;
            }
        };

        // Alle Child-Prozesse beenden
        List<ValueRecord> childProcesses = listProcesses(filter);
        for (ValueRecord proc : childProcesses) {
            // Children are ended before the main process.
            terminateProcess(proc.getMajor());
        }

        // Und nun den Hauptprozess beenden
        terminateProcess(pid);
    }

    /**
     * Beendet einen Prozess mit Hilfe der PID.
     *
     * @param pid PID des Prozesses
     */
    public static void terminateProcess(int pid) {
        WinNT.HANDLE process = openProcessHandle(pid);

        // Waits at most 5 seconds for the process to end. TerminateProcess sets the exit code to
        // 0.
        final int PROCESS_TERMINATION_TIMEOUT_MS = 5000;

        // Prozess beenden
        Kernel32.INSTANCE.TerminateProcess(process, 0);

        // Warten, bis der Prozess beendet wurde
        Kernel32.INSTANCE.WaitForSingleObject(process, PROCESS_TERMINATION_TIMEOUT_MS);
        Kernel32.INSTANCE.CloseHandle(process);
    }

    /**
     * Liefert einen Handle für den Prozess mit der angegebenen PID. Wenn kein Prozess mit dieser PID existiert, so wird null geliefert.
     *
     * @param pid PID, für welche der Handle geliefert werden soll
     * @return Handle oder null, wenn kein Prozess mit der angegebenen PID existiert
     */
    private static WinNT.HANDLE openProcessHandle(int pid) {
        // SYNCHRONIZE | PROCESS_SUSPEND_RESUME | PROCESS_QUERY_INFORMATION | PROCESS_TERMINATE
        return Kernel32.INSTANCE.OpenProcess(1051649,
                false, pid);
    }

    /**
     * Wartet mit Timeout auf die Beendigung eines Prozesses. Über den Parameter <code>timeout</code>
     * lässt sich die maximale Wartezeit in Millisekunden angeben.
     *
     * @param pid PID, auf welche gewartet werden soll
     * @param timeout Timeout in Millisekunden (oder INFINITE)
     * @return <code>true</code>, wenn PID normal beendet wurde, <code>false</code>, wenn Timeout eingetreten ist
     */
    public static boolean waitForProcessExit(int pid, int timeout) {
        WinNT.HANDLE process = openProcessHandle(pid);
        // Without a handle no process with this PID exists any more, so it counts as exited.
        if (process == null) {
            return true;
        }
        // Only WAIT_OBJECT_0 counts as exited. A timeout or a failed wait returns false.
        int result = Kernel32.INSTANCE.WaitForSingleObject(process, timeout);
        Kernel32.INSTANCE.CloseHandle(process);
        // 0 = WAIT_OBJECT_0
        return result == 0;
    }

}
