/*
 * Builds signed tokens from Genson-serialized header and claims, then feeds them to
 * JWT.authenticate with chosen keys, check times and lifetime limits, and compares the
 * SecureReturnCode. RSA keys are base64 text of the JDK key encodings, and HS256 tokens use a
 * plain string as the shared secret. Both key pairs are generated once before all tests and only
 * read afterwards. All times are epoch seconds around the fixed NOW, so no result depends on the
 * clock.
 */
package de.cyvelix.util.security.signature.securestart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import com.owlike.genson.Genson;

import de.cyvelix.apps.etk.base.webservice.transferobjects.JWTDefaultClaims;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint.SecureReturnCode;
import de.cyvelix.framework.utils.GensonUtils;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * REST-Web-Services: die Token der REST-Schnittstelle (RS256, Header und Claims wie sie der
 * RestWebserviceManager mit Genson serialisiert) werden von SecureWebserviceEndpoint zerlegt und über
 * RESTfulEndpoint.validateJwt mit {@link JWT#authenticate} geprüft: gültige Signatur und Laufzeit werden
 * angenommen, alles andere abgelehnt.
 */
class JWTTest {

    /**
     * The tampered claims further down use this same value as iat, so it is in seconds.
     */
    private static final long NOW = 1_700_000_000L;
    private static final Genson GENSON = GensonUtils.createDefaultGenson(true);
    private static KeyPair issuerKeys;
    private static KeyPair otherKeys;

    @BeforeAll
    static void createKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        issuerKeys = generator.generateKeyPair();
        otherKeys = generator.generateKeyPair();
    }

    private static String base64(byte[] encoded) {
        return Base64.getEncoder().encodeToString(encoded);
    }

    /**
     * Signs with the given key text: base64 PKCS#8 for RS256, or the raw secret for HS256. The
     * issuer is always catalogue.
     */
    private static String token(String alg, long iat, long exp, String key) throws Exception {
        JWTHeader header = new JWTHeader();
        header.setAlg(alg);
        JWTDefaultClaims claims = new JWTDefaultClaims();
        claims.setIss("catalogue");
        claims.setIat(iat);
        claims.setExp(exp);
        return JWT.createToken(GENSON.serialize(header), GENSON.serialize(claims), key);
    }

    /**
     * Passes null as the request, so authenticate must cope without one. The 60 acts as clock
     * leeway in these tests: a check at NOW+650 still passes although exp is NOW+600.
     */
    private static SecureReturnCode check(String token, String key, long validAt, int maxLifeTime) {
        return JWT.authenticate(null, token, key, validAt, 60, maxLifeTime, LogCategory.WEBSERVICE).getReturnCode();
    }

    @Test
    void signedTokenIsReadAndAcceptedWithTheIssuersPublicKey() throws Exception {
        String token = token("RS256", NOW, NOW + 600, base64(issuerKeys.getPrivate().getEncoded()));

        // The payload comes back as JSON text that deserializes to the original claims.
        JWT.ParsedToken parsed = JWT.parseToken(token);
        assertEquals("catalogue", GENSON.deserialize(parsed.getPayload(), JWTDefaultClaims.class).getIss());
        // The header's RS256 is mapped to the JCA signature name.
        assertEquals("SHA256withRSA", JWT.resolveAlgorithm(parsed.getHeader()));
        assertEquals(SecureReturnCode.SUCCESS, check(token, base64(issuerKeys.getPublic().getEncoded()), NOW + 10, 3600));
    }

    @Test
    void wrongKeyTamperingAndTimeLimitsAreRefused() throws Exception {
        String publicKey = base64(issuerKeys.getPublic().getEncoded());
        String token = token("RS256", NOW, NOW + 600, base64(issuerKeys.getPrivate().getEncoded()));
        // The three dot-separated parts are header, payload and signature.
        String[] parts = token.split("\\.");
        // These claims keep the original iat and exp, so only the signature check can reject the
        // forged token.
        String otherClaims = Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"iss\":\"admin\",\"iat\":1700000000,\"exp\":1700000600}".getBytes("UTF-8"));

        // The token is signed by the issuer but checked with the other pair's public key.
        assertEquals(SecureReturnCode.SIGNATURE_INVALID, check(token, base64(otherKeys.getPublic().getEncoded()), NOW + 10, 3600));
        // The payload is swapped while the original signature is kept.
        assertEquals(SecureReturnCode.SIGNATURE_INVALID, check(parts[0] + "." + otherClaims + "." + parts[2], publicKey, NOW + 10, 3600));
        // This is 50 seconds past exp, which is within the 60-second leeway.
        assertEquals(SecureReturnCode.SUCCESS, check(token, publicKey, NOW + 650, 3600));
        // This is 100 seconds past exp, which is beyond the leeway.
        assertEquals(SecureReturnCode.TOKEN_EXPIRED, check(token, publicKey, NOW + 700, 3600));
        // The token is still before exp, but 400 seconds since iat exceeds the lifetime limit of
        // 300.
        assertEquals(SecureReturnCode.TOKEN_EXPIRED, check(token, publicKey, NOW + 400, 300));
        // A token not yet valid by more than the leeway is also reported as TOKEN_EXPIRED.
        assertEquals(SecureReturnCode.TOKEN_EXPIRED, check(token, publicKey, NOW - 100, 3600));
    }

    @Test
    void unsignedOrMalformedTokensAndSharedSecretsAreChecked() throws Exception {
        String none = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"alg\":\"none\"}".getBytes("UTF-8"));
        String claims = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"iss\":\"x\"}".getBytes("UTF-8"));
        String hs256 = token("HS256", NOW, NOW + 600, "shared secret");

        // An unsigned token with alg none and an empty signature must be refused as malformed,
        // never accepted.
        assertEquals(SecureReturnCode.TOKEN_WRONG_FORMAT, check(none + "." + claims + ".", "shared secret", NOW, 0));
        // Only two parts are given.
        assertEquals(SecureReturnCode.TOKEN_WRONG_FORMAT, check(none + "." + claims, "shared secret", NOW, 0));
        // For HS256 the same string signs and verifies.
        assertEquals(SecureReturnCode.SUCCESS, check(hs256, "shared secret", NOW + 10, 0));
        assertEquals(SecureReturnCode.SIGNATURE_INVALID, check(hs256, "other secret", NOW + 10, 0));
    }

    @Test
    void tokenWithoutLifetimeLimitStaysValid() throws Exception {
        // RestWebserviceManager.createToken sets exp = Long.MAX_VALUE for a key without maximum lifetime
        String token = token("RS256", NOW, Long.MAX_VALUE, base64(issuerKeys.getPrivate().getEncoded()));

        // maxLifeTime is 0 here. With exp at Long.MAX_VALUE, an expiry check that adds the leeway
        // to exp in long arithmetic would wrap to a negative number and reject the token.
        assertEquals(SecureReturnCode.SUCCESS, check(token, base64(issuerKeys.getPublic().getEncoded()), NOW + 10, 0));
    }

    @Test
    void acceptedTokenHandsItsPayloadToTheRequest() throws Exception {
        String token = token("RS256", NOW, NOW + 600, base64(issuerKeys.getPrivate().getEncoded()));
        // A bare GET request is enough to receive the attribute.
        HttpRequest request = new HttpRequest("http://127.0.0.1", "/etk", "/etk/WEB-RES/rest/catalogs", null, null, "", 0, "GET");

        JWT.authenticate(request, token, base64(issuerKeys.getPublic().getEncoded()), NOW + 10, 60, 3600, LogCategory.WEBSERVICE);

        // The accepted payload's JSON text is stored on the request as the securePayload
        // attribute.
        assertEquals(JWT.parseToken(token).getPayload(), request.getAttribute("securePayload"));
    }
}
