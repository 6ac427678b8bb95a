package com.minolio.util;

/**
 * Where the user is, for the weather: the city's name as the city table writes it.
 */
public class LocationUtils {
	public static String cityName;
}
