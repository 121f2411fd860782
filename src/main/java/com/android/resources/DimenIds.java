/*
 * Holds int constants read as DimenIds.name. All fields except default_space have constant
 * initializers that javac inlines into callers. default_space is a blank final given its value in
 * the static initializer, so it is read at run time and cannot be a switch case label or
 * annotation value.
 */
package com.android.resources;

public final class DimenIds {

    /**
     * From this field through abc_text_size_title_material_toolbar, the values rise by exactly one
     * per field, 0x7f0b0000 to 0x7f0b0024, covering 37 fields in declaration order.
     * ampm_label_size then skips to 0x7f0b0026. In decimal 0x7f0b0000 is 2131427328.
     */
    public static final int abc_action_bar_default_height_material = 0x7f0b0000;

    public static final int abc_action_bar_default_padding_material = 0x7f0b0001;

    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0b0002;

    public static final int abc_action_bar_progress_bar_size = 0x7f0b0003;

    public static final int abc_action_bar_stacked_max_height = 0x7f0b0004;

    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0b0005;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0b0006;

    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0b0007;

    public static final int abc_action_button_min_height_material = 0x7f0b0008;

    public static final int abc_action_button_min_width_material = 0x7f0b0009;

    public static final int abc_action_button_min_width_overflow_material = 0x7f0b000a;

    public static final int abc_config_prefDialogWidth = 0x7f0b000b;

    public static final int abc_control_inset_material = 0x7f0b000c;

    public static final int abc_control_padding_material = 0x7f0b000d;

    public static final int abc_dropdownitem_icon_width = 0x7f0b000e;

    public static final int abc_dropdownitem_text_padding_left = 0x7f0b000f;

    public static final int abc_dropdownitem_text_padding_right = 0x7f0b0010;

    public static final int abc_panel_menu_list_width = 0x7f0b0011;

    public static final int abc_search_view_preferred_width = 0x7f0b0012;

    public static final int abc_search_view_text_min_width = 0x7f0b0013;

    public static final int abc_text_size_body_1_material = 0x7f0b0014;

    public static final int abc_text_size_body_2_material = 0x7f0b0015;

    public static final int abc_text_size_button_material = 0x7f0b0016;

    public static final int abc_text_size_caption_material = 0x7f0b0017;

    public static final int abc_text_size_display_1_material = 0x7f0b0018;

    public static final int abc_text_size_display_2_material = 0x7f0b0019;

    public static final int abc_text_size_display_3_material = 0x7f0b001a;

    public static final int abc_text_size_display_4_material = 0x7f0b001b;

    public static final int abc_text_size_headline_material = 0x7f0b001c;

    public static final int abc_text_size_large_material = 0x7f0b001d;

    public static final int abc_text_size_medium_material = 0x7f0b001e;

    public static final int abc_text_size_menu_material = 0x7f0b001f;

    public static final int abc_text_size_small_material = 0x7f0b0020;

    public static final int abc_text_size_subhead_material = 0x7f0b0021;

    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0b0022;

    public static final int abc_text_size_title_material = 0x7f0b0023;

    public static final int abc_text_size_title_material_toolbar = 0x7f0b0024;

    public static final int ampm_label_size = 0x7f0b0026;

    public static final int ampm_left_padding = 0x7f0b0027;

    /**
     * Blank final assigned 0x7f0b002d in the static initializer. double_space, declared just
     * below, holds 0x7f0b0039, so the two are not adjacent in value.
     */
    public static final int default_space;

    public static final int dialog_fixed_height_major = 0x7f0b0032;

    public static final int dialog_fixed_height_minor = 0x7f0b0033;

    public static final int dialog_fixed_width_major = 0x7f0b0034;

    public static final int dialog_fixed_width_minor = 0x7f0b0035;

    public static final int disabled_alpha_material_dark = 0x7f0b0036;

    public static final int disabled_alpha_material_light = 0x7f0b0037;

    public static final int double_space = 0x7f0b0039;

    /**
     * left_side_width (0x7f0b0091) is higher than minimum_margin_sides (0x7f0b0067) listed after
     * it. Value order and declaration order diverge here.
     */
    public static final int left_side_width = 0x7f0b0091;

    public static final int minimum_margin_sides = 0x7f0b0067;

    public static final int minimum_margin_top_bottom = 0x7f0b0068;

    public static final int picker_dimen = 0x7f0b0072;

    public static final int separator_padding = 0x7f0b0077;

    public static final int time_label_size = 0x7f0b0083;

    static {
        // The single assignment to the blank final, run once when DimenIds initializes. Without it
        // the class does not compile, and callers see 0x7f0b002d only through a run-time read.
        default_space = 0x7f0b002d;
    }
}
