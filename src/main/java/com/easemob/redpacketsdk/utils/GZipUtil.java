/*
 * Reads a file in 8 KB chunks through a GZip stream into memory and returns the compressed bytes.
 */
package com.easemob.redpacketsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 把文件内容用 GZip 压缩；读不到文件时返回 null
 */
public class GZipUtil {

    public static byte[] compress(String filePath) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Both streams close when the try ends, and closing the GZip stream writes its trailer;
        // that is why toByteArray runs only after the try, since reading inside it would give
        // incomplete data.
        try (InputStream in = new FileInputStream(filePath); GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                gzip.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.d("GZipUtil", "compress failed: " + e);
            return null;
        }
        return out.toByteArray();
    }
}
