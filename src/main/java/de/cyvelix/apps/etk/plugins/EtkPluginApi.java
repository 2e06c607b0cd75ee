/*
 * Static entry points through which the viewer consults its active plugins: most methods fetch the
 * plugins of one interface type from PluginRegistry2.getInstance() and fold their answers by a
 * fixed rule. The rules recur across the class: the first non-null or non-empty answer wins, the
 * first plugin alone decides, one true is enough, one false vetoes, every plugin is notified,
 * lists are concatenated in plugin order, or a value is passed through each plugin in turn. The
 * plugins are looked up anew on every call, and the only state kept here is two constants, so a
 * plugin that is activated or deactivated takes effect on the next call. For the first-wins rules
 * the order in which the registry lists the plugins decides the outcome. With no matching plugin
 * each method falls back to a fixed default (false, true, null, "", an empty collection), and
 * callers depend on these defaults.
 */
package de.cyvelix.apps.etk.plugins;

import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressField;
import de.cyvelix.apps.etk.base.address.model.AddressFieldTyp;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistConfig;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.SearchPageList;
import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeForm;
import de.cyvelix.apps.etk.base.docu.chaptertree.ChapterTreeNode;
import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.ItemKey;
import de.cyvelix.apps.etk.base.favorite.model.EtkFavorite;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.common.EditEntryList;
import de.cyvelix.apps.etk.base.forms.common.EditFieldContext;
import de.cyvelix.apps.etk.base.forms.common.EditFlags;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.OrderExportParams;
import de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.export.OrderExportType;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblyTreeForm3;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.AssemblyImageForm;
import de.cyvelix.apps.etk.base.mechanic.drawing.view.DrawingProperties;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyColumnFactory;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyListFormInterface;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyListRowView;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.AssemblyPartListForm;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.ImageListItem;
import de.cyvelix.apps.etk.base.mechanic.listview.forms.ListItemStyle;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.MechanicMainView;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.BaseNavigation;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.NavigationHost;
import de.cyvelix.apps.etk.base.misc.MainMenuBuilder;
import de.cyvelix.apps.etk.base.misc.StartPageType;
import de.cyvelix.apps.etk.base.order.BasketTypeEnum;
import de.cyvelix.apps.etk.base.order.OrderFormExtension;
import de.cyvelix.apps.etk.base.order.form.AbstractOrderForm;
import de.cyvelix.apps.etk.base.order.form.OrderInputErrorType;
import de.cyvelix.apps.etk.base.order.model.Order;
import de.cyvelix.apps.etk.base.order.model.OrderManager;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.order.model.basket.OrderBasket;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDbObjectsLayer;
import de.cyvelix.apps.etk.base.project.common.EtkDataObjectArray;
import de.cyvelix.apps.etk.base.project.common.EtkDataTextEntry;
import de.cyvelix.apps.etk.base.project.common.NoteEntry;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuChapterIcon;
import de.cyvelix.apps.etk.base.project.docu.DocuDataModel;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEConnection;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataECrossReference;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataECrossReferenceList;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEHotspot;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEItem;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEItemData;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataELink;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEMechLink;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPart;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPartData;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPartLink;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESchematic;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESchematicEntry;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESheet;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataESheetImage;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructEntry;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructTree;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataETranslation;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuConnectionId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuCrossReferenceId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuHotspotId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemDataId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTranslationId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTreeId;
import de.cyvelix.apps.etk.base.project.events.EtkEvent;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.Filter;
import de.cyvelix.apps.etk.base.project.filter.FilterMode;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.EtkHotspotLinkHelper;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspot;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataHotspotList;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataIcon;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImageList;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPool;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPoolEntry;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataPoolVariants;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.ViewerLinkSpec;
import de.cyvelix.apps.etk.base.project.mechanic.ids.ArrayId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.TextEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoDetailHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;
import de.cyvelix.apps.etk.base.search.forms.AbstractSearchForm;
import de.cyvelix.apps.etk.base.extnav.hierarchy.AbstractSearchForm2;
import de.cyvelix.apps.etk.base.search.forms.SearchBaseForm;
import de.cyvelix.apps.etk.base.search.model.ExtNavPartResultEntry;
import de.cyvelix.apps.etk.base.search.model.PartListSearch;
import de.cyvelix.apps.etk.base.search.model.SearchOptionsModel;
import de.cyvelix.apps.etk.base.search.model.SearchReader;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SubstitutionRowLoader;
import de.cyvelix.apps.etk.base.search.model.custom.CustomSearchSession;
import de.cyvelix.apps.etk.base.updatemanager.forms.UpdateManagerDialog;
import de.cyvelix.apps.etk.base.viewermain.forms.MainButtonInfo;
import de.cyvelix.apps.etk.base.viewermain.forms.ToolbarSlotConfig;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.interfaces.ActionItemProvider;
import de.cyvelix.apps.etk.plugins.interfaces.AddressDataProvider;
import de.cyvelix.apps.etk.plugins.interfaces.OrderMailFieldProvider;
import de.cyvelix.apps.etk.plugins.interfaces.OrderModeProvider;
import de.cyvelix.apps.etk.plugins.interfaces.PartSearchVisibility;
import de.cyvelix.apps.etk.plugins.interfaces.SearchResultMenuProvider;
import de.cyvelix.apps.etk.plugins.interfaces.SearchResultOpener;
import de.cyvelix.apps.etk.plugins.interfaces.StartScreenOptions;
import de.cyvelix.apps.etk.plugins.interfaces.AddressFormHandler;
import de.cyvelix.apps.etk.plugins.interfaces.AssemblyColumnFilter;
import de.cyvelix.apps.etk.plugins.interfaces.AssemblyFormContext;
import de.cyvelix.apps.etk.plugins.interfaces.AssemblyRecordHandler;
import de.cyvelix.apps.etk.plugins.interfaces.AssemblyTreeMenuExtension;
import de.cyvelix.apps.etk.plugins.interfaces.AttributeMapProvider;
import de.cyvelix.apps.etk.plugins.interfaces.BasketEventProvider;
import de.cyvelix.apps.etk.plugins.interfaces.BasketItemNamer;
import de.cyvelix.apps.etk.plugins.interfaces.BasketItemProcessor;
import de.cyvelix.apps.etk.plugins.interfaces.BasketItemsHandler;
import de.cyvelix.apps.etk.plugins.interfaces.BasketStatusHandler;
import de.cyvelix.apps.etk.plugins.interfaces.BasketTypeProvider;
import de.cyvelix.apps.etk.plugins.interfaces.BorderPanelProvider;
import de.cyvelix.apps.etk.plugins.interfaces.ButtonProvider;
import de.cyvelix.apps.etk.plugins.interfaces.ColumnCounter;
import de.cyvelix.apps.etk.plugins.interfaces.CommonInfoPathProvider;
import de.cyvelix.apps.etk.plugins.interfaces.ConfigDbProvider;
import de.cyvelix.apps.etk.plugins.interfaces.ControlListSource;
import de.cyvelix.apps.etk.plugins.interfaces.ControlStateSetter;
import de.cyvelix.apps.etk.plugins.interfaces.DataChangeHandler;
import de.cyvelix.apps.etk.plugins.interfaces.DataEditHandler;
import de.cyvelix.apps.etk.plugins.interfaces.DatabaseConversionCheck;
import de.cyvelix.apps.etk.plugins.interfaces.DeployToolFormProvider;
import de.cyvelix.apps.etk.plugins.interfaces.DescriptionProvider;
import de.cyvelix.apps.etk.plugins.interfaces.DisplayTextResolver;
import de.cyvelix.apps.etk.plugins.interfaces.DocuChapterIconProvider;
import de.cyvelix.apps.etk.plugins.interfaces.DocuChapterProvider;
import de.cyvelix.apps.etk.plugins.interfaces.DocuChecker;
import de.cyvelix.apps.etk.plugins.interfaces.DocuSearchProvider;
import de.cyvelix.apps.etk.plugins.interfaces.DocumentViewRestriction;
import de.cyvelix.apps.etk.plugins.interfaces.ElementEditor;
import de.cyvelix.apps.etk.plugins.interfaces.EnabledChecker;
import de.cyvelix.apps.etk.plugins.interfaces.EnabledFlag;
import de.cyvelix.apps.etk.plugins.interfaces.EncodingHandler;
import de.cyvelix.apps.etk.plugins.interfaces.EtkDataProvider;
import de.cyvelix.apps.etk.plugins.interfaces.ExcludedFieldSource;
import de.cyvelix.apps.etk.plugins.interfaces.ExportableDataProvider;
import de.cyvelix.apps.etk.plugins.interfaces.FavoriteHandler;
import de.cyvelix.apps.etk.plugins.interfaces.FavoriteSource;
import de.cyvelix.apps.etk.plugins.interfaces.FileHolder;
import de.cyvelix.apps.etk.plugins.interfaces.FileProvider;
import de.cyvelix.apps.etk.plugins.interfaces.FilterControlVisitor;
import de.cyvelix.apps.etk.plugins.interfaces.FilterEvaluator;
import de.cyvelix.apps.etk.plugins.interfaces.FilterHolder;
import de.cyvelix.apps.etk.plugins.interfaces.FilterSeparatorProvider;
import de.cyvelix.apps.etk.plugins.interfaces.FlagHolder;
import de.cyvelix.apps.etk.plugins.interfaces.FlagProvider;
import de.cyvelix.apps.etk.plugins.interfaces.FormEventHandler;
import de.cyvelix.apps.etk.plugins.interfaces.HotspotLinkHandler;
import de.cyvelix.apps.etk.plugins.interfaces.IdTextFormatter;
import de.cyvelix.apps.etk.plugins.interfaces.Identifiable;
import de.cyvelix.apps.etk.plugins.interfaces.InterAppComProvider;
import de.cyvelix.apps.etk.plugins.interfaces.ItemActionListener;
import de.cyvelix.apps.etk.plugins.interfaces.LayoutProvider;
import de.cyvelix.apps.etk.plugins.interfaces.LinkProvider;
import de.cyvelix.apps.etk.plugins.interfaces.ListViewDecorator;
import de.cyvelix.apps.etk.plugins.interfaces.ListViewListener;
import de.cyvelix.apps.etk.plugins.interfaces.MainViewCloseListener;
import de.cyvelix.apps.etk.plugins.interfaces.MainViewListener;
import de.cyvelix.apps.etk.plugins.interfaces.MiscListener;
import de.cyvelix.apps.etk.plugins.interfaces.ModifyMainToolbarInterface;
import de.cyvelix.apps.etk.plugins.interfaces.ModifyRelatedInfoNotesInterface;
import de.cyvelix.apps.etk.plugins.interfaces.NameFilter;
import de.cyvelix.apps.etk.plugins.interfaces.NameProvider;
import de.cyvelix.apps.etk.plugins.interfaces.NameSetProvider;
import de.cyvelix.apps.etk.plugins.interfaces.NavPartProvider;
import de.cyvelix.apps.etk.plugins.interfaces.NavResultFilter;
import de.cyvelix.apps.etk.plugins.interfaces.NavigationMenuBuilder;
import de.cyvelix.apps.etk.plugins.interfaces.OptionFlag;
import de.cyvelix.apps.etk.plugins.interfaces.OrderBasketHandler;
import de.cyvelix.apps.etk.plugins.interfaces.OrderBasketHooks;
import de.cyvelix.apps.etk.plugins.interfaces.OrderButtonTypeProvider;
import de.cyvelix.apps.etk.plugins.interfaces.OrderDialogsHandler;
import de.cyvelix.apps.etk.plugins.interfaces.OrderDialogsInterface;
import de.cyvelix.apps.etk.plugins.interfaces.OrderInputValidator;
import de.cyvelix.apps.etk.plugins.interfaces.OrderItemHandler;
import de.cyvelix.apps.etk.plugins.interfaces.OrderPanelExtension;
import de.cyvelix.apps.etk.plugins.interfaces.OrderPositionInfoProvider;
import de.cyvelix.apps.etk.plugins.interfaces.OrderSendHandler;
import de.cyvelix.apps.etk.plugins.interfaces.PartIdChecker;
import de.cyvelix.apps.etk.plugins.interfaces.PartListColorProvider;
import de.cyvelix.apps.etk.plugins.interfaces.PartListConfigListener;
import de.cyvelix.apps.etk.plugins.interfaces.PartListEntryFilter;
import de.cyvelix.apps.etk.plugins.interfaces.PartListEntryLabelProvider;
import de.cyvelix.apps.etk.plugins.interfaces.PartListFormHandler;
import de.cyvelix.apps.etk.plugins.interfaces.PartListTextFormatter;
import de.cyvelix.apps.etk.plugins.interfaces.PluginSettingProvider;
import de.cyvelix.apps.etk.plugins.interfaces.PrintCapabilities;
import de.cyvelix.apps.etk.plugins.interfaces.PrintHelper;
import de.cyvelix.apps.etk.plugins.interfaces.PriceAddressProvider;
import de.cyvelix.apps.etk.plugins.interfaces.PrintRightsInterface;
import de.cyvelix.apps.etk.plugins.interfaces.ProjectEventHandler;
import de.cyvelix.apps.etk.plugins.interfaces.ProjectEventListener;
import de.cyvelix.apps.etk.plugins.interfaces.RefreshListener;
import de.cyvelix.apps.etk.plugins.interfaces.RelatedInfoDialogHandler;
import de.cyvelix.apps.etk.plugins.interfaces.RelatedInfoFilter;
import de.cyvelix.apps.etk.plugins.interfaces.RelatedInfoHandler;
import de.cyvelix.apps.etk.plugins.interfaces.RelatedInfoModelListener;
import de.cyvelix.apps.etk.plugins.interfaces.RelatedInfoProvider;
import de.cyvelix.apps.etk.plugins.interfaces.SchematicDataProvider;
import de.cyvelix.apps.etk.plugins.interfaces.SearchBaseFormProvider;
import de.cyvelix.apps.etk.plugins.interfaces.SearchConfigFilter;
import de.cyvelix.apps.etk.plugins.interfaces.SearchControlProvider;
import de.cyvelix.apps.etk.plugins.interfaces.SearchResultFilter;
import de.cyvelix.apps.etk.plugins.interfaces.SearchResultFilter2;
import de.cyvelix.apps.etk.plugins.interfaces.SearchTableModelSource;
import de.cyvelix.apps.etk.plugins.interfaces.SearchValueFilter;
import de.cyvelix.apps.etk.plugins.interfaces.SessionStartListener;
import de.cyvelix.apps.etk.plugins.interfaces.ShowStartWindowInterface;
import de.cyvelix.apps.etk.plugins.interfaces.StartDialogHandler;
import de.cyvelix.apps.etk.plugins.interfaces.StartPageOpener;
import de.cyvelix.apps.etk.plugins.interfaces.StartScreenHandler;
import de.cyvelix.apps.etk.plugins.interfaces.StateFlag;
import de.cyvelix.apps.etk.plugins.interfaces.StringKeyMapper;
import de.cyvelix.apps.etk.plugins.interfaces.StringListAcceptor;
import de.cyvelix.apps.etk.plugins.interfaces.StringListFilter;
import de.cyvelix.apps.etk.plugins.interfaces.StringListProvider;
import de.cyvelix.apps.etk.plugins.interfaces.StringMapper;
import de.cyvelix.apps.etk.plugins.interfaces.StringResolver;
import de.cyvelix.apps.etk.plugins.interfaces.TableListener;
import de.cyvelix.apps.etk.plugins.interfaces.TableMapper;
import de.cyvelix.apps.etk.plugins.interfaces.TableModelCustomizer;
import de.cyvelix.apps.etk.plugins.interfaces.TextProvider;
import de.cyvelix.apps.etk.plugins.interfaces.TextResolver;
import de.cyvelix.apps.etk.plugins.interfaces.UpdateConsolidationHandler;
import de.cyvelix.apps.etk.plugins.interfaces.UpdateDatabaseTableManuallyInterface;
import de.cyvelix.apps.etk.plugins.interfaces.UpdateResolver;
import de.cyvelix.apps.etk.plugins.interfaces.UserSettingsListener;
import de.cyvelix.apps.etk.plugins.interfaces.ValidityChecker;
import de.cyvelix.apps.etk.plugins.interfaces.ViewStateSource;
import de.cyvelix.apps.etk.plugins.interfaces.ViewerApiHandler;
import de.cyvelix.apps.etk.plugins.interfaces.ViewerComponentProvider;
import de.cyvelix.apps.etk.plugins.interfaces.VisibilityFlag;
import de.cyvelix.apps.etk.plugins.interfaces.buttons.ButtonItem;
import de.cyvelix.apps.etk.plugins.utils.GridFilterReturnType;
import de.cyvelix.apps.etk.viewer.usersettings.EtkUserSettings;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfigSet;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.views.Helper.CommonOrderPanelTypes;
import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigBuilder;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.app.DWLayoutMode;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.Table2;
import de.cyvelix.framework.modules.gui.controls.table.SortValueProvider;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolBar;
import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageViewer;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellContent;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.interappcom.DeserializationContext;
import de.cyvelix.framework.modules.order.CommonOrderButtonConst;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.modules.plugins.interfaces.ConfigTransformer;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.NotImplementedLog;
import de.cyvelix.framework.utils.T2DStringArray;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.enums.EnumSets;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sort.SortKey;
import de.cyvelix.util.sort.SortOptions;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Funktionen für den Zugriff auf das Plugin Framework
 */
public class EtkPluginApi extends PluginRegistry {

