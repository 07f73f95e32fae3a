/*
 * Callbacks from template elements: a click carrying an id, a string and an int, and a Date.
 */
package com.taldario.utilities;

import java.util.Date;

public interface TemplateExtraElementInterface {
    void ClickEvent(int id, String str, int data);
    void GetData(Date dat);
}
