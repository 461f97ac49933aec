/*
 * Holds a fixed table of named int constants that other code reads through the class name; nothing
 * here runs logic or keeps mutable state. Each field is public static final with a literal
 * initializer, which makes it a compile-time constant that Java may use in switch case labels.
 * Down the listing the values rise strictly, from 2131296257 at the first field to 2131297983 at
 * the last, so no two names share a value. The final class and its private constructor mean the
 * table is only read, never instantiated or extended.
 */
package com.ab.pvia;

/**
 * The dollar sign is a legal Java identifier character, so the class name must be typed exactly as
 * it stands when it is imported or used to qualify a constant.
 */
public final class R$id {
  /**
   * This initializer is a constant expression, so a class compiled against this field stores
   * 2131296257 itself rather than a reference to the field. Changing the number here has no effect
   * on such a class until that class is recompiled.
   */
  public static final int BOTTOM_END = 2131296257;

  public static final int BOTTOM_START = 2131296258;

  /**
   * The values are not contiguous: BOTTOM_START is 2131296258 and NO_DEBUG is 2131296267, a step
   * of 9. Code must not work out one constant from another by adding an offset unless this listing
   * shows the two as adjacent.
   */
  public static final int NO_DEBUG = 2131296267;

  public static final int SHOW_ALL = 2131296269;

  public static final int SHOW_PATH = 2131296270;

  public static final int SHOW_PROGRESS = 2131296271;

  public static final int TOP_END = 2131296273;

  public static final int TOP_START = 2131296274;

  /**
   * Names in capitals come first because the listing follows character-code order, in which 'A' to
   * 'Z' (65 to 90) sort before 'a' to 'z' (97 to 122). TOP_START at 2131296274 is therefore
   * followed by accelerate at 2131296279.
   */
  public static final int accelerate = 2131296279;

  public static final int accessibility_action_clickable_span = 2131296280;

  /**
   * The accessibility_custom_action_ group has 32 members, with suffixes 0 through 31, holding the
   * consecutive values 2131296281 to 2131296312. Their order follows the text of the suffix, not
   * its number: _1 is 2131296282, _10 is 2131296283, and _2 only comes at 2131296293. A suffix
   * therefore cannot be turned into a value by adding it to the value of _0.
   */
  public static final int accessibility_custom_action_0 = 2131296281;

  public static final int accessibility_custom_action_1 = 2131296282;

  public static final int accessibility_custom_action_10 = 2131296283;

  public static final int accessibility_custom_action_11 = 2131296284;

  public static final int accessibility_custom_action_12 = 2131296285;

  public static final int accessibility_custom_action_13 = 2131296286;

  public static final int accessibility_custom_action_14 = 2131296287;

  public static final int accessibility_custom_action_15 = 2131296288;

  public static final int accessibility_custom_action_16 = 2131296289;

  public static final int accessibility_custom_action_17 = 2131296290;

  public static final int accessibility_custom_action_18 = 2131296291;

  public static final int accessibility_custom_action_19 = 2131296292;

  public static final int accessibility_custom_action_2 = 2131296293;

  public static final int accessibility_custom_action_20 = 2131296294;

  public static final int accessibility_custom_action_21 = 2131296295;

  public static final int accessibility_custom_action_22 = 2131296296;

  public static final int accessibility_custom_action_23 = 2131296297;

  public static final int accessibility_custom_action_24 = 2131296298;

  public static final int accessibility_custom_action_25 = 2131296299;

  public static final int accessibility_custom_action_26 = 2131296300;

  public static final int accessibility_custom_action_27 = 2131296301;

  public static final int accessibility_custom_action_28 = 2131296302;

  public static final int accessibility_custom_action_29 = 2131296303;

  public static final int accessibility_custom_action_3 = 2131296304;

  public static final int accessibility_custom_action_30 = 2131296305;

  public static final int accessibility_custom_action_31 = 2131296306;

  public static final int accessibility_custom_action_4 = 2131296307;

  public static final int accessibility_custom_action_5 = 2131296308;

  public static final int accessibility_custom_action_6 = 2131296309;

  public static final int accessibility_custom_action_7 = 2131296310;

  public static final int accessibility_custom_action_8 = 2131296311;

  public static final int accessibility_custom_action_9 = 2131296312;

