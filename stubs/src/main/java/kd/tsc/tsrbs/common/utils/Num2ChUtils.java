// Stand-in of the neighbouring recruitment service app's numeral utility.
package kd.tsc.tsrbs.common.utils;

public class Num2ChUtils {

    private static final String DIGITS = "零一二三四五六七八九";
    private static final String[] UNITS = {"", "十", "百", "千"};

    /**
     * Chinese numerals for 0 to 9999, e.g. 10 十, 12 十二, 21 二十一, 105 一百零五.
     */
    public static String toCH(int number) {
        if (number < 0 || number > 9999) {
            return String.valueOf(number);
        }
        String text = String.valueOf(number);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            int digit = text.charAt(i) - '0';
            if (digit != 0) {
                builder.append(DIGITS.charAt(digit)).append(UNITS[text.length() - 1 - i]);
            } else if (builder.length() == 0 || builder.charAt(builder.length() - 1) != '零') {
                builder.append('零');
            }
        }
        String result = builder.length() > 1 ? builder.toString().replaceAll("零+$", "") : builder.toString();
        return result.startsWith("一十") ? result.substring(1) : result;
    }
}
