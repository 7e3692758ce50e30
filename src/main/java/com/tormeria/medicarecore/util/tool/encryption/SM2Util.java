/*
 * Signs and verifies UTF-8 text with SM2 on the sm2p256v1 curve, with SM3 as SM2Signer's default
 * digest. The curve and domain parameters are built once as static constants. Each call makes its
 * own signer, so instances hold no state.
 */
package com.tormeria.medicarecore.util.tool.encryption;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * SM2/SM3 签名（默认用户 id）。私钥为 32 字节标量的十六进制，公钥为 04||X||Y 的十六进制，
 * 签名为 DER 编码 (r, s) 的十六进制。
 */
public class SM2Util {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");

    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    public String sign(String signStr, String privateKeyHex) throws CryptoException {
        SM2Signer signer = new SM2Signer();
        // The hex private key becomes the scalar d and must pair with the public key the peer
        // verifies with. SM2Signer draws a random k, so signing the same text twice gives
        // different signatures, and each of them verifies.
        signer.init(true, new ECPrivateKeyParameters(new BigInteger(privateKeyHex, 16), DOMAIN));
        byte[] msg = signStr.getBytes(StandardCharsets.UTF_8);
        signer.update(msg, 0, msg.length);
        return Hex.toHexString(signer.generateSignature());
    }

    public boolean verify(String signStr, String signDataHex, String publicKeyHex) {
        SM2Signer signer = new SM2Signer();
        // decodePoint throws on bytes that are not a valid point encoding for this curve, so a
        // malformed public key raises an exception rather than returning false.
        signer.init(false, new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(publicKeyHex)), DOMAIN));
        byte[] msg = signStr.getBytes(StandardCharsets.UTF_8);
        signer.update(msg, 0, msg.length);
        return signer.verifySignature(Hex.decode(signDataHex));
    }
}