    /**
     * Access is granted as soon as one AbstractJavaViewerPlugin accepts the title and the three
     * file names, and the remaining plugins are not asked. With no such plugin, or with every
     * plugin refusing, the result is false.
     */
    public static boolean checkViewerAccess(String apprunTitle, String varFilename1, String varFilename2, String varFilename3, boolean useSJMode) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AbstractJavaViewerPlugin.class)) {
            if (((AbstractJavaViewerPlugin) plugin).checkViewerAccess(apprunTitle, varFilename1, varFilename2, varFilename3, useSJMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * May a search with exactly one result open it directly? One plugin refusing is enough; without a plugin it may.
     */
    public static boolean checkViewerAccess() {
        // The loop stops at the first refusal. With plugins answering true and false the result is
        // false whatever their order; the order only decides how many plugins are called.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchResultOpener.class)) {
            if (!((SearchResultOpener) plugin).isSingleResultOpened()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first LinkProvider that returns a link wins, and a null answer hands the request to the
     * next plugin. The result is null only if every plugin returned null or none is active.
     */
    public static GuiViewerLink createViewerLink(final DrawingProperties drawingProperties, String linkMasterTitle, String icon, String imageTypeString, String iconResName, Rectangle area,
                                                 boolean isStandardIcon, EtkEbenenDaten virtualModelDocumentDataSource, int linkLfdNr) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(LinkProvider.class)) {
            GuiViewerLink link = ((LinkProvider) plugin).createLink(drawingProperties, linkMasterTitle, icon, imageTypeString, iconResName, area, isStandardIcon,
                    virtualModelDocumentDataSource, linkLfdNr);
            if (link != null) {
                return link;
            }
        }
        return null;
    }

    /**
     * The click counts as handled once one HotspotLinkHandler returns true, and the later handlers
     * are then skipped. False means no handler took the click.
     */
    public static boolean handleViewerLinkClick(AssemblyListRowView arlv, GuiViewerLink viewerLink, List<ViewerLinkSpec> viewerLinkSpecList, boolean linksVisible) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(HotspotLinkHandler.class)) {
            if (((HotspotLinkHandler) plugin).handleViewerLink(arlv, viewerLink, viewerLinkSpecList, linksVisible)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One FlagProvider reporting its flag is enough. Without such a plugin the search view counts
     * as disabled.
     */
    public static boolean isSearchViewEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FlagProvider.class)) {
            if (((FlagProvider) plugin).isFlagged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same HotspotLinkHandler plugins as handleViewerLinkClick but asks handleHotspots.
     * The first true answer ends the loop.
     */
    public static boolean handleHotspotLinkClick(EtkHotspotLinkHelper.StateInfo stateInfo, List<EtkDataHotspot> hotspots) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(HotspotLinkHandler.class)) {
            if (((HotspotLinkHandler) plugin).handleHotspots(stateInfo, hotspots)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-null file from FileProvider.getExportFile, and null if no plugin
     * supplies one.
     */
    public static DWFile getViewerStartFile() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FileProvider.class)) {
            DWFile importFile = ((FileProvider) plugin).getExportFile();
            if (importFile != null) {
                return importFile;
            }
        }
        return null;
    }

    /**
     * Alle Plugins dürfen die Daten nacheinander umwandeln. Hat keines etwas geliefert, wird <code>null</code> zurückgegeben.
     *
     * @param pdfData
     * @param encoding
     * @return
     */
    public static byte[] transformPdfBytes(byte[] pdfData, String encoding) {
        boolean isActive = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EncodingHandler.class)) {
            // The bytes are chained: the first plugin gets the original data, each later plugin
            // gets the latest non-null output, and a null answer keeps the previous bytes. For
            // example, if A returns bytes and B returns null, the result is A's output. isActive
            // separates "no plugin changed anything" (null) from a real result.
            byte[] decodedPdf = ((EncodingHandler) plugin).encode(pdfData, encoding);
            if (decodedPdf != null) {
                isActive = true;
                pdfData = decodedPdf;
            }
        }
        if (isActive) {
            return pdfData;
        }
        return null;
    }

    /**
     * True once one EncodingHandler matches the encoding together with the original file name.
     */
    public static boolean isDocumentFilterActive(String encoding, String originFilename) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EncodingHandler.class)) {
            if (((EncodingHandler) plugin).matchesEncoding(encoding, originFilename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The code is passed to each NameFilter until one accepts it. Without plugins no language
     * counts as supported.
     */
    public static boolean isLanguageSupported(String code) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(NameFilter.class)) {
            if (((NameFilter) plugin).isNameAccepted(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every ItemActionListener is notified through onItemShown with the same start parameters, in
     * the order the registry lists them.
     */
    public static void onLogonComplete(StartParameters sp) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ItemActionListener.class)) {
            ((ItemActionListener) plugin).onItemShown(sp);
        }
    }

    /**
     * Because |= evaluates its right side every time, canActivateItem is called on every listener
     * even after one has returned true. The result is the OR of all answers, and false without
     * listeners.
     */
    public static boolean isLogonRequired(StartParameters sp) {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ItemActionListener.class)) {
            result |= ((ItemActionListener) plugin).canActivateItem(sp);
        }
        return result;
    }

    /**
     * Same OR rule as isLogonRequired, but built from canShowItem. Every listener is called.
     */
    public static boolean isLogoffRequired(StartParameters sp) {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ItemActionListener.class)) {
            result |= ((ItemActionListener) plugin).canShowItem(sp);
        }
        return result;
    }

    /**
     * The resource is passed along the chain: each DisplayTextResolver gets the previous plugin's
     * result, while originMenuTitle stays the same for all of them. Without plugins the input is
     * returned unchanged, and a null result from one plugin reaches the next one as null.
     */
    public static ImageResource2 modifyMenuTitle(ImageResource2 resource, String originMenuTitle) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DisplayTextResolver.class)) {
            resource = ((DisplayTextResolver) plugin).resolveDisplayText(resource, originMenuTitle);
        }
        return resource;
    }

    /**
     * The first plugin that names a moment other than NONE decides. NONE is returned when every
     * plugin answers NONE or none is active.
     */
    public static ShowStartWindowInterface.ShowStartWindowMoment getStartWindowMoment() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ShowStartWindowInterface.class)) {
            ShowStartWindowInterface.ShowStartWindowMoment moment = ((ShowStartWindowInterface) plugin).getStartWindowMoment();
            if (moment != ShowStartWindowInterface.ShowStartWindowMoment.NONE) {
                return moment;
            }
        }
        return ShowStartWindowInterface.ShowStartWindowMoment.NONE;
    }

    /**
     * A plugin counts only if its moment is not NONE and it also reports the window as shown. The
     * first plugin meeting both conditions ends the loop with true.
     */
    public static boolean isStartWindowRequired() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ShowStartWindowInterface.class)) {
            ShowStartWindowInterface showStartWindowInterface = (ShowStartWindowInterface) plugin;
            if (showStartWindowInterface.getStartWindowMoment() != ShowStartWindowInterface.ShowStartWindowMoment.NONE) {
                if (showStartWindowInterface.isStartWindowShown()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every SessionStartListener gets onSessionCreated. This method and the two that follow share
     * the listener type but are called separately, so the caller fixes their order.
     */
    public static void onSessionCreated(StartParameters sp) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SessionStartListener.class)) {
            ((SessionStartListener) plugin).onSessionCreated(sp);
        }
    }

    /**
     * Every SessionStartListener gets onProjectInitialized with the same start parameters.
     */
    public static void onProjectInitialized(StartParameters sp) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SessionStartListener.class)) {
            ((SessionStartListener) plugin).onProjectInitialized(sp);
        }
    }

    /**
     * Every SessionStartListener gets onStartupFinished.
     */
    public static void onStartupFinished(StartParameters sp) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SessionStartListener.class)) {
            ((SessionStartListener) plugin).onStartupFinished(sp);
        }
    }

    /**
     * Checks only that at least one StartScreenHandler is active, without asking any of them.
     */
    public static boolean hasStartScreenHandler() {
        return !PluginRegistry2.getInstance().getActivePluginsOfType(StartScreenHandler.class).isEmpty();
    }

    /**
     * True once one handler claims the start-screen decision. This differs from
     * hasStartScreenHandler, which does not consult the handlers.
     */
    public static boolean handlesStartScreenDecision() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StartScreenHandler.class)) {
            if (((StartScreenHandler) plugin).isStartScreenDecisionHandled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only handlers that take the decision are asked; one true answer shows the start screen.
     */
    public static boolean isStartScreenRequired(boolean paramsMissing, boolean startScreenValuesMissing, boolean alwaysConfigured,
                                                boolean missingParamsConfigured) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StartScreenHandler.class)) {
            StartScreenHandler handler = (StartScreenHandler) plugin;
            // Because && short-circuits, isStartScreenRequired is never called on a handler that
            // does not claim the decision.
            if (handler.isStartScreenDecisionHandled()
                && handler.isStartScreenRequired(paramsMissing, startScreenValuesMissing, alwaysConfigured, missingParamsConfigured)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One plugin keeping the logo layout is enough; without one the start screen uses its compact layout on small
     * screens.
     */
    public static boolean isHistoryEnabled() {
        // The loop stops at the first plugin answering true. Without StartScreenOptions plugins
        // the answer is false.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StartScreenOptions.class)) {
            if (((StartScreenOptions) plugin).isHistoryEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The start screen may be left with a click unless a plugin forbids it; without a plugin it may.
     */
    public static boolean isHistoryVisible() {
        // The first plugin answering false ends the loop. With none active the answer stays true.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StartScreenOptions.class)) {
            if (!((StartScreenOptions) plugin).isHistoryVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first ViewerApiHandler returning true handles the call, and the rest are skipped.
     */
    public static boolean handleViewerApi() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ViewerApiHandler.class)) {
            if (((ViewerApiHandler) plugin).handleViewerApi()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each EnabledFlag plugin can veto the start. Without plugins starting is allowed.
     */
    public static boolean isAllowedToStart() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EnabledFlag.class)) {
            if (!((EnabledFlag) plugin).isEnabledFlag()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The URL parts and the item list go to each BasketItemsHandler in turn until one returns true
     * from assignItems. The later handlers are then not called.
     */
    public static boolean checkOrderItems(String urlParts, ArrayList<OrderManager.OrderListItem> value) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BasketItemsHandler.class)) {
            if (((BasketItemsHandler) plugin).assignItems(urlParts, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every BasketItemsHandler receives the unit and item id. Nothing is returned and no handler
     * can stop the others.
     */
    public static void notifyOrderChanged(String basketUnit, String basketItemId) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BasketItemsHandler.class)) {
            ((BasketItemsHandler) plugin).setItemValue(basketUnit, basketItemId);
        }
    }

    /**
     * One PartIdChecker excluding the part hides it. Without checkers every part is visible.
     */
    public static boolean isPartVisible(PartId partId) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartIdChecker.class)) {
            if (!((PartIdChecker) plugin).isPartIncluded(partId)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDocuPrintable(ChapterKey chapterKey, ImageViewer viewer) {
        // Three conditions must all hold: no DocuChecker excludes the chapter, a viewer is given,
        // and that viewer reports a print size. For example, a chapter accepted by every checker
        // but shown in a viewer with a null print size is not printable.
        boolean visible = true;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DocuChecker.class)) {
            if (!((DocuChecker) plugin).isDocuIncluded(chapterKey)) {
                visible = false;
                break;
            }
        }
        if (!visible) {
            return false;
        }
        if (viewer == null) {
            return false;
        }
        return viewer.getPrintSize() != null;
    }

    /**
     * Each PrintRightsInterface can veto printing the assembly; true without plugins.
     */
    public static boolean isAssemblyPrintable(EtkDataAssembly assembly) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintRightsInterface.class)) {
            if (!((PrintRightsInterface) plugin).canPrintAssembly(assembly)) {
                return false;
            }
        }
        return true;
    }

    /**
     * One FileHolder reporting a file allows the export. This check and getSearchExportFile are
     * separate lookups, so the plugin that says yes here need not be the one that supplies the
     * file.
     */
    public static boolean isSearchExportAllowed() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FileHolder.class)) {
            if (((FileHolder) plugin).hasFile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-null file from the FileHolder plugins, and null if none supplies one.
     */
    public static DWFile getSearchExportFile() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FileHolder.class)) {
            DWFile file = ((FileHolder) plugin).getFile();
            if (file != null) {
                return file;
            }
        }
        return null;
    }

    /**
     * One EnabledChecker in the enabled state is enough to allow custom editing.
     */
    public static boolean isCustomEditAllowed() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EnabledChecker.class)) {
            if (((EnabledChecker) plugin).isEnabledState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One SearchResultFilter2 refusing the result hides it. Without plugins every result is
     * visible.
     */
    public static boolean isResultVisible(SearchResultBase searchResultBase) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchResultFilter2.class)) {
            if (!((SearchResultFilter2) plugin).acceptsResult(searchResultBase)) {
                return false;
            }
        }
        return true;
    }

    /**
     * OR over canSelect of every SearchResultFilter. All filters are called, and the result is
     * false without filters.
     */
    public static boolean isResultHidden(SearchResultBase searchResultBase) {
        boolean allow = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchResultFilter.class)) {
            allow |= ((SearchResultFilter) plugin).canSelect(searchResultBase);
        }
        return allow;
    }

    /**
     * OR over canDeselect of every SearchResultFilter. All filters are called.
     */
    public static boolean isResultReadOnly(SearchResultBase searchResultBase) {
        boolean allow = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchResultFilter.class)) {
            allow |= ((SearchResultFilter) plugin).canDeselect(searchResultBase);
        }
        return allow;
    }

    /**
     * True once one FlagHolder reports its flag as set.
     */
    public static boolean isSearchAdvancedMode() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FlagHolder.class)) {
            if (((FlagHolder) plugin).isFlagSet()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Das Ergebnis des zuletzt aufgerufenen Plugins zählt.
     */
    public static boolean applySearchFilter(SearchBaseForm searchBaseForm, String searchValue) {
        boolean applied = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchValueFilter.class)) {
            // Every SearchValueFilter is called, so the side effects of earlier plugins still
            // happen even though only the last answer is kept. The result is false without
            // plugins.
            applied = ((SearchValueFilter) plugin).matchesSearch(searchBaseForm, searchValue);
        }
        return applied;
    }

    public static String getSearchText(String ident) {
        String text = "";
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchValueFilter.class)) {
            // Like applySearchFilter, the last plugin's mapping replaces all earlier ones. The
            // result is "" without plugins, and it is null if the last plugin returns null.
            text = ((SearchValueFilter) plugin).mapSearchValue(ident);
        }
        return text;
    }

    /**
     * OR over every NavResultFilter. All filters are called with the same navigation status.
     */
    public static boolean matchNavPartResult(ExtNavPartResultEntry partData, int navStatus) {
        boolean matches = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(NavResultFilter.class)) {
            matches |= ((NavResultFilter) plugin).accept(partData, navStatus);
        }
        return matches;
    }

    public static String getPartListColumnText(SingleFieldColumn partListCol, String aFormatValue, EditControl editControl) {
        // Only the first PartListTextFormatter is asked, and its answer is returned even if it is
        // null. The result is null without plugins.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListTextFormatter.class)) {
            return ((PartListTextFormatter) plugin).formatPartListText(partListCol, aFormatValue, editControl);
        }
        return null;
    }

    /**
     * OR over every SearchConfigFilter. Each filter sees the same configuration and search item.
     */
    public static boolean matchSearchConfig(SearchPageList config, String searchItem) {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchConfigFilter.class)) {
            result |= ((SearchConfigFilter) plugin).accept(config, searchItem);
        }
        return result;
    }

    /**
     * The first description that StrUtils.isEmpty does not reject wins. The result is null when
     * every plugin returns an empty text.
     */
    public static String getLoginHint() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DescriptionProvider.class)) {
            String text = ((DescriptionProvider) plugin).getDescription();
            if (!StrUtils.isEmpty(text)) {
                return text;
            }
        }
        return null;
    }

    /**
     * Every StartPageOpener is called with the same form and default page. None can stop the
     * others, so several openers all act on the form.
     */
    public static void applyStartPage(FormConnector form, StartPageType defaultPage) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StartPageOpener.class)) {
            ((StartPageOpener) plugin).openStartPage(form, defaultPage);
        }
    }

    public static Set<String> getToolbarAliases() {
        // The names of all providers are merged into a HashSet, so duplicates collapse and no
        // order is kept. Null answers are skipped, and the result is empty, never null, without
        // plugins.
        Set<String> aliases = new HashSet<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(NameSetProvider.class)) {
            Set<String> names = ((NameSetProvider) plugin).getNames();
            if (names != null) {
                aliases.addAll(names);
            }
        }
        return aliases;
    }

    public static List<MainButtonInfo> getMainToolbarButtons(ViewerMainForm viewerMainForm) {
        // The buttons are keyed by alias. If a later plugin returns an alias already present, its
        // button replaces the earlier one and an error is logged. The list is then sorted by alias
        // with String.compareTo, which is case-sensitive, so "B" sorts before "a".
        Map<String, MainButtonInfo> buttons = new LinkedHashMap<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ModifyMainToolbarInterface.class)) {
            List<MainButtonInfo> pluginButtons = ((ModifyMainToolbarInterface) plugin).getToolbarButtons(viewerMainForm);
            if (pluginButtons != null) {
                for (MainButtonInfo button : pluginButtons) {
                    if (buttons.put(button.getAlias(), button) != null) {
                        Logger2.log(LogCategory.PLUGIN, LogType.ERROR, "Duplicate alias in addMainToolbarButtons: " + button.getAlias());
                    }
                }
            }
        }
        List<MainButtonInfo> buttonList = new ArrayList<>(buttons.values());
        Collections.sort(buttonList, new Comparator<MainButtonInfo>() {
            public int compare(MainButtonInfo o1, MainButtonInfo o2) {
                return o1.getAlias().compareTo(o2.getAlias());
            }
        });
        return buttonList;
    }

    public static EnumSet<ModifyMainToolbarInterface.State> getMainToolbarStates(String alias, ViewerMainForm viewerMainForm) {
        // The result starts empty and every non-null state set is folded in with EnumSets.merge,
        // so the result is never null.
        EnumSet<ModifyMainToolbarInterface.State> state = EnumSet.noneOf(ModifyMainToolbarInterface.State.class);
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ModifyMainToolbarInterface.class)) {
            EnumSet<ModifyMainToolbarInterface.State> pluginState = ((ModifyMainToolbarInterface) plugin).getButtonStates(alias, viewerMainForm);
            if (pluginState != null) {
                state = EnumSets.merge(state, pluginState);
            }
        }
        return state;
    }

    /**
     * @return <code>null</code>, wenn kein Plugin Optionen liefert
     */
    public static EnumSet<MainButtonInfo.Options> getMainToolbarOptions(String alias, ViewerMainForm viewerMainForm) {
        EnumSet<MainButtonInfo.Options> act = null;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ModifyMainToolbarInterface.class)) {
            EnumSet<MainButtonInfo.Options> pluginAct = ((ModifyMainToolbarInterface) plugin).getButtonOptions(alias, viewerMainForm);
            // act is created only when the first non-null answer arrives. One plugin returning an
            // empty set therefore yields an empty set, while no answer at all yields null.
            if (pluginAct != null) {
                if (act == null) {
                    act = EnumSet.noneOf(MainButtonInfo.Options.class);
                }
                act = EnumSets.merge(act, pluginAct);
            }
        }
        return act;
    }

    /**
     * The events of all providers are concatenated in plugin order. Null and empty lists are
     * skipped.
     */
    public static List<OrderPositionEvent> getBasketEvents(OrderBasket orderListManager) {
        List<OrderPositionEvent> events = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BasketEventProvider.class)) {
            List<OrderPositionEvent> pluginEvents = ((BasketEventProvider) plugin).getBasketEvents(orderListManager);
            if (pluginEvents != null && pluginEvents.size() > 0) {
                events.addAll(pluginEvents);
            }
        }
        return events;
    }

    /**
     * True once one BasketEventProvider reports its basket as valid.
     */
    public static boolean isBasketEventsEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BasketEventProvider.class)) {
            if (((BasketEventProvider) plugin).isBasketValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once one BasketItemProcessor reports processable. This checks all processors, while
     * saveBasket uses only the first one.
     */
    public static boolean isBasketAutoSave() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BasketItemProcessor.class)) {
            if (((BasketItemProcessor) plugin).isProcessable()) {
                return true;
            }
        }
        return false;
    }

    public static void saveBasket(OrderBasket orderListManager) {
        // Only the first BasketItemProcessor in registry order processes the basket, and the
        // others are never called.
        List<AbstractPlugin> orderPlugins = PluginRegistry2.getInstance().getActivePluginsOfType(BasketItemProcessor.class);
        if (orderPlugins.size() > 0) {
            BasketItemProcessor itemProcessor = (BasketItemProcessor) orderPlugins.get(0);
            itemProcessor.processItem(orderListManager);
        }
    }

    /**
     * Each StateFlag plugin whose state is not set blocks closing the basket. Without plugins
     * closing is allowed.
     */
    public static boolean isBasketCloseAllowed() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StateFlag.class)) {
            if (!((StateFlag) plugin).isStateSet()) {
                return false;
            }
        }
        return true;
    }

    public static OrderBasketHandler.BasketResult getBasketOrderResult(OrderBasket basket, BasketItem item, String info) {
        // Only the first OrderBasketHandler decides the check. Without a handler a new
        // BasketResult(false) is returned.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHandler.class)) {
            return ((OrderBasketHandler) plugin).checkBasket(basket, item, info);
        }
        return new OrderBasketHandler.BasketResult(false);
    }

    public static OrderBasketHandler.BasketResult getBasketCheckResult(OrderBasket basket, BasketItem item, String info) {
        // Only the first handler's verifyBasket counts. Without a handler the result is
        // BasketResult(false).
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHandler.class)) {
            return ((OrderBasketHandler) plugin).verifyBasket(basket, item, info);
        }
        return new OrderBasketHandler.BasketResult(false);
    }

    public static OrderBasketHandler.BasketResult getBasketSendResult(OrderBasket basket, BasketItem item, String info) {
        // Only the first handler's confirmBasket counts. Without a handler the result is
        // BasketResult(false).
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHandler.class)) {
            return ((OrderBasketHandler) plugin).confirmBasket(basket, item, info);
        }
        return new OrderBasketHandler.BasketResult(false);
    }

    /**
     * Every OrderBasketHandler gets onBasketConfirmed with the basket and the changed item.
     */
    public static void onBasketItemChanged(OrderBasket basket, BasketItem item) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHandler.class)) {
            ((OrderBasketHandler) plugin).onBasketConfirmed(basket, item);
        }
    }

    /**
     * Every OrderBasketHandler gets onBasketUpdated with the removed item.
     */
    public static void onBasketItemRemoved(BasketItem item) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHandler.class)) {
            ((OrderBasketHandler) plugin).onBasketUpdated(item);
        }
    }

    public static Decimal transformOrderInput(Decimal quantity) {
        // The quantity is chained through every validator. For example, if A turns 2.5 into 3, B
        // normalizes 3 and not 2.5. Without plugins the input is returned unchanged.
        Decimal result = quantity;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderInputValidator.class)) {
            result = ((OrderInputValidator) plugin).normalizeInput(result);
        }
        return result;
    }

    public static OrderInputErrorType validateOrderInput(Decimal quantity, OrderInputErrorType result) {
        // Only the first OrderInputValidator validates, and it receives the incoming error type.
        // Without validators that error type is returned unchanged.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(OrderInputValidator.class);
        if (!plugins.isEmpty()) {
            return ((OrderInputValidator) plugins.get(0)).validateInput(quantity, result);
        }
        return result;
    }

    /**
     * One OrderPanelExtension with a visible panel enables printing.
     */
    public static boolean isOrderPrintEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderPanelExtension.class)) {
            if (((OrderPanelExtension) plugin).isPanelVisible()) {
                return true;
            }
        }
        return false;
    }

    public static Decimal getOrderDialogResult(BasketItem item, EditEntryList editEntryList) {
        // The first BasketStatusHandler's status is returned at once. Decimal.ZERO is returned
        // only when no handler is active.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(BasketStatusHandler.class);
        Decimal result = Decimal.ZERO;
        for (AbstractPlugin plugin : plugins) {
            return ((BasketStatusHandler) plugin).getStatus(item, editEntryList);
        }
        return result;
    }

    /**
     * Every BasketStatusHandler is told that the dialog closed for this item.
     */
    public static void onOrderDialogClosed(BasketItem item, EditEntryList editEntryList) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BasketStatusHandler.class)) {
            ((BasketStatusHandler) plugin).onStatusChanged(item, editEntryList);
        }
    }

    /**
     * One OrderPanelExtension with a visible toolbar enables sending.
     */
    public static boolean isOrderSendEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderPanelExtension.class)) {
            if (((OrderPanelExtension) plugin).isToolbarVisible()) {
                return true;
            }
        }
        return false;
    }

    public static List<AbstractOrderForm.EnumOrderButtons> getOrderButtons() {
        // This uses the OrderFormExtension from the buttons package, which is a different type
        // from the imported one that getColumnWidth queries. getButtons must not return null,
        // because isEmpty is called on its result; the button lists are concatenated, and
        // duplicates are kept.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension.class);
        List<AbstractOrderForm.EnumOrderButtons> buttons = new ArrayList<>();
        for (AbstractPlugin plugin : plugins) {
            List<AbstractOrderForm.EnumOrderButtons> orderButtons = ((de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension) plugin).getButtons();
            if (!orderButtons.isEmpty()) {
                buttons.addAll(orderButtons);
            }
        }
        return buttons;
    }

    /**
     * The order actions of all button extensions are concatenated in plugin order. Null lists are
     * skipped.
     */
    public static List<ButtonItem> getOrderActions(Order order, boolean isOrderValid) {
        List<ButtonItem> actions = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension.class)) {
            List<ButtonItem> pluginActions = ((de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension) plugin).getOrderItems(order, isOrderValid);
            if (pluginActions != null) {
                actions.addAll(pluginActions);
            }
        }
        return actions;
    }

    /**
     * True once one button extension reports itself customized.
     */
    public static boolean isOrderSelectionEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension.class)) {
            if (((de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension) plugin).isCustomized()) {
                return true;
            }
        }
        return false;
    }

    public static Set<CommonOrderPanelTypes> getOrderPanelTypes() {
        // The panel types of all extensions are merged into a HashSet, so each type appears once
        // and no order is kept.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(OrderPanelExtension.class);
        Set<CommonOrderPanelTypes> types = new HashSet<>();
        for (AbstractPlugin plugin : plugins) {
            List<CommonOrderPanelTypes> pluginTypes = ((OrderPanelExtension) plugin).getPanelTypes();
            if (pluginTypes != null) {
                types.addAll(pluginTypes);
            }
        }
        return types;
    }

    /**
     * OR over isOrderPanelAvailable of every extension. All of them are called.
     */
    public static boolean isOrderPanelVisible() {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderPanelExtension.class)) {
            result |= ((OrderPanelExtension) plugin).isOrderPanelAvailable();
        }
        return result;
    }

    /**
     * One plugin asking for the simple order mode is enough; without one the full order form is shown.
     */
    public static boolean isSimpleOrderMode() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderModeProvider.class)) {
            if (((OrderModeProvider) plugin).isSimpleOrderMode()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOrderDialogShown() {
        boolean result = false;
        // The first plugin whose dialog is enabled ends the loop with true. The answer is false
        // without plugins.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderDialogsInterface.class)) {
            if (((OrderDialogsInterface) plugin).isDialogEnabled()) {
                return true;
            }
        }
        return result;
    }

    /**
     * Every OrderPanelExtension gets the newly created toolbar and may add its items to it.
     */
    public static void addOrderToolbarItems(OrderManager om, GuiToolBar toolbar) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderPanelExtension.class)) {
            ((OrderPanelExtension) plugin).onToolbarCreated(om, toolbar);
        }
    }

    public static boolean isOrderValid(OrderManager orderManager) {
        // The loop does not stop at an invalid answer, so every OrderSendHandler runs its hook.
        // The order is valid only if all handlers agree, and it is valid when there are none.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(OrderSendHandler.class);
        boolean valid = true;
        for (AbstractPlugin plugin : plugins) {
            boolean isValid = ((OrderSendHandler) plugin).isOrderValidHook(orderManager);
            if (!isValid) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Every OrderBasketHooks plugin is told that the order changed.
     */
    public static void onOrderChanged(OrderManager orderManager) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHooks.class)) {
            ((OrderBasketHooks) plugin).onOrderChanged(orderManager);
        }
    }

    /**
     * One ValidityChecker reporting invalid forbids editing. Without checkers editing is allowed.
     */
    public static boolean isOrderEditAllowed() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ValidityChecker.class)) {
            if (!((ValidityChecker) plugin).isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The attachment paths of all OrderSendHandlers are collected in plugin order. A handler
     * returning null adds nothing.
     */
    public static List<String> getOrderAttachments(String originFormFieldName, String baseMailPath, DWFile handleFile) {
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(OrderSendHandler.class);
        List<String> newAttachments = new ArrayList<>();
        for (AbstractPlugin plugin : plugins) {
            List<String> pluginAttachments = ((OrderSendHandler) plugin).getAttachments(originFormFieldName, baseMailPath, handleFile);
            if (pluginAttachments != null) {
                for (String path : pluginAttachments) {
                    DWFile basePathFile = DWFile.get(path);
                    if (!basePathFile.isInside(handleFile)) {
                        Logger2.log(LogCategory.PLUGIN, LogType.ERROR,
                                "Unexpected root directory for additional email attachment ('" + path + "'). Possible file leakage.");
                    }
                }
                newAttachments.addAll(pluginAttachments);
            }
        }
        return newAttachments;
    }

    public static boolean isOrderAddressEditable() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ExportableDataProvider.class)) {
            // The first ExportableDataProvider decides. Without one, the address is editable and
            // visible.
            return ((ExportableDataProvider) plugin).canExportData();
        }
        return true;
    }

    public static boolean isOrderAddressVisible() {
        // Only the first ExportableDataProvider decides, through canExportFiles. Without one the
        // address is shown.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ExportableDataProvider.class)) {
            return ((ExportableDataProvider) plugin).canExportFiles();
        }
        return true;
    }

    /**
     * The export entries of all providers are concatenated. A provider returning null adds none.
     */
    public static List<OrderExportParams> getOrderExports() {
        List<OrderExportParams> entries = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ExportableDataProvider.class)) {
            List<OrderExportParams> pluginParams = ((ExportableDataProvider) plugin).getExportItems();
            if (pluginParams != null) {
                entries.addAll(pluginParams);
            }
        }
        return entries;
    }

    /**
     * True once one provider reports isExportSkipped.
     */
    public static boolean isOrderExportEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ExportableDataProvider.class)) {
            boolean result = ((ExportableDataProvider) plugin).isExportSkipped();
            if (result) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exportiert über das Plugin, das einen Plugin-Export mit gleichem Zielnamen anbietet.
     *
     * @param params
     * @return
     */
    public static DWFile exportOrderFile(OrderExportParams params) {
        // Without parameters there is nothing to match, so no provider is asked.
        if (params == null) {
            return null;
        }
        // Each provider's entries are scanned, and only PLUGIN-type exports whose target name
        // equals the requested one qualify. Here getExportItems must return a list, unlike in
        // getOrderExports. The matching provider gets the caller's params, not its own entry.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ExportableDataProvider.class)) {
            for (OrderExportParams orderExportParams : ((ExportableDataProvider) plugin).getExportItems()) {
                if (orderExportParams.getExportType() == OrderExportType.PLUGIN) {
                    if (orderExportParams.getTargetName().equals(params.getTargetName())) {
                        return ((ExportableDataProvider) plugin).getExportFile(params);
                    }
                }
            }
        }
        return null;
    }

    public static String transformOrderText(OrderBasket basket, String originalModifiedBy) {
        String result;
        // The first plugin returning a non-empty text that differs from the original wins. Plugins
        // returning the original or an empty text are passed over, and the original comes back if
        // none changes it.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHooks.class)) {
            result = ((OrderBasketHooks) plugin).formatText(basket, originalModifiedBy);
            if (!StrUtils.isEmpty(result)) {
                if (!result.equals(originalModifiedBy)) {
                    return result;
                }
            }
        }
        return originalModifiedBy;
    }

    public static boolean isOrderShopEnabled() {
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHooks.class);
        // Two passes over the same plugins. Any plugin requiring confirmation makes the result
        // false before isRestricted is asked. Only then does one restricted plugin make it true.
        // For example, with A restricted and B requiring confirmation the answer is false.
        for (AbstractPlugin plugin : plugins) {
            if (((OrderBasketHooks) plugin).requiresConfirmation()) {
                return false;
            }
        }
        for (AbstractPlugin plugin : plugins) {
            boolean result = ((OrderBasketHooks) plugin).isRestricted();
            if (result) {
                return true;
            }
        }
        return false;
    }

    public static String getShoppingBasketSettingsPath() {
        // The first plugin with a non-empty status text supplies the path. Otherwise the built-in
        // settings path is returned.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHooks.class)) {
            final String result = ((OrderBasketHooks) plugin).getStatusText();
            if (!StrUtils.isEmpty(result)) {
                return result;
            }
        }
        return "ippsettings/shoppingbasket/shop";
    }

    /**
     * The field-name and value holders go to each hook in turn, and the first refusal blocks the
     * copy. Without hooks the item is accepted.
     */
    public static boolean validateBasketItem(OrderBasket basket, BasketItem item, ValueHolder<String> fieldName, ValueHolder<String> value) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHooks.class)) {
            if (!((OrderBasketHooks) plugin).allowCopy(basket, item, fieldName, value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as one OrderBasketHooks plugin reports isHidden().
     */
    public static boolean isBasketShopVisible() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHooks.class)) {
            if (((OrderBasketHooks) plugin).isHidden()) {
                return true;
            }
        }
        return false;
    }

    /**
     * OR over allowAction of every hook, and every hook is called with the same arguments. Without
     * hooks the answer is false.
     */
    public static boolean applyBasketSetting(boolean showMsgBox, String currentSetting, int basketType) {
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHooks.class);
        boolean canCopy = false;
        for (AbstractPlugin plugin : plugins) {
            canCopy |= ((OrderBasketHooks) plugin).allowAction(showMsgBox, currentSetting, basketType);
        }
        return canCopy;
    }

    /**
     * Every MiscListener receives the menu builder through onEvent.
     */
    public static void onStartupStep(final MainMenuBuilder builder) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(MiscListener.class)) {
            ((MiscListener) plugin).onEvent(builder);
        }
    }

    /**
     * Only the first OrderDialogsInterface is asked, through getDefaultDialogMode. Without one the
     * mode is DEFAULT.
     */
    public static OrderDialogsInterface.OrderDialogMode getOrderDialogMode() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderDialogsInterface.class)) {
            return ((OrderDialogsInterface) plugin).getDefaultDialogMode();
        }
        return OrderDialogsInterface.OrderDialogMode.DEFAULT;
    }

    /**
     * Only the first OrderDialogsInterface is asked, here through getDialogMode. Without one the
     * mode is DEFAULT.
     */
    public static OrderDialogsInterface.OrderDialogMode getOrderDialogDefaultMode() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderDialogsInterface.class)) {
            return ((OrderDialogsInterface) plugin).getDialogMode();
        }
        return OrderDialogsInterface.OrderDialogMode.DEFAULT;
    }

    /**
     * The action items of all button extensions are concatenated. Null lists are skipped.
     */
    public static List<ActionItem> getOrderActionItems(OrderManager orderManager) {
        List<ActionItem> actions = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension.class)) {
            List<ActionItem> orderButtons = ((de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension) plugin).getActionItems(orderManager);
            if (orderButtons != null) {
                actions.addAll(orderButtons);
            }
        }
        return actions;
    }

    /**
     * True once one button extension reports itself enabled.
     */
    public static boolean isOrderActionsVisible() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension.class)) {
            if (((de.cyvelix.apps.etk.plugins.interfaces.buttons.OrderFormExtension) plugin).isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The related infos of all providers are concatenated for this location. A provider must
     * return a list, because addAll throws on null.
     */
    public static List<RelatedInfo> getRelatedInfoEntries(EtkProject project, EtkRelatedInfoLocation location) {
        List<RelatedInfo> relatedInfos = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoProvider.class)) {
            relatedInfos.addAll(((RelatedInfoProvider) plugin).getRelatedInfos(project, location));
        }
        return relatedInfos;
    }

    /**
     * Each RelatedInfoProvider may add its buttons to the shared dialogButtons list.
     */
    public static void addRelatedInfoButtons(List<ResponsiveDialogButtonInfo> dialogButtons, RelatedInfoDetailHost detailHost, RelatedInfoBaseForm ecu) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoProvider.class)) {
            ((RelatedInfoProvider) plugin).addButtons(dialogButtons, detailHost, ecu);
        }
    }

    /**
     * Gibt es kein {@link RelatedInfoFilter}-Plugin, entscheidet nur die {@link RelatedInfo} über die Sichtbarkeit. Sonst wird nur dann
     * <code>true</code> geliefert, wenn alle vorhandenen Plugins sich für eine Anzeige entschieden haben.
     *
     * @param mode
     * @param host
     * @param relatedInfo
     * @return true, wenn die Anzeigebedingungen erfüllt sind - sonst false.
     */
    public static boolean isRelatedInfoVisible(RelatedInfoDisplayMode mode, RelatedInfoFormHost host, RelatedInfo relatedInfo) {
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoFilter.class);
        if (plugins.isEmpty()) {
            return relatedInfo.isDisplayed(mode, host);
        }
        boolean ok = true;
        for (AbstractPlugin plugin : plugins) {
            // &= does not short-circuit, so every filter is called even after one has said no.
            // When filters exist, relatedInfo.isDisplayed is never consulted. For example, with
            // filters answering true and false the info is hidden, even if it would display
            // itself.
            ok &= ((RelatedInfoFilter) plugin).isVisibleFor(mode, host, relatedInfo);
        }
        return ok;
    }

    /**
     * OR over isAssemblyFiltered of every RelatedInfoFilter. The result is false without filters.
     */
    public static boolean isRelatedInfoPartAllowed(AssemblyId assemblyIds, PartId partId) {
        boolean isFiltered = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoFilter.class)) {
            isFiltered |= ((RelatedInfoFilter) plugin).isAssemblyFiltered(assemblyIds, partId);
        }
        return isFiltered;
    }

    /**
     * Returns the first non-null EtkEbenenDaten from the filters, and null otherwise.
     */
    public static EtkEbenenDaten getRelatedInfoEbenenDaten(RelatedInfoContext relatedInfoContext) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoFilter.class)) {
            EtkEbenenDaten ebenenDaten = ((RelatedInfoFilter) plugin).getEbenenDaten(relatedInfoContext);
            if (ebenenDaten != null) {
                return ebenenDaten;
            }
        }
        return null;
    }

    /**
     * Only the first CommonInfoPathProvider is asked, with the info's name. Without a provider the
     * index is -1.
     */
    public static int getRelatedInfoIndex(RelatedInfo relatedInfo) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(CommonInfoPathProvider.class)) {
            return ((CommonInfoPathProvider) plugin).indexOf(relatedInfo.getName());
        }
        return -1;
    }

    /**
     * Root path used when no CommonInfoPathProvider is active.
     */
    private final static String COMMON_INFO_PATH = "/CommonInfo";

    public static String getRelatedInfoRootPath() {
        // The first provider's path is returned as is, even if it is null or empty.
        // COMMON_INFO_PATH applies only when the list is empty.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(CommonInfoPathProvider.class);
        for (AbstractPlugin plugin : plugins) {
            if (!plugins.isEmpty()) {
                return ((CommonInfoPathProvider) plugin).getCommonInfoPath();
            }
        }
        return COMMON_INFO_PATH;
    }

    /**
     * The rows of all RelatedInfoHandlers are appended to one table. A null answer adds nothing.
     */
    public static T2DStringArray getRelatedInfoNotes(EtkDataPartListEntry partListEntry) {
        T2DStringArray result = new T2DStringArray();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoHandler.class)) {
            T2DStringArray relatedInfo = ((RelatedInfoHandler) plugin).getRelatedInfo(partListEntry);
            if (relatedInfo != null) {
                result.appendRows(relatedInfo);
            }
        }
        return result;
    }

    /**
     * Every handler appends its rows into the caller's result table, using the context and the
     * field list.
     */
    public static void addRelatedInfoNotes(RelatedInfoContext relatedInfoContext, List<String> langList, PartlistFieldList fieldList, T2DStringArray result) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoHandler.class)) {
            ((RelatedInfoHandler) plugin).addRelatedInfo(relatedInfoContext, fieldList, result);
        }
    }

    /**
     * The first ColumnCounter's count is returned. Without one the count is 0.
     */
    public static int getAssemblyColumnCount() {
        int count = 0;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ColumnCounter.class)) {
            return ((ColumnCounter) plugin).getColumnCount();
        }
        return count;
    }

    /**
     * Only the first RelatedInfoHandler creates the listener. The result is null without one.
     */
    public static BaseEventListener createRelatedInfoEvent(String id, String colId) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoHandler.class)) {
            return ((RelatedInfoHandler) plugin).createEvent(id, colId);
        }
        return null;
    }

    /**
     * The first non-empty favorites list wins. A plugin must return a list, because size() is
     * called on it. Without a result a new empty list is returned, so callers may modify it.
     */
    public static List<EtkFavorite> getFavorites() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FavoriteSource.class)) {
            List<EtkFavorite> favorites = ((FavoriteSource) plugin).getFavorites();
            if (favorites.size() > 0) {
                return favorites;
            }
        }
        return new ArrayList<>();
    }

    /**
     * The first non-null title wins, and an empty title from a plugin is accepted. The result is
     * "" without one.
     */
    public static String getFavoritesTitle() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FavoriteSource.class)) {
            String title = ((FavoriteSource) plugin).getFavoriteTitle();
            if (title != null) {
                return title;
            }
        }
        return "";
    }

    /**
     * Every MainViewListener is told that the mechanic main view opened.
     */
    public static void onMechanicMainViewOpened(MechanicMainView mechanicMainView) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(MainViewListener.class)) {
            ((MainViewListener) plugin).onMainViewOpen(mechanicMainView);
        }
    }

    /**
     * Closing uses a separate interface, MainViewCloseListener, so a plugin may listen for only
     * one of the two events.
     */
    public static void onMechanicMainViewClosed(MechanicMainView mechanicMainView) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(MainViewCloseListener.class)) {
            ((MainViewCloseListener) plugin).onMainViewClose(mechanicMainView);
        }
    }

    /**
     * The first FormEventHandler that builds a control for the field wins. Null means no handler
     * built one.
     */
    public static AbstractGuiControl createEditControl(EditFieldContext fieldContext, EditFlags dataHandler) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FormEventHandler.class)) {
            AbstractGuiControl control = ((FormEventHandler) plugin).createControl(fieldContext, dataHandler);
            if (control != null) {
                return control;
            }
        }
        return null;
    }

    /**
     * Every handler is called, and any true answer makes the row selectable.
     */
    public static boolean isRowSelectable(final int row, final EditControl dataEntry, final FormConnector mainWorker) {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FormEventHandler.class)) {
            if (((FormEventHandler) plugin).isRowSelectable(row, dataEntry, mainWorker)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True once one handler matches the field name to the key.
     */
    public static boolean matchesColumnKey(final String fieldName, final String enumKey) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FormEventHandler.class)) {
            if (((FormEventHandler) plugin).matchesKey(fieldName, enumKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hängt die Texte aller Plugins aneinander.
     */
    public static String getPartListEntryLabel(final EtkDataPartListEntry partListEntry) {
        String result = "";
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListEntryLabelProvider.class)) {
            // Without plugins the label is "". A plugin returning null adds the text "null",
            // because string concatenation converts null that way.
            result += ((PartListEntryLabelProvider) plugin).getLabel(partListEntry);
        }
        return result;
    }

    /**
     * The first non-null tooltip wins, and null is returned when no handler supplies one.
     */
    public static String getTooltip(final AbstractGuiControl control, final EditFieldContext fieldContext, final EditFlags dataHandler) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FormEventHandler.class)) {
            final String text = ((FormEventHandler) plugin).getTooltip(control, fieldContext, dataHandler);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Every FormEventHandler sees the attributes after they have been applied to the control.
     */
    public static void onAttributesApplied(final AbstractGuiControl control, final EditFieldContext fieldContext, final EditFlags dataHandler,
                                           final DBDataObjectAttributes attributes) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FormEventHandler.class)) {
            ((FormEventHandler) plugin).onAttributesApplied(control, fieldContext, dataHandler, attributes);
        }
    }

    /**
     * The first handler returning true ends the loop. False means no handler accepted the change.
     */
    public static boolean onTextChanged(final AbstractGuiControl control, final EditFieldContext fieldContext, final EditFlags dataHandler,
                                        final String editText, final boolean oldValue) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FormEventHandler.class)) {
            final boolean isValid = ((FormEventHandler) plugin).onTextChanged(control, fieldContext, dataHandler, editText, oldValue);
            if (isValid) {
                return isValid;
            }
        }
        return false;
    }

    /**
     * Returns the first non-null multilingual name, and null otherwise.
     */
    public static EtkMultiSprache getDisplayName(final AbstractGuiControl control, final EditFieldContext fieldContext,
                                                 final EditFlags dataHandler) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FormEventHandler.class)) {
            final EtkMultiSprache text = ((FormEventHandler) plugin).getDisplayName(control, fieldContext, dataHandler);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * True once one handler allows applying the attributes.
     */
    public static boolean canApply(final AbstractGuiControl control, final EditFieldContext fieldContext, final EditFlags dataHandler,
                                   final boolean aadb, final DBDataObjectAttributes attributes) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FormEventHandler.class)) {
            if (((FormEventHandler) plugin).canApply(control, fieldContext, dataHandler, aadb, attributes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once one handler allows toggling. Later handlers are skipped.
     */
    public static boolean canToggle(final AbstractGuiControl control, final EditFieldContext fieldContext, final EditFlags dataHandler,
                                    final boolean aadb) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FormEventHandler.class)) {
            final boolean isValid = ((FormEventHandler) plugin).canToggle(control, fieldContext, dataHandler, aadb);
            if (isValid) {
                return isValid;
            }
        }
        return false;
    }

    /**
     * The first mapping that is neither null nor empty wins. Without one the result is "".
     */
    public static String mapKey(String enumKey) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StringKeyMapper.class)) {
            String result = ((StringKeyMapper) plugin).mapKey(enumKey);
            if (!(result == null || result.isEmpty())) {
                return result;
            }
        }
        return "";
    }

    /**
     * Checks only whether any DataEditHandler is active.
     */
    public static boolean isAssemblyListRefreshNeeded() {
        return !PluginRegistry2.getInstance().getActivePluginsOfType(DataEditHandler.class).isEmpty();
    }

    /**
     * Only the first DataEditHandler supplies the options. The result is null without one.
     */
    public static DataEditHandler.EditOptions getEditOptions() {
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(DataEditHandler.class);
        if (handlers.isEmpty()) {
            return null;
        }
        return ((DataEditHandler) handlers.get(0)).getEditOptions();
    }

    /**
     * Only the first handler decides. Without a handler nothing is editable.
     */
    public static boolean isEditable() {
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(DataEditHandler.class);
        if (handlers.isEmpty()) {
            return false;
        }
        return ((DataEditHandler) handlers.get(0)).isEditable();
    }

    /**
     * Only the first handler decides for the form. The result is false without one.
     */
    public static boolean canEdit(BaseForm baseForm) {
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(DataEditHandler.class);
        if (handlers.isEmpty()) {
            return false;
        }
        return ((DataEditHandler) handlers.get(0)).canEdit(baseForm);
    }

    /**
     * Only the first handler's list is returned. Without a handler an empty list is returned,
     * never null.
     */
    public static DBDataObjectAttributesList getDataObject() {
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(DataEditHandler.class);
        if (handlers.isEmpty()) {
            return new DBDataObjectAttributesList();
        }
        return ((DataEditHandler) handlers.get(0)).getDataObject();
    }

    public static EtkMultiSprache getMultiLanguageText(DBDataObjectAttributes attributes) {
        EtkMultiSprache text = new EtkMultiSprache();
        // Every non-null text is assigned into the same object in plugin order, so later plugins
        // are applied after earlier ones. Without plugins an empty EtkMultiSprache is returned.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DataEditHandler.class)) {
            EtkMultiSprache multi = ((DataEditHandler) plugin).getMultiLanguageText(attributes);
            if (multi != null) {
                text.assignData(multi);
            }
        }
        return text;
    }

    /**
     * Every DataEditHandler is told to refresh.
     */
    public static void refresh() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DataEditHandler.class)) {
            ((DataEditHandler) plugin).refresh();
        }
    }

    /**
     * Every ControlStateSetter gets the first state for the form.
     */
    public static void setFirstState(BaseForm baseForm, boolean isChecked) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ControlStateSetter.class)) {
            ((ControlStateSetter) plugin).setFirstState(baseForm, isChecked);
        }
    }

    /**
     * Every ControlStateSetter gets the second state.
     */
    public static void setSecondState(BaseForm baseForm, boolean isChecked) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ControlStateSetter.class)) {
            ((ControlStateSetter) plugin).setSecondState(baseForm, isChecked);
        }
    }

    /**
     * Every ControlStateSetter gets the third state.
     */
    public static void setThirdState(BaseForm baseForm, boolean isChecked) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ControlStateSetter.class)) {
            ((ControlStateSetter) plugin).setThirdState(baseForm, isChecked);
        }
    }

    /**
     * True once one FilterEvaluator reports an active filter.
     */
    public static boolean isFilterActive() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterEvaluator.class)) {
            if (((FilterEvaluator) plugin).isFilterActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One evaluator rejecting the attributes fails the match. Without evaluators everything
     * matches.
     */
    public static boolean matchesFilterAttributes(final String fieldName, final DBDataObjectAttributes attributes) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterEvaluator.class)) {
            if (!((FilterEvaluator) plugin).matchesAttributes(fieldName, attributes)) {
                return false;
            }
        }
        return true;
    }

    public static GridFilterReturnType evaluateGridFilter(EtkFilterTyp filterType, String searchValue, DBDataObjectAttributes attributes, String fieldName) {
        // The first result other than NOT_FILTERED decides. NOT_FILTERED means that no evaluator
        // took a position.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterEvaluator.class)) {
            GridFilterReturnType result = ((FilterEvaluator) plugin).evaluateFilter(filterType, searchValue, attributes, fieldName);
            if (result != GridFilterReturnType.NOT_FILTERED) {
                return result;
            }
        }
        return GridFilterReturnType.NOT_FILTERED;
    }

    /**
     * True once one evaluator accepts the value list.
     */
    public static boolean evaluateFilterList(final DBDataObjectAttributes attributes, final EtkFilterTyp filterTyp, final Filter filter,
                                             final List<String> filterValues, String fieldName) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterEvaluator.class)) {
            if (((FilterEvaluator) plugin).evaluateFilterList(attributes, filterTyp, filter, filterValues, fieldName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-null first filter. It and getSecondFilter are separate lookups, so the
     * two filters may come from different plugins.
     */
    public static FilterSettings getFirstFilter() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterHolder.class)) {
            FilterSettings filterHolder = ((FilterHolder) plugin).getFirstFilter();
            if (filterHolder != null) {
                return filterHolder;
            }
        }
        return null;
    }

    /**
     * Returns the first non-null second filter, and null otherwise.
     */
    public static FilterSettings getSecondFilter() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterHolder.class)) {
            FilterSettings filterHolder = ((FilterHolder) plugin).getSecondFilter();
            if (filterHolder != null) {
                return filterHolder;
            }
        }
        return null;
    }

    /**
     * Every FilterHolder receives the same settings.
     */
    public static void setFilter(FilterSettings filterHolder) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterHolder.class)) {
            ((FilterHolder) plugin).setFilter(filterHolder);
        }
    }

    /**
     * One evaluator rejecting the object filters it out. Without evaluators it passes.
     */
    public static boolean matchesFilter(EtkDataObject data, FilterMode filterMode) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterEvaluator.class)) {
            if (!((FilterEvaluator) plugin).matchesObject(data, filterMode)) {
                return false;
            }
        }
        return true;
    }

    public static Set<String> filterNames(Set<String> flagSet) {
        // The LinkedHashSet keeps the names in the order they were first returned and drops
        // repeats. For example, {a,b} and {b,c} give a, b, c.
        Set<String> results = new LinkedHashSet<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterEvaluator.class)) {
            Set<String> set = ((FilterEvaluator) plugin).filterNames(flagSet);
            if (set != null) {
                results.addAll(set);
            }
        }
        return results;
    }

    /**
     * The strings of all providers are concatenated in plugin order. Null lists are skipped.
     */
    public static List<String> getAdditionalStrings() {
        List<String> stringListAccu = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StringListProvider.class)) {
            List<String> stringList = ((StringListProvider) plugin).getStrings();
            if (stringList != null) {
                stringListAccu.addAll(stringList);
            }
        }
        return stringListAccu;
    }

    public static boolean isAssemblyListFormActive(final String product, final EtkDataAssembly assembly) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyListFormInterface.class)) {
            AssemblyListFormInterface handler = (AssemblyListFormInterface) plugin;
            // A plugin counts if it supports the product or the assembly. Because ||
            // short-circuits, isAssemblySupported is not called when the product already matches.
            if (handler.isProductSupported(product) || handler.isAssemblySupported(assembly)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first plugin's positions are returned. Without a plugin the result is a set holding only
     * NONE, not an empty set.
     */
    public static EnumSet<AssemblyListFormInterface.AssemblyColPosition> isAssemblyListVisible() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyListFormInterface.class)) {
            return ((AssemblyListFormInterface) plugin).getColumnPositions();
        }
        return EnumSet.of(AssemblyListFormInterface.AssemblyColPosition.NONE);
    }

    public static int countAssemblyListColumns(final String product, final EtkDataAssembly assembly, final AssemblyListFormInterface.AssemblyColPosition position) {
        int count = 0;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyListFormInterface.class)) {
            AssemblyListFormInterface handler = (AssemblyListFormInterface) plugin;
            // This counts plugins, not columns. A plugin that supports neither the product nor the
            // assembly is skipped. For example, of three plugins, two supporting the product and
            // only one listing this position, the count is 1.
            if (!handler.isProductSupported(product) && !handler.isAssemblySupported(assembly)) {
                continue;
            }

            if (handler.getColumnPositions().contains(position)) {
                count++;
            }
        }
        return count;
    }

    public static List<GuiLabel> getAssemblyHeaderLabels(final AssemblyListFormInterface.AssemblyColPosition position, final boolean isRowForMulti) {
        // Only the first plugin supplies the headers, returned as is. Without one the list holds a
        // single blank GuiLabel, so there is still one header cell.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyListFormInterface.class)) {
            final List<GuiLabel> headers = ((AssemblyListFormInterface) plugin).getAssemblyColumnLabels(position, isRowForMulti);
            return headers;
        }
        final List<GuiLabel> emptyHeaders = new ArrayListEx<>();
        emptyHeaders.add(new GuiLabel());
        return emptyHeaders;
    }

    public static List<RowData> getAssemblyRowCells(final AssemblyListFormInterface.AssemblyColPosition position,
                                                    final EtkDataPartListEntry partListEntry, final PartsListEntries model,
                                                    boolean setDefaultCheckboxState) {
        // Only the first plugin supplies the cells. Without one the list holds a single
        // RowData.DEFAULT, which matches the single blank header from getAssemblyHeaderLabels.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyListFormInterface.class)) {
            final List<RowData> cells = ((AssemblyListFormInterface) plugin).getAssemblyColumnPanels(position, partListEntry, model, setDefaultCheckboxState);
            return cells;
        }
        final List<RowData> nullCells = new ArrayListEx<>();
        nullCells.add(RowData.DEFAULT);
        return nullCells;
    }

    public static GuiLabel createColumnHeader(final String s, final SingleFieldColumn partListField) {
        // Only the first AssemblyColumnFactory creates the header label. The result is null
        // without one.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyColumnFactory.class)) {
            return ((AssemblyColumnFactory) plugin).createHeaderLabel(s, partListField);
        }
        return null;
    }

    public static RowData createColumnCell(final String s, final SingleFieldColumn partListFields,
                                           final EtkDataPartListEntry partListEntry, PartsListEntries model) {
        // Only the first factory creates the cell. The result is null without one.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyColumnFactory.class)) {
            return ((AssemblyColumnFactory) plugin).createCell(s, partListFields, partListEntry, model);
        }
        return null;
    }

    /**
     * True once one plugin needs a refresh for this kind of list.
     */
    public static boolean isAssemblyListRefreshRequired(boolean isProject) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyListFormInterface.class)) {
            if (((AssemblyListFormInterface) plugin).isAssemblyListRefreshNeeded(isProject)) {
                return true;
            }
        }
        return false;
    }

    public static boolean fillAssemblyPanel(EtkDataPartListEntry partListEntry, GuiPanel listPanel) {
        // The first plugin's answer decides. Without one the entry is not enabled.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyListFormInterface.class)) {
            return ((AssemblyListFormInterface) plugin).isAssemblyListEntryEnabled(partListEntry, listPanel);
        }
        return false;
    }

    public static List<SingleFieldColumn> getAssemblyListFields(final List<SingleFieldColumn> availableFields,
                                                                final EtkDataAssembly assembly) {
        // Every plugin filters the same available fields, and the results are concatenated. A
        // column kept by two plugins therefore appears twice, and a null list from a plugin throws
        // on addAll.
        List<SingleFieldColumn> accResults = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyListFormInterface.class)) {
            final List<SingleFieldColumn> partListFields = ((AssemblyListFormInterface) plugin).filterPartListColumns(availableFields, assembly);
            accResults.addAll(partListFields);
        }
        return accResults;
    }

    /**
     * The list items of all RelatedInfoProviders are concatenated for the entry. Null lists are
     * skipped.
     */
    public static List<ListItemStyle> getListViewItems(final FormConnector displaySource, final EtkDataPartListEntry partListEntry) {
        List<ListItemStyle> result = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoProvider.class)) {
            final List<ListItemStyle> items = ((RelatedInfoProvider) plugin).getListViewItems(displaySource, partListEntry);
            if (items != null) {
                result.addAll(items);
            }
        }
        return result;
    }

    /**
     * Only the first RelatedInfoProvider supplies the single item, and it may return null.
     */
    public static ImageListItem getListViewItem(final FormConnector displaySource, final EtkDataPartListEntry partListEntry) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoProvider.class)) {
            return ((RelatedInfoProvider) plugin).getListViewItem(displaySource, partListEntry);
        }
        return null;
    }

    /**
     * The chapter entries of all DocuChapterProviders are concatenated. Null lists are skipped.
     */
    public static List<EtkDataChapterEntry> getChapterEntries(final FormConnector displaySource, final EtkDataChapterEntry chapter) {
        List<EtkDataChapterEntry> result = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DocuChapterProvider.class)) {
            final List<EtkDataChapterEntry> items = ((DocuChapterProvider) plugin).getChapterEntries(displaySource, chapter);
            if (items != null) {
                result.addAll(items);
            }
        }
        return result;
    }

    /**
     * Returns the first non-null provider name, and "" otherwise.
     */
    public static String getRelatedInfoProviderName() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoProvider.class)) {
            final String providerName = ((RelatedInfoProvider) plugin).getProviderName();
            if (providerName != null) {
                return providerName;
            }
        }
        return "";
    }

    /**
     * The first non-null column list wins. Null means no plugin filtered the columns.
     */
    public static List<String> filterAssemblyColumns(EtkDataAssembly assembly, PartsListEntries model, List<String> udId, List<String> visibleColumns) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyColumnFilter.class)) {
            final List<String> list = ((AssemblyColumnFilter) plugin).filterColumns(assembly, model, udId, visibleColumns);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * True once one DocuSearchProvider enables search.
     */
    public static boolean isDocuSearchEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DocuSearchProvider.class)) {
            if (((DocuSearchProvider) plugin).isSearchEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first provider searches, even if it is not the one that enabled search. The result
     * is null without one.
     */
    public static List<ChapterKey> searchDocuments(ChapterTreeForm form, ChapterTreeNode chapterNode) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DocuSearchProvider.class)) {
            return ((DocuSearchProvider) plugin).searchDocuments(form, chapterNode);
        }
        return null;
    }

    public static ButtonProvider.FormButton[] createDeployToolButtons(AssemblyFormContext createParams) {
        // The button arrays of all providers are flattened in plugin order. The result is never
        // null: an empty array comes back when nothing was supplied.
        ArrayList<ButtonProvider.FormButton> result = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ButtonProvider.class)) {
            ButtonProvider.FormButton[] buttons = ((ButtonProvider) plugin).createButtons(createParams);
            if (buttons != null) {
                result.addAll(Arrays.asList(buttons));
            }
        }
        if (!result.isEmpty()) {
            return result.toArray(new ButtonProvider.FormButton[result.size()]);
        }
        return new ButtonProvider.FormButton[0];
    }

    /**
     * This and the EtkDataProvider lookups below all use the same rule: providers are asked in
     * registry order, the first non-null object wins, and null means no plugin supplies that data
     * object.
     */
    public static EtkDbObjectsLayer getDbObjectsLayer(final EtkProject project) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDbObjectsLayer layer = ((EtkDataProvider) plugin).getDbObjectsLayer(project);
            if (layer != null) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Asks the providers' getDbSession and returns the first non-null one as the change-set
     * manager.
     */
    public static ChangeSetManager getChangeSetManager() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            ChangeSetManager session = ((EtkDataProvider) plugin).getDbSession();
            if (session != null) {
                return session;
            }
        }
        return null;
    }

    /**
     * Resolves a structure entry by its position element through the first provider that knows it.
     */
    public static EtkDataEStructEntry getStructEntry(final EtkProject project, EDocuPositionElement id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEStructEntry entry = ((EtkDataProvider) plugin).getStructEntry(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Same first-non-null rule for the structure tree of the given id.
     */
    public static EtkDataEStructTree getStructTree(final EtkProject project, EDocuTreeId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEStructTree entry = ((EtkDataProvider) plugin).getStructTree(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null schematic entry for the id.
     */
    public static EtkDataESchematicEntry getSchematicEntry(final EtkProject project, EDocuSchematicEntryId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataESchematicEntry entry = ((EtkDataProvider) plugin).getSchematicEntry(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null schematic for the id.
     */
    public static EtkDataESchematic getSchematic(final EtkProject project, EDocuSchematicId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataESchematic entry = ((EtkDataProvider) plugin).getSchematic(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null sheet for the id.
     */
    public static EtkDataESheet getSheet(final EtkProject project, EDocuSheetId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataESheet entry = ((EtkDataProvider) plugin).getSheet(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The sheet image is looked up with the sheet's id, not with an id of its own.
     */
    public static EtkDataESheetImage getSheetImage(final EtkProject project, EDocuSheetId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataESheetImage entry = ((EtkDataProvider) plugin).getSheetImage(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null translation for the id.
     */
    public static EtkDataETranslation getTranslation(final EtkProject project, EDocuTranslationId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataETranslation entry = ((EtkDataProvider) plugin).getTranslation(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null item for the id.
     */
    public static EtkDataEItem getItem(final EtkProject project, EDocuItemId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEItem entry = ((EtkDataProvider) plugin).getItem(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null item data for the id.
     */
    public static EtkDataEItemData getItemData(final EtkProject project, EDocuItemDataId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEItemData entry = ((EtkDataProvider) plugin).getItemData(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null part link for the link id.
     */
    public static EtkDataEPartLink getPartLink(final EtkProject project, EDocuLinkId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEPartLink entry = ((EtkDataProvider) plugin).getPartLink(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null e-docu part for the id.
     */
    public static EtkDataEPart getEdocuPart(EtkProject project, EDocuPartId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEPart entry = ((EtkDataProvider) plugin).getEdocuPart(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Part data uses the same EDocuPartId as getEdocuPart but goes through the provider's
     * getPartData.
     */
    public static EtkDataEPartData getPartData(EtkProject project, EDocuPartId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEPartData entry = ((EtkDataProvider) plugin).getPartData(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The mechanic link is looked up by assembly id.
     */
    public static EtkDataEMechLink getMechLink(EtkProject project, AssemblyId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEMechLink entry = ((EtkDataProvider) plugin).getMechLink(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null link for the link id.
     */
    public static EtkDataELink getLink(EtkProject project, EDocuLinkId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataELink entry = ((EtkDataProvider) plugin).getLink(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null cross-reference for the id.
     */
    public static EtkDataECrossReference getCrossReference(EtkProject project, EDocuCrossReferenceId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataECrossReference entry = ((EtkDataProvider) plugin).getCrossReference(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The list takes no arguments, so the first provider returning any list supplies it.
     */
    public static EtkDataECrossReferenceList getCrossReferenceList() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataECrossReferenceList entry = ((EtkDataProvider) plugin).getCrossReferenceList();
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null connection for the id.
     */
    public static EtkDataEConnection getConnection(final EtkProject project, EDocuConnectionId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEConnection entry = ((EtkDataProvider) plugin).getConnection(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null e-docu hotspot for the id.
     */
    public static EtkDataEHotspot getEdocuHotspot(EtkProject project, EDocuHotspotId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataEHotspot entry = ((EtkDataProvider) plugin).getEdocuHotspot(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The first SearchControlProvider that builds a control for the form wins. The result is null
     * without one.
     */
    public static AbstractGuiControl createSearchControl(AbstractSearchForm searchForm) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchControlProvider.class)) {
            AbstractGuiControl control = ((SearchControlProvider) plugin).createSearchControl(searchForm);
            if (control != null) {
                return control;
            }
        }
        return null;
    }

    /**
     * Only the first provider decides whether the search control is optional. The answer is false
     * without one.
     */
    public static boolean isSearchControlOptional() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchControlProvider.class)) {
            return ((SearchControlProvider) plugin).isSearchControlOptional();
        }
        return false;
    }

    /**
     * One plugin hiding the search in the parts catalogue is enough; without one it is shown.
     */
    public static boolean isPartSearchHidden() {
        // The first plugin hiding the search ends the loop.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartSearchVisibility.class)) {
            if (((PartSearchVisibility) plugin).isPartSearchHidden()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First non-null object array for the id.
     */
    public static EtkDataObjectArray getDataArray(EtkProject project, ArrayId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataObjectArray entry = ((EtkDataProvider) plugin).getDataArray(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The action items of all providers are concatenated. A provider must return a list, because
     * addAll throws on null.
     */
    public static List<ActionItem> getMechanicActionItems(MechanicMainView mechanicMainView) {
        List<ActionItem> actionButtons = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ActionItemProvider.class)) {
            actionButtons.addAll(((ActionItemProvider) plugin).getActionItems(mechanicMainView));
        }
        return actionButtons;
    }

    /**
     * First non-null text entry for the id.
     */
    public static EtkDataTextEntry getTextEntry(EtkProject project, TextEntryId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataTextEntry entry = ((EtkDataProvider) plugin).getTextEntry(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The first provider able to create the assembly for id and version supplies it. Null means
     * none did.
     */
    public static EtkDataAssembly createAssembly(EtkProject project, String id, String version, boolean isVirtual) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataAssembly entry = ((EtkDataProvider) plugin).createAssembly(project, id, version, isVirtual);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The first provider building an entry from the attributes supplies it.
     */
    public static EtkDataPartListEntry createPartListEntry(EtkProject project, DBDataObjectAttributes attributes) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataPartListEntry entry = ((EtkDataProvider) plugin).createPartListEntry(project, attributes);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The first provider that finds an entry in the assembly for the attributes supplies it.
     */
    public static EtkDataPartListEntry findPartListEntry(EtkProject project, EtkDataAssembly assembly, DBDataObjectAttributes attributes) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataPartListEntry entry = ((EtkDataProvider) plugin).findPartListEntry(project, assembly, attributes);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null part list entry for the id.
     */
    public static EtkDataPartListEntry getPartListEntry(EtkProject project, PartListEntryId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataPartListEntry entry = ((EtkDataProvider) plugin).getPartListEntry(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null part for the id.
     */
    public static EtkDataPart getPart(EtkProject project, PartId id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataPart entry = ((EtkDataProvider) plugin).getPart(project, id);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The attribute name, value and data type go unchanged to each provider until one returns an
     * image.
     */
    public static EtkDataImage getImage(EtkProject project, AssemblyId id, String eClAttr, String eClValue, String dataType) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataImage entry = ((EtkDataProvider) plugin).getImage(project, id, eClAttr, eClValue, dataType);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null image list; it takes no arguments.
     */
    public static EtkDataImageList getImageList() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataImageList entry = ((EtkDataProvider) plugin).getImageList();
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null drawing hotspot object.
     */
    public static EtkDataHotspot getDrawingHotspot() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataHotspot entry = ((EtkDataProvider) plugin).getDrawingHotspot();
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null hotspot list.
     */
    public static EtkDataHotspotList getHotspotList() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataHotspotList entry = ((EtkDataProvider) plugin).getHotspotList();
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null pool object.
     */
    public static EtkDataPool getPool() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataPool entry = ((EtkDataProvider) plugin).getPool();
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null pool variants object.
     */
    public static EtkDataPoolVariants getPoolVariants() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataPoolVariants entry = ((EtkDataProvider) plugin).getPoolVariants();
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null pool entry object.
     */
    public static EtkDataPoolEntry getPoolEntry() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataPoolEntry entry = ((EtkDataProvider) plugin).getPoolEntry();
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * First non-null icon object.
     */
    public static EtkDataIcon getIcon() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            EtkDataIcon entry = ((EtkDataProvider) plugin).getIcon();
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Obtained through the provider's getSearchQuery.
     */
    public static PartListSearch getPartListSearch(EtkProject project) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            PartListSearch entry = ((EtkDataProvider) plugin).getSearchQuery(project);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Obtained through the provider's getSearchOptions.
     */
    public static SearchOptionsModel getSearchOptions(EtkProject project) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            SearchOptionsModel entry = ((EtkDataProvider) plugin).getSearchOptions(project);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Obtained through the provider's getSearchFilter.
     */
    public static CustomSearchSession getCustomSearchSession(EtkProject project) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            CustomSearchSession entry = ((EtkDataProvider) plugin).getSearchFilter(project);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Obtained through the provider's getSearchTree.
     */
    public static SearchReader getSearchReader(EtkProject project) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            SearchReader entry = ((EtkDataProvider) plugin).getSearchTree(project);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Obtained through the provider's getSearchList.
     */
    public static SubstitutionRowLoader getSubstitutionRowLoader(EtkProject project) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            SubstitutionRowLoader entry = ((EtkDataProvider) plugin).getSearchList(project);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Obtained through the provider's getDocuData.
     */
    public static DocuDataModel getDocuDataModel(EtkProject project) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(EtkDataProvider.class)) {
            DocuDataModel entry = ((EtkDataProvider) plugin).getDocuData(project);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The first ConfigDbProvider returning an entry for the project and connection wins. The
     * result is null otherwise.
     */
    public static ConfigDataEntry getConfigDb(final String projectName, final String connectionName) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ConfigDbProvider.class)) {
            ConfigDataEntry handlerConfigDb = ((ConfigDbProvider) plugin).getConfigDb(projectName, connectionName);
            if (handlerConfigDb != null) {
                return handlerConfigDb;
            }
        }
        return null;
    }

    /**
     * Every PartListConfigListener is told about the new configuration.
     */
    public static void onPartlistConfigChanged(PartlistConfig config) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListConfigListener.class)) {
            ((PartListConfigListener) plugin).onConfigChanged(config);
        }
    }

    /**
     * The first name that is neither null nor empty wins. Without one the result is null.
     */
    public static String getProviderName() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(NameProvider.class)) {
            String name = ((NameProvider) plugin).getName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return null;
    }

    /**
     * Only the first ViewStateSource decides. Without one auto-save is off.
     */
    public static boolean isAutoSave() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ViewStateSource.class)) {
            return ((ViewStateSource) plugin).isAutoSave();
        }
        return false;
    }

    /**
     * Only the first ViewStateSource decides. Unlike isAutoSave, the default without one is
     * read-only (true).
     */
    public static boolean isReadOnly() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ViewStateSource.class)) {
            return ((ViewStateSource) plugin).isReadOnly();
        }
        return true;
    }

    /**
     * OR over every OptionFlag, and all flags are called.
     */
    public static boolean isOptionSet() {
        boolean isSet = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OptionFlag.class)) {
            isSet |= ((OptionFlag) plugin).isOptionSet();
        }
        return isSet;
    }

    /**
     * Only the first ViewStateSource judges the four state flags. Without one the state counts as
     * matching.
     */
    public static boolean matchesViewState(boolean forceAutoSave, boolean isSearchFormActive, boolean isStartUp, boolean isShowing) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ViewStateSource.class)) {
            return ((ViewStateSource) plugin).matchesState(forceAutoSave, isSearchFormActive, isStartUp, isShowing);
        }
        return true;
    }

    /**
     * Only the first ViewStateSource decides. Help is visible without one.
     */
    public static boolean isHelpVisible() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ViewStateSource.class)) {
            return ((ViewStateSource) plugin).isShowingHelp();
        }
        return true;
    }

    public static Map<AbstractGuiControl, ToolbarSlotConfig> getViewerComponents(ViewerMainForm mainForm) {
        // The LinkedHashMap keeps controls in the order they were supplied, and each control is
        // mapped to the handler of the plugin that supplied it. If the same control appears twice,
        // the later handler replaces the value, while the control keeps its first position.
        Map<AbstractGuiControl, ToolbarSlotConfig> result = new LinkedHashMap<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ViewerComponentProvider.class)) {
            ViewerComponentProvider componentProvider = (ViewerComponentProvider) plugin;
            List<AbstractGuiControl> guiControls = componentProvider.getComponents(mainForm);
            if (guiControls != null) {
                for (AbstractGuiControl guiControl : guiControls) {
                    result.put(guiControl, componentProvider.getComponentHandler(guiControl));
                }
            }
        }
        return result;
    }

    /**
     * Only the first SearchResultFilter decides for the control. The result is false without one.
     */
    public static boolean handleSearchResultControl(String fieldName, AbstractGuiControl control, SingleFieldColumn column, SearchResultBase searchResult) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchResultFilter.class)) {
            return ((SearchResultFilter) plugin).isMatching(fieldName, control, column, searchResult);
        }
        return false;
    }

    /**
     * True once one PartListEntryFilter includes the entry.
     */
    public static boolean isPartListEntryHandled(EtkDataPartListEntry partListEntry) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListEntryFilter.class)) {
            if (((PartListEntryFilter) plugin).isIncluded(partListEntry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first PartListFormHandler returning true handles the form, and the rest are skipped.
     */
    public static boolean handlePartListForm(FormConnector connector, BaseForm parentForm, String first, String second,
                                             List<SingleFieldColumn> fields, boolean flag, int number) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListFormHandler.class)) {
            if (((PartListFormHandler) plugin).handleForm(connector, parentForm, first, second, fields, flag, number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first NavPartProvider supplies the action item. The result is null without one.
     */
    public static ActionItem getNavActionItem() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(NavPartProvider.class)) {
            return ((NavPartProvider) plugin).getActionItem();
        }
        return null;
    }

    /**
     * The first provider building a result entry from the values wins.
     */
    public static ExtNavPartResultEntry getNavPartResult(EtkProject project, PartlistFieldList fieldList, List<String> values,
                                                         List<SingleFieldColumn> columns) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(NavPartProvider.class)) {
            ExtNavPartResultEntry entry = ((NavPartProvider) plugin).createNavPartResultEntry(project, fieldList, values, columns);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The data of all SchematicDataProviders for the schematic is appended into one list.
     */
    public static DBDataObjectAttributesList getSchematicData(ItemKey form, EDocuSchematicId id) {
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SchematicDataProvider.class)) {
            result.addAll(((SchematicDataProvider) plugin).getSchematicData(form, id));
        }
        return result;
    }

    /**
     * Every provider receives the attributes.
     */
    public static void onSchematicAttributes(DBDataObjectAttributes attributes) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SchematicDataProvider.class)) {
            ((SchematicDataProvider) plugin).applyAttributes(attributes);
        }
    }

    /**
     * Every ListViewListener may add items when the menu is created.
     */
    public static void addContextMenuItems(ContextMenu menu, AssemblyListRowView rowView) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ListViewListener.class)) {
            ((ListViewListener) plugin).onViewCreated(menu, rowView);
        }
    }

    /**
     * Every listener may adjust the menu when the row view is updated.
     */
    public static void updateContextMenuItems(ContextMenu menu, AssemblyListRowView rowView) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ListViewListener.class)) {
            ((ListViewListener) plugin).onViewUpdated(menu, rowView);
        }
    }

    /**
     * Every ElementEditor gets the menu together with the navigation.
     */
    public static void addNavigationMenuItems(ContextMenu menu, BaseNavigation navigation) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ElementEditor.class)) {
            ((ElementEditor) plugin).editElement(menu, navigation);
        }
    }

    /**
     * Every ElementEditor gets the menu together with the navigation host.
     */
    public static void addNavigationHostMenuItems(ContextMenu menu, NavigationHost host) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ElementEditor.class)) {
            ((ElementEditor) plugin).updateElement(menu, host);
        }
    }

    /**
     * Every ListViewDecorator may decorate the newly created panel.
     */
    public static void onListPanelCreated(GuiPanel panel, AssemblyListRowView rowView) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ListViewDecorator.class)) {
            ((ListViewDecorator) plugin).decorate(panel, rowView);
        }
    }

    /**
     * Every ProjectEventListener receives the event, and none can stop the others.
     */
    public static void onProjectEvent(EtkEvent event) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ProjectEventListener.class)) {
            ((ProjectEventListener) plugin).onProjectEvent(event);
        }
    }

    public static int getPluginCount() {
        // Counts all active plugins of every type, as returned by getActivePlugins(true).
        // getPluginAt uses this count to check its index bounds.
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePlugins(true);
        if (plugins != null) {
            return plugins.size();
        }
        return 0;
    }

    public static boolean isFieldHandledByPlugin(String tableName, String fieldName) {
        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1362: EtkPluginApi");
        return false;
    }

    /**
     * Scans fields 0 to getPrintCount()-1 of each PrintHelper and skips null infos. Table and
     * field names are compared with equals, so case matters.
     */
    public static boolean isPluginPrintField(String tableName, String fieldName) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintHelper.class)) {
            PrintHelper printHelper = (PrintHelper) plugin;
            int fieldCount = printHelper.getPrintCount();
            for (int i = 0; i < fieldCount; i++) {
                EtkPluginHelper.PrintFieldInfo info = printHelper.getFieldInfo(i);
                if (info != null && info.tableName.equals(tableName) && info.fieldName.equals(fieldName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ist die Nutzung des Plugin-Druckfelds lizenziert? Nur ein aktives Plugin, das das Feld liefert und seine
     * Lizenzprüfung besteht ({@link AbstractPlugin#isAvailable()}, wie bei {@link PluginRegistry2#checkLicenses()}),
     * gibt es frei.
     */
    public static boolean isFeatureLicensed(String tableName, String fieldName) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintHelper.class)) {
            PrintHelper printHelper = (PrintHelper) plugin;
            for (int i = 0; i < printHelper.getPrintCount(); i++) {
                EtkPluginHelper.PrintFieldInfo info = printHelper.getFieldInfo(i);
                // isAvailable is evaluated only after table and field match, so the licence check
                // runs for matching plugins only.
                if (info != null && info.tableName.equals(tableName) && info.fieldName.equals(fieldName) && plugin.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Variante mit den Ordinalwerten von {@link EtkPluginHelper.PrintFieldType} und {@link EtkPluginHelper.AllowedReportType}.
     */
    public static String getPrintFieldText(String tableName, String fieldName, int fieldType, int reportType, String value, EtkDataObject dataObject,
                                           String language, int index, int count) {
        // Ordinals are mapped through values(). For example, reportType 0 selects the first
        // AllowedReportType. An ordinal outside the enum range, including a negative one, throws
        // ArrayIndexOutOfBoundsException.
        EtkPluginHelper.AllowedReportType type = EtkPluginHelper.AllowedReportType.values()[reportType];
        return getPrintFieldText(tableName, fieldName, EtkPluginHelper.PrintFieldType.values()[fieldType], type, value, dataObject, language, index, count);
    }

    public static String getPrintFieldText(String tableName, String fieldName, EtkPluginHelper.PrintFieldType fieldType,
                                           EtkPluginHelper.AllowedReportType reportType, String value, EtkDataObject dataObject, String language,
                                           int index, int count) {
        // Only the first PrintHelper formats the field. The result is "" without one.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintHelper.class)) {
            return ((PrintHelper) plugin).formatPrintField(tableName, fieldName, fieldType, reportType, value, dataObject, language);
        }
        return "";
    }

    /**
     * Every PrintHelper receives the same list instance, and that instance is returned.
     */
    public static List<String> modifyPrintList(List<String> list) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintHelper.class)) {
            ((PrintHelper) plugin).setPrintNames(list);
        }
        return list;
    }

    /**
     * Every PrintHelper is told to reset.
     */
    public static void resetPrintHelpers() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintHelper.class)) {
            ((PrintHelper) plugin).resetPrint();
        }
    }

    public static void addPluginEntries(List<String> list, String name) {
        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1362: EtkPluginApi");
    }

    public static String getPluginText(String name) {
        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1362: EtkPluginApi");
        return "";
    }

    /**
     * Liefert das Plugin mit dem Index aus der Liste aller Plugins, falls es vom gewünschten Typ ist.
     */
    private static AbstractPlugin getPluginAt(int index, Class<?> pluginClass) {
        // The index refers to the list of all active plugins of any type, not only PrintHelpers.
        // For example, with three active plugins, index 3 gives null, as does an index that points
        // at a plugin of another type. The list is fetched twice, so it must not change between
        // the bounds check and the get.
        if (index >= 0 && index < getPluginCount()) {
            AbstractPlugin plugin = PluginRegistry2.getInstance().getActivePlugins(true).get(index);
            if (pluginClass.isAssignableFrom(plugin.getClass())) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Only a PrintHelper at that position receives the option, with the boolean boxed.
     */
    public static void setPluginOption(int index, String section, String key, boolean value) {
        AbstractPlugin plugin = getPluginAt(index, PrintHelper.class);
        if (plugin != null) {
            ((PrintHelper) plugin).applyPrintOption(section, key, Boolean.valueOf(value));
        }
    }

    /**
     * Only a PrintHelper at that position answers, and defaultValue is handed to it.
     */
    public static int getPluginIntOption(int index, String section, String key, int defaultValue) {
        AbstractPlugin plugin = getPluginAt(index, PrintHelper.class);
        if (plugin != null) {
            return ((PrintHelper) plugin).getPrintValue(section, key, defaultValue);
        }
        return 0;
    }

    /**
     * The first non-empty text wins. A plugin must not return null, because isEmpty is called on
     * it. Without a text the result is "".
     */
    public static String getPrintText(String first, String second, String third, String fourth, String fifth, int value1, int value2, int value3) {
        String text = "";
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintHelper.class)) {
            text = ((PrintHelper) plugin).buildPrintText(first, second, third, fourth, fifth, value1, value2, value3);
            if (!text.isEmpty()) {
                return text;
            }
        }
        return text;
    }

    /**
     * Only a PrintHelper at that position receives the assembly's KVari and KVer. The id is read
     * only when such a plugin exists.
     */
    public static void openAssemblyInPlugin(int index, AssemblyId id) {
        AbstractPlugin plugin = getPluginAt(index, PrintHelper.class);
        if (plugin != null) {
            ((PrintHelper) plugin).setPrintValue(id.getKVari(), id.getKVer());
        }
    }

    /**
     * Only a PrintHelper at that position answers, and 0 is returned otherwise.
     */
    public static int getPluginValue(int index, String section, String key) {
        AbstractPlugin plugin = getPluginAt(index, PrintHelper.class);
        if (plugin != null) {
            return ((PrintHelper) plugin).getPrintIndex(section, key);
        }
        return 0;
    }

    public static int callPluginFunction(int index, String tableName, String fieldName, int fieldType, int reportType, String value,
                                         EtkDataObject dataObject, String language) {
        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1362: EtkPluginApi");
        return 0;
    }

    public static int getPluginState(int index) {
        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1362: EtkPluginApi");
        return 0;
    }

    public static void notifyPlugin(int index, int type, String first, String second, String third, String fourth, String fifth) {
        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1362: EtkPluginApi");
    }

    public static String compareRecords(int index, String tableName, String fieldName, EtkRecord record, EtkRecord otherRecord, boolean flag) {
        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1362: EtkPluginApi");
        return "";
    }

    /**
     * Bricht ab, sobald ein Plugin das Control behandelt hat.
     */
    public static void visitFilterControl(AbstractGuiControl control, EtkFilterTyp filterTyp) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterControlVisitor.class)) {
            if (((FilterControlVisitor) plugin).isApplicable(control, filterTyp)) {
                return;
            }
        }
    }

    public static AccessResult checkAccess(AssemblyId assemblyId, PartId partId, AssemblyId parentAssemblyId, String name, boolean flag) {
        AccessResult result = new AccessResult();
        result.allowed = true;
        result.checkLinks = true;
        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1362: EtkPluginApi");
        return result;
    }

    /**
     * A plugin's info counts only if both the object and its getInfo() are non-null. Otherwise the
     * next provider is asked.
     */
    public static OrderPositionInfoProvider.PositionInfo getPositionInfo(OrderBasket basket, BasketItem item, boolean flag) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderPositionInfoProvider.class)) {
            OrderPositionInfoProvider.PositionInfo info = ((OrderPositionInfoProvider) plugin).getPositionInfo(basket, item, flag);
            if (info != null && info.getInfo() != null) {
                return info;
            }
        }
        return null;
    }

    /**
     * The first title passing StrUtils.isValid wins. The result is "" otherwise.
     */
    public static String getOrderItemTitle() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderItemHandler.class)) {
            String title = ((OrderItemHandler) plugin).getItemTitle();
            if (StrUtils.isValid(title)) {
                return title;
            }
        }
        return "";
    }

    /**
     * The first non-null control wins.
     */
    public static AbstractGuiControl getOrderItemControl() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderItemHandler.class)) {
            AbstractGuiControl control = ((OrderItemHandler) plugin).getItemControl();
            if (control != null) {
                return control;
            }
        }
        return null;
    }

    /**
     * The first provider that returns a configuration wins; null means no border panel.
     */
    public static BorderPanelProvider.BorderPanelConfig getBorderPanelConfig(OrderBasket basket, BasketItem item, boolean orderFormValid) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BorderPanelProvider.class)) {
            BorderPanelProvider.BorderPanelConfig config = ((BorderPanelProvider) plugin).createBorderPanel(basket, item, orderFormValid);
            if (config != null) {
                return config;
            }
        }
        return null;
    }

    /**
     * Only handlers that supply a control of their own receive applyItem, and they get the
     * caller's control and value, not their own control.
     */
    public static void updateOrderItemControls(Order order, BasketItem item, AbstractGuiControl control, double value) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderItemHandler.class)) {
            if (((OrderItemHandler) plugin).getItemControl() != null) {
                ((OrderItemHandler) plugin).applyItem(order, item, control, value);
            }
        }
    }

    /**
     * Every RefreshListener is told to refresh.
     */
    public static void refreshPlugins() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RefreshListener.class)) {
            ((RefreshListener) plugin).onRefresh();
        }
    }

    /**
     * One PrintCapabilities plugin that can print is enough.
     */
    public static boolean isPrintEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintCapabilities.class)) {
            if (((PrintCapabilities) plugin).isPrintable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One plugin that can export is enough.
     */
    public static boolean isExportEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintCapabilities.class)) {
            if (((PrintCapabilities) plugin).isExportable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every plugin must allow printing, and printing is allowed without plugins. This is stricter
     * than isPrintEnabled.
     */
    public static boolean isPrintAllowed() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintCapabilities.class)) {
            if (!((PrintCapabilities) plugin).isPrintAllowed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first non-null deserialization context, and null otherwise.
     */
    public static DeserializationContext getDeserializationContext() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(InterAppComProvider.class)) {
            DeserializationContext context = ((InterAppComProvider) plugin).getInterAppCom();
            if (context != null) {
                return context;
            }
        }
        return null;
    }

    /**
     * Die Texte aller Plugins werden durch Leerzeichen getrennt aneinandergehängt; <code>null</code>, wenn keines einen Text liefert.
     */
    public static String getAssemblyText(EtkDataAssembly assembly, PartsListEntries model, String first, String second) {
        String result = null;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TextResolver.class)) {
            // For example, answers "A", null and "B" give "A B". An empty answer still counts as
            // text, so "A" followed by "" gives "A " with a trailing space.
            String text = ((TextResolver) plugin).resolveText(assembly, model, first, second);
            if (text != null) {
                if (result == null) {
                    result = text;
                    continue;
                }
                result = result + " " + text;
            }
        }
        return result;
    }

    /**
     * Only the first BasketStatusHandler decides. The answer is false without one.
     */
    public static boolean isBasketStatusEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BasketStatusHandler.class)) {
            return ((BasketStatusHandler) plugin).isStatusEnabled();
        }
        return false;
    }

    /**
     * Every OrderDialogsHandler gets the item and basket after a status change.
     */
    public static void onBasketStatusChanged(BasketItem item, OrderBasket basket) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderDialogsHandler.class)) {
            ((OrderDialogsHandler) plugin).onDialogAction(item, basket);
        }
    }

    /**
     * True once one OrderDialogsInterface allows the order for the two values.
     */
    public static boolean isOrderDialogRequired(int first, int second) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderDialogsInterface.class)) {
            if (((OrderDialogsInterface) plugin).isOrderAllowed(first, second)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text is chained through every formatter, so each one sees the previous plugin's output.
     * Without formatters it is returned unchanged.
     */
    public static String formatIdText(String text, EtkMultiSprache multiLanguage, String language, IdWithType id) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(IdTextFormatter.class)) {
            text = ((IdTextFormatter) plugin).format(text, multiLanguage, language, id);
        }
        return text;
    }

    /**
     * Every MiscListener gets onStart.
     */
    public static void onPluginsStarted() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(MiscListener.class)) {
            ((MiscListener) plugin).onStart();
        }
    }

    /**
     * Every MiscListener gets onStop.
     */
    public static void onPluginsStopped() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(MiscListener.class)) {
            ((MiscListener) plugin).onStop();
        }
    }

    /**
     * Only the first TableMapper receives the rows, whether or not it reports itself active.
     * updateTableRows, by contrast, requires an active mapper.
     */
    public static void setTableRows(List<? extends Identifiable> rows) {
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(TableMapper.class);
        if (plugins.size() > 0) {
            ((TableMapper) plugins.get(0)).setRows(rows);
        }
    }

    /**
     * Like setTableRows, only the first mapper receives the added rows.
     */
    public static void addTableRows(List<? extends Identifiable> rows) {
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(TableMapper.class);
        if (plugins.size() > 0) {
            ((TableMapper) plugins.get(0)).addRows(rows);
        }
    }

    /**
     * True once one mapper reports itself active.
     */
    public static boolean isTableMapperActive() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TableMapper.class)) {
            if (((TableMapper) plugin).isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nur das erste aktive Plugin aktualisiert die Zeilen.
     */
    public static void updateTableRows(List<? extends Identifiable> rows) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TableMapper.class)) {
            if (((TableMapper) plugin).isActive()) {
                ((TableMapper) plugin).updateRows(rows);
                return;
            }
        }
    }

    /**
     * The first non-empty renderer map wins. Without one a new empty HashMap is returned, never
     * null.
     */
    public static Map<Integer, SortValueProvider> getColumnRenderers(PartlistFieldList fieldList, Table2 table) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TableMapper.class)) {
            Map<Integer, SortValueProvider> renderers = ((TableMapper) plugin).getColumnRenderers(fieldList, table);
            if (renderers != null && renderers.size() > 0) {
                return renderers;
            }
        }
        return new HashMap<>();
    }

    /**
     * True once one mapper reports its table as sortable.
     */
    public static boolean isTableSortable() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TableMapper.class)) {
            if (((TableMapper) plugin).isSortable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Context menu of the result table of a search form: every plugin in turn gets the menu built so far and returns
     * the menu to go on with.
     *
     * @param searchForm the search form
     * @param menu       the menu of the form; null if it has none
     * @return the resulting menu; the given one without a plugin
     */
    public static ContextMenu getResultContextMenu(AbstractSearchForm2 searchForm, ContextMenu menu) {
        // For example, A may add items and return the same menu, and B may then replace it. The
        // result is B's menu.
        ContextMenu result = menu;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchResultMenuProvider.class)) {
            result = ((SearchResultMenuProvider) plugin).getResultContextMenu(searchForm, result);
        }
        return result;
    }

    /**
     * Only the first TableMapper supplies the sort key. The result is null without one.
     */
    public static SortKey getSortKey(Object value, String fieldName) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TableMapper.class)) {
            return ((TableMapper) plugin).getSortKey(value, fieldName);
        }
        return null;
    }

    /**
     * Only the first TableMapper is asked. Without one the result is null and the caller sorts
     * with its default sort key.
     */
    public static SortOptions getSortCriteria(Object value, String fieldName) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TableMapper.class)) {
            return ((TableMapper) plugin).compareValues(value, fieldName);
        }
        return null;
    }

    /**
     * @return <code>null</code>, wenn kein Plugin Controls liefert
     */
    public static List<AbstractGuiControl> getAdditionalControls() {
        List<AbstractGuiControl> controls = null;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ControlListSource.class)) {
            List<AbstractGuiControl> pluginControls = ((ControlListSource) plugin).getControls();
            if (pluginControls != null) {
                // The list is created only when the first non-null answer arrives. A plugin
                // returning an empty list therefore yields an empty list, while no answer yields
                // null.
                if (controls == null) {
                    controls = new ArrayListEx<>();
                }
                controls.addAll(pluginControls);
            }
        }
        return controls;
    }

    /**
     * True once one VisibilityFlag reports visible.
     */
    public static boolean isPluginVisible() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(VisibilityFlag.class)) {
            if (((VisibilityFlag) plugin).isVisibleFlag()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first UpdateResolver is asked. Its null answer and the absence of a resolver both
     * give null.
     */
    public static UpdateManagerDialog.UpdateResult resolveUpdate(List<String> files) {
        List<AbstractPlugin> plugins = PluginRegistry2.getInstance().getActivePluginsOfType(UpdateResolver.class);
        if (!plugins.isEmpty()) {
            UpdateManagerDialog.UpdateResult dialog = ((UpdateResolver) plugins.get(0)).resolveUpdate(files);
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }

    public static boolean canHandleUpdate(String name, List<String> files) {
        return true;
    }

    public static boolean canHandleImport(String name, List<String> files) {
        return true;
    }

    /**
     * OR over every StringListAcceptor, and all of them are called with the list.
     */
    public static boolean acceptStringList(List<String> list) {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StringListAcceptor.class)) {
            result |= ((StringListAcceptor) plugin).accepts(list);
        }
        return result;
    }

    /**
     * OR over every StringListFilter, and all of them are called.
     */
    public static boolean filterStringList(List<String> list) {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StringListFilter.class)) {
            result |= ((StringListFilter) plugin).matches(list);
        }
        return result;
    }

    public static EnumSet<RelatedInfoDisplayOption> modifyRelatedInfoDisplayOptions(EnumSet<RelatedInfoDisplayOption> options) {
        // The options are chained, and a null answer keeps the previous set. For example, if A
        // returns a reduced set and B returns null, A's set is returned.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ModifyRelatedInfoNotesInterface.class)) {
            EnumSet<RelatedInfoDisplayOption> modified = ((ModifyRelatedInfoNotesInterface) plugin).adjustDisplayOptions(options);
            if (modified != null) {
                options = modified;
            }
        }
        return options;
    }

    public static List<NoteEntry> modifyNotes(List<NoteEntry> notes) {
        // Same chaining for the note list: null keeps the previous list.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ModifyRelatedInfoNotesInterface.class)) {
            List<NoteEntry> modified = ((ModifyRelatedInfoNotesInterface) plugin).filterNotesList(notes);
            if (modified != null) {
                notes = modified;
            }
        }
        return notes;
    }

    public static NoteEntry modifyNote(NoteEntry note) {
        // Same chaining for a single note.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ModifyRelatedInfoNotesInterface.class)) {
            NoteEntry modified = ((ModifyRelatedInfoNotesInterface) plugin).resolveNote(note);
            if (modified != null) {
                note = modified;
            }
        }
        return note;
    }

    /**
     * Returns the first non-null note text, and null otherwise.
     */
    public static String getNoteText(NoteEntry note) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ModifyRelatedInfoNotesInterface.class)) {
            String text = ((ModifyRelatedInfoNotesInterface) plugin).getNoteText(note);
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * YES gewinnt sofort, sonst NO vor NOT_HANDLED.
     */
    public static ModifyRelatedInfoNotesInterface.HasNotes hasNotes(EtkDataPartListEntry partListEntry) {
        ModifyRelatedInfoNotesInterface.HasNotes notes = ModifyRelatedInfoNotesInterface.HasNotes.NOT_HANDLED;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ModifyRelatedInfoNotesInterface.class)) {
            // For example, answers NO then NOT_HANDLED give NO, and NOT_HANDLED then YES give YES.
            // Without plugins the result is NOT_HANDLED.
            ModifyRelatedInfoNotesInterface.HasNotes pluginNotes = ((ModifyRelatedInfoNotesInterface) plugin).hasNotes(partListEntry);
            if (pluginNotes == ModifyRelatedInfoNotesInterface.HasNotes.YES) {
                return ModifyRelatedInfoNotesInterface.HasNotes.YES;
            }
            if (pluginNotes == ModifyRelatedInfoNotesInterface.HasNotes.NO) {
                notes = ModifyRelatedInfoNotesInterface.HasNotes.NO;
            }
        }
        return notes;
    }

    /**
     * One plugin disabling notes turns them off. Without plugins notes are enabled.
     */
    public static boolean isNotesEnabled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ModifyRelatedInfoNotesInterface.class)) {
            if (!((ModifyRelatedInfoNotesInterface) plugin).isNotesEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first plugin updates the table. Without one the result is NO_MODIFICATION.
     */
    public static UpdateDatabaseTableManuallyInterface.Result updateTableManually(EtkProject project, EtkProject sourceProject, String tableName) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(UpdateDatabaseTableManuallyInterface.class)) {
            return ((UpdateDatabaseTableManuallyInterface) plugin).updateTable(project, sourceProject, tableName);
        }
        return UpdateDatabaseTableManuallyInterface.Result.NO_MODIFICATION;
    }

    /**
     * &= calls every plugin even after a refusal. The tables are updated only if all agree, and
     * they are updated without plugins.
     */
    public static boolean canUpdateTables(EtkProject project, boolean flag) {
        boolean result = true;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(UpdateDatabaseTableManuallyInterface.class)) {
            result &= ((UpdateDatabaseTableManuallyInterface) plugin).shouldUpdate(project, flag);
        }
        return result;
    }

    /**
     * AND over isPrintAllowed for the element, and all plugins are called.
     */
    public static boolean canPrint(PrintRightsInterface.PrintElement element) {
        boolean result = true;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PrintRightsInterface.class)) {
            result &= ((PrintRightsInterface) plugin).isPrintAllowed(element);
        }
        return result;
    }

    /**
     * OR over onOpen of every dialog handler, and all handlers are called.
     */
    public static boolean onRelatedInfoDialogOpen(RelatedInfoFormHost host) {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoDialogHandler.class)) {
            result |= ((RelatedInfoDialogHandler) plugin).onOpen(host);
        }
        return result;
    }

    /**
     * OR over confirmResult of every handler for the modal result.
     */
    public static boolean onRelatedInfoDialogClose(RelatedInfoFormHost host, ModalResult modalResult) {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoDialogHandler.class)) {
            result |= ((RelatedInfoDialogHandler) plugin).confirmResult(host, modalResult);
        }
        return result;
    }

    /**
     * Every handler receives the final modal result once the dialog has closed.
     */
    public static void afterRelatedInfoDialogClose(RelatedInfoFormHost host, ModalResult modalResult) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoDialogHandler.class)) {
            ((RelatedInfoDialogHandler) plugin).onResult(host, modalResult);
        }
    }

    /**
     * The first non-null text color wins. Null leaves the list's default.
     */
    public static Color getEntryForegroundColor(EtkDataPartListEntry partListEntry) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListColorProvider.class)) {
            Color color = ((PartListColorProvider) plugin).getTextColor(partListEntry);
            if (color != null) {
                return color;
            }
        }
        return null;
    }

    /**
     * The first non-null background color wins.
     */
    public static Color getEntryBackgroundColor(EtkDataPartListEntry partListEntry) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListColorProvider.class)) {
            Color color = ((PartListColorProvider) plugin).getBackgroundColor(partListEntry);
            if (color != null) {
                return color;
            }
        }
        return null;
    }

    /**
     * The first non-null foreground color for a selected entry wins.
     */
    public static Color getEntrySelectedForegroundColor(EtkDataPartListEntry partListEntry) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListColorProvider.class)) {
            Color color = ((PartListColorProvider) plugin).getSelectedForegroundColor(partListEntry);
            if (color != null) {
                return color;
            }
        }
        return null;
    }

    /**
     * The first non-null background color for a selected entry wins.
     */
    public static Color getEntrySelectedBackgroundColor(EtkDataPartListEntry partListEntry) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListColorProvider.class)) {
            Color color = ((PartListColorProvider) plugin).getSelectedBackgroundColor(partListEntry);
            if (color != null) {
                return color;
            }
        }
        return null;
    }

    /**
     * The first non-null hotspot color for the entry and link result wins.
     */
    public static Color getEntryHotspotColor(EtkDataPartListEntry partListEntry, EtkHotspotLinkHelper.LinkResult hotspotInfo) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PartListColorProvider.class)) {
            Color color = ((PartListColorProvider) plugin).getHotspotColor(partListEntry, hotspotInfo);
            if (color != null) {
                return color;
            }
        }
        return null;
    }

    /**
     * The configurations of all DeployToolFormProviders are merged into a new set. Null answers
     * are skipped.
     */
    public static TableConfigSet getTableConfigs() {
        TableConfigSet result = new TableConfigSet();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DeployToolFormProvider.class)) {
            TableConfigSet configs = ((DeployToolFormProvider) plugin).getDeployToolForm();
            if (configs != null) {
                result.addAll(configs);
            }
        }
        return result;
    }

    /**
     * Every TableListener gets the created table.
     */
    public static void onTableCreated(Table2 table) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TableListener.class)) {
            ((TableListener) plugin).onTableChanged(table);
        }
    }

    @Deprecated
    public static void onUserSettingsLoaded(EtkUserSettings settings) {
        // Every UserSettingsListener gets the loaded settings.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(UserSettingsListener.class)) {
            ((UserSettingsListener) plugin).onSettingsLoaded(settings);
        }
    }

    @Deprecated
    public static void onUserSettingsSaved(EtkUserSettings settings) {
        // Every UserSettingsListener gets the saved settings.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(UserSettingsListener.class)) {
            ((UserSettingsListener) plugin).onSettingsSaved(settings);
        }
    }

    /**
     * Returns the first non-null basket name, and null otherwise.
     */
    public static String getBasketName(OrderBasket basket) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BasketItemNamer.class)) {
            String name = ((BasketItemNamer) plugin).getBasketItemName(basket);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    /**
     * Returns the first non-null resolution. Without one the result is null, not the input value.
     */
    public static String resolveString(String value) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StringResolver.class)) {
            String resolved = ((StringResolver) plugin).resolveString(value);
            if (resolved != null) {
                return resolved;
            }
        }
        return null;
    }

    /**
     * The first ProjectEventHandler returning true consumes the event.
     */
    public static boolean handleProjectEvent(EtkEvent event, boolean flag, EtkProject project, Session2 session) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ProjectEventHandler.class)) {
            if (((ProjectEventHandler) plugin).handleEvent(event, flag, project, session)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every DocuChapterProvider may add items to the shared action list for the form state.
     */
    public static void addDocuActionItems(List<ActionItem> actionItems, DocuFormState formState) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DocuChapterProvider.class)) {
            ((DocuChapterProvider) plugin).addChapterButtons(actionItems, formState);
        }
    }

    /**
     * The first text passing StrUtils.isValid wins. The result is null otherwise.
     */
    public static String getResolvedText() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TextProvider.class)) {
            String text = ((TextProvider) plugin).getText();
            if (StrUtils.isValid(text)) {
                return text;
            }
        }
        return null;
    }

    /**
     * One hook reporting the basket as not editable blocks editing. Without hooks the basket is
     * editable.
     */
    public static boolean isBasketEditable() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderBasketHooks.class)) {
            if (!((OrderBasketHooks) plugin).isBasketEditable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * An instance method, unlike the static members around it, so it needs an EtkPluginApi object.
     * Every AssemblyRecordHandler gets the records.
     */
    public void handleAssemblyRecords(AssemblyId id, EtkRecordList records) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyRecordHandler.class)) {
            ((AssemblyRecordHandler) plugin).handleRecords(id, records);
        }
    }

    /**
     * OR over isFavoriteApplicable, and every FavoriteHandler is called.
     */
    public static boolean isFavoriteHandled(EtkFavorite favorite) {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FavoriteHandler.class)) {
            result |= ((FavoriteHandler) plugin).isFavoriteApplicable(favorite);
        }
        return result;
    }

    /**
     * Returns the first non-null entries for the favorite, and null otherwise.
     */
    public static PartsListEntries getFavoriteEntries(EtkFavorite favorite) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FavoriteHandler.class)) {
            PartsListEntries entries = ((FavoriteHandler) plugin).getFavoriteEntry(favorite);
            if (entries != null) {
                return entries;
            }
        }
        return null;
    }

    /**
     * The configuration is chained through every ConfigTransformer, so each one builds on the
     * previous result.
     */
    public static UserAdminConfigBuilder transformUserAdminConfig(UserAdminConfigBuilder config) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ConfigTransformer.class)) {
            config = ((ConfigTransformer) plugin).transform(config);
        }
        return config;
    }

    /**
     * The first LayoutProvider creating a part list form wins.
     */
    public static AssemblyPartListForm createPartListForm(AssemblyListRowView rowView, BaseForm parentForm, DWLayoutMode layoutMode) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(LayoutProvider.class)) {
            AssemblyPartListForm form = ((LayoutProvider) plugin).createListLayout(rowView, parentForm, layoutMode);
            if (form != null) {
                return form;
            }
        }
        return null;
    }

    /**
     * The first LayoutProvider creating an image form wins.
     */
    public static AssemblyImageForm createImageForm(DrawingProperties drawingProperties, BaseForm parentForm, DWLayoutMode layoutMode) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(LayoutProvider.class)) {
            AssemblyImageForm form = ((LayoutProvider) plugin).createLayout(drawingProperties, parentForm, layoutMode);
            if (form != null) {
                return form;
            }
        }
        return null;
    }

    /**
     * The menu items of all providers are concatenated. Null lists are skipped.
     */
    public static List<SearchBaseForm.RecordMenuItem> getSearchExtensions(SearchBaseForm searchBaseForm) {
        List<SearchBaseForm.RecordMenuItem> extensions = new ArrayListEx<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchBaseFormProvider.class)) {
            List<SearchBaseForm.RecordMenuItem> pluginExtensions = ((SearchBaseFormProvider) plugin).getSearchBaseFormButtons(searchBaseForm);
            if (pluginExtensions != null) {
                extensions.addAll(pluginExtensions);
            }
        }
        return extensions;
    }

    /**
     * Decodes a plugin the document contents itself (an active {@link EncodingHandler})?
     */
    /**
     * Klassenname des Knowledge-Manager-Plugins (wird als eigenes Plugin geladen, siehe BulletinConfigDialog)
     */
    private static final String KNOWLEDGE_MANAGER_PLUGIN = "de.cyvelix.apps.etk.plugins.customer.cyvelix.km.KnowledgeManagerPlugin";

    /**
     * Liefert, ob das Knowledge-Manager-Plugin geladen und (in der aktuellen Session) aktiv ist; dann lädt der
     * Update-Manager nach einem Update die lokalen Notizen hoch.
     */
    public static boolean isKnowledgeManagerActive() {
        // The plugin is found by its fully qualified class name, so this check has no compile-time
        // dependency on that class.
        return PluginRegistry2.isPluginActive(KNOWLEDGE_MANAGER_PLUGIN);
    }

    /**
     * Checks only whether any EncodingHandler is active.
     */
    public static boolean isPluginDecodingActive() {
        return !PluginRegistry2.getInstance().getActivePluginsOfType(EncodingHandler.class).isEmpty();
    }

    /**
     * One plugin restricting the document to viewing is enough.
     */
    public static boolean isViewOnlyDocument(String documentNumber) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DocumentViewRestriction.class)) {
            if (((DocumentViewRestriction) plugin).isViewOnly(documentNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Separator values of all plugins for the filter values, in plugin order; empty without a plugin.
     */
    public static List<String> getExtraColumns() {
        List<String> result = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(FilterSeparatorProvider.class)) {
            List<String> values = ((FilterSeparatorProvider) plugin).getSeparatorValues();
            if (values != null) {
                result.addAll(values);
            }
        }
        return result;
    }

    /**
     * @return the country code of the address prices are determined for, from the first plugin that gives one;
     * {@code null} without one
     */
    public static String getAddressCountry() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PriceAddressProvider.class)) {
            String country = ((PriceAddressProvider) plugin).getAddressCountry();
            if (StrUtils.isValid(country)) {
                return country;
            }
        }
        return null;
    }

    /**
     * @return the currency of the address prices are determined for, from the first plugin that gives one;
     * {@code null} without one
     */
    public static String getAddressRegion() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PriceAddressProvider.class)) {
            String currency = ((PriceAddressProvider) plugin).getAddressCurrency();
            if (StrUtils.isValid(currency)) {
                return currency;
            }
        }
        return null;
    }

    /**
     * One plugin showing the start dialogs itself is enough.
     */
    public static boolean isShowModalDialogOnStartHandled() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StartDialogHandler.class)) {
            if (((StartDialogHandler) plugin).isStartDialogHandled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One plugin refusing blocks the conversion; without a plugin it is allowed.
     */
    public static boolean canConvertDatabase(EtkProject project, boolean flag) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DatabaseConversionCheck.class)) {
            if (!((DatabaseConversionCheck) plugin).canConvertDatabase(project, flag)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Icons of all plugins for the chapter, in plugin order; empty without a plugin.
     */
    public static List<DocuChapterIcon> getDocuChapterIcons(DocuFormState formState, EtkDataChapterEntry chapter) {
        List<DocuChapterIcon> result = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DocuChapterIconProvider.class)) {
            List<DocuChapterIcon> icons = ((DocuChapterIconProvider) plugin).getChapterIcons(formState, chapter);
            if (icons != null) {
                result.addAll(icons);
            }
        }
        return result;
    }

    /**
     * Every plugin may add entries to the context menu of the assembly tree.
     */
    public static void onFormBuilt(ContextMenu menu, AssemblyTreeForm3 treeForm) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AssemblyTreeMenuExtension.class)) {
            ((AssemblyTreeMenuExtension) plugin).extendContextMenu(menu, treeForm);
        }
    }

    /**
     * Every RelatedInfoModelListener is told that the model of the host changed.
     */
    public static void onRelatedInfoModelChanged(RelatedInfoDetailHost host) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(RelatedInfoModelListener.class)) {
            ((RelatedInfoModelListener) plugin).onRelatedInfoModelChanged(host);
        }
    }

    /**
     * @return the value of the first plugin that knows the setting; "" without one
     */
    public static String getSettingValue(String key) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(PluginSettingProvider.class)) {
            String value = ((PluginSettingProvider) plugin).getSettingValue(key);
            // Only null passes the key on to the next plugin, so an empty string from a plugin is
            // returned.
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    /**
     * Every plugin is asked; the update goes on only if all succeed (also without a plugin).
     */
    public static boolean preConsolidate(String updateDir, List<String> messages) {
        boolean result = true;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(UpdateConsolidationHandler.class)) {
            // &= keeps calling plugins after a failure, so every handler runs, and all of them add
            // to the same messages list.
            result &= ((UpdateConsolidationHandler) plugin).preConsolidate(updateDir, messages);
        }
        return result;
    }

    /**
     * Every plugin is asked; true only if all succeed (also without a plugin).
     */
    public static boolean postConsolidate(String updateDir, List<String> messages) {
        boolean result = true;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(UpdateConsolidationHandler.class)) {
            // The same AND rule as preConsolidate, with a shared messages list.
            result &= ((UpdateConsolidationHandler) plugin).postConsolidate(updateDir, messages);
        }
        return result;
    }

    /**
     * Mutable result of an access check whose fields are public, so the code that fills it sets
     * them directly.
     */
    public static class AccessResult {

        /**
         * Package-private, and it starts as an empty message.
         */
        String message = "";
        public boolean allowed;
        public boolean readOnly;
        public int code;
        /**
         * Are the documentation links of the part still to be counted (hasLinks, linkCount)? A plugin that decides
         * itself sets hasLinks and linkCount and leaves this false.
         */
        public boolean checkLinks;
        public boolean hasLinks;
        public int linkCount;
        /**
         * Access allowed and documentation links present.
         */
        public boolean hasDocuments;
    }

    /**
     * Only the first BasketTypeProvider decides. The result is null without one.
     */
    public static BasketTypeEnum getBasketType() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(BasketTypeProvider.class)) {
            return ((BasketTypeProvider) plugin).getBasketType();
        }
        return null;
    }

    /**
     * @return the field of the order record holding the e-mail address of the buyer, from the first plugin that names
     * one; {@code null} without one
     */
    public static String getAddressId() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderMailFieldProvider.class)) {
            String fieldName = ((OrderMailFieldProvider) plugin).getBuyerMailFieldName();
            if (StrUtils.isValid(fieldName)) {
                return fieldName;
            }
        }
        return null;
    }

    public static String getSkipAddressDataField() {
        // Only the first AddressDataProvider names the field. The result is null without one.
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(AddressDataProvider.class);
        if (!handlers.isEmpty()) {
            AddressDataProvider handler = (AddressDataProvider) handlers.get(0);
            return handler.getSkipAddressDataField();
        }
        return null;
    }

    public static boolean isAddressEditable() {
        // Only the first AddressDataProvider decides. The address is editable without one.
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AddressDataProvider.class)) {
            return ((AddressDataProvider) plugin).isAddressEditable();
        }
        return true;
    }

    public static void onDataChanged(final DBDataObjectAttributes attributes, DBActionOrigin dbActionOrigin) {
        // Unlike most notifications here, only the first DataChangeHandler is told about the
        // change.
        List<AbstractPlugin> handlers = PluginRegistry2.getInstance().getActivePluginsOfType(DataChangeHandler.class);
        if (handlers.size() > 0) {
            DataChangeHandler handler = (DataChangeHandler) handlers.get(0);
            handler.onDataChanged(attributes, dbActionOrigin);
        }
    }

    /**
     * The first handler's table name is returned, even if it is null.
     */
    public static String getTableName() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DataChangeHandler.class)) {
            return ((DataChangeHandler) plugin).getTableName();
        }
        return null;
    }

    /**
     * The first handler's key name is returned.
     */
    public static String getKeyName() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DataChangeHandler.class)) {
            return ((DataChangeHandler) plugin).getKeyName();
        }
        return null;
    }

    /**
     * The first handler's hint text is returned.
     */
    public static String getHintText() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DataChangeHandler.class)) {
            return ((DataChangeHandler) plugin).getHintText();
        }
        return null;
    }

    /**
     * The first handler's label text is returned.
     */
    public static String getLabelText() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DataChangeHandler.class)) {
            return ((DataChangeHandler) plugin).getLabelText();
        }
        return null;
    }

    /**
     * True once one DataChangeHandler reports itself active.
     */
    public static boolean isDataChangeActive() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(DataChangeHandler.class)) {
            if (((DataChangeHandler) plugin).isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * OR over every AddressDataProvider. Without one the address counts as invalid.
     */
    public static boolean isAddressValid() {
        boolean result = false;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AddressDataProvider.class)) {
            result |= ((AddressDataProvider) plugin).isAddressValid();
        }
        return result;
    }

    /**
     * The first non-empty title wins. The result is "" otherwise.
     */
    public static String getAddressTitle() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AddressDataProvider.class)) {
            String result = ((AddressDataProvider) plugin).getAddressTitle();
            if (!StrUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }

    /**
     * The first provider's model is returned even if it is null, because the loop breaks after one
     * iteration.
     */
    public static Address getAddressModel(AddressType type) {
        Address result = null;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AddressDataProvider.class)) {
            result = ((AddressDataProvider) plugin).getAddressModel(type);
            break;
        }
        return result;
    }

    /**
     * Every AddressFormHandler initializes the form for the order.
     */
    public static void initAddressForm(final EtkProject project, final Order order, final EditEntryList itemList,
                                       final boolean isEditable) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AddressFormHandler.class)) {
            ((AddressFormHandler) plugin).initForm(project, order, itemList, isEditable);
        }
    }

    /**
     * One handler rejecting the fields fails the check. Without handlers the fields pass.
     */
    public static boolean checkAddressFields(final boolean aadb, final Map<AddressFieldTyp, AbstractGuiControl> fields) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AddressFormHandler.class)) {
            if (!((AddressFormHandler) plugin).checkFields(aadb, fields)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first handler that applies the address ends the loop.
     */
    public static boolean applyAddress(final AddressField field, final boolean isMultiValueAddress, final boolean isDefaultAddress) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AddressFormHandler.class)) {
            if (((AddressFormHandler) plugin).applyAddress(field, isMultiValueAddress, isDefaultAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first StringMapper maps the identifier. The result is "" without one.
     */
    public static String mapSearchString(String ident) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(StringMapper.class)) {
            return ((StringMapper) plugin).mapString(ident);
        }
        return "";
    }

    /**
     * Every NavigationMenuBuilder may add menus to the shared list.
     */
    public static void buildNavigationMenu(List<NavigationMenu> navigationMenus, final BaseForm baseForm) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(NavigationMenuBuilder.class)) {
            ((NavigationMenuBuilder) plugin).buildMenu(navigationMenus, baseForm);
        }
    }

    /**
     * The excluded fields of all sources are merged, so duplicates collapse. A source must return
     * a set, because addAll throws on null.
     */
    public static Set<String> getExcludedFields() {
        Set<String> excludedFields = new HashSet<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(ExcludedFieldSource.class)) {
            excludedFields.addAll(((ExcludedFieldSource) plugin).getExcludedFields());
        }
        return excludedFields;
    }

    /**
     * Only the first SearchTableModelSource supplies the cell contents. The result is null without
     * one.
     */
    public static RTableCellContent[] getSearchTableModels(SearchResultBase searchResult) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchTableModelSource.class)) {
            if (plugin != null) {
                return ((SearchTableModelSource) plugin).getTableModels(searchResult);
            }
        }
        return null;
    }

    /**
     * Only the first source supplies the default cell contents.
     */
    public static RTableCellContent[] getDefaultSearchTableModels() {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(SearchTableModelSource.class)) {
            if (plugin != null) {
                return ((SearchTableModelSource) plugin).getDefaultTableModels();
            }
        }
        return null;
    }

    /**
     * Every TableModelCustomizer may adjust the same model.
     */
    public static void customizeTableModel(RTableModel model) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(TableModelCustomizer.class)) {
            if (plugin != null) {
                ((TableModelCustomizer) plugin).customizeModel(model);
            }
        }
    }

    /**
     * Only the first AttributeMapProvider maps the attributes. The result is null without one.
     */
    public static Map<String, String> getAttributeMap(DBDataObjectAttributes attributes) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(AttributeMapProvider.class)) {
            return ((AttributeMapProvider) plugin).getAttributeMap(attributes);
        }
        return null;
    }

    /**
     * Kleinste von einem Plugin gelieferte Spaltenbreite, -1 wenn keines eine liefert.
     */
    public static int getColumnWidth(final String fieldName) {
        // This uses the order.OrderFormExtension type, not the buttons one. For example, plugins
        // giving 300 and 250 for the field result in 250. No width at all results in -1.
        int resultWidth = 1000;
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderFormExtension.class)) {
            final Map<String, Integer> widths = ((OrderFormExtension) plugin).getColumnWidths();
            if (widths != null && widths.containsKey(fieldName)) {
                resultWidth = Math.min(resultWidth, widths.get(fieldName));
            }
        }
        if (resultWidth == 1000) {
            return -1;
        }
        return resultWidth;
    }

    /**
     * The first extension creating a control for the address field type wins.
     */
    public static AbstractGuiControl createAddressFieldControl(AddressFieldTyp typ) {
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderFormExtension.class)) {
            final AbstractGuiControl control = ((OrderFormExtension) plugin).createFieldControl(typ);
            if (control != null) {
                return control;
            }
        }
        return null;
    }

    /**
     * The button types of all providers are concatenated in plugin order, and duplicates are kept.
     */
    public static List<CommonOrderButtonConst.CommonOrderButtonType> getOrderButtonTypes() {
        List<CommonOrderButtonConst.CommonOrderButtonType> result = new ArrayList<>();
        for (AbstractPlugin plugin : PluginRegistry2.getInstance().getActivePluginsOfType(OrderButtonTypeProvider.class)) {
            result.addAll(((OrderButtonTypeProvider) plugin).getOrderButtonTypes());
        }
        return result;
    }

}
