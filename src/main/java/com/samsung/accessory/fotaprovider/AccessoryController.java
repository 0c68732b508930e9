/*
 * Holds one process-wide set of accessory collaborators and hands them out. Callers reach
 * connection handling, request sending, notification sync and battery or space checks through the
 * getters instead of building implementations themselves. The instance is built eagerly when the
 * class loads. Every field is fixed to its SAP-backed implementation, so changing the transport
 * means changing these initializers.
 */
package com.samsung.accessory.fotaprovider;

import com.samsung.accessory.fotaprovider.controller.AccessoryUtil;
import com.samsung.accessory.fotaprovider.controller.ConnectionController;
import com.samsung.accessory.fotaprovider.controller.NotificationController;
import com.samsung.accessory.fotaprovider.controller.RequestController;
import com.samsung.accessory.fotaprovider.controller.sap.SapConnectionController;
import com.samsung.accessory.fotaprovider.controller.sap.SapNotificationController;
import com.samsung.accessory.fotaprovider.controller.sap.SapRequestController;
import com.samsung.accessory.fotaprovider.controller.sap.SapUtil;

public class AccessoryController {
    /**
     * Created during class initialization, so getInstance never returns null and needs no locking.
     */
    private static final AccessoryController instance = new AccessoryController();
    public static AccessoryController getInstance() {
        return instance;
    }
    private AccessoryController() { /* do nothing */ }

    /**
     * The fields are set only here and have no setters, so each getter returns the same object for
     * the life of the process.
     */
    private ConnectionController connectionController = new SapConnectionController();
    private RequestController requestController = new SapRequestController();
    private NotificationController notificationController = new SapNotificationController();
    private AccessoryUtil accessoryUtil = new SapUtil();

    public ConnectionController getConnectionController() {
        return connectionController;
    }
    public RequestController getRequestController() {
        return requestController;
    }
    public NotificationController getNotificationController() {
        return notificationController;
    }
    public AccessoryUtil getAccessoryUtil() {
        return accessoryUtil;
    }
}
