/*
 * Runs one SIP account through pjsua2 for push-to-talk calling: it builds the endpoint and
 * account, keeps the registration renewed, and places, hangs up, answers or refuses calls. pjsip
 * callbacks arrive through the MyAppObserver methods, which wrap their data in Messages for
 * handler. handleMessage then does the answering and status work on the thread that built this
 * object. Call, account and registration state live in static fields shared by all instances.
 * currentCall, set when a call is placed or answered and cleared on disconnect, decides whether a
 * call is dialed, hung up or refused busy.
 */
package com.example.taxi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class pjsip_functions implements MyAppObserver, Handler.Callback{

    /**
     * Codes for Message.what; handleMessage branches on them and returns false for any other
     * value.
     */
    public class MSG_TYPE {
        public final static int INCOMING_CALL = 1;
        public final static int CALL_STATE = 2;
        public final static int REG_STATE = 3;
        public final static int REREG_STATE = 4;
        public final static int CALL_MEDIA_STATE = 5;
    }

    // *** VARS ***
    public static MyApp app = null;
    /**
     * The one tracked call, null when idle. While it is set, incoming calls are refused with Busy
     * Here and MakeCall hangs up instead of dialing; notifyCallState clears it on disconnect.
     */
    public static MyCall currentCall = null;
    public static MyAccount account = null;
    public static AccountConfig accCfg = null;
    public static AudioManager am;
    public MediaPlayer mp;
    /**
     * When true, each incoming call is rejected with Busy Here before any tone or audio routing.
     */
    public static boolean returnbusy = false;
    public String lastRegStatus = "";
    /**
     * Set only after registersip finishes a full setup and reset by deleteaccount; it decides
     * whether registersip rebuilds the endpoint or just re-registers.
     */
    public static boolean registered = false;

    public AudDevManager mrg;
    public static CallInfo ci;
    public int oldmode;
    public static MyAppObserver myObserver;
    public ImageView group_ptt,regpic;
    /**
     * Tells notifyCallState to restore the list row's white background when the call ends;
     * group_pttactive does the same for the group button.
     */
    public Boolean normal_pttactive = false;
    public ListView pttlistview;
    public int pttlistview_id;
    /**
     * Interval in milliseconds between registration renewals.
     */
    public int handlerdelay = 5000;

    functions funk = new functions();
    public Boolean group_pttactive = false;
    final Context c;
    public Activity act;

    /**
     * Built on the constructing thread's Looper with this as callback, so messages posted from
     * pjsip threads are handled by handleMessage on that thread, in posting order.
     */
    private final Handler handler = new Handler(this);

    public pjsip_functions(Context con,Activity ac) {
        c = con;
        act=ac;
    }




    @Override
    public void notifyBuddyState(MyBuddy buddy){
    }

    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration) {
        // An expiration of 0 reports an unregistration; any other value reports a registration
        // result.
        String msg_str = "";
        Log.d("CODE",code+" ######");
        if (expiration == 0)
            msg_str += "Unregistration";
        else
            msg_str += "Registration";

        // The SIP status class decides success: 200 gives 200/100 = 2 and counts as successful,
        // while 401 gives 4 and is reported as failed with the reason.
        if ((code.swigValue() / 100) == 2)
            msg_str += " successful";
        else
            msg_str += " failed: " + reason;
        Log.d("REGSTATE",msg_str);
        // The text goes to handleMessage, which stores it in lastRegStatus.
        Message m = Message.obtain(handler, MSG_TYPE.REG_STATE, msg_str);
        m.sendToTarget();
    }


    // Registrierung periodisch erneuern und Status-Icon aktualisieren
    Runnable renewRegistration = new Runnable() {
        @Override
        public void run() {
            try {
                // Re-sends the registration and shows the matching icon; a failure shows the
                // not-registered icon instead.
                account.setRegistration(true);
                regpic.setImageResource(R.drawable.sipregistered);
            }
            catch(Exception e) {
                regpic.setImageResource(R.drawable.sipnotregistered);
                e.printStackTrace();
            }
            finally {
                // Re-posting in finally keeps the renewal loop going after a failed attempt too;
                // only removeCallbacks in deRegisterSip or deleteaccount stops it.
                renewHandler.postDelayed(renewRegistration, handlerdelay);
            }
        }
    };

    // Registrieren
    public void registersip(final String sipserver, final String sipuser, final String sippassword, ImageView regpic){
        // regpic must be set before the first renewal runs, since renewRegistration writes to it.
        this.regpic = regpic;
        if(registered==false) {
            Log.d("REGISTER", "IN register SIP function");


            am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            try {
                // Speakerphone on and Bluetooth SCO off is the starting route; this needs am,
                // fetched just above.
                unsetOutputDevice();
                // Variablen resetten für erneute Registrierung
                app = null;
                currentCall = null;
                account = null;
                accCfg = null;

                // Neue App Instanz
                app = new MyApp();
                // app is initialised before the account is added, since addAcc is called on it.
                app.init(this, c.getFilesDir().getAbsolutePath());

                // SIP Einstellungen
                accCfg = new AccountConfig();
                accCfg.setIdUri("sip:" + sipuser + "@" + sipserver);
                accCfg.getNatConfig().setIceEnabled(true);
                account = app.addAcc(accCfg);
                // Registrar and credentials are written into accCfg after addAcc but before
                // account.create, which receives the finished config.
                accCfg.getRegConfig().setRegistrarUri("sip:" + sipserver);
                AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
                // Realm "*" lets the credentials answer a challenge from any realm, and data type
                // 0 marks the password as plain text.
                creds.add(new AuthCredInfo("Digest", "*", sipuser, 0, sippassword));
                account.create(accCfg);

                // Starts the renewal loop; the first renewal runs handlerdelay ms after setup.
                renewHandler.postDelayed(renewRegistration, handlerdelay);
                // Only a finished setup counts; after a failure the next call builds it again.
                registered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                // Already set up: only the registration is re-sent and another renewal is
                // scheduled.
                account.setRegistration(true);
                renewHandler.postDelayed(renewRegistration, handlerdelay);

            } catch (Exception e) {
                Log.d("SIP", e.toString());
                e.printStackTrace();

            }
        }
    }


    @Override
    public void notifyIncomingCall(MyCall call) {

        // Hands the new call to handleMessage, which answers or refuses it on the handler's
        // thread.
        Message m = Message.obtain(handler, MSG_TYPE.INCOMING_CALL, call);
        m.sendToTarget();
    }

    @Override
    public void notifyCallMediaState(MyCall call) {

        Message m = Message.obtain(handler, MSG_TYPE.CALL_MEDIA_STATE, null);
        m.sendToTarget();
    }


    /**
     * Created on the constructing thread. renewRegistration touches an ImageView, so that thread
     * must be the UI thread.
     */
    private Handler renewHandler = new Handler();
    @Override
    public void notifyCallState(MyCall call) {
        Log.d("NOTIFY", "function start");

        // Events for any call other than currentCall are ignored, including those of calls refused
        // busy.
        if (currentCall == null || call.getId() != currentCall.getId()){
            return;}


        CallInfo ci = null;
        try {
            // If getInfo fails, ci stays null: a CALL_STATE message carrying null is still sent,
            // but the disconnect handling below is skipped.
            ci = call.getInfo();
        } catch (Exception e) {
        }


        Message m = Message.obtain(handler, MSG_TYPE.CALL_STATE, ci);
        m.sendToTarget();


        if (ci != null) {
            // On disconnect, whichever PTT control is highlighted is reset on the UI thread, and
            // currentCall is cleared so the next MakeCall dials and the next incoming call can be
            // answered.
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                if(group_pttactive==true){
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                group_ptt.setBackground(c.getResources().getDrawable(android.R.drawable.ic_btn_speak_now));
                            }
                            catch(Exception e){}
                        }
                    });

                    group_pttactive = false;
                }
                if(normal_pttactive==true){
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                pttlistview.getChildAt(pttlistview_id).setBackgroundColor(Color.WHITE);
                            }
                            catch(Exception e){}
                        }
                    });
                    normal_pttactive=false;
                }
                Log.d("NOTIFY", "Hangup");
                currentCall = null;
            }
        }
    }

    //##################### PJSIP MESSAGE HANDLER #########################################

    @Override
    public boolean handleMessage(Message m) {
        Log.d("CALL", "HIER");
        //########## CALL STATE ##########
        if (m.what == MSG_TYPE.CALL_STATE) {
            // ci is a static field, readable through any instance. When this message is handled
            // after a disconnect has cleared currentCall, the mic is unmuted, which also flips the
            // audio mode.
            ci = (CallInfo) m.obj;


            if (currentCall == null) {
                muteMic(false);
            }
        }
        else if(m.what==MSG_TYPE.CALL_MEDIA_STATE){
            // keine Aktion nötig
        }
        else if (m.what == MSG_TYPE.REG_STATE) {
            String msg_str = (String) m.obj;
            lastRegStatus = msg_str;
            Log.d("REGGGGG",msg_str);
        }
        //############# INCOMING ##############
        else if (m.what == MSG_TYPE.INCOMING_CALL) {


            // Refused calls are hung up with 486 Busy Here and their objects deleted; they never
            // become currentCall.
            if(returnbusy==true){
                MyCall call = (MyCall) m.obj;
                CallOpParam prm = new CallOpParam();

                prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                try {
                    call.hangup(prm);
                } catch (Exception e) {
                }
                call.delete();
                return true;
            }

            // Unless the "playtone" preference is "0", a beep starts and the handler thread then
            // blocks 500 ms before the call is checked and answered.
            if(!funk.getprefs("playtone",c).equals("0")) {
                playtone("beep");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            MyCall call = (MyCall) m.obj;
            CallOpParam prm = new CallOpParam();


            // A second call while one is active is refused busy.
            if (currentCall != null) {
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                try {
                     call.hangup(prm);
                } catch (Exception e) {}
                call.delete();

                return true;
            }


            boolean auxin = false;
            try {
                 // A wired headset takes priority: the speakerphone is turned off and the
                 // "speaker" preference is not consulted.
                 if(am.isWiredHeadsetOn()) { auxin=true; }
            }
            catch(Exception e){Log.d("AUX",e.toString());}

            Log.d("AUX",String.valueOf(auxin));

             if(auxin==true) {
               am.setSpeakerphoneOn(false);
             }
             else{
                 // Preference "1" routes audio to Bluetooth SCO with the speakerphone off; any
                 // other value uses the speakerphone.
                 if (funk.getprefs("speaker", c).equals("1")) {
                     setOutputDevice();
                 }
                 else {
                     unsetOutputDevice();
                 }
             }


            prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
            try {
                // The answered call starts with the microphone muted.
                call.answer(prm);
                muteMic(true);
            } catch (Exception e) {Log.d("MUTEerror","###### "+e.toString()+" #######");}
            // currentCall is set after the answer attempt, so from here on further incoming calls
            // are refused busy.
            currentCall = call;


        }
        //#################################
        else {
            return false;
        }
        return true;
    }

    // Registrierung beenden
   public void deRegisterSip(){
        try {
            // The renewal loop is stopped first; otherwise the next renewRegistration would
            // register again.
            renewHandler.removeCallbacks(renewRegistration);
            account.setRegistration(false);
        }
        catch (Exception e) {
            Log.d("SIP", e.toString());
            e.printStackTrace();
        }

    }

    // Mikro stumm/an schalten

    public void muteMic(boolean status){

            // Whatever the status, the mode flips between MODE_IN_COMMUNICATION and MODE_NORMAL.
            // The resulting mode therefore depends on how often this has run, not on status.
            Log.d("MUTE","##### hier in der Funktion ### status = "+am.getMode()+" BOOL -> "+status+" --> "+am.isMicrophoneMute());
            Log.d("Welcher mode","communication -> 3 -> 0");
       if(am.getMode()==AudioManager.MODE_IN_COMMUNICATION) { am.setMode(AudioManager.MODE_NORMAL); }
       else {am.setMode(AudioManager.MODE_IN_COMMUNICATION); }


            try {

                // Unlike the mode, the mute state follows the argument directly; a failure is only
                // logged.
                am.setMicrophoneMute(status);

            } catch(Exception e){ Log.d("Problem beim MUTEN",e.toString()); }

        Log.d("MIC", String.valueOf(am.isMicrophoneMute()));
        }


    // ****** BLUETOOTH OUTPUT MANAGEMENT #############

    // Bluetooth Ausgang setzen
    public void setOutputDevice(){

        try {

            Log.d("BT##########","In set output Device");
            // Speakerphone off, SCO flag on, then the SCO link is started; an exception skips the
            // remaining steps and is only printed.
            am.setSpeakerphoneOn(false);Log.d("BT##########","am.setSpeakerphoneOn(false)");
            am.setBluetoothScoOn(true);Log.d("BT##########","am.setBluetoothScoOn(true)");
            am.startBluetoothSco();Log.d("BT##########","am.startBluetoothSco()");
        }
        catch(Exception e){e.printStackTrace();}
    }


    // Bluetooth Ausgang löschen
    public void unsetOutputDevice(){
        try{
            // Reverses setOutputDevice: speakerphone on, SCO flag off and the SCO link stopped.
            am.setSpeakerphoneOn(true);
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
        catch(Exception e) {e.printStackTrace();}
    }


    //user call
    public void MakeCall(String uri,ImageView img){

        // The button works as a toggle: with a call active it hangs up and restores the idle icon,
        // otherwise it shows the busy icon and dials.
        group_ptt = img;
        if(currentCall!=null){
            HangUpCall();
            group_ptt.setBackground(c.getResources().getDrawable(android.R.drawable.ic_btn_speak_now));
            group_pttactive=false;
        }

        else if(currentCall == null){

            group_ptt.setBackground(c.getResources().getDrawable(android.R.drawable.presence_audio_busy));
            group_pttactive=true;

            // Id -1 creates a new outgoing call object on account, so registersip must have set
            // account first.
            MyCall doCall = new MyCall(account, -1);
            CallOpParam prm = new CallOpParam(true);
            // The mic is unmuted before dialing; if makeCall throws, the icon is restored and the
            // call object deleted, leaving currentCall null.
            try {
                // Verbindung aufbauen
                muteMic(false);
                doCall.makeCall(uri, prm);
                // Only a call that went out is tracked; a failed one is deleted below.
                currentCall = doCall;

            } catch (Exception e) {

                group_ptt.setBackground(c.getResources().getDrawable(android.R.drawable.ic_btn_speak_now));
                group_pttactive=false;

                doCall.delete();
                e.getMessage();
            }

        }
    }


    /**
     * The adapter position is turned into an index into the ListView's currently attached child
     * views, which start at the first visible position.
     */
    public void MakeCall(String uri,ListView lv,int listviewposition){
        pttlistview = lv;
        // For example, position 12 with first visible position 10 gives child index 2; the row
        // must still be on screen when its colour is changed.
        pttlistview_id = listviewposition - lv.getFirstVisiblePosition();
        // Same toggle as the button version, with the row turned green while a call runs and white
        // when it ends or fails.
        if(currentCall!=null){
            HangUpCall();
            normal_pttactive=false;
            pttlistview.getChildAt(pttlistview_id).setBackgroundColor(Color.WHITE);
        }

        else if(currentCall == null){

            normal_pttactive=true;
            pttlistview.getChildAt(pttlistview_id).setBackgroundColor(Color.GREEN);
            MyCall doCall = new MyCall(account, -1);
            CallOpParam prm = new CallOpParam(true);
            try {
                muteMic(false);
                doCall.makeCall(uri, prm);
                currentCall = doCall;
            } catch (Exception e) {
                normal_pttactive=false;
                pttlistview.getChildAt(pttlistview_id).setBackgroundColor(Color.WHITE);
                doCall.delete();
                e.getMessage();
            }

        }
    }

    //lösche Account :
    public void deleteaccount(){
        try {
            // Logs the account id, its URI and the number of accounts held by app.
            Log.d("accounts",account.getId()+" - "+accCfg.getIdUri()+" - "+ app.accList.size());
            // The renewal stops and the account is removed before the endpoint is shut down.
            renewHandler.removeCallbacks(renewRegistration);
            app.delAcc(account);
            app.deinit();
            // The next registersip builds a new endpoint and account.
            registered = false;
        }
        catch(Exception e){
            Log.d("SIP",e.toString());
        }
    }

    //user hang
    public void HangUpCall(){
        if(currentCall != null){
            CallOpParam param = new CallOpParam();
            // Hangs up with 603 Decline; currentCall stays set until notifyCallState sees the
            // disconnect.
            param.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try{
                currentCall.hangup(param);
            }catch(Exception e){
              e.getMessage();
            }
        }
    }


    public void playtone(String kindof){
        try {
            // Each recognised kind creates a fresh MediaPlayer from its raw resource and starts it
            // from the beginning.
            if (kindof.equals("call")) {
                mp = MediaPlayer.create(act, R.raw.test2);
                mp.seekTo(0);
                mp.start();
            }
            if (kindof.equals("alarm")) {


                mp = MediaPlayer.create(act, R.raw.alarmsound2);
                mp.seekTo(0);
                mp.start();
            }
            if (kindof.equals("beep")) {
                mp = MediaPlayer.create(act, R.raw.beep2);
                mp.seekTo(0);
                mp.start();
            }
            if (kindof.equals("keepalive")) {
                mp = MediaPlayer.create(act, R.raw.keepalive);
                mp.seekTo(0);
                mp.start();
            }
            // The listener stops and releases whichever player mp holds once it finishes; errors
            // here are only printed.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    try {
                        player.stop();
                        player.release();
                    } catch (Exception ez) {
                        System.out.println("FEHLER BEIM SOUNDABSPIELEN " + ez.toString());
                    }
                }
            });
        }

        catch (Exception ex) {
        System.out.println("Fehler bei Mediaplayer PLAYSOUND: " + ex.toString());
        }
    }

}
