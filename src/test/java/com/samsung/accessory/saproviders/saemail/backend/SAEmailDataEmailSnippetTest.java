package com.samsung.accessory.saproviders.saemail.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * An HTML mail body becomes the gear's plain text, and its inline images are found again by cid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SAEmailDataEmailSnippetTest {

    @Test
    public void inlineImagesStayAsCidTags() {
        String html = "<html><style>p{color:red}</style><p>Hello <b>there</b></p>"
                + "<img src=\"cid:img1@x\"><br>bye &amp; <img alt='a' src='cid:img2'></html>";
        String text = SAEmailDataEmailSnippet.fromHtmlTextWithImage(html, html.length());

        assertTrue(text, text.startsWith("Hello there"));
        assertTrue(text, text.contains("bye & "));
        assertFalse(text, text.contains("color"));
        assertEquals(Arrays.asList("img1@x", "img2"), SAEmailUtils.parseImageDatafromCid(text));
    }

    @Test
    public void onlyTheGivenLengthIsRead() {
        String html = "<p>abc</p><img src=\"cid:late\">";
        String text = SAEmailDataEmailSnippet.fromHtmlTextWithImage(html, 10);

        assertEquals("abc", text);
    }
}
