package de.cyvelix.framework.modules.webservice.restful.jwt;

/**
 * One key entry of a JWT keystore file: the issuer it belongs to, the key that checks its tokens
 * (public key or shared secret), the private key to sign tokens with (only for own issuers) and the
 * maximum token lifetime in seconds (0 = unlimited).
 */
public class JWTPublicPrivateKey {

    private String issuer;

    /**
     * OIDCPublicKey overrides getKey to derive this from a certificate when it is null.
     */
    private String key;

    private String privateKey;

    /**
     * An int, so the limit stays below Integer.MAX_VALUE seconds, about 68 years.
     */
    private int maxLifeTime;

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public int getMaxLifeTime() {
        return maxLifeTime;
    }

    public void setMaxLifeTime(int maxLifeTime) {
        this.maxLifeTime = maxLifeTime;
    }
}
