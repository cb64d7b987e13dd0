-- Debian's prosody for the MIDlet: loopback only, PLAIN sign-in without TLS, a room service without room locking.
-- Started by stubs/start-server, which writes the accounts and rosters into data_path.
run_as_root = true
pidfile = "/tmp/jabber-prosody/prosody.pid"
data_path = "/tmp/jabber-prosody"
certificates = "/tmp/jabber-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
log = { info = "*console" }
modules_enabled = { "roster", "saslauth", "disco", "time", "version", "vcard", "ping", "posix", "offline" }
modules_disabled = { "s2s", "tls" }
authentication = "internal_plain"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost"

Component "conference.localhost" "muc"
	muc_room_locking = false
