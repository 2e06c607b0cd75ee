package de.cyvelix.util.sql.terms;

import de.cyvelix.util.sql.SQLQuery;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Super-Klasse für alle SQL-Terme deren Inhalte miteinander verkettet werden können.
 * Beispiele: Bedingungen, Feldnamen, usw.
 */
public abstract class LinkedTerm extends AbstractSQLTerm {

    /**
     * isOr and isAnd are independent flags; addAndOrLinked sets both at once.
     */
    protected boolean isOr   = false;
    protected boolean isAnd  = false;
    /**
     * Der Term wird verneint ausgegeben: "not (...)".
     */
    protected boolean isNot  = false;

    /**
     * Links point towards the head via next and towards the tail via previous; new terms are
     * attached before the current tail.
     */
    protected LinkedTerm next;
    protected LinkedTerm previous;

    /**
     * Setzt die OR-Verknüpfung des Terms
     */
    public void setOr(boolean or) {
        this.isOr = or;
    }

    public boolean isOr () {return isOr;}
    public void setAnd(boolean and) {
        this.isAnd = and;
    }
    public boolean isAnd () {return isAnd;}

    /**
     * Setzt die Verneinung des Terms ("not (...)")
     */
    public void setNot(boolean not) {
        this.isNot = not;
    }

    /**
     * Fügt einen neuen Term ohne explizite Verknüpfung in die Kette der bestehenden Terme ein.
     * @return head
     */
    public LinkedTerm addChained(LinkedTerm term) {
        return chain(term, true);
    }

    /**
     * Fügt einen neuen Term in die Liste ein.
     * @param term einzufügender Term
     * @param andConcat bei true wird der Kopf der Kette zurückgegeben, sonst null
     * @return head oder null
     */
    protected LinkedTerm chain(LinkedTerm term, boolean andConcat) {
        // The new term becomes the new tail: it points to the old tail via next, and the old tail
        // points back to it.
        LinkedTerm current = this.getTail();
        term.next = current;
        current.previous = term;
        // The head is found by walking next from this term, which is unchanged by the insertion.
        return (andConcat) ? getHead() : null;
    }

    /**
     * Fügt einen neuen Term mit expliziter AND-Verknüpfung ein.
     * @return head
     */
    public LinkedTerm addAndLinked(LinkedTerm term) {
        LinkedTerm current = this.getTail();
        term.next = current;
        current.previous = term;
        term.setAnd(true);
        return getHead();
    }

    /**
     * Fügt einen neuen Term mit expliziter OR-Verknüpfung in die Kette der bestehenden Terme ein.
     * @return head
     */
    public LinkedTerm addOrLinked(LinkedTerm term) {
        return chainOr(term, true);
    }

    protected LinkedTerm chainOr(LinkedTerm term, boolean conjunction) {
        LinkedTerm current = this.getTail();
        term.next = current;
        current.previous = term;
        term.setOr(true);
        return (conjunction) ? getHead() : null;
    }

    /**
     * Fügt einen neuen Term mit expliziter And und Or-Verknüpfung ein.
     * @return head
     */
    public LinkedTerm addAndOrLinked(LinkedTerm term) {
        LinkedTerm current = this.getTail();
        term.next = current;
        current.previous = term;
        term.setOr(true);
        term.setAnd(true);
        return getHead();
    }

    /**
     * Liefert den letzten Term in der Kette zurück.
     */
    public LinkedTerm getHead () {
        LinkedTerm current = this;
        while (current.next != null) {
            current = current.next;
        }
        return current;
    }

    /**
     * Liefert den ersten Term in der Kette zurück.
     */
    public LinkedTerm getTail () {
        LinkedTerm current = this;
        while (current.previous != null) {
            current = current.previous;
        }
        return current;
    }

    /**
     * Erzeugt eine Kopie des Terms.
     * @return Kopie des Terms
     */
    public abstract LinkedTerm copyTerm();

    /**
     * Liefert den vorherigen Term in der Kette.
     */
    public LinkedTerm getPrevious () {
        return previous;
    }

    /**
     * Der erste Term der Kette in der Reihenfolge, in der die Kette ausgegeben wird (der Kopf).
     */
    public LinkedTerm getFirst() {
        return getHead();
    }

    /**
     * Der nächste Term in der Reihenfolge, in der die Kette ausgegeben wird (siehe {@link #getPrevious()}).
     */
    public LinkedTerm getNext() {
        return previous;
    }

    /**
     * Der nächste Term in der Reihenfolge, in der die Kette ausgegeben wird (siehe {@link #getNext()}).
     */
    public LinkedTerm getNextTerm() {
        return getNext();
    }

    /**
     * Der Term wird verneint ausgegeben: "not (...)" (das Flag isNot).
     */
    public boolean isNegated() {
        return isNot;
    }

    /**
     * Der Term ist mit " or " an den vorigen Term gebunden (das Flag isOr).
     */
    public boolean isOrLinked() {
        return isOr;
    }

    /**
     * Hängt einen Term mit " and " an die Kette an (siehe {@link #addChained(LinkedTerm)}).
     * @return head
     */
    public LinkedTerm and(LinkedTerm term) {
        return addChained(term);
    }

    /**
     * Hängt einen Term mit " or " an die Kette an (siehe {@link #addOrLinked(LinkedTerm)}).
     * @return head
     */
    public LinkedTerm or(LinkedTerm term) {
        return addOrLinked(term);
    }

    /**
     * Hängt einen Term mit " and " an die Kette an (siehe {@link #addChained(LinkedTerm)}).
     * @return head
     */
    public LinkedTerm addTerm(LinkedTerm term) {
        return addChained(term);
    }

    /**
     * Erzeugt den SQL-Text für den Term.
     * @param dbType der Typ des Datenbanksystems, für das der SQL-Text erzeugt werden soll
     */
    public abstract void appendSql(int dbType, String owner, String qualifierCase, StringBuilder builder, int quoteCase, Properties options) throws SQLException;

    /**
     * Liefert alle Tabellen, die für die Bedingungen des Terms relevant sind zurück.
     * @return Liste
     */
    public abstract List<SQLQuery> getRelatedTables();

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder();
        try {
            // Uses database type 1, a fixed owner and empty options only for debug output; on
            // failure the exception message is returned instead.
            this.appendSql(1, "owner", sql, new Properties());
        } catch (SQLException e) {
            return e.getMessage();
        }
        return "... " + sql.toString();
    }

}
