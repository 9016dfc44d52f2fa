/*
 * Groups named integer identifiers into four nested holder classes: drawables, filter shaders,
 * strings and location strings. Each member is a public static final int set from a literal, so it
 * is a compile-time constant. Code in other classes embeds the value when it compiles, which means
 * a changed value only takes effect after those classes are recompiled. Because they are
 * constants, the members can also serve as switch case labels. Nothing here is computed at run
 * time, and the classes have no methods.
 */
package com.obrara.scheduler;

/**
 * Holder only: all state is in the static constants of the nested classes, so nothing needs an
 * instance.
 */
public final class ResourceIds {

    /**
     * Values here do not follow declaration order, so code must look each one up by name and never
     * by position. For example, ic_launcher comes first with 0x7F02038A, ahead of entries with far
     * smaller values.
     */
    public static final class DrawableIds {

        public static final int ic_launcher = 0x7F02038A;

        /**
         * af1_texture1 is 0x7F020006 while af10_texture1, declared later, is 0x7F020000. Sorting
         * by name and sorting by value give different orders.
         */
        public static final int af1_texture1 = 0x7F020006;

        public static final int af1_texture2 = 0x7F020007;

        public static final int af10_texture1 = 0x7F020000;

        public static final int af10_texture2 = 0x7F020001;

        public static final int af11_texture1 = 0x7F020002;

        public static final int af13_texture1 = 0x7F020003;

        public static final int af13_texture2 = 0x7F020004;

        public static final int af13_texture3 = 0x7F020005;

        /**
         * The af-prefixed entries together cover 0x7F020000 through 0x7F02000E without a gap, but
         * in a different order from their declarations.
         */
        public static final int af4_texture1_bg = 0x7F020008;

        public static final int af5_texture = 0x7F020009;

        public static final int af6_texture1 = 0x7F02000A;

        public static final int af6_texture2 = 0x7F02000B;

        public static final int af6_texture3 = 0x7F02000C;

        public static final int af9_texture_re = 0x7F02000D;

        public static final int af_mosaic_squares = 0x7F02000E;

        public static final int blurred_line = 0x7F0200A8;

        public static final int btn_gallery_play_2_nor = 0x7F0200FA;

        /**
         * The two cover_transition_baby entries are adjacent values, 0x7F020257 and 0x7F020258.
         */
        public static final int cover_transition_baby = 0x7F020257;

        public static final int cover_transition_baby_mask = 0x7F020258;

        /**
         * circle_01 (0x7F020215) is lower than the cover_transition entries above it, another
         * place where declaration order and value order differ.
         */
        public static final int circle_01 = 0x7F020215;

        /**
         * film_noise_01 through film_noise_14 are consecutive: 0x7F0202DB plus 13 gives
         * 0x7F0202E8, the value of film_noise_14.
         */
        public static final int film_noise_01 = 0x7F0202DB;

        public static final int film_noise_02 = 0x7F0202DC;

        public static final int film_noise_03 = 0x7F0202DD;

        public static final int film_noise_04 = 0x7F0202DE;

        public static final int film_noise_05 = 0x7F0202DF;

        public static final int film_noise_06 = 0x7F0202E0;

        public static final int film_noise_07 = 0x7F0202E1;

        public static final int film_noise_08 = 0x7F0202E2;

        public static final int film_noise_09 = 0x7F0202E3;

        public static final int film_noise_10 = 0x7F0202E4;

        public static final int film_noise_11 = 0x7F0202E5;

        public static final int film_noise_12 = 0x7F0202E6;

        public static final int film_noise_13 = 0x7F0202E7;

        public static final int film_noise_14 = 0x7F0202E8;

        /**
         * fog_t3_01 through fog_t3_15 are also consecutive. 0x7F0202FB plus 14 gives 0x7F020309,
         * crossing from 0x...2FF to 0x...300 at fog_t3_06.
         */
        public static final int fog_t3_01 = 0x7F0202FB;

        public static final int fog_t3_02 = 0x7F0202FC;

        public static final int fog_t3_03 = 0x7F0202FD;

        public static final int fog_t3_04 = 0x7F0202FE;

        public static final int fog_t3_05 = 0x7F0202FF;

        public static final int fog_t3_06 = 0x7F020300;

