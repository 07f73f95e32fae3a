package com.taldario.sport.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode

@Composable
internal fun TryAgain() {
    val isPreview = LocalInspectionMode.current
    // Renders nothing when LocalInspectionMode is true, as in a Compose preview.
    if (!isPreview) {
        Button(
            modifier = Modifier,
            onClick = { }) {
            androidx.compose.material.Icon(
                Icons.Filled.Refresh, "Riprova",
                Modifier
                    .size(ButtonDefaults.IconSize)
            )
            // Standard gap between the button icon and its label.
            Spacer(Modifier.size(ButtonDefaults.IconSpacing))
            Text("Riprova")
        }
    }
}