  /**
   * actionDown, actionDownUp and actionUp hold 2131296315, 2131296316 and 2131296317. actionDownUp
   * sits between the other two because it begins with actionDown and is longer, and 'D' sorts
   * before 'U'.
   */
  public static final int actionDown = 2131296315;

  public static final int actionDownUp = 2131296316;

  public static final int actionUp = 2131296317;

  public static final int action_bar = 2131296319;

  public static final int action_bar_activity_content = 2131296320;

  public static final int action_bar_container = 2131296321;

  public static final int action_bar_root = 2131296322;

  public static final int action_bar_spinner = 2131296323;

  public static final int action_bar_subtitle = 2131296324;

  public static final int action_bar_title = 2131296325;

  public static final int action_container = 2131296327;

  public static final int action_context_bar = 2131296328;

  public static final int action_divider = 2131296330;

  public static final int action_guide_mask = 2131296331;

  public static final int action_image = 2131296333;

  public static final int action_menu_divider = 2131296334;

  public static final int action_menu_presenter = 2131296335;

  public static final int action_mode_bar = 2131296336;

  public static final int action_mode_bar_stub = 2131296337;

  public static final int action_mode_close_button = 2131296338;

  public static final int action_text = 2131296340;

  public static final int actions = 2131296342;

  public static final int activity_chooser_view_content = 2131296345;

  public static final int add = 2131296346;

  public static final int alertButtonListView = 2131296356;

  public static final int alertTitle = 2131296357;

  public static final int aligned = 2131296358;

  public static final int allStates = 2131296360;

  public static final int animateToEnd = 2131296362;

  public static final int animateToStart = 2131296363;

  public static final int antiClockwise = 2131296364;

  public static final int anticipate = 2131296365;

  public static final int asConfigured = 2131296368;

  public static final int async = 2131296369;

  public static final int auto = 2131296370;

  public static final int autoComplete = 2131296371;

  public static final int autoCompleteToEnd = 2131296372;

  public static final int autoCompleteToStart = 2131296373;

  public static final int auto_hide_view = 2131296375;

  public static final int baseline = 2131296380;

  public static final int bestChoice = 2131296385;

  public static final int blocking = 2131296386;

  public static final int bottom = 2131296387;

  public static final int bounce = 2131296392;

  public static final int buttonPanel = 2131296486;

  public static final int cancel_button = 2131296501;

  public static final int capture_button = 2131296502;

  public static final int carryVelocity = 2131296504;

  public static final int center = 2131296506;

  public static final int chain = 2131296509;

  public static final int checkbox = 2131296527;

  public static final int checked = 2131296528;

  public static final int chip = 2131296529;

  public static final int chip1 = 2131296530;

  public static final int chip2 = 2131296531;

  public static final int chip3 = 2131296532;

  public static final int chip_group = 2131296533;

  public static final int chronometer = 2131296534;

  public static final int clear_text = 2131296541;

  public static final int clockwise = 2131296544;

  public static final int closest = 2131296545;

  public static final int confirm_button = 2131296551;

  public static final int constraint = 2131296554;

  public static final int container = 2131296557;

  public static final int content = 2131296558;

  public static final int contentPanel = 2131296559;

  public static final int content_container = 2131296560;

  public static final int continuousVelocity = 2131296563;

  public static final int coordinator = 2131296568;

  public static final int cos = 2131296569;

  public static final int currentState = 2131296573;

  public static final int custom = 2131296576;

  public static final int customPanel = 2131296577;

  public static final int cut = 2131296578;

  public static final int date_picker_actions = 2131296580;

  public static final int decelerate = 2131296581;

  public static final int decelerateAndComplete = 2131296582;

  public static final int decode_switch = 2131296586;

  public static final int decor_content_parent = 2131296587;

  public static final int default_activity_button = 2131296588;

  /**
   * The default_live_fragment_btn constants come in pairs. Each base name is directly followed by
   * its _land twin, one higher, for example btnCapture 2131296590 and btnCapture_land 2131296591.
   * Seven such pairs span 2131296590 to 2131296603, and since no pair shares a value, code
   * choosing between the two must name the exact constant.
   */
  public static final int default_live_fragment_btnCapture = 2131296590;

  public static final int default_live_fragment_btnCapture_land = 2131296591;

  public static final int default_live_fragment_btnPTZ = 2131296592;

  public static final int default_live_fragment_btnPTZ_land = 2131296593;

