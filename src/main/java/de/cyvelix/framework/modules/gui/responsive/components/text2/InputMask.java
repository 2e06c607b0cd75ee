package de.cyvelix.framework.modules.gui.responsive.components.text2;

import de.cyvelix.util.StringUtil;

/**
 * Klasse zum Definieren einer Eingabemaske für Textfelder (RTextField)
 */
public abstract class InputMask {

    /**
     * Leere Maske
     */
    public static final InputMask EMPTY = empty();

    /**
     * Typen für Eingabemasken
     */
    public enum TYPE {
        REGEXP,
        CASING,
        ALIAS,
        MASK,
        SEARCHMASK
    }


    /**
     * Mögliche Fälle bei Mask mit Alias
     */
    public enum Casing {
        /**
         * Alle Buchstaben werden als Kleinbuchstaben geschrieben
         */
        LOWER,
        /**
         * Alle Buchstaben werden als Großbuchstaben geschrieben
         */
        UPPER
    }

    /**
     * Vordefinierte Masken für häufiger genutzte Eingabeformate
     */
    public enum Alias {
        EMAIL("email"), CURRENCY("currency"), DECIMAL("decimal"), INTEGER("integer"), DATE("date"), DATETIME("datetime"), DDMMYYYY(
                "dd/mm/yyyy");

        private String value;

        Alias(String value) {
            this.value = value;
        }
    }

    /**
     * Cache für gesetztes Mask
     */
    private String cachedMask;

    /**
     * Liefert die für das Objekt hinterlegte Maskendefinition
     *
     * @return
     */
    public String getMask() {
        // The built string is cached on first access. buildMask must therefore depend only on
        // state fixed at construction. Otherwise later changes stay invisible here and in equals
        // and hashCode.
        if (cachedMask == null) {
            cachedMask = buildMask();
        }
        return cachedMask;
    }

    /**
     * Baut die Maskendefinition
     *
     * @return
     */
    protected abstract String buildMask();

    /**
     * Liefert eine Kopie des Objektes
     *
     * @return
     */
    public abstract InputMask copy();


    /**
     * Liefert zurück, ob die definierte Maske das korrekte Format besitzt
     *
     * @return
     */
    public abstract boolean isValid();

    //-----------------------------------------------------------------------------------------------
    // Methoden für die typsicheren Subklassen
    //-----------------------------------------------------------------------------------------------

    /**
     * Erstellt eine Maske mit Hilfe einer Zeichenkette (durch Subklasse)
     *
     * @param pattern
     * @return
     */
    public static InputMask of(String pattern) {
        return new PatternMask(pattern);
    }

    /**
     * Liefert eine leere Maske
     *
     * @return
     */
    public static InputMask empty() {
        return new EmptyMask();
    }

    /**
     * Vergleicht auf Gleichheit mit einem weiteren Objekt
     *
     * @param other
     * @return
     */
    @Override
    public boolean equals(Object other) {
        // Equality and hash use only the built mask string. Two PatternMask objects with the same
        // pattern are equal. The EmptyMask string "" never equals a PatternMask string, which
        // always has braces.
        if (other instanceof InputMask) {
            final InputMask mask = ((InputMask)other);
            return getMask().equals(mask.getMask());
        }
        return false;
    }

    /**
     * Erzeugt einen Hashcode auf Basis des Maskenwertes
     *
     * @return
     */
    @Override
    public int hashCode() {
        return getMask().hashCode();
    }

    /**
     * Klasse mit leerer Maskendefinition
     *
     */
    private static class EmptyMask extends InputMask {

        @Override
        public String buildMask() {
            return "";
        }

        @Override
        public InputMask copy() {
            // Returns the shared instance instead of a new object. All empty masks compare equal,
            // so they are interchangeable.
            return InputMask.EMPTY;
        }

        @Override
        public boolean isValid() {
            return true;
        }

    }

    /**
     * Klasse mit einer Zeichenkette als Maskendefinition
     *
     */
    private static class PatternMask extends InputMask {

        private String pattern;

        public PatternMask(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public String buildMask() {
            // The pattern goes between double quotes unchanged. Example: pattern 99/99 gives
            // {mask: "99/99", positionCaretOnClick: "none", partialSearchMask: true}.
            return "{mask: \"" + pattern + "\", positionCaretOnClick: \"none\", partialSearchMask: true}";
        }

        @Override
        public InputMask copy() {
            return new PatternMask(pattern);
        }

        @Override
        public boolean isValid() {
            return !StringUtil.allEmpty(pattern);
        }

    }
}
