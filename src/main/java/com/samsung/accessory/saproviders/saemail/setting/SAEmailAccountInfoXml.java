/*
 * Keeps, for each email account, a display name and an on/off checkVal flag in an XML file named
 * AccountInfo.xml in the app's private files directory. The file is held in memory as a DOM
 * document and written back whole after each change. An instance must first load or create the
 * document; the query and update methods then work on that in-memory tree by account id. The
 * static entry points build their own instance and align it with the account rows returned by the
 * email account content provider. isXmlAccountChecked answers whether one account is enabled, and
 * reconcileAccountInfoXml adds, renames and removes entries and reports the changes through an
 * AccountInfoBundle.
 */
package com.samsung.accessory.saproviders.saemail.setting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailResourceHelper;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.AccountInfo;
import com.samsung.accessory.saproviders.saemail.setting.activity.SAEmailSettingActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The XML layout is a root AccInfo element holding account elements, each with an id attribute and
 * then displayName and checkVal children in that order. Every instance method other than the load
 * and create steps dereferences mDoc or mRoot, so one of those steps must succeed first.
 */
public class SAEmailAccountInfoXml {
    private static String TAG = "SAEmailAccountInfoXml";
    private DocumentBuilderFactory mDocFactory;
    private Document mDoc;
    private DocumentBuilder mDocBuilder;
    /**
     * The AccInfo document element; new accounts are appended to it, and its child count bounds
     * the scans in getAccountInfoList and getAccountCount.
     */
    private Node mRoot;
    /**
     * Set by loadXml or createXml even when the file does not exist yet, so saveXml always writes
     * back to the same path.
     */
    private File mFile;

    /**
     * Prefers the file on disk; any load failure, including a missing file or a parse error, falls
     * through to createXml, which overwrites the file with an empty AccInfo root, so entries in an
     * unreadable file are lost. Returns false only when createXml cannot make a document builder.
     */
    public boolean loadOrCreateXml(Context context) {
        boolean result = false;
        result = loadXml(context);
        if (result != true) {
            result = createXml(context);
        }
        return result;
    }

