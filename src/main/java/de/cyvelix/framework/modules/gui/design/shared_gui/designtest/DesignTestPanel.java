/*
 * Builds a scrollable showcase window with one grid row per GUI control kind, so that the current
 * design can be judged by eye. Each row shows the control once per entry in designColumns: as the
 * original, as a disabled copy, with a larger font, with a heavy border and contrast colours, as a
 * named copy, or as the name of the control placed before it. The constructor first creates the
 * inner DesignTestWindow, then initialize fills its design combo box, restores the stored design
 * from the config and calls buildComponents. buildComponents resets the counters, replaces the
 * content panel and runs the add… groups in a fixed order, and each group hands its controls to
 * addRow. Picking another design in the combo box goes through onDesignChanged, which stores and
 * applies the design and rebuilds the grid while keeping the scroll position. show registers a
 * close callback and schedules the window to become visible through Session2.invokeLater.
 */
package de.cyvelix.framework.modules.gui.design.shared_gui.designtest;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.EqualDimensionPanel;
import de.cyvelix.framework.modules.gui.controls.GuiBreadcrumbsBar;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiList;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiToggleButton;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.MemoEdit;
import de.cyvelix.framework.modules.gui.controls.MultiLangEdit;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.formattedfields.DateTextField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.DateTimePanel;
import de.cyvelix.framework.modules.gui.controls.formattedfields.GuiTimeEditTextField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberEditField;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration;
import de.cyvelix.framework.modules.gui.controls.formattedfields.PriceEdit;
import de.cyvelix.framework.modules.gui.controls.formattedfields.SearchDateTextField;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.CheckboxMenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.GuiRadioMenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBar;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBarEntry;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonLayout;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonStyle;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerFactory;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerImage;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.design.shared_gui.base.DesignIcons;
import de.cyvelix.framework.modules.gui.design.shared_gui.model.DesignTestColumns;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the window and the state of one showcase. It is not a control itself: it owns designWindow
 * and rebuilds contentPanel inside the window's scroll pane whenever the grid has to reflect a
 * design.
 */
public class DesignTestPanel {

    /**
     * Supplies the numeric suffix for names given to copies in SET_COMP_NAME_COMPONENT columns and
     * to their toolbar children. buildComponents resets it to 1, so every rebuild hands out the
     * same sequence again, starting with MANUAL_COMP_NAME_1.
     */
    private int manualNameCounter = 1;
    /**
     * May be null. In that case initialize reads no stored design and onDesignChanged stores
     * nothing, but the chosen design is still applied.
     */
    private ConfigBase config;
    /**
     * The grid-bag panel that holds every row. It is null until the first buildComponents, which
     * afterwards removes the old panel from its parent before creating a new one, so the scroll
     * pane never holds two of them.
     */
    private GuiPanel contentPanel;
    /**
     * The next free grid row. The header takes one row and every addRow call takes two (controls,
     * then separator), so after the header and three addRow calls its value is 7.
     */
    private int rowIndex;
    /**
     * Set once in initialize and never reassigned afterwards. Both the header texts and the
     * per-row loop in addRow walk this list in the same order, which keeps the header labels over
     * their columns.
     */
    private List<DesignTestColumns> designColumns;

    /**
     * createWindow must run before initialize, because initialize reads designWindow's combo box
     * and scroll pane. The null translator is passed on unchanged to every applyTranslator call in
     * the window.
     */
    public DesignTestPanel(ConfigBase config) {
        createWindow(null);
        this.config = config;
        initialize();
    }

    private void initialize() {
        // The column set depends on AppSettings.qfTestEnabled: extendedColumns when it is set,
        // defaultColumns otherwise.
        if (AppSettings.qfTestEnabled) {
            designColumns = DesignTestColumns.extendedColumns();
        } else {
            designColumns = DesignTestColumns.defaultColumns();
        }

        // Events stay off while items are added and selected, so that the combo box's
        // onChangeEvent does not call onDesignChanged during setup. That call would store the
        // design and rebuild the grid before buildComponents runs below. The finally block turns
        // events back on even if building throws.
        designWindow.designComboBox.deactivateEvents();
        try {
            // Each design returned by DesignRegistry.listDesigns adds one text item under its
            // name, in the order returned. onDesignChanged later resolves a selection through that
            // same name.
            for (Design d : DesignRegistry.listDesigns(false, false, false, false)) {
                designWindow.designComboBox.addTextItem(d.getName());
            }

            if (config != null) {
                // The stored name is read with an empty default. A name that findDesign does not
                // resolve falls back to getDefaultDesign, so a stale stored entry still produces a
                // valid current design.
                String designName = config.getString("dwsettings/custom/design", "");
                if (designName != null) {
                    Design design = DesignRegistry.findDesign(designName);
                    if (design == null) {
                        design = DesignRegistry.getDefaultDesign();
                    }
                    // Without a config this step is skipped and the current design stays as it was
                    // before the panel was built. The selection below shows that design in either
                    // case.
                    Design.setCurrentDesign(design);
                }
            }

            // Setzt die Selektion auf das designName Element
            designWindow.designComboBox.setSelectedText(Design.getCurrentDesign().getName());

            // Runs while combo box events are still off, so the grid is built exactly once here
            // under the design just set.
            buildComponents();

            // Starts the view at the top left after the first build. onDesignChanged, in contrast,
            // restores the previous position.
            designWindow.scrollPane.setScrollPosition(0, 0);
        } finally {
            designWindow.designComboBox.activateEvents();
        }
    }

