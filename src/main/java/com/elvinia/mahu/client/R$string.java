/*
 * Holds 1111 named int constants, one per string entry, each set once from a hexadecimal literal
 * so other code can pick a string by field name instead of by raw number. The fields appear in
 * ascending character-code order of their names, uppercase-initial names first, and their values
 * rise by exactly one in the same order, from 0x7f110000 to 0x7f110456. Nothing is written after
 * initialization, and no method reads or combines the fields, so there is no mutable state and no
 * call order to respect. Because the sequence strictly increases, every value is distinct.
 */
package com.elvinia.mahu.client;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated and is used purely through its static fields. Each field is a static final int set
 * from an int literal, which makes it a constant variable under Java's rules. It can therefore
 * serve as a switch case label or an annotation argument, and its value is copied into each
 * referencing class when that class is compiled. Changing a number here without recompiling those
 * classes leaves them holding the old one.
 */
public final class R$string {
  /**
   * Start of the sequence: each later field's value is 0x7f110000 plus its zero-based position in
   * this list. For example, ACK_STATUS_SUCCESS is at position 27 and holds 0x7f11001b, and 0x1b is
   * 27. Inserting a field at its sorted place and renumbering the rest would raise every later
   * value by one, so any of these numbers stored or sent elsewhere would then name a different
   * field.
   */
  public static final int ACK_STATUS_ADD_KEY_EXIT = 0x7f110000;

  /**
   * The ACK_STATUS_ names fill positions 0 through 28, 29 fields from 0x7f110000 to 0x7f11001c.
   * They are ordered by the text after the shared prefix, so ADD_KEY_EXIT comes before ADD_REPEAT
   * because 'K' (0x4B) is below 'R' (0x52). A range test from ACK_STATUS_ADD_KEY_EXIT to
   * ACK_STATUS_SYS_LOCKED matches exactly these 29 today, but it relies on the sort order and
   * would also take in any new field whose name sorts between them.
   */
  public static final int ACK_STATUS_ADD_REPEAT = 0x7f110001;

  /**
   * ACK_STATUS_AUTH_ERR (0x7f110002) and ble_auth_error (0x7f1100c1) are separate fields with
   * different values, 191 positions apart. An equality test against one never matches the other,
   * so code that treats both as the same failure has to test each one.
   */
  public static final int ACK_STATUS_AUTH_ERR = 0x7f110002;

  /**
   * ACK_STATUS_BUSY is 0x7f110003 and ble_busy is 0x7f1100c2. The gap is 0xc2 - 0x03 = 0xbf, or
   * 191 positions, so these two similarly named entries are not interchangeable in any comparison
   * or lookup.
   */
  public static final int ACK_STATUS_BUSY = 0x7f110003;

  /**
   * ACK_STATUS_CMD_NOT_ALLOWED (0x7f110004) and ble_cmd_not_allowed (0x7f1100c3) are again 191
   * positions apart. The matching offset is a side effect of the alphabetical layout, not a rule,
   * and adding a field between them would break it.
   */
  public static final int ACK_STATUS_CMD_NOT_ALLOWED = 0x7f110004;

  /**
   * Position 5. CRC_ERR sorts after CMD_NOT_ALLOWED because the second letter 'R' (0x52) is above
   * 'M' (0x4D).
   */
  public static final int ACK_STATUS_CRC_ERR = 0x7f110005;

  /**
   * Position 6. DECRYPT_ERR comes before DEL_ADMIN_ERR because at the third character 'C' (0x43)
   * is below 'L' (0x4C), even though the two differ only from that point on.
   */
  public static final int ACK_STATUS_DECRYPT_ERR = 0x7f110006;

  /**
   * ACK_STATUS_DEL_ADMIN_ERR is 0x7f110007, while lock_del_admin_forbid, elsewhere in the list, is
   * 0x7f11021c. Both names mention deleting an admin, but they are distinct constants 533
   * positions apart.
   */
  public static final int ACK_STATUS_DEL_ADMIN_ERR = 0x7f110007;

  /**
   * ACK_STATUS_ENC_TYPE_ERR is 0x7f110008 and ble_enc_type_error is 0x7f1100ca. The difference is
   * 0xc2, or 194, not the 191 seen for BUSY and CMD_NOT_ALLOWED, which shows that no fixed offset
   * links the ACK_STATUS_ and ble_ pairs.
   */
  public static final int ACK_STATUS_ENC_TYPE_ERR = 0x7f110008;

  /**
   * ACK_STATUS_FAIL is 0x7f110009 and ACK_STATUS_SUCCESS is 0x7f11001b. FAIL sits lower only
   * because 'F' sorts before 'S', so comparing these values with less-than or greater-than says
   * nothing about outcome severity.
   */
  public static final int ACK_STATUS_FAIL = 0x7f110009;

  /**
   * FULL_ERR follows FAIL because 'U' (0x55) is above 'A' (0x41). It holds 0x7f11000a, the first
   * value whose last hex digit is a letter.
   */
  public static final int ACK_STATUS_FULL_ERR = 0x7f11000a;

  /**
   * Position 11. INDEX_ERR, INSUFF_PERMISSION and INVALID_CMD_VERSION follow one another by their
   * third characters: 'D' (0x44) < 'S' (0x53) < 'V' (0x56).
   */
  public static final int ACK_STATUS_INDEX_ERR = 0x7f11000b;

  public static final int ACK_STATUS_INSUFF_PERMISSION = 0x7f11000c;

  public static final int ACK_STATUS_INVALID_CMD_VERSION = 0x7f11000d;

  /**
   * ACK_STATUS_NEXT is 0x7f11000e, while the lowercase next field near the middle of the list is
   * 0x7f110275. Their names differ only in case and prefix, and their values are far apart.
   */
  public static final int ACK_STATUS_NEXT = 0x7f11000e;

  /**
   * ACK_STATUS_NOT_PAIRING is 0x7f11000f and ble_not_pairing is 0x7f1100ce, a gap of 191
   * positions. This field is also the last whose value fits below 0x7f110010.
   */
  public static final int ACK_STATUS_NOT_PAIRING = 0x7f11000f;

  /**
   * Position 16, value 0x7f110010. OPEN_LOCK_NOT_ALLOWED precedes OPERATE_NOT_ALLOWED because at
   * the fourth character 'N' (0x4E) is below 'R' (0x52).
   */
  public static final int ACK_STATUS_OPEN_LOCK_NOT_ALLOWED = 0x7f110010;

  public static final int ACK_STATUS_OPERATE_NOT_ALLOWED = 0x7f110011;

  /**
   * OPERATE_UNSUPPORT follows OPERATE_NOT_ALLOWED because 'U' (0x55) is above 'N' (0x4E) at the
   * first character after OPERATE_.
   */
  public static final int ACK_STATUS_OPERATE_UNSUPPORT = 0x7f110012;

  /**
   * ACK_STATUS_PACKET_FOLLWOED comes before the PAIRING entries because its third letter 'C'
   * (0x43) is below 'I' (0x49). Its name is kept exactly as declared, so any reference must use
   * that exact spelling.
   */
  public static final int ACK_STATUS_PACKET_FOLLWOED = 0x7f110013;

  public static final int ACK_STATUS_PAIRING_ABORT = 0x7f110014;

  /**
   * PAIRING_ERR comes before PAIR_REPEAT because 'I' (0x49) is below '_' (0x5F). In this ordering
   * an underscore sorts after uppercase letters but before lowercase ones.
   */
  public static final int ACK_STATUS_PAIRING_ERR = 0x7f110015;

  public static final int ACK_STATUS_PAIR_REPEAT = 0x7f110016;

  /**
   * PARAM_ERR follows the PAIR entries because 'R' (0x52) is above 'I' (0x49) at the third
   * character, and PASSWORD_ERR follows PARAM_ERR because 'S' is above 'R'.
   */
  public static final int ACK_STATUS_PARAM_ERR = 0x7f110017;

  public static final int ACK_STATUS_PASSWORD_ERR = 0x7f110018;

  public static final int ACK_STATUS_REMOTE_NOT_ALLOWED = 0x7f110019;

  /**
   * ACK_STATUS_SESSION_ID_ERR (0x7f11001a), LOCAL_SESSION_ID_REC_NULL (0x7f110022) and
   * ble_session_id_error (0x7f1100d4) are three distinct session-related values. Code that wants
   * to catch every session failure has to name all three.
   */
  public static final int ACK_STATUS_SESSION_ID_ERR = 0x7f11001a;

  /**
   * ACK_STATUS_SUCCESS is 0x7f11001b and NO_ERROR is 0x7f110025, and neither is zero. An int left
   * at its default 0 matches no field in this class, so checking for success means comparing
   * against a named field, not against zero.
   */
  public static final int ACK_STATUS_SUCCESS = 0x7f11001b;

  /**
   * Last ACK_STATUS_ entry, at position 28. ACK_STATUS_SYS_LOCKED (0x7f11001c) and
   * lock_sys_already_lock (0x7f110228) are distinct values 524 positions apart.
   */
  public static final int ACK_STATUS_SYS_LOCKED = 0x7f11001c;

  /**
   * The LOCAL_ names take positions 29 through 35, seven fields from 0x7f11001d to 0x7f110023.
   * They follow the ACK_STATUS_ group because 'L' (0x4C) is above 'A' (0x41).
   */
  public static final int LOCAL_AES_FUN_KEY_REC_NULL = 0x7f11001d;

  public static final int LOCAL_AUTH_CODE_NULL = 0x7f11001e;

  /**
   * LOCAL_DIS_CONNECT is at position 31. It sorts after LOCAL_AUTH_CODE_NULL because 'D' (0x44) is
   * above 'A' (0x41) at the first character after LOCAL_.
   */
  public static final int LOCAL_DIS_CONNECT = 0x7f11001f;

  /**
   * LOCAL_NET_AUTH_ERR is 0x7f110020 and local_net_auth_err is 0x7f110214. They differ only in
   * letter case, yet they are separate fields 500 positions apart, because Java names are
   * case-sensitive and uppercase names sort first.
   */
  public static final int LOCAL_NET_AUTH_ERR = 0x7f110020;

  /**
   * LOCAL_SCAN_TIME_OUT (0x7f110021), SCAN_FAILED_TIME_OUT (0x7f11002d) and ble_scan_timeout
   * (0x7f1100d3) are three distinct timeout values. Whichever one a caller picks is the only one
   * that will compare equal.
   */
  public static final int LOCAL_SCAN_TIME_OUT = 0x7f110021;

  public static final int LOCAL_SESSION_ID_REC_NULL = 0x7f110022;

