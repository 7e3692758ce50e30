/*
 * Encrypts and decrypts bytes with SM4 in ECB mode with PKCS#7 padding, plus a hex-in, hex-out
 * wrapper for UTF-8 text. Both directions share one crypt helper that builds a fresh cipher per
 * call.
 */
package com.tormeria.medicarecore.util.tool.encryption;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * SM4 ECB 模式，PKCS#7 填充
 */
public class SM4Util {

    /** 十六进制密钥加密字符串（UTF-8），结果为十六进制 */
    public static String encryptEcb(String hexKey, String data) {
        // The hex key must decode to 16 bytes, the SM4 key size. For example, 5 bytes of text give
        // 16 bytes of cipher, and 16 bytes give 32 because a full padding block is added.
        return Hex.toHexString(encrypt_Ecb_Padding(Hex.decode(hexKey), data.getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] encrypt_Ecb_Padding(byte[] key, byte[] data) {
        return crypt(true, key, data);
    }

    public static byte[] decrypt_Ecb_Padding(byte[] key, byte[] cipher) {
        return crypt(false, key, cipher);
    }

    private static byte[] crypt(boolean encrypt, byte[] key, byte[] in) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key));
        // getOutputSize is an upper bound; decryption strips the padding, so copyOf trims the
        // buffer to the bytes actually written.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        try {
            len += cipher.doFinal(out, len);
        } catch (InvalidCipherTextException e) {
            // Bad padding on decryption, such as from a wrong key or damaged cipher text, surfaces
            // here as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
        return Arrays.copyOf(out, len);
    }
}
