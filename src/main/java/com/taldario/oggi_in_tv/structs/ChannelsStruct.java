/*
 * Wire protobuf message (proto3) with a name string, a repeated string list and an int32. The
 * constructor requires a non-null nome, takes an immutable copy of values, and stores open as
 * given. newBuilder and build convert between the message and its mutable Builder, and they carry
 * unknown fields across.
 */
package com.taldario.oggi_in_tv.structs;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

public final class ChannelsStruct extends Message<ChannelsStruct, ChannelsStruct.Builder> {
  /**
   * Encodes and decodes this message through the fields annotated below, using their tag numbers.
   */
  public static final ProtoAdapter<ChannelsStruct> ADAPTER = ProtoAdapter.newMessageAdapter(ChannelsStruct.class, "type.googleapis.com/com.taldario.oggi_in_tv.structs.ChannelsStruct", Syntax.PROTO_3);
  @WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING",
          label = WireField.Label.OMIT_IDENTITY
  )
  public final String nome;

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

  public ChannelsStruct(String nome, List<String> values, Integer open) {
    this(nome, values, open, ByteString.EMPTY);
  }

  public ChannelsStruct(String nome, List<String> values, Integer open, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Only nome is checked for null. open may be stored as null through this constructor.
    if (nome == null) {
      throw new IllegalArgumentException("type == null");
    }
    this.nome = nome;
    // The message owns an immutable copy, so later changes to the caller's list do not reach it.
    this.values = Internal.immutableCopyOf("values", values);
    this.open = open;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.nome = nome;
    // The builder gets the message's own immutable list rather than a fresh copy.
    builder.values = values;
    builder.open = open;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ChannelsStruct, Builder> {
    public String nome;

    public List<String> values;

    public Integer open;

    /**
     * Defaults are the proto3 identity values: empty string, empty list and zero.
     */
    public Builder() {
      nome = "";
      values = Internal.newMutableList();
      open = 0;
    }

    /**
     * Sets nome. Even though the method is called type, no other field has a named setter.
     */
    public Builder type(String nome) {
      this.nome = nome;
      return this;
    }

    @Override
    public ChannelsStruct build() {
      return new ChannelsStruct(nome, values, open, super.buildUnknownFields());
    }
  }
}
