/*
 * Holds scripts in insertion order, skipping an instance that was already added, and concatenates
 * their code. When separated, dwHelperDoNothing(); goes between neighbours and getIds joins the
 * ids with commas.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.script;

import java.util.ArrayList;
import java.util.List;

public class ScriptGroup {

    private List<Script> scripts;
    private boolean separated;

    public ScriptGroup(final boolean separated) {
        scripts = new ArrayList<>(0);
        this.separated = separated;
    }

    public void add(final Script script) {
        if (!scripts.contains(script)) {
            scripts.add(script);
        }
    }

    public String getScript() {
        StringBuilder sb = new StringBuilder();
        for (Script script : scripts) {
            // The test uses the builder length, so an empty script before another adds no
            // separator: scripts "" and "b()" give "b()".
            if (separated && sb.length() > 0) {
                sb.append("dwHelperDoNothing();");
            }
            sb.append(script.getScript());
        }
        return sb.toString();
    }

    public boolean hasScripts() {
        return scripts.size() > 0;
    }

    public String getIds() {
        StringBuilder sb = new StringBuilder();
        if (separated) {
            if (hasScripts()) {
                for (Script script : scripts) {
                    final String scriptIds = script.getId();
                    // A null id, as made by Script.ofScript, is appended as the text null: ids a
                    // and null give "a,null".
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(scriptIds);
                }
            }
        }
        return sb.toString();
    }
}