    /**
     * Refreshes the current design before each showing. Every call registers one more closingEvent
     * listener on the same window, and that listener runs the given onClose.
     */
    public void show(Runnable onClose) {
        Design.getCurrentDesign().refresh();
        designWindow.addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                onClose.run();
            }
        });
        // Visibility is set inside Session2.invokeLater rather than directly, so show returns
        // before the window appears.
        Session2.invokeLater(() -> {
            designWindow.setVisible(true);
        });
    }

    /**
     * Only hides the window. The grid and the window stay built, so a later show displays the same
     * content without a rebuild.
     */
    public void hide() {
        designWindow.setVisible(false);
    }

    public void onDesignChanged(ControlEvent ev) {
        // Both scroll positions are read before the rebuild, because buildComponents swaps the
        // content panel. They are written back at the end so the user keeps their place in the
        // grid.
        int pos1 = designWindow.scrollPane.getVerticalScrollPosition();
        int pos2 = designWindow.scrollPane.getHorizontalScrollPosition();
        // Resolves the design by the selected text, which works because initialize filled the
        // combo box with the registry's design names.
        Design ndesign = DesignRegistry.findDesign(designWindow.designComboBox.getSelectedText());
        if (config != null) {
            // Writes to the same key that initialize reads, so the next DesignTestPanel built with
            // this config starts with this design.
            config.setString("dwsettings/custom/design", ndesign.getName());
        }
        Design.applyDesign(ndesign, true);
        // The grid is rebuilt only when SwingOutputHandler.isSwingActive() is true. Otherwise the
        // existing controls stay in place after applyDesign.
        if (SwingOutputHandler.isSwingActive()) {
            buildComponents();
        }
        designWindow.scrollPane.setScrollPosition(pos1, pos2);
    }

    /**
     * Rebuilds the whole grid from scratch. The calls below fix the row order from top to bottom,
     * and resetting manualNameCounter and rowIndex first gives every rebuild the same names and
     * grid coordinates.
     */
    public void buildComponents() {
        manualNameCounter = 1;
        rowIndex = 0;
        // Null only before the first build. After that, the previous panel is detached so that
        // only the new one sits in the scroll pane.
        if (contentPanel != null) {
            contentPanel.removeFromParent();
        }
        contentPanel = new GuiPanel();
        contentPanel.setLayout(new LayoutGridBag());

        // Header-Zeile
        List<String> headers = new ArrayList<>();
        // Header texts come from designColumns in list order. They are placed at grid columns 0,
        // 1, 2 and so on, which matches how addRow counts its columns.
        for (DesignTestColumns designColumn : designColumns) {
            headers.add(designColumn.getText());
        }
        // Runs first, while rowIndex is 0, so the header takes grid row 0 and the first control
        // row starts at row 1.
        addHeaderRow(headers);

        // Each group appends its rows in turn. Moving a call moves all of its rows, but the
        // per-row layout does not change.
        addBasicControls();
        addInputControls();
        addFormattedFields();
        addListsAndCombos();
        addTablesAndTrees();
        addProgressAndMenus();
        addToolbarsAndBreadcrumbs();
        addDockingAndLangEdits();

        // unsichtbare Spalte fuer die Breitenausdehnung
        GuiLabel lbl = new GuiLabel();
        // Placed in the row after the last separator with weights of 100.0, while every other cell
        // uses 0.0. It therefore takes the spare space, and the real cells stay at their preferred
        // size at the top left.
        lbl.setConstraints(new GridBagConstraintsData(5, rowIndex, 1, 1, 100.0, 100.0, "w", "n", 4, 4, 4, 4));
        contentPanel.addChild2(lbl);
        // The new panel becomes the scroll pane's child only after all rows are added.
        designWindow.scrollPane.addChild2(contentPanel);
    }

    /**
     * Adds labels, a titled panel, link-style and normal buttons, and toggle buttons, each with
     * and without an icon. Every icon variant loads the same 16px image resource relative to
     * GuiLabel.class.
     */
    private void addBasicControls() {
        // Label
        addRow("Label", "Weiß", new GuiLabel("THIS IS A TEXT"));

        // Label mit Icon
        GuiLabel lblIcon = new GuiLabel("THIS IS A TEXT WITH ICON");
        lblIcon.setIcon2(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        addRow("Label with Icon", "Weiß", lblIcon);

        // Panel mit Titel
        GuiPanel panel1 = new GuiPanel("THIS IS A PANEL WITH A TITLE");
        // The panel has no children, so this minimum size of 50 by 50 keeps it visible in the
        // grid.
        panel1.setMinimumWidth(50);
        panel1.setMinimumHeight(50);
        addRow("Panel with Title", "Border Grün, Text Rot", panel1);

        // Link
        GuiButton gbLinkText = new GuiButton("THIS IS A LINKTEXT", true);
        addRow("Link", "Rot, Hover: Grün, Disabled: Blau", gbLinkText);

        // Link mit Icon
        GuiButton gbIconLinkText = new GuiButton("THIS IS A LINKTEXT WITH ICON", true);
        gbIconLinkText.setIcon3(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        addRow("Link with Icon", "Rot, Hover: Grün, Disabled: Blau", gbIconLinkText);

        // Button
        GuiButton gb1 = new GuiButton("THIS IS A BUTTON");
        addRow("Button", "Weißer Text, Blaue Border, Hover: Rosa", gb1);

        // Button mit Icon
        GuiButton gb2 = new GuiButton("THIS IS A BUTTON WITH ICON");
        gb2.setIcon3(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        addRow("Button with Icon", "Weißer Text, Blaue Border, Hover: Rosa", gb2);

        // ToggleButton
        GuiToggleButton gtb1 = new GuiToggleButton("THIS IS A TOGGLEBUTTON");
        addRow("ToggleButton", "Weißer Text, Blaue Border, Hover: Rosa", gtb1);

        // ToggleButton mit Icon
        GuiToggleButton gtb2 = new GuiToggleButton("THIS IS A TOGGLEBUTTON WITH ICON");
        gtb2.setIcon3(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        addRow("ToggleButton with Icon", "Weißer Text, Blaue Border, Hover: Rosa", gtb2);
    }

    /**
     * Adds a check box, radio button, text field, text area, separator and two split panes. The
     * split panes differ only in setHorizontal and share the row label "SplitPane".
     */
    private void addInputControls() {
        // Checkbox
        addRow("Checkbox", "Weißer Text, Blaue Border, Hover: Rosa", new CheckBox("THIS IS A CHECKBOX", false));

        // RadioButton
        addRow("RadioButton", "Weißer Text, Blaue Border, Hover: Rosa", new GuiRadioButton("THIS IS A RADIOBUTTON", false));

        // TextField
        GuiTextField tf1 = new GuiTextField("THIS IS A TEXTFIELD");
        addRow("TextField", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", tf1);

        // TextArea
        GuiTextArea ta1 = new GuiTextArea("THIS IS A TEXTAREA");
        ta1.setMinimumHeight(100);
        addRow("TextArea", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", ta1);

        // Separator
        GuiSeparator gs1 = new GuiSeparator();
        gs1.setMinimumWidth(100);
        addRow("Separator", "Rot/Grün", gs1);

        // Splitpane
        GuiSplitPane gsp1 = new GuiSplitPane();
        // true here and false for gsp2 below. Apart from that, the two panes get the same dark
        // children, divider size and minimum size.
        gsp1.setHorizontal(true);
        GuiPanel p1 = new GuiPanel();
        GuiPanel p2 = new GuiPanel();
        // Both halves get a dark background, so each side of the divider can be told apart from
        // the surrounding grid.
        p1.setBackgroundColor(Color.DARK_GRAY);
        p2.setBackgroundColor(Color.DARK_GRAY);
        gsp1.addFirstChild(p1);
        gsp1.addSecondChild(p2);
        gsp1.setDividerSize2(15);
        gsp1.setMinimumWidth(100);
        gsp1.setMinimumHeight(100);
        gsp1.setDividerPosition(43);
        addRow("SplitPane", "Rand: Rot/Grün auf Weiß", gsp1);

        // Splitpane vertikal
        GuiSplitPane gsp2 = new GuiSplitPane();
        gsp2.setHorizontal(false);
        GuiPanel p21c0 = new GuiPanel();
        GuiPanel p22c1 = new GuiPanel();
        p21c0.setBackgroundColor(Color.DARK_GRAY);
        p22c1.setBackgroundColor(Color.DARK_GRAY);
        gsp2.addFirstChild(p21c0);
        gsp2.addSecondChild(p22c1);
        gsp2.setDividerSize2(15);
        gsp2.setMinimumWidth(100);
        gsp2.setMinimumHeight(100);
        gsp2.setDividerPosition(43);
        addRow("SplitPane", "Rand: Rot/Grün auf Weiß", gsp2);
    }

    /**
     * Adds the formatted and special input fields. The number fields start at the Decimal value
     * 1234, and the date and time fields start at the moment buildComponents runs, so every
     * rebuild shows a fresh time.
     */
    private void addFormattedFields() {
        // NumberFormattedTextfield
        NumberEditField numberTextField = new NumberEditField(new de.cyvelix.util.math.Decimal(1234), NumberFormatConfiguration.NumericType.DOUBLE);
        addRow("NumberEditTextField", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", numberTextField);

        // PriceEdit
        PriceEdit priceEdit = new PriceEdit(new de.cyvelix.util.math.Decimal(1234));
        addRow("PriceEditTextField", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", priceEdit);

        // SearchDateTextfield
        SearchDateTextField searchDateTextField = new SearchDateTextField(new Date());
        addRow("SearchDateTextField", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", searchDateTextField);

        // DateTextField
        DateTextField dateTextField = new DateTextField(new Date());
        addRow("DateEditTextField", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", dateTextField);

        // TimeTextField
        GuiTimeEditTextField timeTextField = new GuiTimeEditTextField(new Date());
        addRow("TimeEditTextField", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", timeTextField);

        // DateTimePicker
        DateTimePanel dateTimePicker = new DateTimePanel(new Date());
        // Unlike the other date fields, this panel also shows seconds.
        dateTimePicker.setShowSeconds(true);
        addRow("DateTimePanel", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", dateTimePicker);

        // IntSpinner
        GuiIntSpinner intSpinner = new GuiIntSpinner();
        intSpinner.setMinimumWidth(100);
        addRow("IntSpinner", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", intSpinner);

        // MemoTextField
        MemoEdit memoTextField = new MemoEdit();
        memoTextField.setMinimumWidth(100);
        addRow("MemoTextField", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", memoTextField);

        // FileChooserTextfield
        GuiFileChooserTextfield fileChooser = new GuiFileChooserTextfield();
        // Set to OPEN and not editable, so a value comes from the chooser rather than from typing.
        fileChooser.setPurpose(FileChooserPurpose.OPEN);
        fileChooser.setEditable(false);
        // On change, a selected path that exists as a regular file is opened with
        // GuiViewerFactory.openViewer. A non-null viewer is shown in an 800 by 600 modal preview
        // dialog. A null viewer shows nothing, and any exception is logged as a GUI error instead
        // of reaching the caller.
        fileChooser.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                // The null check and isFile together skip an empty selection as well as
                // directories or paths that do not exist.
                if ((fileChooser.getSelectedFile() != null) && (fileChooser.getSelectedFile().isFile())) {
                    try {
                        ImageViewer viewer = GuiViewerFactory.openViewer(fileChooser.getSelectedFile().getAbsolutePath(), 0, true, false);
                        if (viewer != null) {
                            GuiPanel panel = new GuiPanel();
                            panel.setMinimumWidth(800);
                            panel.setMinimumHeight(600);
                            panel.setLayout(new LayoutBorder());
                            // The viewer component fills the centre of the border layout, so it
                            // grows with the 800 by 600 panel.
                            viewer.getComponent().setConstraints(new BorderConstraints("center"));
                            panel.addChild2(viewer.getComponent());

                            // The dialog title is "Preview: " followed by the file name without
                            // its directory. confirmOk returns true and onCancel does nothing, so
                            // closing the preview has no further effect here.
                            GuiWindowForPanelWrapper dialog = new GuiWindowForPanelWrapper(panel, "Preview: " + fileChooser.getSelectedFile().getName(), GuiButtonPanel.DialogStyle.CLOSE, false) {
                                @Override
                                protected boolean confirmOk() {
                                    return true;
                                }

                                @Override
                                protected void onCancel() {

                                }
                            };
                            dialog.showModal();
                        }
                    } catch (Exception e) {
                        // The error is only logged. The event handler finishes normally and the
                        // field keeps its selection.
                        Logger2.log(LogCategory.GUI, LogType.ERROR, e);
                    }
                }
            }
        });
        fileChooser.setMinimumWidth(100);
        addRow("FileChooserTextfield", "Selection: Blau auf Rosa, Border: Gelb<br>Disabled: Rot auf Grün", fileChooser);

        // ButtontextField
        GuiButtonTextField buttontf = new GuiButtonTextField();
        // The button only gets a caption. No listener is attached to it here.
        buttontf.setButtonText("...");
        buttontf.setMinimumWidth(100);
        addRow("ButtonTextField", "ButtonTextField", buttontf);
    }

    /**
     * Adds two lists, with and without check boxes, and four combo boxes that combine plain or
     * checkbox mode with text or image items. It also adds a button that opens a message dialog.
     */
    private void addListsAndCombos() {
        // List without checkboxes
        GuiList<String> list1 = new GuiList<>();
        list1.setMinimumWidth(100);
        list1.setMinimumHeight(100);
        list1.addItem("ENTRY 1");
        list1.addItem("ENTRY 2");
        addRow("List with Text", "Gelber Rand, Selection Blau auf Rosa", list1);

        // List with checkboxes
        GuiList<String> list2 = new GuiList<>(GuiList.Mode.CHECKBOX);
        list2.setMinimumWidth(100);
        list2.setMinimumHeight(100);
        list2.addItem("ENTRY 1");
        list2.addItem("ENTRY 2");
        addRow("List with Checkboxes", "Gelber Rand", list2);

        // ComboBox
        GuiComboBox<Object> cb1 = new GuiComboBox<>();
        // cb1 gets two short entries and eleven identical long ones. With a minimum width of 100
        // and a maximum of 200, the long texts are wider than the box itself.
        cb1.addTextItem("ENTRY 1");
        cb1.addTextItem("ENTRY 2");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.addTextItem("ENTRY Long Text Long Text Long Text Long Text Long Text Long Text Long Text Long Text ");
        cb1.setMinimumWidth(100);
        cb1.setMaximumWidth(200);
        addRow("ComboBox", "Gelber Rand", cb1);

        // ComboBox mit Icons
        GuiComboBox<Object> cb2 = new GuiComboBox<>();
        // The three items use three image resources whose file names give 16, 32 and 64 px, so the
        // rows of the drop-down differ in image size. cb4 below repeats them in checkbox mode.
        cb2.addTextItemWithImage("ENTRY 1", ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        cb2.addTextItemWithImage("ENTRY 2", ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_32px.png"));
        cb2.addTextItemWithImage("ENTRY 3", ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_64px.png"));
        cb2.setMinimumWidth(100);
        addRow("ComboBox with images", "Gelber Rand", cb2);

        // ComboBox with checkboxes
        GuiComboBox<Object> cb3 = new GuiComboBox<>(GuiComboBoxMode.Mode.CHECKBOX);
        cb3.addTextItem("ENTRY 1");
        cb3.addTextItem("ENTRY 2");
        cb3.setMinimumWidth(100);
        addRow("ComboBox with checkboxes", "Gelber Rand", cb3);

        // ComboBox mit Checkboxen und Icons
        GuiComboBox<Object> cb4 = new GuiComboBox<>(GuiComboBoxMode.Mode.CHECKBOX);
        cb4.addTextItemWithImage("ENTRY 1", ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        cb4.addTextItemWithImage("ENTRY 2", ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_32px.png"));
        cb4.addTextItemWithImage("ENTRY 3", ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_64px.png"));
        cb4.setMinimumWidth(100);
        addRow("ComboBox with checkboxes and images", "Gelber Rand", cb4);

        // window
        GuiButton button = new GuiButton("CLICK FOR WINDOW");
        // Clicking shows a fixed message through MessageDialogs. This row shows a window triggered
        // by the button, not the button's own styling.
        button.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                MessageDialogs.showMessage("This is a text");
            }
        });
        addRow("Window", "Grün/Rot, Titel Gelb", button);
    }

    /**
     * Adds two tables, two trees, a tree table and a tabbed pane. The first table mixes a text
     * header with one text row and one label row. The second uses labels for the header and adds a
     * row of interactive controls.
     */
    private void addTablesAndTrees() {
        // Table with strings
        Table table = new Table();
        SortedTableModel model = new SortedTableModel();
        model.addText("HEADER 1");
        model.addText("HEADER 2");
        model.addText("HEADER 3");
        // This row's cells are added as plain text, while row2 below holds GuiLabel controls. The
        // same table therefore shows both cell kinds.
        TableRow row = new TableRow();
        row.addText("CONTENT 1");
        row.addText("CONTENT 2");
        row.addText("CONTENT 3");
        table.setHeader(model);
        table.addRow(row);
        TableRow row2 = new TableRow();
        row2.addControl(new GuiLabel("CONTENT 4"));
        row2.addControl(new GuiLabel("CONTENT 5"));
        row2.addControl(new GuiLabel("CONTENT 6"));
        table.addRow(row2);
        table.setMinimumHeight(100);
        addRow("Table with Strings", "Header: Rot auf Schwarz/Weiß, Linien grün<br>Inhalt: Weiß auf Schwarz, Selected: Rot auf Grün, Linien Rot", table);

        // Table with gui controls
        Table table2 = new Table();
        SortedTableModel model2 = new SortedTableModel();
        model2.addControl(new GuiLabel("HEADER 1"));
        model2.addControl(new GuiLabel("HEADER 2"));
        model2.addControl(new GuiLabel("HEADER 3"));
        TableRow row3 = new TableRow();
        row3.addControl(new GuiLabel("CONTENT 1"));
        row3.addControl(new GuiLabel("CONTENT 2"));
        row3.addControl(new GuiLabel("CONTENT 3"));
        table2.setHeader(model2);
        table2.addRow(row3);
        TableRow row4 = new TableRow();
        row4.addControl(new GuiLabel("CONTENT 4"));
        row4.addControl(new GuiLabel("CONTENT 5"));
        row4.addControl(new GuiLabel("CONTENT 6"));
        table2.addRow(row4);
        // row5 gets its cells through setControl instead of addControl. Each call passes a control
        // with a listener together with a reference to that control's own getHtml method.
        TableRow row5 = new TableRow();
        // Button
        GuiButton button = new GuiButton("Button");
        button.setPaddingAll(8);
        // The button, radio button and check box each show their own fixed message. The button
        // reacts to actionPerformedEvent, the other two to onChangeEvent.
        button.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                MessageDialogs.showMessage("Button clicked");
            }
        });
        row5.setControl(button, button::getHtml);
        // Radiobutton
        GuiRadioButton radiobutton = new GuiRadioButton("Radio Button");
        radiobutton.setPaddingAll(8);
        radiobutton.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                MessageDialogs.showMessage("Radio Button changed");
            }
        });
        row5.setControl(radiobutton, radiobutton::getHtml);
        // Checkbox
        CheckBox checkbox = new CheckBox("Checkbox", false);
        checkbox.setPaddingAll(8);
        checkbox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                MessageDialogs.showMessage("Checkbox changed");
            }
        });
        row5.setControl(checkbox, checkbox::getHtml);
        table2.addRow(row5);
        table2.setMinimumHeight(130);
        addRow("Table with gui controls", "Header: Rot auf Schwarz/Weiß, Linien grün<br>Inhalt: Weiß auf Schwarz, Selected: Rot auf Grün, Linien Rot", table2);

        // Tree with string
        GuiTree guiTree = new GuiTree();
        TreeNode root = new TreeNode("TREE");
        guiTree.addNode(root);
        TreeNode child1 = new TreeNode("TREE SUBNODE");
        root.addChild(child1);
        guiTree.setMinimumWidth(100);
        guiTree.setMinimumHeight(100);
        addRow("Tree with String", "Weiß auf Schwarz, Selected: Grün auf Rot mit weißer Border", guiTree);

        // Tree with label
        GuiTree guiTree2 = new GuiTree();
        TreeNode root2 = new TreeNode(new GuiLabel("TREE"));
        guiTree2.addNode(root2);
        TreeNode child2 = new TreeNode(new GuiLabel("TREE SUBNODE"));
        root2.addChild(child2);
        guiTree2.setMinimumWidth(100);
        guiTree2.setMinimumHeight(100);
        addRow("Tree with Label", "Weiß auf Schwarz, Selected: Grün auf Rot mit weißer Border", guiTree2);

        // TreeTable
        Table treeTable = new Table();
        SortedTableModel model3 = new SortedTableModel();
        model3.addControl(new GuiLabel("HEADER 1"));
        model3.addControl(new GuiLabel("HEADER 2"));
        model3.addControl(new GuiLabel("HEADER 3"));
        treeTable.setHeader(model3);
        TableRow row6 = new TableRow();
        row6.addControl(new GuiLabel("LABEL 1"));
        row6.addControl(new GuiLabel("LABEL 2"));
        row6.addControl(new GuiLabel("LABEL 3"));
        // All four tree-table nodes pass the same row6 object, and only their labels differ. The
        // result is ROOT with children CHILD 1.1 and CHILD 1.2, and CHILD 1.1.1 below CHILD 1.1.
        GuiTreeTableNode root4 = new GuiTreeTableNode(row6, new GuiLabel("ROOT"));
        treeTable.addTreeRoot(root4);
        GuiTreeTableNode child5 = new GuiTreeTableNode(row6, new GuiLabel("CHILD 1.1"));
        root4.addChild(child5);
        GuiTreeTableNode child6 = new GuiTreeTableNode(row6, new GuiLabel("CHILD 1.2"));
        root4.addChild(child6);
        GuiTreeTableNode child7 = new GuiTreeTableNode(row6, new GuiLabel("CHILD 1.1.1"));
        child5.addChild(child7);
        treeTable.setMinimumWidth(150);
        treeTable.setMinimumHeight(150);
        addRow("TreeTable", "", treeTable);

        // Tabbed pane
        GuiTabbedPane tabPane = new GuiTabbedPane();
        GuiTabbedPaneEntry tabbedPaneEntry1 = new GuiTabbedPaneEntry("TAB 1");
        GuiPanel te1 = new GuiPanel();
        te1.addChild2(new GuiLabel("TABBED PANE"));
        tabbedPaneEntry1.addChild2(te1);
        tabPane.addChild2(tabbedPaneEntry1);
        GuiTabbedPaneEntry tabbedPaneEntry2 = new GuiTabbedPaneEntry("TAB 2");
        GuiPanel te2 = new GuiPanel();
        te2.addChild2(new GuiLabel("TABBED PANE"));
        tabbedPaneEntry2.addChild2(te2);
        tabPane.addChild2(tabbedPaneEntry2);
        GuiTabbedPaneEntry tabbedPaneEntry3 = new GuiTabbedPaneEntry("DISABLED");
        // Only the third tab is disabled. Every tab holds its own panel with a "TABBED PANE"
        // label.
        tabbedPaneEntry3.setEnabled(false);
        GuiPanel te3 = new GuiPanel();
        te3.addChild2(new GuiLabel("TABBED PANE"));
        tabbedPaneEntry3.addChild2(te3);
        tabPane.addChild2(tabbedPaneEntry3);
        tabPane.setMinimumWidth(150);
        tabPane.setMinimumHeight(150);
        addRow("Tabbed Pane", "Border: Weiß, Aktiv: Rot<br>Inaktiv: Schwarz, Hover Weiß mit gelden Rand<br>Disabled: Blau auf Rot/Grün", tabPane);
    }

    /**
     * Adds a determinate progress bar and a marquee progress bar at 50.0, an image viewer, a label
     * with a context menu, and a two-entry menu bar. The first menu entry has a nested item, a
     * separator, a check box item and two radio items.
     */
    private void addProgressAndMenus() {
        // Progressbar
        GuiProgressBar progressBar1 = new GuiProgressBar();
        progressBar1.setProgressFromValue(50.0);
        progressBar1.setMinimumWidth(100);
        progressBar1.setMinimumHeight(15);
        addRow("Progress Bar", "Weiß auf Rot/Grün, Border Gelb", progressBar1);

        // Progressbar Indeterminate
        GuiProgressBar progressBar2 = new GuiProgressBar();
        // Marquee is switched on before the value is set, and otherwise this bar is set up like
        // progressBar1.
        progressBar2.setMarquee(true);
        progressBar2.setProgressFromValue(50.0);
        progressBar2.setMinimumWidth(100);
        progressBar2.setMinimumHeight(15);
        addRow("Progress Bar Marquee", "Weiß auf Rot/Grün, Border Gelb", progressBar2);

        // Viewer
        GuiViewerImage imageViewer = new GuiViewerImage();
        imageViewer.setImage(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        imageViewer.setMinimumWidth(250);
        imageViewer.setMinimumHeight(250);
        addRow("Image Viewer", "", imageViewer);

        // Contextmenu (rechts)
        GuiLabel contextLabel = new GuiLabel("RIGHTCLICK ME");
        ContextMenu contextMenu = new ContextMenu();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("MENU ITEM 1");
        contextMenu.addChild2(menuItem1);
        contextMenu.addChild2(new GuiSeparator());
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("MENU ITEM 2");
        contextMenu.addChild2(menuItem2);
        // The menu is attached to the label rather than added to the grid, so only the label takes
        // a cell.
        contextLabel.setContextMenu(contextMenu);
        addRow("Context Menu", "", contextLabel);

        // Menu bar
        MenuBar menuBar = new MenuBar();
        MenuBarEntry menueBarEntry1 = new MenuBarEntry("MENU 1");
        MenuItem menuItem3 = new MenuItem();
        menuItem3.setText("Menu Item");
        menueBarEntry1.addChild2(menuItem3);
        MenuItem menuItem4 = new MenuItem();
        menuItem4.setText("Sub Menu Item");
        // menuItem4 is added to menuItem3 instead of the menu bar entry, which makes it a submenu
        // item.
        menuItem3.addChild2(menuItem4);
        menueBarEntry1.addChild2(new GuiSeparator());
        CheckboxMenuItem checkboxMenuItem = new CheckboxMenuItem();
        checkboxMenuItem.setText("Checkbox");
        menueBarEntry1.addChild2(checkboxMenuItem);
        GuiRadioMenuItem radioMenuItem1 = new GuiRadioMenuItem();
        radioMenuItem1.setText("Radiobutton 1");
        menueBarEntry1.addChild2(radioMenuItem1);
        GuiRadioMenuItem radioMenuItem2 = new GuiRadioMenuItem();
        radioMenuItem2.setText("Radiobutton 2");
        menueBarEntry1.addChild2(radioMenuItem2);
        menuBar.addChild2(menueBarEntry1);

        // Both radio menu items reference the same ButtonGroup2 through setButtonGroup.
        ButtonGroup2 buttonGroup2 = new ButtonGroup2();
        radioMenuItem1.setButtonGroup(buttonGroup2);
        radioMenuItem2.setButtonGroup(buttonGroup2);

        MenuBarEntry menueBarEntry2 = new MenuBarEntry("MENU 2");
        MenuItem menuItem5 = new MenuItem();
        menuItem5.setText("Dummy label");
        menueBarEntry2.addChild2(menuItem5);
        menuBar.addChild2(menueBarEntry2);
        menuBar.setMinimumWidth(200);

        addRow("Menu Bar", "", menuBar);
        buttonGroup2.add(radioMenuItem1);
    }

    /**
     * Adds an image, a label with a tooltip, a calendar, four toolbars, two scroll panes, a titled
     * panel and two breadcrumb bars. Each toolbar holds a button, a separator, a second button and
     * a divider in that order, and every button toggles its pressed state when clicked.
     */
    private void addToolbarsAndBreadcrumbs() {
        // Image
        GuiImage bild = new GuiImage(Design.getCurrentDesign().getImage(DesignImage.ImageViewerZoomInImage));
        addRow("Image", "", bild);

        // Tooltip
        GuiLabel lbl = new GuiLabel("TOOLTIP");
        // The tooltip is a separate GuiLabel control rather than a string.
        lbl.setTooltipControl(new GuiLabel("THIS IS MY TOOLTIP"));
        addRow("Tooltip", "Gelber Rand, Rot auf Grün", lbl);

        // Calendar
        addRow("Calendar", "Titel: Grün auf Rot", new CalendarField());

        // Toolbar Small
        GuiToolBar toolBar1 = new GuiToolBar(ToolButtonStyle.SMALL);
        // SMALL style with IMAGE_WEST layout. toolButton3 below gets only a glyph and no text.
        toolBar1.setButtonLayout(ToolButtonLayout.IMAGE_WEST);

        ToolButton toolButton1 = new ToolButton("TEXT");
        toolButton1.setGlyph(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        toolButton1.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                // Casts the event's control to ToolButton, which holds because this listener is
                // only added to a ToolButton. It then flips isPressed, so clicks alternate between
                // pressed and released.
                ToolButton tb = (ToolButton)t.getControl();
                tb.setPressed(!tb.isPressed());
            }
        });
        toolBar1.addChild2(toolButton1);

        ToolButton toolButton2 = new ToolButton(ToolButtonType.SEPARATOR);
        toolBar1.addChild2(toolButton2);

        ToolButton toolButton3 = new ToolButton();
        toolButton3.setGlyph(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        toolButton3.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                ToolButton tb = (ToolButton)t.getControl();
                tb.setPressed(!tb.isPressed());
            }
        });
        toolBar1.addChild2(toolButton3);

        ToolButton toolDivider = new ToolButton(ToolButtonType.DIVIDER);
        toolBar1.addChild2(toolDivider);
        addRow("Toolbar Small", "Hintergrund: Schwarz-Weiß,<br>Selected: Weiß-Schwarz,<br>Ränder Grün/Rot", toolBar1);

        // Toolbar Big
        GuiToolBar toolBar2 = new GuiToolBar(ToolButtonStyle.MARKER);

        ToolButton toolButton4 = new ToolButton("BUTTON 1");
        toolButton4.setGlyph(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        toolButton4.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                ToolButton tb = (ToolButton)t.getControl();
                tb.setPressed(!tb.isPressed());
            }
        });
        toolBar2.addChild2(toolButton4);

        ToolButton toolButton5 = new ToolButton(ToolButtonType.SEPARATOR);
        toolBar2.addChild2(toolButton5);

        ToolButton toolButton6 = new ToolButton("BUTTON 2");
        toolButton6.setGlyph(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        toolButton6.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                ToolButton tb = (ToolButton)t.getControl();
                tb.setPressed(!tb.isPressed());
            }
        });
        toolBar2.addChild2(toolButton6);

        ToolButton toolDivider2 = new ToolButton(ToolButtonType.DIVIDER);
        toolBar2.addChild2(toolDivider2);
        addRow("Toolbar Big", "Hintergrund: Rot nach Grün", toolBar2);

        // Toolbar Big mit Text links
        GuiToolBar toolBar3 = new GuiToolBar(ToolButtonStyle.MARKER);
        toolBar3.setButtonLayout(ToolButtonLayout.IMAGE_WEST);

        ToolButton toolButton7 = new ToolButton("BUTTON 1");
        toolButton7.setGlyph(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        toolButton7.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                ToolButton tb = (ToolButton)t.getControl();
                tb.setPressed(!tb.isPressed());
            }
        });
        toolBar3.addChild2(toolButton7);

        ToolButton toolButton8 = new ToolButton(ToolButtonType.SEPARATOR);
        toolBar3.addChild2(toolButton8);

        ToolButton toolButton9 = new ToolButton("BUTTON 2");
        toolButton9.setGlyph(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        toolButton9.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                ToolButton tb = (ToolButton)t.getControl();
                tb.setPressed(!tb.isPressed());
            }
        });
        toolBar3.addChild2(toolButton9);

        ToolButton toolDivider3 = new ToolButton(ToolButtonType.DIVIDER);
        toolBar3.addChild2(toolDivider3);
        addRow("Toolbar Big Text left", "Hintergrund: Rot nach Grün", toolBar3);

        // Toolbar Link
        GuiToolBar toolBar4 = new GuiToolBar(ToolButtonStyle.LINK);

        ToolButton toolButton10 = new ToolButton("BUTTON 1");
        toolButton10.setGlyph(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        toolButton10.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                ToolButton tb = (ToolButton)t.getControl();
                tb.setPressed(!tb.isPressed());
            }
        });
        toolBar4.addChild2(toolButton10);

        ToolButton toolButton11 = new ToolButton(ToolButtonType.SEPARATOR);
        toolBar4.addChild2(toolButton11);

        ToolButton toolButton12 = new ToolButton("BUTTON 2");
        toolButton12.setGlyph(ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png"));
        toolButton12.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent t) {
                ToolButton tb = (ToolButton)t.getControl();
                tb.setPressed(!tb.isPressed());
            }
        });
        toolBar4.addChild2(toolButton12);

        ToolButton toolDivider4 = new ToolButton(ToolButtonType.DIVIDER);
        toolBar4.addChild2(toolDivider4);
        addRow("Toolbar Link", "Hintergrund: Rot nach Grün", toolBar4);

        // Titled Panel
        addRow("Title", "Weiß auf Schwarz", new GuiTitledPanel("A Title"));

        // Scrollpane
        ScrollPane scrollPane = new ScrollPane();
        scrollPane.setMinimumWidth(100);
        scrollPane.setMinimumHeight(100);
        // The first scroll pane holds a label and the second holds a text area. Both rows share
        // the label "Scrollpane".
        scrollPane.addChild2(new GuiLabel("LABEL"));
        addRow("Scrollpane", "Weiß auf Schwarz, Rote Border", scrollPane);

        // Scrollpane mit Textarea
        ScrollPane scrollPane2 = new ScrollPane();
        scrollPane2.setMinimumWidth(100);
        scrollPane2.setMinimumHeight(100);
        scrollPane2.addChild2(new GuiTextArea("TEXTAREA"));
        addRow("Scrollpane", "Weiß auf Schwarz, Rote Border", scrollPane2);

        GuiBreadcrumbsBar breadcrumbsBar = new GuiBreadcrumbsBar();
        // Both arrows are shown, and the next icons are loaded relative to DesignIcons.class,
        // unlike the crumb images, which use GuiLabel.class.
        breadcrumbsBar.setArrowLeftVisible(true);
        breadcrumbsBar.setArrowRightVisible(true);
        breadcrumbsBar.setNextIcon(ImageResource2.getImage(DesignIcons.class, "arrow_right_16.png"));
        breadcrumbsBar.setDisabledNextIcon(ImageResource2.getImage(DesignIcons.class, "arrow_right_16_d.png"));
        ImageResource2 bcimage = ImageResource2.getImage(GuiLabel.class, "images/Quanos-SISone-Logo-blue-red_16px.png");
        breadcrumbsBar.addBreadcrumb("BC 1", "Tooltip of breadcrumb 1", bcimage, null);
        breadcrumbsBar.addBreadcrumb("BC 2", "Tooltip of breadcrumb 2", bcimage, null);
        breadcrumbsBar.addBreadcrumb("BC 3", "Tooltip of breadcrumb 3", bcimage, null);
        breadcrumbsBar.addBreadcrumb("BC 4", "Tooltip of breadcrumb 4", bcimage, null);
        // canSelect refuses index 2, so the third crumb cannot be chosen. Selecting index 3 first
        // removes the composite child at position 2. Every accepted selection then disables button
        // 2 and enables button 3. For example, choosing BC 4 removes that child, then runs both
        // setButtonEnabled calls.
        breadcrumbsBar.addListener(new GuiBreadcrumbsBar.BreadcrumbListener() {
            @Override
            public boolean canSelect(int index, GuiBreadcrumbsBar guiBreadcrumbsBar) {
                return index != 2;
            }

            @Override
            public void onSelected(int index, GuiBreadcrumbsBar guiBreadcrumbsBar) {
                if (index == 3) {
                    guiBreadcrumbsBar.removeChild2(guiBreadcrumbsBar.getCompositeChildren().get(2));
                }
                guiBreadcrumbsBar.setButtonEnabled(2, false);
                guiBreadcrumbsBar.setButtonEnabled(3, true);
            }
        });
        // Makes index 1, the second crumb, the current one before the row is added.
        breadcrumbsBar.setCurrentIndex(1);
        addRow("BreadcrumbsBar", "<br>(Breadcrumb 2 ist aktiv,<br>Breadcrumb an 3. Position ist immer disabled,<br>" +
                "Breadcrumb 4 ist anfangs immer enabled und entfernt Breadcrumb 3,<br>rechte Breadcrumbs werden immer disabled)<br>" +
                "Weißer Text, Blaue Border, Hover: Rosa, Selektion: Weiß", breadcrumbsBar);

        // Breadcrumbsbar mit links statt Buttons
        GuiBreadcrumbsBar breadcrumbsBar2 = new GuiBreadcrumbsBar();
        // The selection colour is set directly on the bar instead of coming from the design, and
        // the crumbs are added as links rather than buttons.
        breadcrumbsBar2.setSelectedColor(Color.PINK);
        breadcrumbsBar2.addLinkBreadcrumb("BC 1", "Tooltip of breadcrumb 1", bcimage, null);
        breadcrumbsBar2.addLinkBreadcrumb("BC 2", "Tooltip of breadcrumb 2", bcimage, null);
        breadcrumbsBar2.addLinkBreadcrumb("BC 3", "Tooltip of breadcrumb 3", bcimage, null);
        breadcrumbsBar2.addLinkBreadcrumb("BC 4", "Tooltip of breadcrumb 4", bcimage, null);
        breadcrumbsBar2.setCurrentIndex(1);
        addRow("BreadcrumbsBar with links", "<br>(Link-Style ohne Pfeil-Buttons zwischen den Breadcrumbs,<br>" +
                "Breadcrumb 2 ist aktiv)<br>" +
                "Rot, Hover: Grün, Disabled: Blau, Selektion: Rosa (explizit gesetzt)", breadcrumbsBar2);
    }

    /**
     * Adds a docking panel that wraps a tree, an EqualDimensionPanel with three coloured labels,
     * and two MultiLangEdit fields that show the same German and English texts.
     */
    private void addDockingAndLangEdits() {
        // DockingPanel
        GuiTree tree = new GuiTree();
        TreeNode root3 = new TreeNode(new GuiLabel("TREE"));
        tree.addNode(root3);
        TreeNode children = new TreeNode(new GuiLabel("TREE SUBNODE"));
        root3.addChild(children);
        tree.setMinimumWidth(100);
        tree.setMinimumHeight(100);
        GuiPanel mainAreaPanel1 = new GuiPanel();
        mainAreaPanel1.setLayout(new LayoutBorder());
        mainAreaPanel1.setMinimumHeight(100);
        mainAreaPanel1.setMinimumWidth(100);
        mainAreaPanel1.setBackgroundColor(Color.WHITE);
        // The docking panel sits on the west side of a white border-layout panel. "Show tree" and
        // "Hide tree" are the two texts it is given along with the tree.
        DockingPanel dockingPanel = new DockingPanel(tree, "Show tree", "Hide tree");
        dockingPanel.setConstraints(new BorderConstraints("west"));
        mainAreaPanel1.addChild2(dockingPanel);
        addRow("DockingPanel", "Weiß", mainAreaPanel1);

        // EqualDimensionPanel
        EqualDimensionPanel equalDimensionPanel = new EqualDimensionPanel();
        // The three weights match the children added below in order: RED 0.5, GREEN 0.25, BLUE
        // 0.25.
        equalDimensionPanel.setWeights(new float[]{ 0.5f, 0.25f, 0.25f });
        equalDimensionPanel.setMinimumHeight(100);
        equalDimensionPanel.setMinimumWidth(150);

        GuiLabel r = new GuiLabel("RED");
        r.setBackgroundColor(Color.red);
        equalDimensionPanel.addChild2(r);

        GuiLabel g = new GuiLabel("GREEN");
        g.setBackgroundColor(Color.green);
        equalDimensionPanel.addChild2(g);

        GuiLabel b = new GuiLabel("BLUE");
        b.setBackgroundColor(Color.blue);
        equalDimensionPanel.addChild2(b);
        addRow("EqualDimensionPanel", "Weiß", equalDimensionPanel);

        // MultiLangEdits
        EtkMultiSprache texts = new EtkMultiSprache();
        // Each language text contains a newline, which shows how a single-line and a multiline
        // edit handle a line break.
        texts.setText("DE", "Hallo\nWelt!");
        texts.setText("EN", "Hello\nworld!");

        MultiLangEdit multiLangEdit = new MultiLangEdit();
        multiLangEdit.setReadOnly(false);
        // The language is applied before the texts, so the edit shows the EN entry. The second
        // edit follows the same order.
        multiLangEdit.applyLanguage(Language.EN);
        multiLangEdit.setWithButton(true);
        multiLangEdit.applyTexts(texts);
        addRow("MultiLangEdit single-line with button", "", multiLangEdit);

        // Mehrzeiliger MultiLangEdit ohne Button
        MultiLangEdit multiLangEditMultiLine = new MultiLangEdit();
        multiLangEditMultiLine.applyLanguage(Language.EN);
        multiLangEditMultiLine.setMultiLine(true);
        multiLangEditMultiLine.setReadOnly(true);
        multiLangEditMultiLine.applyTexts(texts);
        addRow("MultiLangEdit multiline without button read only", "", multiLangEditMultiLine);
    }

    /**
     * Returns the current counter value and then increments it. Right after a reset, the first
     * call returns MANUAL_COMP_NAME_1 and leaves the counter at 2.
     */
    private String nextManualName() {
        int i = manualNameCounter;
        manualNameCounter = manualNameCounter + 1;
        return "MANUAL_COMP_NAME_" + i;
    }

    /**
     * Fuegt eine Zeile mit der uebergebenen Ueberschrift, Stil und Komponente hinzu.
     *
     * @param componentType Der Name des GuiControls.
     * @param styling       Das Styling für das Control.
     * @param component     Das GuiControl, das für den Test verwendet werden soll.
     */
    private void addRow(String componentType, String styling, AbstractGuiControl component) {
        // Definiere die verwendete Komponente
        AbstractGuiControl usedComponent = null;
        // Counts the cells placed in this row. It sets each cell's grid x and, after the loop, the
        // separator's width.
        int column = 0;
        // Each column kind handled below places one cell at (column, rowIndex). Only COMPONENT
        // places the original instance; every other control column places createCopy(true).
        // usedComponent holds the last original or named copy placed, and the name columns display
        // its getComponentName.
        for (DesignTestColumns designColumn : designColumns) {
            if (designColumn == DesignTestColumns.TEXT) {
                // The type name is wrapped in html so that GuiLabel renders it as HTML.
                String htmlString = "<html>" + componentType + "</html>";
                GuiLabel lblControl = new GuiLabel(htmlString);
                lblControl.setConstraints(new GridBagConstraintsData(column, rowIndex, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4));
                column = column + 1;
                contentPanel.addChild2(lblControl);
            } else if (designColumn == DesignTestColumns.COMPONENT) {
                component.setConstraints(new GridBagConstraintsData(column, rowIndex, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4));
                column = column + 1;
                contentPanel.addChild2(component);
                usedComponent = component;
            } else if ((designColumn == DesignTestColumns.COMPONENT_COMP_NAME) || (designColumn == DesignTestColumns.SET_COMP_NAME_COMPONENT_COMP_NAME)) {
                GuiLabel lblControl = new GuiLabel(usedComponent.getComponentName());
                lblControl.setConstraints(new GridBagConstraintsData(column, rowIndex, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4));
                column = column + 1;
                contentPanel.addChild2(lblControl);
            } else if (designColumn == DesignTestColumns.SET_COMP_NAME_COMPONENT) {
                // The copy gets the next manual name. If its type is "toolbar", each child also
                // takes the next number, so a toolbar with k children uses k+1 consecutive names.
                // With toolBar1's four children, names n through n+4 are used.
                AbstractGuiControl copy = component.createCopy(true);
                copy.setName(nextManualName());
                // Bei Toolbars bekommen auch die enthaltenen Buttons eigene Namen
                if (copy.getType().equals("toolbar")) {
                    List<AbstractGuiControl> children = copy.getChildren();
                    for (AbstractGuiControl child : children) {
                        child.setName(nextManualName());
                    }
                }

                copy.setConstraints(new GridBagConstraintsData(column, rowIndex, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4));
                column = column + 1;
                contentPanel.addChild2(copy);
                usedComponent = copy;
            } else if (designColumn == DesignTestColumns.DISABLED) {
                AbstractGuiControl copy = component.createCopy(true);
                // A copy is used, so the original in the COMPONENT column stays enabled.
                copy.setEnabled(false);
                copy.setConstraints(new GridBagConstraintsData(column, rowIndex, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4));
                column = column + 1;
                contentPanel.addChild2(copy);
            } else if (designColumn == DesignTestColumns.BIGGER_FONT_SIZE) {
                AbstractGuiControl copy = component.createCopy(true);
                // Only the copy's font size changes, to 16. The rest of its appearance comes from
                // the design.
                copy.setFontSize(16);
                copy.setConstraints(new GridBagConstraintsData(column, rowIndex, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4));
                column = column + 1;
                contentPanel.addChild2(copy);
            } else if (designColumn == DesignTestColumns.BIGGER_BORDER_AND_CONTRAST_COLORS) {
                AbstractGuiControl copy = component.createCopy(true);
                // Sets a border width of 10, a cyan border, pink text and a yellow background on
                // the copy, to show how the control draws explicitly set colours over the design.
                copy.setBorderWidth(10);
                copy.setBorderColor(Color.CYAN);
                copy.setForegroundColor(Color.PINK);
                copy.setBackgroundColor(Color.YELLOW);
                copy.setConstraints(new GridBagConstraintsData(column, rowIndex, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4));
                column = column + 1;
                contentPanel.addChild2(copy);
            }
        }
        // The first increment moves to the separator row. The separator starts at grid x 0, spans
        // all column cells placed in this row, and fills horizontally. The second increment leaves
        // rowIndex on the next free row. For example, the first addRow after the header uses row 1
        // for its controls and row 2 for the separator, and ends with rowIndex 3.
        rowIndex = rowIndex + 1;
        // Separator
        GuiSeparator separator = new GuiSeparator(DWOrientation.HORIZONTAL);
        separator.setConstraints(new GridBagConstraintsData(0, rowIndex, column, 1, 0.0, 0.0, "c", "h", 4, 4, 4, 4));
        contentPanel.addChild2(separator);
        rowIndex = rowIndex + 1;
    }

    /**
     * Adds one bold black-on-white label per header at grid x i in the current row, then advances
     * rowIndex by one. There is no separator, unlike addRow.
     */
    private void addHeaderRow(List<String> headers) {
        GuiLabel headerlbl;
        for (int i = 0; i < headers.size(); i++) {
            headerlbl = new GuiLabel(headers.get(i));
            headerlbl.setPaddingAll(4);
            headerlbl.setForegroundColor(Color.BLACK);
            headerlbl.setBackgroundColor(Color.WHITE);
            headerlbl.setFontStyle(DWFontStyle.BOLD);
            headerlbl.setConstraints(new GridBagConstraintsData(i, rowIndex, 1, 1, 0.0, 0.0, "c", "b", 4, 4, 4, 4));
            contentPanel.addChild2(headerlbl);
        }
        rowIndex = rowIndex + 1;
    }

    /**
     * The window member.
     */
    protected DesignTestWindow designWindow;

    /**
     * Creates the window.
     *
     * @param translator The translator used for the window being created.
     */
    protected void createWindow(Translator translator) {
        // Each call replaces designWindow with a new window. The constructor calls this once,
        // before initialize uses the combo box and scroll pane.
        designWindow = new DesignTestWindow(translator);
        designWindow.setDesignResolution(96);
    }

    /**
     * The design test window with the design selection and a scroll pane for the test components.
     */
    private class DesignTestWindow extends GuiWindow {

        /**
         * The north strip that holds the title label and the design combo box in a grid bag.
         */
        private GuiPanel headerPanel;

        private GuiLabel titleLabel;

        /**
         * Filled by the outer initialize. Its onChangeEvent goes to onDesignChanged, except while
         * initialize has events turned off.
         */
        private GuiComboBox<Object> designComboBox;

        /**
         * The centre area. The outer buildComponents adds each new content panel here, and
         * onDesignChanged reads and restores its scroll positions.
         */
        private ScrollPane scrollPane;

        /**
         * Creates the window and its components.
         *
         * @param translator The translator for this window.
         */
        private DesignTestWindow(Translator translator) {
            // The window and each of its sub-controls get the same translator, resolution and
            // scaling setup.
            applyTranslator(translator);
            setScaleForResolution(true);
            // Starts hidden. The outer show makes it visible through Session2.invokeLater.
            this.setVisible(false);
            this.setWidth(1024);
            this.setHeight(700);
            this.setTitle("!!Design-Test");

            setLayout(new LayoutBorder());

            this.headerPanel = new GuiPanel();
            this.headerPanel.setName("northPanel");
            this.headerPanel.setDesignResolution(96);
            this.headerPanel.applyTranslator(translator);
            this.headerPanel.setScaleForResolution(true);
            this.headerPanel.setMinimumWidth(10);
            this.headerPanel.setMinimumHeight(10);
            this.headerPanel.setBorderWidth(0);
            // The header background is a gradient between two named colours, not a fixed Color.
            this.headerPanel.setGradientColor1(new NamedColor("clWhite"));
            this.headerPanel.setGradientColor2(new NamedColor("clDesignBackground"));
            LayoutGridBag headerPanel_Layout = new LayoutGridBag();
            headerPanel_Layout.setCentered(false);
            this.headerPanel.setLayout(headerPanel_Layout);

            this.titleLabel = new GuiLabel();
            this.titleLabel.setName("label_0");
            this.titleLabel.setDesignResolution(96);
            this.titleLabel.applyTranslator(translator);
            this.titleLabel.setScaleForResolution(true);
            this.titleLabel.setText("!!Design");
            // The title sits in grid cell (0,0) and the combo box in (1,0), so they appear side by
            // side in one header row.
            GridBagConstraintsData titleLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 4, 0);
            this.titleLabel.setConstraints(titleLabelConstraints);
            this.headerPanel.addChild2(this.titleLabel);

            this.designComboBox = new GuiComboBox<Object>();
            this.designComboBox.setName("designsComboBox");
            this.designComboBox.setDesignResolution(96);
            this.designComboBox.applyTranslator(translator);
            this.designComboBox.setScaleForResolution(true);
            this.designComboBox.setMinimumWidth(200);
            this.designComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent t) {
                    // Forwards to the enclosing DesignTestPanel, because the window itself has no
                    // access to config or the grid-building state.
                    DesignTestPanel.this.onDesignChanged(t);
                }
            });
            GridBagConstraintsData designComboBoxConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 4, 4);
            this.designComboBox.setConstraints(designComboBoxConstraints);
            this.headerPanel.addChild2(this.designComboBox);
            BorderConstraints headerPanelConstraints = new BorderConstraints();
            // The header goes north, while the scroll pane below is added with its own
            // BorderConstraints.
            headerPanelConstraints.setPosition("north");
            this.headerPanel.setConstraints(headerPanelConstraints);
            this.addChild2(this.headerPanel);

            this.scrollPane = new ScrollPane();
            this.scrollPane.setName("scrollpane");
            this.scrollPane.setDesignResolution(96);
            this.scrollPane.applyTranslator(translator);
            this.scrollPane.setScaleForResolution(true);
            BorderConstraints scrollpaneConstraints = new BorderConstraints();
            this.scrollPane.setConstraints(scrollpaneConstraints);
            this.addChild2(this.scrollPane);
        }
    }
}
