/*
 * Builds a sign-in proof from the account's player key. The first addProof fetches a key
 * certificate over HTTPS with the access token. The second decodes its keys and signs a string
 * made from the server id and uuid. It then stores the public key, its expiry, the service's
 * signature over that key and the new signature in the request body. Any failure is logged and
 * returned as false.
 */
package dev.rift.client.shop;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.rift.client.RiftClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.util.Base64;

/**
 * Signs shop sign-in requests with the account's Minecraft player key, fetched fresh from
 * Mojang with the account's own token. Private keys stay in memory and on no disk.
 */
final class PlayerKeys {

    private static final String CERTIFICATES =
            "https://api.minecraftservices.com/player/certificates";
    private static final int TIMEOUT_MS = 10_000;

    private PlayerKeys() {}

    /**
     * Fetches a player key for this account and adds it to a sign-in request, signed for
     * this exact login. Returns false - leaving the request untouched - when that fails.
     */
    static boolean addProof(JsonObject body, String accessToken, String serverId, String uuid) {
        // Catches every Exception, including JSON, base64, key and timestamp parsing errors from
        // the steps below, not only network ones.
        try {
            addProof(body, fetchCertificate(accessToken), serverId, uuid);
            return true;
        } catch (Exception e) {
            RiftClient.LOG.warn("Couldn't get this account's Minecraft player key ({})",
                    e.toString());
            return false;
        }
    }

    /** Signs {@code serverId} with a fetched player key and adds key plus signature. */
    static void addProof(JsonObject body, JsonObject cert, String serverId, String uuid)
            throws Exception {
        JsonObject pair = cert.getAsJsonObject("keyPair");
        byte[] privateKey = pem(pair.get("privateKey").getAsString());
        // Parsing the X.509 key and re-encoding it rejects a malformed key here, and sends base64
        // of the encoded key rather than the PEM text.
        byte[] publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(pem(pair.get("publicKey").getAsString()))).getEncoded();
        // Sent as epoch milliseconds. Text that Instant.parse cannot read throws and ends the
        // proof.
        long expiresAt = Instant.parse(cert.get("expiresAt").getAsString()).toEpochMilli();
        String mojangSignature = cert.get("publicKeySignatureV2").getAsString();

        // Binds the signature to this server id and account.
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(privateKey)));
        // The signed text is the prefix, serverId and uuid joined by colons: serverId "s1" and
        // uuid "u1" give "rift-shop-sign-in:s1:u1" as UTF-8 bytes.
        signer.update(("rift-shop-sign-in:" + serverId + ":" + uuid)
                .getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        // body changes only after every step that can throw, so a failed proof leaves it exactly
        // as passed in.
        JsonObject key = new JsonObject();
        key.addProperty("publicKey", Base64.getEncoder().encodeToString(publicKey));
        key.addProperty("expiresAt", expiresAt);
        key.addProperty("signature", mojangSignature);
        body.add("key", key);
        body.addProperty("signature", signature);
    }

    private static JsonObject fetchCertificate(String accessToken) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(CERTIFICATES).openConnection();
        try {
            http.setConnectTimeout(TIMEOUT_MS);
            http.setReadTimeout(TIMEOUT_MS);
            http.setUseCaches(false);
            http.setRequestMethod("POST");
            http.setRequestProperty("Authorization", "Bearer " + accessToken);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            http.setDoOutput(true);
            // The POST carries an empty body: its length is fixed at 0 and the output stream is
            // closed before the status is read.
            http.setFixedLengthStreamingMode(0);
            http.getOutputStream().close();

            int status = http.getResponseCode();
            // Any status other than 200 becomes an IOException, which the first addProof turns
            // into false.
            if (status != 200) throw new IOException("Mojang answered " + status);
            try (InputStream in = http.getInputStream()) {
                return new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            }
        } finally {
            http.disconnect();
        }
    }

    private static byte[] pem(String text) {
        // Strips armour lines (dashes around capitals and spaces) and all whitespace, leaving bare
        // base64. Invalid base64 makes decode throw.
        String body = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.getDecoder().decode(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // A read returning -1 ends the loop. Checking after each write accepts up to 65536 bytes
        // and throws once the total passes that.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > 65536) throw new IOException("Response too large");
        }
        return out.toByteArray();
    }
}
