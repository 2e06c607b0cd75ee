/*
 * Base for designer-style GUI applications. It keeps the application, session and translator given
 * at construction, the property editor handlers built by initHandlers, and a modified flag that
 * subclasses extend through setModified. Subclasses supply attachListener and setActive.
 * getPrimaryHandler and getSecondaryHandler return null until initHandlers has run, and the
 * secondary handler stays null whenever no property grid is passed in.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor.DesignerSelection;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor.GenericTypeEditor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor.PropertyEditorBase;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.io.Serializable;

public abstract class GuiAppBase implements Serializable {

    protected AbstractApplication application;
    protected Session2 session;
    protected Translator translator;

    /**
     * Editors over the component tree and the property grid. Both are created in initHandlers with
     * this app as their owner.
     */
    protected PropertyEditorBase primaryHandler;
    protected PropertyEditorBase secondaryHandler;

    protected PropertyEditorBase editor;
    protected DesignerSelection selection;
    protected boolean initialized;
    /**
     * true, wenn es ungespeicherte Änderungen gibt
     */
    protected boolean modified;

    /**
     * Only stores the three collaborators. No handlers exist until a subclass calls initHandlers.
     */
    public GuiAppBase(Translator translator, Session2 session, AbstractApplication application) {
        this.session = session;
        this.application = application;
        this.translator = translator;
    }

    protected abstract void attachListener(ControlEvent event);

    public abstract void setActive(boolean active);

    /**
     * The primary handler is always created over the component tree, but the generic-type editor
     * only when a property grid is given. After that the combo is filled with the layout names.
     */
    protected void initHandlers(Table componentTree, Table propertyGrid, GuiComboBox metaEditorCombo) {
        primaryHandler = new PropertyEditorBase(this, componentTree);
        if (propertyGrid != null) {
            secondaryHandler = new GenericTypeEditor(this, propertyGrid);
        }
        fillComboBox(metaEditorCombo);
    }

    /**
     * Gives the child default BorderConstraints before adding it to the window. When J2EE output
     * is active it then removes the sibling from its parent; in every other mode the sibling stays
     * in place.
     */
    protected void addPanel(GuiWindow window, GuiPanel child, AbstractGuiControl sibling) {
        child.setConstraints(new BorderConstraints());
        window.addChild(child);
        refreshJ2eeView(sibling);
    }

    protected static void refreshJ2eeView(AbstractGuiControl sibling) {
        if (J2eeOutput.isJ2eeActive()) {
            sibling.removeFromParent();
        }
    }

    /**
     * Initialisierung der Layout ComboBox mit den im Framework verfügbaren Layouts.
     *
     * @param layoutChooser ComboBox für die Layout-Auswahl
     */
    protected void fillComboBox(GuiComboBox<String> layoutChooser) {
        // Events are switched off while the four layout names are added. The finally block turns
        // them on again even if an add throws, so the combo is never left with its events
        // disabled.
        try {
            layoutChooser.deactivateEvents();
            layoutChooser.addTextItem("absolute");
            layoutChooser.addTextItem("border");
            layoutChooser.addTextItem("flow");
            layoutChooser.addTextItem("gridbag");

        } finally {
            layoutChooser.activateEvents();
        }

    }

    public PropertyEditorBase getPrimaryHandler() {
        return primaryHandler;
    }

    public PropertyEditorBase getSecondaryHandler() {
        return secondaryHandler;
    }

    /**
     * Marks the design as changed (or saved). Subclasses extend this to update their title,
     * actions and undo history.
     */
    public void setModified(boolean modified) {
        // isModified reads only this field, so an override that does not call super leaves
        // isModified reporting the old value.
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Translator getTranslator() {
        return translator;
    }

    public DesignerSelection getSelection() {
        return selection;
    }
}
