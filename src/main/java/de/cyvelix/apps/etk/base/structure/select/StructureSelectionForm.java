package de.cyvelix.apps.etk.base.structure.select;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.structure.EtkDataStructureEntry;
import de.cyvelix.apps.etk.base.project.structure.ids.StructureByVNodeId;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

/**
 * Strukturbaum zur Auswahl eines Strukturknotens: meldet jede Änderung der Auswahl und das
 * Wählen eines Knotens (Doppelklick oder Knopf am Knoten) an einen {@link SelectionListener}.
 */
public class StructureSelectionForm extends StructureTreeForm {

    /**
     * Empfänger der Auswahl im Strukturbaum.
     */
    public interface SelectionListener {

        /**
         * Die Auswahl im Baum hat sich geändert; entry ist null, wenn kein Knoten gewählt ist.
         */
        void onSelectionChanged(EtkDataStructureEntry entry);

        /**
         * Der Knoten wurde gewählt, z.B. per Doppelklick.
         */
        void onEntryChosen(EtkDataStructureEntry entry);
    }

    /**
     * This listener is optional, and every call to it is guarded by a null check.
     */
    private SelectionListener selectionListener;
    private StructureByVNodeId selectedStructure;

    public StructureSelectionForm(FormConnector dataConnector, BaseForm parentForm) {
        super(dataConnector, parentForm);
        // The chosen entry's id is stored before the listener is told, so getSelectedStructure
        // already returns it inside onEntryChosen.
        setListener(new StructureEntryListener() {
            @Override
            public void onEntrySelected(EtkDataStructureEntry entry) {
                applyStructure(entry.getStructByVNodeId());
                if (selectionListener != null) {
                    selectionListener.onEntryChosen(entry);
                }
            }

            @Override
            public boolean isSelectable(EtkDataStructureEntry entry) {
                // Only a null entry counts as unselectable.
                return entry != null;
            }
        });
        // Row clicks are the only trigger for selection-change reports to the listener.
        getComponent().addEventListener(new BaseEventListener("tableRowClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onSelectionChanged();
            }
        });
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private void onSelectionChanged() {
        StructureTreeNode selectedNode = getSelectedNode();
        EtkDataStructureEntry entry = (selectedNode != null) ? selectedNode.getEntry() : null;
        // A click that leaves no entry keeps the last selectedStructure, but the listener still
        // receives null.
        if (entry != null) {
            selectedStructure = entry.getStructByVNodeId();
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(entry);
        }
    }

    /**
     * Übernimmt den Strukturknoten als Ergebnis der Auswahl.
     */
    public void applyStructure(StructureByVNodeId structureId) {
        selectedStructure = structureId;
    }

    /**
     * Der zuletzt gewählte oder übernommene Strukturknoten; null, solange keiner gewählt wurde.
     */
    public StructureByVNodeId getSelectedStructure() {
        return selectedStructure;
    }
}
