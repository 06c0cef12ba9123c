/*
 * The OLD XML protocol's answer: <?xml ..?><root><state/><message/>...</root>, written in order.
 */
package server;

/** Builds one answer; text is escaped. */
final class Xml {
    private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");

    /** state 0 and the message. */
    Xml ok(String message) {
        return fail("0", message);
    }

    /** Another state (1 error, 2 not in flash buy, 4 prices changed) and the message. */
    Xml fail(String state, String message) {
        return tag("state", state).tag("message", message);
    }

    Xml tag(String name, String text) {
        return open(name).text(text).close(name);
    }

    Xml cdata(String name, String text) {
        b.append('<').append(name).append("><![CDATA[").append(text).append("]]>");
        return close(name);
    }

    /** An opening tag; may carry attributes ("sa p=\"33\""). */
    Xml open(String tagWithAttributes) {
        b.append('<').append(tagWithAttributes).append('>');
        return this;
    }

    Xml close(String name) {
        b.append("</").append(name).append('>');
        return this;
    }

    Xml text(String text) {
        b.append(esc(text));
        return this;
    }

    Xml raw(String xml) {
        b.append(xml);
        return this;
    }

    String end() {
        return b.append("</root>").toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
