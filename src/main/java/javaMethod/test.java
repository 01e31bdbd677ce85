/*
 * Passes a fixed hex string to ICCard.hexString2Byte, decodes the returned bytes as GBK text and
 * prints it.
 */
package javaMethod;

public class test {
	public static void main(String[] args) throws Exception {
		byte[] data1 = ICCard.hexString2Byte("11C3DCC2EBB4EDCEF3B4CECAFDB3ACCFDE02");
		String data = new String(data1,"GBK");
		System.out.println(data);
	}
}
