package de.cyvelix.apps.etk.base.dayofweek;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.thread.ThreadUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;

/**
 * ähnelt einem {@link java.util.Timer} allerdings kann ein Wochentag gewählt werden, an dem die Ausführung stattfinden soll
 */
public class DayOfWeekTimer {

    /**
     * der andauernde Hintergrund-Thread
     */
    private ExecutionResult thread;

    /**
     * die Session für den Thread
     */
    private Session2 session;

    /**
     * der Wochentag, an dem der Timer ausgeführt werden soll
     */
    private EnumSet<DateUtils.DayOfWeek> daysOfWeek;

    /**
     * die Zeit, an der der Timer ausgeführt werden soll
     */
    private Date time;

    /**
     * der Name wird bei den Protokollausgaben verwendet
     */
    private String timerName = "DayOfWeekTimer";

    /**
     * die Kategorie, in die die Protokollausgaben geschrieben werden
     */
    private LogCategory logger;

    /**
     * die Aktion, die ausgeführt werden soll, wenn die übergebene Zeit erreicht ist
     */
    private ExecutionTask callback;

    /**
     * erzeugt eine Instanz von {@link DayOfWeekTimer} mit den übergebenen Parametern
     *
     * @param session   die Session für den Thread
     * @param daysOfWeek der Wochentag fürs Auslösen
     * @param time      die Zeit, an der der Timer ausgeführt werden soll
     * @param logger    die Kategorie, in die die Protokollausgaben geschrieben werden
     * @param timerName der Name wird bei den Protokollausgaben verwendet
     * @param callback  Aktion, die ausgeführt werden soll, wenn die übergebene Zeit erreicht ist
     * @return eine Instanz von {@link DayOfWeekTimer} mit den übergebenen Parametern
     */
    public static DayOfWeekTimer create(Session2 session, EnumSet<DateUtils.DayOfWeek> daysOfWeek, Date time, LogCategory logger,
                                        String timerName, ExecutionTask callback) {
        // Logger and name are set after construction; the name setter also renames a running
        // thread, but none exists yet here.
        DayOfWeekTimer timer = new DayOfWeekTimer(session, daysOfWeek, time, callback);
        timer.setTimerName(timerName);
        timer.setLogger(logger);
        return timer;
    }

    /**
     * Konstruktor
     *
     * @param session   die Session für den Thread
     * @param daysOfWeek der Wochentag fürs Auslösen
     * @param time      die Zeit, an der der Timer ausgeführt werden soll
     * @param callback  Aktion, die ausgeführt werden soll, wenn die übergebene Zeit erreicht ist
     */
    public DayOfWeekTimer(Session2 session, EnumSet<DateUtils.DayOfWeek> daysOfWeek, Date time, ExecutionTask callback) {
        this.session = session;
        this.daysOfWeek = daysOfWeek;
        this.time = time;
        this.callback = callback;
    }

