package com.minolio.util;

/**
 * Where the user is, for the weather: the city's name as the city table writes it. Until a
 * location is known it is 西安, the assistant's own city.
 */
public class LocationUtils {
	public static String cityName = "西安";
}
