/*
 * Lets the user choose a directory and a file name, and saves a new, empty .gui file there for the
 * designer. With more than one start path, a list of root directories comes first, and OK swaps it
 * for the file-selection panel. That panel holds a directory tree built recursively from the
 * chosen root and a list of the .gui and java files in the clicked directory. Clicking a tree
 * label sets currentDirectory, which is where new directories and the saved file go.
 * directoryNodes maps each directory's absolute path to its tree node, so a new directory can be
 * attached under the right node. Saving writes a window-only .gui file, makes the designer's file
 * manager reload it and hides the chooser.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.dialogs;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.GuiDesigner;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.FileLoadException;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dieser Dialog ermöglicht es dem Anwender, eine GUI im Filesystem abzuspeichern.
 */
public class GuiFileChooser {

    // Folgende Verzeichnisse und dessen Inhalte sollen nicht angezeigt werden.
    private static final String[] ignoredDirNames = new String[]{ "CVS" };
    // Folgende Extensions sollen in der Liste angezeigt werden.
    private static final String[] guiAndJavaExtensions = new String[]{ ".gui", "java" };
    private Translator translator;
    private AbstractApplication application;
    private GuiWindow window;
    /**
     * Receives the reload, clear-selection and modified-flag calls after a save succeeds.
     */
    private GuiDesigner designer;
    /**
     * Must hold at least one path, because initialize reads startPaths[0] when there are fewer
     * than two, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    private String[] startPaths;
    // Aktueller Pfad, der gerade ausgewählt ist.
    private File currentDirectory;
    // Speichert die Zuordnung Verzeichnispfad/Node.
    private Map<String, TreeNode> directoryNodes;

    /**
     * Created by createWindows before any other field is assigned. The chooser window shows one of
     * the two panels at a time, and initialize and onRootOkClicked swap them.
     */
    protected ChooserWindow chooserWindow;
    protected RootDirectoryPanel rootDirectoryPanel;
    protected FileSelectionPanel fileSelectionPanel;

    /**
     * createWindows runs first and takes the translator as a parameter because initialize needs
     * the panels to exist and this.translator is not yet set. A subclass overriding createWindows
     * therefore sees all other fields still null.
     */
    public GuiFileChooser(Translator translator, String[] startPaths, AbstractApplication application, GuiWindow window, GuiDesigner designer) {
        createWindows(translator);
        this.translator = translator;
        this.startPaths = startPaths;
        this.application = application;
        this.window = window;
        this.designer = designer;
        initialize();
    }

    private void initialize() {
        // Both panels get center constraints because the chooser window uses a LayoutBorder and
        // holds whichever panel is active in its center.
        rootDirectoryPanel.setConstraints(new BorderConstraints("center"));
        fileSelectionPanel.setConstraints(new BorderConstraints("center"));

        // Example: two start paths put both into the root list with the first one preselected,
        // while a single path skips that step and builds the tree straight away.
        if (startPaths.length > 1) {
            // Mehrere Verzeichnisse vorhanden. Root-Verzeichnis auswählen lassen.
            try {
                // beginUpdate and endUpdate bracket the batch of additions, and the finally makes
                // endUpdate run even if DWFile.create or adding an item throws.
                rootDirectoryPanel.rootDirectoryList.beginUpdate();
                for (String path : startPaths) {
                    // The DWFile is stored as the item's object and the path string as its shown
                    // text, and showDefaultRoot later reads the object back.
                    DWFile file = DWFile.create(path);
                    rootDirectoryPanel.rootDirectoryList.addItemWithObject(file, path);
                }
                // Preselecting index 0 gives showDefaultRoot a selection to read if the user
                // presses OK without choosing.
                rootDirectoryPanel.rootDirectoryList.setSelectedIndices(new int[]{ 0 });
            } finally {
                rootDirectoryPanel.rootDirectoryList.endUpdate();
            }
            chooserWindow.addChild2(rootDirectoryPanel);
        } else {
            // Es ist nur ein Verzeichnis vorhanden. Datei direkt auswählen lassen.
            addRootNode(DWFile.create(startPaths[0]));
            chooserWindow.addChild2(fileSelectionPanel);
        }
    }