        public static final int fog_t3_07 = 0x7F020301;

        public static final int fog_t3_08 = 0x7F020302;

        public static final int fog_t3_09 = 0x7F020303;

        public static final int fog_t3_10 = 0x7F020304;

        public static final int fog_t3_11 = 0x7F020305;

        public static final int fog_t3_12 = 0x7F020306;

        public static final int fog_t3_13 = 0x7F020307;

        public static final int fog_t3_14 = 0x7F020308;

        public static final int fog_t3_15 = 0x7F020309;

        /**
         * The frame entries run 0x7F02030A to 0x7F020317 with no value gaps, even though the
         * numbers in their names skip 04, 08, 09 and 10. So the number in a name cannot be turned
         * into an offset from frame_frame01; for example, frame_frame05 is 0x7F02030D, only three
         * above frame_frame01.
         */
        public static final int frame_frame01 = 0x7F02030A;

        public static final int frame_frame02 = 0x7F02030B;

        public static final int frame_frame03 = 0x7F02030C;

        public static final int frame_frame05 = 0x7F02030D;

        public static final int frame_frame06 = 0x7F02030E;

        /**
         * The two ratio variants sit right after frame_frame06 and push frame_frame07 to
         * 0x7F020311.
         */
        public static final int frame_frame06_ratio34 = 0x7F02030F;

        public static final int frame_frame06_ratio43 = 0x7F020310;

        public static final int frame_frame07 = 0x7F020311;

        public static final int frame_frame11 = 0x7F020312;

        public static final int frame_frame12 = 0x7F020313;

        public static final int frame_frame13 = 0x7F020314;

        public static final int frame_frame14 = 0x7F020315;

        public static final int frame_frame15 = 0x7F020316;

        public static final int frame_frame16 = 0x7F020317;

        public static final int half_circle = 0x7F02032B;

        /**
         * The three heart entries are consecutive, 0x7F02032E to 0x7F020330.
         */
        public static final int heart_pink = 0x7F02032E;

        public static final int heart_red = 0x7F02032F;

        public static final int heart_white = 0x7F020330;

        public static final int ic_menu_edit = 0x7F02038D;

        /**
         * Each off/on pair here holds adjacent values, with off one below on.
         */
        public static final int img_angle_off = 0x7F020603;

        public static final int img_angle_on = 0x7F020604;

        public static final int img_horizontal_line_off = 0x7F02065F;

        public static final int img_horizontal_line_on = 0x7F020660;

        public static final int img_photo_grid = 0x7F020669;

        /**
         * All lightingeffect entries form one unbroken run, 0x7F0207DE to 0x7F0207F7, which is 26
         * values in declaration order.
         */
        public static final int lightingeffect_blingbling_a = 0x7F0207DE;

        public static final int lightingeffect_blingbling_b = 0x7F0207DF;

        public static final int lightingeffect_blingbling_c = 0x7F0207E0;

        public static final int lightingeffect_innercircle = 0x7F0207E1;

        public static final int lightingeffect_innercircle_a = 0x7F0207E2;

        public static final int lightingeffect_innercircle_b = 0x7F0207E3;

        public static final int lightingeffect_innercircle_c = 0x7F0207E4;

        public static final int lightingeffect_pentagon_a = 0x7F0207E5;

        public static final int lightingeffect_pentagon_b = 0x7F0207E6;

        public static final int lightingeffect_pentagon_c = 0x7F0207E7;

        public static final int lightingeffect_pentagon_fall = 0x7F0207E8;

        public static final int lightingeffect_pentagon_fall_a = 0x7F0207E9;

        public static final int lightingeffect_pentagon_fall_b = 0x7F0207EA;

        public static final int lightingeffect_pentagon_fall_c = 0x7F0207EB;

        public static final int lightingeffect_pentagon_spring = 0x7F0207EC;

        public static final int lightingeffect_pentagon_spring_a = 0x7F0207ED;

        public static final int lightingeffect_pentagon_spring_b = 0x7F0207EE;

        public static final int lightingeffect_pentagon_spring_c = 0x7F0207EF;

        public static final int lightingeffect_pentagon_summer = 0x7F0207F0;

        public static final int lightingeffect_pentagon_summer_a = 0x7F0207F1;

