/*
 * Carries data both ways between a Gear watch link and the phone health app. Incoming requests
 * first go through the base parser, and a "Gear_Sync_Cmd" request also stamps the shared
 * previousTime setting and is forwarded to the health start service. Incoming responses of the
 * full WearableResponseData type are filled in by two base-class build steps and then handed to
 * sync. Outgoing health data arrives as a JWearableData and is copied section by section into one
 * new WearableResponseData. That response is sent once, at the end, through mSyncManager.
 */
package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.JCoachingProfileRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.JCoachingResultRecords;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.JUVProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingEnergyExercise;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingExerciseResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingExerciseResultRecords;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingRunningExercise;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingRunningExerciseResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingVars;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingVarsResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SPedometerProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SUserProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SettingEnergyExercise;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.TimerManager;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JCoachingEnergy;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JCoachingProfile;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JCoachingResult;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JCoachingRunningExercise;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JWearableData;

public class GearSDataParser extends GearDataBaseParser {

    /**
     * Log tag: a fixed prefix plus the simple class name, so every log line from this parser can
     * be filtered by one string.
     */
    private static final String TAG = "SHealth_Provider - " + GearSDataParser.class.getSimpleName();

    /**
     * Only passes the sync manager to the base parser; this class keeps no fields of its own
     * beyond the tag.
     */
    public GearSDataParser(SyncManager syncManager) {
        super(syncManager);
    }

    @Override
    public void parseIncomingMessage(WearableRequestData request) {

        // The base handling runs for every request before the sync-command check below, so this
        // override only adds behaviour and never replaces it.
        super.parseIncomingMessage(request);

        // The literal is the receiver, so a null request message compares false instead of
        // throwing.
        if ("Gear_Sync_Cmd".equals(request.getRequestMessage())) {
            WLOG.d(TAG, "[WEARABLE_FLOW] [1] Receive Gear_Sync_Cmd S/S2/Fit2  : "
                            + request.getRequestMessage() + " D : " + request.getDevice() + " V : " + request.getVersion());
            // The receive time in milliseconds is written to a static shared settings field before
            // the request is forwarded, so the field is already updated when the forwarding call
            // runs.
            ShealthProvidersSettingVariables.previousTime = System.currentTimeMillis();
            IntentDataConnection.sendDataToShealthStartService(request);
        }
    }

    @Override
    public void parseIncomingMessage(WearableResponseDataHeader baseResponse) {

        // Only the full response subtype is processed; a plain header is logged as an error and
        // nothing is sent to sync.
        if (baseResponse instanceof WearableResponseData) {
            WearableResponseData response = (WearableResponseData) baseResponse;
            WLOG.d(TAG, "[WEARABLE_FLOW] useSocket : " + ShealthProvidersSettingVariables.useSocket
                                + " sync flag : " + TimerManager.getInstance().isExecuting()
                            + " GearS/S2(Socket) Data Parser ");

            // The two base-class build steps run in this order on the same response, and sync is
            // only triggered after both have finished.
            super.makeWearableData(response);
            super.makeDefaultWearableData(response);

            sendParsedDataToSync();
        } else {
            WLOG.e(TAG, "Not Proper instance");
        }
    }

