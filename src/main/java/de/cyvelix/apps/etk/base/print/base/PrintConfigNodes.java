/*
 * Holds the print-setting nodes that read their state from the project configuration under a given
 * path and can copy it from another node of the same kind. NamedPrintNode is a data-field property
 * that also has a name. NamedNodeList rebuilds such nodes from the child keys of a config path or
 * from another list, and passes an owner down to each node. SectionPrintNode groups a language
 * list, a root-node text, a DummyPrintNode for sections and a NamedNodeList of user module texts,
 * each part with its own active flag, and forwards owner changes and copies to these parts.
 * Loading and copying fill the existing member objects instead of replacing them, so references
 * taken from the getters stay valid.
 */
package de.cyvelix.apps.etk.base.print.base;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasStrings;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StrUtils;

import java.util.ArrayList;

/**
 * Holds only static nested node types and has no state of its own.
 */
public class PrintConfigNodes {
    /**
     * Datenfeld-Property mit einem Namen
     */
    public static class NamedPrintNode extends printConfigPropertiesDataField.DataFieldProperty {
        /**
         * Empty until setName or loadFromProjectProperty assigns it.
         */
        protected String nodeName = "";

        public NamedPrintNode(String key, String caption, PrintDataCore.PrintContainerObject owner) {
            super(key, caption, owner);
            // Every new node starts with these three table names in the inherited table list,
            // including the nodes that NamedNodeList creates through this constructor.
            getTables().add("KATALOG");
            getTables().add("MAT");
            getTables().add("PREISE");
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String path) {
            // The name sits directly under path, while the inherited field values are read from
            // the Values child: path X gives X/Name and X/Values. A missing name yields an empty
            // string.
            setName(project.getConfig().getString(path + "/Name", ""));
            super.loadFromProjectProperty(project, path + "/Values");
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase source) {
            // The base data is copied first. The name follows only when source is itself a
            // NamedPrintNode; otherwise the current name stays.
            super.copyFrom(source);
            if (source instanceof NamedPrintNode) {
                setName(((NamedPrintNode)source).getName());
            }
        }

        @Override
        public String getName() {
            return nodeName;
        }

        public void setName(String name) {
            nodeName = name;
        }

    }

    /**
     * Liste benannter Druck-Knoten
     */
    public static class NamedNodeList extends ArrayList {
        /**
         * Set by assignOwner only. Loading and copying do not pass it to the nodes they create.
         */
        protected PrintDataCore.PrintContainerObject owner = null;

        public NamedNodeList() {}

        public NamedNodeList(boolean flag) {}

        /**
         * Stores the owner and pushes it to every node present now. Nodes added afterwards keep
         * the null owner they were created with until this runs again.
         */
        public void assignOwner(PrintDataCore.PrintContainerObject newOwner) {
            int i = 0;
            owner = newOwner;
            for (i = 0; i < size(); i = i + 1) {
                getNode(i).setOwner(newOwner);
            }
        }

        public void loadFromConfig(EtkProject project, String path) {
            int i = 0;
            NamedPrintNode node = null;
            java.util.List keys = null;
            // Existing nodes are dropped first, so the list holds exactly the configured entries,
            // and no child keys leaves it empty.
            clear();
            keys = project.getConfig().getChildKeys(path);
            for (i = 0; i < keys.size(); i = i + 1) {
                // One node is made per child key, in the order getChildKeys returns them. Each
                // node reads from path/key, so its name comes from path/key/Name.
                node = new NamedPrintNode("", "", null);
                node.loadFromProjectProperty(project, path + "/" + (String)keys.get(i));
                add(node);
            }
        }

        public void copyFrom(NamedNodeList source) {
            int i = 0;
            NamedPrintNode node = null;

            // New nodes are built and each copies data and name from the matching source node, so
            // the two lists share no node objects afterwards.
            clear();
            for (i = 0; i < source.size(); i = i + 1) {
                node = new NamedPrintNode("", "", null);
                node.copyFrom(source.getNode(i));
                add(node);
            }
        }

        public NamedPrintNode getNode(int index) {
            NamedPrintNode result = null;

            // Casts the stored element, so an element that is not a NamedPrintNode, or an index
            // outside 0..size-1, throws.
            result = (NamedPrintNode)super.get(index);

            return result;
        }

    }

    /**
     * Einstellungen für Sprachen, Wurzelknoten, Abschnitte und Benutzer-Modultexte
     */
    public static class SectionPrintNode extends PrintDataCore.PrintSettingBase {
        /**
         * Language ids as integers. reset leaves the single entry 1, and loading keeps only the
         * entries that parse as integers.
         */
        protected ArrayList<Integer> languages = null;
        protected boolean rootActive = false;
        protected EtkMultiSprache rootText = null;
        protected boolean sectionsActive = false;
        /**
         * Holds the section field values. It is created once here and only refilled afterwards.
         */
        protected DummyPrintNode sections = null;
        protected boolean moduleTextsActive = false;
        /**
         * User module text nodes. They get an owner only through setOwner, not in the constructor.
         */
        protected NamedNodeList moduleTexts = null;