        public static final int lightingeffect_pentagon_summer_b = 0x7F0207F2;

        public static final int lightingeffect_pentagon_summer_c = 0x7F0207F3;

        public static final int lightingeffect_pentagon_winter = 0x7F0207F4;

        public static final int lightingeffect_pentagon_winter_a = 0x7F0207F5;

        public static final int lightingeffect_pentagon_winter_b = 0x7F0207F6;

        public static final int lightingeffect_pentagon_winter_c = 0x7F0207F7;

        public static final int line_01 = 0x7F0207F8;

        public static final int outro1_2_modi = 0x7F020888;

        /**
         * The stamp entries run 0x7F0208B9 to 0x7F0208BC, each plain name followed by its _sel
         * name.
         */
        public static final int stamp_cancel = 0x7F0208B9;

        public static final int stamp_cancel_sel = 0x7F0208BA;

        public static final int stamp_scale = 0x7F0208BB;

        public static final int stamp_scale_sel = 0x7F0208BC;

        /**
         * As with the frame entries, texture_texture01 to texture_texture27 are consecutive in
         * value (0x7F0208D2 to 0x7F0208EB) while their name numbers skip 08, 09 and 21. The two
         * ratio variants of 06 take 0x7F0208D8 and 0x7F0208D9, so texture_texture07 is 0x7F0208DA.
         */
        public static final int texture_texture01 = 0x7F0208D2;

        public static final int texture_texture02 = 0x7F0208D3;

        public static final int texture_texture03 = 0x7F0208D4;

        public static final int texture_texture04 = 0x7F0208D5;

        public static final int texture_texture05 = 0x7F0208D6;

        public static final int texture_texture06 = 0x7F0208D7;

        public static final int texture_texture06_ratio34 = 0x7F0208D8;

        public static final int texture_texture06_ratio43 = 0x7F0208D9;

        public static final int texture_texture07 = 0x7F0208DA;

        public static final int texture_texture10 = 0x7F0208DB;

        public static final int texture_texture11 = 0x7F0208DC;

        public static final int texture_texture12 = 0x7F0208DD;

        public static final int texture_texture13 = 0x7F0208DE;

        public static final int texture_texture14 = 0x7F0208DF;

        public static final int texture_texture15 = 0x7F0208E0;

        public static final int texture_texture16 = 0x7F0208E1;

        public static final int texture_texture17 = 0x7F0208E2;

        public static final int texture_texture18 = 0x7F0208E3;

        public static final int texture_texture19 = 0x7F0208E4;

        public static final int texture_texture20 = 0x7F0208E5;

        public static final int texture_texture22 = 0x7F0208E6;

        public static final int texture_texture23 = 0x7F0208E7;

        public static final int texture_texture24 = 0x7F0208E8;

        public static final int texture_texture25 = 0x7F0208E9;

        public static final int texture_texture26 = 0x7F0208EA;

        public static final int texture_texture27 = 0x7F0208EB;

        public static final int trial_airplane_transition = 0x7F02090C;

        public static final int vignette_blur = 0x7F020911;

        /**
         * vignetting01 through vignetting08 are consecutive, 0x7F020912 to 0x7F020919, directly
         * after vignette_blur at 0x7F020911.
         */
        public static final int vignetting_vignetting01 = 0x7F020912;

        public static final int vignetting_vignetting02 = 0x7F020913;

        public static final int vignetting_vignetting03 = 0x7F020914;

        public static final int vignetting_vignetting04 = 0x7F020915;

        public static final int vignetting_vignetting05 = 0x7F020916;

        public static final int vignetting_vignetting06 = 0x7F020917;

        public static final int vignetting_vignetting07 = 0x7F020918;

        public static final int vignetting_vignetting08 = 0x7F020919;
    }

    /**
     * Here values rise strictly in declaration order, but the run is not contiguous. For example,
     * 0x7F060006 is followed by 0x7F060009, so no entry can be reached by adding an offset to
     * another.
     */
    public static final class FilterShaderIds {

        /**
         * Many names come in families: a base name followed by _fragment, _lite or _vertex forms.
         * These are separate constants with adjacent values, not one value with flags.
         */
        public static final int adaptive_threshold = 0x7F060000;

