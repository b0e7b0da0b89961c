/*
 * Checks AppBiz.decodeResult against replies encrypted here in the same way as server replies,
 * using the public key from the server data folder. Both short and multi-block replies must come
 * back as the original text. Truncated input and input that is not Base64 must give null instead
 * of throwing.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvono.app.biz.AppBiz;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * The decoding that every server reply goes through: RSA blocks with the app's key, in Base64.
 */
public class AppBizTest extends PhoneTest {

    /**
     * Encrypts as the server does: the app's public key, PKCS#1 padding, 117-byte blocks.
     */
    private static String encrypt(String json) throws Exception {
        // Removes the PEM header and footer lines and all whitespace, leaving only the Base64 of
        // the X.509 key.
        String pem = Files.readString(Path.of("stubs/server/data/app_public_key.pem")).replaceAll("-----[A-Z ]+-----|\\s", "");
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 117 bytes is the PKCS#1 v1.5 plaintext limit for a 128-byte modulus: 128 minus the 11
        // bytes that the padding needs.
        for (int at = 0; at < plain.length; at += 117) {
            out.write(cipher.doFinal(plain, at, Math.min(117, plain.length - at)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void repliesOfOneOrManyBlocksDecodeAndAnythingElseIsNull() throws Exception {
        String shortReply = "{\"code\":1,\"data\":{\"title\":\"标题\"}}";
        assertEquals(shortReply, AppBiz.decodeResult(encrypt(shortReply)));
        // 600 CJK characters take 1800 UTF-8 bytes. With the 20 bytes of JSON around them that
        // makes 1820, which needs 16 blocks of 117.
        String longReply = "{\"code\":1,\"data\":\"" + "长文本".repeat(200) + "\"}";
        assertEquals(longReply, AppBiz.decodeResult(encrypt(longReply)));

        String encrypted = encrypt(longReply);
        // Dropping the last 8 Base64 characters leaves the data short of whole cipher blocks,
        // which PrivateSubData rejects. decodeResult must return null for it.
        assertNull(AppBiz.decodeResult(encrypted.substring(0, encrypted.length() - 8)));
        // Text that is not Base64 at all must also come back as null.
        assertNull(AppBiz.decodeResult("不是密文"));
    }
}
