package com.samsung.android.hostmanager.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The aidl Parcelables that cross the host manager's binders. */
@RunWith(RobolectricTestRunner.class)
public class AidlParcelablesTest {

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        try {
            value.writeToParcel(p, 0);
            p.setDataPosition(0);
            T back = creator.createFromParcel(p);
            assertEquals("bytes left unread by " + value.getClass().getSimpleName(), p.dataSize(), p.dataPosition());
            return back;
        } finally {
            p.recycle();
        }
    }

    private static List<Field> plainFields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class || t == int.class || t == long.class || t == boolean.class
                        || t == double.class || t == float.class) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static Object sample(Class<?> t, int i) {
        if (t == String.class) return "v" + i;
        if (t == int.class) return i + 1;
        if (t == long.class) return 1000L + i;
        if (t == boolean.class) return (i % 2) == 0;
        if (t == double.class) return i + 0.5;
        return i + 0.25f;
    }

    /** Every simple field that a Parcelable of this package writes comes back from its CREATOR in the same place. */
    @Test
    public void everyParcelableReadsBackWhatItWrote() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> dirs = getClass().getClassLoader().getResources("com/samsung/android/hostmanager/aidl");
        while (dirs.hasMoreElements()) {
            URL u = dirs.nextElement();
            if (!"file".equals(u.getProtocol())) continue;
            String[] files = new File(u.toURI()).list();
            for (String f : files == null ? new String[0] : files) {
                if (f.endsWith(".class") && !f.contains("$") && !f.endsWith("Test.class")) {
                    names.add(f.substring(0, f.length() - 6));
                }
            }
        }
        List<String> faults = new ArrayList<>();
        int checked = 0;
        for (String n : names) {
            Class<?> c = Class.forName("com.samsung.android.hostmanager.aidl." + n);
            if (!Parcelable.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) continue;
            @SuppressWarnings("unchecked")
            Parcelable.Creator<Parcelable> creator = (Parcelable.Creator<Parcelable>) c.getField("CREATOR").get(null);
            Parcel empty = Parcel.obtain();
            Parcelable value;
            try {
                value = creator.createFromParcel(empty);
            } catch (RuntimeException e) {
                faults.add(n + ": reading an empty parcel throws " + e);
                continue;
            } finally {
                empty.recycle();
            }
            List<Field> fields = plainFields(c);
            for (int i = 0; i < fields.size(); i++) {
                fields.get(i).set(value, sample(fields.get(i).getType(), i));
            }
            Parcelable back;
            try {
                back = roundTrip(value, creator);
            } catch (Throwable e) {
                faults.add(n + ": " + e);
                continue;
            }
            for (Field f : fields) {
                if (c == HideAppsSetup.class && f.getName().equals("mImageName")) {
                    continue; // documented: the image name stays on the side that set it
                }
                if (!Objects.equals(f.get(value), f.get(back))) {
                    faults.add(n + "." + f.getName() + ": wrote " + f.get(value) + " read " + f.get(back));
                }
            }
            checked++;
        }
        assertTrue("checked " + checked, checked > 40);
        assertEquals(String.join("\n", faults), 0, faults.size());
    }

    @Test
    public void deviceInfoCarriesItsMapsAndAppsWithTheirFeatures() {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceID("AA:BB:CC:DD:EE:FF");
        info.setModelNumber("SM-R800");
        HashMap<String, String> connectivity = new HashMap<>();
        connectivity.put("wifi", "true");
        info.setConnectivity(connectivity);
        HashMap<String, String> settings = new HashMap<>();
        settings.put("language", "en_US");
        info.setSettings(settings);
        AppInfo app = new AppInfo();
        app.setPackageName("com.samsung.w-clock");
        HashMap<String, HashMap<String, String>> features = new HashMap<>();
        features.put("watchface", new HashMap<>(connectivity));
        app.setFeatures(features);
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(app);
        info.setAppInfoList(apps);

        DeviceInfo back = roundTrip(info, DeviceInfo.CREATOR);

        assertEquals("AA:BB:CC:DD:EE:FF", back.getDeviceID());
        assertEquals("SM-R800", back.getModelNumber());
        assertEquals(connectivity, back.getConnectivity());
        assertEquals(settings, back.getSettings());
        assertEquals(1, back.getAppInfoList().size());
        assertEquals("com.samsung.w-clock", back.getAppInfoList().get(0).getPackageName());
        assertEquals(features, back.getAppInfoList().get(0).getFeatures());
    }

    @Test
    public void operatorInfoKeepsUnknownApartFromFalse() {
        ArrayList<String> smdp = new ArrayList<>();
        smdp.add("smdp.example.test");
        GetOperatorInfoResponse r = new GetOperatorInfoResponse("ok", 200, Boolean.TRUE, Boolean.FALSE, null,
                Boolean.TRUE, smdp, null, null, Boolean.FALSE, "Operator");

        GetOperatorInfoResponse back = roundTrip(r, GetOperatorInfoResponse.CREATOR);

        assertEquals(Boolean.TRUE, back.getEsSupport());
        assertEquals(Boolean.FALSE, back.getOnlineSupport());
        assertNull(back.getQrSupport());
        assertNull(back.getCallforking());
        assertEquals(Boolean.FALSE, back.getExtendedAuthSupport());
        assertEquals(smdp, back.getSmdpAddress());
        assertNull(back.getESAddress());
        assertEquals("Operator", back.getOperatorName());
    }
}
