/*
 * Pairs a JavaScript snippet with an optional id: ofScript leaves the id null and withId sets it.
 * Equality is object identity, so two instances with the same text are not duplicates.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.script;

public class Script {

    private String scriptId;
    private String script;

    private Script(final String scriptId, final String script) {
        this.scriptId = scriptId;
        this.script = script;
    }

    public static Script ofScript(final String script) {
        return new Script(null, script);
    }

    public static Script withId(final String scriptId, String script) {
        return new Script(scriptId, script);
    }

    public String getId() {
        return scriptId;
    }

    public String getScript() {
        return script;
    }
}
