// Stand-in for the native pjsua2 SIP library (stubs/): no network and no audio, only the members the app calls.
package org.pjsip.pjsua2;

/**
 * Registration is decided here, not by a server: 200 where the config names a registrar host and
 * carries a credential with a user name, 401 otherwise. Expiration 0 reports an unregistration.
 */
public class Account {
	private static int nextId = 0;
	private final int id = nextId++;
	private AccountConfig cfg;

	public void create(AccountConfig cfg) throws Exception {
		this.cfg = cfg;
		register(true);
	}

	/** Throws when the account has no registrar host, or was deleted. */
	public void setRegistration(boolean renew) throws Exception {
		if (cfg == null || registrarHost().isEmpty()) {
			throw new Exception("Account " + id + " has no registrar");
		}
		register(renew);
	}

	public int getId() {
		return id;
	}

	public void delete() {
		log("deleted");
		cfg = null;
	}

	public void onRegState(OnRegStateParam prm) {
	}

	public void onIncomingCall(OnIncomingCallParam prm) {
	}

	private String registrarHost() {
		return cfg.getRegConfig().getRegistrarUri().replaceFirst("^sips?:", "");
	}

	private void register(boolean renew) {
		boolean credential = false;
		for (AuthCredInfo cred : cfg.getSipConfig().getAuthCreds()) {
			credential |= cred.getUsername() != null && !cred.getUsername().isEmpty();
		}
		pjsip_status_code code = !renew || (credential && !registrarHost().isEmpty())
				? pjsip_status_code.PJSIP_SC_OK : pjsip_status_code.PJSIP_SC_UNAUTHORIZED;
		String reason = code == pjsip_status_code.PJSIP_SC_OK ? "OK" : "Unauthorized";
		log((renew ? "register " : "unregister ") + cfg.getIdUri() + " at " + cfg.getRegConfig().getRegistrarUri() + ": " + code.swigValue());
		onRegState(new OnRegStateParam(code, reason, renew ? 300 : 0));
	}

	private void log(String msg) {
		Endpoint.log("Account " + id + " " + msg);
	}
}
