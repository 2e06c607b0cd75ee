/*
 * Holds a boolean formula as a list of clauses (BooleanFunctionModel) joined by OR, plus a
 * separate LiteralSet attached to the formula itself. Adding and removing clauses goes through
 * addClause, insertClause, removeClause or remove. These give the clause this formula as owner and
 * call invalidateCache, which clears the cached key and both simplification flags and passes the
 * invalidation up to the owning clause. simplify runs each DNFSolver pass only while its flag is
 * unset, so after a change the passes run again. Clause keys and literal keys drive the
 * containment, shared-literal and implication checks between formulas.
 */
package de.cyvelix.util.misc.booleanfunctionparser.model;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunction;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionElement;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionException;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionOperator;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionParser;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanOperator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ParsedBooleanFunction extends ArrayList<BooleanFunctionModel> {

    private BooleanFunctionModel owner; //Besitzer, dessen Cache bei Aenderungen mit invalidiert wird

    private String keyCache; //falls es verwendet wird, muessen alle Aenderungen an dieser Liste die invalidateCache aufrufen

    private boolean absorbed = false; //Set to true if this DNF has been reduced with the absorption Law before
    private boolean resolved = false; //Set to true if this DNF has been reduced with the resolvent Law before

    /**
     * Literals attached to the formula rather than to a clause; copy, toString and toLiteralSet
     * include them, and simplify removes negatives from them that also occur as positives.
     */
    private LiteralSet literals = new LiteralSet();

    /**
     * A null array yields an empty formula; empty clauses are dropped rather than added.
     */
    public ParsedBooleanFunction(BooleanFunctionModel... clause) {
        if (clause != null) {
            for (BooleanFunctionModel elem : clause) {
                if (!elem.isEmpty())
                    addClause(elem);
            }
        }
    }

    /**
     * Each element is cast to BooleanFunctionModel, so any other type throws ClassCastException;
     * empty models are skipped.
     */
    public ParsedBooleanFunction(Collection c) {
        for (Object elem : c) {
            BooleanFunctionModel model = (BooleanFunctionModel)elem;
            if (!model.isEmpty())
                addClause(model);
        }
    }

    /**
     * Literals always go into the last clause; a clause is created first when the formula has
     * none.
     */
    public void addLiteral(FormulaPart fp) {
        if (isEmpty()) {
            //Es wird mindestens eine Klausel benoetigt um ein Literal hinzufuegen zu koennen
            addClause(new BooleanFunctionModel());
        }
        get(size() - 1).addLiteral(fp);
    }

    public void setOwner(BooleanFunctionModel owner) {
        this.owner = owner;
    }

    public List<BooleanFunctionElement> toTerms() {
        List<BooleanFunctionElement> retListe = new ArrayList<>();
        boolean firstElem = true;
        // OR is written only between clauses, e.g. clauses A and B give A, OR, B.
        for (BooleanFunctionModel elem : this) {
            if (firstElem)
                firstElem = false;
            else
                retListe.add(new BooleanFunctionOperator(BooleanOperator.OR));
            retListe.addAll(elem.toTerms());
        }
        return retListe;
    }

    /**
     * Erzeugt eine Liste von DerivationSteps fuer alle verschachtelten Formeln dieser Formel,
     * rekursiv mit steigender Verschachtelungstiefe.
     */
    public List<BooleanFunctionParser.DerivationStep> collectNested(int nestedLevel) {
        List<BooleanFunctionParser.DerivationStep> collectedNested = new ArrayList<>();
        for (BooleanFunctionModel elem : this) {
            for (FormulaPart fp : elem) {
                // Each nested formula gets a step at the current level, followed directly by the
                // steps of its own nested formulas one level deeper, so the list is in depth-first
                // order.
                if (fp instanceof NestedFormula) {
                    NestedFormula nf = (NestedFormula)fp;
                    BooleanFunctionParser.DerivationStep ds = new BooleanFunctionParser.DerivationStep();
                    ds.setNestedLevel(nestedLevel);
                    ds.setClause(elem);
                    ds.setFormula(this);
                    ds.setNestedFormula(nf);
                    collectedNested.add(ds);
                    ParsedBooleanFunction pbf = nf.getFormula();
                    collectedNested.addAll(pbf.collectNested(nestedLevel + 1));
                }
            }
        }
        return collectedNested;
    }

    public ParsedBooleanFunction copy() {
        ParsedBooleanFunction ret = new ParsedBooleanFunction();
        for (BooleanFunctionModel elem : this) {
            ret.addClause(elem.copy());
        }
        // Clauses are copied one by one; the formula-level literals are merged into the new
        // formula's own set rather than shared.
        ret.literals.merge(literals);
        return ret;
    }

    @Override
    public String toString() {
        BooleanFunction boolf = new BooleanFunction();
        boolf.setElements(toTerms());
        // The formula-level literals are appended in parentheses after the expression.
        return boolf.toString() + " (" + literals.toString() + ")";
    }

    public String toExpressionString() {
        BooleanFunction boolf = new BooleanFunction();
        boolf.setElements(toTerms());
        return boolf.toExpressionString();
    }

    /**
     * Setzt das Literal mit dem uebergebenen Namen auf den booleschen Wert value
     *
     * @return true, wenn ein Literal veraendert wurde, sonst false
     */
    public boolean assign(String name, boolean value) {
        boolean ret = false;
        for (BooleanFunctionModel model : this) {
            // Uses |= instead of || so that assign still runs on every clause after the first one
            // reports a change.
            ret |= model.assign(name, value);
        }
        return ret;
    }

    public void removeEmptyClauses() {
        // Walks backwards so a removal does not shift indices still to be visited; empty parts
        // inside a clause are cleaned first, then a clause left empty is removed.
        for (int i = size() - 1; i >= 0; i--) {
            BooleanFunctionModel b = get(i);
            b.removeEmptyClauses();
            if (b.isEmpty())
                remove(b);
        }
    }

    public void simplify(boolean removeRedundance) throws BooleanFunctionException {
        DNFSolver solver = new DNFSolver();
        // Each pass is skipped when its flag shows it already ran since the last invalidateCache;
        // the resolvent pass also requires removeRedundance.
        if (!absorbed) {
            solver.solve(this, DNFSolver.SolvingMethods.ABSORPTION);
            absorbed = true;
        }
        if (removeRedundance && !resolved) {
            solver.solve(this, DNFSolver.SolvingMethods.RESOLVENT);
            resolved = true;
        }
        resolveLiterals();
    }

    /**
     * Entfernt negative Literale, die auch als positive Literale vorhanden sind
     */
    private void resolveLiterals() throws BooleanFunctionException {
        literals.removeOverlap();
    }

    public boolean containsNegation() {
        for (BooleanFunctionModel elem : this) {
            if (elem.containsNegation())
                return true;
        }
        return false;
    }

    public int countLiterals() {
        int sum = 0;
        for (BooleanFunctionModel elem : this) {
            sum += elem.countLiterals();
        }
        return sum;
    }

    public String toKey() {
        if (keyCache == null) {
            int length = 0;
            // A TreeSet sorts the clause keys and drops duplicates, so the key does not depend on
            // clause order; e.g. clause keys "+b" and "+a" give " or (+a) or (+b)", with the
            // separator before every clause, including the first.
            Set<String> temp = new TreeSet<>();
            for (BooleanFunctionModel elem : this) {
                String str = elem.toKey();
                temp.add(str);
                // Capacity estimate: the clause key plus the separator plus two parentheses.
                length += str.length() + " or ".length() + 2;
            }
            StringBuilder sb = new StringBuilder(length);
            for (String str : temp) {
                sb.append(" or ").append("(").append(str).append(")");
            }
            keyCache = sb.toString();
        }
        return keyCache;
    }

    public void invalidateCache() {
        // Both simplification flags are reset along with the key, because the clauses the solver
        // passes worked on have changed.
        keyCache = null;
        resolved = false;
        absorbed = false;
        if (owner != null)
            owner.invalidateCache();
    }

    public boolean addClause(BooleanFunctionModel model) {
        // The clause receives this formula as owner, so that later changes inside it can reach
        // invalidateCache here.
        invalidateCache();
        model.setOwner(this);
        return super.add(model);
    }

    public void insertClause(int index, BooleanFunctionModel model) {
        invalidateCache();
        model.setOwner(this);
        super.add(index, model);
    }

    public BooleanFunctionModel removeClause(int index) {
        invalidateCache();
        return super.remove(index);
    }

    @Override
    public boolean remove(Object o) {
        invalidateCache();
        return super.remove(o);
    }

    public void addLiterals(LiteralSet literals) {
        this.literals.merge(literals);
    }

    public LiteralSet getLiterals() {
        return literals;
    }

    /**
     * Sammelt und gibt alle Literale dieser Formel als LiteralSet zurueck.
     *
     * @return Die gemergte LiteralSet
     * @throws BooleanFunctionException
     */
    public LiteralSet toLiteralSet() throws BooleanFunctionException {
        LiteralSet collectedLiterals = new LiteralSet();
        for (BooleanFunctionModel model : this) {
            // Clause literals come from toLiterals(false), and the formula-level literals are then
            // merged in; the result is a new set, so this formula is left unchanged.
            LiteralSet clauseLiteralSet = model.toLiterals(false);
            collectedLiterals.merge(clauseLiteralSet);
        }
        collectedLiterals.merge(literals);

        return collectedLiterals;
    }

    public void addInvertedLiterals(LiteralSet literals) {
        this.literals.mergeInverted(literals);
    }

    /**
     * Prueft, ob alle Klauseln von other (verglichen ueber ihren Key) auch in dieser Formel enthalten sind.
     */
    public boolean containsAllKeys(ParsedBooleanFunction other) {
        // Clauses are compared only by key, so order and duplicate clauses do not matter; an empty
        // other always gives true.
        Set<String> thisKeys = new HashSet<>(size());
        for (BooleanFunctionModel model : this) {
            thisKeys.add(model.toKey());
        }

        Set<String> otherKeys = new HashSet<>(other.size());
        for (BooleanFunctionModel model : other) {
            otherKeys.add(model.toKey());
        }

        for (String elem : otherKeys) {
            if (!thisKeys.contains(elem)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Prueft, ob beide Formeln eine gleiche Klausel haben oder ob der Key einer Klausel von other
     * alle Literal-Keys einer Klausel dieser Formel enthaelt.
     */
    public boolean sharesLiteral(ParsedBooleanFunction other) {
        Set<String> thisKeys = new HashSet<>(size());
        for (BooleanFunctionModel model : this) {
            thisKeys.add(model.toKey());
        }

        Set<String> otherKeys = new HashSet<>(other.size());
        for (BooleanFunctionModel model : other) {
            otherKeys.add(model.toKey());
        }

        // First test: some clause key occurs in both formulas.
        for (String elem : thisKeys) {
            if (otherKeys.contains(elem)) {
                return true;
            }
        }

        // Maps each clause position to the sorted literal keys of that clause; a clause without
        // parts gets no entry.
        Map<Integer, Set<String>> keysPerClause = new HashMap<>(size());
        int literalIndex = 0;
        for (BooleanFunctionModel model : this) {
            for (FormulaPart fp : model) {
                keysPerClause.computeIfAbsent(literalIndex, integer -> new TreeSet<>()).add(fp.toKey());
            }
            literalIndex++;
        }

        // Second test: a clause key of other matches when every literal key of some clause here
        // occurs inside it as a substring, e.g. literal keys "+a" and "+b" match any key of other
        // in which both strings appear.
        for (String elem : otherKeys) {
            for (Set<String> elem2 : keysPerClause.values()) {
                if (matchesRemaining(elem, elem2)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Prueft, ob alle Keys aus keys im String test enthalten sind
     */
    private boolean matchesRemaining(String test, Set<String> keys) {
        // A test string rejected by StringUtil.allNonEmpty, or an empty key set, never counts as a
        // match.
        if (!StringUtil.allNonEmpty(test) || keys.isEmpty()) {
            return false;
        }

        // r counts the keys not yet found and reaches zero only when every key occurs somewhere in
        // test.
        int r = keys.size();
        for (String elem : keys) {
            if (test.contains(elem)) {
                r--;
            }
        }

        return r == 0;
    }

    /**
     * Prueft, ob es zu jeder Klausel von other eine Klausel dieser Formel gibt, die sie impliziert.
     * Ist other leer, ist das Ergebnis true, sofern diese Formel nicht leer ist.
     */
    public boolean implies(ParsedBooleanFunction other, boolean allowLiteralImplication) throws BooleanFunctionException {
        // When other has no clauses, the result depends only on whether this formula has any.
        if (other.isEmpty()) {
            return !this.isEmpty();
        }

        // Each clause of other needs at least one clause here that implies it; the first clause
        // without such a partner ends the check with false.
        for (BooleanFunctionModel otherModel : other) {
            boolean ok = false;
            for (BooleanFunctionModel elem : this) {
                if (elem.implies(otherModel, allowLiteralImplication)) {
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * The List add and remove overrides delegate to the clause methods, so plain List calls also
     * invalidate caches and set the owner.
     */
    @Override
    public BooleanFunctionModel remove(int index) {
        return removeClause(index);
    }

    @Override
    public void add(int index, BooleanFunctionModel element) {
        insertClause(index, element);
    }

    @Override
    public boolean add(BooleanFunctionModel element) {
        return addClause(element);
    }

    /**
     * The formula as elements of a boolean function, see {@link #toTerms()}
     */
    public List<BooleanFunctionElement> getElements() {
        return toTerms();
    }
}
