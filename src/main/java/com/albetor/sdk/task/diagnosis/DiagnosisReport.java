package com.albetor.sdk.task.diagnosis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * The result of a network diagnosis: whether traffic went through the proxy, the checks made and
 * the log excerpt. writeTo() stores it as gzipped JSON, the file that is uploaded as
 * "netdiagnosis.gzip".
 */
public final class DiagnosisReport {
    public boolean viaProxy;
    public String id;
    public String appVersion;
    public String networkName;
    /** The rotated log's tail, "" when none. */
    public String log = "";

    private final List<JSONObject> checks = new ArrayList<JSONObject>();

    /**
     * Adds the outcome of one check.
     */
    public void addCheck(String name, boolean ok, long durationMs, String detail) {
        JSONObject check = new JSONObject();
        try {
            check.put("name", name);
            check.put("ok", ok);
            check.put("ms", durationMs);
            check.put("detail", detail == null ? "" : detail);
        } catch (JSONException e) {
            // put with a string key never fails
        }
        checks.add(check);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("via_proxy", viaProxy);
            json.put("app_version", appVersion == null ? "" : appVersion);
            json.put("network", networkName == null ? "" : networkName);
            json.put("time", System.currentTimeMillis());
            JSONArray array = new JSONArray();
            for (JSONObject check : checks) {
                array.put(check);
            }
            json.put("checks", array);
            json.put("log", log == null ? "" : log);
        } catch (JSONException e) {
            // put with a string key never fails
        }
        return json;
    }

    /**
     * Writes the report, gzipped, to the path (making its folder).
     *
     * @return whether the file was written
     */
    public boolean writeTo(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new GZIPOutputStream(new FileOutputStream(file));
            out.write(toJson().toString().getBytes("UTF-8"));
            out.close();
            out = null;
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
