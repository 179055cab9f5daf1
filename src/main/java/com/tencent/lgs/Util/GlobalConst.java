/*
 * Holds fixed values for face images: grid sizes, a text pattern for face tokens in chat text, and
 * a table of drawable resource ids for the default faces, plus one mutable size field. Nothing
 * here runs code; callers only read these values. The table is a plain array with gaps, so an
 * array index and the four-digit code in a token are not the same number.
 */
package com.tencent.lgs.Util;

import com.tencent.lgs.R;

public class GlobalConst {

    /**
     * The three sizes keep 6 × 4 = 24. Changing any one of them without the others breaks that
     * product.
     */
    public static final int FACE_LENGTH = 24;
    public static final int FACE_HORIZONTAL_LENGTH = 6;
    public static final int FACE_VERTICAL_LENGTH = 4;


    /**
     * As a regular expression this matches #newqqface, then exactly four digits, then _1#. For
     * example, #newqqface0012_1# matches, but #newqqface12_1# does not.
     */
    public static final String CHAT_IMAGE_PATTERN = "#newqqface[0-9][0-9][0-9][0-9]_1#";  //正则动态表情
    /**
     * This has the same 17-character shape as a pattern match, with XXXX where the digits go.
     * Putting a code such as 0046 in place of XXXX gives a token the pattern matches.
     */
    public static final String REPLACE_LATE_MODULE = "#newqqfaceXXXX_1#";//部分替换

    public static final String CHAT_IMAGE_DEFAULT_FACE_BEGIN = "0000";
    public static final String CHAT_IMAGE_DEFAULT_FACE_END = "0101";
    /**
     * Equals the length of every pattern match: 10 characters for #newqqface, plus 4 digits, plus
     * 3 for _1#, so 17.
     */
    public static final int CHAT_IAMGE_DEFAULT_FACE_LENG = 17;
    /**
     * Ids run in rising code order from 0000 to 0124, with 24 codes left out, giving 101 entries
     * at indices 0 to 100. After the first gap the index no longer equals the code: index 17 holds
     * 0018, and index 39 holds 0046. Final fixes only the array reference, so any code can still
     * overwrite an element.
     */
    public static final int[] QQFACE_DEFAULT_LIST = {
        R.drawable.newqqface0000_1,
        R.drawable.newqqface0001_1,
        R.drawable.newqqface0002_1,
        R.drawable.newqqface0003_1,
        R.drawable.newqqface0004_1,
        R.drawable.newqqface0005_1,
        R.drawable.newqqface0006_1,
        R.drawable.newqqface0007_1,
        R.drawable.newqqface0008_1,
        R.drawable.newqqface0009_1,
        R.drawable.newqqface0010_1,
        R.drawable.newqqface0011_1,
        R.drawable.newqqface0012_1,
        R.drawable.newqqface0013_1,
        R.drawable.newqqface0014_1,
        R.drawable.newqqface0015_1,
        R.drawable.newqqface0016_1,
        //17. 跳过
        R.drawable.newqqface0018_1,
        R.drawable.newqqface0019_1,
        R.drawable.newqqface0020_1,
        R.drawable.newqqface0021_1,
        R.drawable.newqqface0022_1,
        R.drawable.newqqface0023_1,
        R.drawable.newqqface0024_1,
        R.drawable.newqqface0025_1,
        R.drawable.newqqface0026_1,
        R.drawable.newqqface0027_1,
        R.drawable.newqqface0028_1,
        R.drawable.newqqface0029_1,
        R.drawable.newqqface0030_1,
        R.drawable.newqqface0031_1,
        R.drawable.newqqface0032_1,
        R.drawable.newqqface0033_1,
        R.drawable.newqqface0034_1,
        R.drawable.newqqface0035_1,
        R.drawable.newqqface0036_1,
        R.drawable.newqqface0037_1,
        R.drawable.newqqface0038_1,
        R.drawable.newqqface0039_1,
        //40. 跳过
        //41. 跳过
        //42. 跳过
        //43. 跳过
        //44. 跳过
        //45. 跳过
        R.drawable.newqqface0046_1,
        R.drawable.newqqface0047_1,
        //48. 跳过
        R.drawable.newqqface0049_1,
        R.drawable.newqqface0050_1,
        R.drawable.newqqface0051_1,
        //52. 跳过
        R.drawable.newqqface0053_1,
        R.drawable.newqqface0054_1,
        R.drawable.newqqface0055_1,
        R.drawable.newqqface0056_1,
        R.drawable.newqqface0057_1,
        R.drawable.newqqface0058_1,
        R.drawable.newqqface0059_1,
        R.drawable.newqqface0060_1,
        R.drawable.newqqface0061_1,
        R.drawable.newqqface0062_1,
        R.drawable.newqqface0063_1,
        R.drawable.newqqface0064_1,
        R.drawable.newqqface0065_1,
        R.drawable.newqqface0066_1,
        R.drawable.newqqface0067_1,
        R.drawable.newqqface0068_1,
        R.drawable.newqqface0069_1,
        //70. 跳过
        R.drawable.newqqface0071_1,
        R.drawable.newqqface0072_1,
        //73. 跳过
        R.drawable.newqqface0074_1,
        R.drawable.newqqface0075_1,
        R.drawable.newqqface0076_1,
        R.drawable.newqqface0077_1,
        R.drawable.newqqface0078_1,
        R.drawable.newqqface0079_1,
        //80. 跳过
        //81. 跳过
        //82. 跳过
        //83. 跳过
        //84. 跳过
        //85. 跳过
        //86. 跳过
        //87. 跳过
        //88. 跳过
        R.drawable.newqqface0089_1,
        R.drawable.newqqface0090_1,
        R.drawable.newqqface0091_1,
        //92. 跳过
        //93. 跳过
        //94. 跳过
        //95. 跳过
        R.drawable.newqqface0096_1,
        R.drawable.newqqface0097_1,
        R.drawable.newqqface0098_1,
        R.drawable.newqqface0099_1,
        R.drawable.newqqface0100_1,
        R.drawable.newqqface0101_1,
        R.drawable.newqqface0102_1,
        R.drawable.newqqface0103_1,
        R.drawable.newqqface0104_1,
        R.drawable.newqqface0105_1,
        R.drawable.newqqface0106_1,
        R.drawable.newqqface0107_1,
        R.drawable.newqqface0108_1,
        R.drawable.newqqface0109_1,
        R.drawable.newqqface0110_1,
        R.drawable.newqqface0111_1,
        R.drawable.newqqface0112_1,
        R.drawable.newqqface0113_1,
        R.drawable.newqqface0114_1,
        R.drawable.newqqface0115_1,
        R.drawable.newqqface0116_1,
        R.drawable.newqqface0117_1,
        R.drawable.newqqface0118_1,
        R.drawable.newqqface0119_1,
        R.drawable.newqqface0120_1,
        R.drawable.newqqface0121_1,
        R.drawable.newqqface0122_1,
        R.drawable.newqqface0123_1,
        R.drawable.newqqface0124_1,
    };

    /**
     * Not final and not initialized, so this reads 0 until some code assigns it.
     */
    public static int face_WH;

}