  /**
   * LOCAL_STATUS_DNA_NULL is 0x7f110023, the last of the seven LOCAL_ fields. The
   * lowercase-prefixed local_ fields appear hundreds of positions later, starting with
   * local_net_auth_err at 0x7f110214.
   */
  public static final int LOCAL_STATUS_DNA_NULL = 0x7f110023;

  /**
   * Localizable_BLE_NoAppUnlockFunction follows LOCAL_STATUS_DNA_NULL because at the second
   * character 'O' (0x4F) is below 'o' (0x6F). That is why this mixed-case name sits between the
   * LOCAL_ group and NO_ERROR.
   */
  public static final int Localizable_BLE_NoAppUnlockFunction = 0x7f110024;

  /**
   * NO_ERROR is at position 37. It comes after the L names because 'N' (0x4E) is above 'L' (0x4C),
   * and before SCAN_FAILED_ because 'N' is below 'S'.
   */
  public static final int NO_ERROR = 0x7f110025;

  /**
   * The SCAN_FAILED_ names take positions 38 through 45, eight fields from 0x7f110026 to
   * 0x7f11002d. Their values are unrelated to any numeric scan-failure code, so an error number
   * received from elsewhere must be mapped to one of these by explicit comparison rather than used
   * as an offset.
   */
  public static final int SCAN_FAILED_ALREADY_STARTED = 0x7f110026;

  public static final int SCAN_FAILED_APPLICATION_REGISTRATION_FAILED = 0x7f110027;

  public static final int SCAN_FAILED_FEATURE_UNSUPPORTED = 0x7f110028;

  public static final int SCAN_FAILED_INTERNAL_ERROR = 0x7f110029;

  /**
   * SCAN_FAILED_NO_LOCATION sorts after SCAN_FAILED_INTERNAL_ERROR ('N' is above 'I') and before
   * SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES ('N' is below 'O').
   */
  public static final int SCAN_FAILED_NO_LOCATION = 0x7f11002a;

  public static final int SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES = 0x7f11002b;

  public static final int SCAN_FAILED_SCANNING_TOO_FREQUENTLY = 0x7f11002c;

  /**
   * Last uppercase-initial field, at position 45. Every name before it starts with an uppercase
   * letter, and every name after it starts with a lowercase one, because 'Z' (0x5A) is below 'a'
   * (0x61).
   */
  public static final int SCAN_FAILED_TIME_OUT = 0x7f11002d;

  /**
   * First lowercase-initial field, at position 46. It comes before abc_action_bar_home_description
   * because the digit '1' (0x31) is below '_' (0x5F). This shows that digits sort ahead of
   * underscores and letters in these names.
   */
  public static final int abc123ABCOTHER = 0x7f11002e;

  /**
   * The abc_ names occupy 27 positions, from 0x7f11002f to 0x7f110049, ending with
   * abc_toolbar_collapse_description. Within the group, abc_menu_ entries sort by the word after
   * menu_, so alt comes before ctrl, which comes before delete.
   */
  public static final int abc_action_bar_home_description = 0x7f11002f;

  public static final int abc_action_bar_up_description = 0x7f110030;

  public static final int abc_action_menu_overflow_description = 0x7f110031;

  public static final int abc_action_mode_done = 0x7f110032;

  public static final int abc_activity_chooser_view_see_all = 0x7f110033;

  public static final int abc_activitychooserview_choose_application = 0x7f110034;

  public static final int abc_capital_off = 0x7f110035;

  public static final int abc_capital_on = 0x7f110036;

  public static final int abc_menu_alt_shortcut_label = 0x7f110037;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f110038;

  public static final int abc_menu_delete_shortcut_label = 0x7f110039;

  public static final int abc_menu_enter_shortcut_label = 0x7f11003a;

  public static final int abc_menu_function_shortcut_label = 0x7f11003b;

  public static final int abc_menu_meta_shortcut_label = 0x7f11003c;

  public static final int abc_menu_shift_shortcut_label = 0x7f11003d;

  public static final int abc_menu_space_shortcut_label = 0x7f11003e;

  public static final int abc_menu_sym_shortcut_label = 0x7f11003f;

  public static final int abc_prepend_shortcut_label = 0x7f110040;

  public static final int abc_search_hint = 0x7f110041;

  public static final int abc_searchview_description_clear = 0x7f110042;

  public static final int abc_searchview_description_query = 0x7f110043;

  public static final int abc_searchview_description_search = 0x7f110044;

  public static final int abc_searchview_description_submit = 0x7f110045;

  public static final int abc_searchview_description_voice = 0x7f110046;

  public static final int abc_shareactionprovider_share_with = 0x7f110047;

  public static final int abc_shareactionprovider_share_with_application = 0x7f110048;

  public static final int abc_toolbar_collapse_description = 0x7f110049;

  public static final int about_alarm_sound_mode = 0x7f11004a;

  public static final int access_token = 0x7f11004b;

  public static final int accs_permission_description = 0x7f11004c;

  public static final int accs_permission_label = 0x7f11004d;

  public static final int action_connect = 0x7f11004e;

  public static final int action_connecting = 0x7f11004f;

  public static final int action_disconnect = 0x7f110050;

  public static final int action_disconnecting = 0x7f110051;

  public static final int action_settings = 0x7f110052;

  public static final int activate = 0x7f110053;

  /**
   * addSuccess comes before add_camera_fail_network_exception because 'S' (0x53) is below '_'
   * (0x5F). Names that continue with an uppercase letter therefore sort ahead of names that
   * continue with an underscore at the same point.
   */
  public static final int addSuccess = 0x7f110054;

  public static final int add_camera_fail_network_exception = 0x7f110055;

  public static final int add_camera_fail_server_exception = 0x7f110056;

  public static final int add_camera_success_tip = 0x7f110057;

  public static final int add_device = 0x7f110058;

  public static final int add_device_discover = 0x7f110059;

  public static final int add_device_fail = 0x7f11005a;

  public static final int add_device_fail_network_exception = 0x7f11005b;

  /**
   * add_device_failed_not_online is 0x7f11005c. It is one of several not-online fields, alongside
   * camera_not_online at 0x7f1100e6 and device_not_online at 0x7f110150, and each of them is a
   * separate value.
   */
  public static final int add_device_failed_not_online = 0x7f11005c;

  public static final int add_device_input = 0x7f11005d;

  public static final int add_device_scan = 0x7f11005e;

  public static final int add_device_success = 0x7f11005f;

  public static final int add_hint = 0x7f110060;

  /**
   * added_by_me follows add_hint because at the fourth character '_' (0x5F) is below 'e' (0x65).
   * So every add_ name sorts ahead of every added_ name.
   */
  public static final int added_by_me = 0x7f110061;

  public static final int added_by_other = 0x7f110062;

  public static final int added_camera_psw_fail_title_txt = 0x7f110063;

  public static final int added_camera_success_txt = 0x7f110064;

  public static final int added_camera_txt = 0x7f110065;

  public static final int added_camera_verycode_fail_title_txt = 0x7f110066;

  public static final int agoo_permission_description = 0x7f110067;

  public static final int agoo_permission_label = 0x7f110068;

  public static final int agree = 0x7f110069;

  public static final int alarm_box = 0x7f11006a;

  public static final int alarm_message_check_fail = 0x7f11006b;

  public static final int alarm_message_check_fail_network_exception = 0x7f11006c;

  public static final int alarm_message_del_fail_network_exception = 0x7f11006d;

  public static final int alarm_message_del_fail_txt = 0x7f11006e;

  public static final int alarm_message_del_success_txt = 0x7f11006f;

  public static final int alarm_setted_close_success = 0x7f110070;

  public static final int alarm_setted_success = 0x7f110071;

  public static final int alarm_sound_mode = 0x7f110072;

  /**
   * The alarm_type_ names fill eleven consecutive values, from 0x7f110073 to 0x7f11007d.
   */
  public static final int alarm_type_baby_cry = 0x7f110073;

  public static final int alarm_type_door = 0x7f110074;

  public static final int alarm_type_gas = 0x7f110075;

  public static final int alarm_type_infrared = 0x7f110076;

  public static final int alarm_type_motion_detection = 0x7f110077;

  public static final int alarm_type_person_alarm = 0x7f110078;

  public static final int alarm_type_remotecontrol = 0x7f110079;

  public static final int alarm_type_smoke = 0x7f11007a;

  /**
   * alarm_type_unknown (0x7f11007b) sits between alarm_type_smoke and alarm_type_urgent_button,
   * not at either end of the run. A fallback has to name this field directly, not take the first
   * or last alarm_type_ value.
   */
  public static final int alarm_type_unknown = 0x7f11007b;

  public static final int alarm_type_urgent_button = 0x7f11007c;

  public static final int alarm_type_water = 0x7f11007d;

  public static final int aliyun_accs_channel_process = 0x7f11007e;

  public static final int aliyun_accs_target_process = 0x7f11007f;

  public static final int already_reset = 0x7f110080;

  public static final int already_saved_to_volume = 0x7f110081;

  /**
   * am is 0x7f110082 and pm is 0x7f1102be, 572 positions apart. Nothing in their values links the
   * pair; each must be referenced by name.
   */
  public static final int am = 0x7f110082;

  public static final int amapKey = 0x7f110083;

  public static final int androidx_startup = 0x7f110084;

  public static final int antiLockNotAllowed = 0x7f110085;

  public static final int aotu_wifi_add_device_success = 0x7f110086;

  public static final int ap_config_connecting_to_device = 0x7f110087;

  public static final int ap_config_device_try_registering_ezviz_platform = 0x7f110088;

  public static final int ap_mode_ssid = 0x7f110089;

  /**
   * app_closed follows ap_mode_ssid because at the third character '_' (0x5F) is below 'p' (0x70).
   * All ap_ names sort before all app names.
   */
  public static final int app_closed = 0x7f11008a;

  public static final int app_key = 0x7f11008b;

  public static final int app_name = 0x7f11008c;

  public static final int app_name_global = 0x7f11008d;

  public static final int app_tip = 0x7f11008e;

  public static final int app_version = 0x7f11008f;

  public static final int appbar_scrolling_view_behavior = 0x7f110090;

  public static final int arm = 0x7f110091;

  public static final int auto_play_time = 0x7f110092;

  /**
   * The auto_wifi_ names fill 40 consecutive values, from 0x7f110093 to 0x7f1100ba. auto_play_time
   * precedes them at 0x7f110092 because 'p' is below 'w'. autowifi_heard_voice follows at
   * 0x7f1100bb because '_' is below 'w' at the fifth character.
   */
  public static final int auto_wifi_add_device_failed = 0x7f110093;

