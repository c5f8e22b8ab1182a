package com.example.taxi;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * SIP account that passes registration results and incoming calls on to the app's observer.
 */
class MyAccount extends Account {
	public AccountConfig cfg;

	MyAccount(AccountConfig config)
	{
		super();
		cfg = config;
	}

	@Override
	public void onRegState(OnRegStateParam prm)
	{
		MyApp.observer.notifyRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
	}

	@Override
	public void onIncomingCall(OnIncomingCallParam prm)
	{
		MyApp.observer.notifyIncomingCall(new MyCall(this, prm.getCallId()));
	}
}
