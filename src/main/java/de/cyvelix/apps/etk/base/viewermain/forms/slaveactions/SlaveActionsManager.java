/*
 * Keeps the master side of a master-slave connection informed about the viewer's slave buttons and
 * runs the actions it sends back. The SlaveChannel gets three callbacks: incoming actions,
 * requests to resend the button list, and language changes. After registering with
 * ActionItemStateManager, the manager rebuilds the DTO list from the visible entries on every
 * state change and on every app window resize. It sends the list only when it differs from the
 * last one sent, and only while enabled. Actions and language switches run through
 * Session2.invokeLater. At most one SlaveActionPopup is tracked at a time and it is closed on any
 * NullSenderEvent. Closing the form unregisters the manager and disposes the channel.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.slaveactions;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.util.LanguageResolver;
import de.cyvelix.apps.etk.viewer.FrameworkMain;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemStateListener;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemStateManager;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.interappcom.masterslave.MasterSlaveConnection;
import de.cyvelix.framework.modules.interappcom.masterslave.SlaveChannel;
import de.cyvelix.framework.modules.interappcom.masterslave.transferobjects.SlaveActionDTO;
import de.cyvelix.framework.modules.interappcom.masterslave.transferobjects.SlaveButtonDTO;
import de.cyvelix.framework.modules.interappcom.masterslave.transferobjects.SlaveButtonListDTO;
import de.cyvelix.framework.modules.interappcom.masterslave.transferobjects.SlaveButtonMapper;
import de.cyvelix.framework.modules.interappcom.masterslave.transferobjects.SlaveLanguageDTO;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Übermittelt die im Slave-Mode verfügbaren ActionItems als Schaltflächenliste an die Gegenstelle
 * und führt die von dort ausgelösten Aktionen aus.
 * In dieser Klasse wird auch das Popup-Menü der Schaltflächen verwaltet.
 */
public class SlaveActionsManager implements ActionItemStateListener {

    /**
     * The list last sent to the master. It starts as an empty DTO, so the first push sends unless
     * the built list compares equal to it.
     */
    private SlaveButtonListDTO buttonList = new SlaveButtonListDTO();
    private ViewerMainForm viewerForm;
    private SlaveChannel masterSlave;
    /**
     * While false, change-driven pushes are skipped. setEnabled(true) catches up with one
     * comparison.
     */
    private boolean enabled = true;
    /**
     * The currently shown popup, or null.
     */
    private SlaveActionPopup popup;

