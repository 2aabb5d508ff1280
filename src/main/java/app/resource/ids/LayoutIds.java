/*
 * Maps layout names to fixed int constants in the same way, with only public static final int
 * fields that javac copies into each class that reads them. Values rise by one within four runs
 * from 2131558400 up to 2131558523, and no two fields share a value.
 */
package app.resource.ids;

/**
 * Because the fields are constants, reading one does not cause this class to be initialized, and
 * nothing runs when they are used.
 */
public final class LayoutIds
{
	/**
	 * Twenty-eight consecutive values, 2131558400 to 2131558427, fill the first run, which ends at
	 * abc_tooltip.
	 */
	public final static int abc_action_bar_title_item = 2131558400;

	public final static int abc_action_bar_up_container = 2131558401;

	public final static int abc_action_menu_item_layout = 2131558402;

	public final static int abc_action_menu_layout = 2131558403;

	public final static int abc_action_mode_bar = 2131558404;

	public final static int abc_action_mode_close_item_material = 2131558405;

	public final static int abc_activity_chooser_view = 2131558406;

	public final static int abc_activity_chooser_view_list_item = 2131558407;

	public final static int abc_alert_dialog_button_bar_material = 2131558408;

	public final static int abc_alert_dialog_material = 2131558409;

	public final static int abc_alert_dialog_title_material = 2131558410;

	public final static int abc_cascading_menu_item_layout = 2131558411;

	public final static int abc_dialog_title_material = 2131558412;

	public final static int abc_expanded_menu_layout = 2131558413;

	public final static int abc_list_menu_item_checkbox = 2131558414;

	public final static int abc_list_menu_item_icon = 2131558415;

	public final static int abc_list_menu_item_layout = 2131558416;

	public final static int abc_list_menu_item_radio = 2131558417;

	public final static int abc_popup_menu_header_item_layout = 2131558418;

	public final static int abc_popup_menu_item_layout = 2131558419;

	public final static int abc_screen_content_include = 2131558420;

	public final static int abc_screen_simple = 2131558421;

	public final static int abc_screen_simple_overlay_action_mode = 2131558422;

	public final static int abc_screen_toolbar = 2131558423;

	public final static int abc_search_dropdown_item_icons_2line = 2131558424;

	public final static int abc_search_view = 2131558425;

	public final static int abc_select_dialog_material = 2131558426;

	public final static int abc_tooltip = 2131558427;

	/**
	 * Fourteen values, 2131558428 to 2131558441, go unused before this single field. Seventy more,
	 * 2131558443 to 2131558512, go unused before the next run of six.
	 */
	public final static int custom_dialog = 2131558442;

	public final static int notification_action = 2131558513;

	public final static int notification_action_tombstone = 2131558514;

	public final static int notification_template_custom_big = 2131558515;

	public final static int notification_template_icon_group = 2131558516;

	public final static int notification_template_part_chronometer = 2131558517;

	public final static int notification_template_part_time = 2131558518;

	/**
	 * Only 2131558519 is skipped between notification_template_part_time at 2131558518 and this
	 * run of four, which ends at 2131558523.
	 */
	public final static int select_dialog_item_material = 2131558520;

	public final static int select_dialog_multichoice_material = 2131558521;

	public final static int select_dialog_singlechoice_material = 2131558522;

	public final static int support_simple_spinner_dropdown_item = 2131558523;

}
