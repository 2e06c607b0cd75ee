/*
 * Collects a page's JavaScript in two ScriptGroups and emits it as three functions. init runs the
 * init scripts and dwRelayout runs the relayout scripts. dwRelayoutCleanup passes the relayout ids
 * to dwFrameworkCheckIds and hands the resulting indexes to dwFrameworkCleanupDeprecatedMethods.
 * Only the relayout group is separated, so only it puts dwHelperDoNothing(); between scripts and
 * yields comma-joined ids.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.script;

import de.cyvelix.util.StringUtil;

public class PageScripts {

    private ScriptGroup initScripts;
    private ScriptGroup relayoutScripts;

    public PageScripts() {
        initScripts = new ScriptGroup(false);
        relayoutScripts = new ScriptGroup(true);
    }

    public void addInitScript(final Script script) {
        initScripts.add(script);
    }

    public void addInitCode(final String script) {
        // ScriptGroup.add removes duplicates with List.contains, which compares Script instances
        // by identity, so adding the same text twice through this method keeps both copies.
        addInitScript(Script.ofScript(script));
    }

    public void addRelayoutScript(final Script script) {
        relayoutScripts.add(script);
    }

    public void addRelayoutCode(final String dwFrameworkId, final String code) {
        addRelayoutScript(Script.withId(dwFrameworkId, code));
    }

    public String buildScript() {
        StringBuilder sb = new StringBuilder();
        sb.append("function init() {");
        sb.append(initScripts.getScript());
        sb.append("}");
        sb.append("function dwRelayout() {");
        sb.append(relayoutScripts.getScript());
        sb.append("}");
        sb.append("function dwRelayoutCleanup() {");
        sb.append(buildCleanupScript());
        sb.append("}");
        return sb.toString();
    }

    /**
     * Fügt das Skript {@code pageScript} nur hinzu, wenn es noch nicht vorhanden ist.
     */
    public void addInitCodeIfAbsent(String pageScript) {
        // The search runs over the joined init code, so a snippet already contained inside a
        // longer script also counts as present and is not added.
        if (!StringUtil.containsText(initScripts.getScript(), pageScript, false)) {
            addInitCode(pageScript);
        }
    }

    public boolean hasRelayoutScripts() {
        return relayoutScripts.hasScripts();
    }

    private String buildCleanupScript() {
        StringBuilder sb = new StringBuilder();
        String ids = relayoutScripts.getIds();
        sb.append("var invalidIdxs = dwFrameworkCheckIds(\"").append(ids).append("\");");
        sb.append("dwFrameworkCleanupDeprecatedMethods(\"dwRelayout\", DWFRAMEWORK_CLEANUP_RELAYOUT_FUNCTION_NAME, DWFRAMEWORK_CLEANUP_RELAYOUT_INNER_FUNCTION_NAME, invalidIdxs);");
        return sb.toString();
    }

    public String getInitScript() {
        return initScripts.getScript();
    }

    public String getRelayoutScript() {
        return relayoutScripts.getScript();
    }

    public String getRelayoutIds() {
        return relayoutScripts.getIds();
    }
}