        public static final int adaptive_threshold_fragment = 0x7F060001;

        public static final int adaptive_threshold_lite = 0x7F060002;

        public static final int adjust_opacity = 0x7F060003;

        public static final int adjust_opacity_fragment = 0x7F060004;

        public static final int alpha_blend_fragment = 0x7F060005;

        public static final int alpha_mask_blend_fragment = 0x7F060006;

        /**
         * The jump from 0x7F060006 to 0x7F060009 happens here.
         */
        public static final int big_eye_fragment = 0x7F060009;

        public static final int blend = 0x7F06000A;

        public static final int blend_alpha = 0x7F06000B;

        public static final int blend_alpha_mask = 0x7F06000C;

        public static final int blend_color_burn = 0x7F06000D;

        public static final int blend_color_darken = 0x7F06000E;

        public static final int blend_color_dodge = 0x7F06000F;

        public static final int blend_dissolve = 0x7F060010;

        public static final int blend_luminance_threshold = 0x7F060011;

        public static final int blend_mask = 0x7F060012;

        public static final int blend_multiply = 0x7F060013;

        public static final int blend_normal = 0x7F060014;

        public static final int blend_opacity_mask = 0x7F060015;

        public static final int blend_overlay = 0x7F060016;

        public static final int blend_paid_9 = 0x7F060017;

        public static final int blend_soft_light = 0x7F060018;

        public static final int box_blur = 0x7F060019;

        public static final int box_blur_fragment = 0x7F06001A;

        public static final int box_blur_lite = 0x7F06001B;

        public static final int box_blur_vertex = 0x7F06001C;

        public static final int chromakey_blend_fragment = 0x7F06001D;

        public static final int chromakey_fragment = 0x7F06001E;

        public static final int color_burn_blend_fragment = 0x7F06001F;

        public static final int color_dodge_blend_fragment = 0x7F060020;

        public static final int color_invert = 0x7F060021;

        public static final int color_temperature_fragment = 0x7F060022;

        public static final int crosshatch_fragment = 0x7F060023;

        public static final int darken_blend_fragment = 0x7F060024;

        /**
         * Each dilation radius has three adjacent entries (base, _fragment, _vertex), from
         * 0x7F060025 to 0x7F060033. Erosion below has only base and _fragment entries per radius.
         */
        public static final int dilation_radius_five = 0x7F060025;

        public static final int dilation_radius_five_fragment = 0x7F060026;

        public static final int dilation_radius_five_vertex = 0x7F060027;

        public static final int dilation_radius_four = 0x7F060028;

        public static final int dilation_radius_four_fragment = 0x7F060029;

        public static final int dilation_radius_four_vertex = 0x7F06002A;

        public static final int dilation_radius_one = 0x7F06002B;

        public static final int dilation_radius_one_fragment = 0x7F06002C;

        public static final int dilation_radius_one_vertex = 0x7F06002D;

        public static final int dilation_radius_three = 0x7F06002E;

        public static final int dilation_radius_three_fragment = 0x7F06002F;

        public static final int dilation_radius_three_vertex = 0x7F060030;

        public static final int dilation_radius_two = 0x7F060031;

        public static final int dilation_radius_two_fragment = 0x7F060032;

        public static final int dilation_radius_two_vertex = 0x7F060033;

        public static final int directional_shift_fragment = 0x7F060034;

        public static final int directional_sobel_edge_detection_fragment = 0x7F060035;

        public static final int dissolve_blend_fragment = 0x7F060036;

        public static final int erosion_radius_five = 0x7F060037;

        public static final int erosion_radius_five_fragment = 0x7F060038;

        public static final int erosion_radius_four = 0x7F060039;

        public static final int erosion_radius_four_fragment = 0x7F06003A;

        public static final int erosion_radius_one = 0x7F06003B;

        public static final int erosion_radius_one_fragment = 0x7F06003C;

        public static final int erosion_radius_three = 0x7F06003D;

        public static final int erosion_radius_three_fragment = 0x7F06003E;

        public static final int erosion_radius_two = 0x7F06003F;

        public static final int erosion_radius_two_fragment = 0x7F060040;

        public static final int gaussian = 0x7F060041;

        public static final int gaussian_fragment = 0x7F060042;

