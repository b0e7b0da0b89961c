/*
 * Part of the phone stand-in (see Phone): under Robolectric, android.net.InetAddresses answers that
 * a host name such as tts.app.example is a numeric address, which makes the object-storage SDK
 * refuse an https endpoint. A phone answers true only for IPv4 or IPv6 literals, as this does.
 * Registered in robolectric.properties (shadows=).
 */
package com.valvono.phone;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InetAddresses.class)
public class ShadowInetAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || (address.contains(":") && address.matches("[0-9A-Fa-f:.]+"));
    }
}
