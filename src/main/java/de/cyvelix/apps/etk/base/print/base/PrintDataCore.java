/*
 * Builds a tree of print objects for a project's print layout. PrintContainerObject nodes keep
 * named settings (PrintSettingBase) in their own list and other containers as tree children. They
 * load both from the project configuration, copy or clone themselves, and pass each print phase
 * down to their child containers. Lookups of project, page, data object and settings walk up the
 * parent chain, where a parent override wins. A static registry maps configured class names to
 * classes so containers can be created by name, and PrintLayoutCursor cuts placement rectangles
 * out of a shrinking bounds area.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.print.PrintClassRegistrar;
import de.cyvelix.apps.etk.base.print.context.ProjectContext;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Checks;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasAssignable;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasRuntime;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasTreeNode;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PrintWrapper;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class PrintDataCore {
    /**
     * Maps a registered name to its RegistryEntry. It is created lazily by ensureRegistry, and
     * values are stored as Object and cast back to RegistryEntry on each read.
     */
    private static Hashtable<String, Object> classRegistry = null;

    public static class PrintContainerObject extends PasTreeNode {
        /**
         * Holds this node's settings, not its tree children; child containers are reached through
         * getChild/getObject instead.
         */
        protected ArrayList children3 = null;
        protected boolean visible = false;
        /**
         * When set, getParentObject returns this in place of the real tree parent, so upward
         * lookups such as project, settings, data object and active page follow it. getPageIndex
         * and findInParentsOfSameType still use the real parent.
         */
        protected PasTreeNode parentOverride = null;
        protected IntPoint margins = new IntPoint();
        protected int sortIndex = 0;
        protected boolean isModified = false;

        static {
            // Runs once when the class is first initialized, so the registrar's call happens
            // before any container is constructed.
            PrintClassRegistrar.registerPrintClasses();
        }


        // Copies the values of all properties of the source that also exist here
        public void copyPropertiesFrom(PrintContainerObject p_source) {
            int l_nI = 0;
            PrintSettingBase cSrc = null;
            String cName = "";
            for (int l_nI1 = 0; l_nI1 < p_source.getPropertyCount(); l_nI1++) {
                // Matching is by name only, through findChildByName, so with duplicate names here
                // the last one receives the value; source properties with no counterpart here are
                // ignored.
                PrintSettingBase prop = findChildByName(p_source.getProperty(l_nI1).name);
                if (Checks.isNotNull(prop)) {
                    prop.copyFrom(p_source.getProperty(l_nI1));
                }
            }
        }



        /**
         * A new container starts visible with sort index 0 and an empty settings list; each
         * PrintSettingBase constructed with this as owner adds itself to that list.
         */
        public PrintContainerObject(PasTreeNode p_parent) {
            super(p_parent);
            children3 = new ArrayList();
            visible = true;
            sortIndex = 0;
        }

        public void onFontSet(String p_derived) {
        }


        public PasTreeNode getParentObject() {
            PasTreeNode result = null;
            if (Checks.isNotNull(parentOverride)) {
                result = parentOverride;
            } else {
                result = getParent();
            }
            return result;
        }


        /**
         * Creates an object of the same runtime class through its constructor taking a
         * PasTreeNode, so every subclass needs such a constructor. The new object is then filled
         * by copyFrom, which also clones the whole subtree beneath it.
         */
        public PrintContainerObject cloneWithParent(PasTreeNode p_parent) {
            try {
                PrintContainerObject result = (PrintContainerObject)ReflectionUtils.createInstance(getClass(),
                                                                                                   new Class[]{PasTreeNode.class},
                                                                                                   new Object[]{p_parent});
                result.copyFrom(this);
                return result;
            } catch (ReflectionException e) {
                // Reflection failures are passed on as unchecked exceptions rather than returned
                // as null.
                Logger2.getInstance().rethrowUnchecked(e);
            }
            return null;
        }


        @Override
        public void copyFrom(PasAssignable p_other) {
            int l_nI = 0;
            // Existing child containers are disposed before anything is copied, so the result
            // holds only the source's children and never a mix of old and new ones.
            disposeChildren();
            if (p_other instanceof PrintContainerObject) {
                copyPropertiesFrom((PrintContainerObject)p_other);
                for (int l_nI1 = 0; l_nI1 < ((PrintContainerObject)p_other).getObjectCount(); l_nI1++) {
                    ((PrintContainerObject)p_other).getObject(l_nI1).cloneWithParent(this);
                }

            }
        }


        public void disposeChildren() {
            //Nur das 0. Element löschen, da jedes gelöschte Objekt in der Liste nachrückt
            while (getObjectCount() > 0) {
                getObject(0).dispose();
            }
        }


        /**
         * Counts only children that are instances of p_type and returns the one at 0-based
         * position p_nth among them. For children [A, x, B] with A and B of the type, p_nth 1
         * gives B; a p_nth past the match count, or negative, gives null.
         */
        public PrintContainerObject getNthOfType(int p_nth, Class p_type) {
            int l_nI = 0;
            int l_nJ = 0;
            PrintContainerObject result = null;
            int l_nCnt = 0;
            result = null;
            l_nI = p_nth;
            l_nJ = 0;
            l_nCnt = 0;
            for (int l_nI1 = 0; l_nI1 < getChildCount(); l_nI1++) {
                if (Checks.isInstance(p_type, getChild(l_nI1))) {
                    // The loop runs to the end without breaking, but the count can equal p_nth
                    // only once, so there is a single match.
                    if (l_nCnt == l_nI) {
                        result = (PrintContainerObject)getChild(l_nI1);
                    }
                    ++l_nCnt;
                }
            }
            return result;
        }


        public int countOfType(Class p_type) {
            int l_nI = 0;
            int l_nJ = 0;
            int result = 0;
            result = 0;
            l_nJ = 0;
            for (int l_nI1 = 0; l_nI1 < getChildCount(); l_nI1++) {
                if (Checks.isInstance(p_type, getChild(l_nI1))) {
                    ++result;
                }
            }
            return result;
        }


        /**
         * Compares by identity and keeps scanning, so the index reported is the last position
         * holding p_object; -1 means it is not a direct child.
         */
        public int indexOfObject(PrintContainerObject p_object) {
            int l_nI = 0;
            int l_nJ = 0;
            int result = 0;
            result = -1;
            l_nJ = 0;
            for (int l_nI1 = 0; l_nI1 < getChildCount(); l_nI1++) {
                if (p_object == getChild(l_nI1)) {
                    result = l_nI1;
                }
            }
            return result;
        }


        /**
         * Starts at the parent (override first), never at this node, and stops at the first
         * ancestor that is not a PrintContainerObject, returning null if no match was found by
         * then.
         */
        public PrintContainerObject findAncestorOfType(Class p_type) {
            PrintContainerObject result = null;
            PasTreeNode l_pParent = null;
            result = null;
            l_pParent = getParentObject();
            while (Checks.isNotNull(l_pParent) && (l_pParent instanceof PrintContainerObject)) {
                if (Checks.isInstance(p_type, l_pParent)) {
                    result = (PrintContainerObject)l_pParent;
                    break;
                }
                l_pParent = ((PrintContainerObject)l_pParent).getParentObject();
            }
            return result;
        }


        public void swapItems(int p_item1, int p_item2) {
            int l_nI = 0;
            l_nI = 0;
            // Equal indices or either index outside 0..getChildCount()-1 leave the order
            // unchanged; with no children the upper bound is -1, so nothing is in range.
            if ((p_item1 != p_item2) &&
                PrintDataCore.isInRange(p_item1, 0, getChildCount() - 1) &&
                PrintDataCore.isInRange(p_item2, 0, getChildCount() - 1)) {
                // p_item1 kleiner p_item2 ?
                if (p_item1 > p_item2) {
                    l_nI = p_item1;
                    p_item1 = p_item2;
                    p_item2 = l_nI;
                }
                // The four moves depend on p_item1 being the smaller index, which the swap above
                // guarantees.
                getChild(p_item2).setIndexInParent(0);
                getChild(p_item1 + 1).setIndexInParent(0);
                getChild(1).setIndexInParent(p_item1 + 1);
                getChild(0).setIndexInParent(p_item2);
            }
        }


        /**
         * Like the other phase methods below, the base version only recurses into child containers
         * in child order, depth first; settings in children3 are not visited.
         */
        public void updateChildren(int p_pageIndex, int p_ruleGroupIndex) {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).updateChildren(p_pageIndex, p_ruleGroupIndex);
            }
        }


        public void initChildren() {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).initChildren();
            }
        }


        public void calcChildren() {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).calcChildren();
            }
        }


        public void layoutChildren() {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).layoutChildren();
            }
        }


        public boolean checkChildrenPrinted() {
            int l_nI = 0;
            int l_nP = 0;
            boolean result = false;
            result = false;
            // updateProgress is checked before the loop and again before each child; once it
            // returns true, the remaining children are skipped and the result found so far is
            // returned.
            if (!getDataObjectBase().updateProgress()) {
                for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                    if (!getDataObjectBase().updateProgress()) {
                        if (getObject(l_nI1).checkChildrenPrinted()) {
                            // The result is true if any child visited reported true; later
                            // children are still visited after a true.
                            result = true;
                        }
                        // Called after each child that was checked, whatever that child returned.
                        PasRuntime.getInstance().reset();
                    }
                }
            }
            return result;
        }


        public void finalizeChildren() {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).finalizeChildren();
            }
        }


        public void renderChildren() {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).renderChildren();
            }
        }


        public void postProcessChildren() {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).postProcessChildren();
            }
        }


        /**
         * Every child receives the same three holder objects, one after another in child order.
         */
        public void propagateState(ValueHolder<printConfigSimpleTypes.TPrintDataState> p_state, ValueHolder<Boolean> p_pageChanged, ValueHolder<Boolean> p_onActivePage) {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).propagateState(p_state, p_pageChanged, p_onActivePage);
            }
        }


        public void flushChildren() {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).flushChildren();
            }
        }


        @SuppressWarnings("unused")
        public void setContext(PrintLayoutCursor p_context) {
        }


        public void endChildren() {
            int l_nI = 0;
            for (int l_nI1 = 0; l_nI1 < getObjectCount(); l_nI1++) {
                getObject(l_nI1).endChildren();
            }
        }


        /**
         * Final, so subclasses change page-break behaviour only through isPageBreakBefore and
         * isPageBreakAfter, both false in the base class.
         */
        final public boolean needsPageBreak() {
            boolean result = false;
            result = isPageBreakBefore() || isPageBreakAfter();
            return result;
        }


        public boolean isPageBreakBefore() {
            boolean result = false;
            result = false;
            return result;
        }


        public boolean isPageBreakAfter() {
            boolean result = false;
            result = false;
            return result;
        }


        public void onPrintStart() {
        }


        // Returns the last property with the given name, or null
        public PrintSettingBase findChildByName(String p_childName) {
            int l_nI = 0;
            PrintSettingBase result = null;
            // Continues after a match, so of several properties with the same name the last one in
            // children3 is returned; equals is called on the stored name, compared with
            // p_childName.
            for (int l_nI1 = 0; l_nI1 < getPropertyCount(); l_nI1++) {
                if (getProperty(l_nI1).getName().equals(p_childName)) {
                    result = getProperty(l_nI1);
                }
            }
            return result;
        }



        /**
         * Delegates to the nearest container ancestor, which any container matches. Only a node
         * with no container ancestor answers itself, with offset 0,0; the freshly created offset
         * is dropped when an ancestor answers.
         */
        public printConfigSimpleTypes.PrintOffset getContentOffset() {
            printConfigSimpleTypes.PrintOffset result = null;
            PrintContainerObject l_pObj = null;
            result = new printConfigSimpleTypes.PrintOffset();
            l_pObj = findAncestorOfType(PrintContainerObject.class);
            if (Checks.isNotNull(l_pObj)) {
                result = l_pObj.getContentOffset();
            } else {
                result.offsetX = 0.0;
                result.offsetY = 0.0;
            }
            return result;
        }


        /**
         * Resolved the same way as getContentOffset: the nearest container ancestor decides, and a
         * root container reports size 0,0.
         */
        public printConfigSimpleTypes.PrintOffset getContentSize() {
            printConfigSimpleTypes.PrintOffset result = null;
            PrintContainerObject l_pObj = null;
            result = new printConfigSimpleTypes.PrintOffset();
            l_pObj = findAncestorOfType(PrintContainerObject.class);
            if (Checks.isNotNull(l_pObj)) {
                result = l_pObj.getContentSize();
            } else {
                result.offsetX = 0.0;
                result.offsetY = 0.0;
            }
            return result;
        }


        public printConfigSimpleTypes.PrintRect getInitialBounds() {
            printConfigSimpleTypes.PrintRect result = null;
            result = new printConfigSimpleTypes.PrintRect();
            // Both bounds methods return a rectangle from -1.0E12 to 1.0E12 on every side, which
            // in effect places no limit; subclasses that need real bounds override them.
            result = printConfigSimpleTypes.createRect(-1.0E12, -1.0E12, 1.0E12, 1.0E12);
            return result;
        }


        public printConfigSimpleTypes.PrintRect getLimitBounds() {
            printConfigSimpleTypes.PrintRect result = null;
            result = new printConfigSimpleTypes.PrintRect();
            result = printConfigSimpleTypes.createRect(-1.0E12, -1.0E12, 1.0E12, 1.0E12);
            return result;
        }


        /**
         * Uses the real tree parent, not the override; a chain with no override ends at the root
         * container with -1.
         */
        public int getPageIndex() {
            int result = 0;
            result = -1;
            if (Checks.isNotNull(getParent()) && (getParent() instanceof PrintContainerObject)) {
                result = ((PrintContainerObject)getParent()).getPageIndex();
            }
            return result;
        }


        @SuppressWarnings("unused")
        public boolean acceptsProperty(String p_name, PrintContainerObject p_parent) {
            boolean result = false;
            result = false;
            return  result;
        }


        public boolean isOnActivePage() {
            boolean result = false;
            if (Checks.isNotNull(getParentObject()) && (getParentObject() instanceof PrintContainerObject)) {
                result = ((PrintContainerObject)getParentObject()).isOnActivePage();
            } else {
                // The base class has no answer of its own, so a chain that reaches a non-container
                // parent without an override throws here.
                throw new RuntimeException("TPrintConfigBaseObject.ActPageIsRight no valid Parent found");
            }
            return result;

        }


        public String getTypeName() {
            String result = "";
            // Always "T" plus the simple class name, for example "TPageObject" for a class
            // PageObject, even when the class was registered under another name.
            result = defaultNameOf(getClass());
            return result;
        }


        public void loadFromProject(final EtkProject p_pProject, final String p_sPath) {
            // Properties are read before child objects, so each child is created after its
            // parent's settings are already loaded.
            loadProperties(p_pProject, p_sPath);
            loadObjects(p_pProject, p_sPath);
        }

        // Walks the entries o1, o2, ... below "Objects" until an entry has no class name
        protected void loadObjects(final EtkProject p_pProject, final String p_sPath) {
            int objIdx = 0;
            String sPath = "";
            String className = "";
            String name = "";
            Object value = null;
            PrintContainerObject newObj = null;

            objIdx = 1;
            do {
                // For p_sPath "Print/Page" the first lookup is "Print/Page/Objects/o1/ClassName",
                // then o2 and so on.
                sPath = p_sPath + "/Objects/o" + Long.toString(objIdx);
                className = p_pProject.getProjectConfig().getString(sPath + "/" + "ClassName", "");
                // An unknown class name makes createObject return null; that entry is skipped but
                // the walk goes on, whereas an empty or missing name ends it, so entries after a
                // gap are never read.
                if (!className.equals("")) {
                    newObj = createObject(className, this);
                    if (Checks.isNotNull(newObj)) {
                        newObj.loadFromProject(p_pProject, sPath);
                    }
                }
                ++objIdx;
            } while (!(className.equals("")));
        }

        protected void loadProperties(final EtkProject p_pProject, final String p_sPath) {
            int prpIdx = 0;
            PrintSettingBase prp = null;

            // Only active properties are read, each from p_sPath + "/" + its name. The cast
            // holds because addSetting is the only way entries get into children3.
            for (int prpIdx1 = 0; prpIdx1 < children3.size(); prpIdx1++) {
                prp = (PrintSettingBase)children3.get(prpIdx1);
                if (prp.isActive) {
                    prp.loadFromProjectProperty(p_pProject, p_sPath + "/" + prp.getName());
                }
            }
        }

        /**
         * Called by the PrintSettingBase constructor; it does not check for duplicate names.
         */
        protected void addSetting(PrintSettingBase p_setting) {
            children3.add(p_setting);
        }

        /**
         * Indexes only the children that are PrintContainerObjects, so getObject(i) and
         * getChild(i) can differ when other node types are mixed in.
         */
        public PrintContainerObject getObject(int i) {
            PrintContainerObject result = null;
            result = null;
            result = getNthOfType(i, PrintContainerObject.class);
            return result;

        }

        public int getObjectCount() {
            int result = 0;
            result = countOfType(PrintContainerObject.class);
            return result;
        }

        public PrintSettingBase getProperty(int i) {
            return (PrintSettingBase)children3.get(i);
        }

        public int getPropertyCount() {
            return children3.size();
        }

        /**
         * The base class holds no settings; the request travels up the getParentObject chain and
         * yields null at the top unless an ancestor overrides it.
         */
        public PrintWrapper getPasSettings() {
            PrintWrapper result = null;
            result = null;
            if (getParentObject() instanceof PrintContainerObject) {
                result = ((PrintContainerObject)getParentObject()).getPasSettings();
            }
            return result;
        }

        /**
         * Resolved the same way as getPasSettings, so a container outside a tree that supplies
         * this gives null.
         */
        public de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase getDataObjectBase() {
            de.cyvelix.apps.etk.base.print.base.printDataObjectBase.PrintListenBase result = null;
            result = null;
            if (getParentObject() instanceof PrintContainerObject) {
                result = ((PrintContainerObject)getParentObject()).getDataObjectBase();
            }
            return result;
        }

        public void setVisible(boolean p_show) {
            visible = p_show;
        }

        /**
         * The first ProjectContext or container met going upward decides the result. A container
         * answers by asking its own parent in turn, while other node types are skipped through
         * their real parent.
         */
        public EtkProject getProject() {
            EtkProject result = null;
            PasTreeNode p = null;
            result = null;
            p = getParentObject();
            while (p != null) {
                if (p instanceof ProjectContext) {
                    result = ((ProjectContext)p).getProject();
                    break;
                } else if (p instanceof PrintContainerObject) {
                    result = ((PrintContainerObject)p).getProject();
                    break;
                }
                p = p.getParent();
            }
            if (result == null) {
                // Thrown when the walk reaches the top without finding a project, so a detached
                // container cannot be asked for one.
                throw new RuntimeException("Kann kein gültiges Project-Object ermitteln");
            }
            return result;
        }

        public void setParentOverride(PasTreeNode parentOverride) {
            this.parentOverride = parentOverride;
        }

        public int getSortIndex() {
            return sortIndex;
        }

        public void setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
        }

        public IntPoint getMargins() {
            return margins;
        }

        public void setMargins(IntPoint margins) {
            // Stores the given object itself, so later changes to it by the caller show up here.
            this.margins = margins;
        }
    }

    public static abstract class PrintSettingBase {

        /**
         * Constructing a setting with a non-null owner registers it in the owner's settings list,
         * so every setting of a container is created this way.
         */
        public PrintSettingBase(String p_sName, String p_sValue, PrintContainerObject p_owner) {
            isNew = true;
            isActive = true;
            style = printConfigSimpleTypes.TPrintPropertyStyle.PRP_NORMAL;
            name = p_sName;
            value = p_sValue;
            owner = p_owner;
            if (Checks.isNotNull(owner)) {
                p_owner.addSetting(this);
            }
        }

        public PrintSettingBase createCopy() {
            try {
                // The copy is built with the same name, value and owner, and the constructor adds
                // it to that owner's settings list as well. A later findChildByName on that owner
                // then returns the copy, since it is the last one with that name.
                PrintSettingBase result = (PrintSettingBase)ReflectionUtils.createInstance(getClass(),
                                                                                           new Class[]{String.class, String.class, PrintContainerObject.class},
                                                                                           new Object[]{name, value, owner});
                result.style = style;
                result.isNew = isNew;
                // Style and isNew are set before copyFrom, so a subclass copyFrom can still
                // override them.
                result.copyFrom(this);
                return result;
            } catch (ReflectionException e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
            return null;
        }

        public abstract void copyFrom(PrintSettingBase p_other);

        public void setOwner(PrintContainerObject owner) {
            this.owner = owner;
        }

        /**
         * Blocks creating a setting without name, value and owner; createCopy and subclasses must
         * use the three-argument constructor.
         */
        public PrintSettingBase() {
             throw new RuntimeException("Der Standardkonstruktor von TPrintProperty darf nicht aufgerufen werden");
        }


        // Searches the owner's ancestors for a property with the same name and class
        public PrintSettingBase findInParentsOfSameType() {
            PrintSettingBase cResult = null;
            PrintContainerObject cParent = null;
            PasTreeNode p = null;
            PrintSettingBase cParentProp = null;
            cResult = null;
            if (Checks.isNotNull(owner)) {
                // Searching starts at the owner's real tree parent, not its override, and ends at
                // the first ancestor that is not a container.
                p = owner.getParent();

                while ((cResult == null) && Checks.isNotNull(p) && (p instanceof PrintContainerObject)) {
                    cParent = (PrintContainerObject)p;
                    cParentProp = cParent.findChildByName(this.getName());
                    if (Checks.isNotNull(cParentProp)) {
                        // Exact class names are compared, so a setting of a subclass or superclass
                        // with the same name does not count as a match.
                        if (cParentProp.getClass().getName().equals(this.getClass().getName())) {
                            cResult = cParentProp;
                        }
                    }
                    p = ((PrintContainerObject)p).getParent();
                }
            }
            return cResult;
        }

        public abstract void loadFromProjectProperty(EtkProject proj, String projConfigPath);

        public boolean isNew = false;
        public printConfigSimpleTypes.TPrintPropertyStyle style = printConfigSimpleTypes.TPrintPropertyStyle.PRP_NORMAL;
        public boolean isActive = false;
        // Properties set to false are shown but cannot be changed in the print designer.
        public boolean editable = true;
        protected String name = "";
        protected String value = "";
        protected PrintContainerObject owner = null;

        public String getName() {
            return name;
        }

        public PrintContainerObject getOwner() {
            return owner;
        }


        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to createCopy, so the clone is also added to the owner's settings list.
            return createCopy();
        }
    }

    /**
     * Tracks the free area left while objects are docked along its edges, plus the lowest bottom
     * edge placed so far, for one layout pass; setBounds starts a fresh pass.
     */
    public static class PrintLayoutCursor {

        public PrintLayoutCursor() {
            bounds = new printConfigSimpleTypes.PrintRect();
            pageHeight = 0.0d;
            maxBottom = 0.0d;
        }


        public void setBounds(double p_width, double p_height, double p_pageHeight) {
            bounds = printConfigSimpleTypes.createRect(0.0d, 0.0d, p_width, p_height);
            pageHeight = p_pageHeight;
            maxBottom = 0.0d;
        }


        /**
         * Returns the height still available on the page. With PA_NONE it is measured from the
         * object's own y; with other alignments it is measured from the current top of the free
         * area. With pageHeight 800 and top 150 the result is 650.
         */
        public double calcOffset(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout p_position) {
            double result = 0.0d;
            double re1 = 0.0d;
            result = 0.0d;
            switch (p_position.posAlignment) {
            case PA_NONE: {
                result = pageHeight - p_position.y;
                break;
            }
            default: {
                result = pageHeight - bounds.top;
                break;
            }
            }
            return result;
        }

        public double getMaxBottom() {
            double result = 0.0d;
            result = maxBottom;
            return result;

        }


        public void arrange(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout position, de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout finalPos, boolean usePageHeight) {
            arrangeInternal(position, finalPos, true, usePageHeight);
        }

        public void arrangeDefault(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout position, de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout finalPos) {
            arrangeInternal(position, finalPos, false, false);
        }


        // Places p_finalPos at the edge given by the alignment; with p_absolute the used space is taken from the bounds
        protected void arrangeInternal(de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout p_position, de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes.PrintObjectLayout p_finalPos, boolean p_absolute, boolean usePageHeight) {
            double cLeft = 0.0d;
            double cTop = 0.0d;
            double cMax = 0.0d;
            // Caps an item's height by the remaining page height when usePageHeight is set,
            // otherwise by the free area's height. The cap applies only to PA_TOP; PA_BOTTOM
            // always uses the free area's height.
            if (usePageHeight) {
                cMax = calcOffset(p_position);
            } else {
                cMax = bounds.bottom - bounds.top;
            }
            p_finalPos.copyFrom(p_position);
            switch (p_position.posAlignment) {
                // With bounds left 0, top 0, right 100, bottom 200 and a requested height of 50,
                // the object lands at 0,0 with size 100 by 50. Placed absolutely, top then becomes
                // 50 for the next object.
                case PA_TOP: {
                    cTop = Math.min(p_finalPos.height, cMax);
                    p_finalPos.x = bounds.left;
                    p_finalPos.y = bounds.top;
                    if (p_absolute) {
                        bounds.top += cTop;
                    }
                    p_finalPos.height = cTop;
                    p_finalPos.width = bounds.right - bounds.left;
                    break;
                }
                // Takes its height from the bottom of the free area; placed absolutely, the area's
                // bottom moves up by that height.
                case PA_BOTTOM: {
                    cTop = Math.min(p_finalPos.height, bounds.bottom - bounds.top);
                    p_finalPos.x = bounds.left;
                    p_finalPos.y = bounds.bottom - cTop;
                    if (p_absolute) {
                        bounds.bottom -= cTop;
                    }
                    p_finalPos.height = cTop;
                    p_finalPos.width = bounds.right - bounds.left;
                    break;
                }
                // The side alignments clamp the width to the free width and give the object the
                // full free height; only PA_LEFT moves the left edge, and only PA_RIGHT moves the
                // right edge.
                case PA_LEFT: {
                    cLeft = Math.min(p_finalPos.width, bounds.right - bounds.left);
                    p_finalPos.x = bounds.left;
                    p_finalPos.y = bounds.top;
                    if (p_absolute) {
                        bounds.left += cLeft;
                    }
                    p_finalPos.width = cLeft;
                    p_finalPos.height = bounds.bottom - bounds.top;
                    break;
                }
                case PA_RIGHT: {
                    cLeft = Math.min(p_finalPos.width, bounds.right - bounds.left);
                    p_finalPos.x = bounds.right - cLeft;
                    p_finalPos.y = bounds.top;
                    if (p_absolute) {
                        bounds.right -= cLeft;
                    }
                    p_finalPos.width = cLeft;
                    p_finalPos.height = bounds.bottom - bounds.top;
                    break;
                }
                // Any other alignment, including PA_NONE, keeps the copied position unchanged and
                // takes no space from the bounds.
                default: {
                    break;
                }
            }
            if (p_absolute) {
                // Only absolute placement raises maxBottom. For the PA_TOP example above it
                // becomes 50, and unclamped copied positions count too.
                maxBottom = Math.max(maxBottom, p_finalPos.height + p_finalPos.y);
            }
        }


        /**
         * Free area for the next object; its edges move inward as absolute placements consume
         * space.
         */
        protected printConfigSimpleTypes.PrintRect bounds = null;
        protected double pageHeight = 0.0d;
        protected double maxBottom = 0.0d;
    }

    protected static class RegistryEntry {
        public Class printClass = null;
        public boolean isFixed = false;
    }

    /**
     * Creates a container of the class registered under p_name, passing p_parent to its
     * constructor, which may be null. An unregistered name is logged and a failure to instantiate
     * is reported, and both give null.
     */
    public static PrintContainerObject createObject(String p_name, PrintContainerObject p_parent) {
        Object entry1 = null;
        RegistryEntry entry = null;
        Class printClass = null;
        PrintContainerObject result = null;
        result = null;
        entry1 = null;
        ensureRegistry();
        entry1 = classRegistry.get(p_name);
        if (Checks.isNotNull(entry1)) {
            entry = (RegistryEntry)entry1;
            printClass = entry.printClass;
            try {
                result = (PrintContainerObject)ReflectionUtils.createInstance(printClass, new Class[]{PasTreeNode.class},
                                                                              new Object[]{p_parent});
            } catch (Exception e) {
                Logger2.getInstance().handleException(e);
                return null;
            }
            // Called with the name the object was created under.
            result.onFontSet(p_name);
        } else {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Druckklasse nicht registriert: " + p_name);
        }
        return result;
    }

    /**
     * A non-empty p_sName is used as the key; an empty one falls back to defaultNameOf, so class
     * Foo is stored as "TFoo". Registering a name again replaces the earlier entry.
     */
    @SuppressWarnings("unused")
    public static void registerClass(Class p_pClass, boolean p_fixedName, String p_sName) {
        String sName = "";
        RegistryEntry entry = null;
        entry = null;
        ensureRegistry();
        entry = new RegistryEntry();
        entry.isFixed = p_fixedName;
        if (!(p_sName.equals(""))) {
            sName = p_sName;
        } else {
            sName = defaultNameOf(p_pClass);
        }
        entry.printClass = p_pClass;
        classRegistry.put(sName, entry);
    }

    public static void registerClassDefault(Class p_classPtr) {
        registerClass(p_classPtr, true, "");
    }

    /**
     * Answers by creating a throwaway instance with no parent, testing it against p_connSelType
     * and disposing it; an unregistered name gives false.
     */
    public static boolean isRegisteredAs(Class p_connSelType, String p_NodeClass) {
        PrintContainerObject tmp = null;
        boolean result = false;
        tmp = createObject(p_NodeClass, null);
        result = false;
        if (Checks.isNotNull(tmp)) {
            result = Checks.isInstance(p_connSelType, tmp);
            tmp.dispose();
        }
        return result;
    }

    /**
     * Looks up the class without creating an instance; null means the name is not registered.
     */
    public static Class findRegisteredClass(String p_classname) {
        Class result = null;
        Object entry1 = null;
        RegistryEntry entry = null;
        result = null;
        ensureRegistry();
        entry1 = classRegistry.get(p_classname);
        if (Checks.isNotNull(entry1)) {
            entry = (RegistryEntry)entry1;
            result = entry.printClass;
        }
        return result;
    }

    public static String getDesignName() {
        String result = "";
        // Uses the name of the look-and-feel's default font.
        result = LookAndFeelSetup.getDefaultFont().getName();
        return result;
    }


    public static String defaultNameOf(Class p_pCls) {
        String result = "";
        result = "T" + p_pCls.getSimpleName();
        return result;
    }

    /**
     * Creates the registry on first use; every registry access calls this first.
     */
    private static void ensureRegistry() {
        if (!Checks.isNotNull(classRegistry)) {
            classRegistry = new Hashtable<String, Object>();
        }
    }

    public static class IntPoint {


        public IntPoint() {
        }

        public IntPoint(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public int offsetX = 0;
        public int offsetY = 0;
    }


    /**
     * Both bounds are inclusive: for 3 children the range is 0..2, so 2 passes and 3 fails.
     */
    private static boolean isInRange(int p_value, int p_min, int p_max) {
        boolean result = false;
        result = true;
        if (p_value < p_min) {
            result = false;
        }
        if (p_value > p_max) {
            result = false;
        }
        return result;
    }

}
