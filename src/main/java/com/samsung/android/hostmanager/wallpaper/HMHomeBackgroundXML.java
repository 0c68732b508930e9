/*
 * Keeps an in-memory list of entries, each pairing a package name with an ordered list of gallery
 * file names, loaded from and saved to one XML file whose path is given at construction. The
 * constructor parses the file at once into mHomeBackgroundList. updateBackground and
 * removeBackground then change only that list. Nothing reaches disk until writeBackgroundXML
 * rebuilds the whole document from the list and overwrites the file, or deletes the file when the
 * list is empty. Lookups by package name use a linear search that takes the first match.
 */
package com.samsung.android.hostmanager.wallpaper;

import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HMHomeBackgroundXML {
    public static final String TAG = HMHomeBackgroundXML.class.getSimpleName();
    
    private static final String ELEMENT_ROOT = "Background";
    
    private static final String ELEMENT_CLOCK = "Clock";
    
    private static final String ELEMENT_PACKAGE = "PackageName";
    
    private static final String ELEMENT_GALLERY = "GalleryName";
    
    /**
     * Path used for reading in the constructor and for writing or deleting in writeBackgroundXML.
     */
    private String mFilePath;
    
    /**
     * Holds one entry per Clock element in file order and is then changed in place; null means
     * nothing was loaded or created yet, which getClockCount reports as zero.
     */
    ArrayList<HomeBackground> mHomeBackgroundList = null;
    
    public HMHomeBackgroundXML(String szFilePath) {
        
        mFilePath = szFilePath;
        // Reads at construction, so the object reflects the file as it was then; later changes to
        // the file on disk are not picked up.
        readBackground();
    }
    
    private void readBackground() {
        Log.d(TAG, "readBackground() - mFilePath : " + mFilePath);
        
        File file = new File(mFilePath);
        // A missing file leaves mHomeBackgroundList null rather than empty; setBackground creates
        // the list on the first update.
        if (!file.exists()) {
            Log.e(TAG, "File is not existed.");
        } else {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not expand entities declared in the parsed file
                factory.setExpandEntityReferences(false);
                DocumentBuilder documentBuilder = factory.newDocumentBuilder();
                
                org.w3c.dom.Document document = documentBuilder.parse(file);
                // normalize merges adjacent text nodes under the root so each element's text comes
                // from a single node.
                document.getDocumentElement().normalize();

                // getElementsByTagName searches the whole tree, so Clock elements at any depth are
                // collected, in document order.
                NodeList clockNodeList = document.getElementsByTagName(ELEMENT_CLOCK);

                int nClockCount = clockNodeList.getLength();
                Log.d(TAG, "nClockCount : " + nClockCount);

                // The list is created only after parsing succeeds, so a parse or I/O failure
                // leaves it null, while a file with no Clock elements gives an empty list.
                mHomeBackgroundList = new ArrayList<HomeBackground>();
                for (int clock = 0; clock < nClockCount; clock++) {
                    Node nodeClock = clockNodeList.item(clock);
                    if (nodeClock.getNodeType() == Node.ELEMENT_NODE) {
                        Element elementClock = (Element) nodeClock;

                        HomeBackground homeBackground = new HomeBackground();
                        // Takes the text of the first PackageName under this clock; any further
                        // ones are ignored.
                        homeBackground
                                .setPackageName(elementClock.getElementsByTagName(ELEMENT_PACKAGE)
                                        .item(0).getTextContent());

                        NodeList galleryNodeList = elementClock
                                .getElementsByTagName(ELEMENT_GALLERY);

                        int nGalleryCount = galleryNodeList.getLength();
                        Log.d(TAG, "nGalleryCount : " + nGalleryCount);

                        ArrayList<String> arrGalleryName = new ArrayList<String>();
                        // Names are fetched by position from the clock's GalleryName descendants,
                        // so they keep document order; a clock with none gets an empty list, not
                        // null.
                        for (int gallery = 0; gallery < nGalleryCount; gallery++) {
                            if (nodeClock.getNodeType() == Node.ELEMENT_NODE) {
                                Element elementGallery = (Element) nodeClock;
                                arrGalleryName.add(elementGallery
                                        .getElementsByTagName(ELEMENT_GALLERY).item(gallery)
                                        .getTextContent());
                            }
                        }
                        homeBackground.setGalleryName(arrGalleryName);

                        mHomeBackgroundList.add(homeBackground);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not parsing succeeded, logging either the loaded entries or that the
        // list is null.
        printBackground();
    }
    
    public int getClockCount() {
        if (mHomeBackgroundList == null) {
            return 0;
        }
        return mHomeBackgroundList.size();
    }
    
    /**
     * index must lie between 0 and getClockCount() - 1, and the list must be non-null; otherwise
     * the lookup throws.
     */
    public String getPackageName(int index) {
        return mHomeBackgroundList.get(index).getPackageName();
    }
    
    /**
     * Returns the stored list itself, so changes the caller makes alter the entry that
     * writeBackgroundXML will save.
     */
    public ArrayList<String> getGalleryName(int index) {
        return mHomeBackgroundList.get(index).getGalleryNames();
    }
    
    public void updateBackground(String szPackageName, ArrayList<String> arrBackgroundFileName) {
        // The log line reads element 0, so arrBackgroundFileName must be non-null and non-empty,
        // or this throws before anything is stored.
        Log.d(TAG, "updateBackground() - packageName : " + szPackageName + ", backgroundFileName : "
                + arrBackgroundFileName.get(0));
        setBackground(szPackageName, arrBackgroundFileName);
    }
    
    /**
     * Removes only the first entry with that package name, and only from memory; an unknown name
     * is ignored, and the file changes only when writeBackgroundXML runs.
     */
    public void removeBackground(String szPackageName) {
        Log.d(TAG, "removeBackground() - packageName : " + szPackageName);
        if (mHomeBackgroundList != null) {
            int index = searchBackgroundIndex(szPackageName);
            if (index >= 0) {
                mHomeBackgroundList.remove(index);
            }
        } else {
            Log.e(TAG, "removeBackground() - mHomeBackgroundList is null");
        }
    }
    
    /**
     * Updates or inserts by package name: an existing entry gets its gallery list replaced by the
     * caller's list reference, and an unknown package is appended at the end. For example, with
     * entries for pkgA and pkgB, updating pkgB replaces the list at index 1, while updating pkgC
     * adds an entry at index 2.
     */
    private void setBackground(String szPackageName, ArrayList<String> arrBackgroundFileName) {
        if (mHomeBackgroundList == null) {
            mHomeBackgroundList = new ArrayList<HMHomeBackgroundXML.HomeBackground>();

            insertBackground(szPackageName, arrBackgroundFileName);
        } else {
            int index = searchBackgroundIndex(szPackageName);

            if (index >= 0) {
                mHomeBackgroundList.get(index).setGalleryName(arrBackgroundFileName);
            } else {
                insertBackground(szPackageName, arrBackgroundFileName);
            }
        }
    }
    
    private void insertBackground(String szPackageName, ArrayList<String> arrBackgroundFileName) {
        Log.d(TAG, "insertBackground() - packageName : " + szPackageName);
        HomeBackground homeBackground = new HomeBackground();
        
        homeBackground.setPackageName(szPackageName);
        homeBackground.setGalleryName(arrBackgroundFileName);

        mHomeBackgroundList.add(homeBackground);
    }
    
    /**
     * Linear scan that returns the first index whose package name equals the argument, or -1;
     * callers make sure the list is non-null before calling.
     */
    private int searchBackgroundIndex(String szPackageName) {
        int count = mHomeBackgroundList.size();

        for (int i = 0; i < count; i++) {
            if (mHomeBackgroundList.get(i).getPackageName().equals(szPackageName)) {
                return i;
            }
        }
        return -1;
    }
    


    public void writeBackgroundXML() {
        Log.d(TAG, "start - writeBackgroundXML() - mFilePath : " + mFilePath);

        int nBackgroundCount = 0;
        if (mHomeBackgroundList != null && mHomeBackgroundList.size() > 0) {
            nBackgroundCount = mHomeBackgroundList.size();
        }
        Log.d(TAG, "nBackgroundCount - : " + nBackgroundCount);

        File file = new File(mFilePath);

        // An empty or null list means there is nothing to save, so the file is removed instead of
        // being written with an empty Background root; if the file is already absent, nothing
        // happens.
        if (nBackgroundCount == 0) {
            if (file.exists()) {
                file.delete();
                FileDeleteLog.d(TAG, "writeBackgroundXML, nBackgroundCount == 0, file deleted: " + mFilePath);
            }
        } else {
            FileOutputStream shcdfileOS = null;
            try {
                DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = dfactory.newDocumentBuilder();

                Document doc = docBuilder.newDocument();

                // Builds one Background root holding a Clock per entry, each with a PackageName
                // followed by one GalleryName per stored name. For example, an entry pkgA with
                // a.jpg and b.jpg becomes a Clock with one PackageName and two GalleryName
                // children, which readBackground parses back into the same entry.
                Element rootElement = doc.createElement(ELEMENT_ROOT);
                doc.appendChild(rootElement);

                // clock Element
                for (int i = 0; i < nBackgroundCount; i++) {

                    Element clockElement = doc.createElement(ELEMENT_CLOCK);
                    rootElement.appendChild(clockElement);
                    // PackageName Element
                    Element packageElement = doc.createElement(ELEMENT_PACKAGE);
                    packageElement.appendChild(doc.createTextNode(mHomeBackgroundList.get(i)
                            .getPackageName()));
                    clockElement.appendChild(packageElement);

                    ArrayList<String> arrGalleryName = mHomeBackgroundList.get(i).getGalleryNames();
                    // getGalleryNames must be non-null here. Entries from readBackground always
                    // get a list, and entries added by updateBackground hold the caller's
                    // non-empty list.
                    int nGalleryCount = arrGalleryName.size();
                    for (int g = 0; g < nGalleryCount; g++) {
                        Element backgroundElement = doc.createElement(ELEMENT_GALLERY);
                        backgroundElement.appendChild(doc
                                .createTextNode(arrGalleryName.get(g)));
                        clockElement.appendChild(backgroundElement);
                    }

                }

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                DOMSource source = new DOMSource(doc);
                // FileOutputStream truncates any existing file, so the new document replaces the
                // old content rather than being appended to it.
                shcdfileOS = new FileOutputStream(file);
                StreamResult result = new StreamResult(shcdfileOS);

                transformer.transform(source, result);
                android.util.Log.d(TAG, "File saved!");

            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
            } catch (TransformerConfigurationException tce) {
                tce.printStackTrace();
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (TransformerException tfe) {
                tfe.printStackTrace();
            } finally {
                // Closes the stream whether or not transform threw; shcdfileOS stays null if the
                // failure came before the stream was opened.
                try {
                    if (shcdfileOS != null) {
                        shcdfileOS.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "writeBackgroundXML() - end");
    }


    /**
     * Mutable pair of a package name and its gallery file names; the setter keeps the given list
     * reference rather than a copy.
     */
    private static class HomeBackground {
        private String mPackageName;
        
        private ArrayList<String> mGalleryNames;
        
        private void setPackageName(String szPackageName) {
            mPackageName = szPackageName;
        }
        
        private void setGalleryName(ArrayList<String> arrGalleryName) {
            mGalleryNames = arrGalleryName;
        }
        
        private String getPackageName() {
            return mPackageName;
        }
        
        private ArrayList<String> getGalleryNames() {
            return mGalleryNames;
        }
    }
    
    /**
     * Debug dump of every entry and its gallery names, which relies on each entry's gallery list
     * being non-null.
     */
    private void printBackground() {

        if (mHomeBackgroundList != null) {
            int nClockCount = mHomeBackgroundList.size();

            for (int clock = 0; clock < nClockCount; clock++) {
                Log.d(TAG, "packageName : " + mHomeBackgroundList.get(clock).getPackageName());

                ArrayList<String> arrGalleryNames = mHomeBackgroundList.get(clock)
                        .getGalleryNames();
                int nGalleryCount = arrGalleryNames.size();
                for (int gallery = 0; gallery < nGalleryCount; gallery++) {
                    Log.d(TAG, "galleryName : " + arrGalleryNames.get(gallery));
                }
            }
        } else {
            Log.d(TAG, "mHomeBackgroundList is null");
        }
    }
}
