package de.cyvelix.framework.modules.gui.output.j2ee.command;

/**
 * Carries the target URL for a redirect; it registers in the current session on construction, so
 * only the first pending command of a session takes effect.
 */
public class RedirectCommand extends Command {

    private String url;


    /**
     * Leitet einen Request auf eine andere URL um (HTTP-Status-Code: 307 or 301)
     *
     * @param url       Url, auf die weitergeleitet werden soll
     * @param temporary HTTP-Status-Code 307 (temporary) wenn true, sonst 301 (permanent)
     */
    protected RedirectCommand(String url, boolean temporary, boolean expires, boolean keepAlive, boolean noCache) {
        // 307 keeps the request method on redirect, 301 tells clients the move is permanent and
        // may be cached.
        super(temporary ? 307 : 301, expires, keepAlive, noCache);
        this.url = url;
        register();
    }

    /**
     * Leitet einen Request auf eine andere URL um (HTTP-Status-Code: 307 / temorary)
     *
     * @param url       Url, auf die weitergeleitet werden soll
     */
    public static RedirectCommand createTemporary(String url, boolean expires, boolean keepAlive, boolean noCache) {
        return new RedirectCommand(url, true, expires, keepAlive, noCache);
    }

    /**
     * Leitet einen Request auf eine andere URL um (HTTP-Status-Code: 301 / permanent)
     *
     * @param url       Url, auf die weitergeleitet werden soll
     */
    public static RedirectCommand createPermanent(String url, boolean expires, boolean keepAlive, boolean noCache) {
        return new RedirectCommand(url, false, expires, keepAlive, noCache);
    }

    public String getUrl() {
        return url;
    }
}
