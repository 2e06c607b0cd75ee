/*
 * Defines tracking event types, each with an alias, caption, path, group, optional filter and
 * flags. Every constructed instance adds itself to a static registry kept in creation order.
 * getAllEvents builds a cached list from that registry, and the cache is reset whenever another
 * event is constructed. Four built-in application and session events are created here. Aliases are
 * returned with an application-name prefix, and BY_GROUP_AND_CAPTION sorts events by their
 * translated texts.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingEvent {

    /**
     * Every event starts with STRING; no code in this class changes the value.
     */
    public enum PARAM4_LAYOUT_TYPE {
        STRING,
        XML
    }

    /**
     * Must be declared above the event constants, because static initializers run top to bottom
     * and each constant registers itself in this set. It is also the lock that guards
     * cachedEvents. Because equals is not overridden here, two events with the same alias are both
     * kept.
     */
    private static final Set<TrackingEvent> REGISTRY = new LinkedHashSet<>();
    /**
     * Null means the cached list is stale and getAllEvents will rebuild it.
     */
    private static List<TrackingEvent> cachedEvents = null;

    /**
     * isExtendedEvent compares against these two instances by reference, so only events built with
     * these objects count as basic events.
     */
    protected static final TrackingGroup APPLICATION_GROUP = new TrackingGroup("APPLICATION", "!!Anwendung");
    protected static final TrackingGroup SESSION_GROUP = new TrackingGroup("SESSION", "!!Session");
    /**
     * The built-in events are created with compatibility mode off and enabled set to false, unlike
     * the shorter constructors, which default to enabled.
     */
    public static final TrackingEvent APPLICATION_START = new TrackingEvent(APPLICATION_GROUP.getGroupAlias() + "_START", "!!Anwendungsstart",
                                                                            "/trackApplicationStart", APPLICATION_GROUP, null, false, false);
    public static final TrackingEvent APPLICATION_STOP = new TrackingEvent(APPLICATION_GROUP.getGroupAlias() + "_STOP", "!!Anwendungsstop",
                                                                           "/trackApplicationStop", APPLICATION_GROUP, null, false, false);
    public static final TrackingEvent SESSION_START = new TrackingEvent(SESSION_GROUP.getGroupAlias() + "_START", "!!Sessionstart",
                                                                        "/trackSessionStart", SESSION_GROUP, null, false, false);
    public static final TrackingEvent SESSION_END = new TrackingEvent(SESSION_GROUP.getGroupAlias() + "_END", "!!Sessionstop",
                                                                      "/trackSessionStop", SESSION_GROUP, null, false, false);
    private String alias;
    private String caption;
    private TrackingGroup group;
    private String path;
    private EventFilter extra;
    private boolean compatibilityMode = false;
    private PARAM4_LAYOUT_TYPE param4LayoutType = PARAM4_LAYOUT_TYPE.STRING;
    private boolean enabled = true;

    /**
     * Compares translated group names ignoring case, then translated captions when the group names
     * are equal.
     */
    public static final Comparator<TrackingEvent> BY_GROUP_AND_CAPTION = (e1, e2) -> {
        int i = Translator.translate(e1.getGroup().getGroupName()).compareToIgnoreCase(Translator.translate(e2.getGroup().getGroupName()));
        if (i == 0) {
            i = Translator.translate(e1.getCaption()).compareToIgnoreCase(Translator.translate(e2.getCaption()));
        }
        return i;
    };

    /**
     * Defaults: no filter, compatibility mode off, enabled.
     */
    protected TrackingEvent(final String alias, final String caption, final String path, final TrackingGroup group) {
        this(alias, caption, path, group, null);
    }

    protected TrackingEvent(final String alias, final String caption, final String path, final TrackingGroup group, final EventFilter extra) {
        this(alias, caption, path, group, extra, false, true);
    }

    protected TrackingEvent(final String alias, final String caption, final String path, final TrackingGroup group, final EventFilter extra,
                            final boolean compatibilityMode, final boolean enabled) {
        this.alias = alias;
        this.caption = caption;
        this.path = path;
        this.group = group;
        this.extra = extra;
        this.compatibilityMode = compatibilityMode;
        this.enabled = enabled;
        // Registration and cache reset happen under the same lock that getAllEvents uses, so its
        // next call sees the new event.
        synchronized (REGISTRY) {
            REGISTRY.add(this);
            cachedEvents = null;
        }
    }

    /**
     * Liefert alle registrierten Events in der Reihenfolge ihrer Erzeugung.
     */
    public static List<TrackingEvent> getAllEvents() {
        synchronized (REGISTRY) {
            if (cachedEvents == null) {
                final List<TrackingEvent> list = new ArrayList<>();
                for (final TrackingEvent event : REGISTRY) {
                    list.add(event);
                }
                // The same list instance is returned to every caller until another event is
                // constructed.
                cachedEvents = new CopyOnWriteArrayList<>(list);
            }
            return cachedEvents;
        }
    }

    public static TrackingEvent findByAlias(String alias) {
        // The match is made against the prefixed alias from getAlias, so the argument must include
        // the application-name prefix. The first match in creation order is returned, or null if
        // none matches.
        for (TrackingEvent cachedEvent : getAllEvents()) {
            if (cachedEvent.getAlias().equals(alias)) {
                return cachedEvent;
            }
        }
        return null;
    }

    /**
     * Liefert den mit dem Anwendungsnamen versehenen Alias dieses Events
     */
    public String getAlias() {
        // Example: the application name "Demo App" gives "DEMO_APP", so the alias "SESSION_START"
        // is returned as "DEMO_APP_SESSION_START". An alias that already starts with the
        // "DEMO_APP_" prefix is returned unchanged.
        String toCheck = StringUtil.replaceText(TrackingState.getInstance().getApplicationName().toUpperCase(), " ", "_");
        return StringUtil.startsWith(alias, toCheck + "_", true) ? alias : toCheck + "_" + alias;
    }

    /**
     * Liefert den Titel des Events
     */
    public String getCaption() {
        // In compatibility mode the caption is returned already translated with a suffix;
        // otherwise the untranslated caption key is returned.
        if (isCompatibilityMode()) {
            return Translator.translate(caption) + " (" + Translator.translate("!!Kompatibilitätsmodus") + ")";
        }
        return caption;
    }

    public String getPath() {
        return path;
    }

    public TrackingGroup getGroup() {
        return group;
    }

    public EventFilter getExtra() {
        return extra;
    }

    public boolean isCompatibilityMode() {
        return compatibilityMode;
    }

    public TrackingEvent.PARAM4_LAYOUT_TYPE getParam4LayoutType() {
        return param4LayoutType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Erweiterte Events werden nur mit erweitertem Tracking (Modul "Tracking") aufgezeichnet; zum Grundumfang gehören
     * nur die Anwendungs- und Session-Events.
     */
    public boolean isExtendedEvent() {
        // The group is compared by reference against the two group constants.
        return group != APPLICATION_GROUP && group != SESSION_GROUP;
    }
}
