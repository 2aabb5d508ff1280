/*
 * Holds string names as int constants laid out like the other id classes: 29 public static final
 * int fields, which are compile-time constants that readers copy when they compile. The values are
 * distinct and fall in three runs.
 */
package app.resource.ids;

public final class StringIds
{
	/**
	 * The first 27 fields run without gaps from 2131820550 to 2131820576, so
	 * abc_toolbar_collapse_description at the end of the run is 2131820550 + 26.
	 */
	public final static int abc_action_bar_home_description = 2131820550;

	public final static int abc_action_bar_up_description = 2131820551;

	public final static int abc_action_menu_overflow_description = 2131820552;

	public final static int abc_action_mode_done = 2131820553;

	public final static int abc_activity_chooser_view_see_all = 2131820554;

	public final static int abc_activitychooserview_choose_application = 2131820555;

	public final static int abc_capital_off = 2131820556;

	public final static int abc_capital_on = 2131820557;

	public final static int abc_menu_alt_shortcut_label = 2131820558;

	public final static int abc_menu_ctrl_shortcut_label = 2131820559;

	public final static int abc_menu_delete_shortcut_label = 2131820560;

	public final static int abc_menu_enter_shortcut_label = 2131820561;

	public final static int abc_menu_function_shortcut_label = 2131820562;

	public final static int abc_menu_meta_shortcut_label = 2131820563;

	public final static int abc_menu_shift_shortcut_label = 2131820564;

	public final static int abc_menu_space_shortcut_label = 2131820565;

	public final static int abc_menu_sym_shortcut_label = 2131820566;

	public final static int abc_prepend_shortcut_label = 2131820567;

	public final static int abc_search_hint = 2131820568;

	public final static int abc_searchview_description_clear = 2131820569;

	public final static int abc_searchview_description_query = 2131820570;

	public final static int abc_searchview_description_search = 2131820571;

	public final static int abc_searchview_description_submit = 2131820572;

	public final static int abc_searchview_description_voice = 2131820573;

	public final static int abc_shareactionprovider_share_with = 2131820574;

	public final static int abc_shareactionprovider_share_with_application = 2131820575;

	public final static int abc_toolbar_collapse_description = 2131820576;

	/**
	 * After the first run, 178 values, 2131820577 to 2131820754, go unused before this field.
	 */
	public final static int search_menu_title = 2131820755;

	/**
	 * Eleven more values, 2131820756 to 2131820766, are skipped, and at 2131820767 this is the
	 * highest value in the class.
	 */
	public final static int status_bar_notification_info_overflow = 2131820767;

}
