/*
 * Keeps OIDC signing keys loaded from a keystore directory and checks bearer JWTs against them.
 * validateToken parses the token, requires kid and iss, and compares aud with the configured
 * client ID when that option is given. It then picks the signing key by algorithm: an RSA public
 * key found by kid whose issuer matches iss, or a caller-supplied HS256 secret. Finally it hands
 * the key to JWT.authenticate. A key lookup that misses downloads the JWKS document once into the
 * keystore directory and reloads all keystores before searching again. Keys imported through
 * addKeystore are given the maximum lifetime, which the RSA path later passes on as the token
 * lifetime limit.
 */
package de.cyvelix.framework.modules.webservice.restful.oidc;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigReader;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;
import de.cyvelix.framework.modules.webservice.restful.jwt.JWTKeystoreHandler;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.msoauth.MSOauthClient;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.security.signature.securestart.JWT;
import de.cyvelix.util.security.signature.securestart.JWTException;

import java.io.UTFDataFormatException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OIDCKeystoreManager extends JWTKeystoreHandler<OIDCKeystore> {

    /**
     * Value in seconds. addKeystore copies it onto every imported key, and validateToken reads it
     * back from the key on the RSA path.
     */
    private int maxLifeTime = 86400;  // 24h
    /**
     * The base URL and JWKS path options may be null; if either one is, buildJwksUrl returns null
     * and refreshKeys cannot download anything.
     */
    private ConfigOption baseUrlConfig;
    private ConfigOption jwksPathConfig;
    /**
     * When null, validateToken skips the audience check entirely.
     */
    private ConfigOption clientIdConfig;

    public OIDCKeystoreManager(String outDirName, ConfigReader cR, ConfigOption modContentSubDirs, ConfigOption modGitCommands, ConfigOption modPublicKeyDir, ConfigOption baseUrlConfig, ConfigOption jwksPathConfig, ConfigOption clientIdConfig, LogCategory lC) {
        super(outDirName, cR, modContentSubDirs, modGitCommands, modPublicKeyDir, lC);
        this.baseUrlConfig = baseUrlConfig;
        this.jwksPathConfig = jwksPathConfig;
        this.clientIdConfig = clientIdConfig;
    }

    public int getMaxLifeTime() {
        return maxLifeTime;
    }

    /**
     * Both options are needed. Their configured string values are joined by
     * MSOauthClient.buildDiscoveryKeysUrl; otherwise null is returned, and refreshKeys then
     * reports false.
     */
    public String buildJwksUrl() {
        if ((baseUrlConfig != null) && (jwksPathConfig != null)) {
            return MSOauthClient.buildDiscoveryKeysUrl(getConfig().getStringValue(baseUrlConfig), getConfig().getStringValue(jwksPathConfig));
        }
        return null;
    }

    @Override
    protected void addKeystore(OIDCKeystore keystoreToImport, List<OIDCKeystore> keystoreList) {
        List<OIDCPublicKey> keys = keystoreToImport.getKeystore();
        if (keys != null) {
            // maximale Lebensdauer auf die Keys übertragen
            for (OIDCPublicKey key : keys) {
                key.setMaxLifeTime(getMaxLifeTime());
            }
        }
        super.addKeystore(keystoreToImport, keystoreList);
    }

    /**
     * Allows one refresh from the JWKS URL when the kid is not found in the loaded keystores.
     */
    public OIDCPublicKey getPublicKey(String kid) {
        return findPublicKey(kid, true);
    }

    /**
     * Scans keystores and their keys in list order and returns the first key whose kid matches;
     * Utils.equalsNullSafe is used for the comparison. On a miss with firstRun set, it refreshes
     * and searches exactly once more with firstRun false, so the recursion is at most one level
     * deep. A lookup of an unknown kid therefore causes one download attempt each time.
     */
    protected OIDCPublicKey findPublicKey(String kid, boolean firstRun) {
        for (OIDCKeystore keystore : getKeystores()) {
            List<OIDCPublicKey> keys = keystore.getKeystore();
            if (keys != null) {
                for (OIDCPublicKey key : keys) {
                    if (Utils.equalsNullSafe(key.getKid(), kid)) {
                        return key;
                    }
                }
            }
        }
        // beim ersten Durchlauf die Keys neu laden und nochmal suchen
        if (firstRun && refreshKeys()) {
            return findPublicKey(kid, false);
        }
        return null;
    }

    /**
     * Downloads the JWKS document to a temp file and waits for the file to appear. It copies the
     * file into the keystore directory as jwks.json and reloads all keystores from there. Each
     * failed step returns false before setKeystores is reached, so the keys already in memory stay
     * as they were. Any exception is logged and also yields false.
     */
    public boolean refreshKeys() {
        try {
            DWFile targetInTemp = DWFile.fromFile(DWFile.createTempFile("jwks", ".json"));
            String url = buildJwksUrl();
            if (StringUtil.allEmpty(url)) {
                return false;
            }
            // The numeric arguments are passed through unchanged to DWFile; the expected content
            // type is JSON.
            targetInTemp.downloadFromUrl(url, 120, "application/json", null);
            if (!targetInTemp.waitForExistence(2000)) {
                return false;
            }
            DWFile keyDir = getKeystoreDir();
            if ((keyDir == null) || !keyDir.isDirectory()) {
                return false;
            }
            // Overwrite is true, so an earlier jwks.json is replaced and loadKeystores reads the
            // fresh copy.
            targetInTemp.copyTo(DWFile.child(keyDir, "jwks.json"), true);
            List<OIDCKeystore> keystores = loadKeystores();
            // A null or empty reload result keeps the current keystores instead of clearing them.
            if (!Utils.isNotEmptyCollection(keystores)) {
                return false;
            }
            // Only a successful reload replaces the keystore list that findPublicKey scans.
            setKeystores(keystores);
            return true;
        } catch (Exception e) {
            Logger2.log(getLogger(), LogType.ERROR, e);
            return false;
        }
    }

    /**
     * Check the Authorization token (JWT) and find associated keys in the contained certificate
     *
     * @param authToken the token to check
     * @param symHs256Key secretKey for HS256, if available
     * @return success, if the token could be validated successfully
     */
    public RESTfulEndpoint.SecureResult validateToken(final String authToken, SecureString symHs256Key) {
        // Both values are filled inside the try and used in step 4. tokenMaxLifeTime stays 0 on
        // the HS256 path.
        String signingKey = null;
        int tokenMaxLifeTime = 0;
        try {
            // Step 1: parse the token
            final JWT.ParsedToken parsedToken = JWT.parseToken(authToken);

            // Step 2: identify key id
            final String kid = new JSONObject(parsedToken.getHeader()).getString("kid");
            // org.json getString throws JSONException when kid is absent; the outer catch turns
            // that into TOKEN_WRONG_FORMAT. This check handles a kid that is present but empty.
            if (!StringUtil.allNonEmpty(kid)) {
                final String message = "Signing key ID (kid) attribute not found in token header";
                Logger2.log(getLogger(), LogType.ERROR, message);
                return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, message);
            }

            // Step 3: identify IssuingServer
            final JSONObject jsonPayload = new JSONObject(parsedToken.getPayload());
            String issuer = jsonPayload.getString("iss");
            if (!StringUtil.allNonEmpty(issuer)) {
                final String message = "Audience (aud) and/or issuer (iss) attribute not found in token payload";
                Logger2.log(getLogger(), LogType.ERROR, message);
                return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, message);
            }
            // testen, ob die aud die clientId enthält
            if (clientIdConfig != null) {
                // As with kid and iss, a missing aud throws JSONException and reaches the outer
                // catch rather than this check.
                String audience = jsonPayload.getString("aud");
                if (!StringUtil.allNonEmpty(audience)) {
                    final String message = "Audience (aud) attribute not found in token payload";
                    Logger2.log(getLogger(), LogType.ERROR, message);
                    return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, message);

                }
                // The configured client ID must equal aud; an empty client ID accepts any aud.
                String clientId = getConfig().getStringValue(clientIdConfig);
                if (StringUtil.allNonEmpty(clientId) && !audience.equals(clientId)) {
                    final String message = "Audience (aud) attribute does not contain the OIDC client ID";
                    Logger2.log(getLogger(), LogType.ERROR, message);
                    return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.ISSUER_UNKNOWN, message);
                }
            }
            // The returned Java algorithm name selects where the key comes from. Only
            // SHA256withRSA and HmacSHA256 are accepted; any other value returns
            // TOKEN_WRONG_FORMAT.
            String algo = JWT.resolveAlgorithm(parsedToken.getHeader());
            if (algo.equals("SHA256withRSA")) {
                // asymmetrisches Public-/Private-Key-Paar
                // public key beschaffen
                OIDCPublicKey controlKey = getPublicKey(kid);
                // A key found by kid but bound to a different issuer is rejected exactly like a
                // missing key, giving ISSUER_UNKNOWN. For example, kid k1 with key issuer A and
                // token iss B fails.
                if ((controlKey == null) || !Utils.equalsNullSafe(controlKey.getIssuer(), issuer)) {
                    controlKey = null;
                }
                if (controlKey == null) {
                    final String message = "No public key definition found for kid '" + kid + "' and issuer '" + issuer + "'";
                    Logger2.log(getLogger(), LogType.ERROR, message);
                    return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.ISSUER_UNKNOWN, message);
                }
                // Any exception from getKey is reported as a certificate that cannot be converted
                // to a public key.
                try {
                    signingKey = controlKey.getKey();
                } catch (Exception e) {
                    final String message = "X5C certificate cannot be converted to an X509 public key";
                    Logger2.log(getLogger(), LogType.ERROR, message);
                    Logger2.log(getLogger(), LogType.ERROR, e);
                    return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, message);
                }
                // This is the lifetime stamped on the key during import, normally maxLifeTime.
                tokenMaxLifeTime = controlKey.getMaxLifeTime();
            } else if (algo.equals("HmacSHA256")) {
                // symmetrisches Shared-Secret
                if ((symHs256Key == null) || symHs256Key.isEmpty()) {
                    final String message = "Algorithm HS256 supported but not allowed";
                    Logger2.log(getLogger(), LogType.ERROR, message);
                    return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, message);
                } else {
                    signingKey = symHs256Key.getString();
                }
            } else {
                final String message = "Algorithm '" + algo + "' is not supported";
                Logger2.log(getLogger(), LogType.ERROR, message);
                return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, message);
            }

        } catch (JWTException | JSONException ex) {
            Logger2.log(getLogger(), LogType.ERROR, ex);
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, ex.getMessage(), ex);
        } catch (UTFDataFormatException ex) {
            Logger2.log(getLogger(), LogType.ERROR, ex);
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, "Payload has no valid UTF-8 encoding", ex);
        }


        // Step 4: verify signature
        RESTfulEndpoint.SecureResult secureResult = JWT.authenticate(null, authToken, signingKey, System.currentTimeMillis() / 1000, 2 * 60 * 60, tokenMaxLifeTime, getLogger());
        return secureResult;
    }

}
