/*
 * Keeps, for each loaded .gui file, the list of top-level controls read from it, and keeps two
 * combo boxes in step with that map. The file combo lists file names in map insertion order, and
 * the component combo lists the controls of the file chosen there. openFile and reloadFiles fill
 * the map, either from one file or by walking the source roots. refreshAll then resets the
 * designer's editors and calls refreshComponents, which sets currentFile from the file combo's
 * selected index; most other methods then read or edit currentFile's list. Combo listeners are
 * switched off during bulk changes so they don't react to each intermediate item change.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.managers;

import de.cyvelix.framework.modules.gui.attributes.GuiLoadException;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.FileLoadException;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileManager {

    /**
     * reloadFiles walks these in this order, so files under the first root come first in the map
     * and in the file combo.
     */
    public static final String[] sourceRoots = new String[]{ "../framework", "src/app" };
    /**
     * Insertion order must match the order of names in the file combo, because refreshComponents
     * maps the combo's selected index to a key by position. Keys are canonical files.
     */
    private Map<File, List<AbstractGuiControl>> fileComponents;
    private GuiDesigner designer;
    private GuiComboBox<String> fileCombo;
    private GuiComboBox<String> componentCombo;
    private File currentFile;

    public FileManager(GuiDesigner designer, GuiComboBox<String> fileCombo, GuiComboBox<String> componentCombo) {
        this.fileComponents = new LinkedHashMap<File, List<AbstractGuiControl>>();
        this.designer = designer;
        this.fileCombo = fileCombo;
        this.componentCombo = componentCombo;
    }

    /**
     * Accepts a .gui path, or a .java path that is mapped to the .gui file of the same name
     * (Foo.java becomes Foo.gui). A null name, any other extension or a missing file falls back to
     * reloadFiles(null).
     */
    public void openFile(String pFilename) {
        if (pFilename == null) {
            reloadFiles(null);
            return;
        }
        File toSelect = null;
        if (pFilename.endsWith(".gui")) {
            toSelect = new File(pFilename);
        } else if (pFilename.endsWith(".java")) {
            pFilename = pFilename.replace(".java", ".gui");
            toSelect = new File(pFilename);
        }
        if ((toSelect != null) && (toSelect.exists())) {
            try {
                fileCombo.switchOffEventListeners();
                fileCombo.removeAllItems();
                // Only the requested file is loaded, so afterwards the map and the combo hold just
                // that one entry.
                fileComponents.clear();
                try {
                    loadGuiFile(toSelect);
                    refreshAll(true);
                } catch (Exception e) {
                    Logger2.getInstance().rethrowUnchecked(e);
                }
            } finally {
                // In finally, so listeners come back on even when loading fails.
                fileCombo.switchOnEventListeners();
            }
        } else {
            // open the default file
            reloadFiles(null);
        }
    }

    /**
     * Rebuilds the map from every .gui file under the source roots. It then selects pFileToSelect
     * if one is given, and otherwise the first entry in the file combo.
     */
    public void reloadFiles(File pFileToSelect) {
        try {
            fileCombo.switchOffEventListeners();
            fileCombo.removeAllItems();
            try {
                fileComponents.clear();
                for (String sourceRoot : sourceRoots) {
                    loadRecursively(DWFile.fromPath(sourceRoot));
                }
                if (pFileToSelect != null) {
                    // selectFile compares canonical files; if no key matches, it changes nothing.
                    selectFile(pFileToSelect);
                } else {
                    fileCombo.setSelectedIndex(0); // open the first available file
                }
                refreshAll(true);
            } catch (Exception e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
        } finally {
            fileCombo.switchOnEventListeners();
        }
    }

    /**
     * Depth-first walk; entries that are neither files nor directories are ignored, and
     * loadGuiFile skips files not ending in .gui.
     */
    private void loadRecursively(File pFile) {
        try {
            if (pFile.isFile()) {
                loadGuiFile(pFile);
            } else if (pFile.isDirectory()) {
                for (File child : pFile.listFiles()) {
                    loadRecursively(child);
                }
            }
        } catch (Exception e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }

    private void loadGuiFile(File pFile) throws IOException, GuiLoadException {
        if (pFile.getName().endsWith(".gui")) {
            // Canonical paths make the map keys equal to the canonical file that selectFile looks
            // up. The combo shows only the bare name, so files with the same name in different
            // folders are told apart only by index.
            pFile = pFile.getCanonicalFile();
            Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Loading: " + pFile);
            fileCombo.addTextItem(pFile.getName());
            readComponents(pFile);
        }
    }

    /**
     * The list is put into the map before it is filled, replacing any earlier list for the same
     * file while that key keeps its original position. If loading throws, the key stays mapped to
     * an empty list.
     */
    private void readComponents(File pFile) throws IOException, GuiLoadException {
        List<AbstractGuiControl> list = new ArrayList<AbstractGuiControl>();
        fileComponents.put(pFile, list);
        list.addAll(new GuiXmlLoader(pFile).getControls());
    }

    public void selectFile(File pFile) {
        for (File file : fileComponents.keySet()) {
            try {
                if (file.equals(pFile.getCanonicalFile())) {
                    fileCombo.setSelectedText(file.getName());
                }
            } catch (IOException ie) {
                Logger2.getInstance().rethrowUnchecked(ie);
            }
        }
    }

    /**
     * With pSelectFirst, rereads the previously current file from disk before rebuilding the
     * component combo, which discards in-memory edits to its control list.
     */
    public void refreshComponents(boolean pSelectFirst) {
        componentCombo.switchOffEventListeners();
        componentCombo.removeAllItems();

        if (pSelectFirst) {
            // This is the file chosen before this call, because currentFile is only updated from
            // the file combo further down. On the first call it is null, so nothing is reread.
            File currentFile = getCurrentFile();
            if (currentFile != null) {
                try {
                    readComponents(currentFile);
                } catch (Exception e) {
                    Logger2.getInstance().rethrowUnchecked(e);
                }
            }
        }

        // the current file follows the selection in the file combo box
        currentFile = (File)fileComponents.keySet().toArray()[fileCombo.getSelectedIndex()];
        // Example: with three files loaded and the file combo at index 2, currentFile becomes the
        // third key in insertion order.
        List<AbstractGuiControl> list = fileComponents.get(getCurrentFile());

        // Registers ids for each top-level control, then again for the direct children of windows
        // and panels.
        for (AbstractGuiControl control : list) {
            componentCombo.addTextItem(ControlMetadata.getNameOf(control));
            IdRegistry.getInstance().registerIdsRecursive(control);

            List<AbstractGuiControl> children = getChildren(control);
            if (children != null) {
                for (AbstractGuiControl child : children) {
                    IdRegistry.getInstance().registerIdsRecursive(child);
                }
            }
        }
        // Listeners are switched back on before index 0 is selected, so that this selection does
        // reach them.
        componentCombo.switchOnEventListeners();
        if (pSelectFirst && !list.isEmpty()) {
            componentCombo.setSelectedIndex(0);
        }
    }

    public int getComponentCount() {
        return getComponentList().size();
    }

    /**
     * The combo index is used directly as a list index, so combo items and list entries must stay
     * in the same order. addComponent and removeComponent change both together to keep them
     * aligned.
     */
    public AbstractGuiControl getSelectedComponent() {
        return getComponentList().get(componentCombo.getSelectedIndex());
    }

    public File getCurrentFile() {
        return currentFile;
    }

    public void addComponent(AbstractGuiControl pControl, String pName) {
        getComponentList().add(pControl);
        try {
            componentCombo.switchOffEventListeners();
            componentCombo.addTextItem(pName);
            componentCombo.setSelectedText(pName);
        } finally {
            componentCombo.switchOnEventListeners();
        }
    }

    /**
     * The index is taken before removal so the matching combo item can be removed. Afterwards the
     * first remaining component is selected, if there is one.
     */
    public void removeComponent(AbstractGuiControl pControl) {
        List<AbstractGuiControl> list = getComponentList();
        int index = list.indexOf(pControl);
        list.remove(pControl);
        try {
            componentCombo.switchOffEventListeners();
            componentCombo.removeItemAt2(index);
            if (list.size() > 0) {
                componentCombo.setSelectedIndex(0);
            }
        } finally {
            componentCombo.switchOnEventListeners();
        }
    }

    /**
     * Saves each control's original properties, lets the writer save the list, and restores the
     * originals in finally, so they come back even if saving throws.
     */
    public void applyToComponents(ControlXmlWriter pChangeWriter) throws FileLoadException {
        ControlPropertyStore.saveOriginalsAll(getComponentList());
        try {
            //Jetzt kann das eigentliche speichern stattfinden
            pChangeWriter.save(getComponentList());
        } finally {
            ControlPropertyStore.restoreOriginalsAll(getComponentList());
        }
    }

    public void setClipboardComponents () {
        ComponentClipboard.getInstance().setClipboard(getComponentList());
    }

    /**
     * When currentFile has no list yet (including when it is null), an empty one is created and
     * stored, so callers always get a list.
     */
    private List<AbstractGuiControl> getComponentList() {
        File currentFile = getCurrentFile();
        List<AbstractGuiControl> liste = fileComponents.get(currentFile);
        if (liste == null) {
            liste = new ArrayList<AbstractGuiControl>();
            fileComponents.put(currentFile, liste);
        }
        return liste;
    }

    /**
     * Replaces the current file's list outright, leaves the component combo's items as they are,
     * and selects index 0.
     */
    public void setComponentList(List<AbstractGuiControl> pList) {
        fileComponents.put(getCurrentFile(), pList);
        componentCombo.setSelectedIndex(0);
    }

    /**
     * This is a read-only view backed by the live list, so later additions and removals show
     * through it.
     */
    public List<AbstractGuiControl> getComponentListView () {
        return Collections.unmodifiableList(getComponentList());
    }

    /**
     * Walks the current list and passes each control's window or panel children, then the control
     * itself, to registerIdsRecursive; the list itself is not changed.
     */
    public void removeAllComponents () {
        for (AbstractGuiControl control : getComponentList()) {
            List<AbstractGuiControl> childControls = getChildren(control);

            if (childControls != null) {
                for (AbstractGuiControl child : childControls) {
                    IdRegistry.getInstance().registerIdsRecursive(child);
                }
            }

            IdRegistry.getInstance().registerIdsRecursive(control);
        }
    }

    /**
     * If there are unsaved changes, asks the designer whether to discard them. On yes, it reloads.
     * On no, it puts the file combo back on the current file with listeners off, so the reverted
     * selection fires no handler.
     */
    public void refreshAfterChange() {

        if (designer.isModified()) {
            if (designer.confirmDiscardChanges()) {
                refreshComponents(true);
                refreshAll(true);
            } else {
                fileCombo.switchOffEventListeners();
                fileCombo.setSelectedText(getCurrentFile().getName());
                fileCombo.switchOnEventListeners();
            }
        } else {
            refreshComponents(true);
            designer.clearSelectionState();
        }
    }

    public List<AbstractGuiControl> getChildrenOfSelected() {
        return getChildren(getSelectedComponent());
    }

    /**
     * Returns the direct children of a window or panel and null for any other type; callers check
     * for null before iterating.
     */
    public List<AbstractGuiControl> getChildren(AbstractGuiControl pControl) {
        AbstractGuiControl originalControl = pControl;
        AbstractGuiControl selItem = getSelectedComponent();
        if (originalControl != pControl) {
            while (pControl.getParent() != null && pControl.getParent() != selItem) {
                pControl = pControl.getParent();
            }
        }

        if (pControl.getType().equals("window")) {
            return ((GuiWindow)pControl).getChildComponents();
        } else if (pControl.getType().equals("panel")) {
            return ((GuiPanel)pControl).getChildComponents();
        }

        return null;
    }

    /**
     * Order matters here: the tree selection, ids, constraints and the control selector are
     * cleared before refreshComponents registers ids for the newly chosen file. The design is
     * reloaded only when a first component is to be selected and at least one exists. Otherwise
     * the tree editor is disabled and the content panel is emptied.
     */
    public void refreshAll(boolean pSelectFirst) {
        designer.getComponentTreeEditor().clearSelection();
        IdRegistry.getInstance().clearIds();
        designer.getConstraintManager().clear();
        designer.getControlSelector().reset();
        refreshComponents(pSelectFirst);
        if (!pSelectFirst || getComponentCount() <= 0) {
            designer.getComponentTreeEditor().setDisabled(true);
            designer.getContentPanel().removeAllChildren();
        } else {
            designer.getComponentTreeEditor().setDisabled(false);
            designer.reloadDesign();
        }
        if (pSelectFirst) {
            designer.clearSelectionState();
        }
    }

}
