/*
 * Runs a falling-block game screen in Compose. A game loop effect re-runs itself through the time
 * counter and drops the falling figure one row per tick. When the figure lands, a spawn effect
 * finds full rows and then hands off over a channel to clearRowsAndSpawnNext. Every brick lives in
 * one BricksContainer: items whose itemIndex equals currentFigure form the falling figure, and all
 * others are settled. The board size (cols, rows) is only computed inside the board Canvas draw,
 * so moving and spawning depend on a first draw. The pause and canPlay flags stop the loop and the
 * buttons while rows clear or the game is paused.
 */
package com.taldario.games.tetris

import android.view.MotionEvent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import java.text.DecimalFormat
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope

/**
 * Square control button. On touch down it calls callback once; with longClick it keeps calling it
 * every 100 ms while held, and without it the press only flashes the lighter colour. Touch downs
 * are ignored while pause is true or canPlay is false, and the whole button fades to 0.2 alpha
 * while paused. icon and image are both optional, and each one that is non-null is drawn white in
 * the centre.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun FlowDirectionButton(icon: ImageVector?, image: String?, pause: MutableState<Boolean>, canPlay: MutableState<Boolean>, longClick: Boolean, callback: () -> Unit) {

    // Scope tied to this button's composition, so a launched resetForceAnimation is cancelled if
    // the button leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    // True only while a finger is held in longClick mode; it is the key of the repeat effect
    // below.
    val longPressStatus = remember{ mutableStateOf(false) }
    // Set on a short press; together with longPressStatus it picks the lighter colour.
    val canAnimate = remember{ mutableStateOf(false) }

    // Start the long press timer
    LaunchedEffect(key1 = longPressStatus.value) {
        // The effect is keyed on longPressStatus, so setting it false cancels this loop at its
        // next delay; the inner check skips a call if the flag drops before that. Example: a 350
        // ms hold calls back at 0 ms (touch down), 100, 200 and 300 ms, four calls in all.
        if(longPressStatus.value){
            delay(100)
            while(true){
                if(longPressStatus.value){
                    callback()
                }
                delay(100)
            }
        }
    }

    // Create the animation
    val animatedBottomFlowButtonColor by animateColorAsState((if(!longPressStatus.value && !canAnimate.value) Color(android.graphics.Color.parseColor("#028AAB")) else Color(
        android.graphics.Color.parseColor("#11CCFA")
    )), animationSpec = tween(300,
        easing = LinearOutSlowInEasing
    )
    )
    // Fades the button to 0.2 alpha over 300 ms while paused and back to full alpha when resumed.
    val alphaTransition by animateFloatAsState((if(pause.value) 0.2F else 1.0F), tween(300,
        easing = LinearOutSlowInEasing
    ))

    // Flow direction button
    Box(contentAlignment = Alignment.Center, 
        modifier = Modifier
            .clip(RoundedCornerShape(15.dp))
            .background(animatedBottomFlowButtonColor)
            .graphicsLayer {
                alpha = alphaTransition
            }
            .size(80.dp)
            .pointerInteropFilter {
                // Only ACTION_DOWN is gated. UP and CANCEL always pass, so a hold that began
                // before a pause still stops repeating when the finger lifts.
                if((!pause.value && canPlay.value) || it.action != MotionEvent.ACTION_DOWN){
                    when(it.action){
                        MotionEvent.ACTION_DOWN -> {
                            // The first call fires on touch down. With longClick, the effect below
                            // repeats it every 100 ms until ACTION_UP or ACTION_CANCEL clears
                            // longPressStatus.
                            callback()
                            if(longClick){
                                longPressStatus.value = true
                            } else {
                                // Without longClick, a press only starts resetForceAnimation with
                                // canAnimate, which lightens the button colour while it is true.
                                canAnimate.value = true
                                coroutineScope.launch {
                                    resetForceAnimation(canAnimate)
                                }
                            }
                        }
                        // In non-longClick mode the flag is already false, so this has no effect
                        // there.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { longPressStatus.value = false }
                    }
                }
                // Returning true for every event, including ignored downs, keeps the gesture here
                // so the matching UP or CANCEL arrives.
                true
            }
    ){

        // icon and image are independent, so passing both draws both on top of each other.
        if(icon != null){
            Icon(icon, contentDescription = "Info", modifier = Modifier.size(40.dp), tint = Color.White)
        }

        // Loads the named picture at 60 dp, tinted white; the image argument is inserted into the
        // request path.
        if(image != null){ AsyncImage("https://images.example/app-database/images/tetris/${image}/get/100x100.png",
            contentDescription = null,
            modifier = Modifier.size(60.dp), colorFilter = ColorFilter.tint(Color.White)
        )
        }
    }
}

/**
 * Returns true when no brick sits above the top row (row < 0); an empty board also gives true. The
 * game loop treats false on a landed figure as game over. Example: a settled brick at row -1 gives
 * false.
 */
