/*
 * Converts an int to an uppercase hexadecimal string by repeated division by 16, and also prints
 * the digits to standard output.
 */
package com.tencent.lgs.Util;

public class NumUtils {
    public static String ten216(int n) {
        char a[] = new char[100];//假定存储数据空间足够
        int i = 0, j, r;
        // Zero needs its own case because the loop below would never run and would produce an
        // empty string.
        if (n == 0) {
            System.out.print(0);
            return "0";
        }
        while (n != 0) {
            r = n % 16;//十进制数除以16取余数
            if (r >= 0 && r < 10)
                a[i++] = (char) (r + '0');//若余数为0-9将对应的r值加上0的ASCII码
            else
                a[i++] = (char) (r + 'A' - 10);
            //若值为10-15，则减去10加上A得到A-F的ASCII码
            n = n / 16;//除以16之后取整，不进行四舍五入
        }
        String hex = "";
        // Digits are stored least significant first, so they are read back in reverse; for 255 the
        // loop stores F,F and the result is "FF".
        for (j = i - 1; j >= 0; j--) {
            System.out.print(a[j]);
            hex += a[j];
        }
        return hex;
    }

}
