/*
 * Validates and reshapes user-entered strings: blank checks, same-host URLs, phone, email and ID
 * numbers, masking of names, IDs and phones for display, and Java serialization through Base64.
 * The boolean checks return false for null instead of throwing, while IDCardValidate returns a
 * message string. serialize and deSerialization form a pair, since both use NO_WRAP Base64.
 */
package com.caldanor.linyi.base.util;

import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Pattern;

/**
 * 字符串校验与处理
 */
public class StringUtils {

    /**
     * 身份证前17位的加权因子
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 校验码, 下标为加权和对11取余
     */
    private static final char[] ID_CARD_CHECK_CODES = {'1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 省级行政区划代码(身份证前两位)
     */
    private static final String ID_CARD_PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    /**
     * 判断字符串是否为空: null、空串、只含空白或文本"null"时返回true。
     * 注意: 返回true表示"无内容", 调用方用 !isBlank(s) 判断有值。
     */
    public static boolean isBlank(String str) {
        // The literal "null" counts as blank, case-sensitively and after trimming, so " null " is
        // blank but "NULL" is not.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /**
     * Whether both URLs name the same host (case-insensitive); false when either is null or has
     * no host.
     */
    public static boolean isSameHost(String url, String other) {
        if (url == null || other == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // equalsIgnoreCase returns false when the other host is null, so a URL without a host on
        // either side never matches.
        return host != null && host.equalsIgnoreCase(Uri.parse(other).getHost());
    }

    /**
     * 手机号码: 1开头的11位数字, 第二位为3-9
     */
    public static boolean isMobile(String mobile) {
        if (mobile == null) {
            return false;
        }
        // matches must cover the whole string, so "13812345678" passes but a leading "+86" or any
        // spaces fail.
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 电话号码: 手机号码, 或以0开头带区号的固定电话(区号与号码之间可有"-")
     */
    public static boolean isPhone(String phone) {
        if (phone == null) {
            return false;
        }
        // The landline form is 0, two or three more area digits, an optional hyphen, then 7 or 8
        // digits, e.g. "010-12345678".
        return isMobile(phone) || Pattern.matches("^0\\d{2,3}-?\\d{7,8}$", phone);
    }

    /**
     * 身份证号码校验(18位, 末位校验码可为x或X; 也接受老的15位号码)
     *
     * @return 合法时返回 ""(字面量), 否则返回错误提示
     */
    public static String IDCardValidate(String idCard) {
        if (idCard == null) {
            return "身份证号码不能为空";
        }
        // Lower-casing lets an upper-case X check character compare equal to 'x' in the code
        // table.
        String id = idCard.trim().toLowerCase();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // Only the first 17 characters of an 18-character number must be digits; the last may be a
        // letter.
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!Pattern.matches("^\\d+$", body)) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        // Commas around each code force a whole two-digit match, so the prefix cannot match across
        // two neighbouring codes.
        if (ID_CARD_PROVINCES.indexOf("," + id.substring(0, 2) + ",") < 0) {
            return "身份证地区编码错误";
        }
        // A 15-digit number holds a six-digit yyMMdd birthday at positions 6 to 11, taken to be in
        // the 1900s.
        String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        if (!isValidBirthday(birthday)) {
            return "身份证生日无效";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
            }
            // Worked example: if the first 17 digits were all 1, the weights sum to 100, 100 % 11
            // = 1, and the last character must be '0'.
            if (id.charAt(17) != ID_CARD_CHECK_CODES[sum % 11]) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        // Success is signalled by an empty string, never by null.
        return "";
    }

    /**
     * 出生日期(yyyyMMdd)是否为1900年以后、不晚于今天的真实日期
     */
    private static boolean isValidBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // A non-lenient calendar rejects out-of-range fields and getTimeInMillis forces that
        // check, so month 13 or February 30 throws and gives false.
        calendar.setLenient(false);
        // clear zeroes the time of day, so a birthday of today is midnight, not after now, and
        // counts as valid.
        calendar.clear();
        try {
            calendar.set(year, month - 1, day);
            calendar.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return false;
        }
        return year >= 1900 && !calendar.after(java.util.Calendar.getInstance());
    }

    /**
     * 邮箱格式
     */
    public static boolean checkEmail(String email) {
        if (email == null) {
            return false;
        }
        // The address is trimmed first, and the final label needs at least two letters.
        return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email.trim());
    }

    /**
     * 是否含有汉字
     */
    public static boolean isContainChinese(String str) {
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 是否含有数字
     */
    public static boolean isContainNumber(String str) {
        return str != null && Pattern.compile("[0-9]").matcher(str).find();
    }

    /**
     * 是否含有特殊字符(标点、符号; 空格不算)
     */
    public static boolean isContainSpecial(String str) {
        // A space is not in the character class, and the pattern is compiled again on every call.
        return str != null && Pattern.compile(
                "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"\\-_！￥…（）—【】‘’；：“”。，、？《》]")
                .matcher(str).find();
    }

    /**
     * 姓名脱敏: 只显示最后一个字, 如 "张三" -> "*三"
     */
    public static String getStarName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        // A single character is returned as it is; longer names keep only the last character
        // visible.
        return stars(name.length() - 1) + name.substring(name.length() - 1);
    }

    /**
     * 证件号脱敏: 显示前4位和后4位
     */
    public static String getStarId(String id) {
        if (id == null || id.length() <= 8) {
            return id;
        }
        // An 18-character ID shows 4 characters, 10 stars, then 4 characters; 8 or fewer
        // characters are returned unmasked.
        return id.substring(0, 4) + stars(id.length() - 8) + id.substring(id.length() - 4);
    }

    /**
     * 手机号脱敏: 显示前3位和后4位, 如 "138****5678"
     */
    public static String getStarPhone(String phone) {
        if (phone == null || phone.length() <= 7) {
            return phone;
        }
        // For 11 digits this gives 3 shown, 4 stars, 4 shown.
        return phone.substring(0, 3) + stars(phone.length() - 7) + phone.substring(phone.length() - 4);
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * 对象序列化为字符串(Java序列化后的字节做Base64编码), 用于存入SharedPreferences
     */
    public static String serialize(Object obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        // Closing flushes the ObjectOutputStream's buffered data, so the byte array is complete
        // before encoding; obj must be Serializable, or writeObject throws
        // NotSerializableException.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * serialize 的反操作
     */
    @SuppressWarnings("unchecked")
    public static <T> T deSerialization(String str) throws IOException, ClassNotFoundException {
        byte[] data = Base64.decode(str, Base64.NO_WRAP);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            // The cast is unchecked, so a wrong target type only shows up as ClassCastException
            // where the caller assigns the result.
            return (T) in.readObject();
        } finally {
            in.close();
        }
    }
}
