package esimmanagerinterface;

/**
 * The answers to the ESInterface requests.
 */
public interface ESResponseInterface {
    void responseEsimStartAuthorization(int responseCode, Object authResponseData);

    void responseEsimRegisterPush(int responseCode);

    void responseEsimSubscribePlan(String msisdn);

    void responseEsimAcquireConfiguration(int responseCode, boolean isOnOneNumber);

    void responseEsimNotifyCallForwardingInfo(boolean responseValue);

    void responseRegisterESInterface(boolean responseValue);
}
