/*
 * Declares a composable that takes no parameters and whose body emits no UI.
 */
package com.taldario.calcio.common

import androidx.compose.runtime.Composable

@Composable
fun ButtonSwitcher(
){
}
