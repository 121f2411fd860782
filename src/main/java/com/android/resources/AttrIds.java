/*
 * Holds int constants in a final class with no methods, read by other code as AttrIds.name. Most
 * fields have constant initializers, so javac copies their values into each class that reads them.
 * clockBackground and timeLineNotSelectedFieldBackground are blank finals set in the static
 * initializer at the end, so reading them is an ordinary static field read that triggers class
 * initialization. Fields are arranged by name, not by value, so neighbours in the source can be
 * far apart numerically.
 */
package com.android.resources;

/**
 * Names here can repeat in sibling classes with different values. AttrIds.icon is 0x7f010066 while
 * ViewIds.icon is 0x7f0c0049, and AttrIds.title (0x7f010059) differs from ViewIds.title
 * (0x7f0c004a), so callers must qualify by class. Static-importing both AttrIds and ViewIds with
 * wildcards makes the simple name icon ambiguous, and any use of it then fails to compile.
 */
public final class AttrIds {

    /**
     * As a constant variable, this value is inlined into every class that reads
     * AttrIds.actionBarDivider. Editing it here changes nothing for callers until they are
     * recompiled. In decimal 0x7f010106 is 2130772230, which is positive because the top byte 0x7f
     * is below 0x80.
     */
    public static final int actionBarDivider = 0x7f010106;

    public static final int actionBarItemBackground = 0x7f010107;

    /**
     * Declaration order does not follow value order. actionBarPopupTheme (0x7f010100) is lower
     * than actionBarDivider (0x7f010106), which is declared two fields above it, so nothing should
     * assume the listing is sorted numerically.
     */
    public static final int actionBarPopupTheme = 0x7f010100;

    public static final int actionBarSize = 0x7f010105;

    public static final int actionBarSplitStyle = 0x7f010102;

    public static final int actionBarStyle = 0x7f010101;

    public static final int actionBarTabBarStyle = 0x7f0100fc;

    public static final int actionBarTabStyle = 0x7f0100fb;

    public static final int actionBarTabTextStyle = 0x7f0100fd;

    public static final int actionBarTheme = 0x7f010103;

    public static final int actionBarWidgetTheme = 0x7f010104;

    public static final int actionButtonStyle = 0x7f01011e;

    public static final int actionDropDownStyle = 0x7f010119;

    public static final int actionLayout = 0x7f0100b7;

    public static final int actionMenuTextAppearance = 0x7f010108;

    public static final int actionMenuTextColor = 0x7f010109;

    public static final int actionModeBackground = 0x7f01010c;

    public static final int actionModeCloseButtonStyle = 0x7f01010b;

    public static final int actionModeCloseDrawable = 0x7f01010e;

    public static final int actionModeCopyDrawable = 0x7f010110;

    public static final int actionModeCutDrawable = 0x7f01010f;

    public static final int actionModeFindDrawable = 0x7f010114;

    public static final int actionModePasteDrawable = 0x7f010111;

    public static final int actionModePopupWindowStyle = 0x7f010116;

    public static final int actionModeSelectAllDrawable = 0x7f010112;

    public static final int actionModeShareDrawable = 0x7f010113;

    public static final int actionModeSplitBackground = 0x7f01010d;

    public static final int actionModeStyle = 0x7f01010a;

    public static final int actionModeWebSearchDrawable = 0x7f010115;

    public static final int actionOverflowButtonStyle = 0x7f0100fe;

    public static final int actionOverflowMenuStyle = 0x7f0100ff;

    public static final int actionProviderClass = 0x7f0100b9;

    public static final int actionViewClass = 0x7f0100b8;

    public static final int activityChooserViewStyle = 0x7f010125;

    public static final int almostTopPanelBackground = 0x7f01000a;

    public static final int background = 0x7f010069;

    public static final int backgroundSplit = 0x7f01006b;

    public static final int backgroundStacked = 0x7f01006a;

    public static final int barSize = 0x7f010096;

    public static final int bottomPanelBackground = 0x7f01000d;

    public static final int buttonBarButtonStyle = 0x7f010120;

    public static final int buttonBarStyle = 0x7f01011f;

    /**
     * Blank final with no initializer here; its only assignment is in the static initializer,
     * which sets 0x7f010011. Because it is not a constant variable, `case
     * AttrIds.clockBackground:` and annotation element values using it do not compile, while `case
     * AttrIds.actionBarDivider:` does. Callers read it at run time instead of holding an inlined
     * copy.
     */
    public static final int clockBackground;

    public static final int closeIcon = 0x7f0100c2;

    public static final int closeItemLayout = 0x7f010079;

    public static final int collapseContentDescription = 0x7f010150;

    public static final int collapseIcon = 0x7f01014f;

