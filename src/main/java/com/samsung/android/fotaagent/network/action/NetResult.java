/*
 * Wraps one HTTP response and, when the status is 200 with a body, parses that body as XML and
 * hands the root element to a parse hook that subclasses override. Call setResponse first, then
 * analyzeContent, because analyzeContent checks the connection flag and stored content that
 * setResponse sets. The body and status code are stored whatever the status, but only a 200 marks
 * the connection as succeeded. Any exception during parsing clears the parsing flag instead of
 * propagating.
 */
package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.osp.OSPResponse;
import com.samsung.android.fotaprovider.log.Log;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class NetResult {
    private int mStatusCode = 0;
    private String mContent = null;

    private boolean bConnectionSucceeded = false;
    /**
     * Starts true, so it stays true when analyzeContent skips parsing; only an exception inside
     * parseResponse clears it.
     */
    private boolean bParsingSucceeded = true;

    public void setResponse(OSPResponse response) {
        if (response != null) {
            mStatusCode = response.getHttpCode();
            Log.D("Http status code: " + mStatusCode);
            mContent = response.getBody();
            Log.D("HTTP Content: " +  mContent);
            Log.H("Response URI: " + response.getResponseURI());

            if (mStatusCode == 200) {
                Log.D("URL connection is succeeded");
                bConnectionSucceeded = true;
                return;
            }
        } else {
            Log.W("response is null");
        }

        // Reached for a null response or any non-200 code, such as 204 or 500, and also clears a
        // flag left true by an earlier call.
        bConnectionSucceeded = false;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isConnectionSucceeded() {
        return bConnectionSucceeded;
    }

    public boolean isParsingSucceeded() {
        return bParsingSucceeded;
    }

    /**
     * Hook called with the document root after a successful parse; the base version does nothing.
     */
    public void parse(Element root) {}

    public void analyzeContent() {
        if (bConnectionSucceeded && mContent != null) {
            parseResponse(mContent);
        }
    }

    private void parseResponse(String xml) {
        DocumentBuilderFactory documentBuilderFactory;
        DocumentBuilder docBuilder;
        InputSource is;
        Document xmlDocument;

        try {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // reject DTDs where the parser supports it, and never expand entities
            try {
                // Unsupported features throw, so this is attempted separately and its failure does
                // not stop parsing.
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            documentBuilderFactory.setExpandEntityReferences(false);
            docBuilder = documentBuilderFactory.newDocumentBuilder();
            is = new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8")));
            xmlDocument = docBuilder.parse(is);
            parse(xmlDocument.getDocumentElement());
        } catch (Exception e) {
            bParsingSucceeded = false;
            Log.E(e.toString());
        }
    }

    public boolean isNeedUpdate() {
        // no need to update anything by default
        // ex> register device case -> only update polling info
        return false;
    }

}
