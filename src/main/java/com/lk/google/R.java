package com.lk.google;

public final class R {
	public static final class string {
		public static final int lk_sdk_account = 2131230740;
		public static final int lk_sdk_password = 2131230741;
		public static final int lk_sdk_account_register = 2131230753;
		public static final int lk_sdk_account_is_exist = 2131230782;

		public static final int lk_sdk_register_account_I = 2131230742;
		public static final int lk_sdk_before = 2131230743;
		public static final int lk_sdk_register_account_D = 2131230744;
		public static final int lk_sdk_password_register_p = 2131230745;
		public static final int lk_sdk_password_register_w = 2131230746;
		public static final int lk_sdk_mobile_register = 2131230748;
		public static final int lk_sdk_login_text = 2131230747;
		public static final int lk_sdk_remeber_password = 2131230749;
		public static final int lk_sdk_noremeber_password = 2131230750;
		public static final int lk_sdk_confirm_register = 2131230751;
		public static final int lk_sdk_cofrim_password = 2131230752;
		public static final int lk_sdk_back_login = 2131230754;
		public static final int lk_sdk_confirm_logout = 2131230755;
		public static final int lk_sdk_phoneNumberRegister = 2131230756;
		public static final int lk_sdk_loining = 2131230757;
		public static final int lk_sdk_taldatec_account_label = 2131230758;
		public static final int lk_sdk_welcome_label = 2131230759;
		public static final int lk_sdk_personal = 2131230760;
		public static final int lk_sdk_lkTerm = 2131230761;
		public static final int lk_sdk_bindMobile = 2131230762;
		public static final int lk_sdk_logout = 2131230763;
		public static final int lk_sdk_input_unsame = 2131230765;

		public static final int lk_sdk_bind_hint_string = 2131230771;
		public static final int lk_sdk_modify_password_hint_string = 2131230766;
		public static final int lk_sdk_phoneNumber = 2131230767;
		public static final int lk_sdk_quit_text = 2131230768;
		public static final int lk_sdk_quit_hint = 2131230769;
		public static final int lk_sdk_login_fail = 2131230770;
		public static final int lk_sdk_bind_mobile_success_hint = 2131230774;
		public static final int lk_sdk_delete_success = 2131230772;
		public static final int lk_sdk_modify_password_fail = 2131230773;

		/* 用户输入相关 */
		public static final int lk_sdk_input_hint_string = 2131230764;
		public static final int lk_sdk_account_no_exist = 2131230781;
		public static final int lk_sdk_account_wrong = 2131230785;
		public static final int lk_sdk_account_password_no_null = 2131230788;
		public static final int lk_sdk_taldaTecID = 2131230787;
		public static final int lk_sdk_bind_mobile_over_time = 2131230786;
		public static final int lk_sdk_input_illegal_hint = 2131230783;
		public static final int lk_sdk_register_fail = 2131230784;
		public static final int lk_sdk_account_password_not_match = 2131230775;
		public static final int lk_sdk_net_conn_failed = 2131230776;
		public static final int lk_sdk_check_email = 2131230777;
		public static final int lk_sdk_send_email_fail = 2131230778;
		public static final int lk_sdk_dear = 2131230779;
		public static final int lk_sdk_welcome = 2131230780;
		public static final int lk_sdk_find_password = 2131230789;
		public static final int lk_sdk_findpassword_hint = 2131230790;
		public static final int lk_sdk_account_no_same_password = 2131230791;
		public static final int lk_sdk_lkIdLabel = 2131230792;
		public static final int lk_sdk_confirm_delete_account = 2131230793;
		public static final int lk_sdk_input_limit = 2131230794;
		public static final int lk_sdk_network_hint = 2131230795;
		public static final int lk_sdk_new_password_old = 2131230796;
		public static final int lk_sdk_modifyPassword = 2131230797;
		public static final int lk_sdk_input_email_account = 2131230798;
		public static final int lk_sdk_no_lk = 2131230799;
		public static final int lk_sdk_agree = 2131230800;
		public static final int lk_sdk_congraution = 2131230801;
		public static final int lk_sdk_purchase_success = 2131230802;
		public static final int lk_korea_tstore_verification = 2131230803;

