// Stand-in for the native pjsua2 SIP library (stubs/): no network and no audio, only the members the app calls.
package org.pjsip.pjsua2;

public class CallInfo {
	private final pjsip_inv_state state;

	CallInfo(pjsip_inv_state state) {
		this.state = state;
	}

	public pjsip_inv_state getState() {
		return state;
	}
}
