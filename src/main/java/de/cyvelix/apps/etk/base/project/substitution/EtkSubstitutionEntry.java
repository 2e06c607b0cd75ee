package de.cyvelix.apps.etk.base.project.substitution;

/**
 * Hier sind die moeglichen Ebenen eines Substitutions Eintrags codiert.
 */
public enum EtkSubstitutionEntry {
    /**
     * SE_NOT_VALID marks an entry that matches none of the levels.
     */
    SE_MAT,
    SE_VARI,
    SE_VARI_LFD_NR,
    SE_SET,
    SE_NOT_VALID
}
