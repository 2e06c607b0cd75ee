/*
 * Renders terms-of-service text as rows of labels, turning each marker of '%' plus digits into the
 * link button of that 1-based entry in a ToSLinks list. layoutText splits the text at newlines and
 * word-wraps each line into row panels. It measures the label and button widths against the given
 * width and returns the resulting height. Both constructors lay out with Integer.MAX_VALUE, so
 * only explicit newlines break rows until layoutText is called again with a real width. Marker
 * numbers with no matching entry are gathered in missingLinks and reported once in an error dialog
 * after the first layout. The counter field keeps component names running across rows.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tos;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.tos.ToSLinks;
import de.cyvelix.framework.modules.config.utils.LinkUtils;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TermsOfServiceTextPanel extends GuiPanel {

    private ConfigBase config;
    /**
     * Filled from the config by the first constructor and replaced outright by the second.
     */
    private ToSLinks settings = new ToSLinks();
    private String text;
    /**
     * Number of components placed so far; it seeds the names in createComponents and is reset on
     * each layoutText.
     */
    private int counter = 0;
    private boolean showWarning;
    private DesignColor textStyle;
    private DesignColor warningStyle;
    private LinkUtils.LINK_DISPLAY_STYLE linkStyle;
    /**
     * Unresolvable marker numbers as strings, without duplicates; layoutText does not clear it.
     */
    private ArrayList<String> missingLinks = new ArrayList<String>();
    /**
     * Row panel that addLabels appends to; startNewLine replaces it.
     */
    private GuiPanel currentLine;

    public TermsOfServiceTextPanel(ConfigBase conf, String path, String text, boolean showWarning, DesignColor textStyle, DesignColor warningStyle,
                                   LinkUtils.LINK_DISPLAY_STYLE linkStyle) {
        this.config = conf;
        this.text = text;
        this.showWarning = showWarning;
        this.textStyle = textStyle;
        this.warningStyle = warningStyle;
        this.linkStyle = linkStyle;
        LayoutGridBag layout = new LayoutGridBag(false);
        setLayout(layout);
        // Settings are read before layoutText because markers are resolved against their list.
        settings.read(conf, path);
        layoutText(Integer.MAX_VALUE);
        // Lists every unresolved number in one message, e.g. "3, 7".
        if (!missingLinks.isEmpty()) {
            MessageDialogs.showError(String.format("!!Der Link %s konnte in der Konfiguration nicht gefunden werden",
                                                   StringUtil.join(missingLinks, ", ")));
        }
    }

    /**
     * Takes ready settings instead of reading them, so config stays null.
     */
    public TermsOfServiceTextPanel(ToSLinks settings, String text, boolean showWarning, DesignColor textStyle, DesignColor warningStyle,
                                   LinkUtils.LINK_DISPLAY_STYLE linkStyle) {
        this.text = text;
        this.showWarning = showWarning;
        this.textStyle = textStyle;
        this.warningStyle = warningStyle;
        this.linkStyle = linkStyle;
        LayoutGridBag layout = new LayoutGridBag(false);
        setLayout(layout);
        this.settings = settings;
        layoutText(Integer.MAX_VALUE);
        if (!missingLinks.isEmpty()) {
            MessageDialogs.showError(String.format("!!Der Link %s konnte in der Konfiguration nicht gefunden werden",
                                                   StringUtil.join(missingLinks, ", ")));
        }
    }

    /**
     * Clears all rows and restarts component naming at 0, puts the optional change warning first
     * in warningStyle, then adds each newline-separated line trimmed.
     */
    public int layoutText(int availWidth) {
        removeAllChildren();
        counter = 0;
        String[] lines = text.split("\n");
        if (showWarning) {
            addWrappedLine(TranslationHandler.translate("!!Achtung! Die Nutzungsbedingungen haben sich geändert."), availWidth, true);
        }
        for (String line : lines) {
            addWrappedLine(line.trim(), availWidth, false);
        }
        return getLayoutHeight();
    }

    /**
     * Greedy wrap: after appending a word it measures the buffer plus " nextWord" and flushes the
     * buffer as a row if the sum exceeds availWidth. With availWidth 100, a buffer "Read the" of
     * width 60 and " terms" of width 45 make 105, so "Read the" is placed and "terms" starts the
     * next row. A single word wider than the limit is still placed on its own row.
     */
    private void addWrappedLine(String line, int availWidth, boolean warning) {
        startNewLine();
        List<String> words = StringUtil.tokenize(line, " ", false, true);
        StringBuilder lineBuffer = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            String segment = words.get(i);
            String nextSegment = (i < words.size() - 1) ? words.get(i + 1) : null;
            if (lineBuffer.length() > 0) {
                lineBuffer.append(" ");
            }
            lineBuffer.append(segment);
            if (nextSegment == null) {
                addLabels(createComponents(lineBuffer.toString(), warning));
            } else {
                StringBuilder b = new StringBuilder();
                // The buffer already holds the current word here, so the space is always prepended
                // to the measured next word.
                if (lineBuffer.length() > 0) {
                    b.append(" ");
                }
                b.append(nextSegment);
                // These components only serve measurement; createComponents does not advance
                // counter, so their names match the ones placed later.
                List<AbstractGuiControl> current = createComponents(lineBuffer.toString(), warning);
                List<AbstractGuiControl> next = createComponents(b.toString(), warning);
                int width = measureWidth(current) + measureWidth(next);
                if (width > availWidth) {
                    addLabels(createComponents(lineBuffer.toString(), warning));
                    lineBuffer.setLength(0);
                    startNewLine();
                }
            }
        }
    }

    /**
     * Each component goes into the next column of the current row; buttons after the first column
     * get 2 on the left and right, and labels never do.
     */
    private void addLabels(List<AbstractGuiControl> ready) {
        for (AbstractGuiControl cr : ready) {
            // Buttons erhalten links und rechts einen kleinen Abstand; Labels und das erste Element der Zeile nicht
            int pos = currentLine.getChildren().size();
            int abst = (cr instanceof GuiLabel) || (pos == 0) ? 0 : 2;
            currentLine.addWithGridSpec(cr, pos, 0, 1, 1, 0.0, 0.0, "n", "n", 1, abst, 0, abst);
        }
        counter += ready.size();
    }

    private int measureWidth(List<AbstractGuiControl> components) {
        int result = 0;
        for (AbstractGuiControl component : components) {
            result += component.getLayoutWidth();
        }
        return result;
    }

    /**
     * Splits a string into labels for plain text and buttons for markers. For "See %2 and %10."
     * with ten entries the result is label "See ", button of entry 2, label " and ", button of
     * entry 10, label ".". Names continue from counter through the local idx.
     */
    private List<AbstractGuiControl> createComponents(String line, boolean warning) {
        int idx = counter;
        DesignColor style = warning ? warningStyle : textStyle;
        List<AbstractGuiControl> result = new ArrayList<AbstractGuiControl>();
        if (!containsLinkMarker(line)) {
            GuiLabel lbl = new GuiLabel(line);
            lbl.setName("TermsOfServiceText_" + (idx++));
            lbl.setFontSize(getFontSize());
            lbl.setFontColor(style);
            result.add(lbl);
        } else {
            String rest = line;
            while (containsLinkMarker(rest)) {
                int lastIndex = indexOfLinkMarker(rest);
                if (lastIndex != 0) {
                    GuiLabel lbl = new GuiLabel(rest.substring(0, lastIndex));
                    lbl.setName("TermsOfServiceText_" + (idx++));
                    lbl.setFontSize(getFontSize());
                    lbl.setFontColor(style);
                    result.add(lbl);
                    rest = rest.substring(lastIndex);
                }
                // Ziffern hinter dem '%' sammeln: 1-basierte Nummer des Links
                StringBuilder indexBuffer = new StringBuilder();
                // Appending a space keeps substring(i, i + 1) in range when the digits end the
                // string.
                for (int i = 1; ((rest + " ").substring(i, i + 1)).matches("\\d"); i++) {
                    indexBuffer.append(rest.substring(i, i + 1));
                }
                // Only numbers from 1 to the list size produce a button; any other number is
                // recorded as missing and its marker text is dropped.
                if ((Integer.valueOf(indexBuffer.toString())) > 0 && (Integer.valueOf(indexBuffer.toString()) - 1 < settings.getSettingsList().size())) {
                    GuiButton addBtn = settings.getSettingsList().get(Integer.valueOf(indexBuffer.toString()) - 1).getButtonForLink();
                    addBtn.setName("TermsOfServiceText_" + (idx++));
                    applyLinkStyle(addBtn, linkStyle);
                    addBtn.setFontSize(getFontSize());
                    // Outside the desktop layout, links take the theme's border color instead of
                    // the text style.
                    if (AppContext.getInstance().isNotDesktopLayout()) {
                        addBtn.setFontColor(ThemeManager.getCurrentTheme().getBorderColor());
                    } else {
                        addBtn.setFontColor(style);
                    }
                    result.add(addBtn);
                } else {
                    if (!missingLinks.contains(indexBuffer.toString())) {
                        missingLinks.add(indexBuffer.toString());
                    }
                }
                // Skips the '%' and its digits.
                rest = rest.substring(indexBuffer.length() + 1);
                if (containsLinkMarker(rest)) {
                    GuiLabel lbl = new GuiLabel(rest.substring(0, indexOfLinkMarker(rest)));
                    lbl.setName("TermsOfServiceText_" + (idx++));
                    lbl.setFontSize(getFontSize());
                    lbl.setFontColor(style);
                    result.add(lbl);
                    rest = rest.substring(indexOfLinkMarker(rest));
                } else {
                    GuiLabel lbl = new GuiLabel(rest);
                    lbl.setName("TermsOfServiceText_" + (idx++));
                    lbl.setFontSize(getFontSize());
                    lbl.setFontColor(style);
                    result.add(lbl);
                    rest = "";
                }
            }
        }
        return result;
    }

    /**
     * Adds a transparent row panel at grid row equal to the current child count, filling
     * horizontally with weight 100.
     */
    private void startNewLine() {
        currentLine = new GuiPanel(new LayoutGridBag(false));
        currentLine.setBackgroundDesignColor(DesignColor.transparent);
        addWithGridSpec(currentLine, 0, getChildren().size(), 1, 1, 100.0, 0.0, "nw", "b", 0, 0, 0, 0);
    }

    private boolean containsLinkMarker(String line) {
        return indexOfLinkMarker(line) != -1;
    }

    // Position des ersten '%', auf das eine Ziffer folgt, sonst -1
    private int indexOfLinkMarker(String line) {
        // Walks from '%' to '%', while length tracks how much of the input was cut off. For "50%
        // off %3" the first '%' at 2 is followed by a space, leaving " off %3" with length 3; its
        // '%' at 5 is followed by '3', so 8 is returned.
        String rest = line;
        int index = 0;
        int length = 0;
        while (index != -1) {
            index = rest.indexOf("%");
            if (index != -1) {
                // A '%' in last position cannot start a marker, so the search ends there.
                if (rest.length() < (index + 2)) {
                    return -1;
                }
                String followingChar = rest.substring(index + 1, index + 2);
                if (followingChar.matches("\\d")) {
                    return index + length;
                }
                rest = rest.substring(index + 1);
                length = length + index + 1;
            }
        }
        return -1;
    }

    /**
     * Switches on the linkStyle field: BOLD sets a bold font, UNDERLINED forces the link
     * underline, BOLD_UNDERLINED does both, and any other value leaves the button unchanged.
     */
    private void applyLinkStyle(GuiButton btn, LinkUtils.LINK_DISPLAY_STYLE style) {
        switch (linkStyle) {
            case BOLD:
                btn.setFontStyle(DWFontStyle.BOLD);
                break;
            case UNDERLINED:
                btn.setAlwaysPaintUnderlineForLinks(true);
                break;
            case BOLD_UNDERLINED:
                btn.setFontStyle(DWFontStyle.BOLD);
                btn.setAlwaysPaintUnderlineForLinks(true);
                break;
            default:
                break;
        }
    }

}
