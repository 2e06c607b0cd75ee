/*
 * Models a print layout as a tree: configurations hold sections and output-device lists, sections
 * hold pages, and pages hold positioned objects and bands, which can nest further objects.
 * Printing runs top-down through checkChildrenPrinted: the configuration drives the shared data
 * object and canvas, each section prints its pages, and each page tests its conditions before
 * emitting a page and letting its children print. Geometry is resolved bottom-up, since every
 * positioned object asks its nearest container ancestor for content offsets and limit rectangles.
 * After printing, the configuration rearranges the finished canvas elements for duplex output and
 * page-at-end rules.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Bitmap;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Geometry;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasFiles;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasMath;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasRuntime;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PrintWrapper;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.NotImplementedLog;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.EnumSet;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PageSize;

public class printConfigTypes {

    public enum TEckenTyp {
        PET_NONE, PET_LEFT_TOP, PET_RIGHT_TOP, PET_LEFT_BOTTOM, PET_RIGHT_BOTTOM
    }

    /**
     * Base for every object in this file that carries settings. Each instance gets a "Name" text
     * property, which subclasses use in getTypeName and which PrintConfigList uses to look up and
     * sort configurations.
     */
    public static class PrintPropertyObject extends PrintDataCore.PrintContainerObject {

        public PrintTextProperty nameProp = null;

        /**
         * Forwards to the nearest configuration, which is this object itself or its closest
         * PrintConfigBase ancestor, as found by findPrintConfig. Without such a configuration the
         * result is the empty string. Device subclasses override this to search their own children
         * instead.
         */
        public String resolveDeviceValue(String value, String destPath) {
            String result = "";
            if (Checks.isNotNull(findPrintConfig(this))) {
                result = findPrintConfig(this).resolveDeviceValue(value, destPath);
            }
            return result;
        }

        public PrintPropertyObject(PasTreeNode owner) {
            super(owner);
            nameProp = new PrintTextProperty("Name", "!!Name", this);
        }

        /**
         * Hands each filter field to the data object on its own, wrapped in a fresh one-element
         * list, in field order. A filter with zero fields makes no calls. hasOutputOnPage,
         * renderPage and PrintSection.checkChildrenPrinted call this right before evaluateDefault,
         * so the fields have been through processItems before the filter is judged.
         */
        public void collectFields(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase listen, PrintValueTypes.FilterValueList filterProp) {
            int i = 0;
            PrintConfigBase config = null;
            for (i = 0; i < filterProp.getFieldCount(); i++) {
                ArrayList items = new ArrayList<>();
                items.add(filterProp.getField(i));
                listen.processItems(items);
                config = null;
            }
        }
    }

    /**
     * A string-valued setting. The value starts empty, and the constructor sets the display style
     * to PRP_LIST.
     */
    public static class PrintTextProperty extends PrintDataCore.PrintSettingBase {

        protected String value = "";

        public PrintTextProperty(String newIdent, String defaultCaption, PrintDataCore.PrintContainerObject owner) {
            super(newIdent, defaultCaption, owner);
            value = "";
            this.style = printConfigSimpleTypes.TPrintPropertyStyle.PRP_LIST;
        }

        /**
         * Reads a string from the project configuration under the given section, passing the
         * current value as the second argument of getString.
         */
        @Override
        public void loadFromProjectProperty(EtkProject project, String section) {
            value = project.getProjectConfig().getString(section, value);

        }

        /**
         * Copies only from another PrintTextProperty. A setting of any other kind is ignored
         * without an error, so the value stays unchanged.
         */
        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase setting) {
            if (setting instanceof PrintTextProperty) {
                setValue(((PrintTextProperty)setting).getValue());
            }

        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A positioned object inside a page or a band. It keeps two layouts: the configured position
     * in posProp, and a working layout in bounds that is filled during printing and read by
     * getBounds. Print conditions come from the filter and from the page-set property.
     */
    public static class PrintPageObject extends PrintPropertyObject {

        /**
         * Working layout used while printing. syncBoundsToParent copies the configured position
         * into it, computeBounds builds rectangles from it, and a band with automatic height
         * writes its measured height back into it.
         */
        public de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout bounds = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPositionProperty posProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintAlignmentProperty alignProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageSetProperty printOnPagesProp = null;
        public PrintValueTypes.FilterValueList filterProp = null;

        public PrintPageObject(PasTreeNode owner) {
            super(owner);
            bounds = new de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout();
            posProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPositionProperty("Pos", "!!Position", this);
            alignProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintAlignmentProperty("Align", "!!Ausrichtung", this);
            filterProp = new PrintValueTypes.FilterValueList("Filter", "!!Filter", this);
            printOnPagesProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageSetProperty("PrintOnPages", "!!Auf diesen Seiten drucken", this);
            // By default the object prints on every page; the left and right page-set values are
            // tested in hasOutputOnPage.
            printOnPagesProp.setPageSetType(printConfigProperties.TPrintSatzTyp.PST_ALL);
        }

        /**
         * The copy must come first so the container's arrangeDefault works on a working layout
         * that starts from the configured position. Without a band or page parent,
         * getParentContainer returns null and only the copy happens.
         */
        public void syncBoundsToParent() {
            bounds.copyFrom(posProp.getPosition());
            if (Checks.isNotNull(getParentContainer())) {
                getParentContainer().arrangeDefault(posProp.getPosition(), bounds);
            }

        }

        /**
         * Asks the parent cursor to arrange the working bounds into a scratch layout; the scratch
         * result is dropped, so the call matters only for its effect on the container. Nothing
         * happens without a band or page parent.
         */
        public void loadBoundsFromParent() {
            de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout layout = null;
            if (Checks.isNotNull(getParentContainer())) {
                layout = new de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout();
                getParentContainer().arrange(bounds, layout, true);
                layout = null;
            }

        }

        /**
         * Returns the nearest container ancestor's initial bounds. Without any container ancestor,
         * a rectangle from -1E12 to 1E12 on both axes is returned, so fitInto never moves
         * anything. getAbsoluteBounds fits into this rectangle.
         */
        public printConfigSimpleTypes.PrintRect getMinLimits() {
            PrintDataCore.PrintContainerObject parent = null;
            printConfigSimpleTypes.PrintRect result = new printConfigSimpleTypes.PrintRect();
            result = printConfigSimpleTypes.createRect(-1E12, -1E12, 1E12, 1E12);
            parent = findAncestorOfType(PrintDataCore.PrintContainerObject.class);
            if (Checks.isNotNull(parent)) {
                result = parent.getInitialBounds();
            }
            return result;
        }

        /**
         * Same pattern as getMinLimits but returns the ancestor's limit bounds; computeBounds fits
         * into this rectangle. For a band parent that is the band's computeBounds(true).
         */
        public printConfigSimpleTypes.PrintRect getMaxLimits() {
            PrintDataCore.PrintContainerObject parent = null;
            printConfigSimpleTypes.PrintRect result = new printConfigSimpleTypes.PrintRect();
            result = printConfigSimpleTypes.createRect(-1E12, -1E12, 1E12, 1E12);
            parent = findAncestorOfType(PrintDataCore.PrintContainerObject.class);
            if (Checks.isNotNull(parent)) {
                result = parent.getLimitBounds();
            }
            return result;
        }

        // Moves the rectangle into the given bounds; what still sticks out on the left/top is cut off
        public printConfigSimpleTypes.PrintRect fitInto(printConfigSimpleTypes.PrintRect data, printConfigSimpleTypes.PrintRect bounds) {
            // Example: data from -10 to 50 and bounds from 0 to 100 gives a shift of +10, so 0 to
            // 60. Data from -10 to 120 first shifts to 0 to 130, then back by -30 to -30 to 100,
            // and the second left test cuts it to 0 to 100, keeping the right edge.
            ValueHolder<printConfigSimpleTypes.PrintRect> dataHolder = new ValueHolder<printConfigSimpleTypes.PrintRect>(new printConfigSimpleTypes.PrintRect());
            dataHolder.value = data;
            if (dataHolder.value.left < bounds.left) {
                printConfigSimpleTypes.shiftRect(dataHolder, bounds.left - dataHolder.value.left, 0.0);
            }

            if (dataHolder.value.right > bounds.right) {
                printConfigSimpleTypes.shiftRect(dataHolder, bounds.right - dataHolder.value.right, 0.0);
            }

            // This second test runs only when the rectangle is wider than the bounds. The
            // right-edge shift has pushed the left edge out again, so the left edge is set
            // directly and the width shrinks. The same order applies to the vertical steps below,
            // where the bottom edge is kept.
            if (dataHolder.value.left < bounds.left) {
                dataHolder.value.left = bounds.left;
            }

            if (dataHolder.value.top < bounds.top) {
                printConfigSimpleTypes.shiftRect(dataHolder, 0.0, bounds.top - dataHolder.value.top);
            }

            if (dataHolder.value.bottom > bounds.bottom) {
                printConfigSimpleTypes.shiftRect(dataHolder, 0.0, bounds.bottom - dataHolder.value.bottom);
            }

            if (dataHolder.value.top < bounds.top) {
                dataHolder.value.top = bounds.top;
            }

            return dataHolder.value;
        }

        /**
         * Places this object into a cursor built by a page or band in flushChildren. endChildren
         * runs first, so a band can recompute its automatic height before the cursor arranges it.
         * The arranged layout is copied back into the configured position only when it differs
         * from that position.
         */
        @Override
        public void setContext(PrintDataCore.PrintLayoutCursor container) {
            de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout layout = null;
            layout = new de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout();
            endChildren();
            container.arrange(posProp.getPosition(), layout, false);
            if (!posProp.getPosition().isSameAs(layout)) {
                posProp.getPosition().copyFrom(layout);
            }

        }

        /**
         * Absolute bounds shifted back by the parent's content offset, which yields the position
         * relative to the parent container. Without a container ancestor, the absolute bounds are
         * returned unchanged.
         */
        public printConfigSimpleTypes.PrintRect getRelativeOrigin() {
            PrintDataCore.PrintContainerObject parent = null;
            ValueHolder<printConfigSimpleTypes.PrintRect> dataHolder = new ValueHolder<printConfigSimpleTypes.PrintRect>(new printConfigSimpleTypes.PrintRect());
            printConfigSimpleTypes.PrintOffset result = new printConfigSimpleTypes.PrintOffset();
            parent = null;
            dataHolder.value = getAbsoluteBounds();
            parent = findAncestorOfType(PrintDataCore.PrintContainerObject.class);
            if (Checks.isNotNull(parent)) {
                result = parent.getContentOffset();
                printConfigSimpleTypes.shiftRect(dataHolder, -result.offsetX, -result.offsetY);
            }

            return dataHolder.value;
        }

        /**
         * Builds a rectangle from the configured position, where right is x plus width and bottom
         * is y plus height. It then shifts the rectangle by the parent's content offset, or by
         * zero without a parent. For a band parent that offset is the band's own absolute
         * top-left, so nested bands add up their offsets through this recursion.
         */
        public printConfigSimpleTypes.PrintRect getAbsoluteBounds() {
            ValueHolder<printConfigSimpleTypes.PrintRect> dataHolder = new ValueHolder<printConfigSimpleTypes.PrintRect>(new printConfigSimpleTypes.PrintRect());
            double left = 0;
            double top = 0;
            double right = 0;
            double bottom = 0;
            printConfigSimpleTypes.PrintOffset offset = new printConfigSimpleTypes.PrintOffset();
            PrintDataCore.PrintContainerObject parent = null;
            parent = null;
            dataHolder.value = printConfigSimpleTypes.createRect(posProp.getPosition().x, posProp.getPosition().y, posProp.getPosition().x + posProp.getPosition().width, posProp.getPosition().y + posProp.getPosition().height);
            parent = findAncestorOfType(PrintDataCore.PrintContainerObject.class);
            if (Checks.isNotNull(parent)) {
                offset = parent.getContentOffset();
            } else {
                offset.offsetX = 0;
                offset.offsetY = 0;
            }

            printConfigSimpleTypes.shiftRect(dataHolder, offset.offsetX, offset.offsetY);
            // The result is clamped into the parent's initial bounds, which for a band parent are
            // that band's absolute bounds.
            dataHolder.value = fitInto(dataHolder.value, getMinLimits());
            return dataHolder.value;
        }

        /**
         * Returns the layout cursor of a direct band or page parent. For any other parent, for
         * example a section, the result is null, and callers such as syncBoundsToParent and
         * loadBoundsFromParent test for that.
         */
        public PrintDataCore.PrintLayoutCursor getParentContainer() {
            printConfigTypes.PrintBand band = null;
            printConfigTypes.PrintPage page = null;
            PrintDataCore.PrintLayoutCursor result = null;
            PasTreeNode parent = getParentObject();
            band = null;
            page = null;
            if (parent instanceof printConfigTypes.PrintBand) {
                band = (printConfigTypes.PrintBand) parent;
                result = band.bandContainer;
            } else if (parent instanceof printConfigTypes.PrintPage) {
                page = (printConfigTypes.PrintPage) parent;
                result = page.pageContainer;
            }

            return result;
        }

        /**
         * Like getRelativeOrigin but starts from getBounds and subtracts the parent's
         * getContentSize, which for a band is the top-left of the band's own getBounds. Without a
         * container ancestor the bounds are returned unshifted.
         */
        public printConfigSimpleTypes.PrintRect getRelativeOriginPrinted() {
            PrintDataCore.PrintContainerObject parent = null;
            ValueHolder<printConfigSimpleTypes.PrintRect> dataHolder = new ValueHolder<printConfigSimpleTypes.PrintRect>(new printConfigSimpleTypes.PrintRect());
            printConfigSimpleTypes.PrintOffset result = new printConfigSimpleTypes.PrintOffset();
            parent = null;
            dataHolder.value = getBounds();
            parent = findAncestorOfType(PrintDataCore.PrintContainerObject.class);
            if (Checks.isNotNull(parent)) {
                result = parent.getContentSize();
                printConfigSimpleTypes.shiftRect(dataHolder, -result.offsetX, -result.offsetY);
            }

            return dataHolder.value;
        }

        /**
         * Printed position: it is built from the working layout in bounds rather than from
         * posProp, and it is fitted into the parent's limit bounds instead of its initial bounds.
         */
        public printConfigSimpleTypes.PrintRect getBounds() {
            return computeBounds(false);
        }

        /**
         * Shifts the printed bounds by the side-dependent page margin and then clamps only the
         * horizontal edges into 0..page width. Example: with a page width of 210, left -5 becomes
         * 0 and right 250 becomes 210. Top and bottom are left as they are.
         */
        public printConfigSimpleTypes.PrintRect getClampedBounds() {
            ValueHolder<printConfigSimpleTypes.PrintRect> dataHolder = new ValueHolder<printConfigSimpleTypes.PrintRect>(new printConfigSimpleTypes.PrintRect());
            dataHolder.value = getBounds();
            printConfigSimpleTypes.shiftRectByOffset(dataHolder, getOffsetForSide());
            dataHolder.value.left = Math.max(0.0, dataHolder.value.left);
            dataHolder.value.left = Math.min(getPasSettings().getPageWidth(), dataHolder.value.left);
            dataHolder.value.right = Math.max(0.0, dataHolder.value.right);
            dataHolder.value.right = Math.min(getPasSettings().getPageWidth(), dataHolder.value.right);
            return dataHolder.value;
        }

        /**
         * The filter decides first. Then the page-set type removes the object on the wrong side:
         * PST_LEFT rejects active pages and PST_RIGHT rejects inactive ones, as reported by
         * isOnActivePage. With a positive result, every enclosing PrintPageObject must also report
         * output.
         */
        public boolean hasOutputOnPage() {
            boolean result = false;
            int i = 0;
            PrintPageObject parentPage = null;
            collectFields(getDataObjectBase(), filterProp);
            result = filterProp.evaluateDefault();
            if (result && printOnPagesProp.getPageSetType() == printConfigProperties.TPrintSatzTyp.PST_LEFT && isOnActivePage()) {
                result = false;
            }

            if (printOnPagesProp.getPageSetType() == printConfigProperties.TPrintSatzTyp.PST_RIGHT && !isOnActivePage()) {
                result = false;
            }

            if (result) {
                // all enclosing page objects must print as well
                parentPage = (printConfigTypes.PrintPageObject) findAncestorOfType(printConfigTypes.PrintPageObject.class);
                // The loop stops at the first false result or when no further PrintPageObject
                // ancestor exists. Each ancestor's own hasOutputOnPage already climbs its chain,
                // so higher ancestors are evaluated more than once. This costs repeated filter
                // evaluation but does not change the result.
                for (; Checks.isNotNull(parentPage) && result; result = parentPage.hasOutputOnPage(), parentPage = (printConfigTypes.PrintPageObject) parentPage.findAncestorOfType(printConfigTypes.PrintPageObject.class)) {
                }

            }

            return result;
        }

        /**
         * Pages for which isOnActivePage is true use the top/left margins, and all others use the
         * page offset with diffLeftRight set, which reads the bottom/right margins.
         */
        public printConfigSimpleTypes.PrintOffset getOffsetForSide() {
            printConfigSimpleTypes.PrintOffset result = new printConfigSimpleTypes.PrintOffset();
            if (isOnActivePage()) {
                result = getPageOffset(false);
            } else {
                result = getPageOffset(true);
            }

            return result;
        }

        /**
         * Sums the enclosing page's margin offset and its default offset.
         * PrintPage.getDefaultOffset is always (0, 0), so for plain pages this is just the rounded
         * margin. With no PrintPage ancestor the offset is (0, 0).
         */
        public printConfigSimpleTypes.PrintOffset getPageOffset(boolean diffLeftRight) {
            printConfigSimpleTypes.PrintOffset result = new printConfigSimpleTypes.PrintOffset();
            printConfigSimpleTypes.PrintOffset defaultOffset = new printConfigSimpleTypes.PrintOffset();
            printConfigTypes.PrintPage page = null;
            printConfigSimpleTypes.PrintOffset offset = new printConfigSimpleTypes.PrintOffset();
            result.offsetX = 0;
            result.offsetY = 0;
            page = (printConfigTypes.PrintPage) findAncestorOfType(printConfigTypes.PrintPage.class);
            if (!(null == page)) {
                offset = page.getPageOffset(diffLeftRight);
                defaultOffset = page.getDefaultOffset();
                result.offsetX = offset.offsetX + defaultOffset.offsetX;
                result.offsetY = offset.offsetY + defaultOffset.offsetY;
            }

            return result;
        }

        /**
         * Shared by getBounds (limits false) and PrintBand.getLimitBounds (limits true). It works
         * on a copy of the working layout, so changing the height here never touches bounds
         * itself.
         */
        public printConfigSimpleTypes.PrintRect computeBounds(boolean limits) {
            double left = 0;
            double top = 0;
            double right = 0;
            double bottom = 0;
            ValueHolder<printConfigSimpleTypes.PrintRect> dataHolder = new ValueHolder<printConfigSimpleTypes.PrintRect>(new printConfigSimpleTypes.PrintRect());
            printConfigSimpleTypes.PrintOffset offset = new printConfigSimpleTypes.PrintOffset();
            PrintDataCore.PrintContainerObject parent = null;
            parent = null;
            de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout layout = null;
            layout = new de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout();
            layout.copyFrom(bounds);
            // When limits are asked for and the layout is hidden, the height is replaced by
            // maxWidth. The limit rectangle then reaches as far as the object may grow, not as far
            // as it currently is.
            if (limits && layout.hidden) {
                layout.height = layout.maxWidth;
            }

            dataHolder.value = printConfigSimpleTypes.createRect(layout.x, layout.y, layout.x + layout.width, layout.y + layout.height);
            parent = findAncestorOfType(PrintDataCore.PrintContainerObject.class);
            if (Checks.isNotNull(parent)) {
                offset = parent.getContentSize();
            } else {
                offset.offsetX = 0;
                offset.offsetY = 0;
            }

            // The offset comes from the parent's getContentSize, which for a band parent is the
            // top-left of the band's getBounds. The rectangle is then fitted into the parent's
            // limit rectangle, so nested bands stack through recursive calls.
            printConfigSimpleTypes.shiftRect(dataHolder, offset.offsetX, offset.offsetY);
            dataHolder.value = fitInto(dataHolder.value, getMaxLimits());
            printConfigSimpleTypes.PrintRect result = dataHolder.value;
            layout = null;
            return result;
        }
    }

    /**
     * One page layout inside a section. renderPage decides whether a page is emitted, advances the
     * data object's current page, sets paper format and orientation, and prints the children.
     * Booklet filler pages, page-index rows and device routing are handled around that core.
     */
    public static class PrintPage extends PrintPropertyObject {

        /**
         * Cursor that direct child bands and objects find through getParentContainer. renderPage
         * resizes it to the page dimensions before the children print.
         */
        public PrintDataCore.PrintLayoutCursor pageContainer = null;
        public printConfigProperties.PrintFontProperty fontProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintAutoA3Property autoA3Prop = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageSizeRangeProperty autoPageSizeProp = null;
        public PrintTextProperty specialPrinterProp = null;
        public printConfigProperties.PrintBoolProperty useDataStateProp = null;
        public printConfigPropertiesDataField.PageConditionProperty pageDataFlowProp = null;
        public printConfigProperties.PrintBoolProperty onlyDrawingProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageSetProperty printOnPagesProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintInheritedBoolProperty querDruckProp = null;
        public printConfigProperties.PrintPageFormatProperty pageSizeProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintStkPageTypeProperty stkPageTypeProp = null;
        public printConfigProperties.PrintBoolProperty notInContentListProp = null;
        public printConfigProperties.PrintBoolProperty notInPageNumbersProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPagesFollowProperty fillerPageProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageAtEndProperty pageAtEndProp = null;
        public printConfigPropertiesDataField.PageProperty pageIndexDataProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintNotPrintAsEndPageProperty notPrintAsEndPageProp = null;
        public PrintValueTypes.FilterValueList filterProp = null;
        /**
         * State collected from children by propagateState at the start of renderPage; PDS_NO_DATA
         * combined with useDataStateProp skips the page.
         */
        protected printConfigSimpleTypes.TPrintDataState dataState = printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED;
        protected int pageIndex = 0;
        /**
         * Page numbers emitted while the filler-page property is active. initChildren clears the
         * list, updateChildren shifts its entries when pages move, and layoutChildren and
         * needsFillerPage read it.
         */
        protected ArrayList<Integer> fillerPageNumbers = null;
        /**
         * Set only when the filter rejects the page. It makes isPageBreakBefore and
         * isPageBreakAfter report false, while skips for other reasons leave it false.
         */
        protected boolean skipped = false;

        public PrintPage(PasTreeNode owner) {
            super(owner);

            fillerPageNumbers = new ArrayList<Integer>();
            pageContainer = new PrintDataCore.PrintLayoutCursor();

            fontProp = new printConfigProperties.PrintFontProperty("Font", "!!Schriftart", this);
            autoA3Prop = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintAutoA3Property("AutoA3", "!!Mischdruck A4/A3", this);
            autoA3Prop.setAutoA3Type(printConfigProperties.TPrintAutoA3TypOld.AA_3ALL);
            autoA3Prop.isNew = false;
            autoPageSizeProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageSizeRangeProperty("AutoPageSize", "!!Seite bei diesen Zeichnungsgrößen drucken", this);
            specialPrinterProp = new PrintTextProperty("SpecialPrinter", "!!spezieller Drucker für diese Seite", this);
            filterProp = new PrintValueTypes.FilterValueList("Filter", "!!Filter", this);
            // The special-printer property gets isNew false when the configuration does not accept
            // a PrintDeviceList child. This test needs an owner and a configuration; otherwise the
            // property keeps its default.
            if (Checks.isNotNull(owner) && Checks.isNotNull(findPrintConfig(this)) && !findPrintConfig(this).acceptsProperty(PrintDataCore.defaultNameOf(printConfigTypes.PrintDeviceList.class), findPrintConfig(this))) {
                specialPrinterProp.isNew = false;
            }

            useDataStateProp = new printConfigProperties.PrintBoolProperty("UseDataState", "!!Seite auslassen, falls keine Daten anliegen", this);
            useDataStateProp.setBoolValue(false);
            pageDataFlowProp = new printConfigPropertiesDataField.PageConditionProperty("PageDataFlow", "!!Seitensteuerung datenabhängig", this);
            onlyDrawingProp = new printConfigProperties.PrintBoolProperty("OnlyDrawingExists", "!!Seite auslassen, falls die Baugruppe keine Zeichnungen enthält", this);
            onlyDrawingProp.setBoolValue(false);
            notInContentListProp = new printConfigProperties.PrintBoolProperty("NotInContentList", "!!Die Seite hat keine Auswirkung auf das Inhaltsverzeichnis", this);
            notInContentListProp.setBoolValue(false);
            notInPageNumbersProp = new printConfigProperties.PrintBoolProperty("NotInPageNumbers", "!!Die Seite wird bei der Seitennummerierung ignoriert", this);
            notInPageNumbersProp.setBoolValue(false);
            fillerPageProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPagesFollowProperty("BroschuerenFuellseite", "!!Füllseite für den Broschürendruck", this);
            pageAtEndProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageAtEndProperty("PageAtEnd", "!!Seitensteuerung", this);
            printOnPagesProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageSetProperty("PrintOnPages", "!!Auf diesen Seiten drucken", this);
            printOnPagesProp.setPageSetType(printConfigProperties.TPrintSatzTyp.PST_ALL);
            querDruckProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintInheritedBoolProperty("QuerDruck", "!!Querdruck", this);
            pageSizeProp = new printConfigProperties.PrintPageFormatProperty("PageSize", "!!Seitengröße", this);
            stkPageTypeProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintStkPageTypeProperty("StkPageType", "!!Seitenart", this);
            pageIndexDataProp = new printConfigPropertiesDataField.PageProperty("PageIndexData", "!!Inhalte im Seitenverzeichnis", this);
            // Data tables offered to the page-index fields.
            pageIndexDataProp.getTables().add("KATALOG");
            pageIndexDataProp.getTables().add("MAT");
            pageIndexDataProp.getTables().add("IMAGES");
            notPrintAsEndPageProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintNotPrintAsEndPageProperty("NotPrintAsEndPage", "!!Seitensteuerung erweitert", this);
            // Four properties get isNew false unless the owner is an instance of the class
            // registered as TPrintStkLstTypSection.
            if (!Checks.isInstance(PrintDataCore.findRegisteredClass("TPrintStkLstTypSection"), owner)) {
                stkPageTypeProp.isNew = false;
                onlyDrawingProp.isNew = false;
                notInContentListProp.isNew = false;
                notPrintAsEndPageProp.isNew = false;
            }

        }


        /**
         * A page accepts only identifiers registered as PrintPageObject kinds, which includes
         * bands. The owner argument is not consulted.
         */
        @Override
        public boolean acceptsProperty(String newIdent, PrintDataCore.PrintContainerObject owner) {
            boolean result = false;
            result = PrintDataCore.isRegisteredAs(PrintPageObject.class, newIdent);
            return result;
        }

        /**
         * Display label: the translated word for page followed by the page's name.
         */
        @Override
        public String getTypeName() {
            String result = "";
            result = Translator.translate("!!Seite") + " " + nameProp.getValue();
            return result;
        }

        public printConfigSimpleTypes.PrintOffset getDefaultOffset() {
            printConfigSimpleTypes.PrintOffset result = new printConfigSimpleTypes.PrintOffset();
            result = printConfigSimpleTypes.createOffset(0.0, 0.0);
            return result;
        }

        /**
         * The search starts at the page itself and stops at the first non-container node. In this
         * file, sections and configurations create a margin property named "POffset", so an
         * enclosing section's margins are found before the configuration's. Without any match the
         * offset is (0, 0).
         */
        public printConfigSimpleTypes.PrintOffset getPageOffset(boolean diffLeftRight) {
            printConfigSimpleTypes.PrintOffset result = null;
            PasTreeNode object = null;
            de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMarginProperty offset = null;
            result = new printConfigSimpleTypes.PrintOffset();
            result.offsetX = 0;
            result.offsetY = 0;
            object = null;
            offset = null;
            object = this;
            // search upwards for the nearest object that defines page margins
            while (!(null == object)) {
                String s = object.getClass().getName();
                if (!(object instanceof PrintDataCore.PrintContainerObject)) {
                    break;
                }

                PrintDataCore.PrintSettingBase setting = ((PrintDataCore.PrintContainerObject)object).findChildByName("POffset");
                if (!(null == setting) && setting instanceof de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMarginProperty) {
                    offset = (de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMarginProperty) setting;
                    break;
                }

                object = object.getParent();
            }

            // diffLeftRight false takes top and left margins; true takes bottom and right margins.
            // Each value is rounded to an integer with PasMath.round.
            if (!(null == offset)) {
                if (!diffLeftRight) {
                    result.offsetY = PasMath.round(offset.getMargins().marginTop);
                    result.offsetX = PasMath.round(offset.getMargins().marginLeft);
                } else {
                    result.offsetY = PasMath.round(offset.getMargins().marginBottom);
                    result.offsetX = PasMath.round(offset.getMargins().marginRight);
                }

            }

            return result;
        }

        /**
         * Clears recorded filler pages so a new print run starts without numbers from a previous
         * one.
         */
        @Override
        public void initChildren() {
            super.initChildren();
            fillerPageNumbers.clear();
        }

        /**
         * Keeps recorded filler page numbers in step when the data object moves pages from oldPage
         * to newPage, using the same shiftPageIndex rule as sections.
         */
        @Override
        public void updateChildren(int oldPage, int newPage) {
            int i = 0;
            super.updateChildren(oldPage, newPage);
            for (i = 0; i < fillerPageNumbers.size(); i++) {
                fillerPageNumbers.set(i, printDataObjectBase.shiftPageIndex(fillerPageNumbers.get(i).intValue(), oldPage, newPage));
            }

        }

        /**
         * Removes filler pages again, newest first, when the filler property is active. For each
         * recorded page, the pages from it to the last page are shifted and the last page is
         * dropped. The loop returns early when fewer than four filler pages are recorded and index
         * + 1 + pagesFollow is a multiple of 4. Example: pagesFollow 0 and index 7 gives 8, so the
         * loop stops.
         */
        @Override
        public void layoutChildren() {
            int i = 0;
            int index = 0;
            super.layoutChildren();
            if (fillerPageProp.getActive()) {
                for (i = fillerPageNumbers.size() - 1; i >= 0; i--) {
                    index = fillerPageNumbers.get(i).intValue();
                    if (fillerPageNumbers.size() < 4 && (index + 1 + fillerPageProp.getPagesFollow()) % 4 == 0) {
                        return;
                    }

                    getDataObjectBase().shiftPages(index, getDataObjectBase().getLastPage(),
                            getPasSettings());
                    getDataObjectBase().removePageRange(getDataObjectBase().getLastPage(), getDataObjectBase().getLastPage(),
                            getPasSettings(), true);
                    fillerPageNumbers.remove(i);
                }

            }

        }

        /**
         * The row is keyed by the current page. Each index field is resolved through processItems
         * on its own before its data value is copied into a new cell. Function fields named "Page"
         * and "AllPages" set the matching cell flags, and every field yields exactly one cell in
         * field order.
         */
        public void fillRowCells(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintRow row) {
            int i = 0;
            row.setRowId(getDataObjectBase().getCurrentPage());
            for (i = 0; i < pageIndexDataProp.getFieldCount(); i++) {
                ArrayList list = new ArrayList<>();
                list.add(pageIndexDataProp.getField(i));
                getDataObjectBase().processItems(list);
                list = null;
                de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintCell cell = new de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintCell();
                cell.getTextPair().copyFrom(pageIndexDataProp.getField(i).getDataValue());
                if (pageIndexDataProp.getField(i).getValueType() == printConfigSimpleTypes.TDatabaseValueTyp.DVT_FUNCTION) {
                    if (pageIndexDataProp.getField(i).getValue().equals("Page")) {
                        cell.setPageFlag(true);
                    }

                    if (pageIndexDataProp.getField(i).getValue().equals("AllPages")) {
                        cell.setAllPagesFlag(true);
                    }

                }

                row.addCell(cell);
            }

        }

        @Override
        public printConfigSimpleTypes.PrintRect getInitialBounds() {
            printConfigSimpleTypes.PrintRect result = new printConfigSimpleTypes.PrintRect();
            result = super.getInitialBounds();
            return result;
        }

        @Override
        public printConfigSimpleTypes.PrintRect getLimitBounds() {
            printConfigSimpleTypes.PrintRect result = new printConfigSimpleTypes.PrintRect();
            result = super.getLimitBounds();
            return result;
        }

        /**
         * Builds a fresh cursor sized to this page's width and height, with the height also passed
         * as the third argument, and lets each child arrange itself in it through setContext. The
         * cursor is used only here. Base flushing runs afterwards.
         */
        @Override
        public void flushChildren() {
            int i = 0;
            PrintDataCore.PrintLayoutCursor container = null;
            container = new PrintDataCore.PrintLayoutCursor();
            container.setBounds(getPageWidth(), getPageHeight(), getPageHeight());
            for (i = 0; i < getObjectCount(); i++) {
                getObject(i).setContext(container);
            }

            container = null;
            super.flushChildren();
        }

        /**
         * The returned value is that of the first renderPage. Further renders run only while
         * needsFillerPage is true and stop as soon as a render prints nothing, so an empty render
         * ends the filler loop.
         */
        @Override
        public boolean checkChildrenPrinted() {
            boolean result = false;
            int i = 0;
            flushChildren();
            i = 0;
            result = renderPage();
            while (needsFillerPage()) {
                if (!renderPage()) {
                    break;
                }

            }

            return result;
        }

        // Prints this page unless one of the page conditions says it is to be left out
        public boolean renderPage() {
            boolean result = false;
            int i = 0;
            double offset = 0;
            de.cyvelix.apps.etk.base.print.base.printConfigTypes.PrintItemList parts = null;
            String bookmName = "";
            String bookmId = "";
            ValueHolder<Boolean> dataHolder = new ValueHolder<Boolean>(false);
            ValueHolder<Boolean> dataHolder1 = new ValueHolder<Boolean>(false);
            PrintPropertyObject item = null;
            printConfigSimpleTypes.TPrintDataState state = null;
            ValueHolder<printConfigSimpleTypes.TPrintDataState> dataHolder2 = new ValueHolder<printConfigSimpleTypes.TPrintDataState>(printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED);
            printConfigSimpleTypes.PrintOffset pos = null;
            ValueHolder<printConfigSimpleTypes.TPrintDataState> dataHolder3 = new ValueHolder<printConfigSimpleTypes.TPrintDataState>(printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED);
            parts = null;
            boolean skip = false;
            // propagateState fills the state holder and two flags, which start at true and false.
            // Only the collected data state is kept here; it decides the useDataStateProp skip
            // below.
            dataState = printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED;
            dataHolder.value = true;
            dataHolder1.value = false;
            skipped = false;
            dataHolder3.value = dataState;
            propagateState(dataHolder3, dataHolder, dataHolder1);
            dataState = dataHolder3.value;
            // Resets the page cursor to the page size and sets the page index to 0 before children
            // render, so the autoPageSize tests below read that index.
            pageContainer.setBounds(getPageWidth(), getPageHeight(), getPageHeight());
            setPageIndex(0);

            // Children render before the filter is evaluated, and the fields are collected just
            // before it.
            renderChildren();
            collectFields(getDataObjectBase(), filterProp);
            if (!filterProp.evaluateDefault()) {
                skip = true;
            }

            // Only a filter rejection marks the page as skipped. The later skip reasons leave
            // skipped false, so page-break queries still consult the children.
            if (skip) {
                skipped = true;
            }

            if (useDataStateProp.getBoolValue() && dataState == printConfigSimpleTypes.TPrintDataState.PDS_NO_DATA) {
                skip = true;
            }

            if (!getDataObjectBase().canPrint(pageDataFlowProp.getConditions())) {
                skip = true;
            }

            // Skips the page when drawings are required and the data object's start page is 0.
            if (onlyDrawingProp.getBoolValue() && getDataObjectBase().getStartPage() == 0) {
                skip = true;
            }

            // These side tests run before the current page is advanced further down, so
            // isOnActivePage reflects the page count before this page is added. The sides
            // therefore appear inverted compared with hasOutputOnPage.
            if (printOnPagesProp.getPageSetType() == printConfigProperties.TPrintSatzTyp.PST_LEFT && !isOnActivePage()) {
                skip = true;
            }

            if (printOnPagesProp.getPageSetType() == printConfigProperties.TPrintSatzTyp.PST_RIGHT && isOnActivePage()) {
                skip = true;
            }

            // The page index is scaled by 9/10 through mulDiv and compared with the paper width
            // table, indexed by the ordinal of the chosen size. The page is skipped at or below
            // the lower size and above the upper size. PPS_NONE switches each bound off.
            if (autoPageSizeProp.getFromSize() != printConfigProperties.TPrintPageSize.PPS_NONE && Utils.mulDiv(getPageIndex(), 9, 10) <= printConfigProperties.paperSizeWidths[autoPageSizeProp.getFromSize().ordinal()]) {
                skip = true;
            }

            if (autoPageSizeProp.getToSize() != printConfigProperties.TPrintPageSize.PPS_NONE && Utils.mulDiv(getPageIndex(), 9, 10) > printConfigProperties.paperSizeWidths[autoPageSizeProp.getToSize().ordinal()]) {
                skip = true;
            }

            // A skipped page only post-processes its children; the current page is not advanced
            // and the result stays false.
            if (skip) {
                postProcessChildren();
            } else {
                if (getDataObjectBase().getCurrentPage() >= 0 && getPasSettings().hasElements()) {
                    getPasSettings().refresh();
                }

                // The data state is saved before the page counter moves, so the end-page rule
                // further down can roll back the page with restoreState.
                de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintStateBase state1 = getDataObjectBase().saveState();
                getDataObjectBase().setCurrentPage(getDataObjectBase().getCurrentPage() + 1);
                // Records the newly started page number so layoutChildren can later remove it
                // again if it is not needed as a filler.
                if (fillerPageProp.getActive()) {
                    fillerPageNumbers.add(Integer.valueOf(getDataObjectBase().getCurrentPage()));
                }

                // Stores the name, page number and page-at-end mode on the current canvas element.
                // applyPageAtEnd reads this back after all pages exist, to move or replace the
                // page.
                de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo data = new de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo();
                data.text = nameProp.getValue();
                data.count = getDataObjectBase().getCurrentPage();
                data.typeAtEnd = pageAtEndProp.getPageAtEndType();
                getPasSettings().setElementData(getPasSettings().getCurrentIndex(), data);
                if (notInPageNumbersProp.getBoolValue()) {
                    getDataObjectBase().suppressPage(getDataObjectBase().getCurrentPage());
                }

                // Paper format and orientation are applied for the new current page, with
                // querDruck forcing landscape.
                applyPageSize(pageSizeProp.getPageFormat(), getDataObjectBase().getCurrentPage(), querDruckProp.getBoolValue());
                getPasSettings().drawWatermark();
                // The page-move notification happens only inside an ancestor of the class
                // registered as TPrintStkLstTypSection. Its last argument is true only when the
                // page counts for both the content list and the page numbers.
                if (!(null == findAncestorOfType(PrintDataCore.findRegisteredClass("TPrintStkLstTypSection")))) {
                    getDataObjectBase().onPageMove(getDataObjectBase().getAssemblyIndex(),
                            getDataObjectBase().getCurrentPage(),
                            !notInContentListProp.getBoolValue() && !notInPageNumbersProp.getBoolValue());
                }

                result = false;
                // A true result from updateProgress stops the work here, as everywhere in this
                // file. The children render again, the state is recollected, and each child prints
                // in order. The result is true if any child printed, and the runtime is reset
                // after each child.
                if (!getDataObjectBase().updateProgress()) {
                    renderChildren();
                    dataState = printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED;
                    dataHolder3.value = dataState;
                    propagateState(dataHolder3, dataHolder, dataHolder1);
                    dataState = dataHolder3.value;
                    result = false;

                    for (i = 0; i < getObjectCount(); i++) {
                        if (!getDataObjectBase().updateProgress()) {
                            getObject(i).setSortIndex(getSortIndex());
                            if (getObject(i).checkChildrenPrinted()) {
                                result = true;
                            }

                            PasRuntime.getInstance().reset();
                        }

                    }

                }

                // When page-index data is wanted, one row with a cell per index field is built and
                // sent to the data object.
                if (pageIndexDataProp.isPageInIndex()) {
                    de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintRow row = new de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintRow();
                    fillRowCells(row);
                    getDataObjectBase().updateRow(row);
                }

                for (i = 0; i < getObjectCount(); i++) {
                    getObject(i).onPrintStart();
                }

                // End-page rule: after a fresh state collection, if the first flag is still true
                // and the page sits on the side named by the rule, the page is removed again. Its
                // children are post-processed, the result becomes false, and the data state saved
                // before advancing is restored.
                if (notPrintAsEndPageProp.getNotPrintAsEndPageType() != printConfigProperties.TPrintTypeNotPrintAsEndPage.PEP_NO) {
                    dataHolder2.value = printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED;
                    dataHolder.value = true;
                    dataHolder1.value = false;
                    propagateState(dataHolder2, dataHolder, dataHolder1);
                    if (dataHolder.value && (isOnActivePage() && notPrintAsEndPageProp.getNotPrintAsEndPageType() == printConfigProperties.TPrintTypeNotPrintAsEndPage.PEP_IGNORE_IF_RIGHT || !isOnActivePage() && notPrintAsEndPageProp.getNotPrintAsEndPageType() == printConfigProperties.TPrintTypeNotPrintAsEndPage.PEP_IGNORE_IF_LEFT)) {
                        getDataObjectBase().removePageRange(getDataObjectBase().getCurrentPage(), getDataObjectBase().getCurrentPage(), getPasSettings(), false);
                        postProcessChildren();
                        result = false;
                        getDataObjectBase().restoreState(state1);
                    }

                }

                // Only a printed page is routed to a device. An empty special-printer value links
                // to the default page when the canvas already has pages.
                if (result) {
                    if (specialPrinterProp.getValue().equals("")) {
                        bookmId = "";
                        bookmName = "";
                        if (getPasSettings().hasPages()) {
                            getPasSettings().linkToPage("");
                        }

                    } else {
                        // A named device is registered with the canvas once, with the value
                        // resolved through resolveDeviceValue against the output directory. Later
                        // pages with the same name only link to it.
                        bookmName = specialPrinterProp.getValue();
                        if (!getPasSettings().hasPage(bookmName)) {
                            bookmId = resolveDeviceValue(bookmName, getDataObjectBase().outputDir);
                            getPasSettings().addPage(bookmName, bookmId);
                        }

                        getPasSettings().linkToPage(bookmName);
                    }

                }

            }

            parts = null;
            return result;
        }

        /**
         * A page skipped by its filter never asks for a break. Otherwise any child that asks for
         * one is enough, and the loop checks all children.
         */
        @Override
        public boolean isPageBreakBefore() {
            boolean result = false;
            int i = 0;
            result = false;
            if (!skipped) {
                for (i = 0; i < getObjectCount(); i++) {
                    if (getObject(i).isPageBreakBefore()) {
                        result = true;
                    }

                }

            }

            return result;
        }

        @Override
        public boolean isPageBreakAfter() {
            boolean result = false;
            int i = 0;
            result = false;
            if (!skipped) {
                for (i = 0; i < getObjectCount(); i++) {
                    if (getObject(i).isPageBreakAfter()) {
                        result = true;
                    }

                }

            }

            return result;
        }

        /**
         * Only active with the filler property. It returns true while fewer than four filler pages
         * are recorded, or while current page + 1 + pagesFollow is not a multiple of 4. Example:
         * pagesFollow 0 and current page 5 gives 6, so another filler page is needed.
         */
        public boolean needsFillerPage() {
            boolean result = false;
            result = false;
            if (fillerPageProp.getActive()) {
                if (fillerPageNumbers.size() < 4) {
                    result = true;
                }

                if ((getDataObjectBase().getCurrentPage() + 1 + fillerPageProp.getPagesFollow()) % 4 != 0) {
                    result = true;
                }

            }

            return result;
        }

        /**
         * True while a drawing on this page (at any depth) still has images to print, i.e. asks
         * for a page break after it; the repeating print order uses this to end image pages.
         */
        public boolean hasMoreImages() {
            return hasPendingObject(this, printConfigObjects.PrintDrawingObject.class);
        }

        /**
         * True while a table on this page (at any depth) still has entries to print, i.e. asks
         * for a page break after it; the repeating print order uses this to end list pages.
         */
        public boolean hasMoreEntries() {
            return hasPendingObject(this, printConfigTableObject.PrintTableObject.class);
        }

        /**
         * Searches the children recursively. A child of the requested type counts when it asks for
         * a page break after itself, and the search does not descend into it. Children of other
         * types are searched further, and no matching descendant means false.
         */
        protected static boolean hasPendingObject(PrintDataCore.PrintContainerObject parent, Class type) {
            boolean result = false;
            int i = 0;
            for (i = 0; i < parent.getObjectCount(); i++) {
                if (type.isInstance(parent.getObject(i))) {
                    if (parent.getObject(i).isPageBreakAfter()) {
                        result = true;
                    }
                } else if (hasPendingObject(parent.getObject(i), type)) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * After loading, the old AutoA3 value is turned into a size range once. ONLY_A4 becomes no
         * lower bound up to A4, and ONLY_A3 becomes from A4 upward. The range property is then
         * disabled, so later loads keep the stored range.
         */
        @Override
        public void loadFromProject(EtkProject project, String section) {
            super.loadFromProject(project, section);
            if (autoPageSizeProp.enabled) {
                if (autoA3Prop.getAutoA3Type() == printConfigProperties.TPrintAutoA3TypOld.AA_3ONLY_A4) {
                    autoPageSizeProp.setFromSize(printConfigProperties.TPrintPageSize.PPS_NONE);
                    autoPageSizeProp.setToSize(printConfigProperties.TPrintPageSize.PPS_A4);
                }

                if (autoA3Prop.getAutoA3Type() == printConfigProperties.TPrintAutoA3TypOld.AA_3ONLY_A3) {
                    autoPageSizeProp.setFromSize(printConfigProperties.TPrintPageSize.PPS_A4);
                    autoPageSizeProp.setToSize(printConfigProperties.TPrintPageSize.PPS_NONE);
                }

                autoPageSizeProp.enabled = false;
            }

        }

        /**
         * With querDruck set, the page format's width and height swap roles. Example: a 210 × 297
         * format yields height 210 and width 297; without querDruck, height 297 and width 210.
         * Both are rounded to integers.
         */
        public int getPageHeight() {
            int result = 0;
            if (querDruckProp.getBoolValue()) {
                result = PasMath.round(pageSizeProp.getPageFormat().getPageWidth());
            } else {
                result = PasMath.round(pageSizeProp.getPageFormat().getPageHeight());
            }

            return result;
        }

        public int getPageWidth() {
            int result = 0;
            if (!querDruckProp.getBoolValue()) {
                result = PasMath.round(pageSizeProp.getPageFormat().getPageWidth());
            } else {
                result = PasMath.round(pageSizeProp.getPageFormat().getPageHeight());
            }

            return result;
        }

        /**
         * Moves the data object to pagePos only when it is not already there, applies paper and
         * orientation, and always moves back to the page it started on at the end.
         */
        protected void applyPageSize(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PageSize sizeParam, int pagePos, boolean forceLandscape) {
            int size = 0;
            int oldPos = 0;
            int result = 0;
            oldPos = getDataObjectBase().getCurrentPage();
            if (getDataObjectBase().getCurrentPage() != pagePos) {
                getDataObjectBase().startAtPage(pagePos, getPasSettings());
            }

            getPasSettings().setOrientation(1);
            // PST_USERDEFINED, PST_A1 and PST_A0 share the code 256. Unknown types fall back to
            // the same code as PST_A4.
            if (sizeParam.getPageSizeType() != printConfigSimpleTypes.TPageSizeTyp.PST_NONE) {
                // printer paper size codes
                switch (sizeParam.getPageSizeType()) {
                    case PST_A4:
                        size = 9;
                        break;
                    case PST_LETTER:
                        size = 1;
                        break;
                    case PST_A3:
                        size = 8;
                        break;
                    case PST_LEDGER:
                        size = 4;
                        break;
                    case PST_USERDEFINED:
                        size = 256;
                        break;
                    case PST_A2:
                        size = 66;
                        break;
                    case PST_A1:
                        size = 256;
                        break;
                    case PST_A0:
                        size = 256;
                        break;
                    default:
                        size = 9;
                }

                getPasSettings().setPaperSize(size);
                // Only for code 256 are width and height written explicitly, each only when it
                // differs from the canvas's current value.
                if (size == 256) {
                    if (sizeParam.getPageWidth() != getPasSettings().getPageWidth()) {
                        getPasSettings().setPageWidth(PasMath.round(sizeParam.getPageWidth()));
                    }

                    if (sizeParam.getPageHeight() != getPasSettings().getPageHeight()) {
                        getPasSettings().setPageHeight(PasMath.round(sizeParam.getPageHeight()));
                    }

                }

            } else {
                getPasSettings().setPaperSize(-1);
            }

            // Orientation is set to 1 at the start and then set once more here, to 2 only when
            // landscape is forced.
            if (forceLandscape) {
                getPasSettings().setOrientation(2);
            } else {
                getPasSettings().setOrientation(1);
            }

            getDataObjectBase().startAtPage(oldPos, getPasSettings());
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    /**
     * A resizable group inside a page or another band. It prints its children into its own layout
     * cursor, can grow its height from its children, and can ask for page breaks when it does not
     * fit. It also serves as the content offset for its children's coordinates.
     */
    public static class PrintBand extends PrintPageObject {

        /**
         * Cursor that direct children find through getParentContainer. checkChildrenPrinted sizes
         * it to the band's printed extent before the children print.
         */
        public PrintDataCore.PrintLayoutCursor bandContainer = null;
        public printConfigProperties.PrintFontProperty fontProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBandDataControlProperty bandDataControlProp = null;
        public printConfigProperties.PrintBoolProperty keepTogetherProp = null;
        /**
         * Set when keep-together or the space test fails. It makes both page-break queries true
         * until finalizeChildren resets it.
         */
        protected boolean keepTogetherFailed = false;
        protected boolean hasFrontOutput = false;
        protected boolean hasBackOutput = false;

        public PrintBand(PasTreeNode owner) {
            super(owner);
            bandContainer = new PrintDataCore.PrintLayoutCursor();
            fontProp = new printConfigProperties.PrintFontProperty("Font", "!!Schriftart", this);
            bandDataControlProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintBandDataControlProperty("BandDataControl", "!!Seite drucken, wenn", this);
            bandDataControlProp.setBandDataControl(printConfigProperties.TPrintTypeBandDataControl.BDC_ALWAYS);
            keepTogetherProp = new printConfigProperties.PrintBoolProperty("KeepTogether", "!!Auf eine Seite", this);
            // Bands start with keepAspect switched on and are printed in every case by default
            // (BDC_ALWAYS).
            posProp.getPosition().keepAspect = true;
        }


        /**
         * Bands accept the same child kinds as pages: identifiers registered as PrintPageObject.
         */
        @Override
        public boolean acceptsProperty(String newIdent, PrintDataCore.PrintContainerObject owner) {
            boolean result = false;
            result = PrintDataCore.isRegisteredAs(PrintPageObject.class, newIdent);
            return result;
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = Translator.translate("!!Gruppierung") + " " + nameProp.getValue();
            return result;
        }

        /**
         * Children arrange into a cursor the size of this band with its origin moved to (0, 0).
         * Example: absolute bounds 20,30 to 120,80 become 0,0 to 100,50, so the cursor gets width
         * 100, height 50 and a third argument of 50.
         */
        @Override
        public void flushChildren() {
            ValueHolder<printConfigSimpleTypes.PrintRect> dataHolder = new ValueHolder<printConfigSimpleTypes.PrintRect>(new printConfigSimpleTypes.PrintRect());
            PrintDataCore.PrintLayoutCursor container = null;
            int i = 0;
            container = new PrintDataCore.PrintLayoutCursor();
            dataHolder.value = getAbsoluteBounds();
            printConfigSimpleTypes.shiftRect(dataHolder, -dataHolder.value.left, -dataHolder.value.top);
            container.setBounds(dataHolder.value.right, dataHolder.value.bottom, dataHolder.value.bottom);
            for (i = 0; i < getObjectCount(); i++) {
                getObject(i).setContext(container);
            }

            container = null;
            super.flushChildren();
        }

        @Override
        public void endChildren() {
            int i = 0;
            double add1 = 0;
            double add2 = 0;
            double sum = 0;
            ValueHolder<printConfigSimpleTypes.PrintRect> dataHolder = new ValueHolder<printConfigSimpleTypes.PrintRect>(new printConfigSimpleTypes.PrintRect());
            sum = 0;
            super.endChildren();
            // a band with automatic height grows with the objects it contains
            if (EnumSet.of(printConfigSimpleTypes.TPrintPosAlignment.PA_TOP, printConfigSimpleTypes.TPrintPosAlignment.PA_NONE).contains(posProp.getPosition().posAlignment)) {
                if (posProp.getPosition().hidden) {
                    add1 = 0;
                    add2 = 0;
                    // Left- or right-aligned children are ignored. Top- and bottom-aligned heights
                    // are summed, and the bottoms of the others are maximised. Example: top
                    // children of height 10 and 15 give 25, and an unaligned child ending at 30
                    // gives 30. The height becomes the larger of the two, capped at maxWidth, and
                    // a zero sum leaves it unchanged.
                    for (i = 0; i < getBandCount(); i++) {
                        if (!EnumSet.of(printConfigSimpleTypes.TPrintPosAlignment.PA_RIGHT, printConfigSimpleTypes.TPrintPosAlignment.PA_LEFT).contains(getBandAt(i).posProp.getPosition().posAlignment)) {
                            dataHolder.value = getBandAt(i).posProp.getPosition().getBounds();
                            if (EnumSet.of(printConfigSimpleTypes.TPrintPosAlignment.PA_TOP, printConfigSimpleTypes.TPrintPosAlignment.PA_BOTTOM).contains(getBandAt(i).posProp.getPosition().posAlignment)) {
                                add1 = add1 + dataHolder.value.bottom - dataHolder.value.top;
                            } else {
                                add2 = Math.max(add2, dataHolder.value.bottom);
                            }

                        }

                    }

                    sum = Math.max(add2, add1);
                    if (sum > 0.0) {
                        posProp.getPosition().height = Math.min(posProp.getPosition().maxWidth, sum);
                    }

                }

            }

        }

        /**
         * Resets the per-run flags so page-break queries start clean for the next print run.
         */
        @Override
        public void finalizeChildren() {
            super.finalizeChildren();
            hasFrontOutput = false;
            hasBackOutput = false;
            keepTogetherFailed = false;
        }

        @Override
        public boolean checkChildrenPrinted() {
            boolean result = false;
            ValueHolder<printConfigSimpleTypes.TPrintDataState> dataHolder = new ValueHolder<printConfigSimpleTypes.TPrintDataState>(printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED);
            ValueHolder<Boolean> dataHolder1 = new ValueHolder<Boolean>(false);
            ValueHolder<Boolean> dataHolder2 = new ValueHolder<Boolean>(false);
            ValueHolder<printConfigSimpleTypes.TPrintDataState> dataHolder3 = new ValueHolder<printConfigSimpleTypes.TPrintDataState>(printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED);
            ValueHolder<Boolean> dataHolder4 = new ValueHolder<Boolean>(false);
            ValueHolder<Boolean> dataHolder5 = new ValueHolder<Boolean>(false);
            printConfigTypes.PrintPage page = null;
            ValueHolder<printConfigSimpleTypes.PrintRect> dataHolder6 = new ValueHolder<printConfigSimpleTypes.PrintRect>(new printConfigSimpleTypes.PrintRect());
            double offset = 0;
            double off2 = 0;
            int i = 0;
            result = false;
            // Two state collections run: one over the band's own children and one over the
            // enclosing page. The page's first flag decides BDC_END_OF_LIST, and its second flag
            // decides BDC_BEGIN_OF_LIST.
            if (!getDataObjectBase().updateProgress()) {
                dataHolder.value = printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED;
                dataHolder1.value = true;
                dataHolder2.value = false;
                propagateState(dataHolder, dataHolder1, dataHolder2);
                dataHolder3.value = printConfigSimpleTypes.TPrintDataState.PDS_NOT_DEFINED;
                dataHolder4.value = true;
                dataHolder5.value = false;
                page = null;
                page = (printConfigTypes.PrintPage) findAncestorOfType(printConfigTypes.PrintPage.class);
                if (Checks.isNotNull(page)) {
                    page.propagateState(dataHolder3, dataHolder4, dataHolder5);
                }

                // Only one data-control rule can match, and the later tests require skip to be
                // false. So postProcessChildren runs at most once per call.
                boolean skip = false;
                if (bandDataControlProp.getBandDataControl() == printConfigProperties.TPrintTypeBandDataControl.BDC_ONLY_IF_DATA && dataHolder.value != printConfigSimpleTypes.TPrintDataState.PDS_HAS_DATA) {
                    skip = true;
                    postProcessChildren();
                }

                if (bandDataControlProp.getBandDataControl() == printConfigProperties.TPrintTypeBandDataControl.BDC_END_OF_LIST && !dataHolder4.value) {
                    skip = true;
                    postProcessChildren();
                }

                if (bandDataControlProp.getBandDataControl() == printConfigProperties.TPrintTypeBandDataControl.BDC_BEGIN_OF_LIST && !dataHolder5.value) {
                    skip = true;
                    postProcessChildren();
                }

                // A keep-together band that does not fit is skipped and marks keepTogetherFailed,
                // which makes both page-break queries true.
                if (!skip && keepTogetherProp.getBoolValue() && !fitsOnPage()) {
                    skip = true;
                    postProcessChildren();
                    keepTogetherFailed = true;
                }

                offset = 0;
                if (!skip) {
                    // The working bounds are synced to the parent first, then the printed extent
                    // is moved to origin (0, 0). Its bottom, which is the height, becomes the
                    // available offset.
                    syncBoundsToParent();
                    dataHolder6.value = getBounds();
                    printConfigSimpleTypes.shiftRect(dataHolder6, -dataHolder6.value.left, -dataHolder6.value.top);
                    offset = dataHolder6.value.bottom;
                    // For a hidden band the available space is maxWidth, reduced to what the
                    // parent cursor reports as free for the working bounds. Example: maxWidth 200
                    // and 80 free gives 80, and a band bottom of 120 is cut to 80.
                    if (posProp.getPosition().hidden) {
                        offset = posProp.getPosition().maxWidth;
                        if (Checks.isNotNull(getParentContainer())) {
                            offset = Math.min(offset, getParentContainer().calcOffset(bounds));
                        }

                        if (dataHolder6.value.bottom > offset) {
                            dataHolder6.value.bottom = offset;
                        }

                        // If less than the band's spacing is free, the band is skipped. For
                        // BDC_END_OF_LIST this also marks keepTogetherFailed, which requests a
                        // page break.
                        if (offset < posProp.getPosition().spacing) {
                            if (bandDataControlProp.getBandDataControl() == printConfigProperties.TPrintTypeBandDataControl.BDC_END_OF_LIST) {
                                keepTogetherFailed = true;
                            }

                            skip = true;
                            postProcessChildren();
                        }

                    }

                }

                if (!skip) {
                    // The cursor takes the band's width, bottom and available offset;
                    // keepTogetherFailed is cleared because the band is printing now.
                    bandContainer.setBounds(dataHolder6.value.right, dataHolder6.value.bottom, offset);
                    keepTogetherFailed = false;

                    for (i = 0; i < getObjectCount(); i++) {
                        if (!getDataObjectBase().updateProgress()) {
                            getObject(i).setSortIndex(getSortIndex());
                            if (getObject(i).checkChildrenPrinted()) {
                                result = true;
                            }

                            PasRuntime.getInstance().reset();
                        }

                    }

                    // A hidden band takes its height from the lowest bottom its children reached
                    // in the cursor. Afterwards the working bounds are handed back to the parent
                    // cursor.
                    if (posProp.getPosition().hidden) {
                        bounds.height = bandContainer.getMaxBottom();
                    }

                    loadBoundsFromParent();
                }

            }

            return result;
        }

        @Override
        public void onPrintStart() {
            int i = 0;
            super.onPrintStart();
            for (i = 0; i < getObjectCount(); i++) {
                getObject(i).onPrintStart();
            }

        }

        @Override
        public void loadFromProject(EtkProject project, String section) {
            super.loadFromProject(project, section);
        }

        /**
         * Children of a band offset their positions by the band's absolute top-left. Example: a
         * band at 20,30 moves a child at 5,5 to 25,35.
         */
        @Override
        public printConfigSimpleTypes.PrintOffset getContentOffset() {
            printConfigSimpleTypes.PrintRect bounds = null;
            printConfigSimpleTypes.PrintOffset result = new printConfigSimpleTypes.PrintOffset();
            bounds = new printConfigSimpleTypes.PrintRect();
            bounds = getAbsoluteBounds();
            result.offsetX = bounds.left;
            result.offsetY = bounds.top;
            return result;
        }

        /**
         * Counterpart of getContentOffset for printed positions: the top-left of getBounds.
         * Children use it in computeBounds and getRelativeOriginPrinted.
         */
        @Override
        public printConfigSimpleTypes.PrintOffset getContentSize() {
            printConfigSimpleTypes.PrintRect bounds = null;
            printConfigSimpleTypes.PrintOffset result = new printConfigSimpleTypes.PrintOffset();
            bounds = new printConfigSimpleTypes.PrintRect();
            bounds = getBounds();
            result.offsetX = bounds.left;
            result.offsetY = bounds.top;
            return result;
        }

        @Override
        public printConfigSimpleTypes.PrintRect getInitialBounds() {
            printConfigSimpleTypes.PrintRect result = new printConfigSimpleTypes.PrintRect();
            result = getAbsoluteBounds();
            return result;
        }

        @Override
        public printConfigSimpleTypes.PrintRect getLimitBounds() {
            printConfigSimpleTypes.PrintRect result = new printConfigSimpleTypes.PrintRect();
            result = computeBounds(true);
            return result;
        }

        /**
         * True when keep-together failed, when hasFrontOutput is set, or when any child asks for a
         * break; every child is asked.
         */
        @Override
        public boolean isPageBreakBefore() {
            boolean result = false;
            int i = 0;
            result = keepTogetherFailed || hasFrontOutput;
            for (i = 0; i < getObjectCount(); i++) {
                if (getObject(i).isPageBreakBefore()) {
                    result = true;
                }

            }

            return result;
        }

        @Override
        public boolean isPageBreakAfter() {
            boolean result = false;
            int i = 0;
            result = keepTogetherFailed || hasBackOutput;
            for (i = 0; i < getObjectCount(); i++) {
                if (getObject(i).isPageBreakAfter()) {
                    result = true;
                }

            }

            return result;
        }

        /**
         * A band whose height is still 0 computes its automatic height first through endChildren.
         * It fits when the parent cursor's free space for the working bounds is at least that
         * height. The page setup values read at the start are not used in the result.
         */
        protected boolean fitsOnPage() {
            boolean result = false;
            ValueHolder<Integer> dataHolder = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder1 = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder2 = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder3 = new ValueHolder<Integer>(Integer.valueOf(0));
            double height = 0;
            int index = 0;
            getPasSettings().getElementPageSetup(getPasSettings().getElementCount(), dataHolder, dataHolder1, dataHolder2, dataHolder3);
            if (posProp.getPosition().height == 0.0) {
                endChildren();
            }

            result = getParentContainer().calcOffset(bounds) >= posProp.getPosition().height;
            return result;
        }

        /**
         * Counts and indexes only children that are PrintPageObject instances, which includes
         * nested bands. endChildren uses these to measure children.
         */
        public PrintPageObject getBandAt(int index) {
            printConfigTypes.PrintPageObject result = null;
            result = (PrintPageObject) getNthOfType(index, printConfigTypes.PrintPageObject.class);
            return result;
        }

        public int getBandCount() {
            int result = 0;
            result = countOfType(printConfigTypes.PrintPageObject.class);
            return result;
        }
    }

    /**
     * Groups pages under one page numbering and one set of margins. checkChildrenPrinted prints
     * the pages in order, lets earlier pages print again while they still need page breaks, and
     * records the first and last page it produced.
     */
    public static class PrintSection extends PrintPropertyObject {

        /**
         * First and last page numbers produced by the last print run. updateChildren shifts them
         * when pages move.
         */
        public int firstPageNumber = 0;
        public int lastPageNumber = 0;
        public printConfigProperties.PrintFontProperty fontProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMarginProperty pOffsetProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageNrProperty pageCounterProp = null;
        public printConfigPropertiesDataField.SectionProperty mainIndexDataProp = null;
        public PrintValueTypes.FilterValueList filterProp = null;

        public PrintSection(PasTreeNode owner) {
            super(owner);
            firstPageNumber = 0;
            lastPageNumber = 0;
            fontProp = new printConfigProperties.PrintFontProperty("Font", "!!Schriftart", this);
            // PrintPage.getPageOffset finds this "POffset" property by name, so a section's
            // margins apply to its pages ahead of the configuration's margins.
            pOffsetProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMarginProperty("POffset", "!!Seitenränder", this);
            pageCounterProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintPageNrProperty("PageCounter", "!!Seitennummerierung", this);
            mainIndexDataProp = new printConfigPropertiesDataField.SectionProperty("MainIndexData", "!!Text im Inhaltsverzeichnis", this);
            filterProp = new PrintValueTypes.FilterValueList("Filter", "!!Filter", this);
            // The content-index property gets isNew false unless an ancestor is an instance of the
            // class registered as TPrintConfig.
            if (!Checks.isNotNull(findAncestorOfType(PrintDataCore.findRegisteredClass("TPrintConfig")))) {
                mainIndexDataProp.isNew = false;
            }

        }

        @Override
        public boolean acceptsProperty(String newIdent, PrintDataCore.PrintContainerObject owner) {
            boolean result = false;
            result = PrintDataCore.isRegisteredAs(PrintPage.class, newIdent);
            return result;
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = Translator.translate("!!Abschnitt") + " " + nameProp.getValue();
            return result;
        }

        /**
         * A rejected filter returns false and prints nothing. Otherwise a page-number range is
         * opened, all children are finalized, and the first page number is taken as the next page.
         * Each child then prints in order. An abort reported by updateProgress returns false with
         * the page numbers only partly set.
         */
        @Override
        public boolean checkChildrenPrinted() {
            boolean result = false;
            int i = 0;
            int ref = 0;
            result = false;
            collectFields(getDataObjectBase(), filterProp);
            if (!filterProp.evaluateDefault()) {
                return result;
            }

            getDataObjectBase().addPageNumberRange(pageCounterProp.getNumberFormat(), pageCounterProp.isCountPages(), pageCounterProp.getPageOffset());
            for (i = 0; i < getObjectCount(); i++) {
                getObject(i).finalizeChildren();
            }

            firstPageNumber = getDataObjectBase().getCurrentPage() + 1;
            for (i = 0; i < getObjectCount(); i++) {
                if (getDataObjectBase().updateProgress()) {
                    return result;
                }

                getObject(i).setSortIndex(getSortIndex());
                getObject(i).checkChildrenPrinted();

                // pages printed so far get the chance to print again; after each success the check restarts
                ref = 0;

                // Rechecks every page from the first up to the current child. A page that needs a
                // page break and prints again restarts the check at the first page; the loop ends
                // once a full pass reaches beyond the current child. Example: pages P0 and P1 with
                // i 1, where P0 prints again, start the pass over at P0.
                while (ref <= i) {
                    if (getObject(ref) instanceof printConfigTypes.PrintPage) {
                        if (((PrintPage)getObject(ref)).needsPageBreak()) {
                            if (getDataObjectBase().updateProgress()) {
                                return result;
                            }

                            if (((PrintPage)getObject(ref)).checkChildrenPrinted()) {
                                ref = 0;
                                continue;
                            }

                        }

                        ref = ref + 1;
                    } else {
                        ref = ref + 1;
                    }

                }

            }

            // Last page is the data object's current page after all children printed; the section
            // then reports success.
            lastPageNumber = getDataObjectBase().getCurrentPage();
            result = true;
            return result;
        }

        /**
         * Shifts the section's first and last page numbers with the same rule used for page moves
         * everywhere in this file.
         */
        @Override
        public void updateChildren(int oldPage, int newPage) {
            super.updateChildren(oldPage, newPage);
            firstPageNumber = printDataObjectBase.shiftPageIndex(firstPageNumber, oldPage, newPage);
            lastPageNumber = printDataObjectBase.shiftPageIndex(lastPageNumber, oldPage, newPage);
        }

        /**
         * Indexes and counts only children that are PrintPage instances; other children are
         * skipped over.
         */
        public PrintPage getPageAt(int index) {
            printConfigTypes.PrintPage result = null;
            result = (PrintPage) getNthOfType(index, printConfigTypes.PrintPage.class);
            return result;
        }

        public int getPageCount() {
            int result = 0;
            result = countOfType(printConfigTypes.PrintPage.class);
            return result;
        }
    }

    public static class PrintDeviceObject extends PrintPropertyObject {
        public PrintDeviceObject(PasTreeNode owner) {
            super(owner);
        }
    }


    /**
     * A device whose children carry image data properties. Resolving a device value writes the
     * matching image to a temporary file and returns its path.
     */
    public static class PrintPDFDevice extends PrintPropertyObject {

        public PrintPDFDevice(PasTreeNode owner) {
            super(owner);
            nameProp.isNew = false;


        }

        @Override
        public boolean acceptsProperty(String newIdent, PrintDataCore.PrintContainerObject owner) {
            boolean result = false;
            result = PrintDataCore.isRegisteredAs(PrintDeviceObject.class, newIdent);
            return result;
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = "!!PDF-Drucker";
            return result;
        }

        /**
         * Checks every property of every child. A PrintImageDataProperty whose display value
         * equals the requested value is written from its Base64 data into a new temporary file.
         * The loop continues after a match, so the last match wins and earlier files stay on disk.
         * No match returns the empty string.
         */
        @Override
        public String resolveDeviceValue(String value, String destPath) {
            int i = 0;
            int k = 0;
            PrintDataCore.PrintContainerObject child = null;
            de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty prop = null;
            PrintDataCore.PrintSettingBase item = null;
            String tempPath = "";
            String result = "";
            for (i = 0; i < getObjectCount(); i++) {
                child = getObject(i);
                if (child != null && child instanceof PrintDataCore.PrintContainerObject) {
                    for (k = 0; k < child.getPropertyCount(); k++) {
                        if (child.getProperty(k) instanceof de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty) {
                            de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty prop2 = (de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty)child.getProperty(k);
                            item = null;
                            if (prop2 != null) {
                                prop = prop2;
                                if (prop.getDisplayValue().equals(value)) {
                                    tempPath = PasFiles.createTempPath("prs");
                                    PrintFrameDrawer.writeBase64File(prop.getDataB64(), tempPath);
                                    result = tempPath;
                                }

                            }

                        }

                    }

                }

            }

            prop = null;
            return result;
        }
    }

    public static class PrintPaperDevice extends PrintPropertyObject {

        public PrintPaperDevice(PasTreeNode owner) {
            super(owner);
            nameProp.isNew = false;
        }

        @Override
        public boolean acceptsProperty(String newIdent, PrintDataCore.PrintContainerObject owner) {
            boolean result = false;
            result = PrintDataCore.isRegisteredAs(PrintDeviceObject.class, newIdent);
            return result;
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = "!!Papier-Drucker";
            return result;
        }

        /**
         * Same search as the PDF device, but the temporary file is created inside destPath, which
         * renderPage fills with the data object's output directory.
         */
        @Override
        public String resolveDeviceValue(String value, String destPath) {
            int i = 0;
            int k = 0;
            PrintDataCore.PrintContainerObject child = null;
            de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty prop = null;
            PrintDataCore.PrintSettingBase item = null;
            String tempPath = "";
            String result = "";
            for (i = 0; i < getObjectCount(); i++) {
                child = getObject(i);
                if (child != null && child instanceof PrintDataCore.PrintContainerObject) {
                    for (k = 0; k < child.getPropertyCount(); k++) {
                        if (child.getProperty(k) instanceof de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty) {
                            de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty prop2 = (de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintImageDataProperty)child.getProperty(k);
                            item = null;
                            if (prop2 != null) {
                                prop = prop2;
                                if (prop.getDisplayValue().equals(value)) {
                                    tempPath = PasFiles.createTempPathIn("prs", destPath);
                                    PrintFrameDrawer.writeBase64File(prop.getDataB64(), tempPath);
                                    result = tempPath;
                                }

                            }

                        }

                    }

                }

            }

            return result;
        }
    }

    /**
     * Holds the output devices. Only paper and PDF devices may be added as children.
     */
    public static class PrintDeviceList extends PrintPropertyObject {

        public PrintDeviceList(PasTreeNode owner) {
            super(owner);
            nameProp.isNew = false;
        }

        @Override
        public boolean acceptsProperty(String newIdent, PrintDataCore.PrintContainerObject owner) {
            boolean result = false;
            result = PrintDataCore.isRegisteredAs(PrintPaperDevice.class, newIdent) || PrintDataCore.isRegisteredAs(PrintPDFDevice.class, newIdent);
            return result;
        }

        /**
         * Children are asked in order, and the first non-empty result wins. For each child, the
         * paper device is tried before the PDF device, and once a result exists no further device
         * is asked. The result is empty when no device matches.
         */
        @Override
        public String resolveDeviceValue(String value, String destPath) {
            int i = 0;
            PrintDataCore.PrintContainerObject child = null;
            String item = "";
            String result = "";
            for (i = 0; i < getObjectCount(); i++) {
                child = getObject(i);
                if (child != null) {
                    if (child instanceof PrintPaperDevice && result.equals("")) {
                        result = ((PrintPaperDevice) child).resolveDeviceValue(value, destPath);
                    }

                    if (result.equals("") && child instanceof PrintPDFDevice) {
                        result = ((PrintPDFDevice) child).resolveDeviceValue(value, destPath);
                    }

                }

            }

            return result;
        }

        @Override
        public String getTypeName() {
            String result = "";
            result = "!!Ausgabegeräte";
            return result;
        }
    }

    /**
     * Root of one print layout. It owns the canvas and the data object that all descendants reach
     * through getPasSettings and getDataObjectBase. It drives the whole print run in
     * checkChildrenPrinted and rearranges the finished canvas elements afterwards.
     */
    public static abstract class PrintConfigBase extends PrintPropertyObject {

        public printConfigProperties.PrintFontProperty fontProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMarginProperty pOffsetProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintInheritedBoolProperty querDruckProp = null;
        public printConfigProperties.PrintPageFormatProperty pageSizeProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMassSystemProperty massSystemProp = null;
        public printConfigProperties.PrintBoolProperty duplexProp = null;
        public de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMaxDpiProperty maxDpiProp = null;
        public printConfigProperties.PrintBoolProperty print2DOnlyProp = null;
        public printConfigProperties.PrintBoolProperty pdfQualityProp = null;
        public ArrayList<Object> pendingObjects = null;
        /**
         * Canvas returned by getPasSettings. It stays null until setCanvas is called, and every
         * drawing call in this file goes through it.
         */
        protected PrintWrapper canvas = null;
        /**
         * Data object set by cloneWithParent and returned by getDataObjectBase. addContentData and
         * addExtraData call clearState on it, so it must be set before them.
         */
        protected de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase dataContext = null;
        /**
         * Both data fields are created in the constructor with empty identifiers and no owner.
         * addContentData and addExtraData fill them by copying.
         */
        protected printConfigPropertiesDataField.PrintDataFieldList contentDataField = null;
        protected printConfigPropertiesDataField.MultiValueProperty extraDataField = null;

        @Override
        public PrintWrapper getPasSettings() {
            printConfigTypes.PrintConfigBase obj = null;
            obj = this;
            return obj.canvas;
        }

        public PrintConfigBase(PasTreeNode owner) {
            super(owner);
            int i = 0;
            EtkPluginApi loader = null;
            ArrayList<String> valueList = null;
            String s2 = "";
            PrintDataCore.PrintSettingBase setting = null;
            pendingObjects = new ArrayList<Object>();
            nameProp.isNew = false;
            massSystemProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMassSystemProperty("MassSystem", "!!Maßeinheit", this);
            fontProp = new printConfigProperties.PrintFontProperty("Font", "!!Schriftart", this);
            pOffsetProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMarginProperty("POffset", "!!Seitenränder", this);
            querDruckProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintInheritedBoolProperty("QuerDruck", "!!Querdruck", this);
            pageSizeProp = new printConfigProperties.PrintPageFormatProperty("PageSize", "!!Seitengröße", this);
            duplexProp = new printConfigProperties.PrintBoolProperty("Duplex", "!!Duplexdruck", this);
            maxDpiProp = new de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMaxDpiProperty("MaxDPI", "!!Maximale Druckauflösung (DPI)", this);
            print2DOnlyProp = new printConfigProperties.PrintBoolProperty("PrintOnly2D", "!!Nur 2D-Zeichnungen drucken", this);
            print2DOnlyProp.setBoolValue(false);
            print2DOnlyProp.setSecondBoolValue(false);
            pdfQualityProp = new printConfigProperties.PrintBoolProperty("PDFQuality", "!!Möglichst hohe Qualität der Zeichnungen im PDF", this);
            pdfQualityProp.setBoolValue(false);
            pdfQualityProp.setSecondBoolValue(false);
            // property plugins are not supported yet, they are only logged
            if (Checks.isNotNull(newPluginLoader())) {
                i = 0;
                loader = null;
                valueList = new ArrayList<String>();
                try {
                    loader = newPluginLoader();
                    // Plugin entries registered for TPrintConfigBase are listed and their texts
                    // fetched. Each one is logged as not implemented and adds no property.
                    EtkPluginApi.addPluginEntries(valueList, "TPrintConfigBase");
                    for (i = 0; i < valueList.size(); i++) {
                        loader = newPluginLoader();
                        EtkPluginApi.getPluginText(valueList.get(i));
                        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1437: PrintPropertyPlugin");
                    }

                    loader = null;
                } finally {
                    loader = null;
                }

            }

            contentDataField = new printConfigPropertiesDataField.PrintDataFieldList("", "", null);
            extraDataField = new printConfigPropertiesDataField.MultiValueProperty("", "", null);
        }

        /**
         * A configuration accepts sections and device lists as children.
         */
        @Override
        public boolean acceptsProperty(String newIdent, PrintDataCore.PrintContainerObject owner) {
            boolean result = false;
            result = PrintDataCore.isRegisteredAs(PrintSection.class, newIdent) || PrintDataCore.isRegisteredAs(PrintDeviceList.class, newIdent);
            return result;
        }

        public void setCanvas(PrintWrapper canvas) {
            this.canvas = canvas;
        }

        /**
         * The bookmarks of the document, written with it when the PDF is saved.
         */
        public PasDocument.PasOutline getOutline() {
            return getPasSettings().getOutline();
        }

        /**
         * Runs once the pages are final (after the page-at-end moves). The base prints no
         * bookmarks, so the outline is emptied; configs with bookmarks fill it here.
         */
        public void createBookmarks() {
            getOutline().getRootNode().clear();
        }

        /**
         * Links the data object to this configuration in both directions: dataContext points to
         * the data object, and its parent2 points back here.
         */
        public void cloneWithParent(de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase dataSet) {
            dataContext = dataSet;
            dataContext.parent2 = this;
        }

        /**
         * Fixed order: reset children, finish the data object, print the sections, apply page
         * numbers, calculate children, move pages to the end, build bookmarks, and prepare output.
         * Printing and numbering are skipped after an abort, while the remaining steps always run.
         * The result stays true when printing is skipped.
         */
        @Override
        public boolean checkChildrenPrinted() {
            boolean result = false;
            int i = 0;
            result = true;
            initChildren();
            getDataObjectBase().finish();
            if (!getDataObjectBase().updateProgress()) {
                result = super.checkChildrenPrinted();
            }

            if (!getDataObjectBase().updateProgress()) {
                getDataObjectBase().applyPageNumbers(this, getPasSettings());
            }

            calcChildren();
            applyPageAtEnd();
            createBookmarks();
            getDataObjectBase().prepare(this);
            getDataObjectBase().setCurrentMessage(Translator.translate("!!Druck fertig erstellt"));
            return result;
        }

        /**
         * Every device list child is asked in order, and each later list overwrites the result,
         * including with an empty string. The last device list therefore decides.
         */
        @Override
        public String resolveDeviceValue(String value, String destPath) {
            int i = 0;
            PrintDataCore.PrintContainerObject child = null;
            String result = "";
            for (i = 0; i < getObjectCount(); i++) {
                child = getObject(i);
                if (!(null == child) && child instanceof PrintDeviceList) {
                    result = ((PrintDeviceList) child).resolveDeviceValue(value, destPath);
                }

            }

            return result;
        }

        /**
         * Falls back to a fixed label when the configuration has no name.
         */
        @Override
        public String getTypeName() {
            String result = "";
            if (!nameProp.getValue().equals("")) {
                result = nameProp.getValue();
            } else {
                result = "!!Print Konfiguration";
            }

            return result;
        }

        /**
         * Copies the given fields into this configuration's own list, then clears the data
         * object's state.
         */
        public void addContentData(printConfigPropertiesDataField.PrintDataFieldList aParent) {
            contentDataField.copyFrom(aParent);
            dataContext.clearState();
        }

        public printConfigPropertiesDataField.PrintDataFieldList getContentDataField() {
            printConfigPropertiesDataField.PrintDataFieldList result = null;
            result = contentDataField;
            return result;
        }

        public void addExtraData(printConfigPropertiesDataField.MultiValueProperty aParent) {
            extraDataField.copyFrom(aParent);
            dataContext.clearState();
        }

        public printConfigPropertiesDataField.MultiValueProperty getExtraDataField() {
            printConfigPropertiesDataField.MultiValueProperty result = null;
            result = extraDataField;
            return result;
        }

        @Override
        public de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase getDataObjectBase() {
            de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase result = null;
            result = dataContext;
            return result;
        }

        /**
         * True when the current page index is even. Example: current page 0 gives (0 + 1) % 2 = 1,
         * so true; current page 1 gives 0, so false.
         */
        @Override
        public boolean isOnActivePage() {
            return 0 != (getDataObjectBase().getCurrentPage() + 1) % 2;
        }

        /**
         * The constructor calls this method, so an override runs before the subclass's own
         * constructor body.
         */
        public EtkPluginApi newPluginLoader() {
            return new EtkPluginApi();
        }

        /**
         * Number of page layouts directly below the configuration, counted like PrintSection does.
         */
        public int getPageCount() {
            int result = 0;
            result = countOfType(printConfigTypes.PrintPage.class);
            return result;
        }

        // Duplex: aligns the page setup of facing pages; then moves pages marked "at end" to the end
        protected void applyPageAtEnd() {
            int i = 0;
            int pageLimit = 0;
            int step = 0;
            int currentPage = 0;
            de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo pageData = null;
            String s = "";
            printConfigProperties.TPrintTypePageAtEnd current = printConfigProperties.TPrintTypePageAtEnd.PAE_NO;
            printConfigProperties.TPrintTypePageAtEnd next = printConfigProperties.TPrintTypePageAtEnd.PAE_NO;
            printConfigProperties.TPrintTypePageAtEnd none = printConfigProperties.TPrintTypePageAtEnd.PAE_NO;
            Object data = null;
            Geometry.Rect pageBox = new Geometry.Rect();
            ValueHolder<Integer> dataHolder = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder1 = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder2 = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder3 = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder4 = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder5 = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder6 = new ValueHolder<Integer>(Integer.valueOf(0));
            ValueHolder<Integer> dataHolder7 = new ValueHolder<Integer>(Integer.valueOf(0));
            Geometry.Size pageDiff = new Geometry.Size();

            // Duplex, first pass: elements are paired as (1, 2), (3, 4) and so on. Within a pair,
            // the element with the larger product of its third and fourth setup values passes its
            // setup to the other. When the first element is larger, the second element is also
            // translated horizontally by the difference of their third values. Example: with 5
            // elements the pairs are 1–2 and 3–4, and step 5 stops.
            if (duplexProp.getBoolValue()) {
                step = 1;
                do {
                    if (step + 1 > getPasSettings().getElementCount()) {
                        break;
                    }

                    getPasSettings().getElementPageSetup(step, dataHolder, dataHolder1, dataHolder2, dataHolder3);
                    getPasSettings().getElementPageSetup(step + 1, dataHolder4, dataHolder5, dataHolder6, dataHolder7);
                    if (dataHolder3.value.intValue() * dataHolder2.value.intValue() > dataHolder7.value.intValue() * dataHolder6.value.intValue()) {
                        getPasSettings().setElementPageSetup(step + 1, dataHolder.value.intValue(), dataHolder1.value.intValue(), dataHolder2.value.intValue(), dataHolder3.value.intValue());
                        pageDiff.setHeight(0);
                        pageDiff.setWidth(PasMath.round(dataHolder2.value.intValue() - dataHolder6.value.intValue()));
                        getPasSettings().translateElement(step + 1, pageDiff.getWidth3(), pageDiff.getHeight3());
                    } else if (dataHolder3.value.intValue() * dataHolder2.value.intValue() < dataHolder7.value.intValue() * dataHolder6.value.intValue()) {
                        getPasSettings().setElementPageSetup(step, dataHolder4.value.intValue(), dataHolder5.value.intValue(), dataHolder6.value.intValue(), dataHolder7.value.intValue());
                    }

                    step = step + 2;
                } while (true);
            }

            if (duplexProp.getBoolValue()) {
                currentPage = 1;
                do {
                    if (currentPage + 1 > getPasSettings().getElementCount()) {
                        break;
                    }

                    current = printConfigProperties.TPrintTypePageAtEnd.PAE_NO;
                    next = printConfigProperties.TPrintTypePageAtEnd.PAE_NO;
                    if (getPasSettings().getElementData(currentPage) instanceof de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo) {
                        current = ((de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo) getPasSettings().getElementData(currentPage)).typeAtEnd;
                    }

                    if (getPasSettings().getElementData(currentPage + 1) instanceof de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo) {
                        next = ((de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo) getPasSettings().getElementData(currentPage + 1)).typeAtEnd;
                    }

                    // Duplex, second pass: both pages of a pair must share one page-at-end mode.
                    // Differing modes become PAE_YES if either page is PAE_YES, and
                    // PAE_WITH_FILLER_PAGE if either page has it, which wins over PAE_YES.
                    // Otherwise they become PAE_NO. Pages without info get a new info object with
                    // that mode.
                    if (current != next) {
                        none = printConfigProperties.TPrintTypePageAtEnd.PAE_NO;
                        if (current == printConfigProperties.TPrintTypePageAtEnd.PAE_YES || next == printConfigProperties.TPrintTypePageAtEnd.PAE_YES) {
                            none = printConfigProperties.TPrintTypePageAtEnd.PAE_YES;
                        }

                        if (current == printConfigProperties.TPrintTypePageAtEnd.PAE_WITH_FILLER_PAGE || next == printConfigProperties.TPrintTypePageAtEnd.PAE_WITH_FILLER_PAGE) {
                            none = printConfigProperties.TPrintTypePageAtEnd.PAE_WITH_FILLER_PAGE;
                        }

                        for (i = currentPage; i < currentPage + 1 + 1; i++) {
                            if (getPasSettings().getElementData(i) instanceof de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo) {
                                ((de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo) getPasSettings().getElementData(i)).typeAtEnd = none;
                            } else {
                                pageData = new de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo();
                                pageData.typeAtEnd = none;
                                getPasSettings().setElementData(i, pageData);
                            }

                        }

                    }

                    currentPage = currentPage + 2;
                } while (true);
            }

            // Last pass over elements 1 to count. A PAE_YES page loses its data and is bubbled to
            // the end by neighbour exchanges; the index then steps back so the element that moved
            // into this position is also checked. Clearing the data keeps a moved page from being
            // moved again.
            currentPage = 1;
            while (currentPage <= getPasSettings().getElementCount()) {
                if (getPasSettings().getElementData(currentPage) instanceof de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo) {
                    pageData = (de.cyvelix.apps.etk.base.print.base.PrintPageAtEndInfo) getPasSettings().getElementData(currentPage);
                    if (pageData.typeAtEnd == printConfigProperties.TPrintTypePageAtEnd.PAE_YES) {
                        getPasSettings().setElementData(currentPage, null);
                        for (step = currentPage; step < getPasSettings().getElementCount(); step++) {
                            getPasSettings().exchangeElements(step, step + 1);
                        }

                        currentPage = currentPage - 1;
                    }

                    // A filler page is drawn as a centred placeholder naming the page and its page
                    // number in 20-point text. The text comes with a 100-unit ellipse strip at the
                    // right edge, or at the left edge in duplex when the stored page number is
                    // odd. Drawing settings are reset afterwards, the data is cleared, and the
                    // element swaps places with the last element.
                    if (pageData.typeAtEnd == printConfigProperties.TPrintTypePageAtEnd.PAE_WITH_FILLER_PAGE) {
                        getPasSettings().refresh();
                        getPasSettings().linkToPage("");
                        getPasSettings().setPaperSize(-1);
                        getPasSettings().resetFormat();
                        getPasSettings().setFontSize(20);
                        s = Translator.translate("!!Platzhalter für") + " " + pageData.text;
                        s = s + "\r\n" + Translator.translate("!!Seite") + " " + getDataObjectBase().getPageNumberText(pageData.count);
                        getPasSettings().drawText(0, 0, getPasSettings().getPageWidth(), getPasSettings().getPageHeight(), s, PasGraphics.Alignment.CENTER, PasGraphics.Alignment.CENTER, false);
                        pageBox = new Geometry.Rect(getPasSettings().getPageWidth() - 100, 100, getPasSettings().getPageWidth(), getPasSettings().getPageHeight() - 100);
                        if (duplexProp.getBoolValue() && pageData.count % 2 == 1) {
                            pageBox = new Geometry.Rect(0, 100, 100, getPasSettings().getPageHeight() - 100);
                        }

                        getPasSettings().setBorderWidth(1);
                        getPasSettings().setBorderStyle(0);
                        getPasSettings().setBackgroundColor(PasGraphics.toColorValue(0));
                        getPasSettings().setLineStyle(0);
                        getPasSettings().addEllipse(pageBox.getLeft(), pageBox.getTop(), pageBox.getRight(), pageBox.getBottom());
                        getPasSettings().setBorderWidth(0);
                        getPasSettings().setBorderStyle(16777215);
                        getPasSettings().setLineStyle(1);
                        getPasSettings().setBackgroundColor(PasGraphics.toColorValue(16777215));
                        getPasSettings().resetFormat();
                        getPasSettings().setElementData(currentPage, null);
                        getPasSettings().exchangeElements(currentPage, getPasSettings().getElementCount());
                    }

                }

                currentPage = currentPage + 1;
            }

        }
    }

    /**
     * Top container of configurations, loaded from the project's "PRINT" section and kept sorted
     * by name.
     */
    public static class PrintConfigList extends PrintDataCore.PrintContainerObject {

        public PrintConfigList(PasTreeNode owner) {
            super(owner);
        }

        /**
         * Compares names exactly. The last configuration with a matching name is returned, and
         * each match receives this list's sort index. Without a match the result is null.
         */
        public PrintConfigBase findConfigByName(String printConfigName) {
            int i = 0;
            PrintConfigBase result = null;
            result = null;
            for (i = 0; i < getConfigCount(); i++) {
                if (getConfigAt(i).nameProp.getValue().equals(printConfigName)) {
                    getConfigAt(i).setSortIndex(getSortIndex());
                    result = getConfigAt(i);
                }

            }

            return result;
        }

        public void load(EtkProject aProject) {
            super.loadFromProject(aProject, "PRINT");
            sortByName();
        }

        // Sorts the configurations by name, ignoring case
        public void sortByName() {
            int i = 0;
            i = 0;
            // Restarting bubble sort: after each swap the scan starts over at the first
            // configuration. Example: B, a, c swaps to a, B, c, and a full pass then finds no
            // inversion. Upper-casing both names makes equal letters of different case compare
            // equal.
            while (i < getConfigCount() - 1) {
                if (0 < getConfigAt(i).nameProp.getValue().toUpperCase().compareTo(getConfigAt(i + 1).nameProp.getValue().toUpperCase())) {
                    // Swaps by child index, because configurations are counted by type and their
                    // position among all children may differ.
                    swapItems(indexOfObject(getConfigAt(i)), indexOfObject(getConfigAt(i + 1)));
                    i = 0;
                    continue;
                }

                i++;
            }

        }

        public PrintConfigBase getConfigAt(int index) {
            printConfigTypes.PrintConfigBase result = null;
            result = (PrintConfigBase) getNthOfType(index, printConfigTypes.PrintConfigBase.class);
            return result;
        }

        public int getConfigCount() {
            int result = 0;
            result = countOfType(printConfigTypes.PrintConfigBase.class);
            return result;
        }
    }

    /**
     * List whose items are read back as bitmaps through getItemAt; a non-bitmap item would throw
     * ClassCastException on that cast.
     */
    public static class PrintItemList extends ArrayList {
        public PrintItemList() {
        }

        public PrintItemList(boolean ownsObjects) {
        }

        public Bitmap getItemAt(int idx) {
            return (Bitmap) super.get(idx);
        }
    }

    /**
     * Returns the owner itself when it is a configuration, otherwise its nearest configuration
     * ancestor, or null when there is none.
     */
    public static PrintConfigBase findPrintConfig(PrintDataCore.PrintContainerObject owner) {
        PrintConfigBase result = null;
        result = null;
        if (owner instanceof PrintConfigBase) {
            result = (PrintConfigBase) owner;
        } else {
            result = (PrintConfigBase) owner.findAncestorOfType(PrintConfigBase.class);
        }

        return result;
    }
}
