/*
 * Cancels a search once a time limit in seconds has passed, then tells the user. It attaches
 * either to a search form's start/end listeners or to one AbstractSearch task's listener. A search
 * start clears stopRequested and calls startTimeoutWatch, while end, error or cancel events set
 * it. startTimeoutWatch launches a worker on the current session that polls every 500 ms and quits
 * as soon as the search is over, so only a search still running at the limit is cancelled.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.extnav.hierarchy.AbstractSearchForm2;
import de.cyvelix.apps.etk.base.forms.listener.EndSearchListener;
import de.cyvelix.apps.etk.base.forms.events.StartSearchListener;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.CharsetCodec;

/**
 * Beendet eine Suche nach einer bestimmten Anzahl an Sekunden. Und zwar egal, ob das Suchergebnis dann bereits
 * vollständig ist oder nicht. Der Benutzer wird anschließend über den Abbruch informiert.
 */
public class SearchTimeoutWatcher {

    /**
     * A value of zero or below disables the watch in startTimeoutWatch.
     */
    private int maxDurationSeconds = 0;
    private AbstractSearch searchTask;
    private AbstractSearchForm2 navigator;
    /**
     * Written by listener callbacks and read by the worker thread. When set, the watched search is
     * over.
     */
    private boolean stopRequested = false;
    /**
     * Handle to the current worker, kept so that starting a new watch cancels the previous one.
     */
    private ExecutionResult watchdogTask;

    /**
     * Hängt den Task an die Suche eines Navigators. Außerdem gibt es für diesen Navigator auch Abbruchkriterien.
     */
    public SearchTimeoutWatcher(AbstractSearchForm2 navigator, int maxDurationSeconds) {
        this.maxDurationSeconds = maxDurationSeconds;
        this.navigator = navigator;
        navigator.addEndSearchListener(new EndSearchListener() {
            @Override
            public void onEndSearch() {
                stopRequested = true;
            }
        });

        navigator.addStartSearchListener(new StartSearchListener() {
            @Override
            public void onStartSearch() {
                stopRequested = false;
                startTimeoutWatch();
            }
        });
    }

    /**
     * Hängt den Task an eine Suche.
     */
    public SearchTimeoutWatcher(AbstractSearch searchTask, int maxDurationSeconds) {
        this.maxDurationSeconds = maxDurationSeconds;
        this.searchTask = searchTask;

        searchTask.addListener(new SearchListener() {
            @Override
            public void onSearchFinished(AbstractSearch finishedTask) {
                stopRequested = true;
            }

            @Override
            public void onError(RuntimeException e) {
                stopRequested = true;
            }

            @Override
            public void onSearchStarted(AbstractSearch startedTask) {
                // The listener may report other tasks; only the watched task restarts the timer.
                if (startedTask == searchTask) {
                    stopRequested = false;
                    startTimeoutWatch();
                }
            }

            @Override
            public void onCancelled() {
                stopRequested = true;
            }
        });
    }

    /**
     * Beginnt die Überwachung manuell zu starten
     */
    public void startTimeoutWatch() {
        // Only one worker runs at a time, so restarting a search cancels the old watch.
        if (watchdogTask != null) {
            watchdogTask.cancel(true);
        }
        final Session2 clientSession = Session2.get();
        // Without a current session no worker can be started, and no limit applies.
        if (clientSession == null) {
            return;
        }

        if (maxDurationSeconds > 0) {
            final long beginTicks = System.currentTimeMillis();

            watchdogTask = clientSession.startDefaultThread(workerContext -> {
                // The checks run after each 500 ms sleep, so the limit can be overrun by up to
                // about half a second. For example, a 30-second limit allows roughly 60 polls.
                while ((System.currentTimeMillis() - beginTicks) < (maxDurationSeconds * 1000)) {
                    CharsetCodec.sleep(500L);
                    if (Session2.isCurrentCancelled()) {
                        return;
                    }

                    // Either source stops the watch once stopRequested is set. A navigator also
                    // stops it when it no longer reports searching.
                    if ((searchTask != null) && (searchTask.isCancelled() || stopRequested)) {
                        return;
                    }

                    if ((navigator != null) && (!navigator.isSearching() || stopRequested)) {
                        return;
                    }
                }

                // Zeit abgelaufen => Task abbrechen
                if (searchTask != null) {
                    searchTask.cancel();
                }
                if (navigator != null) {
                    navigator.cancelSearch();
                }

                final String message = Translator.translate("!!Die Suche wurde automatisch nach %1 Sekunden unterbrochen. Die Vollständigkeit der Suchergebnisse kann nicht gewährleistet werden.",
                                                            Integer.toString(maxDurationSeconds));
                Logger2.log(LogCategory.SEARCH, LogType.INFO, message);
                // The dialog is posted through the captured client session rather than shown from
                // the worker thread.
                clientSession.invokeLater(() -> MessageDialogs.showMessage(message));
            });
        }

    }
}
