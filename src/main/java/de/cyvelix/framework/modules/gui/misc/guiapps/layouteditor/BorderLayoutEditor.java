/*
 * Lets the user choose one of the five border positions (north, west, center, east, south) for a
 * component inside a container that uses a border layout. Five toggle buttons, arranged as a
 * compass in a grid-bag panel, stand for the positions. On construction, the buttons for positions
 * held by other children of the container are disabled, the source component's current position is
 * preselected, and the editor records whether any position is still free. A click deselects the
 * other buttons, stores the chosen position in lower case and fires a change event. getBounds
 * turns that position into BorderConstraints, and getValidationErrors rejects a full layout or a
 * missing selection.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.layouteditor;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiToggleButton;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

public class BorderLayoutEditor extends LayoutEditor {

    /**
     * True when every one of the five positions is held by some other child, so a new component
     * cannot be placed; getValidationErrors then reports only this.
     */
    private boolean positionsFull = false;
    /**
     * Lower-case position name such as "north" or "center". Set by initialize from the source
     * component or by onButtonClicked, and null until one of them sets it.
     */
    private String selectedPosition;
    /**
     * The five toggle buttons in north, west, center, east, south order, shared by beginUpdates,
     * endUpdates, deselectOthers and getValidationErrors.
     */
    private GuiToggleButton[] buttons;
    protected ButtonPanel buttonPanel;

    /**
     * createButtonPanel must run before initialize, because initialize reads buttonPanel's buttons
     * and would otherwise dereference a null panel.
     */
    public BorderLayoutEditor(Layout layout, AbstractGuiControl container) {
        super(layout, container);
        createButtonPanel(null);
        initialize();
    }

    /**
     * Same order as the other constructor; the source component is the child being edited, whose
     * own position stays selectable.
     */
    public BorderLayoutEditor(Layout layout, AbstractGuiControl container, AbstractGuiControl sourceComponent) {
        super(layout, container, sourceComponent);
        createButtonPanel(null);
        initialize();
    }

    /**
     * Wires the buttons into the editor, disables taken positions, computes positionsFull and
     * preselects the source component's position.
     */
    private void initialize() {
        buttons = new GuiToggleButton[]{ buttonPanel.northButton, buttonPanel.westButton, buttonPanel.centerButton,
                buttonPanel.eastButton, buttonPanel.southButton };
        // The editor itself uses a border layout and holds the button panel as its only added
        // child, placed with default BorderConstraints.
        setLayout(new LayoutBorder());
        buttonPanel.setConstraints(new BorderConstraints());
        addChild(buttonPanel);

        // determine free positions
        List<String> freePositions = new ArrayList<String>();
        // Starts with all five positions, and each other child's position is then removed.
        // List.remove(Object) removes only the first match, so a duplicate or unknown position
        // leaves the list unchanged.
        freePositions.add("north");
        freePositions.add("west");
        freePositions.add("center");
        freePositions.add("east");
        freePositions.add("south");
        List<AbstractGuiControl> children = layout.getChildControls(parentComponent);
        for (AbstractGuiControl child : children) {
            // Skipping the source component keeps its own position free, so moving an existing
            // child is not blocked by itself. Every other child must carry BorderConstraints with
            // a non-null position, or the cast or the equals calls below throw.
            if (!child.equals(sourceComponent)) {
                freePositions.remove(((BorderConstraints)child.getEffectiveConstraints()).getPosition());
                if (((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("north")) {
                    buttonPanel.northButton.setEnabled(false);
                }
                if (((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("west")) {
                    buttonPanel.westButton.setEnabled(false);
                }
                if (((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("center")) {
                    buttonPanel.centerButton.setEnabled(false);
                }
                if (((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("east")) {
                    buttonPanel.eastButton.setEnabled(false);
                }
                if (((BorderConstraints)child.getEffectiveConstraints()).getPosition().equals("south")) {
                    buttonPanel.southButton.setEnabled(false);
                }
            }
        }
        // Example: if other children hold north, west, east and south, the list ends as
        // ["center"], positionsFull is false, and only the center button stays enabled.
        positionsFull = freePositions.isEmpty();
        // determine selected position
        try {
            // Button events are switched off so that preselecting a button does not go through
            // onButtonClicked and fire a change event during construction.
            beginUpdates();
            if (sourceComponent != null && sourceComponent.getEffectiveConstraints() != null) {
                String position = ((BorderConstraints)sourceComponent.getEffectiveConstraints()).getPosition();
                GuiToggleButton positionButton = null;
                if (position.equals("north")) {
                    positionButton = buttonPanel.northButton;
                } else if (position.equals("west")) {
                    positionButton = buttonPanel.westButton;
                } else if (position.equals("east")) {
                    positionButton = buttonPanel.eastButton;
                } else if (position.equals("south")) {
                    positionButton = buttonPanel.southButton;
                } else {
                    // Any value other than the four named ones, including "center", maps to the
                    // center button.
                    positionButton = buttonPanel.centerButton;
                }
                positionButton.setSelected(true);
                // The position is read back from the button text, for example "North" lower-cased
                // gives "north", which matches the names onButtonClicked stores.
                selectedPosition = positionButton.getText().toLowerCase();
            }
        } finally {
            // finally switches events back on even if a cast or a null position above throws.
            endUpdates();
        }
    }


    private void beginUpdates() {
        for (GuiToggleButton button : buttons) {
            button.deactivateEvents();
        }
    }

    private void endUpdates() {
        for (GuiToggleButton button : buttons) {
            button.activateEvents();
        }
    }

    /**
     * Makes the toggle buttons behave like a radio group: every selected button whose unique id
     * differs from controlName is unselected. Events are off meanwhile so that the unselect does
     * not re-enter onButtonClicked.
     */
    private void deselectOthers(String controlName) {
        for (GuiToggleButton button : buttons) {
            if (!button.getUniqueId().equals(controlName)) {
                if (button.isSelected()) {
                    try {
                        button.deactivateEvents();
                        button.setSelected(false);
                    } finally {
                        button.activateEvents();
                    }
                }
            }
        }
    }


    /**
     * Returns BorderConstraints with a null position when nothing was ever selected;
     * getValidationErrors is what blocks that case.
     */
    @Override
    public Constraints getBounds() {
        return new BorderConstraints(selectedPosition);
    }

    /**
     * The full-layout check comes first and returns only its own message. Otherwise at least one
     * button must be selected. An empty list means valid, which NewComponentDialog treats as
     * success.
     */
    @Override
    public List<String> getValidationErrors() {
        List<String> result;
        if (positionsFull) {
            result = new ArrayList<String>();
            result.add("!!Keine Position zum Hinzufügen mehr frei. LayoutBorder kann nur 5 Komponenten anzeigen. Löschen Sie eine Komponente oder ändern Sie das Layout der Elternkomponente.");
            return result;
        }
        boolean selected = false;
        // Validity is judged from the buttons' selected state, not from selectedPosition.
        for (GuiToggleButton button : buttons) {
            if (button.isSelected()) {
                selected = true;
            }
        }
        if (!selected) {
            result = new ArrayList<String>();
            result.add("!!Bitte wählen Sie eine Position aus.");
            return result;
        }
        return new ArrayList<String>();
    }


    /**
     * Grid-bag panel holding the five buttons: north on the top row and south on the bottom row,
     * each with a span argument of 3 and fill "h", and west, center and east side by side on the
     * middle row. It is built with the translator passed to createButtonPanel, which is null when
     * called from this class's constructors.
     */
    private class ButtonPanel extends GuiPanel {

        private GuiToggleButton northButton;
        private GuiToggleButton westButton;
        private GuiToggleButton centerButton;
        private GuiToggleButton eastButton;
        private GuiToggleButton southButton;

        private ButtonPanel(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());
            northButton = new GuiToggleButton();
            northButton.setName("northButton");
            northButton.setDesignResolution(96);
            northButton.applyTranslator(translator);
            northButton.setScaleForResolution(true);
            northButton.setText("North");
            // Each button's action listener forwards to the outer editor's onButtonClicked; the
            // other four buttons repeat this pattern.
            northButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                @SuppressWarnings("Duplicates")
                public void handleEvent(ControlEvent event) {
                    onButtonClicked(event);
                }
            });
            GridBagConstraintsData northButtonConstraints;
            northButtonConstraints = new GridBagConstraintsData(0, 0, 3, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            northButton.setConstraints(northButtonConstraints);
            addChild(northButton);
            westButton = new GuiToggleButton();
            westButton.setName("westButton");
            westButton.setDesignResolution(96);
            westButton.applyTranslator(translator);
            westButton.setScaleForResolution(true);
            westButton.setText("West");
            westButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                @SuppressWarnings("Duplicates")
                public void handleEvent(ControlEvent event) {
                    onButtonClicked(event);
                }
            });
            GridBagConstraintsData westButtonConstraints;
            westButtonConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            westButton.setConstraints(westButtonConstraints);
            addChild(westButton);
            centerButton = new GuiToggleButton();
            centerButton.setName("centerButton");
            centerButton.setDesignResolution(96);
            centerButton.applyTranslator(translator);
            centerButton.setScaleForResolution(true);
            centerButton.setText("Center");
            centerButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                @SuppressWarnings("Duplicates")
                public void handleEvent(ControlEvent event) {
                    onButtonClicked(event);
                }
            });
            GridBagConstraintsData centerButtonConstraints;
            centerButtonConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            centerButton.setConstraints(centerButtonConstraints);
            addChild(centerButton);
            eastButton = new GuiToggleButton();
            eastButton.setName("eastButton");
            eastButton.setDesignResolution(96);
            eastButton.applyTranslator(translator);
            eastButton.setScaleForResolution(true);
            eastButton.setText("East");
            eastButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                @SuppressWarnings("Duplicates")
                public void handleEvent(ControlEvent event) {
                    onButtonClicked(event);
                }
            });
            GridBagConstraintsData eastButtonConstraints;
            eastButtonConstraints = new GridBagConstraintsData(2, 1, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
            eastButton.setConstraints(eastButtonConstraints);
            addChild(eastButton);
            southButton = new GuiToggleButton();
            southButton.setName("southButton");
            southButton.setDesignResolution(96);
            southButton.applyTranslator(translator);
            southButton.setScaleForResolution(true);
            southButton.setText("South");
            southButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                @SuppressWarnings("Duplicates")
                public void handleEvent(ControlEvent event) {
                    onButtonClicked(event);
                }
            });
            GridBagConstraintsData southButtonConstraints;
            southButtonConstraints = new GridBagConstraintsData(0, 3, 3, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            southButton.setConstraints(southButtonConstraints);
            addChild(southButton);
        }
    }

    /**
     * Clears the other buttons first, then maps the event's control name to a position by
     * comparing it with each button's unique id. An unmatched name falls through to "center". The
     * change event carries that control name.
     */
    private void onButtonClicked(ControlEvent event) {
        deselectOthers(event.getControlName());
        if (event.getControlName().equals(buttonPanel.northButton.getUniqueId())) {
            selectedPosition = "north";
        } else if (event.getControlName().equals(buttonPanel.westButton.getUniqueId())) {
            selectedPosition = "west";
        } else if (event.getControlName().equals(buttonPanel.eastButton.getUniqueId())) {
            selectedPosition = "east";
        } else if (event.getControlName().equals(buttonPanel.southButton.getUniqueId())) {
            selectedPosition = "south";
        } else {
            selectedPosition = "center";
        }
        fireEvent(EventFactory.createOnChangeEvent(this, event.getControlName()));
    }

    /**
     * Builds the button panel with the given translator and a design resolution of 96. It must be
     * called before initialize.
     */
    protected void createButtonPanel(Translator translator) {
        buttonPanel  = new ButtonPanel(translator);
        buttonPanel.setDesignResolution(96);
    }
}
