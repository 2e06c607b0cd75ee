/*
 * Keeps one process-wide set of component ids in use in the designer. Ids enter only through
 * registerId, registerIdsRecursive or renameId, and leave through unregisterId, clearIds or
 * renameId. generateId and makeUniqueId propose free ids from this set, and validateId checks a
 * typed id against it and against a naming pattern.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.ValueValidator;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.util.HashSet;
import java.util.Set;

public class IdRegistry {

    private Set<String> registeredIds;
    private static IdRegistry instance;

    private IdRegistry() {
        registeredIds = new HashSet<String>();
    }

    /**
     * Created lazily on first call; every caller shares this one set.
     */
    public static IdRegistry getInstance() {
        if (instance == null) {
            instance = new IdRegistry();
        }
        return instance;
    }

    public void clearIds() {
        registeredIds.clear();
    }

    public void registerId(String id) {
        registeredIds.add(id);
    }

    public void unregisterId(String id) {
        registeredIds.remove(id);
    }

    /**
     * Ermittelt die kleinste freie Id für den angegebenen Typ.
     */
    public String generateId(Class type) {
        // A null type yields an empty string instead of an id.
        if (type == null) {
            return "";
        }
        // With prefix button_ and button_0 and button_1 registered, the loop stops at n = 2 and
        // returns button_2.
        String prefix = Utils.getSimpleNameWithoutGui(type).toLowerCase() + "_";
        int n = 0;
        while (registeredIds.contains(prefix + n)) {
            ++n;
        }
        return prefix + n;
    } // generateId

    /**
     * Removes a trailing underscore-and-digits suffix, then returns the first base_i, counting
     * from 1, that is not registered. For panel_3 with panel_1 taken this gives panel_2; a null id
     * is treated as empty and becomes _1.
     */
    public String makeUniqueId(String originalId) {
        if (originalId == null) {
            originalId = "";
        }
        String result = null;
        String baseId = originalId;
        if (StringUtil.contains4(baseId, "_")) {
            if (StringUtil.isDigitsOnly(StringUtil.substringAfterLast(baseId, "_"))) {
                baseId = StringUtil.substringBeforeLastText(baseId, "_");
            }
        }
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            result = baseId + "_" + i;
            if (!registeredIds.contains(result)) {
                break;
            }
        }
        return result;
    } // makeUniqueId

    public boolean isIdUsed(String id) {
        return registeredIds.contains(id);
    }

    /**
     * Returns an empty string when the id is acceptable, otherwise a message key, testing in this
     * order: missing, already used, then the pattern of a lowercase letter followed by word
     * characters.
     */
    public String validateId(String id) {
        if ((id == null) || id.equals("")) {
            return "!!Bitte Id eingeben.";
        }
        if (isIdUsed(id)) {
            return "!!Diese Id wird bereits verwendet.";
        }
        if (StringUtil.matchesRegex(id, "[a-z]\\w*")) {
            return "";
        }
        return "!!Id entspricht nicht Java-Variablennamen.";
    }

    public ValueValidator createIdValidator() {
        return new ValueValidator() {
            @Override
            public String validate(String value) {
                return validateId(value);
            }
        };
    }

    /**
     * Registers the control's name and, depth-first, the names of all its composite descendants.
     */
    public void registerIdsRecursive(AbstractGuiControl control) {
        String id = ControlMetadata.getNameOf(control);
        getInstance().registerId(id);
        for (AbstractGuiControl child : control.getCompositeChildren()) {
            registerIdsRecursive(child);
        }
    }

    /**
     * The current id counts as used, so the prompt accepts only a different id; the old one is
     * released and the new one is registered and stored in the metadata.
     */
    public void renameId(AbstractGuiControl control) {
        String oldId = ControlMetadata.getNameOf(control);
        String newId = InputDialog.promptValidatedInput("!!Id eingeben", "!!Neue Id der Komponente", oldId, getInstance().createIdValidator());
        if ((newId != null) && !newId.equals("")) {
            unregisterId(oldId);
            registerId(newId);
            ControlMetadata metaData = (ControlMetadata)control.getAttachedObject();
            metaData.setName(newId);
        }
    }
}