        public static final int gaussian_lite = 0x7F060043;

        public static final int gaussian_vertex = 0x7F060044;

        /**
         * gray_scale is 0x7F060045 and halftone is 0x7F060047, another step of two in the
         * sequence.
         */
        public static final int gray_scale = 0x7F060045;

        public static final int halftone = 0x7F060047;

        public static final int halftone_fragment = 0x7F060048;

        public static final int hue = 0x7F060049;

        public static final int hue_fragment = 0x7F06004A;

        public static final int hue_lite = 0x7F06004B;

        public static final int hue_saturation = 0x7F06004C;

        public static final int kuwahara = 0x7F06004D;

        public static final int kuwahara_fragment = 0x7F06004E;

        public static final int kuwahara_lite = 0x7F06004F;

        public static final int kuwahara_vertex = 0x7F060050;

        public static final int levels = 0x7F060051;

        public static final int levels_fragment = 0x7F060052;

        public static final int luminance = 0x7F060053;

        public static final int luminance_fragment = 0x7F060054;

        public static final int luminance_threshold = 0x7F060055;

        public static final int luminance_threshold_blend_fragment = 0x7F060056;

        public static final int luminance_threshold_fragment = 0x7F060057;

        public static final int mask_blend_fragment = 0x7F060058;

        public static final int mask_shader = 0x7F060059;

        public static final int mosaic_fragment = 0x7F06005A;

        public static final int multiply_blend_fragment = 0x7F06005B;

        public static final int nearby_texel_sampling_vertex = 0x7F06005C;

        public static final int normal_blend_fragment = 0x7F06005D;

        public static final int opacity = 0x7F06005E;

        public static final int opacity1 = 0x7F06005F;

        public static final int opacity2 = 0x7F060060;

        public static final int opacity_fragment = 0x7F060061;

        public static final int opacity_mask_blend_fragment = 0x7F060062;

        public static final int overlay_blend_fragment = 0x7F060063;

        public static final int paid_filter_2_fragment = 0x7F060064;

        public static final int paid_filter_9_blend_fragment = 0x7F060065;

        public static final int partially_grayscale_fragment = 0x7F060066;

        public static final int passthrough_fragment = 0x7F060067;

        public static final int pinch_distortion = 0x7F060068;

        public static final int pinch_distortion_fragment = 0x7F060069;

        public static final int pixellater = 0x7F06006A;

        public static final int pixellation_fragment = 0x7F06006B;

        public static final int polka_dot_fragment = 0x7F06006C;

        public static final int posterize = 0x7F06006D;

        public static final int posterize_fragment = 0x7F06006E;

        public static final int primitive_rgb_fragment = 0x7F06006F;

        /**
         * remove_opacity is 0x7F060071 while the entry before it is 0x7F06006F, also a step of
         * two.
         */
        public static final int remove_opacity = 0x7F060071;

        /**
         * The rgb dilation and rgb erosion entries use base and _fragment pairs, covering
         * 0x7F060072 to 0x7F060085 in one run.
         */
        public static final int rgb_dilation_radius_five = 0x7F060072;

        public static final int rgb_dilation_radius_five_fragment = 0x7F060073;

        public static final int rgb_dilation_radius_four = 0x7F060074;

        public static final int rgb_dilation_radius_four_fragment = 0x7F060075;

        public static final int rgb_dilation_radius_one = 0x7F060076;

        public static final int rgb_dilation_radius_one_fragment = 0x7F060077;

        public static final int rgb_dilation_radius_three = 0x7F060078;

        public static final int rgb_dilation_radius_three_fragment = 0x7F060079;

        public static final int rgb_dilation_radius_two = 0x7F06007A;

        public static final int rgb_dilation_radius_two_fragment = 0x7F06007B;

        public static final int rgb_erosion_radius_five = 0x7F06007C;

        public static final int rgb_erosion_radius_five_fragment = 0x7F06007D;

        public static final int rgb_erosion_radius_four = 0x7F06007E;

        public static final int rgb_erosion_radius_four_fragment = 0x7F06007F;

        public static final int rgb_erosion_radius_one = 0x7F060080;

        public static final int rgb_erosion_radius_one_fragment = 0x7F060081;

        public static final int rgb_erosion_radius_three = 0x7F060082;

