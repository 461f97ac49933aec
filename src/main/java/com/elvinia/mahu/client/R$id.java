/*
 * Maps 1728 names to int constants. Each value is 0x7f090000 plus the entry's zero-based position
 * in declaration order, and the names are laid out in ascending char-code order: uppercase
 * letters, then digits' neighbours such as '_', then lowercase. The class holds no state, no
 * methods and no instances, and other code only reads its fields. Every field is a static final
 * int initialized with a literal, so javac copies each value into the classes that read it. A
 * changed value reaches those readers only when they are recompiled.
 */
package com.elvinia.mahu.client;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated. The '$' is an ordinary identifier character here, so source names this top-level
 * class as R$id, which is a different name from a nested member written R.id.
 */
public final class R$id {
  /**
   * First entry and base of the run, at offset 0; every later constant equals 0x7f090000 plus its
   * position, so SHIFT at position 12 is 0x7f09000c. In decimal the base is 127 × 16777216 + 9 ×
   * 65536 = 2131296256, below Integer.MAX_VALUE, so every value here is a positive int and signed
   * comparison orders them the same as their hex form.
   */
  public static final int ALT = 0x7f090000;

  public static final int BOTTOM_END = 0x7f090001;

  public static final int BOTTOM_START = 0x7f090002;

  /**
   * Sorts after BOTTOM_START because the ordering compares char codes and ignores letter meaning:
   * the second characters are 'O' (0x4F) and 'a' (0x61), so BOTTOM_START takes offset 2 and this
   * name offset 3.
   */
  public static final int BaseQuickAdapter_databinding_support = 0x7f090003;

  public static final int BaseQuickAdapter_dragging_support = 0x7f090004;

  public static final int BaseQuickAdapter_swiping_support = 0x7f090005;

  public static final int BaseQuickAdapter_viewholder_support = 0x7f090006;

  /**
   * CTRL holds 0x7f090007, offset 7. Masking with 0xFFFF (0x7f090007 & 0xFFFF = 7) recovers the
   * position in this table. An unsigned shift by 16 gives 0x7f09 (32521), the upper half that
   * every constant here shares.
   */
  public static final int CTRL = 0x7f090007;

  public static final int CoverArea = 0x7f090008;

  public static final int FUNCTION = 0x7f090009;

  public static final int META = 0x7f09000a;

  public static final int NO_DEBUG = 0x7f09000b;

  public static final int SHIFT = 0x7f09000c;

  public static final int SHOW_ALL = 0x7f09000d;

  public static final int SHOW_PATH = 0x7f09000e;

  public static final int SHOW_PROGRESS = 0x7f09000f;

  public static final int SYM = 0x7f090010;

  public static final int TOP_END = 0x7f090011;

  public static final int TOP_START = 0x7f090012;

  /**
   * TextView01 and TextView03 hold consecutive values 0x7f090013 and 0x7f090014. Digits inside a
   * name play no part in its value, only its place in the sorted sequence does, so the skipped
   * number 02 has no constant and no value held back for it.
   */
  public static final int TextView01 = 0x7f090013;

  public static final int TextView03 = 0x7f090014;

  public static final int XiaoMiLabel = 0x7f090015;

  /**
   * The name before this one, at offset 0x15 (21), closes the names that start with an uppercase
   * letter. abLayout starts with 'a' (0x61), which sorts above every uppercase letter, so it takes
   * offset 0x16 (22).
   */
  public static final int abLayout = 0x7f090016;

  public static final int accelerate = 0x7f090017;

  public static final int accessibility_action_clickable_span = 0x7f090018;

  /**
   * The 32 entries from accessibility_custom_action_0 to accessibility_custom_action_9 are sorted
   * as strings, not numbers, so _1 is followed by _10 through _19 and only then by _2. The value
   * for number n is therefore not _0 plus n: _2 is 0x7f090025, twelve above _0 at 0x7f090019, and
   * _31 (0x7f090032) comes just before _4 (0x7f090033).
   */
  public static final int accessibility_custom_action_0 = 0x7f090019;

  public static final int accessibility_custom_action_1 = 0x7f09001a;

  public static final int accessibility_custom_action_10 = 0x7f09001b;

  public static final int accessibility_custom_action_11 = 0x7f09001c;

  public static final int accessibility_custom_action_12 = 0x7f09001d;

  public static final int accessibility_custom_action_13 = 0x7f09001e;

  public static final int accessibility_custom_action_14 = 0x7f09001f;

  public static final int accessibility_custom_action_15 = 0x7f090020;

  public static final int accessibility_custom_action_16 = 0x7f090021;

  public static final int accessibility_custom_action_17 = 0x7f090022;

  public static final int accessibility_custom_action_18 = 0x7f090023;

  public static final int accessibility_custom_action_19 = 0x7f090024;

  public static final int accessibility_custom_action_2 = 0x7f090025;

  public static final int accessibility_custom_action_20 = 0x7f090026;

  public static final int accessibility_custom_action_21 = 0x7f090027;

  public static final int accessibility_custom_action_22 = 0x7f090028;

  public static final int accessibility_custom_action_23 = 0x7f090029;

  public static final int accessibility_custom_action_24 = 0x7f09002a;

  public static final int accessibility_custom_action_25 = 0x7f09002b;

  public static final int accessibility_custom_action_26 = 0x7f09002c;

  public static final int accessibility_custom_action_27 = 0x7f09002d;

  public static final int accessibility_custom_action_28 = 0x7f09002e;

  public static final int accessibility_custom_action_29 = 0x7f09002f;

  public static final int accessibility_custom_action_3 = 0x7f090030;

  public static final int accessibility_custom_action_30 = 0x7f090031;

  public static final int accessibility_custom_action_31 = 0x7f090032;

  public static final int accessibility_custom_action_4 = 0x7f090033;

  public static final int accessibility_custom_action_5 = 0x7f090034;

  public static final int accessibility_custom_action_6 = 0x7f090035;

  public static final int accessibility_custom_action_7 = 0x7f090036;

  public static final int accessibility_custom_action_8 = 0x7f090037;

  public static final int accessibility_custom_action_9 = 0x7f090038;

  /**
   * action0 precedes actionArea because '0' (0x30) is below 'A' (0x41). It takes offset 0x39, the
   * slot right after the accessibility block ends at 0x38.
   */
  public static final int action0 = 0x7f090039;

  public static final int actionArea = 0x7f09003a;

  public static final int actionDown = 0x7f09003b;

  public static final int actionDownUp = 0x7f09003c;

  /**
   * actionUp (0x7f09003d) comes before action_about_us (0x7f09003e) because 'U' is 0x55 and '_' is
   * 0x5F. In this order underscores sit between uppercase and lowercase letters, so camelCase and
   * snake_case names sharing one stem land in separate runs.
   */
  public static final int actionUp = 0x7f09003d;

  public static final int action_about_us = 0x7f09003e;

  public static final int action_bar = 0x7f09003f;

  public static final int action_bar_activity_content = 0x7f090040;

  public static final int action_bar_container = 0x7f090041;

  public static final int action_bar_root = 0x7f090042;

  public static final int action_bar_spinner = 0x7f090043;

  public static final int action_bar_subtitle = 0x7f090044;

  public static final int action_bar_title = 0x7f090045;

  public static final int action_clear_tips = 0x7f090046;

  public static final int action_container = 0x7f090047;

  public static final int action_context_bar = 0x7f090048;

  public static final int action_deviceid = 0x7f090049;

  public static final int action_divider = 0x7f09004a;

  public static final int action_guide_mask = 0x7f09004b;

  public static final int action_helper = 0x7f09004c;

  public static final int action_image = 0x7f09004d;

  public static final int action_menu_divider = 0x7f09004e;

  public static final int action_menu_presenter = 0x7f09004f;

  public static final int action_mode_bar = 0x7f090050;

  public static final int action_mode_bar_stub = 0x7f090051;

  public static final int action_mode_close_button = 0x7f090052;

  public static final int action_settings_notice = 0x7f090053;

  public static final int action_text = 0x7f090054;

  public static final int action_third_push_activity = 0x7f090055;

  public static final int actions = 0x7f090056;

  public static final int activateBtn = 0x7f090057;

  public static final int activateHint = 0x7f090058;

  public static final int activity_chooser_view_content = 0x7f090059;

  /**
   * add, addBtn and add_btn are three separate constants (0x7f09005a, 0x7f09005b, 0x7f09005d).
   * addCameraContainer falls between the last two since 'C' sorts below '_'. Using one in place of
   * another still compiles, since each is a valid int.
   */
  public static final int add = 0x7f09005a;

  public static final int addBtn = 0x7f09005b;

  public static final int addCameraContainer = 0x7f09005c;

  public static final int add_btn = 0x7f09005d;

  public static final int add_device = 0x7f09005e;

  public static final int alarm_close_btn = 0x7f09005f;

  public static final int alarm_image = 0x7f090060;

  public static final int alarm_info_rl = 0x7f090061;

  public static final int alarmlist_lv = 0x7f090062;

  public static final int alarmlist_ly = 0x7f090063;

  public static final int alertButtonListView = 0x7f090064;

  public static final int alertTitle = 0x7f090065;

  public static final int aligned = 0x7f090066;

  public static final int all = 0x7f090067;

  public static final int allStates = 0x7f090068;

  public static final int always = 0x7f090069;

  public static final int animateToEnd = 0x7f09006a;

  public static final int animateToStart = 0x7f09006b;

  public static final int antiClockwise = 0x7f09006c;

  public static final int anticipate = 0x7f09006d;

  public static final int any = 0x7f09006e;

  public static final int ap_progress = 0x7f09006f;

  public static final int asConfigured = 0x7f090070;

  public static final int async = 0x7f090071;

  public static final int auto = 0x7f090072;

  public static final int autoComplete = 0x7f090073;

  public static final int autoCompleteToEnd = 0x7f090074;

  public static final int autoCompleteToStart = 0x7f090075;

  public static final int auto_focus = 0x7f090076;

  public static final int auto_hide_view = 0x7f090077;

  public static final int auto_play_layout = 0x7f090078;

  public static final int back = 0x7f090079;

  public static final int back_img = 0x7f09007a;

  public static final int barrier = 0x7f09007b;

  public static final int baseline = 0x7f09007c;

  public static final int beginOnFirstDraw = 0x7f09007d;

  public static final int begin_time_tv = 0x7f09007e;

  public static final int beginning = 0x7f09007f;

  public static final int belongType = 0x7f090080;

  public static final int bestChoice = 0x7f090081;

  public static final int blocking = 0x7f090082;

  public static final int bottom = 0x7f090083;

  public static final int bottomDivider = 0x7f090084;

  public static final int bottom_bar = 0x7f090085;

  public static final int bottom_line = 0x7f090086;

  public static final int bottom_nar_bar = 0x7f090087;

  public static final int bounce = 0x7f090088;

  public static final int bounceBoth = 0x7f090089;

  public static final int bounceEnd = 0x7f09008a;

  public static final int bounceStart = 0x7f09008b;

  /**
   * bt_send and bt_test (0x8c, 0x8d past the base) sort before btnAddAlias because at the third
   * character '_' (0x5F) is below 'n' (0x6E). btn_test further down, at 0x7f0900e2, is a distinct
   * constant from bt_test.
   */
  public static final int bt_send = 0x7f09008c;

  public static final int bt_test = 0x7f09008d;

  /**
   * The camelCase btn names start here and the underscore btn names follow them. Together the two
   * runs cover offsets 0x8e through 0xe5, which is 0xe5 − 0x8e + 1 = 88 constants.
   */
  public static final int btnAddAlias = 0x7f09008e;

  public static final int btnAddCameraSuccess = 0x7f09008f;

  public static final int btnAddCard = 0x7f090090;

  public static final int btnAddCardByDay = 0x7f090091;

  public static final int btnAddFinger = 0x7f090092;

  public static final int btnAddPassword = 0x7f090093;

  public static final int btnAddPasswordByDay = 0x7f090094;

  public static final int btnBack = 0x7f090095;

  public static final int btnBindAccount = 0x7f090096;

  public static final int btnBindPhoneNumber = 0x7f090097;

  public static final int btnBindTag = 0x7f090098;

  public static final int btnCheck = 0x7f090099;

  public static final int btnClear = 0x7f09009a;

  public static final int btnConnect = 0x7f09009b;

  public static final int btnDelLock = 0x7f09009c;

  public static final int btnDisConnect = 0x7f09009d;

  public static final int btnEnableLockKey = 0x7f09009e;

  public static final int btnFinish = 0x7f09009f;

  public static final int btnGetDna = 0x7f0900a0;

  public static final int btnIntroduce = 0x7f0900a1;

  public static final int btnIsConnect = 0x7f0900a2;

  public static final int btnLineConnet = 0x7f0900a3;

  public static final int btnLineConnetOk = 0x7f0900a4;

  public static final int btnListAlias = 0x7f0900a5;

  public static final int btnListTag = 0x7f0900a6;

  public static final int btnModifyKeyByDay = 0x7f0900a7;

  public static final int btnNb = 0x7f0900a8;

  public static final int btnNext = 0x7f0900a9;

  public static final int btnOk = 0x7f0900aa;

  public static final int btnOpen = 0x7f0900ab;

  public static final int btnPickPhoto = 0x7f0900ac;

  public static final int btnRecord = 0x7f0900ad;

  public static final int btnRemoveAlias = 0x7f0900ae;

  public static final int btnReset = 0x7f0900af;

  public static final int btnRetry = 0x7f0900b0;

  public static final int btnScan = 0x7f0900b1;

  public static final int btnScanAdd = 0x7f0900b2;

  public static final int btnScanAll = 0x7f0900b3;

  public static final int btnSetPassword = 0x7f0900b4;

  public static final int btnSyncLock = 0x7f0900b5;

  public static final int btnSyncTime = 0x7f0900b6;

  public static final int btnSystem = 0x7f0900b7;

