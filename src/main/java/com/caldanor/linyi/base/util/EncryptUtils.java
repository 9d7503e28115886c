/*
 * Encodes strings by writing each character as eight binary digits, regrouping them into
 * four-digit groups and mapping each group to one printable character, then URL-encoding the
 * result. encrypt and encrypt2 run identical steps and echo each stage to standard output.
 * encryptToken first prefixes six random digits and appends a client type, and prints nothing.
 */
package com.caldanor.linyi.base.util;

import com.caldanor.linyi.base.app.MyApplication;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;

/**加密工具
 *
 */
public class EncryptUtils {
	public static String encrypt(String strString) throws Exception {
		char[] chars = strString.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			int intbit = (int) ch;
			// Integer.parseInt reads the binary digits as a decimal number so that %08d can
			// left-pad them to eight; 'A' (65) gives "1000001", then "01000001". Characters from
			// 256 to 1023 give nine or ten digits, which shifts the grouping below. Characters of
			// 1024 or more have over ten digits, overflow int and throw NumberFormatException.
			String binaryString = Integer.toBinaryString(intbit);
			String binaryString2 = String.format("%08d", Integer.parseInt(binaryString));
			builder.append(binaryString2);
			System.out.println(ch + ":" + intbit + ":" + binaryString + ":" + binaryString2);

		}
		StringBuilder builder2 = new StringBuilder();
		// Each group gets a three-bit tag in front: "0100" becomes 1110100 = 116 't' and "0001"
		// becomes 1110001 = 113 'q', so 'A' encodes as "tq". Groups 0000–1110 map to 'p'–'~',
		// while "1111" takes tag 110 and gives 'o' (111) rather than 127. Digits left over after
		// the last full group are dropped.
		for (int i = 0; i < builder.length() / 4; i++) {
			String string = builder.substring(i * 4, (i + 1) * 4);//1100 0100
			String tag;
			if ("1111".equals(string)) {
				tag = "110";
			} else {
				tag = "111";
			}
			int int1 = Integer.parseInt(tag + string, 2);
			char ch = (char) int1;
			builder2.append(ch);
			System.out.println(string);

		}
		// URLEncoder leaves 'o' through 'z' unchanged and percent-escapes '{', '|', '}' and '~'.
		String value = URLEncoder.encode(builder2.toString(), "UTF-8");
		return value;


	}



	/**
	 * 与encrypt相同的编码方式
	 */
	public static String encrypt2(String csrf) throws Exception {
		char[] chars = csrf.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			int intbit = (int) ch;
			String binaryString = Integer.toBinaryString(intbit);
			String binaryString2 = String.format("%08d", Integer.parseInt(binaryString));
			builder.append(binaryString2);
			System.out.println(ch + ":" + intbit + ":" + binaryString + ":" + binaryString2);

		}
		StringBuilder builder2 = new StringBuilder();
		for (int i = 0; i < builder.length() / 4; i++) {
			String string = builder.substring(i * 4, (i + 1) * 4);//1100 0100
			String tag;
			if ("1111".equals(string)) {
				tag = "110";
			} else {
				tag = "111";
			}
			int int1 = Integer.parseInt(tag + string, 2);
			char ch = (char) int1;
			builder2.append(ch);
			System.out.println(string);

		}

		String value = URLEncoder.encode(builder2.toString(), "UTF-8");

		return value;


	}

	/**
	 * 在token前加六位随机数字，后接客户端类型，再按encrypt的方式编码
	 */
	public static String encryptToken(String csrf,String clientType) throws Exception {
		// Logs the client type at error level through the application's shared logger.
		MyApplication.get().logger.e(clientType);
		StringBuffer sb = new StringBuffer();
		String str = "0123456789";
		char[] ch = str.toCharArray();
		Random random = new SecureRandom();
		// SecureRandom picks six digits, so the same token encodes differently on each call. For
		// example, "482913" + "ab" + "1" is nine characters and yields eighteen encoded characters
		// before URL encoding.
		for (int i = 0; i < 6; i++) {
			char c = ch[random.nextInt(ch.length)];
			sb.append(""+c);
		}
		String myToken = sb.toString() + csrf + clientType;

		// Same encoding as encrypt, without the console output.
		char[] chars = myToken.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < chars.length; i++) {
			char ch1 = chars[i];
			int intbit = (int) ch1;
			String binaryString = Integer.toBinaryString(intbit);
			String binaryString2 = String.format("%08d", Integer.parseInt(binaryString));
			builder.append(binaryString2);

		}
		StringBuilder builder2 = new StringBuilder();
		for (int i = 0; i < builder.length() / 4; i++) {
			String string = builder.substring(i * 4, (i + 1) * 4);//1100 0100
			String tag;
			if ("1111".equals(string)) {
				tag = "110";
			} else {
				tag = "111";
			}
			int int1 = Integer.parseInt(tag + string, 2);
			char ch2 = (char) int1;
			builder2.append(ch2);

		}

		String value = URLEncoder.encode(builder2.toString(), "UTF-8");

		return value;
	}


}
