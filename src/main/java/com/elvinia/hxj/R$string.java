/*
 * Holds named int constants for a set of strings, among them lock acknowledgement statuses, local
 * and scan errors, Bluetooth and firmware-update messages, and screen labels. Each constant is an
 * int handle, not the text itself, so code that shows a message passes one of these ints to
 * whatever turns it into text. Values rise with the name in character order, uppercase before
 * lowercase, so two names never share a value; the last three declarations break that order in the
 * listing but not in their values.
 */
package com.elvinia.hxj;

/**
 * Final with a private constructor, so it can't be subclassed or created and only its static
 * constants are used. Each field is a static final int set from a literal, which makes it a
 * constant expression: it can be a switch case label, and code in other classes copies the number
 * in when it is compiled. If a value here changes, every class that reads it must be compiled
 * again, or it keeps the old number.
 */
public final class R$string {
    /**
     * The ACK_STATUS_ block runs from 2131820544 here to 2131820572 for ACK_STATUS_SYS_LOCKED, one
     * apart each time. That is 28 steps, matching the 29 names in alphabetical order. A switch
     * over these must have a case for each handle it can meet, because no two share a value.
     */
    public static final int ACK_STATUS_ADD_KEY_EXIT = 2131820544;
    public static final int ACK_STATUS_ADD_REPEAT = 2131820545;
    public static final int ACK_STATUS_AUTH_ERR = 2131820546;
    public static final int ACK_STATUS_BUSY = 2131820547;
    public static final int ACK_STATUS_CMD_NOT_ALLOWED = 2131820548;
    public static final int ACK_STATUS_CRC_ERR = 2131820549;
    public static final int ACK_STATUS_DECRYPT_ERR = 2131820550;
    public static final int ACK_STATUS_DEL_ADMIN_ERR = 2131820551;
    public static final int ACK_STATUS_ENC_TYPE_ERR = 2131820552;
    public static final int ACK_STATUS_FAIL = 2131820553;
    public static final int ACK_STATUS_FULL_ERR = 2131820554;
    public static final int ACK_STATUS_INDEX_ERR = 2131820555;
    public static final int ACK_STATUS_INSUFF_PERMISSION = 2131820556;
    public static final int ACK_STATUS_INVALID_CMD_VERSION = 2131820557;
    public static final int ACK_STATUS_NEXT = 2131820558;
    public static final int ACK_STATUS_NOT_PAIRING = 2131820559;
    public static final int ACK_STATUS_OPEN_LOCK_NOT_ALLOWED = 2131820560;
    public static final int ACK_STATUS_OPERATE_NOT_ALLOWED = 2131820561;
    public static final int ACK_STATUS_OPERATE_UNSUPPORT = 2131820562;
    public static final int ACK_STATUS_PACKET_FOLLWOED = 2131820563;
    public static final int ACK_STATUS_PAIRING_ABORT = 2131820564;
    public static final int ACK_STATUS_PAIRING_ERR = 2131820565;
    public static final int ACK_STATUS_PAIR_REPEAT = 2131820566;
    public static final int ACK_STATUS_PARAM_ERR = 2131820567;
    public static final int ACK_STATUS_PASSWORD_ERR = 2131820568;
    public static final int ACK_STATUS_REMOTE_NOT_ALLOWED = 2131820569;
    public static final int ACK_STATUS_SESSION_ID_ERR = 2131820570;
    public static final int ACK_STATUS_SUCCESS = 2131820571;
    public static final int ACK_STATUS_SYS_LOCKED = 2131820572;
    /**
     * The LOCAL_ names follow right after the ACK_STATUS_ block, from 2131820573 to 2131820579.
     * Uppercase letters sort before lowercase, so LOCAL_ comes before Localizable_ on the next
     * lines.
     */
    public static final int LOCAL_AES_FUN_KEY_REC_NULL = 2131820573;
    public static final int LOCAL_AUTH_CODE_NULL = 2131820574;
    public static final int LOCAL_DIS_CONNECT = 2131820575;
    public static final int LOCAL_NET_AUTH_ERR = 2131820576;
    public static final int LOCAL_SCAN_TIME_OUT = 2131820577;
    public static final int LOCAL_SESSION_ID_REC_NULL = 2131820578;
    public static final int LOCAL_STATUS_DNA_NULL = 2131820579;
    /**
     * The name keeps its mixed case as declared. It sorts after the LOCAL_ names because 'o' comes
     * after 'O', so its value is one more than LOCAL_STATUS_DNA_NULL.
     */
    public static final int Localizable_BLE_NoAppUnlockFunction = 2131820580;
    /**
     * Holds a handle like any other entry, so a caller can't test it for zero or use it as a false
     * flag to mean that nothing went wrong.
     */
    public static final int NO_ERROR = 2131820581;
    /**
     * The eight SCAN_FAILED_ handles are 2131820582 through 2131820589, one apart and in name
     * order, ending at SCAN_FAILED_TIME_OUT.
     */
    public static final int SCAN_FAILED_ALREADY_STARTED = 2131820582;
    public static final int SCAN_FAILED_APPLICATION_REGISTRATION_FAILED = 2131820583;
    public static final int SCAN_FAILED_FEATURE_UNSUPPORTED = 2131820584;
    public static final int SCAN_FAILED_INTERNAL_ERROR = 2131820585;
    public static final int SCAN_FAILED_NO_LOCATION = 2131820586;
    public static final int SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES = 2131820587;
    public static final int SCAN_FAILED_SCANNING_TOO_FREQUENTLY = 2131820588;
    public static final int SCAN_FAILED_TIME_OUT = 2131820589;
    /**
     * The lowercase names start here, after every uppercase one. The abc_ entries run 2131820591
     * to 2131820617, one apart, so 27 names fill 26 steps.
     */
    public static final int abc_action_bar_home_description = 2131820591;
    public static final int abc_action_bar_up_description = 2131820592;
    public static final int abc_action_menu_overflow_description = 2131820593;
    public static final int abc_action_mode_done = 2131820594;
    public static final int abc_activity_chooser_view_see_all = 2131820595;
    public static final int abc_activitychooserview_choose_application = 2131820596;
    public static final int abc_capital_off = 2131820597;
    public static final int abc_capital_on = 2131820598;
    public static final int abc_menu_alt_shortcut_label = 2131820599;
    public static final int abc_menu_ctrl_shortcut_label = 2131820600;
    public static final int abc_menu_delete_shortcut_label = 2131820601;
    public static final int abc_menu_enter_shortcut_label = 2131820602;
    public static final int abc_menu_function_shortcut_label = 2131820603;
    public static final int abc_menu_meta_shortcut_label = 2131820604;
    public static final int abc_menu_shift_shortcut_label = 2131820605;
    public static final int abc_menu_space_shortcut_label = 2131820606;
    public static final int abc_menu_sym_shortcut_label = 2131820607;
    public static final int abc_prepend_shortcut_label = 2131820608;
    public static final int abc_search_hint = 2131820609;
    public static final int abc_searchview_description_clear = 2131820610;
    public static final int abc_searchview_description_query = 2131820611;
    public static final int abc_searchview_description_search = 2131820612;
    public static final int abc_searchview_description_submit = 2131820613;
    public static final int abc_searchview_description_voice = 2131820614;
    public static final int abc_shareactionprovider_share_with = 2131820615;
    public static final int abc_shareactionprovider_share_with_application = 2131820616;
    public static final int abc_toolbar_collapse_description = 2131820617;
    /**
     * From here on, each lowercase group keeps rising with its name, but the steps between groups
     * are not always one, so code must not work out a handle by adding to another.
     */
    public static final int action_connect = 2131820622;
    public static final int action_connecting = 2131820623;
    public static final int action_disconnect = 2131820624;
    public static final int action_disconnecting = 2131820625;
    public static final int action_settings = 2131820626;
    public static final int add_device = 2131820632;
    public static final int antiLockNotAllowed = 2131820677;
    public static final int app_name = 2131820684;
    /**
     * The ble_ handles run from ble_already_user at 2131820735 to ble_timeout at 2131820757. They
     * are separate from the uppercase ACK_STATUS_ and LOCAL_ handles even where the words are
     * close, such as ACK_STATUS_BUSY and ble_busy.
     */
    public static final int ble_already_user = 2131820735;
    public static final int ble_analyze_error = 2131820736;
    public static final int ble_auth_error = 2131820737;
    public static final int ble_busy = 2131820738;
    public static final int ble_cmd_not_allowed = 2131820739;
    public static final int ble_connect_failed = 2131820740;
    public static final int ble_connect_timeout = 2131820741;
    public static final int ble_disable = 2131820742;
    public static final int ble_discover_service_failed = 2131820743;
    public static final int ble_discover_timeout = 2131820744;
    public static final int ble_dna_aes_invalid = 2131820745;
    public static final int ble_enc_type_error = 2131820746;
    public static final int ble_encrypt_failed = 2131820747;
    public static final int ble_exit_add = 2131820748;
    public static final int ble_failed = 2131820749;
    public static final int ble_not_pairing = 2131820750;
    public static final int ble_not_support = 2131820751;
    public static final int ble_obtain_noti_char_failed = 2131820752;
    public static final int ble_obtain_service_failed = 2131820753;
    public static final int ble_obtain_write_char_failed = 2131820754;
    public static final int ble_scan_timeout = 2131820755;
    public static final int ble_session_id_error = 2131820756;
    public static final int ble_timeout = 2131820757;
    public static final int bonded = 2131820758;
    public static final int bonding = 2131820759;
    public static final int bonding_failed = 2131820760;
    public static final int cancel = 2131820781;
    public static final int close_to_lock_add_secone_fragment = 2131820808;
    public static final int del = 2131820848;
    public static final int del_lock_ing = 2131820849;
    /**
     * The dfu_ handles run 2131820900 to 2131820926, one apart for 27 names. Each *_msg name sits
     * right after the name without the suffix, for example dfu_status_error at 2131820912 and
     * dfu_status_error_msg at 2131820913.
     */
    public static final int dfu_action_abort = 2131820900;
    public static final int dfu_channel_description = 2131820901;
    public static final int dfu_channel_name = 2131820902;
    public static final int dfu_status_aborted = 2131820903;
    public static final int dfu_status_aborted_msg = 2131820904;
    public static final int dfu_status_aborting = 2131820905;
    public static final int dfu_status_completed = 2131820906;
    public static final int dfu_status_completed_msg = 2131820907;
    public static final int dfu_status_connecting = 2131820908;
    public static final int dfu_status_connecting_msg = 2131820909;
    public static final int dfu_status_disconnecting = 2131820910;
    public static final int dfu_status_disconnecting_msg = 2131820911;
    public static final int dfu_status_error = 2131820912;
    public static final int dfu_status_error_msg = 2131820913;
    public static final int dfu_status_foreground_content = 2131820914;
    public static final int dfu_status_foreground_title = 2131820915;
    public static final int dfu_status_initializing = 2131820916;
    public static final int dfu_status_starting = 2131820917;
    public static final int dfu_status_starting_msg = 2131820918;
    public static final int dfu_status_switching_to_dfu = 2131820919;
    public static final int dfu_status_switching_to_dfu_msg = 2131820920;
    public static final int dfu_status_uploading = 2131820921;
    public static final int dfu_status_uploading_msg = 2131820922;
    public static final int dfu_status_uploading_part = 2131820923;
    public static final int dfu_status_validating = 2131820924;
    public static final int dfu_status_validating_msg = 2131820925;
    public static final int dfu_unknown_name = 2131820926;
    public static final int dialog_del_key = 2131820927;
    public static final int first_fragment_label = 2131820994;
    public static final int getDna = 2131821010;
    public static final int geted_permission = 2131821016;
    public static final int hello_blank_fragment = 2131821024;
    /**
     * Java names are case-sensitive, so this name and LOCAL_NET_AUTH_ERR at 2131820576 are two
     * separate constants. They hold 2131821076 and 2131820576 and so point to two separate
     * strings.
     */
    public static final int local_net_auth_err = 2131821076;
    /**
     * The name is used as it stands. Its value, 2131821080, sits four above local_net_auth_err,
     * following the name order.
     */
    public static final int local_unknow_err = 2131821080;
    public static final int lock_del_admin_forbid = 2131821084;
    public static final int lock_detail = 2131821085;
    public static final int lock_inner_locking = 2131821086;
    public static final int lock_number_error = 2131821087;
    public static final int lock_operation_forbid = 2131821088;
    public static final int lock_operation_not_support = 2131821089;
    public static final int lock_operation_not_support_version = 2131821090;
    public static final int lock_operation_success = 2131821091;
    public static final int lock_param_error = 2131821092;
    public static final int lock_psw_error = 2131821093;
    public static final int lock_storage_full = 2131821095;
    public static final int lock_sys_already_lock = 2131821096;
    public static final int menu_gallery = 2131821111;
    public static final int menu_home = 2131821112;
    public static final int menu_keymanage = 2131821113;
    public static final int nav_header_desc = 2131821164;
    public static final int nav_header_subtitle = 2131821165;
    public static final int nav_header_title = 2131821166;
    public static final int navigation_drawer_close = 2131821167;
    public static final int navigation_drawer_open = 2131821168;
    public static final int next = 2131821173;
    public static final int no_ble = 2131821175;
    public static final int no_permission = 2131821180;
    public static final int no_required_permission = 2131821182;
    public static final int not_available = 2131821185;
    public static final int not_supported = 2131821188;
    public static final int not_you_device = 2131821189;
    public static final int openLock = 2131821193;
    public static final int pass_key_hint = 2131821206;
    public static final int press_reset_add_firest_fragment = 2131821250;
    public static final int proximity_about_text = 2131821255;
    public static final int proximity_feature_title = 2131821256;
    public static final int rationale_ask = 2131821366;
    public static final int rationale_ask_again = 2131821367;
    public static final int scan_lock_fail = 2131821444;
    public static final int search_menu_title = 2131821457;
    public static final int second_fragment_label = 2131821458;
    public static final int start_add_second_fragment = 2131821523;
    public static final int start_adding = 2131821524;
    public static final int status_bar_notification_info_overflow = 2131821533;
    public static final int title_activity_main_fun = 2131821585;
    public static final int title_settings_dialog = 2131821591;
    public static final int user_id = 2131821620;
    public static final int user_id_hint = 2131821621;
    /**
     * The last three constants are listed out of name order, but their values fit the order.
     * addSuccess at 2131820628 falls between action_settings at 2131820626 and add_device at
     * 2131820632. Field order doesn't affect a constant's value, so only the number counts.
     */
    public static final int addSuccess = 2131820628;
    /**
     * add_hint at 2131820640 comes after add_device at 2131820632, since '_d' sorts before '_h',
     * so its later place in the listing doesn't change its handle.
     */
    public static final int add_hint = 2131820640;
    /**
     * The value 2131821094 fills the place between lock_psw_error at 2131821093 and
     * lock_storage_full at 2131821095, matching where the name sorts. So the lock_ handles stay
     * one apart from 2131821084 to 2131821096.
     */
    public static final int lock_repeat_add = 2131821094;

    /**
     * A private constructor with no body. Since no code outside this class can call it, no
     * instances are made and the class works only as a holder of static constants.
     */
    private R$string() {}
}