  public static final int btnTurnOffPush = 0x7f0900b8;

  public static final int btnTurnOnPush = 0x7f0900b9;

  public static final int btnUnbindAccount = 0x7f0900ba;

  public static final int btnUnbindPhoneNumber = 0x7f0900bb;

  public static final int btnUnbindTag = 0x7f0900bc;

  public static final int btnWeChatQRCode = 0x7f0900bd;

  /**
   * btn_add (0x7f0900be) opens the underscore run one slot after the last camelCase btn name at
   * 0x7f0900bd, because '_' sorts above every uppercase letter that can follow "btn".
   */
  public static final int btn_add = 0x7f0900be;

  public static final int btn_add_remote = 0x7f0900bf;

  public static final int btn_add_sensor = 0x7f0900c0;

  public static final int btn_agree = 0x7f0900c1;

  public static final int btn_arm = 0x7f0900c2;

  public static final int btn_bright = 0x7f0900c3;

  public static final int btn_brightness = 0x7f0900c4;

  public static final int btn_cancel = 0x7f0900c5;

  public static final int btn_capture = 0x7f0900c6;

  public static final int btn_change_playback_rate = 0x7f0900c7;

  public static final int btn_close = 0x7f0900c8;

  public static final int btn_commit = 0x7f0900c9;

  public static final int btn_confirm = 0x7f0900ca;

  public static final int btn_ddns = 0x7f0900cb;

  public static final int btn_disarm = 0x7f0900cc;

  public static final int btn_exit = 0x7f0900cd;

  public static final int btn_ezviz_login = 0x7f0900ce;

  public static final int btn_get_device_list = 0x7f0900cf;

  public static final int btn_home_arm = 0x7f0900d0;

  public static final int btn_id_save_name = 0x7f0900d1;

  public static final int btn_im = 0x7f0900d2;

  public static final int btn_landevice = 0x7f0900d3;

  public static final int btn_location = 0x7f0900d4;

  public static final int btn_logout = 0x7f0900d5;

  public static final int btn_online_device = 0x7f0900d6;

  public static final int btn_picker = 0x7f0900d7;

  public static final int btn_scan_learn_remote = 0x7f0900d8;

  public static final int btn_scan_learn_sensor = 0x7f0900d9;

  public static final int btn_scan_set_params = 0x7f0900da;

  public static final int btn_sdk_login = 0x7f0900db;

  public static final int btn_set_back_ip = 0x7f0900dc;

  public static final int btn_set_service = 0x7f0900dd;

  public static final int btn_set_top = 0x7f0900de;

  public static final int btn_start_ap = 0x7f0900df;

  public static final int btn_stop_ap = 0x7f0900e0;

  public static final int btn_support = 0x7f0900e1;

  public static final int btn_test = 0x7f0900e2;

  public static final int btn_to_alarm_list = 0x7f0900e3;

  public static final int btn_to_device_list = 0x7f0900e4;

  public static final int btn_user = 0x7f0900e5;

  public static final int buttonPanel = 0x7f0900e6;

  public static final int cache_measures = 0x7f0900e7;

  public static final int cameraListLy = 0x7f0900e8;

  public static final int cameraName = 0x7f0900e9;

  public static final int cameraNameSort = 0x7f0900ea;

  public static final int cameraPreviewView = 0x7f0900eb;

  public static final int camera_del_btn = 0x7f0900ec;

  public static final int camera_item_btn = 0x7f0900ed;

  public static final int camera_item_rl = 0x7f0900ee;

  public static final int camera_list_refresh_btn = 0x7f0900ef;

  public static final int camera_listview = 0x7f0900f0;

  public static final int camera_name_tv = 0x7f0900f1;

  public static final int cancel_action = 0x7f0900f2;

  public static final int cancel_auto_play_btn = 0x7f0900f3;

  public static final int cancel_btn = 0x7f0900f4;

  public static final int cancel_button = 0x7f0900f5;

  public static final int capture_button = 0x7f0900f6;

  public static final int capture_layout = 0x7f0900f7;

  public static final int carryVelocity = 0x7f0900f8;

  public static final int cb_original = 0x7f0900f9;

  public static final int center = 0x7f0900fa;

  public static final int center_horizontal = 0x7f0900fb;

  public static final int center_vertical = 0x7f0900fc;

  public static final int chain = 0x7f0900fd;

  public static final int chains = 0x7f0900fe;

  /**
   * check1 (0x7f0900ff) and check2 (0x7f090100) show why the offset needs the low 16 bits and not
   * just the low byte. 0x7f090100 & 0xFF is 0, the same as ALT's, while 0x7f090100 & 0xFFFF gives
   * 256.
   */
  public static final int check1 = 0x7f0900ff;

  public static final int check2 = 0x7f090100;

  public static final int check3 = 0x7f090101;

  /**
   * checkBox (0x7f090102) and checkbox (0x7f09010f) differ only in case. Java identifiers are
   * case-sensitive, so both exist, 13 apart, and both can serve as case labels in one switch
   * without a duplicate-label error.
   */
  public static final int checkBox = 0x7f090102;

  /**
   * checkBox0 through checkBox6 run 0x7f090103 to 0x7f090109. Single digits sort numerically, so
   * here, unlike in the accessibility block, checkBoxN equals checkBox0 plus N, but only while N
   * stays below 10.
   */
  public static final int checkBox0 = 0x7f090103;

  public static final int checkBox1 = 0x7f090104;

  public static final int checkBox2 = 0x7f090105;

  public static final int checkBox3 = 0x7f090106;

  public static final int checkBox4 = 0x7f090107;

  public static final int checkBox5 = 0x7f090108;

  public static final int checkBox6 = 0x7f090109;

  public static final int check_all = 0x7f09010a;

  public static final int check_mode_bottom = 0x7f09010b;

  public static final int check_mode_bottom_divider = 0x7f09010c;

  public static final int check_mode_top = 0x7f09010d;

  public static final int check_mode_top_divider = 0x7f09010e;

  public static final int checkbox = 0x7f09010f;

  public static final int checked = 0x7f090110;

  public static final int chip = 0x7f090111;

  public static final int chip1 = 0x7f090112;

  public static final int chip2 = 0x7f090113;

  public static final int chip3 = 0x7f090114;

  public static final int chip_group = 0x7f090115;

  public static final int chronometer = 0x7f090116;

  public static final int cifyConfigList = 0x7f090117;

  public static final int cityKey = 0x7f090118;

  public static final int cityName = 0x7f090119;

  public static final int ckbCloundService = 0x7f09011a;

  public static final int ckbLight = 0x7f09011b;

  public static final int classic = 0x7f09011c;

  public static final int clear_text = 0x7f09011d;

  /**
   * clip_horizontal and clip_vertical take consecutive values (0x11e, 0x11f past the base). Like
   * the other paired names here, they are adjacent only because no other name sorts between them,
   * not because any code links them.
   */
  public static final int clip_horizontal = 0x7f09011e;

  public static final int clip_vertical = 0x7f09011f;

  public static final int clockwise = 0x7f090120;

  public static final int closest = 0x7f090121;

  public static final int collapseActionView = 0x7f090122;

  public static final int collectBtn = 0x7f090123;

  public static final int collectedTV = 0x7f090124;

  public static final int common_name_layout = 0x7f090125;

  public static final int compatible = 0x7f090126;

  public static final int confirm_button = 0x7f090127;

  public static final int connectStateContainer = 0x7f090128;

  public static final int connectTip = 0x7f090129;

  public static final int constraint = 0x7f09012a;

  /**
   * constraintLayout (0x12b) and constraintLayout2 (0x12c) are adjacent because a name that is a
   * prefix of another sorts first, and "2" is the next character in the longer name.
   */
  public static final int constraintLayout = 0x7f09012b;

  public static final int constraintLayout2 = 0x7f09012c;

  public static final int container = 0x7f09012d;

  public static final int content = 0x7f09012e;

  public static final int contentPanel = 0x7f09012f;

  public static final int content_container = 0x7f090130;

  public static final int content_tab_cloud_root = 0x7f090131;

  public static final int content_tab_device_root = 0x7f090132;

  public static final int continuousVelocity = 0x7f090133;

  public static final int control_area = 0x7f090134;

  public static final int control_video_flip_layout = 0x7f090135;

  public static final int controls_shadow = 0x7f090136;

  public static final int controls_wrapper = 0x7f090137;

  public static final int coordinator = 0x7f090138;

  public static final int cos = 0x7f090139;

  public static final int cover = 0x7f09013a;

  public static final int cover_preview = 0x7f09013b;

  public static final int cover_preview_bg = 0x7f09013c;

  public static final int currentState = 0x7f09013d;

  public static final int current_version = 0x7f09013e;

  public static final int current_version_layout = 0x7f09013f;

  public static final int custom = 0x7f090140;

  public static final int customPanel = 0x7f090141;

  public static final int cut = 0x7f090142;

  public static final int dataBinding = 0x7f090143;

  public static final int date_picker_actions = 0x7f090144;

  public static final int decelerate = 0x7f090145;

  public static final int decelerateAndComplete = 0x7f090146;

  public static final int decode = 0x7f090147;

  public static final int decode_failed = 0x7f090148;

  public static final int decode_succeeded = 0x7f090149;

  public static final int decode_switch = 0x7f09014a;

  public static final int decor_content_parent = 0x7f09014b;

  public static final int default_activity_button = 0x7f09014c;

  public static final int default_figure_iv = 0x7f09014d;

  /**
   * Each default_live_fragment_btn* name is followed directly by its _land twin, so each pair
   * differs by exactly 1, e.g. btnCapture 0x7f09014e and btnCapture_land 0x7f09014f. That holds
   * only because no other name sorts between the two.
   */
  public static final int default_live_fragment_btnCapture = 0x7f09014e;

  public static final int default_live_fragment_btnCapture_land = 0x7f09014f;

  public static final int default_live_fragment_btnPTZ = 0x7f090150;

  public static final int default_live_fragment_btnPTZ_land = 0x7f090151;

  public static final int default_live_fragment_btnQuality = 0x7f090152;

  public static final int default_live_fragment_btnQuality_land = 0x7f090153;

  public static final int default_live_fragment_btnRecord = 0x7f090154;

  public static final int default_live_fragment_btnRecord_land = 0x7f090155;

  public static final int default_live_fragment_btnSound = 0x7f090156;

  public static final int default_live_fragment_btnSound_land = 0x7f090157;

  public static final int default_live_fragment_btnStop = 0x7f090158;

  public static final int default_live_fragment_btnStop_land = 0x7f090159;

  public static final int default_live_fragment_btnTalk = 0x7f09015a;

  public static final int default_live_fragment_btnTalk_land = 0x7f09015b;

  public static final int default_live_fragment_controlLayout_landscape = 0x7f09015c;

  public static final int default_live_fragment_controlLayout_portrait = 0x7f09015d;

  public static final int default_live_fragment_window_container_total = 0x7f09015e;

  public static final int default_live_fragment_window_single = 0x7f09015f;

  /**
   * The default_playback_fragment_btn* names pair with _landscape twins in the same way:
   * btnPlayPause is 0x7f090162 and btnPlayPause_landscape is 0x7f090163.
   */
  public static final int default_playback_fragment_btnCapture = 0x7f090160;

  public static final int default_playback_fragment_btnCapture_landscape = 0x7f090161;

  public static final int default_playback_fragment_btnPlayPause = 0x7f090162;

  public static final int default_playback_fragment_btnPlayPause_landscape = 0x7f090163;

  public static final int default_playback_fragment_btnRecord = 0x7f090164;

  public static final int default_playback_fragment_btnRecord_landscape = 0x7f090165;

  public static final int default_playback_fragment_btnSound = 0x7f090166;

  public static final int default_playback_fragment_btnSound_landscape = 0x7f090167;

  public static final int default_playback_fragment_btnSpeed = 0x7f090168;

  public static final int default_playback_fragment_btnSpeed_landscape = 0x7f090169;

  public static final int default_playback_fragment_controlLayout_landscape = 0x7f09016a;

  public static final int default_playback_fragment_controlLayout_portrait = 0x7f09016b;

  public static final int default_playback_fragment_progressBar = 0x7f09016c;

  public static final int default_playback_fragment_speedBar = 0x7f09016d;

  public static final int default_process_dialog_container = 0x7f09016e;

  public static final int default_process_dialog_image = 0x7f09016f;

  public static final int default_process_dialog_message = 0x7f090170;

  public static final int default_title_bar_center_container = 0x7f090171;

  public static final int default_title_bar_fragment_container = 0x7f090172;

  public static final int default_title_bar_fragment_root = 0x7f090173;

  public static final int default_title_bar_fragment_titleBar = 0x7f090174;

  public static final int default_title_bar_left_back = 0x7f090175;

  public static final int default_title_bar_left_container = 0x7f090176;

  public static final int default_title_bar_right_container = 0x7f090177;

  public static final int default_title_bar_title = 0x7f090178;

  public static final int default_toast_text = 0x7f090179;

  /**
   * The sequence has no gaps, so each value is tied to its sorted position. A new name placed
   * between defence and defence_layout would take 0x7f09017b and push defence_layout and every
   * later constant up by one, changing values already copied into compiled readers.
   */
  public static final int defence = 0x7f09017a;

  public static final int defence_layout = 0x7f09017b;

  public static final int defence_plan_arrow = 0x7f09017c;

  public static final int defence_plan_button = 0x7f09017d;

  public static final int defence_plan_new = 0x7f09017e;

  public static final int defence_plan_parent_layout = 0x7f09017f;

  public static final int defence_plan_progress = 0x7f090180;

  public static final int defence_plan_retry = 0x7f090181;

  public static final int defence_plan_set_layout = 0x7f090182;

  public static final int defence_plan_state = 0x7f090183;

  public static final int defence_plan_status_progress = 0x7f090184;

  public static final int defence_plan_status_retry = 0x7f090185;

  public static final int defence_state = 0x7f090186;