    /**
     * Returns false when the file is absent, before any parsing; IOException is swallowed silently
     * while parser errors print a stack trace, and both leave the result false.
     */
    private boolean loadXml(Context context) {
        boolean result = false;
        mDocFactory = DocumentBuilderFactory.newInstance();
        try {
            mDocBuilder = mDocFactory.newDocumentBuilder();
            mFile = context.getFileStreamPath("AccountInfo.xml");
            if (!mFile.exists()) {
                return false;
            }
            mDoc = mDocBuilder.parse(mFile);
            mRoot = mDoc.getDocumentElement();
            SAEmailNotiLogs.LogD(TAG, "xml has been loaded.");
            result = true;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Builds a document holding only the AccInfo root and saves it at once, replacing any existing
     * file content.
     */
    private boolean createXml(Context context) {
        boolean result = false;
        mDocFactory = DocumentBuilderFactory.newInstance();
        try {
            mDocBuilder = mDocFactory.newDocumentBuilder();
            mFile = context.getFileStreamPath("AccountInfo.xml");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        // Without a builder no document is made and the caller sees false.
        if (mDocBuilder != null) {
            mDoc = mDocBuilder.newDocument();
            mRoot = ((Element) mDoc.createElement("AccInfo"));
            mDoc.appendChild(mRoot);
            SAEmailNotiLogs.LogD(TAG, "xml has been created.");
            result = true;
            saveXml();
        } else {
            SAEmailNotiLogs.LogD(TAG, "fail to create xml.");
        }
        return result;
    }

    /**
     * Serialises all of mDoc to mFile with a default Transformer, so every mutating method pays
     * for a full rewrite. Transformer errors are printed and otherwise ignored, and the in-memory
     * tree keeps its changes even if the write fails.
     */
    private void saveXml() {
        // write to xml
        TransformerFactory transformerFactory = null;
        transformerFactory = TransformerFactory.newInstance();

        try {
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(mDoc);
            StreamResult result = new StreamResult(mFile);
            transformer.transform(source, result);
            SAEmailNotiLogs.LogD(TAG, "xml has been saved.");
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the text of every displayName child of the account and saves once per match. The
     * lookup result is dereferenced directly, so the account must exist; reconcileAccountInfoXml
     * calls this only after hasAccount returned true.
     */
    private void changeAccountName(int accountId, String accountName) {
        String id = Integer.toString(accountId);

        NodeList childNodeList = mDoc.getElementById(id).getChildNodes();
        for (int j = 0; j < childNodeList.getLength(); j++) {
            final Node childNode = childNodeList.item(j);
            if ("displayName".equalsIgnoreCase(childNode.getNodeName())) {
                childNode.setTextContent(accountName);
                saveXml();
            }
        }
    }

    /**
     * Appends a new account element without checking for an existing one, so callers guard with
     * hasAccount to avoid duplicate ids. displayName must stay the first child because
     * getAccountInfoList reads the name from child 0. The check string is stored as given;
     * getCheck and getAccountCount treat it as true only when it equals "true" ignoring case.
     */
    public void addAccount(int accountId, String name, String check) {
        Element account = mDoc.createElement("account");
        mRoot.appendChild(account);

        Attr attr = mDoc.createAttribute("id");
        attr.setValue(Integer.toString(accountId));
        account.setAttributeNode(attr);

        Element displayName = mDoc.createElement("displayName");
        displayName.appendChild(mDoc.createTextNode(name));
        account.appendChild(displayName);

        Element checkVal = mDoc.createElement("checkVal");
        checkVal.appendChild(mDoc.createTextNode(check)); // Check field
        account.appendChild(checkVal);
        SAEmailNotiLogs.LogD(TAG, accountId + " is added");
        saveXml();
    }

    /**
     * Builds AccountInfo entries holding only id and name, from every account element that has an
     * id attribute and at least one child.
     */
    public ArrayList<AccountInfo> getAccountInfoList() {
        ArrayList<AccountInfo> accountInfoList = new ArrayList<AccountInfo>();

        // The root's child count bounds the loop, and the account list is queried again on each
        // pass; item returns null once i passes the last account, and the null check skips those
        // passes.
        int length = mRoot.getChildNodes().getLength();

        Node accountNode;
        NamedNodeMap attr;
        NodeList childNodeList;

        for (int i = 0; i < length; i++) {
            accountNode = mDoc.getElementsByTagName("account").item(i);

            if (accountNode != null) {
                attr = accountNode.getAttributes();
                childNodeList = accountNode.getChildNodes();

                Node nodeId = attr.getNamedItem("id");
                if (nodeId == null) {
                    continue;
                }

                if (childNodeList.getLength() > 0) {
                    // Integer.parseInt throws NumberFormatException if an id attribute is not a
                    // decimal integer.
                    String id = nodeId.getTextContent();
                    // The first child's text is the name, which is displayName in entries written
                    // by addAccount.
                    String name = childNodeList.item(0).getTextContent();
                    AccountInfo accountInfo = new AccountInfo.Builder(Integer.parseInt(id), name).build();
                    accountInfoList.add(accountInfo);
                }
            }
        }

        return accountInfoList;
    }

    /**
     * Returns the pair (checked, unchecked). Example: three accounts whose checkVal texts are
     * "true", "false" and "TRUE" give 2 checked and 3 - 2 = 1 unchecked.
     */
    public Pair<Integer, Integer> getAccountCount() {

        int accountsTillChecked = 0;
        int accountsNotChecked  = 0;
        int emailAccCount = 0;
        int length = mRoot.getChildNodes().getLength();

        Node accountNode;

        for (int i = 0; i < length; i++) {
            accountNode = mDoc.getElementsByTagName("account").item(i);

            if (accountNode != null) {
                emailAccCount++;
                NodeList childNodeList = accountNode.getChildNodes();
                for (int j = 0; j < childNodeList.getLength(); j++) {
                    final Node childNode = childNodeList.item(j);
                    // An account with no checkVal child, or with text other than "true" in any
                    // case, counts as unchecked.
                    if ("checkVal"
                            .equalsIgnoreCase(childNode.getNodeName()) && Boolean.parseBoolean(childNode.getTextContent())) {
                        accountsTillChecked++;
                        continue;
                    }
                }

            }
        }

        //calculate accounts which are not checked
        accountsNotChecked = emailAccCount - accountsTillChecked;

        return new Pair<Integer, Integer>(accountsTillChecked, accountsNotChecked);
    }

    /**
     * The DOMException catch covers removeChild; after it the file is saved whether or not a node
     * was removed.
     */
    public void removeAccount(int accountId) {
        String id = Integer.toString(accountId);
        Element olde = mDoc.getElementById(id);
        try {
            Node concurrentNode = olde.getParentNode();
            concurrentNode.removeChild(olde);
            SAEmailNotiLogs.LogD(TAG, accountId + " is removed");
        } catch (DOMException e) {
            e.printStackTrace();
        }
        saveXml();
    }

    /**
     * Writes "true" or "false" into each checkVal child of the account and saves after each one.
     * The lookup result is used without a null check, so the account must exist.
     */
    public void setCheck(int accountId, boolean check) {
        String id = Integer.toString(accountId);
        String checkVal = Boolean.toString(check);

        NodeList childNodeList = mDoc.getElementById(id).getChildNodes();
        for (int j = 0; j < childNodeList.getLength(); j++) {
            final Node childNode = childNodeList.item(j);
            if ("checkVal"
                    .equalsIgnoreCase(childNode.getNodeName())) {
                childNode.setTextContent(checkVal);
                saveXml();
            }
        }
    }

    /**
     * Returns false when the account is missing or has no checkVal child; with several checkVal
     * children the last one decides.
     */
    public boolean getCheck(int accountId) {
        boolean check = false;
        SAEmailNotiLogs.LogD(TAG, "accountId : " + accountId);
        String id = Integer.toString(accountId);
        String isChecked = "false";
        Node account = mDoc.getElementById(id);
        if (account != null) {
            NodeList childNodeList = account.getChildNodes();
            for (int j = 0; j < childNodeList.getLength(); j++) {
                final Node childNode = childNodeList.item(j);
                if ("checkVal"
                        .equalsIgnoreCase(childNode.getNodeName())) {
                    isChecked = childNode.getTextContent();
                    SAEmailNotiLogs.LogD(TAG, "check : " + isChecked);
                    check = Boolean.parseBoolean(isChecked);
                }
            }
        }

        return check;
    }

    /**
     * Looks the account up through getElementById with the decimal id string, the same lookup
     * every update method uses.
     */
    public boolean hasAccount(int accountId) {
        String id = Integer.toString(accountId);
        if (mDoc.getElementById(id) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares only the first displayName child and ignores case, so a rename from "Work" to
     * "work" is not seen as a change. The account must exist, since the lookup result is
     * dereferenced directly.
     */
    private boolean isAccountNameChanged(int accountId, String newDisplayName) {
        boolean isChanged = false;
        String id = Integer.toString(accountId);
        NodeList childNodeList = mDoc.getElementById(id).getChildNodes();
        for (int i = 0; i < childNodeList.getLength(); i++) {
            final Node childNode = childNodeList.item(i);
            if ("displayName"
                    .equalsIgnoreCase(childNode.getNodeName())) {
                String oldDisplayName = childNode.getTextContent();
                if (!oldDisplayName.equalsIgnoreCase(newDisplayName)) {
                    isChanged = true;
                }
                break;
            }
        }
        return isChanged;
    }

    /**
     * With an existing file it only reads the account's flag. Without one it rebuilds the file
     * from the provider with every account enabled, and then also requires the rebuilt XML to hold
     * exactly the provider's account ids.
     */
    public static boolean isXmlAccountChecked(int accountId, Context context) {
        SAEmailNotiLogs.LogD(TAG, "isXmlAccountChecked");
        SAEmailAccountInfoXml accInfoXml = new SAEmailAccountInfoXml();
        if (accInfoXml.loadXml(context)) {
            SAEmailNotiLogs.LogD(TAG, "xml exists");
            if (getCheckFromXml(accInfoXml, accountId)) {
                SAEmailNotiLogs.LogD(TAG, "checked, allow to send noti to gear for this account");
                return true;
            }
        } else {
            SAEmailNotiLogs.LogD(TAG, "xml doesn't exists, create and sync accountInfo from db");
            // The && stops early: if the sync reports a mismatch or cannot create the file, the
            // flag is not read and the result is false.
            if (syncAccountInfoToXml(accInfoXml, context) && getCheckFromXml(accInfoXml, accountId)) {
                SAEmailNotiLogs.LogD(TAG, "checked, allow to send noti to gear for this account");
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the account is in the loaded XML and its flag parses as true.
     */
    private static boolean getCheckFromXml(SAEmailAccountInfoXml accInfoXml, int accountId) {
        SAEmailNotiLogs.LogD(TAG, "getCheckFromXml");
        boolean hasAccount = accInfoXml.hasAccount(accountId);
        SAEmailNotiLogs.LogD(TAG, "hasAccount : " + hasAccount);
        if (hasAccount) {
            boolean isChecked = accInfoXml.getCheck(accountId);
            if (isChecked) {
                return true;
            }
        } else {
            SAEmailNotiLogs.LogD(TAG, "this account isn't in xml");
        }
        return false;
    }

    /**
     * Creates a fresh file on the given instance, fills it from the provider's account rows with
     * every flag "true", then checks that the XML and provider lists hold the same ids. Returns
     * false without querying if createXml fails.
     */
    private static boolean syncAccountInfoToXml(SAEmailAccountInfoXml accInfoXml, Context context) {
        SAEmailNotiLogs.LogD(TAG, "syncAccountInfoToXml");
        boolean result = false;
        if (accInfoXml.createXml(context)) {
            ArrayList<AccountInfo> accountInfoList = new ArrayList<AccountInfo>();
            Cursor cursor = null;
            Uri uri = SAEmailConfig.getAccountUri();
            String[] projection = SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION;
            try {
                cursor = context.getContentResolver().query(uri, projection, "emailAddress" + "!='snc@snc.snc'", null, null);

                if (cursor != null) {
                    int headerCount = cursor.getCount();
                    if (headerCount > 0) {
                        cursor.moveToFirst();
                        do {
                            int index = 0;
                            SAEmailNotiLogs.LogD(TAG, "copyAccountInfoToXml : Accounts index : " + index + " headerCount  " + headerCount);
                            int accountId = cursor.getInt(index++);
                            // Column 0 is the account id, 1 the display name and 2 the email
                            // address, following the projection order.
                            String endEmailAddr = cursor.getString(2);
                            String displayName = cursor.getString(1);
                            // An address with nothing after "@" makes index 1 out of range; the
                            // exception ends the loop in the catch block, and the accounts read so
                            // far stay in both lists.
                            String mailDomain = endEmailAddr.split("@")[1]
                                    .trim();
                            String mailId = endEmailAddr.split("@")[0];
                            if (mailId.equals("snc") && mailDomain.equals("snc.snc")) {
                                // continue inside a do-while jumps to the moveToNext test, so a
                                // skipped row does not end the loop.
                                continue;
                            }

                            AccountInfo accountInfo = new AccountInfo.Builder(accountId, displayName).accName(endEmailAddr)
                                    .accColor(
                                            SAEmailResourceHelper.getInstance(context).getAccountColor(accountId))
                                    .build();
                            accountInfoList.add(accountInfo);

                            if (!accInfoXml.hasAccount(accountId)) {
                                // This path stores the email address, not the display name, as the
                                // displayName text.
                                accInfoXml.addAccount(accountId, endEmailAddr, Boolean.toString(true));
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                SAEmailNotiLogs.LogE(TAG, "syncAccountInfoToXml : " + e.toString());
            } finally {
                SAEmailUtils.closeCursor(cursor);
            }

            // The comparison runs even after a caught exception, so a partial read still succeeds
            // when both lists agree.
            result = compareXmlAndDb(accountInfoList, accInfoXml.getAccountInfoList());
        }
        return result;
    }

    /**
     * Checks both ways, by account id only: every id in the second list must appear in the first,
     * and every id in the first must appear in the second. Example: provider ids {1, 2} against
     * XML ids {1} fail on the second pass because 2 is absent from the XML. Duplicates are not
     * counted, so {1, 1} matches {1}.
     */
    private static boolean compareXmlAndDb(ArrayList<AccountInfo> accountInfoListDb, ArrayList<AccountInfo> accountInfoListXml) {
        SAEmailNotiLogs.LogD(TAG, "compareXmlAndDb");
        boolean result = true;
        boolean foundDb, foundXml;
        for (AccountInfo accountDb : accountInfoListXml) {
            foundDb = false;
            for (int i = 0; i < accountInfoListDb.size(); i++) {
                if (accountDb.getAccountId() == accountInfoListDb.get(i).getAccountId()) {
                    foundDb = true;
                    break;
                }
            }
            if (!foundDb) {
                SAEmailNotiLogs.LogD(TAG, "cannot find db accountId : " + accountDb);
                return false;
            }
        }

        for (AccountInfo accountXml : accountInfoListDb) {
            foundXml = false;
            for (int i = 0; i < accountInfoListXml.size(); i++) {
                if (accountXml.getAccountId() == accountInfoListXml.get(i).getAccountId()) {
                    foundXml = true;
                    break;
                }
            }
            if (!foundXml) {
                SAEmailNotiLogs.LogD(TAG, "cannot find xml accountId : " + accountXml);
                result = false;
                break;
            }
        }
        if (result) SAEmailNotiLogs.LogD(TAG, "accountInfo in xml is the same as db");
        return result;
    }

    /**
     * Returns the reconciled instance, or null when neither loading nor creating the document
     * succeeded.
     */
    public static SAEmailAccountInfoXml getAccountInfoXml(Context context) {
        AccountInfoBundle bundle = reconcileAccountInfoXml(context);
        return bundle.getAccInfoXml();
    }

    /*
     * In following cases, the existing xml need to be changed:
     * 1. new account added
     * 2. DisplayName changed
     * 3. account removed
     */
     public static AccountInfoBundle reconcileAccountInfoXml(Context context) {
        // A bundle returned early keeps a null instance and isChanged false.
        AccountInfoBundle bundle = new AccountInfoBundle();
        SAEmailAccountInfoXml accInfoXml = new SAEmailAccountInfoXml();
        if (!accInfoXml.loadOrCreateXml(context))
            return bundle;

        ArrayList<AccountInfo> accountInfoListDb = new ArrayList<AccountInfo>();
        Cursor cursor = null;
        Uri uri = SAEmailConfig.getAccountUri();
        String[] projection = SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION;
        try {
            // Same selection and column order as syncAccountInfoToXml, but here the display name
            // rather than the address goes into the XML.
            cursor = context.getContentResolver().query(uri, projection, "emailAddress" + "!='snc@snc.snc'", null, null);

            if (cursor != null) {
                int headerCount = cursor.getCount();
                if (headerCount > 0) {
                    cursor.moveToFirst();
                    do {
                        int index = 0;
                        int accountId = cursor.getInt(index++);
                        String displayName = cursor.getString(index++);
                        String accountName = cursor.getString(index++);

                        if (accountName.equals("snc@snc.snc"))
                            continue;

                        AccountInfo accountInfo = new AccountInfo.Builder(accountId, displayName).accName(accountName)
                                .accColor(
                                        SAEmailResourceHelper.getInstance(context).getAccountColor(accountId))
                                .build();
                        accountInfoListDb.add(accountInfo);

                        // New accounts start enabled; existing accounts keep their flag and only
                        // have their name rewritten when it differs ignoring case.
                        if (!accInfoXml.hasAccount(accountId)) {
                            accInfoXml.addAccount(accountId, displayName,
                                    Boolean.toString(true));
                            bundle.setIsChanged(true);
                        } else if (accInfoXml.isAccountNameChanged(accountId, displayName)) {
                            accInfoXml.changeAccountName(accountId, displayName);
                            bundle.setIsChanged(true);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "reconcileAccountInfoXml : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursor);
        }

        // Removal pass: any XML account whose id is absent from the provider list just read is
        // removed and recorded in the bundle. If an exception stopped the read early, entries for
        // the rows not yet read are removed too.
        ArrayList<AccountInfo> accountInfoListXml = accInfoXml.getAccountInfoList();
        boolean foundDb;
        int accountId;
        for (AccountInfo accountXml : accountInfoListXml) {
            accountId = accountXml.getAccountId();
            foundDb = false;
            for (AccountInfo accountDb : accountInfoListDb) {
                if (accountId == accountDb.getAccountId()) {
                    foundDb = true;
                    break;
                }
            }
            if (!foundDb) {
                accInfoXml.removeAccount(accountId);
                bundle.setIsChanged(true);
                bundle.putDeletedAccountId(accountId);
            }
        }
        // The instance is attached only here, after all adds, renames and removals have been
        // saved.
        bundle.setAccountInfoXml(accInfoXml);

        return bundle;
    }

    /**
     * Result of reconcileAccountInfoXml: the instance, a flag that only ever becomes true, and the
     * removed account ids in removal order. getDeletedAccountIds returns the bundle's own list, so
     * a caller that changes it changes the bundle.
     */
    public static class AccountInfoBundle {
        private boolean mIsChanged = false;
        private SAEmailAccountInfoXml mAccInfoXml = null;
        private ArrayList<Integer> mDeletedAccountIds = new ArrayList<Integer>();
        public void setAccountInfoXml(SAEmailAccountInfoXml xml) {
            mAccInfoXml = xml;
        }
        public void setIsChanged(boolean isChanged) {
            mIsChanged = isChanged;
        }
        public SAEmailAccountInfoXml getAccInfoXml() {
            return mAccInfoXml;
        }
        public void putDeletedAccountId(int accountId) {
            mDeletedAccountIds.add(accountId);
        }
        public ArrayList<Integer> getDeletedAccountIds() {
            return mDeletedAccountIds;
        }
        public boolean isChanged() {
            return this.mIsChanged;
        }
    }
}
