/*
 * Wire protobuf message (proto3) for a channel, with three string fields: title, logo and number.
 * The constructor requires a non-null title and stores logo and number as given, including null.
 * newBuilder copies the fields and unknown fields into a Builder, and build() passes them back
 * through the constructor's checks.
 */
package com.taldario.oggi_in_tv.structs;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;

import okio.ByteString;

public final class Wire_Channel extends Message<Wire_Channel, Wire_Channel.Builder> {
    /**
     * Reads and writes the three string fields by tags 1, 2 and 3.
     */
    public static final ProtoAdapter<Wire_Channel> ADAPTER = ProtoAdapter.newMessageAdapter(Wire_Channel.class, "type.googleapis.com/com.taldario.oggi_in_tv.structs.Wire_Channel", Syntax.PROTO_3);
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
    public final String logo;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final String number;

    public Wire_Channel(String title, String logo, String number) {
        this(title, logo, number, ByteString.EMPTY);
    }

    public Wire_Channel(String title, String logo, String number, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Only title is required here. A builder whose title was set to null fails at build().
        if (title == null) {
            throw new IllegalArgumentException("type == null");
        }
        this.title = title;
        // logo and number skip the null check, unlike title.
        this.logo = logo;
        this.number = number;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.title = title;
        builder.logo = logo;
        builder.number = number;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Wire_Channel, Builder> {
        public String title;

        public String logo;

        public String number;

        /**
         * number starts as "0", not the empty string used for title and logo, so an unset builder
         * yields number "0".
         */
        public Builder() {
            title = "";
            logo = "";
            number = "0";
        }

        /**
         * Each setter returns the builder so calls can be chained before build().
         */
        public Builder logo(String logo) {
            this.logo = logo;
            return this;
        }

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        @Override
        public Wire_Channel build() {
            // Unknown fields gathered by the builder go into the new message.
            return new Wire_Channel(title, logo, number, super.buildUnknownFields());
        }
    }
}
