/*
 * Describes one entry of a settings popup: its label and images, whether it can be edited, its
 * values read through lambdas, an optional list of choices, and click callbacks.
 */
package com.taldario.games.tetris

/**
 * value and valueRaw are functions, so each read returns the current setting.
 */
data class SettingsPopupStruct(var title: String = "",
                               var image: String = "",
                               var imageOff: Int = 0,
                               var canChange: Boolean = false,
                               var value: () -> String = {""},
                               var valueRaw: () -> String = {""},
                               var multipleValues: Boolean = false,
                               var values: List<String> = listOf<String>(),
                               var onClick: () -> Boolean = {true},
                               var onClickValue: (newValue: String) -> Unit = {})
