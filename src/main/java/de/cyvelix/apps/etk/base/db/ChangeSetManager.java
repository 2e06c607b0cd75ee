package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.SessionProjectAction;
import de.cyvelix.apps.etk.base.project.events.DataChangedEvent;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObject;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectState;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.collections.map.ExtendedHashMap;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the current change sets: several read-only ones and at most one editable one, the active
 * change set. It also tracks per-thread pseudo transactions in which the changes are written into
 * a real transaction for loading and then rolled back.
 */
public abstract class ChangeSetManager {

    class ThreadTransactionState {
        int counter = 0;
        boolean isActive = false;
    }

    private LogCategory logger;
    /**
     * Insertion order is kept because later change sets override earlier ones when lookupObjects
     * merges their objects.
     */
    private Map<IdWithType, SerializedChangeSet> changeSets = Collections.synchronizedMap(new LinkedHashMap<>());
    private SerializedChangeSet activeChangeSet;
    // Zustand der Pseudo-Transaktionen pro Thread
    private WeakHashMap<Thread, ThreadTransactionState> threadStates = new WeakHashMap<>();
    // äußerer Lock für das Ändern der Revisionsänderungslisten
    private Object outerLock = new Object();
    // innerer Lock für den Zugriff auf die Revisionsänderungslisten
    private Object innerLock = new Object();
    /**
     * Per-thread set of tables currently being looked up, used to stop recursive lookups of the
     * same table.
     */
    private Map<Thread, Set<String>> activeLookups = Collections.synchronizedMap(new ExtendedHashMap<>());

    public static boolean enabled = true;

    protected ChangeSetManager(LogCategory logger) {
        this.logger = logger;
    }

    public LogCategory getLogger() {
        return logger;
    }

    public abstract SerializedChangeSet createChangeSet(ChangeSetId id, EtkProject project);

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Serialisiert das übergebene EtkDataObject über die editierbare Revisionsänderungsliste und liefert es zurück
     * oder null, wenn es keine editierbare Revisionsänderungsliste gibt
     */
    public SerializedDBDataObject serializeObject(EtkDataObject dataObject) {
        SerializedChangeSet changeSet = getActiveChangeSet();
        if (changeSet != null) {
            return changeSet.serializeObjectWithDelete(dataObject, false);
        }
        return null;
    }

    /**
     * Serialisiert das übergebene EtkDataObject als gelöscht und liefert es zurück oder null, wenn es keine
     * editierbare Revisionsänderungsliste gibt
     */
    public SerializedDBDataObject serializeDeletedObject(EtkDataObject dataObject) {
        SerializedChangeSet changeSet = getActiveChangeSet();
        if (changeSet != null) {
            return changeSet.serializeObjectWithDelete(dataObject, true);
        }
        return null;
    }

    /**
     * Serialisiert die übergebene Liste mit EtkDataObject und liefert diese als serialisierte Liste oder null zurück,
     * wenn es keine editierbare Revisionsänderungsliste gibt
     */
    public List<SerializedDBDataObject> serializeList(DBDataObjectList list) {
        SerializedChangeSet changeSet = getActiveChangeSet();
        if (changeSet != null) {
            return changeSet.serializeList(list);
        }
        return null;
    }

    /**
     * Serialisiert die übergebene Liste mit EtkDataObject über die editierbare Revisionsänderungsliste und liefert
     * diese als serialisierte Liste oder null zurück, wenn es keine editierbare Revisionsänderungsliste gibt
     */
    public List<SerializedDBDataObject> serializeDeletedList(DBDataObjectList list) {
        SerializedChangeSet changeSet = getActiveChangeSet();
        if (changeSet != null) {
            return changeSet.serializeListNoDelete(list);
        }
        return null;
    }