  public static final int auto_wifi_add_device_failed2 = 0x7f110094;

  public static final int auto_wifi_cer_config_title = 0x7f110095;

  public static final int auto_wifi_cer_config_title1 = 0x7f110096;

  public static final int auto_wifi_cer_config_title2 = 0x7f110097;

  public static final int auto_wifi_config_tip = 0x7f110098;

  public static final int auto_wifi_connecting_failed = 0x7f110099;

  public static final int auto_wifi_connecting_msg1 = 0x7f11009a;

  public static final int auto_wifi_connecting_msg2 = 0x7f11009b;

  public static final int auto_wifi_connecting_msg3 = 0x7f11009c;

  public static final int auto_wifi_device_added_already = 0x7f11009d;

  public static final int auto_wifi_device_added_by_others = 0x7f11009e;

  public static final int auto_wifi_device_not_exist = 0x7f11009f;

  public static final int auto_wifi_device_you_added_already = 0x7f1100a0;

  public static final int auto_wifi_dialog_btn_wifi = 0x7f1100a1;

  public static final int auto_wifi_dialog_connecting_msg = 0x7f1100a2;

  public static final int auto_wifi_dialog_title_wifi_required = 0x7f1100a3;

  public static final int auto_wifi_line_connect = 0x7f1100a4;

  public static final int auto_wifi_line_connect_title = 0x7f1100a5;

  public static final int auto_wifi_line_connected = 0x7f1100a6;

  public static final int auto_wifi_line_msg = 0x7f1100a7;

  public static final int auto_wifi_net = 0x7f1100a8;

  public static final int auto_wifi_network_add_device = 0x7f1100a9;

  public static final int auto_wifi_network_add_device1 = 0x7f1100aa;

  public static final int auto_wifi_network_add_device2 = 0x7f1100ab;

  public static final int auto_wifi_register_failed = 0x7f1100ac;

  public static final int auto_wifi_ssid = 0x7f1100ad;

  public static final int auto_wifi_step_one_title = 0x7f1100ae;

  public static final int auto_wifi_step_three_title = 0x7f1100af;

  public static final int auto_wifi_step_two_title = 0x7f1100b0;

  public static final int auto_wifi_tip_binding_account = 0x7f1100b1;

  public static final int auto_wifi_tip_binding_account_ing = 0x7f1100b2;

  public static final int auto_wifi_tip_connecting_server = 0x7f1100b3;

  public static final int auto_wifi_tip_connecting_server_ing = 0x7f1100b4;

  public static final int auto_wifi_tip_connecting_server_ok = 0x7f1100b5;

  public static final int auto_wifi_tip_connecting_wifi = 0x7f1100b6;

  public static final int auto_wifi_tip_connecting_wifi_ing = 0x7f1100b7;

  public static final int auto_wifi_tip_connecting_wifi_ok = 0x7f1100b8;

  public static final int auto_wifi_title_add_device = 0x7f1100b9;

  public static final int auto_wifi_title_add_device2 = 0x7f1100ba;

  public static final int autowifi_heard_voice = 0x7f1100bb;

  public static final int autowifi_not_heard_voice = 0x7f1100bc;

  public static final int back_ip = 0x7f1100bd;

  public static final int bind_baidu_account = 0x7f1100be;

  /**
   * The ble_ names fill 23 consecutive values, from 0x7f1100bf to 0x7f1100d5. Several share
   * meaning-like names with ACK_STATUS_ entries, but as the worked gaps above show, there is no
   * arithmetic relation between the two groups.
   */
  public static final int ble_already_user = 0x7f1100bf;

  public static final int ble_analyze_error = 0x7f1100c0;

  public static final int ble_auth_error = 0x7f1100c1;

  public static final int ble_busy = 0x7f1100c2;

  public static final int ble_cmd_not_allowed = 0x7f1100c3;

  public static final int ble_connect_failed = 0x7f1100c4;

  public static final int ble_connect_timeout = 0x7f1100c5;

  public static final int ble_disable = 0x7f1100c6;

  public static final int ble_discover_service_failed = 0x7f1100c7;

  public static final int ble_discover_timeout = 0x7f1100c8;

  public static final int ble_dna_aes_invalid = 0x7f1100c9;

  public static final int ble_enc_type_error = 0x7f1100ca;

  public static final int ble_encrypt_failed = 0x7f1100cb;

  public static final int ble_exit_add = 0x7f1100cc;

  public static final int ble_failed = 0x7f1100cd;

  public static final int ble_not_pairing = 0x7f1100ce;

  public static final int ble_not_support = 0x7f1100cf;

  public static final int ble_obtain_noti_char_failed = 0x7f1100d0;

  public static final int ble_obtain_service_failed = 0x7f1100d1;

  public static final int ble_obtain_write_char_failed = 0x7f1100d2;

  public static final int ble_scan_timeout = 0x7f1100d3;

  public static final int ble_session_id_error = 0x7f1100d4;

  /**
   * ble_timeout is 0x7f1100d5 and ble_scan_timeout is 0x7f1100d3. They are two different fields,
   * so handling one timeout case does not cover the other.
   */
  public static final int ble_timeout = 0x7f1100d5;

  /**
   * bonded, bonding and bonding_failed take 0x7f1100d6 to 0x7f1100d8. bonding comes before
   * bonding_failed because a name that is a prefix of another sorts first.
   */
  public static final int bonded = 0x7f1100d6;

  public static final int bonding = 0x7f1100d7;

  public static final int bonding_failed = 0x7f1100d8;

  public static final int bottom_sheet_behavior = 0x7f1100d9;

  public static final int brvah_load_complete = 0x7f1100da;

  public static final int brvah_load_end = 0x7f1100db;

  public static final int brvah_load_failed = 0x7f1100dc;

  public static final int brvah_loading = 0x7f1100dd;

  public static final int btn_ensure = 0x7f1100de;

  public static final int bugly_private_url = 0x7f1100df;

  public static final int calendar_setting_error = 0x7f1100e0;

  public static final int camera_detail_verifycode_error_title = 0x7f1100e1;

  public static final int camera_lens_closed = 0x7f1100e2;

  public static final int camera_lens_closing = 0x7f1100e3;

  public static final int camera_lens_opening = 0x7f1100e4;

  public static final int camera_lens_too_busy = 0x7f1100e5;

  public static final int camera_not_online = 0x7f1100e6;

  public static final int camera_password_error = 0x7f1100e7;

  public static final int camera_password_is_null = 0x7f1100e8;

  public static final int cameradetail_close_success = 0x7f1100e9;

  public static final int cameradetail_open_fail_not_online = 0x7f1100ea;

  public static final int cameradetail_open_success = 0x7f1100eb;

  public static final int cameras_txt = 0x7f1100ec;

  /**
   * cancel is 0x7f1100ed, mtrl_picker_cancel is 0x7f11024e and ps_cancel is 0x7f1102d0. These are
   * three independent constants, and swapping one for another changes which string entry is named.
   */
  public static final int cancel = 0x7f1100ed;

  public static final int cancel_collect_fail = 0x7f1100ee;

  public static final int cancel_collect_success = 0x7f1100ef;

  public static final int cancel_init_sdk = 0x7f1100f0;

  public static final int capture = 0x7f1100f1;

  public static final int capture_and_record = 0x7f1100f2;

  public static final int certain = 0x7f1100f3;

  public static final int character_counter_content_description = 0x7f1100f4;

  public static final int character_counter_overflowed_content_description = 0x7f1100f5;

  public static final int character_counter_pattern = 0x7f1100f6;

  public static final int check_all_message = 0x7f1100f7;

  public static final int check_feature_code_fail = 0x7f1100f8;

  public static final int checker_network_fail = 0x7f1100f9;

  public static final int checker_network_success = 0x7f1100fa;

  public static final int checker_over = 0x7f1100fb;

  public static final int checker_start_service = 0x7f1100fc;

  public static final int chip_text = 0x7f1100fd;

  public static final int cid = 0x7f1100fe;

  /**
   * cid_error is 0x7f1100ff, and the next field, cities, is 0x7f110100. Adding one carries into
   * the next hex digit, so the last byte drops back to 0x00, the same last byte as
   * ACK_STATUS_ADD_KEY_EXIT. Only the full int identifies a field.
   */
  public static final int cid_error = 0x7f1100ff;

  public static final int cities = 0x7f110100;

  /**
   * cityConfig follows cities because at the fourth character 'i' (0x69) is below 'y' (0x79), even
   * though cities is the longer name.
   */
  public static final int cityConfig = 0x7f110101;

  public static final int clear_text_end_icon_content_description = 0x7f110102;

  public static final int close_camera_lens = 0x7f110103;

  public static final int close_hard_decode = 0x7f110104;

  public static final int close_record = 0x7f110105;

  public static final int close_smart_detect = 0x7f110106;

  public static final int close_source_localization = 0x7f110107;

  public static final int close_to_lock_add_secone_fragment = 0x7f110108;

  public static final int cloud = 0x7f110109;

  public static final int cloud_free = 0x7f11010a;

  public static final int collect_fail = 0x7f11010b;

  public static final int collect_success = 0x7f11010c;

  public static final int common_passwd_error = 0x7f11010d;

  public static final int company_addr_is_empty = 0x7f11010e;

  public static final int complete_txt = 0x7f11010f;

  public static final int config_wifi_succeed = 0x7f110110;

  public static final int configure_result_failed = 0x7f110111;

  public static final int configure_result_success = 0x7f110112;

  public static final int configure_result_success_item = 0x7f110113;

  public static final int configure_wifi_change_message = 0x7f110114;

  public static final int configure_wifi_tips = 0x7f110115;

  public static final int configuring_message = 0x7f110116;

  public static final int configuring_wifi = 0x7f110117;

  /**
   * confirm is 0x7f110118, mtrl_picker_confirm is 0x7f11024f and ps_confirm is 0x7f1102d5. They
   * are distinct values for similarly named entries.
   */
  public static final int confirm = 0x7f110118;

  public static final int connect_device_to_router = 0x7f110119;

  public static final int connect_device_wifi_ap = 0x7f11011a;

  public static final int connect_device_wifi_normal = 0x7f11011b;

  public static final int connect_device_wifi_tip3 = 0x7f11011c;

  public static final int connect_wlan = 0x7f11011d;

  public static final int countdown = 0x7f11011e;

  public static final int cube_ptr_hours_ago = 0x7f11011f;

  public static final int cube_ptr_last_update = 0x7f110120;