    /**
     * Every value here is a plain int like the ColorIds entries, so javac accepts AttrIds.color
     * (0x7f010090) anywhere a ColorIds value is expected. The type system will not catch the two
     * being swapped.
     */
    public static final int color = 0x7f010090;

    public static final int colorAccent = 0x7f010140;

    public static final int colorAccentDark = 0x7f010012;

    public static final int colorButtonNormal = 0x7f010144;

    public static final int colorControlActivated = 0x7f010142;

    public static final int colorControlHighlight = 0x7f010143;

    public static final int colorControlNormal = 0x7f010141;

    public static final int colorPrimary = 0x7f01013e;

    public static final int colorPrimaryDark = 0x7f01013f;

    public static final int colorSwitchThumbNormal = 0x7f010145;

    public static final int commitIcon = 0x7f0100c6;

    public static final int contentInsetEnd = 0x7f010074;

    /**
     * contentInsetStart, contentInsetEnd, contentInsetLeft and contentInsetRight take the
     * consecutive values 0x7f010073 to 0x7f010076 in that order, which differs from their name
     * order End, Left, Right, Start.
     */
    public static final int contentInsetLeft = 0x7f010075;

    public static final int contentInsetRight = 0x7f010076;

    public static final int contentInsetStart = 0x7f010073;

    public static final int customNavigationLayout = 0x7f01006c;

    public static final int disableChildrenWhenDisabled = 0x7f0100e8;

    public static final int displayOptions = 0x7f010062;

    public static final int divider = 0x7f010068;

    public static final int dividerHorizontal = 0x7f010124;

    public static final int dividerPadding = 0x7f0100b2;

    public static final int dividerVertical = 0x7f010123;

    public static final int drawableSize = 0x7f010092;

    public static final int drawerArrowStyle = 0x7f010018;

    public static final int dropDownListViewStyle = 0x7f010136;

    public static final int dropdownListPreferredItemHeight = 0x7f01011a;

    public static final int editTextBackground = 0x7f01012b;

    public static final int editTextColor = 0x7f01012a;

    public static final int elevation = 0x7f010077;

    public static final int expandActivityOverflowButtonDrawable = 0x7f01007b;

    public static final int gapBetweenBars = 0x7f010093;

    public static final int goIcon = 0x7f0100c3;

    /**
     * height (0x7f010020) and isLightTheme (0x7f010021) are adjacent numerically although many
     * fields separate them in the source.
     */
    public static final int height = 0x7f010020;

    public static final int hideOnContentScroll = 0x7f010072;

    public static final int homeAsUpIndicator = 0x7f01011d;

    public static final int homeLayout = 0x7f01006d;

    public static final int icon = 0x7f010066;

    public static final int iconifiedByDefault = 0x7f0100c0;

    public static final int indeterminateProgressStyle = 0x7f01006f;

    public static final int initialActivityCount = 0x7f01007a;

    public static final int isLightTheme = 0x7f010021;

    public static final int itemPadding = 0x7f010071;

    public static final int layout = 0x7f0100bf;

    public static final int listChoiceBackgroundIndicator = 0x7f01013d;

    public static final int listPopupWindowStyle = 0x7f010137;

    public static final int listPreferredItemHeight = 0x7f010131;

    public static final int listPreferredItemHeightLarge = 0x7f010133;

    public static final int listPreferredItemHeightSmall = 0x7f010132;

    public static final int listPreferredItemPaddingLeft = 0x7f010134;

    public static final int listPreferredItemPaddingRight = 0x7f010135;

    public static final int logo = 0x7f010067;

    public static final int maxButtonHeight = 0x7f01014d;

    public static final int measureWithLargestChild = 0x7f0100b0;

    public static final int middleBarArrowSize = 0x7f010095;

    public static final int navigationContentDescription = 0x7f010152;

    public static final int navigationIcon = 0x7f010151;

    public static final int navigationMode = 0x7f010061;

    public static final int nextIcon = 0x7f010035;

    public static final int overlapAnchor = 0x7f0100bd;

    /**
     * paddingEnd is 0x7f010154 and paddingStart is 0x7f010153, one apart but listed in reverse
     * numeric order.
     */
    public static final int paddingEnd = 0x7f010154;

    public static final int paddingStart = 0x7f010153;

    public static final int panelBackground = 0x7f01013a;

    public static final int panelMenuListTheme = 0x7f01013c;

    public static final int panelMenuListWidth = 0x7f01013b;

    public static final int popupMenuStyle = 0x7f010128;

    public static final int popupPromptView = 0x7f0100e7;

    public static final int popupTheme = 0x7f010078;

    public static final int popupWindowStyle = 0x7f010129;

    public static final int preserveIconSpacing = 0x7f0100ba;

