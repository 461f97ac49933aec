/*
 * Maps string resource names to fixed integer IDs, so code can refer to text resources (for
 * example through getString) without looking them up by name. The constants are listed in
 * ascending order of value, with gaps between some of them, and no two share a value. Each one is
 * a compile-time constant, so callers compile its value in directly instead of reading this class
 * at run time.
 */
package com.elvinia.w20sdk;

/**
 * The class is final and has a private constructor, so it serves only as a namespace for static
 * constants and can be neither subclassed nor instantiated.
 */
public final class R$string {
  /**
   * The abc_ entries hold labels and descriptions for the action bar, menu shortcuts, search view
   * and share provider, and their values run consecutively from here to the toolbar collapse
   * entry.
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

  public static final int app_name = 2131820684;

  public static final int arm = 2131820689;

  public static final int back_ip = 2131820733;

  /**
   * Several inputs pair a label ID with a matching _error ID, such as cid, defenc_area, ip and
   * port, so a field and its validation message can be looked up separately.
   */
  public static final int cid = 2131820798;

  public static final int cid_error = 2131820799;

  /**
   * The configure_ entries and configuring_message have consecutive IDs and cover Wi-Fi
   * configuration results, tips and progress text.
   */
  public static final int configure_result_failed = 2131820817;

  public static final int configure_result_success = 2131820818;

  public static final int configure_result_success_item = 2131820819;

  public static final int configure_wifi_change_message = 2131820820;

  public static final int configure_wifi_tips = 2131820821;

  public static final int configuring_message = 2131820822;

  public static final int confirm = 2131820824;

  /**
   * The cube_ptr_ entries are pull-to-refresh texts: prompts to pull and to release, a refreshing
   * and a completed state, and elapsed-time labels in seconds, minutes and hours.
   */
  public static final int cube_ptr_hours_ago = 2131820831;

  public static final int cube_ptr_last_update = 2131820832;

  public static final int cube_ptr_minutes_ago = 2131820833;

  public static final int cube_ptr_pull_down = 2131820834;

  public static final int cube_ptr_pull_down_to_refresh = 2131820835;

  public static final int cube_ptr_refresh_complete = 2131820836;

  public static final int cube_ptr_refreshing = 2131820837;

  public static final int cube_ptr_release_to_refresh = 2131820838;

  public static final int cube_ptr_seconds_ago = 2131820839;

  public static final int defenc_area = 2131820844;

  public static final int defenc_area_error = 2131820845;

  public static final int device_edit = 2131820871;

  public static final int device_found = 2131820873;

  public static final int device_not_found = 2131820879;

  public static final int device_refresh = 2131820887;

  public static final int device_state = 2131820892;

  public static final int disarm = 2131820931;

  public static final int hello_blank_fragment = 2131821024;

  public static final int home_arm = 2131821033;

  public static final int id_remote = 2131821036;

  public static final int id_sensor = 2131821037;

  public static final int ip = 2131821054;

  public static final int ip_error = 2131821056;

  /**
   * learn_remote and learn_sensor each have a scan_learn_ counterpart with its own ID, so the two
   * forms of each action can show different text.
   */
  public static final int learn_remote = 2131821068;

  public static final int learn_sensor = 2131821069;

  public static final int load_data = 2131821073;

  public static final int location_disable_message = 2131821083;

  public static final int no_wifi_connection = 2131821184;

  public static final int operate_fail = 2131821203;

  public static final int password_title = 2131821209;

  public static final int port = 2131821247;

  public static final int port_error = 2131821248;

  public static final int qr_code_error = 2131821353;

  public static final int remote_count = 2131821408;

  public static final int scan_learn_remote = 2131821442;

  public static final int scan_learn_sensor = 2131821443;

  public static final int scan_set_param = 2131821448;

  public static final int search_device = 2131821456;

  public static final int search_menu_title = 2131821457;

  public static final int sensor_count = 2131821465;

  public static final int set = 2131821473;

  /**
   * Setting the back IP has distinct error and success IDs, so each outcome can show its own
   * message.
   */
  public static final int set_back_ip_error = 2131821474;

  public static final int set_back_ip_success = 2131821475;

  public static final int set_service = 2131821480;

  public static final int ssid_title = 2131821521;

  public static final int status_bar_notification_info_overflow = 2131821533;

  /**
   * wifi_5g_message is directly followed by wifi_config, and both are separate from
   * no_wifi_connection.
   */
  public static final int wifi_5g_message = 2131821635;

  public static final int wifi_config = 2131821636;

  /**
   * Blocks instantiation, since all members are static.
   */
  private R$string() {}
}