    /**
     * Setzt die übergebene Revisionsänderungsliste als einzige und editierbare Revisionsänderungsliste. Bei null
     * werden alle Revisionsänderungslisten entfernt. Das Event wird nur ausgelöst, wenn es vorher schon
     * Revisionsänderungslisten gab oder die übergebene Liste nicht leer ist.
     */
    public void setActiveChangeSet(SerializedChangeSet changeSet, EtkProject project) {
        if (changeSet == null) {
            clearChangeSets(project, true);
        } else {
            // Nothing is done when this change set is already the only one and is active, so no
            // event is fired a second time.
            if ((changeSets.size() != 1) || (changeSets.get(changeSet.getChangeSetId()) != changeSet)
                || (activeChangeSet != changeSet)) {

                // Pending work of the old change sets is cancelled before they are replaced.
                finalizeChangeSets();

                boolean wasEmpty;
                // Replacement happens under both locks in the same outer-then-inner order used
                // everywhere else, so readers holding innerLock never see a half-replaced map.
                synchronized (outerLock) {
                    synchronized (innerLock) {
                        wasEmpty = changeSets.isEmpty();
                        changeSets.clear();
                        changeSets.put(changeSet.getChangeSetId(), changeSet);
                        activeChangeSet = changeSet;
                    }
                }

                if (!wasEmpty || !changeSet.isEmpty()) {
                    project.fireEventWithOptions(new DataChangedEvent(null), true);
                }
            }
        }
    }

    /**
     * Setzt die übergebene Revisionsänderungsliste-Menge auf aktuelle Revisionsänderungslisten. Ist {@code changeSetForEdit}
     * == null, so sind alle übergebenen Listen "nur lesend" gesetzt. Ist {@code changeSetForEdit} != null, so ist
     * diese übergebene Liste "editierbar". Ist die Menge leer, werden alle Revisionsänderungslisten entfernt.
     */
    public void setChangeSets(Collection<? extends SerializedChangeSet> changeSets, SerializedChangeSet changeSetForEdit,
                              boolean fireEvent, EtkProject project) {
        // A null or empty collection clears everything. A changeSetForEdit that is not part of the
        // collection is only logged and is still made active.
        if ((changeSets != null) && !changeSets.isEmpty()) {
            if ((changeSetForEdit != null) && !changeSets.contains(changeSetForEdit)) {
                Logger2.getInstance().logError("Parameter changeSetForEdit must be contained in parameter changeSets!");
            }

            finalizeChangeSets();
            synchronized (outerLock) {
                synchronized (innerLock) {
                    this.changeSets.clear();
                    for (SerializedChangeSet changeSet : changeSets) {
                        this.changeSets.put(changeSet.getChangeSetId(), changeSet);
                    }
                    activeChangeSet = changeSetForEdit;
                }
            }
            if (fireEvent) {
                project.fireEventWithOptions(new DataChangedEvent(null), true);
            }
        } else {
            clearChangeSets(project, fireEvent);
        }
    }

    /**
     * Entfernt die übergebene Revisionsänderungsliste. Das Event wird nur ausgelöst, wenn es vorher diese Liste schon gab.
     */
    public void removeChangeSet(IdWithType changeSetId, EtkProject project) {
        // The early return skips both the cancellation and the event for an unknown id.
        if (!changeSets.containsKey(changeSetId)) {
            return;
        }

        finalizeChangeSets();

        SerializedChangeSet removed;
        synchronized (outerLock) {
            synchronized (innerLock) {
                removed = changeSets.remove(changeSetId);
                if ((removed != null) && (activeChangeSet == removed)) {
                    activeChangeSet = null;
                }
            }
        }

        if (removed != null) {
            project.fireEventWithOptions(new DataChangedEvent(null), true);
        }
    }

    /**
     * Entfernt alle Revisionsänderungslisten. Das Event wird nur ausgelöst, wenn es vorher schon Revisionsänderungslisten
     * gab.
     */
    public void clearChangeSets(EtkProject project, boolean fireEvent) {
        // When there are no change sets, the event is suppressed even if fireEvent is true.
        if (isRevisionChangeSetActive()) {
            finalizeChangeSets();
            synchronized (outerLock) {
                synchronized (innerLock) {
                    changeSets.clear();
                    activeChangeSet = null;
                }
            }
        } else {
            fireEvent = false;
        }

        if (fireEvent) {
            project.fireEventWithOptions(new DataChangedEvent(null), true);
        }
    }

    /**
     * Liefert alle aktuellen (nur lesenden und editierbaren) Revisionsänderungslisten in der aktuellen Reihenfolge als
     * Kopie zurück. Änderungen an der Kopie wirken sich nicht auf diese Instanz des ChangeSetManagers aus.
     */
    public List<SerializedChangeSet> getChangeSets() {
        // Returns a copy, so callers can iterate without holding a lock.
        return new ArrayListEx<>(changeSets.values());
    }

    /**
     * Liefert die editierbare Revisionsänderungsliste zurück oder null, wenn keine editierbare Revisionsänderungsliste
     * gesetzt ist.
     */
    public SerializedChangeSet getActiveChangeSet() {
        return activeChangeSet;
    }

