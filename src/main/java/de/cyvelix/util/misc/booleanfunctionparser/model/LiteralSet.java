/*
 * Collects variable names in two sets, one for positive and one for negative occurrences. Sets can
 * be merged directly or with the signs swapped. The getters return the live sets, so callers can
 * change the contents.
 */
package de.cyvelix.util.misc.booleanfunctionparser.model;

import java.util.HashSet;
import java.util.Set;

public class LiteralSet {

    private Set<String> positives;
    private Set<String> negatives;

    public LiteralSet() {
        positives = new HashSet<String>();
        negatives = new HashSet<String>();
    }

    public void merge(LiteralSet literalSet) {
        positives.addAll(literalSet.positives);
        negatives.addAll(literalSet.negatives);
    }

    public void addNegative(String name) {
        negatives.add(name);
    }

    public void addPositive(String name) {
        positives.add(name);
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        if (!positives.isEmpty()) {
            ret.append("+");
            for (String key : positives) {
                ret.append(" ").append(key);
            }
        }
        // Negatives are printed after positives; within each group the order follows the HashSet.
        if (!negatives.isEmpty()) {
            ret.append("-");
            for (String key : negatives) {
                ret.append(" ").append(key);
            }
        }
        return ret.toString();
    }

    /**
     * Swaps signs while merging: the other set's negatives become positives here, and its
     * positives become negatives.
     */
    public void mergeInverted(LiteralSet literalSet) {
        positives.addAll(literalSet.negatives);
        negatives.addAll(literalSet.positives);
    }

    public void removeOverlap() {
        // Only the negatives shrink: a name present in both sets stays positive.
        negatives.removeAll(positives);
    }

    public Set<String> getPositives() {
        return positives;
    }

    public Set<String> getNegatives() {
        return negatives;
    }
}
