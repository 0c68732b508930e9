package com.samsung.android.hostmanager.setup;

import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.jsoncontroller.ClockSettingsJSONReceiver;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Setup state lives in XML files named by appending to mDataFullPath with no separator, so that
 * path must end with one.
 */
public abstract class SetupManager implements ISetupManager {
    private static final String TAG = SetupManager.class.getSimpleName();
    private String mDataFullPath = null;
    private boolean isAppStoreReq = false;
    private String mDeviceId;

    public void saveSetting(String element, String data)
    {
      Log.d(TAG, "saveSetting():: element = " + element + ", value = " + data);

      Document document = null;
      Transformer transform = null;
      DOMSource domSource = null;
      InputStream isResult = null;
      FileOutputStream fileOutputStream = null;
      StreamResult streamResult = null;
      File resultFile = new File(mDataFullPath + "settings_result.xml");
      // If settings_result.xml does not exist, the call does nothing and no file is created.
      if (resultFile.exists()) {
        Log.d(TAG, "saveSetting():: " + resultFile.getAbsolutePath() + "is exist");
        try {
          isResult = new BufferedInputStream(new FileInputStream(resultFile));
          document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isResult, null);
          // Only the first element with this tag is updated. If there is none, item(0) is null,
          // the exception is caught and printed, and the file is left unchanged because the output
          // stream is not yet open.
          document.getElementsByTagName(element).item(0).setTextContent(data);
          transform = TransformerFactory.newInstance().newTransformer();
          transform.setOutputProperty("encoding", "utf-8");
          transform.setOutputProperty("indent", "yes");
          domSource = new DOMSource(document);
          // FileOutputStream truncates the file, so this must come after the parse above has read
          // the whole file into the document.
          resultFile = new File(mDataFullPath + "settings_result.xml");
          fileOutputStream = new FileOutputStream(resultFile);
          streamResult = new StreamResult(fileOutputStream);
          transform.transform(domSource, streamResult);

          Log.d(TAG, "saveSetting():: save setting finished");
        }
        catch (ParserConfigurationException e) {
          e.printStackTrace();
          if (isResult != null) {
            try {
              isResult.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }

          if (fileOutputStream != null) {
            try {
              fileOutputStream.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }
          if (streamResult != null)
            try {
              if (streamResult.getOutputStream() != null)
                streamResult.getOutputStream().close();
            }
            catch (IOException e2) {
              e2.printStackTrace();
            }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          if (isResult != null) {
            try {
              isResult.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }
          if (fileOutputStream != null) {
            try {
              fileOutputStream.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }
          if (streamResult != null)
            try {
              if (streamResult.getOutputStream() != null)
                streamResult.getOutputStream().close();
            }
            catch (IOException e2) {
              e2.printStackTrace();
            }
        }
        finally
        {
          if (isResult != null) {
            try {
              isResult.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }

          if (fileOutputStream != null) {
            try {
              fileOutputStream.close();
            } catch (IOException e2) {
              e2.printStackTrace();
            }
          }
          if (streamResult != null)
            try {
              if (streamResult.getOutputStream() != null)
                streamResult.getOutputStream().close();
            }
            catch (IOException e2) {
              e2.printStackTrace();
            }
        }
      }
    }

    @Override
    public void changeIdleClock(String idleClockPackageName, boolean isSetTosetPref)
    {
      Log.i(TAG, "changeIdleClock() - idleClockPackageName : " + idleClockPackageName);
      DeviceSetup deviceSetup = getDeviceSetup();
      if (deviceSetup != null) {
        ArrayList<ClocksSetup> clocksList = deviceSetup.getClocksSetupList();
        if (clocksList != null) {
          // Every clock whose package name matches is marked shown and all others are hidden, so
          // duplicates are all shown.
          for (ClocksSetup clock : clocksList) {
            if (clock.getPackageName().equals(idleClockPackageName)) {
              Log.d(TAG, "set idle clock to clocksSetupList in deviceSetup.");
              clock.setShownState(true);
            } else {
              clock.setShownState(false);
            }
          }
        }
        try
        {
            ClockUtils.writeClocksListXML(mDataFullPath + "clocklist.xml", clocksList);
        } catch (ParserConfigurationException e) {
          e.printStackTrace();
        } catch (TransformerException e) {
          e.printStackTrace();
        }
      }

      if (isSetTosetPref)
      {
        // The app-store flag is passed on before the idle-clock request and cleared after it. One
        // call to isAppStoreChangeClockReq therefore covers one request. When isSetTosetPref is
        // false, the flag stays set for the next call.
        if (this.isAppStoreReq) {
          ClockSettingsJSONReceiver.getInstance().isAppStoreReq(this.isAppStoreReq);
        }
        ClockSettingsJSONReceiver.getInstance().reqSetIdleClock(idleClockPackageName, this.mDeviceId);
        this.isAppStoreReq = false;
      }
    }

    @Override
    public void isAppStoreChangeClockReq(boolean isAppStoreReq)
    {
      Log.d(TAG, "isFromAppStorechangeClockReq: isAppStoreReq:" + isAppStoreReq);
      // This stays set until a changeIdleClock call with isSetTosetPref true.
      this.isAppStoreReq = isAppStoreReq;
    }

    // Marks only the font whose FamilyName matches as shown in fontlist.xml.
    public void changeIdleFont(String chooseFontFamilyStyle) {
      Document docFont = null;
      InputStream isFont = null;
      File FontFile = new File(mDataFullPath + "fontlist.xml");
      Log.d(TAG, "changeIdleFont file = " + FontFile);
      FileInputStream freader = null;
      try {
        // The stream is opened before the exists check, so a missing fontlist.xml throws
        // FileNotFoundException here and nothing is changed.
        freader = new FileInputStream(FontFile);
        if (FontFile.exists()) {
          isFont = new BufferedInputStream(freader);
          try {
            Log.d(TAG, "changeIdleFont() save to XML file, filepath = " + FontFile.getAbsolutePath());

            if (!FontFile.exists()) {
              if (freader != null) {
                try {
                  freader.close();
                }
                catch (IOException e) {
                  e.printStackTrace();
                }
              }
              if (isFont != null)
                try {
                  isFont.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
            }
            else
            {
              docFont = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(isFont);
              NodeList nList = docFont.getElementsByTagName("item");
              Log.d(TAG, "nodelist size = " + nList.getLength());

              int counts = nList.getLength();
              // Every IsShown is cleared before any is set. Several items sharing the FamilyName
              // are all shown, and if none match, every font is left hidden.
              for (int i = 0; i < counts; i++) {
                Element _element = (Element)nList.item(i);
                // An item without IsShown or FamilyName makes item(0) null. The exception is
                // caught below before the transform runs, so the file stays as it was.
                if (_element.getElementsByTagName("IsShown").item(0).getTextContent().equals("true")) {
                  _element.getElementsByTagName("IsShown").item(0).setTextContent("false");
                }
              }
              for (int i = 0; i < counts; i++) {
                Element _element = (Element)nList.item(i);
                if (_element.getElementsByTagName("FamilyName").item(0).getTextContent().equals(chooseFontFamilyStyle)) {
                  _element.getElementsByTagName("IsShown").item(0).setTextContent("true");
                }
              }
              TransformerFactory transform = TransformerFactory.newInstance();
              Transformer transFormer = transform.newTransformer();
              DOMSource domSource = new DOMSource(docFont);
              // The file is overwritten only after the parse has finished, so every edit above is
              // written together or not at all.
              StreamResult streamResult = new StreamResult(FontFile);
              transFormer.transform(domSource, streamResult);
            }
          }
          catch (ParserConfigurationException e)
          {
            Log.e(TAG, "ParserConfigurationException e = " + e);

            if (isFont != null)
              try {
                isFont.close();
              } catch (IOException e1) {
                e1.printStackTrace();
              }
          } catch (Exception e) {
            e.printStackTrace();

            if (isFont != null)
              try {
                isFont.close();
              } catch (IOException e1) {
                e1.printStackTrace();
              }
          }
          finally {
            if (isFont != null)
              try {
                isFont.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
          }
        }
      }
      catch (FileNotFoundException e1)
      {
        e1.printStackTrace();
        if (freader != null) {
          try {
            freader.close();
          }
          catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (isFont != null)
          try {
            isFont.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
      finally
      {
        if (freader != null) {
          try {
            freader.close();
          }
          catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (isFont != null)
          try {
            isFont.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    }
}
