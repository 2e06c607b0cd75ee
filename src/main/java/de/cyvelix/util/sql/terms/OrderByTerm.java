/*
 * Builds the whole order by text once in the constructor and stores it through TextTerm, so the
 * output is the same for every database type.
 */
package de.cyvelix.util.sql.terms;

import java.util.Arrays;

/**
 * Drückt eine ORDER BY-Klausel aus.
 */
public class OrderByTerm extends TextTerm {

    public static int ASC = 1;
    public static int DESC = 2;

    /**
     * Applies one direction to every name.
     */
    public OrderByTerm(String[] names, int order) {
        int[] orders = new int[names.length];
        Arrays.fill(orders, order);
        appendOrder(names, orders);
    }

    /**
     * desc must be at least as long as names, otherwise appendOrder indexes past the orders array.
     */
    public OrderByTerm(String[] names, boolean[] desc) {
        int[] orders = new int[desc.length];
        for (int i = 0; i < desc.length; i++) {
            boolean b = desc[i];
            orders[i] = (b) ? DESC : ASC;
        }
        appendOrder(names, orders);
    }

    private void appendOrder(String[] names, int[] orders) {
        StringBuilder builder = new StringBuilder();
        builder.append(" order by ");
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (i > 0) builder.append(", ");
            // Names starting with a single quote keep their case and the others are lower-cased;
            // only DESC is written, so names {"A","B"} with desc {true,false} give " order by a
            // desc, b".
            builder.append(toLowerUnquoted(name));
            int ascdesc = orders[i];
            if (ascdesc == DESC) {
                builder.append(" desc");
            }
        }
        setText(builder.toString());
    }
}