private fun checkBoardGameMatrix(bricks: MutableState<BricksContainer>): Boolean {
    return bricks.value.items.none { brick ->
        brick.row.value < 0
    }
}

/**
 * Zeroes score, rows, level, figure counter and time, empties the board and unpauses. forceRestart
 * is always incremented so the spawn effect re-runs even when currentFigure was already 0;
 * canForceBottom is re-enabled for fast drops.
 */
private fun restartGame(points: MutableState<Float>, erasedRows: MutableState<Int>, level: MutableState<Int>, currentFigure: MutableState<Int>, time: MutableState<Long>, bricks: MutableState<BricksContainer>, pause: MutableState<Boolean>, canPlay: MutableState<Boolean>, forceRestart: MutableState<Int>, canForceBottom: MutableState<Boolean>) {
    points.value = 0.0F
    erasedRows.value = 0
    level.value = 0
    currentFigure.value = 0
    time.value = 0
    // The container object is kept; only its item list is emptied.
    bricks.value.items.clear()
    pause.value = false
    canPlay.value = true
    forceRestart.value ++
    canForceBottom.value = true
}

/**
 * Moves the falling figure one cell in the given direction, but only when every one of its bricks
 * stays inside cols/rows and none would land on a settled brick; otherwise nothing moves.
 * "fast-bottom" repeats the downward step until it is stopped. Any other type string does nothing.
 * cols and rows are the lists last built by the board Canvas.
 */
private fun tetrisGameViewBrickMover(bricks: MutableState<BricksContainer>, canForceBottom: MutableState<Boolean>, canPlay: MutableState<Boolean>, currentFigure: MutableState<Int>, cols: List<Int>, rows: List<Int>, type: String){

    when(type){
        "fast-bottom" -> {
            // The 10000 cap bounds the loop; it also ends as soon as canForceBottom or canPlay
            // turns false. Example: with the figure's lowest brick at row 3 on an empty 20-row
            // board, it steps 16 times to row 19, and then insideBoard fails.
            var limit = 0
            while(++limit <= 10000 && canForceBottom.value && canPlay.value) {
                // True when no figure brick would pass the last row after one more step down.
                val insideBoard = bricks.value.items.filter { it.itemIndex == currentFigure.value }.none {
                    it.row.value + 1 >= rows.size
                }
                // Collects figure bricks that have a settled brick directly beneath. The itemIndex
                // filter leaves out the figure's own bricks, so a vertical figure does not block
                // itself.
                val blocked = bricks.value.items.filter { it.itemIndex == currentFigure.value }.filter { brick ->
                    bricks.value.items.filter { it.itemIndex != currentFigure.value }.filter { other ->
                        brick.row.value + 1 == other.row.value && brick.col.value == other.col.value
                    }.isNotEmpty()
                }
                if(!insideBoard || blocked.isNotEmpty()){
                    break
                }
                // All figure bricks shift together, which keeps the shape intact.
                bricks.value.items.filter { it.itemIndex == currentFigure.value }.forEach {
                    it.row.value ++
                }
            }
        }
        "bottom" -> {
            // A single-step version of the loop above; a held down button calls it every 100 ms.
            val insideBoard = bricks.value.items.filter { it.itemIndex == currentFigure.value }.none {
                it.row.value + 1 >= rows.size
            }
            val blocked = bricks.value.items.filter { it.itemIndex == currentFigure.value }.filter { brick ->
                bricks.value.items.filter { it.itemIndex != currentFigure.value }.filter { other ->
                    brick.row.value + 1 == other.row.value && brick.col.value == other.col.value
                }.isNotEmpty()
            }
            if(insideBoard && blocked.isEmpty()){
                bricks.value.items.filter { it.itemIndex == currentFigure.value }.forEach {
                    it.row.value ++
                }
            }
        }
        "left" -> {
            // The left edge is column 0; blocked checks the cell to the left of each brick in the
            // same row.
            val insideBoard = bricks.value.items.filter { it.itemIndex == currentFigure.value }.none {
                it.col.value - 1 < 0
            }
            val blocked = bricks.value.items.filter { it.itemIndex == currentFigure.value }.filter { brick ->
                bricks.value.items.filter { it.itemIndex != currentFigure.value }.filter { other ->
                    brick.row.value == other.row.value && brick.col.value - 1 == other.col.value
                }.isNotEmpty()
            }
            if(insideBoard && blocked.isEmpty()){
                bricks.value.items.filter { it.itemIndex == currentFigure.value }.forEach {
                    it.col.value --
                }
            }
        }
        "right" -> {
            // The right edge is the last index of cols.
            val insideBoard = bricks.value.items.filter { it.itemIndex == currentFigure.value }.none {
                it.col.value + 1 >= cols.size
            }
            val blocked = bricks.value.items.filter { it.itemIndex == currentFigure.value }.filter { brick ->
                bricks.value.items.filter { it.itemIndex != currentFigure.value }.filter { other ->
                    brick.row.value == other.row.value && brick.col.value + 1 == other.col.value
                }.isNotEmpty()
            }
            if(insideBoard && blocked.isEmpty()){
                bricks.value.items.filter { it.itemIndex == currentFigure.value }.forEach {
                    it.col.value ++
                }
            }
        }
    }
}

