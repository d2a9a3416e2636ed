/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, deriving both key and IV
 * from a caller-supplied timestamp string. Encrypt returns Base64 text and Decrypt reverses it, so
 * a value round-trips only when both calls get the same timestamp.
 */
package app.bih.in.nic.locationcapture.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Encriptor {
    public String Decrypt(String text, String timestap) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the first 16 UTF-8 bytes of timestap, and a shorter value is zero-filled up
        // to 16, giving AES-128. The same array is also used as the IV.
        byte[] key = new byte[16];
        byte[] b = timestap.getBytes(StandardCharsets.UTF_8);

        int len = b.length;
        if (len > key.length) {
            len = key.length;
        }
        System.arraycopy(b, 0, key, 0, len);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(key);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // The input must be Base64 of whole 16-byte blocks. Malformed input or a padding mismatch
        // makes doFinal throw, and the exception goes to the caller.
        byte[] results = cipher.doFinal(Base64.decodeBase64(text.getBytes(StandardCharsets.UTF_8)));
        return new String(results, StandardCharsets.UTF_8);
    }

    public String Encrypt(String text, String timestap) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = new byte[16];
        byte[] b = timestap.getBytes(StandardCharsets.UTF_8);

        int len1 = b.length;
        if (len1 > key.length) len1 = key.length;

        System.arraycopy(b, 0, key, 0, len1);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(key);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // PKCS5 padding always adds 1 to 16 bytes. A 5-byte input becomes one 16-byte block, which
        // Base64 turns into 24 characters.
        byte[] results = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return new String(Base64.encodeBase64(results));
    }
}
