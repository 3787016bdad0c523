/*
 * Holds arrays of attribute resource IDs for named styleable groups, plus index constants that
 * point into one of those arrays. Each array field is filled once in the static initializer when
 * the class is first initialized. An entry's meaning is tied to its position, because the
 * LoadingProgress_c_* constants select elements of LoadingProgress by index. Any reorder of that
 * array must therefore change its constants with it. None of the fields are final, so they are
 * read at run time rather than inlined into callers as compile-time constants.
 */
package com.draneria.progress;

public abstract class R$styleable {
    /**
     * Every array field is null until the static block runs. Java runs that block before any
     * static field of the class is first read, so readers always see a filled array.
     */
    public static int[] ActionBar;
    public static int[] ActionBarLayout;
    public static int[] ActionMenuItemView;
    public static int[] ActionMode;
    public static int[] ActivityChooserView;
    public static int[] AlertDialog;
    public static int[] AppCompatImageView;
    public static int[] AppCompatSeekBar;
    public static int[] AppCompatTextHelper;
    public static int[] AppCompatTextView;
    public static int[] AppCompatTheme;
    public static int[] ButtonBarLayout;
    public static int[] ColorStateListItem;
    public static int[] CompoundButton;
    public static int[] DrawerArrowToggle;
    public static int[] FontFamily;
    public static int[] FontFamilyFont;
    public static int[] LinearLayoutCompat;
    public static int[] LinearLayoutCompat_Layout;
    public static int[] ListPopupWindow;
    /**
     * This array has exactly four entries, one for each of the index constants 0 to 3 declared
     * below it.
     */
    public static int[] LoadingProgress;
    /**
     * Index 0 selects the first ID in LoadingProgress, and in general constant k selects position
     * k of that array. An index taken against a different array refers to an unrelated attribute.
     */
    public static int LoadingProgress_c_atOnceEnd = 0;
    public static int LoadingProgress_c_autoRunning = 1;
    public static int LoadingProgress_c_progressColor = 2;
    /**
     * strokeWidth at 3 is the last valid index. A fifth attribute needs a new constant of 4 and an
     * entry appended at the end of LoadingProgress, or existing indexes would shift.
     */
    public static int LoadingProgress_c_strokeWidth = 3;
    public static int[] MenuGroup;
    public static int[] MenuItem;
    public static int[] MenuView;
    public static int[] PopupWindow;
    public static int[] PopupWindowBackgroundState;
    public static int[] RecycleListView;
    public static int[] SearchView;
    public static int[] Spinner;
    public static int[] SwitchCompat;
    public static int[] TextAppearance;
    public static int[] Toolbar;
    public static int[] View;
    public static int[] ViewBackgroundHelper;
    public static int[] ViewStubCompat;

