/*
 * Turns an HTML string into styled text by running a TagSoup SAX parser with this class as its
 * content handler. Each opening tag leaves a zero-length marker span at the current end of the
 * builder. The matching closing tag finds the last marker of that kind, removes it, and puts a
 * real style span over the text appended since. The block tags p and div pad with newlines before
 * and after, text runs collapse whitespace as they are appended, and tags not handled here go to
 * the optional TagHandler with the same builder.
 */
package com.elnoren.common.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * html 转 Spanned（AOSP HtmlToSpannedConverter 的精简移植，Apache-2.0）。
 * 支持 br, p, div, span(style color), b/strong, i/em/cite/dfn, u, big, small, font(color, face), a, img；
 * 其余标签交给 TagHandler。
 */
class HtmlSpanBuilder implements ContentHandler {

    /**
     * Takes the value after a color property that starts the style or follows whitespace. For
     * "font-size:12px; color: #ff0000", group 1 is "#ff0000". For "color:red;" the final word
     * boundary makes the match back off the semicolon, so the group is "red". A property such as
     * "background-color:red" does not match, because a hyphen comes before "color".
     */
    private static final Pattern FOREGROUND_COLOR = Pattern.compile("(?:\\s+|\\A)color\\s*:\\s*(\\S*)\\b");

    private final String source;
    private final Parser reader;
    private final SpannableStringBuilder builder;
    private final Html.ImageGetter imageGetter;
    private final Html.TagHandler tagHandler;
    private final int flags;

    /**
     * The parser is used as given, and flags decide whether p and div get one or two newlines.
     */
    HtmlSpanBuilder(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler,
                    Parser parser, int flags) {
        this.source = source;
        this.builder = new SpannableStringBuilder();
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.reader = parser;
        this.flags = flags;
    }

    /**
     * Parses the whole source synchronously; every SAX callback appends to builder, and that same
     * builder object is returned. A second call would parse into the same builder again and
     * duplicate the text. IO and SAX errors are rethrown unchecked.
     */
    Spanned convert() {
        reader.setContentHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
        return builder;
    }

