/*
 * Static helpers that turn a hex string into bytes, move a formatted timestamp eight hours
 * forward, and check that text holds a non-empty JSON object. The JSON helper reports failures as
 * unchecked throws through sneakyThrow.
 */
package com.calsalio.open.lib.utils;

import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils {
	public static byte[] hexString2Bytes(String src) {
		// Odd-length input drops its last character. For example "0aFf" gives {10, -1}, since 0xFF
		// becomes -1 as a byte, and any non-hex pair throws NumberFormatException.
		int l = src.length() / 2;
		byte[] ret = new byte[l];
		for (int i = 0; i < l; i++) {
			ret[i] = Integer
					.valueOf(src.substring(i * 2, i * 2 + 2), 16).byteValue();
		}
		return ret;
	}

	/*
	 * 时间加8小时
	 */

	public static String addEightHour(String data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		Date date;
		try {
			date = sdf.parse(data);
			// Adds 8 × 60 × 60 × 1000 = 28,800,000 ms, so a time of 20:30:00 comes back as
			// 04:30:00 with the date moved to the next day. Text that fails to parse is returned
			// unchanged.
			long tiemLong = date.getTime() + 8 * 60 * 60 * 1000;
			data = sdf.format(new Date(tiemLong));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return data;
	}


	/**
	 * 将字符串转换成JSONObject格式的字符串
	 */
	public static String formJSONTokener(String content) {
		try {
			JSONTokener jsonTokener = new JSONTokener(content);
			Object nextValue = null;
			try {
				nextValue = jsonTokener.nextValue();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// An object with no keys yields null. A string value is itself parsed as an object,
			// and if that object has keys the string is returned as is; for example, a quoted
			// string whose content is {"a":1} returns that content.
			if (nextValue instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) nextValue;
				if (jsonObject.names() == null) {
					return null;
				}
			} else if (nextValue instanceof String) {
				JSONObject jsonObject = new JSONObject((String) nextValue);
				if (jsonObject.names() == null) {
					return null;
				}
			} else if (nextValue == null) {
				// A tokenizer failure is only printed and leaves nextValue null, so it surfaces
				// here as "Value is null."; arrays and numbers fail in the next branch.
				throw new JSONException("Value is null.");
			} else {
				throw new JSONException("Value " + nextValue + " of type " + nextValue.getClass().getName() + " cannot be converted to JSONObject");
			}
			return nextValue.toString();
		} catch (JSONException e) {
			// 不声明受检异常，原样抛给调用方
			throw Utils.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * T is inferred as RuntimeException at the call site, so the checked JSONException is rethrown
	 * unchanged without a throws clause. The method always throws and never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

}