  public static final int cube_ptr_minutes_ago = 0x7f110121;

  public static final int cube_ptr_pull_down = 0x7f110122;

  public static final int cube_ptr_pull_down_to_refresh = 0x7f110123;

  public static final int cube_ptr_refresh_complete = 0x7f110124;

  public static final int cube_ptr_refreshing = 0x7f110125;

  public static final int cube_ptr_release_to_refresh = 0x7f110126;

  public static final int cube_ptr_seconds_ago = 0x7f110127;

  public static final int day = 0x7f110128;

  public static final int ddns_device = 0x7f110129;

  public static final int decode_device = 0x7f11012a;

  public static final int default_activity_close_warning = 0x7f11012b;

  public static final int defenc_area = 0x7f11012c;

  public static final int defenc_area_error = 0x7f11012d;

  /**
   * defenc_area_error is 0x7f11012d and defence_plan is 0x7f11012e. defenc_ names come first
   * because '_' (0x5F) is below 'e' (0x65) at the seventh character.
   */
  public static final int defence_plan = 0x7f11012e;

  public static final int defence_plan_tip = 0x7f11012f;

  public static final int del = 0x7f110130;

  public static final int del_lock_ing = 0x7f110131;

  /**
   * delete (0x7f110132) follows del (0x7f110130) and del_lock_ing (0x7f110131). del comes first as
   * a prefix, and del_ comes before dele because '_' is below 'e'.
   */
  public static final int delete = 0x7f110132;

  public static final int delete_confirm = 0x7f110133;

  public static final int describtion = 0x7f110134;

  public static final int detail_defend_c1_c2_f1 = 0x7f110135;

  public static final int detail_del_device_btn_tip = 0x7f110136;

  public static final int detail_del_device_success = 0x7f110137;

  public static final int detail_modify_device_name_limit_tip = 0x7f110138;

  public static final int detail_modify_fail = 0x7f110139;

  public static final int detail_modify_success = 0x7f11013a;

  public static final int detail_notify_online = 0x7f11013b;

  public static final int detail_notify_online_close_btn_tip = 0x7f11013c;

  public static final int detail_safe_btn_tip = 0x7f11013d;

  public static final int detail_safe_close_btn_tip = 0x7f11013e;

  public static final int detail_safe_mode = 0x7f11013f;

  public static final int detail_safe_mode_tip = 0x7f110140;

  public static final int detail_version = 0x7f110141;

  public static final int device_bind_account = 0x7f110142;

  public static final int device_defence_close_fail = 0x7f110143;

  public static final int device_defence_close_success = 0x7f110144;

  public static final int device_defence_open_fail = 0x7f110145;

  public static final int device_defence_open_success = 0x7f110146;

  public static final int device_edit = 0x7f110147;

  public static final int device_error = 0x7f110148;

  public static final int device_found = 0x7f110149;

  public static final int device_have_not_added = 0x7f11014a;

  public static final int device_info_del = 0x7f11014b;

  public static final int device_is_added = 0x7f11014c;

  public static final int device_no_out_limit = 0x7f11014d;

  public static final int device_not_exist = 0x7f11014e;

  public static final int device_not_found = 0x7f11014f;

  public static final int device_not_online = 0x7f110150;

  public static final int device_not_set = 0x7f110151;

  public static final int device_not_support_view = 0x7f110152;

  public static final int device_password_is_null = 0x7f110153;

  public static final int device_picture = 0x7f110154;

  public static final int device_ptz_flip = 0x7f110155;

  public static final int device_ptz_flip_desc = 0x7f110156;

  public static final int device_refresh = 0x7f110157;

  public static final int device_reset_ok = 0x7f110158;

  public static final int device_reset_tip = 0x7f110159;

  public static final int device_reset_title = 0x7f11015a;

  public static final int device_so_timeout = 0x7f11015b;

  public static final int device_state = 0x7f11015c;

  public static final int device_status_lamp = 0x7f11015d;

  public static final int device_transfter = 0x7f11015e;

  public static final int device_transfter_desc = 0x7f11015f;

  public static final int device_unsupport_5g_wifi = 0x7f110160;

  public static final int device_warning_tone = 0x7f110161;

  public static final int device_wifi_set_no_in_subnet = 0x7f110162;

  public static final int device_wificonfig_hasline_introduce = 0x7f110163;

  /**
   * The dfu_ names fill 27 consecutive values, from 0x7f110164 to 0x7f11017e. The dfu_status_
   * entries alternate between a base name and its _msg variant, with the base name first because
   * it is a prefix of the longer one.
   */
  public static final int dfu_action_abort = 0x7f110164;

  public static final int dfu_channel_description = 0x7f110165;

  public static final int dfu_channel_name = 0x7f110166;

  public static final int dfu_status_aborted = 0x7f110167;

  public static final int dfu_status_aborted_msg = 0x7f110168;

  public static final int dfu_status_aborting = 0x7f110169;

  public static final int dfu_status_completed = 0x7f11016a;

  public static final int dfu_status_completed_msg = 0x7f11016b;

  public static final int dfu_status_connecting = 0x7f11016c;

  public static final int dfu_status_connecting_msg = 0x7f11016d;

  public static final int dfu_status_disconnecting = 0x7f11016e;

  public static final int dfu_status_disconnecting_msg = 0x7f11016f;

  public static final int dfu_status_error = 0x7f110170;

  public static final int dfu_status_error_msg = 0x7f110171;

  public static final int dfu_status_foreground_content = 0x7f110172;

  public static final int dfu_status_foreground_title = 0x7f110173;

  public static final int dfu_status_initializing = 0x7f110174;

  public static final int dfu_status_starting = 0x7f110175;

  public static final int dfu_status_starting_msg = 0x7f110176;

  public static final int dfu_status_switching_to_dfu = 0x7f110177;

  public static final int dfu_status_switching_to_dfu_msg = 0x7f110178;

  public static final int dfu_status_uploading = 0x7f110179;

  public static final int dfu_status_uploading_msg = 0x7f11017a;

  public static final int dfu_status_uploading_part = 0x7f11017b;

  public static final int dfu_status_validating = 0x7f11017c;

  public static final int dfu_status_validating_msg = 0x7f11017d;

  public static final int dfu_unknown_name = 0x7f11017e;

  public static final int dialog_del_key = 0x7f11017f;

  public static final int digital_video_recorder = 0x7f110180;

  public static final int disable_fause_exception = 0x7f110181;

  public static final int disable_fause_network = 0x7f110182;

  public static final int disarm = 0x7f110183;

  public static final int discover_device_done = 0x7f110184;

  public static final int discovering_device = 0x7f110185;

  public static final int doorlock = 0x7f110186;

  public static final int download_fail = 0x7f110187;

  public static final int download_success = 0x7f110188;

  public static final int edit_txt = 0x7f110189;

  public static final int enable_cloud_fause = 0x7f11018a;

  public static final int enable_cloud_fause_retry = 0x7f11018b;

  public static final int enable_fause_exception = 0x7f11018c;

  public static final int enable_fause_network = 0x7f11018d;

  public static final int encrypt_password_open_fail = 0x7f11018e;

  public static final int encrypt_password_open_fail_networkexception = 0x7f11018f;

  public static final int encrypt_password_open_success = 0x7f110190;

  public static final int env_init_fail = 0x7f110191;

  public static final int env_init_success = 0x7f110192;

  public static final int errcode_cancel = 0x7f110193;

  public static final int errcode_deny = 0x7f110194;

  public static final int errcode_success = 0x7f110195;

  public static final int errcode_unknown = 0x7f110196;

  public static final int error_icon_content_description = 0x7f110197;

  public static final int event_message = 0x7f110198;

  public static final int exit = 0x7f110199;

  public static final int exit_fisheye_button = 0x7f11019a;

  public static final int exit_tip = 0x7f11019b;

  public static final int explain_of_access_token = 0x7f11019c;

  public static final int explain_of_app_key = 0x7f11019d;

  public static final int explain_of_server_area = 0x7f11019e;

  public static final int exposed_dropdown_menu_content_description = 0x7f11019f;

  public static final int ez_32_api_test = 0x7f1101a0;

  public static final int ez_add_device_failed_not_online = 0x7f1101a1;

  public static final int ez_alarm_message_check_success = 0x7f1101a2;

  public static final int ez_alarm_type_person_alarm = 0x7f1101a3;

  public static final int ez_auto_wifi_connecting_failed = 0x7f1101a4;

  public static final int ez_auto_wifi_line_connect = 0x7f1101a5;

  public static final int ez_check_all_message = 0x7f1101a6;

  public static final int ez_cloud_video = 0x7f1101a7;

  public static final int ez_current_version = 0x7f1101a8;

  public static final int ez_device_name_hint = 0x7f1101a9;

  public static final int ez_device_upgrade = 0x7f1101aa;

  public static final int ez_device_video = 0x7f1101ab;

  public static final int ez_dialog_btn_disable_video_encrypt = 0x7f1101ac;

  public static final int ez_event_message = 0x7f1101ad;

  public static final int ez_event_message_detail = 0x7f1101ae;

  public static final int ez_latest_version = 0x7f1101af;

  public static final int ez_modify_name = 0x7f1101b0;

  public static final int ez_no_message = 0x7f1101b1;

  public static final int ez_no_remote_data = 0x7f1101b2;

  public static final int ez_no_remote_data_device = 0x7f1101b3;

  public static final int ez_please_input_sms_code = 0x7f1101b4;

  public static final int ez_save = 0x7f1101b5;

  public static final int ez_scan_cue_txt = 0x7f1101b6;

  public static final int ez_scan_title_txt = 0x7f1101b7;

  public static final int ez_serial_add_hint = 0x7f1101b8;

  public static final int ez_setting = 0x7f1101b9;

  public static final int ez_settings_device_serial = 0x7f1101ba;

  public static final int ezviz_device = 0x7f1101bb;

  public static final int fab_transformation_scrim_behavior = 0x7f1101bc;

  public static final int fab_transformation_sheet_behavior = 0x7f1101bd;

  public static final int face_relation_type_family = 0x7f1101be;

  public static final int face_relation_type_family_txt = 0x7f1101bf;

  public static final int face_relation_type_friend = 0x7f1101c0;

  public static final int face_relation_type_friend_txt = 0x7f1101c1;

  public static final int first_fragment_label = 0x7f1101c2;

  public static final int fish_eye = 0x7f1101c3;

  public static final int fisheye_180_button = 0x7f1101c4;

  public static final int fisheye_360_button = 0x7f1101c5;

  public static final int fisheye_control_cyc_button = 0x7f1101c6;

