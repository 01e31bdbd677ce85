/*
 * Builds two kinds of binary request frames, sends each to a TCP host and checks the reply.
 * parameterpassing and status_delivery both assemble a TPDU, a block of ASCII header fields, an
 * eight-digit ASCII body length and a body, then put a two-byte length in front. They differ in
 * message type, Mip constant, an extra fixed block and the reply offsets they test.
 * hexString2Byte, uniteBytes, byteMerger and byte2HexString convert and join the pieces.
 * SocketSendByte does one blocking request–reply exchange, and its result, including the length
 * prefix, is read back as an uppercase hex string.
 */
package javaMethod;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class POS_Parameterpassing {
	/**
	 * Returns the hex text that starts four hex digits after reply offset 340 when the reply's hex
	 * chars 194–197 read "3030", otherwise null. Those chars are bytes 97 and 98, both 0x30,
	 * counted from the two-byte length prefix. A null parameter, or an f_46 or f_60 with non-hex
	 * characters, throws before anything is sent.
	 */
	public static String parameterpassing(String IP, int Port, String TID, String TPDU, String MerchantNumber,
			String BusinessType, String f_46, String f_60) throws Exception {
		
		//TPDU
		byte[] byte_tpdu = hexString2Byte(TPDU);    
		System.out.println(byte_tpdu);
		

		//类型
		String Type = "902000000000";    
		byte[] byte_type = hexString2Byte(Type);    
		System.out.println(byte_type);
		// Prints the six type bytes as "90:20:00:00:00:00:" on one line, with no line break after.
		for(byte bb:byte_type)      
		{
		String ss=String.format("%02X", bb&0xFF)+":";//冒号可以有可以没有
		System.out.print(ss);
		}
		
		//商户号称
		byte[] byte_merun = MerchantNumber.getBytes();
		
		
		//终端号
		byte[] byte_ter = TID.getBytes();
		
		
		//机构代码
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
		
		
		//场景
		byte[] byte_WY = BusinessType.getBytes();

		//把前置数据域结合到一块
		byte[] Qianzhi = byteMerger(byte_type, byte_merun);
		// The order is type, merchant, TID, the fixed JG code, BusinessType, then the merchant
		// bytes a second time; this header block is not counted in the eight-digit length.
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		
		System.out.println("前置数据");
		System.out.println(byte2HexString(Qianzhi));
		
		//Message Type
		String MessageType = "0800";   
		byte[] messageType = hexString2Byte(MessageType);    
		System.out.println(messageType);
		
		//Mip
		String Mip = "0000000000C40010";
		byte[] mip = hexString2Byte(Mip);    
		System.out.println(mip);
		
		//F46
		byte[] byte_b46 = hexString2Byte(f_46);
		System.out.println(byte_b46);
		
		//F60
		byte[] byte_b60 = hexString2Byte(f_60);
		System.out.println(byte_b60);
		
		//长度
		// Eight ASCII digits, the byte count of the body merged after them.
		String len = String.format("%08d", messageType.length + mip.length + byte_ter.length + byte_merun.length
				+ byte_b46.length + byte_b60.length);
		// Example: a TID of 8 chars, a merchant of 15, a 10-byte F46 and a 5-byte F60 give
		// 2+8+8+15+10+5 = 48, sent as the ASCII bytes of "00000048".
		byte[] byte_len = len.getBytes();
		
		//把参数传递的数据结合到一块
		byte [] byte1 = byteMerger(byte_tpdu, Qianzhi);
		// After the prefix, the layout is TPDU, header, eight-digit length, then the body in the
		// same order its length was summed.
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, messageType);
		byte1 = byteMerger(byte1, mip);
		byte1 = byteMerger(byte1, byte_ter);
		byte1 = byteMerger(byte1, byte_merun);
		byte1 = byteMerger(byte1, byte_b46);
		byte1 = byteMerger(byte1, byte_b60);
		
		// A two-byte big-endian length of byte1 goes in front of the whole frame.
		byte [] length = hexString2Byte(String.format("%04X", byte1.length));
		// Example: a 200-byte frame gives "00C8", which becomes bytes 0x00 0xC8, so 202 bytes go
		// on the wire.
		byte1 = byteMerger(length, byte1);
		System.out.println(byte1);		
		String responseData = null;	
		// If the exchange fails, this returns null, and byte2HexString then throws a
		// NullPointerException out of this method.
		byte [] data = SocketSendByte(byte1,IP,Port);
		
		 responseData = byte2HexString(data);
		
		 // Hex offsets are twice the byte offsets into the returned array; a reply shorter than
		 // 198 hex characters makes substring throw.
		 if(responseData.substring(194,198).equals("3030")) {	
			 String s_62 = responseData.substring(340);
			System.out.println(s_62);
			// Drops two bytes (four hex digits) in front of the returned text.
			String s_62data = s_62.substring(4);                    

			System.out.println("参数传递成功");
			return s_62data;
			
		}else {
			System.out.println("参数传递失败");
			
			return null;
		}
		
	}
	
	
	/**
	 * Sends the same frame layout as parameterpassing, but with message type 0820, a Mip constant
	 * ending in 14 and a fixed F62 block after F60. Returns true only when the reply's hex chars
	 * 204–207 read "3030", meaning bytes 102 and 103 are both 0x30.
	 */
	public static boolean status_delivery(String IP, int Port, String TID, String TPDU, String MerchantNumber,
			String BusinessType, String f_46, String f_60) throws Exception {
	
		//TPDU
		byte[] byte_tpdu = hexString2Byte(TPDU);
		System.out.println(byte_tpdu);
		
		//类型
		String Type = "902000000000";
		byte[] byte_type = hexString2Byte(Type);
		System.out.println(byte_type);
		for(byte bb:byte_type)
		{
		String ss=String.format("%02X", bb&0xFF)+":";//冒号可以有可以没有
		System.out.print(ss);
		}
						
		//商户号称
		byte[] byte_merun = MerchantNumber.getBytes();
				
		//终端号
		byte[] byte_ter = TID.getBytes();
								
		//机构代码
		String JG = "300000000000003";
		byte[] byte_JG = JG.getBytes();
				
		//场景
		byte[] byte_WY = BusinessType.getBytes();
		
		//把前置数据域结合到一块
		byte[] Qianzhi = byteMerger(byte_type, byte_merun);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));
		
		//Message Type
		String MessageType = "0820";
		byte[] messageType = hexString2Byte(MessageType);
		System.out.println(messageType);
				
		//Mip
		String Mip = "0000000000C40014";
		byte[] mip = hexString2Byte(Mip);
		System.out.println(mip);
		
		//F46
		byte[] byte_b46 = hexString2Byte(f_46);
		System.out.println(byte_b46);
		
		//F60
		byte[] byte_b60 = hexString2Byte(f_60);
		System.out.println(byte_b60);
		
		//F62
		String signinForm = "0126303131303231303331303431303531313136303132363031333331343120202020202020202020202020313531202020202020202020202020203136312020202020202020202020202031373120202020202020202020202020313830313930303230303231303233333234303235343531303030313030303030313030";
		// The constant has even length, so no padding nibble is added, and its bytes count into
		// the eight-digit length below.
		byte[] byte_b62 = hexString2Byte(signinForm);
		System.out.println(byte_b62);
		
		//长度
		String len = String.format("%08d", messageType.length + mip.length + byte_ter.length + byte_merun.length
				+ byte_b46.length + byte_b60.length + byte_b62.length);
		byte[] byte_len = len.getBytes();
		
		
		//把参数传递的数据结合到一块
		byte [] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		byte1 = byteMerger(byte1, messageType);
		byte1 = byteMerger(byte1, mip);
		byte1 = byteMerger(byte1, byte_ter);
		byte1 = byteMerger(byte1, byte_merun);
		byte1 = byteMerger(byte1, byte_b46);
		byte1 = byteMerger(byte1, byte_b60);
		byte1 = byteMerger(byte1, byte_b62);
				
		byte [] length = hexString2Byte(String.format("%04X", byte1.length));
		
		byte1 = byteMerger(length, byte1);
		System.out.println(byte1);
		
		String responseData = null;
		byte [] data = SocketSendByte(byte1,IP,Port);
				
		responseData = byte2HexString(data);
		
		// These offsets include the two-byte length prefix that SocketSendByte keeps at the start.
		if(responseData.substring(204,208).equals("3030")) {	
			System.out.println("状态上送成功");
			return true;
		}else {
			System.out.println("状态上送失败");
			return false;
		}
		
	}

	//转二进制的方法
		public static byte[] hexString2Byte(String src){      
		    // Odd-length input gets a trailing "0", so "ABC" becomes "ABC0" and yields 0xAB 0xC0.
		    // Empty input yields an empty array.
		    if(src.length() % 2 != 0) {      
		        src += "0";  // 这个是为了避免后面溢出，但是会导致数据不正确      
		    }      
		          
		    byte[] ret = new byte[src.length() / 2];      
		  
		    byte[] tmp= src.getBytes();      
		          
		    for(int i = 0; i < src.length() / 2; ++i){      
		        // Each character pair becomes one byte; a non-hex character makes Byte.decode
		        // throw NumberFormatException.
		        ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);      
		    }      
		    return ret;      
		}   

		//把两个十六进制字符合成一个字节
		public static byte uniteBytes(byte src0, byte src1) {      
		      
		    // Each character is parsed as one hex digit 0–15. The high digit is shifted four bits
		    // and XORed with the low one, which acts as OR since their bits never overlap: 'C','4'
		    // gives 0xC0 ^ 0x04 = 0xC4.
		    byte _b0 = Byte.decode("0x" + new String(new byte[]{src0}));      
		    _b0 = (byte)(_b0 << 4);      
		    byte _b1 = Byte.decode("0x" + new String(new byte[]{src1}));      
		    byte ret = (byte)(_b0 ^ _b1);      
		    return ret;      
		}      
		    

	    //拼字节数组
		public static byte[] byteMerger(byte[] bt1, byte[] bt2){
		    // Returns a new array holding bt1 then bt2; neither input changes, and a null input
		    // throws.
		    byte[] bt3 = new byte[bt1.length+bt2.length];
		    System.arraycopy(bt1, 0, bt3, 0, bt1.length);
		    System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
		    return bt3;
		}
		
		//二进制转字符串
		public static String byte2HexString(byte[] b) {      
		    StringBuilder ret = new StringBuilder();      
		    for (int i = 0; i < b.length; ++i) {      
		        // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
		        // "ffffffff". Single digits get a leading zero, so 10 becomes "0a" and finally
		        // "0A".
		        String hex = Integer.toHexString(b[i] & 0xFF);      
		        if (hex.length() == 1) {      
		            ret.append("0");      
		        }      
		        ret.append(hex);      
		    }      
		    return ret.toString().toUpperCase();      
		}
		
		//发送数据的方法
		public static byte[] SocketSendByte(byte[] str,String HostIP,int HostPort){
			// Opens a new connection on each call and writes the frame once. Returns the reply
			// with its two-byte length header, or null on any exception.
			Socket MySocket = null;
			OutputStream out=null;
			InputStream in=null;
			byte[] HostRetData = null;
			System.out.println("发送的数据："+byte2HexString(str));
			try {
				MySocket = new Socket(HostIP,HostPort);
				// Each blocking read waits at most 60 seconds before throwing
				// SocketTimeoutException; the linger setting lets close wait up to 10 seconds for
				// unsent data.
				MySocket.setSoTimeout(60000);
				MySocket.setKeepAlive(false);
				MySocket.setSoLinger(true, 10);
				out = MySocket.getOutputStream();
				in = MySocket.getInputStream();
				
				out.write(str);
				
				int i=0;
				// Polls up to 60 times, one second apart, until some bytes arrive.
				while((in.available()==0)&&(i<60)){
					i++;
					System.out.println("等待...");
					Thread.sleep(1000);
				}
				
				// The reply starts with its own 2-byte length, and is read until all of it has come.
				DataInputStream reply = new DataInputStream(in);
				int replyLen = reply.readUnsignedShort();
				// The returned array is 2 + replyLen bytes with the length header rebuilt in
				// front, so a header of 0x00 0x64 gives 102 bytes.
				HostRetData = byteMerger(new byte[] { (byte) (replyLen >> 8), (byte) replyLen }, new byte[replyLen]);
				reply.readFully(HostRetData, 2, replyLen);
				System.out.println("接收到的数据的个数："+HostRetData.length);
				System.out.println("接收到的数据：");
				System.out.println(byte2HexString(HostRetData));
			} catch (Exception e) {
				// Errors are only printed; the method then returns null.
				e.printStackTrace();
			}finally{
				try {
					// If the socket never opened, out is still null, and its close throws a
					// NullPointerException that the inner catch prints.
					out.close();
					in.close();
					MySocket.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return HostRetData;
		}
		

}
