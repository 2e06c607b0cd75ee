package de.cyvelix.util.misc.booleanfunctionparser.model;

import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionElement;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionException;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionOperator;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * One clause of a disjunctive normal form: the conjunction of its parts (literals and nested formulas), kept in list
 * order. Changes through addLiteral and removePart reset the key cache and are reported to the owning formula.
 */
public class BooleanFunctionModel extends ArrayList<FormulaPart> {

    private ParsedBooleanFunction owner; //Formel, die diese Klausel enthaelt

    /**
     * A null value means the key must be rebuilt. Plain ArrayList methods such as add or set
     * bypass this reset; only addLiteral, removePart and the methods here clear it.
     */
    private String keyCache;

    public void setOwner(ParsedBooleanFunction owner) {
        this.owner = owner;
    }

    public void invalidateCache() {
        keyCache = null;
        if (owner != null) {
            owner.invalidateCache();
        }
    }

    public void addLiteral(FormulaPart fp) {
        // The owner is set before the part is added, so changes inside a nested part reach this
        // clause and its formula.
        fp.setOwner(this);
        add(fp);
        invalidateCache();
    }

    public void removePart(FormulaPart fp) {
        // The cache is reset only if something was actually removed.
        if (remove(fp)) {
            invalidateCache();
        }
    }

    /**
     * Parts are joined by AND; an empty clause gives an empty list.
     */
    public List<BooleanFunctionElement> toTerms() {
        List<BooleanFunctionElement> result = new ArrayList<>();
        for (FormulaPart fp : this) {
            if (!result.isEmpty()) {
                result.add(new BooleanFunctionOperator(BooleanOperator.AND));
            }
            result.addAll(fp.toTerms());
        }
        return result;
    }

    public List<BooleanFunctionElement> getElements() {
        return toTerms();
    }

    /**
     * Every part is copied; the copy has no owner.
     */
    public BooleanFunctionModel copy() {
        BooleanFunctionModel result = new BooleanFunctionModel();
        for (FormulaPart fp : this) {
            // addLiteral makes the new clause the owner of each copied part. The new clause itself
            // has no owner.
            result.addLiteral(fp.copy());
        }
        return result;
    }

    /**
     * Sets every variable with the given name, also inside nested formulas, to the boolean value.
     *
     * @return true if a variable was changed
     */
    public boolean assign(String name, boolean value) {
        boolean ret = false;
        for (FormulaPart fp : this) {
            if (fp instanceof Literal) {
                Literal literal = (Literal)fp;
                if (literal.getName().equals(name)) {
                    // The variable's value is changed in place; the literal stays in the clause.
                    // Names must match exactly.
                    literal.variable.setBooleanValue(value);
                    ret = true;
                }
            } else if (fp instanceof NestedFormula) {
                // `|=` keeps visiting the remaining parts after a match, so every occurrence is
                // set.
                ret |= ((NestedFormula)fp).getFormula().assign(name, value);
            }
        }
        if (ret) {
            invalidateCache();
        }
        return ret;
    }

    /**
     * Removes empty clauses inside nested formulas and nested formulas that became empty.
     */
    public void removeEmptyClauses() {
        // Runs backwards so remove(i) does not shift parts still to be visited. remove(i) bypasses
        // removePart, hence the explicit invalidateCache.
        for (int i = size() - 1; i >= 0; i--) {
            FormulaPart fp = get(i);
            if (fp instanceof NestedFormula) {
                ParsedBooleanFunction formula = ((NestedFormula)fp).getFormula();
                formula.removeEmptyClauses();
                if (formula.isEmpty()) {
                    remove(i);
                    invalidateCache();
                }
            }
        }
    }

    public boolean containsNegation() {
        for (FormulaPart fp : this) {
            if (fp.isNegated()) {
                return true;
            }
            if ((fp instanceof NestedFormula) && ((NestedFormula)fp).getFormula().containsNegation()) {
                return true;
            }
        }
        return false;
    }

    public int countLiterals() {
        int sum = 0;
        for (FormulaPart fp : this) {
            sum += fp.literalCount();
        }
        return sum;
    }

    /**
     * Part keys sorted and without duplicates, joined by " and ", so order and repetition do not matter.
     */
    public String toKey() {
        if (keyCache == null) {
            Set<String> keys = new TreeSet<>();
            for (FormulaPart fp : this) {
                keys.add(fp.toKey());
            }
            // Sorted by a TreeSet, so parts with keys y, x, x give "x and y". Equal clauses thus
            // get equal keys.
            keyCache = String.join(" and ", keys);
        }
        return keyCache;
    }

    public LiteralSet toLiterals(boolean withInitialNegate) throws BooleanFunctionException {
        LiteralSet result = new LiteralSet();
        for (FormulaPart fp : this) {
            result.merge(fp.toLiterals(withInitialNegate));
        }
        return result;
    }

    /**
     * Checks whether <code>part</code> occurs in this clause (compared by key).
     */
    public boolean containsKey(FormulaPart part) {
        for (FormulaPart fp : this) {
            if (fp.matchesKey(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This clause implies <code>other</code> if it contains every part of <code>other</code>: a and b implies a.
     * With <code>allowLiteralImplication</code> a non-negated nested formula of <code>other</code> also counts as
     * contained when this clause alone implies it.
     */
    public boolean implies(BooleanFunctionModel other, boolean allowLiteralImplication) throws BooleanFunctionException {
        // An empty `other` is implied by every clause.
        for (FormulaPart otherPart : other) {
            if (containsKey(otherPart)) {
                continue;
            }
            if (allowLiteralImplication && (otherPart instanceof NestedFormula) && !otherPart.isNegated()) {
                // The check runs on a copy, so the temporary formula shares no parts with this
                // clause.
                ParsedBooleanFunction single = new ParsedBooleanFunction(copy());
                if (single.implies(((NestedFormula)otherPart).getFormula(), true)) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }
}