  public static final int fisheye_control_cyc_spl_button = 0x7f1101c7;

  public static final int fisheye_control_origin_button = 0x7f1101c8;

  public static final int fisheye_control_pla_button = 0x7f1101c9;

  public static final int fisheye_control_ptz_button = 0x7f1101ca;

  public static final int fisheye_control_sem_button = 0x7f1101cb;

  public static final int frame_rate_get = 0x7f1101cc;

  public static final int frame_rate_set = 0x7f1101cd;

  public static final int frame_rate_set_expected = 0x7f1101ce;

  public static final int frame_rate_set_tip = 0x7f1101cf;

  public static final int from = 0x7f1101d0;

  public static final int full_day_record = 0x7f1101d1;

  /**
   * getDna (0x7f1101d2) comes before get_camera_list_fail (0x7f1101d3) because 'D' (0x44) is below
   * '_' (0x5F). The same rule places openLock before open_camera_fail.
   */
  public static final int getDna = 0x7f1101d2;

  public static final int get_camera_list_fail = 0x7f1101d3;

  public static final int get_device_picture_fail = 0x7f1101d4;

  public static final int get_message_fail_service_exception = 0x7f1101d5;

  public static final int get_sms_code = 0x7f1101d6;

  public static final int get_sms_code_fail = 0x7f1101d7;

  public static final int geted_permission = 0x7f1101d8;

  public static final int go_to_see_immediately = 0x7f1101d9;

  public static final int google_maps_key = 0x7f1101da;

  public static final int goto_cameralist_page_txt = 0x7f1101db;

  public static final int goto_help_error_page = 0x7f1101dc;

  public static final int goto_mall_to_see = 0x7f1101dd;

  public static final int hc_net_account_pwd_error = 0x7f1101de;

  public static final int hc_net_error = 0x7f1101df;

  public static final int hello_blank_fragment = 0x7f1101e0;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1101e1;

  public static final int hms_apk_not_installed_hints = 0x7f1101e2;

  public static final int hms_bindfaildlg_message = 0x7f1101e3;

  public static final int hms_bindfaildlg_title = 0x7f1101e4;

  public static final int hms_confirm = 0x7f1101e5;

  public static final int hms_is_spoof = 0x7f1101e6;

  public static final int hms_push_channel = 0x7f1101e7;

  public static final int hms_spoof_hints = 0x7f1101e8;

  public static final int home_arm = 0x7f1101e9;

  public static final int how_to_reset = 0x7f1101ea;

  public static final int icon_content_description = 0x7f1101eb;

  public static final int id_remote = 0x7f1101ec;

  public static final int id_sensor = 0x7f1101ed;

  public static final int if_your_device_has_been_used = 0x7f1101ee;

  public static final int if_your_device_has_set_time = 0x7f1101ef;

  public static final int im_private_url = 0x7f1101f0;

  public static final int input_device_picture_size = 0x7f1101f1;

  public static final int input_device_picture_uuid = 0x7f1101f2;

  public static final int input_device_verify_code = 0x7f1101f3;

  public static final int input_device_video_uuid = 0x7f1101f4;

  public static final int inputlabelplease = 0x7f1101f5;

  public static final int inputplease = 0x7f1101f6;

  public static final int interface_call_demo_txt = 0x7f1101f7;

  public static final int interface_test_api = 0x7f1101f8;

  public static final int interface_test_hint_input_serial = 0x7f1101f9;

  public static final int interface_test_openCloudPage = 0x7f1101fa;

  public static final int interface_test_show_limit_dialog = 0x7f1101fb;

  public static final int interface_test_v33_api = 0x7f1101fc;

  public static final int invalid_app_key_or_access_token = 0x7f1101fd;

  public static final int ip = 0x7f1101fe;

  public static final int ip_camera = 0x7f1101ff;

  public static final int ip_error = 0x7f110200;

  public static final int item_view_role_description = 0x7f110201;

  public static final int keyboard = 0x7f110202;

  public static final int lan_camera_name = 0x7f110203;

  public static final int lan_device_login_default_name = 0x7f110204;

  public static final int lan_device_login_title = 0x7f110205;

  public static final int lan_device_pwd_tip = 0x7f110206;

  public static final int later_alarm = 0x7f110207;

  public static final int layout_aboutus_arr = 0x7f110208;

  public static final int layout_aboutus_company = 0x7f110209;

  public static final int layout_aboutus_copyright = 0x7f11020a;

  public static final int layout_helpus_content = 0x7f11020b;

  public static final int learn_remote = 0x7f11020c;

  public static final int learn_sensor = 0x7f11020d;

  public static final int link_text_welcome1 = 0x7f11020e;

  public static final int link_text_welcome2 = 0x7f11020f;

  public static final int link_text_welcome_btn = 0x7f110210;

  public static final int load_data = 0x7f110211;

  public static final int loading = 0x7f110212;

  public static final int loading_text_default = 0x7f110213;

  /**
   * local_net_auth_err is 0x7f110214. It is the lowercase counterpart in name only of
   * LOCAL_NET_AUTH_ERR at 0x7f110020, and the two values are unrelated.
   */
  public static final int local_net_auth_err = 0x7f110214;

  public static final int local_network_exception = 0x7f110215;

  public static final int local_play_hour = 0x7f110216;

  public static final int local_realplay = 0x7f110217;

  public static final int local_unknow_err = 0x7f110218;

  public static final int local_video_not_delete = 0x7f110219;

  public static final int localmgt_video_square_txt = 0x7f11021a;

  public static final int location_disable_message = 0x7f11021b;

  /**
   * The lock_ names fill 13 consecutive values, from 0x7f11021c to 0x7f110228.
   * lock_del_admin_forbid and lock_sys_already_lock at the two ends resemble ACK_STATUS_ names but
   * hold different numbers.
   */
  public static final int lock_del_admin_forbid = 0x7f11021c;

  public static final int lock_detail = 0x7f11021d;

  public static final int lock_inner_locking = 0x7f11021e;

  public static final int lock_number_error = 0x7f11021f;

  public static final int lock_operation_forbid = 0x7f110220;

  public static final int lock_operation_not_support = 0x7f110221;

  public static final int lock_operation_not_support_version = 0x7f110222;

  public static final int lock_operation_success = 0x7f110223;

  public static final int lock_param_error = 0x7f110224;

  public static final int lock_psw_error = 0x7f110225;

  public static final int lock_repeat_add = 0x7f110226;

  public static final int lock_storage_full = 0x7f110227;

  public static final int lock_sys_already_lock = 0x7f110228;

  public static final int login_by_ezviz_account = 0x7f110229;

  public static final int login_expire = 0x7f11022a;

  public static final int login_password_tv_txt = 0x7f11022b;

  public static final int main_about_us = 0x7f11022c;

  public static final int main_clear_tips = 0x7f11022d;

  public static final int main_custom_notification_activity = 0x7f11022e;

  public static final int main_doctor = 0x7f11022f;

  public static final int main_getdeviceid = 0x7f110230;

  public static final int main_helper = 0x7f110231;

  public static final int main_settings = 0x7f110232;

  public static final int main_settings_notice = 0x7f110233;

  public static final int main_third_push_activity = 0x7f110234;

  public static final int material_slider_range_end = 0x7f110235;

  public static final int material_slider_range_start = 0x7f110236;

  public static final int menu_gallery = 0x7f110237;

  public static final int menu_home = 0x7f110238;

  public static final int menu_keymanage = 0x7f110239;

  public static final int message_come_from_tip = 0x7f11023a;

  public static final int message_encrypt_inputpsw_tip_title = 0x7f11023b;

  public static final int message_live = 0x7f11023c;

  public static final int message_no_data_text = 0x7f11023d;

  public static final int message_refresh_fail_network_exception = 0x7f11023e;

  public static final int message_refresh_fail_server_exception = 0x7f11023f;

  public static final int message_video = 0x7f110240;

  public static final int mobile = 0x7f110241;

  public static final int modify_online_schedule = 0x7f110242;

  public static final int month = 0x7f110243;

  public static final int more = 0x7f110244;

  public static final int more_local_image = 0x7f110245;

  public static final int more_setting = 0x7f110246;

  /**
   * The mtrl_ names occupy 35 consecutive values, from 0x7f110247 to 0x7f110269. The last 31 of
   * them start with mtrl_picker_, from 0x7f11024b onward.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f110247;

  public static final int mtrl_chip_close_icon_content_description = 0x7f110248;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f110249;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f11024a;

  public static final int mtrl_picker_a11y_next_month = 0x7f11024b;

  public static final int mtrl_picker_a11y_prev_month = 0x7f11024c;

  public static final int mtrl_picker_announce_current_selection = 0x7f11024d;

  public static final int mtrl_picker_cancel = 0x7f11024e;

  public static final int mtrl_picker_confirm = 0x7f11024f;

  public static final int mtrl_picker_date_header_selected = 0x7f110250;

  public static final int mtrl_picker_date_header_title = 0x7f110251;

  public static final int mtrl_picker_date_header_unselected = 0x7f110252;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f110253;

  public static final int mtrl_picker_invalid_format = 0x7f110254;

  public static final int mtrl_picker_invalid_format_example = 0x7f110255;

  public static final int mtrl_picker_invalid_format_use = 0x7f110256;

  public static final int mtrl_picker_invalid_range = 0x7f110257;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f110258;

  public static final int mtrl_picker_out_of_range = 0x7f110259;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f11025a;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f11025b;

  public static final int mtrl_picker_range_header_selected = 0x7f11025c;

  public static final int mtrl_picker_range_header_title = 0x7f11025d;

  public static final int mtrl_picker_range_header_unselected = 0x7f11025e;

  public static final int mtrl_picker_save = 0x7f11025f;

  public static final int mtrl_picker_text_input_date_hint = 0x7f110260;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f110261;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f110262;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f110263;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f110264;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f110265;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f110266;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f110267;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110268;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f110269;

  public static final int my_collect = 0x7f11026a;

  public static final int my_devices = 0x7f11026b;

  public static final int nav_header_desc = 0x7f11026c;

  public static final int nav_header_subtitle = 0x7f11026d;

  public static final int nav_header_title = 0x7f11026e;

  public static final int navigation_drawer_close = 0x7f11026f;

  public static final int navigation_drawer_open = 0x7f110270;

  public static final int network_error_retry_prompt = 0x7f110271;

  public static final int network_exception = 0x7f110272;

  public static final int network_video_recorder = 0x7f110273;

  public static final int newest_version = 0x7f110274;

  /**
   * next is 0x7f110275, while ACK_STATUS_NEXT is 0x7f11000e, a gap of 615 positions.
   */
  public static final int next = 0x7f110275;