  public static final int defence_toggle_button = 0x7f090187;

  public static final int del_button = 0x7f090188;

  public static final int delete_playback = 0x7f090189;

  public static final int delete_playback_device = 0x7f09018a;

  public static final int deltaRelative = 0x7f09018b;

  public static final int dependency_ordering = 0x7f09018c;

  public static final int design_bottom_sheet = 0x7f09018d;

  public static final int design_menu_item_action_area = 0x7f09018e;

  public static final int design_menu_item_action_area_stub = 0x7f09018f;

  public static final int design_menu_item_text = 0x7f090190;

  public static final int design_navigation_view = 0x7f090191;

  public static final int detector_type = 0x7f090192;

  public static final int deviceIcon = 0x7f090193;

  public static final int deviceName = 0x7f090194;

  public static final int device_delete = 0x7f090195;

  public static final int device_info_layout = 0x7f090196;

  public static final int device_name = 0x7f090197;

  public static final int device_type_sn = 0x7f090198;

  public static final int dialog_button = 0x7f090199;

  public static final int dialog_content = 0x7f09019a;

  public static final int dialog_message = 0x7f09019b;

  public static final int dialog_negativeButton = 0x7f09019c;

  public static final int dialog_positiveButton = 0x7f09019d;

  public static final int dialog_singleButton = 0x7f09019e;

  public static final int dialog_singleButtonContainer = 0x7f09019f;

  public static final int dialog_title = 0x7f0901a0;

  public static final int dialog_twoButtonContainer = 0x7f0901a1;

  public static final int dialogplus_content_container = 0x7f0901a2;

  public static final int dialogplus_footer_container = 0x7f0901a3;

  public static final int dialogplus_header_container = 0x7f0901a4;

  public static final int dialogplus_list = 0x7f0901a5;

  public static final int dialogplus_outmost2_container = 0x7f0901a6;

  public static final int dialogplus_outmost_container = 0x7f0901a7;

  public static final int digital_scale_text = 0x7f0901a8;

  public static final int dimensions = 0x7f0901a9;

  public static final int direct = 0x7f0901aa;

  public static final int disableHome = 0x7f0901ab;

  public static final int disableIntraAutoTransition = 0x7f0901ac;

  public static final int disablePostScroll = 0x7f0901ad;

  public static final int disableScroll = 0x7f0901ae;

  public static final int discover_list_lv = 0x7f0901af;

  public static final int discover_tv = 0x7f0901b0;

  public static final int display_layout = 0x7f0901b1;

  public static final int divider = 0x7f0901b2;

  public static final int divider2 = 0x7f0901b3;

  public static final int down_layout = 0x7f0901b4;

  public static final int downloading = 0x7f0901b5;

  public static final int downloading_number = 0x7f0901b6;

  public static final int dragAnticlockwise = 0x7f0901b7;

  public static final int dragClockwise = 0x7f0901b8;

  public static final int dragDown = 0x7f0901b9;

  public static final int dragEnd = 0x7f0901ba;

  public static final int dragLeft = 0x7f0901bb;

  public static final int dragRight = 0x7f0901bc;

  public static final int dragStart = 0x7f0901bd;

  public static final int dragUp = 0x7f0901be;

  public static final int draweeView = 0x7f0901bf;

  public static final int dropdown_menu = 0x7f0901c0;

  public static final int easeIn = 0x7f0901c1;

  public static final int easeInOut = 0x7f0901c2;

  public static final int easeOut = 0x7f0901c3;

  /**
   * east, north, south and west are scattered by alphabetical order: east is 0x7f0901c4, north
   * 0x7f09036b, south 0x7f0904f7 and west 0x7f0906ae. No arithmetic relation links the four.
   */
  public static final int east = 0x7f0901c4;

  public static final int edit_accesstoken = 0x7f0901c5;

  public static final int edit_apiurl = 0x7f0901c6;

  public static final int edit_appkey = 0x7f0901c7;

  public static final int edit_deviceserial = 0x7f0901c8;

  public static final int edit_query = 0x7f0901c9;

  public static final int edit_weburl = 0x7f0901ca;

  public static final int edtPassword = 0x7f0901cb;

  public static final int emptyView = 0x7f0901cc;

  public static final int enable_service_text = 0x7f0901cd;

  public static final int encode_failed = 0x7f0901ce;

  public static final int encode_succeeded = 0x7f0901cf;

  public static final int encrypt_button = 0x7f0901d0;

  public static final int encrypt_layout = 0x7f0901d1;

  public static final int encrypt_parent_layout = 0x7f0901d2;

  public static final int end = 0x7f0901d3;

  public static final int end_padder = 0x7f0901d4;

  public static final int end_time_tv = 0x7f0901d5;

  public static final int enterAlways = 0x7f0901d6;

  public static final int enterAlwaysCollapsed = 0x7f0901d7;

  public static final int errorPage = 0x7f0901d8;

  public static final int error_info_tv = 0x7f0901d9;

  public static final int error_prompt = 0x7f0901da;

  public static final int error_replay_btn = 0x7f0901db;

  public static final int etEndDate = 0x7f0901dc;

  public static final int etEndTime = 0x7f0901dd;

  public static final int etPassword = 0x7f0901de;

  public static final int etStartDate = 0x7f0901df;

  public static final int etStartTime = 0x7f0901e0;

  public static final int et_access_token = 0x7f0901e1;

  public static final int et_app_key = 0x7f0901e2;

  public static final int et_back_ip = 0x7f0901e3;

  public static final int et_cid = 0x7f0901e4;

  public static final int et_friend_id = 0x7f0901e5;

  public static final int et_ip = 0x7f0901e6;

  public static final int et_password = 0x7f0901e7;

  public static final int et_port = 0x7f0901e8;

  public static final int et_remote_area = 0x7f0901e9;

  public static final int et_search = 0x7f0901ea;

  public static final int et_sensor_area = 0x7f0901eb;

  public static final int et_specified_device = 0x7f0901ec;

  public static final int et_user_id = 0x7f0901ed;

  public static final int ex_header = 0x7f0901ee;

  public static final int exitUntilCollapsed = 0x7f0901ef;

  public static final int exit_btn = 0x7f0901f0;

  public static final int expand_activities_button = 0x7f0901f1;

  /**
   * Reading a constant such as expanded_menu does not initialize R$id. A use of a constant
   * variable is resolved at compile time, so the class body, which has no static initializer
   * anyway, need not be loaded for the read to succeed.
   */
  public static final int expanded_menu = 0x7f0901f2;

  public static final int ez_api_self_test = 0x7f0901f3;

  public static final int ez_device_serial = 0x7f0901f4;

  public static final int ez_device_serial_layout = 0x7f0901f5;

  public static final int ez_handle_lyt = 0x7f0901f6;

  public static final int ez_platform_login_btn = 0x7f0901f7;

  public static final int ez_sms_code_et = 0x7f0901f8;

  public static final int ez_sms_code_lyt = 0x7f0901f9;

  public static final int ez_square_btn = 0x7f0901fa;

  public static final int ez_tab_content_frame = 0x7f0901fb;

  public static final int ez_v32_api_test = 0x7f0901fc;

  public static final int ezopen_realplay_operate_bar = 0x7f0901fd;

  public static final int ezopen_realplay_operate_bar2 = 0x7f0901fe;

  public static final int ezupgrade_button = 0x7f0901ff;

  public static final int ezupgrade_ll_btn = 0x7f090200;

  public static final int ezupgrade_ll_progress = 0x7f090201;

  public static final int ezupgrade_progress_text = 0x7f090202;

  public static final int ezupgrade_text_version_desc = 0x7f090203;

  /**
   * The faceDetails* entries span 0x7f090204 to 0x7f090216 in plain char order. FaceBox (0x205)
   * precedes FacePic (0x206), and each shorter stem such as IdCard precedes its extensions
   * IdCardBox and IdCardBoxLine.
   */
  public static final int faceDetailsContent = 0x7f090204;

  public static final int faceDetailsFaceBox = 0x7f090205;

  public static final int faceDetailsFacePic = 0x7f090206;

  public static final int faceDetailsFacePicStr = 0x7f090207;

  public static final int faceDetailsIdCard = 0x7f090208;

  public static final int faceDetailsIdCardBox = 0x7f090209;

  public static final int faceDetailsIdCardBoxLine = 0x7f09020a;

  public static final int faceDetailsName = 0x7f09020b;

  public static final int faceDetailsNameBox = 0x7f09020c;

  public static final int faceDetailsPhone = 0x7f09020d;

  public static final int faceDetailsPhoneBox = 0x7f09020e;

  public static final int faceDetailsPlot = 0x7f09020f;

  public static final int faceDetailsQRCode = 0x7f090210;

  public static final int faceDetailsQRCodeBox = 0x7f090211;

  public static final int faceDetailsQRCodeLin = 0x7f090212;

  public static final int faceDetailsQRCodeTitle = 0x7f090213;

  public static final int faceDetailsRelationType = 0x7f090214;

  public static final int faceDetailsRelationTypeBox = 0x7f090215;

  public static final int faceDetailsRelationTypeBoxLine = 0x7f090216;

  public static final int fade = 0x7f090217;

  public static final int failedMsg = 0x7f090218;

  public static final int file_size_text = 0x7f090219;

  /**
   * fill is followed by fillCenter, fillEnd and fillStart, then fill_horizontal and fill_vertical
   * (0x21a through 0x21f). filled comes last at 0x220 because its 'e' (0x65) sorts above '_'.
   */
  public static final int fill = 0x7f09021a;

  public static final int fillCenter = 0x7f09021b;

  public static final int fillEnd = 0x7f09021c;

  public static final int fillStart = 0x7f09021d;

  public static final int fill_horizontal = 0x7f09021e;

  public static final int fill_vertical = 0x7f09021f;

  public static final int filled = 0x7f090220;

  public static final int first_image = 0x7f090221;

  public static final int fitCenter = 0x7f090222;

  public static final int fitEnd = 0x7f090223;

  public static final int fitStart = 0x7f090224;

  public static final int fitToContents = 0x7f090225;

  public static final int fixed = 0x7f090226;

  public static final int fl_zxing_container = 0x7f090227;

  public static final int flip = 0x7f090228;

  public static final int floating = 0x7f090229;

  public static final int flow_area = 0x7f09022a;

  public static final int flow_line = 0x7f09022b;

  public static final int flt_layout = 0x7f09022c;

  public static final int focus_view = 0x7f09022d;

  public static final int folder_list = 0x7f09022e;

  public static final int footer_hint = 0x7f09022f;

  public static final int footer_hint_more = 0x7f090230;

  public static final int footer_loading_layout = 0x7f090231;

  public static final int footer_progress = 0x7f090232;

  public static final int forever = 0x7f090233;

  public static final int fragment_container = 0x7f090234;

  public static final int fragment_container_view_tag = 0x7f090235;

  public static final int fragment_main_zxing = 0x7f090236;

  public static final int frame_layout = 0x7f090237;

  public static final int from_tv = 0x7f090238;

  public static final int front = 0x7f090239;

  public static final int frost = 0x7f09023a;

  public static final int full_day_button = 0x7f09023b;

  public static final int full_day_layout = 0x7f09023c;

  public static final int fullscreen_button = 0x7f09023d;

  public static final int fullscreen_full_button = 0x7f09023e;

  public static final int get_camera_fail_tip_ly = 0x7f09023f;

  public static final int get_camera_list_fail_tv = 0x7f090240;

  public static final int get_sms_code_btn = 0x7f090241;

  public static final int get_sms_code_lyt = 0x7f090242;

  public static final int ghost_view = 0x7f090243;

  public static final int ghost_view_holder = 0x7f090244;

  public static final int glide_custom_view_target_tag = 0x7f090245;

  public static final int gone = 0x7f090246;

  public static final int graph = 0x7f090247;

  public static final int graph_wrap = 0x7f090248;

  public static final int grid = 0x7f090249;

  public static final int grid_dialog_uaCloseDialog = 0x7f09024a;

  public static final int grid_dialog_usDialogSubTitle = 0x7f09024b;

  public static final int grid_dialog_usDialogTitle = 0x7f09024c;

  public static final int group_divider = 0x7f09024d;

  public static final int grouping = 0x7f09024e;

  public static final int groups = 0x7f09024f;

  public static final int guide_app_name = 0x7f090250;

  public static final int guide_logo = 0x7f090251;

  /**
   * guideline (0x252), guideline2 (0x253), guideline22 (0x254) and guideline5 (0x255) follow
   * character order. guideline22 lands before guideline5 because '2' is below '5', whatever the
   * numbers mean as integers.
   */
  public static final int guideline = 0x7f090252;

  public static final int guideline2 = 0x7f090253;

  public static final int guideline22 = 0x7f090254;

  public static final int guideline5 = 0x7f090255;

  public static final int handle_lyt = 0x7f090256;

  public static final int header = 0x7f090257;

  public static final int header_arrow = 0x7f090258;

  public static final int header_container = 0x7f090259;

  public static final int header_hint = 0x7f09025a;

  public static final int header_hint_more = 0x7f09025b;

  public static final int header_parent = 0x7f09025c;

  public static final int header_progress = 0x7f09025d;

  public static final int header_text = 0x7f09025e;

  public static final int header_text_layout = 0x7f09025f;

  public static final int header_time = 0x7f090260;

  public static final int header_time_layout = 0x7f090261;

  public static final int help = 0x7f090262;

  public static final int helpTop = 0x7f090263;

  public static final int hideable = 0x7f090264;

  public static final int home = 0x7f090265;

  public static final int homeAsUp = 0x7f090266;

  public static final int honorRequest = 0x7f090267;

  public static final int horizontal = 0x7f090268;

  public static final int horizontal_only = 0x7f090269;

  public static final int icon = 0x7f09026a;

  public static final int icon_group = 0x7f09026b;

  public static final int id_btn_join_qq_group = 0x7f09026c;