    public static final int previousIcon = 0x7f010038;

    public static final int progressBarPadding = 0x7f010070;

    public static final int progressBarStyle = 0x7f01006e;

    public static final int prompt = 0x7f0100e5;

    public static final int queryBackground = 0x7f0100c8;

    public static final int queryHint = 0x7f0100c1;

    public static final int searchIcon = 0x7f0100c4;

    public static final int searchViewStyle = 0x7f010130;

    public static final int selectableItemBackground = 0x7f010121;

    public static final int selectableItemBackgroundBorderless = 0x7f010122;

    public static final int showAsAction = 0x7f0100b6;

    public static final int showDividers = 0x7f0100b1;

    public static final int showText = 0x7f0100f3;

    public static final int spinBars = 0x7f010091;

    public static final int spinnerDropDownItemStyle = 0x7f01011c;

    public static final int spinnerMode = 0x7f0100e6;

    public static final int spinnerStyle = 0x7f01011b;

    public static final int splitTrack = 0x7f0100f2;

    public static final int state_above_anchor = 0x7f0100be;

    public static final int submitBackground = 0x7f0100c9;

    public static final int subtitle = 0x7f010063;

    public static final int subtitleTextAppearance = 0x7f010147;

    public static final int subtitleTextStyle = 0x7f010065;

    public static final int suggestionRowLayout = 0x7f0100c7;

    public static final int switchMinWidth = 0x7f0100f0;

    public static final int switchPadding = 0x7f0100f1;

    public static final int switchStyle = 0x7f01012c;

    public static final int switchTextAppearance = 0x7f0100ef;

    public static final int textAllCaps = 0x7f01008e;

    public static final int textAppearanceLargePopupMenu = 0x7f010117;

    public static final int textAppearanceListItem = 0x7f010138;

    public static final int textAppearanceListItemSmall = 0x7f010139;

    public static final int textAppearanceSearchResultSubtitle = 0x7f01012e;

    public static final int textAppearanceSearchResultTitle = 0x7f01012d;

    public static final int textAppearanceSmallPopupMenu = 0x7f010118;

    public static final int textColorSearchUrl = 0x7f01012f;

    public static final int theme = 0x7f01014e;

    public static final int thickness = 0x7f010097;

    public static final int thumbTextPadding = 0x7f0100ee;

    /**
     * Second blank final, assigned 0x7f010056 in the static initializer. It sits by name between
     * thumbTextPadding and title, yet its value is below title's 0x7f010059. It has the same
     * limits as clockBackground: no switch labels, no annotation values, and no compile-time
     * inlining.
     */
    public static final int timeLineNotSelectedFieldBackground;

    public static final int title = 0x7f010059;

    public static final int titleMarginBottom = 0x7f01014c;

    public static final int titleMarginEnd = 0x7f01014a;

    public static final int titleMarginStart = 0x7f010149;

    public static final int titleMarginTop = 0x7f01014b;

    /**
     * titleMargins through titleMarginBottom hold 0x7f010148 to 0x7f01014c, rising in the order
     * Margins, Start, End, Top, Bottom rather than their source order.
     */
    public static final int titleMargins = 0x7f010148;

    public static final int titleTextAppearance = 0x7f010146;

    public static final int titleTextStyle = 0x7f010064;

    public static final int toolbarNavigationButtonStyle = 0x7f010127;

    public static final int toolbarStyle = 0x7f010126;

    public static final int topBottomBarArrowSize = 0x7f010094;

    public static final int topPanelBackground = 0x7f01005e;

    public static final int track = 0x7f0100ed;

    public static final int voiceIcon = 0x7f0100c5;

    public static final int windowActionBar = 0x7f0100f4;

    public static final int windowActionBarOverlay = 0x7f0100f5;

    public static final int windowActionModeOverlay = 0x7f0100f6;

    /**
     * The four windowFixed fields hold 0x7f0100f7 to 0x7f0100fa: WidthMajor f7, HeightMinor f8,
     * WidthMinor f9, HeightMajor fa. Name order and value order differ here as well.
     */
    public static final int windowFixedHeightMajor = 0x7f0100fa;

    public static final int windowFixedHeightMinor = 0x7f0100f8;

    public static final int windowFixedWidthMajor = 0x7f0100f7;

    public static final int windowFixedWidthMinor = 0x7f0100f9;

    static {
        // Runs once when AttrIds is first initialized, after the field initializers above. Each
        // blank final must be assigned exactly once, so deleting either line or assigning a field
        // a second time is a compile error. Nothing in the class reads these fields during
        // initialization, so the order of the two assignments has no effect.
        clockBackground = 0x7f010011;
        timeLineNotSelectedFieldBackground = 0x7f010056;
    }
}