    /**
     * Tag names are compared ignoring case. Style tags only place a marker here, and the span is
     * built in handleEndTag. br adds its newline on the end event, which the parser reports for it
     * as well.
     */
    private void handleStartTag(String tag, Attributes attributes) {
        if (tag.equalsIgnoreCase("br")) {
            // handled in handleEndTag
        } else if (tag.equalsIgnoreCase("p")) {
            // A paragraph pads before itself and may also carry a style color.
            startBlockElement(builder, getMargin(Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
            startCssStyle(builder, attributes);
        } else if (tag.equalsIgnoreCase("div")) {
            startBlockElement(builder, getMargin(Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV));
        } else if (tag.equalsIgnoreCase("span")) {
            startCssStyle(builder, attributes);
        } else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
            start(builder, new Bold());
        } else if (tag.equalsIgnoreCase("em") || tag.equalsIgnoreCase("cite")
                || tag.equalsIgnoreCase("dfn") || tag.equalsIgnoreCase("i")) {
            start(builder, new Italic());
        } else if (tag.equalsIgnoreCase("big")) {
            start(builder, new Big());
        } else if (tag.equalsIgnoreCase("small")) {
            start(builder, new Small());
        } else if (tag.equalsIgnoreCase("font")) {
            startFont(builder, attributes);
        } else if (tag.equalsIgnoreCase("a")) {
            // href may be null here; the closing tag then drops the marker without adding a link.
            start(builder, new Href(attributes.getValue("", "href")));
        } else if (tag.equalsIgnoreCase("u")) {
            start(builder, new Underline());
        } else if (tag.equalsIgnoreCase("img")) {
            startImg(builder, attributes, imageGetter);
        } else if (tagHandler != null) {
            // Any other tag goes to the handler with opening set to true and the live builder, so
            // the handler can insert or mark text itself.
            tagHandler.handleTag(true, tag, builder, reader);
        }
    }

    private void handleEndTag(String tag) {
        if (tag.equalsIgnoreCase("br")) {
            builder.append('\n');
        } else if (tag.equalsIgnoreCase("p")) {
            // The color span is closed before the trailing block newlines are appended, so those
            // newlines are not colored.
            endCssStyle(builder);
            endBlockElement(builder);
        } else if (tag.equalsIgnoreCase("div")) {
            endBlockElement(builder);
        } else if (tag.equalsIgnoreCase("span")) {
            endCssStyle(builder);
        } else if (tag.equalsIgnoreCase("strong") || tag.equalsIgnoreCase("b")) {
            end(builder, Bold.class, new StyleSpan(Typeface.BOLD));
        } else if (tag.equalsIgnoreCase("em") || tag.equalsIgnoreCase("cite")
                || tag.equalsIgnoreCase("dfn") || tag.equalsIgnoreCase("i")) {
            end(builder, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if (tag.equalsIgnoreCase("big")) {
            end(builder, Big.class, new RelativeSizeSpan(1.25f));
        } else if (tag.equalsIgnoreCase("small")) {
            end(builder, Small.class, new RelativeSizeSpan(0.8f));
        } else if (tag.equalsIgnoreCase("font")) {
            endFont(builder);
        } else if (tag.equalsIgnoreCase("a")) {
            // With an href, a URLSpan covers the link text. Without one, the marker is removed so
            // no link appears.
            Href h = getLast(builder, Href.class);
            if (h != null && h.href != null) {
                setSpanFromMark(builder, h, new URLSpan(h.href));
            } else if (h != null) {
                builder.removeSpan(h);
            }
        } else if (tag.equalsIgnoreCase("u")) {
            end(builder, Underline.class, new UnderlineSpan());
        } else if (tagHandler != null) {
            tagHandler.handleTag(false, tag, builder, reader);
        }
    }

    /** 两个换行（旧模式）或一个换行（对应的 FROM_HTML_SEPARATOR 标志） */
    private int getMargin(int flag) {
        // A block gets one newline when the matching separator flag is set in flags, otherwise
        // two. For example, flags containing FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH make p use
        // 1.
        return (flag & flags) != 0 ? 1 : 2;
    }

    /**
     * Tops up the run of trailing newlines to minNewline and never goes past it. "a\n" with
     * minNewline 2 gains one more newline, and "a\n\n\n" gains none. Empty text gains none, so a
     * block at the very start adds no blank lines.
     */
    private static void appendNewlines(Editable text, int minNewline) {
        final int len = text.length();
        if (len == 0) {
            return;
        }
        int existingNewlines = 0;
        for (int i = len - 1; i >= 0 && text.charAt(i) == '\n'; i--) {
            existingNewlines++;
        }
        for (int j = existingNewlines; j < minNewline; j++) {
            text.append("\n");
        }
    }

    /**
     * Pads before the block and records the same count in a Newline marker, so the closing tag
     * pads by that amount.
     */
    private static void startBlockElement(Editable text, int margin) {
        appendNewlines(text, margin);
        start(text, new Newline(margin));
    }

    private static void endBlockElement(Editable text) {
        // Takes the final Newline marker that getSpans returns. If none is open, nothing is
        // appended.
        Newline n = getLast(text, Newline.class);
        if (n != null) {
            appendNewlines(text, n.numNewlines);
            text.removeSpan(n);
        }
    }

    /**
     * Only the color property is read, and a color that cannot be parsed adds no marker. Alpha is
     * forced opaque: "#80ff0000" parses with alpha 0x80, getHtmlColor masks it to 0xff0000, and
     * ORing in 0xFF000000 gives 0xFFFF0000.
     */
    private void startCssStyle(Editable text, Attributes attributes) {
        String style = attributes.getValue("", "style");
        if (style != null) {
            Matcher m = FOREGROUND_COLOR.matcher(style);
            if (m.find()) {
                int c = getHtmlColor(m.group(1));
                if (c != -1) {
                    start(text, new Foreground(c | 0xFF000000));
                }
            }
        }
    }

    private static void endCssStyle(Editable text) {
        Foreground f = getLast(text, Foreground.class);
        if (f != null) {
            setSpanFromMark(text, f, new ForegroundColorSpan(f.color));
        }
    }

    /**
     * An image is inserted only when an ImageGetter is given, src is present, and the getter
     * returns a drawable. Otherwise the tag leaves nothing in the text. The ImageSpan covers
     * exactly the one U+FFFC object replacement character appended for it.
     */
    private static void startImg(Editable text, Attributes attributes, Html.ImageGetter img) {
        String src = attributes.getValue("", "src");
        Drawable d = null;
        if (img != null && src != null) {
            d = img.getDrawable(src);
        }
        if (d == null) {
            return;
        }
        int len = text.length();
        text.append("\uFFFC");
        text.setSpan(new ImageSpan(d, src), len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * color and face each get their own marker, so one font tag can open zero, one or two markers.
     */
    private void startFont(Editable text, Attributes attributes) {
        String color = attributes.getValue("", "color");
        String face = attributes.getValue("", "face");
        if (color != null) {
            int c = getHtmlColor(color);
            if (c != -1) {
                start(text, new Foreground(c | 0xFF000000));
            }
        }
        if (face != null) {
            start(text, new Font(face));
        }
    }

    /**
     * Closes face and color independently, each only if a marker of its kind is found.
     */
    private static void endFont(Editable text) {
        Font font = getLast(text, Font.class);
        if (font != null) {
            setSpanFromMark(text, font, new TypefaceSpan(font.face));
        }
        Foreground foreground = getLast(text, Foreground.class);
        if (foreground != null) {
            setSpanFromMark(text, foreground, new ForegroundColorSpan(foreground.color));
        }
    }

    /** #rrggbb 或颜色名，返回 0xrrggbb；无法识别时返回 -1 */
    private static int getHtmlColor(String color) {
        try {
            return Color.parseColor(color.trim()) & 0x00FFFFFF;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * Searches the whole text for spans of the kind and returns the last one in getSpans order, or
     * null if there are none.
     */
    private static <T> T getLast(Spanned text, Class<T> kind) {
        T[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0) {
            return null;
        }
        return objs[objs.length - 1];
    }

    /**
     * A zero-length SPAN_MARK_MARK span stays at its offset when text is inserted there. Its start
     * therefore keeps marking where the tag opened while later text is appended after it.
     */
    private static void start(Editable text, Object mark) {
        int len = text.length();
        text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * Does nothing when no marker of the kind is open, for example for a stray closing b tag.
     */
    private static <T> void end(Editable text, Class<T> kind, Object repl) {
        T obj = getLast(text, kind);
        if (obj != null) {
            setSpanFromMark(text, obj, repl);
        }
    }

    /**
     * The real span runs from the marker's start to the current end. When nothing was appended in
     * between, as in "<b></b>", the marker is dropped and no empty span is set.
     */
    private static void setSpanFromMark(Spannable text, Object mark, Object span) {
        int where = text.getSpanStart(mark);
        text.removeSpan(mark);
        int len = text.length();
        if (where != len) {
            text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Dispatch uses only localName; uri and qName are not consulted.
        handleStartTag(localName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        handleEndTag(localName);
    }

    /**
     * Collapses whitespace across chunk boundaries too. When this chunk's buffer is still empty,
     * the previous character is read from builder, and an empty builder counts as a newline, so
     * leading spaces vanish. "a \n b" becomes "a b". Only spaces and newlines count as whitespace
     * here, so tabs and carriage returns are kept.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        StringBuilder sb = new StringBuilder();
        // 连续空白（空格、换行）折叠为一个空格，行首空白去掉
        for (int i = 0; i < length; i++) {
            char c = ch[i + start];
            if (c == ' ' || c == '\n') {
                char pred;
                int len = sb.length();
                if (len == 0) {
                    len = builder.length();
                    pred = len == 0 ? '\n' : builder.charAt(len - 1);
                } else {
                    pred = sb.charAt(len - 1);
                }
                if (pred != ' ' && pred != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }
        builder.append(sb);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    /**
     * Markers with no fields; getLast finds them only by their class.
     */
    private static class Bold {
    }

    private static class Italic {
    }

    private static class Underline {
    }

    private static class Big {
    }

    private static class Small {
    }

    /**
     * Marker that carries the face name for the TypefaceSpan set when the tag closes.
     */
    private static class Font {
        final String face;

        Font(String face) {
            this.face = face;
        }
    }

    /**
     * Marker whose href may be null when the a tag has no href attribute.
     */
    private static class Href {
        final String href;

        Href(String href) {
            this.href = href;
        }
    }

    /**
     * Marker whose color is already opaque ARGB, ready for ForegroundColorSpan.
     */
    private static class Foreground {
        final int color;

        Foreground(int color) {
            this.color = color;
        }
    }

    /**
     * Marker whose numNewlines is 1 or 2, as returned by getMargin.
     */
    private static class Newline {
        final int numNewlines;

        Newline(int numNewlines) {
            this.numNewlines = numNewlines;
        }
    }
}