  public static final int next_button_txt = 0x7f110276;

  public static final int no_ble = 0x7f110277;

  public static final int no_event_device_prompt = 0x7f110278;

  public static final int no_leave_device_prompt = 0x7f110279;

  public static final int no_more_alarm_tip = 0x7f11027a;

  public static final int no_more_leave_tip = 0x7f11027b;

  public static final int no_permission = 0x7f11027c;

  public static final int no_remote_data = 0x7f11027d;

  public static final int no_required_permission = 0x7f11027e;

  public static final int no_result_text = 0x7f11027f;

  public static final int no_wifi_connection = 0x7f110280;

  public static final int not_available = 0x7f110281;

  public static final int not_find_any_devices = 0x7f110282;

  public static final int not_now = 0x7f110283;

  public static final int not_supported = 0x7f110284;

  public static final int not_you_device = 0x7f110285;

  public static final int notice = 0x7f110286;

  public static final int offline_warn_text = 0x7f110287;

  public static final int online_time = 0x7f110288;

  /**
   * openLock is 0x7f110289 and open_camera_fail is 0x7f11028a. The uppercase 'L' places the
   * camel-case name ahead of every open_ name.
   */
  public static final int openLock = 0x7f110289;

  public static final int open_camera_fail = 0x7f11028a;

  public static final int open_camera_lens = 0x7f11028b;

  public static final int open_fisheye_button = 0x7f11028c;

  public static final int open_hard_decode = 0x7f11028d;

  public static final int open_smart_detect = 0x7f11028e;

  public static final int open_source_localization = 0x7f11028f;

  public static final int open_ys_service = 0x7f110290;

  public static final int open_ys_service_fail = 0x7f110291;

  public static final int open_ys_service_success = 0x7f110292;

  public static final int operate_fail = 0x7f110293;

  public static final int operational_fail = 0x7f110294;

  public static final int option_support_web = 0x7f110295;

  public static final int pass_key_hint = 0x7f110296;

  public static final int password_et_hint = 0x7f110297;

  public static final int password_security_txt = 0x7f110298;

  public static final int password_title = 0x7f110299;

  public static final int password_toggle_content_description = 0x7f11029a;

  public static final int path_password_eye = 0x7f11029b;

  public static final int path_password_eye_mask_strike_through = 0x7f11029c;

  public static final int path_password_eye_mask_visible = 0x7f11029d;

  public static final int path_password_strike_through = 0x7f11029e;

  public static final int pause = 0x7f11029f;

  public static final int pay_failed = 0x7f1102a0;

  public static final int pay_result_callback_msg = 0x7f1102a1;

  public static final int pay_success = 0x7f1102a2;

  public static final int picture_photo_camera = 0x7f1102a3;

  public static final int picture_photo_pictures = 0x7f1102a4;

  public static final int picture_photo_recording = 0x7f1102a5;

  public static final int picture_recording_time_is_short = 0x7f1102a6;

  public static final int plat_connected = 0x7f1102a7;

  public static final int platform_login_button_txt = 0x7f1102a8;

  public static final int play_hour = 0x7f1102a9;

  public static final int play_setting = 0x7f1102aa;

  public static final int playback = 0x7f1102ab;

  public static final int playback_end_time = 0x7f1102ac;

  public static final int playback_speed = 0x7f1102ad;

  public static final int playback_start_time = 0x7f1102ae;

  public static final int playback_time_set = 0x7f1102af;

  public static final int please_connect_the_power = 0x7f1102b0;

  public static final int please_input_expected_rate = 0x7f1102b1;

  public static final int please_input_phone_txt = 0x7f1102b2;

  public static final int please_input_phonenumber_txt = 0x7f1102b3;

  public static final int please_input_platform_accesstoken_txt = 0x7f1102b4;

  public static final int please_input_playback_uri = 0x7f1102b5;

  public static final int please_input_preview_uri = 0x7f1102b6;

  public static final int please_input_sign_get_sms_txt = 0x7f1102b7;

  public static final int please_input_sign_txt = 0x7f1102b8;

  public static final int please_input_userid_txt = 0x7f1102b9;

  public static final int please_input_voicetalk_uri = 0x7f1102ba;

  public static final int please_open_wifi_network = 0x7f1102bb;

  public static final int please_open_wifi_network_sadp = 0x7f1102bc;

  public static final int plug = 0x7f1102bd;

  /**
   * pm is 0x7f1102be. It shares no numeric relation with am at 0x7f110082; see that field.
   */
  public static final int pm = 0x7f1102be;

  public static final int port = 0x7f1102bf;

  public static final int port_error = 0x7f1102c0;

  public static final int press_again_to_exit = 0x7f1102c1;

  public static final int press_reset_add_firest_fragment = 0x7f1102c2;

  public static final int press_to_talk_release_to_listen = 0x7f1102c3;

  public static final int preview_or_talk = 0x7f1102c4;

  public static final int probe_not_support_tip = 0x7f1102c5;

  public static final int promptUserToActivate = 0x7f1102c6;

  public static final int proximity_about_text = 0x7f1102c7;

  public static final int proximity_feature_title = 0x7f1102c8;

  /**
   * The ps_ names fill 76 consecutive values, from 0x7f1102c9 to 0x7f110314. They follow
   * proximity_ names because 's' (0x73) is above 'r' (0x72), and they precede ptz because 's' is
   * below 't'.
   */
  public static final int ps_all_audio = 0x7f1102c9;

  public static final int ps_audio = 0x7f1102ca;

  public static final int ps_audio_empty = 0x7f1102cb;

  public static final int ps_audio_error = 0x7f1102cc;

  public static final int ps_camera = 0x7f1102cd;

  public static final int ps_camera_roll = 0x7f1102ce;

  public static final int ps_camera_roll_num = 0x7f1102cf;

  public static final int ps_cancel = 0x7f1102d0;

  public static final int ps_choose_limit_seconds = 0x7f1102d1;

  public static final int ps_choose_max_seconds = 0x7f1102d2;

  public static final int ps_choose_min_seconds = 0x7f1102d3;

  public static final int ps_completed = 0x7f1102d4;

  public static final int ps_confirm = 0x7f1102d5;

  public static final int ps_current_month = 0x7f1102d6;

  public static final int ps_current_week = 0x7f1102d7;

  public static final int ps_data_exception = 0x7f1102d8;

  public static final int ps_data_null = 0x7f1102d9;

  public static final int ps_default_original_image = 0x7f1102da;

  public static final int ps_done = 0x7f1102db;

  public static final int ps_done_front_num = 0x7f1102dc;

  public static final int ps_editor = 0x7f1102dd;

  public static final int ps_empty = 0x7f1102de;

  public static final int ps_empty_audio_title = 0x7f1102df;

  public static final int ps_empty_title = 0x7f1102e0;

  public static final int ps_error = 0x7f1102e1;

  public static final int ps_gif_tag = 0x7f1102e2;

  public static final int ps_go_setting = 0x7f1102e3;

  public static final int ps_jurisdiction = 0x7f1102e4;

  public static final int ps_know = 0x7f1102e5;

  public static final int ps_long_chart = 0x7f1102e6;

  public static final int ps_message_audio_max_num = 0x7f1102e7;

  public static final int ps_message_max_num = 0x7f1102e8;

  public static final int ps_message_video_max_num = 0x7f1102e9;

  public static final int ps_min_audio_num = 0x7f1102ea;

  public static final int ps_min_img_num = 0x7f1102eb;

  public static final int ps_min_video_num = 0x7f1102ec;

  public static final int ps_not_crop_data = 0x7f1102ed;

  public static final int ps_original_image = 0x7f1102ee;

  public static final int ps_pause_audio = 0x7f1102ef;

  public static final int ps_photograph = 0x7f1102f0;

  public static final int ps_play_audio = 0x7f1102f1;

  public static final int ps_please = 0x7f1102f2;

  public static final int ps_please_select = 0x7f1102f3;

  public static final int ps_preview = 0x7f1102f4;

  public static final int ps_preview_image_num = 0x7f1102f5;

  public static final int ps_preview_num = 0x7f1102f6;

  public static final int ps_prompt = 0x7f1102f7;

  public static final int ps_prompt_audio_content = 0x7f1102f8;

  public static final int ps_prompt_image_content = 0x7f1102f9;

  public static final int ps_prompt_video_content = 0x7f1102fa;

  public static final int ps_quit_audio = 0x7f1102fb;

  public static final int ps_record_video = 0x7f1102fc;

  public static final int ps_rule = 0x7f1102fd;

  public static final int ps_save_audio_error = 0x7f1102fe;

  public static final int ps_save_image_error = 0x7f1102ff;

  /**
   * ps_save_image_error is 0x7f1102ff and ps_save_success is 0x7f110300. This is a second carry
   * point where the last byte returns to 0x00 while the sequence still rises by one.
   */
  public static final int ps_save_success = 0x7f110300;

  public static final int ps_save_video_error = 0x7f110301;

  public static final int ps_select = 0x7f110302;

  public static final int ps_select_audio_max_second = 0x7f110303;

  public static final int ps_select_audio_min_second = 0x7f110304;

  public static final int ps_select_max_size = 0x7f110305;

  public static final int ps_select_min_size = 0x7f110306;

  public static final int ps_select_no_support = 0x7f110307;

  public static final int ps_select_video_max_second = 0x7f110308;

  public static final int ps_select_video_min_second = 0x7f110309;

  public static final int ps_send = 0x7f11030a;

  public static final int ps_send_num = 0x7f11030b;

  public static final int ps_stop_audio = 0x7f11030c;

  public static final int ps_take_picture = 0x7f11030d;

  public static final int ps_tape = 0x7f11030e;

  public static final int ps_use_camera = 0x7f11030f;

  public static final int ps_use_sound = 0x7f110310;

  public static final int ps_video_error = 0x7f110311;

  public static final int ps_video_toast = 0x7f110312;

  public static final int ps_warning = 0x7f110313;

  public static final int ps_webp_tag = 0x7f110314;

  /**
   * ptz is 0x7f110315, and the eleven ptz_ names that follow run to 0x7f110320. The bare name
   * sorts first because it is a prefix of all the others.
   */
  public static final int ptz = 0x7f110315;

  public static final int ptz_control_timeout_cruise_track_failed = 0x7f110316;

  public static final int ptz_control_timeout_sound_lacalization_failed = 0x7f110317;

  public static final int ptz_is_preseting = 0x7f110318;