  public static final int id_interface_self_test_forgetPassword = 0x7f09026d;

  public static final int id_interface_self_test_openCloudPage = 0x7f09026e;

  public static final int id_interface_test_forgetPassword = 0x7f09026f;

  public static final int id_interface_test_openCloudPage = 0x7f090270;

  public static final int id_ll_join_qq_group = 0x7f090271;

  public static final int id_show_stream_limit_dialog = 0x7f090272;

  public static final int id_show_stream_limit_dialog2 = 0x7f090273;

  public static final int id_tv_join_qq_group = 0x7f090274;

  public static final int ifRoom = 0x7f090275;

  public static final int ignore = 0x7f090276;

  public static final int ignoreRequest = 0x7f090277;

  /**
   * image (0x278) is followed by image1 to image3 and then imageBg (0x27c). Digits (0x31–0x33)
   * sort below 'B' (0x42), and the bare stem comes first because it is a prefix of the others.
   */
  public static final int image = 0x7f090278;

  public static final int image1 = 0x7f090279;

  public static final int image2 = 0x7f09027a;

  public static final int image3 = 0x7f09027b;

  public static final int imageBg = 0x7f09027c;

  public static final int imageButtonDel = 0x7f09027d;

  public static final int imageView = 0x7f09027e;

  public static final int imageView_key_img = 0x7f09027f;

  public static final int image_back = 0x7f090280;

  public static final int image_flash = 0x7f090281;

  public static final int image_switch = 0x7f090282;

  public static final int image_view_crop = 0x7f090283;

  public static final int image_view_logo = 0x7f090284;

  public static final int image_view_state_aspect_ratio = 0x7f090285;

  public static final int image_view_state_rotate = 0x7f090286;

  public static final int image_view_state_scale = 0x7f090287;

  public static final int imgAnimation = 0x7f090288;

  public static final int imgButton = 0x7f090289;

  public static final int imgLineConnectGuid = 0x7f09028a;

  public static final int imgResetPic = 0x7f09028b;

  public static final int img_active_cloud_video = 0x7f09028c;

  public static final int img_area1 = 0x7f09028d;

  public static final int img_area2 = 0x7f09028e;

  public static final int img_area3 = 0x7f09028f;

  public static final int img_video_cover = 0x7f090290;

  public static final int immediateStop = 0x7f090291;

  public static final int included = 0x7f090292;

  public static final int info = 0x7f090293;

  public static final int inputLinearlayout = 0x7f090294;

  public static final int input_hint = 0x7f090295;

  public static final int input_view1 = 0x7f090296;

  public static final int interface_self_test_button = 0x7f090297;

  public static final int interface_self_test_editText = 0x7f090298;

  public static final int interface_test_button = 0x7f090299;

  public static final int interface_test_editText = 0x7f09029a;

  public static final int interface_v33_self_test_button = 0x7f09029b;

  public static final int interface_v33_test_button = 0x7f09029c;

  public static final int invisible = 0x7f09029d;

  public static final int ip_info = 0x7f09029e;

  public static final int ip_tv = 0x7f09029f;

  public static final int italic = 0x7f0902a0;

  public static final int item_content = 0x7f0902a1;

  public static final int item_icon = 0x7f0902a2;

  public static final int item_icon_area = 0x7f0902a3;

  public static final int item_offline = 0x7f0902a4;

  public static final int item_play_btn = 0x7f0902a5;

  public static final int item_touch_helper_previous_elevation = 0x7f0902a6;

  public static final int ivDialogContent = 0x7f0902a7;

  public static final int ivEditor = 0x7f0902a8;

  public static final int ivFlashlight = 0x7f0902a9;

  public static final int ivImage = 0x7f0902aa;

  public static final int ivPicture = 0x7f0902ab;

  public static final int ivPlay = 0x7f0902ac;

  public static final int ivResult = 0x7f0902ad;

  public static final int iv_add = 0x7f0902ae;

  public static final int iv_arrow = 0x7f0902af;

  public static final int iv_back = 0x7f0902b0;

  public static final int iv_center_location = 0x7f0902b1;

  public static final int iv_edit = 0x7f0902b2;

  public static final int iv_loading = 0x7f0902b3;

  public static final int iv_location = 0x7f0902b4;

  public static final int iv_photo = 0x7f0902b5;

  public static final int iv_play_back = 0x7f0902b6;

  public static final int iv_play_fast = 0x7f0902b7;

  public static final int iv_play_video = 0x7f0902b8;

  public static final int iv_progress_icon = 0x7f0902b9;

  public static final int iv_splash = 0x7f0902ba;

  public static final int jumpToEnd = 0x7f0902bb;

  public static final int jumpToStart = 0x7f0902bc;

  public static final int labelFilter = 0x7f0902bd;

  public static final int labelLocation = 0x7f0902be;

  public static final int labelSort = 0x7f0902bf;

  public static final int labelbelongType = 0x7f0902c0;

  public static final int labeled = 0x7f0902c1;

  /**
   * largeLabel (0x7f0902c2) and smallLabel (0x7f0904ec) sit far apart even though the names look
   * like a pair, because only the first letter decides their position.
   */
  public static final int largeLabel = 0x7f0902c2;

  public static final int latitude = 0x7f0902c3;

  public static final int launch_product_query = 0x7f0902c4;

  public static final int layout = 0x7f0902c5;

  public static final int layoutWeek = 0x7f0902c6;

  public static final int layout_aspect_ratio = 0x7f0902c7;

  public static final int layout_background = 0x7f0902c8;

  public static final int layout_bar = 0x7f0902c9;

  public static final int layout_more_ly = 0x7f0902ca;

  public static final int layout_progress = 0x7f0902cb;

  public static final int layout_progress_holder = 0x7f0902cc;

  public static final int layout_rotate_wheel = 0x7f0902cd;

  public static final int layout_scale_wheel = 0x7f0902ce;

  public static final int layout_secondary_progress = 0x7f0902cf;

  public static final int layout_set_server = 0x7f0902d0;

  public static final int left = 0x7f0902d1;

  public static final int leftDivider = 0x7f0902d2;

  public static final int legacy = 0x7f0902d3;

  public static final int liability_web = 0x7f0902d4;

  public static final int likedCount = 0x7f0902d5;

  public static final int line = 0x7f0902d6;

  public static final int line1 = 0x7f0902d7;

  public static final int line3 = 0x7f0902d8;

  public static final int lineConnectContainer = 0x7f0902d9;

  public static final int line_ap = 0x7f0902da;

  public static final int linear = 0x7f0902db;

  public static final int linearLayout = 0x7f0902dc;

  public static final int linearLayout2 = 0x7f0902dd;

  public static final int linearLayout3 = 0x7f0902de;

  public static final int linearLayout4 = 0x7f0902df;

  public static final int linearLayout_liability = 0x7f0902e0;

  public static final int listMode = 0x7f0902e1;

  public static final int listView = 0x7f0902e2;

  public static final int listView_device = 0x7f0902e3;

  public static final int list_camera = 0x7f0902e4;

  public static final int list_device = 0x7f0902e5;

  public static final int list_item = 0x7f0902e6;

  public static final int listview_line = 0x7f0902e7;

  public static final int listview_line_device = 0x7f0902e8;

  public static final int ll_play_menu = 0x7f0902e9;

  public static final int llyCloundService = 0x7f0902ea;

  public static final int llyStatus1 = 0x7f0902eb;

  public static final int llyStatus2 = 0x7f0902ec;

  public static final int llyStatus3 = 0x7f0902ed;

  public static final int loAlertButtons = 0x7f0902ee;

  public static final int loAlertHeader = 0x7f0902ef;

  /**
   * The load_more_* names order on the character after "load": load_more_load_complete_view, _end_
   * and _fail_ use '_' (0x5F), which sorts below 'i' (0x69), so load_more_loading_view comes last
   * at 0x7f0902f3.
   */
  public static final int load_more_load_complete_view = 0x7f0902f0;

  public static final int load_more_load_end_view = 0x7f0902f1;

  public static final int load_more_load_fail_view = 0x7f0902f2;

  public static final int load_more_loading_view = 0x7f0902f3;

  public static final int loading = 0x7f0902f4;

  public static final int loadingTextView = 0x7f0902f5;

  public static final int loading_pb_ly = 0x7f0902f6;

  public static final int loading_play_btn = 0x7f0902f7;

  public static final int loading_progress = 0x7f0902f8;

  public static final int loading_text = 0x7f0902f9;

  public static final int loading_view = 0x7f0902fa;

  public static final int local_alarm1 = 0x7f0902fb;

  public static final int local_alarm2 = 0x7f0902fc;

  public static final int local_alarm3 = 0x7f0902fd;

  public static final int local_l1 = 0x7f0902fe;

  public static final int local_l2 = 0x7f0902ff;

  public static final int local_l3 = 0x7f090300;

  public static final int local_realplay_btn = 0x7f090301;

  public static final int local_time_part1 = 0x7f090302;

  public static final int local_time_part2 = 0x7f090303;

  public static final int local_time_part3 = 0x7f090304;

  public static final int login_name = 0x7f090305;

  public static final int login_pwd = 0x7f090306;

  public static final int longitude = 0x7f090307;

  public static final int lv_main = 0x7f090308;

  public static final int magical = 0x7f090309;

  public static final int main_layout = 0x7f09030a;

  /**
   * map (0x30b) precedes the maps_* entries that follow it, since it is their prefix. Those four
   * entries run consecutively to 0x30f, ordered by the text after the underscore.
   */
  public static final int map = 0x7f09030b;

  public static final int maps_amap = 0x7f09030c;

  public static final int maps_baidu = 0x7f09030d;

  public static final int maps_dismiss = 0x7f09030e;

  public static final int maps_tencent = 0x7f09030f;

  public static final int masked = 0x7f090310;

  public static final int match_constraint = 0x7f090311;

  public static final int match_parent = 0x7f090312;

  public static final int matte_image = 0x7f090313;

  public static final int media_actions = 0x7f090314;

  public static final int menu_crop = 0x7f090315;

  public static final int menu_layout = 0x7f090316;

  public static final int menu_loader = 0x7f090317;

  public static final int menu_play = 0x7f090318;

  public static final int message = 0x7f090319;

  public static final int message1 = 0x7f09031a;

  public static final int message2 = 0x7f09031b;

  public static final int messageText = 0x7f09031c;

  public static final int message_check = 0x7f09031d;

  public static final int message_content = 0x7f09031e;

  public static final int message_from = 0x7f09031f;

  public static final int message_from_tip = 0x7f090320;

  public static final int message_image = 0x7f090321;

  public static final int message_image_layout = 0x7f090322;

  public static final int message_image_progress = 0x7f090323;

  public static final int message_layout = 0x7f090324;

  public static final int message_list = 0x7f090325;

  public static final int message_num_tv = 0x7f090326;

  public static final int message_play_layout = 0x7f090327;

  public static final int message_time = 0x7f090328;

  public static final int message_type = 0x7f090329;

  public static final int message_unread = 0x7f09032a;

  public static final int message_video_layout = 0x7f09032b;

  public static final int mid_vertical_view = 0x7f09032c;

  public static final int middle = 0x7f09032d;

  public static final int mini = 0x7f09032e;

  public static final int mirror_line = 0x7f09032f;

  public static final int mobile_layout = 0x7f090330;

  public static final int mobile_state = 0x7f090331;

  public static final int mobile_toggle_button = 0x7f090332;

  public static final int modify_password_layout = 0x7f090333;

  public static final int month_grid = 0x7f090334;

  public static final int month_navigation_bar = 0x7f090335;

  public static final int month_navigation_fragment_toggle = 0x7f090336;

  public static final int month_navigation_next = 0x7f090337;

  public static final int month_navigation_previous = 0x7f090338;

  public static final int month_title = 0x7f090339;

  public static final int more_btn = 0x7f09033a;

  public static final int motion_base = 0x7f09033b;

  /**
   * The mtrl_* entries run from 0x7f09033c to 0x7f090350, which is 0x14 + 1 = 21 constants, with
   * calendar names before card, child, internal, motion and picker names in plain char order.
   */
  public static final int mtrl_calendar_day_selector_frame = 0x7f09033c;

  public static final int mtrl_calendar_days_of_week = 0x7f09033d;

  public static final int mtrl_calendar_frame = 0x7f09033e;

  public static final int mtrl_calendar_main_pane = 0x7f09033f;

  public static final int mtrl_calendar_months = 0x7f090340;

  public static final int mtrl_calendar_selection_frame = 0x7f090341;

  public static final int mtrl_calendar_text_input_frame = 0x7f090342;

  public static final int mtrl_calendar_year_selector_frame = 0x7f090343;

  public static final int mtrl_card_checked_layer_id = 0x7f090344;

  public static final int mtrl_child_content_container = 0x7f090345;

  public static final int mtrl_internal_children_alpha_tag = 0x7f090346;

  public static final int mtrl_motion_snapshot_view = 0x7f090347;

  public static final int mtrl_picker_fullscreen = 0x7f090348;

  public static final int mtrl_picker_header = 0x7f090349;

  public static final int mtrl_picker_header_selection_text = 0x7f09034a;

  public static final int mtrl_picker_header_title_and_selection = 0x7f09034b;

  public static final int mtrl_picker_header_toggle = 0x7f09034c;

  public static final int mtrl_picker_text_input_date = 0x7f09034d;

  public static final int mtrl_picker_text_input_range_end = 0x7f09034e;

  public static final int mtrl_picker_text_input_range_start = 0x7f09034f;

  public static final int mtrl_picker_title_text = 0x7f090350;

  public static final int multiply = 0x7f090351;

  public static final int music_seek_bar = 0x7f090352;

  public static final int myRelativeLayout = 0x7f090353;

  public static final int myRetry = 0x7f090354;

  public static final int name_del = 0x7f090355;

  public static final int name_text = 0x7f090356;

  public static final int name_tv = 0x7f090357;

  public static final int navigation_header_container = 0x7f090358;