  public static final int default_live_fragment_btnQuality = 2131296594;

  public static final int default_live_fragment_btnQuality_land = 2131296595;

  public static final int default_live_fragment_btnRecord = 2131296596;

  public static final int default_live_fragment_btnRecord_land = 2131296597;

  public static final int default_live_fragment_btnSound = 2131296598;

  public static final int default_live_fragment_btnSound_land = 2131296599;

  public static final int default_live_fragment_btnStop = 2131296600;

  public static final int default_live_fragment_btnStop_land = 2131296601;

  public static final int default_live_fragment_btnTalk = 2131296602;

  public static final int default_live_fragment_btnTalk_land = 2131296603;

  /**
   * controlLayout_landscape at 2131296604 precedes controlLayout_portrait at 2131296605 only by
   * name order. Here the suffix is spelled _landscape while the live button constants above use
   * _land, so a search for one spelling will not find the other.
   */
  public static final int default_live_fragment_controlLayout_landscape = 2131296604;

  public static final int default_live_fragment_controlLayout_portrait = 2131296605;

  public static final int default_live_fragment_window_container_total = 2131296606;

  public static final int default_live_fragment_window_single = 2131296607;

  /**
   * The default_playback_fragment_btn constants also pair a base name with a twin one higher, but
   * here the twin suffix is _landscape. For example, btnCapture is 2131296608 and
   * btnCapture_landscape is 2131296609, and five such pairs run up to btnSpeed_landscape at
   * 2131296617.
   */
  public static final int default_playback_fragment_btnCapture = 2131296608;

  public static final int default_playback_fragment_btnCapture_landscape = 2131296609;

  public static final int default_playback_fragment_btnPlayPause = 2131296610;

  public static final int default_playback_fragment_btnPlayPause_landscape = 2131296611;

  public static final int default_playback_fragment_btnRecord = 2131296612;

  public static final int default_playback_fragment_btnRecord_landscape = 2131296613;

  public static final int default_playback_fragment_btnSound = 2131296614;

  public static final int default_playback_fragment_btnSound_landscape = 2131296615;

  public static final int default_playback_fragment_btnSpeed = 2131296616;

  public static final int default_playback_fragment_btnSpeed_landscape = 2131296617;

  public static final int default_playback_fragment_controlLayout_landscape = 2131296618;

  public static final int default_playback_fragment_controlLayout_portrait = 2131296619;

  /**
   * progressBar at 2131296620 and speedBar at 2131296621 have no _landscape twin. Code that
   * expects every playback constant to come in such a pair finds none for these two.
   */
  public static final int default_playback_fragment_progressBar = 2131296620;

  public static final int default_playback_fragment_speedBar = 2131296621;

  /**
   * From default_process_dialog_container at 2131296622 through default_toast_text at 2131296633,
   * the values run without a gap: twelve constants in twelve consecutive integers.
   */
  public static final int default_process_dialog_container = 2131296622;

  public static final int default_process_dialog_image = 2131296623;

  public static final int default_process_dialog_message = 2131296624;

  public static final int default_title_bar_center_container = 2131296625;

  public static final int default_title_bar_fragment_container = 2131296626;

  public static final int default_title_bar_fragment_root = 2131296627;

  public static final int default_title_bar_fragment_titleBar = 2131296628;

  public static final int default_title_bar_left_back = 2131296629;

  public static final int default_title_bar_left_container = 2131296630;

  public static final int default_title_bar_right_container = 2131296631;

  public static final int default_title_bar_title = 2131296632;

  public static final int default_toast_text = 2131296633;

  public static final int deltaRelative = 2131296651;

  public static final int design_bottom_sheet = 2131296653;

  public static final int design_menu_item_action_area = 2131296654;

  public static final int design_menu_item_action_area_stub = 2131296655;

  public static final int design_menu_item_text = 2131296656;

  public static final int design_navigation_view = 2131296657;

  /**
   * The dialog_ group fills 2131296665 to 2131296673 with nine consecutive values. singleButton at
   * 2131296670 sorts before singleButtonContainer at 2131296671 because a name sorts before any
   * longer name that starts with it.
   */
  public static final int dialog_button = 2131296665;

  public static final int dialog_content = 2131296666;

  public static final int dialog_message = 2131296667;

  public static final int dialog_negativeButton = 2131296668;

  public static final int dialog_positiveButton = 2131296669;

