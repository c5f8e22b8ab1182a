package com.example.taxi;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;

/**
 * SIP call that passes its call and media state changes on to the app's observer. A call id of -1
 * makes a new outgoing call.
 */
class MyCall extends Call {

	MyCall(MyAccount acc, int call_id)
	{
		super(acc, call_id);
	}

	@Override
	public void onCallState(OnCallStateParam prm)
	{
		MyApp.observer.notifyCallState(this);
	}

	@Override
	public void onCallMediaState(OnCallMediaStateParam prm)
	{
		MyApp.observer.notifyCallMediaState(this);
	}
}
