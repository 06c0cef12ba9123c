/*
 * Stand-in for the hyphenate IM SDK: EMTextMessageBody, the body of a text message.
 */
package com.hyphenate.chat;

import com.google.gson.JsonObject;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message == null ? "" : message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    String type() {
        return "txt";
    }

    @Override
    void writeTo(JsonObject json) {
        json.addProperty("text", message);
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
