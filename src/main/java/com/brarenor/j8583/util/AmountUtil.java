/*
 * Converts between decimal amount strings such as "12.34" and 12-digit, zero-padded cent strings,
 * in both directions.
 */
package com.brarenor.j8583.util;

import java.math.BigDecimal;
import java.util.Locale;

public class AmountUtil {

  /**
   * Shifts to cents and drops any fraction toward zero: "12.345" becomes 1234.5, then 1234, then
   * "000000001234". Results over 12 digits keep only the last 12; blank input gives twelve zeros,
   * and non-numeric input throws NumberFormatException.
   */
  public static String formattedAmount(String amountString) {

    if (amountString == null || amountString.trim().length() <= 0) {
      return "000000000000";
    }
    StringBuilder result = new StringBuilder();

    BigDecimal amount = new BigDecimal(amountString.trim());
    amount = amount.multiply(new BigDecimal("100"));
    result.append(amount.toBigInteger());

    if (result.length() >= 12) {
      return result.substring(result.length() - 12, result.length());
    } else {
      for (int i = result.length(); i < 12; i++) {
        result.insert(0, "0");
      }

      return result.toString();
    }

  }

  /**
   * Reverses formattedAmount: "000000001234" becomes "12.34". Any failure, null input included,
   * yields "0.00".
   */
  public static String rawAmount(String formattedString) {
    BigDecimal formattedAmount;
    try {
      formattedAmount = new BigDecimal(formattedString);
      formattedAmount =
          formattedAmount.divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_DOWN);
    } catch (Exception e) {
      formattedAmount = new BigDecimal("0.00");
    }
    return formattedAmount.toString();
  }

  // 对账金额12位
  public static String formattedBillingAmt(String amount) {
    // Unlike formattedAmount this rounds half down, so "1.005" gives 100 cents and "1.006" gives
    // 101, and it pads to 12 digits but never truncates longer results.
    if (amount == null || "".equals(amount)) {
      return "000000000000";
    }
    BigDecimal bigDecimal = null;
    try {
      bigDecimal = new BigDecimal(amount);
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException("Invalid field value :" + amount);
    }
    bigDecimal =
        bigDecimal.multiply(new BigDecimal("100"))
            .setScale(0, BigDecimal.ROUND_HALF_DOWN);

    String result = bigDecimal.toString();
    while (result.length() < 12) {
      result = String.format(Locale.getDefault(), "%d%s", 0, result);
    }
    return result;

  }

}