/**
 * Full game screen. It composes nothing until gameData and numberOfRows are set. Then it shows the
 * score panel, the board canvas, the next-figure preview and the controls. The Start button turns
 * tetrisGameViewStatus from INIT to PLAYING, which starts spawning and shows the movement buttons.
 */
@Composable
fun TetrisGameView(onClose: () -> Unit) {

    // State
    val context = LocalContext.current
    // Jobs launched in this scope live as long as the screen, not as long as the effect that
    // launched them, so restarting an effect does not cancel them.
    val coroutineScope = rememberCoroutineScope()

    // Load data
    val gameData = remember { mutableStateOf<TetrisStruct?>(null) }

    // Load game data and sounds
    LaunchedEffect(Unit) {
        // These three launches run at the same time; gameData is handed to collectConfiguration,
        // and the screen waits below until it is non-null.
        coroutineScope.launch {
            loadHomeConfiguration(context)
        }
        coroutineScope.launch {
            collectConfiguration(context, gameData)
        }
        coroutineScope.launch {
            playSounds(context)
        }
    }

    // Returns early until gameData has a value; the next composition after that continues past
    // this point.
    if(gameData.value == null){
        return
    }

    // Load how much column in a row
    val numberOfRows = remember { mutableIntStateOf(-1) }
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            collectColumnNumber(
                context,
                gameData,
                numberOfRows
            )
        }
    }
    // -1 means not yet set, and nothing further is composed until it changes.
    if(numberOfRows.intValue == -1){
        return
    }

    // Default values for the single cube
    var boxSize = 0.0F
    // Plain locals that the board Canvas reassigns on each draw; the game loop, spawn effect and
    // buttons read them, so they stay empty or zero before the first draw.
    var rowNumber = 0
    var cols = listOf<Int>()
    var rows = listOf<Int>()

    // One container holds both the falling figure and the settled bricks.
    val bricks = remember { mutableStateOf(BricksContainer()) }
    // Stays INIT until the Start button sets PLAYING.
    val tetrisGameViewStatus = remember { mutableStateOf<TetrisGameViewStatus>(TetrisGameViewStatus.INIT) }

    // Particular status
    val time = remember { mutableLongStateOf(0L) }
    val pause = remember { mutableStateOf(false) }
    val canPlay = remember { mutableStateOf(true) }
    val showSettingsPopup = remember { mutableStateOf(false) }
    val showEndGamePopup = remember { mutableStateOf(false) }
    // itemIndex of the falling figure. Incrementing it turns the current bricks into settled ones,
    // because movement only touches bricks with the new value.
    val currentFigure = remember { mutableIntStateOf(0) }
    // Index into shapesType, drawn in the next-figure preview.
    val nextFigure = remember { mutableIntStateOf(shapesType.indices.random()) }
    val points = remember { mutableFloatStateOf(0.0F) }
    val erasedRows = remember { mutableIntStateOf(0) }
    val level = remember { mutableIntStateOf(0) }
    val forceRestart = remember { mutableIntStateOf(0) }
    // Gates the fast-bottom drop. It starts false, the spawn effect sets it false at each spawn,
    // and restartGame sets it true.
    val canForceBottom = remember { mutableStateOf(false) }
    // Filled by collectTrace; when true, the board shades the fall path of the figure.
    val showTrace = remember { mutableStateOf(false) }

    // Load the show trace setting
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            collectTrace(context, showTrace)
        }
    }

    ////////////////////////////////////////////////////////////////////
    ///////////////////////// GAME LOOP ////////////////////////////////
    ////////////////////////////////////////////////////////////////////
    LaunchedEffect(key1 = time.value, pause.value, canPlay.value){

        // pause and canPlay are keys too, so unpausing or re-enabling play restarts the loop;
        // while either blocks, no tick is scheduled.
        if(pause.value || !canPlay.value){
            return@LaunchedEffect
        }
        
        // Sped up based on level
        val speed = gameData.value?.speeds?.getOrNull(level.value)
        if(speed != null){
            delay(speed)
        } else {
            delay(gameData.value?.speeds?.lastOrNull() ?: 1000L)
        }

        // Before the first draw there is no board, so the loop only advances time.
        if(cols.isNotEmpty() && rows.isNotEmpty()) {

            // Check if the current figure can move down
            val insideBoard = bricks.value.items.filter { it.itemIndex == currentFigure.value }.none {
                it.row.value + 1 >= rows.size
            }
            val blocked = bricks.value.items.filter { it.itemIndex == currentFigure.value }.filter { brick ->
                bricks.value.items.filter { it.itemIndex != currentFigure.value }.filter { other ->
                    brick.row.value + 1 == other.row.value && brick.col.value == other.col.value
                }.isNotEmpty()
            }

            // Move down the current figure; if it can't move down, create a new figure, or end the game if any square goes out from the screen
            if(insideBoard && blocked.isEmpty()) {
                // Drops every figure brick by one row.
                bricks.value.items.filter { it.itemIndex == currentFigure.value }.forEach {
                    it.row.value ++
                }
            } else if(checkBoardGameMatrix(bricks)){
                // The figure has landed and fits on the board: bumping currentFigure settles it
                // and fires the spawn effect.
                currentFigure.value++
            } else { //It's Game Over
                // A landed figure with a brick still above row 0 ends the game: the board is
                // emptied, play pauses and the end popup shows.
                bricks.value.items.clear()
                pause.value = true
                showEndGamePopup.value = true
            }
        }

        // Changing the key relaunches this effect, so the loop runs time → delay → step → time +
        // 1. If pause or canPlay changes during the delay, the run is cancelled before this line.
        time.value ++
    }

    // Animation status
    val rowsAnimation = remember { mutableStateOf(false) }

    // DrawBrick applies this alpha only to bricks marked toRemove, so just the rows being cleared
    // fade to 0.2.
    val boxGroupAlpha by animateFloatAsState((if(rowsAnimation.value) 0.2F else 0.8F), tween(300,
        easing = LinearOutSlowInEasing
    ))

    //Increase level
    LaunchedEffect(key1 = erasedRows.value) {
        // Example: with a threshold of 20, going from 18 to 22 rows resets the count to 0 and
        // raises the level by one; the two extra rows are not carried over.
        if(erasedRows.value >= (gameData.value?.increaseLevelEveryRow ?: 20)){
            erasedRows.value = 0
            level.value ++
        }
    }

    // Spawn a new figure in a particular index
    LaunchedEffect(key1 = currentFigure.value, key2 = forceRestart.value, key3 = tetrisGameViewStatus.value){
        // Spawning only happens after Start; in INIT the effect runs but does nothing.
        if(tetrisGameViewStatus.value == TetrisGameViewStatus.PLAYING){
            // Waits for the first draw to fill cols: 100 ms, then up to 50 more checks 100 ms
            // apart. If cols is still empty after that, the game is ended the same way as a game
            // over.
            if(cols.isEmpty()){
                var limit = 0
                delay(100)
                while(cols.isEmpty()){
                    limit ++
                    if(limit > 50){
                        canForceBottom.value = false
                        bricks.value.items.clear()
                        pause.value = true
                        showEndGamePopup.value = true
                        return@LaunchedEffect
                    }
                    delay(100)
                }
            }
            // Stops any fast-bottom loop while rows are cleared and the next figure spawns.
            canForceBottom.value = false
            // A row is full when the number of bricks in it equals the column count. Example: with
            // 10 columns, a row holding 10 bricks is cleared and one holding 9 is kept.
            val clearRows = rows.filter { rowIndex ->
                val sameRows = bricks.value.items.filter {
                    it.row.value == rowIndex
                }
                sameRows.size == cols.size
            }
            // This change keys the level-up effect above.
            erasedRows.value += clearRows.size


            // Marked bricks are drawn with boxGroupAlpha, so they can fade while rowsAnimation is
            // true.
            bricks.value.items.filter { clearRows.contains(it.row.value) }.forEach {
                it.toRemove.value = true
            }

            // Channel() has rendezvous capacity by default, so a send on canRemove suspends until
            // clearRowsAndSpawnNext receives it. The paths with and without full rows both feed the
            // same channel.
            val canRemove = Channel<Boolean>()
            // canPlay false halts the game loop and makes the buttons ignore touch downs;
            // restartGame sets it back to true, and clearRowsAndSpawnNext also receives it.
            canPlay.value = false
            if(clearRows.isNotEmpty()){
                // With full rows, flashAndSignal gets both rowsAnimation and the channel; without
                // them, sendSignal gets only the channel.
                coroutineScope.launch {
                    flashAndSignal(rowsAnimation, canRemove)
                }
            } else {
                coroutineScope.launch {
                    sendSignal(canRemove)
                }
            }

            // Runs alongside the sender above; its receive on canRemove sets the order in which
            // the clear and spawn steps go.
            coroutineScope.launch {
                clearRowsAndSpawnNext(
                    canRemove, points, clearRows, bricks, nextFigure, currentFigure,
                    canPlay, canForceBottom, rows, cols, pause, showEndGamePopup
                )
            }

        }
    }

    // Print the component
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Background gradient between the two colours at 340 degrees, drawn by gradientBackground
        // below.
        Column(modifier = Modifier
            .gradientBackground(
                listOf(
                    Color(android.graphics.Color.parseColor("#1B284F")),
                    Color(android.graphics.Color.parseColor("#42558A"))
                ), 340F
            )
            .fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {

            // Show Game navbar
            TopAppBar(
                title = {  },
                modifier = Modifier.height(56.dp),
                navigationIcon = { IconButton(onClick = CloseRequestAction(onClose)) {
                    Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
                }
                },
                actions = {
                    if(gameData.value != null){
                        // The settings button is always present once gameData exists; the pause
                        // toggle only appears while playing.
                        IconButton(onClick = PauseAndShowSettingsAction(pause, showSettingsPopup), ) {
                            Icon(Icons.Filled.Settings, contentDescription = null, tint = Color.White)
                        }
                        if(tetrisGameViewStatus.value == TetrisGameViewStatus.PLAYING){
                            IconButton(onClick = TogglePauseAction(pause), ) {
                                PauseIcon(pause)
                            }
                        }
                    }
                },
                backgroundColor = Color(android.graphics.Color.parseColor("#1D2532")),
                elevation = 0.dp
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                // Points/Level
                Box(
                    modifier = Modifier
                        .graphicsLayer {
                            // Dims the score panel before the game starts.
                            if (tetrisGameViewStatus.value == TetrisGameViewStatus.INIT) alpha = 0.5F
                        }
                        .padding(5.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color.White.copy(alpha = 0.1F))
                        .width(100.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .padding(7.dp)
                            .fillMaxWidth()
                            .padding(5.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = gameData.value?.let { it.text(context, "points") } ?: "",
                            color = Color.White.copy(alpha = 0.8F),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal
                        )
                        // Shown through prettyCount, so large scores are shortened with a suffix.
                        Text(
                            text = points.floatValue.prettyCount(),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold
                        )

                        // Divider
                        Spacer(Modifier
                            .fillMaxWidth()
                            .height((10).dp))

                        Text(
                            text = gameData.value?.let { it.text(context, "level") } ?: "",
                            color = Color.White.copy(alpha = 0.8F),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal
                        )
                        Text(
                            text = "${level.intValue}",
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }

                // Paint the game board
                Box(modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .weight(1F)
                    .fillMaxHeight(0.5F),
                    contentAlignment = Alignment.Center
                ) {
                    // The draw block also sets boxSize, rowNumber, cols and rows. Example: a 300 ×
                    // 610 px canvas with numberOfRows 10 gives 30 px cells, 10 columns and
                    // floor(610 / 30) = 20 rows. For alpha, the INIT check runs second, so a
                    // paused board in INIT shows 0.4 rather than 0.5.
                    Canvas(modifier = Modifier
                        .graphicsLayer {
                            if (pause.value) alpha = 0.5F
                            if (tetrisGameViewStatus.value == TetrisGameViewStatus.INIT) alpha = 0.4F
                        }
                        .fillMaxSize(), onDraw = {

                        // Global game board informations
                        // Calculates the size of a single cube
                        boxSize = floor(size.width / numberOfRows.intValue)

                        // Calculates how much rows
                        rowNumber = floor(size.height / boxSize).toInt()
                        val padding = 2.dp.toPx()
                        cols = (0 until numberOfRows.intValue).toList()
                        rows = (0 until rowNumber).toList()

                        // Print empty cubes

                        rows.forEach { row ->
                            cols.forEach { col ->

                                drawRect(
                                    color = Color(android.graphics.Color.parseColor("#BDC4CF")).copy(
                                        alpha = 0.2F
                                    ),
                                    topLeft = Offset(
                                        col * boxSize + padding / 2,
                                        row * boxSize + padding / 2
                                    ),
                                    size = Size(boxSize - padding, boxSize - padding)
                                )

                                // Show the trace
                                if (showTrace.value) {

                                    // Single column index
                                    val columnIndex = col

                                    // Find the lowest square position of the current figure in this column
                                    val minimumColumnValueIndex =
                                        bricks.value.items.filter { item ->
                                            item.itemIndex == currentFigure.value && columnIndex == item.col.value
                                        }
                                            .maxOfOrNull {
                                                // Rows grow downward, so the largest row is the
                                                // lowest figure brick in this column; -1 means the
                                                // figure has no brick there.
                                                it.row.value
                                            } ?: -1

                                    // Draw the trace
                                    if ((rows.size - 1) > minimumColumnValueIndex && minimumColumnValueIndex != -1 && row >= minimumColumnValueIndex) {
                                        // Shades from the figure's lowest brick in this column
                                        // down to the bottom row. Example: on 20 rows with the
                                        // lowest brick at row 12, rows 12 to 19 are shaded; a
                                        // brick already on row 19 gives no trace.
                                        drawRect(
                                            color = Color(android.graphics.Color.parseColor("#BDC4CF")).copy(
                                                alpha = 0.1F
                                            ),
                                            topLeft = Offset(
                                                col * boxSize + padding / 2,
                                                row * boxSize + padding / 2
                                            ),
                                            size = Size(boxSize - padding, boxSize - padding)
                                        )
                                    }

                                }
                            }
                        }

                        val shapeWidth = cols.size * boxSize
                        val shapeHeight = rows.size * boxSize

                        // Print colored cubes
                        bricks.value.items.forEach { box ->
                            clipRect(0f, 0f, shapeWidth, shapeHeight, ClipOp.Intersect){
                                // The clip limits drawing to cols × rows cells, so bricks at
                                // negative rows, above the board, stay hidden.
                                val y = box.row.value
                                val x = box.col.value
                                // Colour comes from the brick's shape index; an unknown index uses
                                // the fallback hex.
                                val color = gameData.value?.shapesColor?.getOrNull(box.shape) ?: "#293B58"
                                // Every brick is drawn with a corner radius of 5 px.
                                DrawBrick(this, boxSize, x, y, 5.0F, color, box, boxGroupAlpha)
                            }
                        }
                    })

                    // Pause notice
                    if (pause.value) {
                        // Shown over the dimmed board while paused.
                        Text(
                            text = gameData.value?.let { it.text(context, "pausa") } ?: "",
                            color = Color.White,
                            fontSize = 25.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }

                Column(
                    modifier = Modifier.fillMaxHeight(0.5F),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Next figure
                    Box(
                        modifier = Modifier
                            .graphicsLayer {
                                if (tetrisGameViewStatus.value == TetrisGameViewStatus.INIT) alpha = 0.5F
                            }
                            .padding(5.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(Color.White.copy(alpha = 0.1F))
                            .width(100.dp)
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(7.dp)
                                .fillMaxWidth()
                                .padding(5.dp)
                        ) {
                            Text(
                                text = gameData.value?.let { it.text(context, "next") } ?: "",
                                color = Color.White.copy(alpha = 0.8F),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal
                            )

                            Canvas(modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1.0F), onDraw = {
                                val matrixNumber = 5
                                val bSize = floor(size.width / matrixNumber)
                                val pad = 2.dp.toPx()
                                val shape = shapesType.getOrNull(nextFigure.value)
                                shape?.forEach { point ->
                                    val x = point.x * bSize
                                    // Shape y values run from -1 to 2, so adding 1 puts them in
                                    // rows 0 to 3 of the 5 × 5 preview; x uses only the first two
                                    // columns.
                                    val y = (point.y + 1) * bSize
                                    // The preview colour uses the same table as the board, indexed
                                    // by nextFigure.
                                    val color = gameData.value?.shapesColor?.getOrNull(nextFigure.value) ?: "#293B58"
                                    drawRect(
                                        color = Color(android.graphics.Color.parseColor(color)).copy(
                                            alpha = 0.8F
                                        ),
                                        topLeft = Offset(x + pad / 2, y + pad / 2),
                                        size = Size(bSize - pad, bSize - pad)
                                    )
                                }
                            })
                        }
                    }

                    // Drop the figure to the bottom
                    if(tetrisGameViewStatus.value == TetrisGameViewStatus.PLAYING){
                        // longClick is false, so each tap makes one full drop instead of
                        // repeating.
                        FlowDirectionButton(null, "fast_forward.png", pause, canPlay, false) {
                            tetrisGameViewBrickMover(bricks, canForceBottom, canPlay, currentFigure, cols, rows, "fast-bottom")
                        }
                    }
                }
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Spacer(modifier = Modifier.size(15.dp))

                // Buttons
                if(tetrisGameViewStatus.value == TetrisGameViewStatus.PLAYING){

                    // Rotate the current figure
                    FlowDirectionButton(Icons.Filled.Refresh, null, pause, canPlay, true) {
                        // The first figure brick's shapePoints stands for the whole figure's
                        // shape. Figure bricks are paired with points by index, so the container
                        // order must match the point order.
                        val item = bricks.value.items.firstOrNull { it.itemIndex == currentFigure.value }
                        if(item != null){
                            val shapePoints = item.shapePoints
                            val rotatedPoints = item.shapePoints.toMutableList()
                            for(i in 0 until rotatedPoints.size){
                                rotatedPoints[i] = Offset(shapePoints[i].y, -shapePoints[i].x)
                            }

                            // Bricks that can't be rotated
                            val blocked = bricks.value.items.filter { it.itemIndex == currentFigure.value }.filterIndexed { index, brick ->
                                val oldPoint = shapePoints.getOrNull(index)
                                val newPoint = rotatedPoints.getOrNull(index)
                                if(oldPoint != null && newPoint != null){
                                    // Shifts each brick by the difference between its new and old
                                    // point, which rotates the figure about its (0,0) cell.
                                    // Example: a T brick at row 5, col 4 with point (0,-1) and new
                                    // point (-1,0) goes to row 6, col 3.
                                    val newRow = brick.row.value - oldPoint.y.toInt() + newPoint.y.toInt()
                                    val newCol = brick.col.value - oldPoint.x.toInt() + newPoint.x.toInt()
                                    // Rows only have an upper bound here, so a rotation may move
                                    // bricks above the board.
                                    val insideRows = newRow < rows.size
                                    val insideCols = newCol < cols.size && newCol >= 0
                                    val free = bricks.value.items.filter { it.itemIndex != currentFigure.value }.filter { other ->
                                        newRow == other.row.value && newCol == other.col.value
                                    }.isEmpty()
                                    // A brick counts as blocked when its target cell leaves the
                                    // board or meets a settled brick; a missing point pair also
                                    // counts as blocked.
                                    !(insideRows && free && insideCols)
                                } else {
                                    true
                                }
                            }

                            // The rotation is all or nothing: one blocked brick cancels it for the
                            // whole figure.
                            if(blocked.isEmpty()){
                                bricks.value.items.filter { it.itemIndex == currentFigure.value }.forEachIndexed { index, brick ->
                                    val oldPoint = shapePoints.getOrNull(index)
                                    val newPoint = rotatedPoints.getOrNull(index)
                                    if(oldPoint != null && newPoint != null){
                                        brick.row.value = brick.row.value - oldPoint.y.toInt() + newPoint.y.toInt()
                                        brick.col.value = brick.col.value - oldPoint.x.toInt() + newPoint.x.toInt()
                                        // Every figure brick gets the same rotated list, so the
                                        // next rotation starts from this orientation.
                                        brick.shapePoints = rotatedPoints
                                    }
                                }
                            }
                        }
                    }

                    Spacer(modifier = Modifier.size(20.dp))

                    Row {

                        // Move figure to left
                        FlowDirectionButton(Icons.Filled.KeyboardArrowLeft, null, pause, canPlay, true) {
                            // Held buttons repeat every 100 ms through FlowDirectionButton's
                            // long-press loop.
                            tetrisGameViewBrickMover(bricks, canForceBottom, canPlay, currentFigure, cols, rows, "left")
                        }

                        Spacer(modifier = Modifier.size(20.dp))

                        // Move figure to bottom
                        FlowDirectionButton(Icons.Filled.KeyboardArrowDown, null, pause, canPlay, true) {
                            // One row per call; holding it drops the figure faster than the game
                            // loop does.
                            tetrisGameViewBrickMover(bricks, canForceBottom, canPlay, currentFigure, cols, rows, "bottom")
                        }

                        Spacer(modifier = Modifier.size(20.dp))

                        // Move figure to right
                        FlowDirectionButton(Icons.Filled.KeyboardArrowRight, null, pause, canPlay, true) {
                            // Mirrors the left button, with the right edge at the last column.
                            tetrisGameViewBrickMover(bricks, canForceBottom, canPlay, currentFigure, cols, rows, "right")
                        }
                    }

                }
            }

        }

        if(gameData.value != null){
            // Both popups get restartGame as their trailing callback, which resets the board with
            // the same state objects.
            if (showSettingsPopup.value && gameData.value != null) SettingsPopup(showSettingsPopup, gameData.value!!, pause) {
                restartGame(points, erasedRows, level, currentFigure, time, bricks, pause, canPlay, forceRestart, canForceBottom)
            }
            if (showEndGamePopup.value) EndGamePopup(showEndGamePopup,
                points.floatValue, pause) {
                restartGame(points, erasedRows, level, currentFigure, time, bricks, pause, canPlay, forceRestart, canForceBottom)
            }
        }

        // Start button
        if(tetrisGameViewStatus.value == TetrisGameViewStatus.INIT){

            // Setting PLAYING is a key of the spawn effect, so the first figure spawns, and it
            // also reveals the controls and the pause toggle.
            Button(onClick = {
                tetrisGameViewStatus.value = TetrisGameViewStatus.PLAYING
            }, colors = ButtonDefaults.buttonColors(backgroundColor = Color(
                android.graphics.Color.parseColor(
                    "#31ACFF"
                )
            ), contentColor = Color.White)) {
                Box(modifier = Modifier
                    .width(250.dp)
                    .height(60.dp), contentAlignment = Alignment.Center) {
                    Text(text = gameData.value?.let { it.text(context, "start") } ?: "",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }

        // Keep the display on
        if(!pause.value){
            // Only composed while not paused, so pausing removes this view.
            KeepScreenOn()
        }

    }

}

@Composable
fun KeepScreenOn() {
    // Wraps the platform view built by createKeepScreenOnView.
    AndroidView(factory = ::createKeepScreenOnView)
}

/**
 * The seven figures as cells (x = column, y = row) around the rotation origin (0, 0). x stays in
 * 0..1 and y in -1..2, so each fits the 5 × 5 next-figure preview.
 */
val shapesType: List<List<Offset>> = listOf(
    listOf(Offset(0F, -1F), Offset(0F, 0F), Offset(0F, 1F), Offset(0F, 2F)), // I
    listOf(Offset(0F, 0F), Offset(1F, 0F), Offset(0F, 1F), Offset(1F, 1F)), // O
    listOf(Offset(0F, -1F), Offset(0F, 0F), Offset(0F, 1F), Offset(1F, 0F)), // T
    listOf(Offset(0F, -1F), Offset(0F, 0F), Offset(0F, 1F), Offset(1F, 1F)), // L
    listOf(Offset(1F, -1F), Offset(0F, -1F), Offset(0F, 0F), Offset(0F, 1F)), // J
    listOf(Offset(0F, -1F), Offset(0F, 0F), Offset(1F, 0F), Offset(1F, 1F)), // S
    listOf(Offset(1F, -1F), Offset(1F, 0F), Offset(0F, 0F), Offset(0F, 1F)) // Z
)

/**
 * Draws one brick in cell (x, y) with rounded corners, inset like the empty cells. Only bricks of
 * rows being cleared take the row-clear animation alpha; the others keep 0.8.
 */
fun DrawBrick(scope: DrawScope, boxSize: Float, x: Int, y: Int, radius: Float, colorHex: String, item: BricksContainer.Item, alpha: Float) {
    // The 2 dp gap is turned into pixels with the scope's density. parseColor throws
    // IllegalArgumentException on a hex string it cannot parse.
    val padding = with(scope) { 2.dp.toPx() }
    scope.drawRoundRect(
        color = Color(android.graphics.Color.parseColor(colorHex)).copy(alpha = if (item.toRemove.value) alpha else 0.8F),
        topLeft = Offset(x * boxSize + padding / 2, y * boxSize + padding / 2),
        size = Size(boxSize - padding, boxSize - padding),
        cornerRadius = CornerRadius(radius, radius)
    )
}

// Custom modifier which creates a gradient background on given angle
fun Modifier.gradientBackground(colors: List<Color>, angle: Float) = this.then(Modifier.drawBehind {
    // Converts degrees to radians for cos and sin.
    val angleRad = angle / 180f * PI
    val x = cos(angleRad).toFloat()
    val y = sin(angleRad).toFloat()

    // Half the diagonal, so the point at the given angle from the centre reaches the corners of
    // the box.
    val radius = sqrt(size.width.pow(2) + size.height.pow(2)) / 2f
    // Offset from the centre along the angle; the block below clamps it to the box and flips y, so
    // positive angles point upward.
    val offset = center + Offset(x * radius, y * radius)

    // Keep the gradient end inside the drawing area
    val exactOffset = Offset(
        x = min(offset.x.coerceAtLeast(0f), size.width),
        y = size.height - min(offset.y.coerceAtLeast(0f), size.height)
    )

    val boxWidth = size.width
    val boxHeight = size.height

    // start is the point mirrored through the box centre, so the gradient crosses the whole box.
    // Example: 340 degrees on a 400 × 800 box gives radius 447.2, an offset of (620.2, 247.1), an
    // end clamped and flipped to (400, 552.9) and a start of (0, 247.1).
    drawRect(
        brush = Brush.linearGradient(
            colors = colors,
            start = Offset(boxWidth, boxHeight) - exactOffset,
            end = exactOffset
        ),
        topLeft = Offset.Zero,
        size = size
    )
})

// To letter string
fun Float.prettyCount(): String {
    // Any fraction is dropped before formatting.
    val numValue = toLong()
    val suffix = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
    // floor(log10) is the digit count minus one. Zero gives negative infinity, and zero or
    // negative values never reach the suffix branch.
    val value = floor(log10(numValue.toDouble())).toInt()
    val base = value / 3
    // Example: 2,500,000 has value 6 and base 2, so it prints "2.5M"; 1500 prints "1.5k". Suffix
    // index 0 is never used, because value ≥ 3 means base ≥ 1.
    return if (value >= 3 && base < suffix.size) {
        DecimalFormat("#0.0").format(
            numValue / 10.0.pow((base * 3).toDouble())
        ) + suffix[base]
    } else {
        // Values below 1000 are printed whole with the locale's grouping separator.
        DecimalFormat("#,##0").format(numValue)
    }
}
