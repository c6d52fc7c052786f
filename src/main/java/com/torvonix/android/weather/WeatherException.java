package com.torvonix.android.weather;

/** A weather fetch that failed: network, JSON or a missing field. */
public class WeatherException extends Exception {

    public WeatherException(Throwable cause) {
        super(cause);
    }
}
