/*
 * Thin static wrappers that pass tree-node records to XDMDbSqlQuery for insertion and existence
 * checks. Both log any exception instead of passing it on, so a failed insert is silent.
 */
package com.welveza.db.file;

import com.welveza.db.sql.XDMDbSqlQuery;
import com.samsung.android.fotaprovider.log.Log;

public class XDBAccXNodeAdp {
    /**
     * <code>xdbCreateXNodeInfo</code><br>
     * <p>
     * Create the DB's Tree information(XList_Node)
     * <p>
     */
    public static void xdbCreateXNodeInfo(XDBAccXNodeInfo xNodeInfo)
    {
        try {
            XDMDbSqlQuery.xdmDbInsertAccXListNodeRow(xNodeInfo);
        } catch (final Exception e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * <code>xdbExistXNodeInfo</code><br>
     * <p>
     * DB's Tree information Check
     * <p>
     */
    public static boolean xdbExistXNodeInfo(int id)
    {
        // Starts false so that a query which throws reads as "no such node" rather than an error.
        boolean bValue = false;
        try {
            bValue = XDMDbSqlQuery.xdmDbExistsAccXListNodeRow(id);
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return bValue;
    }
}
