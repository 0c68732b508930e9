package com.samsung.accessory.saproviders.samessage.domparser.dom.model;

import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILDocument;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILMediaElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILParElement;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduBody;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPart;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The SMIL presentation of an MMS: the body's SMIL part parsed, or, when there is none, one made
 * with a slide per part. The nodes come back as the SMIL interfaces (a "par" as SMILParElement,
 * a media element as SMILMediaElement); whitespace between elements is dropped, so the body's
 * children are its slides.
 */
public class SmilHelper {
    private static final String SMIL_TYPE = "application/smil";
    private static final List<String> MEDIA_TAGS = Arrays.asList("img", "video", "audio", "text", "ref",
            "animation", "textstream");

    private SmilHelper() {
    }

    public static SMILDocument getDocument(PduBody body) {
        Document document = null;
        PduPart smil = findSmilPart(body);
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            if (smil != null && smil.getData() != null) {
                document = builder.parse(new ByteArrayInputStream(smil.getData()));
            }
            if (document == null) {
                document = createDefault(builder.newDocument(), body);
            }
        } catch (Exception e) {
            return null;
        }
        dropWhitespace(document.getDocumentElement());
        return (SMILDocument) wrap(document);
    }

    private static PduPart findSmilPart(PduBody body) {
        for (int i = 0; i < body.getPartsNum(); i++) {
            if (SMIL_TYPE.equals(new String(body.getPart(i).getContentType()))) {
                return body.getPart(i);
            }
        }
        return null;
    }

    /** One slide per part (the SMIL part aside), its media element by the part's type. */
    private static Document createDefault(Document doc, PduBody body) {
        Element root = doc.createElement("smil");
        doc.appendChild(root);
        root.appendChild(doc.createElement("head"));
        Element smilBody = doc.createElement("body");
        root.appendChild(smilBody);
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            String type = new String(part.getContentType());
            String tag;
            if (type.startsWith("image/")) {
                tag = "img";
            } else if (type.startsWith("video/")) {
                tag = "video";
            } else if (type.startsWith("audio/")) {
                tag = "audio";
            } else if (type.equals("text/plain")) {
                tag = "text";
            } else {
                continue;
            }
            byte[] src = part.getContentLocation() != null ? part.getContentLocation() : part.getName();
            if (src == null) {
                continue;
            }
            Element par = doc.createElement("par");
            Element media = doc.createElement(tag);
            media.setAttribute("src", new String(src));
            par.appendChild(media);
            smilBody.appendChild(par);
        }
        return doc;
    }

    private static void dropWhitespace(Node node) {
        if (node == null) {
            return;
        }
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
                node.removeChild(child);
            } else {
                dropWhitespace(child);
            }
            child = next;
        }
    }

    /** The node as its SMIL interface; text and other nodes stay as they are. */
    static Object wrap(Object node) {
        if (node == null || Proxy.isProxyClass(node.getClass())) {
            return node;
        }
        Class<?> type;
        if (node instanceof Document) {
            type = SMILDocument.class;
        } else if (node instanceof Element) {
            String tag = ((Element) node).getTagName();
            type = "par".equals(tag) ? SMILParElement.class
                    : MEDIA_TAGS.contains(tag) ? SMILMediaElement.class : SMILElement.class;
        } else {
            return node;
        }
        return Proxy.newProxyInstance(SmilHelper.class.getClassLoader(), new Class<?>[]{type},
                new Handler(node));
    }

    /** A node list whose items come back as their SMIL interfaces. */
    static NodeList wrapList(NodeList list) {
        if (list == null || Proxy.isProxyClass(list.getClass())) {
            return list;
        }
        return (NodeList) Proxy.newProxyInstance(SmilHelper.class.getClassLoader(),
                new Class<?>[]{NodeList.class}, new Handler(list));
    }

    private static Object unwrap(Object node) {
        if (node != null && Proxy.isProxyClass(node.getClass())
                && Proxy.getInvocationHandler(node) instanceof Handler) {
            return ((Handler) Proxy.getInvocationHandler(node)).mDelegate;
        }
        return node;
    }

    private static final class Handler implements InvocationHandler {
        final Object mDelegate;

        Handler(Object delegate) {
            mDelegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if ("getSrc".equals(name) && args == null) {
                return ((Element) mDelegate).getAttribute("src");
            }
            if ("getBody".equals(name) && args == null) {
                NodeList bodies = ((Document) mDelegate).getElementsByTagName("body");
                return bodies.getLength() == 0 ? null : wrap(bodies.item(0));
            }
            if ("equals".equals(name) && args != null && args.length == 1) {
                return mDelegate.equals(unwrap(args[0]));
            }
            if ("hashCode".equals(name) && args == null) {
                return mDelegate.hashCode();
            }
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    args[i] = unwrap(args[i]);
                }
            }
            try {
                Object result = method.invoke(mDelegate, args);
                if (method.getReturnType() == NodeList.class) {
                    return wrapList((NodeList) result);
                }
                return result instanceof Node ? wrap(result) : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