  public static final int dialog_singleButton = 2131296670;

  public static final int dialog_singleButtonContainer = 2131296671;

  public static final int dialog_title = 2131296672;

  public static final int dialog_twoButtonContainer = 2131296673;

  public static final int digital_scale_text = 2131296680;

  /**
   * The eight drag constants take 2131296695 to 2131296702 in letter order. This puts
   * dragAnticlockwise and dragClockwise first and dragUp last, so the values carry no pairing of
   * opposite directions.
   */
  public static final int dragAnticlockwise = 2131296695;

  public static final int dragClockwise = 2131296696;

  public static final int dragDown = 2131296697;

  public static final int dragEnd = 2131296698;

  public static final int dragLeft = 2131296699;

  public static final int dragRight = 2131296700;

  public static final int dragStart = 2131296701;

  public static final int dragUp = 2131296702;

  public static final int dropdown_menu = 2131296704;

  public static final int easeIn = 2131296705;

  public static final int easeInOut = 2131296706;

  public static final int easeOut = 2131296707;

  /**
   * east, north, south and west are spread across the table (2131296708, 2131297131, 2131297527
   * and 2131297966) because each sits at its own place in name order. Code treating them as a set
   * must list all four by name rather than take a range.
   */
  public static final int east = 2131296708;

  public static final int edit_query = 2131296713;

  public static final int end = 2131296723;

  public static final int expand_activities_button = 2131296753;

  public static final int expanded_menu = 2131296754;

  public static final int fade = 2131296791;

  public static final int fill = 2131296794;

  public static final int filled = 2131296800;

  public static final int fixed = 2131296806;

  public static final int flip = 2131296808;

  public static final int floating = 2131296809;

  public static final int forever = 2131296819;

  public static final int fragment_container_view_tag = 2131296821;

  public static final int frame_layout = 2131296823;

  public static final int frost = 2131296826;

  public static final int ghost_view = 2131296835;

  public static final int ghost_view_holder = 2131296836;

  public static final int gone = 2131296838;

  public static final int group_divider = 2131296845;

  public static final int home = 2131296869;

  public static final int honorRequest = 2131296871;

  public static final int horizontal_only = 2131296873;

  public static final int icon = 2131296874;

  public static final int icon_group = 2131296875;

  public static final int ignore = 2131296886;

  public static final int ignoreRequest = 2131296887;

  public static final int image = 2131296888;

  public static final int immediateStop = 2131296913;

  public static final int included = 2131296914;

  public static final int info = 2131296915;

  public static final int invisible = 2131296925;

  public static final int italic = 2131296928;

  public static final int item_touch_helper_previous_elevation = 2131296934;

  public static final int iv_progress_icon = 2131296953;

  public static final int jumpToEnd = 2131296955;

  public static final int jumpToStart = 2131296956;

  public static final int labeled = 2131296961;

  public static final int largeLabel = 2131296962;

  public static final int layout = 2131296965;

  public static final int layout_background = 2131296968;

  public static final int layout_progress = 2131296971;

  public static final int layout_progress_holder = 2131296972;

  public static final int layout_secondary_progress = 2131296975;

  /**
   * left at 2131296977 and right at 2131297450 are likewise far apart, as are top at 2131297671
   * and bottom at 2131296387. No arithmetic on one of these yields its counterpart.
   */
  public static final int left = 2131296977;

  /**
   * line1 at 2131296983 and line3 at 2131296984 differ by one even though their suffixes differ by
   * two. A suffix digit is part of the name, not an index into the values.
   */
  public static final int line1 = 2131296983;

  public static final int line3 = 2131296984;

  public static final int linear = 2131296987;

  public static final int listMode = 2131296993;

  public static final int list_item = 2131296998;

  public static final int loAlertButtons = 2131297006;

  public static final int loAlertHeader = 2131297007;

  public static final int masked = 2131297040;

  public static final int match_constraint = 2131297041;

  public static final int match_parent = 2131297042;

  public static final int message = 2131297049;

  public static final int messageText = 2131297052;

  public static final int middle = 2131297069;

  public static final int mini = 2131297070;

  /**
   * The month_ constants hold the six consecutive values 2131297076 to 2131297081. motion_base
   * follows at 2131297083, leaving 2131297082 unassigned in this class.
   */
  public static final int month_grid = 2131297076;

  public static final int month_navigation_bar = 2131297077;