  public static final int negativeBtn = 0x7f090359;

  public static final int negativeLayout = 0x7f09035a;

  public static final int never = 0x7f09035b;

  public static final int neverCompleteToEnd = 0x7f09035c;

  public static final int neverCompleteToStart = 0x7f09035d;

  public static final int new_password = 0x7f09035e;

  public static final int next_play_btn = 0x7f09035f;

  public static final int noScroll = 0x7f090360;

  public static final int noState = 0x7f090361;

  public static final int noText = 0x7f090362;

  public static final int no_camera_tip_ly = 0x7f090363;

  public static final int no_message_button = 0x7f090364;

  public static final int no_message_layout = 0x7f090365;

  public static final int no_message_text = 0x7f090366;

  public static final int no_more_hint = 0x7f090367;

  public static final int no_more_text = 0x7f090368;

  public static final int none = 0x7f090369;

  public static final int normal = 0x7f09036a;

  public static final int north = 0x7f09036b;

  public static final int notification_background = 0x7f09036c;

  public static final int notification_main_column = 0x7f09036d;

  public static final int notification_main_column_container = 0x7f09036e;

  public static final int novideo_img = 0x7f09036f;

  public static final int novideo_img_device = 0x7f090370;

  /**
   * off (0x371) and on (0x374) are not adjacent: offline_bg and ok_tv sort between them, since
   * "off" is a prefix of "offline_bg" and "ok" follows "off" at its second letter.
   */
  public static final int off = 0x7f090371;

  public static final int offline_bg = 0x7f090372;

  public static final int ok_tv = 0x7f090373;

  public static final int on = 0x7f090374;

  public static final int onAttachStateChangeListener = 0x7f090375;

  public static final int onDateChanged = 0x7f090376;

  public static final int ori_layout = 0x7f090377;

  public static final int outline = 0x7f090378;

  public static final int outmost_container = 0x7f090379;

  public static final int overshoot = 0x7f09037a;

  public static final int packed = 0x7f09037b;

  public static final int page_container = 0x7f09037c;

  public static final int pager = 0x7f09037d;

  public static final int pager_tab_strip = 0x7f09037e;

  public static final int parallax = 0x7f09037f;

  public static final int parent = 0x7f090380;

  public static final int parentPanel = 0x7f090381;

  public static final int parentRelative = 0x7f090382;

  public static final int parent_matrix = 0x7f090383;

  public static final int passwordETV = 0x7f090384;

  public static final int password_toggle = 0x7f090385;

  public static final int path = 0x7f090386;

  public static final int pathRelative = 0x7f090387;

  public static final int pb_notlist_title_bar_landscape = 0x7f090388;

  public static final int pb_play_loading = 0x7f090389;

  public static final int pb_search_content_tab = 0x7f09038a;

  public static final int pb_search_tab_btn_cloud = 0x7f09038b;

  public static final int pb_search_tab_btn_device = 0x7f09038c;

  public static final int pb_title_bar_landscape = 0x7f09038d;

  public static final int peekHeight = 0x7f09038e;

  public static final int percent = 0x7f09038f;

  public static final int performance = 0x7f090390;

  public static final int permissionIcon = 0x7f090391;

  public static final int permissionText = 0x7f090392;

  public static final int permissionsLayout = 0x7f090393;

  public static final int phone_et = 0x7f090394;

  public static final int phone_ly = 0x7f090395;

  public static final int phone_lyt = 0x7f090396;

  public static final int pin = 0x7f090397;

  public static final int plat_tv = 0x7f090398;

  public static final int platform_login_btn = 0x7f090399;

  public static final int play_video_layout = 0x7f09039a;

  public static final int popular = 0x7f09039b;

  public static final int position = 0x7f09039c;

  public static final int positiveBtn = 0x7f09039d;

  public static final int positiveLayout = 0x7f09039e;

  public static final int postLayout = 0x7f09039f;

  /**
   * previewView (0x3a0), preview_image (0x3a1) and preview_view (0x3a2) are three distinct
   * constants. The camelCase form sorts first because 'V' (0x56) is below '_' (0x5F).
   */
  public static final int previewView = 0x7f0903a0;

  public static final int preview_image = 0x7f0903a1;

  public static final int preview_view = 0x7f0903a2;

  public static final int progress = 0x7f0903a3;

  public static final int progress_area = 0x7f0903a4;

  public static final int progress_bar = 0x7f0903a5;

  public static final int progress_circular = 0x7f0903a6;

  public static final int progress_horizontal = 0x7f0903a7;

  public static final int progress_number = 0x7f0903a8;

  public static final int progress_percent = 0x7f0903a9;

  public static final int progress_seekbar = 0x7f0903aa;

  public static final int progressbar = 0x7f0903ab;

  public static final int ps_complete_select = 0x7f0903ac;

  public static final int ps_iv_arrow = 0x7f0903ad;

  public static final int ps_iv_delete = 0x7f0903ae;

  public static final int ps_iv_left_back = 0x7f0903af;

  public static final int ps_rl_album_bg = 0x7f0903b0;

  public static final int ps_rl_album_click = 0x7f0903b1;

  public static final int ps_tv_cancel = 0x7f0903b2;

  public static final int ps_tv_complete = 0x7f0903b3;

  public static final int ps_tv_editor = 0x7f0903b4;

  public static final int ps_tv_photo = 0x7f0903b5;

  public static final int ps_tv_preview = 0x7f0903b6;

  public static final int ps_tv_select_num = 0x7f0903b7;

  public static final int ps_tv_selected = 0x7f0903b8;

  public static final int ps_tv_selected_word = 0x7f0903b9;

  public static final int ps_tv_title = 0x7f0903ba;

  public static final int ps_tv_video = 0x7f0903bb;

  /**
   * ptr_classic_header_rotate_view (0x3bc) precedes its four longer variants at 0x3bd to 0x3c0,
   * since a string that is a prefix of another sorts first.
   */
  public static final int ptr_classic_header_rotate_view = 0x7f0903bc;

  public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f0903bd;

  public static final int ptr_classic_header_rotate_view_header_text = 0x7f0903be;

  public static final int ptr_classic_header_rotate_view_header_title = 0x7f0903bf;

  public static final int ptr_classic_header_rotate_view_progressbar = 0x7f0903c0;

  public static final int ptz_bottom_btn = 0x7f0903c1;

  public static final int ptz_close_btn = 0x7f0903c2;

  public static final int ptz_control_ly = 0x7f0903c3;

  public static final int ptz_flip_btn = 0x7f0903c4;

  public static final int ptz_left_btn = 0x7f0903c5;

  public static final int ptz_right_btn = 0x7f0903c6;

  public static final int ptz_top_btn = 0x7f0903c7;

  public static final int push_big_bigtext_defaultView = 0x7f0903c8;

  public static final int push_big_bigview_defaultView = 0x7f0903c9;

  public static final int push_big_defaultView = 0x7f0903ca;

  public static final int push_big_notification = 0x7f0903cb;

  public static final int push_big_notification_content = 0x7f0903cc;

  public static final int push_big_notification_date = 0x7f0903cd;

  public static final int push_big_notification_icon = 0x7f0903ce;

  public static final int push_big_notification_icon2 = 0x7f0903cf;

  public static final int push_big_notification_title = 0x7f0903d0;

  public static final int push_big_pic_default_Content = 0x7f0903d1;

  public static final int push_big_text_notification_area = 0x7f0903d2;

  public static final int push_pure_bigview_banner = 0x7f0903d3;

  public static final int push_pure_bigview_expanded = 0x7f0903d4;

  public static final int push_pure_close = 0x7f0903d5;

  public static final int quality_balanced_btn = 0x7f0903d6;

  public static final int quality_close_btn = 0x7f0903d7;

  public static final int quality_flunet_btn = 0x7f0903d8;

  public static final int quality_hd_btn = 0x7f0903d9;

  public static final int quality_line = 0x7f0903da;

  public static final int quality_super_hd_btn = 0x7f0903db;

  public static final int query_exception_ly = 0x7f0903dc;

  public static final int queryingCameraRyt = 0x7f0903dd;

  public static final int querying_camera_tv = 0x7f0903de;

  public static final int quit = 0x7f0903df;

  public static final int radio = 0x7f0903e0;

  public static final int railway_bottom_bar = 0x7f0903e1;

  public static final int railway_bottom_container = 0x7f0903e2;

  public static final int railway_bottom_divider = 0x7f0903e3;

  /**
   * The railway_img_* and railway_nav_* names order their number words alphabetically: five, four,
   * one, three, two. So railway_img_five is lowest at 0x7f0903e4, railway_img_one is 0x7f0903e6
   * and railway_img_two is 0x7f0903e8, and stepping from one to five does not move through these
   * values by +1.
   */
  public static final int railway_img_five = 0x7f0903e4;

  public static final int railway_img_four = 0x7f0903e5;

  public static final int railway_img_one = 0x7f0903e6;

  public static final int railway_img_three = 0x7f0903e7;

  public static final int railway_img_two = 0x7f0903e8;

  public static final int railway_nav_five = 0x7f0903e9;

  public static final int railway_nav_four = 0x7f0903ea;

  public static final int railway_nav_one = 0x7f0903eb;

  public static final int railway_nav_three = 0x7f0903ec;

  public static final int railway_nav_two = 0x7f0903ed;

  public static final int railway_pager_container = 0x7f0903ee;

  public static final int railway_pager_content = 0x7f0903ef;

  public static final int railway_text_five = 0x7f0903f0;

  public static final int railway_text_four = 0x7f0903f1;

  public static final int railway_text_one = 0x7f0903f2;

  public static final int railway_text_three = 0x7f0903f3;

  public static final int railway_text_two = 0x7f0903f4;

  public static final int range = 0x7f0903f5;

  public static final int rangeSort = 0x7f0903f6;

  /**
   * rate_16x (0x3f7), rate_1x (0x3f8), rate_4x (0x3f9) and rate_8x (0x3fa) sort by character:
   * "16x" comes before "1x" because '6' (0x36) is below 'x' (0x78). The numeric order of the rates
   * therefore differs from the order of their values.
   */
  public static final int rate_16x = 0x7f0903f7;

  public static final int rate_1x = 0x7f0903f8;

  public static final int rate_4x = 0x7f0903f9;

  public static final int rate_8x = 0x7f0903fa;

  public static final int ratio = 0x7f0903fb;

  public static final int re_next_area = 0x7f0903fc;

  public static final int read_button = 0x7f0903fd;

  /**
   * The realplay_* names run from realplay_area at 0x7f0903fe to realplay_wnd_sv at 0x7f09045a,
   * which is 0x5c + 1 = 93 consecutive constants. A name with a trailing 2 always directly follows
   * its stem, e.g. realplay_ptz_btn 0x431 and realplay_ptz_btn2 0x432.
   */
  public static final int realplay_area = 0x7f0903fe;

  public static final int realplay_back_btn = 0x7f0903ff;

  public static final int realplay_capture_iv = 0x7f090400;

  public static final int realplay_capture_rl = 0x7f090401;

  public static final int realplay_capture_watermark_iv = 0x7f090402;

  public static final int realplay_control_bar = 0x7f090403;

  public static final int realplay_control_rl = 0x7f090404;

  public static final int realplay_cut_btn = 0x7f090405;

  public static final int realplay_display_view = 0x7f090406;

  public static final int realplay_flow_tv = 0x7f090407;

  public static final int realplay_full_anim_btn = 0x7f090408;

  public static final int realplay_full_flow_ly = 0x7f090409;

  public static final int realplay_full_flow_tv = 0x7f09040a;

  public static final int realplay_full_operate_bar = 0x7f09040b;

  public static final int realplay_full_operate_layout = 0x7f09040c;

  public static final int realplay_full_play_btn = 0x7f09040d;

  public static final int realplay_full_previously_btn = 0x7f09040e;

  public static final int realplay_full_ptz_anim_btn = 0x7f09040f;

  public static final int realplay_full_ptz_btn = 0x7f090410;

  public static final int realplay_full_ptz_prompt_iv = 0x7f090411;

  public static final int realplay_full_rate_tv = 0x7f090412;

  public static final int realplay_full_sound_btn = 0x7f090413;

  public static final int realplay_full_talk_anim_btn = 0x7f090414;

  public static final int realplay_full_talk_btn = 0x7f090415;

  public static final int realplay_full_video_btn = 0x7f090416;

  public static final int realplay_full_video_container = 0x7f090417;

  public static final int realplay_full_video_start_btn = 0x7f090418;

  public static final int realplay_loading = 0x7f090419;

  public static final int realplay_loading_rl = 0x7f09041a;

  public static final int realplay_operate_bar = 0x7f09041b;

  public static final int realplay_operate_bar2 = 0x7f09041c;

  public static final int realplay_operate_ly = 0x7f09041d;

  public static final int realplay_operate_ly2 = 0x7f09041e;

  public static final int realplay_page_anim_iv = 0x7f09041f;

  public static final int realplay_page_ly = 0x7f090420;

  public static final int realplay_pages_gallery = 0x7f090421;

  public static final int realplay_play_btn = 0x7f090422;

  public static final int realplay_play_iv = 0x7f090423;

  public static final int realplay_play_rl = 0x7f090424;

  public static final int realplay_previously_btn = 0x7f090425;

  public static final int realplay_previously_btn2 = 0x7f090426;

  public static final int realplay_previously_btn_ly = 0x7f090427;

  public static final int realplay_previously_btn_ly2 = 0x7f090428;

  public static final int realplay_privacy_btn = 0x7f090429;

  public static final int realplay_privacy_btn2 = 0x7f09042a;

  public static final int realplay_privacy_btn_ly = 0x7f09042b;

  public static final int realplay_privacy_btn_ly2 = 0x7f09042c;

  public static final int realplay_privacy_ly = 0x7f09042d;

  public static final int realplay_privacy_tv = 0x7f09042e;

  public static final int realplay_privacy_tv2 = 0x7f09042f;

