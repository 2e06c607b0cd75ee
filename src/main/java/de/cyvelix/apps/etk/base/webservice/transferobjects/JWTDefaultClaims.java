package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.util.security.signature.securestart.JWTMinimumClaimsInterface;

/**
 * Die Claims, die jedes Token enthält (Aussteller, Ausstellungs- und Ablaufzeitpunkt); zum Lesen der Nutzdaten eines
 * Tokens, bevor bekannt ist, wer es ausgestellt hat.
 */
public class JWTDefaultClaims implements JWTMinimumClaimsInterface {

    /**
     * Named after the standard JWT claims iss (issuer), iat (issued at) and exp (expiry).
     */
    private String iss;
    /**
     * Primitives, so iat and exp read as 0 until set.
     */
    private long iat;
    private long exp;

    @Override
    public String getIss() {
        return iss;
    }

    @Override
    public void setIss(String iss) {
        this.iss = iss;
    }

    @Override
    public long getIat() {
        return iat;
    }

    @Override
    public void setIat(long iat) {
        this.iat = iat;
    }

    @Override
    public long getExp() {
        return exp;
    }

    @Override
    public void setExp(long exp) {
        this.exp = exp;
    }
}
