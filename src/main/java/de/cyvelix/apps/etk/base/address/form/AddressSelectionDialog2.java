/*
 * Shows a modal, responsive dialog that lists the addresses of an AddressList, lets the user pick
 * one, filter the list, and edit or remove entries. In admin mode it also lets the user add new
 * addresses, but only for buyer and supplier lists. The constructor builds the layout once, and
 * rebuildAddressList then redraws the entries whenever the filter, the list or an entry changes.
 * Each rebuild sorts the list, keeps the entries that match filterText and wraps them in a new
 * DifferentColumnModePanel. Resize events store the root panel's size in size, and updateSizes
 * turns that size into fixed widths and heights. The filter text is shared by two places: the
 * header FilterPanel (through FilterSupport) and a compact filter row above the list.
 */
package de.cyvelix.apps.etk.base.address.form;

import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.apps.etk.base.address.model.Address;
import de.cyvelix.apps.etk.base.address.model.AddressComparator;
import de.cyvelix.apps.etk.base.address.model.AddressList;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.order.model.address.OrderAddresses;
import de.cyvelix.framework.combimodules.order.model.AddressType;
import de.cyvelix.framework.combimodules.order.views.Helper.AddressItemPanel;
import de.cyvelix.framework.combimodules.order.views.Helper.DifferentColumnModePanel;
import de.cyvelix.framework.combimodules.order.views.Helper.ModalResultSource;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionHandler;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.filter.FilterPanel;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.filter.FilterSupport;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.popup.HeaderDialogPanel;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.content.ContentPanel;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class AddressSelectionDialog2 extends BaseForm implements ResponsiveDialogContent, AddressChangeCallback {

    /**
     * Final reference that is still changed in place: each rebuild sorts its address list, and the
     * add action appends to it.
     */
    private final AddressList addressList;
    private Address selectedAddress;
    private AddressType addressType;
    /**
     * An AddressAddAction that gets this dialog as its callback; it runs after an address is added
     * and is also handed to each item panel.
     */
    private Runnable onChange;
    private OrderAddresses orderAddresses;
    private GuiPanel rootPanel;
    private GuiPanel listPanel;
    private DifferentColumnModePanel columnPanel;
    private ContentPanel contentPanel;
    private ScrollPane scrollPane;
    private GuiPanel scrollContainer;
    /**
     * Stays 0x0 until the first onresizeEvent on the root panel reports real dimensions.
     */
    private GuiSize size = new GuiSize(0, 0);
    /**
     * Assigned only in showModal; the cancel action reads it when run, so cancelling needs the
     * dialog to have been opened through showModal.
     */
    private ResponsiveDialog dialog;
    private FilterSupport filterSupport;
    private GuiPanel filterPanel;
    private GuiTextField filterField;
    /**
     * Every address is tested against this text with matchesFilter on each rebuild.
     */
    private String filterText = "";
    /**
     * getDimension uses this value and defaultHeight as the dialog's pixel size.
     */
    private final int defaultWidth = 1000;
    private final int defaultHeight = 800;


    /**
     * The connector and project used by the edit dialogs come from the BaseForm parent set up by
     * super; the layout is built at once, so the dialog is usable right after construction.
     */
    public AddressSelectionDialog2(AddressList list, AddressType addressType, AddressFormContext parentDataContext, BaseForm parentForm, OrderAddresses orderAddresses) {
        super(parentDataContext, parentForm);
        this.addressList = list;
        this.addressType = addressType;
        this.onChange = new AddressAddAction(list, orderAddresses, this, false);
        this.orderAddresses = orderAddresses;
        buildLayout();
    }

    public Address getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * The order matters: filterSupport must exist before createFilterPanel passes it to
     * createFilterField, and rebuildAddressList must run before anything calls updateSizes or
     * getContentControl, because those need columnPanel.
     */
    private void buildLayout() {
        listPanel = new GuiPanel(new LayoutBorder());
        filterSupport = createFilterSupport();
        filterPanel = createFilterPanel();

        scrollPane = new ScrollPane();
        scrollPane.setHorizontalScrollEnabled(false);
        scrollPane.addChild2(listPanel);
        scrollContainer = new GuiPanel(new LayoutBorder());

        rootPanel = new GuiPanel(new LayoutBorder());
        rootPanel.setBackgroundColor(DesignColor.transparent);

        // Stores the reported size, then re-pins the widths and shows the compact filter row only
        // when the app is in compact mode.
        rootPanel.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int height = event.getIntAttribute("newHeight");
                int width = event.getIntAttribute("newWidth");
                size = new GuiSize(width, height);
                updateSizes();
                updateFilterVisibility();
            }
        });
        rebuildAddressList();
        // Creates a blank address of this dialog's type and opens the edit dialog modally; nothing
        // is added unless the user confirms.
        ActionItem addButton = new ActionItem("addAddressButton", new ActionHandler(new ImageSet(DesignImage.Add.resolveIcon())) {
            @Override
            public void execute(ActionContext dataContext, ControlEvent event) {
                // Tells the edit dialog whether the new address is a buyer address.
                boolean isBuyer = false;
                if (addressType.equals(AddressType.BUYER)) {
                    isBuyer = true;
                }
                Address address = new Address(getProject().getProjectConfig(), addressType);
                ModalResult modalResult = new AddressEditDialog(address, addressList.getAddresses(), (AddressDialogConnector)getConnector(), AddressSelectionDialog2.this, AddressDialogTyp.EDITNODEFAULT, isBuyer, true, true).showModal();
                // Only on OK is the address appended; onChange runs before the redraw, so its side
                // effects are done when the new list is drawn.
                if (modalResult.equals(ModalResult.OK)) {
                    addressList.add(address);
                    if (onChange != null) {
                        onChange.run();
                    }
                    rebuildAddressList();
                }
            }

            @Override
            public String getText() {
                return Translator.translate("!!Adresse hinzufügen");
            }
        });

        int spacing = AppContext.getInstance().getSpacing();
        scrollContainer.addCenter(scrollPane);
        // The sticky add button appears only for admin-mode buyer or supplier lists, inside a
        // ContentPanel with a bottom bar; in every other case the scroll pane goes straight into
        // the root panel and there is no add button.
        if (addressList.isAdminMode() && (addressList.getType().equals(AddressType.BUYER) || addressList.getType().equals(AddressType.SUPPLIER))) {
            contentPanel = new ContentPanel();
            contentPanel.setContent(scrollContainer);
            ActionButton toolbarButton = new ActionButton(addButton);
            toolbarButton.setStyle(ThemeKey.buttonForSticky);
            contentPanel.layoutBottomBar(toolbarButton, new Insets(0, spacing, 50, spacing));
            rootPanel.addCenter(contentPanel);
        } else {
            rootPanel.addCenter(scrollPane);
        }
        // The filter row sits above the list; createFilterPanel starts it hidden, and only resize
        // events make it visible.
        rootPanel.addNorth(filterPanel);
    }


    /**
     * The first call after a new column panel only sets TWO as the column mode and returns; later
     * calls do the sizing. Example: spacing 8, height 600, content 700: 700 > 600 - 24, so 6 px
     * are reserved and a width of 1000 gives the column panel exactly 994.
     */
    private void updateSizes() {
        if (columnPanel.getColumnMode() == null) {
            columnPanel.setColumnMode(DifferentColumnModePanel.ColumnMode.TWO);
            return;
        }
        int spacing = AppContext.getInstance().getSpacing();
        // The height is at least one spacing unit, so an empty or filtered-out list still gets a
        // small, non-zero height.
        int itemHeight = Math.max(spacing, scrollPane.getContentHeight());
        // reserve room for the vertical scrollbar when the content does not fit
        int scrollbarHeight = 0;
        if (itemHeight > size.getHeight() - (3 * spacing)) {
            scrollbarHeight = 6;
        }
        int width = size.getWidth();
        columnPanel.getPanel().setMinimumWidth(width - scrollbarHeight);
        columnPanel.getPanel().setMaximumWidth(width - scrollbarHeight);

        // Sets minimum and maximum to the same values, so the scroll container takes exactly the
        // current width and the content's height.
        scrollContainer.setMinimumWidth(width);
        scrollContainer.setMinimumHeight(itemHeight);
        scrollContainer.setMaximumHeight(itemHeight);
        scrollContainer.setMaximumWidth(width);
        // contentPanel exists only in the admin buyer/supplier layout; there it must relayout so
        // the sticky bottom bar follows the new size.
        if (contentPanel != null) {
            contentPanel.relayout();
        }
    }

    /**
     * Discards all item panels and the column panel and builds them again from the current list
     * and filter text.
     */
    private void rebuildAddressList() {
        listPanel.removeAllChildren();
        List children = new ArrayList<>();
        // The list returned by getAddresses is sorted with AddressComparator before filtering, so
        // the order shown follows the comparator.
        Collections.sort(addressList.getAddresses(), new AddressComparator());
        // index counts only the addresses that match, while i walks every address, so the
        // alternating style stays regular after filtering.
        int index = 0;
        for (int i = 0; i < addressList.getAddresses().size(); i++) {
            Address address = addressList.getAddresses().get(i);
            if (address.matchesFilter(filterText)) {
                // The edit dialog is created only when the item asks for a modal result; safe
                // delete is turned on for buyer and supplier lists.
                AddressItemPanel item = createAddressItem(address, index, new ModalResultSource() {
                    @Override
                    public ModalResult getModalResult() {
                        AddressType type = addressList.getType();
                        boolean safeDelete = false;
                        if (type.equals(AddressType.BUYER) || type.equals(AddressType.SUPPLIER)) {
                            safeDelete = true;
                        }
                        AddressEditDialog dialog = new AddressEditDialog(address, addressList.getAddresses(), (AddressDialogConnector)getConnector(), AddressSelectionDialog2.this, AddressDialogTyp.EDITNODEFAULT, true, addressList.isAdminMode(), safeDelete);
                        ResponsiveDialog responsiveDialog = new ResponsiveDialog(dialog);
                        return responsiveDialog.showModal();
                    }
                }, new AddressRemoveAction(addressList, orderAddresses, address, this));

                index++;
                children.add(item);
            }
        }
        // The old column panel's resize listener is removed before the panel is replaced, so a
        // discarded panel stops calling updateSizes.
        if (columnPanel != null) {
            columnPanel.getPanel().removeEventListeners("onresizeEvent");
        }
        columnPanel = new DifferentColumnModePanel(children);
        columnPanel.getPanel().addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateSizes();
            }
        });
        // Starts with a fixed column mode and the desktop variant; getContentControl later applies
        // the variant that fits the device.
        columnPanel.setColumnModeFixed(true);
        columnPanel.setSpacing(ThemeManager.getCurrentTheme().getRenderer().getSpacing());
        columnPanel.applyDisplayVariant(DWDisplayVariant.DESKTOP);
        listPanel.addCenter(columnPanel.getPanel());
        // The new panel has no column mode yet, so this call only sets TWO; sizing comes with the
        // next resize event.
        updateSizes();
    }

    /**
     * position % 2 + 1 alternates between 1 and 2: positions 0, 1, 2 give 1, 2, 1.
     */
    private AddressItemPanel createAddressItem(Address address, int position,
                                          ModalResultSource connector, AddressRemoveAction affectedCarAction) {
        return new AddressItemPanel(address, position % 2 + 1, connector, onChange,
                affectedCarAction,
                new Runnable() {
                    @Override
                    public void run() {
                        // Picking an item stores it and closes the owner window with OK; callers
                        // read getSelectedAddress after showModal returns.
                        selectedAddress = address;
                        rootPanel.getOwnerWindow().close(ModalResult.OK);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        // Redraws the list after a change made from an item panel.
                        updateView(null, false);
                    }
                });
    }

    @Override
    public void updateView(BaseForm source, boolean pButtonPanelRecreationSufficient) {
        rebuildAddressList();
    }

    /**
     * Ignores both arguments and redraws the whole list.
     */
    @Override
    public void addressesChanged(Address address, boolean selected) {
        rebuildAddressList();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return rootPanel;
    }

    /**
     * Supplies no button list; cancelling is offered through the header's cancel action instead.
     */
    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow ownerWindow) {
        return null;
    }

    @Override
    public GuiPanel getContentControl() {

        // On touch devices one grid unit of padding is added on the third side passed to
        // setPaddingSides; other devices get no padding.
        int padding = AppContext.getInstance().getGridUnit();
        if (BrowserInfo.getCurrent().isTouchSupported()) {
            rootPanel.setPaddingSides(0, 0, padding, 0);
        } else {
            rootPanel.setPaddingSides(0, 0, 0, 0);
        }
        // The device's display variant is resolved against desktop and the two mobile variants
        // before it is applied to the column panel.
        DWDisplayVariant variant = DWDisplayVariant.resolveSupported(AppContext.getInstance().getDisplayVariant(), getDisplayVariants());
        columnPanel.applyDisplayVariant(variant);
        return rootPanel;
    }


    private EnumSet<DWDisplayVariant> getDisplayVariants() {
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_VERTICAL, DWDisplayVariant.MOBILE_HORIZONTAL);
    }

    @Override
    public String getTitle() {
        return Translator.translate("!!Adresse auswählen");
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        // Both defaults are positive, so the pixel branch is used and the dialog asks for 1000 by
        // 800 px; a value of zero or less would give 95 percent.
        GuiSize preferredSize = new GuiSize(defaultWidth, defaultHeight);
        DimensionValue widthDim =
                preferredSize.getWidth() <= 0 ? new DimensionValue(95, DialogDimension.DimensionUnit.PERCENTAGE)
                        : new DimensionValue(preferredSize.getWidth(), DialogDimension.DimensionUnit.PIXELS);
        DimensionValue heightDim =
                preferredSize.getHeight() <= 0 ? new DimensionValue(95, DialogDimension.DimensionUnit.PERCENTAGE)
                        : new DimensionValue(preferredSize.getHeight(), DialogDimension.DimensionUnit.PIXELS);
        return new DialogDimension(widthDim, heightDim);
    }

    /**
     * Keeps the wrapping dialog so the header's cancel action can close it with ABORT.
     */
    public ModalResult showModal() {
        dialog = new ResponsiveDialog(this);
        return dialog.showModal();
    }

    @Override
    public HeaderDialogPanel getHeaderSettings() {
        // The header shows the current filterText and uses filterSupport, so typing there calls
        // applyFilter.
        return new FilterPanel(getTitle(), createCancelAction(), filterSupport, filterText);
    }

    private Runnable createCancelAction() {
        return () -> dialog.close(ModalResult.ABORT);
    }

    /**
     * Connects the header filter to this dialog's filter state and redraw methods.
     */
    private FilterSupport createFilterSupport() {
        return new FilterSupport() {
            @Override
            public void applyFilter(String filterText) {
                AddressSelectionDialog2.this.applyFilter(filterText);
            }

            @Override
            public String getCurrentFilter() {
                return AddressSelectionDialog2.this.filterText;
            }

            @Override
            public void clearFilter() {
                AddressSelectionDialog2.this.clearFilter();
            }
        };
    }

    /**
     * Also clears filterField, which createFilterPanel creates, so the compact filter row shows
     * the empty text too.
     */
    private void clearFilter() {
        this.filterText = "";
        rebuildAddressList();
        filterField.setText("");
    }

    /**
     * Every change to the filter text causes a full rebuild of the list.
     */
    private void applyFilter(String filterText) {
        this.filterText = filterText;
        rebuildAddressList();
    }

    /**
     * Refreshes the field text from filterText, so a filter set in the header also shows in the
     * compact row.
     */
    private void updateFilterVisibility() {
        filterPanel.setVisible(AppContext.getInstance().isCompact());
        filterField.setText(filterText);
    }

    /**
     * Lays out one row: search icon, filter field and reset button; only the button has a
     * horizontal weight, so it takes the extra width and sits at the right edge.
     */
    private GuiPanel createFilterPanel() {
        GuiPanel panel = new GuiPanel(new LayoutGridBag(false));
        panel.setVisible(false);
        filterField = FilterSupport.createFilterField(filterSupport);
        ActionButton resetButton = new ActionButton(new ActionItem("ResetFilter", new ActionHandler() {
            @Override
            public void execute(ActionContext dataContext, ControlEvent event) {
                clearFilter();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Zurücksetzen");
            }
        }));
        panel.addWithGridSpec(new GuiImage(DefaultImages.TOOLBAR_SEARCH.getImage()), 0, 0, 1, 1, 0.0, 0.0, "nw", "n",
                              AppContext.getInstance().getSpacing(),
                              AppContext.getInstance().getSpacing()
                                      + AppContext.getInstance().getSpacing(), 0,
                              AppContext.getInstance().getGridUnit());
        panel.addWithGridSpec(filterField, 1, 0, 1, 1, 0.0, 0.0, "nw", "n", AppContext.getInstance().getSpacing(),
                              AppContext.getInstance().getGridUnit(), 0, 0);
        panel.addWithGridSpec(resetButton, 2, 0, 1, 1, 1.0, 0.0, "ne", "n",
                              AppContext.getInstance().getSpacing(), 0, 0,
                              AppContext.getInstance().getSpacing()
                                      + AppContext.getInstance().getSpacing());
        return panel;
    }
}
