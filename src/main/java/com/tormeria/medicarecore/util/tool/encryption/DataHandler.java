/*
 * Wraps outgoing business data in a signed, SM4-encrypted envelope, and unwraps responses by
 * decrypting and verifying them. The constructor derives a 16-byte SM4 key from appID and secret
 * and hex-encodes the Base64 SM2 keys; every later call reuses these final fields. The
 * buildReqData overloads all end in the Map version, which signs the plaintext envelope, encrypts
 * data into encData and then drops data. The processRsp methods reverse this for responses whose
 * code is 0, putting the decrypted data back into the map before checking signData against it.
 */
package com.tormeria.medicarecore.util.tool.encryption;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Base64;

/**
 * 处理器
 */
public class DataHandler {

    private final static Logger log = LoggerFactory.getLogger(DataHandler.class);

    /**
     * Written by each newInstance call and not read anywhere in this class.
     */
    private volatile static DataHandler INSTANCE;

    /**
     * SM4 key for both encrypting requests and decrypting responses, so the same appID and secret
     * must be used on both sides.
     */
    private final byte[] encryptKeys;

    private final String publicKeys;

    private final String privateKeys;

    private final String appID;

    private final String secret;

    /**
     * Sent as the version field of each request envelope and included in the signed content;
     * setVersion changes it for all later requests.
     */
    private String version = "2.0.0";

    /**
     * The MIME decoder tolerates line breaks in PEM-style Base64 key text.
     */
    Base64.Decoder decoder = Base64.getMimeDecoder();

    SM2Util sm2 = new SM2Util();

    private static final Log LOG = LogFactory.getLog(DataHandler.class);

    /**
     * The constructor throws StringIndexOutOfBoundsException when appID is shorter than 16
     * characters, because of substring(0, 16).
     */
    private DataHandler(String appID, String secret, String publicKey, String privateKey) throws IOException {
        this.appID = appID;
        this.secret = secret;
        // Encrypts the hex form of the first 16 appID characters with the secret, then keeps the
        // first 16 characters of the result, upper-cased, as the key bytes; for example, a
        // 20-character appID contributes only its first 16 characters.
        this.encryptKeys = SM4Util.encryptEcb(
                CommonUtil.stringToHexString(appID.substring(0, 16)), secret).substring(0, 16).toUpperCase().getBytes();
        this.publicKeys = CommonUtil.byteArrayToHex(decoder.decode(publicKey));
        this.privateKeys = CommonUtil.byteArrayToHex(decoder.decode(privateKey));
    }

    /**
     * Builds a new handler on every call, so key derivation is repeated each time.
     */
    public static DataHandler newInstance(String appID, String secret, String publicKey, String privateKey) throws IOException {
        return INSTANCE = new DataHandler(appID, secret, publicKey, privateKey);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Copies the entries into a TreeMap so the keys are sorted before delegating to the Map
     * overload.
     */
    public String buildReqData(JSONObject objData) throws Exception {
        Map<String, Object> map = new TreeMap<>();

        Iterator iterator = objData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
            map.put(entry.getKey(), entry.getValue());
        }
        return buildReqData(map);
    }

    /**
     * Bean input is turned into a map by CommonUtil.objectToMap; arguments declared as a Map or
     * JSONObject bind to the more specific overloads instead.
     */
    public String buildReqData(Object objData) throws Exception {
        Map<String, Object> map = CommonUtil.objectToMap(objData);
        LOG.debug("buildReqData参数转换map结果：" + map);
        return buildReqData(map);
    }

    /**
     * Round-trips the data through fastjson, org.json and CommonUtil.valueToString before signing;
     * the response side sends decrypted text through the same helper, so both sides sign data of
     * the same shape.
     */
    public String buildReqData(Map<String, Object> mapData) throws Exception {
        String str = JSON.toJSONString(mapData);
        org.json.JSONObject jsonObject = new org.json.JSONObject(str);
        String jsonStr = CommonUtil.valueToString(jsonObject);
        JSONObject object = JSON.parseObject(jsonStr);
        // TreeMap keeps the envelope keys in sorted order for the sign string and for
        // serialization.
        Map<String, Object> treeMap = new TreeMap<String, Object>();
        treeMap.put("version", version);
        treeMap.put("encType", "SM4");
        treeMap.put("signType", "SM2");
        treeMap.put("appId", appID);
        // Epoch milliseconds at build time, so two requests built from the same data still differ.
        treeMap.put("timestamp", new Date().getTime());
        // The null value is in the map when the sign string is built, but fastjson drops null
        // values by default, so extra is absent from the serialized output.
        treeMap.put("extra", null);
        treeMap.put("data", JSON.toJSON(object));


        // 生成签名
        String signStr = CommonUtil.getSignStr(secret, treeMap);
        // The signature covers the plaintext data together with the header fields, not the
        // ciphertext.
        String signData = sm2.sign(signStr, privateKeys);
        treeMap.put("signData", signData);
        LOG.debug("签名结果：" + signData);
        // 生成密文,数据部分加密
        byte[] encDataBye = SM4Util.encrypt_Ecb_Padding(encryptKeys,treeMap.get("data").toString().getBytes("UTF-8"));
        // The ciphertext travels as a hex string in encData.
        String encData = ByteUtils.toHexString(encDataBye);
        treeMap.put("encData", encData);
        LOG.debug("加密结果：" + encData);
        // 返回最终请求报文
        treeMap.keySet().removeIf(key -> Objects.equals(key, "data"));
        return JSON.toJSONString(treeMap);
    }