    /*
     * Parsing information that will be send to Gear Respond message, CoachExerciseResult Data, CoachEnergyExerciseResult
     * Data, User Profile Data, Coaching var Data , Coaching Profile Data..,etc
     */
    @Override
    public void parseOutgoingMessage(JWearableData healthResponse) {
        WLOG.d(TAG, "shealth.ACTION_SHEALTH_RESPONSE");
        WLOG.d(TAG, "sendCoachResponseMeesageToGear response making");
        // The whole conversion is inside one try block. Any exception in a section, such as a null
        // element inside one of the arrays, is logged, and no response is sent at all, because the
        // send is the last statement.
        try {
            WearableResponseData newResponse = new WearableResponseData();
            newResponse.setResponseMessage("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE");
            // The response code is the current wall-clock time in milliseconds, not a status
            // value.
            newResponse.setReponseCode(System.currentTimeMillis());
            newResponse.setVersion(healthResponse.version);
            newResponse.setDevice(healthResponse.device);
            WLOG.d(TAG, " sendCoachResponseMeesageToGear, Response message..."
                            + newResponse.getResponseMessage() + " Device : " + newResponse.getDevice()
                            + " Version : " + newResponse.getVersion());
            SCoachingVarsResult coachingVarsResult;
            // Every section below is optional. When its source field is null, or its array is
            // empty, the matching setter is not called, and the response keeps whatever default
            // WearableResponseData gives that field.
            if (healthResponse.coachingVar != null) {
                coachingVarsResult = new SCoachingVarsResult();
                if (coachingVarsResult != null) {
                    // The eleven values are passed by position, so this argument order must match
                    // the SCoachingVars constructor's parameter order exactly.
                    SCoachingVars sCoachingVars = new SCoachingVars(healthResponse.coachingVar.ac,
                                    healthResponse.coachingVar.maxHeartRate, healthResponse.coachingVar.maxMET,
                                    healthResponse.coachingVar.recourceRecovery, healthResponse.coachingVar.startDate,
                                    healthResponse.coachingVar.trainingLevel,
                                    healthResponse.coachingVar.lastTrainingLevelUpdate,
                                    healthResponse.coachingVar.previousTrainingLevel,
                                    healthResponse.coachingVar.previousToPreviousTrainingLevel,
                                    healthResponse.coachingVar.latestFeedbackPhraseNumber,
                                    healthResponse.coachingVar.latestExerciseTime);

                    WLOG.d(TAG, " coaching_response : Coach var parse ..."
                                    + "success : " + sCoachingVars.toString());
                    coachingVarsResult.setsCoachVars(sCoachingVars);
                    newResponse.setCoachVarsResult(coachingVarsResult);
                }
            } else {
                WLOG.d(TAG, " Coaching Var is Null");
            }

            // Each result is copied into a record in array order, keeping only end time, distance,
            // training load peak, max MET, resource recovery and device key. A null element throws
            // inside the loop and abandons the whole response.
            if (healthResponse.coachingResult != null && healthResponse.coachingResult.length > 0) {
                SCoachingExerciseResultRecords exerciseResults = new SCoachingExerciseResultRecords();
                int length = healthResponse.coachingResult.length;
                JCoachingResult lCoachingExerciseResult;
                SCoachingExerciseResultRecord lSCoachingExerciseResultRecord;
                for (int i = 0; i < length; i++) {
                    lCoachingExerciseResult = healthResponse.coachingResult[i];
                    WLOG.d(TAG, " coachingResult parse ... " + "number " + i);
                    lSCoachingExerciseResultRecord = new SCoachingExerciseResultRecord(
                                    lCoachingExerciseResult.endTime, lCoachingExerciseResult.distance,
                                    lCoachingExerciseResult.eteTrainingLoadPeak,
                                    lCoachingExerciseResult.eteMaxMET,
                                    lCoachingExerciseResult.eteResourceRecovery,
                                    lCoachingExerciseResult.devicePkId);
                    exerciseResults.addSExerciseResultRecord(lSCoachingExerciseResultRecord);
                    WLOG.d(TAG, "coachingResult parse ... " + "value " + lSCoachingExerciseResultRecord.toString());
                }
                WLOG.d(TAG, " CoachingExerciseResult size: " + healthResponse.coachingResult.length);
                newResponse.setCoachingExerciseResultRecords(exerciseResults);
            } else {
                WLOG.d(TAG, " CoachingResult is Null or size less than 0");
            }

            // These defaults stay at 0 whenever the incoming code matches none of the values
            // tested below, so an unknown code ends up the same as the first code in each group.
            int unit = 0;
            int gender = 0;
            int heightUnit = 0;
            int weightUnit = 0;
            SUserProfile userProfile;
            if (healthResponse.userProfile != null) {
                userProfile = new SUserProfile();
                userProfile.setmTimeStamp(healthResponse.userProfile.time);
                userProfile.setmAge(healthResponse.userProfile.age);
                userProfile.setmBirthday(healthResponse.userProfile.birthday);
                // Distance codes map out of numeric order. For example, 170003 becomes 1 and
                // 170002 becomes 2. 170001 and any unlisted value, such as 0, both give 0.
                if (healthResponse.userProfile.distanceUnit == 170001) {
                    unit = 0;
                } else if (healthResponse.userProfile.distanceUnit == 170003) {
                    unit = 1;
                } else if (healthResponse.userProfile.distanceUnit == 170002) {
                    unit = 2;
                }
                userProfile.setmDistanceUnit(unit);
                // Gender code 190005 gives 0 and 190006 gives 1; any other code also gives 0.
                if (healthResponse.userProfile.gender == 190005) {
                    gender = 0;
                } else if (healthResponse.userProfile.gender == 190006) {
                    gender = 1;
                }
                userProfile.setmGender(gender);
                // Weight unit code 130001 gives 0 and 130002 gives 1; any other code falls back to
                // 0.
                if (healthResponse.userProfile.weightUnit == 130001) {
                    weightUnit = 0;
                } else if (healthResponse.userProfile.weightUnit == 130002) {
                    weightUnit = 1;
                }
                userProfile.setmWeightUnit(weightUnit);
                // Height unit code 150001 gives 0 and 150002 gives 1; any other code falls back to
                // 0.
                if (healthResponse.userProfile.heightUnit == 150001) {
                    heightUnit = 0;
                } else if (healthResponse.userProfile.heightUnit == 150002) {
                    heightUnit = 1;
                }
                userProfile.setmHeightUnit(heightUnit);
                // Weight, height and name are copied unchanged; only the four unit and gender
                // codes above are remapped.
                userProfile.setmWeight(healthResponse.userProfile.weight);
                userProfile.setmHeight(healthResponse.userProfile.height);
                userProfile.setmName(healthResponse.userProfile.name);

                WLOG.d(TAG, "p recieved from Sh, to GS");
                WLOG.d(TAG, " t" + userProfile.getmTimeStamp() + " /G " + userProfile.getmGender()
                                + "/HU " + userProfile.getmHeightUnit() + "/WU " + userProfile.getmWeightUnit());
                newResponse.setUserProfile(userProfile);
            } else {
                WLOG.d(TAG, " User profile is Null");
            }

            // Only the goal value and its time stamp are taken from the pedometer goal.
            if (healthResponse.pedometerGoal != null) {
                SPedometerProfile goalProfile = new SPedometerProfile();
                goalProfile.setmGoal(healthResponse.pedometerGoal.goal);
                goalProfile.setmTimeStamp(healthResponse.pedometerGoal.time);
                WLOG.i(TAG, "sending  .. GOAL " + goalProfile.toString());
                newResponse.setPedometerProfile(goalProfile);
            } else {
                WLOG.d(TAG, " PedometerGoal is Null");
            }

            JCoachingResultRecords coachingProfileRecordGear3;
            JCoachingProfileRecord coachingProfileRecordRaw;
            // Each coaching profile becomes a record with its type, time stamp and the six goal
            // fields, added in array order. The filled list is stored with
            // setCoachingProfileRecord2.
            if (healthResponse.coachingProfile != null && healthResponse.coachingProfile.length > 0) {
                coachingProfileRecordGear3 = new JCoachingResultRecords();
                int size = healthResponse.coachingProfile.length;
                WLOG.d(TAG, "coachProfileList length" + size);
                JCoachingProfile lSCoachingProfile;
                for (int i = 0; i < size; i++) {
                    lSCoachingProfile = healthResponse.coachingProfile[i];
                    coachingProfileRecordRaw = new JCoachingProfileRecord(
                                    lSCoachingProfile.type, lSCoachingProfile.timeStamp,
                                    lSCoachingProfile.noGoal, lSCoachingProfile.timeGoal,
                                    lSCoachingProfile.distanceGoal, lSCoachingProfile.caloryGoal,
                                    lSCoachingProfile.trainingEffectIntensityGoal, lSCoachingProfile.trainingEffectTimeGoal);
                    coachingProfileRecordGear3.addSCoachingResultRecord(coachingProfileRecordRaw);
                    WLOG.d(TAG, " coachProfileList : " + "[" + i + "]" + coachingProfileRecordRaw.toString());
                }
                newResponse.setCoachingProfileRecord2(coachingProfileRecordGear3);
                WLOG.d(TAG, " coachProfile parse success");
            } else {
                WLOG.d(TAG, " Coaching Profile is Null or Coaching Profile length less than 0");
            }

            SCoachingRunningExerciseResult coachingRunningExerciseResult;
            // Each running exercise keeps four values: end time, distance, training load peak and
            // duration in milliseconds. They are appended in array order.
            if (healthResponse.coachingRunningExercise != null
                            && healthResponse.coachingRunningExercise.length > 0) {
                coachingRunningExerciseResult = new SCoachingRunningExerciseResult();
                int size = healthResponse.coachingRunningExercise.length;
                WLOG.d(TAG, "coachingRunningExerciseList parse ..." + "size : " + size);
                SCoachingRunningExercise coachingRunningExercise;
                JCoachingRunningExercise lcoachingRunningExercise;
                for (int i = 0; i < size; i++) {
                    WLOG.d(TAG, "coachingRunningExerciseList parse ... " + "number" + i);
                    lcoachingRunningExercise = healthResponse.coachingRunningExercise[i];
                    coachingRunningExercise = new SCoachingRunningExercise(lcoachingRunningExercise.endTime,
                                    lcoachingRunningExercise.distance, lcoachingRunningExercise.eteTraingLoadPeak,
                                    lcoachingRunningExercise.durationMilliSecond);
                    WLOG.d(TAG, "coachingRunningExerciseList parse ..." + "value : "
                                    + coachingRunningExercise.toString());
                    coachingRunningExerciseResult.addSRunningExerciseRecord(coachingRunningExercise);
                }

                // The size is read back from the built list, so it should equal the input length
                // whenever the loop finished without an exception.
                WLOG.d(TAG, "CoachingRunningExerciseResult size: "
                                + coachingRunningExerciseResult.getsRunningExercises().size());
                newResponse.setCoachingRunningExerciseResult(coachingRunningExerciseResult);
            } else {
                WLOG.d(TAG, " coachingRunningExercise is Null or coachingRunningExercise length less than 0");
            }

            SCoachingEnergyExercise lSCoachingEnergyExercise;
            SettingEnergyExercise energyExercise;
            JCoachingEnergy lCoachingEnergyExercise;
            // Each energy entry is copied as time, training load peak, calories and duration into
            // one SettingEnergyExercise, and these are collected in array order under a single
            // SCoachingEnergyExercise.
            if (healthResponse.coachingEnergy != null && healthResponse.coachingEnergy.length > 0) {
                WLOG.d(TAG, "energyExerciseList parse ..." + "1");
                lSCoachingEnergyExercise = new SCoachingEnergyExercise();
                int size = healthResponse.coachingEnergy.length;
                WLOG.d(TAG, "energyExerciseList length" + size);
                for (int i = 0; i < size; i++) {
                    lCoachingEnergyExercise = healthResponse.coachingEnergy[i];
                    energyExercise = new SettingEnergyExercise(lCoachingEnergyExercise.time,
                                    lCoachingEnergyExercise.eteTrainingLoadPeak, lCoachingEnergyExercise.calories,
                                    lCoachingEnergyExercise.duration);
                    lSCoachingEnergyExercise.addEnergyExercise(energyExercise);
                    WLOG.d(TAG, "energyExerciseList [" + i + "] : " + energyExercise.toString());
                }
                newResponse.setCoachingEnergyExercise(lSCoachingEnergyExercise);
            } else {
                WLOG.d(TAG, " coachingEnergy is Null or coachingEnergy length less than 0");
            }

            JUVProfile uvProfileData;
            // The UV profile has no list form; its time, skin tone and skin type are copied into
            // one JUVProfile.
            if (healthResponse.uvProfile != null) {
                WLOG.d(TAG, "---------------------UV profile data----------------");
                uvProfileData = new JUVProfile(healthResponse.uvProfile.time,
                                healthResponse.uvProfile.skinTone, healthResponse.uvProfile.skinType);
                WLOG.d(TAG, "UV profile recieved from Shealth, will send to gear3");
                WLOG.d(TAG,
                                " t/" + uvProfileData.getmTimeStamp() + "sto/" + uvProfileData.getmSkinTone()
                                 + "sty/" + uvProfileData.getmSkinType());
                newResponse.setUVProfileResult(uvProfileData);
            } else {
                WLOG.d(TAG, "-------------No UV profile data-----------------");
            }

            WLOG.d(TAG, "[WEARABLE_FLOW] [10] HealthResponse paring is done and send it to Gear");
            // This is the only send. It is reached only if every section above converted without
            // an exception, and it carries only the sections whose source data was present.
            mSyncManager.sendHealthResponseData(newResponse);
        } catch (Exception e) {
            WLOG.e(TAG, " sendCoachResponseMeesageToGear Error ");
            e.printStackTrace();
        }

    }

}
