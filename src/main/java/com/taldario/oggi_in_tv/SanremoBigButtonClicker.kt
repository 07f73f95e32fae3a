/*
 * Listener callback that receives the integer id of a clicked big button.
 */
package com.taldario.oggi_in_tv

interface SanremoBigButtonClicker {
    fun onClick(id: Int)
}
