package androidx.compose.ui.layout
