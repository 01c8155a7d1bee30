/*
 * Acts as the last-resort encoder for types that have no registered encoder. It never writes
 * anything and always throws EncodingException with the object's canonical class name.
 */
package app.encoding.json;

import lib.common.text.builder.TextBuilder;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class JsonFallbackEncoder implements ObjectEncoder<Object> {
  public static final JsonFallbackEncoder INSTANCE = new JsonFallbackEncoder();

  @Override
  public void encode(Object object, ObjectEncoderContext context) throws EncodingException {
    throw new EncodingException(TextBuilder.start("Couldn't find encoder for type ")
        .append(object.getClass().getCanonicalName()).toString());
  }
}
