/*
 * Wire protobuf message (proto3) pairing a type string with a repeated string list and an int32
 * open value. The constructor rejects a null type and keeps an immutable copy of values.
 * newBuilder hands the builder a separate copy of the list, so a builder can be edited and rebuilt
 * without touching the original message. The builder has chained setters for all three fields.
 */
package com.taldario.oggi_in_tv.structs;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

public final class DetailViewer_Pages_Struct extends Message<DetailViewer_Pages_Struct, DetailViewer_Pages_Struct.Builder> {
  /**
   * Serializes this message by the tags 1 to 3 declared on the fields below.
   */
  public static final ProtoAdapter<DetailViewer_Pages_Struct> ADAPTER = ProtoAdapter.newMessageAdapter(DetailViewer_Pages_Struct.class, "type.googleapis.com/com.taldario.oggi_in_tv.structs.DetailViewer_Pages_Struct", Syntax.PROTO_3);
  @WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.OMIT_IDENTITY
  )
  public final String type;

  @WireField(
          tag = 2,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          jsonName = "values",
          label = WireField.Label.REPEATED
  )
  public final List<String> values;

  @WireField(
          tag = 3,
          adapter = "com.squareup.wire.ProtoAdapter#INT32",
          jsonName = "open",
          label = WireField.Label.REQUIRED
  )
  public final Integer open;

  public DetailViewer_Pages_Struct(String type, List<String> values, Integer open) {
    this(type, values, open, ByteString.EMPTY);
  }

  public DetailViewer_Pages_Struct(String type, List<String> values, Integer open, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // open is not null-checked, so a null passed here or through the builder is stored as is.
    if (type == null) {
      throw new IllegalArgumentException("type == null");
    }
    this.type = type;
    // The message keeps an immutable copy of values, taken at construction.
    this.values = Internal.immutableCopyOf("values", values);
    this.open = open;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.type = type;
    // Copies the list so that changes made through the builder do not alter this message.
    builder.values = Internal.copyOf(values);
    builder.open = open;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<DetailViewer_Pages_Struct, Builder> {
    public String type;

    public List<String> values;

    public Integer open;

    /**
     * Starts from proto3 identity values, so build() with no setters yields type "", no values and
     * open 0.
     */
    public Builder() {
      type = "";
      values = Internal.newMutableList();
      open = 0;
    }

    public Builder open(Integer open) {
      this.open = open;
      return this;
    }

    public Builder type(String type) {
      this.type = type;
      return this;
    }

    public Builder values(List<String> values) {
      // Rejects a list containing null elements before storing it. The list itself is stored by
      // reference, not copied.
      Internal.checkElementsNotNull(values);
      this.values = values;
      return this;
    }

    @Override
    public DetailViewer_Pages_Struct build() {
      // build() copies the list again through the constructor, so one builder can produce several
      // independent messages.
      return new DetailViewer_Pages_Struct(type, values, open, super.buildUnknownFields());
    }
  }
}
