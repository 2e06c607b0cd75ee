/*
 * Represents a single, possibly negated variable as one formula part, wrapping a
 * BooleanFunctionConstant. It turns itself back into parser elements (an optional NOT followed by
 * the variable), into a sign-prefixed key used to compare parts, and into a LiteralSet entry. The
 * key is cached, and setName is the only place that clears the cache, so renaming has to go
 * through it.
 */
package de.cyvelix.util.misc.booleanfunctionparser.model;

import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionConstant;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionElement;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionOperator;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanOperator;

import java.util.ArrayList;
import java.util.List;

public class Literal extends FormulaPart {

    BooleanFunctionConstant variable;
    BooleanFunctionModel owner;

    /**
     * Holds the result of toKey until setName resets it to null.
     */
    private String keyCache; //falls es verwendet wird, muessen alle Aenderungen an dieser Liste die invalidateCache aufrufen

    public Literal(boolean negated, BooleanFunctionConstant variable) {
        super(negated);
        this.variable = variable;
    }

    @Override
    public void setOwner(BooleanFunctionModel owner) {
        this.owner = owner;
    }

    @Override
    public List<BooleanFunctionElement> toTerms() {
        // Capacity is two when a NOT operator precedes the variable, otherwise one.
        List<BooleanFunctionElement> retTermlist = new ArrayList<>(negated ? 2 : 1);
        if (negated) {
            retTermlist.add(new BooleanFunctionOperator(BooleanOperator.NOT));
        }
        // The variable object itself is added, while copy and copyVariable use copyConstant
        // instead.
        retTermlist.add(variable);
        return retTermlist;
    }

    @Override
    public FormulaPart copy() {
        // The copy keeps the sign and uses the constant returned by copyConstant; the owner is not
        // carried over.
        return new Literal(negated, variable.copyConstant());
    }

    @Override
    public String getName() {
        return variable.getVariableName();
    }

    public void setName(String variableName) {
        variable.setText(variableName);
        keyCache = null;
    }

    @Override
    public int literalCount() {
        return 1;
    }

    @Override
    public String toKey() {
        // The key is the sign followed by the name, e.g. a negated variable x gives "-x" and a
        // plain one "+x"; it is built once and then reused.
        if (keyCache == null) {
            String negPref;
            if (negated) {
                negPref = "-";
            }
            else {
                negPref = "+";
            }
            keyCache = negPref + getName();
        }
        return keyCache;
    }

    @Override
    public boolean matchesKey(FormulaPart formulaPart) {
        // Only another Literal can match; equal keys mean the same name and the same sign.
        if (formulaPart instanceof Literal) {
            return this.toKey().equals(formulaPart.toKey());
        }
        return false;
    }

    @Override
    public LiteralSet toLiterals(boolean withInitialNegate) {
        LiteralSet ret = new LiteralSet();
        // A literal with an empty name adds nothing to the set; withInitialNegate is not consulted
        // here.
        if (!getName().isEmpty()) {
            if (isNegated()) {
                ret.addNegative(getName());
            }
            else {
                ret.addPositive(getName());
            }
        }
        return ret;
    }

    /**
     * Copy of the variable constant, e.g. for a literal with the opposite sign
     */
    public BooleanFunctionConstant copyVariable() {
        return variable.copyConstant();
    }
}
