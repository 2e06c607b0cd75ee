/*
 * Wraps one Theme as an entry of a theme list panel. It builds the ActionItem whose callback
 * selects the entry, and it reports selection by comparing display names with the parent panel's
 * selected item. It also supplies edit, copy and delete actions, each gated by its flag. Edit and
 * copy open a ResponsiveDialog while a TemporaryTheme is held, register the resulting theme with
 * ThemeManager, and call restore in a finally block. The ThemeListener stays null until
 * setListener is called; when set, it is told the name after each successful delete, copy or edit.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.ThemePanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.TemporaryTheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Basisklasse für die verschiedenen Themen, die in der ThemeList angezeigt werden
 */
public abstract class ThemeItem {

    /**
     * parent supplies the selection state, the config and the config path; theme may be null, and
     * every accessor below falls back to an empty name or false in that case.
     */
    protected ThemePanel parent;
    protected ThemeListener listener;
    protected Theme theme;
    protected ActionItem actionItem;

    /**
     * Liefert ein entsprechendes Item für das Theme
     *
     * @param parent Eltern Panel
     * @param theme  Theme
     */
    public ThemeItem(ThemePanel parent, Theme theme) {
        this.parent = parent;
        this.theme = theme;
        // Must run after parent and theme are assigned, because getName inside createActionItem
        // reads both (the legacy case reads parent's config); listener is still null here.
        this.actionItem = createActionItem();
        this.listener = null;
    }

