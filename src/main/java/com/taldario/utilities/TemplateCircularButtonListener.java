/*
 * Callback with no arguments that TemplateCircularButton invokes on each click; being
 * package-private, only classes in this package can implement it.
 */
package com.taldario.utilities;

interface TemplateCircularButtonListener
{
     void onEvent();
}
