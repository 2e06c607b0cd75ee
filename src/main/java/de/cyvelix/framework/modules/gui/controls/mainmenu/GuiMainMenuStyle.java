package de.cyvelix.framework.modules.gui.controls.mainmenu;

/**
 * Darstellungsart der Hauptleiste ({@link GuiMainMenu}).
 */
public enum GuiMainMenuStyle {

    /**
     * Buttons im Stil von Links einer ToolBar.
     */
    GUITOOLBAR_LINK {
        // Each constant returns its own caption. These are texts still to be translated, not ready
        // display strings.
        @Override
        public String getCaption() {
            return "!!Toolbar-Links";
        }
    },

    /**
     * Frei konfigurierbare Schaltflächen (Farben, Verläufe, Rahmen, Separatoren).
     */
    CUSTOM {
        @Override
        public String getCaption() {
            return "!!Benutzerdefiniert";
        }
    },

    /**
     * Alle Buttons in einem Hamburger-Menü.
     */
    HAMBURGER {
        @Override
        public String getCaption() {
            return "!!Hamburger-Menü";
        }
    };

    /**
     * Liefert die (zu übersetzende) Beschriftung des Styles, z.B. für eine Auswahlbox.
     */
    public abstract String getCaption();
}
