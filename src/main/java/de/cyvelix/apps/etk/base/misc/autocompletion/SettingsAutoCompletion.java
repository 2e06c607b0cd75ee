package de.cyvelix.apps.etk.base.misc.autocompletion;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.controls.AutoCompletion;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.TextEncoding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Autovervollständigung, welche die zuletzt eingegebenen Werte in den Benutzereinstellungen speichert.
 *
 */
public class SettingsAutoCompletion implements AutoCompletion {

    protected EtkProject project;
    protected boolean loaded;
    protected String category;
    protected String alias;
    protected AutoCompletion.Listener listener;

    SettingsAutoCompletion(EtkProject project, String category, String alias) {
        this.category = category;
        this.alias = alias;
        this.project = project;
    }

    /**
     * Liefert den Pfad im Configfile für die gespeicherten Werte
     */
    protected String getSettingsPath() {
        // The alias is Base64-encoded so arbitrary field names are usable as one config path
        // element.
        String valuesPath = "USER/UserSettings" + "/AutoCompletion/" + category;
        return valuesPath + "/" + encodeAlias(alias);
    }

    /**
     * Encodiert das alias mit Base64 mit vorangestelltem "B64".
     */
    protected String encodeAlias(String unencodedAlias) {
        // The "B64" prefix marks the encoded form; the URL-safe alphabet avoids "/" inside the
        // path.
        return "B64" + Base64.encodeBase64URLSafeString(TextEncoding.encode(unencodedAlias).getBytes());
    }

    /**
     * Speichert die Liste der bisherigen Benutzereingaben in den Benutzereinstellungen.
     */
    private void saveValues() {
        // Config-synchronisierung
        project.getProjectConfig().beginTransaction();
        try {
            String valuesPath = getSettingsPath();
            project.getProjectConfig().setString(valuesPath + "/fieldName", alias);
            // Synchronizes on the interned literal "LOCK", which every instance in the JVM shares.
            synchronized ("LOCK") {
                project.getProjectConfig().setStringList(valuesPath + "/values", getValueList(valuesPath));
                // The commit is inside the lock so the list written and the commit happen
                // together.
                project.getProjectConfig().commitTransaction();
            }
        } catch (Exception e) {
            project.getProjectConfig().rollbackTransaction();
            Logger2.getInstance().logException(e);
        }

    }

    /**
     * Liefert die in der Session abgelegte Werteliste zum übergebenen Pfad.
     */
    private List<String> getValueList(String valuesPath) {
        // The list lives in the session, so every field path of one session has its own list, and
        // the lists are shared across instances.
        String key = "AutoCompletion";
        Session2 session = Session2.getCurrent();
        if (session == null) {
            // Without a session a fresh copy of the stored values is returned each time, so added
            // values are lost.
            return new ArrayList<>(project.getProjectConfig().getStringList(valuesPath + "/values"));
        }
        synchronized (session) {
            if (!session.hasAttribute(key)) {
                // The map is created on first access; the empty list returned here is not stored,
                // so a value added to it is lost.
                session.setAttribute(key, new HashMap<>());
                return new ArrayList<>();
            }
            Map<String, List<String>> map = (HashMap<String, List<String>>)session.getAttribute(key);
            List<String> values = map.get(valuesPath);
            if (values == null) {
                values = new ArrayList<>();
                map.put(valuesPath, values);
            }
            return values;
        }
    }

    /**
     * Lädt die bisherigen Benutzereingaben
     */
    protected void load() {
        if (loaded) {
            return;
        }
        String valuesPath = getSettingsPath();
        synchronized ("LOCK") {
            // Copies the stored values into the session list and then writes them straight back.
            List<String> values = project.getProjectConfig().getStringList(valuesPath + "/values");
            for (String value : values) {
                addValue(value, false);
            }
            saveValues();
        }
        // Set only after loading; two threads may both load before it is set, but contains()
        // prevents duplicates.
        loaded = Session2.getCurrent() != null;
    }

    @Override
    public void search(String pattern) {
        List<String> result = new ArrayList<>();
        if (!pattern.isEmpty()) {
            if (!loaded) {
                load();
            }
            List<String> values = getValueList(getSettingsPath());
            List<String> tmpValues;
            synchronized ("LOCK") {
                tmpValues = new ArrayList<>(values);
            }
            // Goes from the newest to the oldest value and stops after 7 matches.
            for (int i = tmpValues.size() - 1; i >= 0; --i) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                String value = tmpValues.get(i);
                if (result.size() < 7) {
                    if (matches(pattern, value)) {
                        result.add(value);
                    }
                } else {
                    break;
                }
            }
        }
        // Called even for an empty pattern, with an empty list; the listener must be set before
        // searching.
        listener.onResults(result);
    }

    /**
     * Wild-card Prüfung, welche für die Autovervollständigung verwendet wird.
     * Das Suchmuster wird vorne und hinten mit * ergänzt.
     */
    protected boolean matches(String pattern, String value) {
        return StringUtil.matchesWildcard("*" + pattern + "*", value, false);
    }

    public boolean contains(String item) {
        List<String> values = getValueList(getSettingsPath());
        synchronized ("LOCK") {
            return values.contains(item);
        }
    }

    /**
     * Fügt einen Wert zur Liste der bisherigen Benutzereingaben hinzu
     *
     * @param value Der Wert, der hinzugefügt werden soll
     * @param save  Falls TRUE, werden die Werte gespeichert (ansonsten ist man selbst dafür verantwortlich mit saveValues() zu speichern)
     */
    @Override
    public void addValue(String value, boolean save) {
        synchronized ("LOCK") {
            // Empty values and values already present are ignored.
            if (value.isEmpty() || contains(value)) {
                return;
            }
            List<String> values = getValueList(getSettingsPath());
            // Drops the oldest value once more than 100 are held, so the list peaks at 102.
            if ((values.isEmpty() == false) && (values.size() > 100)) {
                values.remove(0);
            }
            values.add(value);
            if (save) {
                saveValues();
            }
        }
    }

    @Override
    public void setListener(AutoCompletion.Listener listener) {
        this.listener = listener;
    }

}
