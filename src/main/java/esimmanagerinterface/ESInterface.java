package esimmanagerinterface;

/**
 * The entitlement server side of the eSIM manager interface: the requests a backend answers
 * through the registered ESResponseInterface.
 */
public interface ESInterface {
    void registerESResponseInterface(ESResponseInterface esResponseInterface);

    void esimStartAuthorization();

    void esimRegisterPush();

    void startSearchEsimProfile();

    void esimSubscribePlan();

    void esimAcquireConfiguration();

    void esimNotifyCallForwardingInfo();
}
