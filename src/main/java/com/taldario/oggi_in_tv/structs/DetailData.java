/*
 * DetailData is an immutable Wire protobuf message with eight string fields describing one
 * programme. Screens fill it from their own list types through overloaded Builder methods, and
 * they get changed copies through newBuilder(). Values pass as text: startAt holds epoch seconds.
 * getInfoDay and getInfoHour parse startAt and format it in the Europe/Rome zone. Those two
 * methods and getChannel catch every exception and return "" instead of throwing.
 */
package com.taldario.oggi_in_tv.structs;

import com.taldario.oggi_in_tv.CustomPersonalizedPageHomeDataSimilar;
import com.taldario.oggi_in_tv.CustomPersonalizedPageStruct;
import com.taldario.oggi_in_tv.Fragment_Cerca_Struct;
import com.taldario.oggi_in_tv.Fragment_DocumentariOggi_List_Struct;
import com.taldario.oggi_in_tv.TvShowsListStruct;
import com.taldario.utilities.SearchResults;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okio.ByteString;

public class DetailData extends Message<DetailData, DetailData.Builder> {

    /**
     * The adapter encodes and decodes this message. Its type URL must match the proto package and
     * name used by whoever sends or stores it.
     */
    public static final ProtoAdapter<DetailData> ADAPTER = ProtoAdapter.newMessageAdapter(
            DetailData.class,
            "type.googleapis.com/com.taldario.oggi_in_tv.structs.DetailData",
            Syntax.PROTO_3
    );


    /**
     * OMIT_IDENTITY is proto3 behaviour: an empty string is not written, and on decoding it comes
     * back as the default "".
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final String title;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final String channel;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final String genre;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final String day;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final String startAt;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final String description;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final String chNumber;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final String _id;

    public DetailData(
            String title,
            String channel,
            String genre,
            String day,
            String startAt,
            String description,
            String chNumber,
            String _id) {
        // Starts with no unknown fields, so a message built in code carries only the eight
        // declared values.
        this(title, channel, genre, day, startAt, description, chNumber, _id, ByteString.EMPTY);
    }

    public DetailData(
            String title,
            String channel,
            String genre,
            String day,
            String startAt,
            String description,
            String chNumber,
            String _id,
            ByteString unknownFields) {
        // Passing unknownFields to the superclass keeps fields from a newer schema, so re-encoding
        // a decoded message does not drop them.
        super(ADAPTER, unknownFields);

        this.title = title;
        this.channel = channel;
        this.genre = genre;
        this.day = day;
        this.startAt = startAt;
        this.description = description;
        this.chNumber = chNumber;
        this._id = _id;

    }



    /**
     * Copies every field and the unknown fields, so calling build() on the returned builder
     * without changes gives an equal message.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.title = title;
        builder.channel = channel;
        builder.genre = genre;
        builder.day = day;
        builder.startAt = startAt;
        builder.description = description;
        builder.chNumber = chNumber;
        builder._id = _id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Mutable builder. Any field left unset stays "", and nothing checks for nulls passed to the
     * setters.
     */
    public static final class Builder extends Message.Builder<DetailData, Builder> {


        public String title;

        public String channel;

        public String genre;

        public String day;

        public String startAt;

        public String description;


        public String chNumber;


        public String _id;

        /**
         * Defaults are "" to match the proto3 identity value for strings.
         */
        public Builder() {
            this.title = "";
            this.channel = "";
            this.genre = "";
            this.day = "";
            this.startAt = "";
            this.description = "";
            this.chNumber = "";
            this._id = "";
        }

        public DetailData.Builder title(String title) {
            this.title = title;
            return this;
        }

        public DetailData.Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public DetailData.Builder genre(String genre) {
            this.genre = genre;
            return this;
        }

        public DetailData.Builder day(String day) {
            this.day = day;
            return this;
        }

        public DetailData.Builder startAt(String startAt) {
            this.startAt = startAt;
            return this;
        }

        public DetailData.Builder description(String description) {
            this.description = description;
            return this;
        }

        public DetailData.Builder chNumber(String chNumber) {
            this.chNumber = chNumber;
            return this;
        }

        public DetailData.Builder _id(String _id) {
            this._id = _id;
            return this;
        }



        /**
         * Copies every field from a channel-listing row. Its hour goes into day, so day holds
         * whatever text the source calls hour.
         */
        public Builder CanaleListaProgrammi(TvShowsListStruct s) {
            this.title = s.getTitle();
            this.channel = s.getCh();
            this.genre = s.getGenre();
            this.day = s.getHour();
            this.startAt = s.getStartAt();
            this.description = s.getDescription();
            this.chNumber = s.getChNumber();
            this._id = s.getId();

            return this;
        }

        /**
         * Search results provide no usable day or start time, so the caller passes them in
         * separately. The channel number comes from getChInfoNumber.
         */
        public Builder CanaleListaSearchProgrammi(Fragment_Cerca_Struct s, String startAt, String readableDay) {
            this.title = s.getTitle();
            this.channel = s.getCh();
            this.genre = s.getGenre();
            this.day = readableDay;
            this.startAt = startAt;
            this.description = s.getDescription();
            this.chNumber = s.getChInfoNumber();
            this._id = s.getId();

            return this;
        }

