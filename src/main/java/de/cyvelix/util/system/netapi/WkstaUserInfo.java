/*
 * Reads the current Windows user's name and logon domain by mapping the native WKSTA_USER_INFO_1
 * structure through JNIWrapper. getCurrentUserInfo loads netapi32.dll and calls
 * NetWkstaUserGetInfo at level 1, which fills a pointer to a buffer it allocates. The one returned
 * structure is read and copied into a new instance before NetApiBufferFree releases that buffer.
 * The character encoding of every string field follows one static flag from Kernel32.
 */
package de.cyvelix.util.system.netapi;

import com.jniwrapper.CharacterEncoding;
import com.jniwrapper.ComplexArray;
import com.jniwrapper.ExternalArrayPointer;
import com.jniwrapper.ExternalStringPointer;
import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.system.Kernel32;

public class WkstaUserInfo extends Structure {

    /**
     * Static and evaluated once, so every instance reads its strings with the same encoding.
     */
    private static Boolean unicode = Kernel32.getInstance().isUnicode();

    private ExternalStringPointer userName = new ExternalStringPointer(unicode ? CharacterEncoding.Unicode : CharacterEncoding.ANSI);
    private ExternalStringPointer logonDomain = new ExternalStringPointer(unicode ? CharacterEncoding.Unicode : CharacterEncoding.ANSI);
    private ExternalStringPointer otherDomains = new ExternalStringPointer(unicode ? CharacterEncoding.Unicode : CharacterEncoding.ANSI);
    private ExternalStringPointer logonServer = new ExternalStringPointer(unicode ? CharacterEncoding.Unicode : CharacterEncoding.ANSI);

    /**
     * Create an instance of the WKSTA_USER_INFO_1 native structure.
     */
    private WkstaUserInfo() {
        // This order must match the native layout (user name, logon domain, other domains, logon
        // server); reordering would make the getters read the wrong strings.
        final Parameter[] fields = { userName, logonDomain, otherDomains, logonServer };
        init(fields);
    }

    public static WkstaUserInfo getCurrentUserInfo() throws Exception {
        final Library library = new Library("netapi32.dll", (byte) 2);
        final Function netWkstaUserGetInfo = library.getFunction("NetWkstaUserGetInfo");
        final Function netApiBufferFree = library.getFunction("NetApiBufferFree");

        final UInt32 errorCode = new UInt32();

        // A one-element array gives the call a target into which it writes the address of its
        // allocated buffer.
        final ComplexArray complexArray = new ComplexArray(new WkstaUserInfo(), 1);
        final ExternalArrayPointer complexArrayPointer = new ExternalArrayPointer(complexArray);

        // Invoke the function
        netWkstaUserGetInfo.invoke(errorCode, // out
                new Pointer(null, true), // in
                new UInt32(1), // in
                new Pointer(complexArrayPointer)); // out

        // Zero means success; any other value is reported in the thrown message.
        if (errorCode.getValue() == 0) {
            // Copies one structure from the native buffer into the Java-side array element.
            complexArrayPointer.readArray(1);
            // A separate instance is built from the element while the native buffer is still
            // allocated.
            WkstaUserInfo wkstaInfo1 = (WkstaUserInfo)complexArray.getElement(0).clone();
            // The result code of the free call overwrites errorCode and is not checked.
            netApiBufferFree.invoke(errorCode, complexArrayPointer);
            return wkstaInfo1;
        } else {
            throw new Exception("Error in NetWkstaUserGetInfo errorCode=" + errorCode.getValue());
        }

    }

    /**
     * Runs the private constructor first so the fields are registered before initFrom fills them
     * from wui.
     */
    public WkstaUserInfo(final WkstaUserInfo wui) {
        this();
        initFrom(wui);
    }

    @Override
    public Object clone() {
        return new WkstaUserInfo(this);
    }

    public String getUserName() {
        // The string is read through the pointer each time the getter is called.
        return userName.readString();
    }

    public String getLogonDomain() {
        return logonDomain.readString();
    }

}
