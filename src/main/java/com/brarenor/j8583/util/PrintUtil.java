/*
 * Dumps an ISO message to standard output, one labeled line per part, first parsing it from bytes
 * or a hex string when needed. Any exception is printed and not rethrown.
 */
package com.brarenor.j8583.util;

import com.brarenor.j8583.type.FormatType;
import com.brarenor.j8583.type.IsoField;
import com.brarenor.j8583.type.IsoMessage;
import com.brarenor.j8583.type.MessageFactory;

import java.util.Locale;

public class PrintUtil {
  public static void printMessage(IsoMessage message) {
    try {
      System.out.println("[j8583]----------begin---------");
      // printIsoHeader
      printField("H000D", message.getTpdu());

      printField("H001D", message.getIsoHeader());
      // printMsgType
      printField("F000D", message.getMsgType());

      printField("F001D", message.getBitmap());

      // printFields
      for (int i = 1; i < 129; i++) {
        IsoField field = message.getValue(i);
        if (field != null) {
          if (field.getFormatType() != FormatType.FORMAT_TYPE_FIXED) {
            printField(String.format(Locale.getDefault(), "F%03dL", i), "" + field.getLength());
          }
          printField(String.format(Locale.getDefault(), "F%03dD", i), field.getValue());
        }
      }

      System.out.println("[j8583]----------end-----------");
      System.out.println();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void printMessage(byte[] bytes) {
    try {
      MessageFactory factory = new MessageFactory();
      // Parsing uses the default guide with no decryption step.
      IsoMessage message = factory.parseMessage(bytes);
      printMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void printMessage(String bytesHex) {
    try {
      byte[] bytes = HexCodec.hexDecode(bytesHex);
      printMessage(bytes);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private static void printField(String name, String value) {
    System.out.println("[j8583]" + name + ": " + value);
  }
}
