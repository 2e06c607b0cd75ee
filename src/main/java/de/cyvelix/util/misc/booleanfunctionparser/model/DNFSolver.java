package de.cyvelix.util.misc.booleanfunctionparser.model;

import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionException;

/**
 * Simplifies a formula in disjunctive normal form with the absorption law or the resolvent law.
 */
public class DNFSolver {

    public enum SolvingMethods {
        /**
         * a or (a and b) = a: a clause that contains all parts of another clause is dropped
         */
        ABSORPTION,
        /**
         * (a and b) or (a and not b) = a: two clauses that differ only in the sign of one literal are merged
         */
        RESOLVENT
    }

    public void solve(ParsedBooleanFunction formula, SolvingMethods method) throws BooleanFunctionException {
        if (method == SolvingMethods.ABSORPTION) {
            absorb(formula);
        } else if (method == SolvingMethods.RESOLVENT) {
            // Merging can enable further merges, so it runs until nothing changes; absorption removes duplicates.
            while (resolveOnce(formula)) {
                absorb(formula);
            }
        }
    }

    private void absorb(ParsedBooleanFunction formula) throws BooleanFunctionException {
        // Runs backwards so removeClause(i) does not shift clauses still to be checked. `j` still
        // covers every clause.
        for (int i = formula.size() - 1; i >= 0; i--) {
            BooleanFunctionModel candidate = formula.get(i);
            for (int j = 0; j < formula.size(); j++) {
                if ((j != i) && candidate.implies(formula.get(j), false)) {
                    // Of two equal clauses only the later one is dropped.
                    if (!formula.get(j).implies(candidate, false) || (j < i)) {
                        formula.removeClause(i);
                        break;
                    }
                }
            }
        }
    }

    private boolean resolveOnce(ParsedBooleanFunction formula) {
        for (int i = 0; i < formula.size(); i++) {
            for (int j = i + 1; j < formula.size(); j++) {
                BooleanFunctionModel merged = resolve(formula.get(i), formula.get(j));
                if (merged != null) {
                    // `j` is larger than `i`, so it is removed first. Removing `i` first would
                    // shift `j` down by one.
                    formula.removeClause(j);
                    formula.removeClause(i);
                    // The merged clause takes the place of the first clause, keeping the order of
                    // the others.
                    formula.insertClause(i, merged);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The common part of two clauses of equal size that differ only in one literal's sign, else null.
     */
    private BooleanFunctionModel resolve(BooleanFunctionModel first, BooleanFunctionModel second) {
        // Single literals (x or not x) are left alone: their merge would be an empty clause.
        if ((first.size() != second.size()) || (first.size() < 2)) {
            return null;
        }
        Literal differing = null;
        for (FormulaPart fp : first) {
            if (second.containsKey(fp)) {
                continue;
            }
            if ((differing != null) || !(fp instanceof Literal)) {
                return null;
            }
            Literal literal = (Literal)fp;
            // The inverse only serves the key lookup and is never added to a clause.
            Literal inverse = new Literal(!literal.isNegated(), literal.variable);
            if (!second.containsKey(inverse)) {
                return null;
            }
            differing = literal;
        }
        // Two clauses with the same parts give null here; absorption removes such duplicates.
        if (differing == null) {
            return null;
        }
        BooleanFunctionModel result = new BooleanFunctionModel();
        for (FormulaPart fp : first) {
            // Compared by identity, so only the differing literal is dropped, even if another part
            // has an equal key.
            if (fp != differing) {
                result.addLiteral(fp.copy());
            }
        }
        return result;
    }
}
