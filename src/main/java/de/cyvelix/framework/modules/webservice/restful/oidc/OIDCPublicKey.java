package de.cyvelix.framework.modules.webservice.restful.oidc;

import de.cyvelix.framework.modules.webservice.restful.jwt.JWTKeystoreHandler;
import de.cyvelix.framework.modules.webservice.restful.jwt.JWTPublicPrivateKey;

import java.util.List;

/**
 * One entry of the JWKS "keys" array of an OIDC server. The key id (kid) selects the key for a
 * token; the public key itself is taken from the first X.509 certificate of the x5c chain unless a
 * key is set directly.
 */
public class OIDCPublicKey extends JWTPublicPrivateKey {

    private String kid;

    private String kty;

    private String use;

    /**
     * Certificate chain as Base64 DER strings; only the first entry is used for the key.
     */
    private List<String> x5c;

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getKty() {
        return kty;
    }

    public void setKty(String kty) {
        this.kty = kty;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public List<String> getX5c() {
        return x5c;
    }

    public void setX5c(List<String> x5c) {
        this.x5c = x5c;
    }

    /**
     * Returns the directly set key, else the Base64 public key of the first x5c certificate (null
     * without a certificate).
     *
     * @throws IllegalStateException if the certificate cannot be converted to a public key
     */
    @Override
    public String getKey() {
        String key = super.getKey();
        // A directly set key wins; an empty x5c list gives null, like a missing one.
        if ((key == null) && (x5c != null) && !x5c.isEmpty()) {
            try {
                // The result is not stored, so each call parses the certificate again.
                key = JWTKeystoreHandler.certificateToPublicKey(x5c.get(0));
            } catch (Exception e) {
                // Wrapped as unchecked because an override of getKey cannot declare the checked
                // certificate exceptions.
                throw new IllegalStateException("X5C certificate of key '" + kid + "' cannot be converted to a public key", e);
            }
        }
        return key;
    }
}
