/*
 * Defines the typed print settings a print layout is configured with. Each is a PrintSettingBase
 * subclass holding one kind of value: text, flags, integers, enum choices, positions, margins,
 * alignments, frames, fonts, colours, graphics or page-numbering rules. Each setting class fills
 * itself in loadFromProjectProperty from the project configuration under a given key, reading
 * either sub-keys or one string split at semicolons or commas, and copyFrom takes the value over
 * from another setting of the same kind. Several constructors first look for a setting of the same
 * type among the owner's parents and start from its value, so a child holds its parent's value
 * until loading or copying replaces it. Enum choices are stored in the configuration as ordinals,
 * and the semicolon parsers of numbers share the static ListHelper separator, switching it to a
 * comma while they read.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintContainerObject;
import de.cyvelix.apps.etk.base.print.base.PrintDataCore.PrintSettingBase;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintFrameSettings;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintMargins;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintAlignment;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintFrameType;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintHAlignment;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintMassSystem;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintMaxDPI;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintPageNrFormat;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintPosAlignment;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintTextRotation;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintVAlignment;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ListHelper;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasCallbacks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.FontStyle;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.PasFont;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.enums.EnumSets;
import de.cyvelix.util.sql.SQLValues;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import static de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintPageNrFormat.NUMERIC;
import static de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintPropertyStyle.PRP_DIMENSION;
import static de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintPropertyStyle.PRP_INTEGER;
import static de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.TPrintPropertyStyle.PRP_LIST;

public class printConfigProperties {

    /**
     * Names and widths are paired by index and listed in the same order as TPrintPageSize, so
     * entry i of both arrays and the constant with ordinal i describe one paper size; index 0
     * pairs the empty name with width 0.
     */
    public static final String[] paperSizeNames = new String[] {"", "DIN A4", "DIN A3", "DIN A2", "DIN A1", "DIN A0", "DIN 2A0", "DIN 4A0"};
    /**
     * Each width is written as a base number times 10, so DIN A3 gives 420 * 10 = 4200, and code
     * comparing against these values has to use the same scaled figures.
     */
    public static final int[] paperSizeWidths = new int[] {0, 297 * 10, 420 * 10, 594 * 10, 841 * 10, 1189 * 10, 1682 * 10, 2378 * 10};

    public static PrintSettingBase defaultProperty = null;

    /**
     * Holds a single free-text value in value2, which getValue and getDisplayValue both return
     * unchanged.
     */
    public static class PrintTextProperty extends PrintSettingBase {

        protected String value2 = "";


        public PrintTextProperty() {
            super();
        }

        public PrintTextProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);

        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // A missing key yields the empty string, so loading always replaces the previous text
            // rather than keeping it.
            setValue(aProject.getProjectConfig().getString(projectPropertyName, ""));
        }

        public String getDisplayValue() {
            String result = "";
            result = getValue();
            return result;

        }


        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // aProperty must be a PrintTextProperty; any other setting type makes the cast throw
            // ClassCastException.
            setValue(((PrintTextProperty)aProperty).getValue());
        }

        public String getValue() {
            return value2;
        }

        public void setValue(String value2) {
            this.value2 = value2;
        }

    }


    /**
     * Holds a flag in boolValue and a fallback in secondBoolValue; the fallback matters only when
     * the configuration has no entry for the key.
     */
    public static class PrintBoolProperty extends PrintSettingBase {

        protected boolean boolValue = false;
        //Default für Value, wenn aus Konfig nicht finden.
        protected boolean secondBoolValue = false;


        public PrintBoolProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            setBoolValue(false);
            style = PRP_LIST;
            setSecondBoolValue(false);
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {

            // If the key is missing the flag takes secondBoolValue, so setting the fallback before
            // loading decides the result; with the constructor defaults both are false.
            setBoolValue(aProject.getProjectConfig().getBoolean(projectPropertyName, getSecondBoolValue()));


        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // Both flag and fallback are copied, so a later reload of the copy falls back to the
            // same value as the source would.
            setBoolValue(((PrintBoolProperty)aProperty).getBoolValue());
            setSecondBoolValue(((PrintBoolProperty)aProperty).getSecondBoolValue());
        }

        public boolean getBoolValue() {
            return boolValue;
        }

        public void setBoolValue(boolean value) {
            boolValue = value;
        }

        public boolean getSecondBoolValue() {
            return secondBoolValue;
        }

        public void setSecondBoolValue(boolean value) {
            secondBoolValue = value;
        }


    }


    /**
     * Starts as false like PrintBoolProperty, then takes the current flag of a same-type setting
     * found among the owner's parents; only boolValue is taken over, the fallback stays false.
     */
    public static class PrintInheritedBoolProperty extends PrintBoolProperty {

        /**
         * Zuerst versuchen zu vererben, wenn dies nicht möglich ist, dann selbst initialisieren
         */
        public PrintInheritedBoolProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            PrintInheritedBoolProperty originProperty;
            // The lookup runs after super has reset the flag to false, so without a matching
            // parent setting the flag simply stays false.
            originProperty = (PrintInheritedBoolProperty)findInParentsOfSameType();
            if (Checks.isNotNull(originProperty)) {
                setBoolValue(originProperty.getBoolValue());
            }
        }

    }


    /**
     * Integer counterpart of PrintBoolProperty: intValue holds the value and secondIntValue
     * supplies it when the key is absent; both start at 0 and style is set to PRP_INTEGER.
     */
    public static class PrintIntProperty extends PrintSettingBase {

        protected int intValue = 0;
        protected int secondIntValue = 0; //Default für Value, wenn aus Konfig nicht finden.


        public PrintIntProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            setIntValue(0);
            setSecondIntValue(0);
            style = PRP_INTEGER;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // Example: with secondIntValue 5 and no entry under the key, intValue becomes 5; with
            // a stored 12 it becomes 12 and the fallback stays 5.
            setIntValue(aProject.getProjectConfig().getInteger(projectPropertyName, getSecondIntValue()));
        }


        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // The fallback is copied before the value; both setters only assign, so the order does
            // not affect the result.
            setSecondIntValue(((PrintIntProperty)aProperty).getSecondIntValue());
            setIntValue(((PrintIntProperty)aProperty).getIntValue());
        }

        public int getIntValue() {
            return intValue;
        }

        public void setIntValue(int value) {
            intValue = value;

        }

        public int getSecondIntValue() {
            return secondIntValue;
        }

        public void setSecondIntValue(int value) {
            secondIntValue = value;
        }

    }


    /**
     * Holds two integers, but loading fills only firstDimension and uses secondDimension as its
     * fallback, so secondDimension changes only through its setter or copyFrom.
     */
    public static class PrintDimensionProperty extends PrintSettingBase {

        protected int firstDimension = 0;
        protected int secondDimension = 0;


        public PrintDimensionProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            setFirstDimension(0);
            setSecondDimension(0);
            style = PRP_DIMENSION;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // A missing key copies secondDimension into firstDimension, giving 0 after
            // construction; secondDimension itself is not written here.
            setFirstDimension(aProject.getProjectConfig().getInteger(projectPropertyName, getSecondDimension()));
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            setSecondDimension(((PrintDimensionProperty)aProperty).getSecondDimension());
            setFirstDimension(((PrintDimensionProperty)aProperty).getFirstDimension());
        }

        public int getFirstDimension() {
            return firstDimension;
        }

        public void setFirstDimension(int value) {
            firstDimension = value;
        }

        public int getSecondDimension() {
            return secondDimension;
        }

        public void setSecondDimension(int value) {
            secondDimension = value;
        }
    }


    /**
     * Reads a layout rectangle plus alignment, hidden flag, maximum width and spacing from one
     * semicolon-separated string into a PrintObjectLayout that this setting owns for its whole
     * life.
     */
    public static class PrintPositionProperty extends PrintSettingBase {

        protected PrintObjectLayout position = null;


        public PrintPositionProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            position = new PrintObjectLayout();
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            int example = 32;
            String defaultValue = "", value = "";
            List<String> token = new ArrayList<>();
            char oldSeparator;

            value = aProject.getProjectConfig().getString(projectPropertyName, defaultValue);
            // Every field except keepAspect is reset before parsing, so a shorter string than last
            // time cannot leave older values behind; keepAspect keeps what the layout already
            // holds and decides below whether token 5 is read.
            position.x = 0;
            position.y = 0;
            position.width = 0;
            position.height = 0;
            position.maxWidth = 0;
            position.spacing = 0;
            position.posAlignment = TPrintPosAlignment.PA_NONE;
            position.hidden = false;

            // Token layout: 0 x, 1 y, 2 width, 3 height, 4 posAlignment ordinal, 5 hidden flag, 6
            // maxWidth, 7 spacing. Example "10;20;30;40;0" sets x 10, y 20, width 30, height 40,
            // the TPrintPosAlignment constant with ordinal 0, and maxWidth 40 taken from the
            // height.
            token = StringUtil.splitSimple(value, ";");

            // Trennzeichen vorübergehend auf Komma setzen
            oldSeparator = ListHelper.listSeparator;
            // The separator is a static ListHelper field shared by all callers, so the old value
            // is saved first and put back after the try block; because the catch swallows every
            // exception, the restore also runs when a token fails to parse.
            ListHelper.listSeparator = ',';
            try {
                // Each field is read only if its token exists, so a string of three tokens sets x,
                // y and width and leaves the rest at their reset values; a token that throws ends
                // parsing, and later fields stay reset.
                if (token.size() > 0) position.x = ListHelper.stranyToFloat(token.get(0));
                if (token.size() > 1) position.y = ListHelper.stranyToFloat(token.get(1));
                if (token.size() > 2) position.width = ListHelper.stranyToFloat(token.get(2));
                if (token.size() > 3) position.height = ListHelper.stranyToFloat(token.get(3));
                // The number is a TPrintPosAlignment ordinal; a value outside the enum's range
                // throws, the catch ends parsing there, and hidden, maxWidth and spacing are not
                // read.
                if (token.size() > 4) position.posAlignment = TPrintPosAlignment.values()[Integer.parseInt(token.get(4))];
                // The hidden flag is read only when the layout already has keepAspect set;
                // otherwise hidden stays false and tokens 6 and 7 are ignored.
                if ((token.size() > 5) && (position.keepAspect)) position.hidden = SQLValues.parseBoolean(token.get(5));
                {
                    // Ohne eigenen Wert entspricht die maximale Breite der Höhe
                    position.maxWidth = position.height;
                    // Token 6 is consulted only when hidden is true; with hidden false, even a
                    // string of seven or more tokens leaves maxWidth equal to the height.
                    if (position.hidden) {
                        if (token.size() > 6) position.maxWidth = ListHelper.stranyToFloat(token.get(6));
                    }
                }
                // Spacing from token 7 also needs hidden to be true; otherwise it stays at 0.
                if (position.hidden) {
                    if (token.size() > 7) position.spacing = ListHelper.stranyToFloat(token.get(7));
                }
            } catch (Exception e) {
            }

            ListHelper.listSeparator = oldSeparator;
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // aProperty must be a PrintPositionProperty, or the cast throws ClassCastException.
            setPosition(((PrintPositionProperty)aProperty).getPosition());
        }

        public PrintObjectLayout getPosition() {
            return position;
        }

        /**
         * Fills the existing layout instead of replacing the reference, so getPosition keeps
         * returning the object created in the constructor.
         */
        public void setPosition(PrintObjectLayout aLayout) {
            position.copyFrom(aLayout);
        }

    }


    /**
     * Holds left, top, right and bottom margins; the constructor starts from the margins of a
     * same-type setting found among the owner's parents, if there is one.
     */
    public static class PrintMarginProperty extends PrintSettingBase {

        protected PrintMargins margins = null;


        public PrintMarginProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            PrintMarginProperty originProperty;
            margins = new PrintMargins();
            // margins has to exist before this lookup because setMargins copies into it; without a
            // parent setting the margins stay as a new PrintMargins creates them.
            originProperty = (PrintMarginProperty)this.findInParentsOfSameType();
            if (Checks.isNotNull(originProperty)) {
                setMargins(originProperty.getMargins());
            }
        }

        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            int example = 32;
            String defaultValue = "", value = "";
            List<String> token = new ArrayList<>();
            char oldSeparator;

            value = aProject.getProjectConfig().getString(projectPropertyName, defaultValue);
            // All four margins are reset to 0 first, so inherited values are replaced; tokens are
            // left, top, right, bottom, e.g. "5;10" sets left 5 and top 10 and leaves right and
            // bottom at 0.
            margins.marginLeft = 0;
            margins.marginTop = 0;
            margins.marginRight = 0;
            margins.marginBottom = 0;
            token = StringUtil.splitSimple(value, ";");

            // Trennzeichen vorübergehend auf Komma setzen
            oldSeparator = ListHelper.listSeparator;
            // Same shared-separator handling as in PrintPositionProperty: saved, set to a comma,
            // and restored after the try, also after a swallowed parse error.
            ListHelper.listSeparator = ',';
            try {
                if (token.size() > 0) margins.marginLeft = ListHelper.stranyToFloat(token.get(0));
                if (token.size() > 1) margins.marginTop = ListHelper.stranyToFloat(token.get(1));
                if (token.size() > 2) margins.marginRight = ListHelper.stranyToFloat(token.get(2));
                if (token.size() > 3) margins.marginBottom = ListHelper.stranyToFloat(token.get(3));
            } catch (Exception e) {
            }

            ListHelper.listSeparator = oldSeparator;
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            setMargins(((PrintMarginProperty)aProperty).getMargins());
        }

        public PrintMargins getMargins() {
            return margins;
        }

        public void setMargins(PrintMargins aMargins) {
            // Copies into the owned PrintMargins, so getMargins keeps returning the same instance.
            margins.copyFrom(aMargins);
        }
    }


    /**
     * Combines one of nine grid positions (TPrintAlignment) with an offset rectangle; the
     * horizontal and vertical getters split the position into its column and its row.
     */
    public static class PrintAlignmentProperty extends PrintSettingBase {

        protected TPrintAlignment alignment = TPrintAlignment.ALIGN_TOP_LEFT;
        protected PrintObjectLayout offsets = null;


        public PrintAlignmentProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            // offsets is created here and setOffsets only copies into it, so getOffsets does not
            // return null for this setting.
            offsets = new PrintObjectLayout();
            offsets.x = 0;
            offsets.y = 0;
            offsets.width = 0;
            offsets.height = 0;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {

            int example = 32;
            String defaultValue = "", value = "";
            List<String> token = new ArrayList<>();
            char oldSeparator;

            value = aProject.getProjectConfig().getString(projectPropertyName, defaultValue);
            // Only the offsets are reset before parsing; the alignment keeps its previous value
            // when the first token is missing or fails to parse.
            offsets.x = 0;
            offsets.y = 0;
            offsets.width = 0;
            offsets.height = 0;

            token = StringUtil.splitSimple(value, ";");

            // Trennzeichen vorübergehend auf Komma setzen
            oldSeparator = ListHelper.listSeparator;
            ListHelper.listSeparator = ',';
            try {
                // Token 0 is a TPrintAlignment ordinal and tokens 1 to 4 are offset x, y, width,
                // height; e.g. "4;2;3" sets the constant with ordinal 4, x 2 and y 3, and leaves
                // width and height at 0.
                if (token.size() > 0) setAlignment(TPrintAlignment.values()[Integer.parseInt(token.get(0))]);
                if (token.size() > 1) offsets.x = ListHelper.stranyToFloat(token.get(1));
                if (token.size() > 2) offsets.y = ListHelper.stranyToFloat(token.get(2));
                if (token.size() > 3) offsets.width = ListHelper.stranyToFloat(token.get(3));
                if (token.size() > 4) offsets.height = ListHelper.stranyToFloat(token.get(4));
            } catch (Exception e) {
            }
            ListHelper.listSeparator = oldSeparator;
        }

        /**
         * Maps the column of the grid position: the three LEFT positions give ALIGN_HLEFT, the
         * three CENTER columns ALIGN_HCENTER and the three RIGHT positions ALIGN_HRIGHT; e.g.
         * ALIGN_BOTTOM_CENTER yields ALIGN_HCENTER, and any constant not listed keeps the initial
         * ALIGN_HLEFT.
         */
        public TPrintHAlignment getHorizontalAlignment() {
            TPrintHAlignment result;
            result = TPrintHAlignment.ALIGN_HLEFT;
            switch (getAlignment()) {
                case ALIGN_TOP_LEFT:
                case ALIGN_CENTER_LEFT:
                case ALIGN_BOTTOM_LEFT:
                    result = TPrintHAlignment.ALIGN_HLEFT;
                    break;
                case ALIGN_TOP_CENTER:
                case ALIGN_CENTER_CENTER:
                case ALIGN_BOTTOM_CENTER:
                    result = TPrintHAlignment.ALIGN_HCENTER;
                    break;
                case ALIGN_TOP_RIGHT:
                case ALIGN_CENTER_RIGHT:
                case ALIGN_BOTTOM_RIGHT:
                    result = TPrintHAlignment.ALIGN_HRIGHT;
                    break;
            }
            return result;

        }


        /**
         * Maps the row: the three TOP positions give ALIGN_VTOP, the CENTER rows ALIGN_VCENTER and
         * the BOTTOM rows ALIGN_VBOTTOM; e.g. ALIGN_CENTER_RIGHT yields ALIGN_VCENTER, and any
         * constant not listed keeps ALIGN_VTOP.
         */
        public TPrintVAlignment getVerticalAlignment() {

            TPrintVAlignment result;
            result = TPrintVAlignment.ALIGN_VTOP;
            switch (getAlignment()) {
                case ALIGN_TOP_LEFT:
                case ALIGN_TOP_CENTER:
                case ALIGN_TOP_RIGHT:
                    result = TPrintVAlignment.ALIGN_VTOP;
                    break;
                case ALIGN_CENTER_LEFT:
                case ALIGN_CENTER_CENTER:
                case ALIGN_CENTER_RIGHT:
                    result = TPrintVAlignment.ALIGN_VCENTER;
                    break;
                case ALIGN_BOTTOM_LEFT:
                case ALIGN_BOTTOM_CENTER:
                case ALIGN_BOTTOM_RIGHT:
                    result = TPrintVAlignment.ALIGN_VBOTTOM;
                    break;
            }
            return result;

        }


        /**
         * Only positive values count as offsets: x of -5 with the rest 0 returns false, while y of
         * 0.5 alone returns true.
         */
        public boolean hasOffsets() {
            boolean result = false;

            result = (getOffsets().x > 0) || (getOffsets().y > 0) || (getOffsets().width > 0) || (getOffsets().height > 0);


            return result;
        }


        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // Anything other than a PrintAlignmentProperty is ignored and leaves this setting
            // unchanged, unlike the settings whose copyFrom casts directly.
            if (aProperty instanceof PrintAlignmentProperty) {
                setAlignment(((PrintAlignmentProperty)aProperty).getAlignment());
                setOffsets(((PrintAlignmentProperty)aProperty).getOffsets());
            }
        }

        public TPrintAlignment getAlignment() {
            return alignment;
        }

        public void setAlignment(TPrintAlignment alignment) {
            this.alignment = alignment;
        }

        public PrintObjectLayout getOffsets() {
            return offsets;
        }

        public void setOffsets(PrintObjectLayout aLayout) {
            // Copies into the owned offsets instance, keeping the reference returned by getOffsets
            // stable.
            offsets.copyFrom(aLayout);
        }
    }


    /**
     * Holds a frame type, four borders each with an enabled flag and a size, and an overall frame
     * width, all read from one semicolon-separated string.
     */
    public static class PrintFrameProperty extends PrintSettingBase {

        protected PrintFrameSettings frame = null;


        public PrintFrameProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            frame = new PrintFrameSettings();
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            String defaultValue = "", value = "";
            List<String> token = new ArrayList<>();

            value = aProject.getProjectConfig().getString(projectPropertyName, defaultValue);

            // frame.clear() runs before parsing, so tokens that are missing, or that come after a
            // failing one, leave the cleared state instead of values from an earlier load.
            frame.clear();
            token = StringUtil.splitSimple(value, ";");
            try {
                // Layout: 0 frame type ordinal, then flag and size pairs for left (1, 2), top (3,
                // 4), right (5, 6) and bottom (7, 8), then 9 the frame width. Example "t;1;2" with
                // t the MIT_FRAME ordinal enables the left border with size 2, and with no token 9
                // the frame width becomes 2.
                if (token.size() > 0) frame.setFrameType(TPrintFrameType.values()[Integer.parseInt(token.get(0))]);
                if (token.size() > 1) frame.borderLeft.enabled = parseFlag(token.get(1));
                if (token.size() > 2) frame.borderLeft.size = Integer.parseInt(token.get(2));
                if (token.size() > 3) frame.borderTop.enabled = parseFlag(token.get(3));
                if (token.size() > 4) frame.borderTop.size = Integer.parseInt(token.get(4));
                if (token.size() > 5) frame.borderRight.enabled = parseFlag(token.get(5));
                if (token.size() > 6) frame.borderRight.size = Integer.parseInt(token.get(6));
                if (token.size() > 7) frame.borderBottom.enabled = parseFlag(token.get(7));
                if (token.size() > 8) frame.borderBottom.size = Integer.parseInt(token.get(8));

                // Without a tenth token the width is 1, except for MIT_FRAME, where it takes the
                // left border size. If parsing throws earlier, this branch is never reached.
                if (token.size() > 9) frame.setFrameWidth(Integer.parseInt(token.get(9)));
                else {
                    frame.setFrameWidth(1);
                    if (frame.getFrameType() == TPrintFrameType.MIT_FRAME) {
                        frame.setFrameWidth(frame.borderLeft.size);
                    }
                }
            } catch (Exception e) {
            }
            // updateBorders runs after the try, so it is applied both after a full parse and after
            // one that stopped at a bad token.
            frame.updateBorders();
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            setFrame(((PrintFrameProperty)aProperty).getFrame());
        }

        /**
         * Only the exact string "1" counts as set; "true", " 1" or "01" all give false.
         */
        protected boolean parseFlag(String strVal) {
            boolean result = false;

            result = strVal.equals("1");

            return result;
        }

        public PrintFrameSettings getFrame() {
            return frame;
        }

        /**
         * Copies into the owned frame, so getFrame keeps returning the same instance.
         */
        public void setFrame(PrintFrameSettings aFrame) {
            frame.copyFrom(aFrame);
        }


    }


    /**
     * Holds a text rotation and a display string derived from it; getValue wraps that string in
     * brackets or returns the empty string when there is none.
     */
    public static class PrintRotationProperty extends PrintSettingBase {

        protected TPrintTextRotation rotation = TPrintTextRotation.ROT_0;
        protected String value3 = "";


        public PrintRotationProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            value3 = "";
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            String defaultValue = "", value = "";
            List<String> token = new ArrayList<>();

            value = aProject.getProjectConfig().getString(projectPropertyName, defaultValue);
            token.clear();

            token = StringUtil.splitSimple(value, ";");
            try {
                // Nur ein einzelner Eintrag wird ausgewertet
                if (token.size() == 1) {
                    // A string with two or more tokens leaves rotation and display text untouched;
                    // a non-number or an ordinal out of range is swallowed by the catch and
                    // likewise leaves both as they were.
                    setRotation(TPrintTextRotation.values()[Integer.parseInt(token.get(0))]);
                    // Example: the ROT_90 ordinal sets the text "ROT 900", so getValue then
                    // returns "[ROT 900]"; ROT_0 sets no text and leaves whatever was there
                    // before, by default the empty string.
                    switch (getRotation()) {
                        case ROT_90:
                            setValue("ROT 900");
                            break;
                        case ROT_180:
                            setValue("ROT 1800");
                            break;
                        case ROT_270:
                            setValue("ROT 2700");
                            break;
                        case ROT_0:
                        default:
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // Only the rotation is copied; value3 keeps this setting's own text.
            setRotation(((PrintRotationProperty)aProperty).getRotation());
        }

        public TPrintTextRotation getRotation() {
            return rotation;
        }

        public void setRotation(TPrintTextRotation rotation) {
            this.rotation = rotation;
        }

        public String getValue() {
            String result = "";
            result = "[" + value3 + "]";
            // An empty value3 gives "[]", which is turned into the empty string, so callers never
            // receive "[]".
            if (result.equals("[]")) {
                result = "";                                             //falls nichts enthalten ist.
            }

            return result;
        }

        public void setValue(String value3) {
            this.value3 = value3;
        }
    }


    /**
     * Keeps colour, size, name, styles and a system-font switch, and mirrors them into a PasFont
     * through applyToGraphics, which each setter calls, so the graphics font matches after every
     * change.
     */
    public static class PrintFont {

        protected PasFont graphicsFont = new PasFont();
        protected int color = 0;
        protected int fontSize = 0;
        protected String fontName = "";
        protected EnumSet<FontStyle> styles = EnumSet.noneOf(FontStyle.class);
        protected boolean useSystemFont = false;

        /**
         * Static cache of the registered font names shared by all PrintFont instances; it is
         * filled on the first applyToGraphics call and not refreshed afterwards.
         */
        private static ArrayList<String> fontNameList = null;


        public PrintFont() {
            super();
            graphicsFont = new PasFont();
            // Each setter here calls applyToGraphics, so the graphics font is updated after every
            // step; until setName runs the name is empty and the graphics font is set to "Arial".
            setColor(0);
            setSize(8);
            setUseSystemFont(false);
            setName(PrintDataCore.getDesignName());
            setStyles(EnumSet.noneOf(FontStyle.class));
            applyToGraphics();
        }

        /**
         * Values go through the setters, so the graphics font is updated after each; the styles
         * set is taken over as the same EnumSet instance, so both fonts then share it and changing
         * it in place affects both.
         */
        public void copyFrom(PrintFont aFont) {
            setColor(aFont.getColor());
            setSize(aFont.getSize());
            setUseSystemFont(aFont.isUseSystemFont());
            setName(aFont.getName());
            setStyles(aFont.getStyles());
            applyToGraphics();
        }

        protected void applyToGraphics() {
            // Ausgabeparameter der Suche, wird nicht weiter verwendet
            ValueHolder<Integer> discardedButNecessaryParameter = new ValueHolder<>(0);
            if (!Checks.isNotNull(fontNameList)) {
                fontNameList = PasGraphics.getRegisteredFontNames();
            }
            // With useSystemFont the design name from PrintDataCore is used; otherwise the own
            // name is used only if it is non-empty and found in the registered list by its
            // lower-case form, and every other case gets "Arial", while getName still returns the
            // configured name.
            if (isUseSystemFont()) {
                graphicsFont.setName(PrintDataCore.getDesignName());
            } else {
                if ((!getName().isEmpty()) && ListHelper.find(fontNameList, getName().toLowerCase(), discardedButNecessaryParameter)) {
                    graphicsFont.setName(getName());
                } else {
                    graphicsFont.setName("Arial");
                }
            }
            // Colour, size and styles are passed on unchanged whichever name was chosen.
            graphicsFont.setColorCode(getColor());
            graphicsFont.setSize(getSize());
            graphicsFont.setStyles(getStyles());
        }


        public PasFont getGraphicsFont() {
            return graphicsFont;
        }


        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
            applyToGraphics();
        }

        public int getSize() {
            return fontSize;
        }

        public void setSize(int aSize) {
            fontSize = aSize;
            applyToGraphics();
        }

        public String getName() {
            return fontName;
        }

        public void setName(String name) {
            fontName = name;
            applyToGraphics();
        }

        public EnumSet<FontStyle> getStyles() {
            return styles;
        }

        public void setStyles(EnumSet<FontStyle> aStyle) {
            styles = aStyle;
            applyToGraphics();
        }

        public boolean isUseSystemFont() {
            return useSystemFont;
        }

        public void setUseSystemFont(boolean useSystemFont) {
            this.useSystemFont = useSystemFont;
            applyToGraphics();
        }

    }


    /**
     * Wraps a PrintFont together with a row height; the constructor starts from the design font
     * name and row height 1.0, then takes font and row height from a same-type setting among the
     * owner's parents, if present.
     */
    public static class PrintFontProperty extends PrintSettingBase {

        protected PrintFont font = null;
        protected double rowHeight = 0.0d;


        public PrintFontProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            PrintFontProperty originProperty;
            font = new PrintFont();
            rowHeight = 1.0;
            font.setName(PrintDataCore.getDesignName());
            font.setUseSystemFont(false);
            // The parent lookup comes after the defaults, so an inherited font and row height
            // replace them, while a setting without such a parent keeps them.
            originProperty = (PrintFontProperty)findInParentsOfSameType();
            if (Checks.isNotNull(originProperty)) {
                getFont().copyFrom(originProperty.getFont());
                rowHeight = originProperty.getRowHeight();
            }
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            String fontPropertyName;
            List<String> subValues = new ArrayList<>();
            // Font values sit in a "/TFont" sub-tree of the key, e.g. key "Head" reads
            // "Head/TFont/Size", while the row height is read from "Head/RowHeight" outside that
            // sub-tree.
            fontPropertyName = projectPropertyName + "/TFont";
            subValues = (aProject.getProjectConfig().getSubKeys(fontPropertyName));
            // If the sub-tree has no keys, nothing is loaded at all, not even the row height, so
            // inherited or default values stay in place.
            if (subValues.size() > 0) {
                //color
                getFont().setColor(PasGraphics.parseColor(aProject.getProjectConfig().getString(fontPropertyName + "/Color", PasGraphics.colorToString(0))));

                //font
                getFont().setUseSystemFont(aProject.getProjectConfig().getBoolean(fontPropertyName + "/UseSystemFont", false));
                // Within a present sub-tree each missing font key falls back to a fixed default
                // (colour from colorToString(0), no system font, "Arial", size 8, no styles), not
                // to the inherited value; only the row height falls back to its current value.
                getFont().setName(aProject.getProjectConfig().getString(fontPropertyName + "/Name", "Arial"));

                String name = getFont().getName();
                int foundIdx = getFont().getName().indexOf(getFont().getName());
                int correctIdx = foundIdx - 1;
                if (1 == correctIdx) {
                    name = StringUtil.substringOfLength(getFont().getName(), 1, getFont().getName().length());
                    getFont().setName(name);
                }
                getFont().setSize(aProject.getProjectConfig().getInteger(fontPropertyName + "/Size", 8));
                // The style is stored as an integer bit mask decoded by fontStylesFromFlags, e.g.
                // 3 gives bold and italic.
                getFont().setStyles(fontStylesFromFlags(aProject.getProjectConfig().getInteger(fontPropertyName + "/Style", 0)));
                setRowHeight(aProject.getProjectConfig().getDouble(projectPropertyName + "/RowHeight", getRowHeight()));
            }
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // aProperty must be a PrintFontProperty or a subclass of it; otherwise the cast throws
            // ClassCastException.
            getFont().copyFrom(((PrintFontProperty)aProperty).getFont());
            setRowHeight(((PrintFontProperty)aProperty).getRowHeight());
        }


        public PrintFont getFont() {
            return font;
        }

        public double getRowHeight() {
            return rowHeight;
        }

        public void setRowHeight(double height) {
            rowHeight = height;
        }

    }


    /**
     * Adds an isActive switch to a font setting; switch and font are stored side by side below the
     * same key.
     */
    public static class PrintActiveFontProperty extends PrintFontProperty {

        public boolean isActive = false;


        public PrintActiveFontProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            isActive = false;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // The switch lives at "key/IsActive" and the font one level deeper under "key/Value",
            // so the font keys become "key/Value/TFont/..." and the row height
            // "key/Value/RowHeight".
            isActive = aProject.getProjectConfig().getBoolean(projectPropertyName + "/IsActive", false);
            super.loadFromProjectProperty(aProject, projectPropertyName + "/Value");
        }


        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // Font and row height are copied from any PrintFontProperty, but isActive only from
            // another PrintActiveFontProperty; a plain font setting leaves the switch as it was.
            super.copyFrom(aProperty);
            if (aProperty instanceof PrintActiveFontProperty) {
                this.isActive = ((PrintActiveFontProperty)aProperty).isActive;
            }
        }

    }


    /**
     * Holds one TPrintMassSystem choice, stored in the configuration as its ordinal with PRTCM as
     * the default.
     */
    public static class PrintMassSystemProperty extends PrintSettingBase {

        protected TPrintMassSystem massSystem = TPrintMassSystem.PRTCM;


        public PrintMassSystemProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            setMassSystem(TPrintMassSystem.PRTCM);
            style = PRP_LIST;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {

            // A missing key yields PRTCM's ordinal; a stored number outside the enum's range makes
            // the values() index throw ArrayIndexOutOfBoundsException, which is not caught here.
            massSystem = TPrintMassSystem.values()[aProject.getProjectConfig().getInteger(projectPropertyName, TPrintMassSystem.PRTCM.ordinal())];

        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            setMassSystem(((PrintMassSystemProperty)aProperty).getMassSystem());
        }

        public TPrintMassSystem getMassSystem() {
            return massSystem;
        }

        public void setMassSystem(TPrintMassSystem aSystem) {
            massSystem = aSystem;
        }

    }


    /**
     * Same pattern as PrintMassSystemProperty for a TPrintMaxDPI choice, defaulting to PRT_DPI0.
     */
    public static class PrintMaxDpiProperty extends PrintSettingBase {

        protected TPrintMaxDPI maxDpi = TPrintMaxDPI.PRT_DPI0;


        public PrintMaxDpiProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            setMaxDpi(TPrintMaxDPI.PRT_DPI0);
            style = PRP_LIST;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {

            // A missing key gives PRT_DPI0; an ordinal outside the enum's range throws
            // ArrayIndexOutOfBoundsException to the caller.
            maxDpi = TPrintMaxDPI.values()[aProject.getProjectConfig().getInteger(projectPropertyName, TPrintMaxDPI.PRT_DPI0.ordinal())];

        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            setMaxDpi(((PrintMaxDpiProperty)aProperty).getMaxDpi());
        }

        public TPrintMaxDPI getMaxDpi() {
            return maxDpi;
        }

        public void setMaxDpi(TPrintMaxDPI aDpi) {
            maxDpi = aDpi;
        }
    }


    /**
     * Constants are read from the configuration by ordinal, so their order is part of the stored
     * format and reordering would change the meaning of stored values.
     */
    public enum TPrintGraphicSourceTyp {PGS_FILE, PGS_STEUER_DATEI, PGS_ROOT_IMAGE, PGS_PLUGIN_IMAGE}


    /**
     * Describes where an image comes from: one file, a file per language, the Steuerdatei entry or
     * the ApiValue entry, selected by sourceType.
     */
    public static class PrintGraphicProperty extends PrintSettingBase {

        protected String fileName = "";    //Konkretes Bild
        protected EtkMultiSprache texts = null;    //gemäss Sprache ein Bild.
        protected int userLanguage = 0;   //User Anpassung
        protected String apiValue = "";    //Api Übergabewert
        protected PasCallbacks.PasCallback imageData = null;
        protected TPrintGraphicSourceTyp sourceType = TPrintGraphicSourceTyp.PGS_FILE;


        public PrintGraphicProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);

            texts = new EtkMultiSprache();
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            List<String> subVals = null;
            int count = 0;
            String varName = "", value = "";

            // The source type is decided in three steps: PGS_FILE first, PGS_STEUER_DATEI if the
            // "Steuerdatei" flag is true, and finally an explicit "SourceTyp" ordinal that
            // overrides both; the earlier result only serves as that ordinal's default.
            setSourceType(TPrintGraphicSourceTyp.PGS_FILE);
            if (aProject.getProjectConfig().getBoolean(projectPropertyName + "/" + "Steuerdatei", false))
                setSourceType(TPrintGraphicSourceTyp.PGS_STEUER_DATEI);


            // extra Sourcetyp suchen
            setSourceType(TPrintGraphicSourceTyp.values()[aProject.getProjectConfig().getInteger(projectPropertyName + "/" + "SourceTyp", getSourceType().ordinal())]);


            // Example: Steuerdatei true and no SourceTyp key give PGS_STEUER_DATEI, while
            // SourceTyp 0 with Steuerdatei true still yields PGS_FILE. PGS_ROOT_IMAGE has no
            // branch, so no file data is read for it and the file name stays as before.
            switch (getSourceType()) {
                case PGS_FILE:
                    // A user language of 0 means one file for all languages (isFileSource); any
                    // other value switches to one file per language key.
                    setUserLanguage(aProject.getProjectConfig().getInteger(projectPropertyName + "/UserLanguage", 0));

                    if (isFileSource()) {
                        // The plain key is read first and then serves as default for "key/File",
                        // so the sub-key wins when both are present.
                        setFileName(aProject.getProjectConfig().getFilePath(projectPropertyName, ""));
                        setFileName(aProject.getProjectConfig().getFilePath(projectPropertyName + "/File", getFileName()));
                    } else {
                        // The per-language texts are cleared first, so languages absent in this
                        // load do not keep older paths; each sub-key name under "key/Files"
                        // becomes the language key and its file path the text.
                        subVals = new ArrayList<>();
                        getTexts().clear();

                        subVals = aProject.getProjectConfig().getSubKeys(projectPropertyName + "/Files");

                        for (int trmp1 = 0; trmp1 < subVals.size(); trmp1++) {
                            varName = "";
                            value = "";
                            varName = subVals.get(trmp1);
                            value = aProject.getProjectConfig().getFilePath(projectPropertyName + "/Files/" + varName, "");
                            getTexts().setText(varName, value);
                        }
                    }
                    break;
                case PGS_STEUER_DATEI:
                    setFileName(aProject.getProjectConfig().getString(projectPropertyName + "/File", ""));
                    break;
                case PGS_PLUGIN_IMAGE:
                    // For plug-in images the "ApiValue" entry is stored in the file name; apiValue
                    // itself is not touched by loading.
                    setFileName(aProject.getProjectConfig().getString(projectPropertyName + "/ApiValue", ""));
                    break;
            }
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // aProperty must be a PrintGraphicProperty; the texts are transferred with assign into
            // this setting's own EtkMultiSprache, so the instance stays the one created in the
            // constructor.
            fileName = ((PrintGraphicProperty)aProperty).fileName;
            texts.assign(((PrintGraphicProperty)aProperty).texts);
            userLanguage = ((PrintGraphicProperty)aProperty).userLanguage;
            setApiValue(((PrintGraphicProperty)aProperty).getApiValue());
            setSourceType(((PrintGraphicProperty)aProperty).getSourceType());
        }

        /**
         * True only for user language 0; any other number, negative ones included, returns false.
         */
        public boolean isFileSource() {
            if (0 == getUserLanguage()) {
                return true;
            } else {
                return false;
            }
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String aFileName) {
            fileName = aFileName;
        }

        public EtkMultiSprache getTexts() {
            return texts;
        }

        public int getUserLanguage() {
            return userLanguage;
        }

        public void setUserLanguage(int aUserLanguage) {
            userLanguage = aUserLanguage;
        }

        public String getApiValue() {
            return apiValue;
        }

        public void setApiValue(String aApiValue) {
            apiValue = aApiValue;
        }

        public TPrintGraphicSourceTyp getSourceType() {
            return sourceType;
        }

        public void setSourceType(TPrintGraphicSourceTyp sourceType) {
            this.sourceType = sourceType;
        }

    }


    /**
     * Holds an image under a name together with its data string dataB64; getValue and
     * getDisplayValue both return the name.
     */
    public static class PrintImageDataProperty extends PrintSettingBase {

        protected String name = "";
        protected String dataB64 = "";


        public PrintImageDataProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {

            setValue(aProject.getProjectConfig().getString(projectPropertyName + "/Name", ""));
            // When the DataB64 key is missing the default is a single space, not the empty string,
            // so a test for "" sees a non-empty value.
            setDataB64(aProject.getProjectConfig().getString(projectPropertyName + "/DataB64", " "));
        }

        public String getDisplayValue() {
            String result = "";
            result = getValue();
            return result;
        }


        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            setValue(((PrintImageDataProperty)aProperty).getValue());
            // aProperty must be a PrintImageDataProperty, or the cast throws ClassCastException.
            setDataB64(((PrintImageDataProperty)aProperty).getDataB64());
        }

        public String getValue() {
            return name;
        }

        public void setValue(String name) {
            this.name = name;
        }

        public String getDataB64() {
            return dataB64;
        }

        public void setDataB64(String aDataB64) {
            dataB64 = aDataB64;
        }


    }


    /**
     * Ordinals are stored in the configuration, so the constant order is part of the stored
     * format.
     */
    public enum TPrintSatzTyp {PST_ALL, PST_LEFT, PST_RIGHT}


    /**
     * Holds one TPrintSatzTyp choice, PST_ALL by default.
     */
    public static class PrintPageSetProperty extends PrintSettingBase {

        protected TPrintSatzTyp pageSetType = TPrintSatzTyp.PST_ALL;

        public PrintPageSetProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            pageSetType = TPrintSatzTyp.PST_ALL;
            style = PRP_LIST;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // The current value's ordinal is the default, so a missing key keeps whatever was set
            // before, such as a value set by copyFrom; an out-of-range number throws
            // ArrayIndexOutOfBoundsException.
            pageSetType = TPrintSatzTyp.values()[aProject.getProjectConfig().getInteger(projectPropertyName, pageSetType.ordinal())];
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // Settings of another type are ignored and leave the choice unchanged.
            if (aProperty instanceof PrintPageSetProperty)
                setPageSetType(((PrintPageSetProperty)aProperty).getPageSetType());
        }

        public TPrintSatzTyp getPageSetType() {
            return pageSetType;
        }

        public void setPageSetType(TPrintSatzTyp pageSetType) {
            this.pageSetType = pageSetType;
        }
    }


    /**
     * Read by ordinal as well, so the constant order must stay fixed.
     */
    public enum TPrintAutoA3TypOld {AA_3ALL, AA_3ONLY_A4, AA_3ONLY_A3}


    /**
     * Holds one TPrintAutoA3TypOld choice, AA_3ALL by default, loaded and copied the same way as
     * PrintPageSetProperty.
     */
    public static class PrintAutoA3Property extends PrintSettingBase {

        protected TPrintAutoA3TypOld autoA3Type = TPrintAutoA3TypOld.AA_3ALL;


        public PrintAutoA3Property(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            autoA3Type = TPrintAutoA3TypOld.AA_3ALL;
            style = PRP_LIST;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            autoA3Type = TPrintAutoA3TypOld.values()[aProject.getProjectConfig().getInteger(projectPropertyName, autoA3Type.ordinal())];
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            if (aProperty instanceof PrintAutoA3Property)
                setAutoA3Type(((PrintAutoA3Property)aProperty).getAutoA3Type());
        }

        public TPrintAutoA3TypOld getAutoA3Type() {
            return autoA3Type;
        }

        public void setAutoA3Type(TPrintAutoA3TypOld autoA3Type) {
            this.autoA3Type = autoA3Type;
        }
    }


    /**
     * Ordinals run from PPS_NONE to PPS_4A0 in the order of paperSizeNames, and they are the
     * numbers stored under "/From" and "/To".
     */
    public enum TPrintPageSize {PPS_NONE, PPS_A4, PPS_A3, PPS_A2, PPS_A1, PPS_A0, PPS_2A0, PPS_4A0}


    /**
     * A page-size range from fromSize to toSize with an enabled switch that reflects whether the
     * key exists in the configuration.
     */
    public static class PrintPageSizeRangeProperty extends PrintSettingBase {

        public boolean enabled = false;
        protected TPrintPageSize fromSize = TPrintPageSize.PPS_NONE;
        protected TPrintPageSize toSize = TPrintPageSize.PPS_NONE;


        public PrintPageSizeRangeProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            fromSize = TPrintPageSize.PPS_NONE;
            toSize = TPrintPageSize.PPS_NONE;
            enabled = false;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {

            // enabled comes only from the key's existence, not from a stored flag; "/From" and
            // "/To" fall back to the current sizes, e.g. PPS_NONE after construction.
            enabled = aProject.getProjectConfig().keyExists(projectPropertyName);
            fromSize = TPrintPageSize.values()[aProject.getProjectConfig().getInteger(projectPropertyName + "/From", fromSize.ordinal())];
            toSize = TPrintPageSize.values()[aProject.getProjectConfig().getInteger(projectPropertyName + "/To", toSize.ordinal())];
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // Only the sizes are copied; enabled keeps this setting's own value.
            if (aProperty instanceof PrintPageSizeRangeProperty) {
                setFromSize(((PrintPageSizeRangeProperty)aProperty).getFromSize());
                setToSize(((PrintPageSizeRangeProperty)aProperty).getToSize());
            }
        }

        public TPrintPageSize getFromSize() {
            return fromSize;
        }

        public void setFromSize(TPrintPageSize fromSize) {
            this.fromSize = fromSize;
        }

        public TPrintPageSize getToSize() {
            return toSize;
        }

        public void setToSize(TPrintPageSize toSize) {
            this.toSize = toSize;
        }
    }


    /**
     * Holds an active switch and a page count, read from "key/Active" and "key/PagesFollows".
     */
    public static class PrintPagesFollowProperty extends PrintSettingBase {

        protected boolean active = false;
        protected int pagesFollow = 0;


        public PrintPagesFollowProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            setPagesFollow(0);
            setActive(false);
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // Missing keys reset both to false and 0 rather than keeping the current values.
            setActive(aProject.getProjectConfig().getBoolean(projectPropertyName + "/Active", false));
            setPagesFollow(aProject.getProjectConfig().getInteger(projectPropertyName + "/PagesFollows", 0));
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            setActive(((PrintPagesFollowProperty)aProperty).getActive());
            setPagesFollow(((PrintPagesFollowProperty)aProperty).getPagesFollow());
        }

        public boolean getActive() {
            return active;
        }

        public void setActive(boolean aActive) {
            this.active = aActive;
        }

        public int getPagesFollow() {
            return pagesFollow;
        }

        public void setPagesFollow(int aPagesFollow) {
            this.pagesFollow = aPagesFollow;
        }
    }


    /**
     * Pair of an enabled flag and a colour integer, used by the colour settings below.
     */
    public static class PrintColorValue {
        public boolean enabledFlag = false;
        public int colorValue = 0;

        public PrintColorValue() {
        }

        public PrintColorValue(boolean aEnabledFlag, int aColorValue) {
            enabledFlag = aEnabledFlag;
            colorValue = aColorValue;
        }
    }


    /**
     * Stores the colour as "flag,colour" in one string; a new setting starts enabled with the
     * colour 0xffffff (16777215).
     */
    public static class PrintColorProperty extends PrintSettingBase {

        public PrintColorValue color = new PrintColorValue();


        public PrintColorProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            color.enabledFlag = true;
            color.colorValue = 0xffffff; //clWhite
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            String defaultValue = "", value = "";
            List<String> token = new ArrayList<>();


            // The default string is built from the current values, so a missing key supplies the
            // present state as text instead of a fixed default.
            defaultValue = SQLValues.formatBoolean(color.enabledFlag) + "," + Long.toString(color.colorValue);

            value = aProject.getProjectConfig().getString(projectPropertyName, defaultValue);
            // The split uses a comma, not the semicolon of the other parsers; fewer than two
            // tokens leave both fields as they were, and tokens beyond the second are ignored.
            token = StringUtil.splitSimple(value, ",");
            if (token.size() >= 2) {
                try {
                    // If the colour parse throws, the catch keeps the flag already set from token
                    // 0 and the colour keeps its old value.
                    color.enabledFlag = SQLValues.parseBoolean(token.get(0));
                    color.colorValue = PasGraphics.parseColor(token.get(1));
                } catch (Exception e) {
                }
            }
        }


        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // Only PrintColorProperty and subclasses are copied; flag and colour are copied as
            // values, so the two settings do not share one PrintColorValue.
            if (aProperty instanceof PrintColorProperty) {
                color.enabledFlag = ((PrintColorProperty)aProperty).color.enabledFlag;
                color.colorValue = ((PrintColorProperty)aProperty).color.colorValue;
            }
        }


    }


    /**
     * Adds an isActive switch to a colour setting, stored like PrintActiveFontProperty: the switch
     * at "key/IsActive", the colour string at "key/Value".
     */
    public static class PrintActiveColorProperty extends PrintColorProperty {

        public boolean isActive = false;


        public PrintActiveColorProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            isActive = false;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            isActive = aProject.getProjectConfig().getBoolean(projectPropertyName + "/IsActive", false);
            super.loadFromProjectProperty(aProject, projectPropertyName + "/Value");
        }


        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            super.copyFrom(aProperty);
            // isActive is copied only from another PrintActiveColorProperty; flag and colour come
            // from any PrintColorProperty through super.
            if (aProperty instanceof PrintActiveColorProperty) {
                this.isActive = ((PrintActiveColorProperty)aProperty).isActive;
            }
        }

    }


    /**
     * Adds no behaviour of its own; it differs from PrintActiveColorProperty only by its type.
     */
    public static class PrintDefaultColorProperty extends PrintActiveColorProperty {

        public PrintDefaultColorProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
        }

    }


    /**
     * Holds a number format, a count-pages switch and a starting page offset, read from one
     * semicolon-separated string; the offset starts at 1.
     */
    public static class PrintPageNrProperty extends PrintSettingBase {

        public int pageOffsetOld = 0;
        protected boolean countPages = false;
        protected int pageOffset = 0;
        protected printConfigSimpleTypes.TPrintPageNrFormat numberFormat = printConfigSimpleTypes.TPrintPageNrFormat.NUMERIC;


        public PrintPageNrProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            numberFormat = NUMERIC;
            countPages = false;
            pageOffset = 1;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            String defaultValue = "", value = "";
            List<String> token = new ArrayList<>();

            // Nothing is reset before parsing, so fields whose tokens are missing keep their
            // current values, such as the offset 1 from the constructor.
            value = aProject.getProjectConfig().getString(projectPropertyName, defaultValue);
            token = StringUtil.splitSimple(value, ";");

            try {
                // Tokens: 0 format ordinal, 1 count flag, 2 offset; e.g. "0;1;5" gives the format
                // with ordinal 0, counting on and offset 5. Counting is on only if token 1 parses
                // to exactly 1, so "2" gives false, while "x" throws and the catch leaves the
                // offset unread.
                if (token.size() > 0) numberFormat = TPrintPageNrFormat.values()[Integer.parseInt(token.get(0))];
                if (token.size() > 1) countPages = 1 == Integer.parseInt(token.get(1));
                if (token.size() > 2) pageOffset = Integer.parseInt(token.get(2));
            } catch (Exception e) {
            }
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // aProperty must be a PrintPageNrProperty; format, counting switch and offset are
            // copied, each through its setter.
            setCountPages(((PrintPageNrProperty)aProperty).isCountPages());
            setNumberFormat(((PrintPageNrProperty)aProperty).getNumberFormat());
            setPageOffset(((PrintPageNrProperty)aProperty).getPageOffset());
        }

        public printConfigSimpleTypes.TPrintPageNrFormat getNumberFormat() {
            return numberFormat;
        }

        public void setNumberFormat(printConfigSimpleTypes.TPrintPageNrFormat aNumberFormat) {
            this.numberFormat = aNumberFormat;
        }

        public boolean isCountPages() {
            return countPages;
        }

        public void setCountPages(boolean aCountPages) {
            this.countPages = aCountPages;
        }

        public int getPageOffset() {
            return pageOffset;
        }

        public void setPageOffset(int aPageOffset) {
            this.pageOffset = aPageOffset;
        }


    }


    /**
     * Holds an active switch, a separator string and a space value, defaulting to off, "." and
     * 15.0.
     */
    public static class PrintDecimalProperty extends PrintSettingBase {

        protected boolean active = false;
        protected double space = 0.0d;
        protected String separator = "";


        public PrintDecimalProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            active = false;
            separator = ".";
            space = 15.0;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // The read defaults equal the constructor defaults, so a missing key restores them
            // instead of keeping values set by copyFrom; the separator is read from the sub-key
            // "Zeichen".
            active = aProject.getProjectConfig().getBoolean(projectPropertyName + "/Active", false);
            separator = aProject.getProjectConfig().getString(projectPropertyName + "/Zeichen", ".");
            space = aProject.getProjectConfig().getDouble(projectPropertyName + "/Space", 15.0);
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // aProperty must be a PrintDecimalProperty, or the cast throws ClassCastException.
            setSpace(((PrintDecimalProperty)aProperty).getSpace());
            setSeparator(((PrintDecimalProperty)aProperty).getSeparator());
            setActive(((PrintDecimalProperty)aProperty).getActive());
        }

        public double getSpace() {
            return space;
        }

        public void setSpace(double aSpace) {
            this.space = aSpace;
        }

        public String getSeparator() {
            return separator;
        }

        public void setSeparator(String aSeparator) {
            this.separator = aSeparator;
        }

        public boolean getActive() {
            return active;
        }

        public void setActive(boolean aActive) {
            this.active = aActive;
        }

    }


    /**
     * Wraps a PageSize with height, width and type; the constructor takes over only the size type
     * from a same-type setting among the owner's parents.
     */
    public static class PrintPageFormatProperty extends PrintSettingBase {

        protected printConfigSimpleTypes.PageSize pageFormat = null;


        public PrintPageFormatProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            PrintPageFormatProperty originProperty;
            pageFormat = new printConfigSimpleTypes.PageSize();
            originProperty = (PrintPageFormatProperty)findInParentsOfSameType();
            if (Checks.isNotNull(originProperty)) {
                getPageFormat().setPageSizeType(originProperty.getPageFormat().getPageSizeType());
            }
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // Height and width fall back to 0.0 when absent and replace earlier values, while the
            // type falls back to its current, possibly inherited, value; an out-of-range type
            // number throws ArrayIndexOutOfBoundsException.
            pageFormat.setPageHeight(aProject.getProjectConfig().getDouble(projectPropertyName + "/Height", 0.0));
            pageFormat.setPageWidth(aProject.getProjectConfig().getDouble(projectPropertyName + "/Width", 0.0));
            pageFormat.setPageSizeType(printConfigSimpleTypes.TPageSizeTyp.values()[aProject.getProjectConfig().getInteger(projectPropertyName + "/Typ", pageFormat.getPageSizeType().ordinal())]);
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            // Settings of another type are ignored; a matching one is copied into the owned
            // PageSize through its copyFrom.
            if (aProperty instanceof PrintPageFormatProperty) {
                getPageFormat().copyFrom(((PrintPageFormatProperty)aProperty).getPageFormat());
            }
        }

        public printConfigSimpleTypes.PageSize getPageFormat() {
            return pageFormat;
        }
    }


    /**
     * Read by ordinal from the configuration, so the constant order must not change.
     */
    public enum TPrintTypePageAtEnd {PAE_NO, PAE_YES, PAE_WITH_FILLER_PAGE}


    /**
     * Plain holder of a page-at-end type with a text and a number; it is not a PrintSettingBase
     * and has no load or copy logic.
     */
    public static class PrintPageAtEndSettings {
        public TPrintTypePageAtEnd pageAtEndType = TPrintTypePageAtEnd.PAE_NO;
        public String text = "";
        public int number = 0;
    }


    /**
     * Holds one TPrintTypePageAtEnd choice, PAE_NO by default.
     */
    public static class PrintPageAtEndProperty extends PrintSettingBase {

        protected TPrintTypePageAtEnd pageAtEndType = TPrintTypePageAtEnd.PAE_NO;


        public PrintPageAtEndProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            pageAtEndType = TPrintTypePageAtEnd.PAE_NO;
            style = PRP_LIST;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // A missing key keeps the current choice; an out-of-range number throws
            // ArrayIndexOutOfBoundsException.
            pageAtEndType = TPrintTypePageAtEnd.values()[aProject.getProjectConfig().getInteger(projectPropertyName, pageAtEndType.ordinal())];
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            if (aProperty instanceof PrintPageAtEndProperty)
                setPageAtEndType(((PrintPageAtEndProperty)aProperty).getPageAtEndType());
        }

        public TPrintTypePageAtEnd getPageAtEndType() {
            return pageAtEndType;
        }

        public void setPageAtEndType(TPrintTypePageAtEnd pageAtEndType) {
            this.pageAtEndType = pageAtEndType;
        }
    }


    /**
     * Read by ordinal from the configuration, so the constant order must not change.
     */
    public enum TPrintTypeNotPrintAsEndPage {PEP_NO, PEP_IGNORE_IF_LEFT, PEP_IGNORE_IF_RIGHT}


    /**
     * Holds one TPrintTypeNotPrintAsEndPage choice, PEP_NO by default.
     */
    public static class PrintNotPrintAsEndPageProperty extends PrintSettingBase {

        protected TPrintTypeNotPrintAsEndPage notPrintAsEndPageType = TPrintTypeNotPrintAsEndPage.PEP_NO;


        public PrintNotPrintAsEndPageProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            notPrintAsEndPageType = TPrintTypeNotPrintAsEndPage.PEP_NO;
            style = PRP_LIST;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // A missing key keeps the current choice; an out-of-range number throws
            // ArrayIndexOutOfBoundsException.
            notPrintAsEndPageType = TPrintTypeNotPrintAsEndPage.values()[aProject.getProjectConfig().getInteger(projectPropertyName, notPrintAsEndPageType.ordinal())];
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            if (aProperty instanceof PrintNotPrintAsEndPageProperty)
                setNotPrintAsEndPageType(((PrintNotPrintAsEndPageProperty)aProperty).getNotPrintAsEndPageType());
        }

        public TPrintTypeNotPrintAsEndPage getNotPrintAsEndPageType() {
            return notPrintAsEndPageType;
        }

        public void setNotPrintAsEndPageType(TPrintTypeNotPrintAsEndPage notPrintAsEndPageType) {
            this.notPrintAsEndPageType = notPrintAsEndPageType;
        }
    }


    /**
     * Six constants read by ordinal, so ordinals 0 to 5 are the only valid stored values.
     */
    public enum TPrintStkPageType {SPT_NORMAL, SPT_IMAGE, SPT_STK_LIST, SPT_START_PAGE, SPT_END_PAGE, SPT_IMAGE_AND_STK_LIST}


    /**
     * Holds one TPrintStkPageType choice, SPT_NORMAL by default.
     */
    public static class PrintStkPageTypeProperty extends PrintSettingBase {

        protected TPrintStkPageType stkPageType = TPrintStkPageType.SPT_NORMAL;


        public PrintStkPageTypeProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            stkPageType = TPrintStkPageType.SPT_NORMAL;
            style = PRP_LIST;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // A missing key keeps the current choice; a stored 6 or more throws
            // ArrayIndexOutOfBoundsException.
            stkPageType = TPrintStkPageType.values()[aProject.getProjectConfig().getInteger(projectPropertyName, stkPageType.ordinal())];
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            if (aProperty instanceof PrintStkPageTypeProperty)
                setStkPageType(((PrintStkPageTypeProperty)aProperty).getStkPageType());
        }

        public TPrintStkPageType getStkPageType() {
            return stkPageType;
        }

        public void setStkPageType(TPrintStkPageType stkPageType) {
            this.stkPageType = stkPageType;
        }
    }


    /**
     * Four constants read by ordinal, so stored values 0 to 3 are valid and the order must not
     * change.
     */
    public enum TPrintTypeBandDataControl {BDC_ALWAYS, BDC_ONLY_IF_DATA, BDC_BEGIN_OF_LIST, BDC_END_OF_LIST}


    /**
     * Holds one TPrintTypeBandDataControl choice, BDC_ALWAYS by default.
     */
    public static class PrintBandDataControlProperty extends PrintSettingBase {

        protected TPrintTypeBandDataControl bandDataControl = TPrintTypeBandDataControl.BDC_ALWAYS;


        public PrintBandDataControlProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            bandDataControl = TPrintTypeBandDataControl.BDC_ALWAYS;
            style = PRP_LIST;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // A missing key keeps the current choice; an out-of-range number throws
            // ArrayIndexOutOfBoundsException.
            bandDataControl = TPrintTypeBandDataControl.values()[aProject.getProjectConfig().getInteger(projectPropertyName, bandDataControl.ordinal())];
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            if (aProperty instanceof PrintBandDataControlProperty)
                setBandDataControl(((PrintBandDataControlProperty)aProperty).getBandDataControl());
        }

        public TPrintTypeBandDataControl getBandDataControl() {
            return bandDataControl;
        }

        public void setBandDataControl(TPrintTypeBandDataControl bandDataControl) {
            this.bandDataControl = bandDataControl;
        }
    }


    /**
     * Two constants read by ordinal: 0 is PGD_LEFT_TO_RIGHT, 1 is PGD_TOP_TO_BOTTOM.
     */
    public enum TPrintGalleryDirectionTyp {PGD_LEFT_TO_RIGHT, PGD_TOP_TO_BOTTOM}

    /**
     * Holds one TPrintGalleryDirectionTyp choice, PGD_LEFT_TO_RIGHT by default.
     */
    public static class PrintGalleryDirectionProperty extends PrintSettingBase {

        protected TPrintGalleryDirectionTyp galleryDirection = TPrintGalleryDirectionTyp.PGD_LEFT_TO_RIGHT;


        public PrintGalleryDirectionProperty(String aName, String aDesignText, PrintContainerObject ownerObject) {
            super(aName, aDesignText, ownerObject);
            galleryDirection = TPrintGalleryDirectionTyp.PGD_LEFT_TO_RIGHT;
            style = PRP_LIST;
        }


        @Override
        public void loadFromProjectProperty(EtkProject aProject, String projectPropertyName) {
            // A missing key keeps the current direction; any stored number other than 0 or 1
            // throws ArrayIndexOutOfBoundsException.
            galleryDirection = TPrintGalleryDirectionTyp.values()[aProject.getProjectConfig().getInteger(projectPropertyName, galleryDirection.ordinal())];
        }

        @Override
        public void copyFrom(PrintSettingBase aProperty) {
            if (aProperty instanceof PrintGalleryDirectionProperty)
                setGalleryDirection(((PrintGalleryDirectionProperty)aProperty).getGalleryDirection());


        }

        public TPrintGalleryDirectionTyp getGalleryDirection() {
            return galleryDirection;
        }

        public void setGalleryDirection(TPrintGalleryDirectionTyp galleryDirection) {
            this.galleryDirection = galleryDirection;
        }
    }

    /**
     * Decodes the font style bit mask: 1 BOLD, 2 ITALIC, 4 UNDERLINE, 8 STRIKEOUT, with higher
     * bits ignored. Example: 13 = 8 + 4 + 1 gives bold, underline and strikeout, and 0 gives an
     * empty set; each set bit adds its style through EnumSets.union.
     */
    private static EnumSet<PasGraphics.FontStyle> fontStylesFromFlags(int flags) {
        EnumSet<PasGraphics.FontStyle> result = EnumSet.noneOf(PasGraphics.FontStyle.class);

        EnumSet<PasGraphics.FontStyle> resultSet = EnumSet.noneOf(PasGraphics.FontStyle.class);
        if ((flags & 1) != 0)
            resultSet = EnumSets.union(resultSet, EnumSet.of(PasGraphics.FontStyle.BOLD));
        if ((flags & 2) != 0)
            resultSet = EnumSets.union(resultSet, EnumSet.of(PasGraphics.FontStyle.ITALIC));
        if ((flags & 4) != 0)
            resultSet = EnumSets.union(resultSet, EnumSet.of(PasGraphics.FontStyle.UNDERLINE));
        if ((flags & 8) != 0)
            resultSet = EnumSets.union(resultSet, EnumSet.of(PasGraphics.FontStyle.STRIKEOUT));

        result = resultSet;
        return result;
    }

}
