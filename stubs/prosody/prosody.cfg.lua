-- Debian's prosody as the chat's XMPP server (IPConfig.openfire_host / openfire_port) on this machine.
-- The test support (src/test/java/com/lorletia/iflashbuy/testsupport/XmppServer.java) runs it with
-- PROSODY_PORT (a free port) and PROSODY_DATA (a temp folder) set, and makes the stub data's chat
-- accounts with prosodyctl. Plain connections on 127.0.0.1 only, no TLS, no server-to-server.
-- The circles' group chats are rooms of the conference service (a room is made when first joined).
run_as_root = true
data_path = ENV_PROSODY_DATA
pidfile = ENV_PROSODY_DATA .. "/prosody.pid"
certificates = ENV_PROSODY_DATA
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT) }
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s", "s2s_auth_certs" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
log = { warn = "*console" }

VirtualHost "127.0.0.1"

Component "conference.127.0.0.1" "muc"
muc_room_locking = false
