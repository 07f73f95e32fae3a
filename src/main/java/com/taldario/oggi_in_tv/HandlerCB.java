/*
 * Callback contract reporting a Boolean outcome together with a string result.
 */
package com.taldario.oggi_in_tv;

public interface HandlerCB {
    void cb ( Boolean status, String stringResult );
}
