// Stand-in for the native pjsua2 SIP library (stubs/): no network and no audio, only the members the app calls.
package org.pjsip.pjsua2;

/** The library itself: hands its log lines to the log writer set in libInit. */
public class Endpoint {
	private static Endpoint instance;
	private LogWriter writer;

	public Endpoint() {
		instance = this;
	}

	public void libCreate() throws Exception {
	}

	public void libInit(EpConfig cfg) throws Exception {
		writer = cfg.getLogConfig().getWriter();
	}

	public void libStart() throws Exception {
		log("Endpoint started");
	}

	public void libDestroy() throws Exception {
		log("Endpoint shut down");
		writer = null;
	}

	public void delete() {
	}

	static void log(String msg) {
		if (instance != null && instance.writer != null) {
			instance.writer.write(new LogEntry(msg));
		}
	}
}
