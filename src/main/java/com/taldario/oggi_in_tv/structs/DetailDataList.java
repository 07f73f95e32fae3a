/*
 * DetailDataList is a Wire protobuf message holding a list of DetailData plus an integer named
 * open. Its builder starts with an empty list and open set to 0. Build creates the message, which
 * keeps an immutable copy of the list. newBuilder hands the message's fields back to a builder for
 * edits.
 */
package com.taldario.oggi_in_tv.structs;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

public class DetailDataList extends Message<DetailDataList, DetailDataList.Builder> {



    public static final ProtoAdapter<DetailDataList> ADAPTER = ProtoAdapter.newMessageAdapter(
            DetailDataList.class,
            "type.googleapis.com/com.taldario.oggi_in_tv.structs.DetailDataList",
            Syntax.PROTO_3
    );

    /**
     * Repeated field encoded element by element with DetailData's adapter.
     */
    @WireField(
            tag = 1,
            adapter = "com.taldario.oggi_in_tv.structs.DetailData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<DetailData> data;


    /**
     * In JSON this field uses the name "open". It is typed as a boxed Integer.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED,
            jsonName = "open"
    )
    public final Integer open;



    public DetailDataList(List<DetailData> data, Integer open) {
        this(data, open, ByteString.EMPTY);
    }

    public DetailDataList(List<DetailData> data, Integer open, ByteString unknownFields) {
        super(ADAPTER, unknownFields);

        // Copying into an immutable list means later changes to the caller's list do not affect
        // the message.
        this.data = Internal.immutableCopyOf("data", data);
        this.open = open;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // The builder receives the message's immutable list. To change the entries, pass a new
        // list through data(...) rather than editing this one in place.
        builder.data = data;
        builder.open = open;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DetailDataList, Builder> {

        public List<DetailData> data;

        public Integer open;

        /**
         * A fresh builder starts with an empty mutable list and open at 0, so build() works
         * without any setter calls.
         */
        public Builder() {
            data = Internal.newMutableList();
            open = 0;
        }

        public DetailDataList.Builder data(List<DetailData> data) {
            // Rejects a list that contains null elements before storing it.
            Internal.checkElementsNotNull(data);
            this.data = data;
            return this;
        }

        public DetailDataList.Builder open(Integer open) {
            this.open = open;
            return this;
        }


        @Override
        public DetailDataList build() {
            return new DetailDataList(data,open,super.buildUnknownFields());
        }
    }
}
