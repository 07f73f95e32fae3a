/*
 * Wire protobuf message (proto3) holding a page of channels: a repeated list of Wire_Channel
 * messages and an int32 selected value. The constructor rejects a null list or a null selected,
 * and it stores an immutable copy of the list. newBuilder fills a fresh mutable list, so edits
 * made through the builder leave the source message unchanged.
 */
package com.taldario.oggi_in_tv.structs;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

public final class Wire_Channels_Page
        extends Message<Wire_Channels_Page, Wire_Channels_Page.Builder> {
    public static final ProtoAdapter<Wire_Channels_Page> ADAPTER = ProtoAdapter.newMessageAdapter(Wire_Channels_Page.class, "type.googleapis.com/com.taldario.oggi_in_tv.structs.Wire_Channels_Page", Syntax.PROTO_3);
    /**
     * Each list element is encoded through Wire_Channel's own ADAPTER under tag 1.
     */
    @WireField(
            tag = 1,
            adapter = "com.taldario.oggi_in_tv.structs.Wire_Channel#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<Wire_Channel> channels;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.OMIT_IDENTITY
    )
    public final Integer selected;

    public Wire_Channels_Page(List<Wire_Channel> channels, Integer selected) {
        this(channels, selected, ByteString.EMPTY);
    }

    public Wire_Channels_Page(List<Wire_Channel> channels, Integer selected, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Both fields are required here, so a builder with either set to null fails at build().
        if (channels == null || selected == null) {
            throw new IllegalArgumentException("type == null");
        }
        // Later changes to the caller's list do not reach the message.
        this.channels = Internal.immutableCopyOf("channels", channels);
        this.selected = selected;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // The builder gets a new mutable list filled with the same channel objects. The channels
        // themselves are shared, which is harmless because Wire_Channel fields are final.
        builder.channels = Internal.newMutableList();
        builder.channels.addAll(channels);
        builder.selected = selected;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Wire_Channels_Page, Builder> {
        public List<Wire_Channel> channels;

        public Integer selected;

        /**
         * Defaults give an empty channel list and selected 0, so build() succeeds without any
         * setter.
         */
        public Builder() {
            this.channels = Internal.newMutableList();
            this.selected = 0;
        }

        public Builder channels(List<Wire_Channel> channels) {
            // The list is stored by reference. It is copied only when build() runs the
            // constructor.
            this.channels = channels;
            return this;
        }

        public Builder selected(Integer selected) {
            this.selected = selected;
            return this;
        }

        @Override
        public Wire_Channels_Page build() {
            return new Wire_Channels_Page(this.channels, this.selected, super.buildUnknownFields());
        }
    }

}
