/*
 * Wraps a request so that parameters set in code are layered over those of the wrapped request.
 * Added names and values pass through CharsetCodec.convert with the chosen encoding ("utf-8"
 * unless given) and are kept as ordered value lists. Lookups check this local map first and ask
 * the wrapped request only when includeOriginalParameters is set; otherwise its parameters and
 * cookies stay hidden. getParameterMap is built from getParameterNames and getParameterValues, so
 * a change to how either merges shows in the map too.
 */
package de.cyvelix.util.j2ee.http;

import de.cyvelix.util.misc.CharsetCodec;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class WrappedHttpRequest extends HttpServletRequestWrapper {

    HttpServletRequest wrappedRequest = null;
    /**
     * Maps each converted name to its values in the order they were added.
     */
    private final Map<String, List<String>> parameters;
    private HttpSession session;
    private final List cookies;
    boolean includeOriginalParameters = false;
    private String encoding = "utf-8";

    public WrappedHttpRequest(HttpServletRequest request) {
        super(request);
        this.wrappedRequest = request;
        parameters = new HashMap<String, List<String>>();
        cookies = new ArrayList();
    }

    /**
     * Chains to the one-argument constructor so the parameter map and cookie list exist before the
     * flag is set. The charset constructors chain the same way and then overwrite the encoding.
     */
    public WrappedHttpRequest(HttpServletRequest request, boolean includeOriginalParameters) {
        this(request);
        this.includeOriginalParameters = includeOriginalParameters;

    }

    public WrappedHttpRequest(HttpServletRequest request, String charset) {
        this(request);
        this.encoding = charset;
    }

    public WrappedHttpRequest(HttpServletRequest request, boolean includeOriginalParameters, String charset) {
        this(request, includeOriginalParameters);
        this.encoding =  charset;
    }


    /**
     * Replaces all values of the parameter by the given value (see {@link #addParameter(String, String)}).
     */
    public void setParameter(String name, String value) {
        // The converted name is removed first, so after addParameter("a","y") a call
        // setParameter("a","x") leaves only ["x"].
        parameters.remove(CharsetCodec.convert(name, encoding));
        addParameter(name, value);
    }

    public void addParameter(String name, String value) {
        // The name is converted before the lookup so addParameter and setParameter address the
        // same key.
        name = CharsetCodec.convert(name, encoding);
        List<String> works = (List)parameters.get(name);
        if (works == null) {
            works = new ArrayList<String>();
            parameters.put(name, works);
        }
        value = CharsetCodec.convert(value, encoding);
        works.add(value);
    }

    @Override
    public String getParameter(String name) {
        // Local values shadow the original parameter of the same name, and only the first local
        // value is returned. An empty local list yields null without falling back to the original.
        if (parameters.get(name) != null) {
            List<String> works = parameters.get(name);
            if (works.size() == 0) {
                return null;
            } else {
                return works.get(0);
            }
        } else if (includeOriginalParameters && wrappedRequest.getParameter(name) != null) {
            return wrappedRequest.getParameter(name);
        } else {
            return null;
        }
    }

    @Override
    public Enumeration getParameterNames() {
        // The Hashtable serves as a set, so a name present both locally and in the original
        // appears once. The order of keys() is not defined.
        Hashtable names = new Hashtable();
        for (String key : parameters.keySet()) {
            String name = key;
            names.put(name, "");
        }
        if (includeOriginalParameters) {
            Enumeration _names = wrappedRequest.getParameterNames();
            while (_names.hasMoreElements()) {
                String param = (String)_names.nextElement();
                if (!names.containsKey(param)) {
                    names.put(param, "");
                }
            }
        }
        return names.keys();
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] values;
        if (parameters.get(name) != null) {
            List<String> works = parameters.get(name);
            if (works == null) {
                values = new String[0];
            } else {
                values = new String[works.size()];
                for (int i = 0; i < works.size(); i++) {
                    values[i] = works.get(i);
                }
            }
        } else if (includeOriginalParameters && wrappedRequest.getParameter(name) != null) {
            // The original array is returned as the wrapped request gives it.
            values = wrappedRequest.getParameterValues(name);
        } else {
            // An unknown name gives null, not an empty array.
            values = null;
        }
        return values;
    }

    @Override
    public Cookie[] getCookies() {
        // When originals are included they go first, and local cookies are appended only if no
        // cookie of that name is listed yet.
        List origCookies = new ArrayList();
        List origCookiesNames = new ArrayList();
        if (includeOriginalParameters) {
            Cookie[] cooks = wrappedRequest.getCookies();
            if (cooks != null) {
                for (int i = 0; i < cooks.length; i++) {
                    origCookies.add(cooks[i]);
                    origCookiesNames.add(cooks[i].getName());
                }
            }
        }

        for (int j = 0; j < this.cookies.size(); j++) {
            Cookie cook = (Cookie)this.cookies.get(j);
            if (!includeOriginalParameters) {
                int index = origCookiesNames.indexOf(cook.getName());
                if (index > 0) {
                    origCookies.remove(index);
                    origCookiesNames.remove(index);
                }
            }
            // For example, an original cookie "sid" and a local cookie "sid" give only the
            // original one. Among local cookies with the same name, the first one wins.
            if (!origCookiesNames.contains(cook.getName())) {
                origCookies.add(cook);
                origCookiesNames.add(cook.getName());
            }
        }
        Cookie[] values = new Cookie[origCookies.size()];
        for (int i = 0; i < origCookies.size(); i++) {
            values[i] = (Cookie)origCookies.get(i);
        }
        return values;
    }

    @Override
    public Map getParameterMap() {
        // A fresh map is built on every call, so changes to it do not reach the wrapper.
        Map parmap = new HashMap();
        Enumeration z = getParameterNames();
        while (z.hasMoreElements()) {
            String name = (String)z.nextElement();
            parmap.put(name, getParameterValues(name));
        }

        return parmap;
    }

    @Override
    public HttpSession getSession() {
        return session != null ? session : super.getSession();
    }

    @Override
    public HttpSession getSession(boolean newSess) {
        // The stored session is used only for getSession(false); getSession(true) always goes to
        // the wrapped request.
        return session != null && newSess == false ? session : super.getSession(newSess);
    }
}