  public static final int ptz_mirroring_failed = 0x7f110319;

  public static final int ptz_operation_failed = 0x7f11031a;

  public static final int ptz_operation_too_frequently = 0x7f11031b;

  public static final int ptz_preset_current_position_failed = 0x7f11031c;

  public static final int ptz_preset_exceed_maxnum_failed = 0x7f11031d;

  public static final int ptz_preset_invalid_position_failed = 0x7f11031e;

  public static final int ptz_preset_sound_localization_failed = 0x7f11031f;

  public static final int ptz_privacying_failed = 0x7f110320;

  public static final int push_cat_body = 0x7f110321;

  public static final int push_cat_head = 0x7f110322;

  public static final int push_event_alarm_title = 0x7f110323;

  public static final int push_event_from = 0x7f110324;

  public static final int push_event_get = 0x7f110325;

  public static final int push_event_get_count = 0x7f110326;

  public static final int push_out_event_alarm_title = 0x7f110327;

  public static final int pwd_not_contain_chinese = 0x7f110328;

  public static final int qr_code_error = 0x7f110329;

  public static final int qrcode_card = 0x7f11032a;

  public static final int quality_balanced = 0x7f11032b;

  public static final int quality_flunet = 0x7f11032c;

  public static final int quality_hd = 0x7f11032d;

  public static final int quality_super_hd = 0x7f11032e;

  public static final int query_camera_fail = 0x7f11032f;

  public static final int query_camera_fail_network_exception = 0x7f110330;

  public static final int query_camera_fail_network_exception_or_server_exception = 0x7f110331;

  public static final int query_camera_fail_not_exit = 0x7f110332;

  public static final int query_camera_fail_repeat_error = 0x7f110333;

  public static final int query_camera_fail_server_exception = 0x7f110334;

  public static final int querying_camera_text = 0x7f110335;

  public static final int rationale_ask = 0x7f110336;

  public static final int rationale_ask_again = 0x7f110337;

  public static final int readed = 0x7f110338;

  public static final int real_preview = 0x7f110339;

  /**
   * real_preview (0x7f110339) precedes realplay (0x7f11033a) because '_' is below 'p'. The
   * realplay_ names then run 31 values, from 0x7f11033b to 0x7f110359.
   */
  public static final int realplay = 0x7f11033a;

  public static final int realplay_close_sound_localization_fail = 0x7f11033b;

  public static final int realplay_encrypt_password_error_message = 0x7f11033c;

  public static final int realplay_encrypt_password_error_title = 0x7f11033d;

  public static final int realplay_fail_connect_device = 0x7f11033e;

  public static final int realplay_fail_device_not_exist = 0x7f11033f;

  public static final int realplay_full_talk_start_tip = 0x7f110340;

  public static final int realplay_loading = 0x7f110341;

  public static final int realplay_login_password_error = 0x7f110342;

  public static final int realplay_login_password_msg = 0x7f110343;

  public static final int realplay_no_encrypt_password_error = 0x7f110344;

  public static final int realplay_no_permission = 0x7f110345;

  public static final int realplay_open_sound_localization_fail = 0x7f110346;

  public static final int realplay_password_error_message1 = 0x7f110347;

  public static final int realplay_password_error_message3 = 0x7f110348;

  public static final int realplay_password_error_message4 = 0x7f110349;

  public static final int realplay_password_error_title = 0x7f11034a;

  public static final int realplay_play_fail = 0x7f11034b;

  public static final int realplay_play_fail_becauseof_network = 0x7f11034c;

  public static final int realplay_play_no_video_source = 0x7f11034d;

  public static final int realplay_play_talkback_fail = 0x7f11034e;

  public static final int realplay_play_talkback_fail_ison = 0x7f11034f;

  public static final int realplay_play_talkback_fail_privacy = 0x7f110350;

  public static final int realplay_play_talkback_network_exception = 0x7f110351;

  public static final int realplay_play_talkback_request_timeout = 0x7f110352;

  public static final int realplay_set_fail_network = 0x7f110353;

  public static final int realplay_set_fail_status = 0x7f110354;

  public static final int realplay_set_vediomode_fail = 0x7f110355;

  public static final int realplay_share_no_permission = 0x7f110356;

  public static final int realplay_share_time_over = 0x7f110357;

  public static final int realplay_verifycode_error_message0 = 0x7f110358;

  public static final int realplay_verifycode_error_placehold = 0x7f110359;

  public static final int receice_leave_msg_audio = 0x7f11035a;

  public static final int receice_leave_msg_video = 0x7f11035b;

  public static final int record = 0x7f11035c;

  public static final int refresh = 0x7f11035d;

  public static final int refresh_empty_hint = 0x7f11035e;

  public static final int refresh_fail_hint = 0x7f11035f;

  public static final int remote_count = 0x7f110360;

  /**
   * The remoteplayback_ names fill 13 consecutive values, from 0x7f110361 to 0x7f11036d,
   * immediately after remote_count at 0x7f110360.
   */
  public static final int remoteplayback_SDCard_disable_use = 0x7f110361;

  public static final int remoteplayback_capture_fail = 0x7f110362;

  public static final int remoteplayback_capture_fail_for_memory = 0x7f110363;

  public static final int remoteplayback_connect_device_error = 0x7f110364;

  public static final int remoteplayback_connect_server_error = 0x7f110365;

  public static final int remoteplayback_fail = 0x7f110366;

  public static final int remoteplayback_norecordfile = 0x7f110367;

  public static final int remoteplayback_norecordfile_alarm = 0x7f110368;

  public static final int remoteplayback_over_link = 0x7f110369;

  public static final int remoteplayback_record_fail = 0x7f11036a;

  public static final int remoteplayback_record_fail_for_memory = 0x7f11036b;

  public static final int remoteplayback_searchfile_fail_for_device = 0x7f11036c;

  public static final int remoteplayback_searchfile_fail_for_network = 0x7f11036d;

  public static final int reset_10_sec_to_release = 0x7f11036e;

  public static final int reset_device = 0x7f11036f;

  public static final int result_txt = 0x7f110370;

  public static final int resume = 0x7f110371;

  public static final int retry = 0x7f110372;

  /**
   * route_status_light (0x7f110373) precedes router (0x7f110374) because '_' (0x5F) is below 'r'
   * (0x72) at the sixth character.
   */
  public static final int route_status_light = 0x7f110373;

  public static final int router = 0x7f110374;

  public static final int sadp_activate_state1 = 0x7f110375;

  public static final int sadp_activate_state2 = 0x7f110376;

  public static final int sadp_password_input_hint = 0x7f110377;

  public static final int sadp_password_toast = 0x7f110378;

  public static final int sadp_password_too_weak = 0x7f110379;

  public static final int sadp_quit_activate = 0x7f11037a;

  public static final int save_encrypt_password_fail_network_exception = 0x7f11037b;

  public static final int scan_add = 0x7f11037c;

  public static final int scan_connet_network = 0x7f11037d;

  public static final int scan_cue_txt = 0x7f11037e;

  public static final int scan_device_add_by_others = 0x7f11037f;

  public static final int scan_device_search = 0x7f110380;

  public static final int scan_device_serial_no = 0x7f110381;

  public static final int scan_learn_remote = 0x7f110382;

  public static final int scan_learn_sensor = 0x7f110383;

  public static final int scan_lock_fail = 0x7f110384;

  public static final int scan_network_unavailible = 0x7f110385;

  public static final int scan_probe_qrcode_error = 0x7f110386;

  public static final int scan_search_probe_qrcode = 0x7f110387;

  public static final int scan_set_param = 0x7f110388;

  public static final int scan_title_txt = 0x7f110389;

  public static final int scene = 0x7f11038a;

  public static final int sdk_init_failed = 0x7f11038b;

  public static final int sdk_init_failed_tips = 0x7f11038c;

  public static final int sdk_init_success = 0x7f11038d;

  public static final int sdk_is_init = 0x7f11038e;

  public static final int search = 0x7f11038f;

  public static final int search_device = 0x7f110390;

  public static final int search_menu_title = 0x7f110391;

  public static final int second_fragment_label = 0x7f110392;

  public static final int secure_validate = 0x7f110393;

  public static final int secure_validate_success = 0x7f110394;

  public static final int secure_validatee_fail = 0x7f110395;

  public static final int seek_camera_fail_device_not_support_shipin7 = 0x7f110396;

  public static final int select_all = 0x7f110397;

  public static final int select_date = 0x7f110398;

  public static final int sensor_count = 0x7f110399;

  public static final int serial_add_hint = 0x7f11039a;

  public static final int serial_add_password_error_title = 0x7f11039b;

  public static final int serial_input_text = 0x7f11039c;

  public static final int serial_number_error = 0x7f11039d;

  public static final int serial_number_is_null = 0x7f11039e;

  public static final int serial_number_put_the_right_no = 0x7f11039f;

  public static final int server_area = 0x7f1103a0;

  public static final int set = 0x7f1103a1;

  public static final int set_back_ip_error = 0x7f1103a2;

  public static final int set_back_ip_success = 0x7f1103a3;

  public static final int set_defence_plan = 0x7f1103a4;

  public static final int set_device_wifi_network_need_reset_the_device = 0x7f1103a5;

  public static final int set_ptz_flip_fail = 0x7f1103a6;

  public static final int set_ptz_flip_success = 0x7f1103a7;

  public static final int set_service = 0x7f1103a8;

  /**
   * setting (0x7f1103a9) and the setting_ names come before all settings_ names because '_' (0x5F)
   * is below 's' (0x73) at the eighth character.
   */
  public static final int setting = 0x7f1103a9;

  public static final int setting_bindPhoneNumber = 0x7f1103aa;

  public static final int setting_unbindPhoneNumber = 0x7f1103ab;

  public static final int setting_video_level = 0x7f1103ac;

  /**
   * The settings_ names fill 26 consecutive values, from 0x7f1103ad to 0x7f1103c6. Inside the
   * group, camel-case tails sort by character code, so settings_addAlias comes before
   * settings_advanced_custom_notif because 'd' is below 'v'.
   */
  public static final int settings_addAlias = 0x7f1103ad;

  public static final int settings_advanced_custom_notif = 0x7f1103ae;

  public static final int settings_assign_large_icon = 0x7f1103af;

  public static final int settings_assign_small_icon = 0x7f1103b0;

  public static final int settings_assign_sound = 0x7f1103b1;

  public static final int settings_basic_custom_notif = 0x7f1103b2;

  public static final int settings_bindTagToAccount = 0x7f1103b3;

  public static final int settings_bindTagToAlias = 0x7f1103b4;

