/*
 * Keeps composable lambdas for the detail view: nativeAdColumn draws a native ad with a 20 dp gap
 * below it only when three NativeAdManager.Shared checks pass, and the themed lambdas wrap it, or
 * an empty lambda, in AppCompatTheme. Each themed lambda takes a plain one as its content, and
 * object properties are initialized in declaration order, so each plain lambda must stay declared
 * above the wrapper that uses it.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.accompanist.themeadapter.appcompat.AppCompatTheme

import com.taldario.common.AdNativeComposeView
import com.taldario.common.NativeAdManager
import com.taldario.common.canShow

internal object ComposableSingletonsView_DetailKt {
    public val nativeAdColumn: @Composable () -> Unit =
        @Composable {
            Column(modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                ) {
                            // The checks run on each recomposition in this order, and && stops at
                            // the first false; when any check fails, the column draws neither the
                            // ad nor the spacer.
                            if (NativeAdManager.Shared.showNativeAt("detail") && NativeAdManager.Shared.HasAdReady() && NativeAdManager.Shared.configuration.tvGuideDetailRules.canShow()) {
                                AdNativeComposeView(type =  NativeAdManager.Shared.configuration.showOnDetail)
                                Spacer(modifier = Modifier
                                    .fillMaxWidth()
                                    .height(height = 20.dp))
                            }
            }
        }

    public val themedNativeAdColumn: @Composable () -> Unit =
        @Composable {
            // Applies the AppCompat theme to the ad column in nativeAdColumn.
            AppCompatTheme(content = nativeAdColumn)
        }

    /**
     * Draws nothing; themedEmptyContent below wraps it.
     */
    public val emptyContent: @Composable () -> Unit =
        @Composable {

        }

    public val themedEmptyContent: @Composable () -> Unit =
        @Composable {
            AppCompatTheme(content = emptyContent)
        }

}