  public static final int month_navigation_fragment_toggle = 2131297078;

  public static final int month_navigation_next = 2131297079;

  public static final int month_navigation_previous = 2131297080;

  public static final int month_title = 2131297081;

  public static final int motion_base = 2131297083;

  /**
   * The mtrl_ prefix covers 21 consecutive values, from mtrl_calendar_day_selector_frame at
   * 2131297084 to mtrl_picker_title_text at 2131297104. multiply at 2131297105 continues the run
   * only because it sorts next.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131297084;

  public static final int mtrl_calendar_days_of_week = 2131297085;

  public static final int mtrl_calendar_frame = 2131297086;

  public static final int mtrl_calendar_main_pane = 2131297087;

  public static final int mtrl_calendar_months = 2131297088;

  public static final int mtrl_calendar_selection_frame = 2131297089;

  public static final int mtrl_calendar_text_input_frame = 2131297090;

  public static final int mtrl_calendar_year_selector_frame = 2131297091;

  public static final int mtrl_card_checked_layer_id = 2131297092;

  public static final int mtrl_child_content_container = 2131297093;

  public static final int mtrl_internal_children_alpha_tag = 2131297094;

  public static final int mtrl_motion_snapshot_view = 2131297095;

  public static final int mtrl_picker_fullscreen = 2131297096;

  public static final int mtrl_picker_header = 2131297097;

  public static final int mtrl_picker_header_selection_text = 2131297098;

  public static final int mtrl_picker_header_title_and_selection = 2131297099;

  public static final int mtrl_picker_header_toggle = 2131297100;

  public static final int mtrl_picker_text_input_date = 2131297101;

  public static final int mtrl_picker_text_input_range_end = 2131297102;

  public static final int mtrl_picker_text_input_range_start = 2131297103;

  public static final int mtrl_picker_title_text = 2131297104;

  public static final int multiply = 2131297105;

  public static final int navigation_header_container = 2131297112;

  /**
   * negativeBtn and negativeLayout (2131297113, 2131297114) and positiveBtn and positiveLayout
   * (2131297181, 2131297182) are adjacent pairs. Each Btn sorts before its Layout because 'B'
   * precedes 'L'.
   */
  public static final int negativeBtn = 2131297113;

  public static final int negativeLayout = 2131297114;

  public static final int neverCompleteToEnd = 2131297116;

  public static final int neverCompleteToStart = 2131297117;

  public static final int noState = 2131297121;

  public static final int none = 2131297129;

  public static final int normal = 2131297130;

  public static final int north = 2131297131;

  public static final int notification_background = 2131297132;

  public static final int notification_main_column = 2131297133;

  public static final int notification_main_column_container = 2131297134;

  public static final int off = 2131297137;

  public static final int on = 2131297140;

  public static final int outline = 2131297144;

  public static final int outmost_container = 2131297145;

  public static final int overshoot = 2131297146;

  public static final int packed = 2131297147;

  public static final int parallax = 2131297151;

  public static final int parent = 2131297152;

  public static final int parentPanel = 2131297153;

  public static final int parentRelative = 2131297154;

  public static final int parent_matrix = 2131297155;

  public static final int password_toggle = 2131297157;

  public static final int path = 2131297158;

  public static final int pathRelative = 2131297159;

  public static final int percent = 2131297167;

  public static final int permissionIcon = 2131297169;

  public static final int permissionText = 2131297170;

  public static final int permissionsLayout = 2131297171;

  public static final int pin = 2131297175;

  public static final int position = 2131297180;

  public static final int positiveBtn = 2131297181;

  public static final int positiveLayout = 2131297182;

  public static final int postLayout = 2131297183;

  public static final int progress_bar = 2131297189;

  public static final int progress_circular = 2131297190;

  public static final int progress_horizontal = 2131297191;

  /**
   * The ptz_ group holds seven consecutive values, 2131297217 to 2131297223, from ptz_bottom_btn
   * to ptz_top_btn in letter order.
   */
  public static final int ptz_bottom_btn = 2131297217;

  public static final int ptz_close_btn = 2131297218;

  public static final int ptz_control_ly = 2131297219;

  public static final int ptz_flip_btn = 2131297220;

  public static final int ptz_left_btn = 2131297221;

  public static final int ptz_right_btn = 2131297222;

  public static final int ptz_top_btn = 2131297223;

