/*
 * Adds do-nothing onPlaced and onRemeasured extensions for LayoutAwareModifierNode; each ignores
 * its argument.
 */
package androidx.compose.ui.node

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

public fun LayoutAwareModifierNode.onPlaced(coordinates: LayoutCoordinates) {}

public fun LayoutAwareModifierNode.onRemeasured(size: IntSize) {}
