/*
 * Identifies a documentation entry by four strings, kKnoten, kKnver, kSprach and kLfdnr, stored in
 * that order. Each getter reads its slot by the ordinal of the matching INDEX constant, so the
 * enum order must match the constructor's array.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class DocuId extends IdWithType {

    public static String TYPE = "DocumentationId";

    private enum INDEX {
        KKNOTEN,
        KKNVER,
        KSPRACH,
        KLFDNR
    }

    public DocuId(String kKnoten, String kKnver, String kSprach, String kLfdnr) {
        super(TYPE, new String[]{ kKnoten, kKnver, kSprach, kLfdnr });
    }

    public String getK_knoten() {
        return super.id[INDEX.KKNOTEN.ordinal()];
    }

    public String getK_knver() {
        return super.id[INDEX.KKNVER.ordinal()];
    }

    public String getK_sprach() {
        return super.id[INDEX.KSPRACH.ordinal()];
    }

    public String getK_lfdnr() {
        return super.id[INDEX.KLFDNR.ordinal()];
    }
}
