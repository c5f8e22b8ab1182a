// Stand-in for the native pjsua2 SIP library (stubs/): no network and no audio, only the members the app calls.
package org.pjsip.pjsua2;

/**
 * Calls go nowhere: makeCall and answer bring a call to CONFIRMED, hangup to DISCONNECTED, each
 * reported through onCallState on the calling thread.
 */
public class Call {
	private static int nextId = 1000;
	private final Account account;
	private final int id;
	private pjsip_inv_state state;

	/** A call id of -1 makes a new outgoing call; another id is a call that came in. */
	public Call(Account account, int callId) {
		this.account = account;
		id = callId == -1 ? nextId++ : callId;
		state = callId == -1 ? pjsip_inv_state.PJSIP_INV_STATE_NULL : pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
	}

	public void makeCall(String uri, CallOpParam prm) throws Exception {
		if (account == null) {
			throw new Exception("Call " + id + " has no account");
		}
		Endpoint.log("Call " + id + " to " + uri);
		setState(pjsip_inv_state.PJSIP_INV_STATE_CALLING);
		setState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
	}

	public void answer(CallOpParam prm) throws Exception {
		Endpoint.log("Call " + id + " answered " + prm.getStatusCode().swigValue());
		setState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
	}

	public void hangup(CallOpParam prm) throws Exception {
		Endpoint.log("Call " + id + " hung up " + prm.getStatusCode().swigValue());
		setState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
	}

	public CallInfo getInfo() throws Exception {
		return new CallInfo(state);
	}

	public int getId() {
		return id;
	}

	public void delete() {
	}

	public void onCallState(OnCallStateParam prm) {
	}

	public void onCallMediaState(OnCallMediaStateParam prm) {
	}

	private void setState(pjsip_inv_state value) {
		state = value;
		onCallState(new OnCallStateParam());
		if (value == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
			onCallMediaState(new OnCallMediaStateParam());
		}
	}
}
