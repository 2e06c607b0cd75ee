/*
 * Wraps an inner formula as a single part of a clause, so a clause can hold bracketed sub-formulas
 * next to literals. It renders as an optional NOT followed by the inner terms in brackets. Its key
 * is the sign followed by the inner key in square brackets. Counting and name collection delegate
 * to the inner formula.
 */
package de.cyvelix.util.misc.booleanfunctionparser.model;

import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionElement;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionException;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionOperator;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * A formula in brackets inside a clause, possibly negated, e.g. "not (a or b)".
 */
public class NestedFormula extends FormulaPart {

    private final ParsedBooleanFunction formula;

    public NestedFormula(boolean negated, ParsedBooleanFunction formula) {
        super(negated);
        this.formula = formula;
    }

    public ParsedBooleanFunction getFormula() {
        return formula;
    }

    @Override
    public void setOwner(BooleanFunctionModel owner) {
        // Changes inside the brackets are passed up to the clause that holds them.
        formula.setOwner(owner);
    }

    @Override
    public List<BooleanFunctionElement> toTerms() {
        List<BooleanFunctionElement> result = new ArrayList<>();
        if (negated) {
            // NOT is placed before the opening bracket, so it negates the whole inner formula.
            result.add(new BooleanFunctionOperator(BooleanOperator.NOT));
        }
        result.add(new BooleanFunctionOperator(BooleanOperator.BRACKET_OPEN));
        result.addAll(formula.toTerms());
        result.add(new BooleanFunctionOperator(BooleanOperator.BRACKET_CLOSE));
        return result;
    }

    @Override
    public FormulaPart copy() {
        // The copy gets no owner here; adding it with addLiteral sets the new clause as owner.
        return new NestedFormula(negated, formula.copy());
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int literalCount() {
        return formula.countLiterals();
    }

    @Override
    public String toKey() {
        // The sign keeps "(x)" and "not (x)" apart: an inner key k gives "+[k]" or "-[k]".
        return (negated ? "-" : "+") + "[" + formula.toKey() + "]";
    }

    @Override
    public boolean matchesKey(FormulaPart formulaPart) {
        // Because of the instanceof check, a literal never matches a nested formula, even with
        // equal key text.
        return (formulaPart instanceof NestedFormula) && toKey().equals(formulaPart.toKey());
    }

    /**
     * A negated formula contributes its names inverted when <code>withInitialNegate</code> is set.
     */
    @Override
    public LiteralSet toLiterals(boolean withInitialNegate) throws BooleanFunctionException {
        LiteralSet result = new LiteralSet();
        LiteralSet inner = formula.toLiteralSet();
        // Without withInitialNegate, a negated formula still adds its names unchanged.
        if (negated && withInitialNegate) {
            result.mergeInverted(inner);
        } else {
            result.merge(inner);
        }
        return result;
    }
}