    /**
     * Liefert zurück, ob es Revisionsänderungslisten gibt.
     */
    public boolean isRevisionChangeSetActive() {
        // Returns true when any change set exists, read-only or editable.
        return !changeSets.values().isEmpty();
    }

    public boolean isRevisionChangeSetActiveForEdit() {
        return getActiveChangeSet() != null;
    }

    /**
     * Überprüft, ob eine ChangeSet mit der übergebenen ID vorhanden ist
     */
    public boolean containsChangeSet(IdWithType changeSetId) {
        return changeSets.containsKey(changeSetId);
    }

    public boolean allChangeSetsEmpty() {
        return changeSets.values().stream().allMatch(SerializedChangeSet::isEmpty);
    }


    /**
     * Start einer Pseudo-Transaktion für das Laden mit Revisionsänderungslisten im aktuellen Thread.
     *
     * @param project
     * @param ignoreEmptyChangeSets Bei <code>true</code> wird auch bei leeren Änderungslisten nur der Zähler für den
     *                              aktuellen Thread erhöht, ohne eine Transaktion zu starten. Bei <code>false</code>
     *                              wird für leere Änderungslisten nichts gemacht, ansonsten eine Transaktion gestartet,
     *                              falls für den aktuellen Thread noch keine aktiv ist.
     */
    public void beginPseudoTransaction(EtkProject project, boolean ignoreEmptyChangeSets) {
        // Ohne Änderungen wird keine Transaktion gestartet
        if (ignoreEmptyChangeSets || !allChangeSetsEmpty()) {
            // The counter is increased on every call so nested begin/end calls pair up; only the
            // outermost end rolls back. When ignoreEmptyChangeSets is true, only the counter is
            // raised and no transaction is started.
            Thread currentThread = Thread.currentThread();

            boolean startTxActual = false;
            synchronized (threadStates) {
                ThreadTransactionState currentState = threadStates.get(currentThread);
                // Transaktion starten, wenn für den aktuellen Thread noch keine aktiv ist
                boolean txActive = (currentState != null) && currentState.isActive;
                if (!txActive && !ignoreEmptyChangeSets) {
                    startTxActual = true;
                }

                if (currentState == null) {
                    currentState = new ThreadTransactionState();
                }
                currentState.counter++;
                threadStates.put(currentThread, currentState);

                if (startTxActual) {
                    // A pseudo transaction cannot sit inside a real transaction, because its
                    // closing rollback would also discard the real work.
                    if (project.getDatabase2().isTransactionActive()) {
                        throw new RuntimeException("A pseudo transaction for revision loading must not be started inside a real transaction!");
                    }
                }
            }

            if (startTxActual) {
                // Es wird gewartet, bis in keinem anderen Thread eine Pseudo-Transaktion aktiv ist
                boolean firstWait = true;
                ValueHolder<Boolean> canStartTx = new ValueHolder<>(false);

                // Polls every 10 ms until no other thread holds an active pseudo transaction,
                // since only one thread at a time may have the changes written into the database.
                // The loop ends when waitMillis returns true.
                do {
                    if (!canStartTx.getValue()) {
                        synchronized (threadStates) {
                            // An interrupted thread never gets permission, so it keeps polling
                            // until waitMillis ends the loop.
                            if (!currentThread.isInterrupted()) {
                                boolean allInactive = true;
                                for (Map.Entry<Thread, ThreadTransactionState> entry : threadStates.entrySet()) {
                                    if (!currentThread.equals(entry.getKey())) {
                                        if (entry.getValue().isActive) {
                                            allInactive = false;
                                        }
                                    }
                                }

                                if (allInactive) {
                                    canStartTx.setValue(true);
                                    threadStates.get(currentThread).isActive = true;
                                }
                            }
                        }
                    }

                    if (canStartTx.getValue()) {
                        Logger2.log(logger, LogType.DEBUG, "Starting pseudo transaction for revision loading for current thread: " + currentThread.getName());
                        ThreadTransactionState currentState = threadStates.get(currentThread);
                        currentState.isActive = true;
                        threadStates.put(currentThread, currentState);
                        // The changes of all change sets are saved in a real transaction, which
                        // endPseudoTransaction later rolls back, so reads in between see the
                        // revised data.
                        project.getDatabase2().startTransaction();
                        try {
                            for (SerializedChangeSet changeSet : changeSets.values()) {
                                changeSet.saveChanges();
                            }
                            return;
                        } catch (Exception e) {
                            // bei einem Fehler wird die Transaktion sofort zurückgerollt
                            project.getDatabase2().rollback();

                            // After a failed save the state is inactive while the counter stays
                            // raised, so endPseudoTransaction only decrements it or removes it
                            // without a second rollback.
                            currentState.isActive = false;

                            Logger2.log(logger, LogType.ERROR, "Error during pseudo transaction for revision loading resulting in a forced rollback for current thread: " + currentThread.getName());
                            Logger2.getInstance().logException(e);
                            return;
                        }
                    }

                    if (firstWait) {
                        firstWait = false;
                        Logger2.log(logger, LogType.DEBUG, "Waiting to start pseudo transaction for revision loading for current thread: " + currentThread.getName());
                    }
                } while (!CharsetCodec.waitMillis(10L));
            }
        }
    }

