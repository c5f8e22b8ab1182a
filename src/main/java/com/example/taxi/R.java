package com.example.taxi;


public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int abbrechen_normal=0x7f020000;
        public static final int abbrechen_pressed=0x7f020001;
        public static final int adddrive=0x7f020002;
        public static final int bemerkunginfo=0x7f020003;
        public static final int box=0x7f020004;
        public static final int buttonrand=0x7f020005;
        public static final int check=0x7f020006;
        public static final int headphonesoffline=0x7f020007;
        public static final int headphonesonline=0x7f020008;
        public static final int headset=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int listviewdetailsbutton=0x7f02000b;
        public static final int login=0x7f02000c;
        public static final int logo=0x7f02000d;
        public static final int mappic=0x7f02000e;
        public static final int pressed=0x7f02000f;
        public static final int pressed_normal=0x7f020010;
        public static final int queue=0x7f020011;
        public static final int round_button=0x7f020012;
        public static final int sipnotregistered=0x7f020013;
        public static final int sipregistered=0x7f020014;
        public static final int speakeroffline=0x7f020015;
        public static final int speakeronline=0x7f020016;
        public static final int speichern_normal=0x7f020017;
        public static final int speichern_pressed=0x7f020018;
    }
    public static final class id {
        public static final int Adresse=0x7f090034;
        public static final int Bemerkung=0x7f090036;
        public static final int Datum=0x7f090037;
        public static final int PTTcallername=0x7f090015;
        public static final int PTTtooneactive=0x7f090014;
        public static final int Zeit=0x7f090033;
        public static final int abbort=0x7f09002d;
        public static final int action_settings=0x7f090043;
        public static final int activedriver=0x7f090009;
        public static final int adressedetails=0x7f090030;
        public static final int angenommen_von=0x7f090035;
        public static final int autoCompleteTextView1=0x7f09001a;
        public static final int bemerkungdetails=0x7f090031;
        public static final int button1=0x7f090006;
        public static final int button2=0x7f09001c;
        public static final int button3=0x7f09002e;
        public static final int button4=0x7f090002;
        public static final int caller=0x7f090011;
        public static final int callerbackground=0x7f090010;
        public static final int calllist=0x7f09003d;
        public static final int calllistview=0x7f09000a;
        public static final int canhear=0x7f090016;
        public static final int changemode=0x7f09003c;
        public static final int completeview=0x7f090001;
        public static final int contactname=0x7f090012;
        public static final int datumlbl=0x7f09001e;
        public static final int datumzeit=0x7f090032;
        public static final int delete=0x7f09002c;
        public static final int donedrives=0x7f09003f;
        public static final int donedriveslv=0x7f090008;
        public static final int drawer_itemName=0x7f090021;
        public static final int editText1=0x7f09001b;
        public static final int extraslistview=0x7f09000b;
        public static final int frameLayout1=0x7f090003;
        public static final int googlemaps=0x7f09000d;
        public static final int imageButton1=0x7f09000e;
        public static final int imageButton2=0x7f090004;
        public static final int imageView1=0x7f090018;
        public static final int imageView2=0x7f090039;
        public static final int listView1=0x7f090005;
        public static final int listViewptt=0x7f090007;
        public static final int loading=0x7f09000c;
        public static final int loginlayout=0x7f09003a;
        public static final int logout=0x7f090041;
        public static final int navi=0x7f09002f;
        public static final int ppttd=0x7f09003e;
        public static final int progressBar1=0x7f090019;
        public static final int queueanzahl=0x7f09000f;
        public static final int radio0=0x7f090023;
        public static final int radio1=0x7f090024;
        public static final int radio2=0x7f090025;
        public static final int radio3=0x7f090026;
        public static final int radio4=0x7f090027;
        public static final int radio5=0x7f090028;
        public static final int radio6=0x7f090029;
        public static final int radio7=0x7f09002a;
        public static final int repeatdrivelbl=0x7f09001d;
        public static final int rl2=0x7f090022;
        public static final int save=0x7f09002b;
        public static final int settings=0x7f090040;
        public static final int speakerlogo=0x7f090017;
        public static final int textView1=0x7f090000;
        public static final int textView2=0x7f090020;
        public static final int toggleButton1=0x7f090038;
        public static final int username=0x7f09003b;
        public static final int vinfo=0x7f090042;
        public static final int wagennummer=0x7f090013;
        public static final int zeitlbl=0x7f09001f;
    }
    public static final class layout {
        public static final int active_drivers=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int addnewdrivelayout=0x7f030002;
        public static final int addnewdrivelayoutneu=0x7f030003;
        public static final int autolistview=0x7f030004;
        public static final int custom_drawer_layout=0x7f030005;
        public static final int driveagain=0x7f030006;
        public static final int drivedetails=0x7f030007;
        public static final int einstellungen=0x7f030008;
        public static final int erledigte_fahrten=0x7f030009;
        public static final int erledigte_fahrten_layout=0x7f03000a;
        public static final int extras_layout=0x7f03000b;
        public static final int fahrtenlayout=0x7f03000c;
        public static final int googlemap=0x7f03000d;
        public static final int loginform=0x7f03000e;
        public static final int pineingabe=0x7f03000f;
    }
    public static final class menu {
        public static final int info_popup=0x7f080000;
        public static final int main=0x7f080001;
    }
    public static final class raw {
        public static final int alarmsound=0x7f040000;
        public static final int alarmsound2=0x7f040001;
        public static final int beep=0x7f040002;
        public static final int beep2=0x7f040003;
        public static final int keepalive=0x7f040004;
        public static final int test=0x7f040005;
        public static final int test2=0x7f040006;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
