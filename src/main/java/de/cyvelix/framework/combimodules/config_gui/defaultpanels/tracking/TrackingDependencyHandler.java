/*
 * Shows stored tracking records in a paged, filterable table, and can export them to CSV or delete
 * them. The constructor builds the control tree through createLayout and then wires defaults and
 * paging listeners in initComponents. A Load, Filter or Reset click goes through reloadData, which
 * works out a date range and passes it to the inherited configure together with this handler,
 * whose execute method turns the filter form into SQL conditions and parameters. The inherited
 * onPageChanged and updateStatus hooks then fill the table and refresh the paging controls.
 * getConfig().isTrackingEnabled() picks the column layout, and initTableHeader, createTableRow,
 * updateTableColumns and buildRowText must all follow the same choice.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.storage.TrackingRecord;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.DockingPanel;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.paging.TaskRunner;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Serves both as the data source the table pages through (by extending TrackingDataSource) and as
 * the TaskRunner whose execute adds the user's filter to the query. All widgets live in the inner
 * ControlsPanel, and the outer methods read and write them directly through the controls field.
 */
public class TrackingDependencyHandler extends TrackingDataSource implements TaskRunner {

    /**
     * Read only by reloadData: while it is false, each reload first calls
     * TrackingRecord.register(this). No shown code sets it.
     */
    private boolean loaded = false;
    /**
     * Holds the And/Or radio buttons as one group. It is created inside the ControlsPanel
     * constructor, because initComponents needs it as soon as the controls exist.
     */
    private ButtonGroup2 filterButtonGroup;

    /**
     * Every widget of the view. createLayout sets it in the constructor before any other method
     * runs, and getContentPanel hands it to callers that embed the view.
     */
    protected ControlsPanel controls;

    /**
     * The order matters: createLayout must build controls and filterButtonGroup before
     * initComponents sets defaults and attaches listeners to them. The translator passed here is
     * null.
     */
    public TrackingDependencyHandler(TrackingContext context) {
        super(context);
        createLayout(null);
        initComponents();
    }

    /**
     * Runs after the base class has changed page. It calls updateView on the table and then
     * appends one TableRow per record in the inherited rows list, built by createTableRow so the
     * cells match the current header.
     */
    @Override
    protected void onPageChanged() {
        super.onPageChanged();
        controls.table.updateView();
        for (int i = 0; i < rows.size(); i++) {
            TableRow row = createTableRow(rows.get(i));
            controls.table.addRow(row);
        }
    }

    /**
     * The widget updates are queued with Session2.invokeLater, so they run after this method
     * returns rather than inline. The page buttons take their enabled state from the inherited
     * is*Enabled checks, and the label shows getStatus(). The count label gets a leading space in
     * front of the number, so a total of 42 fills %1 with " 42". The export and delete buttons
     * stay disabled while the total is 0.
     */
    @Override
    protected void updateStatus() {
        super.updateStatus();
        Session2.invokeLater(() -> {
            controls.browsingButtonsPanel.setEnabled(true);
            controls.firstPageButton.setEnabled(isFirstEnabled());
            controls.previousPageButton.setEnabled(isPreviousEnabled());
            controls.lastPageButton.setEnabled(isLastEnabled());
            controls.nextPageButton.setEnabled(isNextEnabled());
            controls.pageLabel.setText(getStatus());
            controls.recordCountLabel.setText(Translator.translate2("!!Gesamtanzahl der Einträge:%1", String.valueOf(" " + getTotalCount())));
            controls.bottomButtonsPanel.setEnabled(getTotalCount() > 0);
        });
    }

    /**
     * The CSV header is the same text buildExportText builds, so it follows the same config flags
     * as the data lines.
     */
    @Override
    public String getCsvHeader() {
        return buildExportText();
    }

    /**
     * The configured application name is passed as the field separator, and isTrackingEnabled
     * chooses the short or long column set, which matches the header built by buildExportText.
     */
    @Override
    public String recordToCsvLine(TrackingRecord row) {
        String appName = getConfig().getApplicationName();
        return buildRowText(row, appName, getConfig().isTrackingEnabled());
    }

    /**
     * Base name handed to the inherited export for the file it writes.
     */
    @Override
    public String getFileBaseName() {
        return "tracking_data";
    }

    /**
     * Sets the starting state. And is selected, both load-range boxes are ticked, and the paging
     * and action panels are disabled until updateStatus enables them. The four paging buttons are
     * tied to the inherited navigation methods. Finally the header is built and everything below
     * the load panel is hidden until the first load.
     */
    private void initComponents() {
        // Both radio buttons join the same group so that only one operator is selected at a time.
        // execute and updateEventList test andRadioButton, so And is preselected.
        controls.andRadioButton.setButtonGroup(filterButtonGroup);
        controls.orRadioButton.setButtonGroup(filterButtonGroup);
        controls.andRadioButton.setSelected2(true);

        // Both range limits start ticked, so a first Load with untouched controls builds a from
        // date and a to date from the two calendars.
        controls.loadDataFromCheckbox.setCheckedBatched(true);
        controls.loadDataToCheckbox.setSelected4(true);

        // The same split mode is also set when the table is created in ControlsPanel.
        controls.table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);

        controls.browsingButtonsPanel.setEnabled(false);
        controls.bottomButtonsPanel.setEnabled(false);

