package com.lorletia.iflashbuy.testsupport;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorletia.iflashbuy.IPConfig;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Debian's prosody as the chat's XMPP server (config stubs/prosody/prosody.cfg.lua): started once per JVM on a
 * free port of 127.0.0.1 with a temp data folder, the chat accounts of stubs/server/data/users.json (chatJid)
 * and shops.json (the shops' service accounts, chatAccount) made with prosodyctl, stopped on exit. Points IPConfig.openfire_port at it (StubBackend points openfire_host at this
 * machine). Throws when prosody can't be started.
 */
public final class XmppServer {
    /** The XMPP domain: the host the app connects to. */
    public static final String DOMAIN = "127.0.0.1";
    private static final String CONFIG = new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath();
    // kept in system properties, which every Robolectric sandbox shares
    private static final String PORT = "xmppserver.port";
    private static final String DATA = "xmppserver.data";

    private XmppServer() {
    }

    public static synchronized int start() throws Exception {
        if (System.getProperty(PORT) == null) {
            Path data = Files.createTempDirectory("prosody");
            int port;
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(DOMAIN))) {
                port = free.getLocalPort();
            }
            System.setProperty(DATA, data.toString());
            System.setProperty(PORT, String.valueOf(port));
            final Process prosody = command("prosody", "--config", CONFIG)
                    .redirectErrorStream(true).redirectOutput(data.resolve("prosody.log").toFile()).start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                prosody.destroy();
                try (Stream<Path> files = Files.walk(data)) {
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                } catch (IOException e) {
                    // the temp folder stays
                }
            }));
            long end = System.currentTimeMillis() + 15000;
            while (!listening(port)) {
                if (!prosody.isAlive() || System.currentTimeMillis() > end) {
                    System.clearProperty(PORT);
                    throw new IllegalStateException("prosody did not start: "
                            + new String(Files.readAllBytes(data.resolve("prosody.log")), StandardCharsets.UTF_8));
                }
                Thread.sleep(50);
            }
            accounts("users.json", "chatJid");
            accounts("shops.json", "chatAccount");
        }
        IPConfig.openfire_port = Integer.parseInt(System.getProperty(PORT));
        return IPConfig.openfire_port;
    }

    /** Makes the accounts a data file names in the field nameField, each with its chatPwd. */
    private static void accounts(String file, String nameField) throws Exception {
        String path = System.getProperty("stubserver.data", "stubs/server/data") + "/" + file;
        try (Reader in = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement row : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject o = row.getAsJsonObject();
                account(o.get(nameField).getAsString(), o.get("chatPwd").getAsString());
            }
        }
    }

    /** Makes (or resets the password of) an account of the XMPP server. */
    private static void account(String name, String password) throws Exception {
        Process register = command("prosodyctl", "--config", CONFIG, "register", name, DOMAIN, password)
                .redirectErrorStream(true).start();
        String out = new String(register.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (register.waitFor() != 0) {
            throw new IllegalStateException("prosodyctl register " + name + ": " + out);
        }
    }

    private static ProcessBuilder command(String... command) {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.environment().put("PROSODY_DATA", System.getProperty(DATA));
        builder.environment().put("PROSODY_PORT", System.getProperty(PORT));
        return builder;
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket(DOMAIN, port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
