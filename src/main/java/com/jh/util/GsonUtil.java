/*
 * Holds one shared Gson, built once, whose Date adapter writes dates as "/Date(millis+0800)/". It
 * reads back both that form and plain millisecond numbers. format and toJson both serialize
 * through it. parseMessage turns Gson's runtime errors into null, while parseList lets a non-array
 * input throw.
 */
package com.jh.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Gson with the servers' date format, "/Date(milliseconds+zone)/".
 */
public class GsonUtil {
	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
		@Override
		public void write(JsonWriter out, Date value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				// The zone is always written as +0800 and ignored on read, so the stored instant
				// still survives a round trip.
				out.value("/Date(" + value.getTime() + "+0800)/");
			}
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			String text = in.nextString();
			int start = text.indexOf('(');
			if (start < 0) {
				// Text without "(" must be a bare millisecond count; anything else throws
				// NumberFormatException.
				return new Date(Long.parseLong(text));
			}
			int end = start + 1;
			// Scans the digits after "(", allowing a minus sign only as the first one. For
			// "/Date(1400000000000+0800)/" it stops at "+" and parses 1400000000000.
			while (end < text.length() && (Character.isDigit(text.charAt(end)) || (end == start + 1 && text.charAt(end) == '-'))) {
				end++;
			}
			return new Date(Long.parseLong(text.substring(start + 1, end)));
		}
	}).create();

	public static String format(Object object) {
		return gson.toJson(object);
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * The object that json holds, or null when it isn't one of that type.
	 */
	public static <T> T parseMessage(String json, Class<T> type) {
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static <T> List<T> parseList(String json, Class<T> type) {
		// getAsJsonArray throws when the JSON is not an array, and this is not caught.
		JsonArray array = JsonParser.parseString(json).getAsJsonArray();
		List<T> list = new ArrayList<T>();
		for (JsonElement element : array) {
			list.add(gson.fromJson(element, type));
		}
		return list;
	}
}