    /**
     * Must be paired with beginPseudoTransaction. Only the call that brings the counter down from
     * 1 removes the thread state and, if a transaction was active, rolls it back.
     */
    public void endPseudoTransaction(EtkProject project) {
        Thread currentThread = Thread.currentThread();
        boolean rollback = false;
        synchronized (threadStates) {
            ThreadTransactionState currentState = threadStates.get(currentThread);
            if (currentState != null) {
                if (currentState.counter > 1) {
                    currentState.counter--;
                    threadStates.put(currentThread, currentState);
                } else {
                    if (currentState.isActive) {
                        Logger2.log(logger, LogType.DEBUG, "Rolling back pseudo transaction for revision loading for current thread: " + currentThread.getName());
                        rollback = true;
                    }
                    threadStates.remove(currentThread);
                }
            } else {
                // When no state exists and change sets are not empty, nothing happens either; the
                // branch returns early and the rollback stays false.
                if (allChangeSetsEmpty() || Thread.currentThread().isInterrupted()) {
                    // ohne Änderungslisten wurde in beginPseudoTransaction(...) kein Zustand für den Thread angelegt
                    return;
                }
            }
        }

        if (rollback) {
            // Rollback der simulierten Transaktion
            project.getDatabase2().rollback();
            // A real transaction still open after the rollback means one was started inside the
            // pseudo transaction and would otherwise be lost.
            if (project.getDatabase2().isTransactionActive()) {
                throw new RuntimeException("A real transaction is still active after rolling back the pseudo transaction for revision loading!");
            }
        }
    }

    public boolean isPseudoTransactionActive() {
        synchronized (threadStates) {
            ThreadTransactionState currentState = threadStates.get(Thread.currentThread());
            return (currentState != null) && currentState.isActive;
        }
    }

    @Deprecated
    public void runWithChangeSets(Runnable runnable, boolean fireEvent, EtkProject project) {
        Collection<? extends SerializedChangeSet> tempChangeSets = null;
        SerializedChangeSet tempActiveChangeSet = null;
        synchronized (outerLock) {
            try {
                tempChangeSets = getChangeSets();
                tempActiveChangeSet = getActiveChangeSet();
                // ohne Event
                clearChangeSets(project, false);
                // Runs with no change sets; the finally block restores the previous ones, even
                // after an exception.
                runnable.run();
            } finally {
                setChangeSets(tempChangeSets, tempActiveChangeSet, false, project);
            }
        }
        if (fireEvent) {
            // The event depends on whether change sets existed before the call.
            if (!tempChangeSets.isEmpty()) {
                project.fireEventWithOptions(new DataChangedEvent(null), true);
            }
        }
    }

    public boolean checkAccess(SessionProjectAction access, EtkProject fromProject) {
        return fromProject.runInClonedSession(Session2.getCurrentSession(), access);
    }

    /**
     * Führt die Projektaktion über {@link #runInSession} aus, bei aktiver Pseudo-Transaktion also in einem eigenen
     * Thread.
     *
     * @return Ergebnis der Projektaktion
     */
    public boolean runInProjectContext(SessionProjectAction action, EtkProject project) {
        ValueHolder<Boolean> result = new ValueHolder<>(false);
        runInSession(new ExecutionTask() {
            @Override
            public void run(ExecutionResult executionResult) {
                result.setValue(action.run(Session2.getCurrent(), project));
            }
        });
        return result.getValue();
    }