        public SectionPrintNode(String key, String caption, PrintDataCore.PrintContainerObject owner) {
            super(key, caption, owner);
            this.languages = new ArrayList<>();
            this.rootText = new EtkMultiSprache();
            this.sections = new DummyPrintNode("Dummy", "Dummy", null);
            // The sections node is built without an owner and then given the owner that the base
            // constructor stored.
            sections.setOwner(getOwner());
            this.moduleTexts = new NamedNodeList();
        }

        public void reset() {
            getLanguages().clear();
            getLanguages().add(Integer.valueOf(1));
            getRootText().clear();
            setRootActive(false);
            setSectionsActive(false);
            getSections().resetFields();
            setModuleTextsActive(false);
            getModuleTexts().clear();
        }

        @Override
        public void loadFromProjectProperty(EtkProject project, String path) {
            int i = 0;
            String languageText = "";
            java.util.List languageKeys = null;
            EtkMultiSprache lTxt = null;

            // reset runs first, so flags, texts and module nodes from an earlier state return to
            // defaults before the config values are read.
            reset();
            languageText = project.getConfig().getString(path + "/Languages", "1");
            languageKeys = StrUtils.toStringList(languageText, ";");
            // This removes the default 1 that reset added. So "1;x;3" yields [1, 3], a value with
            // no integer entries yields an empty list, and a missing key falls back to "1".
            getLanguages().clear();
            for (i = 0; i < languageKeys.size(); i = i + 1) {
                if (StrUtils.isInteger((String)languageKeys.get(i))) {
                    getLanguages().add(Integer.valueOf(Integer.parseInt((String)languageKeys.get(i))));
                }
            }
            lTxt = new EtkMultiSprache();
            lTxt.assign(getRootText());
            lTxt = project.getConfig().getMultiLang(path + "/RootNode/Text");
            // The config text is assigned into the existing rootText object; the field is not
            // replaced.
            getRootText().assign(lTxt);
            setRootActive(project.getConfig().getBoolean(path + "/RootNode/Active", false));
            setSectionsActive(project.getConfig().getBoolean(path + "/Sections/Active", false));
            // Sections and module texts each have an Active flag next to a Values subtree, for
            // example path/Sections/Active and path/Sections/Values.
            getSections().loadFromProjectProperty(project, path + "/Sections/Values");
            setModuleTextsActive(project.getConfig().getBoolean(path + "/UserModuleTexts/Active", false));
            getModuleTexts().loadFromConfig(project, path + "/UserModuleTexts/Values");
        }

        @Override
        public void setOwner(PrintDataCore.PrintContainerObject newOwner) {
            // The owner goes to the base first, then to the sections node and to every module text
            // node present now. Module texts loaded later get it only when setOwner runs again.
            super.setOwner(newOwner);
            getSections().setOwner(newOwner);
            getModuleTexts().assignOwner(newOwner);
        }

        @Override
        public void copyFrom(PrintDataCore.PrintSettingBase source) {
            SectionPrintNode other = null;

            // Any other source type leaves this node unchanged. The owner is never copied, and
            // each part is copied into the existing objects.
            if (source instanceof SectionPrintNode) {
                other = (SectionPrintNode)source;
                PasStrings.replaceContents(getLanguages(), other.getLanguages());
                setRootActive(other.isRootActive());
                getRootText().assign(other.getRootText());
                setSectionsActive(other.isSectionsActive());
                getSections().copyFrom(other.getSections());
                setModuleTextsActive(other.isModuleTextsActive());
                getModuleTexts().copyFrom(other.getModuleTexts());
            }
        }

        public ArrayList<Integer> getLanguages() {
            return languages;
        }

        public boolean isRootActive() {
            return rootActive;
        }

        public void setRootActive(boolean active) {
            rootActive = active;
        }

        public EtkMultiSprache getRootText() {
            return rootText;
        }

        public boolean isSectionsActive() {
            return sectionsActive;
        }

        public void setSectionsActive(boolean active) {
            sectionsActive = active;
        }

        public DummyPrintNode getSections() {
            return sections;
        }

        public boolean isModuleTextsActive() {
            return moduleTextsActive;
        }

        public void setModuleTextsActive(boolean active) {
            moduleTextsActive = active;
        }

        public NamedNodeList getModuleTexts() {
            return moduleTexts;
        }

    }

    /**
     * Adds nothing to its base. SectionPrintNode uses it to hold its section field values.
     */
    public static class DummyPrintNode extends printConfigPropertiesDataField.DataFieldProperty {
        public DummyPrintNode(String key, String caption, PrintDataCore.PrintContainerObject owner) {
            super(key, caption, owner);
        }
    }

}
