/*
 * Holds an id with English and Arabic display names, and its toString picks one of them from the
 * default locale's language.
 */
package app.locale.options;

import java.util.Locale;

public class LocalizedName {

  public String id;
  public String englishName;
  public String arabicName;

  public LocalizedName() {
  }

  public LocalizedName(String id, String englishName, String arabicName) {
    this.id = id;
    this.englishName = englishName;
    this.arabicName = arabicName;
  }

  /**
   * A language code starting with "ar" gives arabicName, and an empty code or any other code gives
   * englishName, so ar-EG gives arabicName and fr-FR gives englishName.
   */
  @Override
  public String toString() {
    String displayLanguage = Locale.getDefault().getLanguage();
    if (displayLanguage == null || displayLanguage.length() == 0)
      return englishName;

    String language = displayLanguage.toLowerCase();

    if (language.startsWith("ar")) {
      return arabicName;
    }

    return englishName;
  }
}
