// Replacement for xUtils 2's RequestParams (not on Maven Central): only the members this app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form fields of a POST. With no file it is sent as application/x-www-form-urlencoded (UTF-8),
 * with any file as multipart/form-data.
 */
public class RequestParams {
    private final List<NameValuePair> fields = new ArrayList<NameValuePair>();
    private final List<String> fileNames = new ArrayList<String>();
    private final List<File> files = new ArrayList<File>();

    public void addBodyParameter(String name, String value) {
        fields.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileNames.add(name);
        files.add(file);
    }

    /** The request body, used by HttpUtils. */
    public HttpEntity getEntity() throws UnsupportedEncodingException {
        if (files.isEmpty()) {
            return new UrlEncodedFormEntity(fields, "UTF-8");
        }
        Charset utf8 = Charset.forName("UTF-8");
        MultipartEntity multipart = new MultipartEntity();
        for (NameValuePair field : fields) {
            String value = field.getValue() == null ? "" : field.getValue();
            multipart.addPart(field.getName(), new StringBody(value, utf8));
        }
        for (int i = 0; i < files.size(); i++) {
            multipart.addPart(fileNames.get(i), new FileBody(files.get(i)));
        }
        return multipart;
    }
}
