/*
 * Singleton holding the SDK's error log and photo locations. writeObjectToFile appends each
 * ErrorLogBean as one JSON line. checkUpload reads the whole file, deletes it and sends the text
 * through LogPresenter, at most once per 24 hours. Both are synchronized on the instance, so a
 * write cannot interleave with the read and delete.
 */
package com.easemob.redpacketsdk.utils;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.ErrorLogBean;
import com.easemob.redpacketsdk.presenter.LogPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 错误日志（应用私有目录下的 rp_error.log，一行一条 JSON，每天最多上传一次）和身份证照片的存放位置
 */
public class FileUtil {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; the L suffix keeps the product in long
     * arithmetic.
     */
    private static final long UPLOAD_INTERVAL = 24L * 60 * 60 * 1000;

    private static FileUtil instance;

    /**
     * Kept only in memory and starts at 0, so the first checkUpload in each process uploads if a
     * log file exists.
     */
    private long lastUpload;

    public static synchronized FileUtil getInstance() {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    private File logFile() {
        return new File(RedPacket.getInstance().getContext().getFilesDir(), "rp_error.log");
    }

    public ErrorLogBean createObject(String name, String url, String timestamp, String message, String requestId) {
        ErrorLogBean bean = new ErrorLogBean();
        bean.name = name;
        bean.url = url;
        bean.timestamp = timestamp;
        bean.message = message;
        bean.requestId = requestId;
        return bean;
    }

    public synchronized void writeObjectToFile(ErrorLogBean bean) {
        // Append mode with try-with-resources: each call adds one line and closes the file, even
        // when it fails.
        try (Writer out = new FileWriter(logFile(), true)) {
            JSONObject line = new JSONObject();
            line.put("name", bean.name);
            line.put("url", bean.url);
            line.put("timestamp", bean.timestamp);
            line.put("message", bean.message);
            // The JSON key is request-id with a hyphen, unlike the field name.
            line.put("request-id", bean.requestId);
            out.write(line.toString() + "\n");
        } catch (IOException | JSONException e) {
            LogUtil.d("FileUtil", "cannot write the error log: " + e);
        }
    }

    /**
     * 每次建请求时调用：距上次上传满一天且有日志时，把日志交给 LogPresenter 上传并清空
     */
    public synchronized void checkUpload(long now) {
        File file = logFile();
        if (now - lastUpload < UPLOAD_INTERVAL || !file.exists()) {
            return;
        }
        // Set before reading, so a failed read also waits a full day before the next try.
        lastUpload = now;
        try {
            String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Deleted before the send, so this class keeps no copy of the text for another
            // attempt.
            file.delete();
            new LogPresenter().sendLog(log);
        } catch (IOException e) {
            LogUtil.d("FileUtil", "cannot read the error log: " + e);
        }
    }

    /** 拍照存放的目录，没有外部存储时为 null */
    public File getImagePath() {
        return RedPacket.getInstance().getContext().getExternalFilesDir("rp_images");
    }

    public String createImageName() {
        return "rp_" + System.currentTimeMillis() + ".jpg";
    }
}
