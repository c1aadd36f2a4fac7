package com.brarenor.j8583.util;

import com.brarenor.j8583.type.FormatType;
import com.brarenor.j8583.type.IsoField;
import com.brarenor.j8583.type.IsoMessage;
import com.brarenor.j8583.type.MessageFactory;

import java.util.Locale;

public class PrintUtil {
	public static void printMessage(String bytesHex){
		try{
			byte[] buf = HexCodec.hexDecode(bytesHex);
			MessageFactory factory = new MessageFactory();
			IsoMessage msg = factory.parseMessage(buf);

			printField("H000D", msg.getTpdu());
			printField("H001D", msg.getIsoHeader());
			printField("F000D", msg.getMsgType());
			printField("F001D", msg.getBitmap());

			for (int i=1; i<129; i++){
				IsoField field = msg.getValue(i);
				if (field != null){
					if (field.getFormatType() != FormatType.FORMAT_TYPE_FIXED){
						printField(String.format(Locale.getDefault(), "F%03dL", i), "" + field.getLength());
					}

					printField(String.format(Locale.getDefault(), "F%03dD", i), field.getValue());
				}
			}

			System.out.println();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	private static void printField(String field, String value){
		System.out.println(field + ": " + value);
	}


}
