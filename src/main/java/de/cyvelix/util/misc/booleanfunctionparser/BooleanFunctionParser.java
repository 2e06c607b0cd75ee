package de.cyvelix.util.misc.booleanfunctionparser;

import de.cyvelix.util.misc.booleanfunctionparser.model.BooleanFunctionModel;
import de.cyvelix.util.misc.booleanfunctionparser.model.FormulaPart;
import de.cyvelix.util.misc.booleanfunctionparser.model.Literal;
import de.cyvelix.util.misc.booleanfunctionparser.model.NestedFormula;
import de.cyvelix.util.misc.booleanfunctionparser.model.ParsedBooleanFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the element list of a {@link BooleanFunction} into a disjunctive normal form. Grammar, with NOT binding
 * tightest and AND before OR:
 * <pre>
 * expr   := term (OR term)*
 * term   := factor (AND factor)*
 * factor := NOT factor | "(" expr ")" | constant | field comparison field
 * </pre>
 * AND is distributed over OR, so (a or b) and c becomes (a and c) or (b and c). A negated bracket with more than one
 * clause stays a {@link NestedFormula}. A comparison of two fields becomes one variable named after it.
 */
public class BooleanFunctionParser {

    /**
     * One nested formula found in a parsed formula, with its depth and the clause and formula around it.
     */
    public static class DerivationStep {
        private int nestedLevel;
        private BooleanFunctionModel clause;
        private ParsedBooleanFunction formula;
        private NestedFormula nestedFormula;

        public int getNestedLevel() {
            return nestedLevel;
        }

        public void setNestedLevel(int nestedLevel) {
            this.nestedLevel = nestedLevel;
        }

        public BooleanFunctionModel getClause() {
            return clause;
        }

        public void setClause(BooleanFunctionModel clause) {
            this.clause = clause;
        }

        public ParsedBooleanFunction getFormula() {
            return formula;
        }

        public void setFormula(ParsedBooleanFunction formula) {
            this.formula = formula;
        }

        public NestedFormula getNestedFormula() {
            return nestedFormula;
        }

        public void setNestedFormula(NestedFormula nestedFormula) {
            this.nestedFormula = nestedFormula;
        }
    }

    private final BooleanFunction function;
    private List<BooleanFunctionElement> tokens;
    private int position;
    private ParsedBooleanFunction parsedFunction;

    public BooleanFunctionParser(BooleanFunction function) {
        this.function = function;
    }

    /**
     * Parses the elements from index <code>selectionStart</code> to the end (0 parses the whole function).
     *
     * @throws BooleanFunctionException on a syntax error, e.g. a missing bracket or operand
     */
    public void parse(int selectionStart) throws BooleanFunctionException {
        List<BooleanFunctionElement> all = function.getElements();
        // A start equal to the size is allowed and gives an empty formula.
        if ((selectionStart < 0) || (selectionStart > all.size())) {
            throw new BooleanFunctionException("Start index " + selectionStart + " is outside the boolean function");
        }
        // The selection is a view of the function's element list, not a copy. Structural changes
        // to that list during parsing make later access fail. `position` counts from the selection
        // start.
        tokens = all.subList(selectionStart, all.size());
        position = 0;
        if (tokens.isEmpty()) {
            parsedFunction = new ParsedBooleanFunction();
            return;
        }
        parsedFunction = parseExpression();
        if (position < tokens.size()) {
            // The grammar stops at the first element it cannot use, such as a surplus ")" in "a
            // )". Leftover elements are a syntax error, reported at their index in the whole
            // function.
            throw new BooleanFunctionException("Unexpected element \"" + tokens.get(position) + "\" at index " + (selectionStart + position));
        }
    }

    /**
     * The parsed function as elements (in normal form)
     */
    public List<BooleanFunctionElement> getElements() {
        // Before any parse this returns the function's own elements unchanged.
        return (parsedFunction != null) ? parsedFunction.toTerms() : function.getElements();
    }

    public ParsedBooleanFunction getParsedFunction() {
        return parsedFunction;
    }

    /**
     * Returns null at the end or on a non-operator, which ends the AND and OR loops.
     */
    private BooleanOperator peekOperator() {
        if ((position < tokens.size()) && (tokens.get(position) instanceof BooleanFunctionOperator)) {
            return ((BooleanFunctionOperator)tokens.get(position)).getOperator();
        }
        return null;
    }

    private ParsedBooleanFunction parseExpression() throws BooleanFunctionException {
        ParsedBooleanFunction result = parseTerm();
        while (peekOperator() == BooleanOperator.OR) {
            position++;
            // Each clause is copied before it is added, so the term's formula and the result share
            // no clause objects.
            for (BooleanFunctionModel clause : parseTerm()) {
                result.addClause(clause.copy());
            }
        }
        return result;
    }

