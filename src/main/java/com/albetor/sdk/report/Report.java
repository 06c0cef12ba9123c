package com.albetor.sdk.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Something the SDK uploads to the vendor's report endpoint. Reports with the same key are the
 * same report: queues keep only the first of them.
 */
public abstract class Report {

    /** The key that identifies this report. */
    public abstract String getKey();

    /** The report type, sent as the "type" query parameter. */
    public abstract String getType();

    /** The body's MIME type. */
    public abstract String getContentType();

    /** The body to upload. */
    public abstract byte[] getBody();

    /**
     * The query parameters of the upload: type and key, and what a subclass adds.
     */
    public Map<String, String> getQuery() {
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("type", getType());
        query.put("key", getKey());
        return query;
    }
}
