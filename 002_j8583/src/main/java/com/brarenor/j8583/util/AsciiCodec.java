package com.brarenor.j8583.util;

import java.nio.charset.StandardCharsets;

public class AsciiCodec {	
	public static byte[] string2Bytes(String buf) {		
		try {
	
			System.out.println(buf + "======ascii:" + new String(buf.getBytes(StandardCharsets.US_ASCII),StandardCharsets.US_ASCII));
			return buf.getBytes(StandardCharsets.US_ASCII);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String decodeToString(byte[] buf, int offset, int byte_len) {				
		StringBuilder builder = new StringBuilder();
		for (int i=offset; i<byte_len+offset; i++) {
			builder.append(Character.toString((char)buf[i])); 
		}
		
		return builder.toString();		
	}	
}
