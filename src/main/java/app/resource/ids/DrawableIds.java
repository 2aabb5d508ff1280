/*
 * Maps each name to a fixed int, with only public static final int fields, no methods and no state
 * that changes. The values fall in four runs that rise by one with each field, with unused numbers
 * left between runs, and no two fields share a value. Each field is a compile-time constant, so
 * javac copies its number into any class that reads it, and those classes see a changed value only
 * after they are recompiled.
 */
package app.resource.ids;

/**
 * The class is final and has only static members, so it is never extended and never needs an
 * instance. Fields are read as DrawableIds.name, and because they are constants they can also
 * serve as case labels in a switch over an int.
 */
public final class DrawableIds
{
	/**
	 * The first run holds 79 fields from 2131230782 to 2131230860 with no gaps, so a field's value
	 * is 2131230782 plus its place in the run counted from zero. For example,
	 * abc_action_bar_item_background_material is second in the run and so equals 2131230782 + 1 =
	 * 2131230783. A field added in the middle of this run cannot take the next number without
	 * colliding with the field that follows it.
	 */
	public final static int abc_ab_share_pack_mtrl_alpha = 2131230782;

	public final static int abc_action_bar_item_background_material = 2131230783;

	public final static int abc_btn_borderless_material = 2131230784;

	public final static int abc_btn_check_material = 2131230785;

	public final static int abc_btn_check_material_anim = 2131230786;

	public final static int abc_btn_check_to_on_mtrl_000 = 2131230787;

	public final static int abc_btn_check_to_on_mtrl_015 = 2131230788;

	public final static int abc_btn_colored_material = 2131230789;

	public final static int abc_btn_default_mtrl_shape = 2131230790;

	public final static int abc_btn_radio_material = 2131230791;

	public final static int abc_btn_radio_material_anim = 2131230792;

	public final static int abc_btn_radio_to_on_mtrl_000 = 2131230793;

	public final static int abc_btn_radio_to_on_mtrl_015 = 2131230794;

	public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230795;

	public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230796;

	public final static int abc_cab_background_internal_bg = 2131230797;

	public final static int abc_cab_background_top_material = 2131230798;

	public final static int abc_cab_background_top_mtrl_alpha = 2131230799;

	public final static int abc_control_background_material = 2131230800;

	public final static int abc_dialog_material_background = 2131230801;

	public final static int abc_edit_text_material = 2131230802;

	public final static int abc_ic_ab_back_material = 2131230803;

	public final static int abc_ic_arrow_drop_right_black_24dp = 2131230804;

	public final static int abc_ic_clear_material = 2131230805;

	public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230806;

	public final static int abc_ic_go_search_api_material = 2131230807;

	public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230808;

	public final static int abc_ic_menu_cut_mtrl_alpha = 2131230809;

	public final static int abc_ic_menu_overflow_material = 2131230810;

	public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230811;

	public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230812;

	public final static int abc_ic_menu_share_mtrl_alpha = 2131230813;

	public final static int abc_ic_search_api_material = 2131230814;

	public final static int abc_ic_voice_search_api_material = 2131230815;

	public final static int abc_item_background_holo_dark = 2131230816;

	public final static int abc_item_background_holo_light = 2131230817;

	public final static int abc_list_divider_material = 2131230818;

	public final static int abc_list_divider_mtrl_alpha = 2131230819;

	public final static int abc_list_focused_holo = 2131230820;

	public final static int abc_list_longpressed_holo = 2131230821;

	public final static int abc_list_pressed_holo_dark = 2131230822;

	public final static int abc_list_pressed_holo_light = 2131230823;

	public final static int abc_list_selector_background_transition_holo_dark = 2131230824;

	public final static int abc_list_selector_background_transition_holo_light = 2131230825;

	public final static int abc_list_selector_disabled_holo_dark = 2131230826;

	public final static int abc_list_selector_disabled_holo_light = 2131230827;

	public final static int abc_list_selector_holo_dark = 2131230828;

	public final static int abc_list_selector_holo_light = 2131230829;

	public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230830;

	public final static int abc_popup_background_mtrl_mult = 2131230831;