    private ParsedBooleanFunction parseTerm() throws BooleanFunctionException {
        ParsedBooleanFunction result = parseFactor();
        while (peekOperator() == BooleanOperator.AND) {
            position++;
            // The clause count multiplies. (a or b) and (c or d or e) gives 2 * 3 = 6 clauses, so
            // long chains of bracketed ORs grow fast.
            result = distribute(result, parseFactor());
        }
        return result;
    }

    /**
     * (a or b) and (c or d) = (a and c) or (a and d) or (b and c) or (b and d)
     */
    private static ParsedBooleanFunction distribute(ParsedBooleanFunction left, ParsedBooleanFunction right) {
        ParsedBooleanFunction result = new ParsedBooleanFunction();
        for (BooleanFunctionModel leftClause : left) {
            for (BooleanFunctionModel rightClause : right) {
                BooleanFunctionModel combined = leftClause.copy();
                for (FormulaPart fp : rightClause) {
                    // Parts already present by key are skipped. (a) and (a or b) gives "a" and "a
                    // and b", not "a and a".
                    if (!combined.containsKey(fp)) {
                        combined.addLiteral(fp.copy());
                    }
                }
                result.addClause(combined);
            }
        }
        return result;
    }

    private ParsedBooleanFunction parseFactor() throws BooleanFunctionException {
        // Reached when an operator has no operand after it, e.g. a trailing "and".
        if (position >= tokens.size()) {
            throw new BooleanFunctionException("Boolean value is missing at index " + position);
        }
        BooleanOperator operator = peekOperator();
        if (operator == BooleanOperator.NOT) {
            position++;
            // NOT recurses on a factor, so "not not a" and "not (…)" both bind only the next
            // factor.
            return negate(parseFactor());
        }
        if (operator == BooleanOperator.BRACKET_OPEN) {
            position++;
            ParsedBooleanFunction inner = parseExpression();
            // Also thrown when the elements end before the closing bracket.
            if (peekOperator() != BooleanOperator.BRACKET_CLOSE) {
                throw new BooleanFunctionException("Number of opening and closing brackets doesn't match");
            }
            position++;
            return inner;
        }
        // `position` moves past the left operand here, so parseComparison starts at the comparison
        // operator.
        BooleanFunctionElement element = tokens.get(position++);
        BooleanFunctionConstant variable;
        if (element instanceof BooleanFunctionConstant) {
            variable = (BooleanFunctionConstant)element;
        } else if (element instanceof BooleanFunctionStringField) {
            variable = parseComparison((BooleanFunctionStringField)element);
        } else {
            throw new BooleanFunctionException("\"" + element + "\" is no Boolean value");
        }
        return single(new Literal(false, variable));
    }

    /**
     * field operator field, e.g. "TF_AGGREGAT = K", as one variable with that text
     */
    private BooleanFunctionConstant parseComparison(BooleanFunctionStringField left) throws BooleanFunctionException {
        // Two more elements are needed after the left operand: the operator and the right operand.
        if (position + 1 >= tokens.size()) {
            throw new BooleanFunctionException("Boolean function element is missing at index " + (position + 1));
        }
        BooleanFunctionElement operator = tokens.get(position);
        BooleanFunctionElement right = tokens.get(position + 1);
        if (!(operator instanceof BooleanFunctionOperator) || !(right instanceof BooleanFunctionStringField)) {
            throw new BooleanFunctionException("\"" + left + "\" is not followed by a comparison");
        }
        position += 2;
        // The comparison's text becomes the variable name, e.g. "TF_AGGREGAT = K". The same text
        // written twice gives the same name.
        return new BooleanFunctionConstant(left + " " + operator + " " + right, false);
    }

    private static ParsedBooleanFunction single(FormulaPart part) {
        BooleanFunctionModel clause = new BooleanFunctionModel();
        clause.addLiteral(part);
        return new ParsedBooleanFunction(clause);
    }

    /**
     * not x gives the negated literal, not (not x) gives x, a negated formula of several parts stays nested
     */
    private static ParsedBooleanFunction negate(ParsedBooleanFunction formula) {
        // Only a formula of exactly one clause with one part is inverted in place.
        if ((formula.size() == 1) && (formula.get(0).size() == 1)) {
            FormulaPart part = formula.get(0).get(0);
            if (part instanceof Literal) {
                Literal literal = (Literal)part;
                // Flips the sign on a copy of the variable, so the result does not share it with
                // the operand.
                return single(new Literal(!literal.isNegated(), literal.copyVariable()));
            }
            if ((part instanceof NestedFormula) && part.isNegated()) {
                // Double negation: "not not (a or b)" returns a copy of the inner formula.
                return ((NestedFormula)part).getFormula().copy();
            }
        }
        // No De Morgan: "not (a or b)" stays one negated nested part.
        return single(new NestedFormula(true, formula));
    }
}
