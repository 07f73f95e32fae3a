/*
 * Backs the settings screen: a fixed list of option rows and spacer rows is built once from the
 * context, and each option row is bound to a title, icon and current choice. Tapping a row goes
 * through handleTap, which either launches another screen (adding channels, favourites, channel
 * filter, share, privacy page), asks to reset the stored preferences, or opens a single-choice
 * dialog. A choice is saved as an int in the default SharedPreferences, after which the SubApp
 * configuration is reloaded. A theme change or a reset also restarts MainActivity on a fresh task.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.taldario.oggi_in_tv.structs.AppConfigurationStruct
import org.json.JSONException
import org.json.JSONObject

class Fragment_Impostazioni_V2_Adapter (val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order, filled once in init and never reordered; positions passed to
     * handleTap index straight into it.
     */
    private val list: ArrayList<Fragment_Impostazioni_V2_Struct>

    /**
     * Single-argument entries make separator rows between groups, while every other entry carries
     * a key that handleTap matches and a type that picks both layout and tap behaviour.
     */
    init {

        list = ArrayList<Fragment_Impostazioni_V2_Struct>()

        list.add(Fragment_Impostazioni_V2_Struct(mContext, "tema", "Tema", R.drawable.settings_theme, "Scegli il tema dell'app", arrayOf("Chiaro", "Scuro"), "list-option", "_tema_", 0))
        list.add(Fragment_Impostazioni_V2_Struct("spacer"))
        list.add(Fragment_Impostazioni_V2_Struct(mContext, "numero_canali_v2", "Numero dei canali", R.drawable.settings_numbers, "Visualizza il numero dei canali", arrayOf("Visualizza", "Nascondi"), "list-option", "numero_canali_v2", 0))
        list.add(Fragment_Impostazioni_V2_Struct(mContext, "dimensioni_canali", "Dimensioni visualizzazione lista canali", R.drawable.settings_grid, "Dimensione di visualizzazione della lista canali", arrayOf("Normale", "Piccola", "Grande", "Molto piccola"), "list-option", "dimensioni_canali_", 0))
        list.add(Fragment_Impostazioni_V2_Struct(mContext, "pagina_iniziale", "Schermata iniziale", R.drawable.settings_first_view, "Scegli la schermata iniziale con cui avviare l'applicazione", arrayOf("Lista canali", "Ora in TV", "Prima serata", "Ora in TV - preferiti", "Prima serata - preferiti"), "list-option", "pagina_iniziale", 0))
        list.add(Fragment_Impostazioni_V2_Struct("spacer"))

        list.add(Fragment_Impostazioni_V2_Struct(mContext, "add_channels", "Aggiungi canali", R.drawable.settings_add, "", null, "default", "", 0))

        list.add(Fragment_Impostazioni_V2_Struct(mContext, "prima_serata_hour", "Prima serata", R.drawable.settings_prima_serata, "Imposta l'ora predefinita per la prima serata",  AppConfigurationStruct.prima_serata_time_options, "list-option", "prima_serata_hour", AppConfigurationStruct.prima_serata_time_default))

        list.add(Fragment_Impostazioni_V2_Struct(mContext, "ora_in_tv_programmi_visualizzati", "Programmi visualizzati in ora in tv", R.drawable.settings_ora_in_tv_filter, "Imposta l'ora predefinita per la prima serata", AppConfigurationStruct.ora_in_tv_programmi_visualizzati, "list-option", "ora_in_tv_programmi_visualizzati", 0))

        // The favourites row is left out when remote config sets this flag, so every later row's
        // position depends on that value at construction time.
        if(!FirebaseRemoteConfig.getInstance().getBoolean("starred_channels_hide")) {
            list.add(Fragment_Impostazioni_V2_Struct(mContext, "starred_channels", "Canali preferiti", R.drawable.settings_canali_preferiti, "", null, "default", "", 0))
        }
        list.add(Fragment_Impostazioni_V2_Struct(mContext, "canali_to_hide", "Canali visualizzati in Ora in TV", R.drawable.settings_filter, "Seleziona i canali da visualizzare in Ora in TV e Prima Serata", null, "default", "", 0))
        list.add(Fragment_Impostazioni_V2_Struct("spacer"))

        list.add(Fragment_Impostazioni_V2_Struct(mContext, "suggest", "Consiglia l'app", R.drawable.settings_share, "", null, "default", "", 0))
        list.add(Fragment_Impostazioni_V2_Struct("spacer"))

        list.add(Fragment_Impostazioni_V2_Struct(mContext,"reset", "Reimposta preferenze", R.drawable.settings_reset, "Reimposta tutte le preferenze (valido dal prossimo avvio)", null, "default", "", 0))
        list.add(Fragment_Impostazioni_V2_Struct("spacer"))
        list.add(Fragment_Impostazioni_V2_Struct(mContext,"privacy", "Termini di Servizio", R.drawable.settings_privacy, "Visualizza la privacy policy di Oggi in TV", null, "default", "", 0))
    }

    /**
     * Holds the three views of an option row, looked up once when the holder is inflated.
     */
    class ViewHolderOption(inflater: LayoutInflater, viewGroup: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_impostazioni_v2_list_option, viewGroup, false)) {
        var title: TextView
        var image: ImageView
        var current: TextView

        init {
            title = itemView.findViewById(R.id.title)
            image = itemView.findViewById(R.id.image)
            current = itemView.findViewById(R.id.current)
        }
    }
    /**
     * Separator row with no bound data; onBindViewHolder leaves it untouched.
     */
    class ViewHolderSpacer(inflater: LayoutInflater, viewGroup: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_impostazioni_v2_list_spacer, viewGroup, false)) {
    }


    /**
     * Both list-option and default rows share view type 1; a spacer, any other type, or a position
     * that throws falls back to 0 and is drawn as a spacer.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            if(list[position].type == "list-option") {
                return 1
            } else if (list[position].type == "default") {
                return 1
            } else if (list[position].type == "spacer") {
                return 0
            }
        } catch (e: Exception) {}
        return 0
    }

    /**
     * Dispatches on the row's type and then on its key, both trimmed; an exception raised before a
     * dialog or activity is shown is swallowed, so a failed tap does nothing.
     */
    fun handleTap(position: Int) {

        try {
            val item = list[position]

            if (item.type.trim() == "default") {

                // Canali da aggiungere
                if (item.rif.trim() == "add_channels") {
                    // MainActivity gets a "data" extra holding a JSON object with back set to true
                    // and type set to add_canali.
                    val data_to_send: HashMap<String, String> = HashMap<String, String>()
                    data_to_send.put("back","true")
                    data_to_send.put("type","add_canali")
                    val mainIntent = Intent(mContext, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("data", store_to_json(data_to_send))
                    mainIntent.putExtras(bundle)
                    mContext.startActivity(mainIntent)
                }


                // Canali preferiti
                if (item.rif.trim() == "starred_channels") {
                    val mainIntent = Intent(mContext, StarredChannelsManager::class.java)
                    mContext.startActivity(mainIntent)
                }


                if (item.rif.trim() == "canali_to_hide") {
                    val data_to_send: HashMap<String, String> = HashMap<String, String>()
                    data_to_send.put("back","true")
                    data_to_send.put("type","nascondi_canali")
                    val mainIntent = Intent(mContext, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("data", store_to_json(data_to_send))
                    mainIntent.putExtras(bundle)
                    mContext.startActivity(mainIntent)
                }


                // Suggerimenti
                if (item.rif.trim() == "suggest") {
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = "text/plain"
                    share.putExtra(Intent.EXTRA_SUBJECT, "")
                    share.putExtra(Intent.EXTRA_TEXT, "Oggi in TV: la tua guida tv a portata di dito. Disponibile su Google Play http://share.example/android e iTunes https://share.example/ios")
                    mContext.startActivity(Intent.createChooser(share, "Condividi su"))
                }

                // Reset prefs
                if (item.rif.trim() == "reset") {
                    // Uses the platform dialog, not the appcompat one used for list options.
                    val builder = android.app.AlertDialog.Builder(mContext)
                    builder.setTitle("Preferenze")
                    builder.setMessage("Vuoi reimpostare tutte le preferenze?")

                    builder.setPositiveButton("Si") { dialog, which ->

                        try {

                            // Svuota le preferenze
                            val prefsEditor =
                                PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                            // Key names here must match the prefsName values used by the rows;
                            // numero_canali has no row in this list.
                            prefsEditor.remove("_tema_")
                            prefsEditor.remove("numero_canali")
                            prefsEditor.remove("dimensioni_canali_")
                            prefsEditor.remove("pagina_iniziale")
                            prefsEditor.remove("canali_to_hide")
                            prefsEditor.remove("numero_canali_v2")
                            prefsEditor.remove("prima_serata_hour")
                            prefsEditor.remove("ora_in_tv_programmi_visualizzati")
                            prefsEditor.apply()

                            // Reload configuration
                            ((mContext as Activity).application as SubApp).reloadConfiguration()

                            restartActivity(mContext)

                            dialog.dismiss()
                        } catch (e: Exception) {
                        }

                    }

                    builder.setNegativeButton("No") { dialog, which ->
                        dialog.dismiss()
                    }

                    val alert = builder.create()
                    alert.show()
                }

                // Privacy policy
                if (item.rif.trim() == "privacy") {
                    try {
                        // The page address comes from remote config; an empty or unhandled value
                        // makes startActivity throw, which is caught so the tap does nothing.
                        val browserIntent =
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(FirebaseRemoteConfig.getInstance().getString("privacy_policy"))
                            )
                        mContext.startActivity(browserIntent)
                    } catch (e: Exception) {
                    }
                }

            }


            if (item.type.trim() == "list-option") {

                // Titled with the row's description, not its row title.
                val builder = AlertDialog.Builder(mContext)
                builder.setTitle(item.descrizione)

                // The pick is held in value_tmp and written only on OK. A value of -1 means
                // nothing was picked, so OK without a selection saves nothing. Each dialog starts
                // without a pick, whichever way the last one was closed.
                item.value_tmp = -1
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    item.value_tmp = which
                }


                // Preselects the stored index; a value of -1 leaves no item checked.
                builder.setSingleChoiceItems(item.options, item.value, listener)

                    .setPositiveButton("OK") { dialog, which ->
                        if (item.value_tmp != -1) {
                            // For example, picking "Grande" in the list-size dialog gives which =
                            // 2, so 2 is stored under dimensioni_canali_ and the row then shows
                            // options[2].
                            item.value = item.value_tmp
                            item.value_tmp = -1
                            notifyItemChanged(position)
                            val prefsEditor =
                                PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                            prefsEditor.putInt(item.prefsName, item.value)
                            prefsEditor.apply()

                            // Reload configuration
                            ((mContext as Activity?)?.application as SubApp).reloadConfiguration()

                            // Only the theme needs a full restart; other options take effect
                            // through the configuration reload.
                            if (item.rif.trim() == "tema") {
                                restartActivity(mContext)
                            }

                        }
                    }

                    .setNegativeButton("Annulla") { dialog, which ->

                    }

                val dialog = builder.create()
                dialog.show()
            }

        } catch (e:Exception) {}

    }


    /**
     * View type 1 gets the option layout; every other value gets a spacer.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Create a new view.
        if (viewType == 1) {
            return ViewHolderOption(LayoutInflater.from(mContext), viewGroup)
        } else {
            return ViewHolderSpacer(LayoutInflater.from(mContext), viewGroup)
        }

    }

    /**
     * Binds the option's title, current value and icon, and sets the tap handler
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (viewHolder is ViewHolderOption) {
                // Reads the holder's current adapter position rather than the position argument.
                val item = list[viewHolder.bindingAdapterPosition]
                viewHolder.title.text = item.titolo
                // Hidden first because holders are recycled; it is shown again only when value
                // indexes into options, and an out-of-range index throws before the text is set,
                // so it stays hidden.
                viewHolder.current.visibility = View.GONE
                try {
                    if (item.value != -1) {
                        viewHolder.current.text = item.options[item.value]
                        viewHolder.current.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                }

                try {
                    val image = viewHolder.image
                    val imageLoader: ImageLoader = Coil.imageLoader(image.context)
                    // The icon is a drawable resource id handed to Coil, loaded straight into the
                    // row's ImageView with crossfade turned off.
                    val request = ImageRequest.Builder(image.context).data(item.icon).target(image)
                    request.crossfade(false)
                    imageLoader.enqueue(request.build())
                } catch (e: Exception) {
                }

                viewHolder.itemView.setOnClickListener{

                    try {
                        // The position is read at tap time, not bind time; if the holder is no
                        // longer attached it is -1, so the list lookup in handleTap throws and is
                        // swallowed.
                        handleTap(viewHolder.bindingAdapterPosition)
                    } catch (e: Exception) {}

                }

            }
        } catch (e: Exception) {
        }

    }

    override fun getItemCount(): Int {
        var ret = 0
        try {
            ret = list.size
        } catch (e: Exception) {
        }

        return ret
    }


    // Restart activity
    fun restartActivity(mContext: Context) {
        // Clearing the task and starting a new one drops the back stack, so MainActivity starts
        // fresh and receives type impostazioni in its data extra.
        val mainIntent = Intent(mContext, MainActivity::class.java)
        val bundle = Bundle()
        val data_to_send: HashMap<String, String> = HashMap<String, String>()
        data_to_send.put("type","impostazioni")
        bundle.putString("data", store_to_json(data_to_send))
        mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        mainIntent.putExtras(bundle)
        mContext.startActivity(mainIntent)
    }

    // Transform an HashMap to a JSON string
    fun store_to_json(map: HashMap<String, String>): String {
        val json_tmp = JSONObject()
        for ((key, value) in map) {
            try {
                json_tmp.put(key,value)
            } catch (e: JSONException) {
                // One failed entry discards the whole object, so callers get an empty string
                // rather than partial JSON.
                return ""
            }
        }
        return json_tmp.toString()
    }

}
