/*
 * Application subclass that, on start, sets up NetworkManager, gives WebView a separate data
 * directory when needed, and queues Firebase Remote Config and analytics setup on the diskIO
 * executor. When the Remote Config fetch finishes, status becomes true and NativeAdManager reloads
 * its configuration. Saved preferences are read into a new currentConfiguration and posted through
 * a LiveData created by getConfiguration. getConfiguration must run before reloadConfiguration can
 * deliver anything, because the loader posts to that LiveData. The class also acts as Coil's
 * ImageLoaderFactory.
 */
package com.taldario.oggi_in_tv

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.preference.PreferenceManager
import android.view.accessibility.AccessibilityManager
import android.webkit.WebView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.taldario.appstart.NetworkManager
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.taldario.common.AppExecutors
import com.taldario.common.NativeAdManager
import com.taldario.common.Utility
import com.taldario.oggi_in_tv.structs.AppConfigurationStruct
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class SubApp : Application(), ImageLoaderFactory {

    private val scope = CoroutineScope(Job() + Dispatchers.Main + CoroutineName("SubApp"))

    val executors = AppExecutors()

    /**
     * Posted true once the Remote Config fetch completes, whether it succeeded or failed; it holds
     * no value before that.
     */
    var status = MutableLiveData<Boolean>()
    /**
     * Null until getConfiguration first runs.
     */
    private var configuration: MutableLiveData<AppConfigurationStruct>? = null
    /**
     * Replaced by a fresh instance on every preference load, so objects read earlier keep the old
     * values.
     */
    @JvmField
    var currentConfiguration = AppConfigurationStruct()

    /**
     * Matches this process's pid against ActivityManager's running-process list. Returns null for
     * a null context, no match, or any exception, such as a null list.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        try {
            val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            for (processInfo in manager.runningAppProcesses) {
                if (processInfo.pid == Process.myPid()) {
                    return processInfo.processName
                }
            }
        } catch (ex: java.lang.Exception) {
        }
        return null
    }

    /**
     * Counts running processes named exactly packageName, so a result above 1 means several
     * processes share the main name.
     */
    private fun getProcessNameCount(context: Context?): Int {
        if (context == null) return 0
        var count = 0
        try {
            val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            for (processInfo: ActivityManager.RunningAppProcessInfo in manager.runningAppProcesses) {
                // The trim predicate strips spaces and control characters at both ends before
                // comparing.
                if (processInfo.processName.trim { it <= ' ' } == packageName)
                    count++
            }
        } catch (ex: java.lang.Exception) {
        }
        return count
    }

    /**
     * Coil images load without a crossfade animation.
     */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .crossfade(false)
        .build()

    override fun onCreate() {
        super.onCreate()
        NetworkManager.initialize(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                var processName: String? = getProcessName(this)
                val count: Int = getProcessNameCount(this)
                // From Android P on, processes cannot share a WebView data directory. A secondary
                // process such as packageName + ":sync" with pid 4321 gets the suffix packageName
                // + "4321". Any exception here is ignored.
                if (packageName != processName || count > 1) {
                    // This must happen before the process uses any WebView, which is why it runs
                    // early in onCreate.
                    WebView.setDataDirectorySuffix(packageName + Process.myPid())
                }
            } catch (ignore: java.lang.Exception) {

            }
        }

        // The two tasks are queued separately, so neither waits on the other.
        executors.diskIO().execute(Runnable {
            initRemoteConfig()
        })
        executors.diskIO().execute(Runnable {
            initAnalytics()
        })

    }

    /**
     * Logs, without crashing, disk and network access on the calling thread, plus leaked
     * activities, registrations, SQLite objects and closeables anywhere in the VM.
     */
    fun strictMode(){
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build()
        )
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectActivityLeaks()
                .detectLeakedRegistrationObjects()
                .detectActivityLeaks()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build()
        )
    }

    // ------------------------------------------------
    // REMOTE CONFIGURATION
    // ------------------------------------------------
    private fun initRemoteConfig(){
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // An empty builder keeps the library's default fetch settings.
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // These XML defaults serve every key until fetched values are activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(::onRemoteConfigFetched)
    }

    /**
     * addOnCompleteListener calls this on success and on failure alike, and the task result is
     * never read, so the defaults may still be in effect.
     */
    private fun onRemoteConfigFetched(task: Task<Boolean>){
        status.postValue(true)
        NativeAdManager.Shared.reloadConfiguration()
    }

    // ------------------------------------------------
    // ANALYTICS & CRASHLITICS
    // ------------------------------------------------
    private fun initAnalytics() {

        // Crashlytics and Analytics get the same user id, so crash reports and analytics events
        // line up.
        val userUUID = Utility.getUserId(this)

        FirebaseCrashlytics.getInstance().setCustomKey("isGooglePlayServicesAvailable", Utility.isGooglePlayServicesAvailable(this))
        FirebaseCrashlytics.getInstance().setUserId(userUUID)
        FirebaseAnalytics.getInstance(this).setUserId(userUUID)

        try {
            val am = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager

            // The property is set only when accessibility is enabled and is never cleared here.
            if (am.isEnabled) {
                FirebaseAnalytics.getInstance(this).setUserProperty(
                    "AccessibilityManager",
                    "active"
                )
            }
        } catch (_: Exception) {
        }

    }

    // ------------------------------------------------
    // LOAD CONFIGURAITON
    // ------------------------------------------------
    private fun loadConfigurationFromPrefs() {
        try {

            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)

            // Each missing key falls back to 0, except prima_serata_hour, which uses the struct's
            // default.
            currentConfiguration = AppConfigurationStruct()
            currentConfiguration.tema = sharedPrefs.getInt("_tema_", 0)
            currentConfiguration.numero_canali_v2 = sharedPrefs.getInt("numero_canali_v2", 0)
            currentConfiguration.dimensioni_canali_ = sharedPrefs.getInt("dimensioni_canali_", 0)
            currentConfiguration.pagina_iniziale_prefs =
                sharedPrefs.getInt("pagina_iniziale", 0)

            currentConfiguration.ora_in_tv_programmi_visualizzati_value =
                sharedPrefs.getInt("ora_in_tv_programmi_visualizzati", 0)
            currentConfiguration.prima_serata_time =
                sharedPrefs.getInt("prima_serata_hour", AppConfigurationStruct.prima_serata_time_default)
            // ready marks the struct as filled from preferences, as opposed to a
            // default-constructed one.
            currentConfiguration.ready = true
            // If getConfiguration has not run yet, this throws; the catch swallows it and nothing
            // is posted.
            configuration!!.postValue(currentConfiguration)
        } catch (ignore: Exception) {
        }
    }

    /**
     * The first call creates the LiveData and starts a load, and later calls return the same
     * instance. The value arrives asynchronously through postValue.
     */
    fun getConfiguration(): LiveData<AppConfigurationStruct> {
        if (configuration == null) {
            configuration = MutableLiveData()

            reloadConfiguration()
        }
        return configuration!!
    }

    /**
     * Each call queues one more preference read, and every read posts a new struct.
     */
    fun reloadConfiguration(){
        executors.diskIO().execute(Runnable{
            loadConfigurationFromPrefs()
        })

    }

}
