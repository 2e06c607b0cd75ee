package de.cyvelix.framework.modules.gui.responsive.base.dialog;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

/**
 * Modaler Dialog, der den Inhalt eines {@link ResponsiveDialogContent} in einem {@link DialogWindow} anzeigt.
 * Je nach {@link DialogVariant} wird eine passende View für den Inhalt verwendet.
 */
public class ResponsiveDialog extends ResponsiveComponent {

    private DialogWindow window;
    private ResponsiveDialogContent content;
    private ResponsiveDialogView view;
    private DialogVariant variant;
    /**
     * All paddings default to the double grid unit of the app context.
     */
    private int paddingTop = AppContext.getInstance().getDoubleGridUnit();
    private int paddingBottom = AppContext.getInstance().getDoubleGridUnit();
    private int paddingSide = AppContext.getInstance().getDoubleGridUnit();
    private ActionItem extraAction;

    public enum DialogVariant {
        MOBILE,
        DESKTOP,
        LEGACY
    }

    /**
     * Konstruktor für einen {@link ResponsiveDialog}
     */
    public ResponsiveDialog(ResponsiveDialogContent content) {
        // Creates a dialog without an extra action.
        this(content, null);
    }

    /**
     * Konstruktor für einen {@link ResponsiveDialog}
     */
    public ResponsiveDialog(ResponsiveDialogContent content, ActionItem extraAction) {
        this.content = content;
        this.extraAction = extraAction;
        // onShow runs before the window and view exist, so content must not reach them from there.
        // The theme is applied last, once the view has been built.
        this.content.onShow(this);
        initFromContent(content);
        ThemeManager.getCurrentTheme().applyTo(this);
    }

    /**
     * Initialisiert das anzuzeigende {@link DialogWindow}
     */
    private void initFromContent(ResponsiveDialogContent content) {
        // Builds the window and the view for the variant that fits the current app settings.
        setLayout(new LayoutBorder());
        window = new DialogWindow();
        window.setScrollable(content.isScrollable());
        variant = resolveVariant();
        view = createView();
    }

    /**
     * @return die aktuell angezeigte Variante des {@link ResponsiveDialog}
     */
    public DialogVariant getVariant() {
        return variant;
    }

    /**
     * @return der angezeigte Content des {@link ResponsiveDialog}
     */
    ResponsiveDialogContent getContent() {
        return content;
    }

    /**
     * @return der angezeigte Content des {@link ResponsiveDialog}; wie {@link #getContent()}
     */
    public ResponsiveDialogContent getDialogContent() {
        return content;
    }

    /**
     * @return die zusätzliche {@link ActionItem}
     */
    ActionItem getExtraAction() {
        return extraAction;
    }

    /**
     * @return der obere Abstand zum Rand des Dialoges
     */
    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * Setzt den oberen Abstand zum Rand des Dialoges.
     *
     * @param paddingTop der neue obere Abstand zum Rand des Dialoges
     */
    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * @return der untere Abstand zum Rand des Dialoges
     */
    public int getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Setzt den unteren Abstand zum Rand des Dialoges.
     *
     * @param paddingBottom der neue untere Abstand zum Rand des Dialoges
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    /**
     * @return der Seitliche Abstand zum Rand des Dialoges
     */
    public int getPaddingSide() {
        return paddingSide;
    }

    /**
     * Setzt die Seitlichen Abstände zum Rand des Dialoges.
     *
     * @param paddingSide der neue seitliche Abstand zum Rand des Dialoges
     */
    public void setPaddingSide(int paddingSide) {
        this.paddingSide = paddingSide;
    }

    /**
     * Wie {@link #setPaddingTop}.
     */
    public void setContentPaddingTop(int padding) {
        setPaddingTop(padding);
    }

    /**
     * Setzt den seitlichen Abstand; links und rechts sind gleich, siehe {@link #setPaddingSide}.
     */
    public void setContentPaddingLeft(int padding) {
        setPaddingSide(padding);
    }

    /**
     * Setzt den seitlichen Abstand; links und rechts sind gleich, siehe {@link #setPaddingSide}.
     */
    public void setContentPaddingRight(int padding) {
        setPaddingSide(padding);
    }

    /**
     * Wie {@link #setPaddingSide}.
     */
    public void setContentPaddingHorizontal(int padding) {
        setPaddingSide(padding);
    }

    /**
     * Setzt den oberen und den unteren Abstand.
     */
    public void setContentPaddingVertical(int padding) {
        setPaddingTop(padding);
        setPaddingBottom(padding);
    }

    /**
     * Wie {@link #setPaddingSide}.
     */
    public void setHorizontalPadding(int padding) {
        setPaddingSide(padding);
    }

    /**
     * Wie {@link #setContentPaddingVertical}.
     */
    public void setVerticalPadding(int padding) {
        setContentPaddingVertical(padding);
    }

    /**
     * Wie {@link #setPaddingTop}.
     */
    public void setTopMargin(int margin) {
        setPaddingTop(margin);
    }

    /**
     * Wie {@link #setPaddingBottom}.
     */
    public void setBottomMargin(int margin) {
        setPaddingBottom(margin);
    }

    /**
     * Zeigt den {@link ResponsiveDialog} auf dem übergebenen {@link GuiWindow} an.
     *
     * @return das entsprechende {@link ModalResult}
     */
    public final ModalResult showDialog(GuiWindow parentWindow) {
        // The view is placed into the window only here, just before the modal call.
        initWindow();
        return window.showModalOn(parentWindow);
    }