    /**
     * Returns only the decrypted data JSON, or an empty string for any non-zero code, with no
     * error detail.
     */
    public String processRspDataNew(String rspData) throws Exception {
        Map<String, Object> treeMap = JSON.parseObject(rspData, TreeMap.class);
        // Parses code from its string form, so both 0 and "0" count as success; a missing code
        // throws before the check.
        Integer codeObj = new Integer(treeMap.get("code").toString());
        if (codeObj != null && codeObj == 0) {
            // 提取加密数据
            String encData = treeMap.get("encData").toString();
            // 对数据部分进行解密
            String jsonStr = null;
            try {
                // Hex decoding, SM4 decryption, UTF-8 decoding and JSON parsing all sit in one try
                // block.
                byte[] cipherData = ByteUtils.fromHexString(encData);
                byte[] cipherByte = SM4Util.decrypt_Ecb_Padding(encryptKeys, cipherData);
                String dEncData = new String(cipherByte, "UTF-8");
                org.json.JSONObject jsonObject = new org.json.JSONObject(dEncData);
                jsonStr = CommonUtil.valueToString(jsonObject);
            } catch (Exception e) {
                // Any failure in those steps becomes the encrypt error code, and the original
                // exception is discarded.
                throw new ServerException(FuncRetCode.ERROR_CODE_ENCRYPT_ERROR);
            }
            // Data goes back into the envelope in parsed, key-sorted form, so the sign string is
            // rebuilt over the same structure the sender signed.
            treeMap.put("data", JSON.parseObject(jsonStr, TreeMap.class));
            // 验签
            if (!sm2.verify(CommonUtil.getSignStr(secret, treeMap), treeMap.get("signData").toString(), publicKeys)) {
                // A signature mismatch is reported with the sign error code instead of returning
                // data.
                throw new ServerException(FuncRetCode.ERROR_CODE_SIGN_ERROR);
            }
            return jsonStr;
        }else {
            return "";
        }

    }


    /**
     * Returns the whole envelope with data in plaintext and encData and signData removed; a
     * non-zero or missing code returns the parsed envelope re-serialized unchanged.
     */
    public String processRspData(String rspData) throws Exception {
        Map<String, Object> treeMap = JSON.parseObject(rspData, TreeMap.class);
        // The cast expects fastjson to have parsed code as an Integer; a missing code leaves it
        // null, so the response passes through untouched.
        Integer codeObj = (Integer) treeMap.get("code");
        if (codeObj != null && codeObj == 0) {
            // 提取加密数据
            String encData = treeMap.get("encData").toString();
            // 对数据部分进行解密
            String jsonStr = null;
            try {
                byte[] cipherData = ByteUtils.fromHexString(encData);
                byte[] cipherByte = SM4Util.decrypt_Ecb_Padding(encryptKeys, cipherData);
                String dEncData = new String(cipherByte, "UTF-8");
                org.json.JSONObject jsonObject = new org.json.JSONObject(dEncData);
                jsonStr = CommonUtil.valueToString(jsonObject);
            } catch (Exception e) {
                throw new ServerException(FuncRetCode.ERROR_CODE_ENCRYPT_ERROR);
            }
            // The TreeMap sorts the decrypted data keys before signature verification.
            Map<String, Object> dataMap = JSON.parseObject(jsonStr, TreeMap.class);
            treeMap.put("data", dataMap);
            // The sign string is built after data is restored and while encData and signData are
            // still in the map.
            String signStr = CommonUtil.getSignStr(secret, treeMap);
            // 验签
            if (!sm2.verify(signStr, treeMap.get("signData").toString(), publicKeys)) {
                throw new ServerException(FuncRetCode.ERROR_CODE_SIGN_ERROR);
            }
            // The transport fields are removed only after verification, because signData is read
            // during it.
            treeMap.keySet().removeIf(key -> Objects.equals(key, "encData") || Objects.equals(key, "signData"));
        }
        // Serializing the TreeMap gives the output keys in sorted order.
        return JSON.toJSONString(treeMap);
    }

    /**
     * Same flow as processRspData, but decryption failures propagate as their own exceptions
     * instead of a ServerException, and the decrypted text is parsed directly rather than passed
     * through CommonUtil.valueToString.
     */
    public String processRspDataSix(String rspData) throws Exception {
        Map<String, Object> treeMap = JSON.parseObject(rspData, TreeMap.class);
        Integer codeObj = (Integer) treeMap.get("code");
        if (codeObj != null && codeObj == 0) {
            // 提取加密数据
            String encData = treeMap.get("encData").toString();
            // 对数据部分进行解密
                byte[] cipherData = ByteUtils.fromHexString(encData);
                // Uses the same SM4 ECB key as request encryption.
                byte[] cipherByte = SM4Util.decrypt_Ecb_Padding(encryptKeys, cipherData);
                String dEncData = new String(cipherByte, "UTF-8");
                org.json.JSONObject jsonObject = new org.json.JSONObject(dEncData);
            // Parses org.json's own string output, so the data signed here is not normalised by
            // CommonUtil.valueToString as it is in the other two methods.
            Map<String, Object> dataMap = JSON.parseObject(jsonObject.toString(), TreeMap.class);
            treeMap.put("data", dataMap);
            // 验签
            if (!sm2.verify(CommonUtil.getSignStr(secret, treeMap), treeMap.get("signData").toString(), publicKeys)) {
                throw new ServerException(FuncRetCode.ERROR_CODE_SIGN_ERROR);
            }
            // Like processRspData, only the plaintext envelope fields remain after verification.
            treeMap.keySet().removeIf(key -> Objects.equals(key, "encData") || Objects.equals(key, "signData"));
        }
        // A non-zero code returns the envelope as received, re-serialized in key order.
        return JSON.toJSONString(treeMap);
    }
}