  public static final int realplay_prompt_rl = 0x7f090430;

  public static final int realplay_ptz_btn = 0x7f090431;

  public static final int realplay_ptz_btn2 = 0x7f090432;

  public static final int realplay_ptz_btn_ly = 0x7f090433;

  public static final int realplay_ptz_btn_ly2 = 0x7f090434;

  public static final int realplay_ptz_direction_iv = 0x7f090435;

  public static final int realplay_quality_btn = 0x7f090436;

  public static final int realplay_ratio_tv = 0x7f090437;

  public static final int realplay_record_iv = 0x7f090438;

  public static final int realplay_record_ly = 0x7f090439;

  public static final int realplay_record_tv = 0x7f09043a;

  public static final int realplay_sound_btn = 0x7f09043b;

  public static final int realplay_ssl_btn = 0x7f09043c;

  public static final int realplay_ssl_btn2 = 0x7f09043d;

  public static final int realplay_ssl_btn_ly = 0x7f09043e;

  public static final int realplay_ssl_btn_ly2 = 0x7f09043f;

  public static final int realplay_ssl_btn_rl = 0x7f090440;

  public static final int realplay_ssl_btn_rl2 = 0x7f090441;

  public static final int realplay_ssl_progress = 0x7f090442;

  public static final int realplay_ssl_progress2 = 0x7f090443;

  public static final int realplay_ssl_tv = 0x7f090444;

  public static final int realplay_ssl_tv2 = 0x7f090445;

  public static final int realplay_stop_btn = 0x7f090446;

  public static final int realplay_sv = 0x7f090447;

  public static final int realplay_talk_btn = 0x7f090448;

  public static final int realplay_talk_btn2 = 0x7f090449;

  public static final int realplay_talk_btn_ly = 0x7f09044a;

  public static final int realplay_talk_btn_ly2 = 0x7f09044b;

  public static final int realplay_tip_tv = 0x7f09044c;

  public static final int realplay_title_tv = 0x7f09044d;

  public static final int realplay_top_bar = 0x7f09044e;

  public static final int realplay_video_btn = 0x7f09044f;

  public static final int realplay_video_btn2 = 0x7f090450;

  public static final int realplay_video_container = 0x7f090451;

  public static final int realplay_video_container2 = 0x7f090452;

  public static final int realplay_video_container_ly = 0x7f090453;

  public static final int realplay_video_container_ly2 = 0x7f090454;

  public static final int realplay_video_start_btn = 0x7f090455;

  public static final int realplay_video_start_btn2 = 0x7f090456;

  public static final int realplay_waiting_lr = 0x7f090457;

  public static final int realplay_watting_pb = 0x7f090458;

  public static final int realplay_watting_tv = 0x7f090459;

  public static final int realplay_wnd_sv = 0x7f09045a;

  public static final int record_button = 0x7f09045b;

  public static final int record_file_path_text = 0x7f09045c;

  public static final int rectangles = 0x7f09045d;

  public static final int recycler = 0x7f09045e;

  public static final int recycler_gallery = 0x7f09045f;

  /**
   * recycler_view (0x460) and recyclerview (0x461) differ only by the underscore. '_' (0x5F) sorts
   * below 'v' (0x76), so the underscored form comes first.
   */
  public static final int recycler_view = 0x7f090460;

  public static final int recyclerview = 0x7f090461;

  public static final int refresh_button = 0x7f090462;

  public static final int refresh_layout = 0x7f090463;

  public static final int refresh_tip = 0x7f090464;

  public static final int remote_list_page = 0x7f090465;

  public static final int remote_loading_buffer_tv = 0x7f090466;

  public static final int remote_loading_iv = 0x7f090467;

  public static final int remote_playback_area = 0x7f090468;

  public static final int remote_playback_capture_btn = 0x7f090469;

  public static final int remote_playback_download_btn = 0x7f09046a;

  public static final int remote_playback_flow_tv = 0x7f09046b;

  public static final int remote_playback_pause_btn = 0x7f09046c;

  public static final int remote_playback_sound_btn = 0x7f09046d;

  public static final int remote_playback_video_recording_btn = 0x7f09046e;

  public static final int remote_playback_wnd_sv = 0x7f09046f;

  /**
   * The remoteplayback_* names run from 0x7f090470 to 0x7f0904a1, which is 0x31 + 1 = 50
   * constants. They are separate from the remote_playback_* names above, which sort earlier
   * because '_' is below 'p'.
   */
  public static final int remoteplayback_begin_time_tv = 0x7f090470;

  public static final int remoteplayback_capture_iv = 0x7f090471;

  public static final int remoteplayback_capture_rl = 0x7f090472;

  public static final int remoteplayback_capture_watermark_iv = 0x7f090473;

  public static final int remoteplayback_control_rl = 0x7f090474;

  public static final int remoteplayback_end_time_tv = 0x7f090475;

  public static final int remoteplayback_file_time_bar = 0x7f090476;

  public static final int remoteplayback_flow_tv = 0x7f090477;

  public static final int remoteplayback_full_down_btn = 0x7f090478;

  public static final int remoteplayback_full_flow_ly = 0x7f090479;

  public static final int remoteplayback_full_flow_tv = 0x7f09047a;

  public static final int remoteplayback_full_operate_bar = 0x7f09047b;

  public static final int remoteplayback_full_play_btn = 0x7f09047c;

  public static final int remoteplayback_full_previously_btn = 0x7f09047d;

  public static final int remoteplayback_full_rate_tv = 0x7f09047e;

  public static final int remoteplayback_full_sound_btn = 0x7f09047f;

  public static final int remoteplayback_full_video_btn = 0x7f090480;

  public static final int remoteplayback_full_video_container = 0x7f090481;

  public static final int remoteplayback_full_video_start_btn = 0x7f090482;

  public static final int remoteplayback_loading_iv = 0x7f090483;

  public static final int remoteplayback_loading_ly = 0x7f090484;

  public static final int remoteplayback_loading_pb_ly = 0x7f090485;

  public static final int remoteplayback_loading_play_btn = 0x7f090486;

  public static final int remoteplayback_loading_tv = 0x7f090487;

  public static final int remoteplayback_operate_bar = 0x7f090488;

  public static final int remoteplayback_page_ly = 0x7f090489;

  public static final int remoteplayback_play_btn = 0x7f09048a;

  public static final int remoteplayback_play_rl = 0x7f09048b;

  public static final int remoteplayback_previously_btn = 0x7f09048c;

  public static final int remoteplayback_progress_ly = 0x7f09048d;

  public static final int remoteplayback_progress_seekbar = 0x7f09048e;

  public static final int remoteplayback_progressbar = 0x7f09048f;

  public static final int remoteplayback_ratio_tv = 0x7f090490;

  public static final int remoteplayback_record_iv = 0x7f090491;

  public static final int remoteplayback_record_ly = 0x7f090492;

  public static final int remoteplayback_record_tv = 0x7f090493;

  public static final int remoteplayback_replay_btn = 0x7f090494;

  public static final int remoteplayback_small_previously_btn = 0x7f090495;

  public static final int remoteplayback_small_video_btn = 0x7f090496;

  public static final int remoteplayback_small_video_container = 0x7f090497;

  public static final int remoteplayback_small_video_start_btn = 0x7f090498;

  public static final int remoteplayback_sound_btn = 0x7f090499;

  public static final int remoteplayback_sv = 0x7f09049a;

  public static final int remoteplayback_time_tv = 0x7f09049b;

  public static final int remoteplayback_timebar = 0x7f09049c;

  public static final int remoteplayback_timebar_rl = 0x7f09049d;

  public static final int remoteplayback_tip_tv = 0x7f09049e;

  public static final int remoteplayback_video_btn = 0x7f09049f;

  public static final int remoteplayback_video_container = 0x7f0904a0;

  public static final int remoteplayback_video_start_btn = 0x7f0904a1;

  public static final int replay_btn = 0x7f0904a2;

  public static final int reset = 0x7f0904a3;

  public static final int restart_preview = 0x7f0904a4;

  public static final int result_hint_text = 0x7f0904a5;

  public static final int retry_btn = 0x7f0904a6;

  public static final int retry_button = 0x7f0904a7;

  public static final int return_scan_result = 0x7f0904a8;

  /**
   * reverseSawtooth (0x4a9) and sawtooth (0x4bf) are 22 apart. Alphabetical order places them by
   * their first letters, so related names share no fixed spacing.
   */
  public static final int reverseSawtooth = 0x7f0904a9;

  public static final int right = 0x7f0904aa;

  public static final int rightDivider = 0x7f0904ab;

  public static final int right_icon = 0x7f0904ac;

  public static final int right_side = 0x7f0904ad;

  public static final int ripple = 0x7f0904ae;

  public static final int rlTop = 0x7f0904af;

  public static final int rl_title_bar = 0x7f0904b0;

  public static final int rootView = 0x7f0904b1;

  public static final int rootViewBg = 0x7f0904b2;

  public static final int rotate_scroll_wheel = 0x7f0904b3;

  public static final int round1 = 0x7f0904b4;

  public static final int round2 = 0x7f0904b5;

  public static final int round_group = 0x7f0904b6;

  public static final int rounded = 0x7f0904b7;

  public static final int row_index_key = 0x7f0904b8;

  public static final int rvKeyList = 0x7f0904b9;

  public static final int rv_multi_screen = 0x7f0904ba;

  public static final int rv_realplay = 0x7f0904bb;

  public static final int safe_box_tip = 0x7f0904bc;

  public static final int save_non_transition_alpha = 0x7f0904bd;

  public static final int save_overlay_view = 0x7f0904be;

  public static final int sawtooth = 0x7f0904bf;

  public static final int scale = 0x7f0904c0;

  public static final int scale_scroll_wheel = 0x7f0904c1;

  public static final int scene_button = 0x7f0904c2;

  public static final int scene_layout = 0x7f0904c3;

  public static final int screen = 0x7f0904c4;

  public static final int scroll = 0x7f0904c5;

  public static final int scrollIndicatorDown = 0x7f0904c6;

  public static final int scrollIndicatorUp = 0x7f0904c7;

  public static final int scrollView = 0x7f0904c8;

  public static final int scrollable = 0x7f0904c9;

  public static final int searchAnim = 0x7f0904ca;

  public static final int searchBtn = 0x7f0904cb;

  public static final int searchEditTextContainer = 0x7f0904cc;

  public static final int searchFragment = 0x7f0904cd;

  public static final int search_badge = 0x7f0904ce;

  public static final int search_bar = 0x7f0904cf;

  public static final int search_book_contents_failed = 0x7f0904d0;

  public static final int search_book_contents_succeeded = 0x7f0904d1;

  public static final int search_button = 0x7f0904d2;

  public static final int search_close_btn = 0x7f0904d3;

  public static final int search_edit_frame = 0x7f0904d4;

  public static final int search_go_btn = 0x7f0904d5;

  public static final int search_mag_icon = 0x7f0904d6;

  public static final int search_plate = 0x7f0904d7;

  public static final int search_src_text = 0x7f0904d8;

  public static final int search_voice_btn = 0x7f0904d9;

  public static final int select_click_area = 0x7f0904da;

  public static final int select_dialog_listview = 0x7f0904db;

  public static final int selected = 0x7f0904dc;

  public static final int separate_line = 0x7f0904dd;

  public static final int serial_tv = 0x7f0904de;

  public static final int seriesNumberEt = 0x7f0904df;

  /**
   * sharedValueSet (0x4e0) and sharedValueUnset (0x4e1) are adjacent because 'S' (0x53) sorts just
   * below 'U' (0x55) and no other name begins with "sharedValue".
   */
  public static final int sharedValueSet = 0x7f0904e0;

  public static final int sharedValueUnset = 0x7f0904e1;

  public static final int shipin7_logo_lyt = 0x7f0904e2;

  public static final int shortcut = 0x7f0904e3;

  public static final int showCustom = 0x7f0904e4;

  public static final int showHome = 0x7f0904e5;

  public static final int showTitle = 0x7f0904e6;

  public static final int sign_et = 0x7f0904e7;

  public static final int sin = 0x7f0904e8;

  public static final int skipCollapsed = 0x7f0904e9;

  public static final int skipped = 0x7f0904ea;

  public static final int slide = 0x7f0904eb;

  public static final int smallLabel = 0x7f0904ec;

  public static final int smart_switch = 0x7f0904ed;

  public static final int sms_code_et = 0x7f0904ee;

  public static final int sms_code_lyt = 0x7f0904ef;

  public static final int sms_verify_dailog_ly = 0x7f0904f0;

  public static final int snackbar_action = 0x7f0904f1;

  public static final int snackbar_text = 0x7f0904f2;

  public static final int snap = 0x7f0904f3;

  public static final int snapMargins = 0x7f0904f4;

  public static final int sound_button = 0x7f0904f5;

  public static final int sound_line = 0x7f0904f6;

  public static final int south = 0x7f0904f7;

  public static final int sp_server_area = 0x7f0904f8;

  public static final int spacer = 0x7f0904f9;

  public static final int special_effects_controller_view_tag = 0x7f0904fa;

  public static final int spline = 0x7f0904fb;

  public static final int split_action_bar = 0x7f0904fc;

  public static final int spread = 0x7f0904fd;

  public static final int spread_inside = 0x7f0904fe;

  public static final int spring = 0x7f0904ff;

  public static final int square = 0x7f090500;

  public static final int squareColumnItem = 0x7f090501;

  public static final int squareVideo = 0x7f090502;

  public static final int squareVideoList = 0x7f090503;

  public static final int square_channel = 0x7f090504;

  /**
   * src_atop, src_in and src_over take 0x505, 0x506 and 0x507 in alphabetical order of their
   * suffixes.
   */
  public static final int src_atop = 0x7f090505;

  public static final int src_in = 0x7f090506;

  public static final int src_over = 0x7f090507;

  public static final int ssl_layout = 0x7f090508;