        controls.previousPageButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                goPrevious();
            }
        });

        controls.nextPageButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                goNext();
            }
        });

        // The "<<" button calls the inherited reload().
        controls.firstPageButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                reload();
            }
        });

        // The ">>" button calls the inherited reloadCurrent().
        controls.lastPageButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                reloadCurrent();
            }
        });

        // The header exists before any data, so the hidden table already has its columns.
        initTableHeader();

        // Only the load panel stays visible until reloadData succeeds and calls
        // setBrowseButtonsVisible(true).
        setBrowseButtonsVisible(false);
    }

    /**
     * Gathers the groups of all configured events. Duplicates collapse according to
     * TrackingGroup's equals and hashCode. Since this is a HashSet, the order in which groups
     * reach the combo box is not defined.
     */
    private Set<TrackingGroup> collectEventGroups() {
        Set<TrackingGroup> groups = new HashSet<>();
        for (TrackingEvent event : getConfig().getTrackingEvents()) {
            groups.add(event.getGroup());
        }
        return groups;
    }

    /**
     * Same path as the Load button: reloadData(false) clears every filter field and reloads
     * without a filter.
     */
    protected void onResetFilter(ControlEvent event) {
        reloadData(false);
    }

    /**
     * The panel to embed. All interaction is handled internally through the listeners set up in
     * the constructor chain.
     */
    public GuiPanel getContentPanel() {
        return controls;
    }

    /**
     * Shows or hides the paging bar, the action buttons, the filter panel and the table together.
     * The load panel is not touched, so it stays usable before the first load.
     */
    protected void setBrowseButtonsVisible(boolean flag) {

        controls.browsingButtonsPanel.setVisible(flag);
        controls.bottomButtonsPanel.setVisible(flag);
        controls.filterDockPanel.setVisible(flag);
        controls.tableScrollPane.setVisible(flag);
    }

    /**
     * Clears every filter input, then rebuilds the three combo boxes from the current config and
     * tracker. Selections are cleared before the items are removed. The event combo is refilled
     * with every configured event, whatever the group selection, because the group selection was
     * just cleared. The And operator is restored because execute and updateEventList assume one of
     * the two buttons is selected.
     */
    protected void resetFilterFields() {

        controls.applicationIdCombo.setSelectedIndices(new int[0]);
        controls.sessionIdField.setText("");
        controls.userField.setText("");
        controls.eventGroupCombo.setSelectedIndices(new int[0]);
        controls.eventCombo.setSelectedIndices(new int[0]);
        // The date filter is unticked and its calendar disabled to match, the same state
        // onDateCheckChanged would produce.
        controls.dateCheckbox.setCheckedBatched(false);
        controls.dateCalendar.setEnabled(false);
        controls.parameter1Field.setText("");
        controls.parameter2Field.setText("");
        controls.parameter3Field.setText("");
        controls.parameter4Field.setText("");
        controls.andRadioButton.setSelected2(true);

        // Each item's value is the TrackingGroup object itself. updateEventList and execute cast
        // the selected values back to TrackingGroup and compare them by group alias.
        controls.eventGroupCombo.clearItems();
        for (TrackingGroup group : collectEventGroups()) {
            controls.eventGroupCombo.addValueItem(group, group.getGroupName());
        }

        controls.eventCombo.clearItems();
        for (TrackingEvent event : getConfig().getTrackingEvents()) {
            // The item label joins alias and translated caption with " - ", so an event with alias
            // LOGIN whose caption translates to "Sign in" shows as "LOGIN - Sign in". The value
            // stays the TrackingEvent, which execute reads for its alias.
            controls.eventCombo.addValueItem(event, event.getAlias() + " - " + Translator.translate2(event.getCaption()));
        }

        controls.applicationIdCombo.clearItems();
        // Application ids are added as text items, so execute gets them back as plain values and
        // turns each one into a string parameter.
        for (String appId : getConfig().getTracker().getApplicationIds()) {
            controls.applicationIdCombo.addTextItem(appId);
        }
    }

    /**
     * Unlike Load and Reset, this passes true, so the filter fields keep what the user entered and
     * execute applies it.
     */
    private void onFilterClick(ControlEvent controlEvent) {
        reloadData(true);
    }

    /**
     * Loads or reloads the data set. If isReady() is false it shows a message and returns, and the
     * panels keep their visibility. Otherwise it sets the sort column, clears the filters when
     * isUsedFilter is false, rebuilds the header, works out the date range, hands everything to
     * configure and shows the result panels.
     */
    protected void reloadData(boolean isUsedFilter) {
        if (!loaded) {
            TrackingRecord.register(this);
        }
        if (!isReady()) {
            MessageDialogs.showMessage("!!Keine Verbindung zur Datenbank initialisiert. Daten konnten nicht geladen werden.");
            return;
        }

        // The sort column index depends on the same config flag as the header, so both are
        // refreshed on each load.
        updateTableColumns();
        if (!isUsedFilter) {
            resetFilterFields();
        }
        // Rebuilt on each load so the header keeps the same column count as the rows
        // createTableRow builds under the current config.
        initTableHeader();

        String fromDate = null;
        String toDate;

        // A ticked "to" limit on a past day becomes the end of that day. A ticked limit on today
        // or a later day falls back to startOfDay of the current moment.
        if (controls.loadDataToCheckbox.isSelected()) {
            if (DateUtils.isInPast(controls.loadDataToCalendar.getDate())) {
                Calendar toCal = Calendar.getInstance();
                toCal.setTime(controls.loadDataToCalendar.getDate());
                // Moving the time to 23:59:59 before endOfDay covers the whole chosen day: a date
                // picked as 10:15 becomes 23:59:59 of that day.
                toCal.set(Calendar.HOUR_OF_DAY, 23);
                toCal.set(Calendar.MINUTE, 59);
                toCal.set(Calendar.SECOND, 59);
                toDate = TrackingRecord.endOfDay(toCal.getTime());
            } else {
                toDate = TrackingRecord.startOfDay(new Date());
            }
        } else {
            toDate = source.getName();
        }

        // When the "from" box is unticked, fromDate stays null and configure gets no lower limit.
        // When it is ticked, the chosen day is moved to 00:00:00 before formatting, so records
        // from the whole day qualify.
        if (controls.loadDataFromCheckbox.isSelected()) {
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime(controls.loadDataFromCalendar.getDate());
            fromCal.set(Calendar.HOUR_OF_DAY, 0);
            fromCal.set(Calendar.MINUTE, 0);
            fromCal.set(Calendar.SECOND, 0);
            fromDate = TrackingRecord.startOfDay(fromCal.getTime());
        }

        // Passes the table's page size and this handler as the last argument. The handler
        // implements TaskRunner through execute, which reads the filter controls as they are at
        // that moment.
        configure(fromDate, toDate, controls.table.getPageSize(), true, true, this);
        // The panels are shown only after configure returns, so a failed readiness check above
        // leaves them as they were.
        setBrowseButtonsVisible(true);
    }

    /**
     * Both radio buttons send change events when the operator flips. The early return ignores the
     * event from the button that was just cleared, so the event list is rebuilt once, through the
     * button that became selected. The rebuild happens only while the group combo is visible.
     */
    private void onOperatorChanged(ControlEvent controlEvent) {
        if (!((GuiRadioButton) controlEvent.getControl()).isSelected()) return;
        if (controls.eventGroupCombo.isVisible()) {
            updateEventList(controlEvent);
        }
    }

    /**
     * Both indexes point at the timestamp column. With tracking enabled the header is appid,
     * sessionid, userid, eventtype, timestamp, so timestamp is at 4. Otherwise group and
     * description are inserted around the event type, which pushes timestamp to 6. The second
     * argument is passed as false.
     */
    protected void updateTableColumns() {
        int sortColIndex = getConfig().isTrackingEnabled() ? 4 : 6;
        controls.table.sortByColumn(sortColIndex, false);
    }

    /**
     * Rebuilds the event choices from the operator and the selected groups. With And it offers
     * only events whose group alias matches a selected group: groups {A} and events e1(A), e2(B),
     * e3(A) give e1 and e3. With no group selected it offers every event. With Or it always offers
     * every event, because execute adds the groups' events as separate alternatives anyway.
     */
    private void updateEventList(ControlEvent controlEvent) {
        controls.eventCombo.clearItems();
        if (controls.andRadioButton.isSelected()) {
            // Tracks aliases already added, so an event is listed once even if its group alias
            // matches more than one selected group or another event shares its alias.
            Set<String> addedEventTypes = new HashSet<>();
            for (TrackingEvent event : getConfig().getTrackingEvents()) {
                for (Iterator iterator = controls.eventGroupCombo.getSelectedValues().iterator(); iterator.hasNext(); ) {
                    TrackingGroup group = (TrackingGroup) iterator.next();
                    if (event.getGroup().getGroupAlias().equals(group.getGroupAlias()) &&
                            !addedEventTypes.contains(event.getAlias())) {
                        controls.eventCombo.addValueItem(event, event.getAlias() + " - " + Translator.translate2(event.getCaption()));
                        addedEventTypes.add(event.getAlias());
                    }
                }
            }
            // With no group ticked the nested loop added nothing, so the full list is restored
            // instead of leaving the combo empty.
            if (controls.eventGroupCombo.getSelectedValues().size() == 0) {
                for (TrackingEvent event : getConfig().getTrackingEvents()) {
                    controls.eventCombo.addValueItem(event, event.getAlias() + " - " + Translator.translate2(event.getCaption()));
                }
            }
        } else {
            for (TrackingEvent event : getConfig().getTrackingEvents()) {
                controls.eventCombo.addValueItem(event, event.getAlias() + " - " + Translator.translate2(event.getCaption()));
            }
        }
    }

    /**
     * Builds one table row in the column order initTableHeader uses for the same config flag: 9
     * cells when tracking is enabled, 11 when it is not. An event type that
     * TrackingEvent.findByAlias does not know gets empty group and description cells, and its
     * additional parameter is shown unescaped.
     */
    public TableRow createTableRow(TrackingRecord row) {

        boolean isExtendedTracking = getConfig().isTrackingEnabled();

        TableRow tableRow = new TableRow();

        // Both the lookup key and the event-type cell come from the record's type.
        String eventAlias = row.getType();
        String eventGroup = "";
        String eventDescr = "";
        TrackingEvent event = TrackingEvent.findByAlias(eventAlias);
        if (event != null) {
            eventGroup = event.getGroup().getGroupName();
            eventDescr = event.getCaption();
        }

        tableRow.addColumn(new GuiLabel(row.getAppId()));
        tableRow.addColumn(new GuiLabel(row.getSessionId()));
        tableRow.addColumn(new GuiLabel(row.getUserId()));
        if (!isExtendedTracking) {
            tableRow.addColumn(new GuiLabel(eventGroup));
        }
        tableRow.addColumn(new GuiLabel(row.getType()));
        if (!isExtendedTracking) {
            tableRow.addColumn(new GuiLabel(eventDescr));
        }
        tableRow.addColumn(new GuiLabel(row.getTimestamp()));
        tableRow.addColumn(new GuiLabel(row.getParam1()));
        tableRow.addColumn(new GuiLabel(row.getParam2()));
        tableRow.addColumn(new GuiLabel(row.getParam3()));
        // Only events whose param4 layout type is XML have their additional parameter run through
        // StringUtil.escapeXml before it goes into the label. Other events, and unknown types,
        // show the raw value.
        if (event != null && (event.getParam4LayoutType() == TrackingEvent.PARAM4_LAYOUT_TYPE.XML)) {
            tableRow.addColumn(new GuiLabel(StringUtil.escapeXml(row.getParamAdditional())));
        } else {
            tableRow.addColumn(new GuiLabel(row.getParamAdditional()));
        }

        return tableRow;
    }

    // With "and" the terms go straight into the query; with "or" they are collected and added as one list at the end.
    @Override
    public void execute(SQLQuery sqlQuery, ParameterList parameterList) {
        // Every addString below must happen in the same order as the markers it serves end up in
        // the query. Each filter block adds its condition and its parameter together, so blocks
        // can only be moved as whole units. With no filter input nothing is added and the query
        // keeps only what the base class put in.
        List<ConditionList> conditionsList = new ArrayList<>();

        // Each selected application id produces one like term and one parameter. The parameter has
        // no % wildcards, so it matches the stored id as a whole unless the id itself contains SQL
        // wildcard characters.
        List appIds = controls.applicationIdCombo.getSelectedValues();
        List filledApAppIds = new ArrayList(appIds.size());
        for (Object id : appIds) {
            if (controls.andRadioButton.isSelected()) {
                filledApAppIds.add(new ConditionList(new SqlCompareTerm("ul_appid", "like", SqlCompareTerm.PARAM_MARKER)));
            } else {
                conditionsList.add(new ConditionList(new SqlCompareTerm("ul_appid", "like", SqlCompareTerm.PARAM_MARKER)));
            }
            parameterList.addString("" + id);
        }
        // With And, several ids are wrapped in the same ConditionList(true, …) form that the Or
        // operator's combined list uses at the end. With exactly one id a single bare term is
        // added instead. Either way the parameters from the loop above already line up with the
        // markers.
        if (controls.andRadioButton.isSelected() && filledApAppIds.size() > 0) {
            if (filledApAppIds.size() == 1) {
                sqlQuery.addCondition(new SqlCompareTerm("ul_appid", "like", SqlCompareTerm.PARAM_MARKER));
            } else {
                sqlQuery.addCondition(new ConditionList(true, filledApAppIds));
            }
        }

        // Session, user and the four parameter fields match as substrings: typing ab12 sends
        // "%ab12%". An empty field adds neither a term nor a parameter.
        if (!controls.sessionIdField.getText().isEmpty()) {
            if (controls.andRadioButton.isSelected()) {
                sqlQuery.addCondition(new SqlCompareTerm("ul_sessionid", "like", SqlCompareTerm.PARAM_MARKER));
            } else {
                conditionsList.add(new ConditionList(new SqlCompareTerm("ul_sessionid", "like", SqlCompareTerm.PARAM_MARKER)));
            }
            parameterList.addString("%" + controls.sessionIdField.getText() + "%");
        }
        if (!controls.userField.getText().isEmpty()) {
            if (controls.andRadioButton.isSelected()) {
                sqlQuery.addCondition(new SqlCompareTerm("ul_userid", "like", SqlCompareTerm.PARAM_MARKER));
            } else {
                conditionsList.add(new ConditionList(new SqlCompareTerm("ul_userid", "like", SqlCompareTerm.PARAM_MARKER)));
            }
            parameterList.addString("%" + controls.userField.getText() + "%");
        }


        // Picks the event types to filter on. With And, if groups are ticked but no event is, it
        // uses every item left in the event combo, which updateEventList has limited to those
        // groups. Otherwise it uses the ticked events. With Or it starts from the ticked events
        // and adds each listed event of a selected group, skipping those already present. So group
        // A plus ticked event e2(B) gives e2 plus every A event.
        List eventsList = null;
        if (controls.andRadioButton.isSelected()) {
            if (controls.eventGroupCombo.getSelectedValues().size() > 0 && controls.eventCombo.getSelectedValues().size() == 0) {
                eventsList = controls.eventCombo.getValues();
            } else {
                eventsList = controls.eventCombo.getSelectedValues();
            }
        } else {
            eventsList = controls.eventCombo.getSelectedValues();
            for (Object value : controls.eventCombo.getValues()) {
                TrackingEvent event = (TrackingEvent) value;
                for (Iterator iterator = controls.eventGroupCombo.getSelectedValues().iterator(); iterator.hasNext(); ) {
                    TrackingGroup group = (TrackingGroup) iterator.next();
                    if (event.getGroup().getGroupAlias().equals(group.getGroupAlias()) &&
                            !eventsList.contains(value)) {
                        eventsList.add(value);
                    }

                }
            }

        }
        // Collects the And-mode event terms so that they can be added as one group below. In Or
        // mode each event term goes straight into conditionsList instead.
        List eventTermList = new ArrayList(eventsList.size());
        for (Object eventType : eventsList) {
            if (controls.andRadioButton.isSelected())
                eventTermList.add(new ConditionList(new SqlCompareTerm("ul_eventtype", "like", SqlCompareTerm.PARAM_MARKER)));
            else
                conditionsList.add(new ConditionList(new SqlCompareTerm("ul_eventtype", "like", SqlCompareTerm.PARAM_MARKER)));
            // The value matched is the event alias, without wildcards. Every entry must be a
            // TrackingEvent, and the combos only hold such values.
            parameterList.addString(((TrackingEvent) eventType).getAlias());
        }
        // Same single-versus-group rule as for application ids: one event adds a bare term, and
        // two or more are wrapped in ConditionList(true, …).
        if (controls.andRadioButton.isSelected() && eventTermList.size() > 0) {
            if (eventTermList.size() == 1) {
                sqlQuery.addCondition(new SqlCompareTerm("ul_eventtype", "like", SqlCompareTerm.PARAM_MARKER));
            } else {
                sqlQuery.addCondition(new ConditionList(true, eventTermList));
            }
        }

        // Matches a single day as a prefix of the timestamp column. The first ten characters of
        // startOfDay's text plus % select every timestamp that begins with that day. This is the
        // one block that adds its parameter before its term, which is harmless because the block
        // has just one marker.
        if (controls.dateCheckbox.isSelected()) {
            String dateStr = TrackingRecord.startOfDay(controls.dateCalendar.getDate()).substring(0, 10);
            parameterList.addString(dateStr + "%");
            if (controls.andRadioButton.isSelected()) {
                sqlQuery.addCondition(new SqlCompareTerm("ul_timestamp", "like", SqlCompareTerm.PARAM_MARKER));
            } else {
                conditionsList.add(new ConditionList(new SqlCompareTerm("ul_timestamp", "like", SqlCompareTerm.PARAM_MARKER)));
            }
        }
        if (!controls.parameter1Field.getText().isEmpty()) {
            if (controls.andRadioButton.isSelected())
                sqlQuery.addCondition(new SqlCompareTerm("ul_param1", "like", SqlCompareTerm.PARAM_MARKER));
            else
                conditionsList.add(new ConditionList(new SqlCompareTerm("ul_param1", "like", SqlCompareTerm.PARAM_MARKER)));
            parameterList.addString("%" + controls.parameter1Field.getText() + "%");
        }
        if (!controls.parameter2Field.getText().isEmpty()) {
            if (controls.andRadioButton.isSelected())
                sqlQuery.addCondition(new SqlCompareTerm("ul_param2", "like", SqlCompareTerm.PARAM_MARKER));
            else
                conditionsList.add(new ConditionList(new SqlCompareTerm("ul_param2", "like", SqlCompareTerm.PARAM_MARKER)));
            parameterList.addString("%" + controls.parameter2Field.getText() + "%");
        }
        if (!controls.parameter3Field.getText().isEmpty()) {
            if (controls.andRadioButton.isSelected())
                sqlQuery.addCondition(new SqlCompareTerm("ul_param3", "like", SqlCompareTerm.PARAM_MARKER));
            else
                conditionsList.add(new ConditionList(new SqlCompareTerm("ul_param3", "like", SqlCompareTerm.PARAM_MARKER)));
            parameterList.addString("%" + controls.parameter3Field.getText() + "%");
        }
        // Parameter 4 in the form maps to the ul_param_additional column.
        if (!controls.parameter4Field.getText().isEmpty()) {
            if (controls.andRadioButton.isSelected())
                sqlQuery.addCondition(new SqlCompareTerm("ul_param_additional", "like", SqlCompareTerm.PARAM_MARKER));
            else
                conditionsList.add(new ConditionList(new SqlCompareTerm("ul_param_additional", "like", SqlCompareTerm.PARAM_MARKER)));
            parameterList.addString("%" + controls.parameter4Field.getText() + "%");
        }

        // In Or mode all collected alternatives are added once as a single ConditionList(true, …).
        // If no filter was entered the list is empty and no condition is added, so the whole
        // loaded range is shown.
        if (conditionsList.size() > 0 && controls.orRadioButton.isSelected())
            sqlQuery.addCondition(new ConditionList(true, conditionsList));

    }


    /**
     * Keeps the day calendar usable only while its checkbox is ticked. execute reads the calendar
     * only when the box is ticked.
     */
    private void onDateCheckChanged(ControlEvent controlEvent) {
        controls.dateCalendar.setEnabled(controls.dateCheckbox.isSelected());
    }


    /**
     * Replaces the table header with one of two layouts. With tracking enabled it uses 9 raw
     * database column names. Otherwise it uses 11 "!!" translation keys, which add event group and
     * description around the event type. createTableRow and updateTableColumns rely on these exact
     * positions.
     */
    protected void initTableHeader() {
        SortedTableModel table = new SortedTableModel();
        if (getConfig().isTrackingEnabled()) {
            table.addColumn(new GuiLabel("ul_appid"));
            table.addColumn(new GuiLabel("ul_sessionid"));
            table.addColumn(new GuiLabel("ul_userid"));
            table.addColumn(new GuiLabel("ul_eventtype"));
            table.addColumn(new GuiLabel("ul_timestamp"));
            table.addColumn(new GuiLabel("ul_param1"));
            table.addColumn(new GuiLabel("ul_param2"));
            table.addColumn(new GuiLabel("ul_param3"));
            table.addColumn(new GuiLabel("ul_param_additional"));
        } else {
            table.addColumn(new GuiLabel("!!Anwendungsname"));
            table.addColumn(new GuiLabel("!!Session"));
            table.addColumn(new GuiLabel("!!Benutzer1"));
            table.addColumn(new GuiLabel("!!Ereignisgruppe"));
            table.addColumn(new GuiLabel("!!Ereignistyp"));
            table.addColumn(new GuiLabel("!!Beschreibung"));
            table.addColumn(new GuiLabel("!!Zeitstempel"));
            table.addColumn(new GuiLabel("!!Parameter 1"));
            table.addColumn(new GuiLabel("!!Parameter 2"));
            table.addColumn(new GuiLabel("!!Parameter 3"));
            table.addColumn(new GuiLabel("!!Parameter 4"));
        }
        controls.table.setHeader(table);
    }

    /**
     * Builds the CSV preamble, using the configured application name as the field separator, the
     * same one recordToCsvLine passes for data lines. With extended tracking it starts with a line
     * holding the tracker's user agent. With anonymous tracking it adds a line of column names,
     * which gains the group and description columns when tracking is disabled. If neither flag is
     * set the result is empty.
     */
    protected String buildExportText() {
        final StringBuilder stringBuilder = new StringBuilder();
        final String SEPERATOR = getConfig().getApplicationName();
        if (getConfig().isExtendedTracking()) {
            stringBuilder.append(escapeField(getConfig().getTracker().getUserAgent(), SEPERATOR, true));
            stringBuilder.append(System.getProperty("line.separator"));
        }
        if (getConfig().isAnonymousTracking()) {

            stringBuilder.append(escapeField("ul_appid", SEPERATOR, false));
            stringBuilder.append(escapeField("ul_sessionid", SEPERATOR, false));
            stringBuilder.append(escapeField("ul_userid", SEPERATOR, false));
            if (!getConfig().isTrackingEnabled()) {
                // The extra columns are labelled with the event-type column name plus the
                // translated meaning in brackets, and they sit where buildRowText writes group and
                // description.
                stringBuilder.append(escapeField("ul_eventtype (" + Translator.translate2("!!Ereignisgruppe") + ")", SEPERATOR, false));
            }
            stringBuilder.append(escapeField("ul_eventtype", SEPERATOR, false));
            if (!getConfig().isTrackingEnabled()) {
                stringBuilder.append(escapeField("ul_eventtype (" + Translator.translate2("!!Beschreibung") + ")", SEPERATOR, false));
            }
            stringBuilder.append(escapeField("ul_timestamp", SEPERATOR, false));
            stringBuilder.append(escapeField("ul_param1", SEPERATOR, false));
            stringBuilder.append(escapeField("ul_param2", SEPERATOR, false));
            stringBuilder.append(escapeField("ul_param3", SEPERATOR, false));
            // The last column passes true, so the line has no trailing separator before the line
            // break.
            stringBuilder.append(escapeField("ul_param_additional", SEPERATOR, true));
            stringBuilder.append(System.getProperty("line.separator"));
        }
        return stringBuilder.toString();
    }

    // Escapes the separator inside the field and appends it unless the field ends the row.
    protected static String escapeField(String field, String seperator, boolean lastInRow) {
        // For example, with separator ";" the field "a;b" becomes "a\;b", and "a\;b;" when it is
        // not last in the row. String.replace throws NullPointerException for a null field, so
        // callers have to pass non-null text.
        final String newField = field.replace(seperator, "\\" + seperator);
        if (!lastInRow) {
            return newField + seperator;
        } else {
            return newField;
        }
    }

    /**
     * Builds one CSV line in the same column order as buildExportText's header for the same flag,
     * ending with the platform line separator. User, session and the four parameters are replaced
     * by "" when StringUtil.allEmpty reports them empty, which keeps them non-null for
     * escapeField. App id, type and timestamp are passed as they are. Static, so it needs no
     * handler state beyond its arguments.
     */
    public static String buildRowText(TrackingRecord row, String separator, boolean isExtendedTracking) {
        final StringBuilder stringBuilder = new StringBuilder();

        String user = row.getUserId();
        if (StringUtil.allEmpty(user)) user = "";

        String param4 = row.getParamAdditional();
        if (StringUtil.allEmpty(param4)) param4 = "";

        String param3 = row.getParam3();
        if (StringUtil.allEmpty(param3)) param3 = "";

        String param2 = row.getParam2();
        if (StringUtil.allEmpty(param2)) param2 = "";

        String param1 = row.getParam1();
        if (StringUtil.allEmpty(param1)) param1 = "";

        String sessionId = row.getSessionId();
        if (StringUtil.allEmpty(sessionId)) sessionId = "";

        // An event type that findByAlias does not know leaves group and description empty. Those
        // columns are then written as the translation of "" when tracking is disabled.
        TrackingEvent event = TrackingEvent.findByAlias(row.getType());

        stringBuilder.append(escapeField(row.getAppId(), separator, false));
        stringBuilder.append(escapeField(sessionId, separator, false));
        stringBuilder.append(escapeField(user, separator, false));

        String eventGroup = "";
        String eventDescr = "";
        if (event != null) {
            eventGroup = event.getGroup().getGroupName();
            eventDescr = event.getCaption();
        }

        // The group and description written here are passed through Translator.
        if (!isExtendedTracking) {
            stringBuilder.append(escapeField(Translator.translate2(eventGroup), separator, false));
        }
        stringBuilder.append(escapeField(row.getType(), separator, false));
        if (!isExtendedTracking) {
            stringBuilder.append(escapeField(Translator.translate2(eventDescr), separator, false));
        }
        stringBuilder.append(escapeField(row.getTimestamp(), separator, false));
        stringBuilder.append(escapeField(param1, separator, false));
        stringBuilder.append(escapeField(param2, separator, false));
        stringBuilder.append(escapeField(param3, separator, false));
        stringBuilder.append(escapeField(param4, separator, true));
        stringBuilder.append(System.getProperty("line.separator"));
        return stringBuilder.toString();
    }

    /**
     * Exports all records of the current result through the inherited exportCsv inside a modal
     * progress dialog that has no cancel button. The progress maximum is the total count when it
     * fits in an int, so 5000 gives 5000 and 3,000,000,000 gives -1. The anonymous action cannot
     * assign a local variable, so it stores the written count in a ValueHolder. If that count
     * differs from getTotalCount() after the dialog, a warning is shown.
     */
    private void onExportCsv(ControlEvent controlEvent) {
        final ValueHolder<Long> writeCounter = new ValueHolder<>(0L);
        int progressMax = -1;
        if (Long.valueOf(Integer.MAX_VALUE) >= getTotalCount()) {
            BigDecimal totalLines = new BigDecimal(getTotalCount());
            progressMax = totalLines.intValue();
        }
        ProgressDialog.showModal(Translator.getInstance(), Translator.translate2("!!Tabelleneinträge als CSV speichern"),
                0, progressMax, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON), new ProgressAction() {
                    @Override
                    public void execute(ProgressDialog dialog) {
                        dialog.setTitle(Translator.translate2(getTitle()));
                        // The true flag, the control panel and the legacy and auto-removal config
                        // flags go to the inherited exportCsv, and whatever count it returns is
                        // compared below.
                        writeCounter.setValue(exportCsv(dialog, true, controls,
                                getConfig().isLegacyTracking(), getConfig().isAutoRemovalEnabled()));
                    }
                });

        if (writeCounter.getValue() != getTotalCount()) {
            MessageDialogs.showMessage("!!Mindestens ein Eintrag konnte nicht als CSV-Eintrag gespeichert werden.");
        }
    }


    /**
     * Deletes every record of the current result, on all pages, after a yes/no question that shows
     * the total count. Any other answer leaves everything unchanged. The deletion runs through the
     * inherited deleteRecords in a modal progress dialog sized like the export dialog. A returned
     * count that differs from the total gives a warning, and a matching one gives a success note.
     * Either way the data is reloaded with the filters kept.
     */
    private void onDeleteAll(ControlEvent controlEvent) {
        if (ModalResult.YES == MessageDialogs.showQuestion(Translator.translate2("!!Möchten Sie die %1 in der Tabelle angezeigten Einträge wirklich aus der Datenbank entfernen?", String.valueOf(getTotalCount())))) {
            final ValueHolder<Long> deleteCounter = new ValueHolder<>(0L);
            int progressMax = -1;
            if (Long.valueOf(Integer.MAX_VALUE) >= getTotalCount()) {
                progressMax = new BigDecimal(getTotalCount()).intValue();
            }

            ProgressDialog.showModal(Translator.getInstance(), Translator.translate2("!!Tabelleneinträge in DB löschen"),
                    0, progressMax, EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON), new ProgressAction() {
                        @Override
                        public void execute(ProgressDialog dialog) {
                            dialog.setTitle(Translator.translate2(getTitle()));
                            long deleted = deleteRecords(dialog);
                            deleteCounter.setValue(deleted);
                        }
                    });

            if (deleteCounter.getValue() != getTotalCount()) {
                MessageDialogs.showMessage("!!Mindestens ein Eintrag konnte nicht gelöscht werden.");
            } else {
                MessageDialogs.showInfo("!!Alle Datensätze erfolgreich gelöscht.");
            }

            // Reloads with true, so the remaining records are shown under the same filter and the
            // counts and buttons are refreshed by the following page and status updates.
            reloadData(true);
        }
    }

    /**
     * The Load button resets the filter form and loads the date range set in the load panel.
     */
    private void onLoadData(ControlEvent controlEvent) {
        reloadData(false);
    }

    /**
     * Builds the whole control tree and stores it in controls. The constructor passes null here.
     * Subclasses that override it must still set controls, because every other method dereferences
     * it.
     */
    protected void createLayout(Translator translator) {

        controls = new ControlsPanel(translator);
        controls.setDesignResolution(96);

    }

    /**
     * Generic hook for the CSV export. Every item must be a TrackingRecord, and any other type
     * throws ClassCastException at the cast.
     */
    @Override
    public String toCsvLine(Object item) {
        return recordToCsvLine((TrackingRecord) item);
    }

    /**
     * Builds the generated widget tree. It is an inner class so that its constructor can assign
     * the outer filterButtonGroup and its listeners can call the outer handlers. Its private
     * fields are read and changed directly by the outer class. The five top-level parts are the
     * load panel, the filter dock, the table, the paging bar and the action buttons, added with
     * second constraint values 10, 60, 71, 100 and 200.
     */
    private class ControlsPanel extends GuiPanel {

        private GuiPanel loadDataPanel;
        private GuiPanel loadDataWrapperPanel;
        private CheckBox loadDataFromCheckbox;
        private GuiPanel loadDataFromCheckboxFiller;
        private CalendarField loadDataFromCalendar;
        private GuiPanel loadDataFromCalendarFiller;
        private CheckBox loadDataToCheckbox;
        private GuiPanel loadDataToCheckboxFiller;
        private CalendarField loadDataToCalendar;
        private GuiPanel loadDataToCalendarFiller;
        private GuiButton loadDataButton;
        private GuiPanel filterDockPanel;
        private DockingPanel dockingPanel;
        private GuiPanel filterDataPanel;
        private GuiLabel filterOperatorLabel;
        private GuiPanel filterOperatorPanel;
        private GuiRadioButton andRadioButton;
        private GuiPanel operatorFiller;
        private GuiRadioButton orRadioButton;
        private GuiLabel applicationLabel;
        private GuiComboBox<Object> applicationIdCombo;
        private GuiLabel sessionLabel;
        private GuiTextField sessionIdField;
        private GuiLabel userLabel;
        private GuiTextField userField;
        private GuiLabel eventGroupLabel;
        private GuiComboBox<Object> eventGroupCombo;
        private GuiLabel eventLabel;
        private GuiComboBox<Object> eventCombo;
        private GuiLabel dateLabel;
        private GuiLabel dateSeparatorLabel;
        private GuiPanel datePanel;
        private CheckBox dateCheckbox;
        private GuiPanel dateCheckboxFiller;
        private CalendarField dateCalendar;
        private GuiLabel parameter1Label;
        private GuiTextField parameter1Field;
        private GuiLabel parameter2Label;
        private GuiTextField parameter2Field;
        private GuiLabel parameter3Label;
        private GuiTextField parameter3Field;
        private GuiLabel parameter4Label;
        private GuiTextField parameter4Field;
        private GuiPanel filterButtonPanel;
        private GuiButton resetFilterButton;
        private GuiPanel filterButtonFiller;
        private GuiButton filterButton;
        private ScrollPane tableScrollPane;
        private Table table;
        private GuiPanel browsingButtonsPanel;
        private GuiButton firstPageButton;
        private GuiButton previousPageButton;
        private GuiButton nextPageButton;
        private GuiLabel pageLabel;
        private GuiButton lastPageButton;
        private GuiLabel recordCountLabel;
        private GuiPanel bottomButtonsPanel;
        private GuiButton deleteAllButton;
        private GuiPanel bottomFiller;
        private GuiButton exportCsvButton;

        /**
         * Gives every control the same setup: a name, design resolution 96, the given translator,
         * resolution scaling and minimum sizes. Filler panels get equal minimum and maximum widths
         * to act as fixed gaps. filterButtonGroup is created first so that initComponents can
         * attach the radio buttons to it afterwards.
         */
        private ControlsPanel(Translator translator) {
            filterButtonGroup = new ButtonGroup2();
            filterButtonGroup.setName("buttongroupFilter");
            filterButtonGroup.setDesignResolution(96);
            filterButtonGroup.applyTranslator(translator);
            filterButtonGroup.setScaleForResolution(true);
            filterButtonGroup.setMinimumWidth(10);
            filterButtonGroup.setMinimumHeight(10);
            filterButtonGroup.setGroupName("buttongroupFilter");
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag thisLayout = new LayoutGridBag();
            this.setLayout(thisLayout);
            loadDataPanel = new GuiPanel();
            loadDataPanel.setName("panelLoadData");
            loadDataPanel.setDesignResolution(96);
            loadDataPanel.applyTranslator(translator);
            loadDataPanel.setScaleForResolution(true);
            loadDataPanel.setMinimumWidth(10);
            loadDataPanel.setMinimumHeight(10);
            loadDataPanel.setTitle("!!Daten laden");
            LayoutGridBag loadDataPanelLayout = new LayoutGridBag();
            loadDataPanelLayout.setCentered(false);
            loadDataPanel.setLayout(loadDataPanelLayout);
            loadDataWrapperPanel = new GuiPanel();
            loadDataWrapperPanel.setName("panelLoadDataWrapperPanel");
            loadDataWrapperPanel.setDesignResolution(96);
            loadDataWrapperPanel.applyTranslator(translator);
            loadDataWrapperPanel.setScaleForResolution(true);
            loadDataWrapperPanel.setMinimumWidth(10);
            loadDataWrapperPanel.setMinimumHeight(10);
            LayoutFlow loadDataWrapperPanelLayout = new LayoutFlow();
            loadDataWrapperPanel.setLayout(loadDataWrapperPanelLayout);
            // The "from" limit of the range reloadData loads. Its state and the matching calendar
            // date are read on each load.
            loadDataFromCheckbox = new CheckBox();
            loadDataFromCheckbox.setName("checkboxLoadDataFrom");
            loadDataFromCheckbox.setDesignResolution(96);
            loadDataFromCheckbox.applyTranslator(translator);
            loadDataFromCheckbox.setScaleForResolution(true);
            loadDataFromCheckbox.setMinimumWidth(10);
            loadDataFromCheckbox.setMinimumHeight(10);
            loadDataFromCheckbox.setText("!!Vom");
            loadDataWrapperPanel.addChild2(loadDataFromCheckbox);
            loadDataFromCheckboxFiller = new GuiPanel();
            loadDataFromCheckboxFiller.setName("panelFiller_5");
            loadDataFromCheckboxFiller.setDesignResolution(96);
            loadDataFromCheckboxFiller.applyTranslator(translator);
            loadDataFromCheckboxFiller.setScaleForResolution(true);
            loadDataFromCheckboxFiller.setMinimumWidth(4);
            loadDataFromCheckboxFiller.setMinimumHeight(10);
            loadDataFromCheckboxFiller.setMaximumWidth(4);
            LayoutBorder loadDataFromCheckboxFillerLayout = new LayoutBorder();
            loadDataFromCheckboxFiller.setLayout(loadDataFromCheckboxFillerLayout);
            loadDataWrapperPanel.addChild2(loadDataFromCheckboxFiller);
            loadDataFromCalendar = new CalendarField();
            loadDataFromCalendar.setName("calendarLoadDataFrom");
            loadDataFromCalendar.setDesignResolution(96);
            loadDataFromCalendar.applyTranslator(translator);
            loadDataFromCalendar.setScaleForResolution(true);
            loadDataFromCalendar.setMinimumWidth(10);
            loadDataFromCalendar.setMinimumHeight(10);
            loadDataWrapperPanel.addChild2(loadDataFromCalendar);
            loadDataFromCalendarFiller = new GuiPanel();
            loadDataFromCalendarFiller.setName("panelFiller_6");
            loadDataFromCalendarFiller.setDesignResolution(96);
            loadDataFromCalendarFiller.applyTranslator(translator);
            loadDataFromCalendarFiller.setScaleForResolution(true);
            loadDataFromCalendarFiller.setMinimumWidth(8);
            loadDataFromCalendarFiller.setMinimumHeight(10);
            loadDataFromCalendarFiller.setMaximumWidth(8);
            LayoutBorder loadDataFromCalendarFillerLayout = new LayoutBorder();
            loadDataFromCalendarFiller.setLayout(loadDataFromCalendarFillerLayout);
            loadDataWrapperPanel.addChild2(loadDataFromCalendarFiller);
            // The "to" limit of the range. If it is unticked, reloadData does not read the
            // calendar below.
            loadDataToCheckbox = new CheckBox();
            loadDataToCheckbox.setName("checkboxLoadDataTo");
            loadDataToCheckbox.setDesignResolution(96);
            loadDataToCheckbox.applyTranslator(translator);
            loadDataToCheckbox.setScaleForResolution(true);
            loadDataToCheckbox.setMinimumWidth(10);
            loadDataToCheckbox.setMinimumHeight(10);
            loadDataToCheckbox.setText("!!Bis zum");
            loadDataWrapperPanel.addChild2(loadDataToCheckbox);
            loadDataToCheckboxFiller = new GuiPanel();
            loadDataToCheckboxFiller.setName("panelFiller_7");
            loadDataToCheckboxFiller.setDesignResolution(96);
            loadDataToCheckboxFiller.applyTranslator(translator);
            loadDataToCheckboxFiller.setScaleForResolution(true);
            loadDataToCheckboxFiller.setMinimumWidth(4);
            loadDataToCheckboxFiller.setMinimumHeight(10);
            loadDataToCheckboxFiller.setMaximumWidth(4);
            LayoutBorder loadDataToCheckboxFillerLayout = new LayoutBorder();
            loadDataToCheckboxFiller.setLayout(loadDataToCheckboxFillerLayout);
            loadDataWrapperPanel.addChild2(loadDataToCheckboxFiller);
            loadDataToCalendar = new CalendarField();
            loadDataToCalendar.setName("calendarLoadDataTo");
            loadDataToCalendar.setDesignResolution(96);
            loadDataToCalendar.applyTranslator(translator);
            loadDataToCalendar.setScaleForResolution(true);
            loadDataToCalendar.setMinimumWidth(10);
            loadDataToCalendar.setMinimumHeight(10);
            loadDataWrapperPanel.addChild2(loadDataToCalendar);
            loadDataToCalendarFiller = new GuiPanel();
            loadDataToCalendarFiller.setName("panelFiller_8");
            loadDataToCalendarFiller.setDesignResolution(96);
            loadDataToCalendarFiller.applyTranslator(translator);
            loadDataToCalendarFiller.setScaleForResolution(true);
            loadDataToCalendarFiller.setMinimumWidth(4);
            loadDataToCalendarFiller.setMinimumHeight(10);
            loadDataToCalendarFiller.setMaximumWidth(4);
            LayoutBorder loadDataToCalendarFillerLayout = new LayoutBorder();
            loadDataToCalendarFiller.setLayout(loadDataToCalendarFillerLayout);
            loadDataWrapperPanel.addChild2(loadDataToCalendarFiller);
            loadDataButton = new GuiButton();
            loadDataButton.setName("buttonLoadData");
            loadDataButton.setDesignResolution(96);
            loadDataButton.applyTranslator(translator);
            loadDataButton.setScaleForResolution(true);
            loadDataButton.setMinimumWidth(100);
            loadDataButton.setMinimumHeight(10);
            loadDataButton.setMnemonicEnabled(true);
            loadDataButton.setText("!!Laden");
            // Load resets the filters and reloads through onLoadData.
            loadDataButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onLoadData(event);
                }
            }
            );
            loadDataWrapperPanel.addChild2(loadDataButton);
            GridBagConstraintsData loadDataWrapperPanelConstraints = new GridBagConstraintsData(0, 50, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            loadDataWrapperPanel.setConstraints(loadDataWrapperPanelConstraints);
            loadDataPanel.addChild2(loadDataWrapperPanel);
            GridBagConstraintsData loadDataPanelConstraints = new GridBagConstraintsData(0, 10, 2, 1, 0.0, 0.0, "w", "h", 4, 4, 0, 4);
            loadDataPanel.setConstraints(loadDataPanelConstraints);
            this.addChild2(loadDataPanel);
            filterDockPanel = new GuiPanel();
            filterDockPanel.setName("panelDocking");
            filterDockPanel.setDesignResolution(96);
            filterDockPanel.applyTranslator(translator);
            filterDockPanel.setScaleForResolution(true);
            filterDockPanel.setMinimumWidth(10);
            filterDockPanel.setMinimumHeight(10);
            filterDockPanel.setTitle("!!Datenfilter");
            LayoutBorder filterDockPanelLayout = new LayoutBorder();
            filterDockPanel.setLayout(filterDockPanelLayout);
            // Collapsible holder for the filter form, docked to the north, with translated hide
            // and show texts and matching images. It contains filterDataPanel only.
            dockingPanel = new DockingPanel();
            dockingPanel.setName("dockingpanel");
            dockingPanel.setDesignResolution(96);
            dockingPanel.applyTranslator(translator);
            dockingPanel.setScaleForResolution(true);
            dockingPanel.setMinimumWidth(10);
            dockingPanel.setMinimumHeight(10);
            dockingPanel.setBackgroundColor(new NamedColor("clTransparent"));
            dockingPanel.setTextHide("!!Minimieren");
            dockingPanel.setTextShow("!!Anzeigen");
            dockingPanel.setImageHide(new ImageResource("imgDesignDockingPanelSouth"));
            dockingPanel.setImageShow(new ImageResource("imgDesignDockingPanelNorth"));
            dockingPanel.setDockPos(DWBorderPosition.NORTH);
            filterDataPanel = new GuiPanel();
            filterDataPanel.setName("panelFilterData");
            filterDataPanel.setDesignResolution(96);
            filterDataPanel.applyTranslator(translator);
            filterDataPanel.setScaleForResolution(true);
            filterDataPanel.setMinimumWidth(10);
            filterDataPanel.setMinimumHeight(10);
            LayoutGridBag filterDataPanelLayout = new LayoutGridBag();
            filterDataPanelLayout.setCentered(false);
            filterDataPanel.setLayout(filterDataPanelLayout);
            filterOperatorLabel = new GuiLabel();
            filterOperatorLabel.setName("labelFilterOperator");
            filterOperatorLabel.setDesignResolution(96);
            filterOperatorLabel.applyTranslator(translator);
            filterOperatorLabel.setScaleForResolution(true);
            filterOperatorLabel.setMinimumWidth(10);
            filterOperatorLabel.setMinimumHeight(10);
            filterOperatorLabel.setText("!!Verknüpfung:");
            GridBagConstraintsData filterOperatorLabelConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            filterOperatorLabel.setConstraints(filterOperatorLabelConstraints);
            filterDataPanel.addChild2(filterOperatorLabel);
            filterOperatorPanel = new GuiPanel();
            filterOperatorPanel.setName("panelFilterOp");
            filterOperatorPanel.setDesignResolution(96);
            filterOperatorPanel.applyTranslator(translator);
            filterOperatorPanel.setScaleForResolution(true);
            filterOperatorPanel.setMinimumWidth(10);
            filterOperatorPanel.setMinimumHeight(10);
            LayoutFlow filterOperatorPanelLayout = new LayoutFlow();
            filterOperatorPanel.setLayout(filterOperatorPanelLayout);
            andRadioButton = new GuiRadioButton();
            andRadioButton.setName("radiobuttonFilterAnd");
            andRadioButton.setDesignResolution(96);
            andRadioButton.applyTranslator(translator);
            andRadioButton.setScaleForResolution(true);
            andRadioButton.setMinimumWidth(10);
            andRadioButton.setMinimumHeight(10);
            andRadioButton.setText("!!Und");
            // Both radio buttons listen for change events. onOperatorChanged skips the event from
            // the button that was cleared.
            andRadioButton.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOperatorChanged(event);
                }
            }
            );
            filterOperatorPanel.addChild2(andRadioButton);
            operatorFiller = new GuiPanel();
            operatorFiller.setName("panelFiller_4");
            operatorFiller.setDesignResolution(96);
            operatorFiller.applyTranslator(translator);
            operatorFiller.setScaleForResolution(true);
            operatorFiller.setMinimumWidth(4);
            operatorFiller.setMinimumHeight(10);
            operatorFiller.setMaximumWidth(4);
            LayoutBorder operatorFillerLayout = new LayoutBorder();
            operatorFiller.setLayout(operatorFillerLayout);
            filterOperatorPanel.addChild2(operatorFiller);
            orRadioButton = new GuiRadioButton();
            orRadioButton.setName("radiobuttonFilterOr");
            orRadioButton.setDesignResolution(96);
            orRadioButton.applyTranslator(translator);
            orRadioButton.setScaleForResolution(true);
            orRadioButton.setMinimumWidth(10);
            orRadioButton.setMinimumHeight(10);
            orRadioButton.setText("!!Oder");
            orRadioButton.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOperatorChanged(event);
                }
            }
            );
            filterOperatorPanel.addChild2(orRadioButton);
            GridBagConstraintsData filterOperatorPanelConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            filterOperatorPanel.setConstraints(filterOperatorPanelConstraints);
            filterDataPanel.addChild2(filterOperatorPanel);
            applicationLabel = new GuiLabel();
            applicationLabel.setName("labelApplicationId");
            applicationLabel.setDesignResolution(96);
            applicationLabel.applyTranslator(translator);
            applicationLabel.setScaleForResolution(true);
            applicationLabel.setMinimumWidth(10);
            applicationLabel.setMinimumHeight(10);
            applicationLabel.setText("!!Anwendung:");
            GridBagConstraintsData applicationLabelConstraints = new GridBagConstraintsData(0, 4, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            applicationLabel.setConstraints(applicationLabelConstraints);
            filterDataPanel.addChild2(applicationLabel);
            applicationIdCombo = new GuiComboBox<>();
            applicationIdCombo.setName("comboboxFilterApplicationId");
            applicationIdCombo.setDesignResolution(96);
            applicationIdCombo.applyTranslator(translator);
            applicationIdCombo.setScaleForResolution(true);
            applicationIdCombo.setMinimumWidth(300);
            applicationIdCombo.setMinimumHeight(10);
            applicationIdCombo.setMaximumWidth(300);
            // Checkbox mode allows several application ids at once. execute reads them with
            // getSelectedValues, and resetFilterFields clears them with an empty index array.
            applicationIdCombo.setMode(GuiComboBoxMode.Mode.CHECKBOX);
            GridBagConstraintsData applicationIdComboConstraints = new GridBagConstraintsData(1, 4, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            applicationIdCombo.setConstraints(applicationIdComboConstraints);
            filterDataPanel.addChild2(applicationIdCombo);
            sessionLabel = new GuiLabel();
            sessionLabel.setName("labelSessionId");
            sessionLabel.setDesignResolution(96);
            sessionLabel.applyTranslator(translator);
            sessionLabel.setScaleForResolution(true);
            sessionLabel.setMinimumWidth(10);
            sessionLabel.setMinimumHeight(10);
            sessionLabel.setText("!!Session:");
            GridBagConstraintsData sessionLabelConstraints = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            sessionLabel.setConstraints(sessionLabelConstraints);
            filterDataPanel.addChild2(sessionLabel);
            sessionIdField = new GuiTextField();
            sessionIdField.setName("textfieldFilterSession");
            sessionIdField.setDesignResolution(96);
            sessionIdField.applyTranslator(translator);
            sessionIdField.setScaleForResolution(true);
            sessionIdField.setMinimumWidth(300);
            sessionIdField.setMinimumHeight(10);
            GridBagConstraintsData sessionIdFieldConstraints = new GridBagConstraintsData(1, 5, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            sessionIdField.setConstraints(sessionIdFieldConstraints);
            filterDataPanel.addChild2(sessionIdField);
            userLabel = new GuiLabel();
            userLabel.setName("labelUser");
            userLabel.setDesignResolution(96);
            userLabel.applyTranslator(translator);
            userLabel.setScaleForResolution(true);
            userLabel.setMinimumWidth(10);
            userLabel.setMinimumHeight(10);
            userLabel.setText("!!Benutzer:");
            GridBagConstraintsData userLabelConstraints = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            userLabel.setConstraints(userLabelConstraints);
            filterDataPanel.addChild2(userLabel);
            userField = new GuiTextField();
            userField.setName("textfieldFilterUser");
            userField.setDesignResolution(96);
            userField.applyTranslator(translator);
            userField.setScaleForResolution(true);
            userField.setMinimumWidth(300);
            userField.setMinimumHeight(10);
            GridBagConstraintsData userFieldConstraints = new GridBagConstraintsData(1, 10, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            userField.setConstraints(userFieldConstraints);
            filterDataPanel.addChild2(userField);
            eventGroupLabel = new GuiLabel();
            eventGroupLabel.setName("labelEventGroup");
            eventGroupLabel.setDesignResolution(96);
            eventGroupLabel.applyTranslator(translator);
            eventGroupLabel.setScaleForResolution(true);
            eventGroupLabel.setMinimumWidth(10);
            eventGroupLabel.setMinimumHeight(10);
            eventGroupLabel.setText("!!Ereignisgruppe:");
            GridBagConstraintsData eventGroupLabelConstraints = new GridBagConstraintsData(0, 20, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            eventGroupLabel.setConstraints(eventGroupLabelConstraints);
            filterDataPanel.addChild2(eventGroupLabel);
            eventGroupCombo = new GuiComboBox<>();
            eventGroupCombo.setName("comboboxFilterEventGroup");
            eventGroupCombo.setDesignResolution(96);
            eventGroupCombo.applyTranslator(translator);
            eventGroupCombo.setScaleForResolution(true);
            eventGroupCombo.setMinimumWidth(300);
            eventGroupCombo.setMinimumHeight(10);
            eventGroupCombo.setMaximumWidth(300);
            eventGroupCombo.setMode(GuiComboBoxMode.Mode.CHECKBOX);
            // Ticked groups are shown joined by commas.
            eventGroupCombo.setCheckboxSeparator(",");
            // Any change to the ticked groups rebuilds the event list through updateEventList,
            // following the current operator.
            eventGroupCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    updateEventList(event);
                }
            }
            );
            GridBagConstraintsData eventGroupComboConstraints = new GridBagConstraintsData(1, 20, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            eventGroupCombo.setConstraints(eventGroupComboConstraints);
            filterDataPanel.addChild2(eventGroupCombo);
            eventLabel = new GuiLabel();
            eventLabel.setName("labelEvent");
            eventLabel.setDesignResolution(96);
            eventLabel.applyTranslator(translator);
            eventLabel.setScaleForResolution(true);
            eventLabel.setMinimumWidth(10);
            eventLabel.setMinimumHeight(10);
            eventLabel.setText("!!Ereignis:");
            GridBagConstraintsData eventLabelConstraints = new GridBagConstraintsData(0, 30, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            eventLabel.setConstraints(eventLabelConstraints);
            filterDataPanel.addChild2(eventLabel);
            eventCombo = new GuiComboBox<>();
            eventCombo.setName("comboboxFilterEvent");
            eventCombo.setDesignResolution(96);
            eventCombo.applyTranslator(translator);
            eventCombo.setScaleForResolution(true);
            eventCombo.setMinimumWidth(300);
            eventCombo.setMinimumHeight(10);
            eventCombo.setMaximumWidth(300);
            eventCombo.setMode(GuiComboBoxMode.Mode.CHECKBOX);
            GridBagConstraintsData eventComboConstraints = new GridBagConstraintsData(1, 30, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            eventCombo.setConstraints(eventComboConstraints);
            filterDataPanel.addChild2(eventCombo);
            dateLabel = new GuiLabel();
            dateLabel.setName("labelDate");
            dateLabel.setDesignResolution(96);
            dateLabel.applyTranslator(translator);
            dateLabel.setScaleForResolution(true);
            dateLabel.setMinimumWidth(10);
            dateLabel.setMinimumHeight(10);
            // Used as the tooltip control of dateLabel and not added to the layout itself.
            dateSeparatorLabel = new GuiLabel();
            dateSeparatorLabel.setName("BJS72360");
            dateSeparatorLabel.setDesignResolution(96);
            dateSeparatorLabel.applyTranslator(translator);
            dateSeparatorLabel.setScaleForResolution(true);
            dateSeparatorLabel.setText(":");
            dateLabel.setTooltipControl(dateSeparatorLabel);
            dateLabel.setText("!!Datum:");
            GridBagConstraintsData dateLabelConstraints = new GridBagConstraintsData(0, 40, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            dateLabel.setConstraints(dateLabelConstraints);
            filterDataPanel.addChild2(dateLabel);
            datePanel = new GuiPanel();
            datePanel.setName("panelDate");
            datePanel.setDesignResolution(96);
            datePanel.applyTranslator(translator);
            datePanel.setScaleForResolution(true);
            datePanel.setMinimumWidth(10);
            datePanel.setMinimumHeight(10);
            LayoutFlow datePanelLayout = new LayoutFlow();
            datePanel.setLayout(datePanelLayout);
            dateCheckbox = new CheckBox();
            dateCheckbox.setName("checkboxFilterDate");
            dateCheckbox.setDesignResolution(96);
            dateCheckbox.applyTranslator(translator);
            dateCheckbox.setScaleForResolution(true);
            dateCheckbox.setMinimumWidth(10);
            dateCheckbox.setMinimumHeight(10);
            // Enables or disables the day calendar as the box is ticked or cleared, through
            // onDateCheckChanged.
            dateCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDateCheckChanged(event);
                }
            }
            );
            datePanel.addChild2(dateCheckbox);
            dateCheckboxFiller = new GuiPanel();
            dateCheckboxFiller.setName("panelFiller_1");
            dateCheckboxFiller.setDesignResolution(96);
            dateCheckboxFiller.applyTranslator(translator);
            dateCheckboxFiller.setScaleForResolution(true);
            dateCheckboxFiller.setMinimumWidth(4);
            dateCheckboxFiller.setMinimumHeight(10);
            dateCheckboxFiller.setMaximumWidth(4);
            LayoutBorder dateCheckboxFillerLayout = new LayoutBorder();
            dateCheckboxFiller.setLayout(dateCheckboxFillerLayout);
            datePanel.addChild2(dateCheckboxFiller);
            dateCalendar = new CalendarField();
            dateCalendar.setName("calendarFilterDate");
            dateCalendar.setDesignResolution(96);
            dateCalendar.applyTranslator(translator);
            dateCalendar.setScaleForResolution(true);
            dateCalendar.setMinimumWidth(10);
            dateCalendar.setMinimumHeight(10);
            datePanel.addChild2(dateCalendar);
            GridBagConstraintsData datePanelConstraints = new GridBagConstraintsData(1, 40, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            datePanel.setConstraints(datePanelConstraints);
            filterDataPanel.addChild2(datePanel);
            parameter1Label = new GuiLabel();
            parameter1Label.setName("labelParameter1");
            parameter1Label.setDesignResolution(96);
            parameter1Label.applyTranslator(translator);
            parameter1Label.setScaleForResolution(true);
            parameter1Label.setMinimumWidth(10);
            parameter1Label.setMinimumHeight(10);
            parameter1Label.setText("Parameter 1:");
            // The larger top inset on the first parameter row sets the parameter block apart from
            // the fields above it.
            GridBagConstraintsData parameter1LabelConstraints = new GridBagConstraintsData(0, 50, 1, 1, 0.0, 0.0, "w", "n", 12, 4, 4, 4);
            parameter1Label.setConstraints(parameter1LabelConstraints);
            filterDataPanel.addChild2(parameter1Label);
            parameter1Field = new GuiTextField();
            parameter1Field.setName("textfieldFilterParameter1");
            parameter1Field.setDesignResolution(96);
            parameter1Field.applyTranslator(translator);
            parameter1Field.setScaleForResolution(true);
            parameter1Field.setMinimumWidth(300);
            parameter1Field.setMinimumHeight(10);
            GridBagConstraintsData parameter1FieldConstraints = new GridBagConstraintsData(1, 50, 1, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 4);
            parameter1Field.setConstraints(parameter1FieldConstraints);
            filterDataPanel.addChild2(parameter1Field);
            parameter2Label = new GuiLabel();
            parameter2Label.setName("labelParameter2");
            parameter2Label.setDesignResolution(96);
            parameter2Label.applyTranslator(translator);
            parameter2Label.setScaleForResolution(true);
            parameter2Label.setMinimumWidth(10);
            parameter2Label.setMinimumHeight(10);
            parameter2Label.setText("Parameter 2:");
            GridBagConstraintsData parameter2LabelConstraints = new GridBagConstraintsData(0, 60, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            parameter2Label.setConstraints(parameter2LabelConstraints);
            filterDataPanel.addChild2(parameter2Label);
            parameter2Field = new GuiTextField();
            parameter2Field.setName("textfieldFilterParameter2");
            parameter2Field.setDesignResolution(96);
            parameter2Field.applyTranslator(translator);
            parameter2Field.setScaleForResolution(true);
            parameter2Field.setMinimumWidth(300);
            parameter2Field.setMinimumHeight(10);
            GridBagConstraintsData parameter2FieldConstraints = new GridBagConstraintsData(1, 60, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            parameter2Field.setConstraints(parameter2FieldConstraints);
            filterDataPanel.addChild2(parameter2Field);
            parameter3Label = new GuiLabel();
            parameter3Label.setName("labelParameter3");
            parameter3Label.setDesignResolution(96);
            parameter3Label.applyTranslator(translator);
            parameter3Label.setScaleForResolution(true);
            parameter3Label.setMinimumWidth(10);
            parameter3Label.setMinimumHeight(10);
            parameter3Label.setText("Parameter 3:");
            GridBagConstraintsData parameter3LabelConstraints = new GridBagConstraintsData(0, 70, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            parameter3Label.setConstraints(parameter3LabelConstraints);
            filterDataPanel.addChild2(parameter3Label);
            parameter3Field = new GuiTextField();
            parameter3Field.setName("textfieldFilterParameter3");
            parameter3Field.setDesignResolution(96);
            parameter3Field.applyTranslator(translator);
            parameter3Field.setScaleForResolution(true);
            parameter3Field.setMinimumWidth(300);
            parameter3Field.setMinimumHeight(10);
            GridBagConstraintsData parameter3FieldConstraints = new GridBagConstraintsData(1, 70, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            parameter3Field.setConstraints(parameter3FieldConstraints);
            filterDataPanel.addChild2(parameter3Field);
            parameter4Label = new GuiLabel();
            parameter4Label.setName("labelParameter4");
            parameter4Label.setDesignResolution(96);
            parameter4Label.applyTranslator(translator);
            parameter4Label.setScaleForResolution(true);
            parameter4Label.setMinimumWidth(10);
            parameter4Label.setMinimumHeight(10);
            parameter4Label.setText("Parameter 4:");
            GridBagConstraintsData parameter4LabelConstraints = new GridBagConstraintsData(0, 80, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            parameter4Label.setConstraints(parameter4LabelConstraints);
            filterDataPanel.addChild2(parameter4Label);
            parameter4Field = new GuiTextField();
            parameter4Field.setName("textfieldFilterParameter4");
            parameter4Field.setDesignResolution(96);
            parameter4Field.applyTranslator(translator);
            parameter4Field.setScaleForResolution(true);
            parameter4Field.setMinimumWidth(300);
            parameter4Field.setMinimumHeight(10);
            GridBagConstraintsData parameter4FieldConstraints = new GridBagConstraintsData(1, 80, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 4);
            parameter4Field.setConstraints(parameter4FieldConstraints);
            filterDataPanel.addChild2(parameter4Field);
            filterButtonPanel = new GuiPanel();
            filterButtonPanel.setName("panelFilterButton");
            filterButtonPanel.setDesignResolution(96);
            filterButtonPanel.applyTranslator(translator);
            filterButtonPanel.setScaleForResolution(true);
            filterButtonPanel.setMinimumWidth(10);
            filterButtonPanel.setMinimumHeight(10);
            LayoutFlow filterButtonPanelLayout = new LayoutFlow();
            filterButtonPanel.setLayout(filterButtonPanelLayout);
            resetFilterButton = new GuiButton();
            resetFilterButton.setName("buttonFilterReset");
            resetFilterButton.setDesignResolution(96);
            resetFilterButton.applyTranslator(translator);
            resetFilterButton.setScaleForResolution(true);
            resetFilterButton.setMinimumWidth(100);
            resetFilterButton.setMinimumHeight(10);
            resetFilterButton.setMnemonicEnabled(true);
            resetFilterButton.setText("!!Filter zurücksetzen");
            // Reset calls onResetFilter, which reloads through reloadData(false).
            resetFilterButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onResetFilter(event);
                }
            }
            );
            filterButtonPanel.addChild2(resetFilterButton);
            filterButtonFiller = new GuiPanel();
            filterButtonFiller.setName("panelFiller_3");
            filterButtonFiller.setDesignResolution(96);
            filterButtonFiller.applyTranslator(translator);
            filterButtonFiller.setScaleForResolution(true);
            filterButtonFiller.setMinimumWidth(4);
            filterButtonFiller.setMinimumHeight(10);
            filterButtonFiller.setMaximumWidth(4);
            LayoutBorder filterButtonFillerLayout = new LayoutBorder();
            filterButtonFiller.setLayout(filterButtonFillerLayout);
            filterButtonPanel.addChild2(filterButtonFiller);
            filterButton = new GuiButton();
            filterButton.setName("buttonFilter");
            filterButton.setDesignResolution(96);
            filterButton.applyTranslator(translator);
            filterButton.setScaleForResolution(true);
            filterButton.setMinimumWidth(100);
            filterButton.setMinimumHeight(10);
            filterButton.setMnemonicEnabled(true);
            filterButton.setText("!!Filtern");
            // Filter calls onFilterClick, which reloads through reloadData(true) so that execute
            // applies the form.
            filterButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onFilterClick(event);
                }
            }
            );
            filterButtonPanel.addChild2(filterButton);
            GridBagConstraintsData filterButtonPanelConstraints = new GridBagConstraintsData(0, 100, 2, 1, 0.0, 0.0, "e", "n", 8, 4, 4, 4);
            filterButtonPanel.setConstraints(filterButtonPanelConstraints);
            filterDataPanel.addChild2(filterButtonPanel);
            BorderConstraints filterDataPanelConstraints = new BorderConstraints();
            filterDataPanel.setConstraints(filterDataPanelConstraints);
            dockingPanel.addChild2(filterDataPanel);
            // The docking panel starts with showing set to false.
            dockingPanel.setShowing2(false);
            BorderConstraints dockingPanelConstraints = new BorderConstraints();
            dockingPanel.setConstraints(dockingPanelConstraints);
            filterDockPanel.addChild2(dockingPanel);
            GridBagConstraintsData filterDockPanelConstraints = new GridBagConstraintsData(0, 60, 2, 1, 0.0, 0.0, "w", "b", 4, 4, 4, 4);
            filterDockPanel.setConstraints(filterDockPanelConstraints);
            this.addChild2(filterDockPanel);
            tableScrollPane = new ScrollPane();
            tableScrollPane.setName("scrollpaneTable");
            tableScrollPane.setDesignResolution(96);
            tableScrollPane.applyTranslator(translator);
            tableScrollPane.setScaleForResolution(true);
            tableScrollPane.setBackgroundColor(new NamedColor("clTransparent"));
            // Scrolling is switched off in both directions on the pane that holds the table.
            tableScrollPane.setHorizontalScrollEnabled(false);
            tableScrollPane.setVerticalScrollEnabled(false);
            table = new Table();
            table.setName("table");
            table.setDesignResolution(96);
            table.applyTranslator(translator);
            table.setScaleForResolution(true);
            table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            BorderConstraints tableLayout = new BorderConstraints();
            table.setConstraints(tableLayout);
            tableScrollPane.addChild2(table);
            // The table's pane is the only top-level part with 100.0 weights in both directions.
            GridBagConstraintsData tableScrollPaneConstraints = new GridBagConstraintsData(0, 71, 2, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            tableScrollPane.setConstraints(tableScrollPaneConstraints);
            this.addChild2(tableScrollPane);
            browsingButtonsPanel = new GuiPanel();
            browsingButtonsPanel.setName("tableBrowsingButtonsPanel");
            browsingButtonsPanel.setDesignResolution(96);
            browsingButtonsPanel.applyTranslator(translator);
            browsingButtonsPanel.setScaleForResolution(true);
            browsingButtonsPanel.setMinimumWidth(10);
            browsingButtonsPanel.setMinimumHeight(10);
            LayoutGridBag browsingButtonsPanelLayout = new LayoutGridBag();
            browsingButtonsPanel.setLayout(browsingButtonsPanelLayout);
            firstPageButton = new GuiButton();
            firstPageButton.setName("browseBeginButton");
            firstPageButton.setDesignResolution(96);
            firstPageButton.applyTranslator(translator);
            firstPageButton.setScaleForResolution(true);
            firstPageButton.setMinimumWidth(100);
            firstPageButton.setMinimumHeight(10);
            firstPageButton.setMnemonicEnabled(true);
            // First-page button, the one initComponents connects to reload().
            firstPageButton.setText("<<");
            GridBagConstraintsData firstPageButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 4, 0);
            firstPageButton.setConstraints(firstPageButtonConstraints);
            browsingButtonsPanel.addChild2(firstPageButton);
            previousPageButton = new GuiButton();
            previousPageButton.setName("browseNextButton");
            previousPageButton.setDesignResolution(96);
            previousPageButton.applyTranslator(translator);
            previousPageButton.setScaleForResolution(true);
            previousPageButton.setMinimumWidth(100);
            previousPageButton.setMinimumHeight(10);
            previousPageButton.setMnemonicEnabled(true);
            previousPageButton.setText("<");
            GridBagConstraintsData previousPageButtonConstraints = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 4, 4);
            previousPageButton.setConstraints(previousPageButtonConstraints);
            browsingButtonsPanel.addChild2(previousPageButton);
            nextPageButton = new GuiButton();
            nextPageButton.setName("browsePreviousButton");
            nextPageButton.setDesignResolution(96);
            nextPageButton.applyTranslator(translator);
            nextPageButton.setScaleForResolution(true);
            nextPageButton.setMinimumWidth(100);
            nextPageButton.setMinimumHeight(10);
            nextPageButton.setMnemonicEnabled(true);
            nextPageButton.setText(">");
            GridBagConstraintsData nextPageButtonConstraints = new GridBagConstraintsData(15, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 4, 4, 4);
            nextPageButton.setConstraints(nextPageButtonConstraints);
            browsingButtonsPanel.addChild2(nextPageButton);
            pageLabel = new GuiLabel();
            pageLabel.setName("pageLabel");
            pageLabel.setDesignResolution(96);
            pageLabel.applyTranslator(translator);
            pageLabel.setScaleForResolution(true);
            pageLabel.setMinimumWidth(10);
            pageLabel.setMinimumHeight(10);
            pageLabel.setText("Seite");
            // Placeholder text. updateStatus replaces it with getStatus() after each load.
            GridBagConstraintsData pageLabelConstraints = new GridBagConstraintsData(10, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 4, 0);
            pageLabel.setConstraints(pageLabelConstraints);
            browsingButtonsPanel.addChild2(pageLabel);
            lastPageButton = new GuiButton();
            lastPageButton.setName("browseEndButton");
            lastPageButton.setDesignResolution(96);
            lastPageButton.applyTranslator(translator);
            lastPageButton.setScaleForResolution(true);
            lastPageButton.setMinimumWidth(100);
            lastPageButton.setMinimumHeight(10);
            lastPageButton.setMnemonicEnabled(true);
            lastPageButton.setText(">>");
            GridBagConstraintsData lastPageButtonConstraints = new GridBagConstraintsData(30, 0, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 4, 0);
            lastPageButton.setConstraints(lastPageButtonConstraints);
            browsingButtonsPanel.addChild2(lastPageButton);
            recordCountLabel = new GuiLabel();
            recordCountLabel.setName("labelRecordsCount");
            recordCountLabel.setDesignResolution(96);
            recordCountLabel.applyTranslator(translator);
            recordCountLabel.setScaleForResolution(true);
            recordCountLabel.setMinimumWidth(10);
            recordCountLabel.setMinimumHeight(10);
            // Right-aligned count label. updateStatus fills it with the total.
            recordCountLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData recordCountLabelConstraints = new GridBagConstraintsData(50, 0, 1, 1, 100.0, 0.0, "e", "h", 4, 4, 4, 0);
            recordCountLabel.setConstraints(recordCountLabelConstraints);
            browsingButtonsPanel.addChild2(recordCountLabel);
            GridBagConstraintsData browsingButtonsPanelConstraints = new GridBagConstraintsData(0, 100, 1, 1, 100.0, 0.0, "w", "h", 4, 4, 4, 4);
            browsingButtonsPanel.setConstraints(browsingButtonsPanelConstraints);
            this.addChild2(browsingButtonsPanel);
            bottomButtonsPanel = new GuiPanel();
            bottomButtonsPanel.setName("panelBottomButtons");
            bottomButtonsPanel.setDesignResolution(96);
            bottomButtonsPanel.applyTranslator(translator);
            bottomButtonsPanel.setScaleForResolution(true);
            bottomButtonsPanel.setMinimumWidth(10);
            bottomButtonsPanel.setMinimumHeight(10);
            LayoutFlow bottomButtonsPanelLayout = new LayoutFlow();
            bottomButtonsPanel.setLayout(bottomButtonsPanelLayout);
            deleteAllButton = new GuiButton();
            deleteAllButton.setName("deleteEvents");
            deleteAllButton.setDesignResolution(96);
            deleteAllButton.applyTranslator(translator);
            deleteAllButton.setScaleForResolution(true);
            deleteAllButton.setMinimumWidth(100);
            deleteAllButton.setMinimumHeight(10);
            deleteAllButton.setMnemonicEnabled(true);
            // Calls onDeleteAll, which removes every record of the current result across all pages
            // after confirmation.
            deleteAllButton.setText("!!Alle Seiten in DB löschen");
            deleteAllButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDeleteAll(event);
                }
            }
            );
            bottomButtonsPanel.addChild2(deleteAllButton);
            bottomFiller = new GuiPanel();
            bottomFiller.setName("panelFiller_2");
            bottomFiller.setDesignResolution(96);
            bottomFiller.applyTranslator(translator);
            bottomFiller.setScaleForResolution(true);
            bottomFiller.setMinimumWidth(4);
            bottomFiller.setMinimumHeight(10);
            bottomFiller.setMaximumWidth(4);
            LayoutBorder bottomFillerLayout = new LayoutBorder();
            bottomFiller.setLayout(bottomFillerLayout);
            bottomButtonsPanel.addChild2(bottomFiller);
            exportCsvButton = new GuiButton();
            exportCsvButton.setName("buttonExportAsCSV_1");
            exportCsvButton.setDesignResolution(96);
            exportCsvButton.applyTranslator(translator);
            exportCsvButton.setScaleForResolution(true);
            exportCsvButton.setMinimumWidth(100);
            exportCsvButton.setMinimumHeight(10);
            exportCsvButton.setMnemonicEnabled(true);
            // Calls onExportCsv, which writes every record of the current result across all pages.
            exportCsvButton.setText("!!Alle Seiten nach CSV speichern...");
            exportCsvButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onExportCsv(event);
                }
            }
            );
            bottomButtonsPanel.addChild2(exportCsvButton);
            GridBagConstraintsData bottomButtonsPanelConstraints = new GridBagConstraintsData(0, 200, 2, 1, 0.0, 0.0, "w", "n", 4, 4, 4, 4);
            bottomButtonsPanel.setConstraints(bottomButtonsPanelConstraints);
            this.addChild2(bottomButtonsPanel);

        }

    }

}
