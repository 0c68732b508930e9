/*
 * Holds the outcome of one EAP-AKA step: an access token or a challenge. Lombok's @Data supplies
 * the setters that the services call.
 */
package com.samsung.android.esimmanager.subscription.auth.eapaka.model;

import lombok.Data;

@Data
public class EapAkaResult {

    private String accessToken;
    private String akaChallenge;

    public String getAccessToken() {
        return accessToken;
    }


    public String getAkaChallenge() {
        return akaChallenge;
    }


    public boolean hasAkaChallenge() {
        return akaChallenge != null && !akaChallenge.isEmpty();
    }


    public boolean hasToken() {
        return accessToken != null && !accessToken.isEmpty();
    }
}
