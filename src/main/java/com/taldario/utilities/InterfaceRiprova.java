/*
 * Callback interface with one method, get, taking and returning nothing.
 */
package com.taldario.utilities;

public interface InterfaceRiprova {
    //class interface
    public void get();
}
