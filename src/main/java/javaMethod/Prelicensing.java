/*
 * Builds binary request messages for a payment host, sends each over a new TCP connection and
 * returns the host's reply as uppercase hex. Each Request_Body_* method packs its field values
 * into a body: a message type, an 8-byte bitmap, then the fields in ascending number order. The
 * matching do_* method takes that body and a field 64 hex value, appends the field, and wraps the
 * result in the TPDU, a fixed header and two length values. It then passes the frame to
 * SocketSendByte. All methods are static and share no fields, and the hex, merge and length
 * helpers at the end are used by every builder.
 */
package javaMethod;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class Prelicensing {

	/**
	 * Wire layout produced here: length prefix, TPDU bytes, header, eight ASCII digits of body
	 * length, then the body with the field 64 bytes appended. Returns the whole reply, its 2-byte
	 * length included, as uppercase hex, or null when SocketSendByte returns null. Merging assigns
	 * a new array to byte_body, so the caller's array is left as it was.
	 */
	public static String do_Prelicensing(String IP, int Port, String TID, String TPDU, String MerchantNumber, String BusinessType, byte []byte_body, String f_64){
		byte[] byte_tpdu = hexString2Byte(TPDU);
		System.out.println(byte_tpdu);
		/*
		 * ----------------------------------------------------------------------------------------
		 * 前置数据
		 */
		//前置数据
		String Type = "802000000000";
		// The 12 hex digits pack into 6 raw bytes, which open the header.
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		// Prints the header-type bytes as 80:20:00:00:00:00: with no trailing newline, so the next
		// println continues on the same console line.
		for(byte bb:byte_type) {
			String ss = String.format("%02X", bb & 0xFF) + ":";
			System.out.print(ss);
		}
		
		// Merchant number and TID go in as character bytes, one byte per ASCII digit, not as
		// packed hex like the TPDU.
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		// Fixed 15-character value, written as 15 ASCII bytes on every call.
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
		byte[] byte_WY = BusinessType.getBytes();

		// Each merge allocates a new array, so the call order is the byte order: type, merchant,
		// TID, fixed value, business type, then the merchant number a second time.
		byte[] Qianzhi = byteMerger(byte_type, byte_merun);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));
		/*
		 * 前置数据
		 * ----------------------------------------------------------------------------------------
		 */
		
		byte[] byte_b64 = hexString2Byte(f_64);
		System.out.println(byte_b64);
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		byte_body = byteMerger(byte_body, byte_b64);
		
		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */
		
		//计算body长度
		int bodyLen = byte_body.length;
		// Body length as eight decimal ASCII digits, e.g. a 120-byte body gives "00000120". It
		// includes the field 64 bytes because the merge above runs first.
		String len = String.format("%08d", bodyLen);
		byte[] byte_len = len.getBytes();
		
		//TPDU和前置数据、body长度和body拼接
		byte[] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, byte_body);

		int dataLen = byte1.length;
		// Frame size in hex, padded to four digits and packed into two bytes. Trace: 300 bytes
		// gives intToHex "12C", then "012C", then bytes 0x01 0x2C; 100 bytes gives "64", "064",
		// then "0064".
		String dataLenth ="0" + intToHex(dataLen);
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		byte[] length = hexString2Byte(dataLenth);
		// The prefix is merged in front last, so it counts everything after it but not its own two
		// bytes.
		byte1 = byteMerger(length, byte1);
		
		// Blocks for the connect, the write, up to 60 one-second polls and then the reply read.
		byte[] data = SocketSendByte(byte1, IP, Port);
		String responseData = data == null ? null : byte2HexString(data);
		
		return responseData;
	}
	
	/**
	 * Body order: message type, bitmap, fields 2, 3, 4, 11, 14, 22, optional 23, 25, 26, 35, TID,
	 * merchant number, 49, 52, 53, optional 55, 59 and 60. f_4 is zero-padded to 12 decimal digits
	 * and packed to 6 bytes, so 1500 becomes 00 00 00 00 15 00. Field 64 is not added here;
	 * do_Prelicensing appends it.
	 */
	public static byte[] Request_Body_Prelicensing(String TID, String MerchantNumber, String f_2,
			int f_4, String f_11,String f_14,String f_23, String f_35, String f_52, String f_55, String f_60) {
		
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		//field0
		String MessageType = "0100";
		// Packs to the two bytes 0x01 0x00.
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		
		// The field 55 bit follows f_55 and the field 23 bit follows f_23, so the bitmap stays
		// consistent with the conditional merges of byte_b23 and byte_b55 further down.
		String Mip = "702404C020C09831";
		if (!f_55.equals("")) {
			Mip = "702404C020C09A31";
		}
		// replaceFirst works on whichever bitmap was picked above, so the two options combine:
		// with f_55 and f_23 both set the result is "702406C020C09A31".
		if (!f_23.equals("")) {
			Mip = Mip.replaceFirst("702404", "702406");
		}
		// Sixteen hex digits give the 8-byte bitmap placed right after the message type.
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		//field2
		byte[] byte_b2 = hexString2Byte(f_2);
		//field3
		byte[] byte_b3 = hexString2Byte("030000");
		//field4
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));	
		//field11
		byte[] byte_b11 = hexString2Byte(f_11);
		//field14
		byte[] byte_b14 = hexString2Byte(f_14);
		
		//field22 pos entry mode
		byte[] byte_b22 = hexString2Byte("0510");
		
		//field23
		byte[] byte_b23 = null;
		// Field 23 is optional. When f_23 is empty, it is left out of the body, as the bitmap above
		// shows.
		if (!f_23.equals("")) {
			// Padding below applies only to non-empty values. A value of four or more characters
			// passes through unchanged.
			String s_23 = f_23;
			// Strings shorter than 4 characters are padded on the left to 4, so "01" and "001"
			// become "0001", 2 bytes.
			if(s_23.length() < 4) {
				s_23 = "0000".substring(s_23.length()) + s_23;
			}
			byte_b23 = hexString2Byte(s_23);
		}
		
		//field25
		byte[] byte_b25 = hexString2Byte("06");
		
		//field26
		byte[] byte_b26 = hexString2Byte("06");
		//field35
		byte[] byte_b35 = null;
		// Field 35 is built only from exactly 48 hex characters. The "24" prefix makes 50
		// characters, packed into 25 bytes.
		if(f_35.length() == 48) {
			f_35 = "24" + f_35;
			byte_b35 = hexString2Byte(f_35);
		}else {
			// Any other length only prints this message and leaves byte_b35 null.
			System.out.println("2磁道数据有误");
		}
		
		//field49
		String s_49 = "156";
		// Field 49 goes as three ASCII bytes, unlike the packed numeric fields around it.
		byte[] byte_b49 = s_49.getBytes();
		//field52
		byte[] byte_b52 = hexString2Byte(f_52);
		//field53
		byte[] byte_b53 = hexString2Byte("2600000000000000");
		//field55
		byte[] byte_b55 = null;
		// Field 55 is packed from whatever hex the caller passes, at whatever length it has.
		if( !f_55.equals("")) {
			byte_b55 = hexString2Byte(f_55);
		}
		//field59
		byte[] byte_b59 = hexString2Byte("004641323034313031303032303230323031363030303030323032334132333036363430353030383139303339392020");
		//field60
		byte[] byte_b60 = hexString2Byte(f_60);
		// Prints the array reference, not its contents.
		System.out.println(byte_b60);
		
		// Merge order must follow the bitmap, so a new field has to go in at its numeric position
		// and have its bitmap bit set.
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);
		// Same test as the bitmap choice, so field 23 is present exactly when its bitmap digit was
		// switched.
		if(byte_b23 != null) {
			byte_body = byteMerger(byte_body, byte_b23);
		}
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b26);
		// TID and merchant number follow field 35 and come before field 49.
		byte_body = byteMerger(byte_body, byte_b35);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b52);
		byte_body = byteMerger(byte_body, byte_b53);
		// Tied to the f_55 test that picked the bitmap, so the body and the bitmap stay in step.
		if(byte_b55 != null) {
			byte_body = byteMerger(byte_body, byte_b55);
		}
		// Field 59 is a fixed constant, the same on every call.
		byte_body = byteMerger(byte_body, byte_b59);
		// Field 60 closes the body; field 64 is added later by the do_ method.
		byte_body = byteMerger(byte_body, byte_b60);

		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */	
		return byte_body;
	}

	
	/**
	 * Frames the body byte for byte as do_Prelicensing does; only the body passed in differs. A
	 * change to the frame layout has to be made in all four do_ methods.
	 */
	public static String do_PrelicensingCancel(String IP, int Port, String TID, String TPDU, String MerchantNumber, String BusinessType, byte []byte_body, String f_64){
		byte[] byte_tpdu = hexString2Byte(TPDU);
		System.out.println(byte_tpdu);
		/*
		 * ----------------------------------------------------------------------------------------
		 * 前置数据
		 */
		//前置数据
		String Type = "802000000000";
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		for(byte bb:byte_type) {
			String ss = String.format("%02X", bb & 0xFF) + ":";
			System.out.print(ss);
		}
		
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
		byte[] byte_WY = BusinessType.getBytes();

		// Same header order as in do_Prelicensing: type, merchant, TID, fixed value, business
		// type, merchant.
		byte[] Qianzhi = byteMerger(byte_type, byte_merun);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));
		/*
		 * 前置数据
		 * ----------------------------------------------------------------------------------------
		 */
		
		byte[] byte_b64 = hexString2Byte(f_64);
		System.out.println(byte_b64);
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		byte_body = byteMerger(byte_body, byte_b64);
		
		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */
		
		//计算body长度
		int bodyLen = byte_body.length;
		// Counted after field 64 has been merged into the body.
		String len = String.format("%08d", bodyLen);
		byte[] byte_len = len.getBytes();
		
		//TPDU和前置数据、body长度和body拼接
		byte[] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, byte_body);

		int dataLen = byte1.length;
		// e.g. a 255-byte frame gives "FF", then "0FF", then "00FF", which packs to 0x00 0xFF.
		String dataLenth ="0" + intToHex(dataLen);
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		byte[] length = hexString2Byte(dataLenth);
		byte1 = byteMerger(length, byte1);
		
		// Returns null from SocketSendByte pass straight through as a null response.
		byte[] data = SocketSendByte(byte1, IP, Port);
		String responseData = data == null ? null : byte2HexString(data);
		
		return responseData;
	}
	
	
	
	
	/**
	 * Builds a 0100 body with fields 2, 3, 4, 11, 14, 22, optional 23, 25, 35, 38, TID, merchant,
	 * 49, 53, 60 and 61. Unlike Request_Body_Prelicensing it has no fields 26, 52, 55 or 59, and
	 * it adds fields 38 and 61.
	 */
	public static byte[] Request_Body_PrelicensingCancel(String TID, String MerchantNumber, String f_2,
			int f_4, String f_11,String f_14,String f_23,
			String f_35, String f_38, String f_60, String date) {
		
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		//field0
		String MessageType = "0100";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		
		// Only the sixth hex digit changes, from 4 to 6, when f_23 is non-empty, matching the
		// conditional merge of byte_b23 below.
		String Mip = "7024048024C08819";
		if (!f_23.equals("")) {
			Mip = "7024068024C08819";
		}
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		//field2
		byte[] byte_b2 = hexString2Byte(f_2);
		//field3
		byte[] byte_b3 = hexString2Byte("200000");
		//field4
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));	
		//field11
		byte[] byte_b11 = hexString2Byte(f_11);
		//field14
		byte[] byte_b14 = hexString2Byte(f_14);
		
		//field22 pos entry mode
		byte[] byte_b22 = hexString2Byte("0520");
		
		//field23
		byte[] byte_b23 = null;
		if (!f_23.equals("")) {
			String s_23 = f_23;
			if(s_23.length() < 4) {
				// e.g. "1" becomes "000" + "1" = "0001", packed to 0x00 0x01.
				s_23 = "0000".substring(s_23.length()) + s_23;
			}
			byte_b23 = hexString2Byte(s_23);
		}
		
		//field25
		byte[] byte_b25 = hexString2Byte("06");
		
		//field35
		byte[] byte_b35 = null;
		// Same 48-character rule as in Request_Body_Prelicensing, giving 25 bytes.
		if(f_35.length() == 48) {
			f_35 = "24" + f_35;
			byte_b35 = hexString2Byte(f_35);
		}else {
			System.out.println("2磁道数据有误");
		}
		
		//field38
		byte[] byte_b38 = f_38.getBytes();
		//field49
		String s_49 = "156";
		// Three ASCII bytes, not packed hex.
		byte[] byte_b49 = s_49.getBytes();
		//field53
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		//field60
		byte[] byte_b60 = hexString2Byte(f_60);
		//field61
		String f_61 = "0016000000000000"+date;
		// A 16-digit fixed prefix followed by the caller's date, all packed as hex. A 4-digit date
		// makes 20 digits and 10 bytes; an odd total gets a trailing 0 nibble in hexString2Byte.
		byte[] byte_b61 = hexString2Byte(f_61);
		
		// Order follows field numbers, with field 38 then TID and merchant placed before field 49.
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);
		if(byte_b23 != null) {
			byte_body = byteMerger(byte_body, byte_b23);
		}
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b35);
		// Field 38 is sent as the character bytes of f_38, not packed.
		byte_body = byteMerger(byte_body, byte_b38);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);

		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */	
		return byte_body;
	}
	
	/**
	 * Takes no f_14, f_23 or f_35, so the body leaves out fields 14, 23 and 35. Field 22 is "0120"
	 * here instead of "0520", and message type and field 3 match Request_Body_PrelicensingCancel.
	 */
	public static byte[] Request_Body_PrelicensingCancelNoTrackData(String TID, String MerchantNumber, String f_2,
			int f_4, String f_11, String f_38, String f_60, String date) {
		
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		//field0
		String MessageType = "0100";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		
		// Fixed bitmap, since this body has no optional field.
		String Mip = "7020048004C08819";

		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		//field2
		byte[] byte_b2 = hexString2Byte(f_2);
		//field3
		byte[] byte_b3 = hexString2Byte("200000");
		//field4
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));	
		//field11
		byte[] byte_b11 = hexString2Byte(f_11);
		
		//field22 pos entry mode
		byte[] byte_b22 = hexString2Byte("0120");
		
		//field25
		byte[] byte_b25 = hexString2Byte("06");
		
		//field38
		byte[] byte_b38 = f_38.getBytes();
		//field49
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		//field53
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		//field60
		byte[] byte_b60 = hexString2Byte(f_60);
		//field61
		String f_61 = "0016000000000000"+date;
		// Same field 61 construction as Request_Body_PrelicensingCancel.
		byte[] byte_b61 = hexString2Byte(f_61);
		
		// Fields are merged in ascending order, with TID and merchant between fields 38 and 49.
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b22);
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b38);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);

		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */	
		return byte_body;
	}
	
	/**
	 * Same framing as do_Prelicensing; only the body passed in differs.
	 */
	public static String do_PrelicensingComplete(String IP, int Port, String TID, String TPDU, String MerchantNumber, String BusinessType, byte []byte_body, String f_64){
		byte[] byte_tpdu = hexString2Byte(TPDU);
		System.out.println(byte_tpdu);
		/*
		 * ----------------------------------------------------------------------------------------
		 * 前置数据
		 */
		//前置数据
		String Type = "802000000000";
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		for(byte bb:byte_type) {
			String ss = String.format("%02X", bb & 0xFF) + ":";
			System.out.print(ss);
		}
		
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
		byte[] byte_WY = BusinessType.getBytes();

		// Same six-part header as the other do_ methods.
		byte[] Qianzhi = byteMerger(byte_type, byte_merun);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));
		/*
		 * 前置数据
		 * ----------------------------------------------------------------------------------------
		 */
		
		byte[] byte_b64 = hexString2Byte(f_64);
		System.out.println(byte_b64);
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		byte_body = byteMerger(byte_body, byte_b64);
		
		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */
		
		//计算body长度
		int bodyLen = byte_body.length;
		String len = String.format("%08d", bodyLen);
		byte[] byte_len = len.getBytes();
		
		//TPDU和前置数据、body长度和body拼接
		byte[] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, byte_body);

		int dataLen = byte1.length;
		// Length prefix derivation is shared with the other do_ methods, e.g. 300 bytes gives
		// "012C".
		String dataLenth ="0" + intToHex(dataLen);
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		byte[] length = hexString2Byte(dataLenth);
		byte1 = byteMerger(length, byte1);
		
		byte[] data = SocketSendByte(byte1, IP, Port);
		String responseData = data == null ? null : byte2HexString(data);
		
		return responseData;
	}
	
	
	/**
	 * Same field set, order and bitmap as Request_Body_PrelicensingCancel. It differs only in
	 * message type "0200" and field 3 value "000000".
	 */
	public static byte[] Request_Body_PrelicensingComplete(String TID, String MerchantNumber, String f_2,
			int f_4, String f_11,String f_14,String f_23,
			String f_35, String f_38, String f_60, String date) {
		
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		//field0
		String MessageType = "0200";
		// Packs to 0x02 0x00.
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		
		String Mip = "7024048024C08819";
		if (!f_23.equals("")) {
			Mip = "7024068024C08819";
		}
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		//field2
		byte[] byte_b2 = hexString2Byte(f_2);
		//field3
		byte[] byte_b3 = hexString2Byte("000000");
		//field4
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));	
		//field11
		byte[] byte_b11 = hexString2Byte(f_11);
		//field14
		byte[] byte_b14 = hexString2Byte(f_14);
		
		//field22 pos entry mode
		byte[] byte_b22 = hexString2Byte("0520");
		
		//field23
		byte[] byte_b23 = null;
		if (!f_23.equals("")) {
			String s_23 = f_23;
			if(s_23.length() < 4) {
				// e.g. "12" becomes "00" + "12" = "0012".
				s_23 = "0000".substring(s_23.length()) + s_23;
			}
			byte_b23 = hexString2Byte(s_23);
		}
		
		//field25
		byte[] byte_b25 = hexString2Byte("06");
		
		//field35
		byte[] byte_b35 = null;
		// Field 35 requires exactly 48 hex characters; otherwise byte_b35 stays null and a message
		// is printed.
		if(f_35.length() == 48) {
			f_35 = "24" + f_35;
			byte_b35 = hexString2Byte(f_35);
		}else {
			System.out.println("2磁道数据有误");
		}
		
		//field38
		byte[] byte_b38 = f_38.getBytes();
		//field49
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		//field53
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		//field60
		byte[] byte_b60 = hexString2Byte(f_60);
		//field61
		String f_61 = "0016000000000000"+date;
		// Fixed 16-digit prefix plus date, packed two digits per byte.
		byte[] byte_b61 = hexString2Byte(f_61);
		
		// The order must match the bitmap chosen above.
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);
		if(byte_b23 != null) {
			byte_body = byteMerger(byte_body, byte_b23);
		}
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b35);
		byte_body = byteMerger(byte_body, byte_b38);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);

		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */	
		return byte_body;
	}
	
	/**
	 * Same as Request_Body_PrelicensingCancelNoTrackData apart from message type "0200" and field
	 * 3 "000000".
	 */
	public static byte[] Request_Body_PrelicensingCompleteNoTrackData(String TID, String MerchantNumber, String f_2,
			int f_4, String f_11, String f_38, String f_60, String date) {
		
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		//field0
		String MessageType = "0200";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		
		// Same fixed bitmap as the cancel variant without track data.
		String Mip = "7020048004C08819";

		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		//field2
		byte[] byte_b2 = hexString2Byte(f_2);
		//field3
		byte[] byte_b3 = hexString2Byte("000000");
		//field4
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));	
		//field11
		byte[] byte_b11 = hexString2Byte(f_11);
		
		//field22 pos entry mode
		byte[] byte_b22 = hexString2Byte("0120");
		
		//field25
		byte[] byte_b25 = hexString2Byte("06");
		
		//field38
		byte[] byte_b38 = f_38.getBytes();
		//field49
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		//field53
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		//field60
		byte[] byte_b60 = hexString2Byte(f_60);
		//field61
		String f_61 = "0016000000000000"+date;
		byte[] byte_b61 = hexString2Byte(f_61);
		
		// No optional fields, so every merge always runs.
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b22);
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b38);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);

		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */	
		return byte_body;
	}
	
	/**
	 * Same framing as do_Prelicensing; the result is the reply hex or null.
	 */
	public static String do_PrelicensingCompleteCancel(String IP, int Port, String TID, String TPDU, String MerchantNumber, String BusinessType, byte []byte_body, String f_64){
		byte[] byte_tpdu = hexString2Byte(TPDU);
		System.out.println(byte_tpdu);
		/*
		 * ----------------------------------------------------------------------------------------
		 * 前置数据
		 */
		//前置数据
		String Type = "802000000000";
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		for(byte bb:byte_type) {
			String ss = String.format("%02X", bb & 0xFF) + ":";
			System.out.print(ss);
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
		/*
		 * 前置数据
		 * ----------------------------------------------------------------------------------------
		 */
		
		byte[] byte_b64 = hexString2Byte(f_64);
		System.out.println(byte_b64);
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		byte_body = byteMerger(byte_body, byte_b64);
		
		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */
		
		//计算body长度
		int bodyLen = byte_body.length;
		String len = String.format("%08d", bodyLen);
		byte[] byte_len = len.getBytes();
		
		//TPDU和前置数据、body长度和body拼接
		byte[] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, byte_body);

		int dataLen = byte1.length;
		// Pads a three-digit hex length to four, so the prefix packs into two bytes.
		String dataLenth ="0" + intToHex(dataLen);
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		byte[] length = hexString2Byte(dataLenth);
		byte1 = byteMerger(length, byte1);
		
		byte[] data = SocketSendByte(byte1, IP, Port);
		String responseData = data == null ? null : byte2HexString(data);
		
		return responseData;
	}
	
	
	
	
	/**
	 * Like Request_Body_PrelicensingComplete but with field 3 "208000", an added ASCII field 37
	 * between fields 35 and 38, a bitmap differing by one digit for it, and field 61 built from
	 * caller values.
	 */
	public static byte[] Request_Body_PrelicensingCompleteCancel(String TID, String MerchantNumber, String f_2,
			int f_4, String f_11,String f_14,String f_23,
			String f_35, String f_37, String f_38, String f_60, String PipNumber, String date, String brenchNum) {
		
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		//field0
		String MessageType = "0200";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		
		// The sixth digit again switches from 4 to 6 when f_23 is present.
		String Mip = "702404802CC08819";
		if (!f_23.equals("")) {
			Mip = "702406802CC08819";
		}
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		//field2
		byte[] byte_b2 = hexString2Byte(f_2);
		//field3
		byte[] byte_b3 = hexString2Byte("208000");
		//field4
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));	
		//field11
		byte[] byte_b11 = hexString2Byte(f_11);
		//field14
		byte[] byte_b14 = hexString2Byte(f_14);
		
		//field22 pos entry mode
		byte[] byte_b22 = hexString2Byte("0520");
		
		//field23
		byte[] byte_b23 = null;
		if (!f_23.equals("")) {
			String s_23 = f_23;
			if(s_23.length() < 4) {
				s_23 = "0000".substring(s_23.length()) + s_23;
			}
			// Packed only when f_23 is non-empty; the merge below tests for null to match.
			byte_b23 = hexString2Byte(s_23);
		}
		
		//field25
		byte[] byte_b25 = hexString2Byte("06");
		
		//field35
		byte[] byte_b35 = null;
		if(f_35.length() == 48) {
			f_35 = "24" + f_35;
			byte_b35 = hexString2Byte(f_35);
		}else {
			System.out.println("2磁道数据有误");
		}
		
		//field37
		byte[] byte_b37 = f_37.getBytes();
		//field38
		byte[] byte_b38 = f_38.getBytes();
		//field49
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		//field53
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		//field60
		byte[] byte_b60 = hexString2Byte(f_60);
		//field61
		String f_61 = "0016"+brenchNum+PipNumber+date;
		// "0016" followed by brenchNum, PipNumber and date, concatenated and then packed as hex.
		// Their combined length sets the field size, e.g. 6 + 6 + 4 digits plus the 4 prefix
		// digits give 20 digits and 10 bytes.
		byte[] byte_b61 = hexString2Byte(f_61);
		
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b14);
		byte_body = byteMerger(byte_body, byte_b22);
		if(byte_b23 != null) {
			byte_body = byteMerger(byte_body, byte_b23);
		}
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b35);
		// Field 37 sits between fields 35 and 38, following the field-number order.
		byte_body = byteMerger(byte_body, byte_b37);
		byte_body = byteMerger(byte_body, byte_b38);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);

		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */	
		return byte_body;
	}
	
	/**
	 * Takes no f_14, f_23 or f_35, so fields 14, 23 and 35 are left out. Unlike the other builders
	 * without track data, field 22 stays "0520".
	 */
	public static byte[] Request_Body_PrelicensingCompleteCancelNoTrackData(String TID, String MerchantNumber, String f_2,
			int f_4, String f_11, 
			String f_37, String f_38, String f_60, String PipNumber, String date, String brenchNum) {
		
		byte[] byte_merun = MerchantNumber.getBytes();
		byte[] byte_ter = TID.getBytes();
		
		/*
		 * ----------------------------------------------------------------------------------------
		 * body
		 */
		//field0
		String MessageType = "0200";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
		
		// Fixed bitmap, since no field here is optional.
		String Mip = "702004800CC08819";

		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		//field2
		byte[] byte_b2 = hexString2Byte(f_2);
		//field3
		byte[] byte_b3 = hexString2Byte("208000");
		//field4
		byte[] byte_b4 = hexString2Byte(String.format("%012d", f_4));	
		//field11
		byte[] byte_b11 = hexString2Byte(f_11);
		
		//field22 pos entry mode
		byte[] byte_b22 = hexString2Byte("0520");
		
		//field25
		byte[] byte_b25 = hexString2Byte("06");
		
		//field37
		byte[] byte_b37 = f_37.getBytes();
		//field38
		byte[] byte_b38 = f_38.getBytes();
		//field49
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		//field53
		byte[] byte_b53 = hexString2Byte("0600000000000000");
		//field60
		byte[] byte_b60 = hexString2Byte(f_60);
		//field61
		String f_61 = "0016"+brenchNum+PipNumber+date;
		// Same field 61 construction as Request_Body_PrelicensingCompleteCancel.
		byte[] byte_b61 = hexString2Byte(f_61);
		
		// Field 37 follows field 25 directly here, since field 35 is absent.
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b2);
		byte_body = byteMerger(byte_body, byte_b3);
		byte_body = byteMerger(byte_body, byte_b4);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_b22);
		byte_body = byteMerger(byte_body, byte_b25);
		byte_body = byteMerger(byte_body, byte_b37);
		byte_body = byteMerger(byte_body, byte_b38);
		byte_body = byteMerger(byte_body, byte_ter);
		byte_body = byteMerger(byte_body, byte_merun);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b53);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b61);

		/*
		 * body
		 * ----------------------------------------------------------------------------------------
		 */	
		return byte_body;
	}
	
	/**
	 * Packs hex digits two per byte, high nibble first. An odd-length string gets a trailing "0",
	 * so "ABC" becomes 0xAB 0xC0. Upper- and lower-case digits both decode, while any other
	 * character makes Byte.decode throw NumberFormatException.
	 */
	public static byte[] hexString2Byte(String src) {

        if (src.length() % 2 != 0) {
            src = src + "0";
        }
        byte[] ret = new byte[src.length() / 2];
        byte[] tmp = src.getBytes();
        // Each pass reads characters 2i and 2i+1, e.g. "0510" gives 0x05 then 0x10.
        for (int i = 0; i < src.length() / 2; ++i) {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }
	
	/**
	 * Each ASCII character is decoded as one hex digit from 0 to 15, and the two are combined as
	 * high and low nibble: '4','F' gives 0x40 ^ 0x0F = 0x4F. XOR acts as OR here because the
	 * shifted high digit has its low four bits clear.
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		byte _b0 = Byte.decode("0x" + new String(new byte[]{src0}));
        // Shifted values of 0x80 and up become negative bytes after the cast; only the bit pattern
        // is kept, so this is harmless.
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1}));
        byte ret = (byte) (_b0 ^ _b1);

        return ret;
    }
	
	/**
     * byte数组型数据合并
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // Returns a new array holding bt1 then bt2, and neither input is modified. A null argument
        // throws NullPointerException at .length.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;

    }
    
    /**
     * Writes two hex digits per byte with no separators. The & 0xFF maps negative bytes to 0..255,
     * so 0xAB prints as "ab" rather than a sign-extended value.
     */
    public static String byte2HexString(byte[] b) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < b.length; ++i) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			// Single-digit values get a leading 0, e.g. 0x05 prints as "05" and not "5".
			if (hex.length() == 1) {
				ret.append("0");
			}
			ret.append(hex);
		}
		// toHexString gives lower case, so the whole result is upper-cased once here.
		return ret.toString().toUpperCase();
	}
    
    /**
     * Sends the frame, then polls for up to 60 one-second waits until any data is available, and
     * reads the reply whole, its 2-byte length first. Any exception gives null.
     */
    public static byte[] SocketSendByte(byte []str, String HostIP, int HostPort) {

		Socket MySocket = null;
		OutputStream out = null;
		InputStream in = null;
		byte[] HostRetData = null;
		int timeOut = 0;
		System.out.println("发送的数据："+byte2HexString(str));
		try {
			MySocket = new Socket(HostIP, HostPort);
			// The 60 s read timeout bounds the blocking reads below. With linger set to 10 s,
			// close waits up to that long for unsent data.
			MySocket.setSoTimeout(60000);
			MySocket.setKeepAlive(false);
			MySocket.setSoLinger(true, 10);

			out = MySocket.getOutputStream();
			in = MySocket.getInputStream();

			out.write(str);
			// 读取服务器端数据
			while (in.available() == 0 && timeOut < 60) {
				// The loop ends as soon as any byte is available. After 60 waits it goes on to the
				// read anyway, which then relies on the read timeout.
				timeOut++;
				System.out.println("等待...");
				Thread.sleep(1000);
			}

			DataInputStream reply = new DataInputStream(in);
			// The first two bytes are read as an unsigned big-endian length, e.g. 0x00 0x3A gives
			// 58.
			int replyLen = reply.readUnsignedShort();
			// Puts the two length bytes back in front, so with 58 the array is 60 bytes and
			// readFully fills positions 2 to 59. readFully blocks until all of them arrive.
			HostRetData = byteMerger(new byte[] { (byte) (replyLen >> 8), (byte) replyLen }, new byte[replyLen]);
			reply.readFully(HostRetData, 2, replyLen);
			System.out.println("接收到的数据的个数："+HostRetData.length);
			System.out.println("接收到的数据：");
			System.out.println(byte2HexString(HostRetData));

		} catch (Exception e) {
			// Connect, timeout and short-read errors all end here and are only printed.
			e.printStackTrace();
		} finally {
			try {
				out.close();
				in.close();
				MySocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null when the failure came before the array was allocated.
		return HostRetData;
	}
    
    //十进制转换成十六进制
  	public static String intToHex(int n) {
  		//StringBuffer是字符串变量
  		StringBuffer s = new StringBuffer();
  		String a;
  		// Digits come out least significant first and are reversed at the end: 300 gives 'C' (300
  		// % 16 = 12), then '2' (18 % 16), then '1', so the result is "12C". No leading zeros are
  		// produced, and 0 gives an empty string, so callers add any padding themselves.
  		char[] b = { '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F' };
  		while (n != 0) {
  			// 不断的除以16，直到0
  			s = s.append(b[n % 16]);
  			n = n / 16;
  		}
  		a = s.reverse().toString();
  		return a;
  	}

}
