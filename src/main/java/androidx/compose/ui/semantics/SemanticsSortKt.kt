package androidx.compose.ui.semantics

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.LayoutNodeWrapper

/**
 * Depth-first search of this node and its children for the first node where the predicate is true.
 */
internal fun LayoutNode.findNodeByPredicateTraversal(
    predicate: (LayoutNode) -> Boolean
): LayoutNode? {
    // Pre-order search, so a node that matches shadows any matching descendants.
    if (predicate(this)) {
        return this
    } else {
        for (i in 0 until children.size) {
            val result = children[i].findNodeByPredicateTraversal(predicate)
            if (result != null) {
                return result
            }
        }
        return null
    }
}

/**
 * Find the nearest layer of semantics entities below this node, sorted by bounds.
 */
internal fun LayoutNode.findOneLayerOfSemanticsWrappersSortedByBounds(
    list: MutableList<SemanticsEntity> = mutableListOf()
): List<SemanticsEntity> {
    if (!isAttached) {
        return list
    }
    val querySorter = mutableListOf<NodeLocationHolder>()

    // Detached children are skipped and add no entities to the layer.
    children.filter { it.isAttached }.forEach {
        querySorter.add(NodeLocationHolder(this, it))
    }

    querySorter.findOneLayerOfSemanticsWrappersSortedByBounds_sortWithStrategy(
    ).map { it.node }.forEach {
        val outerSemantics = it.outerSemantics
        if (outerSemantics != null) {
            list.add(outerSemantics)
        } else {
            // A child without its own semantics adds its descendants to this layer in its own
            // sorted position.
            it.findOneLayerOfSemanticsWrappersSortedByBounds(list)
        }
    }

    return (list)
}

private fun List<NodeLocationHolder>.findOneLayerOfSemanticsWrappersSortedByBounds_sortWithStrategy(
): List<NodeLocationHolder> {
    var list = mutableListOf<NodeLocationHolder>()
    try {
        // The strategy is a shared static, so it stays set for every later comparison until
        // reassigned.
        NodeLocationHolder.comparisonStrategy = NodeLocationHolder.ComparisonStrategy.Stripe
        // Sorting a copy leaves the receiver unchanged, so the fallback starts again from the
        // original order.
        list = this.toMutableList().apply { sort() }
    } catch (e: IllegalArgumentException) {
        // Fall back to plain location ordering when the stripe ordering cannot be sorted
        NodeLocationHolder.comparisonStrategy = NodeLocationHolder.ComparisonStrategy.Location
        list = this.toMutableList().apply { sort() }
    }
    return list
}

/**
 * Falls back to the inner layout node wrapper when no semantics entity is found.
 */
internal fun LayoutNode.findWrapperToGetBounds(): LayoutNodeWrapper {
    // Merging semantics take precedence over plain outer semantics.
    val mergingParent = this.outerMergingSemantics
        ?: this.outerSemantics
    return mergingParent?.layoutNodeWrapper
        ?: this.innerLayoutNodeWrapper
}
