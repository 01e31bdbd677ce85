/*
 * Builds one request frame with message type 0500, sends it over TCP and returns a slice of the
 * reply. settlement assembles a TPDU, an ASCII header block with a fixed "00000000" field, an
 * eight-digit ASCII length and a body of fixed and caller-supplied fields. It then puts a hex
 * length made by intToHex in front. The conversion, joining and socket helpers work like those in
 * POS_Parameterpassing, and the reply offsets count from the two-byte length header that
 * SocketSendByte keeps.
 */
package javaMethod;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class Settlement {
	/**
	 * Returns 62 hex characters (reply bytes 132 to 162) when hex chars 210–213 read "3030",
	 * otherwise null. f_11, f_48 and f_60 must be hex text, and a null or short reply throws out
	 * of the method.
	 */
	public static String settlement(String IP, int Port, String TID, String TPDU, String MerchantNumber,String f_11, 
									String f_48, String f_60) throws Exception {
		
		// TPDU 部分
		// TPDU格式
		byte[] byte_tpdu = hexString2Byte(TPDU); //字符串转二进制
		System.out.println(byte_tpdu);
		
		//类型
		String Type = "902000000000";    
		byte[] byte_type = hexString2Byte(Type);   //字符串转二进制
		System.out.println(byte_type);
		for(byte bb:byte_type)      //二进制转字符串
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
		byte[] byte_WY = "00000000".getBytes();

		//把前置数据域结合到一块，部分前置数据域的顺序有要求—— type场景  merun商户号  ter终端号  JG机构代码 WY网银号 merun商户号
		byte[] Qianzhi = byteMerger(byte_type, byte_merun);
		Qianzhi = byteMerger(Qianzhi, byte_ter);
		Qianzhi = byteMerger(Qianzhi, byte_JG);
		Qianzhi = byteMerger(Qianzhi, byte_WY);
		Qianzhi = byteMerger(Qianzhi, byte_merun);
		
		System.out.println("前置数据：");
		System.out.println(byte2HexString(Qianzhi));
		
		//Message Type
		String MessageType = "0500";   
		byte[] messageType = hexString2Byte(MessageType);    
		System.out.println(messageType);
		
		//Mip
		String Mip = "0020000000C18012";
		byte[] mip = hexString2Byte(Mip);    
		System.out.println(mip);
		
		//b11
		byte[] byte_b11 = hexString2Byte(f_11);
		
		//b48
		byte[] byte_b48 = hexString2Byte(f_48);
		
		//b49
		String s_49 = "156";
		byte[] byte_b49 = s_49.getBytes();
		
		
		
		//b60
		byte[] byte_b60 = hexString2Byte(f_60);
		System.out.println(byte_b60);
		
		//b63
		byte[] byte_b63 = hexString2Byte("0003303120");
		
		//结合到一块
		byte[] byte_body = byteMerger(messageType, mip);
		byte_body = byteMerger(byte_body, byte_b11);
		byte_body = byteMerger(byte_body, byte_ter);		
		byte_body = byteMerger(byte_body, byte_merun);		
		byte_body = byteMerger(byte_body, byte_b48);
		byte_body = byteMerger(byte_body, byte_b49);
		byte_body = byteMerger(byte_body, byte_b60);
		byte_body = byteMerger(byte_body, byte_b63);

		//报文长度 - 左补0补足8位
		int bodyLen = byte_body.length;
		// Example: a 90-byte body gives "00000090", sent as eight ASCII bytes.
		String len = String.format("%08d", bodyLen);  
		byte[] byte_len = len.getBytes();
		
		// 长度放在前置数据之后
		byte [] byte1 = byteMerger(byte_tpdu, Qianzhi);
		byte1 = byteMerger(byte1, byte_len);
		
		//将body数据拼到前置数据之后
		byte1 = byteMerger(byte1, byte_body);
		
		int dataLen = byte1.length;
		// The header is four hex digits: 200 gives "0C8", then "00C8".
		String dataLenth = "0" + intToHex(dataLen) ;
		// For 256 to 4095 bytes, intToHex already gives three digits, the added "0" makes four,
		// and this branch is skipped.
		if (dataLenth.length() == 3) {
			dataLenth = "0" + dataLenth;
		}
		System.out.println("datalenth = " + dataLenth);
		

		// Four hex digits become two big-endian bytes.
		byte [] length = hexString2Byte(dataLenth);   //16进制包头长度
		
		
		//数据域整体长度拼在包头之前
		byte1 = byteMerger(length, byte1);			
		
		String responseData = null;	
		byte [] data = SocketSendByte(byte1,IP,Port);	
		responseData = byte2HexString(data);
		System.out.println("开始解包");
		
		// Hex char 210 is byte 105 of the reply, counted from its length header.
		if(responseData.substring(210,214).equals("3030")) {	
			System.out.println("交易成功");
			// Takes bytes 132 to 162 inclusive, 31 bytes, as hex text.
			String returndata = responseData.substring(264,326);
			return returndata;
			
		}		
		else {
			return null;
		}
		
	}
	
	
	//转二进制的方法
		public static byte[] hexString2Byte(String src){
		    // Pads odd input with a trailing "0" and turns each hex pair into one byte through
		    // uniteBytes.
		    if(src.length() % 2 != 0) {
		        src += "0";  // 这个是为了避免后面溢出，但是会导致数据不正确
		    }

		    byte[] ret = new byte[src.length() / 2];

		    byte[] tmp= src.getBytes();

		    for(int i = 0; i < src.length() / 2; ++i){
		        ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		    }
		    return ret;
		}

		//把两个十六进制字符合成一个字节
		public static byte uniteBytes(byte src0, byte src1) {

		    byte _b0 = Byte.decode("0x" + new String(new byte[]{src0}));
		    _b0 = (byte)(_b0 << 4);
		    byte _b1 = Byte.decode("0x" + new String(new byte[]{src1}));
		    byte ret = (byte)(_b0 ^ _b1);
		    return ret;
		}
  
	    //拼字节数组
		public static byte[] byteMerger(byte[] bt1, byte[] bt2){
		    byte[] bt3 = new byte[bt1.length+bt2.length];
		    System.arraycopy(bt1, 0, bt3, 0, bt1.length);
		    System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
		    return bt3;
		}
		
		//二进制转字符串
		public static String byte2HexString(byte[] b) {
		    StringBuilder ret = new StringBuilder();
		    for (int i = 0; i < b.length; ++i) {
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
			Socket MySocket = null;
			OutputStream out=null;
			InputStream in=null;
			byte[] HostRetData = null;
			System.out.println("发送的数据："+byte2HexString(str));
			try {
				MySocket = new Socket(HostIP,HostPort);
				MySocket.setSoTimeout(60000);
				MySocket.setKeepAlive(false);
				MySocket.setSoLinger(true, 10);
				out = MySocket.getOutputStream();
				in = MySocket.getInputStream();
				
				out.write(str);
				
				// The loop ends after 60 polls even when nothing has arrived, and the read below
				// then blocks under the 60-second socket timeout.
				int i=0;
				while((in.available()==0)&&(i<60)){
					i++;
					System.out.println("等待...");
					Thread.sleep(1000);
				}
				
				// The reply starts with its own 2-byte length, and is read until all of it has come.
				DataInputStream reply = new DataInputStream(in);
				int replyLen = reply.readUnsignedShort();
				HostRetData = byteMerger(new byte[] { (byte) (replyLen >> 8), (byte) replyLen }, new byte[replyLen]);
				reply.readFully(HostRetData, 2, replyLen);
				System.out.println("接收到的数据的个数："+HostRetData.length);
				System.out.println("接收到的数据：");
				System.out.println(byte2HexString(HostRetData));
			} catch (Exception e) {
				// Any error is printed, and the method returns null.
				e.printStackTrace();
			}finally{
				try {
					out.close();
					in.close();
					MySocket.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return HostRetData;
		}
		
		//整体长度--十进制转十六进制
		public static String intToHex(int n) {
			
			// Collects digits least significant first, then reverses them: 200 gives 8 then C, so
			// "8C", reversed to "C8". Zero gives the empty string, and a negative n gives a
			// negative remainder that indexes b out of bounds.
			StringBuffer s = new StringBuffer();
			StringBuffer a = new StringBuffer();
			char[] b = { '0', '1', '2', '3', '4',
				    '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' }; 
			
			while(n!=0){
				
				s = s.append(b[n%16]);
				
				n = n/16;
				
			}
			
			a = s.reverse();
		
			return a.toString();
			
		}




}
