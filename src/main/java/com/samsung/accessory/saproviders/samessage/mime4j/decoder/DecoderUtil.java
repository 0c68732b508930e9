package com.samsung.accessory.saproviders.samessage.mime4j.decoder;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes MIME encoded words (RFC 2047, "=?charset?B?...?=" and "=?charset?Q?...?="), as MMS
 * part names carry them.
 */
public class DecoderUtil {
    private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=");
    /** Whitespace between two encoded words is dropped. */
    private static final Pattern BETWEEN_WORDS = Pattern.compile("(\\?=)\\s+(=\\?)");

    private DecoderUtil() {
    }

    /** The text with each encoded word decoded; a word that can't be decoded stays as it is. */
    public static String decodeEncodedWords(String body) {
        if (body == null) {
            return null;
        }
        String text = BETWEEN_WORDS.matcher(body).replaceAll("$1$2");
        Matcher m = ENCODED_WORD.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String decoded;
            try {
                byte[] bytes = "B".equalsIgnoreCase(m.group(2))
                        ? Base64.decode(m.group(3), Base64.DEFAULT) : decodeQ(m.group(3));
                decoded = new String(bytes, m.group(1));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                decoded = m.group(0);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(decoded));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static byte[] decodeQ(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '_') {
                out.write(' ');
            } else if (c == '=' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