  public static final int ssl_toggle_button = 0x7f090509;

  public static final int standard = 0x7f09050a;

  public static final int start = 0x7f09050b;

  public static final int startHorizontal = 0x7f09050c;

  public static final int startVertical = 0x7f09050d;

  public static final int state_aspect_ratio = 0x7f09050e;

  public static final int state_rotate = 0x7f09050f;

  public static final int state_scale = 0x7f090510;

  public static final int staticLayout = 0x7f090511;

  public static final int staticPostLayout = 0x7f090512;

  public static final int status_bar_latest_event_content = 0x7f090513;

  public static final int stop = 0x7f090514;

  public static final int storage_layout = 0x7f090515;

  public static final int storage_notice = 0x7f090516;

  public static final int stretch = 0x7f090517;

  public static final int sub_title_text = 0x7f090518;

  public static final int submenuarrow = 0x7f090519;

  public static final int submit = 0x7f09051a;

  public static final int submit_area = 0x7f09051b;

  public static final int successIcon = 0x7f09051c;

  public static final int supportScrollUp = 0x7f09051d;

  public static final int support_container = 0x7f09051e;

  public static final int surfaceview = 0x7f09051f;

  public static final int swEnable = 0x7f090520;

  public static final int swIsSound = 0x7f090521;

  public static final int switch_screen_view = 0x7f090522;

  public static final int tabMode = 0x7f090523;

  /**
   * Each tab_*_btn is followed directly by its tab_*_rl partner with a value one higher, e.g.
   * tab_alarmlist_btn 0x7f090524 and tab_alarmlist_rl 0x7f090525, because 'b' sorts below 'r'.
   */
  public static final int tab_alarmlist_btn = 0x7f090524;

  public static final int tab_alarmlist_rl = 0x7f090525;

  public static final int tab_devicedefence_btn = 0x7f090526;

  public static final int tab_devicedefence_rl = 0x7f090527;

  public static final int tab_devicepicture_btn = 0x7f090528;

  public static final int tab_devicepicture_rl = 0x7f090529;

  public static final int tab_devicevideo_btn = 0x7f09052a;

  public static final int tab_devicevideo_rl = 0x7f09052b;

  public static final int tab_remoteplayback_btn = 0x7f09052c;

  public static final int tab_remoteplayback_rl = 0x7f09052d;

  public static final int tab_setdevice_btn = 0x7f09052e;

  public static final int tab_setdevice_rl = 0x7f09052f;

  public static final int tableRow1_1 = 0x7f090530;

  public static final int tableRow1_2 = 0x7f090531;

  public static final int tableRow1_3 = 0x7f090532;

  /**
   * The tag_* names fill 0x533 through 0x540 in alphabetical order. They are plain ints like every
   * other entry, and nothing in the class sets them apart from the rest.
   */
  public static final int tag_accessibility_actions = 0x7f090533;

  public static final int tag_accessibility_clickable_spans = 0x7f090534;

  public static final int tag_accessibility_heading = 0x7f090535;

  public static final int tag_accessibility_pane_title = 0x7f090536;

  public static final int tag_key_position = 0x7f090537;

  public static final int tag_on_apply_window_listener = 0x7f090538;

  public static final int tag_on_receive_content_listener = 0x7f090539;

  public static final int tag_on_receive_content_mime_types = 0x7f09053a;

  public static final int tag_screen_reader_focusable = 0x7f09053b;

  public static final int tag_state_description = 0x7f09053c;

  public static final int tag_transition_group = 0x7f09053d;

  public static final int tag_unhandled_key_event_manager = 0x7f09053e;

  public static final int tag_unhandled_key_listeners = 0x7f09053f;

  public static final int tag_window_insets_animation_callback = 0x7f090540;

  public static final int talkback_close_btn = 0x7f090541;

  public static final int talkback_control_btn = 0x7f090542;

  public static final int talkback_rv = 0x7f090543;

  public static final int test_checkbox_android_button_tint = 0x7f090544;

  public static final int test_checkbox_app_button_tint = 0x7f090545;

  public static final int test_radiobutton_android_button_tint = 0x7f090546;

  public static final int test_radiobutton_app_button_tint = 0x7f090547;

  /**
   * text (0x548), then text1 to text3, then textEnd (0x54c) follow the same
   * prefix-then-digits-then-uppercase order as the image run.
   */
  public static final int text = 0x7f090548;

  public static final int text1 = 0x7f090549;

  public static final int text2 = 0x7f09054a;

  public static final int text3 = 0x7f09054b;

  public static final int textEnd = 0x7f09054c;

  public static final int textSpacerNoButtons = 0x7f09054d;

  public static final int textSpacerNoTitle = 0x7f09054e;

  public static final int textStart = 0x7f09054f;

  public static final int textView = 0x7f090550;

  public static final int textView1 = 0x7f090551;

  public static final int textView2 = 0x7f090552;

  public static final int textView_header = 0x7f090553;

  public static final int textView_keyName = 0x7f090554;

  public static final int textWatcher = 0x7f090555;

  public static final int text_camera_name = 0x7f090556;

  public static final int text_camerano = 0x7f090557;

  public static final int text_device_ip = 0x7f090558;

  public static final int text_input_end_icon = 0x7f090559;

  public static final int text_input_start_icon = 0x7f09055a;

  public static final int text_left = 0x7f09055b;

  public static final int text_my = 0x7f09055c;

  public static final int text_right = 0x7f09055d;

  public static final int text_serial = 0x7f09055e;

  public static final int text_share = 0x7f09055f;

  public static final int text_title = 0x7f090560;

  public static final int text_view = 0x7f090561;

  public static final int text_view_crop = 0x7f090562;

  public static final int text_view_rotate = 0x7f090563;

  public static final int text_view_scale = 0x7f090564;

  public static final int textinput_counter = 0x7f090565;

  public static final int textinput_error = 0x7f090566;

  public static final int textinput_helper_text = 0x7f090567;

  public static final int textinput_placeholder = 0x7f090568;

  public static final int textinput_prefix_text = 0x7f090569;

  public static final int textinput_suffix_text = 0x7f09056a;

  public static final int texture_view = 0x7f09056b;

  public static final int texture_view_play_window = 0x7f09056c;

  public static final int time = 0x7f09056d;

  public static final int time_bar = 0x7f09056e;

  public static final int time_text = 0x7f09056f;

  public static final int time_tv = 0x7f090570;

  public static final int timeline_image = 0x7f090571;

  public static final int timer = 0x7f090572;

  public static final int timershaft_bar = 0x7f090573;

  public static final int tip = 0x7f090574;

  public static final int tip_ap = 0x7f090575;

  /**
   * title (0x576), titleBar (0x577), titleDividerNoCustom (0x578) and title_bar (0x579) are four
   * distinct constants. titleBar and title_bar differ by 2 because titleDividerNoCustom sorts
   * between them.
   */
  public static final int title = 0x7f090576;

  public static final int titleBar = 0x7f090577;

  public static final int titleDividerNoCustom = 0x7f090578;

  public static final int title_bar = 0x7f090579;

  public static final int title_bar_landscape = 0x7f09057a;

  public static final int title_bar_line = 0x7f09057b;

  public static final int title_bar_portrait = 0x7f09057c;

  public static final int title_layout = 0x7f09057d;

  public static final int title_left = 0x7f09057e;

  public static final int title_right = 0x7f09057f;

  public static final int title_template = 0x7f090580;

  public static final int title_text = 0x7f090581;

  public static final int title_text_layout = 0x7f090582;

  public static final int tlSetting = 0x7f090583;

  public static final int toggle = 0x7f090584;

  public static final int toolbar = 0x7f090585;

  public static final int toolbar_title = 0x7f090586;

  public static final int top = 0x7f090587;

  public static final int topDivider = 0x7f090588;

  public static final int topPanel = 0x7f090589;

  public static final int topTip = 0x7f09058a;

  public static final int top_line = 0x7f09058b;

  public static final int top_status_bar = 0x7f09058c;

  public static final int topbar = 0x7f09058d;

  public static final int topbar_right_img = 0x7f09058e;

  public static final int touch_loading_buffer_tv = 0x7f09058f;

  public static final int touch_outside = 0x7f090590;

  public static final int touch_progress_layout = 0x7f090591;

  public static final int transitionToEnd = 0x7f090592;

  public static final int transitionToStart = 0x7f090593;

  public static final int transition_current_scene = 0x7f090594;

  public static final int transition_layout_save = 0x7f090595;

  public static final int transition_position = 0x7f090596;

  public static final int transition_scene_layoutid_cache = 0x7f090597;

  public static final int transition_transform = 0x7f090598;

  public static final int triangle = 0x7f090599;

  /**
   * tv (0x59a) begins a run of tv-prefixed names. The camelCase ones end with tvVersion (0x5af),
   * and tv_adding_to_account follows at 0x5b0 because '_' sorts above every uppercase letter.
   */
  public static final int tv = 0x7f09059a;

  public static final int tvAlert = 0x7f09059b;

  public static final int tvAlertCancel = 0x7f09059c;

  public static final int tvAlertMsg = 0x7f09059d;

  public static final int tvAlertTitle = 0x7f09059e;

  public static final int tvCamera = 0x7f09059f;

  public static final int tvCheck = 0x7f0905a0;

  public static final int tvConsoleText = 0x7f0905a1;

  public static final int tvDevice = 0x7f0905a2;

  public static final int tvDeviceStatus = 0x7f0905a3;

  public static final int tvDeviceWifiConfigTip = 0x7f0905a4;

  public static final int tvIntroduce1 = 0x7f0905a5;

  public static final int tvIntroduce2 = 0x7f0905a6;

  public static final int tvLog = 0x7f0905a7;

  public static final int tvMore = 0x7f0905a8;

  public static final int tvSSID = 0x7f0905a9;

  public static final int tvStatus = 0x7f0905aa;

  public static final int tvSuccess = 0x7f0905ab;

  public static final int tvTime = 0x7f0905ac;

  public static final int tvTip = 0x7f0905ad;

  public static final int tvTitle = 0x7f0905ae;

  public static final int tvVersion = 0x7f0905af;

  public static final int tv_adding_to_account = 0x7f0905b0;

  public static final int tv_audio_name = 0x7f0905b1;

  public static final int tv_camera_name = 0x7f0905b2;

  public static final int tv_connecting_to_device = 0x7f0905b3;

  public static final int tv_content = 0x7f0905b4;

  public static final int tv_current_data_time = 0x7f0905b5;

  public static final int tv_current_time = 0x7f0905b6;

  public static final int tv_data_empty = 0x7f0905b7;

  public static final int tv_decode_type = 0x7f0905b8;

  public static final int tv_device_name = 0x7f0905b9;

  public static final int tv_device_state = 0x7f0905ba;

  public static final int tv_device_state_label = 0x7f0905bb;

  public static final int tv_download = 0x7f0905bc;

  public static final int tv_duration = 0x7f0905bd;

  public static final int tv_ezviz_account_login = 0x7f0905be;

  public static final int tv_folder_name = 0x7f0905bf;

  public static final int tv_loading_message = 0x7f0905c0;

  public static final int tv_media_tag = 0x7f0905c1;

  public static final int tv_message = 0x7f0905c2;

  public static final int tv_name = 0x7f0905c3;

  public static final int tv_number = 0x7f0905c4;

  public static final int tv_play_error = 0x7f0905c5;

  public static final int tv_playback = 0x7f0905c6;

  public static final int tv_progress = 0x7f0905c7;

  public static final int tv_prompt = 0x7f0905c8;

  public static final int tv_registering_to_platform = 0x7f0905c9;

  public static final int tv_remote_count = 0x7f0905ca;

  public static final int tv_select_tag = 0x7f0905cb;

  public static final int tv_sensor_count = 0x7f0905cc;

  public static final int tv_setting = 0x7f0905cd;

  public static final int tv_ssid = 0x7f0905ce;

  public static final int tv_storage_status = 0x7f0905cf;

  public static final int tv_stream_type = 0x7f0905d0;

  public static final int tv_tip = 0x7f0905d1;

  public static final int tv_title = 0x7f0905d2;

  public static final int tv_total_duration = 0x7f0905d3;

  public static final int tv_url = 0x7f0905d4;

  public static final int tv_video_list_title = 0x7f0905d5;

  /**
   * txtResult (0x5d6) precedes uaAddFamily (0x5d7) only because 't' is below 'u' at the first
   * character.
   */
  public static final int txtResult = 0x7f0905d6;

  public static final int uaAddFamily = 0x7f0905d7;

  public static final int uaAgree = 0x7f0905d8;

  public static final int uaBalconyCancel = 0x7f0905d9;

  public static final int uaBalconyConfirm = 0x7f0905da;

  public static final int uaChangeCamera = 0x7f0905db;

  public static final int uaFamilyThreePost = 0x7f0905dc;

  public static final int uaFamilyTwoBack = 0x7f0905dd;

  public static final int uaFamilyTwoNext = 0x7f0905de;

  public static final int uaForgetPwd = 0x7f0905df;

  public static final int uaLogin = 0x7f0905e0;

  public static final int uaLoginSwitcher = 0x7f0905e1;

  public static final int uaMineTwoPost = 0x7f0905e2;

  public static final int uaPost = 0x7f0905e3;

  public static final int uaQRCode = 0x7f0905e4;

  public static final int uaRegister = 0x7f0905e5;

  public static final int uaReturn = 0x7f0905e6;

  public static final int uaSendCode = 0x7f0905e7;

  public static final int uaShareQRCode = 0x7f0905e8;

  public static final int uaShowHidePwd = 0x7f0905e9;

  public static final int uaShowHidePwdAgain = 0x7f0905ea;

  public static final int ucAddContent = 0x7f0905eb;

  public static final int ucBalconySelect = 0x7f0905ec;

  public static final int ucFaceInfo = 0x7f0905ed;

  public static final int ucFacePicBox = 0x7f0905ee;