  public static final int radio = 2131297248;

  /**
   * realplay_ptz_direction_iv sorts under its first letter, so its value 2131297333 is 110 above
   * ptz_top_btn rather than inside the ptz_ block.
   */
  public static final int realplay_ptz_direction_iv = 2131297333;

  public static final int record_button = 2131297371;

  public static final int record_file_path_text = 2131297372;

  public static final int rectangles = 2131297373;

  public static final int result_hint_text = 2131297445;

  public static final int reverseSawtooth = 2131297449;

  public static final int right = 2131297450;

  public static final int right_icon = 2131297452;

  public static final int right_side = 2131297453;

  public static final int rounded = 2131297463;

  public static final int row_index_key = 2131297464;

  public static final int save_non_transition_alpha = 2131297469;

  public static final int save_overlay_view = 2131297470;

  public static final int sawtooth = 2131297471;

  public static final int scale = 2131297472;

  public static final int screen = 2131297476;

  public static final int scrollIndicatorDown = 2131297478;

  public static final int scrollIndicatorUp = 2131297479;

  public static final int scrollView = 2131297480;

  public static final int scrollable = 2131297481;

  public static final int search_badge = 2131297486;

  public static final int search_bar = 2131297487;

  public static final int search_button = 2131297490;

  public static final int search_close_btn = 2131297491;

  public static final int search_edit_frame = 2131297492;

  public static final int search_go_btn = 2131297493;

  public static final int search_mag_icon = 2131297494;

  public static final int search_plate = 2131297495;

  public static final int search_src_text = 2131297496;

  public static final int search_voice_btn = 2131297497;

  public static final int select_dialog_listview = 2131297499;

  public static final int selected = 2131297500;

  public static final int sharedValueSet = 2131297504;

  public static final int sharedValueUnset = 2131297505;

  public static final int shortcut = 2131297507;

  public static final int sin = 2131297512;

  public static final int skipped = 2131297514;

  public static final int slide = 2131297515;

  public static final int smallLabel = 2131297516;

  public static final int smart_switch = 2131297517;

  public static final int snackbar_action = 2131297521;

  public static final int snackbar_text = 2131297522;

  public static final int sound_button = 2131297525;

  public static final int south = 2131297527;

  public static final int spacer = 2131297529;

  public static final int special_effects_controller_view_tag = 2131297530;

  public static final int spline = 2131297531;

  public static final int split_action_bar = 2131297532;

  public static final int spread = 2131297533;

  public static final int spread_inside = 2131297534;

  public static final int spring = 2131297535;

  public static final int square = 2131297536;

  public static final int src_atop = 2131297541;

  public static final int src_in = 2131297542;

  public static final int src_over = 2131297543;

  public static final int standard = 2131297546;

  public static final int start = 2131297547;

  public static final int startHorizontal = 2131297548;

  public static final int startVertical = 2131297549;

  public static final int staticLayout = 2131297553;

  public static final int staticPostLayout = 2131297554;

  public static final int stop = 2131297556;

  public static final int stretch = 2131297559;

  public static final int submenuarrow = 2131297561;

  public static final int submit_area = 2131297563;

  public static final int switch_screen_view = 2131297570;

  public static final int tabMode = 2131297571;

  /**
   * The tag_ group runs from 2131297587 to 2131297600 with 13 constants. 2131297591 is absent
   * between tag_accessibility_pane_title and tag_on_apply_window_listener, so the group is not one
   * unbroken range.
   */
  public static final int tag_accessibility_actions = 2131297587;

  public static final int tag_accessibility_clickable_spans = 2131297588;

  public static final int tag_accessibility_heading = 2131297589;

  public static final int tag_accessibility_pane_title = 2131297590;

  public static final int tag_on_apply_window_listener = 2131297592;

  public static final int tag_on_receive_content_listener = 2131297593;

  public static final int tag_on_receive_content_mime_types = 2131297594;

  public static final int tag_screen_reader_focusable = 2131297595;

  public static final int tag_state_description = 2131297596;

  public static final int tag_transition_group = 2131297597;

  public static final int tag_unhandled_key_event_manager = 2131297598;

  public static final int tag_unhandled_key_listeners = 2131297599;

  public static final int tag_window_insets_animation_callback = 2131297600;

