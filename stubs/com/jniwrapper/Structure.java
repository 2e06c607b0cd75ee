/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. A native structure: an ordered list of member parameters.
 */
package com.jniwrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A native structure made of member parameters, in declaration order.
 */
public abstract class Structure extends Parameter {

    private List<Parameter> members = new ArrayList<>();

    /**
     * Declares the members of this structure.
     */
    protected void init(Parameter[] fields) {
        members = new ArrayList<>();
        Collections.addAll(members, fields);
    }

    /**
     * Copies the member values of another structure of the same layout into this one.
     */
    protected void initFrom(Structure other) {
        if (other.members.size() != members.size()) {
            throw new IllegalArgumentException("Structure layouts differ: " + other.members.size()
                    + " members instead of " + members.size());
        }
        for (int i = 0; i < members.size(); i++) {
            Parameter source = other.members.get(i);
            Parameter target = members.get(i);
            // UInt, UInt32, Str, Pointer and Handle do not implement ValueHolder, so their values
            // are not copied.
            if (target instanceof ValueHolder && source instanceof ValueHolder) {
                ((ValueHolder)target).copyValueFrom((ValueHolder)source);
            }
        }
    }

    /**
     * Members whose value can be copied by {@link #initFrom(Structure)}.
     */
    interface ValueHolder {
        void copyValueFrom(ValueHolder other);
    }
}