    /**
     * Setzt die View in das Fenster und reagiert auf Größenänderungen des App-Fensters.
     */
    public void initWindow() {
        window.setContent(view, this);
        // Resizing the app window may switch between mobile and desktop, which is handled in
        // onWindowResized.
        window.addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onWindowResized();
            }
        });
    }

    /**
     * Zeigt das Fenster an
     */
    public final ModalResult show() {
        // Shows the dialog without a parent window.
        return showDialog(null);
    }

    /**
     * Wie {@link #show()}: zeigt den Dialog modal an.
     */
    public ModalResult showModal() {
        return show();
    }

    /**
     * Wie {@link #showDialog(GuiWindow)}.
     */
    public ModalResult showModal(GuiWindow parentWindow) {
        return showDialog(parentWindow);
    }

    /**
     * Wie {@link #show()}.
     */
    public ModalResult showAndGetResult() {
        return show();
    }

    /**
     * Wie {@link #show()}.
     */
    public ModalResult display() {
        return show();
    }

    /**
     * Initialisiert die View dieses {@link ResponsiveDialog}, basierend auf seiner {@link ResponsiveDialog.DialogVariant}.
     *
     * @return die View der {@link ResponsiveDialog.DialogVariant}
     * @see {@link ResponsiveDialogView}
     * @see {@link DialogVariant}
     */
    private ResponsiveDialogView createView() {
        // Reads the variant again from the app context rather than the field.
        DialogVariant variant = resolveVariant();
        switch (variant) {
            case LEGACY:
                return createLegacyView();
            case MOBILE:
                return createMobileView();
            case DESKTOP:
                return createDesktopView();
            default:
                throw new RuntimeException("unknown dialogvariant: " + variant);
        }
    }

    /**
     * Erstellt eine klassische View der Klasse {@link DialogLayoutSimple}
     */
    private ResponsiveDialogView createLegacyView() {
        return new DialogLayoutSimple(this);
    }

    /**
     * Erstellt eine für Desktopmonitore ausgelegte View der der Klasse {@link DialogLayoutWithHeader}
     */
    private ResponsiveDialogView createDesktopView() {
        return new DialogLayoutWithHeader(this);
    }

    /**
     * Erstellt eine für Mobile Geräte ausgelegte View der Klasse {@link DialogLayoutMenu}
     */
    private ResponsiveDialogView createMobileView() {
        return new DialogLayoutMenu(this);
    }

    /**
     * @return die aktuell gewählte {@link ResponsiveDialog.DialogVariant}
     */
    private DialogVariant resolveVariant() {
        // Legacy layout wins over the desktop check; anything else counts as mobile.
        if (AppContext.getInstance().isDesktopLayout()) {
            return DialogVariant.LEGACY;
        } else if (AppContext.getInstance().isWideLayout()) {
            return DialogVariant.DESKTOP;
        } else {
            return DialogVariant.MOBILE;
        }
    }

    /**
     * Die Aktion, die ausgeführt wird, wenn sich das Fenster verändert.
     */
    private void onWindowResized() {
        // The view is rebuilt only when the variant actually changes. A new view has no name yet,
        // so the dialog's name is copied onto it before it replaces the old one.
        DialogVariant previousVariant = variant;
        variant = resolveVariant();
        if (previousVariant != variant) {
            view = createView();
            view.setName(getName());
            window.setContent(view, this);
        } else if (view != null) {
            view.onResize();
        }
    }

    /**
     * Baut die Buttons der View neu auf
     */
    public void updateButtons() {
        // Before the view exists, this does nothing.
        if (view != null) {
            view.updateButtons();
        }
    }

    /**
     * Setzt das {@link ModalResult} anhand des übergebenen Parameters
     */
    public void setResult(ModalResult result) {
        window.setModalResult(result);
    }

    /**
     * Wie {@link #setResult}.
     */
    public void setModalResult(ModalResult result) {
        setResult(result);
    }

    /**
     * Schließt den Dialog mit dem übergebenen Ergebnis; wie {@link #setResult}.
     */
    public void close(ModalResult result) {
        setResult(result);
    }

    /**
     * Wie {@link #getWindow()}.
     */
    public GuiWindow getGuiWindow() {
        return window;
    }

    /**
     * Wie {@link #getWindow()}.
     */
    public GuiWindow getDialogWindow() {
        return window;
    }

    /**
     * @return returns the underlying {@link GuiWindow}.
     */
    public GuiWindow getWindow() {
        return window;
    }

    /**
     * Passt die View nach einer Änderung des Inhalts neu an, d.h. die Abmessungen des Fensters werden neu berechnet.
     */
    public void updateLayout() {
        // Before the view exists there is nothing to adjust.
        if (view != null) {
            view.onResize();
        }
    }

    /**
     * Updatet den Titel der View des {@link ResponsiveDialog}
     */
    public void updateTitle() {
        // Requires the view to exist, which the constructor ensures.
        view.setTitle4(getContent().getTitle());
    }

    /***
     * Setzt den Namen auch an der View.
     */
    @Override
    public void setName(String s) {
        // The view may still be null while the base constructor runs.
        super.setName(s);
        if (view != null) {
            view.setName(s);
        }
    }
}
