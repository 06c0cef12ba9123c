/*
 * Stand-in for the hyphenate IM SDK: EMMessageBody, the content of a message.
 */
package com.hyphenate.chat;

import com.google.gson.JsonObject;

public abstract class EMMessageBody {

    /** The message type on the wire: "txt" or "image". */
    abstract String type();

    /** Writes the body's fields into the message sent to the server. */
    abstract void writeTo(JsonObject json);

    /** A body read from a message of the server; null for a type this client does not know. */
    static EMMessageBody read(JsonObject json) {
        String type = json.has("type") ? json.get("type").getAsString() : "";
        if ("txt".equals(type)) {
            return new EMTextMessageBody(json.has("text") ? json.get("text").getAsString() : "");
        }
        if ("image".equals(type)) {
            String url = json.has("url") ? json.get("url").getAsString() : null;
            String fileName = json.has("fileName") ? json.get("fileName").getAsString() : null;
            return EMImageMessageBody.received(url, fileName);
        }
        return null;
    }
}
