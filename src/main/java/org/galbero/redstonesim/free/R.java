package org.galbero.redstonesim.free;

public final class R {
    public static final class array {
        public static final int nav_options=0x7f060000;
        public static final int tools_in_toolkit=0x7f060001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int air=0x7f020000;
        public static final int block=0x7f020001;
        public static final int button=0x7f020002;
        public static final int comparator=0x7f020003;
        public static final int delete=0x7f020004;
        public static final int door=0x7f020005;
        public static final int down_level=0x7f020006;
        public static final int glass=0x7f020007;
        public static final int glowstone=0x7f020008;
        public static final int hand=0x7f020009;
        public static final int help=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int lamp=0x7f02000c;
        public static final int lever=0x7f02000d;
        public static final int manage=0x7f02000e;
        public static final int menu=0x7f02000f;
        public static final int new_circuit=0x7f020010;
        public static final int open=0x7f020011;
        public static final int pad=0x7f020012;
        public static final int piston=0x7f020013;
        public static final int redblock=0x7f020014;
        public static final int redo=0x7f020015;
        public static final int repeater=0x7f020016;
        public static final int resize=0x7f020017;
        public static final int save=0x7f020018;
        public static final int stickypiston=0x7f020019;
        public static final int torch=0x7f02001a;
        public static final int undo=0x7f02001b;
        public static final int up_level=0x7f02001c;
        public static final int wire=0x7f02001d;
    }
    public static final class id {
        public static final int adContainer=0x7f08000b;
        public static final int adView=0x7f08000c;
        public static final int buttonContainer=0x7f080021;
        public static final int cancel=0x7f08001d;
        public static final int cancelDialogButton=0x7f080023;
        public static final int container=0x7f080003;
        public static final int delete=0x7f080027;
        public static final int down_level=0x7f080008;
        public static final int helpWebView=0x7f080001;
        public static final int icon=0x7f080000;
        public static final int layout_root=0x7f08000d;
        public static final int level=0x7f080007;
        public static final int levelHolder=0x7f080006;
        public static final int linearLayout1=0x7f080013;
        public static final int minusX=0x7f080016;
        public static final int minusY=0x7f080019;
        public static final int minusZ=0x7f08001c;
        public static final int new_circuit=0x7f080024;
        public static final int open=0x7f080026;
        public static final int plusX=0x7f080014;
        public static final int plusY=0x7f080017;
        public static final int plusZ=0x7f08001a;
        public static final int redo=0x7f080009;
        public static final int resize=0x7f08001e;
        public static final int root=0x7f080002;
        public static final int save=0x7f080025;
        public static final int saveButton=0x7f080012;
        public static final int saveDialogButton=0x7f080022;
        public static final int saveNameBox=0x7f08001f;
        public static final int savetoSD=0x7f080020;
        public static final int scrollContainer=0x7f08000f;
        public static final int scrollingOptions=0x7f08000e;
        public static final int side_Bar=0x7f080004;
        public static final int title=0x7f080010;
        public static final int toolkit=0x7f080028;
        public static final int twoFingerDrag=0x7f080011;
        public static final int undo=0x7f08000a;
        public static final int up_level=0x7f080005;
        public static final int xVal=0x7f080015;
        public static final int yVal=0x7f080018;
        public static final int zVal=0x7f08001b;
    }
    public static final class layout {
        public static final int custom_spinner_row=0x7f030000;
        public static final int help=0x7f030001;
        public static final int main=0x7f030002;
        public static final int options=0x7f030003;
        public static final int resize_dialog=0x7f030004;
        public static final int save_dialog=0x7f030005;
    }
    public static final class menu {
        public static final int simulator_actions=0x7f070000;
    }
    public static final class raw {
        public static final int template=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int cancel=0x7f050011;
        public static final int check_box_two_finger_drag=0x7f05000c;
        public static final int checkbox=0x7f05000a;
        public static final int dialog_button_cancel=0x7f050007;
        public static final int dialog_button_save=0x7f050008;
        public static final int dialog_title_name=0x7f050009;
        public static final int down_level_contentDescription=0x7f050002;
        public static final int initialLevel=0x7f050014;
        public static final int minus=0x7f05000f;
        public static final int opening_file_dialog_message=0x7f050013;
        public static final int options_title=0x7f05000b;
        public static final int plus=0x7f05000e;
        public static final int redo_contentDescription=0x7f050005;
        public static final int resize=0x7f050010;
        public static final int resize_title_name=0x7f050012;
        public static final int save_button_text=0x7f05000d;
        public static final int toolkit=0x7f050001;
        public static final int torch_contentDescription=0x7f050006;
        public static final int undo_contentDescription=0x7f050004;
        public static final int up_level_contentDescription=0x7f050003;
    }
}
