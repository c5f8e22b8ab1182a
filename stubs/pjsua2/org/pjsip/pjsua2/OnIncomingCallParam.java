// Stand-in for the native pjsua2 SIP library (stubs/): no network and no audio, only the members the app calls.
package org.pjsip.pjsua2;

/** The network would fill this in; a test sets the id of the call that comes in. */
public class OnIncomingCallParam {
	private int callId;

	public void setCallId(int value) {
		callId = value;
	}

	public int getCallId() {
		return callId;
	}
}