  public static final int settings_bindTagToDev = 0x7f1103b5;

  public static final int settings_bindaccount = 0x7f1103b6;

  public static final int settings_default_large_icon = 0x7f1103b7;

  public static final int settings_default_small_icon = 0x7f1103b8;

  public static final int settings_default_sound = 0x7f1103b9;

  public static final int settings_inputAlias = 0x7f1103ba;

  public static final int settings_intent_service = 0x7f1103bb;

  public static final int settings_large_icon_label = 0x7f1103bc;

  public static final int settings_listAliases = 0x7f1103bd;

  public static final int settings_listTags = 0x7f1103be;

  public static final int settings_message_receiver = 0x7f1103bf;

  public static final int settings_removeAlias = 0x7f1103c0;

  /**
   * settings_small_icon_Label keeps its uppercase 'L'. It sorts between settings_removeAlias and
   * settings_soundPathLabel by its "sm" start, not by the capital letter.
   */
  public static final int settings_small_icon_Label = 0x7f1103c1;

  public static final int settings_soundPathLabel = 0x7f1103c2;

  public static final int settings_unbindTagFromAccount = 0x7f1103c3;

  public static final int settings_unbindTagFromAlias = 0x7f1103c4;

  public static final int settings_unbindTagFromDev = 0x7f1103c5;

  public static final int settings_unbindaccount = 0x7f1103c6;

  public static final int share_devices = 0x7f1103c7;

  public static final int smart_detect = 0x7f1103c8;

  public static final int sms_verify_bind_error = 0x7f1103c9;

  public static final int sms_verify_code_received = 0x7f1103ca;

  public static final int sound = 0x7f1103cb;

  public static final int sound_close = 0x7f1103cc;

  public static final int sound_open = 0x7f1103cd;

  public static final int source_detection_off = 0x7f1103ce;

  public static final int source_detection_on = 0x7f1103cf;

  public static final int specified_device = 0x7f1103d0;

  public static final int ssid_title = 0x7f1103d1;

  public static final int ssl = 0x7f1103d2;

  public static final int start_add_second_fragment = 0x7f1103d3;

  public static final int start_adding = 0x7f1103d4;

  public static final int start_before_get = 0x7f1103d5;

  public static final int start_cloud = 0x7f1103d6;

  public static final int start_playback = 0x7f1103d7;

  public static final int start_preview = 0x7f1103d8;

  public static final int start_record = 0x7f1103d9;

  public static final int start_talk = 0x7f1103da;

  public static final int start_to_experience = 0x7f1103db;

  public static final int start_voice_talk = 0x7f1103dc;

  public static final int status_bar_notification_info_overflow = 0x7f1103dd;

  public static final int step3_adding_device_to_account = 0x7f1103de;

  public static final int stop_playback = 0x7f1103df;

  public static final int stop_preview = 0x7f1103e0;

  public static final int stop_talk = 0x7f1103e1;

  public static final int storage_status = 0x7f1103e2;

  public static final int stream_type = 0x7f1103e3;

  /**
   * The string_ names fill 17 consecutive values, from 0x7f1103e4 to 0x7f1103f4.
   */
  public static final int string_ap_connection = 0x7f1103e4;

  public static final int string_ap_connection_normal = 0x7f1103e5;

  public static final int string_apiurl = 0x7f1103e6;

  public static final int string_authurl = 0x7f1103e7;

  public static final int string_device_network_mode = 0x7f1103e8;

  public static final int string_deviceserial = 0x7f1103e9;

  public static final int string_ezopenurl = 0x7f1103ea;

  public static final int string_get_device_version_fail = 0x7f1103eb;

  public static final int string_not_found_recordfile = 0x7f1103ec;

  public static final int string_pause_play = 0x7f1103ed;

  public static final int string_smart_and_sound_wave_connection = 0x7f1103ee;

  public static final int string_smart_connection = 0x7f1103ef;

  public static final int string_smart_connection_normal = 0x7f1103f0;

  public static final int string_sound_wave_connection = 0x7f1103f1;

  public static final int string_start_play = 0x7f1103f2;

  public static final int string_stop_play = 0x7f1103f3;

  public static final int string_wired_connection = 0x7f1103f4;

  public static final int submit_secure_validate = 0x7f1103f5;

  public static final int submit_sms_code = 0x7f1103f6;

  public static final int switch_to_handset = 0x7f1103f7;

  public static final int switch_to_speaker = 0x7f1103f8;

  public static final int system_default_channel = 0x7f1103f9;

  public static final int tab_more = 0x7f1103fa;

  public static final int talk = 0x7f1103fb;

  public static final int talking = 0x7f1103fc;

  public static final int text_policy_agree_btn = 0x7f1103fd;

  public static final int text_policy_quit_btn = 0x7f1103fe;

  public static final int text_private_policy = 0x7f1103ff;

  public static final int text_private_policy_title = 0x7f110400;

  public static final int text_user_policy = 0x7f110401;

  public static final int text_user_policy_title = 0x7f110402;

  public static final int tip_heard_voice = 0x7f110403;

  public static final int tip_login_out = 0x7f110404;

  public static final int tip_of_added_by_yourself_and_online = 0x7f110405;

  public static final int tip_of_bad_net = 0x7f110406;

  public static final int tip_specified_device = 0x7f110407;

  /**
   * The title_ names fill 16 consecutive values, from 0x7f110408 to 0x7f110417.
   */
  public static final int title_activate_device = 0x7f110408;

  public static final int title_activate_device_fail = 0x7f110409;

  public static final int title_activity_about_us = 0x7f11040a;

  public static final int title_activity_checker = 0x7f11040b;

  public static final int title_activity_connect_device_wifi = 0x7f11040c;

  public static final int title_activity_custom_notification = 0x7f11040d;

  public static final int title_activity_device_id = 0x7f11040e;

  public static final int title_activity_ezupgrade_device = 0x7f11040f;

  public static final int title_activity_helper_page = 0x7f110410;

  public static final int title_activity_main_fun = 0x7f110411;

  public static final int title_activity_playback = 0x7f110412;

  public static final int title_activity_preview = 0x7f110413;

  public static final int title_activity_settings = 0x7f110414;

  public static final int title_activity_settings_notice = 0x7f110415;

  public static final int title_activity_third_push_notice = 0x7f110416;

  public static final int title_settings_dialog = 0x7f110417;

  public static final int today = 0x7f110418;

  public static final int touch_to_load = 0x7f110419;

  public static final int trtc_private_url = 0x7f11041a;

  public static final int try_again = 0x7f11041b;

  /**
   * The ucrop_ names fill ten consecutive values, from 0x7f11041c to 0x7f110425.
   */
  public static final int ucrop_crop = 0x7f11041c;

  public static final int ucrop_error_input_data_is_absent = 0x7f11041d;

  public static final int ucrop_gif_tag = 0x7f11041e;

  public static final int ucrop_label_edit_photo = 0x7f11041f;

  public static final int ucrop_label_original = 0x7f110420;

  public static final int ucrop_menu_crop = 0x7f110421;

  public static final int ucrop_mutate_exception_hint = 0x7f110422;

  public static final int ucrop_not_crop = 0x7f110423;

  public static final int ucrop_rotate = 0x7f110424;

  public static final int ucrop_scale = 0x7f110425;

  public static final int ui_call_demo_txt = 0x7f110426;

  public static final int unable_identify_two_dimensional_code_tip = 0x7f110427;

  public static final int unbind_to_bind = 0x7f110428;

  public static final int unknow_ssid = 0x7f110429;

  public static final int unnamed = 0x7f11042a;

  public static final int unread_notification = 0x7f11042b;

  public static final int update_exit = 0x7f11042c;

  public static final int upgrade = 0x7f11042d;

  public static final int upgrade_fail = 0x7f11042e;

  public static final int upgrade_progress = 0x7f11042f;

  public static final int upgrade_success = 0x7f110430;

  public static final int upgrade_success_progress = 0x7f110431;

  public static final int url_agreement = 0x7f110432;

  public static final int url_private_policy = 0x7f110433;

  public static final int user_id = 0x7f110434;

  public static final int user_id_hint = 0x7f110435;

  public static final int user_name_txt = 0x7f110436;

  public static final int verify_code_error = 0x7f110437;

  public static final int verify_sms_code_fail = 0x7f110438;

  public static final int verify_sms_code_success = 0x7f110439;

  public static final int version_newest = 0x7f11043a;

  public static final int video_box = 0x7f11043b;

  public static final int video_square = 0x7f11043c;

  public static final int voice_talk = 0x7f11043d;

  public static final int wait = 0x7f11043e;

  public static final int web_login_button_txt = 0x7f11043f;

  public static final int wechat_interconnect = 0x7f110440;

  public static final int whatisdeviceid = 0x7f110441;

  public static final int whatisdeviceidtitle = 0x7f110442;

  public static final int wifi_5g_message = 0x7f110443;

  public static final int wifi_config = 0x7f110444;

  public static final int wifi_connected = 0x7f110445;

  public static final int wifi_connection_finish_need_refresh = 0x7f110446;

  public static final int wifi_set = 0x7f110447;

  public static final int wifi_setting = 0x7f110448;

  public static final int window_mode_change = 0x7f110449;

  public static final int window_mode_four = 0x7f11044a;

  public static final int window_mode_one = 0x7f11044b;

  public static final int wired_connection = 0x7f11044c;

  /**
   * The xlistview_ names fill the last ten values, from 0x7f11044d to 0x7f110456. Footer entries
   * come before header entries because 'f' is below 'h'.
   */
  public static final int xlistview_footer_hint_no_more_device = 0x7f11044d;

  public static final int xlistview_footer_hint_normal = 0x7f11044e;

  public static final int xlistview_footer_hint_ready = 0x7f11044f;

  public static final int xlistview_footer_no_more = 0x7f110450;

  public static final int xlistview_footer_no_more_msg = 0x7f110451;

  public static final int xlistview_header_hint_loading = 0x7f110452;

  public static final int xlistview_header_hint_more = 0x7f110453;

  public static final int xlistview_header_hint_normal = 0x7f110454;

  public static final int xlistview_header_hint_ready = 0x7f110455;

  /**
   * Last field, with offset 0x456 = 1110 from 0x7f110000, so the class declares 1111 constants. A
   * range check that ends here matches every field only as long as no name sorting after
   * xlistview_header_last_time is added.
   */
  public static final int xlistview_header_last_time = 0x7f110456;

  /**
   * Empty and private, and the only constructor, so code outside the class cannot create an
   * instance; the static fields need none.
   */
  private R$string() {}
}
