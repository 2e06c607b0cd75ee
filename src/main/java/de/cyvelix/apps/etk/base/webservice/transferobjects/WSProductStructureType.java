/*
 * Kinds of product structure nodes, plus a mapping from one-letter type codes onto them.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

public enum WSProductStructureType {
    structure, product, mechanic, chapter, schematics, documentation, hydraulics, electrics, pneumatics, plans;

    /**
     * Only S, B, K, D and E are mapped; any other code falls back to structure, and a null code
     * makes the String switch throw a NullPointerException.
     */
    public static WSProductStructureType fromCode(String typeCode) {
        switch (typeCode) {
            case "S":
                return structure;
            case "B":
                return product;
            case "K":
                return mechanic;
            case "D":
                return chapter;
            case "E":
                return schematics;
            default:
                return structure;
        }
    }

}
