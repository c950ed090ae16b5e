#!/usr/bin/env bash
# Builds TelnoVik and runs every test. Installs (Debian packages) and starts what the tests need:
# Xvfb for the AWT tests; sharutils (uudecode) and macutils (hexbin) to check the encoders;
# on loopback, exim4 (SMTP) delivering to the mailbox of the user telnovik, dovecot (POP3) reading it,
# and inn2 (NNTP) with the groups local.test and local.telnovik. The FTP tests start Apache FtpServer on port 21 themselves.
set -euo pipefail
cd "$(dirname "$0")"

need=""
for p in xvfb xauth sharutils macutils exim4-daemon-light dovecot-pop3d inn2; do
  dpkg -s "$p" >/dev/null 2>&1 || need="$need $p"
done
if [ -n "$need" ]; then
  apt-get update -qq
  # inn2's own configuration fails until inn.conf has a domain: it is set below, then configured again
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need || true
fi

# News: a domain, loopback only, and localhost as a reader (no 'peer ME' feeding block)
sed -i 's/^#domain:.*/domain:                      localdomain/; s/^#bindaddress:.*/bindaddress:                 127.0.0.1/' /etc/news/inn.conf
sed -i '/^peer ME {/,/^}/d' /etc/news/incoming.conf
DEBIAN_FRONTEND=noninteractive dpkg --configure -a

# Mail: the test user, and dovecot with plain text logins, no SSL, reading the /var/mail spool
id telnovik >/dev/null 2>&1 || useradd -m -s /bin/sh telnovik
echo 'telnovik:telnovik-pass' | chpasswd
sed -i 's/^\(ssl_cert\|ssl_key\)\b/#\1/' /etc/dovecot/conf.d/10-ssl.conf
cat > /etc/dovecot/local.conf <<'CONF'
listen = 127.0.0.1
protocols = pop3
ssl = no
disable_plaintext_auth = no
mail_location = mbox:~/mail:INBOX=/var/mail/%u
CONF

if pgrep -x dovecot >/dev/null; then dovecot reload; else dovecot; fi
pgrep -x exim4 >/dev/null || exim4 -bd -q30m
if pgrep -x innd >/dev/null; then ctlinnd -s reload all "test run"; else su news -s /bin/sh -c /usr/lib/news/bin/rc.news >/dev/null 2>&1; fi
for port in 25 110 119; do
  for i in $(seq 1 30); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 1; done
done
# a group created now, for the list of new groups (the package's own groups have no creation time)
grep -q '^local.telnovik ' /var/lib/news/active || ctlinnd -s newgroup local.telnovik y telnovik

xvfb-run -a -s "-screen 0 1024x768x24" mvn -B test
