package cn.teldato.zzm.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具：生成解码请求的 token。
 */
public class CipherUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * AES（ECB，PKCS5 填充）加密，密钥为 password 的 MD5 摘要（128 位），任意长度的 password 都可用。
     *
     * @param content  明文
     * @param password 密钥
     * @return 密文，加密失败时为 null
     */
    public static byte[] encrypt(String content, String password) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes(UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(content.getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
