package lib.common.text.builder;

/** A chain of appended texts: start(a).append(b).toString(). */
public final class TextBuilder {
  private final StringBuilder text;

  private TextBuilder(String start) {
    text = new StringBuilder(start);
  }

  public static TextBuilder start(String start) {
    return new TextBuilder(start);
  }

  public TextBuilder append(String more) {
    text.append(more);
    return this;
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
