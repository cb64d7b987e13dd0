-- Debian's prosody for the MIDlet: loopback only, PLAIN sign-in inside TLS, a room service without room locking.
-- Started by stubs/start-server, which writes the accounts, the rosters and a self-signed certificate into data_path.
run_as_root = true
pidfile = "/tmp/jabber-prosody/prosody.pid"
data_path = "/tmp/jabber-prosody"
certificates = "/tmp/jabber-prosody"
interfaces = { "127.0.0.1" }
c2s_ports = { }
c2s_direct_tls_ports = { 5223 }
log = { info = "*console" }
modules_enabled = { "roster", "saslauth", "disco", "time", "version", "vcard", "ping", "posix", "offline" }
modules_disabled = { "s2s", "tls" }
authentication = "internal_plain"
storage = "internal"
c2s_require_encryption = true

VirtualHost "localhost"

Component "conference.localhost" "muc"
	muc_room_locking = false
