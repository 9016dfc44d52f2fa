/*
 * Holds drawable ids as int constants in a nested drawable class, laid out like an Android R
 * class, for textures, frames, noise and lighting images. Values rise with the ASCII order of the
 * names, and several groups fill unbroken runs of consecutive ids, which is what allows index
 * arithmetic inside a group.
 */
package com.obrara.multimedia;

public final class ResourceIds {

    /**
     * Each field is a static final int set by a constant expression, so Java inlines its value
     * into every class that reads it; a changed value here reaches those classes only after they
     * are recompiled.
     */
    public static final class drawable {
        /**
         * The af entries fill one unbroken run of fifteen ids, from 0x7f020000 to 0x7f02000e, in
         * ASCII name order; af1_texture1 comes after af13_texture3 because the underscore sorts
         * above every digit.
         */
        public static final int af10_texture1 = 0x7f020000;
        public static final int af10_texture2 = 0x7f020001;
        public static final int af11_texture1 = 0x7f020002;
        public static final int af13_texture1 = 0x7f020003;
        public static final int af13_texture2 = 0x7f020004;
        public static final int af13_texture3 = 0x7f020005;
        public static final int af1_texture1 = 0x7f020006;
        public static final int af1_texture2 = 0x7f020007;
        public static final int af4_texture1_bg = 0x7f020008;
        public static final int af5_texture = 0x7f020009;
        public static final int af6_texture1 = 0x7f02000a;
        public static final int af6_texture2 = 0x7f02000b;
        public static final int af6_texture3 = 0x7f02000c;
        public static final int af9_texture_re = 0x7f02000d;
        public static final int af_mosaic_squares = 0x7f02000e;
        /**
         * The run breaks here: blurred_line jumps from 0x7f02000e to 0x7f0200a8, so adding an
         * offset to an af id does not reach the entries below.
         */
        public static final int blurred_line = 0x7f0200a8;
        public static final int btn_gallery_play_2_nor = 0x7f0200fa;
        public static final int circle_01 = 0x7f020215;
        /**
         * film_noise_01 to film_noise_14 are consecutive, so frame n is film_noise_01 + (n - 1);
         * for n = 5 that is 0x7f0202db + 4 = 0x7f0202df, the value of film_noise_05. Offsets past
         * 13 leave the group, because fog_t3_01 starts at 0x7f0202fb.
         */
        public static final int film_noise_01 = 0x7f0202db;
        public static final int film_noise_02 = 0x7f0202dc;
        public static final int film_noise_03 = 0x7f0202dd;
        public static final int film_noise_04 = 0x7f0202de;
        public static final int film_noise_05 = 0x7f0202df;
        public static final int film_noise_06 = 0x7f0202e0;
        public static final int film_noise_07 = 0x7f0202e1;
        public static final int film_noise_08 = 0x7f0202e2;
        public static final int film_noise_09 = 0x7f0202e3;
        public static final int film_noise_10 = 0x7f0202e4;
        public static final int film_noise_11 = 0x7f0202e5;
        public static final int film_noise_12 = 0x7f0202e6;
        public static final int film_noise_13 = 0x7f0202e7;
        public static final int film_noise_14 = 0x7f0202e8;
        /**
         * fog_t3_01 to fog_t3_15 run from 0x7f0202fb to 0x7f020309 with no gap, and frame_frame01
         * follows at 0x7f02030a, so fog_t3_01 + 15 lands on a frame id, not a sixteenth fog id.
         */
        public static final int fog_t3_01 = 0x7f0202fb;
        public static final int fog_t3_02 = 0x7f0202fc;
        public static final int fog_t3_03 = 0x7f0202fd;
        public static final int fog_t3_04 = 0x7f0202fe;
        public static final int fog_t3_05 = 0x7f0202ff;
        public static final int fog_t3_06 = 0x7f020300;
        public static final int fog_t3_07 = 0x7f020301;
        public static final int fog_t3_08 = 0x7f020302;
        public static final int fog_t3_09 = 0x7f020303;
        public static final int fog_t3_10 = 0x7f020304;
        public static final int fog_t3_11 = 0x7f020305;
        public static final int fog_t3_12 = 0x7f020306;
        public static final int fog_t3_13 = 0x7f020307;
        public static final int fog_t3_14 = 0x7f020308;
        public static final int fog_t3_15 = 0x7f020309;
        /**
         * The frame ids are consecutive, but the numbers in the names skip 04 and 08 to 10, so a
         * name suffix is not an offset: frame_frame05 is 0x7f02030d, only one past frame_frame03.
         */
        public static final int frame_frame01 = 0x7f02030a;
        public static final int frame_frame02 = 0x7f02030b;
        public static final int frame_frame03 = 0x7f02030c;
        public static final int frame_frame05 = 0x7f02030d;
        public static final int frame_frame06 = 0x7f02030e;
        /**
         * The two ratio variants sit at frame_frame06 + 1 and + 2, which pushes frame_frame07 to
         * frame_frame06 + 3.
         */
        public static final int frame_frame06_ratio34 = 0x7f02030f;
        public static final int frame_frame06_ratio43 = 0x7f020310;
        public static final int frame_frame07 = 0x7f020311;
        public static final int frame_frame11 = 0x7f020312;
        public static final int frame_frame12 = 0x7f020313;
        public static final int frame_frame13 = 0x7f020314;
        public static final int frame_frame14 = 0x7f020315;
        public static final int frame_frame15 = 0x7f020316;
        public static final int frame_frame16 = 0x7f020317;
        public static final int half_circle = 0x7f02032b;
        public static final int heart_pink = 0x7f02032e;
        public static final int heart_red = 0x7f02032f;
        public static final int heart_white = 0x7f020330;
        public static final int ic_launcher = 0x7f02038a;
        public static final int ic_menu_edit = 0x7f02038d;
        /**
         * Each img off/on pair is adjacent, with on = off + 1, as in 0x7f020603 and 0x7f020604,
         * though the two pairs lie far apart.
         */
        public static final int img_angle_off = 0x7f020603;
        public static final int img_angle_on = 0x7f020604;
        public static final int img_horizontal_line_off = 0x7f02065f;
        public static final int img_horizontal_line_on = 0x7f020660;
        public static final int img_photo_grid = 0x7f020669;
        /**
         * The 26 lightingeffect ids run unbroken from 0x7f0207de to 0x7f0207f7, and line_01
         * continues the run at 0x7f0207f8; inside each pentagon season the bare name is followed
         * by its _a, _b and _c ids at + 1, + 2 and + 3.
         */
        public static final int lightingeffect_blingbling_a = 0x7f0207de;
        public static final int lightingeffect_blingbling_b = 0x7f0207df;
        public static final int lightingeffect_blingbling_c = 0x7f0207e0;
        public static final int lightingeffect_innercircle = 0x7f0207e1;
        public static final int lightingeffect_innercircle_a = 0x7f0207e2;
        public static final int lightingeffect_innercircle_b = 0x7f0207e3;
        public static final int lightingeffect_innercircle_c = 0x7f0207e4;
        public static final int lightingeffect_pentagon_a = 0x7f0207e5;
        public static final int lightingeffect_pentagon_b = 0x7f0207e6;
        public static final int lightingeffect_pentagon_c = 0x7f0207e7;
        public static final int lightingeffect_pentagon_fall = 0x7f0207e8;
        public static final int lightingeffect_pentagon_fall_a = 0x7f0207e9;
        public static final int lightingeffect_pentagon_fall_b = 0x7f0207ea;
        public static final int lightingeffect_pentagon_fall_c = 0x7f0207eb;
        public static final int lightingeffect_pentagon_spring = 0x7f0207ec;
        public static final int lightingeffect_pentagon_spring_a = 0x7f0207ed;
        public static final int lightingeffect_pentagon_spring_b = 0x7f0207ee;
        public static final int lightingeffect_pentagon_spring_c = 0x7f0207ef;
        public static final int lightingeffect_pentagon_summer = 0x7f0207f0;
        public static final int lightingeffect_pentagon_summer_a = 0x7f0207f1;
        public static final int lightingeffect_pentagon_summer_b = 0x7f0207f2;
        public static final int lightingeffect_pentagon_summer_c = 0x7f0207f3;
        public static final int lightingeffect_pentagon_winter = 0x7f0207f4;
        public static final int lightingeffect_pentagon_winter_a = 0x7f0207f5;
        public static final int lightingeffect_pentagon_winter_b = 0x7f0207f6;
        public static final int lightingeffect_pentagon_winter_c = 0x7f0207f7;
        public static final int line_01 = 0x7f0207f8;
        /**
         * Each stamp id is followed by its _sel id at + 1, as with stamp_cancel at 0x7f0208b9 and
         * stamp_cancel_sel at 0x7f0208ba.
         */
        public static final int stamp_cancel = 0x7f0208b9;
        public static final int stamp_cancel_sel = 0x7f0208ba;
        public static final int stamp_scale = 0x7f0208bb;
        public static final int stamp_scale_sel = 0x7f0208bc;
        /**
         * The 26 texture ids run unbroken from 0x7f0208d2 to 0x7f0208eb, while the name numbers
         * skip 08, 09 and 21 and texture06 carries two ratio variants, so, as with frames, a
         * suffix cannot serve as an offset.
         */
        public static final int texture_texture01 = 0x7f0208d2;
        public static final int texture_texture02 = 0x7f0208d3;
        public static final int texture_texture03 = 0x7f0208d4;
        public static final int texture_texture04 = 0x7f0208d5;
        public static final int texture_texture05 = 0x7f0208d6;
        public static final int texture_texture06 = 0x7f0208d7;
        public static final int texture_texture06_ratio34 = 0x7f0208d8;
        public static final int texture_texture06_ratio43 = 0x7f0208d9;
        public static final int texture_texture07 = 0x7f0208da;
        public static final int texture_texture10 = 0x7f0208db;
        public static final int texture_texture11 = 0x7f0208dc;
        public static final int texture_texture12 = 0x7f0208dd;
        public static final int texture_texture13 = 0x7f0208de;
        public static final int texture_texture14 = 0x7f0208df;
        public static final int texture_texture15 = 0x7f0208e0;
        public static final int texture_texture16 = 0x7f0208e1;
        public static final int texture_texture17 = 0x7f0208e2;
        public static final int texture_texture18 = 0x7f0208e3;
        public static final int texture_texture19 = 0x7f0208e4;
        public static final int texture_texture20 = 0x7f0208e5;
        public static final int texture_texture22 = 0x7f0208e6;
        public static final int texture_texture23 = 0x7f0208e7;
        public static final int texture_texture24 = 0x7f0208e8;
        public static final int texture_texture25 = 0x7f0208e9;
        public static final int texture_texture26 = 0x7f0208ea;
        public static final int texture_texture27 = 0x7f0208eb;
        /**
         * vignette_blur sits just before the numbered set, so vignetting_vignettingk is 0x7f020912
         * + (k - 1); k = 8 gives 0x7f020919.
         */
        public static final int vignette_blur = 0x7f020911;
        public static final int vignetting_vignetting01 = 0x7f020912;
        public static final int vignetting_vignetting02 = 0x7f020913;
        public static final int vignetting_vignetting03 = 0x7f020914;
        public static final int vignetting_vignetting04 = 0x7f020915;
        public static final int vignetting_vignetting05 = 0x7f020916;
        public static final int vignetting_vignetting06 = 0x7f020917;
        public static final int vignetting_vignetting07 = 0x7f020918;
        public static final int vignetting_vignetting08 = 0x7f020919;
    }

}
