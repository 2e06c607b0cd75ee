/*
 * Transfer object that holds a single list of keys of a JWTPublicPrivateKey subtype; the list is
 * read and replaced as a whole.
 */
package de.cyvelix.framework.modules.webservice.restful.jwt;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

public class JWTKeystore<KEY_CLASS extends JWTPublicPrivateKey> implements RESTfulTransferObjectInterface {

    /**
     * Stays null until setKeystore is called.
     */
    private List<KEY_CLASS> keystore;


    public List<KEY_CLASS> getKeystore() {
        return keystore;
    }

    public void setKeystore(List<KEY_CLASS> keystore) {
        this.keystore = keystore;
    }

}
