package com.samsung.android.bixbywatch.data.repository.Repositories;

import com.samsung.android.bixbywatch.data.outgoingcommand.OutgoingCommand;
import com.samsung.android.bixbywatch.sap.SAPConnectionManager;

/**
 * A repository whose data lives on the watch: requests go over the SAP connection.
 */
abstract class BaseRemoteRepository {

    protected void sendCommand(OutgoingCommand command) {
        SAPConnectionManager.getInstance().sendCommand(command);
    }
}
