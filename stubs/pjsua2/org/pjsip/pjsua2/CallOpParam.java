// Stand-in for the native pjsua2 SIP library (stubs/): no network and no audio, only the members the app calls.
package org.pjsip.pjsua2;

public class CallOpParam {
	private pjsip_status_code statusCode;

	public CallOpParam() {
	}

	/** true stands for the default call settings, which this stand-in does not model. */
	public CallOpParam(boolean useDefaultCallSetting) {
	}

	public void setStatusCode(pjsip_status_code value) {
		statusCode = value;
	}

	public pjsip_status_code getStatusCode() {
		return statusCode;
	}
}
