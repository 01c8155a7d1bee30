/*
 * Rejects every object it receives by throwing EncodingException with its canonical class name;
 * for example, a plain Object gives "Couldn't find encoder for type java.lang.Object". The encoder
 * context is never written to.
 */
package app.encoding.protobuf;

import lib.common.text.builder.TextBuilder;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/** Fallback {@link ObjectEncoder} for proto which throws an exception when called. */
public final class ProtobufFallbackEncoder implements ObjectEncoder<Object> {
  public static final ProtobufFallbackEncoder INSTANCE = new ProtobufFallbackEncoder();

  @Override
  public void encode(Object o, ObjectEncoderContext objectEncoderContext) throws EncodingException {
    throw new EncodingException(TextBuilder.start("Couldn't find encoder for type ")
        .append(o.getClass().getCanonicalName()).toString());
  }
}
