/*
 * Contract with a single no-argument method, OpenView, that implementers use to open a view.
 */
package com.taldario.oggi_in_tv;

public interface _AppInterface {

    void OpenView();
}
