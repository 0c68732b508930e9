package com.samsung.android.hostmanager.watchfacecategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.Category;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.utils.ClockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The watch-face categories of a watch come from the asset folder of its model line. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFactoryTest {

    private static String folderFor(String address, String btName) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setName(btName);
        return new CategoryFactory().getCategoryInstance(address, HMApplication.getAppContext()).getCategoryAssetFolder();
    }

    @Test
    public void modelLineOfTheWatchPicksItsCategoryFolder() {
        String s3 = folderFor("AA:BB:CC:DD:EE:31", "Gear S3");
        String sport = folderFor("AA:BB:CC:DD:EE:32", "Gear Sport");
        String other = folderFor("AA:BB:CC:DD:EE:33", "Galaxy Watch");

        assertEquals(s3, folderFor("AA:BB:CC:DD:EE:34", "Gear C"));
        assertEquals("Category_watchface", other);
        assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(s3, sport, other)).size());
    }

    @Test
    public void eachModelLineShipsAVersionedCategoryList() throws Exception {
        Context context = HMApplication.getAppContext();
        String[][] watches = {{"AA:BB:CC:DD:EE:41", "Gear S3"}, {"AA:BB:CC:DD:EE:42", "Gear Sport"},
                {"AA:BB:CC:DD:EE:43", "Galaxy Watch"}};
        for (String[] watch : watches) {
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch[0])).setName(watch[1]);
            Category category = new CategoryFactory().getCategoryInstance(watch[0], context);

            // entry 0 of the version file is the list version that the receiver compares
            assertTrue(Integer.parseInt(category.getCategoryListInfo(context).get(0)) > 0);

            String target = new File(context.getFilesDir(), watch[0].replace(":", "")).getPath() + File.separator;
            for (String listFile : new String[] {"CategoryLists.xml", "CategoryLists_TizenOSBelow4.xml"}) {
                ClockUtils.CopyCategoryListAssetFile(context, category.getCategoryAssetFolder(), listFile, target);
                List<CategoryLists> lists = ClockUtils.readCategoryListXML(target + listFile);

                assertEquals(1, lists.size());
                assertTrue(lists.get(0).getCategoryName().matches("c[1-8]"));
                assertEquals(1, lists.get(0).getCategoryContentList().size());
            }
        }
    }
}
