/*
 * Splits HTML on img tags with one regular expression and reads a tag's src with another. Both
 * match case-insensitively.
 */
package com.hn.travelyunnan.widget.xrichtext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图文 HTML 的切分：RichTextView 按这里切出的段逐段显示文字或图片。
 */
public class StringUtils {

    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * The value may be double-quoted, single-quoted or bare, and it runs up to the first quote,
     * whitespace or >. For example, src = "a.jpg" gives a.jpg.
     */
    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    private StringUtils() {
    }

    /**
     * 按 img 标签把 HTML 切成依次排列的段：每个 img 标签单独一段，标签之间的文字各成一段，
     * 全为空白的段略去。如 "a<img src='x'>b" 切成 "a"、"<img src='x'>"、"b"。
     */
    public static List<String> cutStringByImgTag(String html) {
        List<String> pieces = new ArrayList<>();
        Matcher matcher = IMG_TAG.matcher(html);
        int start = 0;
        while (matcher.find()) {
            addPiece(pieces, html.substring(start, matcher.start()));
            pieces.add(matcher.group());
            start = matcher.end();
        }
        // This is the text after the last tag, or the whole input when there is no tag.
        addPiece(pieces, html.substring(start));
        return pieces;
    }

    private static void addPiece(List<String> pieces, String piece) {
        // Text made only of whitespace, such as a gap between two adjacent tags, is never added as
        // a piece.
        if (piece.trim().length() > 0)
            pieces.add(piece);
    }

    /**
     * img 标签里 src 的值，没有时为 null
     */
    public static String getImgSrc(String imgTag) {
        Matcher matcher = IMG_SRC.matcher(imgTag);
        return matcher.find() ? matcher.group(1) : null;
    }
}