    /**
     * Führt den Code mit den aktiven Änderungslisten ({@code revision}) oder ohne Änderungslisten aus.
     */
    @Deprecated
    public void runInRevision(Runnable runner, boolean revision, EtkProject project) {
        if (revision) {
            runner.run();
        } else {
            runWithChangeSets(runner, false, project);
        }
    }

    /**
     * Führt die Aufgabe bei aktiver Pseudo-Transaktion in einem eigenen Thread aus, ansonsten direkt. Dabei
     * aufgetretene RuntimeExceptions werden anschließend im aufrufenden Thread geworfen.
     */
    public void runInSession(ExecutionTask task) {
        ValueHolder<RuntimeException> error = new ValueHolder<>(null);
        ExecutionTask execTask = new ExecutionTask() {
            @Override
            public void run(ExecutionResult result) {
                try {
                    task.run(result);
                } catch (RuntimeException e) {
                    error.setValue(e);
                }
            }
        };

        // A thread with an active pseudo transaction would see the saved changes, so the task runs
        // in a child thread instead, and this thread waits for it. The RuntimeException is
        // collected and rethrown here.
        if (isPseudoTransactionActive()) {
            Session2.startThreadInCurrentSession(execTask).waitFor();
        } else {
            execTask.run(null);
        }
        if (error.getValue() != null) {
            throw error.getValue();
        }
    }

    /**
     * Liefert ein temporäres ChangeSet zurück, das für temporäre Aktivitäten genutzt werden kann.
     *
     * ACHTUNG: es wird keine neue Transaktion gestartet!
     */
    public SerializedChangeSet createTemporaryChangeSet(EtkProject project) {
        // The id is unique, so this change set does not collide with a registered one; it is not
        // added to the manager.
        ChangeSetId changeSetId = new ChangeSetId(FrameworkUtils.randomUniqueId(true));
        SerializedChangeSet changeSet = new SerializedChangeSet(changeSetId, logger, project) {
            @Override
            protected ChangeSetEntryId createEntryId(ChangeSetId changeSetId, IdWithType objectId) {
                return new ChangeSetEntryId(changeSetId, objectId);
            }
        };
        return changeSet;
    }

    /**
     * Führt das Runnable mit geänderten Änderungslisten aus und stellt danach die vorherigen Änderungslisten wieder her.
     *
     * @param project
     * @param runnable
     * @param forEdit  <code>true</code>, um während des Runnables nur eine neu erzeugte Änderungsliste zu
     *                 {@code changeSetId} zu verwenden (außer diese ist bereits als einzige und editierbare aktiv) bzw.
     *                 <code>false</code>, um während des Runnables keine Änderungslisten zu verwenden (außer nur die
     *                 Änderungsliste zu {@code changeSetId} ist aktiv)
     * @param changeSetId
     */
    public void runWithChangeSet(EtkProject project, Runnable runnable, boolean forEdit, ChangeSetId changeSetId) {
        List<? extends SerializedChangeSet> tempChangeSets = null;
        SerializedChangeSet tempActiveChangeSet = null;
        boolean changeLists = false;

        try {
            tempChangeSets = getChangeSets();
            tempActiveChangeSet = getActiveChangeSet();
            if (forEdit) {
                // For edit, a new change set is set up unless this id's change set is already the
                // only one and is active. It is set as the editable change set.
                changeLists = (tempActiveChangeSet == null) || (tempChangeSets.size() > 1)
                              || !tempChangeSets.get(0).getChangeSetId().equals(changeSetId);

                if (changeLists) {
                    SerializedChangeSet changeSet;
                    changeSet = createChangeSet(changeSetId, project);
                    List<SerializedChangeSet> serializedChangeSets = new ArrayListEx<>();
                    serializedChangeSets.add(changeSet);
                    setChangeSets(serializedChangeSets, changeSet, false, project);
                }
            } else {
                // Without edit, change sets are removed unless none exist or only this id's change
                // set is present.
                changeLists = (!tempChangeSets.isEmpty()) && (tempChangeSets.size() > 1 || !tempChangeSets.get(0).getChangeSetId().equals(changeSetId));

                if (changeLists) {
                    // ohne Event
                    clearChangeSets(project, false);
                }
            }

            runnable.run();
        } finally {
            // The previous change sets are restored only when they were actually replaced, and no
            // event is fired.
            if (changeLists) {
                setChangeSets(tempChangeSets, tempActiveChangeSet, false, project);
            }
        }
    }

