package com.zennobex.union.valmelor;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int slide_in=0x7f040000;
        public static final int slide_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int dir_choose=0x7f020002;
        public static final int notify_icon_small=0x7f020003;
        public static final int pic_dir=0x7f020004;
        public static final int picture_unselected=0x7f020005;
        public static final int pictures_no=0x7f020006;
        public static final int pictures_selected=0x7f020007;
        public static final int title_btn=0x7f020008;
        public static final int fnsdk_demo_app_icon=0x7f020009;
    }
    public static final class id {
        public static final int action_settings=0x7f090010;
        public static final int btn_yyb_free_pwd_login=0x7f09002e;
        public static final int btn_yyb_login_with_qq=0x7f09002b;
        public static final int btn_yyb_login_with_weixin=0x7f09002c;
        public static final int btn_yyb_query_myInfo=0x7f09002d;
        public static final int btn_yyb_show_notice=0x7f09002a;
        public static final int button1=0x7f090007;
        public static final int button2=0x7f090006;
        public static final int checkbox_use_newupdate=0x7f09001f;
        public static final int fn_btn_360_antiaddiction=0x7f090024;
        public static final int fn_btn_360_realname=0x7f090023;
        public static final int fn_btn_360_share=0x7f090025;
        public static final int fn_btn_bbs=0x7f090017;
        public static final int fn_btn_bdgame_queryLoginUserAuthenticateState=0x7f09003c;
        public static final int fn_btn_changwan_nearbyUser=0x7f09003b;
        public static final int fn_btn_djcheck=0x7f09004e;
        public static final int fn_btn_djcheckloop=0x7f09004f;
        public static final int fn_btn_djconfig=0x7f09004b;
        public static final int fn_btn_djconfirm=0x7f090051;
        public static final int fn_btn_djgetorder=0x7f090052;
        public static final int fn_btn_djpay=0x7f09004c;
        public static final int fn_btn_djsetlistener=0x7f09004a;
        public static final int fn_btn_exit=0x7f09001d;
        public static final int fn_btn_game_center=0x7f090016;
        public static final int fn_btn_gfan_loginGuest=0x7f090030;
        public static final int fn_btn_gfan_modifyUser=0x7f09002f;
        public static final int fn_btn_hide_float=0x7f090019;
        public static final int fn_btn_log_test=0x7f09001c;
        public static final int fn_btn_login=0x7f090011;
        public static final int fn_btn_login_tencent=0x7f090065;
        public static final int fn_btn_login_wechat=0x7f090063;
        public static final int fn_btn_login_weibo=0x7f090067;
        public static final int fn_btn_logout=0x7f09001a;
        public static final int fn_btn_logout_tencent=0x7f090066;
        public static final int fn_btn_logout_wechat=0x7f090064;
        public static final int fn_btn_logout_weibo=0x7f090068;
        public static final int fn_btn_momo_feed=0x7f09003a;
        public static final int fn_btn_momo_feedshare=0x7f090035;
        public static final int fn_btn_momo_friend_list=0x7f090031;
        public static final int fn_btn_momo_friendshare=0x7f090036;
        public static final int fn_btn_momo_hide_user_center_logo=0x7f090038;
        public static final int fn_btn_momo_share=0x7f090034;
        public static final int fn_btn_momo_show_user_center=0x7f090039;
        public static final int fn_btn_momo_show_user_center_logo=0x7f090037;
        public static final int fn_btn_momo_userInfo_other=0x7f090033;
        public static final int fn_btn_momo_userInfo_personal=0x7f090032;
        public static final int fn_btn_pay=0x7f090012;
        public static final int fn_btn_share=0x7f090020;
        public static final int fn_btn_share_image_path=0x7f090061;
        public static final int fn_btn_share_image_path_with_text=0x7f090062;
        public static final int fn_btn_share_image_url=0x7f090060;
        public static final int fn_btn_share_link=0x7f09005f;
        public static final int fn_btn_share_text=0x7f09005e;
        public static final int fn_btn_show_float=0x7f090018;
        public static final int fn_btn_switch=0x7f09001b;
        public static final int fn_btn_tengxun_wxlogin=0x7f090027;
        public static final int fn_btn_test_djpay=0x7f090021;
        public static final int fn_btn_uc_show_vip=0x7f090026;
        public static final int fn_btn_update=0x7f09001e;
        public static final int fn_btn_user_center=0x7f090015;
        public static final int fn_btn_yyb_share=0x7f090028;
        public static final int fn_btn_yyb_share_with_photo=0x7f090029;
        public static final int fn_cb_openPayconfig=0x7f090013;
        public static final int fn_edit_coinName=0x7f090043;
        public static final int fn_edit_ext=0x7f09003f;
        public static final int fn_edit_money=0x7f09003d;
        public static final int fn_edit_productCount=0x7f090045;
        public static final int fn_edit_productDesc=0x7f090042;
        public static final int fn_edit_productId=0x7f090040;
        public static final int fn_edit_productName=0x7f090041;
        public static final int fn_edit_rate=0x7f090044;
        public static final int fn_edit_roleId=0x7f090047;
        public static final int fn_edit_roleLevel=0x7f090048;
        public static final int fn_edit_roleName=0x7f090046;
        public static final int fn_edit_serverId=0x7f09003e;
        public static final int fn_et_check_time=0x7f090050;
        public static final int fn_et_order=0x7f090054;
        public static final int fn_et_pay_price=0x7f09004d;
        public static final int fn_et_status=0x7f090053;
        public static final int fn_payView=0x7f090014;
        public static final int fn_share_btn_image_path=0x7f09005b;
        public static final int fn_share_btn_thumb_path=0x7f09005d;
        public static final int fn_share_edt_desc=0x7f090057;
        public static final int fn_share_edt_image_path=0x7f09005a;
        public static final int fn_share_edt_image_url=0x7f090059;
        public static final int fn_share_edt_link=0x7f090058;
        public static final int fn_share_edt_thumb_path=0x7f09005c;
        public static final int fn_share_edt_title=0x7f090056;
        public static final int fn_sp_order_selector=0x7f090055;
        public static final int fn_tv_msg=0x7f090049;
        public static final int fn_tv_msg_bottom=0x7f090022;
        public static final int id_bottom_ly=0x7f090001;
        public static final int id_choose_dir=0x7f090003;
        public static final int id_dir_item_count=0x7f09000f;
        public static final int id_dir_item_image=0x7f09000d;
        public static final int id_dir_item_name=0x7f09000e;
        public static final int id_gridView=0x7f090000;
        public static final int id_item_image=0x7f09000a;
        public static final int id_item_select=0x7f09000b;
        public static final int id_list_dir=0x7f09000c;
        public static final int id_top_dir=0x7f090005;
        public static final int id_top_ly=0x7f090002;
        public static final int id_total_count=0x7f090004;
        public static final int sureText=0x7f090009;
        public static final int textView1=0x7f090008;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_photo_selector=0x7f030001;
        public static final int grid_item=0x7f030002;
        public static final int list_dir=0x7f030003;
        public static final int list_dir_item=0x7f030004;
        public static final int fnsdk_demo_pay=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int allImgTxt=0x7f060006;
        public static final int app_name=0x7f060000;
        public static final int backTxt=0x7f060004;
        public static final int des1=0x7f060005;
        public static final int desc=0x7f060007;
        public static final int hello_world=0x7f060002;
        public static final int loading=0x7f060009;
        public static final int noStorage=0x7f06000a;
        public static final int nopic=0x7f060008;
        public static final int sureTxt=0x7f060003;
        public static final int fnsdk_demo_app_name=0x7f06000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int EditTextStyle=0x7f070002;
        public static final int anim_popup_dir=0x7f070003;
        public static final int UnityThemeSelector=0x7f070004;
    }
}
