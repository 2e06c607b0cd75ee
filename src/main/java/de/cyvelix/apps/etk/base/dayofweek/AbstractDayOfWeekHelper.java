package de.cyvelix.apps.etk.base.dayofweek;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.date.DateUtils;

import java.util.Date;
import java.util.EnumSet;

/**
 * abstraktes Hilfsmittel, welches eine bestimmte Aktion immer wieder an einem bestimmten Wochentag
 * zu einer bestimmten Uhrzeit ausführt
 */
public abstract class AbstractDayOfWeekHelper {

    /**
     * das zugehörige Projekt
     */
    private EtkProject project;

    /**
     * die zugehörige Session
     */
    private Session2 session;

    /**
     * der {@link DayOfWeekTimer} für die Ausführung
     */
    private DayOfWeekTimer timer;

    /**
     * Logger zur Protokollierung des Vorgangs
     */
    private LogCategory logger;

    /**
     * der zu protokollierende Name des Timers
     */
    private String timerName;

    /**
     * Konstruktor
     *
     * @param project   das zugehörige Projekt
     * @param session   als Basis für den zu startenden Thread
     * @param logger    Logger zur Protokollierung des Vorgangs
     * @param timerName der zu protokollierende Name des Timers
     */
    public AbstractDayOfWeekHelper(EtkProject project, Session2 session, LogCategory logger, String timerName) {
        // With a null project or session nothing is stored, not even logger and timer name, so
        // schedule() later returns silently and getLogger()/getTimerName() stay null.
        if ((project == null) || (session == null)) {
            Logger2.log(logger, LogType.ERROR, "EtkProject or session for AbstractDayOfWeekHelper \"" + timerName + "\" is null");

        } else {
            this.project = project;
            this.session = session;
            this.logger = logger;
            this.timerName = timerName;
        }
    }

    /**
     * plant die automatische Ausführung an den übergebenen Wochentagen und Uhrzeiten
     *
     * @param daysOfWeek der gewünschte Wochentag
     * @param time       Uhrzeit zur Ausführung
     */
    public synchronized void schedule(EnumSet<DateUtils.DayOfWeek> daysOfWeek, Date time) {
        // Mirrors the constructor check: a helper built without project or session never creates a
        // timer.
        if ((project == null) || (session == null)) {
            return;
        }
        // An existing timer is reused; update() stops its thread before the new days and time are
        // stored, and start() then launches a fresh thread.
        if (timer != null) {
            timer.update(daysOfWeek, time);
        } else {
            // The callback ignores its result and only forwards to onTimerFired(), which therefore
            // runs on a separate session thread, not under this object's lock.
            timer = DayOfWeekTimer.create(session, daysOfWeek, time, logger, timerName, result -> onTimerFired());
        }
        timer.start();
    }

    /**
     * bricht den derzeit laufenden Timer ab, sofern einer läuft
     */
    public synchronized void cancel() {
        // Stopping keeps the timer instance, so a later schedule() updates and restarts it instead
        // of creating another one.
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * liefert das zugehörige Projekt
     *
     * @return das zugehörige Projekt
     */
    protected EtkProject getProject() {
        return project;
    }

    /**
     * liefert die zugehörige Session
     *
     * @return die zugehörige Session
     */
    protected Session2 getSession() {
        return session;
    }

    /**
     * wird bei einem ausgelösten Timer aufgerufen
     */
    protected abstract void onTimerFired();

    /**
     * liefert Logger zur Protokollierung des Vorgangs
     *
     * @return Logger zur Protokollierung des Vorgangs
     */
    public LogCategory getLogger() {
        return logger;
    }

    /**
     * liefert den zu protokollierenden Name des Timers
     *
     * @return der zu protokollierende Name des Timers
     */
    public String getTimerName() {
        return timerName;
    }

    /**
     * protokolliert die übergebene Informationen
     *
     * @param str die zu protokollierende Information
     */
    protected void logInfo(String str) {
        // All log helpers route through log(), which uses getLogger() and so may pass a null
        // category when construction failed.
        log(LogType.INFO, str);
    }

    /**
     * protokolliert die übergebene Informationen, welche nur für den Entwickler interessant sind
     *
     * @param str die zu protokollierende Information
     */
    protected void logDebug(String str) {
        log(LogType.DEBUG, str);
    }

    /**
     * protokolliert den übergebenen Fehler
     *
     * @param str die zu protokollierende Information
     */
    protected void logError(String str) {
        log(LogType.ERROR, str);
    }

    /**
     * protokolliert die übergebene Information mit dem gewünschtem LogType
     *
     * @param logType gewünschter Log Typ (z.B. Debug, Info oder Error)
     * @param str     die zu protokollierende Information
     */
    protected void log(LogType logType, String str) {
        Logger2.log(getLogger(), logType, str);
    }
}
