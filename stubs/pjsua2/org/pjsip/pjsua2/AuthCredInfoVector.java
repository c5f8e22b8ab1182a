// Stand-in for the native pjsua2 SIP library (stubs/): no network and no audio, only the members the app calls.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
