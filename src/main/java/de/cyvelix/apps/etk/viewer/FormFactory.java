/*
 * Chooses which concrete form, view or dialog class the viewer builds, based on the DWLayoutMode
 * fixed at construction. In most methods RESPONSIVE selects the responsive variant and LEGACY or
 * any other mode the classic one. createMechanicListView and createMechanicView first ask
 * EtkPluginApi for a plugin form and fall back to the built-in class only when that returns null.
 * openFavorite and the connection-dialog methods also show their dialog and report or return its
 * result instead of returning a form. The factory holds no state besides the layout mode.
 */
package de.cyvelix.apps.etk.viewer;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeForm;
import de.cyvelix.apps.etk.base.docu.chaptertree.DocuChapterTreeView;
import de.cyvelix.apps.etk.base.docu.responsive.AbstractDocuForm;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.docu.responsive.DocuPanelForm;
import de.cyvelix.apps.etk.base.docu.responsive.DocuResponsiveForm;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuMainViewForm;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuSchematicForm;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuSchematicForm2;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicState;
import de.cyvelix.apps.etk.base.favorite.manager.FavoriteManager;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblyTreeForm;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblyTreeForm2;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblyTreeForm3;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.BaseNavigation;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavigationHost;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.AssemblyImageForm;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyListRowView;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyPartListForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainView;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainViewForm;
import de.cyvelix.apps.etk.base.order.form.AbstractOrderForm;
import de.cyvelix.apps.etk.base.order.form.BasketOrderForm;
import de.cyvelix.apps.etk.base.order.form.OrderForm;
import de.cyvelix.apps.etk.base.order.form.OrderFormAccess;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.AbstractRelatedInfoMainForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.EmbeddedRelatedInfoForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoDetailHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoDialog;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoDialogForm;
import de.cyvelix.apps.etk.base.search.forms.AbstractSearchForm;
import de.cyvelix.apps.etk.base.search.forms.MultiSearchForm;
import de.cyvelix.apps.etk.base.search.forms.ResponsiveSearchForm;
import de.cyvelix.apps.etk.base.search.forms.SearchBaseForm;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.updatemanager.forms.responsive.ConnectionSettingsDialog;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.base.viewermain.forms.header.LogoHeaderFactory;
import de.cyvelix.apps.etk.base.viewermain.forms.header.ThumbnailViewerPanel;
import de.cyvelix.apps.etk.base.viewermain.forms.header.ViewerContext;
import de.cyvelix.apps.etk.base.viewermain.forms.chaptertree.ChapterTableForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionProtocolType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FormFactory {

    /**
     * The constructor overwrites this default. The value must not be null, because switching on a
     * null enum throws NullPointerException.
     */
    private DWLayoutMode layoutMode = DWLayoutMode.LEGACY;

    /**
     * Konstruktor
     */
    public FormFactory(DWLayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }


    /**
     * Erzeugen der ViewerMainForm, egal ob Legacy oder Responsive
     */
    public ViewerMainForm createViewerMainForm(FormConnector connector, BaseForm parentForm) {
        // LogoHeaderFactory serves as the responsive ViewerMainForm. The default branch covers any
        // mode other than the two named ones.
        switch (layoutMode) {
            case LEGACY:
                return new ViewerMainForm(connector, parentForm);
            case RESPONSIVE:
                return new LogoHeaderFactory(connector, parentForm);
            default:
                return new ViewerMainForm(connector, parentForm);
        }
    }


    public AbstractOrderForm createOrderForm(OrderFormAccess orderFormAccess, BaseForm parentForm) {
        // Delegates to createOrderFormAt with store_me set to 5, so both methods yield the same
        // form class for a given layout mode.
        return createOrderFormAt(orderFormAccess, parentForm, 5);
    }

    public void openFavorite(EtkFavorite favorite, FormConnector connector, BaseForm parentForm, boolean isNewNode, FavoriteManager favoriteManager) {
        switch (layoutMode) {
            // Default comes first, so LEGACY and every mode except RESPONSIVE open the classic
            // edit dialog. getModalResult shows it directly after construction; once it is closed, the
            // parent form is told.
            default:
                de.cyvelix.apps.etk.base.favorite.edit.FavoriteEditDialog dialog = new de.cyvelix.apps.etk.base.favorite.edit.FavoriteEditDialog(favorite, connector, parentForm, isNewNode,
                        favoriteManager);
                // The flag is true only for ModalResult.OK; cancel or any other result is reported
                // to the parent as false.
                parentForm.onChildFormClosed(dialog, dialog.getModalResult() == ModalResult.OK);
                break;
            case RESPONSIVE:
                // In responsive mode close() shows the dialog modally (as the popup MessageDialog's
                // showModal() does), and nothing is returned either way.
                de.cyvelix.apps.etk.base.favorite.ui.FavoriteEditDialog dialog2 = new de.cyvelix.apps.etk.base.favorite.ui.FavoriteEditDialog(connector, favorite, isNewNode);
                dialog2.close();
                break;
        }
    }


    /**
     * Erzeugen der OrderForm, egal ob Legacy oder Responsive
     */
    public AbstractOrderForm createOrderFormAt(OrderFormAccess orderFormAccess, BaseForm parentForm, int store_me) {
        switch (layoutMode) {
            case LEGACY:
                return new OrderForm(orderFormAccess, parentForm);
            case RESPONSIVE:
                return new BasketOrderForm(orderFormAccess, parentForm);
            default:
                return new OrderForm(orderFormAccess, parentForm);
        }
    }


    public AbstractDocuForm createDocuForm(DocuFormState docuFormState, BaseForm parentForm) {
        switch (layoutMode) {
            case LEGACY:
                return new DocuPanelForm(docuFormState, parentForm);
            case RESPONSIVE:
                return new DocuResponsiveForm(docuFormState, parentForm);
            default:
                return new DocuPanelForm(docuFormState, parentForm);
        }
    }


    public EDocuSchematicForm createEdocuForm(SchematicState schematicState, BaseForm parentForm) {
        switch (layoutMode) {
            case LEGACY:
                return new EDocuMainViewForm(schematicState, parentForm);
            case RESPONSIVE:
                return new EDocuSchematicForm2(schematicState, parentForm);
            default:
                return new EDocuMainViewForm(schematicState, parentForm);
        }
    }


    public AbstractSearchForm createSearchForm(SearchHost searchHost, BaseForm parentForm) {
        switch (layoutMode) {
            case LEGACY:
                return new MultiSearchForm(searchHost, parentForm);
            case RESPONSIVE:
                return new ResponsiveSearchForm(searchHost, parentForm);
            default:
                return new MultiSearchForm(searchHost, parentForm);
        }
    }

    /**
     * Legacy oder responsive Suchform per Reflection über den Klassennamen erzeugen
     */
    @SuppressWarnings("rawtypes")
    public SearchBaseForm createSearchFormByClass(Class searchFormClass, SearchHost searchHost, BaseForm parentForm) throws ReflectionException {
        // All three branches make the same reflective call, so the layout mode does not change the
        // result here. searchFormClass needs a constructor taking (SearchHost, BaseForm) in that
        // order, and failures surface as the declared ReflectionException. The cast throws
        // ClassCastException if the object is not a SearchBaseForm.
        switch (layoutMode) {
            case LEGACY:
                return (SearchBaseForm)ReflectionUtils.createInstanceByName(searchFormClass.getName(), new Class[]{ SearchHost.class, BaseForm.class },
                                                                            new Object[]{ searchHost,
                                                                                          parentForm });
            case RESPONSIVE:
                return (SearchBaseForm)ReflectionUtils.createInstanceByName(searchFormClass.getName(),
                                                                            new Class[]{ SearchHost.class, BaseForm.class },
                                                                            new Object[]{ searchHost, parentForm });
            default:
                return (SearchBaseForm)ReflectionUtils.createInstanceByName(searchFormClass.getName(), new Class[]{ SearchHost.class, BaseForm.class },
                                                                            new Object[]{ searchHost,
                                                                                          parentForm });
        }
    }

    public EmbeddedRelatedInfoForm createEmbeddedRelatedInfoForm(RelatedInfoDetailHost relatedInfoDetailHost, BaseForm parentForm) {
        // Every mode builds the same EmbeddedRelatedInfoForm.
        switch (layoutMode) {
            case LEGACY:
                return new EmbeddedRelatedInfoForm(relatedInfoDetailHost, parentForm);
            case RESPONSIVE:
                return new EmbeddedRelatedInfoForm(relatedInfoDetailHost, parentForm);
            default:
                return new EmbeddedRelatedInfoForm(relatedInfoDetailHost, parentForm);
        }
    }


    public AbstractRelatedInfoMainForm createRelatedInfoMainForm(RelatedInfoDetailHost relatedInfoDetailHost, BaseForm parentForm) {
        switch (layoutMode) {
            case LEGACY:
                return new RelatedInfoDialog(relatedInfoDetailHost, parentForm);
            case RESPONSIVE:
                return new RelatedInfoDialogForm(relatedInfoDetailHost, parentForm);
            default:
                return new RelatedInfoDialog(relatedInfoDetailHost, parentForm);
        }
    }

    /**
     * Erzeugen der AssemblyPartListForm, egal ob Legacy oder Responsive; ein Plugin kann eine eigene Form liefern
     */
    public AssemblyPartListForm createMechanicListView(AssemblyListRowView rowView, BaseForm parent) {

        // layoutMode goes only to the plugin hook. When no plugin returns a form,
        // AssemblyPartListForm is built in every mode.
        AssemblyPartListForm form = EtkPluginApi.createPartListForm(rowView, parent, layoutMode);
        if (form != null) {
            return form;
        }

        return new AssemblyPartListForm(rowView, parent);
    }

    /**
     * Erzeugen der DocuTree, egal ob Legacy oder Responsive
     */
    public ChapterTreeForm createDocuView(DocuFormState docuFormState, BaseForm parent, boolean highlightAllNotes, boolean showAddress) {
        // highlightAllNotes is used only by the legacy DocuChapterTreeView. showAddress matters
        // only in responsive mode, where it picks ChapterTableForm over the tree form.
        switch (layoutMode) {
            case LEGACY:
                return new DocuChapterTreeView(docuFormState, parent, highlightAllNotes);
            case RESPONSIVE:
                if (showAddress) {
                    return new ChapterTableForm(docuFormState, parent);
                }
                // Fully qualified because the imported ChapterTreeForm, which is the return type,
                // is the docu.chaptertree class of the same simple name.
                return new de.cyvelix.apps.etk.base.viewermain.forms.chaptertree.ChapterTreeForm(docuFormState, parent);
            default:
                return new DocuChapterTreeView(docuFormState, parent, highlightAllNotes);
        }
    }

    /**
     * Erzeugen der AssemblyImageForm, egal ob Legacy oder Responsive; ein Plugin kann eine eigene Form liefern
     */
    public AssemblyImageForm createMechanicView(MechanicMainView mechanicMainView, BaseForm parent) {
        // mechanicMainView is handed to the plugins as its DrawingProperties. As with the list
        // view, a plugin form wins over the built-in one.
        AssemblyImageForm form = EtkPluginApi.createImageForm(mechanicMainView, parent, layoutMode);
        if (form != null) {
            return form;
        }

        // Reached only when no plugin supplied a form; responsive mode then shows the
        // ThumbnailViewerPanel.
        switch (layoutMode) {
            case LEGACY:
                return new AssemblyImageForm(mechanicMainView, parent);
            case RESPONSIVE:
                return new ThumbnailViewerPanel(mechanicMainView, parent);
            default:
                return new AssemblyImageForm(mechanicMainView, parent);
        }
    }


    /**
     * Erzeugen der MechanicMainViewForm, egal ob Legacy oder Responsive
     */
    public AbstractMechanicForm createMechanicForm(MechanicMainView mechanicMainView, BaseForm parentForm) {
        switch (layoutMode) {
            case LEGACY:
                return new MechanicMainViewForm(mechanicMainView, parentForm);
            case RESPONSIVE:
                return new ViewerContext(mechanicMainView, parentForm);
            default:
                return new MechanicMainViewForm(mechanicMainView, parentForm);
        }
    }


    public BaseNavigation createMechanicDetailView(NavigationHost navigationHost, BaseForm parentForm, boolean isWithVariousStructures) {
        switch (layoutMode) {
            case LEGACY:
                return new AssemblyTreeForm(navigationHost, parentForm);
            case RESPONSIVE:
                // isWithVariousStructures matters only in responsive mode, choosing
                // AssemblyTreeForm3 when true and AssemblyTreeForm2 otherwise; legacy and other
                // modes ignore it.
                if (isWithVariousStructures) {
                    return new AssemblyTreeForm3(navigationHost, parentForm);
                }
                return new AssemblyTreeForm2(navigationHost, parentForm);
            default:
                return new AssemblyTreeForm(navigationHost, parentForm);
        }
    }


    /**
     * Zeigt einen Verbindungs-Dialog an und gibt die über den Dialog zusammengestellte Verbindungseinstellung zurück.
     *
     * @param connectionSettings    Vorbelegung der Verbindungseinstellungen
     * @param title                 die title-Line für den Dialog
     * @param caption               die caption-Line für den Dialog
     * @param appConfig             Die Configuration
     * @return die Verbindungseinstellung oder null, falls der Dialog nicht mit OK beendet wurde
     */
    public ConnectionSettings showConnectionDialog(ConnectionSettings connectionSettings, String title, String caption, EtkAppConfig appConfig) {
        // An empty list, not null, is passed. The legacy dialog therefore adds no protocol types,
        // and the responsive dialog receives the empty list as its limitedConnections.
        return showConnectionDialogWithProtocols(connectionSettings, title, caption, new ArrayList<ConnectionProtocolType>(), appConfig);
    }

    /**
     * Zeigt einen Verbindungs-Dialog an und gibt die über den Dialog zusammengestellte Verbindungseinstellung zurück.
     *
     * @param connectionSettings    Vorbelegung der Verbindungseinstellungen
     * @param title                 die title-Line für den Dialog
     * @param caption               die caption-Line für den Dialog
     * @param limitedConnections    Liste der erlaubten Verbindungen
     * @param appConfig             Die Configuration
     * @return die Verbindungseinstellung oder null, falls der Dialog nicht mit OK beendet wurde
     */
    public ConnectionSettings showConnectionDialogWithProtocols(ConnectionSettings connectionSettings, String title, String caption, List<ConnectionProtocolType> limitedConnections, EtkAppConfig appConfig) {
        // default comes before RESPONSIVE, so LEGACY and every other mode use the
        // updatemanager.forms ConnectionSettingsDialog, built on an AbstractFormConnector
        // constructed with null. appConfig is used only by the responsive dialog.
        switch (layoutMode) {
            default:
                de.cyvelix.apps.etk.base.updatemanager.forms.ConnectionSettingsDialog connectionSettingsDialog = new de.cyvelix.apps.etk.base.updatemanager.forms.ConnectionSettingsDialog(new AbstractFormConnector(null));
                // A null list is skipped; otherwise each listed protocol type is added to the
                // legacy dialog.
                if (limitedConnections != null) {
                    for (ConnectionProtocolType connectionProtocolType : limitedConnections) {
                        connectionSettingsDialog.addProtocolType(connectionProtocolType);
                    }
                }
                // With an empty caption only the window title is set; otherwise title and caption
                // both go to setTitles.
                if (StringUtil.allEmpty(caption)) {
                    connectionSettingsDialog.setWindowTitle(title);
                } else {
                    connectionSettingsDialog.setTitles(title, caption);
                }
                // connectionSettings is the preset shown in the dialog. Only an OK result returns
                // the collected settings; any other result breaks out of the switch to the null at
                // the end.
                if (connectionSettingsDialog.showDialog(connectionSettings) == ModalResult.OK) {
                    return connectionSettingsDialog.collectSettings();
                }
                break;
            case RESPONSIVE:
                // The responsive dialog gets title, preset, allowed protocols and appConfig at
                // construction; caption is not passed to it.
                ConnectionSettingsDialog connectionSettingsDialog2 = new ConnectionSettingsDialog(title, connectionSettings, limitedConnections, appConfig);
                if (connectionSettingsDialog2.show() == ModalResult.OK) {
                    return connectionSettingsDialog2.collectSettings();
                }
                break;
        }
        // Reached after a non-OK result in either dialog.
        return null;
    }
}
