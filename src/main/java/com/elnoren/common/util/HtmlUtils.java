/*
 * Converts HTML strings to Spanned text using a TagSoup parser that shares one HTMLSchema. Parsing
 * is handed to HtmlSpanBuilder together with the image getter, tag handler and option flags.
 */
package com.elnoren.common.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * html文本解析
 *
 */
public class HtmlUtils {

  /** Lazily created shared HTML schema. */
  private static class HtmlSchemaHolder {
    /**
     * Holder idiom: the schema is built on first access to this nested class, so it is created
     * once, with thread safety given by class initialisation.
     */
    private static final HTMLSchema schema = new HTMLSchema();
  }

  @TargetApi(Build.VERSION_CODES.N)
  @SuppressWarnings("deprecation")
  public static Spanned fromHtml(
          String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
    // Defaults to the legacy mode flag; pass other flags through fromHtmlWithOptions.
    return fromHtmlWithOptions(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
  }

  public static Spanned fromHtmlWithOptions(
          String source, int options, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
    Parser reader = new Parser();
    try {
      // A fresh Parser is made for each call, but all of them reuse the one schema through
      // TagSoup's schema property.
      reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", HtmlSchemaHolder.schema);
    } catch (SAXNotRecognizedException e) {
      // Both SAX exceptions are rethrown unchecked, so callers need no checked-exception handling.
      throw new RuntimeException(e);
    } catch (SAXNotSupportedException e) {
      throw new RuntimeException(e);
    }
    return new HtmlSpanBuilder(source, imageGetter, tagHandler, reader, options).convert();

  }
}
