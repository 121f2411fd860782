/*
 * Holds int constants read as ViewIds.name. The named fields with initializers are constant
 * variables that javac inlines into callers. The twelve fields at the end are blank finals
 * assigned in the static initializer, so they are read at run time and cannot appear as switch
 * case labels or annotation values. Several names match fields in AttrIds but carry different
 * values, so they must be qualified by class.
 */
package com.android.resources;

public final class ViewIds {

    public static final int action_bar = 0x7f0c0054;

    public static final int action_bar_activity_content = 0x7f0c0000;

    public static final int action_bar_container = 0x7f0c0053;

    public static final int action_bar_root = 0x7f0c004f;

    public static final int action_bar_spinner = 0x7f0c0001;

    public static final int action_bar_subtitle = 0x7f0c0042;

    public static final int action_bar_title = 0x7f0c0041;

    public static final int action_context_bar = 0x7f0c0055;

    public static final int action_menu_divider = 0x7f0c0002;

    public static final int action_menu_presenter = 0x7f0c0003;

    public static final int action_mode_bar = 0x7f0c0051;

    public static final int action_mode_bar_stub = 0x7f0c0050;

    public static final int action_mode_close_button = 0x7f0c0043;

    public static final int activity_chooser_view_content = 0x7f0c0044;

    public static final int always = 0x7f0c0032;

    public static final int beginning = 0x7f0c002d;

    public static final int bottom_view = 0x7f0c012e;

    public static final int checkbox = 0x7f0c004c;

    public static final int collapseActionView = 0x7f0c0033;

    public static final int decor_content_parent = 0x7f0c0052;

    public static final int default_activity_button = 0x7f0c0047;

    public static final int dialog = 0x7f0c003e;

    public static final int disableHome = 0x7f0c0020;

    public static final int dropdown = 0x7f0c003f;

    public static final int edit_query = 0x7f0c0056;

    public static final int end = 0x7f0c002e;

    public static final int expand_activities_button = 0x7f0c0045;

    public static final int expanded_menu = 0x7f0c004b;

    public static final int from_separator = 0x7f0c0130;

    public static final int home = 0x7f0c0006;

    public static final int homeAsUp = 0x7f0c0021;

    /**
     * Same simple name as AttrIds.icon but a different value, 0x7f0c0049 against 0x7f010066.
     * Comparing a value against the wrong class's icon will not match.
     */
    public static final int icon = 0x7f0c0049;

    public static final int ifRoom = 0x7f0c0034;

    public static final int image = 0x7f0c0046;

    public static final int listMode = 0x7f0c001d;

    public static final int list_item = 0x7f0c0048;

    public static final int middle = 0x7f0c002f;

    public static final int never = 0x7f0c0035;

    public static final int none = 0x7f0c0022;

    public static final int normal = 0x7f0c001e;

    public static final int progress_circular = 0x7f0c000c;

    public static final int progress_horizontal = 0x7f0c000d;

    public static final int radio = 0x7f0c004e;

    public static final int search_badge = 0x7f0c0058;

    public static final int search_bar = 0x7f0c0057;

    public static final int search_button = 0x7f0c0059;

    public static final int search_close_btn = 0x7f0c005e;

    public static final int search_edit_frame = 0x7f0c005a;

    public static final int search_go_btn = 0x7f0c0060;

    public static final int search_mag_icon = 0x7f0c005b;

    public static final int search_plate = 0x7f0c005c;

    public static final int search_src_text = 0x7f0c005d;

    public static final int search_voice_btn = 0x7f0c0061;

    public static final int shortcut = 0x7f0c004d;

    public static final int showCustom = 0x7f0c0023;

    public static final int showHome = 0x7f0c0024;

    public static final int showTitle = 0x7f0c0025;

    public static final int split_action_bar = 0x7f0c0011;

    public static final int submit_area = 0x7f0c005f;

    public static final int tabMode = 0x7f0c001f;

    /**
     * time_display starts a consecutive run from 0x7f0c012a to 0x7f0c013c, 19 values split between
     * initialized fields here and the blank finals assigned in the static initializer. For
     * example, picker_date is 0x7f0c012b and bottom_view is 0x7f0c012e.
     */
    public static final int time_display = 0x7f0c012a;

    public static final int time_display_background = 0x7f0c013a;

    public static final int time_picker_dialog = 0x7f0c013c;

    public static final int time_picker_layout = 0x7f0c0139;

    public static final int title = 0x7f0c004a;

    public static final int until_separator = 0x7f0c0133;

    public static final int up = 0x7f0c001b;

    public static final int useLogo = 0x7f0c0026;

    public static final int withText = 0x7f0c0036;

    public static final int wrap_content = 0x7f0c0040;

    /**
     * The blank finals from here to the end are grouped after the initialized fields rather than
     * placed by name. Their values interleave with that run, for instance from_hours 0x7f0c012f,
     * from_separator 0x7f0c0130 and from_minutes 0x7f0c0131.
     */
    public static final int active_button;

    public static final int ampm_from_label;

    public static final int ampm_until_label;

    public static final int error_icon;

    public static final int from_hours;

    public static final int from_minutes;

    public static final int picker_date;

    public static final int picker_next_date;

    public static final int picker_previous_date;

    /**
     * Because this is a blank final, code dispatching on a value cannot write `case
     * ViewIds.time_picker:`. It has to compare with == in if/else, whereas `case
     * ViewIds.time_display:` compiles.
     */
    public static final int time_picker;

    public static final int until_hours;

    public static final int until_minutes;

    static {
        // Runs once when ViewIds is first initialized and gives each of the twelve blank finals
        // its only value. Removing or duplicating an assignment is a compile error. The
        // assignments do not read one another, so their order does not matter.
        active_button = 0x7f0c0137;
        ampm_from_label = 0x7f0c0132;
        ampm_until_label = 0x7f0c0136;
        error_icon = 0x7f0c0138;
        from_hours = 0x7f0c012f;
        from_minutes = 0x7f0c0131;
        picker_date = 0x7f0c012b;
        picker_next_date = 0x7f0c012d;
        picker_previous_date = 0x7f0c012c;
        time_picker = 0x7f0c013b;
        until_hours = 0x7f0c0134;
        until_minutes = 0x7f0c0135;
    }
}