	public final static int abc_ratingbar_indicator_material = 2131230832;

	public final static int abc_ratingbar_material = 2131230833;

	public final static int abc_ratingbar_small_material = 2131230834;

	public final static int abc_scrubber_control_off_mtrl_alpha = 2131230835;

	public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230836;

	public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230837;

	public final static int abc_scrubber_primary_mtrl_alpha = 2131230838;

	public final static int abc_scrubber_track_mtrl_alpha = 2131230839;

	public final static int abc_seekbar_thumb_material = 2131230840;

	public final static int abc_seekbar_tick_mark_material = 2131230841;

	public final static int abc_seekbar_track_material = 2131230842;

	public final static int abc_spinner_mtrl_am_alpha = 2131230843;

	public final static int abc_spinner_textfield_background_material = 2131230844;

	public final static int abc_star_black_48dp = 2131230845;

	public final static int abc_star_half_black_48dp = 2131230846;

	public final static int abc_switch_thumb_material = 2131230847;

	public final static int abc_switch_track_mtrl_alpha = 2131230848;

	public final static int abc_tab_indicator_material = 2131230849;

	public final static int abc_tab_indicator_mtrl_alpha = 2131230850;

	public final static int abc_text_cursor_material = 2131230851;

	public final static int abc_text_select_handle_left_mtrl = 2131230852;

	public final static int abc_text_select_handle_middle_mtrl = 2131230853;

	public final static int abc_text_select_handle_right_mtrl = 2131230854;

	public final static int abc_textfield_activated_mtrl_alpha = 2131230855;

	public final static int abc_textfield_default_mtrl_alpha = 2131230856;

	public final static int abc_textfield_search_activated_mtrl_alpha = 2131230857;

	public final static int abc_textfield_search_default_mtrl_alpha = 2131230858;

	public final static int abc_textfield_search_material = 2131230859;

	public final static int abc_vector_test = 2131230860;

	/**
	 * A new run starts here after a gap: abc_vector_test is 2131230860 and this field is
	 * 2131230867, so no field of this class uses the six values 2131230861 to 2131230866. This run
	 * holds eight fields and ends at 2131230874.
	 */
	public final static int btn_checkbox_checked_mtrl = 2131230867;

	public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230868;

	public final static int btn_checkbox_unchecked_mtrl = 2131230869;

	public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230870;

	public final static int btn_radio_off_mtrl = 2131230871;

	public final static int btn_radio_off_to_on_mtrl_animation = 2131230872;

	public final static int btn_radio_on_mtrl = 2131230873;

	public final static int btn_radio_on_to_off_mtrl_animation = 2131230874;

	/**
	 * The largest gap in the class lies before this run: it spans 2131230875 to 2131231007, which
	 * is 1008 minus 875 = 133 unused values. The run then climbs by one through twelve fields to
	 * notify_panel_notification_icon_bg at 2131231019.
	 */
	public final static int notification_action_background = 2131231008;

	public final static int notification_bg = 2131231009;

	public final static int notification_bg_low = 2131231010;

	public final static int notification_bg_low_normal = 2131231011;

	public final static int notification_bg_low_pressed = 2131231012;

	public final static int notification_bg_normal = 2131231013;

	public final static int notification_bg_normal_pressed = 2131231014;

	public final static int notification_icon_background = 2131231015;

	public final static int notification_template_icon_bg = 2131231016;

	public final static int notification_template_icon_low_bg = 2131231017;

	public final static int notification_tile_bg = 2131231018;

	public final static int notify_panel_notification_icon_bg = 2131231019;

	/**
	 * Sixteen values, 2131231020 to 2131231035, are skipped before this last run of two fields.
	 */
	public final static int tooltip_frame_dark = 2131231036;

	/**
	 * At 2131231037 this is the highest value in the class, which leaves 2147483647 − 2131231037 =
	 * 16252610 below Integer.MAX_VALUE. Adding a larger offset to any of these ids in int
	 * arithmetic wraps to a negative number.
	 */
	public final static int tooltip_frame_light = 2131231037;

}