    public SlaveActionsManager(ViewerMainForm viewerForm, MasterSlaveConnection masterSlaveConnector) {
        this.viewerForm = viewerForm;
        this.masterSlave = new SlaveChannel(masterSlaveConnector,
                this::onSlaveAction, this::resendButtonList, this::languageChanged);
        // The current list is pushed right away, so the master has buttons before any state change
        // occurs.
        registerAndRefresh();
        viewerForm.getGui().addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                SlaveActionsManager.this.dispose();
            }
        });
        viewerForm.getGui().addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                pushButtonListIfChanged();
            }
        });
        // NullSenderEvent is the event that ActionTreeBuilder's runnable fires, so the open
        // settings popup is closed whenever that event arrives.
        viewerForm.getProject().registerListener(new ObserverCallback(viewerForm.getHelper(), NullSenderEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                closePopup();
            }
        });
    }

    @Override
    public void updateButtonStates(EnumSet<StateChange> enumSet) {
        // The kind of change is ignored; any change triggers a rebuild and comparison.
        pushButtonListIfChanged();
    }

    /**
     * Änderung in der Liste der Commands führt zur Übermittlung der Liste an die Gegenstelle.
     */
    private void pushButtonListIfChanged() {
        if (enabled) {
            SlaveButtonListDTO dto = buildButtonList();
            // Relies on SlaveButtonListDTO.equals. For example, a resize that leaves every visible
            // button unchanged sends nothing.
            if (!buttonList.equals(dto)) {
                buttonList = dto;
                masterSlave.sendButtonList(buttonList);
            }
        }
    }

    private void resendButtonList() {
        // Sends without comparing and without checking enabled, because the master explicitly
        // asked for the list.
        buttonList = buildButtonList();
        masterSlave.sendButtonList(buttonList);
    }

    private SlaveButtonListDTO buildButtonList() {
        SlaveButtonListDTO dto = new SlaveButtonListDTO();
        // Hidden items are left out of the list entirely rather than sent with a flag.
        dto.setItems(viewerForm.getSlaveButtonEntries().stream()
                .filter(slaveButtonEntry -> slaveButtonEntry.getActionItem().isVisible())
                .map(slaveButtonEntry -> toButtonDto(slaveButtonEntry))
                .collect(Collectors.toList()));
        return dto;
    }

    private SlaveButtonDTO toButtonDto(SlaveButtonEntry slaveButtonEntry) {
        // MAIN maps to both flags false, FUNCTION sets only the first, and HAMBURGER sets only the
        // second.
        boolean isFunction = slaveButtonEntry.getButtonType() == SlaveButtonType.FUNCTION;
        boolean isHamburger = slaveButtonEntry.getButtonType() == SlaveButtonType.HAMBURGER;
        return SlaveButtonMapper.createButtonDTO(slaveButtonEntry.getActionItem(), isFunction, isHamburger);
    }

    /**
     * Macht diese Instanz im {@link ActionItemStateManager} bekannt und übermittelt die aktuelle Schaltflächenliste.
     */
    private void registerAndRefresh() {
        ActionItemStateManager.getInstance().addListener(this);
        pushButtonListIfChanged();
    }

    /**
     * Führt die Aktion zum im {@link SlaveActionDTO} mitgelieferten Alias aus.
     */
    private void onSlaveAction(SlaveActionDTO slaveActionDto) {
        executeAction(slaveActionDto.getAlias());
    }

    private void languageChanged(SlaveLanguageDTO language) {
        // The requested code is read on the channel's thread; resolution and the config update
        // happen inside the session.
        final  String dtoLanguage = language.getLanguage();
        Session2.invokeLater(() -> {
            EtkAppConfig mainConfig = viewerForm.getProject().getProjectConfig();
            List viewerLanguages = mainConfig.getViewerLanguages();
            List appLanguages = FrameworkMain.getLanguages(Session2.getCurrent());
            ConfigBase config = ViewerStarter.getInstance().getConfig();
            // Resolves the requested language against the project's viewer languages, the
            // application's languages and the code LanguageResolver returns for LANGUAGE_VIEWER.
            String newLanguage = Translator.resolveLanguage(dtoLanguage, viewerLanguages, appLanguages,
                    LanguageResolver.resolveLanguageCode(LanguageType.LANGUAGE_VIEWER, config, mainConfig));
            viewerForm.getProject().getProjectConfig().setViewerLanguage(newLanguage);
        });
    }

    /**
     * Führt in der aktuellen Session die Aktionen aller Einträge aus, deren ActionItem den angegebenen Alias hat.
     */
    public void executeAction(String alias) {
        // When no current session exists inside the callback, the request is dropped without
        // effect.
        Session2.invokeLater(() -> {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                session.touchLastActivity();
                viewerForm.getSlaveButtonEntries()
                        .stream()
                        .filter(slaveButtonEntry -> slaveButtonEntry.getActionItem().getAlias().equals(alias))
                        .forEach(slaveButtonEntry -> slaveButtonEntry.getActionItem().getCommand().execute(null, null));
            }
        });
    }

    private void dispose() {
        ActionItemStateManager.getInstance().removeListener(this);
        masterSlave.dispose();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            pushButtonListIfChanged();
        }
    }

    public void showPopup(NavigationMenu menuItem) {
        // A menu item with content opens a popup, and any previous popup is closed first. One
        // without content runs its command directly.
        if (menuItem.getContent() != null) {
            closePopup();
            popup = new SlaveActionPopup(menuItem);
            popup.show();
        } else {
            menuItem.getActionItem().getCommand().execute(null, null);
        }
    }

    private void closePopup() {
        if (popup != null) {
            popup.close();
            // Cleared so that closePopup has nothing to close until the next showPopup call.
            popup = null;
        }
    }
}
