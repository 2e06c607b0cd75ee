/*
 * Holds a list of OIDC public keys under the JSON property keys. The inherited keystore accessors
 * read and write that same list and are marked @JsonIgnore, so Genson does not also map the list
 * under the keystore name.
 */
package de.cyvelix.framework.modules.webservice.restful.oidc;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.webservice.restful.jwt.JWTKeystore;

import java.util.List;

public class OIDCKeystore extends JWTKeystore<OIDCPublicKey> {

    private List<OIDCPublicKey> keys;

    public List<OIDCPublicKey> getKeys() {
        return keys;
    }

    public void setKeys(List<OIDCPublicKey> keys) {
        this.keys = keys;
    }

    @Override
    @JsonIgnore
    public void setKeystore(List<OIDCPublicKey> keystore) {
        setKeys(keystore);
    }

    @Override
    @JsonIgnore
    public List<OIDCPublicKey> getKeystore() {
        return getKeys();
    }

}
