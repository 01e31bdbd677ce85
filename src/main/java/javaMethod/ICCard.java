/*
 * Builds payment card request messages as byte arrays and exchanges them with a host over TCP,
 * returning the host's reply. Body builders turn caller fields into bytes, taking most as hex
 * text, some amounts and codes as decimal digits packed two per byte, and identifiers as ASCII.
 * Pay, Pay_Mernus, Cancel and Cancel_Mernus take such a body, append f_64, wrap it with a TPDU, a
 * fixed header and two length fields, then send it through SocketSendByte. Refund builds and
 * frames its own body and returns a success flag read from the reply. The small helpers at the end
 * do the hex, merge and length conversions shared by every path.
 */
package javaMethod;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Has only static methods and no fields, and each call builds its own arrays, so calls share no
 * state.
 */
public class ICCard {

	// 刷卡（子商户号）
	public static String Pay_Mernus(String IP, int Port, String TID, String TPDU, String childMernu,
			String MerchantNumber, String BusinessType, byte[] byte_body, String f_64) throws Exception {
		// Wraps a prebuilt body into a full frame: TPDU, a header that starts with the child
		// merchant number, an eight-digit ASCII body length, then the body with f_64, all after a
		// two-byte length. Returns the whole reply as uppercase hex, including the reply's own two
		// length bytes.
		byte[] byte_tpdu = hexString2Byte(TPDU);
		// println on a byte array prints its type and identity hash, not its contents;
		// byte2HexString is what shows the bytes.
		System.out.println(byte_tpdu);

		String Type = "802000000000";
		// The twelve hex digits give a fixed six-byte type value at the start of the header.
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		for (byte bb : byte_type) { // 十六进制打印
			System.out.print(String.format("%02X", bb & 0xff) + ":");
		}

		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_childmernu = childMernu.getBytes();
		byte[] byte_ter = TID.getBytes();
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
		byte[] byte_WY = BusinessType.getBytes();
		// Header order: type bytes, child merchant number, TID, the fixed 15-character ASCII
		// value, BusinessType, then MerchantNumber. The ASCII parts carry no separators, so their
		// lengths must already match what the host expects.
		byte[] Qianzhi = byteMerger(byte_type, byte_childmernu);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));
		byte[] byte_b64 = hexString2Byte(f_64);
		System.out.println(byte_b64);

		// f_64 is appended before the length is taken, so the eight-digit length below counts it.
		byte_body = byteMerger(byte_body, byte_b64); // 报文长度开始装body
		int bodyLen = byte_body.length;
		// The body length is written as eight ASCII decimal digits. For example, a 150-byte body
		// gives "00000150", eight bytes.
		String len = String.format("%08d", bodyLen);
		byte[] byte_len = len.getBytes();

		// Frame order: TPDU, header, ASCII body length, then body. The binary length added below
		// counts all of these but not itself.
		byte[] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, byte_body);
		int dataLen = byte1.length;
		// The hex length is padded to four digits, two bytes. For example, 300 gives "12C", then
		// "012C", then bytes 01 2C, and 200 gives "0C8", then "00C8".
		String dataLenth = "0" + intToHex(dataLen);
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		byte[] length = hexString2Byte(dataLenth);
		// A frame of 4096 bytes or more gives five hex digits here, and hexString2Byte pads that
		// on the right into three bytes.
		byte1 = byteMerger(length, byte1);

		// The reply includes its two length bytes. A null reply makes byte2HexString throw a
		// NullPointerException.
		byte[] data = SocketSendByte(byte1, IP, Port);
		String responseData = byte2HexString(data);
		return responseData;
	}

	// 刷卡
	public static String Pay(String IP, int Port, String TID, String TPDU, String MerchantNumber, String BusinessType,
			byte[] byte_body, String f_64) throws Exception {
		// Frames a body the same way as Pay_Mernus. The one difference is that MerchantNumber
		// comes first in the header, so it appears at both ends of the header.
		byte[] byte_tpdu = hexString2Byte(TPDU);
		System.out.println(byte_tpdu);

		String Type = "802000000000";
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		for (byte bb : byte_type) { // 十六进制打印
			System.out.print(String.format("%02X", bb & 0xff) + ":");
		}

		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
		byte[] byte_WY = BusinessType.getBytes();
		// The header starts with MerchantNumber where Pay_Mernus puts the child merchant number.
		byte[] Qianzhi = byteMerger(byte_type, byte_merun);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));
		byte[] byte_b64 = hexString2Byte(f_64);
		System.out.println(byte_b64);

		byte_body = byteMerger(byte_body, byte_b64); // 报文长度开始装body
		int bodyLen = byte_body.length;
		String len = String.format("%08d", bodyLen);
		byte[] byte_len = len.getBytes();

		byte[] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, byte_body);
		int dataLen = byte1.length;
		// Same four-digit rule as in Pay_Mernus.
		String dataLenth = "0" + intToHex(dataLen);
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		byte[] length = hexString2Byte(dataLenth);
		byte1 = byteMerger(length, byte1);

		byte[] data = SocketSendByte(byte1, IP, Port);
		String responseData = byte2HexString(data);
		return responseData;
	}

	/* 不需要输入密码的报文主体信息 */
	public static byte[] Request_BodyNoPassWord(String TID, String MerchantNumber, String f_2, int f_4, String f_11,
			String f_14, String f_23, String f_35, String f_52, String f_55, String f_60) {
		// Builds a body from fixed and caller values in a set order. Every String field except TID
		// and MerchantNumber is read as hex digits, and an odd-length one gets a trailing 0 from
		// hexString2Byte.
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String MessageType = "0200";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		String Mip = "703C06C020C48A11";
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		byte[] byte_b2 = hexString2Byte(f_2);
		byte[] byte_b3 = hexString2Byte("009000");
		// The amount becomes twelve decimal digits packed two per byte. For example, 1234 gives
		// "000000001234", then bytes 00 00 00 00 12 34. A negative amount puts a '-' into the
		// string, which hexString2Byte rejects.
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));
		byte[] byte_b11 = hexString2Byte(f_11);
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");// 日期格式化
		// Local time and date are packed two digits per byte. For example, 14:05:09 gives 14 05
		// 09, and the date for MMdd gives two bytes.
		byte[] byte_b12 = hexString2Byte(sdf.format(new Date()));
		sdf = new SimpleDateFormat("MMdd");// 日期格式化
		byte[] byte_b13 = hexString2Byte(sdf.format(new Date()));
		byte[] byte_b14 = hexString2Byte(f_14);
		byte[] byte_b22 = hexString2Byte("0510");
		// f_23 must parse as a decimal int. It is formatted to three digits, and hexString2Byte
		// pads the odd string on the right: "1" gives "001", then "0010", then bytes 00 10.
		byte[] byte_b23 = hexString2Byte(String.format("%03d", Integer.parseInt(f_23)));
		byte[] byte_b25 = hexString2Byte("00");
		byte[] byte_b26 = hexString2Byte("06");
		byte[] byte_b35 = null;
		// Only a 48-character f_35 is accepted, with "24" put in front of it. Any other length
		// leaves byte_b35 null, and the later merge of it throws a NullPointerException.
		if (f_35.length() == 48) {
			byte_b35 = hexString2Byte("24" + f_35);
		} else {
			System.out.println("2磁道数据有误");
		}
		byte[] byte_b46 = hexString2Byte("00155F52123033022002313131020202");
		System.out.println(byte_b46);
		// "156" goes in as three ASCII bytes, not packed digits.
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		byte[] byte_b52 = hexString2Byte(f_52);
		byte[] byte_b53 = hexString2Byte("2600000000000000");
		byte[] byte_b55 = hexString2Byte(f_55);
		byte[] byte_b60 = hexString2Byte(f_60);
		System.out.println(byte_b60);
		// The merge order here sets the order of the fields in the body. TID and MerchantNumber go
		// in as raw ASCII after the track field.
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b12);
		byte_body = byteMerger(byte_body, byte_b13);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);
		byte_body = byteMerger(byte_body, byte_b23);
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b26);
		byte_body = byteMerger(byte_body, byte_b35);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b46);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b55);
		byte_body = byteMerger(byte_body, byte_b60);

		return byte_body;
	}

	/* 需要输入密码的报文主体信息 */
	public static byte[] Request_BodyNeedPassword(String TID, String MerchantNumber, String f_2, int f_4, String f_11,
			String f_14, String f_23, String f_35, String f_36, String f_52, String f_55, String f_60) {
		// Builds a body in the same way as Request_BodyNoPassWord, but with another fixed
		// eight-byte value after the message type, a four-digit f_23, a track length taken from
		// f_35 itself, and f_52 and a fixed field 59 included.
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String MessageType = "0200";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		String Mip = "703C06C020C49A31";
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		byte[] byte_b2 = hexString2Byte(f_2);
		byte[] byte_b3 = hexString2Byte("009000");
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));
		byte[] byte_b11 = hexString2Byte(f_11);
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");// 日期格式化
		byte[] byte_b12 = hexString2Byte(sdf.format(new Date()));
		sdf = new SimpleDateFormat("MMdd");
		byte[] byte_b13 = hexString2Byte(sdf.format(new Date()));
		byte[] byte_b14 = hexString2Byte(f_14);
		byte[] byte_b22 = hexString2Byte("0510");
		String s_23 = f_23;
		// Pads a short f_23 on the left to four digits. For example, "12" and "012" become "0012",
		// two bytes.
		if (s_23.length() < 4) {
			// f_23 values of four or more characters are used as they are. An empty f_23 becomes
			// "0000".
			s_23 = "0000".substring(s_23.length()) + s_23;
		}
		byte[] byte_b23 = hexString2Byte(s_23);
		byte[] byte_b25 = hexString2Byte("00");
		byte[] byte_b26 = hexString2Byte("06");
		// The prefix is half the length of f_35, written in decimal, and it is then read as hex
		// digits. For example, 48 characters give "24", the same prefix the other builders use,
		// and 37 characters give "18" plus an odd string padded on the right.
		byte[] byte_b35 = hexString2Byte(f_35.length() / 2 + f_35);
		byte[] byte_b46 = hexString2Byte("00125F5209303302200202020202");
		System.out.println(byte_b46);
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		byte[] byte_b52 = hexString2Byte(f_52);
		byte[] byte_b53 = hexString2Byte("2600000000000000");
		byte[] byte_b55 = hexString2Byte(f_55);
		byte[] byte_b59 = hexString2Byte(
				"004641323034313031303032303230323031363030303030323032334132333036363430353030383139303339392020");
		byte[] byte_b60 = hexString2Byte(f_60);
		System.out.println(byte_b60);
		// Unlike the other builder, f_52 and byte_b59 are merged here, between field 49 and field
		// 60.
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b12);
		byte_body = byteMerger(byte_body, byte_b13);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);
		byte_body = byteMerger(byte_body, byte_b23);
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b26);
		byte_body = byteMerger(byte_body, byte_b35);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b46);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b52);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b55);
		byte_body = byteMerger(byte_body, byte_b59);
		byte_body = byteMerger(byte_body, byte_b60);
		return byte_body;
	}

	/**
	 * 交易取消
	 */
	public static String Cancel(String IP, int Port, String TID, String TPDU, String MerchantNumber,
			String BusinessType, byte[] byte_body, String f_64) throws Exception {
		// Frames a prebuilt body exactly as Pay does, with MerchantNumber first and last in the
		// header. Returns the reply as uppercase hex.
		byte[] byte_tpdu = hexString2Byte(TPDU);
		System.out.println(byte_tpdu);

		String Type = "802000000000";
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		for (byte bb : byte_type) { // 十六进制打印
			System.out.print(String.format("%02X", bb & 0xff) + ":");
		}

		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
		byte[] byte_WY = BusinessType.getBytes();
		byte[] Qianzhi = byteMerger(byte_type, byte_merun);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));
		byte[] byte_b64 = hexString2Byte(f_64);
		System.out.println(byte_b64);

		byte_body = byteMerger(byte_body, byte_b64); // 报文长度开始装body
		int bodyLen = byte_body.length;
		String len = String.format("%08d", bodyLen);
		byte[] byte_len = len.getBytes();

		byte[] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, byte_body);
		int dataLen = byte1.length;
		// Same four-digit rule as in Pay_Mernus.
		String dataLenth = "0" + intToHex(dataLen);
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		byte[] length = hexString2Byte(dataLenth);
		byte1 = byteMerger(length, byte1);

		byte[] data = SocketSendByte(byte1, IP, Port);
		String responseData = byte2HexString(data);

		return responseData;
	}

	/**
	 * 交易取消（子商户号）
	 */
	public static String Cancel_Mernus(String IP, int Port, String TID, String TPDU, String childMernu,
			String MerchantNumber, String BusinessType, byte[] byte_body, String f_64) throws Exception {
		// Frames a prebuilt body exactly as Pay_Mernus does, with the child merchant number first
		// in the header.
		byte[] byte_tpdu = hexString2Byte(TPDU);
		System.out.println(byte_tpdu);

		String Type = "802000000000";
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		for (byte bb : byte_type) { // 十六进制打印
			System.out.print(String.format("%02X", bb & 0xff) + ":");
		}

		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_childmernu = childMernu.getBytes();
		byte[] byte_ter = TID.getBytes();
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
		byte[] byte_WY = BusinessType.getBytes();
		byte[] Qianzhi = byteMerger(byte_type, byte_childmernu);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));
		byte[] byte_b64 = hexString2Byte(f_64);
		System.out.println(byte_b64);

		byte_body = byteMerger(byte_body, byte_b64); // 报文长度开始装body
		int bodyLen = byte_body.length;
		String len = String.format("%08d", bodyLen);
		byte[] byte_len = len.getBytes();

		byte[] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, byte_body);
		int dataLen = byte1.length;
		// Same four-digit rule as in Pay_Mernus.
		String dataLenth = "0" + intToHex(dataLen);
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		byte[] length = hexString2Byte(dataLenth);
		byte1 = byteMerger(length, byte1);

		byte[] data = SocketSendByte(byte1, IP, Port);
		String responseData = byte2HexString(data);

		return responseData;
	}

	public static byte[] Cancel_RequestData(String TID, String MerchantNumber, String f_2, int f_4, String f_11,
			String f_14, String f_23, String f_35, String f_37, String branthNumber, String originalPipNumber)
			throws Exception {
		// Builds a body with message type 0200 and the fixed value 200000 as its third field.
		// Whether f_23 is present decides both the fixed eight-byte value after the message type
		// and whether a field 23 is added.
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String MessageType = "0200";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		String Mip = "7024048028C08819";
		// Null and "" both count as absent, and then the other fixed value is used and field 23 is
		// left out.
		if (f_23 != null && !f_23.equals("")) {
			Mip = "7024068028C08819";
		}
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		byte[] byte_b2 = hexString2Byte(f_2);
		byte[] byte_b3 = hexString2Byte("200000");
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));
		byte[] byte_b11 = hexString2Byte(f_11);
		byte[] byte_b14 = hexString2Byte(f_14);
		byte[] byte_b22 = hexString2Byte("0520");
		byte[] byte_b23 = null;
		if (f_23 != null && !f_23.equals("")) {
			// f_23 gets "00" in front of it. For example, "01" gives "0001", then bytes 00 01.
			byte_b23 = hexString2Byte("00" + f_23);
		}
		byte[] byte_b25 = hexString2Byte("00");
		byte[] byte_b35 = null;
		if (f_35.length() == 48) {
			byte_b35 = hexString2Byte("24" + f_35);
		} else {
			System.out.println("2磁道数据有误");
		}
		// f_37 goes in as ASCII, not as hex.
		byte[] byte_b37 = f_37.getBytes();
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		// branthNumber must be hex digits. An odd total length gets a trailing 0 from
		// hexString2Byte.
		byte[] byte_b60 = hexString2Byte("001923" + branthNumber + "000500000000");
		System.out.println(byte_b60);

		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		// Field 61 joins "0016", branthNumber, originalPipNumber and today's MMdd. For example,
		// with branthNumber "000001" and originalPipNumber "000123" in March on the fifth, the
		// string ends in "0305" and packs two digits per byte.
		byte[] byte_b61 = hexString2Byte("0016" + branthNumber + originalPipNumber + sdf.format(new Date()));
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);

		// The field-23 slot is only filled when f_23 was given, so the body is two bytes shorter
		// when it is absent.
		if (byte_b23 != null) {
			byte_body = byteMerger(byte_body, byte_b23);
		}
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b35);
		byte_body = byteMerger(byte_body, byte_b37);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);

		return byte_body;
	}

	/**
	 * 交易取消，返回报文
	 */
	public static byte[] Cancel_RequestDataNoTrackData(String TID, String MerchantNumber, String f_2, int f_4,
			String f_11, String f_14, String f_23, String f_35, String f_37, String branthNumber,
			String originalPipNumber) throws Exception {
		// For the same arguments this builds the same bytes as Cancel_RequestData. It still takes
		// f_35 and needs it to be 48 characters long.
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String MessageType = "0200";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		String Mip = "7024048028C08819";
		if (f_23 != null && !f_23.equals("")) {
			Mip = "7024068028C08819";
		}
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		byte[] byte_b2 = hexString2Byte(f_2);
		byte[] byte_b3 = hexString2Byte("200000");
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));
		byte[] byte_b11 = hexString2Byte(f_11);
		byte[] byte_b14 = hexString2Byte(f_14);
		byte[] byte_b22 = hexString2Byte("0520");
		byte[] byte_b23 = null;
		if (f_23 != null && !f_23.equals("")) {
			byte_b23 = hexString2Byte("00" + f_23);
		}
		byte[] byte_b25 = hexString2Byte("00");
		byte[] byte_b35 = null;
		if (f_35.length() == 48) {
			byte_b35 = hexString2Byte("24" + f_35);
		} else {
			System.out.println("2磁道数据有误");
		}
		byte[] byte_b37 = f_37.getBytes();
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		byte[] byte_b60 = hexString2Byte("001923" + branthNumber + "000500000000");
		System.out.println(byte_b60);

		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		byte[] byte_b61 = hexString2Byte("0016" + branthNumber + originalPipNumber + sdf.format(new Date()));
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);

		if (byte_b23 != null) {
			byte_body = byteMerger(byte_body, byte_b23);
		}
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b35);
		byte_body = byteMerger(byte_body, byte_b37);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);

		return byte_body;
	}

	/**
	 * 交易当前取消，返回报文
	 */
	public static byte[] CancelBussiness_RequestData(String TID, String MerchantNumber, String f_2, int f_4,
			String f_11, String f_14, String f_23, String f_35, String f_37, String f_46, String branthNumber,
			String originalPipNumber) throws Exception {
		// Works like Cancel_RequestData but with other fixed eight-byte values, and with a caller
		// f_46 inserted after MerchantNumber.
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String MessageType = "0200";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		String Mip = "7024048028C48819";
		if (f_23 != null && !f_23.equals("")) {
			Mip = "7024068028C48819";
		}
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		byte[] byte_b2 = hexString2Byte(f_2);
		byte[] byte_b3 = hexString2Byte("200000");
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));
		byte[] byte_b11 = hexString2Byte(f_11);
		byte[] byte_b14 = hexString2Byte(f_14);
		byte[] byte_b22 = hexString2Byte("0520");
		byte[] byte_b23 = null;
		if (f_23 != null && !f_23.equals("")) {
			byte_b23 = hexString2Byte("00" + f_23);
		}
		byte[] byte_b25 = hexString2Byte("00");
		byte[] byte_b35 = null;
		if (f_35.length() == 48) {
			byte_b35 = hexString2Byte("24" + f_35);
		} else {
			System.out.println("2磁道数据有误");
		}
		byte[] byte_b37 = f_37.getBytes();
		// f_46 is read as hex digits and inserted in the body between MerchantNumber and field 49.
		byte[] byte_b46 = hexString2Byte(f_46);
		System.out.println(byte_b46);
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		byte[] byte_b60 = hexString2Byte("001923" + branthNumber + "000500000000");
		System.out.println(byte_b60);

		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		byte[] byte_b61 = hexString2Byte("0016" + branthNumber + originalPipNumber + sdf.format(new Date()));
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);
		if (byte_b23 != null) {
			byte_body = byteMerger(byte_body, byte_b23);
		}
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b35);
		byte_body = byteMerger(byte_body, byte_b37);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b46);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);

		return byte_body;
	}

	/**
	 * 退货
	 */
	public static Boolean Refund(String IP, int Port, String TID, String TPDU, String MerchantNumber,
			String BusinessType, String f_2, int f_4, String f_11, String f_14, String f_23, String f_35, String f_36,
			String f_37, String f_60, String f_61, String f_64) throws Exception {
		// Builds a body with message type 0220 and frames it in one call, with the same header and
		// lengths as Pay. It returns true only when two set positions in the reply match the
		// expected bytes.
		byte[] byte_tpdu = hexString2Byte(TPDU);
		System.out.println(byte_tpdu);

		String Type = "802000000000";
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		for (byte bb : byte_type) { // 十六进制打印
			System.out.print(String.format("%02X", bb & 0xff) + ":");
		}

		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
		byte[] byte_WY = BusinessType.getBytes();
		byte[] Qianzhi = byteMerger(byte_type, byte_merun);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));

		String MessageType = "0220";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		String Mip = "7024068028C0881B";
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		byte[] byte_b2 = hexString2Byte(f_2);
		byte[] byte_b3 = hexString2Byte("200000");
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));
		byte[] byte_b11 = hexString2Byte(f_11);
		byte[] byte_b14 = hexString2Byte(f_14);
		byte[] byte_b22 = hexString2Byte("0520");
		// f_23 is required here and read as hex with no padding; an odd length gets a trailing 0.
		byte[] byte_b23 = hexString2Byte(f_23);
		byte[] byte_b25 = hexString2Byte("00");
		byte[] byte_b35 = null;
		if (f_35.length() == 48) {
			byte_b35 = hexString2Byte("24" + f_35);
		} else {
			System.out.println("2磁道数据有误");
		}

		byte[] byte_b37 = f_37.getBytes();
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		byte[] byte_b60 = hexString2Byte(f_60);
		System.out.println(byte_b60);

		// Field 61 is the fixed prefix followed by f_61 as hex digits.
		String s_B61 = "0016000000000000" + f_61;
		byte[] byte_b61 = hexString2Byte(s_B61);
		byte[] byte_b63 = hexString2Byte("0003303031");
		byte[] byte_b64 = hexString2Byte(f_64);
		System.out.println(byte_b64);

		// f_64 is merged into the body here, before the body length is measured, just as the
		// framing methods append it.
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);
		byte_body = byteMerger(byte_body, byte_b23);
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b35);
		byte_body = byteMerger(byte_body, byte_b37);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);

		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);
		byte_body = byteMerger(byte_body, byte_b63);
		byte_body = byteMerger(byte_body, byte_b64);
		// Same eight-digit ASCII body length as in Pay_Mernus.
		int bodyLen = byte_body.length;
		String len = String.format("%08d", bodyLen);
		byte[] byte_len = len.getBytes();

		byte[] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, byte_body);
		int dataLen = byte1.length;
		// Same four-digit rule as in Pay_Mernus.
		String dataLenth = "0" + intToHex(dataLen);
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		byte[] length = hexString2Byte(dataLenth);
		byte1 = byteMerger(length, byte1);

		byte[] data = SocketSendByte(byte1, IP, Port);
		String responseData = byte2HexString(data);
		// Hex characters 266 to 269 are reply bytes 133 and 134, counting from the reply's two
		// length bytes, and both must be 0x30. A reply shorter than 135 bytes throws
		// StringIndexOutOfBoundsException instead of returning false.
		if (responseData.substring(266, 270).equals("3030")) {
			System.out.println("交易成功");
			return true;
		} else {
			System.out.println("交易失败");
			return false;
		}

	}

	// 十六进制字符串转字节数组
	public static byte[] hexString2Byte(String src) {
		// An odd-length string gets a trailing 0, so "ABC" gives bytes AB C0. An empty string
		// gives an empty array.
		if (src.length() % 2 != 0) {
			src = src + "0";
		}

		byte[] ret = new byte[src.length() / 2];
		// Uses the platform default charset. Each character must be 0-9, a-f or A-F, or uniteBytes
		// throws a NumberFormatException.
		byte[] tmp = src.getBytes();
		for (int i = 0; i < (src.length() / 2); i++) {
			ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		}

		return ret;
	}

	// 两个十六进制字符合成一个Byte
	public static byte uniteBytes(byte src0, byte src1) {
		// Byte.decode reads the single character as one hex digit. For example, 'C' and '5' give
		// 0x0C shifted to 0xC0, then XOR 0x05 gives 0xC5.
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }));
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }));
		byte ret = (byte) (_b0 ^ _b1);

		return ret;
	}

	// 合并byte数组
	public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
		// Returns a new array holding bt1 then bt2 and leaves both inputs unchanged. A null in
		// either argument throws a NullPointerException.
		byte[] bt3 = new byte[bt1.length + bt2.length];
		System.arraycopy(bt1, 0, bt3, 0, bt1.length);
		System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
		return bt3;
	}

	// 把字节数组转换成16进制字符串
	public static String byte2HexString(byte[] b) {

		StringBuilder ret = new StringBuilder();

		for (int i = 0; i < b.length; i++) {

			// The mask turns a negative byte into 0 to 255. For example, -1 gives "ff", which is
			// uppercased to "FF" at the end.
			String hex = Integer.toHexString(b[i] & 0xFF);

			if (hex.length() == 1) {

				ret.append("0"); // high-order 0 supplement

			}

			ret.append(hex);

		}

		return ret.toString().toUpperCase();

	}

	// socket发送报文并接收数据
	public static byte[] SocketSendByte(byte[] sendBytes, String HostIP, int HostPort) {
		int i = 0;
		Socket MySocket = null;
		OutputStream out = null;
		InputStream in = null;
		byte[] HostRetData = null;
		System.out.println("发送的数据长度：" + sendBytes.length);

		try {
			// Opens a new connection for each message and closes it in the finally block.
			MySocket = new Socket(HostIP, HostPort);
			// Each blocking read waits at most 60 seconds before it throws SocketTimeoutException.
			MySocket.setSoTimeout(1000 * 60);

			MySocket.setKeepAlive(false);
			// Linger of 10 seconds makes close wait up to that long for unsent data.
			MySocket.setSoLinger(true, 10);

			// 打开发送流，并发送数据
			out = MySocket.getOutputStream();

			// 获得返回值的字节数组
			in = MySocket.getInputStream();
			// The whole frame goes out in one write, with its two-byte length already in front.
			out.write(sendBytes);

			// Polls once a second for up to 60 seconds, until the first reply bytes are available.
			while (in.available() == 0 && i < 60) {
				++i;
				System.out.println("等待...");
				Thread.sleep(1000);
			}
			// The reply starts with its own 2-byte length, and is read until all of it has come.
			DataInputStream reply = new DataInputStream(in);
			// The two length bytes are big-endian. For example, 00 C8 gives 200, so 202 bytes are
			// returned, and the two length bytes are copied back in first.
			int replyLen = reply.readUnsignedShort();
			HostRetData = byteMerger(new byte[] { (byte) (replyLen >> 8), (byte) replyLen }, new byte[replyLen]);
			reply.readFully(HostRetData, 2, replyLen);
			System.out.println("接收到的数据的个数：" + in.available());
			System.out.println("接收到的数据长度：" + HostRetData.length);
		} catch (Exception e) {

			// Any failure is only printed, so nothing is thrown to the caller.
			e.printStackTrace();
		} finally {
			// 关闭所有已打开的流，套接字与发送接收类
			try {
				// If the connection failed, out is still null; out.close() then throws, and the
				// inner catch prints it.
				out.close();
				in.close();
				MySocket.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// Null when connecting, sending, waiting or reading threw, because the catch only prints
		// the stack trace. Callers then fail when they convert the reply.
		return HostRetData;
	}

	/**
	 * Builds uppercase hex by repeated division, with digits taken in reverse. For example, 300
	 * gives 'C', then '2', then '1', reversed to "12C". Zero gives an empty string, and a negative
	 * n gives a negative index into b, which throws.
	 */
	public static String intToHex(int n) {
		StringBuffer s = new StringBuffer();
		String a;
		char[] b = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		while (n != 0) {
			s = s.append(b[n % 16]);
			n = n / 16;
		}
		a = s.reverse().toString();
		return a;
	}

	/**
	 * Writes the UTF-8 bytes of text as lowercase hex with two digits per byte, for example "A"
	 * gives "41". Empty text gives "", and a failure is printed and returns the digits built so
	 * far.
	 */
	public static String enUnicode(String text) {
		String st = "";
		try {

			byte[] by = text.getBytes("utf-8");
			for (int i = 0; i < by.length; i++) {
				// A negative byte prints as eight hex digits, for example "ffffffe4", and only the
				// last two are kept. Bytes below 0x10 get a leading 0, for example 0x0A gives "0a".
				String strs = Integer.toHexString(by[i]);
				if (strs.length() > 2)
					strs = strs.substring(strs.length() - 2);
				if (strs.length() < 2)
					strs = "0" + strs;
				st += strs;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return st;
	}
}
