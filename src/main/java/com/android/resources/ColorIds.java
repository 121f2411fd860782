/*
 * Holds int constants read as ColorIds.name, following the same pattern as AttrIds. Most fields
 * are constant variables that javac inlines into callers. ampm_text_color, blue,
 * numbers_text_color and white are blank finals assigned once in the static initializer, so reads
 * of them go through the class at run time, and they cannot serve as switch case labels or
 * annotation values.
 */
package com.android.resources;

public final class ColorIds {

    /**
     * Changes to any initialized value here reach other classes only after those classes are
     * recompiled, since each holds its own compile-time copy.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0a00b6;

    public static final int abc_background_cache_hint_selector_material_light = 0x7f0a00b7;

    public static final int abc_input_method_navigation_guard = 0x7f0a0000;

    public static final int abc_primary_text_disable_only_material_dark = 0x7f0a00b8;

    public static final int abc_primary_text_disable_only_material_light = 0x7f0a00b9;

    public static final int abc_primary_text_material_dark = 0x7f0a00ba;

    public static final int abc_primary_text_material_light = 0x7f0a00bb;

    public static final int abc_search_url_text = 0x7f0a00bc;

    public static final int abc_search_url_text_normal = 0x7f0a0001;

    public static final int abc_search_url_text_pressed = 0x7f0a0002;

    public static final int abc_search_url_text_selected = 0x7f0a0003;

    public static final int abc_secondary_text_material_dark = 0x7f0a00bd;

    public static final int abc_secondary_text_material_light = 0x7f0a00be;

    public static final int accent_material_dark = 0x7f0a0004;

    public static final int accent_material_light = 0x7f0a0005;

    /**
     * Assigned 0x7f0a0006 in the static initializer, which places it numerically between
     * accent_material_light (0x7f0a0005) and background_floating_material_dark (0x7f0a0007), the
     * fields declared around it.
     */
    public static final int ampm_text_color;

    public static final int background_floating_material_dark = 0x7f0a0007;

    public static final int background_floating_material_light = 0x7f0a0008;

    public static final int background_material_dark = 0x7f0a0009;

    public static final int background_material_light = 0x7f0a000a;

    /**
     * Blank final assigned 0x7f0a000e later. `case ColorIds.blue:` fails to compile, while `case
     * ColorIds.red:` is accepted, because only red has a constant initializer.
     */
    public static final int blue;

    public static final int bright_foreground_disabled_material_dark = 0x7f0a0011;

    public static final int bright_foreground_disabled_material_light = 0x7f0a0012;

    public static final int bright_foreground_inverse_material_dark = 0x7f0a0013;

    public static final int bright_foreground_inverse_material_light = 0x7f0a0014;

    public static final int bright_foreground_material_dark = 0x7f0a0015;

    public static final int bright_foreground_material_light = 0x7f0a0016;

    public static final int button_material_dark = 0x7f0a0017;

    public static final int button_material_light = 0x7f0a0018;

    public static final int dim_foreground_disabled_material_dark = 0x7f0a002c;

    public static final int dim_foreground_disabled_material_light = 0x7f0a002d;

    public static final int dim_foreground_material_dark = 0x7f0a002e;

    public static final int dim_foreground_material_light = 0x7f0a002f;

    public static final int highlighted_text_material_dark = 0x7f0a003b;

    public static final int highlighted_text_material_light = 0x7f0a003c;

    public static final int hint_foreground_material_dark = 0x7f0a003d;

    public static final int hint_foreground_material_light = 0x7f0a003e;

    public static final int light_gray = 0x7f0a003f;

    public static final int link_text_material_dark = 0x7f0a0045;

    public static final int link_text_material_light = 0x7f0a0046;

    public static final int material_blue_grey_800 = 0x7f0a0047;

    public static final int material_blue_grey_900 = 0x7f0a0048;

    public static final int material_blue_grey_950 = 0x7f0a0049;

    public static final int material_deep_teal_200 = 0x7f0a004a;

    public static final int material_deep_teal_500 = 0x7f0a004b;

    public static final int numbers_text_color;

    public static final int primary_dark_material_dark = 0x7f0a0076;

    public static final int primary_dark_material_light = 0x7f0a0077;

    public static final int primary_material_dark = 0x7f0a0078;

    public static final int primary_material_light = 0x7f0a0079;

    public static final int primary_text_default_material_dark = 0x7f0a007a;

    public static final int primary_text_default_material_light = 0x7f0a007b;

    public static final int primary_text_disabled_material_dark = 0x7f0a007c;

    public static final int primary_text_disabled_material_light = 0x7f0a007d;

    /**
     * 0x7f0a007e is 2131361918 in decimal, which is useful when matching values printed as plain
     * ints.
     */
    public static final int red = 0x7f0a007e;

    public static final int red_focused = 0x7f0a0080;

    public static final int ripple_material_dark = 0x7f0a0081;

    public static final int ripple_material_light = 0x7f0a0082;

    public static final int secondary_text_default_material_dark = 0x7f0a0083;

    public static final int secondary_text_default_material_light = 0x7f0a0084;

    public static final int secondary_text_disabled_material_dark = 0x7f0a0085;

    public static final int secondary_text_disabled_material_light = 0x7f0a0086;

    public static final int switch_thumb_normal_material_dark = 0x7f0a0087;

    public static final int switch_thumb_normal_material_light = 0x7f0a0088;

    /**
     * Declared last by name but assigned 0x7f0a00b4, which is below the 0x7f0a00b6 of the first
     * field in the class, so the source order says nothing about numeric order.
     */
    public static final int white;

    static {
        // Executes once, on first initialization of ColorIds. Every blank final above needs
        // exactly one assignment here, so removing or repeating a line breaks compilation.
        ampm_text_color = 0x7f0a0006;
        blue = 0x7f0a000e;
        numbers_text_color = 0x7f0a0050;
        white = 0x7f0a00b4;
    }
}
