package com.albetor.sdk.task.diagnosis;

import android.text.TextUtils;

import com.albetor.sdk.report.Report;

import java.util.Map;

/**
 * A diagnosis file to upload: the file's bytes, named by the app (package and app key), the
 * diagnosis id (the report key) and the upload type.
 */
public final class DiagnosisUpload extends Report {
    private final String packageName;
    private final String appKey;
    private final String id;
    private final String type;
    private final byte[] content;
    private final String fileName;

    /**
     * @throws IllegalArgumentException when a name is empty or there is no content
     */
    public DiagnosisUpload(String packageName, String appKey, String id, String type,
                           byte[] content, String fileName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(id)
                || TextUtils.isEmpty(type) || TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("diagnosis upload needs package, app key, id, type and file name");
        }
        if (content == null || content.length == 0) {
            throw new IllegalArgumentException("diagnosis upload has no content");
        }
        this.packageName = packageName;
        this.appKey = appKey;
        this.id = id;
        this.type = type;
        this.content = content;
        this.fileName = fileName;
    }

    @Override
    public String getKey() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getContentType() {
        return "application/gzip";
    }

    @Override
    public byte[] getBody() {
        return content;
    }

    @Override
    public Map<String, String> getQuery() {
        Map<String, String> query = super.getQuery();
        query.put("package", packageName);
        query.put("app_key", appKey);
        query.put("file", fileName);
        return query;
    }
}
