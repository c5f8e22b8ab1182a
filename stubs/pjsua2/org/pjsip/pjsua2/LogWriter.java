// Stand-in for the native pjsua2 SIP library (stubs/): no network and no audio, only the members the app calls.
package org.pjsip.pjsua2;

/** Receives the library's log lines; the app overrides write. */
public class LogWriter {
	public void write(LogEntry entry) {
	}
}
