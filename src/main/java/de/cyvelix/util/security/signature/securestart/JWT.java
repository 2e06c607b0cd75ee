/*
 * Reads, creates and checks compact JWTs. parseToken splits and Base64url-decodes a token into a
 * ParsedToken holding the header JSON, the payload JSON, the original "header.payload" signing
 * input and the raw signature bytes. authenticate resolves the algorithm from the header, verifies
 * the signature and checks exp, nbf and iat against a caller-given time. It then stores the
 * payload on the request. createToken takes the reverse path using the same algorithm resolution
 * and HMAC helper, and authenticate reports failures as a RESTfulEndpoint.SecureResult rather than
 * throwing.
 */
package de.cyvelix.util.security.signature.securestart;

import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulEndpoint;

import java.io.UTFDataFormatException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Web Token (RFC 7519) in compact form "header.payload.signature". Unterstuetzt werden die
 * Signaturverfahren HS256 (gemeinsames Geheimnis) und RS256 (RSA-Schluesselpaar); unsignierte
 * Token ("none") und andere Verfahren werden abgelehnt.
 */
public class JWT {

    /**
     * Ergebnis einer Token-Pruefung bzw. Grund fuer eine {@link JWTException}
     */
    public enum ReturnCode {
        /**
         * toSecureReturnCode maps these codes onto RESTfulEndpoint codes. TOKEN_EXPIRED and
         * TOKEN_NOT_YET_VALID both become TOKEN_EXPIRED there.
         */
        SUCCESS,
        UNKNOWN_ERROR,
        REQUEST_HEADER_MISSING,
        REQUEST_HEADER_WRONG_FORMAT,
        TOKEN_WRONG_FORMAT,
        SIGNATURE_INVALID,
        TOKEN_EXPIRED,
        TOKEN_NOT_YET_VALID,
        ISSUER_UNKNOWN
    }

    /**
     * The "alg" names accepted in headers, matched case-sensitively, and the JCA algorithm names
     * that resolveAlgorithm maps them to.
     */
    private static final String ALG_HS256 = "HS256";
    private static final String ALG_RS256 = "RS256";
    private static final String JAVA_HS256 = "HmacSHA256";
    private static final String JAVA_RS256 = "SHA256withRSA";

    private final String header;
    private final String payload;
    /**
     * The two Base64url parts exactly as received, joined by '.'. The signature covers these exact
     * characters, so re-encoding the decoded header and payload could produce different text and
     * fail verification.
     */
    private final String signingInput;
    private final byte[] signature;

    protected JWT(String header, String payload, String signingInput, byte[] signature) {
        this.header = header;
        this.payload = payload;
        this.signingInput = signingInput;
        this.signature = signature;
    }

    /**
     * Ein gelesenes, noch nicht geprueftes Token
     */
    public static class ParsedToken extends JWT {

        /**
         * Only parseToken creates instances; no check has been applied to the contents yet.
         */
        protected ParsedToken(String header, String payload, String signingInput, byte[] signature) {
            super(header, payload, signingInput, signature);
        }
    }

    /**
     * @return der Header als JSON-Text
     */
    public String getHeader() {
        return header;
    }

    /**
     * @return die Claims als JSON-Text
     */
    public String getPayload() {
        return payload;
    }

