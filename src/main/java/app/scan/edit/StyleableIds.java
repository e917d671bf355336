/*
 * Holds integer tables for custom views, grouped by view name. Each group has one int array and
 * one index constant per array entry, and an index constant's value is the position of its entry
 * in the array of the same group. Nothing here runs and the groups share no state. The rule to
 * keep is that counts, order and index values stay aligned, and six Shape groups repeat one table
 * exactly.
 */
package app.scan.edit;

/**
 * Static members only. final fixes each array reference, but the language still lets the array
 * elements be written.
 */
public final class StyleableIds {
    /**
     * BubbleLayout indices run from 0 to 0x17 with no gaps, which gives 24 positions for the 24
     * array entries. The names are in alphabetical order and map to positions one to one.
     */
    public static final int BubbleLayout_bubbleArrowDownLeftRadius = 0x0000;
    public static final int BubbleLayout_bubbleArrowDownRightRadius = 0x0001;
    public static final int BubbleLayout_bubbleArrowTopLeftRadius = 0x0002;
    public static final int BubbleLayout_bubbleArrowTopRightRadius = 0x0003;
    public static final int BubbleLayout_bubbleBgRes = 0x0004;
    public static final int BubbleLayout_bubbleBorderColor = 0x0005;
    public static final int BubbleLayout_bubbleBorderSize = 0x0006;
    public static final int BubbleLayout_bubbleColor = 0x0007;
    public static final int BubbleLayout_bubbleColorList = 0x0008;
    public static final int BubbleLayout_bubbleLeftDownRadius = 0x0009;
    public static final int BubbleLayout_bubbleLeftTopRadius = 0x000a;
    public static final int BubbleLayout_bubblePadding = 0x000b;
    public static final int BubbleLayout_bubbleRadius = 0x000c;
    public static final int BubbleLayout_bubbleRightDownRadius = 0x000d;
    public static final int BubbleLayout_bubbleRightTopRadius = 0x000e;
    /**
     * lookAt is 0x000f = 15 and selects the sixteenth entry, 0x7f03035b. That is the first entry
     * after the run 0x7f030096 to 0x7f0300a4, which positions 0 to 14 take.
     */
    public static final int BubbleLayout_lookAt = 0x000f;
    public static final int BubbleLayout_lookGravity = 0x0010;
    public static final int BubbleLayout_lookLength = 0x0011;
    public static final int BubbleLayout_lookPosition = 0x0012;
    public static final int BubbleLayout_lookWidth = 0x0013;
    /**
     * shadowColor, 0x14 = 20, selects 0x7f03046d, the start of the last run of four entries.
     */
    public static final int BubbleLayout_shadowColor = 0x0014;
    public static final int BubbleLayout_shadowRadius = 0x0015;
    public static final int BubbleLayout_shadowX = 0x0016;
    public static final int BubbleLayout_shadowY = 0x0017;
    /**
     * The entries ascend strictly in three consecutive runs of 15, 5 and 4 values. Inserting an
     * entry shifts every later position, so every index constant after that point would need to
     * move up by one.
     */
    public static final int[] BubbleLayout = {
        0x7f030096, 0x7f030097, 0x7f030098, 0x7f030099,
        0x7f03009a, 0x7f03009b, 0x7f03009c, 0x7f03009d,
        0x7f03009e, 0x7f03009f, 0x7f0300a0, 0x7f0300a1,
        0x7f0300a2, 0x7f0300a3, 0x7f0300a4, 0x7f03035b,
        0x7f03035c, 0x7f03035d, 0x7f03035e, 0x7f03035f,
        0x7f03046d, 0x7f03046e, 0x7f03046f, 0x7f030470
    };
    /**
     * Fourteen indices, 0 to 0x0d, cover the fourteen consecutive entries 0x7f03012f to
     * 0x7f03013c, so index i selects 0x7f03012f + i. For example, civMaskAlpha, 6, gives
     * 0x7f030135.
     */
    public static final int CropImageView_civAutoScanEnable = 0x0000;
    public static final int CropImageView_civGuideLineColor = 0x0001;
    public static final int CropImageView_civGuideLineWidth = 0x0002;
    public static final int CropImageView_civLineColor = 0x0003;
    public static final int CropImageView_civLineWidth = 0x0004;
    public static final int CropImageView_civMagnifierCrossColor = 0x0005;
    public static final int CropImageView_civMaskAlpha = 0x0006;
    public static final int CropImageView_civPointColor = 0x0007;
    public static final int CropImageView_civPointFillAlpha = 0x0008;
    public static final int CropImageView_civPointFillColor = 0x0009;
    public static final int CropImageView_civPointWidth = 0x000a;
    public static final int CropImageView_civShowEdgeMidPoint = 0x000b;
    public static final int CropImageView_civShowGuideLine = 0x000c;
    /**
     * civShowMagnifier, 0x0d = 13, is the last valid index; 14 would fall past the end of the
     * array.
     */
    public static final int CropImageView_civShowMagnifier = 0x000d;
    /**
     * This array has no gaps, so its length, 14, is one more than the highest index.
     */
    public static final int[] CropImageView = {
        0x7f03012f, 0x7f030130, 0x7f030131, 0x7f030132,
        0x7f030133, 0x7f030134, 0x7f030135, 0x7f030136,
        0x7f030137, 0x7f030138, 0x7f030139, 0x7f03013a,
        0x7f03013b, 0x7f03013c
    };
    /**
     * android_elevation takes position 0. Its entry, 0x01010440, is the smallest in the table and
     * lies outside the 0x7f03 range that the other entries use.
     */
    public static final int HoleCardView_android_elevation = 0x0000;
    /**
     * From position 1 on, index i selects 0x7f03028e + (i - 1). For example, holeScallopRadius,
     * 15, gives 0x7f03029c.
     */
    public static final int HoleCardView_holeBackgroundColor = 0x0001;
    public static final int HoleCardView_holeBorderColor = 0x0002;
    public static final int HoleCardView_holeBorderWidth = 0x0003;
    public static final int HoleCardView_holeCornerRadius = 0x0004;
    public static final int HoleCardView_holeCornerType = 0x0005;
    public static final int HoleCardView_holeDividerColor = 0x0006;
    public static final int HoleCardView_holeDividerDashGap = 0x0007;
    public static final int HoleCardView_holeDividerDashLength = 0x0008;
    public static final int HoleCardView_holeDividerPadding = 0x0009;
    public static final int HoleCardView_holeDividerType = 0x000a;
    public static final int HoleCardView_holeDividerWidth = 0x000b;
    public static final int HoleCardView_holeElevation = 0x000c;
    public static final int HoleCardView_holeOrientation = 0x000d;
    public static final int HoleCardView_holeScallopPositionPercent = 0x000e;
    public static final int HoleCardView_holeScallopRadius = 0x000f;
    public static final int HoleCardView_holeShowBorder = 0x0010;
    public static final int HoleCardView_holeShowDivider = 0x0011;
    /**
     * Eighteen entries match the eighteen indices 0 to 0x11. Only the first stands apart; the
     * other seventeen are consecutive.
     */
    public static final int[] HoleCardView = {
        0x01010440, 0x7f03028e, 0x7f03028f, 0x7f030290,
        0x7f030291, 0x7f030292, 0x7f030293, 0x7f030294,
        0x7f030295, 0x7f030296, 0x7f030297, 0x7f030298,
        0x7f030299, 0x7f03029a, 0x7f03029b, 0x7f03029c,
        0x7f03029d, 0x7f03029e
    };
    /**
     * Nine indices, 0 to 8, but the entries are not consecutive, so no base plus offset works.
     * image_height, 2, selects 0x7f0302b7, while imageResourceId, 1, selects 0x7f0302b4.
     */
    public static final int LoadImageView_errorResourceId = 0x0000;
    public static final int LoadImageView_imageResourceId = 0x0001;
    public static final int LoadImageView_image_height = 0x0002;
    public static final int LoadImageView_image_width = 0x0003;
    public static final int LoadImageView_isCircle = 0x0004;
    public static final int LoadImageView_isCrossFade = 0x0005;
    public static final int LoadImageView_isGif = 0x0006;
    /**
     * placeHolderResourceId, 7, selects 0x7f03041e, and showDefaultImage, 8, the last index,
     * selects 0x7f03047f.
     */
    public static final int LoadImageView_placeHolderResourceId = 0x0007;
    public static final int LoadImageView_showDefaultImage = 0x0008;
    /**
     * The entries ascend strictly, with gaps between runs. Keeping that order means placing a new
     * entry by value, which shifts every index after it.
     */
    public static final int[] LoadImageView = {
        0x7f03021e, 0x7f0302b4, 0x7f0302b7, 0x7f0302b8,
        0x7f0302c5, 0x7f0302c6, 0x7f0302c7, 0x7f03041e,
        0x7f03047f
    };
    /**
     * Five indices, 0 to 4, for five scattered entries. For example, loadingView, 3, selects
     * 0x7f030356.
     */
    public static final int MultipleStatusView_contentView = 0x0000;
    public static final int MultipleStatusView_emptyView = 0x0001;
    public static final int MultipleStatusView_errorView = 0x0002;
    public static final int MultipleStatusView_loadingView = 0x0003;
    public static final int MultipleStatusView_noNetworkView = 0x0004;
    /**
     * The entries ascend but are not consecutive. The length is 5 and the highest index is 4.
     */
    public static final int[] MultipleStatusView = {
        0x7f030199, 0x7f03020c, 0x7f030222, 0x7f030356,
        0x7f0303f5
    };
    /**
     * Four indices, 0 to 3, named bl, br, tl and tr in that alphabetical order. tl_Radius, 2,
     * selects 0x7f03055f.
     */
    public static final int RadiusCardView_bl_Radius = 0x0000;
    public static final int RadiusCardView_br_Radius = 0x0001;
    public static final int RadiusCardView_tl_Radius = 0x0002;
    public static final int RadiusCardView_tr_Radius = 0x0003;
    /**
     * Four ascending, scattered entries. tr_Radius, 3, is the last index and selects 0x7f03056d.
     */
    public static final int[] RadiusCardView = {
        0x7f03007d, 0x7f030094, 0x7f03055f, 0x7f03056d
    };
    /**
     * Eighteen indices, 0 to 0x11, cover eighteen consecutive entries from 0x7f030593 to
     * 0x7f0305a4, so index i selects 0x7f030593 + i. For example, view_radius, 7, gives
     * 0x7f03059a.
     */
    public static final int ShapeConstraintLayout_view_Click = 0x0000;
    public static final int ShapeConstraintLayout_view_Click_Alpha = 0x0001;
    public static final int ShapeConstraintLayout_view_bg = 0x0002;
    public static final int ShapeConstraintLayout_view_bg_orientation = 0x0003;
    public static final int ShapeConstraintLayout_view_border_color = 0x0004;
    public static final int ShapeConstraintLayout_view_border_size = 0x0005;
    public static final int ShapeConstraintLayout_view_end_bg = 0x0006;
    /**
     * The radius names sit together: view_radius at 7, then LB, LT, RB and RT at 8 to 11, which
     * select 0x7f03059b to 0x7f03059e.
     */
    public static final int ShapeConstraintLayout_view_radius = 0x0007;
    public static final int ShapeConstraintLayout_view_radius_LB = 0x0008;
    public static final int ShapeConstraintLayout_view_radius_LT = 0x0009;
    public static final int ShapeConstraintLayout_view_radius_RB = 0x000a;
    public static final int ShapeConstraintLayout_view_radius_RT = 0x000b;
    public static final int ShapeConstraintLayout_view_select_bg = 0x000c;
    public static final int ShapeConstraintLayout_view_select_end_bg = 0x000d;
    public static final int ShapeConstraintLayout_view_select_start_bg = 0x000e;
    public static final int ShapeConstraintLayout_view_shadow_color = 0x000f;
    public static final int ShapeConstraintLayout_view_shadow_size = 0x0010;
    public static final int ShapeConstraintLayout_view_start_bg = 0x0011;
    /**
     * ShapeEditText, ShapeFrameLayout, ShapeLinearLayout, ShapeRelativeLayout and ShapeTextView
     * hold the same eighteen values in the same order, but each initializer creates its own array
     * object. Changing one array without the others makes the same names select different values.
     */
    public static final int[] ShapeConstraintLayout = {
        0x7f030593, 0x7f030594, 0x7f030595, 0x7f030596,
        0x7f030597, 0x7f030598, 0x7f030599, 0x7f03059a,
        0x7f03059b, 0x7f03059c, 0x7f03059d, 0x7f03059e,
        0x7f03059f, 0x7f0305a0, 0x7f0305a1, 0x7f0305a2,
        0x7f0305a3, 0x7f0305a4
    };
    /**
     * The names and numbers match the ShapeConstraintLayout indices, so ShapeEditText_view_bg, 2,
     * and ShapeConstraintLayout_view_bg both select 0x7f030595.
     */
    public static final int ShapeEditText_view_Click = 0x0000;
    public static final int ShapeEditText_view_Click_Alpha = 0x0001;
    public static final int ShapeEditText_view_bg = 0x0002;
    public static final int ShapeEditText_view_bg_orientation = 0x0003;
    public static final int ShapeEditText_view_border_color = 0x0004;
    public static final int ShapeEditText_view_border_size = 0x0005;
    public static final int ShapeEditText_view_end_bg = 0x0006;
    public static final int ShapeEditText_view_radius = 0x0007;
    public static final int ShapeEditText_view_radius_LB = 0x0008;
    public static final int ShapeEditText_view_radius_LT = 0x0009;
    public static final int ShapeEditText_view_radius_RB = 0x000a;
    public static final int ShapeEditText_view_radius_RT = 0x000b;
    public static final int ShapeEditText_view_select_bg = 0x000c;
    public static final int ShapeEditText_view_select_end_bg = 0x000d;
    public static final int ShapeEditText_view_select_start_bg = 0x000e;
    public static final int ShapeEditText_view_shadow_color = 0x000f;
    public static final int ShapeEditText_view_shadow_size = 0x0010;
    public static final int ShapeEditText_view_start_bg = 0x0011;
    /**
     * A separate copy of the shared eighteen-entry table; editing its elements leaves the other
     * Shape arrays unchanged.
     */
    public static final int[] ShapeEditText = {
        0x7f030593, 0x7f030594, 0x7f030595, 0x7f030596,
        0x7f030597, 0x7f030598, 0x7f030599, 0x7f03059a,
        0x7f03059b, 0x7f03059c, 0x7f03059d, 0x7f03059e,
        0x7f03059f, 0x7f0305a0, 0x7f0305a1, 0x7f0305a2,
        0x7f0305a3, 0x7f0305a4
    };
    /**
     * The index values 0 to 0x11 repeat those of the other Shape groups. For example,
     * view_shadow_color, 0x0f = 15, selects 0x7f0305a2.
     */
    public static final int ShapeFrameLayout_view_Click = 0x0000;
    public static final int ShapeFrameLayout_view_Click_Alpha = 0x0001;
    public static final int ShapeFrameLayout_view_bg = 0x0002;
    public static final int ShapeFrameLayout_view_bg_orientation = 0x0003;
    public static final int ShapeFrameLayout_view_border_color = 0x0004;
    public static final int ShapeFrameLayout_view_border_size = 0x0005;
    public static final int ShapeFrameLayout_view_end_bg = 0x0006;
    public static final int ShapeFrameLayout_view_radius = 0x0007;
    public static final int ShapeFrameLayout_view_radius_LB = 0x0008;
    public static final int ShapeFrameLayout_view_radius_LT = 0x0009;
    public static final int ShapeFrameLayout_view_radius_RB = 0x000a;
    public static final int ShapeFrameLayout_view_radius_RT = 0x000b;
    public static final int ShapeFrameLayout_view_select_bg = 0x000c;
    public static final int ShapeFrameLayout_view_select_end_bg = 0x000d;
    public static final int ShapeFrameLayout_view_select_start_bg = 0x000e;
    public static final int ShapeFrameLayout_view_shadow_color = 0x000f;
    public static final int ShapeFrameLayout_view_shadow_size = 0x0010;
    public static final int ShapeFrameLayout_view_start_bg = 0x0011;
    /**
     * With eighteen entries, view_start_bg at 0x11 = 17 is the last valid index and selects
     * 0x7f0305a4.
     */
    public static final int[] ShapeFrameLayout = {
        0x7f030593, 0x7f030594, 0x7f030595, 0x7f030596,
        0x7f030597, 0x7f030598, 0x7f030599, 0x7f03059a,
        0x7f03059b, 0x7f03059c, 0x7f03059d, 0x7f03059e,
        0x7f03059f, 0x7f0305a0, 0x7f0305a1, 0x7f0305a2,
        0x7f0305a3, 0x7f0305a4
    };
    /**
     * view_Click and view_Click_Alpha take 0 and 1 because uppercase letters sort before lowercase
     * ones in character order, which puts them ahead of view_bg at 2.
     */
    public static final int ShapeLinearLayout_view_Click = 0x0000;
    public static final int ShapeLinearLayout_view_Click_Alpha = 0x0001;
    public static final int ShapeLinearLayout_view_bg = 0x0002;
    public static final int ShapeLinearLayout_view_bg_orientation = 0x0003;
    public static final int ShapeLinearLayout_view_border_color = 0x0004;
    public static final int ShapeLinearLayout_view_border_size = 0x0005;
    public static final int ShapeLinearLayout_view_end_bg = 0x0006;
    public static final int ShapeLinearLayout_view_radius = 0x0007;
    public static final int ShapeLinearLayout_view_radius_LB = 0x0008;
    public static final int ShapeLinearLayout_view_radius_LT = 0x0009;
    public static final int ShapeLinearLayout_view_radius_RB = 0x000a;
    public static final int ShapeLinearLayout_view_radius_RT = 0x000b;
    public static final int ShapeLinearLayout_view_select_bg = 0x000c;
    public static final int ShapeLinearLayout_view_select_end_bg = 0x000d;
    public static final int ShapeLinearLayout_view_select_start_bg = 0x000e;
    public static final int ShapeLinearLayout_view_shadow_color = 0x000f;
    public static final int ShapeLinearLayout_view_shadow_size = 0x0010;
    public static final int ShapeLinearLayout_view_start_bg = 0x0011;
    /**
     * Same value sequence as the other Shape arrays: index i selects 0x7f030593 + i for i from 0
     * to 17.
     */
    public static final int[] ShapeLinearLayout = {
        0x7f030593, 0x7f030594, 0x7f030595, 0x7f030596,
        0x7f030597, 0x7f030598, 0x7f030599, 0x7f03059a,
        0x7f03059b, 0x7f03059c, 0x7f03059d, 0x7f03059e,
        0x7f03059f, 0x7f0305a0, 0x7f0305a1, 0x7f0305a2,
        0x7f0305a3, 0x7f0305a4
    };
    /**
     * The three select_ names, at 0x0c to 0x0e, select 0x7f03059f to 0x7f0305a1.
     */
    public static final int ShapeRelativeLayout_view_Click = 0x0000;
    public static final int ShapeRelativeLayout_view_Click_Alpha = 0x0001;
    public static final int ShapeRelativeLayout_view_bg = 0x0002;
    public static final int ShapeRelativeLayout_view_bg_orientation = 0x0003;
    public static final int ShapeRelativeLayout_view_border_color = 0x0004;
    public static final int ShapeRelativeLayout_view_border_size = 0x0005;
    public static final int ShapeRelativeLayout_view_end_bg = 0x0006;
    public static final int ShapeRelativeLayout_view_radius = 0x0007;
    public static final int ShapeRelativeLayout_view_radius_LB = 0x0008;
    public static final int ShapeRelativeLayout_view_radius_LT = 0x0009;
    public static final int ShapeRelativeLayout_view_radius_RB = 0x000a;
    public static final int ShapeRelativeLayout_view_radius_RT = 0x000b;
    public static final int ShapeRelativeLayout_view_select_bg = 0x000c;
    public static final int ShapeRelativeLayout_view_select_end_bg = 0x000d;
    public static final int ShapeRelativeLayout_view_select_start_bg = 0x000e;
    public static final int ShapeRelativeLayout_view_shadow_color = 0x000f;
    public static final int ShapeRelativeLayout_view_shadow_size = 0x0010;
    public static final int ShapeRelativeLayout_view_start_bg = 0x0011;
    /**
     * The length, 18, must equal the number of ShapeRelativeLayout index constants for every index
     * to stay in bounds.
     */
    public static final int[] ShapeRelativeLayout = {
        0x7f030593, 0x7f030594, 0x7f030595, 0x7f030596,
        0x7f030597, 0x7f030598, 0x7f030599, 0x7f03059a,
        0x7f03059b, 0x7f03059c, 0x7f03059d, 0x7f03059e,
        0x7f03059f, 0x7f0305a0, 0x7f0305a1, 0x7f0305a2,
        0x7f0305a3, 0x7f0305a4
    };
    /**
     * view_border_color, 4, and view_border_size, 5, select 0x7f030597 and 0x7f030598.
     */
    public static final int ShapeTextView_view_Click = 0x0000;
    public static final int ShapeTextView_view_Click_Alpha = 0x0001;
    public static final int ShapeTextView_view_bg = 0x0002;
    public static final int ShapeTextView_view_bg_orientation = 0x0003;
    public static final int ShapeTextView_view_border_color = 0x0004;
    public static final int ShapeTextView_view_border_size = 0x0005;
    public static final int ShapeTextView_view_end_bg = 0x0006;
    public static final int ShapeTextView_view_radius = 0x0007;
    public static final int ShapeTextView_view_radius_LB = 0x0008;
    public static final int ShapeTextView_view_radius_LT = 0x0009;
    public static final int ShapeTextView_view_radius_RB = 0x000a;
    public static final int ShapeTextView_view_radius_RT = 0x000b;
    public static final int ShapeTextView_view_select_bg = 0x000c;
    public static final int ShapeTextView_view_select_end_bg = 0x000d;
    public static final int ShapeTextView_view_select_start_bg = 0x000e;
    public static final int ShapeTextView_view_shadow_color = 0x000f;
    public static final int ShapeTextView_view_shadow_size = 0x0010;
    public static final int ShapeTextView_view_start_bg = 0x0011;
    /**
     * The last of the six Shape arrays, identical in value to the other five.
     */
    public static final int[] ShapeTextView = {
        0x7f030593, 0x7f030594, 0x7f030595, 0x7f030596,
        0x7f030597, 0x7f030598, 0x7f030599, 0x7f03059a,
        0x7f03059b, 0x7f03059c, 0x7f03059d, 0x7f03059e,
        0x7f03059f, 0x7f0305a0, 0x7f0305a1, 0x7f0305a2,
        0x7f0305a3, 0x7f0305a4
    };
    /**
     * Six indices, 0 to 5. src, 3, selects 0x7f0304a7, and zoomEnabled, 5, the last index, selects
     * 0x7f0305c7.
     */
    public static final int SubsamplingScaleImageView_assetName = 0x0000;
    public static final int SubsamplingScaleImageView_panEnabled = 0x0001;
    public static final int SubsamplingScaleImageView_quickScaleEnabled = 0x0002;
    public static final int SubsamplingScaleImageView_src = 0x0003;
    public static final int SubsamplingScaleImageView_tileBackgroundColor = 0x0004;
    public static final int SubsamplingScaleImageView_zoomEnabled = 0x0005;
    /**
     * Six ascending, scattered entries, so there is no base value that an index can be added to.
     */
    public static final int[] SubsamplingScaleImageView = {
        0x7f03003d, 0x7f03040d, 0x7f030440, 0x7f0304a7,
        0x7f03054d, 0x7f0305c7
    };
    /**
     * Ten indices, 0 to 9. The four indicator names take 1 to 4 and select 0x7f0302bb, 0x7f0302bc,
     * 0x7f0302bf and 0x7f0302c2.
     */
    public static final int WheelView_additionalCenterMark = 0x0000;
    public static final int WheelView_indicatorAndTextGapHeight = 0x0001;
    public static final int WheelView_indicatorColor = 0x0002;
    public static final int WheelView_indicatorHeight = 0x0003;
    public static final int WheelView_indicatorWidth = 0x0004;
    public static final int WheelView_noSelectedTextColor = 0x0005;
    public static final int WheelView_noSelectedTextSize = 0x0006;
    /**
     * selectedTextColor, 7, and selectedTextSize, 8, select the adjacent entries 0x7f030467 and
     * 0x7f030468.
     */
    public static final int WheelView_selectedTextColor = 0x0007;
    public static final int WheelView_selectedTextSize = 0x0008;
    public static final int WheelView_textItemGapLength = 0x0009;
    /**
     * Ten ascending entries, one for each of the ten index constants above.
     */
    public static final int[] WheelView = {
        0x7f03002a, 0x7f0302bb, 0x7f0302bc, 0x7f0302bf,
        0x7f0302c2, 0x7f0303f6, 0x7f0303f7, 0x7f030467,
        0x7f030468, 0x7f03052d
    };
    /**
     * Ten consecutive entries from 0x7f0305b9 to 0x7f0305c2, so index i selects 0x7f0305b9 + i.
     * For example, xnpb_text_size, 6, gives 0x7f0305bf.
     */
    public static final int XNumberProgressBar_xnpb_current = 0x0000;
    public static final int XNumberProgressBar_xnpb_max = 0x0001;
    public static final int XNumberProgressBar_xnpb_reached_bar_height = 0x0002;
    public static final int XNumberProgressBar_xnpb_reached_color = 0x0003;
    public static final int XNumberProgressBar_xnpb_text_color = 0x0004;
    public static final int XNumberProgressBar_xnpb_text_offset = 0x0005;
    public static final int XNumberProgressBar_xnpb_text_size = 0x0006;
    public static final int XNumberProgressBar_xnpb_text_visibility = 0x0007;
    /**
     * The unreached pair sits at 8 and 9, after the text names, because "unreached" sorts after
     * "text".
     */
    public static final int XNumberProgressBar_xnpb_unreached_bar_height = 0x0008;
    public static final int XNumberProgressBar_xnpb_unreached_color = 0x0009;
    /**
     * No gaps here, so the length, 10, is one more than the highest index, 9.
     */
    public static final int[] XNumberProgressBar = {
        0x7f0305b9, 0x7f0305ba, 0x7f0305bb, 0x7f0305bc,
        0x7f0305bd, 0x7f0305be, 0x7f0305bf, 0x7f0305c0,
        0x7f0305c1, 0x7f0305c2
    };
    /**
     * Twelve indices, 0 to 0x0b, over twelve ascending, mostly scattered entries. type, 9, and
     * typenum, 10, select the adjacent entries 0x7f030584 and 0x7f030585.
     */
    public static final int wheelSurfView_colors = 0x0000;
    public static final int wheelSurfView_deses = 0x0001;
    public static final int wheelSurfView_goImg = 0x0002;
    public static final int wheelSurfView_huanImg = 0x0003;
    public static final int wheelSurfView_icons = 0x0004;
    public static final int wheelSurfView_mainImg = 0x0005;
    public static final int wheelSurfView_minTimes = 0x0006;
    public static final int wheelSurfView_textColor = 0x0007;
    public static final int wheelSurfView_textSize = 0x0008;
    public static final int wheelSurfView_type = 0x0009;
    public static final int wheelSurfView_typenum = 0x000a;
    /**
     * vartime, 0x0b = 11, is the last valid index and selects 0x7f03058b.
     */
    public static final int wheelSurfView_vartime = 0x000b;
    /**
     * Unlike the other groups, this one has a lowercase name, but the same alignment holds: length
     * 12 and indices 0 to 11.
     */
    public static final int[] wheelSurfView = {
        0x7f030180, 0x7f0301e2, 0x7f03027b, 0x7f0302a4,
        0x7f0302ae, 0x7f030372, 0x7f0303b3, 0x7f030520,
        0x7f030533, 0x7f030584, 0x7f030585, 0x7f03058b
    };
}
