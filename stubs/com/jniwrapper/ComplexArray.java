/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. An array of structures laid out for native code.
 */
package com.jniwrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * An array of equally built parameters (usually structures).
 */
public class ComplexArray extends Parameter {

    private final List<Parameter> elements = new ArrayList<>();

    /**
     * @param prototype the element layout; each element is a copy of it
     * @param count     number of elements
     */
    public ComplexArray(Parameter prototype, int count) {
        for (int i = 0; i < count; i++) {
            elements.add((Parameter)prototype.clone());
        }
    }

    public Parameter getElement(int index) {
        return elements.get(index);
    }

    public int getElementCount() {
        return elements.size();
    }
}
