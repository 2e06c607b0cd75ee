/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. A function exported by a native library.
 */
package com.jniwrapper;

/**
 * A native function. Instances come from {@link Library#getFunction(String)}; since no native
 * library can be loaded here, a call always fails.
 */
public class Function {

    private final Library library;
    private final String name;

    Function(Library library, String name) {
        this.library = library;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Calls the function.
     *
     * @param returnValue receives the return value
     * @param parameters  the arguments, in order
     */
    public void invoke(Parameter returnValue, Parameter... parameters) {
        throw NativeUnavailable.error(library.getName() + "!" + name + " with " + parameters.length + " arguments");
    }
}
