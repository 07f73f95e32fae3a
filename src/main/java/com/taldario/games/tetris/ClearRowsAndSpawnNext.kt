package com.taldario.games.tetris

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import kotlinx.coroutines.channels.Channel

/**
 * Receives one value from [channel], erases the [rowsToErase] rows,
 * and then spawns the next shape at the top of the grid.
 *
 * Steps performed in order:
 * 1. Wait for a value from the channel.
 * 2. Award 100 points per cleared row.
 * 3. Remove all bricks that belong to any erased row, then, for each erased row, move every
 *    brick above it down by one cell when that cell is inside the grid and free.
 * 4. Spawn the shape stored in [nextShape] and pick a new random one:
 *    a. Use the shape's largest x to pick a random horizontal start offset that keeps it
 *       inside the grid columns.
 *    b. For each cell of the new shape, check for an overlap with existing bricks.
 *       - **Game over**: If a cell collides, clear [canForceBottom], clear all bricks, pause,
 *         and show the end-game popup.
 *       - **Normal**: Add the cell as a [BricksContainer.Item] with the current [currentStep].
 * 5. Except on game over, set [canPlay] and [canForceBottom] to `true`.
 *
 * @param channel            Channel from which one value is received before any work starts.
 * @param points             Total score; increased by 100 per cleared row.
 * @param rowsToErase        Indices of the rows to clear.
 * @param bricks             All bricks; erased rows are removed and rows above shifted.
 * @param nextShape          Index of the shape to spawn; replaced with a new random index.
 * @param currentStep        Current step counter, passed to every new brick.
 * @param canPlay            Set to `true` at the end, except on game over.
 * @param canForceBottom     Set to `false` on game over, otherwise to `true` at the end.
 * @param rows               Grid row list; its size bounds the downward shift.
 * @param cols               Grid column list; its size bounds the spawn offset.
 * @param pause              Set to `true` on game over.
 * @param showEndGamePopup   Set to `true` on game over to display the end-game popup.
 */
suspend fun clearRowsAndSpawnNext(
    channel: Channel<Boolean>,
    points: MutableState<Float>,
    rowsToErase: List<Int>,
    bricks: MutableState<BricksContainer>,
    nextShape: MutableState<Int>,
    currentStep: MutableState<Int>,
    canPlay: MutableState<Boolean>,
    canForceBottom: MutableState<Boolean>,
    rows: List<Int>,
    cols: List<Int>,
    pause: MutableState<Boolean>,
    showEndGamePopup: MutableState<Boolean>
) {
    // Wait for a value from the channel before touching the grid.
    channel.receive()

    // 100 points per erased row
    points.value += rowsToErase.size * 100

    // Remove all bricks that are in any erased row
    bricks.value.items = bricks.value.items
        .filter { rowsToErase.indexOf(it.row.value) == -1 }
        .toMutableList()

    // Shift bricks that are above any erased row downward
    // For each erased row, every brick with row < erasedRow shifts down by 1
    rowsToErase.forEach { erasedRow ->
        bricks.value.items.sortedByDescending { it.row.value }.forEach { brick ->
            if (brick.row.value < erasedRow) {
                // Only shift if the cell below is inside the grid and not occupied
                if (brick.row.value + 1 < rows.size) {
                    // Bricks sharing this brick's itemIndex never count as blocking the cell
                    // below.
                    val occupied = bricks.value.items
                        .filter { it.itemIndex != brick.itemIndex }
                        .filter { brick.row.value + 1 == it.row.value && brick.col.value == it.col.value }
                    // Bricks are visited bottom-up, so any brick below has already moved before
                    // this one is checked.
                    if (occupied.isEmpty()) {
                        brick.row.value = brick.row.value + 1
                    }
                }
            }
        }
    }

    // Spawn next shape
    val itemIndex = nextShape.value
    // The next index is drawn before spawning, so the shape spawned now is the one stored earlier.
    nextShape.value = shapesType.indices.random()

    // Read once so every cell of the new shape carries the same step.
    val itemStep = currentStep.value
    // An index outside shapesType spawns nothing, but the flags at the end are still set.
    val shape = shapesType.getOrNull(itemIndex)
    if (shape != null) {
        // Largest x truncated to Int; 0 for a shape with no cells.
        val shapeWidth = shape.maxOfOrNull { it.x }?.toInt() ?: 0
        // Offset lies in 1 until cols - 1 - shapeWidth. For example, 10 columns and shapeWidth 2
        // give offsets 1..6, so cells land in columns 1..8. An empty range (cols ≤ shapeWidth + 2)
        // makes random() throw.
        val randomXstartOffset = (1 until cols.size - 1 - shapeWidth).random()

        shape.forEach { pos ->
            val r = pos.y.toInt()
            // The row is taken from pos.y as is; only the column gets an offset.
            val c = pos.x.toInt() + randomXstartOffset

            val existingBlock = bricks.value.items
                .firstOrNull { it.row.value == r && it.col.value == c }

            if (existingBlock != null) {
                // Game over — new shape overlaps with existing bricks
                canForceBottom.value = false
                bricks.value.items.clear()
                pause.value = true
                showEndGamePopup.value = true
                return
            } else {
                bricks.value.items.add(
                    BricksContainer.Item(
                        mutableIntStateOf(pos.y.toInt()),
                        mutableIntStateOf(c),
                        itemStep,
                        itemIndex,
                        shape
                    )
                )
            }
        }
    }

    // Reached on every path except game over.
    canPlay.value = true
    canForceBottom.value = true
}
