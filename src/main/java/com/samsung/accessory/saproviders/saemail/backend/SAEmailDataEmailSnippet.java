package com.samsung.accessory.saproviders.saemail.backend;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain text of an HTML mail body for the gear. Each inline image (an img whose src is a cid)
 * stays in the text as "<tag:cid:ID>", which SAEmailUtils.parseImageDatafromCid reads back.
 */
public class SAEmailDataEmailSnippet {
    private static final Pattern STYLE_OR_SCRIPT = Pattern.compile("(?is)<(style|script)[^>]*>.*?</\\1>");
    private static final Pattern LINE_BREAK = Pattern.compile("(?i)<br\\s*/?>|</p>|</div>");
    private static final Pattern CID_IMAGE = Pattern.compile("(?i)<img[^>]*?src\\s*=\\s*[\"']?cid:([^\"'\\s>]+)[^>]*>");
    private static final Pattern CID_MARK = Pattern.compile("\uE000([^\uE001]*)\uE001");

    /**
     * Reads at most the first length characters of html.
     */
    public static String fromHtmlTextWithImage(String html, int length) {
        if (html == null) {
            return null;
        }
        String text = html.substring(0, Math.min(Math.max(length, 0), html.length()));
        text = STYLE_OR_SCRIPT.matcher(text).replaceAll("");
        text = LINE_BREAK.matcher(text).replaceAll("$0\n");
        // The marks use private-use characters, so the HTML parser keeps them as text.
        text = CID_IMAGE.matcher(text).replaceAll("\uE000$1\uE001");
        text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        Matcher mark = CID_MARK.matcher(text);
        StringBuffer out = new StringBuffer();
        while (mark.find()) {
            mark.appendReplacement(out, Matcher.quoteReplacement("<tag:cid:" + mark.group(1) + ">"));
        }
        mark.appendTail(out);
        return out.toString().trim();
    }
}