		public static final int lk_sdk_useridHint = 2131230720;
		public static final int lk_sdk_passwordHint = 2131230721;
		public static final int lk_sdk_login_password_Hint = 2131230722;
		public static final int lk_sdk_cancle = 2131230724;
		public static final int lk_sdk_confirm = 2131230723;
		public static final int lk_sdk_userCenterLabel = 2131230725;
		public static final int lk_sdk_backGame = 2131230726;
		public static final int lk_sdk_nickName = 2131230727;
		public static final int lk_sdk_lkID = 2131230728;
		public static final int lk_sdk_autoLogin = 2131230730;
		public static final int lk_sdk_accountmanager = 2131230729;
		public static final int lk_sdk_currentAccount = 2131230731;
		public static final int lk_sdk_currentAccount2 = 2131230732;
		public static final int lk_sdk_currentPassword = 2131230733;
		public static final int lk_sdk_newPassword = 2131230734;
		public static final int lk_sdk_newpassword_label = 2131230735;
		public static final int lk_sdk_confirmPassword = 2131230736;
		public static final int lk_sdk_confirm_Password = 2131230737;
		public static final int lk_sdk_currentUser = 2131230738;
		public static final int lk_sdk_openAuto = 2131230739;

		/* 韩版加入网站 */
		public static final int lk_sdk_korea_join = 2131230806;
		public static final int lk_sdk_korea_welcome = 2131230807;
		public static final int lk_sdk_korea_welcome_korea_lk = 2131230808;
		public static final int lk_sdk_korea_join_info = 2131230809;

		// 账号登出
		public static final int lk_sdk_account_logout = 2131230804;
		// 账号被占用
		public static final int lk_sdk_account_no_use = 2131230805;

		public static final int Btn_OK_Label = 2131230810;
		public static final int Btn_Cancel_Label = 2131230811;

		public static final int story_title = 2131230812;
		public static final int story_upload = 2131230813;
		public static final int story_uploading = 2131230814;
		public static final int story_failed_to_upload = 2131230815;
		public static final int story_tap_to_write_a_post = 2131230816;
		public static final int story_permission_public = 2131230817;
		public static final int story_permission_friends = 2131230818;
		public static final int story_dont_have_permission = 2131230819;
		/*google pay*/
		public static final int GooglePlayPay_ErrorTitle = 2131230820;
		public static final int GooglePlayPay_Error0 = 2131230821;
		public static final int GooglePlayPay_Error2 = 2131230822;
		public static final int GooglePlayPay_Error101 = 2131230823;
		public static final int GooglePlayPay_Error102 = 2131230824;
		public static final int GooglePlayPay_Error103 = 2131230825;
		public static final int GooglePlayPay_Error104 = 2131230826;
		public static final int GooglePlayPay_Purchase_Error0 = 2131230827;

		public static final int GooglePlayPay_Init_faile = 2131230842;
		public static final int GooglePlayPay_NotSupport = 2131230843;
		public static final int GooglePlayPay_InitInapp_Message0 = 2131230840;
		public static final int GooglePlayPay_Network_Error0 = 2131230841;
		public static final int GooglePlayPay_Purchase_Error1001 = 2131230828;
		public static final int GooglePlayPay_Purchase_Error1002 = 2131230829;
		public static final int GooglePlayPay_Purchase_Error1003 = 2131230830;
		public static final int GooglePlayPay_Purchase_Error1004 = 2131230831;
		public static final int GooglePlayPay_Purchase_Error1005 = 2131230832;
		public static final int GooglePlayPay_Purchase_Error1006 = 2131230833;
		public static final int GooglePlayPay_Purchase_Error1007 = 2131230834;
		public static final int GooglePlayPay_Purchase_Error1252 = 2131230838;
		public static final int GooglePlayPay_Purchase_Error1472 = 2131230835;
		public static final int GooglePlayPay_Purchase_Error200 = 2131230837;
		public static final int GooglePlayPay_Purchase_Error100 = 2131230836;
		public static final int GooglePlayPay_Purchase_Success = 2131230839;
		public static final int GooglePlayPay_sing_error = 2131230844;
		public static final int GooglePlayPay_Purchase_fail_lateragain = 2131230845;
		public static final int GooglePlayPay_confirm = 2131230846;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165184;
	}
}
