package de.cyvelix.util.misc.id;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Merkt sich für Ids (z.B. Baugruppen oder Strukturknoten) den Stand einer Suche durch die Struktur:
 * <ul>
 * <li>offen (pending): noch zu expandieren, in der Reihenfolge des Hinzufügens,</li>
 * <li>gefunden / erreichbar / akzeptiert,</li>
 * <li>nicht gefunden / nicht erreichbar / abgelehnt.</li>
 * </ul>
 * Eine Id steht in höchstens einer dieser Gruppen. Die verschiedenen Namen (found, reachable, accepted bzw.
 * notFound, unreachable, denied) bezeichnen jeweils dieselbe Gruppe aus Sicht des Aufrufers.
 */
public class StructureIdSet<T extends IdWithType> {

    /**
     * Insertion order of pending decides what getNextPending returns. Re-adding an id that is
     * already pending keeps its old place. Every mutator below keeps each id in at most one of the
     * three sets.
     */
    private final LinkedHashSet<T> pending = new LinkedHashSet<>();
    private final Set<T> found = new HashSet<>();
    private final Set<T> notFound = new HashSet<>();
    private boolean finished;

    /**
     * Vergisst alle Ids und setzt den Suchstand zurück
     */
    public synchronized void reset() {
        pending.clear();
        found.clear();
        notFound.clear();
        // finished is an independent flag: markFound and markNotFound leave it as it is, and only
        // reset clears it.
        finished = false;
    }

    // ------------------------------------------------------------------ offen

    /**
     * Nimmt eine Id als offen auf, sofern sie noch in keiner Gruppe steht
     */
    public synchronized void addPending(T id) {
        // Ids already found or not found are ignored, so a node reached a second time is not
        // expanded again.
        if (!found.contains(id) && !notFound.contains(id)) {
            pending.add(id);
        }
    }

    public synchronized boolean isPending(T id) {
        return pending.contains(id);
    }

    public synchronized int getPendingCount() {
        return pending.size();
    }

    /**
     * Die am längsten offene Id (sie bleibt offen, bis sie als gefunden oder nicht gefunden markiert wird)
     *
     * @return <code>null</code> wenn keine Id offen ist
     */
    public synchronized T getNextPending() {
        // The id is not removed. Unless the caller marks it found or not found, the next call
        // returns the same id again.
        Iterator<T> iterator = pending.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * <code>expanded == true</code>: die Id ist abgearbeitet und gilt als gefunden;
     * <code>expanded == false</code>: die Id muss (wieder) expandiert werden und ist offen, sofern sie noch nicht gefunden ist
     */
    public synchronized void setExpanded(T id, boolean expanded) {
        if (expanded) {
            markFound(id);
        } else if (!found.contains(id)) {
            notFound.remove(id);
            pending.add(id);
        }
    }

    // ------------------------------------------------------------------ gefunden

    public synchronized void markFound(T id) {
        pending.remove(id);
        notFound.remove(id);
        found.add(id);
    }

    /**
     * Gefunden ist auch eine offene Id: sie wurde erreicht und ist nur noch nicht expandiert
     */
    public synchronized boolean isFound(T id) {
        // This can be true while getFoundCount and getFoundIds leave the id out, because they look
        // at found only.
        return found.contains(id) || pending.contains(id);
    }

    public synchronized int getFoundCount() {
        return found.size();
    }

    /**
     * Kopie der gefundenen Ids
     */
    public synchronized Set<T> getFoundIds() {
        return Collections.unmodifiableSet(new HashSet<>(found));
    }

    /**
     * The aliases below take no lock of their own. They rely on the synchronized method they call.
     */
    public void addReachable(T id) {
        markFound(id);
    }

    public boolean isReachable(T id) {
        return isFound(id);
    }

    public boolean containsReachable(T id) {
        return isFound(id);
    }

    /**
     * Ausgangspunkt der Suche; er ist von sich selbst aus erreichbar
     */
    public void addOrigin(T id) {
        markFound(id);
    }

    public void setAccepted(T id) {
        markFound(id);
    }

    public boolean isAccepted(T id) {
        return isFound(id);
    }

    // ------------------------------------------------------------------ nicht gefunden

    public synchronized void markNotFound(T id) {
        pending.remove(id);
        found.remove(id);
        notFound.add(id);
    }

    public synchronized boolean isNotFound(T id) {
        return notFound.contains(id);
    }

    public synchronized int getNotFoundCount() {
        return notFound.size();
    }

    public void addUnreachable(T id) {
        markNotFound(id);
    }

    public boolean isUnreachable(T id) {
        return isNotFound(id);
    }

    public boolean containsUnreachable(T id) {
        return isNotFound(id);
    }

    public void setDenied(T id) {
        markNotFound(id);
    }

    public boolean isDenied(T id) {
        return isNotFound(id);
    }

    // ------------------------------------------------------------------ Suchstand

    public synchronized void markFinished() {
        finished = true;
    }

    public synchronized boolean isFinished() {
        return finished;
    }
}
