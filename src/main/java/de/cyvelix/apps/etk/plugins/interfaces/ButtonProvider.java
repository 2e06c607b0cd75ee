package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.listeners.EventListenerBase;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.util.file.DWFile;

/**
 * Lets a plugin add buttons to an assembly form.
 */
public interface ButtonProvider {

    /**
     * Returns new {@link FormButton}s to add/use.
     *
     * @param assemblyForm The {@link AssemblyFormContext}.
     * @return {@link FormButton}
     */
    FormButton[] createButtons(AssemblyFormContext assemblyForm);

    /**
     * Especial button. Can decided if it is and should be visible and what to do if it is called.
     */
    public static abstract class FormButton {

        /**
         * Label is kept but not read back by this class; the menu item built from it is the
         * visible button.
         */
        private String label;
        private String tooltip;
        private MenuItem button;
        private AssemblyFormContext context;

        /**
         * Constructor.
         *
         * @param context {@link AssemblyFormContext} for the assemblies.
         * @param label   {@link String} for the <code>MenuItem</code>.
         * @param tooltip {@link String} for the tooltip of the <code>MenuItem</code>.
         */
        public FormButton(AssemblyFormContext context, String label, String tooltip) {
            this.context = context;
            this.label = label;
            this.tooltip = tooltip;
            // Without a menu builder no menu item is created and button stays null, so getButton
            // may return null.
            MainMenuBuilder menuBuilder = context.getMiscHandler();
            if (menuBuilder != null) {
                // The menu item calls runAction with null report and null listener, so
                // implementations must handle both nulls.
                button = menuBuilder.addMenuItem2(label, null, false, new EventListenerBase() {
                    @Override
                    public void apply(BaseForm callingForm) {
                        // Runs during construction-time wiring, but only fires on click, after the
                        // subclass is fully built.
                        runAction(null, null);
                    }
                });
            }
        }

        /**
         * Returns the button.
         *
         * @return The <code>MenuItem</code> which is created in the constructor.
         */
        public MenuItem getButton() {
            // Null when the context had no menu builder.
            return button;
        }

        /**
         * Returns the tooltip.
         *
         * @return The tooltip.
         */
        public String getTooltip() {
            return tooltip;
        }

        /**
         * Sets the visibility of the <code>MenuItem</code>. It only can be visible if it is available AND the passed <code>boolean</code> is false!
         *
         * @param disabled Hides the <code>MenuItem</code> if true.
         */
        public void updateVisibility(boolean disabled) {
            // Doing nothing when no menu item exists keeps a builderless context from failing
            // here.
            if (button != null) {
                // Enabled state comes only from isEnabled and ignores the disabled argument.
                button.setEnabled(isEnabled());
                // Visible only when not disabled and available, e.g. disabled false and available
                // true shows the item.
                button.setVisible(!disabled && isAvailable());
            }
        }

        /**
         * Method which get called if the button is pressed.
         *
         * @param report   The {@link DWFile} for the report output.
         * @param listener The {@link ProgressListener2} for a progressbar.
         */
        public abstract void runAction(DWFile report, ProgressListener2 listener);

        /**
         * Inner method to indicate if the button is enabled.
         *
         * @return <code>true</code> if the button is enabled or <code>false</code> if not.
         */
        public abstract boolean isEnabled();

        /**
         * Inner method to indicate if the button should be available or not.
         *
         * @return <code>true</code> if the button should be available or <code>false</code> if not.
         */
        public abstract boolean isAvailable();
    }

}