        public static final int rgb_erosion_radius_three_fragment = 0x7F060083;

        public static final int rgb_erosion_radius_two = 0x7F060084;

        public static final int rgb_erosion_radius_two_fragment = 0x7F060085;

        public static final int rgb_filter = 0x7F060086;

        public static final int saturation = 0x7F060087;

        public static final int saturation_fragment = 0x7F060088;

        public static final int screen_blend_fragment = 0x7F060089;

        /**
         * The search_ruleset names sit in this class with the others. Their values continue the
         * same ascending run, 0x7F06008A to 0x7F060094.
         */
        public static final int search_ruleset_anniversary = 0x7F06008A;

        public static final int search_ruleset_first = 0x7F06008B;

        public static final int search_ruleset_last_2_days = 0x7F06008C;

        public static final int search_ruleset_last_3_days = 0x7F06008D;

        public static final int search_ruleset_last_4_days = 0x7F06008E;

        public static final int search_ruleset_last_5_days = 0x7F06008F;

        public static final int search_ruleset_location = 0x7F060090;

        public static final int search_ruleset_main_date = 0x7F060091;

        public static final int search_ruleset_one_two_three_years_ago = 0x7F060092;

        public static final int search_ruleset_user_anniversary = 0x7F060093;

        public static final int search_ruleset_yesterday = 0x7F060094;

        public static final int shift_top_fragment = 0x7F060095;

        public static final int shift_vertical_center_fragment = 0x7F060096;

        public static final int sketch = 0x7F060097;

        public static final int sketch_fragment = 0x7F060098;

        public static final int sketch_lite = 0x7F060099;

        public static final int small_nose_fragment = 0x7F06009A;

        public static final int smart_blur = 0x7F06009B;

        public static final int smart_blur_fragment = 0x7F06009C;

        public static final int smart_blur_lite = 0x7F06009D;

        public static final int sobel_edge_detection = 0x7F06009E;

        public static final int sobel_edge_detection_fragment = 0x7F06009F;

        public static final int sobel_edge_detection_lite = 0x7F0600A0;

        public static final int soft_blur_fragment = 0x7F0600A1;

        public static final int soft_blur_vertex = 0x7F0600A2;

        public static final int soft_light_blend_fragment = 0x7F0600A3;

        public static final int stretch_outside = 0x7F0600A4;

        public static final int threshold_edge_detection = 0x7F0600A5;

        public static final int threshold_edge_detection_fragment = 0x7F0600A6;

        public static final int threshold_edge_detection_lite = 0x7F0600A7;

        public static final int threshold_sketch = 0x7F0600A8;

        public static final int threshold_sketch_fragment = 0x7F0600A9;

        public static final int threshold_sketch_lite = 0x7F0600AA;

        public static final int tilt_shift = 0x7F0600AB;

        public static final int tilt_shift_circle = 0x7F0600AC;

        public static final int toon = 0x7F0600AD;

        public static final int toon_fragment = 0x7F0600AE;

        public static final int toon_lite = 0x7F0600AF;

        public static final int two_input_texture_vertex = 0x7F0600B0;

        public static final int unsharp_mask = 0x7F0600B1;

        public static final int unsharp_mask_fragment = 0x7F0600B2;

        public static final int unsharp_mask_lite = 0x7F0600B3;

        /**
         * vertex has the highest value in this class, 0x7F0600B4.
         */
        public static final int vertex = 0x7F0600B4;
    }

    /**
     * Declaration order differs from value order here: app_name (0x7F08003D) is the lowest, yet it
     * is declared second.
     */
    public static final class StringIds {

        public static final int action_settings = 0x7F08003E;

        public static final int app_name = 0x7F08003D;

        public static final int duration_set1 = 0x7F080041;

        public static final int hello_world = 0x7F08003F;

        /**
         * The five string entries fill 0x7F08003D to 0x7F080041 without a gap.
         */
        public static final int no_search_location_infomation = 0x7F080040;
    }

    /**
     * Two adjacent values, with country_exception at 0x7F0D0000, one below city_exception, even
     * though it is declared second.
     */
    public static final class LocationStringIds {

        public static final int city_exception = 0x7F0D0001;

        public static final int country_exception = 0x7F0D0000;
    }
}