    /**
     * Liefert zusätzliche Schlüsselfelder für die Tabelle; die Standardimplementierung liefert <code>null</code>.
     */
    public Set<String> getAdditionalKeys(String tableName, AbstractDatabaseConfig databaseConfig) {
        return null;
    }

    protected void finalizeChangeSets() {
        for (SerializedChangeSet changeSet : changeSets.values()) {
            changeSet.cancelAll();
        }
    }

    public boolean hasChange(SerializedChangeSet changeSet, IdWithType objectId, SerializedDBDataObjectState state) {
        return (changeSet != null) && changeSet.hasState(objectId, state);
    }

    public boolean hasNewChange(SerializedChangeSet changeSet, IdWithType objectId) {
        return hasChange(changeSet, objectId, SerializedDBDataObjectState.NEW);
    }

    public boolean isNewInActiveChangeSet(IdWithType objectId) {
        SerializedChangeSet activeChangeSet = getActiveChangeSet();
        return hasNewChange(activeChangeSet, objectId);
    }

    /**
     * Sucht in allen Änderungslisten nach Objekten zur übergebenen Tabelle und liefert diese als {@link Collection}
     * zurück oder <code>null</code>, wenn keine zur Tabelle gefunden wurden.
     *
     * @param tableName
     * @param keyFields
     * @param states    Es werden nur Objekte mit diesen Status zurückgeliefert.
     */
    public Collection<SerializedDBDataObject> collectObjects(String tableName, String[] keyFields,
                                                             Set<SerializedDBDataObjectState> states) {
        // The first non-null collection returned is used as the result and extended with the later
        // ones, so findObjects should return a modifiable collection.
        Collection<SerializedDBDataObject> result = null;
        synchronized (innerLock) {
            for (SerializedChangeSet changeSet : getChangeSets()) {
                Collection<SerializedDBDataObject> objects = changeSet.findObjects(tableName, keyFields, states);
                if (objects != null) {
                    if (result == null) {
                        result = objects;
                    } else {
                        result.addAll(objects);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Liefert zur übergebenen Tabelle alle Datensätze zurück aus allen {@link SerializedChangeSet}s. Es werden nur
     * Objekte zurückgeliefert, falls das ChangeSetManagement aktiviert ist, mindestens ein nur lesendes oder ein
     * editierbares {@link SerializedChangeSet} vorhanden ist und keine Pseudo-Transaktion aktiv ist.
     *
     * @param tableName
     * @return <code>null</code> wenn nichts vorhanden ist.
     */
    public Collection<SerializedDBDataObject> lookupObjects(String tableName) {
        if (!isEnabled()) {
            return null;
        }
        Collection<SerializedChangeSet> changeSets = getChangeSets();
        // No overlay is applied inside a pseudo transaction, because the changes are already in
        // the database there.
        if ((changeSets == null) || changeSets.isEmpty() || isPseudoTransactionActive()) {
            return null;
        }

        Set<String> activeLookupsOfCurrentThread = activeLookups.computeIfAbsent(Thread.currentThread(),
                                                                                 (Thread thread) -> new HashSet<>());

        if (activeLookupsOfCurrentThread.contains(tableName)) {
            // Der Thread sucht bereits nach Objekten zur gleichen Tabelle (rekursiver Aufruf)
            return null;
        }
        // Tabelle wird gesucht
        activeLookupsOfCurrentThread.add(tableName);

        try {
            if (changeSets.size() == 1) {
                // Wenn nur ein ChangeSet vorhanden ist, brauchen wir keine temporäre Liste, um die Ergebnisse zu mischen
                return changeSets.iterator().next().getObjectsForTable(tableName);
            }

            // A temporary change set merges the objects, so a change set later in the order
            // overrides an earlier one for the same object.
            SerializedChangeSet temporaryChangeSet = createTemporaryChangeSet(null);
            for (SerializedChangeSet changeSet : changeSets) {
                Collection<SerializedDBDataObject> objects = changeSet.getObjectsForTable(tableName);
                if (objects != null) {
                    temporaryChangeSet.applyObjects(objects);
                }
            }

            Collection<SerializedDBDataObject> result = temporaryChangeSet.getAllObjects().values();
            // An empty merge result is returned as null, consistent with the other "nothing found"
            // cases.
            if (result.isEmpty()) {
                return null;
            }
            return result;
        } finally {
            // The table is released even after an exception, so later lookups in this thread are
            // not blocked.
            activeLookupsOfCurrentThread.remove(tableName);
        }
    }
}
