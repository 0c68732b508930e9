package com.samsung.android.bixbywatch.data.domain.assistanthome;

import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.OauthAccount;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataGrant;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataRevoke;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestCapsulePermission;

/**
 * The assistant home server: capsules (services), their permissions and preferences, and the
 * user's privacy choices. Loads without a callback publish their results through the repository.
 */
public interface AssistantHomeRemoteContract {
    void loadCapsulesAll();

    void loadCapsuleDetail(String capsuleId);

    void loadHint(String capsuleId);

    void loadActivities(String capsuleId);

    void deleteUserData(String capsuleId);

    void loadOauthAccount(String capsuleId, BaseCallback.Callback<OauthAccount> callback);

    void loadAuthUrl(String capsuleId, String providerId, BaseCallback.Callback<String> callback);

    void loadPreferenceProposal(String capsuleId);

    void updatePreferenceProposal(String capsuleId, String id, String state);

    void updatePreference(String capsuleId, String id, String state);

    void loadServicePermissions();

    void loadServicePermissionsDetails(String capsuleId);

    void grantServicePermission(String capsuleId, int permissionCode);

    void revokeServicePermission(String capsuleId, int permissionCode);

    void loadSystemPermissions();

    void grantSystemPermission(int permissionCode);

    void revokeSystemPermission(int permissionCode);

    void updateCapsulePermissionsToServer(RequestCapsulePermission capsulePermission);

    void loadAudioDataStatus();

    void grantAudioDataPermissionToRemote(RequestAudioDataGrant requestAudioDataGrant);

    void revokeAudioDataPermissionToRemote(RequestAudioDataRevoke requestAudioDataRevoke);

    void loadBlockUsingPersonalizationDataState();

    void grantBlockUsingPersonalizationData(String version);

    void revokeBlockUsingPersonalizationData(String version);

    void loadPersonalizationAgreementVersionStatus();
}