  public static final int ucOneContent = 0x7f0905ef;

  public static final int ucOwnerFaceInfo = 0x7f0905f0;

  public static final int ucOwnerReface = 0x7f0905f1;

  public static final int ucProgressBar = 0x7f0905f2;

  public static final int ucRelativeSelect = 0x7f0905f3;

  public static final int ucTabContainer = 0x7f0905f4;

  public static final int ucTwoContent = 0x7f0905f5;

  /**
   * ucrop (0x5f6) comes after ucTwoContent (0x5f5): at the third character, uppercase 'T' (0x54)
   * sorts below lowercase 'r' (0x72).
   */
  public static final int ucrop = 0x7f0905f6;

  public static final int ucrop_frame = 0x7f0905f7;

  public static final int ucrop_multiple = 0x7f0905f8;

  public static final int ucrop_photobox = 0x7f0905f9;

  /**
   * The ui* names run from uiAccount at 0x7f0905fa to uiTwoTip2 at 0x7f090675, which is 0x7b + 1 =
   * 124 constants. Inside the run, Div, Img and Text groups each order One/Two/Three/Four
   * alphabetically, not numerically.
   */
  public static final int uiAccount = 0x7f0905fa;

  public static final int uiAccountTip = 0x7f0905fb;

  public static final int uiActionText = 0x7f0905fc;

  public static final int uiAddFaceTip = 0x7f0905fd;

  public static final int uiAddFamilyDivFourLeft = 0x7f0905fe;

  public static final int uiAddFamilyDivOneRight = 0x7f0905ff;

  public static final int uiAddFamilyDivThreeLeft = 0x7f090600;

  public static final int uiAddFamilyDivThreeRight = 0x7f090601;

  public static final int uiAddFamilyDivTwoLeft = 0x7f090602;

  public static final int uiAddFamilyDivTwoRight = 0x7f090603;

  public static final int uiAddFamilyImgFour = 0x7f090604;

  public static final int uiAddFamilyImgOne = 0x7f090605;

  public static final int uiAddFamilyImgThree = 0x7f090606;

  public static final int uiAddFamilyImgTwo = 0x7f090607;

  public static final int uiAddFamilyTextFour = 0x7f090608;

  public static final int uiAddFamilyTextOne = 0x7f090609;

  public static final int uiAddFamilyTextThree = 0x7f09060a;

  public static final int uiAddFamilyTextTwo = 0x7f09060b;

  public static final int uiAddMineDivOneRight = 0x7f09060c;

  public static final int uiAddMineDivThreeLeft = 0x7f09060d;

  public static final int uiAddMineDivTwoLeft = 0x7f09060e;

  public static final int uiAddMineDivTwoRight = 0x7f09060f;

  public static final int uiAddMineImgOne = 0x7f090610;

  public static final int uiAddMineImgThree = 0x7f090611;

  public static final int uiAddMineImgTwo = 0x7f090612;

  public static final int uiAddMineTextOne = 0x7f090613;

  public static final int uiAddMineTextThree = 0x7f090614;

  public static final int uiAddMineTextTwo = 0x7f090615;

  public static final int uiAddMineTwoName = 0x7f090616;

  public static final int uiBalconyList = 0x7f090617;

  public static final int uiBalconyTitle = 0x7f090618;

  public static final int uiCellList = 0x7f090619;

  public static final int uiCellListProp = 0x7f09061a;

  public static final int uiCellListTitle = 0x7f09061b;

  public static final int uiCellTip = 0x7f09061c;

  public static final int uiCircleCover = 0x7f09061d;

  public static final int uiCode = 0x7f09061e;

  public static final int uiCodeLinear = 0x7f09061f;

  public static final int uiDividerOne = 0x7f090620;

  public static final int uiDividerTwo = 0x7f090621;

  public static final int uiDomicileAddress = 0x7f090622;

  public static final int uiDomicileName = 0x7f090623;

  public static final int uiDomicileSelect = 0x7f090624;

  /**
   * uiDot1 to uiDot3 take 0x625, 0x626 and 0x627. Single digits sort numerically, so uiDotN equals
   * uiDot1 plus N − 1 here.
   */
  public static final int uiDot1 = 0x7f090625;

  public static final int uiDot2 = 0x7f090626;

  public static final int uiDot3 = 0x7f090627;

  public static final int uiEnterURL = 0x7f090628;

  public static final int uiFaceDelete = 0x7f090629;

  public static final int uiFaceHeadBar = 0x7f09062a;

  public static final int uiFaceName = 0x7f09062b;

  public static final int uiFacePic = 0x7f09062c;

  public static final int uiFacePreview = 0x7f09062d;

  public static final int uiFaceTitle = 0x7f09062e;

  public static final int uiFamilyFourPost = 0x7f09062f;

  public static final int uiFamilyList = 0x7f090630;

  public static final int uiFamilyOneFaceLin = 0x7f090631;

  public static final int uiFamilyOneFaceLine = 0x7f090632;

  public static final int uiFamilyOneFaceName = 0x7f090633;

  public static final int uiFamilyOneFacePic = 0x7f090634;

  public static final int uiFamilyOneFacePicStr = 0x7f090635;

  public static final int uiFamilyOneFamily = 0x7f090636;

  public static final int uiFamilyOneFriend = 0x7f090637;

  public static final int uiFamilyOneIdCard = 0x7f090638;

  public static final int uiFamilyOneNext = 0x7f090639;

  public static final int uiFamilyOneNextNext = 0x7f09063a;

  public static final int uiFamilyOnePhone = 0x7f09063b;

  public static final int uiFamilyThreeBack = 0x7f09063c;

  public static final int uiFamilyThreeFaceImage = 0x7f09063d;

  public static final int uiFamilyThreeFaceName = 0x7f09063e;

  public static final int uiFamilyThreeFaceRelationType = 0x7f09063f;

  public static final int uiFamilyURL = 0x7f090640;

  public static final int uiGLSurfaceView = 0x7f090641;

  public static final int uiGuidePager = 0x7f090642;

  public static final int uiIdCard = 0x7f090643;

  public static final int uiIdCardBox = 0x7f090644;

  public static final int uiIdCardBoxLine = 0x7f090645;

  public static final int uiKeyURL = 0x7f090646;

  public static final int uiLoadIcon = 0x7f090647;

  public static final int uiLogo = 0x7f090648;

  public static final int uiLogoLinearLayout = 0x7f090649;

  public static final int uiMineCellList = 0x7f09064a;

  public static final int uiMineCellListProp = 0x7f09064b;

  public static final int uiMineCellListTitle = 0x7f09064c;

  public static final int uiMineCellTip = 0x7f09064d;

  public static final int uiMineIdCard = 0x7f09064e;

  public static final int uiMineIdCardBox = 0x7f09064f;

  public static final int uiMineIdCardBoxLine = 0x7f090650;

  public static final int uiMineOneNext = 0x7f090651;

  public static final int uiMinePager = 0x7f090652;

  public static final int uiMinePhone = 0x7f090653;

  public static final int uiMineThreePost = 0x7f090654;

  public static final int uiMineTwoBack = 0x7f090655;

  public static final int uiMineURL = 0x7f090656;

  public static final int uiOneTip1 = 0x7f090657;

  public static final int uiOneTip2 = 0x7f090658;

  public static final int uiOwnerAddress = 0x7f090659;

  public static final int uiOwnerHint = 0x7f09065a;

  public static final int uiOwnerHintTo = 0x7f09065b;

  public static final int uiOwnerName = 0x7f09065c;

  public static final int uiOwnerPhone = 0x7f09065d;

  public static final int uiOwnerPic = 0x7f09065e;

  public static final int uiOwnerPicAdd = 0x7f09065f;

  public static final int uiOwnerRelation = 0x7f090660;

  public static final int uiOwnerToDetails = 0x7f090661;

  public static final int uiPassword = 0x7f090662;

  public static final int uiPasswordAgain = 0x7f090663;

  public static final int uiPasswordLinear = 0x7f090664;

  public static final int uiPhone = 0x7f090665;

  public static final int uiPostBtn = 0x7f090666;

  public static final int uiPwdTip = 0x7f090667;

  public static final int uiRelation = 0x7f090668;

  public static final int uiReturn = 0x7f090669;

  public static final int uiSelectTip = 0x7f09066a;

  public static final int uiServerURL = 0x7f09066b;

  public static final int uiSlideAnim = 0x7f09066c;

  public static final int uiStatus = 0x7f09066d;

  public static final int uiSurfaceView = 0x7f09066e;

  public static final int uiTabMask = 0x7f09066f;

  public static final int uiTestHome = 0x7f090670;

  public static final int uiTips = 0x7f090671;

  public static final int uiTitle = 0x7f090672;

  public static final int uiToDetails = 0x7f090673;

  public static final int uiTwoTip1 = 0x7f090674;

  public static final int uiTwoTip2 = 0x7f090675;

  public static final int unbind_button = 0x7f090676;

  public static final int unchecked = 0x7f090677;

  public static final int uniform = 0x7f090678;

  public static final int unlabeled = 0x7f090679;

  public static final int up = 0x7f09067a;

  public static final int useLogo = 0x7f09067b;

  public static final int userid_et = 0x7f09067c;

  public static final int userid_lyt = 0x7f09067d;

  /**
   * The four utv*IconView names are ordered Bottom, Left, Right, Top (0x67e to 0x681) by their
   * first letters.
   */
  public static final int utvBottomIconView = 0x7f09067e;

  public static final int utvLeftIconView = 0x7f09067f;

  public static final int utvRightIconView = 0x7f090680;

  public static final int utvTopIconView = 0x7f090681;

  public static final int v_cover = 0x7f090682;

  public static final int verifycodeEditTextContainer = 0x7f090683;

  public static final int verifycodeEt = 0x7f090684;

  public static final int version = 0x7f090685;

  public static final int version_arrow = 0x7f090686;

  public static final int version_layout = 0x7f090687;

  public static final int version_newest = 0x7f090688;

  public static final int version_notice = 0x7f090689;

  public static final int vertical = 0x7f09068a;

  public static final int vertical_only = 0x7f09068b;

  public static final int vg_err_info = 0x7f09068c;

  public static final int vg_error_tips = 0x7f09068d;

  public static final int vg_login_anim = 0x7f09068e;

  public static final int vg_play_info = 0x7f09068f;

  public static final int vg_play_window = 0x7f090690;

  public static final int videoTitle = 0x7f090691;

  public static final int video_button = 0x7f090692;

  public static final int video_line = 0x7f090693;

  public static final int video_play_preview = 0x7f090694;

  public static final int view = 0x7f090695;

  public static final int viewBorder = 0x7f090696;

  public static final int viewSort = 0x7f090697;

  public static final int viewStubHorizontal = 0x7f090698;

  public static final int viewStubVertical = 0x7f090699;

  public static final int view_current_select = 0x7f09069a;

  public static final int view_offset_helper = 0x7f09069b;

  public static final int view_overlay = 0x7f09069c;

  public static final int view_transition = 0x7f09069d;

  /**
   * The four view_tree_* names take consecutive values 0x69e to 0x6a1 in alphabetical order of
   * their suffixes.
   */
  public static final int view_tree_lifecycle_owner = 0x7f09069e;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f09069f;

  public static final int view_tree_saved_state_registry_owner = 0x7f0906a0;

  public static final int view_tree_view_model_store_owner = 0x7f0906a1;

  public static final int viewedCount = 0x7f0906a2;

  /**
   * viewfinderView (0x6a3) and viewfinder_view (0x6a4) are distinct constants one apart, with
   * camelCase first because 'V' is below '_'.
   */
  public static final int viewfinderView = 0x7f0906a3;

  public static final int viewfinder_view = 0x7f0906a4;

  public static final int visible = 0x7f0906a5;

  public static final int visible_removing_fragment_view_tag = 0x7f0906a6;

  public static final int wait_bar = 0x7f0906a7;

  public static final int wait_tv = 0x7f0906a8;

  public static final int watting_pb = 0x7f0906a9;

  public static final int web_login_btn = 0x7f0906aa;

  public static final int webview = 0x7f0906ab;

  public static final int welcomeWebLink1 = 0x7f0906ac;

  public static final int welcomeWebLink2 = 0x7f0906ad;

  public static final int west = 0x7f0906ae;

  public static final int wifi_tv = 0x7f0906af;

  public static final int withText = 0x7f0906b0;

  public static final int withinBounds = 0x7f0906b1;

  /**
   * wrap (0x6b2), wrap_content (0x6b3) and wrap_content_constrained (0x6b4) each extend the
   * previous name, so each directly follows the one it extends.
   */
  public static final int wrap = 0x7f0906b2;

  public static final int wrap_content = 0x7f0906b3;

  public static final int wrap_content_constrained = 0x7f0906b4;

  public static final int wrapper_controls = 0x7f0906b5;

  public static final int wrapper_reset_rotate = 0x7f0906b6;

  public static final int wrapper_rotate_by_angle = 0x7f0906b7;

  public static final int wrapper_states = 0x7f0906b8;

  /**
   * x_left (0x6b9) and x_right (0x6ba) sort before xand_webview (0x6bb) because '_' (0x5F) is
   * below 'a' (0x61) at the second character.
   */
  public static final int x_left = 0x7f0906b9;

  public static final int x_right = 0x7f0906ba;

  public static final int xand_webview = 0x7f0906bb;

  public static final int xand_webview_bar = 0x7f0906bc;

  public static final int xand_webview_return = 0x7f0906bd;

  public static final int xand_webview_title = 0x7f0906be;

  /**
   * Last and highest entry, at offset 0x6bf = 1727, so the table holds 1728 constants. In decimal
   * this is 2131296256 + 1727 = 2131297983, still a positive int.
   */
  public static final int zero_corner_chip = 0x7f0906bf;

  /**
   * Being private, this constructor keeps new R$id() out of every other class, and since it is the
   * only constructor no implicit public one is added.
   */
  private R$id() {}
}
