package de.cyvelix.framework.modules.gui.controls.swing.media;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Swing-Komponente des MediaViewers. Sie zeigt entweder die vom Viewer erzeugte Seite (über eine URL)
 * oder direkt eine Mediendatei an.
 */
public class SwingMediaPlayer extends JPanel {

    private final JEditorPane contentPane = new JEditorPane();
    private boolean disposed = false;

    public SwingMediaPlayer() {
        // BorderLayout with the scroll pane in CENTER lets the content fill the whole panel.
        super(new BorderLayout());
        contentPane.setEditable(false);
        add(new JScrollPane(contentPane), BorderLayout.CENTER);
    }

    /**
     * Lädt den Inhalt von der übergebenen URL. Fehler werden protokolliert; die Anzeige bleibt dann leer.
     */
    public void loadUrl(String url) {
        // After dispose the panel has no children, so loading is refused. A null URL is ignored
        // and keeps whatever is shown.
        if (disposed || (url == null)) {
            return;
        }
        try {
            contentPane.setPage(new URL(url));
        } catch (IOException e) {
            Logger2.log(LogCategory.VIEWER, LogType.ERROR, "Could not load media page '" + url + "': " + e.getMessage());
            // Clears the previous content so that a failed load leaves the pane empty, as the
            // method comment promises.
            contentPane.setText("");
        }
    }

    /**
     * Lädt die übergebene Mediendatei. Ohne Datei wird die Anzeige geleert.
     */
    public void loadFile(DWFile file) {
        if (disposed) {
            return;
        }
        // Unlike loadUrl, a null file clears the pane instead of keeping the old content.
        if (file == null) {
            contentPane.setText("");
            return;
        }
        try {
            contentPane.setPage(new File(file.getAbsolutePathString()).toURI().toURL());
        } catch (IOException e) {
            Logger2.log(LogCategory.VIEWER, LogType.ERROR, "Could not load media file '" + file.getAbsolutePathString() + "': " + e.getMessage());
            contentPane.setText("");
        }
    }

    /**
     * Gibt die Anzeige frei; danach werden keine Inhalte mehr geladen. Ein zweiter Aufruf tut nichts.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        // The flag is set first, so every later load call and a second dispose return early.
        disposed = true;
        contentPane.setText("");
        removeAll();
    }
}
