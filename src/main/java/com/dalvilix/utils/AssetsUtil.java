/*
 * Reads a whole asset file as UTF-8 text, and gives an empty string when the file cannot be opened
 * or read.
 */
package com.dalvilix.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtil {

    private static final String TAG = "AssetsUtil";

    /**
     * 读取assets中的文本文件，读取失败返回空字符串
     */
    public static String readFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1; decoding waits until the end, so a
            // multi-byte character split across two chunks stays whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "readFileFromAssets---" + fileName + "读取失败", e);
            return "";
        }
    }
}
