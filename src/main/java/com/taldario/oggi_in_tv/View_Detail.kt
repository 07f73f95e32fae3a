/*
 * Shows the details of one broadcast from a list passed in as an encoded byte array, and lets the
 * user step to the previous or next item. onCreate decodes the list and picks the starting index.
 * reloadData then clears the views, fills the basic fields, updates both pairs of navigation
 * buttons and asks the view model for more data. Observers on the view model's status, schedule
 * and extra-detail live data fill in the rest as results arrive. The index `current` and the
 * decoded `dataObj` are shared by navigation, sharing and calendar export, and tapping the header
 * image zooms it with an AnimatorSet.
 */
package com.taldario.oggi_in_tv

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.provider.CalendarContract
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taldario.common.AdManager_InsideActivity
import com.taldario.common.Interstitial
import com.taldario.common.NativeAdManager
import com.taldario.common.Spanny
import com.taldario.oggi_in_tv.structs.DataStatus
import com.taldario.oggi_in_tv.structs.DetailData
import com.taldario.oggi_in_tv.structs.DetailDataList
import com.taldario.oggi_in_tv.structs.DetailDataMoreScheduleStruct
import com.taldario.oggi_in_tv.structs.DetailDataMoreStruct
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Activity holding every view reference as a nullable field, looked up once in onCreate; all fill
 * methods write through safe calls, so a view missing from the layout is skipped rather than
 * failing.
 */
class View_Detail : AppCompatActivity() {
    /**
     * Compose host filled in onCreate with SimilarThemeContent, and only when the view model is
     * present.
     */
    var similarItems: ComposeView? = null
    /**
     * Copied from the app configuration in onCreate: 0 applies the light style, any other value
     * the dark style, and only the value 1 also switches the hand-built text views to white.
     */
    var theme_to_apply: Int = 0

    var mViewModel : View_Detail_ViewModel? = null

    var appBarLayout : AppBarLayout? = null
    var collapsingToolbarLayout : CollapsingToolbarLayout? = null
    var scrollView : NestedScrollView? = null
    var gridDay : TextView? = null
    var gridDayHour : TextView? = null
    var gridDayHourTitle : TextView? = null
    var gridEndAtTitle : TextView? = null
    var gridDuration : TextView? = null
    var gridEndAt : TextView? = null
    var gridCh : TextView? = null
    var gridChNumber : TextView? = null
    var gridGenre : TextView? = null
    var gridVote : TextView? = null
    var voteRow : LinearLayoutCompat? = null
    var gridvoteNumber : TextView? = null
    var grisubvoteNumber : TextView? = null
    var descrizione : TextView? = null
    var extra : LinearLayout? = null
    var extraMain : LinearLayout? = null
    var attori_scroller_scroll : HorizontalScrollView? = null
    var attori_scroller_container : LinearLayout? = null
    var loading_panel : View? = null
    var riprova : Button? = null
    var card_riprova : View? = null

    var mAdManager_InsideActivity : AdManager_InsideActivity? = null

    var programmazioneBox : LinearLayout? = null
    var descrizioneBox : LinearLayout? = null

    var collapsingTitle : TextView? = null
    var topImage : ImageView? = null

    /**
     * Index into dataObj.data of the item on screen, held as Compose mutable state. Share,
     * calendar export, navigation and FillMoreDataView all read it.
     */
    var current: MutableState<Int> = mutableIntStateOf(0)

    /**
     * Decoded list from the "dataObj" intent extra. It stays null if the extra is absent or fails
     * to decode, and then reloadData and ChangePage do nothing.
     */
    var dataObj : DetailDataList? = null
    /**
     * Extra detail for the current item, cleared on every reset. The calendar button therefore
     * adds an end time only after the current item's detail has arrived.
     */
    var dataObjMoreDetail: DetailDataMoreStruct? = null

    /**
     * Two containers with the same inner ids (leftButton, rightButton, leftText, rightText),
     * looked up separately in each. They are hidden in onCreate until UpdateController first runs.
     */
    var ctr1: View? = null
    var ctr2: View? = null

    var leftButton_1: RelativeLayout? = null
    var rightButton_1: RelativeLayout? = null
    var leftButton_2: RelativeLayout? = null
    var rightButton_2: RelativeLayout? = null

    var leftText_1: TextView? = null
    var rightText_1: TextView? = null
    var leftText_2: TextView? = null
    var rightText_2: TextView? = null

    var ExtraText : TextView? = null
    var ExtraTextAttori: TextView? = null
    var ExtraTextTrama: TextView? = null

    /**
     * The zoom animation now running; it is cancelled before a new zoom starts and set back to
     * null when it ends or is cancelled.
     */
    internal var currentAnimator: Animator? = null
    internal var currentAnimatorSmall: Animator? = null
    /**
     * Taken from the system short animation time in onCreate; it is 0 until then.
     */
    internal var shortAnimationDuration: Int = 0
    var density : Float = 0f

    var detailComposeActorsView: ComposeView? = null
    var detailComposeView: ComposeView? = null