        /**
         * Same mapping as the TvShowsListStruct overload, but it reads public fields directly.
         */
        public Builder CanaleListaProgrammi(Fragment_DocumentariOggi_List_Struct s) {
            this.title = s.title;
            this.channel = s.ch;
            this.genre = s.genre;
            this.day = s.hour;
            this.startAt = s.startAt;
            this.description = s.description;
            this.chNumber = s.chNumber;
            this._id = s.id;

            return this;
        }



        /**
         * Maps the utilities programme record: Ora_umana becomes day, Ora_inizio becomes startAt,
         * and Trama becomes description.
         */
        public Builder CanaleListaProgrammi(com.taldario.utilities.CanaleListaProgrammi s) {
            this.title = s.Titolo;
            this.channel = s.canale;
            this.genre = s.Genere;
            this.day = s.Ora_umana;
            this.startAt = s.Ora_inizio;
            this.description = s.Trama;
            this.chNumber = s.numero_canale;
            this._id = s.id;

            return this;
        }

        public Builder CanaleListaSearchProgrammi(SearchResults s) {
            this.title = s.Titolo;
            this.channel = s.canale;
            this.genre = s.Genere;
            this.day = s.Ora_umana;
            this.startAt = s.Ora_inizio;
            this.description = s.Trama;
            this.chNumber = s.numero_canale;
            this._id = s.id;

            return this;
        }

        /**
         * This source has no description, so description is set to "". Its start time goes through
         * String.valueOf, so a numeric 1200 becomes "1200" and a null object becomes "null".
         */
        public Builder CanaleListaSearchProgrammi(CustomPersonalizedPageStruct.Data s) {
            this.title = s.getTitle();
            this.channel = s.getCh();
            this.genre = s.getGenre();
            this.day = s.getHour();
            this.startAt = String.valueOf(s.getStartAt());
            this.description = "";
            this.chNumber = s.getChNumber();
            this._id = s.getId();

            return this;
        }

        /**
         * Same mapping as the overload above, for similar-item entries on the personalised home
         * page.
         */
        public Builder CanaleListaSearchProgrammi(CustomPersonalizedPageHomeDataSimilar s) {
            this.title = s.getTitle();
            this.channel = s.getCh();
            this.genre = s.getGenre();
            this.day = s.getHour();
            this.startAt = String.valueOf(s.getStartAt());
            this.description = "";
            this.chNumber = s.getChNumber();
            this._id = s.getId();

            return this;
        }



        @Override
        public DetailData build() {
            // buildUnknownFields carries over any unknown fields collected by the builder, such as
            // those added in newBuilder().
            return new DetailData(title,channel,genre,day,startAt,description,chNumber,_id,super.buildUnknownFields());
        }
    }

    /**
     * Removes the "(DTT)" marker and trims, so "Xyz (DTT)" gives "Xyz". A null channel makes
     * replace throw, and the catch leaves "".
     */
    public String getChannel(){

        String ritorno = "";
        try{
            ritorno = this.channel.replace("(DTT)","").trim();
        }catch (Exception e){}

        return ritorno;
    }

    /**
     * Returns "Oggi", "Domani" or a "dd MMMM" Italian label for startAt. It compares only the
     * two-digit day of month in the Rome zone with today's and tomorrow's. A non-numeric or null
     * startAt lands in the catch and yields "".
     */
    public String getInfoDay(){
        try{

            String ora_letta = this.startAt;
            Date d = new Date();
            long date_unix = d.getTime();
            Date date = new Date(date_unix);
            DateFormat formatter = new SimpleDateFormat("dd", Locale.ITALIAN);
            formatter.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
            String dateFormatted = formatter.format(date);

            // Tomorrow is now plus one calendar day, formatted with the same Rome "dd" formatter
            // as today.
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.DATE, 1);
            SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.ITALIAN);
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
            String tomorrow = formatter.format(cal.getTime());




            // startAt is in seconds, and Date takes milliseconds, hence the factor of 1000.
            Date msgDay = new Date(Long.parseLong(ora_letta) * 1000);
            DateFormat formatter1 = new SimpleDateFormat("dd", Locale.ITALIAN);
            formatter1.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));

            String msgDayString = formatter1.format(msgDay);

            // The today check runs before the tomorrow check. If both day strings were equal,
            // "Oggi" would win.
            if(msgDayString.trim().equals(dateFormatted)){
                return "Oggi";
            }else{
                if(msgDayString.trim().equals(tomorrow)){
                    return "Domani";
                }else{
                    // For any other day the full label is built, for example the day of month
                    // followed by the Italian month name.
                    date = new Date(Long.parseLong(ora_letta) * 1000);
                    DateFormat formatterDay = new SimpleDateFormat("dd MMMM", Locale.ITALIAN);
                    formatterDay.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));

                    return formatterDay.format(date);
                }

            }
        }catch (Exception e){return "";}
    }
    /**
     * Formats startAt seconds as 24-hour Rome time. For example, "3600" gives "02:00", because
     * Rome was one hour ahead of UTC at that instant. Parse failures return "".
     */
    public String getInfoHour(){
        try{

            String ora_letta = this.startAt;
            Date date = new Date(Long.parseLong(ora_letta)*1000);
            DateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ITALIAN);
            formatter.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
            return formatter.format(date);
        }catch (Exception e){return "";}
    }
}
