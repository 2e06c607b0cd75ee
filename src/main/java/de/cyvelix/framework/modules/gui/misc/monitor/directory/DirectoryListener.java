package de.cyvelix.framework.modules.gui.misc.monitor.directory;

/**
 * Listener, der Informationen über Dateiveränderungen in einem beobachteten Verzeichnis erhält
 */
public interface DirectoryListener {

    /**
     * Nimmt ein auf dem Beobachteten Verzeichniss aufgetretenes Ereignis auf
     *
     * @param event welches das beobachtete Verzeichnis und die betroffenen Dateien beinhaltet
     */
    public void fireEvent(DirectoryEvent event);

}
