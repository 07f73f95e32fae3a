package com.taldario.oggi_in_tv

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.provider.CalendarContract
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button

import androidx.cardview.widget.CardView

import com.taldario.oggi_in_tv.structs.AppConfigurationStruct
import com.taldario.oggi_in_tv.structs.ChannelStruct
import com.taldario.utilities.CanaleListaProgrammi
import com.taldario.utilities.InterfaceRiprova

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Hours

/*
- **_ApiUtilities**: methods used to manipulate date object
- **List of methods in this class**:
    - formatTime
    - addDays
    - addHour
    - atEndOfDay
    - atStartOfDay
    - UpperBound
    - LowerBound
    - unix
    - get_Timestamp
    - setDaysOffset
    - updateSelection
    - getCurrentUnix
    - getCurrentDate
    - getUnixToDate
    - ResetMinutesOfHour
    - addHourWithoutCheck
    - HideShowConnectionError
    - hourManagerCan
    - voidShowConnectionError
    - StoreinCalendar
    - do_share
    - SetPrimaSerataTime
*/
object _ApiUtilities {

    /*
    - Porta la hour di Default a mezzanotte
    - **Param**: the date from which we have to calculate
    - **Return**: date at 00:00
    */
    fun atStartOfDay(date: Date?): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        return calendar.time
    }

    /*
    - Porta la hour di Default a 23:59
    - **Param**: the date from which we have to calculate
    - **Return**: date at 23:59
    */
    fun atEndOfDay(date: Date?): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        // 23:59:59.999 is the last millisecond of the day in the device zone.
        calendar[Calendar.MILLISECOND] = 999

        return calendar.time
    }

    /*
    - Formatta la date in base a un pattern passato come parametro e restituisce una stringa
    - **Param**: the date to format
    - **Return**: the formatted date
    */
    @JvmStatic
    fun formatTime(date: Date?, pattern: String?): String {
        val sdf = SimpleDateFormat(pattern, Locale.ITALY)
        // Output is always Rome time, while the Calendar-based helpers here use the device's
        // default zone. A new formatter is built on each call.
        sdf.timeZone = TimeZone.getTimeZone("Europe/Rome")

        return sdf.format(date)
    }

    /*
    - Restituisce un unix(in secondi) con la date e la hour corrente
    - **Return**: unix con date e hour corrente
    */
    fun getCurrentUnix(): Long {
        // The value is truncated to the minute, so it is always a multiple of 60. get_Timestamp
        // keeps the seconds.
        return getCurrentDate().time / 1000L
    }

    /*
    - Restituisce la date e la hour corrente
    - **Return**: date e hour corrente
    */
    @JvmStatic
    fun getCurrentDate(): Date {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /*
    - Restituisce la date corrispondente al timestamp (senza secondi e ms)
    - **Param**: timestamp in millisecondi
    - **Return**: date with seconds and milliseconds at 0
    */
    @JvmStatic
    fun getUnixToDate(timestamp: Long): Date {
        val calendar = Calendar.getInstance()
        calendar.time = Date(timestamp)
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        return calendar.time
    }

    /*
    - Data una date la trasforma in unix (in secondi), senza secondi e ms
    - **Param**: date
    - **Return**: date in unix
    */
    fun unix(date: Date?): Long {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        return calendar.time.time / 1000
    }

    /*
    - Restituisce il timestamp corrente in formato unix e in secondi
    - **Return**: timestamp in secondi
    */
    @JvmStatic
    fun get_Timestamp(): Long {
        val tsTemp = Date()
        return tsTemp.time / 1000
    }

    /*
    - Restituisce la data odierna spostata di "days" giorni, con hour e minuti della date fornita
    - **Return**: date with offset
    */
    fun setDaysOffset(date: Date?, days: Int): Date {
        // Only the hour and minute of the given date, read in Rome time, are kept; its own day is
        // ignored. Example: any date at 21:30 with days=2 gives the day after tomorrow at 21:30
        // Rome time.
        val itemDateJoda: DateTime = DateTime(date, DateTimeZone.forID("Europe/Rome"))
        return DateTime()
                .withZone(DateTimeZone.forID("Europe/Rome"))
                .withTime(itemDateJoda.hourOfDay, itemDateJoda.minuteOfHour, 0, 0)
                .plusDays(days)
                .toDate()
    }

    /*
    - Salva nelle preferenze i canali selezionati dall'utente
    - **Param**: Context
    - **Param**: lista canali
    */
    @JvmStatic
    fun updateSelection(mContext: Context?, Canali_Selezionati: ArrayList<ChannelStruct>) {
        var Selezionati = ""
        val settings = PreferenceManager.getDefaultSharedPreferences(mContext)

        for (i in Canali_Selezionati.indices) {
            if (Canali_Selezionati[i].isSelected) {
                // Every selected title is followed by a comma, e.g. "A,B,". The stored value is an
                // empty string when nothing is selected.
                Selezionati += Canali_Selezionati[i].title + ","
            }
        }
        val editor = settings.edit()
        editor.putString("selected_channels", Selezionati)
        //EDIT CHANNELS
        editor.remove("selected_packets")
        editor.apply()
    }

    /*
    * Hide the connection error card
    */
    @JvmStatic
    fun HideShowConnectionError(where: View) {
        try {
            val card_riprova_connessione =
                    where.findViewById<CardView>(R.id.card_riprova)
            if (card_riprova_connessione != null) {
                card_riprova_connessione.visibility = View.GONE
            }
        } catch (ex: Exception) {
        }
    }
    /*
    * Show the connection error card with a retry button
    */
    fun voidShowConnectionError(where: View, riprova: InterfaceRiprova?) {
        try {
            val bottone_riprova =
                    where.findViewById<Button>(R.id.riprova)
            //Ancoriamo la card Riprova
            val card_riprova =
                    where.findViewById<CardView>(R.id.card_riprova)
            if (card_riprova != null) {
                val zoomAnim =
                        AnimationUtils.loadAnimation(where.context, R.anim.zoom)
                // The animation starts before the card becomes visible. A missing card leaves the
                // view unchanged, and any exception is swallowed.
                card_riprova.startAnimation(zoomAnim)
                card_riprova.visibility = View.VISIBLE

                //Bottone riprova: nasconde la card e riprova
                bottone_riprova.setOnClickListener {
                    if (riprova != null) {
                        try {
                            // The card is hidden before the retry runs, so the retry can show it
                            // again on a new failure.
                            card_riprova.visibility = View.GONE
                            riprova.get()
                        } catch (ex: Exception) {
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /*
    - Check if i can navigate in the chosen direction
    - **Param**: direction: if -1 go back, if 1 go forward, the date of the current day
    - **Return**: true if i can navigate in the chosen direction, if not return false(max or min)
    */
    @JvmStatic
    fun hourManagerCan(direction: Int, i_data_inizio: Date?): Boolean {
        //Dobbiamo verificare se la date è nel range consentito
        val date_lower_inizioJoda = DateTime()
                .withZone(DateTimeZone.forID("Europe/Rome")).withTime(0, 0, 0, 0).minusDays(1)
        val date_inizio_passataJoda = DateTime(i_data_inizio, DateTimeZone.forID("Europe/Rome"))
        // Hours.hoursBetween counts only whole hours, rounding toward zero. A date at yesterday
        // 00:40 gives 0, so going back from it is refused.
        val hours_between_start: Int = Hours.hoursBetween(date_lower_inizioJoda, date_inizio_passataJoda).hours

        //Se voglio andare indietro non devo sforare
        return if (direction == -1) {
            if (hours_between_start <= 0) false else true
        } else if (direction == 1) {
            val date_upper_inizioJoda = DateTime()
                    .withZone(DateTimeZone.forID("Europe/Rome")).withTime(0, 0, 0, 0).plusDays(6).plusHours(5)
            val hours_between_end: Int = Hours.hoursBetween(date_upper_inizioJoda, date_inizio_passataJoda).hours
            if (hours_between_end > 0) false else true
        } else true
    }

    /*
    - Limita la date di lowerbound (ieri a mezzanotte)
    - **Param**: date
    - **Return**: if the date is outside the limit return the current date, else return the given date
    */
    fun LowerBound(date: Date): Date {
        val date_lower_inizioJoda = DateTime()
            .withZone(DateTimeZone.forID("Europe/Rome")).withTime(0, 0, 0, 0).minusDays(1)
        val date_inizio_passataJoda = DateTime(date, DateTimeZone.forID("Europe/Rome"))
        val hours_between_start: Int = Hours.hoursBetween(date_lower_inizioJoda, date_inizio_passataJoda).hours
        // The count is negative only once the date is at least one whole hour before yesterday
        // 00:00. Such a date is replaced by the current minute, not by the bound.
        return if (hours_between_start < 0) {
            getCurrentDate()
        } else date
    }

    /*
    - Sposta la date di "days" giorni e azzera minuti, secondi e millisecondi
    - **Param**: date
    - **Param**: days
    */
    @JvmStatic
    fun addDays(date: Date?, days: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DATE, days)
        // The hour is also truncated. Example: 10:45 plus 1 day gives the next day at 10:00.
        return ResetMinutesOfHour(cal.time)
    }

    /*
    - Preso una date la sposta della hour fornita, riporta la hour ad una hour precisa (es 10) e la limita tra lowerbound e upperbound
    - **Param**: date
    - **Param**: hour
    - **Return**: date moved by "hour" hours
    */
    @JvmStatic
    fun addHour(date: Date?, hour: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.HOUR, hour)

        val d = ResetMinutesOfHour(cal.time)

        // Minutes are zeroed before clamping, so each bound compares whole hours. The upper clamp
        // runs last and wins if both bounds would apply.
        var l = LowerBound(d)
        l = UpperBound(l)
        return l
    }

    /*
    - Preso una date la sposta della hour fornita
    - **Param**: date
    - **Param**: hour
    - **Return**: date moved by "hour" hours
    */
    @JvmStatic
    fun addHourWithoutCheck(date: Date?, hour: Int): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.HOUR, hour)
        return cal.time
    }

    /*
    - Rimuove i minuti da una date e riporta ad una date e hour precisa (es 10)
    - **Param**: the date
    - **Return**: the date with minutes, seconds and milliseconds at 0
    */
    fun ResetMinutesOfHour(date: Date?): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.time
    }

    /*
    - Limita la date di upperbound(oggi + 6 giorni e 6 ore)
    - **Param**: date a cui limitare l'upperbound
    - **Return**: date massima consentita
    */
    fun UpperBound(date: Date): Date {
        var d = date
        val date_upper_inizioJoda = DateTime()
                .withZone(DateTimeZone.forID("Europe/Rome")).withTime(0, 0, 0, 0).plusDays(6).plusHours(6)
        val date_inizio_passataJoda = DateTime(date, DateTimeZone.forID("Europe/Rome"))
        val hours_between_end: Int = Hours.hoursBetween(date_upper_inizioJoda, date_inizio_passataJoda).hours
        // Unlike LowerBound, a date past the limit is replaced by the limit itself. Because hours
        // are truncated, a date less than an hour past it is kept.
        if (hours_between_end > 0) {
            d = date_upper_inizioJoda.toDate()
        }
        return d
    }

    /*
    - Apre il calendario per inserire un evento con i dati del programma
    - **Param**: context
    - **Param**: the program data
    */
    @JvmStatic
    fun StoreinCalendar(mContext: Context, programma: CanaleListaProgrammi) {
        val calIntent = Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, programma.Ora_inizio.toLong() * 1000L)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, programma.endTime.toLong() * 1000L)
                .putExtra(CalendarContract.Events.TITLE, programma.canale + " - " + programma.Titolo)
                .putExtra(CalendarContract.Events.DESCRIPTION, programma.Trama)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, "tv")
        mContext.startActivity(calIntent)
    }

    /*
    - Condivide il programma con un testo e il link alla sua pagina
    - **Param**: context
    - **Param**: the program data
    - **Param**: the channel of the program
    - **Param**: the day of the program (2 = ieri, >= 5 giorno della settimana)
    */
    @JvmStatic
    fun do_share(mContext: Context, programma: CanaleListaProgrammi, canale: String, Serata: Int) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"

        val domain = "tvguide.example"
        var ShareBody = ""
        val now = Date().time / 1000
        val urlBuilder = URLBuilder(
            protocol = URLProtocol.HTTPS,
            host = domain
        ).apply {
            appendPathSegments(
                "t",
                canale,
                programma.Ora_inizio
            )
        }
        val shareUrl = urlBuilder.buildString()

        // Later assignments override earlier ones. The order is past or future text, then
        // yesterday (Serata 2), then tomorrow, then a weekday name (Serata 5 and above), which
        // wins over all.
        if (now > programma.Ora_inizio.toLong()) {
            ShareBody = "Oggi su " + canale + " ho guardato: \"" + programma.Titolo + "\" - #oggiintv " + shareUrl
        }
        // A start exactly equal to now takes the future wording.
        if (now <= programma.Ora_inizio.toLong()) {
            ShareBody = "Oggi alle " + programma.Ora_umana + " su " + canale + " trasmetteranno: \"" + programma.Titolo + "\" - #oggiintv " + shareUrl
        }
        if (Serata == 2) {
            ShareBody = "Ieri alle " + programma.Ora_umana + " su " + canale + " hanno trasmesso: \"" + programma.Titolo + "\" - #oggiintv " + shareUrl
        }
        if (now < programma.Ora_inizio.toLong()) {
            val currentUnix = Timestamp(now * 1000)
            val nextUnix = Timestamp(programma.Ora_inizio.toLong() * 1000)
            val sdf = SimpleDateFormat("dd", Locale.ITALIAN)
            val currentDate = sdf.format(currentUnix)
            val nextDate = sdf.format(nextUnix)
            // Only the day of month is compared, in the device zone. Any later start whose day of
            // month differs is called tomorrow.
            if (currentDate != nextDate) {
                ShareBody = "Domani alle " + programma.Ora_umana + " su " + canale + " trasmetteranno: \"" + programma.Titolo + "\" - #oggiintv " + shareUrl
            }
        }
        if (Serata >= 5) {
            // Italian weekday names come out in lowercase, e.g. "lunedì", so the text starts
            // lowercase.
            val sdf = SimpleDateFormat("EEEE", Locale.ITALIAN)
            val nextUnix = Timestamp(programma.Ora_inizio.toLong() * 1000)
            val nextDateToCompare = sdf.format(nextUnix)
            ShareBody = "$nextDateToCompare alle ${programma.Ora_umana} su $canale trasmetteranno: \"${programma.Titolo}\" - #oggiintv $shareUrl"
        }
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, ShareBody)

        mContext.startActivity(Intent.createChooser(sharingIntent, "Condividi su"))
    }


    /*
    - Restituisce la date odierna all'orario di prima serata configurato (default 21:30)
    - **Return**: date
    */
    @JvmStatic
    fun SetPrimaSerataTime(app: SubApp): Date{
        var c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Rome"))

        //Vediamo in quale configurazione sono
        val values = AppConfigurationStruct.prima_serata_time_options
        
        var primaSerataConfig = values[AppConfigurationStruct.prima_serata_time_default]

        try {
            // If the configured index throws, for example because it is out of range, the default
            // option is kept.
            primaSerataConfig = values[app.currentConfiguration.prima_serata_time]
        } catch (e: Exception) {
        }

        var hourPrimaSerata = 21
        var minutePrimaSerata = 30

        try {
            // "21:30" splits into ["21", "30"]. If the hour parses but the minute fails, the
            // parsed hour is kept with minute 30.
            val parts = primaSerataConfig!!.split(":".toRegex()).dropLastWhile {
                it.isEmpty()
            }.toTypedArray()

            hourPrimaSerata = parts[0].toInt()
            minutePrimaSerata = parts[1].toInt()
        } catch (e: Exception) {
            //Setto 21:30
        }

        // The result is today at that hour in Rome time, as formatTime shows it.
        c.time = Date()
        c.set(Calendar.HOUR_OF_DAY, hourPrimaSerata)
        c.set(Calendar.MINUTE, minutePrimaSerata)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.time
    }

}
