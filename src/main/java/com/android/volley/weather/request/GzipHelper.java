/*
 * Detects gzip-encoded Volley responses by their Content-Encoding header and inflates the body
 * into text. getInputString calls isGZipStream first, so a null or non-gzip response gives null
 * and never the raw body.
 */
package com.android.volley.weather.request;

import com.android.volley.NetworkResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GzipHelper {
    public boolean isGZipStream(NetworkResponse response) {
        boolean bFlag = false;

        if (response != null) {
            String _content = response.headers.get("Content-Encoding");
            if (_content != null) {
                // Exact match only: a header of "GZIP" or "gzip, br" leaves the flag false.
                if (_content.equals("gzip"))
                    bFlag = true;
            }
        }

        return bFlag;
    }

    public String getInputString(NetworkResponse _inputdata) {
        String result = null;
        String output = "";

        if (_inputdata != null && isGZipStream(_inputdata)) {
            try {
                GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(_inputdata.data));
                // No charset is given, so bytes are decoded with the platform default charset.
                InputStreamReader input = new InputStreamReader(gStream);
                BufferedReader bufferdinput = new BufferedReader(input);

                String temp;
                // readLine drops line terminators, so lines are joined with no separator: "a\nb"
                // becomes "ab".
                while ((temp = bufferdinput.readLine()) != null) {
                    output += temp;
                }

                input.close();
                bufferdinput.close();
                gStream.close();
            } catch (IOException e) {
                // whatever was read before the error is still returned
            }
            result = output;
        }

        return result;
    }
}