    /**
     * Shows the loading panel and asks Coil to load imageUrl into expanded_image. The zoom starts
     * only from onSuccess, so it never animates an empty view; on error the panel is just hidden.
     * Any animation still running is cancelled first, so a second tap restarts cleanly.
     */
    internal fun zoomImageFromThumb(thumbView: View, imageUrl: String) {
        currentAnimator?.cancel()
        currentAnimatorSmall?.cancel()
        loading_panel?.visibility = View.VISIBLE

        // Load the high-resolution "zoomed-in" image.
        val expandedImageView: ImageView = findViewById(R.id.expanded_image)

        try {
            // Load the image into the expanded view, then animate it
            // from the thumbnail bounds once it is ready.
            if (imageUrl.isNotEmpty()) {
                val imageLoader = Coil.imageLoader(expandedImageView.context)
                val request = ImageRequest.Builder(expandedImageView.context).data(data = imageUrl)
                    .target(expandedImageView)

                request.crossfade(false)
                request.listener(object : ImageRequest.Listener {
                    override fun onCancel(request: ImageRequest) {
                    }
                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        try {
                            loading_panel?.visibility =
                                View.GONE
                        }
                        catch (e: Exception) { }
                    }
                    override fun onStart(request: ImageRequest) {
                    }
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        try {
                            loading_panel?.visibility = View.GONE
                            // The panel is hidden before the bounds are measured, so the zoom
                            // starts from what is on screen once the image is in place.
                            zoomImageFromThumbStart(thumbView,expandedImageView)
                        }
                        catch (e: Exception) { }
                    }
                    })
                imageLoader.enqueue(request.build())
            }
        }
        catch (e : Exception) { }
    }

    /**
     * Animates the expanded image from the thumbnail's rectangle up to the container's, then
     * installs a click listener that runs the same animation backwards. Every step is wrapped in a
     * try, so a failure leaves the views as they were at that point.
     */
    private fun zoomImageFromThumbStart(thumbView: View, expandedImageView: ImageView) {
        try {
            // Calculate the starting and ending bounds for the zoomed-in image.
            // This step involves lots of math. Yay, math.
            val startBounds = Rect()
            val finalBounds = Rect()
            val globalOffset = Point()

            // The start bounds are the global visible rectangle of the thumbnail,
            // and the final bounds are the global visible rectangle of the container
            // view. Also set the container view's offset as the origin for the bounds,
            // since that's the origin for the positioning animation properties (X, Y).
            thumbView.getGlobalVisibleRect(startBounds)
            findViewById<View>(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset)
            startBounds.offset(-globalOffset.x, -globalOffset.y)
            finalBounds.offset(-globalOffset.x, -globalOffset.y)

            // Adjust the start bounds to be the same aspect ratio as the final
            // bounds using the "center crop" technique. This prevents undesirable
            // stretching during the animation. Also calculate the start
            // scaling factor (the end scaling factor is always 1.0).
            val startScale: Float
            // Compares the aspect ratios to choose which side of the start rectangle to widen.
            // Example: container 1080x1920 (0.5625) and thumbnail 540x300 (1.8); 0.5625 is not
            // greater than 1.8, so the else branch runs: startScale = 540/1080 = 0.5, startHeight
            // = 960, deltaHeight = (960-300)/2 = 330, so top moves up 330 and bottom down 330.
            if (finalBounds.width().toFloat() / finalBounds.height() > startBounds.width().toFloat() / startBounds.height()) {
                // Extend start bounds horizontally
                startScale = startBounds.height().toFloat() / finalBounds.height()
                val startWidth: Float = startScale * finalBounds.width()
                val deltaWidth: Float = (startWidth - startBounds.width()) / 2
                // toInt truncates the half-difference, so with odd differences the widened
                // rectangle can be a pixel short of the exact ratio.
                startBounds.left -= deltaWidth.toInt()
                startBounds.right += deltaWidth.toInt()
            } else {
                // Extend start bounds vertically
                startScale = startBounds.width().toFloat() / finalBounds.width()
                val startHeight: Float = startScale * finalBounds.height()
                val deltaHeight: Float = (startHeight - startBounds.height()) / 2
                startBounds.top -= deltaHeight.toInt()
                startBounds.bottom += deltaHeight.toInt()
            }

            // Hide the thumbnail and show the zoomed-in view. When the animation
            // begins, it will position the zoomed-in view in the place of the
            // thumbnail.
            thumbView.alpha = 0f
            // Alpha is set back to 1 because the shrink animation ends with it at 0; without this
            // a second zoom would stay invisible.
            expandedImageView.alpha = 1f
            expandedImageView.visibility = View.VISIBLE

            // Set the pivot point for SCALE_X and SCALE_Y transformations
            // to the top-left corner of the zoomed-in view (the default
            // is the center of the view).
            expandedImageView.pivotX = 0f
            expandedImageView.pivotY = 0f

            // Construct and run the parallel animation of the four translation and
            // scale properties (X, Y, SCALE_X, and SCALE_Y).
            currentAnimator = AnimatorSet().apply {
                play(
                    ObjectAnimator.ofFloat(
                        expandedImageView,
                        View.X,
                        startBounds.left.toFloat(),
                        finalBounds.left.toFloat()
                    )
                ).apply {
                    with(
                        ObjectAnimator.ofFloat(
                            expandedImageView,
                            View.Y,
                            startBounds.top.toFloat(),
                            finalBounds.top.toFloat()
                        )
                    )
                    with(
                        ObjectAnimator.ofFloat(
                            expandedImageView,
                            View.SCALE_X,
                            startScale,
                            1f
                        )
                    )
                    with(
                        ObjectAnimator.ofFloat(
                            expandedImageView,
                            View.SCALE_Y,
                            startScale,
                            1f
                        )
                    )
                }
                // Both directions use the same system short duration with a decelerating curve.
                duration = shortAnimationDuration.toLong()
                interpolator = DecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Clearing the field on end or cancel tells the next zoom or shrink that
                        // nothing is running.
                        currentAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        currentAnimator = null
                    }
                })
                start()
            }

            // Upon clicking the zoomed-in image, it should zoom back down
            // to the original bounds and show the thumbnail instead of
            // the expanded image.
            expandedImageView.setOnClickListener {
                // The listener captures startBounds and startScale from this zoom. If the
                // thumbnail has moved since then, for example by scrolling, the image shrinks back
                // to where it used to be.
                currentAnimator?.cancel()

                // Animate the four positioning/sizing properties in parallel,
                // back to their original values.
                currentAnimator = AnimatorSet().apply {
                    play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left.toFloat())).apply {
                        with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top.toFloat()))
                        // The image fades out while it shrinks, so the swap back to the thumbnail
                        // at the end is not abrupt.
                        with(ObjectAnimator.ofFloat(expandedImageView, View.ALPHA, 0F))
                        with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale))
                        with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale))
                    }
                    duration = shortAnimationDuration.toLong()
                    interpolator = DecelerateInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The thumbnail is restored and the expanded view hidden on both end
                            // and cancel, so an interrupted shrink does not leave the thumbnail
                            // invisible.
                            thumbView.alpha = 1f
                            expandedImageView.visibility = View.GONE
                            currentAnimator = null
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            thumbView.alpha = 1f
                            expandedImageView.visibility = View.GONE
                            currentAnimator = null
                        }
                    })
                    start()
                }
            }
        }
        catch (e: Exception){ }
    }

    /**
     * getOrNull makes an out-of-range index or missing list a no-op. Otherwise the order is: clear
     * old content, show the fields already in the list, update the navigation labels, then ask the
     * view model for the rest. Its results come back through the observers set up in onCreate. The
     * retry button also calls this.
     */
    fun reloadData() {
        val DItem = dataObj?.data?.getOrNull(current.value)
        if (DItem != null) {
            ResetViews()
            FillView(DItem)
            UpdateController(val_int = current.value)

            //Triggero l'aggiornamento
            mViewModel?.getMoreData(DItem)
        }
    }

    /**
     * Undoes everything FillView, FillMoreDataView, FillSchedulerView, AddActors and ExtraTextRow
     * write. A page change therefore never shows the previous item's data while the new one loads.
     */
    fun ResetViews() {
        //Riportare in alto
        scrollView?.scrollTo(0, 0)

        //Rimuovere i dati
        dataObjMoreDetail = null

        //Azzerare le viste
        collapsingTitle?.text = ""
        // The schedule box is emptied and hidden here; it reappears only if the schedule observer
        // delivers more than one entry.
        programmazioneBox?.removeAllViews()
        descrizione?.text = ""
        extraMain?.removeAllViews()
        ExtraTextTrama?.text = ""
        ExtraText?.text = ""
        attori_scroller_container?.removeAllViews()
        programmazioneBox?.visibility = View.GONE
        descrizioneBox?.visibility = View.VISIBLE
        ExtraTextAttori?.text = ""

        // The old bitmap and its zoom click listener are removed, so tapping the header before the
        // new image loads cannot zoom the previous item's picture.
        topImage?.setImageBitmap(null)
        topImage?.setOnClickListener(null)

        ExtraTextAttori?.visibility = View.GONE

        gridCh?.text = ""

        gridDuration?.text = ""
        gridEndAt?.text = ""

        gridDay?.text = ""
        gridDayHour?.text = ""

        gridGenre?.text = ""

        // The vote row and channel number stay hidden until FillMoreDataView finds a non-empty
        // rating or a number.
        voteRow?.visibility = View.GONE
        gridChNumber?.visibility = View.GONE

        gridChNumber?.text = ""

        gridDayHourTitle?.text = ""
        gridEndAtTitle?.text = ""

        // Setting empty content clears the actor list composed by AddActors.
        detailComposeActorsView?.setContent {  }
    }

    /**
     * Shows the left buttons unless the index is the first and the right buttons unless it is the
     * last, each labelled with the neighbouring item's title. Example with three items: index 1
     * shows data[0] on the left and data[2] on the right; index 0 hides the left pair; index 2
     * hides the right pair; a single item hides both.
     */
    fun UpdateController(val_int : Int?) {
        if (dataObj == null) {
            return
        }

        // Both containers are made visible here because onCreate hides them until a list has been
        // decoded.
        ctr1?.visibility = View.VISIBLE
        ctr2?.visibility = View.VISIBLE

        if (val_int == null || val_int != 0) {
            leftButton_1?.visibility = View.VISIBLE
            leftButton_2?.visibility = View.VISIBLE

            if (leftText_1 != null) {
                leftText_1?.text = dataObj!!.data[val_int!! - 1].title
            }

            if (leftText_2 != null) {
                leftText_2?.text = dataObj!!.data[val_int!! - 1].title
            }
        } else {
            leftButton_1?.visibility = View.GONE
            leftButton_2?.visibility = View.GONE
        }

        if (val_int == null || val_int != dataObj!!.data.size - 1) {
            rightButton_1?.visibility = View.VISIBLE
            rightButton_2?.visibility = View.VISIBLE

            if (rightText_1 != null) {
                rightText_1?.text = dataObj!!.data[val_int!! + 1].title
            }

            if (rightText_2 != null) {
                rightText_2?.text = dataObj!!.data[val_int!! + 1].title
            }
        } else {
            rightButton_1?.visibility = View.GONE
            rightButton_2?.visibility = View.GONE
        }
    }

    /**
     * The loading panel shown here stays up until the status observer reports that loading has
     * finished. Setting current before reloadData is required, since reloadData reads the index.
     */
    private fun runChangePage(val_int : Int) {
        try {
            loading_panel?.visibility = View.VISIBLE
            ResetViews()
            current.value = val_int
            reloadData()
        }
        catch (e : Exception) { e.localizedMessage  }
    }

    /**
     * Only the ad manager reacts to the configuration change; it reloads its ad to fit the new
     * layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        try {
            mAdManager_InsideActivity?.adManager?.reloadAd()
        }
        catch (e : Exception) {}
    }

    /**
     * The theme is applied before super.onCreate and setContentView, so the inflated layout picks
     * up the light or dark style.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val app: SubApp = application as SubApp
        val configSnapshot = app.currentConfiguration
        theme_to_apply = configSnapshot.tema
        if (theme_to_apply == 0) {
            theme.applyStyle(R.style.AppThemeLight,true)
        } else {
            theme.applyStyle(R.style.AppThemeDark,true)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_detail)
        // The ad manager is given the activity and the root parentView to place its content in.
        mAdManager_InsideActivity = AdManager_InsideActivity(this,this, findViewById(R.id.parentView))
        setSupportActionBar(findViewById(R.id.toolbar))
        // Without an action bar the !! throws and is swallowed, so no up arrow appears.
        try { supportActionBar!!.setDisplayHomeAsUpEnabled(true) } catch (e : Exception) {}
        title = ""

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        density = this.getResources().getDisplayMetrics().density

        // The view model comes from ViewModelProvider, so the same instance outlives activity
        // recreation.
        mViewModel = ViewModelProvider(
            this
        ).get(View_Detail_ViewModel::class.java)

        appBarLayout = findViewById(R.id.appBarLayout)
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout)
        collapsingTitle = findViewById(R.id.collapsingTitle)
        scrollView = findViewById(R.id.scrollView)

        gridDay = findViewById(R.id.gridDay)
        gridDayHour = findViewById(R.id.gridDayHour)
        gridDuration = findViewById(R.id.gridDuration)
        gridEndAt = findViewById(R.id.gridEndAt)
        gridCh = findViewById(R.id.gridCh)
        gridChNumber = findViewById(R.id.gridChNumber)
        gridGenre = findViewById(R.id.gridGenre)
        gridVote = findViewById(R.id.gridVote)
        voteRow = findViewById(R.id.voteRow)
        gridvoteNumber = findViewById(R.id.gridvoteNumber)
        grisubvoteNumber = findViewById(R.id.grisubvoteNumber)

        gridDayHourTitle = findViewById(R.id.gridDayHourTitle)
        gridEndAtTitle = findViewById(R.id.gridEndAtTitle)

        extra = findViewById(R.id.extra)
        ExtraText = findViewById(R.id.ExtraText)
        ExtraTextAttori = findViewById(R.id.ExtraTextAttori)
        detailComposeActorsView = findViewById(R.id.detailComposeActorsView)

        ExtraTextTrama = findViewById(R.id.ExtraTextTrama)
        extraMain = findViewById(R.id.extraMain)

        descrizione = findViewById(R.id.descrizione)
        attori_scroller_container = findViewById(R.id.attori_scroller_container)
        attori_scroller_scroll = findViewById(R.id.attori_scroller_scroll)

        loading_panel = findViewById(R.id.loading_panel)

        riprova = findViewById(R.id.riprova)
        card_riprova = findViewById(R.id.card_riprova)

        programmazioneBox = findViewById(R.id.programmazioneBox)
        descrizioneBox = findViewById(R.id.descrizioneBox)

        ctr1 = findViewById(R.id.ctr1)
        ctr2 = findViewById(R.id.ctr2)

        // Hidden until UpdateController runs after the first item is loaded.
        ctr1?.visibility = View.GONE
        ctr2?.visibility = View.GONE

        // The same ids are searched inside each container, so each pair of fields points at a
        // different copy of the navigation row.
        leftText_1 = ctr1?.findViewById(R.id.leftText)
        rightText_1 = ctr1?.findViewById(R.id.rightText)

        leftText_2 = ctr2?.findViewById(R.id.leftText)
        rightText_2 = ctr2?.findViewById(R.id.rightText)

        leftButton_1 = ctr1?.findViewById(R.id.leftButton)
        rightButton_1 = ctr1?.findViewById(R.id.rightButton)

        leftButton_2 = ctr2?.findViewById(R.id.leftButton)
        rightButton_2 = ctr2?.findViewById(R.id.rightButton)

        topImage = findViewById(R.id.topImage)

        // The header starts collapsed, with scrolling unable to expand it, until FillMoreDataView
        // finds an image URL.
        ActionBarCanExpand(expand = false, animate = false)

        // Only theme value 1 gets white text; these views are otherwise left with the colors from
        // the layout.
        if (theme_to_apply == 1) {
            gridDayHourTitle?.setTextColor(Color.parseColor("#FFFFFF"))
            gridEndAtTitle?.setTextColor(Color.parseColor("#FFFFFF"))
            descrizione?.setTextColor(Color.parseColor("#FFFFFF"))
            ExtraTextTrama?.setTextColor(Color.parseColor("#FFFFFF"))
            ExtraText?.setTextColor(Color.parseColor("#FFFFFF"))
            leftText_1?.setTextColor(Color.parseColor("#FFFFFF"))
            rightText_1?.setTextColor(Color.parseColor("#FFFFFF"))
            leftText_2?.setTextColor(Color.parseColor("#FFFFFF"))
            rightText_2?.setTextColor(Color.parseColor("#FFFFFF"))
            ExtraTextAttori?.setTextColor(Color.parseColor("#FFFFFF"))

            gridDay?.setTextColor(Color.parseColor("#FFFFFF"))
            gridDuration?.setTextColor(Color.parseColor("#FFFFFF"))
            gridDayHour?.setTextColor(Color.parseColor("#FFFFFF"))
            gridEndAt?.setTextColor(Color.parseColor("#FFFFFF"))
            gridCh?.setTextColor(Color.parseColor("#FFFFFF"))
            gridChNumber?.setTextColor(Color.parseColor("#FFFFFF"))
            gridGenre?.setTextColor(Color.parseColor("#FFFFFF"))
            gridVote?.setTextColor(Color.parseColor("#FFFFFF"))
            gridvoteNumber?.setTextColor(Color.parseColor("#FFFFFF"))
            grisubvoteNumber?.setTextColor(Color.parseColor("#FFFFFF"))
        }

        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)

        val shareButton  = findViewById<View>(R.id.shareButton)
        val storeCalendarButton  = findViewById<View>(R.id.storeCalendarButton)

        // Builds a share message for the current item. Both its start time and today's date are
        // formatted as Italian weekday names. If the names match, the message says "Oggi" and
        // picks the wording by whether startAt is still in the future; otherwise it uses the
        // fallback with the weekday name. Any exception, such as no list loaded, cancels sharing
        // silently.
        shareButton.setOnClickListener {
            try {
                //Recupero il dato
                val data = dataObj!!.data[current.value]

                val channelName = data.channel
                val waitTime = data.startAt
                val title = data.title
                val day = data.day

                val currentTime = Date()

                val formatter = SimpleDateFormat("EEEE", Locale.ITALIAN)
                // startAt is in seconds, so it is multiplied by 1000 for the millisecond
                // Timestamp; toLong throws if it is not numeric, which ends the share.
                val dateTime = Timestamp(waitTime.toLong() * 1000)
                val dataObjFormatted = formatter.format(dateTime)
                val nowFormatted = formatter.format(currentTime)

                val fallbackmessage =
                    "$dataObjFormatted alle $day su $channelName trasmetteranno: \"$title\" - #oggiintv ${
                        URLBuilder(
                            host = "tvguide.example",
                            protocol = URLProtocol.HTTPS
                        ).appendPathSegments(
                            listOf(
                                "t", channelName, waitTime
                            )
                        ).buildString()
                    }"
                var shareMessage = fallbackmessage

                // Only the weekday names are compared, so an item on the same weekday a week away
                // also takes the "Oggi" branch.
                if (nowFormatted == dataObjFormatted) {
                    shareMessage = if (dateTime.time > currentTime.time) {
                        "Oggi alle $day su $channelName trasmetteranno: \"$title\" - #oggiintv ${
                            URLBuilder(
                                host = "tvguide.example",
                                protocol = URLProtocol.HTTPS
                            ).appendPathSegments(
                                listOf(
                                    "t", channelName, waitTime
                                )
                            ).buildString()
                        }"
                    } else {
                        "Oggi su $channelName ho guardato: \"$title\" - #oggiintv ${
                            URLBuilder(
                                host = "tvguide.example",
                                protocol = URLProtocol.HTTPS
                            ).appendPathSegments(
                                listOf(
                                    "t", channelName, waitTime
                                )
                            ).buildString()
                        }"
                    }
                }

                // The plain-text intent goes through a chooser titled "Condividi su", so the user
                // always picks the target app.
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, "")
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(intent, "Condividi su"))
            } catch (e: Exception) {
                e.localizedMessage
            }
        }

        // Opens a prefilled calendar insert screen for the current item. The begin time is
        // converted from seconds to milliseconds, and the title joins channel and title with " -
        // ".
        storeCalendarButton.setOnClickListener {
            try {
                //Recupero il dato
                val data = dataObj!!.data[current.value]

                val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(
                        CalendarContract.EXTRA_EVENT_BEGIN_TIME, data.startAt.toLong() * 1000
                    )
                    .putExtra(
                        CalendarContract.Events.TITLE, data.channel + " - " + data.title
                    )
                    .putExtra(
                        CalendarContract.Events.DESCRIPTION, data.description
                    )
                    .putExtra(
                        CalendarContract.Events.EVENT_LOCATION,
                        "tv"
                    )

                try {
                    // The end time is added only once the extra detail for this item has arrived.
                    // Any failure converting it is swallowed, so the event is still offered
                    // without an end.
                    if (dataObjMoreDetail != null) {
                        if (dataObjMoreDetail?.endTime != null) {
                            intent.putExtra(
                                CalendarContract.EXTRA_EVENT_END_TIME, dataObjMoreDetail?.endTime!!.toLong() * 1000
                            )
                        }
                    }
                }
                catch (e : Exception) {}

                startActivity(intent)
            }
            catch (e : Exception) {
                e.localizedMessage
            }
        }

        // The panel is shown before the first status arrives, so the screen never looks empty
        // while loading.
        loading_panel?.visibility = View.VISIBLE

        val loadDataStatus = mViewModel?.status
        // Status drives two things: the loading flag toggles the panel, and the error code
        // controls the retry card. Only an error equal to 0 hides the card. A null or non-zero
        // error shows it and collapses the header. Example: error 0 with loading false hides both
        // panel and card; error 2 shows the card.
        loadDataStatus?.observe(
            this,
            Observer { DSObj: DataStatus? ->
                try {
                    if (DSObj != null) {
                        if (DSObj.loading) {
                            loading_panel?.visibility = View.VISIBLE
                        } else {
                            loading_panel?.visibility = View.GONE
                        }

                        if (DSObj.error == null || DSObj.error != 0) {
                            ActionBarCanExpand(expand = false, animate = true)
                            card_riprova?.visibility = View.VISIBLE
                        }
                        else {
                            card_riprova?.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) { e.localizedMessage }
            })

        val DetailDataMoreScheduleStruct = mViewModel?.scheduleData
        // Schedules with a single entry are ignored, so the box stays hidden as ResetViews left
        // it; two or more entries are drawn.
        DetailDataMoreScheduleStruct?.observe(
            this,
            Observer { detailData: Array<DetailDataMoreScheduleStruct>? ->
                try {
                    if (detailData != null) {
                        if (detailData.size > 1) {
                            FillSchedulerView(detailData)
                        }
                    }
                } catch (e: Exception) { }
            })

        val DetailDataMoreStruct = mViewModel?.moreDetailData
        DetailDataMoreStruct?.observe(
            this,
            Observer { detailData: DetailDataMoreStruct? ->
                try {
                    if (detailData != null) {
                        // Stored before filling so the calendar button can read the end time.
                        dataObjMoreDetail = detailData?: null
                        FillMoreDataView(moreDetailData = detailData)
                    }
                } catch (e: Exception) { }
            })

        try {
            // The extra holds the list encoded with its ADAPTER. A missing extra skips loading,
            // and a decode failure is swallowed, leaving dataObj null and the navigation hidden.
            val byteArray = intent.getByteArrayExtra("dataObj")

            if (byteArray != null) {
                val obj = DetailDataList.ADAPTER.decode(byteArray)

                if (obj != null) {
                    dataObj = obj
                    // The list's own open field picks the first item shown, and reloadData is then
                    // called directly, without the interstitial check.
                    current.value = dataObj!!.open
                    reloadData()
                }
            }
        }
        catch (e : Exception) {
            e.localizedMessage
        }

        // Both pairs step the index by one; ChangePage ignores steps past either end.
        rightButton_1?.setOnClickListener {
            ChangePage(val_int = current.value + 1)
        }

        leftButton_1?.setOnClickListener {
            ChangePage(val_int = current.value - 1)
        }

        rightButton_2?.setOnClickListener {
            ChangePage(val_int = current.value + 1)
        }

        leftButton_2?.setOnClickListener {
            ChangePage(val_int = current.value - 1)
        }

        // Retry reloads the current item. The card is hidden by the status observer, not here.
        riprova?.setOnClickListener {
            reloadData()
        }

        // The expanded title is made transparent, so the title only shows once the toolbar is
        // collapsed; collapsingTitle carries it in the expanded state.
        collapsingToolbarLayout?.setExpandedTitleColor(Color.TRANSPARENT)

        // Compose button in the AppCompat theme adapter, so it follows the light or dark style
        // applied above.
        val DetailComposeView : ComposeView = findViewById(R.id.segui_button)
        DetailComposeView.setContent {
            AppCompatTheme {
                SeguiButtonContent(this).Content()
            }
        }

        //Aggiungiamo il contenuto Compose
         mViewModel?.let {
             detailComposeView  = findViewById(R.id.detailComposeView)
             similarItems  = findViewById(R.id.similarItems)
             detailComposeView?.setContent(content = ComposableSingletonsView_DetailKt.themedNativeAdColumn)

             similarItems?.setContent {
                 SimilarThemeContent(it, this).Content()
             }
        }
    }

    /**
     * NativeAdManager's shared instance is told first, before the activity's own teardown runs.
     */
    override fun onDestroy() {
        NativeAdManager.Shared.onDestroy()

        super.onDestroy()
    }

    /**
     * Expands or collapses the app bar and turns nested scrolling on or off with it, so a
     * collapsed bar cannot be pulled open by scrolling the content. If scrollView is null the !!
     * throws after the bar has already changed, and the exception is swallowed.
     */
    fun ActionBarCanExpand(expand: Boolean, animate: Boolean) {
        try {
            appBarLayout?.setExpanded(expand, animate)
            appBarLayout?.isActivated = expand
            ViewCompat.setNestedScrollingEnabled(scrollView!!, expand)
        }
        catch (e : Exception) {}
    }

    /**
     * Fills everything that arrives with the extra detail and is always shown against the current
     * index. The header image goes first: a non-empty URL has "{SIZE}" replaced by "720x0" and
     * expands the bar at once. A load error collapses the bar again, and success makes the image
     * zoomable. An empty or null URL collapses it.
     */
    fun FillMoreDataView(moreDetailData: DetailDataMoreStruct) {
        val DataObj = dataObj ?: return
        val DItem = DataObj.data[current.value] ?: return

        //Immagine all'inizio
        try {
            val imageUrl = moreDetailData.image

            if (imageUrl?.isNotEmpty() == true) {
                val url = imageUrl.replace("{SIZE}", "720x0")

                ActionBarCanExpand(expand = true, animate = true)

                if (topImage != null) {
                    val imageLoader = Coil.imageLoader(topImage!!.context)
                    val request = ImageRequest.Builder(topImage!!.context)
                        .data(data = url)
                        .target(topImage!!)

                    request.crossfade(false)
                    request.listener(object : ImageRequest.Listener {
                        override fun onCancel(request: ImageRequest) {
                        }
                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            try {
                                ActionBarCanExpand(expand = false, animate = true)
                            }
                            catch (e: Exception) {}
                        }
                        override fun onStart(request: ImageRequest) {
                        }
                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            try {
                                // The zoom listener is attached only after a successful load, so
                                // it never zooms a picture that failed.
                                topImage!!.setOnClickListener {
                                    zoomImageFromThumb(topImage!!, url)
                                }
                            }
                            catch (e: Exception) {}
                        }
                    })
                    imageLoader.enqueue(request.build())
                }
            }
            else {
                ActionBarCanExpand(expand = false, animate = true)
            }
        }
        catch (e: Exception) { ActionBarCanExpand(expand = false, animate = true) }

        gridGenre?.text = moreDetailData.genre

        moreDetailData.duration?.let {
            gridDuration?.text = "Durata: $it'"
        }

        // endTime is in seconds and is always shown as HH:mm in the Europe/Rome zone, whatever the
        // device zone. Example: endTime 0 gives 01:00.
        val netDate = Date(moreDetailData.endTime.toLong() * 1000)
        val formatter = SimpleDateFormat("HH:mm", Locale.ITALIAN)
        formatter.timeZone = TimeZone.getTimeZone("Europe/Rome")
        gridEndAt?.text = formatter.format(netDate)
        gridEndAtTitle?.text = "Termina alle"

        descrizione?.text = moreDetailData.description
        // The channel number comes from the list item, not from the extra detail, and is shown
        // only once that detail has arrived.
        gridChNumber?.text = "Numero: ${DItem.chNumber}"
        gridChNumber?.visibility = View.VISIBLE
        gridCh?.text = DItem.getChannel()

        //Add channel
        AddTextLineRow(extraMain, "Canale: ", "${DItem.getChannel()} (${DItem.chNumber})")

        moreDetailData.duration?.let {
            //Add durata
            AddTextLineRow(extraMain, "Durata: ", "$it'")
        }

        // The rating is shown only when it is non-empty; otherwise the vote row stays hidden from
        // the reset.
        moreDetailData.rating?.let {
            if (it.isNotEmpty()) {
                gridvoteNumber?.text = moreDetailData.rating
                voteRow?.visibility = View.VISIBLE
            }
        }

        AddActors(moreDetailData = moreDetailData)
        ExtraTextRow(moreDetailData = moreDetailData)

        // Builds one text from up to two sections, each a blank line, a bold heading, the body and
        // a newline. Example: intro "A" with an empty trama gives "\nDescrizione\nA\n".
        val composeDescription = Spanny()

        try {
            if (moreDetailData.intro?.isNotEmpty() == true) {
                composeDescription.append("\n")
                composeDescription.append(
                    "Descrizione\n",
                    StyleSpan(

                        Typeface.BOLD
                    )
                )
                composeDescription.append(moreDetailData.intro)
                composeDescription.append("\n")
            }
        }
        catch (e: Exception) { }

        try {
            if (moreDetailData.trama?.isNotEmpty() == true) {
                composeDescription.append("\n")
                composeDescription.append(
                    "Trama\n",
                    StyleSpan(
                        Typeface.BOLD
                    )
                )
                composeDescription.append(moreDetailData.trama)
                composeDescription.append("\n")
            }
        }
        catch (e: Exception) { }

        ExtraTextTrama?.text = composeDescription
    }

    /**
     * Adds one text row with the key in bold and the value after it; a null value adds nothing.
     * Example: key "Canale: " has length 8, so characters 0 to 8 are bold. The text size is 17sp,
     * and the row is white only for theme value 1.
     */
    fun AddTextLineRow(layout: LinearLayout?, key: String, secondString: String?) {
        if (secondString != null) {
            val textView = TextView(this)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            layout?.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val params = textView.layoutParams as MarginLayoutParams
            textView.layoutParams = params

            val content = SpannableString("$key$secondString")
            content.setSpan(StyleSpan(Typeface.BOLD), 0, key.length, 0)
            textView.append(content)

            if (theme_to_apply == 1) {
                textView.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }
    }

    /**
     * Writes each info entry on its own line as a bold "title: " followed by the value. A null or
     * empty list leaves ExtraText as ResetViews cleared it.
     */
    fun ExtraTextRow(moreDetailData: DetailDataMoreStruct) {
        if (moreDetailData.infoData != null && moreDetailData.infoData.size > 0) {
            val extraContent = Spanny()
            moreDetailData.infoData.forEach { k ->
                extraContent.append("\n")
                extraContent.append(k.title + ": ", StyleSpan(Typeface.BOLD))
                extraContent.append(k.value)
            }

            ExtraText?.text = extraContent
        }
    }

    /**
     * With at least one actor, the actor list is composed and the bold "Attori:" label and the
     * scroller are shown. With none, the label stays hidden from the reset.
     */
    fun AddActors(moreDetailData: DetailDataMoreStruct) {
        if (moreDetailData.actors != null && moreDetailData.actors.size > 0) {
            detailComposeActorsView?.setContent { AddActorsThemeContent(moreDetailData).Content() }

            val metaActors = Spanny()
            metaActors.append("\nAttori:", StyleSpan(Typeface.BOLD))
            ExtraTextAttori?.text = metaActors

            ExtraTextAttori?.text = metaActors
            attori_scroller_scroll?.visibility = View.VISIBLE
            ExtraTextAttori?.visibility = View.VISIBLE
        }
    }

    /**
     * Rejects indices below 0 or past the last item. Example: with 5 items, 5 returns without
     * effect. Otherwise, if the remote config string "oita_int_at" contains "next-detail", an
     * interstitial is shown first and the page changes in its callback. Without it, the page
     * changes at once.
     */
    fun ChangePage(val_int: Int) {
        try {
            val DataObj = dataObj ?: return

            if (val_int < 0) {
                return
            }

            if (val_int > DataObj.data.size - 1) {
                return
            }

            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val place = remoteConfig.getString("oita_int_at")

            if (!place.contains("next-detail")) {
                runChangePage(val_int)
            }
            else {
                // Show the interstitial first, then switch page
                Interstitial.getInstance(this).TriggerNewView(this, true, false) {
                    runChangePage(val_int)
                }
            }
        }
        catch (e : Exception) { }
    }

    /**
     * Rebuilds the schedule box with a bold "Programmazione" heading and one inflated row per
     * entry. The selected entry gets a background that depends on the theme, and with theme 1 the
     * texts and separator are recolored too.
     */
    fun FillSchedulerView(detailData: Array<DetailDataMoreScheduleStruct>?) {
        try {
            if (detailData != null && detailData.size > 0) {
                programmazioneBox?.visibility = View.VISIBLE
                programmazioneBox?.removeAllViews()
                val titleTitle = TextView(this)

                if (theme_to_apply == 1) {
                    titleTitle.setTextColor(Color.parseColor("#FFFFFF"))
                }

                val titleTitleContent = Spanny()
                titleTitleContent.append("Programmazione\n", StyleSpan(Typeface.BOLD))
                titleTitle.text = titleTitleContent
                programmazioneBox?.addView(titleTitle)

                detailData.forEach { k ->
                    val newElement = layoutInflater.inflate(R.layout.detail_schedule_view,null)
                    val schedulerTitle = newElement.findViewById<TextView>(R.id.title)
                    val schedulerWhen = newElement.findViewById<TextView>(R.id.`when`)

                    val scheduleContainer = newElement.findViewById<View>(R.id.scheduleContainer)
                    val separatorLine = newElement.findViewById<RelativeLayout>(R.id.separatorLine)

                    schedulerWhen.text = k.`when`
                    schedulerTitle.text = k.title

                    if (theme_to_apply == 1) {
                        schedulerTitle.setTextColor(Color.parseColor("#FFFFFF"))
                        schedulerWhen.setTextColor(Color.parseColor("#FFFFFF"))
                        separatorLine.setBackgroundColor(Color.parseColor("#1Affffff"))

                        if (k.selected) {
                            scheduleContainer.setBackgroundColor(Color.parseColor("#80323335"))
                        }
                    }
                    else {
                        if (k.selected) {
                            scheduleContainer.setBackgroundColor(Color.parseColor("#f6f6f6"))
                        }
                    }

                    programmazioneBox?.addView(newElement)
                }
            }
        }
        catch (e : Exception) { }
    }

    /**
     * Shows the fields already present in the list, before the extra detail arrives: title,
     * channel, genre and the start labels. gridDay receives getInfoHour and gridDayHour receives
     * getInfoDay.
     */
    fun FillView(detail: DetailData) {
       collapsingTitle?.text = detail.title
       collapsingToolbarLayout?.title = detail.title

        //Informazioni
        gridCh?.text = detail.getChannel()
        gridGenre?.text = detail.genre

        gridDay?.text = detail.getInfoHour()
        gridDayHour?.text = detail.getInfoDay()
        gridDayHourTitle?.text = "Inizia alle"
    }

    ///////NEW GESTIONE MENU
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow finishes this activity instead of navigating to a parent; every
        // other item goes to the default handling.
        when (item.getItemId()) {
            android.R.id.home -> {
                finish()

                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }
    ///////NEW GESTIONE MENU
}
