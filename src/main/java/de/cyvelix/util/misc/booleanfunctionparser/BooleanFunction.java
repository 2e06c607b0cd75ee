/*
 * Evaluates a boolean formula held as an ordered list of elements (string fields, constants and
 * operators), and also prints, copies and re-parses it. Evaluation runs in three stages.
 * resolveElements turns each field, comparison, field triple and each constant into a "1" or "0"
 * token and keeps the other operators as keywords. evaluateBrackets then recursively replaces
 * every bracketed group by its result, and evaluateTokens reduces the flat remainder by applying
 * NOT first, then AND, then OR from left to right. Each stage throws BooleanFunctionException on
 * malformed input. The element list is the only state, and parseAt replaces it.
 */
package de.cyvelix.util.misc.booleanfunctionparser;

import de.cyvelix.util.CompareUtils;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.misc.booleanfunctionparser.model.BooleanFunctionModel;
import de.cyvelix.util.misc.booleanfunctionparser.model.ParsedBooleanFunction;
import de.cyvelix.util.sql.SQLUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BooleanFunction {
    /**
     * Ordered elements of the formula, read in this order by every stage. The model and
     * parsed-function constructors store the list returned by their argument's getElements without
     * copying it here, the add methods append to it in place, and parseAt replaces it.
     */
    private List<BooleanFunctionElement> elements;

    public BooleanFunction() {
        elements = new ArrayList<>();
    }

    public BooleanFunction(ParsedBooleanFunction parsedFunction) {
        elements = parsedFunction.getElements();
    }

    public BooleanFunction(BooleanFunctionModel model) {
        elements = model.getElements();
    }

    /**
     * Static helper used by BooleanFunctionOperator.getKeyword. The keyword it returns is the key
     * BooleanOperator.fromKeyword uses to map back to the operator, which is how later stages
     * recognise operator tokens.
     */
    public static String keywordOf(BooleanOperator operator) {
        return operator.getKeyword();
    }

    public List<BooleanFunctionElement> getElements() {
        return elements;
    }

    public void setElements(List<BooleanFunctionElement> elements) {

        this.elements = elements;
    }

    /**
     * Any BooleanFunctionException, such as an unmatched bracket or a missing operand, yields true
     * instead of failing. Other exceptions thrown during evaluation still propagate.
     */
    public boolean evaluateSafely() {
        try {
            return evaluate();
        } catch (BooleanFunctionException e) {
            return true;
        }
    }

    /**
     * Erstellt zunächst eine Vereinfachte Form der Wenn-Funktion und übergibt diese der rekursiven Klammer-Auflösungs-Funktion
     *
     * @return true oder false
     */
    public boolean evaluate() throws BooleanFunctionException {
        // resolveElements fills this list with tokens. For evaluation to succeed,
        // SQLUtils.booleanToString must produce exactly the "1" and "0" strings that
        // isBooleanLiteral accepts, because every operand is checked against them later.
        List<String> list = new ArrayList<>();
        resolveElements(list);
        return evaluateBrackets(list);
    }

    /**
     * Elements are appended in call order, which is the order evaluation reads them. A comparison
     * must be added as addField, addOperator, addField.
     */
    public void addOperator(BooleanOperator op) {
        elements.add(new BooleanFunctionOperator(op));
    }

    public void addField(String value) {
        elements.add(new BooleanFunctionStringField(value));
    }

    public void addConstant(String text, boolean value) {
        elements.add(new BooleanFunctionConstant(text, value));
    }

    /**
     * Berechnet den Wahrheitswert einer Liste von booleschen Literalen und logischen Operatoren ohne Klammern
     *
     * @param elements auszuwertende Liste
     * @return true oder false
     */
    protected boolean evaluateTokens(List<String> elements) throws BooleanFunctionException {
        // An empty list arrives here from a formula with no elements, or from an empty "()" group
        // passed down by evaluateBrackets.
        if (elements.isEmpty()) {
            throw new BooleanFunctionException("Boolean function without brackets is empty");
        }
        // This initial value never survives, because the list is non-empty and the last pass
        // overwrites it with the first literal.
        boolean result = true;
        /*
         * Zunächst logisches 'NICHT' auswerten
         */
        List<String> elementsNo_0 = new ArrayList<>(elements.size());
        // First pass: each "not" and the literal right after it are replaced by the negated
        // literal. "not not 1" fails here because the second "not" is not a literal.
        for (int i = 0; i < elements.size(); i++) {
            String e = elements.get(i);
            if (BooleanOperator.NOT == BooleanOperator.fromKeyword(e)) {
                if (i + 1 >= elements.size()) {
                    throw new BooleanFunctionException("Boolean value is missing at index " + (i + 1));
                }
                String temp = elements.get(i + 1);
                if (!isBooleanLiteral(temp)) {
                    throw new BooleanFunctionException("\"" + temp + "\" is no Boolean value");
                }
                elementsNo_0.add(SQLUtils.booleanToString(!SQLUtils.stringToBoolean(temp)));
                // Skips the operand that was just negated so it is not copied a second time.
                i++;
            } else {
                elementsNo_0.add(e);
            }
        }
        /*
         * Dann logisches 'UND' auswerten
         */
        List<String> elementsNo = new ArrayList<>(elementsNo_0.size());
        // Second pass: each "and" is folded into the last token already emitted, so chains reduce
        // left to right. For "1 and 1 and 0", the output first holds ["1"], the first "and" with
        // "1" keeps "1", and the second "and" with "0" turns it into "0".
        for (int i = 0; i < elementsNo_0.size(); i++) {
            String e = elementsNo_0.get(i);
            if (BooleanOperator.AND == BooleanOperator.fromKeyword(e)) {
                // An "and" at the very start has no left operand to fold into.
                if (elementsNo.isEmpty()) {
                    throw new BooleanFunctionException("No first Boolean value for and operator");
                }
                if (i + 1 >= elementsNo_0.size()) {
                    throw new BooleanFunctionException("Boolean value is missing at index " + (i + 1));
                }
                // The left operand is read from the output list, not the input, so it can be the
                // result of an earlier "not" or "and".
                String temp1 = elementsNo.get(elementsNo.size() - 1);
                String temp2 = elementsNo_0.get(i + 1);
                if (!isBooleanLiteral(temp1)) {
                    throw new BooleanFunctionException("First operand \"" + temp1 + "\" for and operator is no Boolean value");
                }
                if (!isBooleanLiteral(temp2)) {
                    throw new BooleanFunctionException("Second operand \"" + temp2 + "\" for and operator is no Boolean value");
                }
                boolean value1 = SQLUtils.stringToBoolean(temp1);
                boolean value2 = SQLUtils.stringToBoolean(temp2);
                elementsNo.set(elementsNo.size() - 1, SQLUtils.booleanToString(value1 && value2));
                // Consumes the right operand so it is not emitted as a token of its own.
                i++;
            } else {
                elementsNo.add(e);
            }
        }
        /*
         * Zuletzt alle Werte zusammenführen (durch logisches ODER)
         */
        for (int i = 0; i < elementsNo.size(); i++) {
            // Third pass: tokens must alternate literal, operator, literal. The first literal
            // seeds the result and each following operator and literal pair is folded in with
            // combine. For example, "1 or 0 and not 1" becomes ["1","or","0"] after the earlier
            // passes and gives true.
            if (i == 0) {
                String temp = elementsNo.get(i);
                if (!isBooleanLiteral(temp)) {
                    throw new BooleanFunctionException("\"" + temp + "\" is no Boolean value");
                }
                result = SQLUtils.stringToBoolean(temp);
            } else {
                // A literal in operator position maps to UNKNOWN, whose keyword is empty, so the
                // error message then shows an empty operator.
                BooleanOperator operator = BooleanOperator.fromKeyword(elementsNo.get(i));
                if (!isLogical(operator)) {
                    throw new BooleanFunctionException("\"" + operator.keyword + "\" is no logical operator");
                }
                // Moves to the operand. A trailing operator leaves i past the end, which is
                // reported on the next line.
                i++;
                if (i >= elementsNo.size()) {
                    throw new BooleanFunctionException("Boolean value is missing at index " + i);
                }
                String temp = elementsNo.get(i);
                if (!isBooleanLiteral(temp)) {
                    throw new BooleanFunctionException("\"" + temp + "\" is no Boolean value");
                }
                boolean value = SQLUtils.stringToBoolean(temp);
                result = combine(result, value, operator);
            }
        }
        return result;
    }

    /**
     * Löst alle Klammern auf, bis eine Liste von booleschen Literalen und logischen Operatoren ohne Klammern erreicht ist
     *
     * @param elements Liste der Elemente, in der alle Klammerausdrücke aufgelöst werden sollen
     * @return true oder false
     */
    protected boolean evaluateBrackets(List<String> elements) throws BooleanFunctionException {
        // Tokens outside brackets are copied unchanged. Each top-level "(" group is collected,
        // evaluated recursively and replaced by its literal, and the flat result goes to
        // evaluateTokens. For example, "( 1 or 0 ) and 0" becomes ["1","and","0"] and yields
        // false.
        List<String> elementsNew = new ArrayList<>(elements.size());
        for (int i = 0; i < elements.size(); i++) {
            String e = elements.get(i);
            if (BooleanOperator.fromKeyword(e) == BooleanOperator.BRACKET_OPEN) {
                // Counts nesting depth so that inner pairs stay inside the collected group. The
                // matching ")" brings the count to zero and is not itself collected.
                int bracketCount = 1;
                i++;
                List<String> subElements = new ArrayList<>(elements.size());
                while (i < elements.size()) {
                    String eSub = elements.get(i);
                    BooleanOperator operator = BooleanOperator.fromKeyword(eSub);
                    if (operator == BooleanOperator.BRACKET_OPEN) {
                        bracketCount++;
                    } else if (operator == BooleanOperator.BRACKET_CLOSE) {
                        bracketCount--;
                    }
                    if (bracketCount > 0) {
                        subElements.add(eSub);
                    }
                    if (bracketCount == 0) {
                        // Leaves i on the closing bracket. The outer loop's i++ then moves past
                        // it.
                        break;
                    }
                    i++;
                }
                // If the list ends before the count reaches zero, the "(" had no partner. A stray
                // ")" outside any group is copied as an ordinary token and is rejected later by
                // evaluateTokens.
                if (bracketCount == 0) {
                    elementsNew.add(SQLUtils.booleanToString(evaluateBrackets(subElements)));
                } else {
                    throw new BooleanFunctionException("Number of opening and closing brackets doesn't match");
                }
            } else {
                elementsNew.add(e);
            }
        }
        return evaluateTokens(elementsNew);
    }

    /**
     * Wandelt die Liste aller Elemente der Wenn-Funktion (inkl. Operatoren) in eine Vereinfachte Form zusammen
     * z.B. (TF_AGGREGAT = K) or ( TF_AGGREGAT = V) => (1) or (1)
     *
     * @param elements vereinfachte Liste der Elemente
     */
    protected void resolveElements(List<String> elements) throws BooleanFunctionException {
        // Clears the caller's list first so it holds only the tokens from this call.
        elements.clear();
        for (int i = 0; i < this.elements.size(); i++) {
            BooleanFunctionElement element = this.elements.get(i);
            // A string field must start a triple of field, comparison operator, field, and the
            // whole triple becomes one literal. A field after a logical operator starts a new
            // triple. Elements of any other type produce no token.
            if (element instanceof BooleanFunctionStringField) {
                // Two more elements must follow the field, so index i + 2 has to exist.
                if (this.elements.size() <= i + 2) {
                    throw new BooleanFunctionException("Boolean function element is missing at index " + (i + 2));
                }
                BooleanFunctionElement element2 = this.elements.get(i + 1);
                if (!(element2 instanceof BooleanFunctionOperator)) {
                    throw new BooleanFunctionException("\"" + element2.getClass().getSimpleName() + "\" is no BooleanFunctionOperator");
                }
                BooleanOperator operator = (((BooleanFunctionOperator)element2).getOperator());
                if (!isComparison(operator)) {
                    throw new BooleanFunctionException("\"" + operator.keyword + "\" is no StringOperator");
                }
                // Jumps to the right-hand field. The loop's own i++ then continues after the
                // triple.
                i += 2;
                BooleanFunctionElement element3 = this.elements.get(i);
                if (!(element3 instanceof BooleanFunctionStringField)) {
                    throw new BooleanFunctionException("\"" + element3.getClass().getSimpleName() + "\" is no BooleanFunctionStringField");
                }
                elements.add(SQLUtils.booleanToString(compareStrings(((BooleanFunctionStringField)element).getValue(), ((BooleanFunctionStringField)element3).getValue(),
                                                operator)));
            } else if (element instanceof BooleanFunctionConstant) {
                elements.add(SQLUtils.booleanToString(((BooleanFunctionConstant)element).getBooleanValue()));
            } else if (element instanceof BooleanFunctionOperator) {
                BooleanOperator operator = (((BooleanFunctionOperator)element).getOperator());
                // A comparison outside a triple, such as "= K" right after "or", has no left field
                // and is rejected.
                if (isComparison(operator)) {
                    throw new BooleanFunctionException("\"" + operator.keyword + "\" is no StringOperator");
                }
                // Logical operators and brackets keep their keyword, which is what fromKeyword
                // recognises in the later stages.
                elements.add(((BooleanFunctionOperator)element).getKeyword());
            }
        }
    }


    /**
     * The eight operators that compare two fields. resolveElements requires one of them between
     * two fields and rejects them anywhere else.
     */
    protected boolean isComparison(BooleanOperator operator) {
        if (operator == BooleanOperator.STR_EQUAL) return true;
        if (operator == BooleanOperator.STR_NOT_EQUAL) return true;
        if (operator == BooleanOperator.LESS) return true;
        if (operator == BooleanOperator.GREATER) return true;
        if (operator == BooleanOperator.LESS_OR_EQUAL) return true;
        if (operator == BooleanOperator.GREATER_OR_EQUAL) return true;
        if (operator == BooleanOperator.LIKE) return true;
        if (operator == BooleanOperator.NOT_LIKE) return true;
        return false;
    }

    /**
     * Only AND and OR may join two literals in the last pass of evaluateTokens.
     */
    protected boolean isLogical(BooleanOperator operator) {
        Set<BooleanOperator> booleanOperators = EnumSet.of(BooleanOperator.AND, BooleanOperator.OR);
        if (booleanOperators.contains(operator))
            return true;
        return false;
    }

    /**
     * Equality tests use case-sensitive String.equals, so value1 must not be null for them. LIKE
     * and NOT_LIKE pass the right operand first to StrUtils.matchesWildcard. The four ordering
     * tests compare the results of CompareUtils.toComparable. Any other operator yields false.
     */
    protected boolean compareStrings(String value1, String value2, BooleanOperator operator) {
        if (operator == BooleanOperator.STR_EQUAL) return value1.equals(value2);
        if (operator == BooleanOperator.LIKE) {
            return StrUtils.matchesWildcard(value2, value1, false);
        }
        if (operator == BooleanOperator.NOT_LIKE) {
            return !StrUtils.matchesWildcard(value2, value1, false);
        }
        if (operator == BooleanOperator.STR_NOT_EQUAL) return !value1.equals(value2);
        if (operator == BooleanOperator.LESS) return 0 > CompareUtils.toComparable(value1).compareTo(CompareUtils.toComparable(value2));
        if (operator == BooleanOperator.GREATER) return 0 < CompareUtils.toComparable(value1).compareTo(CompareUtils.toComparable(value2));
        if (operator == BooleanOperator.LESS_OR_EQUAL) return 0 >= CompareUtils.toComparable(value1).compareTo(CompareUtils.toComparable(value2));
        if (operator == BooleanOperator.GREATER_OR_EQUAL) return 0 <= CompareUtils.toComparable(value1).compareTo(CompareUtils.toComparable(value2));
        return false;
    }

    /**
     * Any operator other than OR and AND gives false.
     */
    protected boolean combine(boolean val1, boolean val2, BooleanOperator operator) {
        if (operator == BooleanOperator.OR) return val1 || val2;
        if (operator == BooleanOperator.AND) return val1 && val2;
        return false;
    }

    /**
     * Accepts exactly "1" and "0", the forms every operand must have in evaluateTokens.
     */
    protected boolean isBooleanLiteral(String temp) {
        if (temp.equals("1")) return true;
        if (temp.equals("0")) return true;
        return false;
    }

    @Override
    public String toString() {
        // Joins the elements' toString forms with single spaces, so constants A and B with AND
        // between them print as "A and B".
        StringBuilder temp = new StringBuilder();
        for (BooleanFunctionElement element : elements) {
            if (temp.length() > 0) {
                temp.append(" ");
            }
            temp.append(element);
        }
        return temp.toString();
    }

    /**
     * Concatenates without separators and prints operators through getValue, so AND, OR and NOT
     * appear as "+", "/" and "-" while other operators keep their keyword. For example, constants
     * A and B joined by AND give "A+B".
     */
    public String toExpressionString() {
        StringBuilder temp = new StringBuilder();
        for (BooleanFunctionElement element : elements) {
            if (element instanceof BooleanFunctionOperator) {
                temp.append(((BooleanFunctionOperator)element).getOperator().getValue());
            } else {
                temp.append(element);
            }
        }
        return temp.toString();
    }


    /**
     * Collects each non-null variable name once, in first-seen order thanks to LinkedHashSet.
     * Operators inherit the base getVariableName, which returns null, so they are skipped.
     */
    public Set<String> getVariableNames() {
        Set<String> result = new LinkedHashSet<>();
        for (BooleanFunctionElement element : elements) {
            String variableName = element.getVariableName();
            if (variableName != null) {
                result.add(variableName);
            }
        }
        return result;
    }

    /**
     * The parser must run parse before its results are read. Only after a successful parse is the
     * element list replaced by the parser's list. If parse throws, the elements stay unchanged.
     */
    public ParsedBooleanFunction parseAt(int selectionStart) throws BooleanFunctionException {
        BooleanFunctionParser parser = new BooleanFunctionParser(this);
        parser.parse(selectionStart);
        elements = parser.getElements();
        return parser.getParsedFunction();
    }

    /**
     * Each element is copied through its own copy method into the new function's fresh list, so
     * adding to or removing from the copy's list does not affect this function.
     */
    public BooleanFunction copy() {
        BooleanFunction boolFn = new BooleanFunction();
        for (BooleanFunctionElement element : elements) {
            boolFn.elements.add(element.copy());
        }
        return boolFn;
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }
}