    static {
        // ActionBar is built in a local variable and then assigned. This has the same effect as
        // the direct new int[] form used for the later groups.
        int[] actionBarAttrs = {2130968638, 2130968645, 2130968646, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968834, 2130968858, 2130968859, 2130968885, 2130968969, 2130968975, 2130968981, 2130968982, 2130968984, 2130968997, 2130969012, 2130969117, 2130969187, 2130969228, 2130969243, 2130969244, 2130969324, 2130969327, 2130969411, 2130969421};
        ActionBar = actionBarAttrs;
        // Single-entry groups such as ActionBarLayout and ActionMenuItemView are filled one
        // element at a time, and index 0 is their only valid position.
        int[] actionBarLayoutAttrs = new int[1];
        actionBarLayoutAttrs[0] = 16842931;
        ActionBarLayout = actionBarLayoutAttrs;
        int[] actionMenuItemViewAttrs = new int[1];
        actionMenuItemViewAttrs[0] = 16843071;
        ActionMenuItemView = actionMenuItemViewAttrs;
        // The same ID can appear in several groups at different positions. ActionMode, for
        // example, begins with the first two IDs of ActionBar, so a position means something only
        // within the array it belongs to.
        ActionMode = new int[]{2130968638, 2130968645, 2130968755, 2130968969, 2130969327, 2130969421};
        ActivityChooserView = new int[]{2130968907, 2130968998};
        AlertDialog = new int[]{16842994, 2130968690, 2130968691, 2130969106, 2130969107, 2130969184, 2130969288, 2130969290};
        AppCompatImageView = new int[]{16843033, 2130969303, 2130969409, 2130969410};
        AppCompatSeekBar = new int[]{16843074, 2130969406, 2130969407, 2130969408};
        AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        AppCompatTextView = new int[]{16842804, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968866, 2130968867, 2130968868, 2130968869, 2130968871, 2130968872, 2130968873, 2130968874, 2130968930, 2130968952, 2130968961, 2130969033, 2130969100, 2130969371, 2130969398};
        // AppCompatTheme is by far the largest group. Like the other arrays, it lists its IDs in
        // ascending numeric order, so an ID inserted in the middle would move every later entry to
        // a new index.
        AppCompatTheme = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968612, 2130968613, 2130968614, 2130968615, 2130968631, 2130968667, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968693, 2130968694, 2130968711, 2130968718, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968774, 2130968775, 2130968782, 2130968806, 2130968849, 2130968854, 2130968855, 2130968860, 2130968862, 2130968877, 2130968878, 2130968881, 2130968882, 2130968884, 2130968981, 2130968996, 2130969102, 2130969103, 2130969104, 2130969105, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969207, 2130969208, 2130969209, 2130969227, 2130969229, 2130969248, 2130969250, 2130969251, 2130969252, 2130969268, 2130969271, 2130969273, 2130969274, 2130969300, 2130969301, 2130969337, 2130969382, 2130969384, 2130969385, 2130969386, 2130969388, 2130969389, 2130969390, 2130969391, 2130969394, 2130969395, 2130969423, 2130969424, 2130969425, 2130969426, 2130969445, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464};
        ButtonBarLayout = new int[]{2130968619};
        ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968620, 2130969031};
        CompoundButton = new int[]{16843015, 2130968688, 2130968695, 2130968696};
        DrawerArrowToggle = new int[]{2130968628, 2130968629, 2130968652, 2130968760, 2130968870, 2130968966, 2130969299, 2130969402};
        FontFamily = new int[]{2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968951, 2130968960, 2130968961, 2130968962, 2130969440};
        LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968859, 2130968861, 2130969163, 2130969283};
        LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        ListPopupWindow = new int[]{16843436, 16843437};
        // The four IDs here are consecutive numbers. They sit in the same order as the constants
        // atOnceEnd, autoRunning, progressColor and strokeWidth, which map to positions 0 to 3.
        LoadingProgress = new int[]{2130968697, 2130968698, 2130968699, 2130968700};
        MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // MenuItem mixes two numeric ranges of IDs in one ascending sequence. The lower-valued IDs
        // come first, so they take the low indexes.
        MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968621, 2130968792, 2130968991, 2130968992, 2130969192, 2130969282, 2130969427};
        MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969240, 2130969322};
        PopupWindow = new int[]{16843126, 16843465, 2130969201};
        PopupWindowBackgroundState = new int[]{2130969311};
        RecycleListView = new int[]{2130969203, 2130969206};
        SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130968748, 2130968785, 2130968842, 2130968967, 2130968993, 2130969034, 2130969245, 2130969246, 2130969266, 2130969267, 2130969323, 2130969328, 2130969447};
        Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969228};
        SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130969287, 2130969302, 2130969333, 2130969334, 2130969338, 2130969403, 2130969404, 2130969405, 2130969431, 2130969432, 2130969433};
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968952, 2130968961, 2130969371, 2130969398};
        // Toolbar repeats several ActionBar IDs, but at different indexes, because each array is
        // ordered independently.
        Toolbar = new int[]{16842927, 16843072, 2130968689, 2130968756, 2130968757, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130969117, 2130969118, 2130969141, 2130969164, 2130969185, 2130969186, 2130969228, 2130969324, 2130969325, 2130969326, 2130969411, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420};
        View = new int[]{16842752, 16842970, 2130969204, 2130969205, 2130969400};
        ViewBackgroundHelper = new int[]{16842964, 2130968647, 2130968648};
        // ViewStubCompat is the last assignment. After this point every array field declared above
        // holds a non-null array.
        ViewStubCompat = new int[]{16842960, 16842994, 16842995};
    }
}
