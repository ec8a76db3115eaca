/*
 * Hashes text encoded as UTF-8 with SHA-256 and returns the 32-byte digest as 64 lowercase hex
 * characters.
 */
package com.easemob.redpacketsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 摘要（小写十六进制），支付密码只以摘要形式发给服务端
 */
public class SHA256Util {

    public static String SHA256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter treats a Byte as 8 bits, so -1 prints as ff rather than ffffffff, and
                // 02 pads a value such as 10 to 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this is not expected; rethrowing
            // unchecked spares callers a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