    /**
     * Only makes the window visible. All content was built in the constructor, so repeated calls
     * reuse the same tree, list and current directory.
     */
    public void show() {
        this.chooserWindow.setVisible(true);
    }

    /**
     * Uses the first selected root and relies on the list having a selection, which initialize
     * sets up.
     */
    private void showDefaultRoot() {
        addRootNode(rootDirectoryPanel.rootDirectoryList.getSelectedObjects().get(0));
    }

    /**
     * Replaces directoryNodes with a fresh map, so only nodes below this root can be looked up
     * later, then builds the whole directory tree under it.
     */
    private void addRootNode(File rootDirectory) {
        directoryNodes = new HashMap<>();
        // The root is the target until another directory is clicked.
        currentDirectory = rootDirectory;
        // The label, not the tree node, carries the click listener, and a click lists that
        // directory's files and makes it the save target.
        final GuiLabel label = new GuiLabel(rootDirectory.getName());
        TreeNode treeNode = new TreeNode(label);
        directoryNodes.put(rootDirectory.getAbsolutePath(), treeNode);
        label.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                showFiles(rootDirectory);
                currentDirectory = rootDirectory;
            }
        });
        // The root node goes into the tree before addChildNodes attaches its subdirectories.
        fileSelectionPanel.directoryTree.addNode(treeNode);
        addChildNodes(treeNode, rootDirectory);
    }

    /**
     * Walks every subdirectory depth-first and eagerly, so the whole root is scanned when the tree
     * is built. Plain files are skipped here and listed only by showFiles.
     */
    private void addChildNodes(TreeNode parent, File parentDir) {
        File[] childrenFiles = parentDir.listFiles();
        // listFiles returns null when parentDir is not a directory or cannot be read, which ends
        // this branch without an error.
        if (childrenFiles == null) {
            return; // Verzeichnis nicht lesbar.
        }
        // The label lets the inner ignore loop jump straight to the next entry, so a directory
        // named CVS is dropped along with everything below it.
        nextFile:
        for (final File file : childrenFiles) {
            if (file.isDirectory()) {
                for (String name : ignoredDirNames) {
                    if (name.equals(file.getName())) {
                        continue nextFile; // Zu ignorierendes Verzeichnis gefunden.
                    }
                }
                // Each listener captures its own final File, so a click always refers to the
                // directory its label was built for.
                BaseEventListener event = new BaseEventListener("mouseClickedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        showFiles(file);
                        currentDirectory = file;
                    }
                };
                GuiLabel label = new GuiLabel(file.getName());
                TreeNode treeNode = new TreeNode(label);
                // Keyed by absolute path so onNewDirectoryClicked can find the node for
                // currentDirectory.
                directoryNodes.put(file.getAbsolutePath(), treeNode);
                label.addEventListener(event);
                parent.addChild(treeNode);
                // Recursion happens after the node is attached, so each child hangs below the node
                // of its parent directory.
                addChildNodes(treeNode, file);
            }
        }
    }

    /**
     * Fills the file list with the non-directory entries of directory whose names end with one of
     * guiAndJavaExtensions.
     */
    private void showFiles(File directory) {
        // Clearing first means an unreadable directory leaves an empty list rather than the
        // previous directory's files.
        fileSelectionPanel.filesList.removeAllItems();
        File[] files = directory.listFiles();
        if (files == null) {
            return; // Verzeichnis nicht lesbar.
        }
        for (File file : files) {
            if (!(file.isDirectory())) {
                // A file is added once for each extension it matches, and no name can end in both,
                // so each file appears at most once. For example, Main.gui and Main.java are
                // listed but notes.txt is not.
                for (String extension : guiAndJavaExtensions) {
                    if (file.getName().endsWith(extension)) {
                        fileSelectionPanel.filesList.addItemWithObject(file, file.getName());
                    }
                }
            }
        }
    }

    /**
     * Appends .gui to the typed name and saves into currentDirectory. For example, typing Main
     * with currentDirectory /proj targets /proj/Main.gui and then checks /proj/Main.java. An
     * existing .gui file is written only after a YES answer, and any other answer closes the
     * chooser without writing.
     */
    private void onFileOkClicked(ControlEvent event) {
        String filename = fileSelectionPanel.filenameTextField.getText();
        if (filename != null && !(filename.equals(""))) {
            File guiFile = new File(currentDirectory, filename + ".gui");
            if (guiFile.exists()) {
                if (MessageDialogs.show("!!Gui-Datei existiert bereits und wird überschrieben. Möchten Sie fortfahren?",
                                        MessageDialogIcon.CONFIRMATION, MessageDialogButtons.YES, MessageDialogButtons.NO) == ModalResult.YES) {
                    saveGuiFile(guiFile);
                } else {
                    chooserWindow.setVisible(false);
                }
            } else {
                // The matching .java file is checked only for a newly created .gui file, and
                // saveGuiFile runs first, so the message shows after the chooser has been hidden.
                saveGuiFile(guiFile);
                File codebehindFile = new File(currentDirectory, filename + ".java");
                if (codebehindFile.exists()) {
                    // Which message key is shown depends on whether GuiCodeWriter finds a GUI code
                    // section in the existing java file.
                    if (GuiCodeWriter.hasGuiCodeSection(codebehindFile)) {
                        MessageDialogs.showMessage("!!javaFileContainsGuiCode");
                    } else {
                        MessageDialogs.showMessage("!!javaFileExistsWithoutGuiCode");
                    }
                }
            }
        } else {
            // Empty or null input only marks the field red and sets a tooltip, and the chooser
            // stays open for another try.
            fileSelectionPanel.filenameTextField.setBackgroundColor(Color.RED);
            fileSelectionPanel.filenameTextField.setTooltip("!!Geben Sie einen Dateinamen ein!");
        }
    }

    /**
     * Writes a .gui file that holds only one empty GuiWindow with id mainWindow, so confirming an
     * overwrite replaces the old content entirely.
     */
    private void saveGuiFile(File guiFile) {
        try {
            // createNewFile returns false and does nothing when the file already exists, which is
            // the overwrite path.
            guiFile.createNewFile();
            GuiWindow window = new GuiWindow();
            ControlMetadata cmd = new ControlMetadata("mainWindow", window);
            // The window carries its ControlMetadata as its attached object, the same pairing
            // NewComponentDialog uses for new components.
            window.setAttachedObject(cmd);
            ControlXmlWriter controlWriter = new ControlXmlWriter(guiFile);
            List<AbstractGuiControl> list = new ArrayList<>();
            list.add(window);
            // save takes a list of top-level controls, and here that list holds exactly one.
            controlWriter.save(list);
            // The reload comes after the write has returned, so the file manager reads the new
            // content.
            designer.getFileManager().reloadFiles(guiFile);
            chooserWindow.setVisible(false);
            // Clearing the selection and the modified flag comes only after the file is written
            // and reloaded.
            designer.clearSelectionState();
            designer.setModified(false);
        } catch (IOException e) {
            // Both checked exceptions go to rethrowUnchecked. If one occurs before
            // setVisible(false), the chooser stays visible.
            Logger2.getInstance().rethrowUnchecked(e);
        } catch (FileLoadException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }

    /**
     * Removes the old panel first, builds the tree from the selected root, then adds the
     * file-selection panel and revalidates it so it is laid out with its new content.
     */
    private void onRootOkClicked(ControlEvent event) {
        chooserWindow.removeChild2(rootDirectoryPanel);
        showDefaultRoot();
        chooserWindow.addChild2(fileSelectionPanel);
        fileSelectionPanel.revalidate();
    }

    /**
     * Shared by both Cancel buttons. It only hides the window and leaves the tree, the list and
     * currentDirectory as they are for the next show().
     */
    private void onCancelClicked(ControlEvent event) {
        chooserWindow.setVisible(false);
    }

    /**
     * Creates a subdirectory of currentDirectory and inserts its node under the current node
     * without rebuilding the tree.
     */
    private void onNewDirectoryClicked(ControlEvent event) {
        // The returned text is used as the new directory's name inside currentDirectory.
        String directoryName = InputDialog.promptPassword("!!Geben Sie den Namen des neuen Verzeichnisses ein", "!!Verzeichnisname", "", false);
        // Nothing happens when the prompt is cancelled or no tree has been built yet.
        if (directoryName != null && currentDirectory != null) {
            final File newDir = new File(currentDirectory, directoryName);
            newDir.mkdir();
            // Der Node für das aktuelle Verzeichnis wird gesucht und der neue Node als Kind hinzugefügt.
            TreeNode currentNode = directoryNodes.get(currentDirectory.getAbsolutePath());
            BaseEventListener guiEvent = new BaseEventListener("mouseClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    showFiles(newDir);
                    currentDirectory = newDir;
                }
            };
            GuiLabel label = new GuiLabel(newDir.getName());
            TreeNode treeNode = new TreeNode(label);
            // Registering the new path lets a later new directory be nested under this node.
            directoryNodes.put(newDir.getAbsolutePath(), treeNode);
            label.addEventListener(guiEvent);
            currentNode.addChild(treeNode);
            // Den neuen Node im Verzeichnisbaum anzeigen lassen.
            fileSelectionPanel.directoryTree.expandAndSelect(treeNode);
            // The new directory becomes the current one, so the next save or new directory goes
            // inside it.
            showFiles(newDir);
            currentDirectory = newDir;
        }
    }

    /**
     * Erzeugt alle Elemente der Oberfläche
     *
     * @param translator The main design Translator
     */
    protected void createWindows(Translator translator) {
        chooserWindow = new ChooserWindow(translator);
        // All three containers use a design resolution of 96, the same value each nested control
        // sets in its panel's constructor.
        chooserWindow.setDesignResolution(96);
        rootDirectoryPanel = new RootDirectoryPanel(translator);
        rootDirectoryPanel.setDesignResolution(96);
        fileSelectionPanel = new FileSelectionPanel(translator);
        fileSelectionPanel.setDesignResolution(96);
    }

    /**
     * Top-level chooser window, which starts hidden and uses a LayoutBorder so the panel added
     * with center constraints fills it.
     */
    private class ChooserWindow extends GuiWindow {

        private ChooserWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            setLayout(new LayoutBorder());
        }
    }

    /**
     * Shown only when there are several start paths, with a message at the top, the root list and
     * an OK/Cancel row at the bottom.
     */
    private class RootDirectoryPanel extends GuiPanel {

        private GuiLabel messageLabel;
        private GuiList<File> rootDirectoryList;
        private GuiPanel rootDirectoryButtonPanel;
        private GuiButton rootDirectoryOkButton;
        private GuiButton rootDirectoryCancelButton;

        private RootDirectoryPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutBorder layout = new LayoutBorder();
            // A 10-unit gap separates the message, the list and the button row.
            layout.setHorizontalGap(10);
            layout.setVerticalGap(10);
            setLayout(layout);

            messageLabel = new GuiLabel();
            messageLabel.setName("messageLabel");
            messageLabel.setDesignResolution(96);
            messageLabel.applyTranslator(translator);
            messageLabel.setScaleForResolution(true);
            messageLabel.setText("!!Wählen Sie einen Speicherbereich");
            BorderConstraints bc1 = new BorderConstraints();
            bc1.setPosition("north");
            messageLabel.setConstraints(bc1);
            addChild2(messageLabel);

            rootDirectoryList = new GuiList<>();
            rootDirectoryList.setName("rootDirectoryList");
            rootDirectoryList.setDesignResolution(96);
            rootDirectoryList.applyTranslator(translator);
            rootDirectoryList.setScaleForResolution(true);
            BorderConstraints bc2 = new BorderConstraints();
            rootDirectoryList.setConstraints(bc2);
            addChild2(rootDirectoryList);

            rootDirectoryButtonPanel = new GuiPanel();
            rootDirectoryButtonPanel.setName("rootDirectoryButtonPanel");
            rootDirectoryButtonPanel.setDesignResolution(96);
            rootDirectoryButtonPanel.applyTranslator(translator);
            rootDirectoryButtonPanel.setScaleForResolution(true);
            LayoutFlow layout2 = new LayoutFlow();
            rootDirectoryButtonPanel.setLayout(layout2);

            rootDirectoryOkButton = new GuiButton();
            rootDirectoryOkButton.setName("rootDirectoryOkButton");
            rootDirectoryOkButton.setDesignResolution(96);
            rootDirectoryOkButton.applyTranslator(translator);
            rootDirectoryOkButton.setScaleForResolution(true);
            rootDirectoryOkButton.setText("!!OK");
            rootDirectoryOkButton.setModalResult(ModalResult.OK);
            // OK is the default button and Cancel the cancel button, and their listeners call
            // onRootOkClicked and onCancelClicked.
            rootDirectoryOkButton.setDefaultButton(true);
            rootDirectoryOkButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onRootOkClicked(event);
                }
            });
            rootDirectoryButtonPanel.addChild2(rootDirectoryOkButton);

            rootDirectoryCancelButton = new GuiButton();
            rootDirectoryCancelButton.setName("rootDirectoryCancelButton");
            rootDirectoryCancelButton.setDesignResolution(96);
            rootDirectoryCancelButton.applyTranslator(translator);
            rootDirectoryCancelButton.setScaleForResolution(true);
            rootDirectoryCancelButton.setText("!!Abbrechen");
            rootDirectoryCancelButton.setModalResult(ModalResult.CANCEL);
            rootDirectoryCancelButton.setCancelButton(true);
            rootDirectoryCancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            rootDirectoryButtonPanel.addChild2(rootDirectoryCancelButton);
            BorderConstraints bc3 = new BorderConstraints();
            bc3.setPosition("south");
            rootDirectoryButtonPanel.setConstraints(bc3);
            addChild2(rootDirectoryButtonPanel);
        }
    }

    /**
     * Holds a split pane with the new-directory button and directory tree on one side and the file
     * list on the other, plus a bottom row with the file name field and OK/Cancel.
     */
    private class FileSelectionPanel extends GuiPanel {

        private GuiSplitPane contentSplitPane;
        private GuiPanel directoryPanel;
        private GuiPanel directoryButtonPanel;
        private GuiButton newDirectoryButton;
        private ScrollPane directoryScrollpane;
        private GuiTree directoryTree;
        private ScrollPane fileScrollpane;
        private GuiList<Object> filesList;
        private GuiPanel filePathButtonPanel;
        private GuiLabel filenameLabel;
        private GuiTextField filenameTextField;
        private GuiButton filePathOkButton;
        private GuiButton filePathCancelButton;

        private FileSelectionPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutBorder layout2 = new LayoutBorder();
            setLayout(layout2);

            contentSplitPane = new GuiSplitPane();
            contentSplitPane.setName("contentSplitPane");
            contentSplitPane.setDesignResolution(96);
            contentSplitPane.applyTranslator(translator);
            contentSplitPane.setScaleForResolution(true);
            contentSplitPane.setBackgroundColor(new NamedColor("clDesignBackground"));
            contentSplitPane.setBorderColor(new NamedColor("clDesignBackground"));

            directoryPanel = new GuiPanel();
            directoryPanel.setName("directoryPanel");
            directoryPanel.setDesignResolution(96);
            directoryPanel.applyTranslator(translator);
            directoryPanel.setScaleForResolution(true);
            // A minimum width of 0 puts no lower bound on this side's width.
            directoryPanel.setMinimumWidth(0);
            LayoutBorder layout3 = new LayoutBorder();
            directoryPanel.setLayout(layout3);

            directoryButtonPanel = new GuiPanel();
            directoryButtonPanel.setName("directoryButtonPanel");
            directoryButtonPanel.setDesignResolution(96);
            directoryButtonPanel.applyTranslator(translator);
            directoryButtonPanel.setScaleForResolution(true);
            LayoutFlow layout4 = new LayoutFlow();
            directoryButtonPanel.setLayout(layout4);

            newDirectoryButton = new GuiButton();
            newDirectoryButton.setName("newDirectoryButton");
            newDirectoryButton.setDesignResolution(96);
            newDirectoryButton.applyTranslator(translator);
            newDirectoryButton.setScaleForResolution(true);
            newDirectoryButton.setText("!!Neues Verzeichnis");
            newDirectoryButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onNewDirectoryClicked(event);
                }
            });
            directoryButtonPanel.addChild2(newDirectoryButton);
            BorderConstraints bc4 = new BorderConstraints();
            bc4.setPosition("north");
            directoryButtonPanel.setConstraints(bc4);
            directoryPanel.addChild2(directoryButtonPanel);

            directoryScrollpane = new ScrollPane();
            directoryScrollpane.setName("directoryScrollpane");
            directoryScrollpane.setDesignResolution(96);
            directoryScrollpane.applyTranslator(translator);
            directoryScrollpane.setScaleForResolution(true);

            directoryTree = new GuiTree();
            directoryTree.setName("directoryTree");
            directoryTree.setDesignResolution(96);
            directoryTree.applyTranslator(translator);
            directoryTree.setScaleForResolution(true);
            BorderConstraints bc5 = new BorderConstraints();
            directoryTree.setConstraints(bc5);
            directoryScrollpane.addChild2(directoryTree);
            BorderConstraints bc6 = new BorderConstraints();
            directoryScrollpane.setConstraints(bc6);
            directoryPanel.addChild2(directoryScrollpane);
            contentSplitPane.addChild2(directoryPanel);

            fileScrollpane = new ScrollPane();
            fileScrollpane.setName("fileScrollpane");
            fileScrollpane.setDesignResolution(96);
            fileScrollpane.applyTranslator(translator);
            fileScrollpane.setScaleForResolution(true);
            fileScrollpane.setMinimumWidth(10);
            fileScrollpane.setMinimumHeight(10);

            filesList = new GuiList<Object>();
            filesList.setName("filesList");
            filesList.setDesignResolution(96);
            filesList.applyTranslator(translator);
            filesList.setScaleForResolution(true);
            filesList.setMinimumWidth(0);
            // The file list asks for at least 300 in height even when it holds few files.
            filesList.setMinimumHeight(300);
            BorderConstraints bc7 = new BorderConstraints();
            filesList.setConstraints(bc7);
            fileScrollpane.addChild2(filesList);
            BorderConstraints bc8 = new BorderConstraints();
            bc8.setPosition("east");
            fileScrollpane.setConstraints(bc8);
            contentSplitPane.addChild2(fileScrollpane);
            BorderConstraints bc9 = new BorderConstraints();
            contentSplitPane.setConstraints(bc9);
            addChild2(contentSplitPane);

            filePathButtonPanel = new GuiPanel();
            filePathButtonPanel.setName("filePathButtonPanel");
            filePathButtonPanel.setDesignResolution(96);
            filePathButtonPanel.applyTranslator(translator);
            filePathButtonPanel.setScaleForResolution(true);
            LayoutFlow layout5 = new LayoutFlow();
            filePathButtonPanel.setLayout(layout5);

            filenameLabel = new GuiLabel();
            filenameLabel.setName("filenameLabel");
            filenameLabel.setDesignResolution(96);
            filenameLabel.applyTranslator(translator);
            filenameLabel.setScaleForResolution(true);
            filenameLabel.setText("!!Dateiname");
            filePathButtonPanel.addChild2(filenameLabel);

            filenameTextField = new GuiTextField();
            filenameTextField.setName("filenameTextField");
            filenameTextField.setDesignResolution(96);
            filenameTextField.applyTranslator(translator);
            filenameTextField.setScaleForResolution(true);
            // A minimum width of 250 keeps the name field wide within the flow row.
            filenameTextField.setMinimumWidth(250);
            filePathButtonPanel.addChild2(filenameTextField);

            filePathOkButton = new GuiButton();
            filePathOkButton.setName("filePathOkButton");
            filePathOkButton.setDesignResolution(96);
            filePathOkButton.applyTranslator(translator);
            filePathOkButton.setScaleForResolution(true);
            filePathOkButton.setText("!!OK");
            filePathOkButton.setModalResult(ModalResult.OK);
            filePathOkButton.setDefaultButton(true);
            // The OK listener runs onFileOkClicked, which checks the name before anything is
            // written.
            filePathOkButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onFileOkClicked(event);
                }
            });
            filePathButtonPanel.addChild2(filePathOkButton);

            filePathCancelButton = new GuiButton();
            filePathCancelButton.setName("filePathCancelButton");
            filePathCancelButton.setDesignResolution(96);
            filePathCancelButton.applyTranslator(translator);
            filePathCancelButton.setScaleForResolution(true);
            filePathCancelButton.setText("!!Abbrechen");
            filePathCancelButton.setModalResult(ModalResult.CANCEL);
            filePathCancelButton.setCancelButton(true);
            filePathCancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            filePathButtonPanel.addChild2(filePathCancelButton);
            BorderConstraints bc10 = new BorderConstraints();
            bc10.setPosition("south");
            filePathButtonPanel.setConstraints(bc10);
            addChild2(filePathButtonPanel);
        }
    }
}