  /**
   * The four test_ constants take 2131297604 to 2131297607, and text follows at 2131297608. text2
   * is at 2131297610, so 2131297609 lies between them unassigned here.
   */
  public static final int test_checkbox_android_button_tint = 2131297604;

  public static final int test_checkbox_app_button_tint = 2131297605;

  public static final int test_radiobutton_android_button_tint = 2131297606;

  public static final int test_radiobutton_app_button_tint = 2131297607;

  public static final int text = 2131297608;

  public static final int text2 = 2131297610;

  public static final int textSpacerNoButtons = 2131297613;

  public static final int textSpacerNoTitle = 2131297614;

  public static final int text_input_end_icon = 2131297625;

  public static final int text_input_start_icon = 2131297626;

  public static final int textinput_counter = 2131297637;

  public static final int textinput_error = 2131297638;

  public static final int textinput_helper_text = 2131297639;

  public static final int textinput_placeholder = 2131297640;

  public static final int textinput_prefix_text = 2131297641;

  public static final int textinput_suffix_text = 2131297642;

  public static final int texture_view = 2131297643;

  public static final int time = 2131297645;

  public static final int time_bar = 2131297646;

  public static final int title = 2131297654;

  public static final int titleDividerNoCustom = 2131297656;

  public static final int title_template = 2131297664;

  public static final int top = 2131297671;

  public static final int topPanel = 2131297673;

  public static final int touch_outside = 2131297680;

  /**
   * The transition_ constants occupy 2131297684 to 2131297688, and triangle at 2131297689 extends
   * the run by name order alone.
   */
  public static final int transition_current_scene = 2131297684;

  public static final int transition_layout_save = 2131297685;

  public static final int transition_position = 2131297686;

  public static final int transition_scene_layoutid_cache = 2131297687;

  public static final int transition_transform = 2131297688;

  public static final int triangle = 2131297689;

  /**
   * tvAlert names (2131297691 to 2131297694) sort before tv_name at 2131297731 because after "tv"
   * the character 'A' (65) precedes '_' (95).
   */
  public static final int tvAlert = 2131297691;

  public static final int tvAlertCancel = 2131297692;

  public static final int tvAlertMsg = 2131297693;

  public static final int tvAlertTitle = 2131297694;

  public static final int tv_name = 2131297731;

  public static final int tv_number = 2131297732;

  public static final int tv_progress = 2131297735;

  public static final int unchecked = 2131297911;

  public static final int uniform = 2131297912;

  public static final int unlabeled = 2131297913;

  public static final int up = 2131297914;

  /**
   * The utv constants hold the four consecutive values 2131297918 to 2131297921, ordered Bottom,
   * Left, Right, Top by their letters.
   */
  public static final int utvBottomIconView = 2131297918;

  public static final int utvLeftIconView = 2131297919;

  public static final int utvRightIconView = 2131297920;

  public static final int utvTopIconView = 2131297921;

  public static final int vertical_only = 2131297931;

  public static final int viewStubHorizontal = 2131297944;

  public static final int viewStubVertical = 2131297945;

  public static final int view_offset_helper = 2131297947;

  public static final int view_transition = 2131297949;

  /**
   * The view_tree_ constants fill 2131297950 to 2131297953 consecutively, ordered by the text
   * after the shared prefix.
   */
  public static final int view_tree_lifecycle_owner = 2131297950;

  public static final int view_tree_on_back_pressed_dispatcher_owner = 2131297951;

  public static final int view_tree_saved_state_registry_owner = 2131297952;

  public static final int view_tree_view_model_store_owner = 2131297953;

  public static final int visible = 2131297957;

  public static final int visible_removing_fragment_view_tag = 2131297958;

  public static final int west = 2131297966;

  public static final int withinBounds = 2131297969;

  public static final int wrap = 2131297970;

  public static final int wrap_content = 2131297971;

  public static final int wrap_content_constrained = 2131297972;

  public static final int x_left = 2131297977;

  public static final int x_right = 2131297978;

  /**
   * This last value, 2131297983, is 1726 above the first, so the 472 constants spread over 1727
   * possible integers with gaps between them. Every value stays positive and is 16185664 below
   * Integer.MAX_VALUE (2147483647), so no overflow arises from storing them in int.
   */
  public static final int zero_corner_chip = 2131297983;

  /**
   * As the sole constructor and private, it stops the compiler from adding a public default one.
   * An instance would hold no state anyway, since every field is static.
   */
  private R$id() {}
}
