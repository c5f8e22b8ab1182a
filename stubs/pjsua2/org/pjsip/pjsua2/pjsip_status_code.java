// Stand-in for the native pjsua2 SIP library (stubs/): no network and no audio, only the members the app calls.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
	PJSIP_SC_RINGING(180), PJSIP_SC_OK(200), PJSIP_SC_UNAUTHORIZED(401), PJSIP_SC_BUSY_HERE(486), PJSIP_SC_DECLINE(603);

	private final int value;

	pjsip_status_code(int value) {
		this.value = value;
	}

	public int swigValue() {
		return value;
	}
}
