/*
 * Shows a month grid of day labels in a non-modal popup window and writes the picked day back into
 * the owning CalendarField. rebuildDays() rebuilds the grid whenever the window is shown, the
 * month changes or its size is queried. daysPanel always holds the seven weekday headers first and
 * then one label per day in order, so day d sits at child index d + 6. displayedMonth carries both
 * the shown month and the day to report, selectedDate and today only drive colouring, and
 * selectedDay tracks the hover or keyboard cursor. Clicking, or pressing Enter on a day, sets the
 * field's date, fires an action event on it and hides the window.
 */
package de.cyvelix.framework.modules.gui.controls.calendar;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.date.DateUtils;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker {

    /**
     * Built from a bare language code; it picks month and weekday names and, through
     * Calendar.getInstance, the first day of the week.
     */
    private Locale locale;
    /**
     * Month rendered by rebuildDays; its DAY_OF_MONTH is the day handed to the CalendarField on a
     * click, so month navigation and selection both mutate it.
     */
    private Calendar displayedMonth;
    /**
     * Date given to setDate; null until then, which isSameDay tolerates, so no day is marked as
     * selected.
     */
    private Calendar selectedDate;
    private Calendar today;
    private DateFormatSymbols dateSymbols;
    private CalendarField dateField;
    /**
     * Set back to true by the window's closed event and cleared again when the picker is shown.
     */
    private boolean reopenPending = true;
    /**
     * Day number under the hover or keyboard cursor; 0 means none yet, and it may exceed the days
     * of a newly shown month, which onKeyPressed and the hover listener check for.
     */
    private int selectedDay;
    /**
     * Label of the selected day; the opened listener re-fires its opened event each time the
     * window opens.
     */
    private GuiLabel selectedLabel;

    protected DatePickerWindow window;

    /**
     * The window must exist before initWindow configures it, so createWindow runs first; an
     * override of createWindow therefore runs while dateField is still null.
     */
    public DatePicker(CalendarField dateField, Translator pTranslator) {
        createWindow(pTranslator);
        this.dateField = dateField;
        initWindow();
    }

    /**
     * Fenster Initialisieren
     */
    private void initWindow() {
        window.setName("calendar");
        window.addThemeStyles(ThemeKey.datePicker);
        window.setModal(false);
        window.setAutoClose(true);
        // Arrow labels get the application row height as minimum width, the same size
        // styleDayLabel gives each day cell.
        int cellSize = AppContext.getInstance().getRowHeight();
        window.prevMonthLabel.setMinimumWidth(cellSize);
        window.nextMonthLabel.setMinimumWidth(cellSize);
        window.addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                reopenPending = true;
            }
        });
        // Initialises locale, symbols, displayedMonth and today without building the grid; setDate
        // relies on displayedMonth being non-null from this call.
        setLocale(Translator.getDefaultLanguage(), false);
        window.addEventListener(new BaseEventListener("openedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (selectedLabel != null) {
                    selectedLabel.fireOpenedEvent();
                }
            }
        });
        window.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Any resize of the application window hides the picker instead of repositioning
                // it.
                setVisible(false);
            }
        });

        ThemeManager.getInstance().applyTheme(window);
    }

    /**
     * Größe des Fensters ändern
     *
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        window.setSize(width, height);
    }

    /**
     * Breite
     *
     * @return
     */
    public int getWidth() {
        // The grid is rebuilt first because the number of week rows, and so the window size,
        // depends on the displayed month.
        rebuildDays();
        return window.getWidth();
    }

    /**
     * Höhe
     *
     * @return
     */
    public int getHeight() {
        rebuildDays();
        return window.getHeight();
    }

    /**
     * Formats displayedMonth, not selectedDate, so the result is the day set by selectDay in the
     * month currently shown.
     */
    private String formatSelectedDate() {
        return DateUtils.toCompactDateString(displayedMonth);
    }

    GuiWindow getWindow() {
        return window;
    }

    /**
     * Locale setzen
     *
     * @param pLocale
     * @param lazyRebuild
     */
    public void setLocale(String pLocale, boolean lazyRebuild) {
        // Resets displayedMonth and today to the current time, so calling this after setDate
        // discards the month chosen there.
        locale = new Locale(pLocale); // Sprache
        dateSymbols = new DateFormatSymbols(locale); // Monat und Wochentage
        displayedMonth = Calendar.getInstance(locale); // Anzuzeigender Monat
        today = Calendar.getInstance(locale); // Zu highlightender Tag
        // Despite the name, true rebuilds the grid immediately and false leaves it for the next
        // show or size query.
        if (lazyRebuild) {
            rebuildDays();
        }
    }

    /**
     * Datum setzen
     *
     * @param date
     * @param lazyRebuild
     */
    public void setDate(Date date, boolean lazyRebuild) {
        // Only year, month and day are copied into the existing displayedMonth, which keeps its
        // locale-specific calendar and first day of week.
        selectedDate = DateUtils.toCalendar(date); // Übergebenes Date
        displayedMonth.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
        displayedMonth.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
        displayedMonth.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));

        // The hover and keyboard cursor starts on the given date.
        selectedDay = displayedMonth.get(Calendar.DAY_OF_MONTH);
        if (lazyRebuild) {
            rebuildDays();
        }
    }

    /**
     * Fenster des Datepickers auf sichtbar oder unsichtbar setzen
     *
     * @param isVisible
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            if (reopenPending) {
                reopenPending = false;
            }
            // The grid is rebuilt before every show so today's marker and the selection reflect
            // current state.
            rebuildDays();
        }
        window.setVisible(isVisible);
    }

    /**
     * Fenster neu anordnen (revalidate)
     */
    public void revalidate() {
        window.revalidate();
    }

    /**
     * Tag auswählen
     *
     * @param event
     */
    private void selectDay(ControlEvent event) {
        // Farben Festlegen
        Color markedDayBackground = DesignColor.calendarSelectedDayBackground.resolveColor();
        Color markedDayForeground = DesignColor.calendarSelectedDayForeground.resolveColor();
        Color defaultDayBackground = DesignColor.transparent.resolveColor();
        Color defaultDayForeground = DesignColor.black.resolveColor();
        // Highlight im Bild entfernen
        int currentDay = displayedMonth.get(Calendar.DAY_OF_MONTH);
        window.daysPanel.getChildren().get(currentDay + (Calendar.SATURDAY - 1)).setBackgroundColor(defaultDayBackground);
        window.daysPanel.getChildren().get(currentDay + (Calendar.SATURDAY - 1)).setForegroundColor(defaultDayForeground);
        // Tag highlighten
        int day = Integer.parseInt(event.getControl().getText());
        window.daysPanel.getChildren().get(day + (Calendar.SATURDAY - 1)).setBackgroundColor(markedDayBackground);
        window.daysPanel.getChildren().get(day + (Calendar.SATURDAY - 1)).setForegroundColor(markedDayForeground);
        // Tag auswählen
        selectedLabel = (GuiLabel) window.daysPanel.getChildren().get(day + (Calendar.SATURDAY - 1));
        // Storing the day in displayedMonth is what formatSelectedDate later reads.
        displayedMonth.set(Calendar.DAY_OF_MONTH, day);
        selectedDay = day;
    }

    /**
     * Fügt die WochentagsLabel hinzu
     */
    private void addWeekdayHeaders() {
        int index = 0;
        // getShortWeekdays() has eight entries indexed SUNDAY (1) to SATURDAY (7), with index 0
        // unused. With a Monday start (2), this loop adds 2 to 7 into columns 0 to 5 and the next
        // loop adds 1 (Sunday) into column 6.
        for (int i = displayedMonth.getFirstDayOfWeek(); i < dateSymbols.getShortWeekdays().length; i++) {
            addWeekdayLabel(index++, i);
        }
        // Wraps around to the weekdays before the first day of the week, so seven headers are
        // added in total.
        for (int i = Calendar.SUNDAY; i < displayedMonth.getFirstDayOfWeek(); i++) {
            addWeekdayLabel(index++, i);
        }
    }

    /**
     * Wochtentagslabel vollständig erzeugen und dem daysPanel hinzufügen
     *
     * @param index
     * @param weekday
     */
    private void addWeekdayLabel(int index, int weekday) {
        // Headers occupy row 0 of the grid; day rows start at row 1 in rebuildDays.
        GridBagConstraintsData gridBag = new GridBagConstraintsData(index, 0, 1, 1, 0, 0,
                "c", "b", 0, 0, 0, 0);

        GuiLabel weekdayLabel = new GuiLabel(dateSymbols.getShortWeekdays()[weekday]);
        styleDayLabel(weekdayLabel);
        weekdayLabel.setBackgroundColor(DesignColor.calendarWeekdaysBackground.resolveColor());
        weekdayLabel.setFontStyle(DWFontStyle.SEMI_BOLD);
        weekdayLabel.setConstraints(gridBag);
        // Wochentag in Importanter Farbe anzeigen bei Wochenende
        if ((weekday == Calendar.SATURDAY) || (weekday == Calendar.SUNDAY)) {
            weekdayLabel.setForegroundColor(DesignColor.calendarWeekendForeground.resolveColor());
        }
        window.daysPanel.addChild2(weekdayLabel);

    }

    /**
     * Zellenhintergrund selektieren oder deselektieren
     *
     * @param comp   die zu verändernden Komponenten
     * @param select true, wenn die Komponente selektiert werden soll, sonst false
     */
    private void highlightCell(AbstractGuiControl comp, boolean select) {
        Color selectedBackgroundColor, selectedForegroundColor;

        if (select) {
            comp.setBackgroundColor(DesignColor.calendarHoverDayBackground.resolveColor());
            comp.setForegroundColor(DesignColor.calendarHoverDayForeground.resolveColor());
            comp.setCursor2(DWCursor.Hand);
            comp.fireOpenedEvent();
        } else {
            // The resting colours stored by rebuildDays; labels without them, such as headers, are
            // left unchanged.
            Color[] color = (Color[]) comp.getAttachedObject();
            if (color == null) {
                return;
            }
            selectedBackgroundColor = color[0];
            selectedForegroundColor = color[1];
            // The design's default colour is shown as transparent rather than painted as a solid
            // background.
            if (DesignColor.defaultColor.resolveColor().equals(selectedBackgroundColor)) {
                selectedBackgroundColor = DesignColor.transparent.resolveColor();
            }
            comp.setBackgroundColor(selectedBackgroundColor);
            comp.setForegroundColor(selectedForegroundColor);
            comp.setCursor2(DWCursor.Default);
        }

    }

    /**
     * Tage des DatePickers neu aufbauen
     */
    private void rebuildDays() {
        if (displayedMonth == null) {
            return;
        }
        // Height before the rebuild, compared at the end to decide whether a relayout is needed.
        int height = window.daysPanel.getLayoutHeight();
        // The panel is detached and emptied so child indices restart at 0 with the headers.
        window.contentPanel.removeChild2(window.daysPanel);
        window.daysPanel.removeAllChildren();

        // Monat und Jahr anzeigen
        DateFormatSymbols symbolsFormater = new DateFormatSymbols(locale);
        window.monthLabel.setText(symbolsFormater.getMonths()[displayedMonth.get(Calendar.MONTH)] + " " + displayedMonth.get(Calendar.YEAR));
        window.monthLabel.setFontStyle(DWFontStyle.SEMI_BOLD);
        window.monthLabel.setMinimumHeight(AppContext.getInstance().getRowHeight());
        // Ansetzen der Überschrift mit Wochentagen
        addWeekdayHeaders();

        // von displayedMonth wird ein neues Calendar-Objekt erzeugt, weil
        // es durch die Operationen hier manipuliert wird.
        Calendar iterator = Calendar.getInstance(locale);
        // A separate calendar walks the days; advancing displayedMonth itself would lose the
        // selected day.
        iterator.setTime(displayedMonth.getTime());
        iterator.set(Calendar.DAY_OF_MONTH, 1);
        // Row 0 holds the weekday headers.
        int rowIndex = 1; // Ebene des ersten Tages
        // Column of day 1 relative to the locale's first weekday. With a Monday start, a Sunday
        // gives 1 - 2 = -1, which is mapped to -1 + 7 = 6, the last column.
        int dayOfWeek = iterator.get(Calendar.DAY_OF_WEEK) - iterator.getFirstDayOfWeek(); // Spalte des ersten Tages
        if (dayOfWeek < 0) {
            dayOfWeek += 7; // Spalte anpassen
        }
        // Mouse-Entered-Listener für die Labels
        BaseEventListener mouseEnteredListener = new BaseEventListener("mouseEnteredEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (selectedDay > 0) {
                    // Un-highlights the cell left by the previous hover; the size check matters
                    // after a month change, e.g. selectedDay 31 in a 30-day month points past the
                    // last child.
                    int possibleOldSelectedDay = selectedDay + (Calendar.SATURDAY - 1);
                    if (possibleOldSelectedDay < window.daysPanel.getChildren().size()) {
                        AbstractGuiControl possibleOldSelectedControl = window.daysPanel.getChildren().get(possibleOldSelectedDay);
                        highlightCell(possibleOldSelectedControl, false);
                    }
                }
                // Hovering moves the cursor, so arrow keys continue from the hovered day.
                selectedDay = Integer.parseInt(event.getControl().getText());
                highlightCell(event.getControl(), true);
            }
        };

        BaseEventListener mouseExitedListener = new BaseEventListener("mouseExitedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                highlightCell(event.getControl(), false);
            }
        };

        // Each pass places one day at (dayOfWeek, rowIndex) and adds it to daysPanel in day order,
        // keeping the index d + 6 mapping.
        for (int i = iterator.getActualMinimum(Calendar.DAY_OF_MONTH); i <= iterator.getActualMaximum(
                Calendar.DAY_OF_MONTH); i++) {
            GridBagConstraintsData gridBag = new GridBagConstraintsData(dayOfWeek, rowIndex, 1, 1, 0, 0,
                    "c", "b", 1, 2, 1, 2);
            GuiLabel dayLabel = new GuiLabel(String.valueOf(iterator.get(Calendar.DAY_OF_MONTH)));
            styleDayLabel(dayLabel);
            addDayListeners(dayLabel, mouseEnteredListener, mouseExitedListener);
            dayLabel.setBorderWidth(1);
            // Tag markieren / färben
            // Ausgewählten Tag farblich anders anzeigen
            if (isSameDay(iterator, selectedDate)) {
                dayLabel.setForegroundColor(DesignColor.calendarSelectedDayForeground.resolveColor());
                dayLabel.setBackgroundColor(DesignColor.calendarSelectedDayBackground.resolveColor());
                selectedLabel = dayLabel;
            }
            // aktuellen Tag farblich auszeichnen
            if (isSameDay(iterator, today)) {
                dayLabel.setBorderColor(DesignColor.calendarCurrentDayBorder.resolveColor());
            }
            // Wochenende in anderer Schriftfarbe anzeigen
            if (isWeekend(iterator)) {
                dayLabel.setForegroundColor(DesignColor.calendarWeekendForeground.resolveColor());
            }
            // Snapshot of the final resting colours, restored by highlightCell when the pointer
            // leaves or the cursor moves away.
            dayLabel.setAttachedObject(new Color[]{dayLabel.getBackgroundColor(), dayLabel.getForegroundColor()});

            // Layoutkonstraints festlegen
            dayLabel.setConstraints(gridBag);
            // Tag dem Bild hinzufügen
            window.daysPanel.addChild2(dayLabel);

            // After column 6 the next day wraps to column 0 of a new row.
            if (dayOfWeek < 6) {
                dayOfWeek++; // Nächster Tag
            } else {
                dayOfWeek = 0; // Woche vollständig, wieder in der ersten Spalte beginnen
                rowIndex++; // Nächste Zeile
            }

            // Prüfen ob der Tag kleiner als das Tagesmaximum ist --> Tag dazu addieren
            if (i < iterator.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                iterator.add(Calendar.DAY_OF_MONTH, 1);
            }

        }
        window.contentPanel.addChild2(window.daysPanel);
        // The window is relaid out only when the grid height changed, e.g. going from a five-row
        // to a six-row month.
        if (window.daysPanel.getLayoutHeight() != height) {
            revalidate();
        }
    }

    /**
     * Rückgabe der Boolischen Tatsache, das der Tag ein Wochenende ("Samstag" und "Sonntag") ist.
     *
     * @param calendar
     * @return
     */
    private boolean isWeekend(Calendar calendar) {
        return (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (calendar.get(
                Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
    }

    /**
     * Ist das Datum {@code calendar} am gleichen Tag wie das Datum {@code calendar2}.
     *
     * @param calendar
     * @param calendar2
     * @return
     */
    private boolean isSameDay(Calendar calendar, Calendar calendar2) {
        // Compares month, year and day only, ignoring time and calendar system; a null second
        // argument gives false.
        return (calendar2 != null) && (calendar.get(Calendar.MONTH) == calendar2.get(
                Calendar.MONTH)) && (calendar.get(Calendar.YEAR) == calendar2.get(
                Calendar.YEAR)) && (calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(
                Calendar.DAY_OF_MONTH));
    }

    /**
     * Styling eines Tag-Labels
     *
     * @param label
     */
    private void styleDayLabel(GuiLabel label) {
        label.setMinimumWidth(AppContext.getInstance().getRowHeight());
        label.setMinimumHeight(AppContext.getInstance().getRowHeight());
        label.setFontSize(UiDefaults.getInstance().getSize());
        label.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
    }

    /**
     * Listener f\u00FCr einzelnes Tag-Label registrieren
     *
     * @param label
     * @param mouseEnteredListener
     * @param mouseExitedListener
     */
    private void addDayListeners(GuiLabel label, BaseEventListener mouseEnteredListener,
                                 BaseEventListener mouseExitedListener) {
        label.addEventListener(mouseEnteredListener);
        label.addEventListener(mouseExitedListener);
        // Runs after styleDayLabel, so the mobile font size overrides the default one.
        if (J2eeOutput.isMobileView()) {
            label.setFontSize(20);
        }
        label.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                selectDay(event);
                // Order matters: selectDay must update displayedMonth before formatSelectedDate
                // reads it.
                dateField.setDate(formatSelectedDate());
                dateField.fireEvent2(EventFactory.createActionPerformedEvent(dateField, dateField.getUniqueId()));// ActionEvent auslösen
                // Hides the picker after the field has been updated.
                closeAfterSelect(event);
            }
        });
        label.addEventListener(new BaseEventListener("keyPressedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onKeyPressed(event);
            }
        });
    }

    /**
     * Datum ausgewählt, Fenster schließen
     *
     * @param event
     */
    private void closeAfterSelect(@SuppressWarnings("unused") ControlEvent event) {
        setVisible(false);
    }

    /**
     * Vorherigen Monat anzeigen
     *
     * @param event
     */
    private void onPrevMonth(@SuppressWarnings("unused") ControlEvent event) {
        displayedMonth.add(Calendar.MONTH, -1);
        rebuildDays();
    }

    /**
     * Nächsten Monat anzeigen
     *
     * @param event
     */
    private void onNextMonth(@SuppressWarnings("unused") ControlEvent event) {
        displayedMonth.add(Calendar.MONTH, 1);
        rebuildDays();
    }

    /**
     * Hand-Cursor über Monats-Wechsel einblenden
     *
     * @param event
     */
    private void onIconEnter(ControlEvent event) {
        if (event.getControl() == null) {
            return;
        }
        event.getControl().setCursor2(DWCursor.Hand);
    }

    /**
     * Standard-Cursor nach Verlassen des Monats-Wechsels wiederherstellen
     *
     * @param event
     */
    private void onIconExit(ControlEvent event) {
        if (event.getControl() == null) {
            return;
        }
        event.getControl().setCursor2(DWCursor.Default);
    }

    private void onKeyPressed(ControlEvent pControlEvent) {
        // Falls back to displayedMonth's day when no cursor exists or it lies past the month's
        // end.
        if (selectedDay == 0 || selectedDay > displayedMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            selectedDay = displayedMonth.get(Calendar.DAY_OF_MONTH);
        }
        // Un-highlights the current cursor cell before moving; day 5 is child 11.
        AbstractGuiControl selectedControl = window.daysPanel.getChildren().get(selectedDay + (Calendar.SATURDAY - 1));
        highlightCell(selectedControl, false);

        int nextSelectedDay = selectedDay;
        switch (pControlEvent.getIntAttribute("keyCode")) {
            case KeyEvent.VK_LEFT:
                nextSelectedDay--;
                break;
            case KeyEvent.VK_RIGHT:
                nextSelectedDay++;
                break;
            case KeyEvent.VK_UP:
                nextSelectedDay -= 7;
                break;
            case KeyEvent.VK_DOWN:
                nextSelectedDay += 7;
                break;
            case KeyEvent.VK_ENTER:
                // Enter replays a click on the cursor cell, which selects it, updates the field
                // and hides the window; selectedDay stays unchanged after that.
                selectedControl.fireEvent2(new ControlEvent(selectedControl, "", "mouseClickedEvent"));
        }
        // Moving before day 1 shows the previous month and counts back from its end: day 3 with Up
        // gives -4, and in a 31-day month that becomes 27.
        if (nextSelectedDay < 1) {
            onPrevMonth(null);
            nextSelectedDay = nextSelectedDay + displayedMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (nextSelectedDay > displayedMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            // The old month's length is saved before onNextMonth changes displayedMonth: day 30
            // with Down in a 31-day month gives 37, then 37 - 31 = 6.
            int temp = displayedMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
            onNextMonth(null);
            nextSelectedDay = nextSelectedDay - temp;
        }
        // Looks up the cell in the grid as rebuilt by any month change.
        selectedControl = window.daysPanel.getChildren().get(nextSelectedDay + (Calendar.SATURDAY - 1));
        highlightCell(selectedControl, true);
        selectedDay = nextSelectedDay;
    }

    /**
     * DatePickerWindow erzeugen
     *
     * @param pTranslator
     */
    protected void createWindow(Translator pTranslator) {
        window = new DatePickerWindow(pTranslator);
        // Design resolution 96 is the reference that setScaleForResolution scales from.
        window.setDesignResolution(96);
    }

    /**
     * Fenster des DatePickers
     */
    private class DatePickerWindow extends GuiWindow {

        private GuiPanel headerPanel;
        private GuiLabel prevMonthLabel;
        private GuiLabel monthLabel;
        private GuiLabel nextMonthLabel;
        private GuiPanel contentPanel;
        private GuiPanel daysPanel;

        /**
         * Builds a border-layout window with the month header at north and contentPanel holding
         * daysPanel, which rebuildDays detaches and reattaches.
         */
        private DatePickerWindow(Translator pTranslator) {
            GridBagConstraintsData gridBag;
            BorderConstraints border;

            applyTranslator(pTranslator);
            setScaleForResolution(true);
            setVisible(false);
            setBorderWidth(0);
            setBorderColor(new NamedColor("clWindowFrame"));
            setHeight(200);
            setTitleVisible(false);
            setLayout(new LayoutBorder());

            headerPanel = new GuiPanel();
            headerPanel.setName("infoPanel");
            headerPanel.setDesignResolution(96);
            headerPanel.applyTranslator(pTranslator);
            headerPanel.setScaleForResolution(true);
            headerPanel.setMinimumWidth(10);
            headerPanel.setMinimumHeight(10);
            headerPanel.setBackgroundColor(new NamedColor("clDesignCalendarTitleBackground"));
            LayoutGridBag headerLayout = new LayoutGridBag();
            headerPanel.setLayout(headerLayout);
            {
                prevMonthLabel = new GuiLabel();
                // A freshly created label is checked for being enabled to choose whether the icon
                // hover and click CSS classes are added.
                if (prevMonthLabel.isEnabled()) {
                    prevMonthLabel.addCssClass("decreaseContrastForIconsOnHover");
                    prevMonthLabel.addCssClass("removeShadowForIconsOnClick");
                } else {
                    prevMonthLabel.removeCssClass("decreaseContrastForIconsOnHover");
                    prevMonthLabel.removeCssClass("removeShadowForIconsOnClick");
                }
                prevMonthLabel.setName("prevMonthLabel");
                prevMonthLabel.setDesignResolution(96);
                prevMonthLabel.applyTranslator(pTranslator);
                prevMonthLabel.setScaleForResolution(true);
				prevMonthLabel.addEventListener(new BaseEventListener("mouseClickedEvent") {
					@Override
					public void handleEvent(ControlEvent event) {
						onPrevMonth(event);
					}
				});
                prevMonthLabel.addEventListener(new BaseEventListener("mouseEnteredEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onIconEnter(event);
                    }
                });
                prevMonthLabel.addEventListener(new BaseEventListener("mouseExitedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onIconExit(event);
                    }
                });
                prevMonthLabel.setIcon2(new ImageResource("imgDesignCalendarPreviousMonth"));
                prevMonthLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);

                gridBag = new GridBagConstraintsData(0, 0, 1, 1, 0,
                        0, "c", "n", 0, 0, 0, 0);
                prevMonthLabel.setConstraints(gridBag);
                headerPanel.addChild2(prevMonthLabel);
            }
            {
                monthLabel = new GuiLabel();
                monthLabel.setName("infoLabel");
                monthLabel.setDesignResolution(96);
                monthLabel.applyTranslator(pTranslator);
                monthLabel.setScaleForResolution(true);
                monthLabel.setForegroundColor(new NamedColor("clDesignCalendarTitleForeground"));
                monthLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                // Only the month label has a nonzero horizontal weight (100) among the header
                // cells; the arrows sit at grid columns 0 and 8.
                gridBag = new GridBagConstraintsData(4, 0, 1, 1, 100,
                        0, "c", "h", 0, 0, 0, 0);
                monthLabel.setConstraints(gridBag);
                headerPanel.addChild2(monthLabel);
            }
            {
                nextMonthLabel = new GuiLabel();
                nextMonthLabel.setName("nextMonthLabel");
                if (nextMonthLabel.isEnabled()) {
                    nextMonthLabel.addCssClass("decreaseContrastForIconsOnHover");
                    nextMonthLabel.addCssClass("removeShadowForIconsOnClick");
                } else {
                    nextMonthLabel.removeCssClass("decreaseContrastForIconsOnHover");
                    nextMonthLabel.removeCssClass("removeShadowForIconsOnClick");
                }
                nextMonthLabel.setDesignResolution(96);
                nextMonthLabel.applyTranslator(pTranslator);
                nextMonthLabel.setScaleForResolution(true);
                nextMonthLabel.addEventListener(new BaseEventListener("mouseClickedEvent") {
                    @Override
					public void handleEvent(ControlEvent event) {
						onNextMonth(event);
					}
				});
                nextMonthLabel.addEventListener(new BaseEventListener("mouseEnteredEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onIconEnter(event);
                    }
                });
                nextMonthLabel.addEventListener(new BaseEventListener("mouseExitedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onIconExit(event);
                    }
                });
                nextMonthLabel.setIcon2(new ImageResource("imgDesignCalendarNextMonth"));
                nextMonthLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                gridBag = new GridBagConstraintsData(8, 0, 1, 1, 0,
                        0, "c", "n", 0, 0, 0, 0);
                nextMonthLabel.setConstraints(gridBag);
                headerPanel.addChild2(nextMonthLabel);
            }
            border = new BorderConstraints();
            border.setPosition("north");
            headerPanel.setConstraints(border);
            addChild2(headerPanel);

            contentPanel = new GuiPanel();
            contentPanel.setName("datePickerPanel");
            contentPanel.setDesignResolution(96);
            contentPanel.applyTranslator(pTranslator);
            contentPanel.setScaleForResolution(true);
            contentPanel.setMinimumWidth(10);
            contentPanel.setMinimumHeight(10);
            LayoutBorder contentLayout = new LayoutBorder();
            contentPanel.setLayout(contentLayout);
            {
                daysPanel = new GuiPanel();
                daysPanel.setName("datePickerSelectPanel");
                daysPanel.setDesignResolution(96);
                daysPanel.applyTranslator(pTranslator);
                daysPanel.setScaleForResolution(true);
                daysPanel.setMinimumWidth(10);
                daysPanel.setMinimumHeight(10);
                daysPanel.setBorderWidth(1);
                LayoutGridBag daysLayout = new LayoutGridBag();
                // Grid layout with centering turned off for the day cells.
                daysLayout.setCentered(false);
                daysPanel.setLayout(daysLayout);
                border = new BorderConstraints();
                daysPanel.setConstraints(border);
                contentPanel.addChild2(daysPanel);
            }
            border = new BorderConstraints();
            contentPanel.setConstraints(border);
            addChild2(contentPanel);
        }
    }
}