    /**
     * startet den Timer
     * sofern bereits einen Timer-Thread gab, wird dieser gestoppt
     */
    public synchronized void start() {
        // Stopping first guarantees only one timer thread per instance, also when start() is
        // called repeatedly.
        stop();

        this.thread = session.startDefaultThread(new ExecutionTask() {
            @Override
            public void run(ExecutionResult result) {
                if (logger != null) {
                    Logger2.log(logger, LogType.DEBUG, "Starting " + timerName + " thread with days of week " + daysOfWeek.toString()
                                                                                                                         + " at " + DateUtils.formatTime(time) + "...");
                }
                for (;;) {
                    // The loop also ends when the application is no longer started, so the thread
                    // does not outlive shutdown.
                    if (!AbstractApplication.getCurrentApplication().isStarted()) {
                        break;
                    }
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    Calendar now = Calendar.getInstance();
                    int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
                    boolean found = false;
                    for (DateUtils.DayOfWeek day : daysOfWeek) {
                        if (day.getCalendarValue() == dayOfWeek) {
                            found = true;
                            break;
                        }
                    }
                    // Times are compared as milliseconds since local midnight; seconds of the
                    // target time are ignored, only hours and minutes count.
                    long milliSecsNow = (now.getTime().getHours() * 60 * 60 + now.getTime().getMinutes() * 60 + now.getTime().getSeconds()) * 1000;
                    long milliSecsTime = (time.getHours() * 60 * 60 + time.getMinutes() * 60) * 1000;
                    long syncTime = 0;
                    boolean sameDay = false;
                    // A matching weekday still counts as "today" for up to one minute after the
                    // target time; e.g. target 08:00 and now 08:00:30 gives syncTime of -30000,
                    // which fires at once.
                    if (found && (milliSecsNow < (milliSecsTime + 60000))) {
                        syncTime = millisUntil(now, time, 0);
                        sameDay = true;
                    } else {
                        // Otherwise sleep until the target time on the next day plus one second;
                        // e.g. now 20:00, target 08:00 gives 4h + 8h + 1s. The weekday is checked
                        // again after waking.
                        syncTime = millisUntil(now, time, 1) + 1000;
                    }

                    // liefert ThreadUtils.sleep() true, wird der Thread beendet
                    if ((syncTime <= 0) || (!ThreadUtils.sleep(syncTime))) {
                        // After waking on a non-matching day sameDay is false, so the loop just
                        // recomputes without firing.
                        if (sameDay) { // Aktion ausführen und danach bis zum nächsten Tag zur gleichen Uhrzeit warten
                            // The callback runs on its own session thread, so a slow action does
                            // not delay this timer loop.
                            session.startDefaultThread(callback);

                            Calendar now2 = Calendar.getInstance();
                            // Waiting until the same time next day plus one second keeps the
                            // one-minute grace window from firing the action twice.
                            syncTime = millisUntil(now2, time, 1) + 1000;
                            if (ThreadUtils.sleep(syncTime)) {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
                if (logger != null) {
                    Logger2.log(logger, LogType.DEBUG, "Executing " + timerName + " thread finished");
                }
            }
        });
        // Naming happens after startThread returns, so the thread may already be running under a
        // different name briefly.
        this.thread.setName(timerName + " thread");
    }

    /**
     * stoppt einen derzeit laufenden Timer-Thread
     */
    public synchronized void stop() {
        if (this.thread != null) {
            // Cancel is expected to interrupt the thread; the loop reacts via the interrupt check
            // or a sleep returning true.
            this.thread.cancel();
            this.thread = null;
        }
    }

    /**
     * setzt den Namen des Timers
     *
     * @param timerName der neue Namen des Timers
     */
    public void setTimerName(String timerName) {
        this.timerName = timerName;
        if (this.thread != null) {
            this.thread.setName(timerName + " thread");
        }
    }

    /**
     * setzt den Logger
     *
     * @param logger der zu setzende Logger
     */
    private void setLogger(LogCategory logger) {
        this.logger = logger;
    }

    /**
     * stoppt den laufenden Timer-Thread und aktualisiert den gespeicherten Wochentag und die gespeicherte Uhrzeit
     *
     * @param daysOfWeek der neue Wochentag
     * @param time       die neue Uhrzeit
     */
    public void update(EnumSet<DateUtils.DayOfWeek> daysOfWeek, Date time) {
        // update() restarts nothing; the caller must call start() afterwards, as schedule() does.
        stop();
        this.daysOfWeek = daysOfWeek;
        this.time = time;
    }

    /**
     * liefert die gespeicherte Uhrzeit
     *
     * @return die gespeicherte Uhrzeit
     */
    public Date getTime() {
        return time;
    }

    /**
     * liefert die Millisekunden von now bis zur Uhrzeit time, dayOffset Tage später
     */
    private static long millisUntil(Calendar now, Date time, int dayOffset) {
        Calendar target = (Calendar) now.clone();
        target.add(Calendar.DAY_OF_MONTH, dayOffset);
        target.set(Calendar.HOUR_OF_DAY, time.getHours());
        target.set(Calendar.MINUTE, time.getMinutes());
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        return target.getTimeInMillis() - now.getTimeInMillis();
    }
}
