package com.brarenor.j8583.util;

import java.math.BigDecimal;

public class AmountUtil {
	
	public static String formattedAmount(String src) {
		StringBuilder result = new StringBuilder();

		BigDecimal v = new BigDecimal(src.trim()); 
		v = v.multiply(new BigDecimal("100"));
		result.append(v.toBigInteger());
		if (result.length() >= 12) {
			return result.substring(result.length() - 12, result.length());
		}

		for( int i = result.length(); i <  12; i++){
			result.insert(0,"0");
		}
		return result.toString();
	}
	
	public static String rawAmount(String formattedAmount) {
		BigDecimal amount;

		try {
			amount = new BigDecimal(formattedAmount);
			amount = amount.divide(new BigDecimal(100)).setScale(2,BigDecimal.ROUND_DOWN);
		} catch (Exception e) {
			amount = new BigDecimal("0.00"); 
		}
		return amount.toString();
	}
}
