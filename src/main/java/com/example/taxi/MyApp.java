package com.example.taxi;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.Endpoint;

import java.util.ArrayList;

/**
 * Owns the pjsua2 endpoint and the accounts made on it. Accounts and calls report to the observer
 * given to init.
 */
class MyApp {
	public static Endpoint ep;
	public static MyAppObserver observer;
	public ArrayList<MyAccount> accList = new ArrayList<MyAccount>();
	private MyLogWriter logWriter;

	public void init(MyAppObserver obs, String appDir)
	{
		observer = obs;
		System.out.println("SIP Endpoint in " + appDir);
		try {
			ep = new Endpoint();
			ep.libCreate();
			EpConfig epConfig = new EpConfig();
			logWriter = new MyLogWriter();
			epConfig.getLogConfig().setWriter(logWriter);
			ep.libInit(epConfig);
			ep.libStart();
		} catch (Exception e) {
			System.out.println("Fehler beim SIP Start: " + e.toString());
		}
	}

	/**
	 * The account is not created here: the caller completes the config and calls create itself.
	 */
	public MyAccount addAcc(AccountConfig cfg)
	{
		MyAccount acc = new MyAccount(cfg);
		accList.add(acc);
		return acc;
	}

	public void delAcc(MyAccount acc)
	{
		accList.remove(acc);
		acc.delete();
	}

	public void deinit()
	{
		accList.clear();
		try {
			ep.libDestroy();
		} catch (Exception e) {
			System.out.println("Fehler beim SIP Ende: " + e.toString());
		}
		ep.delete();
	}
}
