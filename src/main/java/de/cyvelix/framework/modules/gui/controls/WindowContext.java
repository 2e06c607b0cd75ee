/*
 * Holds a GuiWindow together with two boolean flags. All three are set once in the constructor and
 * afterwards only read through getters.
 */
package de.cyvelix.framework.modules.gui.controls;

public class WindowContext {

    private GuiWindow window;
    private boolean flagA;
    private boolean flagB;

    public WindowContext(GuiWindow window, boolean flagA, boolean flagB) {
        this.window = window;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    public GuiWindow getWindow() {
        return window;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public boolean isFlagB() {
        return flagB;
    }
}
