/*
 * Restricts a news item's audience by a type (organisations, users or excluded users) plus a list
 * of names, and converts to and from a one-line text form "TYPE:name1,name2\n". toConfigString
 * writes that form, and the String constructor parses it back.
 */
package de.cyvelix.framework.combimodules.useradmin.news.model;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NewsPublisherScopeConstraint implements Iterable<String> {

    public enum TYPE { ORGS, USERS, NOT_USERS }

    private TYPE type;
    private final List<String> names = new ArrayList<String>();

    public NewsPublisherScopeConstraint(TYPE type) {
        this.type = type;
    }

    /**
     * Parses text such as "USERS:u1,u2\n". The part before the first colon must equal a TYPE name,
     * and the text must end in a newline; otherwise throwRuntimeException is called. The type
     * prefix and the newline are then removed and the rest is split on commas, giving the names u1
     * and u2.
     */
    public NewsPublisherScopeConstraint(String config) {
        for (TYPE type : TYPE.values()) {
            if (type.name().equals(extractType(config))) {
                this.type = type;
            }
        }
        if (type == null) {
            Logger2.getInstance().throwRuntimeException("OrgConstraint is not well definied");
        } else if (config.startsWith(type + ":") && config.endsWith("\n")) {
            config = StringUtil.replaceText(config, type + ":", "");
            config = StringUtil.replaceText(config, "\n", "");
            for (String name : StringUtil.splitSimple(config, ",")) {
                addName(name);
            }
        } else {
            Logger2.getInstance().throwRuntimeException("OrgConstraint is not well definied");
        }
    }

    public TYPE getType() {
        return type;
    }

    /**
     * Joins the names with commas and appends the newline the parser requires; with no names the
     * result is, for example, "ORGS:\n".
     */
    public String toConfigString() {
        StringBuilder orgBuider = new StringBuilder();
        for (String name : getNames()) {
            if (orgBuider.length() > 0) {
                orgBuider.append(",");
            }
            orgBuider.append(name);
        }
        return type + ":" + orgBuider + "\n";
    }

    private String extractType(String value) {
        return StringUtil.substringBefore(value, ":");
    }

    public void addName(String name) {
        names.add(name);
    }

    /**
     * A read-only view for callers; names are added only through addName.
     */
    public List<String> getNames() {
        return Collections.unmodifiableList(names);
    }

    @Override
    public Iterator<String> iterator() {
        return names.iterator();
    }

}
