/*
 * Keeps an in-memory list of clock package names, each paired with a list of gallery image names,
 * and mirrors it to HomeBackground_Gallery.xml under a directory prefix given to the constructor.
 * The constructor parses the file once into mHomeBackgroundList. updateBackground and
 * removeBackground change that list and then rewrite the whole file, while isSetBackground only
 * queries the list. The list stays null until a parse succeeds or a first update inserts an entry,
 * and the public paths check for null. Writing an empty list deletes the file rather than saving
 * an empty root element.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.homebackground;

import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.hostmanager.log.FileDeleteLog;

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

	private String mFilePath;
	/**
	 * Parsed or inserted entries in file or insertion order; null means nothing has been loaded or
	 * inserted yet.
	 */
	ArrayList<HomeBackground> mHomeBackgroundList = null;

	/**
	 * One Clock element: a package name plus its gallery names, kept in the order they appeared.
	 */
	private static class HomeBackground {
		private String mPackageName;
		private ArrayList<String> mGalleryNames;

		private ArrayList<String> getGalleryNames() {
			return this.mGalleryNames;
		}

		private void setGalleryName(ArrayList<String> arrGalleryName) {
			this.mGalleryNames = arrGalleryName;
		}

		private String getPackageName() {
			return this.mPackageName;
		}

		private void setPackageName(String packageName) {
			this.mPackageName = packageName;
		}
	}

	private static final String ELEMENT_ROOT = "Background";
	private static final String ELEMENT_CLOCK = "Clock";
	private static final String ELEMENT_PACKAGE = "PackageName";
	private static final String ELEMENT_GALLERY = "GalleryName";

	/**
	 * The prefix is joined without adding a separator, so it must end with one; for example
	 * "/data/x/" gives "/data/x/HomeBackground_Gallery.xml".
	 */
	public HMHomeBackgroundXML(String time_path) {
		this.mFilePath = time_path + "HomeBackground_Gallery.xml";
		readBackground();
	}

	private void readBackground() {
		WFLog.d(TAG, "readBackground() - mFilePath : " + this.mFilePath);

		File xmlFile = new File(this.mFilePath);

		// A missing file leaves the list null; printBackground still runs and logs that.
		if (!xmlFile.exists()) {
			WFLog.e(TAG, "HomeBackground_Gallery.xml is not existed.");
		} else {
			try {
				javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(xmlFile);
				// Normalizing merges adjacent text nodes so each getTextContent call below yields
				// one whole string.
				doc.getDocumentElement().normalize();

				// Background
				NodeList nodeList = doc.getElementsByTagName(ELEMENT_CLOCK);

				int nClockCount = nodeList.getLength();
				WFLog.d(TAG, "nClockCount : " + nClockCount);

				mHomeBackgroundList = new ArrayList<>();

				for (int i = 0; i < nClockCount; i++) {
					// Clock
					Node node = nodeList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element elementClock = (Element) node;

						HomeBackground homeBackgroundClass = new HomeBackground();

						// Only the first PackageName inside a Clock is used; any further ones are
						// ignored.
						String packageName = elementClock
								.getElementsByTagName(ELEMENT_PACKAGE).item(0)
								.getTextContent();
						homeBackgroundClass.setPackageName(packageName);

						// GalleryName
						int nGalleryCount = elementClock.getElementsByTagName(
								ELEMENT_GALLERY).getLength();
						WFLog.d(TAG, "nGalleryCount : " + nGalleryCount);

						ArrayList<String> arrGalleryName = new ArrayList<>();

						// The type check re-tests the same Clock node, so in effect every
						// GalleryName descendant is read by index j; two GalleryName children give
						// two names in document order.
						for (int j = 0; j < nGalleryCount; j++) {
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element elementGallery = (Element) node;
								String galleryName = elementGallery
										.getElementsByTagName(ELEMENT_GALLERY)
										.item(j).getTextContent();
								arrGalleryName.add(galleryName);
							}
						}
						homeBackgroundClass.setGalleryName(arrGalleryName);

						mHomeBackgroundList.add(homeBackgroundClass);
					}
				}
			} catch (ParserConfigurationException e) {
				// Each of these exceptions is thrown while building or parsing, before the list is
				// created, so after a failure the list stays null.
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		printBackground();
	}

	/**
	 * Replaces the gallery list of an existing package or appends a new entry, then rewrites the
	 * file. The caller's list reference is stored as is, so later changes to it by the caller
	 * appear in the next write.
	 */
	public void updateBackground(String packageName,
			ArrayList<String> arrGalleryName) {
		WFLog.d(TAG, "updateBackground() - packageName : " + packageName);

		setBackground(packageName, arrGalleryName);
		writeBackgroundXML();
	}

	public void removeBackground(String packageName) {
		WFLog.d(TAG, "removeBackground() - packageName : " + packageName);

		if (mHomeBackgroundList != null) {
			int nIndex = searchBackgroundIndex(packageName);

			// found this packageName
			if (nIndex >= 0) {
				mHomeBackgroundList.remove(nIndex);
				writeBackgroundXML();
			}
		} else {
			WFLog.e(TAG, "removeBackground() - mHomeBackgroundList is null");
		}
	}

	/**
	 * Returns true when fileName occurs in a gallery name of any package other than
	 * arg_packageName; the caller's own package is skipped. The match uses contains, so it is a
	 * substring test: "a.jpg" matches a stored "data.jpg".
	 */
	public boolean isSetBackground(String arg_packageName, String fileName) {
		WFLog.d(TAG, "isSetBackground() - packageName : " + arg_packageName
				+ ", fileName : " + fileName);
		boolean isContained = false;

		if (mHomeBackgroundList != null) {

			int nCount = mHomeBackgroundList.size();
			WFLog.d(TAG, "count : " + nCount);

			for (int i = 0; i < nCount; i++) {

				if (!mHomeBackgroundList.get(i).getPackageName()
						.equals(arg_packageName)) {

					ArrayList<String> arrGalleryName = mHomeBackgroundList
							.get(i).getGalleryNames();
					int nSubCount = arrGalleryName.size();
					WFLog.d(TAG, "subCount : " + nSubCount);

					for (int j = 0; j < nSubCount; j++) {

						String strGalleryName = arrGalleryName.get(j);
						if (strGalleryName.contains(fileName)) {
							isContained = true;
							break;
						}
					}
					// Stops scanning the remaining packages once a match is found.
					if (isContained)
						break;
				}
			}
		} else {
			WFLog.d(TAG, "mHomeBackgroundList is null");
		}
		return isContained;
	}

	private void setBackground(String packageName,
			ArrayList<String> arrGalleryName) {

		// insert new one
		if (mHomeBackgroundList == null) {
			// First update with no loaded file: the list is created here, so insertBackground can
			// append.
			mHomeBackgroundList = new ArrayList<>();
			insertBackground(packageName, arrGalleryName);
		}
		// Search
		else {
			int nIndex = searchBackgroundIndex(packageName);

			// found this packageName
			if (nIndex >= 0) {
				mHomeBackgroundList.get(nIndex).setGalleryName(arrGalleryName);
			}
			// insert
			else {
				insertBackground(packageName, arrGalleryName);
			}
		}
	}

	private void insertBackground(String packageName,
			ArrayList<String> arrGalleryName) {
		WFLog.d(TAG, "insertBackground() - packageName : " + packageName);

		HomeBackground homeBackgroundClass = new HomeBackground();
		homeBackgroundClass.setPackageName(packageName);
		homeBackgroundClass.setGalleryName(arrGalleryName);

		mHomeBackgroundList.add(homeBackgroundClass);
	}

	/**
	 * Linear search by exact equals, returning the first matching index or -1. The caller must
	 * ensure the list is not null.
	 */
	private int searchBackgroundIndex(String packageName) {
		int nIndex = -1;

		int nCount = mHomeBackgroundList.size();

		for (int i = 0; i < nCount; i++) {
			if (mHomeBackgroundList.get(i).getPackageName().equals(packageName)) {
				nIndex = i;
				break;
			}
		}

		return nIndex;
	}

	private void writeBackgroundXML() {
		WFLog.d(TAG, "writeBackgroundXML() - mFilePath : " + this.mFilePath);

		int nBackgroundCount = 0;
		// A null or empty list both give a count of 0, which selects the delete branch.
		if ((mHomeBackgroundList != null) && (mHomeBackgroundList.size() > 0)) {
			nBackgroundCount = mHomeBackgroundList.size();
		}

		File tizenfile = new File(this.mFilePath);

		if (nBackgroundCount == 0) {
			// The result of delete is not checked; a file that is already absent simply stays
			// absent.
			tizenfile.delete();
			FileDeleteLog.d(TAG,
					"writeBackgroundXML- nBackgroundCount == 0, file deleted: "
							+ mFilePath);
		} else {
			FileOutputStream outputStream = null;
			try {
				DocumentBuilder documentBuilder = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();
				Document doc = documentBuilder.newDocument();

				// root element
				Element rootElement = doc.createElement(ELEMENT_ROOT);
				doc.appendChild(rootElement);

				// Writes entries in list order: each Clock holds one PackageName followed by one
				// GalleryName per stored name, matching the layout readBackground expects.
				for (int i = 0; i < nBackgroundCount; i++) {

					Element elementClock = doc.createElement(ELEMENT_CLOCK);
					rootElement.appendChild(elementClock);

					Element elementPackage = doc.createElement(ELEMENT_PACKAGE);
					elementPackage.appendChild(doc
							.createTextNode(mHomeBackgroundList.get(i)
									.getPackageName()));
					elementClock.appendChild(elementPackage);

					ArrayList<String> arrGalleryName = mHomeBackgroundList
							.get(i).getGalleryNames();
					int nGalleryCount = arrGalleryName.size();

					for (int j = 0; j < nGalleryCount; j++) {
						Element elementGallery = doc
								.createElement(ELEMENT_GALLERY);
						elementGallery.appendChild(doc
								.createTextNode(arrGalleryName.get(j)));
						elementClock.appendChild(elementGallery);
					}
				}

				// Transformer
				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				// The output is UTF-8 and indented.
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");

				DOMSource source = new DOMSource(doc);
				// Opening the stream truncates the existing file, so the whole document is
				// rewritten on every change.
				outputStream = new FileOutputStream(tizenfile);
				StreamResult result = new StreamResult(outputStream);
				transformer.transform(source, result);
				WFLog.d(TAG, "File saved!");

			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
			} catch (TransformerConfigurationException tce) {
				tce.printStackTrace();
			} catch (FileNotFoundException fne) {
				fne.printStackTrace();
			} catch (TransformerException tfe) {
				tfe.printStackTrace();
			} finally {
				// Runs on both success and failure so the stream is closed whenever it was opened.
				try {
					if (outputStream != null)
						outputStream.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logs every package and gallery name for debugging and does not change state.
	 */
	private void printBackground() {
		WFLog.d(TAG, "printBackground()");

		if (mHomeBackgroundList != null) {
			int nCount = mHomeBackgroundList.size();

			for (int i = 0; i < nCount; i++) {

				String packageName = mHomeBackgroundList.get(i)
						.getPackageName();
				WFLog.d(TAG, "packageName : " + packageName);

				ArrayList<String> arrGalleryName = mHomeBackgroundList.get(i)
						.getGalleryNames();

				int nGalleryCount = arrGalleryName.size();
				for (int j = 0; j < nGalleryCount; j++) {
					String strGalleryName = arrGalleryName.get(j);
					WFLog.d(TAG, "galleryName : " + strGalleryName);
				}
			}
		} else {
			WFLog.d(TAG, "mHomeBackgroundList is null");
		}
	}
}
