/*
 * Base for configuration panels that carry a title, a list of keys, and either an AdminRight or a
 * list of allowed keys. Callers get the GUI through buildControl. It lets the subclass fill the
 * protected control field in populateControl and then returns that field. Visibility per user is
 * decided by isHiddenForUser against the allowed keys.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstrakte Klasse für Panels in der Konfiguration.
 */
public abstract class AbstractConfigPanel {

    protected List<String> keys;
    protected AdminRight dbEntity;
    /**
     * Only the first constructor fills this list, copying the given entries into it. A null list
     * there makes addAll throw NullPointerException.
     */
    private final List<String> allowedKeys = new ArrayList<>();
    protected GuiPanel control;
    protected String title;

    public AbstractConfigPanel(String title, List<String> keys, List<String> allowedKeys) {
        this.keys = keys;
        this.title = title;
        this.allowedKeys.addAll(allowedKeys);
    }

    public AbstractConfigPanel(String title, List<String> keys) {
        this.keys = keys;
        this.title = title;
    }

    public AbstractConfigPanel(String title, List<String> keys, AdminRight entity) {
        this.keys = keys;
        this.title = title;
        this.dbEntity = entity;
    }

    protected abstract void populateControl(String configKey, String key);

    /**
     * The subclass must assign control inside populateControl. Otherwise the value left from an
     * earlier call, or null, is returned.
     */
    public GuiPanel buildControl(String configKey, String key) {
        populateControl(configKey, key);
        return control;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getKeys() {
        return keys;
    }

    public boolean isAllowed(String key) {
        // A key that StringUtil.allEmpty reports as empty gives false, even if such a value was
        // among the allowed keys.
        return !StringUtil.allEmpty(new String[]{ key }) && allowedKeys.contains(key);
    }

    /**
     * Ausgeblendet ist das Panel für einen Benutzer, wenn erlaubte Schlüssel gesetzt sind und der Benutzer nicht
     * darunter ist; ohne erlaubte Schlüssel wird es jedem Benutzer gezeigt.
     */
    public boolean isHiddenForUser(String userId) {
        return !allowedKeys.isEmpty() && !isAllowed(userId);
    }

    public AdminRight getDbEntity() {
        return dbEntity;
    }
}
