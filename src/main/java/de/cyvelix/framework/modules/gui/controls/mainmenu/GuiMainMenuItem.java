package de.cyvelix.framework.modules.gui.controls.mainmenu;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

/**
 * Ein Button der Hauptleiste ({@link GuiMainMenu}). Der Button wird in einem eigenen Panel
 * dargestellt, das die Hauptleiste beim Layout platziert. Aussehen (Farben, Schriftgröße, Stil)
 * kommen aus der Hauptleiste und werden bei {@link #rebuild()} übernommen.
 */
public class GuiMainMenuItem {

    /**
     * Die Hauptleiste, zu der dieser Button gehört
     */
    private final GuiMainMenu mainMenu;
    /**
     * Eindeutiger Alias des Buttons (z.B. für die Freigabe über Plugins)
     */
    private final String alias;
    /**
     * Beschriftung (wird übersetzt)
     */
    private String caption;
    /**
     * Bild des Buttons; null, wenn der Button kein Bild hat
     */
    private ImageResource2 image;
    /**
     * ID des Bildes; -1, wenn keine vorhanden ist
     */
    private int iconId = -1;
    /**
     * Größte Icon-ID aller Buttons der Hauptleiste
     */
    private int maxIconId = -1;
    /**
     * Gemessene Breite des Buttons; -1, solange der Button noch nicht gemessen wurde
     */
    private int buttonId = -1;
    /**
     * rebuild does not read this flag. It is only stored for callers.
     */
    private boolean visible = true;

    /**
     * The panel is final and reused across rebuilds, and only its child is replaced. So a panel
     * returned by getButtonPanel stays valid.
     */
    private final GuiPanel buttonPanel = new GuiPanel();
    private GuiButton button;

    public GuiMainMenuItem(GuiMainMenu mainMenu, String alias, String caption, ImageResource2 image, int iconId) {
        this.mainMenu = mainMenu;
        this.alias = alias;
        this.caption = caption;
        this.image = image;
        this.iconId = iconId;
        // Border layout, so the button that rebuild adds to the centre fills the panel.
        buttonPanel.setLayout(new LayoutBorder());
    }

    /**
     * Baut den Button im Panel mit den aktuellen Einstellungen der Hauptleiste neu auf und merkt sich
     * dessen Breite.
     */
    public void rebuild() {
        // Drops the button of the previous rebuild, so the panel holds exactly one button.
        buttonPanel.removeAllChildren();
        button = new GuiButton(caption);
        // Font size and colours apply only to the CUSTOM style. Every other style draws the button
        // as a link.
        if (mainMenu.getStyle2() == GuiMainMenuStyle.CUSTOM) {
            button.setFontSize(mainMenu.getButtonTextSize());
            // Selection is read at rebuild time, so selecting another button needs a new rebuild
            // to recolour.
            if (isSelected()) {
                button.setForegroundColor(mainMenu.getButtonSelectionTextColor());
                button.setBackgroundColor(mainMenu.getSimpleButtonSelectionColor());
            } else {
                button.setForegroundColor(mainMenu.getButtonTextColor());
                button.setBackgroundColor(mainMenu.getSimpleButtonColor());
            }
        } else {
            button.setButtonStyle(GuiButton.ButtonStyle.LINK);
        }
        // Ein Bild wird nur gezeigt, wenn eines gesetzt ist und die ID in den Bereich der
        // vorhandenen Icons fällt (maxIconId -1 heißt: noch nicht ermittelt).
        if ((image != null) && ((maxIconId == -1) || (iconId <= maxIconId))) {
            button.setIcon(image);
        }
        buttonPanel.addCenter(button);
        // Measured after the button is added, so the width includes caption and icon.
        int width = buttonPanel.getLayoutWidth();
        // A width of 0 or less leaves buttonId unchanged, which is -1 before the first positive
        // measurement.
        if (width > 0) {
            buttonId = width;
            // Buttons of equal width share one entry, so each width appears once in buttonIds.
            if (!mainMenu.buttonIds.contains(buttonId)) {
                mainMenu.buttonIds.add(buttonId);
            }
        }
    }

    private boolean isSelected() {
        return mainMenu.getSelectedButton() == this;
    }

    public GuiPanel getButtonPanel() {
        return buttonPanel;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Liefert die übersetzte Beschriftung
     */
    public String getCaption() {
        // The stored caption stays untranslated, and every call translates it again.
        return Translator.translate(caption);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getIconId() {
        return iconId;
    }

    public void setMaxIconId(int maxIconId) {
        this.maxIconId = maxIconId;
    }

    /**
     * Liefert die gemessene Breite als ID des Buttons; -1, solange noch nicht gemessen wurde.
     */
    public int getButtonId() {
        return buttonId;
    }

    /**
     * Aktuelle Breite des Button-Panels
     */
    public int getWidth() {
        // Measured on each call, unlike getButtonId, which keeps the width of the last rebuild
        // with a positive width.
        return buttonPanel.getLayoutWidth();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