    /**
     * Zerlegt ein Token, ohne die Signatur zu pruefen
     *
     * @param token Token in kompakter Form
     * @return Header und Claims des Tokens
     * @throws JWTException           wenn das Token nicht aus drei Base64url-Teilen besteht
     * @throws UTFDataFormatException wenn Header oder Claims kein gueltiges UTF-8 sind
     */
    public static ParsedToken parseToken(String token) throws JWTException, UTFDataFormatException {
        if (token == null || token.isEmpty()) {
            throw new JWTParseException("No token given");
        }
        // The limit -1 keeps trailing empty strings, so "a.b." yields three parts with an empty
        // signature, which later fails verification. "a.b" and "a.b.c.d" are rejected here.
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            throw new JWTParseException("Token must consist of three parts separated by '.'");
        }
        try {
            // The URL-safe decoder rejects the standard '+' and '/' characters with
            // IllegalArgumentException. Padding is optional, so tokens with or without '=' decode.
            Base64.Decoder decoder = Base64.getUrlDecoder();
            String header = decodeUtf8(decoder.decode(parts[0]));
            String payload = decodeUtf8(decoder.decode(parts[1]));
            byte[] signature = decoder.decode(parts[2]);
            return new ParsedToken(header, payload, parts[0] + "." + parts[1], signature);
        } catch (IllegalArgumentException e) {
            throw new JWTParseException("Token is not Base64url encoded: " + e.getMessage());
        }
    }

    /**
     * A decoder set to REPORT throws on malformed bytes, whereas new String(bytes, UTF_8) would
     * silently substitute replacement characters.
     */
    private static String decodeUtf8(byte[] bytes) throws UTFDataFormatException {
        try {
            return StandardCharsets.UTF_8.newDecoder()
                                         .onMalformedInput(CodingErrorAction.REPORT)
                                         .onUnmappableCharacter(CodingErrorAction.REPORT)
                                         .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            throw new UTFDataFormatException(e.getMessage());
        }
    }

    /**
     * @param payload Claims als JSON-Text
     * @return der Claim "exp" (Sekunden seit 1970)
     * @throws JSONException wenn der Claim fehlt oder keine Zahl ist
     */
    public static long getExpiration(String payload) {
        // Also throws JSONException when the payload is not a JSON object.
        return new JSONObject(payload).getLong("exp");
    }

    /**
     * Liefert den Java-Namen des Signaturverfahrens aus dem Header ("SHA256withRSA" fuer RS256,
     * "HmacSHA256" fuer HS256)
     *
     * @param header Header als JSON-Text
     * @throws JWTException wenn das Verfahren fehlt oder nicht unterstuetzt wird
     */
    public static String resolveAlgorithm(String header) throws JWTException {
        String alg;
        try {
            alg = new JSONObject(header).getString("alg");
        } catch (JSONException e) {
            throw new JWTParseException("Algorithm (alg) attribute not found in token header");
        }
        // Matching is exact, so "hs256", "none" or "RS512" fall through to the TOKEN_WRONG_FORMAT
        // exception below.
        if (ALG_RS256.equals(alg)) {
            return JAVA_RS256;
        } else if (ALG_HS256.equals(alg)) {
            return JAVA_HS256;
        }
        throw new JWTException("Algorithm '" + alg + "' is not supported", ReturnCode.TOKEN_WRONG_FORMAT);
    }

    /**
     * Erzeugt ein signiertes Token
     *
     * @param headerJson Header als JSON-Text; "alg" bestimmt das Verfahren (RS256 oder HS256)
     * @param claimsJson Claims als JSON-Text
     * @param key        privater RSA-Schluessel (PKCS#8, Base64 oder PEM) bzw. das gemeinsame Geheimnis
     * @return das Token in kompakter Form
     */
    public static String createToken(String headerJson, String claimsJson, String key) throws JWTException {
        // Checked before the header is parsed, so a missing key is reported even if the header is
        // malformed.
        if (key == null || key.isEmpty()) {
            throw new JWTException("No signing key given", ReturnCode.UNKNOWN_ERROR);
        }
        String algorithm = resolveAlgorithm(headerJson);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // The given JSON text is encoded as-is, without re-serialization, so the same header and
        // claims text always give the same signing input.
        String signingInput = encoder.encodeToString(headerJson.getBytes(StandardCharsets.UTF_8)) + "."
                              + encoder.encodeToString(claimsJson.getBytes(StandardCharsets.UTF_8));
        try {
            byte[] signature;
            if (JAVA_RS256.equals(algorithm)) {
                // decodeKey throws IllegalArgumentException for non-Base64 input; that exception
                // and key-spec errors are both caught below as UNKNOWN_ERROR.
                PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodeKey(key)));
                Signature signer = Signature.getInstance(JAVA_RS256);
                signer.initSign(privateKey);
                // US_ASCII is sufficient because Base64url output and '.' are pure ASCII.
                signer.update(signingInput.getBytes(StandardCharsets.US_ASCII));
                signature = signer.sign();
            } else {
                // Reached only for HS256; the key string's UTF-8 bytes are the HMAC secret.
                signature = hmac(key, signingInput);
            }
            return signingInput + "." + encoder.encodeToString(signature);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new JWTException("Token could not be signed: " + e.getMessage(), ReturnCode.UNKNOWN_ERROR, e);
        }
    }

    /**
     * Prueft Signatur und Gueltigkeitszeitraum eines Tokens
     *
     * @param httpRequest      der Request, mit dem das Token kam; ein gueltiges Token legt dort seine Nutzlast als
     *                         Attribut "securePayload" ab (darf null sein)
     * @param token            Token in kompakter Form
     * @param key              oeffentlicher RSA-Schluessel (X.509, Base64 oder PEM) bzw. das gemeinsame Geheimnis
     * @param validAt          Pruefzeitpunkt in Sekunden seit 1970
     * @param validAtTolerance erlaubte Abweichung der Uhren in Sekunden
     * @param expiresInSec     maximale Lebensdauer seit "iat" in Sekunden; 0 oder kleiner: keine Grenze
     * @param logCategory      Log-Kategorie
     * @return das Ergebnis; nur bei {@link RESTfulEndpoint.SecureReturnCode#SUCCESS} ist das Token gueltig
     */
    public static RESTfulEndpoint.SecureResult authenticate(HttpRequest httpRequest, String token, String key, long validAt,
                                                            int validAtTolerance, int expiresInSec, LogCategory logCategory) {
        try {
            ParsedToken parsedToken = parseToken(token);
            String algorithm = resolveAlgorithm(parsedToken.getHeader());
            // Checked after resolveAlgorithm, so an unsupported algorithm is reported as
            // TOKEN_WRONG_FORMAT even when no key is configured.
            if (key == null || key.isEmpty()) {
                throw new JWTException("No key configured to verify the token", ReturnCode.ISSUER_UNKNOWN);
            }
            if (!verify(parsedToken, algorithm, key)) {
                throw new JWTSignatureException("Signature not correct");
            }
            // The claims are read only after the signature has passed. A non-numeric exp, nbf or
            // iat throws JSONException, which is returned as TOKEN_WRONG_FORMAT.
            JSONObject claims = new JSONObject(parsedToken.getPayload());
            // With validAt 1000 and tolerance 60, exp 939 is below 940 and rejected, while exp 940
            // passes. A token without exp is not limited here.
            if (claims.has("exp") && (claims.getLong("exp") < validAt - validAtTolerance)) {
                throw new JWTException("Token expired", ReturnCode.TOKEN_EXPIRED);
            }
            // With validAt 1000 and tolerance 60, nbf 1061 exceeds 1060 and is rejected, while nbf
            // 1060 passes.
            if (claims.has("nbf") && (claims.getLong("nbf") > validAt + validAtTolerance)) {
                throw new JWTException("Token not yet valid", ReturnCode.TOKEN_NOT_YET_VALID);
            }
            if (claims.has("iat")) {
                long iat = claims.getLong("iat");
                if (iat > validAt + validAtTolerance) {
                    throw new JWTException("Token issued in the future", ReturnCode.TOKEN_NOT_YET_VALID);
                }
                // With iat 100, expiresInSec 600 and tolerance 60, the limit is 760: validAt 761
                // is rejected and validAt 760 passes.
                if ((expiresInSec > 0) && (iat + expiresInSec + validAtTolerance < validAt)) {
                    throw new JWTException("Token older than its allowed lifetime of " + expiresInSec + " s", ReturnCode.TOKEN_EXPIRED);
                }
            } else if (expiresInSec > 0) {
                throw new JWTException("Issued at (iat) attribute not found in token payload", ReturnCode.TOKEN_WRONG_FORMAT);
            }
            // Reached only after every check has passed, so the attribute is never set for a
            // rejected token.
            if (httpRequest != null) {
                httpRequest.setAttribute("securePayload", parsedToken.getPayload());
            }
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.SUCCESS);
        } catch (JWTException e) {
            // Only JWTException rejections are logged; the other failure branches below return
            // without logging.
            Logger2.log(logCategory, LogType.DEBUG, "JWT rejected: " + e.getMessage());
            return new RESTfulEndpoint.SecureResult(toSecureReturnCode(e.getReturnCode()), e.getMessage(), e);
        } catch (UTFDataFormatException e) {
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, "Token has no valid UTF-8 encoding", e);
        } catch (JSONException e) {
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT, e.getMessage(), e);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new RESTfulEndpoint.SecureResult(RESTfulEndpoint.SecureReturnCode.SIGNATURE_INVALID, e.getMessage(), e);
        }
    }

    private static boolean verify(JWT token, String algorithm, String key) throws GeneralSecurityException {
        byte[] input = token.signingInput.getBytes(StandardCharsets.US_ASCII);
        if (JAVA_RS256.equals(algorithm)) {
            // The public key is decoded and parsed again on every call.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeKey(key)));
            Signature verifier = Signature.getInstance(JAVA_RS256);
            verifier.initVerify(publicKey);
            verifier.update(input);
            return verifier.verify(token.signature);
        }
        // For HS256, a key that parses as an X.509 RSA public key is refused. This means a token
        // whose header says HS256 cannot pass using the configured RSA public key text as its HMAC
        // secret.
        if (isRsaPublicKey(key)) {
            // ein oeffentlicher RSA-Schluessel ist kein gemeinsames Geheimnis
            return false;
        }
        // MessageDigest.isEqual does not stop at the first differing byte, so comparison time does
        // not reveal how many leading bytes match.
        return MessageDigest.isEqual(hmac(key, token.signingInput), token.signature);
    }

    private static boolean isRsaPublicKey(String key) {
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeKey(key)));
            return true;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] hmac(String secret, String signingInput) throws GeneralSecurityException {
        // A new Mac is created per call because Mac instances keep state and are not thread-safe.
        // Both callers reject an empty key before reaching this method.
        Mac mac = Mac.getInstance(JAVA_HS256);
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), JAVA_HS256));
        return mac.doFinal(signingInput.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Schluessel in Base64, wahlweise mit PEM-Kopf und -Fuss
     */
    private static byte[] decodeKey(String key) {
        // Removes PEM boundary lines made of uppercase letters and spaces between dashes, then all
        // whitespace including line breaks, leaving one Base64 string. The standard Base64
        // alphabet is used, not the URL-safe one.
        String base64 = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.getDecoder().decode(base64);
    }

    /**
     * Bildet den Code einer JWT-Pruefung auf den Code der Webservice-Sicherheit ab
     */
    public static RESTfulEndpoint.SecureReturnCode toSecureReturnCode(ReturnCode returnCode) {
        // null maps to UNKNOWN_ERROR, and so does the enum's own UNKNOWN_ERROR through the default
        // branch.
        if (returnCode == null) {
            return RESTfulEndpoint.SecureReturnCode.UNKNOWN_ERROR;
        }
        switch (returnCode) {
            case SUCCESS:
                return RESTfulEndpoint.SecureReturnCode.SUCCESS;
            case SIGNATURE_INVALID:
                return RESTfulEndpoint.SecureReturnCode.SIGNATURE_INVALID;
            case TOKEN_EXPIRED:
            case TOKEN_NOT_YET_VALID:
                return RESTfulEndpoint.SecureReturnCode.TOKEN_EXPIRED;
            case ISSUER_UNKNOWN:
                return RESTfulEndpoint.SecureReturnCode.ISSUER_UNKNOWN;
            case REQUEST_HEADER_MISSING:
            case REQUEST_HEADER_WRONG_FORMAT:
            case TOKEN_WRONG_FORMAT:
                return RESTfulEndpoint.SecureReturnCode.TOKEN_WRONG_FORMAT;
            default:
                return RESTfulEndpoint.SecureReturnCode.UNKNOWN_ERROR;
        }
    }
}
