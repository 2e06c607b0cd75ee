package de.cyvelix.framework.modules.gui.session;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.WindowContext;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the window contexts of a session, together with its primary, secondary and currently
 * shown window.
 */
public class SessionWindows {

    /**
     * Threadsichere Map mit den Window-ContextEntries
     */
    private Map<String, WindowContext> windowEntries = Collections.unmodifiableMap(new LinkedHashMap<String, WindowContext>());

    /**
     * Das Haupt-Fenster der Session (sofern vorhanden)
     */
    private volatile GuiWindow primaryWindow;

    /**
     * Ein Unter-Fenster der Session (sofern vorhanden)
     */
    private volatile GuiWindow secondaryWindow;

    /**
     * Das aktuell angezeigte Fenster
     */
    private volatile GuiWindow currentWindow;

    private volatile boolean windowFlag;

    /**
     * Fügt einen neuen WindowContext hinzu und überschreibt ggf. einen mit dem selben Windows-Namen
     *
     * @param windowContext WindowContext
     */
    public synchronized void putWindowEntry(WindowContext windowContext) {
        // Copy-on-write: every change builds a new unmodifiable map, so readers always see a
        // consistent snapshot in insertion order.
        Map<String, WindowContext> newMap = new LinkedHashMap<>(windowEntries);
        // A context with the same window name replaces the earlier one and keeps its original
        // position in the order.
        newMap.put(windowContext.getWindow().getWindowId(), windowContext);
        windowEntries = Collections.unmodifiableMap(newMap);
    }

    /**
     * Entfernt einen WindowContext aus der Map
     *
     * @param windowName Name des Fensters
     */
    public synchronized WindowContext removeWindowEntry(String windowName) {
        Map<String, WindowContext> newMap = new LinkedHashMap<>(windowEntries);
        WindowContext windowContext = newMap.remove(windowName);
        windowEntries = Collections.unmodifiableMap(newMap);
        return windowContext;
    }

    /**
     * Sucht nach einem WindowContext und liefert diesen, falls einer gefunden werden konnte
     *
     * @param windowName Name des Fensters
     * @return WindowContext Falls ein WindowContext gefunden werden konnte oder <code>null</code>
     */
    public synchronized WindowContext findWindowEntry(String windowName) {
        // Nur die "echten" ContextEntries (ohne den "Primary- und Secondary"-Eintrag) suchen
        WindowContext windowContext = windowEntries.get(windowName);
        if (windowContext != null) {
            return windowContext;
        }

        // primaryWindow und secondaryWindow suchen, falls nötig neu anlegen und zurückgeben
        if ((primaryWindow != null) && primaryWindow.getWindowId().equals(windowName)) {
            // The primary and secondary windows get a new context on every call, which is never
            // stored in windowEntries.
            return new WindowContext(primaryWindow, true, false);
        }
        if ((secondaryWindow != null) && secondaryWindow.getWindowId().equals(windowName)) {
            return new WindowContext(secondaryWindow, false, true);
        }

        return null;
    }

    /**
     * Liefert eine Liste von WindowContexts zurück
     *
     * @return unmodifizierte Liste der WindowContext-Elemente
     */
    public synchronized Collection<WindowContext> getWindowEntries() {
        // The view reflects the snapshot current at the time of the call; later changes replace
        // the map and do not show up in it.
        return Collections.unmodifiableCollection(windowEntries.values());
    }

    /**
     * Liefert das Hauptfenster der Session oder <code>null</code>
     *
     * @return das Hauptfenster
     */
    public GuiWindow getPrimaryWindow() {
        return primaryWindow;
    }

    /**
     * Setzt das Hauptfenster der Session
     *
     * @param primaryWindow Das Hauptfenster
     */
    public void setPrimaryWindow(GuiWindow primaryWindow) {
        if (primaryWindow != null) {
            // The window returned by findOwnerWindow() is stored, not necessarily the object that was
            // passed in.
            this.primaryWindow = primaryWindow.findOwnerWindow();
        } else {
            this.primaryWindow = null;
        }
    }

    /**
     * Setzt das Unter-Fenster der Session
     *
     * @param secondaryWindow Das Unter-Fenster
     */
    public void setSecondaryWindow(GuiWindow secondaryWindow) {
        if (secondaryWindow != null) {
            this.secondaryWindow = secondaryWindow.findOwnerWindow();
        } else {
            this.secondaryWindow = null;
        }
    }

    /**
     * Liefert das aktuelle angezeigte Fenster oder <code>null</code>
     *
     * @return das aktuelle Fenster
     */
    public GuiWindow getCurrentWindow() {
        return currentWindow;
    }

    /**
     * Setzt das aktuell angezeigte Fenster
     *
     * @param currentWindow Das aktell angezeigte Fenster
     */
    public void setCurrentWindow(GuiWindow currentWindow) {
        if (currentWindow != null) {
            this.currentWindow = currentWindow.findOwnerWindow();
        } else {
            this.currentWindow = null;
        }
    }

    public boolean isWindowFlag() {
        return windowFlag;
    }

    public void setWindowFlag(boolean windowFlag) {
        this.windowFlag = windowFlag;
    }
}