    /**
     * ActionItem erzeugen, welches dieses ThemeItem "representiert".
     *
     * @return ActionItem
     */
    protected ActionItem createActionItem() {
        // The item's name is taken once at creation, while the callback below recomputes the icon,
        // the text and the selection state on each call.
        ActionItem actionItem = new ActionItem(getName(), null);
        actionItem.setCallback(new ActionItemCallback() {
            @Override
            public ImageSet getImages() {
                return ThemeItem.this.getImages();
            }

            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // Selecting only tells the parent panel; the panel in turn answers isSelected for
                // every item.
                selectItem();
            }

            @Override
            public boolean isSelected() {
                return ThemeItem.this.isSelected();
            }

            @Override
            public String getText() {
                // Routed through getTitle so that a subclass overriding the title also changes the
                // displayed text.
                return getTitle();
            }
        });
        return actionItem;
    }

    /**
     * Liefert das Theme Icon
     *
     * @return Icon
     */
    public ImageSet getImages() {
        return new ImageSet(DesignImage.responsiveThemeIcon.resolveIcon());
    }

    /**
     * Theme auswählen
     */
    protected void selectItem() {
        parent.setSelectedItem(this);
    }

    /**
     * Überprüft, ob das Theme selektiert ist
     *
     * @return Boolean
     */
    protected boolean isSelected() {
        if (parent.getSelectedItem() == null) {
            return false;
        } else {
            // Compares names, not identity, so two items with equal names both report selected;
            // for a legacy theme the compared name is the configured design value.
            return getName().equals(parent.getSelectedItem().getName());
        }
    }

    /**
     * Theme Titel
     *
     * @return Titel
     */
    protected String getTitle() {
        return getName();
    }

    /**
     * Theme Namen
     *
     * @return Name
     */
    public String getName() {
        if (theme != null) {
            if (theme.getName().equals("legacy")) {
                // A theme literally named "legacy" shows the design stored in config instead, e.g.
                // parent path "/gui" reads key "/gui/design", defaulting to an empty string.
                return getConfig().getString(parent.getPath() + "/design", "");
            } else {
                return theme.getName();
            }
        } else {
            return "";
        }
    }

    /**
     * Theme Schlüssel
     *
     * @return Schlüssel
     */
    protected String getKey() {
        if (theme != null) {
            // Unlike getName, this always returns the raw theme name, so a legacy theme's key is
            // "legacy" even when its displayed name comes from config.
            return theme.getName();
        } else {
            return "";
        }
    }

    /**
     * Neues leeres Theme Dialog erzeugen
     *
     * @return Leeres Theme Dialog
     */
    protected ThemeDialogData createDialogData() {
        // The new-theme dialog is seeded with this item's key, which copyTheme later uses to find
        // a base theme when this item has none.
        return new NewThemeDialog(getKey());
    }

    /**
     * Konfiguration
     *
     * @return Konfiguration
     */
    protected ConfigBase getConfig() {
        return parent.getConfig();
    }

    /**
     * Liefert die Farbe in der das Item markiert werden soll.
     * Ist das Item selektiert wird die Farbe 'selectedButtonBorder' geliefert, sonst 'transparent'.
     *
     * @return Color object.
     */
    public Color getBorderColor() {
        // Selection is re-evaluated on each call, so the colour follows the parent's current
        // selection without any stored flag.
        if (isSelected()) {
            return DesignColor.selectedButtonBorder.resolveColor();
        } else {
            return DesignColor.transparent.resolveColor();
        }
    }

    public Styles.BorderStyle getBorderStyle (){
        return Styles.BorderStyle.SOLID;
    }

    /**
     * Theme Listener zufügen
     *
     * @param listener Theme Listener
     */
    public void setListener(ThemeListener listener) {
        this.listener = listener;
    }

    /**
     * ActionItems um das Theme zu verändern
     *
     * @return ActionItems
     */
    public List<ActionItem> createActionItems() {
        List<ActionItem> items = new ArrayList<>();
        // Buttons are added in the fixed order edit, copy, delete, each only when its check
        // passes; a null theme on a non-deletable subclass yields an empty list.
        if (isEditable()) {
            items.add(new ActionItem("edit", new ActionItemCallback() {
                @Override
                public void execute(ActionContext context, ControlEvent event) {
                    editTheme();
                }

                @Override
                public String getText() {
                    return null;
                }

                @Override
                public ImageSet getImages() {
                    // The icon is looked up from the theme that is current at call time, not from
                    // this item's theme.
                    ImageResource2 image = ThemeManager.getCurrentTheme().getIcon(DesignImage.Edit);
                    return new ImageSet(image);
                }
            }));
        }
        if (isCopyable()) {
            items.add(new ActionItem("copy", new ActionItemCallback() {
                @Override
                public void execute(ActionContext context, ControlEvent event) {
                    copyTheme();
                }

                @Override
                public String getText() {
                    return null;
                }

                @Override
                public ImageSet getImages() {
                    ImageResource2 icon = ThemeManager.getCurrentTheme().getIcon(DesignImage.ResponsiveCopy);
                    return new ImageSet(icon);
                }
            }));
        }
        if (isDeletable()) {
            items.add(new ActionItem("delete", new ActionItemCallback() {
                @Override
                public void execute(ActionContext context, ControlEvent event) {
                    confirmDelete();
                }

                @Override
                public String getText() {
                    return null;
                }

                @Override
                public ImageSet getImages() {
                    ImageResource2 icon = ThemeManager.getCurrentTheme().getIcon(DesignImage.ResponsiveDelete);
                    return new ImageSet(icon);
                }
            }));
        }

        return items;
    }

    /**
     * Ist das Item aktiviert
     *
     * @return Aktivierungsstatus
     */
    public boolean isEnabled() {
        // The enabled state lives on the action item, so disabling it also blocks clicks and hover
        // in ThemeItemPanel.
        return actionItem.isEnabled();
    }

    /**
     * Auslösen einer Aktion
     */
    public void triggerAction() {
        // Runs the same callback as a click on the action item, i.e. selectItem unless
        // createActionItem is overridden; the default callback reads neither argument.
        actionItem.getCallback().execute((ActionContext)null, null);
    }

    /**
     * Kann das Theme verändert werden
     *
     * @return Editierbarkeit
     */
    public boolean isEditable() {
        // Without a theme, neither edit nor copy is offered.
        if (theme != null) {
            return theme.isEditable();
        }
        return false;
    }

    /**
     * Kann das Theme kopiert werden
     *
     * @return Kopierbarkeit
     */
    public boolean isCopyable() {
        if (theme != null) {
            return theme.isCopyable();
        }
        return false;
    }

    /**
     * Kann das Theme gelöscht werden
     *
     * @return Löschbarkeit
     */
    public abstract boolean isDeletable();

    /**
     * Löschbestätigung anfordern
     */
    protected void confirmDelete() {
        // nachfragen, ob das Theme gelöscht werden darf
        if (MessageDialogs.showQuestion(Translator.translate("!!Wollen Sie das Theme '%1' wirklich löschen?", getName())) != ModalResult.YES) {
            // Any answer other than YES, including closing the question, leaves the theme
            // untouched.
            return;
        }
        // Theme löschen
        if (ThemeManager.deleteTheme(theme)) {
            // The listener is only told after ThemeManager reports success.
            if (listener != null) {
                listener.onThemeDeleted(getName());
            }
        } else {
            // On failure the user sees an error and the listener is not called.
            MessageDialogs.showError(Translator.translate("!!Theme '%1' konnte nicht gelöscht werden", getName()));
        }
    }

    /**
     * Theme kopieren
     */
    protected void copyTheme() {
        // es wird ein neues ThemeSet benötigt
        TemporaryTheme themeSet = new TemporaryTheme("Material");

        // The finally block calls restore on every exit: dialog cancel, a missing result, or an
        // exception.
        try {
            // Dialog anzeigen
            ThemeDialogData dialogData = createDialogData();
            ResponsiveDialog dialog = new ResponsiveDialog(dialogData);
            if (dialog.showModal() != ModalResult.OK) {
                return;
            }

            Theme newTheme = null;
            // Theme übernehmen
            Theme parentTheme = this.theme;
            // An item without its own theme takes its base theme from the key the dialog returns.
            if (parentTheme == null) {
                parentTheme = ThemeManager.findThemeByKey(dialogData.getKey());
            }
            // The copy is looked up on the base theme by the name entered in the dialog; a null
            // result registers nothing and notifies no one.
            newTheme = parentTheme.findByName(dialogData.getName());

            // neues Theme direkt speichern
            if (newTheme != null) {
                // Registering happens right after the dialog, so the copy is stored without a
                // further save step.
                ThemeManager.registerTheme(newTheme);
                if (listener != null) {
                    listener.onThemeCopied(newTheme.getName());
                }
            }
        } finally {
            themeSet.restore();
        }
    }

    /**
     * Theme bearbeiten
     */
    protected void editTheme() {
        // es wird ein neues ThemeSet benötigt
        TemporaryTheme themeSet = new TemporaryTheme("Material");

        // wasSelected checks identity against the parent's selection, which matters because the
        // theme reference may be replaced below.
        try {
            // wurde dieses ThemeItem zuvor ausgewählt? Wenn ja, muss es nachher wieder selektiert werden
            boolean wasSelected = parent.getSelectedItem() == this;

            // Daten für den Theme Dialog holen, nachdem das Theme vorbereitet wurde
            theme.reload();
            // The dialog data comes from the theme's config panel after reload, so the dialog
            // starts from the reloaded state.
            ThemeDialogData dialogData = theme.getConfigPanel();
            ResponsiveDialog dialog = new ResponsiveDialog(dialogData);
            if (dialog.showModal() != ModalResult.OK) {
                return;
            }

            // Theme übernehmen
            if (getName().equals(dialogData.getName())) {
                // With the name unchanged, this Theme object is kept and load is called on it.
                theme.load();
            } else {
                // On a rename, the theme under the new name is looked up from the old one; if none
                // is found, the old theme stays and is still registered below.
                Theme nameChangedTheme = theme;
                Theme newTheme = nameChangedTheme.findByName(dialogData.getName());
                if (newTheme != null) {
                    // From here on getName returns the new name, so the listener and the
                    // reselection below use it.
                    theme = newTheme;
                    // das "name-changed" Theme wird hier wieder gelöscht
                    ThemeManager.deleteTheme(nameChangedTheme);
                }
            }

            // Registration runs in both branches, whether the theme was reloaded in place or
            // replaced by the renamed one.
            ThemeManager.registerTheme(theme);

            if (listener != null) {
                listener.onThemeEdited(getName());
            }
            // vorherige Selektion wiederherstellen
            if (wasSelected) {
                // Reselects by name rather than by item, since isSelected compares names and the
                // item's theme may have changed.
                parent.selectByName(getName());
            }

            // Refreshing the registry lets buttons bound to action items pick up the changed names
            // and icons.
            ActionItemRegistry.refresh();
        } finally {
            themeSet.restore();
        }

    }

}
