package de.cyvelix.framework.combimodules.useradmin.actions;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps action keys to their history handlers and holds the display labels for the columns those
 * handlers report.
 */
public class ActionRegistry {

    private static ActionRegistry instance;
    private Map<String, ActionHandler> actions = new HashMap<>();
    private Map<String, String> labels;

    private ActionRegistry() {
        registerActions();
        initLabels();
    }

    /**
     * Created lazily on first use.
     */
    public static ActionRegistry getInstance() {
        if (instance == null) {
            instance = new ActionRegistry();
        }
        return instance;
    }

    /**
     * register all action handlers here
     */
    private void registerActions() {
        // --- add / remove
        AddUserToOrganisationAction addUserToOrganisationAction = new AddUserToOrganisationAction();
        // Handlers are keyed by their own getAction(); two handlers returning the same key would
        // overwrite each other, and the last one registered wins.
        actions.put(addUserToOrganisationAction.getAction(), addUserToOrganisationAction);
        RemoveUserFromOrganisationAction removeUserFromOrganisationAction = new RemoveUserFromOrganisationAction();
        actions.put(removeUserFromOrganisationAction.getAction(), removeUserFromOrganisationAction);
        // --- edit a user
        EditUserAction editUserAction = new EditUserAction();
        actions.put(editUserAction.getAction(), editUserAction);
        // --- deactivate
        DeactivateUserAction deactivateUserAction = new DeactivateUserAction();
        actions.put(deactivateUserAction.getAction(), deactivateUserAction);

    }

    /**
     * runs the handler registered for the given action, if there is one
     * @param dbSession
     * @param action one of the known actions
     * @param tr the record associated with the action
     */
    public void execute(ConnectionPool pool, DbSession dbSession, String action, TableRecord tr) {
        // Actions without a registered handler are ignored on purpose, so no history entry is
        // written for them.
        ActionHandler actionHandler = actions.get(action);
        if (actionHandler != null) {
            actionHandler.execute(pool, dbSession, tr);
        }
    }

    /**
     * gets the (user presentable) descriptions as a map:
     * { ACTION : DESCRIPTION } for all available actions
     */
    public Map<String, String> getDescriptions() {
        Map<String, String> result = new HashMap<>();

        for (String action : actions.keySet()) {
            result.put(action, actions.get(action).getDescription());
        }

        return result;
    }

    public String getColumnKey(String action) {
        // Only valid for registered actions; an unknown action throws NullPointerException.
        return actions.get(action).getColumnKey();
    }

    public String getLabel(String columnKey) {
        // Returns null for keys that have no label; callers must pass the lower-cased key, e.g.
        // "u_name".
        return labels.get(columnKey);
    }

    private void initLabels() {
        labels = new HashMap<>();
        putLabel("U_ID", "!!Benutzer-ID");
        putLabel("U_NAME", "!!Benutzername");
        putLabel("U_ACTIVE", "!!Aktiv");
        // These keys are stored as written, not lower-cased, because getUserDetails writes them in
        // this camel case.
        labels.put("firstName", "!!Vorname");
        labels.put("surname", "!!Nachname");
        labels.put("eMail", "!!E-Mail Adresse");
        putLabel("O_ID", "!!Organisations-ID");
        putLabel("O_NAME", "!!Organisationsname");
        putLabel("O_EXT_ID", "!!Zusatzinformationen");
        putLabel("O_PARENT_ID", "!!ID der Eltern Organisation");
        // each getColumnKey(action) should return a key present in labels
    }

    /**
     * Lower-cases the constant, e.g. "O_NAME" becomes "o_name", so it matches getColumnKey() and
     * the JSON keys.
     */
    private void putLabel(String colKeyConst, String text) {
        labels.put(colKeyConst.toLowerCase(), text);
    }
}
