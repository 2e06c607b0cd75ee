/*
 * Base start screen: a maximized, fixed-size window that the user cannot close and that is
 * dismissed only through hideWindow. show either hides it at once, when the project is in edit
 * mode and no plugin needs the start window, or opens it modally. In the modal case a timer can
 * hide it after a configured number of seconds. Subclasses get helpers that scale the splash image
 * to the browser size, check the browser size against the default size and store the chosen
 * languages as session attributes.
 */
package de.cyvelix.apps.etk.base.session.startscreen.forms;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.misc.CharsetCodec;

/**
 * Basis Start-Fenster mit Hauptfenster erzeugung und Resize Methode für den Splash image
 */
public class StartScreenWindow {

    protected StartParameters uiSession;
    protected Session2 session;
    protected AbstractFormConnector parentForm;
    protected boolean skipAnimation;
    protected boolean autoClose;
    protected GuiWindow mainWindow = new GuiWindow();
    protected ImageResource2 splashImage;

    public StartScreenWindow(String title, StartParameters uiSession, Session2 session,
                             AbstractFormConnector parentForm, boolean skipAnimation) {
        this.uiSession = uiSession;
        this.session = session;
        this.parentForm = parentForm;
        this.skipAnimation = skipAnimation;
        // autoClose follows the project's edit mode.
        this.autoClose = parentForm.getProject().isEditMode();

        initMainWindow(title);
    }

    private void initMainWindow(String title) {
        mainWindow.setLayout(new LayoutBorder());
        mainWindow.setTitle(title);
        mainWindow.setIcons(ViewerStarter.viewerOfflineIcon.getImage(), ViewerStarter.getDesignIcon());
        mainWindow.setMaximized(true);
        mainWindow.setResizable(false);
        mainWindow.setClosable(false);
        mainWindow.setName("startScreenMainWindow");
    }

    /**
     * Skaliert das Splash-Bild passend zur Browsergröße
     */
    protected void resizeSplashImage() {
        // Without a splash image there is nothing to scale.
        if (splashImage == null) {
            return;
        }
        int width = BrowserInfo.get().getScreenSize().getWidth();
        int height = BrowserInfo.get().getScreenSize().getHeight();
        int imageWidth = splashImage.getWidth();
        int imageHeight = splashImage.getHeight();
        int targetHeight = height;
        // The integer ratios decide which side limits the image. For example, a browser of
        // 1000x1080 and an image of 800x400 give 1 < 2, so the target height becomes 1000*400/800
        // = 500.
        if (width / imageWidth < height / imageHeight) {
            targetHeight = (int)(width * ((double)imageHeight / imageWidth));
        }
        // The height is rounded down to whole hundreds with a minimum of 10, and the width follows
        // the image's aspect ratio. A target of 500 gives height 500 and width 1000; a browser of
        // 1920x1080 with an 800x600 image gives height 1000 and width 1333.
        height = Math.max(10, targetHeight / 100 * 100);
        width = Math.max(1, (int)(height * ((double)imageWidth / imageHeight)));
        ImageInformation image = splashImage.getImageData().getImageInformation();
        splashImage = splashImage.getScaledInstance(image.getMimeType(), image.getImageFormat(), width, height);
    }

    /**
     * Zeigt das Start-Fenster an; bei automatischem Schließen wird es direkt ausgeblendet
     */
    public void show() {
        if (autoClose && !EtkPluginApi.isStartWindowRequired()) {
            hideWindow(false);
        } else {
            if (!skipAnimation) {
                startAnimationTimer();
            }
            mainWindow.showModal();
        }
    }

    /**
     * Blendet das Fenster nach der konfigurierten Animationszeit aus, sobald es geöffnet wurde
     */
    private void startAnimationTimer() {
        // The time is in seconds; zero, which is the default, or a negative value starts no timer.
        int animationTime = parentForm.getConfig().getInteger("VIEWER/StartAnimation/Time", 0);
        if (animationTime > 0) {
            Runnable hideAction = () -> {
                // The wait runs on a separate thread of the current session, and the hide is
                // handed back through invokeLater.
                Session2.startThreadInCurrentSession(applicationContext -> {
                    // Ganze Wartezeit auf einmal warten und danach das Fenster ausblenden
                    CharsetCodec.sleep(animationTime * 1000);
                    Session2.invokeLater(() -> hideWindow(false));
                });
            };

            // The countdown starts when the window's opened event fires, not when the timer is set
            // up.
            mainWindow.addEventListener(new SingleFireEventListener("openedEvent", mainWindow) {

                @Override
                public void onFired(ControlEvent event) {
                    hideAction.run();
                }
            });
        }
    }

    protected void hideWindow(boolean force) {
        // The window is hidden unless force is set while autoClose holds and no plugin requires
        // the start window; in that case it stays visible.
        if (!(force && autoClose && !EtkPluginApi.isStartWindowRequired())) {
            mainWindow.setVisible(false);
        }
    }

    /**
     * Überprüft, ob die Browser-Auflösung zu klein ist für das StartScreenFenster
     *
     * @return True, wenn Browser-Auflösung zu klein ist
     */
    protected static boolean isScreenTooSmall() {
        boolean tooSmall = false;
        GuiSize browserSize = BrowserInfo.get().getScreenSize();
        GuiSize minSize = AppContext.getInstance().getDefaultSize();
        // Either dimension below the app's default size counts as too small.
        if (browserSize.getWidth() < minSize.getWidth() || browserSize.getHeight() < minSize.getHeight()) {
            tooSmall = true;
        }
        return tooSmall;
    }

    /**
     * Legt die gewählten Sprachen in der Framework-Session ab
     */
    protected void saveStartScreenLocales(String viewer, String dbText, String dokuText) {
        // The three languages are stored under fixed attribute names in the framework session.
        session.setAttribute("localeFromStartScreen", viewer);
        session.setAttribute("partLangFromStartScreen", dbText);
        session.setAttribute("docuLangFromStartScreen", dokuText);
    }
}
