/*
 * Collects inline event handler code per event name and writes it out as HTML attributes. Callers
 * fill it through put or merge, either of which can flag an event as pre. appendTo wraps every
 * handler between dwFwPreEv and dwFwPostEv calls, passing that flag, and adds a try/catch around
 * it when the current BrowserInfo reports isModernBrowser2. The code map and the set of
 * pre-flagged names are the state these methods share.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator;

import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EventHandlers {

    private Map<String, String> eventhandlers;
    /**
     * Names of events flagged pre; entries are only ever added, and appendTo passes membership as
     * the second dwFwPreEv argument.
     */
    private Set<String> preEventKeys;

    public EventHandlers() {
        eventhandlers = new HashMap<String, String>(0);
        preEventKeys = new HashSet<String>(0);
    }

    /**
     * Uses the given map itself, not a copy, and its events start without a pre flag.
     */
    public EventHandlers(Map<String, String> eventhandlers) {
        this.eventhandlers = eventhandlers;
        preEventKeys = new HashSet<String>(0);
    }

    public int size() {
        return eventhandlers.size();
    }

    /**
     * Stores the code for the event. Code already stored is replaced only with pre true (see
     * Element2.addPropertyRaw / addPropertyRawReplace). A pre flag, once set, is never cleared by a
     * later put with pre false.
     */
    public void put(String event, String code, boolean pre) {
        // With pre false an existing entry wins: put("onclick","a()",false) then
        // put("onclick","b()",false) keeps a().
        if (pre || !eventhandlers.containsKey(event)) {
            eventhandlers.put(event, code);
        }
        if (pre) {
            preEventKeys.add(event);
        }
    }

    public void merge(String event, String code, boolean pre, boolean appendForPostevent) {
        // An absent or empty entry is just replaced by code. Otherwise appendForPostevent puts
        // code after the present text, else before it, adding ';' only where the join lacks one:
        // present a() with code b() gives a();b() or b();a().
        if (eventhandlers.containsKey(event) && eventhandlers.get(event).length() > 0) {
            String present = eventhandlers.get(event);
            if (appendForPostevent) {
                if (present.charAt(present.length() - 1) != ';') {
                    present += ";";
                }
                eventhandlers.put(event, present + code);
            } else {
                if (code.charAt(code.length() - 1) != ';') {
                    code += ";";
                }
                eventhandlers.put(event, code + present);
            }
        } else {
            eventhandlers.put(event, code);
        }
        if (pre) {
            preEventKeys.add(event);
        }
    }

    public void appendTo(StringBuilder target) {
        BrowserInfo bi = BrowserInfo.getCurrent();
        // Eventhandler nur in try/catch einbetten, wenn keiner der beiden Browser-Modi aktiv ist
        boolean trycatch = bi != null && bi.isModernBrowser2();
        // HashMap iteration gives no fixed attribute order.
        for (Map.Entry<String, String> entry : eventhandlers.entrySet()) {
            String eventname = entry.getKey();
            String eventhandler = entry.getValue();
            target.append(" ");
            target.append(eventname);
            target.append("=\"");
            boolean pre = preEventKeys.contains(eventname);
            if (trycatch) {
                target.append(WebTextUtils.getSafeText("try {"));
            }
            // Each fragment goes through getSafeText because it is written inside a double-quoted
            // attribute value.
            target.append(WebTextUtils.getSafeText("dwFwPreEv(event," + pre + ",this);"));
            target.append(WebTextUtils.getSafeText(eventhandler));
            target.append(WebTextUtils.getSafeText(";dwFwPostEv(event)"));
            if (trycatch) {
                target.append(WebTextUtils.getSafeText("}catch(ex){try{dwFwExH(ex);}catch(ex2){}}"));
            }
            target.append("\"");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }
}
