package de.cyvelix.util.misc.booleanfunctionparser.model;

import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionElement;
import de.cyvelix.util.misc.booleanfunctionparser.BooleanFunctionException;

import java.util.List;

/**
 * One part of a clause: a literal or a nested formula, possibly negated.
 */
public abstract class FormulaPart {

    /**
     * The sign is only set in the constructor here and is the first part of the key.
     */
    protected boolean negated;

    protected FormulaPart(boolean negated) {
        this.negated = negated;
    }

    public boolean isNegated() {
        return negated;
    }

    /**
     * The clause that holds this part; changes are reported to it.
     */
    public abstract void setOwner(BooleanFunctionModel owner);

    /**
     * The part as elements of a boolean function (operators and constants).
     */
    public abstract List<BooleanFunctionElement> toTerms();

    /**
     * Deep copy without owner.
     */
    public abstract FormulaPart copy();

    /**
     * Variable name of a literal; a nested formula has none and returns "".
     */
    public abstract String getName();

    /**
     * A nested formula counts every literal inside it.
     */
    public abstract int literalCount();

    /**
     * Text that is equal for equal parts: sign first, then the content.
     */
    public abstract String toKey();

    /**
     * Parts are equal by key, not by object identity. containsKey and the resolvent check rely on
     * this.
     */
    public abstract boolean matchesKey(FormulaPart formulaPart);

    /**
     * Names of the variables in this part, sorted into positive and negative occurrences.
     */
    public abstract LiteralSet toLiterals(boolean withInitialNegate) throws BooleanFunctionException;
}
