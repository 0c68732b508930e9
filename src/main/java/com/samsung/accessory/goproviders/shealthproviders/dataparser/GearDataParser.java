/*
 * Converts health data both ways between a wearable and the health app. Going out,
 * parseOutgoingMessage(Intent) builds a response with the coaching-response action.
 * parseOutgoingMessageAndSendToSync then copies coaching variables, coaching results, running and
 * energy exercises, coaching goals, the user profile and the step goal from the intent's extras
 * into that response and passes it to the sync manager. Coming in,
 * parseIncomingMessage(WearableResponseDataHeader) accepts only a "Gear2_SHealth_Sync" response.
 * addParsedData then either hands it to the base class's socket path or fills a new intent with
 * sensor-SDK objects through a chain of helpers. The d-prefixed array fields hold the most
 * recently converted records and are replaced on each intent-based sync.
 */
package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.samsung.accessory.goproviders.shealthproviders.companion.GPSData;
import com.samsung.accessory.goproviders.shealthproviders.companion.GpsDataManager;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.CoachLocation;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.HeartRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.PedometerResetTime;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.PedometerResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingEnergyExercise;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingExerciseResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingExerciseResultRecords;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingProfileRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingResultRecords;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingRunningExercise;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingRunningExerciseResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingVars;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingVarsResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SHeartRateResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SPedoResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SPedometerProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SSleepInfo;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SStressResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SUserProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SettingEnergyExercise;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SettingGoalProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SleepResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SleepResults;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.StressResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.sync.DataCommunicationUtil;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JWearableData;
import com.samsung.android.sdk.health.sensor.SCoaching;
import com.samsung.android.sdk.health.sensor.SCoachingProfile;
import com.samsung.android.sdk.health.sensor.SCoachingResult;
import com.samsung.android.sdk.health.sensor.SExercise;
import com.samsung.android.sdk.health.sensor.SExtra;
import com.samsung.android.sdk.health.sensor.SGoal;
import com.samsung.android.sdk.health.sensor.SHeartRateMonitor;
import com.samsung.android.sdk.health.sensor.SLocation;
import com.samsung.android.sdk.health.sensor.SPedometer;
import com.samsung.android.sdk.health.sensor.SProfile;
import com.samsung.android.sdk.health.sensor.SSleep;
import com.samsung.android.sdk.health.sensor.SStress;
import com.samsung.android.wms.service.health.structure.CoachingEnergyExercise;
import com.samsung.android.wms.service.health.structure.CoachingRunningExercise;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on GearDataBaseParser. The outgoing path sends through mSyncManager, and the socket path
 * calls makeWearableData and sendParsedDataToSync, and this class assigns or defines none of
 * these. Every helper below writes its own distinct intent extra key, so no helper overwrites
 * another's extra.
 */
public class GearDataParser extends GearDataBaseParser {

    /**
     * The name comes from GearDataParser.class rather than getClass(), so a subclass still logs
     * under this class's simple name after the fixed prefix.
     */
    private static final String TAG = "SHealth_Provider - "
            + GearDataParser.class.getSimpleName();

    /**
     * The last user profile rebuilt by sendProfileData, holding the SDK's unit and gender codes.
     * It is replaced only by a sync that carries a profile and otherwise keeps the previous value.
     */
    private SProfile dUserProfile;
    /**
     * Pedometer records from the last intent sync, one per SPedoResultRecord in list order.
     * addPedometerData builds it and puts it in the intent as EXTRA_PEDOMETER.
     */
    private SPedometer[] dPedometer;
    /**
     * Sleep sessions from the last sync, each with parallel status and time arrays. addSleepData
     * builds it for EXTRA_SLEEP.
     */
    private SSleep[] dSleep;
    /**
     * Heart rate samples from the last sync, sent as EXTRA_HEART_MONITOR. A null source record
     * leaves a null slot here.
     */
    private SHeartRateMonitor[] dHeartRateMonitors;
    /**
     * Stress samples from the last sync. Each state is already shifted by STRESS_OFFSET.
     */
    private SStress[] dStress;
    /**
     * Exercise sessions from the last sync, each possibly carrying location points and a Bundle of
     * speed, heart rate and altitude values.
     */
    private SExercise[] dExercise;
    /**
     * Coaching goals rebuilt by sendProfileData. When present it has exactly four entries, in the
     * fixed type order 18002, 18003, 18004, 18005.
     */
    private SCoachingProfile[] dCoachingProfile;
    /**
     * Coaching exercise results from the last sync, sent as EXTRA_COACHING_RESULT. Null source
     * records leave null slots.
     */
    private SCoachingResult[] dCoachingResult;
    /**
     * The current step goal and its time, rebuilt from the response's pedometer profile.
     */
    private SGoal dGoalProfile;
    /**
     * Past step goals in the order the wearable listed them, sent as EXTRA_PEDOMETER_GOAL_HISTORY.
     */
    private SGoal[] dGoalProfileHistory;
    /**
     * Added to every stress state before it reaches the app. For example, a wearable state of 0 is
     * sent as 1, and a state of 2 as 3. The field is not final, so changing it alters every later
     * conversion.
     */
    private int STRESS_OFFSET = 1;

    /**
     * Holds the id of the exercise record most recently read by sendAllResultRecordRecords. Only
     * location log lines use it. Until a new record is read, it keeps the value from the previous
     * sync.
     */
    long id = 0;

    /**
     * The sync manager goes only to the base class; the outgoing send later goes through
     * mSyncManager, which this class never assigns itself.
     */
    public GearDataParser(SyncManager syncManger){
		super(syncManger);
	}
    /**
     * The base class sees the request first. After that, either sync command text starts the
     * health app's service, either GPS-end text is only logged, and any other text does nothing
     * more here. Each literal is the receiver of equals, so a null request message matches no
     * branch instead of throwing.
     */
    @Override
    public void parseIncomingMessage(WearableRequestData request) {
        super.parseIncomingMessage(request);
        if ("shealth-replacesynceddata-cmd"
                .equals(request.getRequestMessage())
                || "Gear2_Sync_Cmd".equals
                (request.getRequestMessage())) {
			/**
             * Sync command from the Gear: ask S Health to start its service.
			 */
            WLOG.d(TAG, "[WEARABLE_FLOW] [1] Receive Gear_Sync_Cmd 2  : " + request
                    .getRequestMessage());

            // Only the start-service action string is sent. No part of the request travels with
            // it.
            IntentDataConnection
                    .sendDataToSHealth("com.samsung.android.shealth.GEAR2.START_SERVICE");
        } else if ("DATA_TYPE_GEAR2_TO_HOST_GPS_END".equals
                (request.getRequestMessage()) || "DATA_TYPE_GEAR_TO_HOST_GPS_END"
                .equals(request.getRequestMessage())) {
			/**
			 End of the GPS data from the Gear; only logged.
			**/
            WLOG.d(TAG, "------DATA_TYPE_GEAR_TO_HOST_GPS_END && Start data Sync");
        }
    }

    /**
     * Seven independent try blocks fill newResponse, and an eighth sends it. Each block catches
     * its own exception, so a missing or wrongly typed extra drops only that section while the
     * rest still goes out. The caller must pass an intent whose getExtras() is non-null.
     * parseOutgoingMessage checks this; otherwise every block would throw and be caught, and an
     * empty response would still be sent.
     */
    protected void parseOutgoingMessageAndSendToSync(WearableResponseData newResponse,
                                                     Intent intent) {
        // Distance unit index for the wearable. It starts at 0, so an SDK distance code that
        // matches none of the three branches is reported as 0, the same index that 170001 gets.
        int unit = 0;
        SProfile profileSensor = null;

        try {
            // getParcelable returns null when EXTRA_COACHING_VAR is absent, and the block is then
            // skipped. A value of another class fails the cast and ends in the catch.
            SCoaching dResponseCoachingVars = (SCoaching) intent.getExtras().getParcelable("EXTRA_COACHING_VAR");
            WLOG.d(TAG, "Coach var parse ...1");
            if (dResponseCoachingVars != null) {
                SCoachingVarsResult lCoachingVarsResult = new SCoachingVarsResult();
                if (lCoachingVarsResult != null) {
                    // The eleven SCoaching fields are passed by position. Their order must match
                    // the SCoachingVars constructor, because swapping two arguments of the same
                    // type would compile without any error.
                    SCoachingVars lSCoachingVars = new SCoachingVars(dResponseCoachingVars.ac,
                            dResponseCoachingVars.maxHeartRate, dResponseCoachingVars.maxMET,
                            dResponseCoachingVars.recourceRecovery, dResponseCoachingVars.startDate,
                            dResponseCoachingVars.trainingLevel, dResponseCoachingVars
                            .lastTrainingLevelUpdate, dResponseCoachingVars.previousTrainingLevel,
                            dResponseCoachingVars.previousToPreviousTrainingLevel,
                            dResponseCoachingVars.latestFeedbackPhraseNumber,
                            dResponseCoachingVars.latestExerciseTime);
                    WLOG.d(TAG, "coaching_response : Coach var parse ...success : " +
                            lSCoachingVars.toString());
                    // The vars are wrapped in a result object before being set on the response.
                    // sendSCoachingVarsRecords unwraps the same pair on the incoming side.
                    lCoachingVarsResult.setsCoachVars(lSCoachingVars);
                    newResponse.setCoachVarsResult(lCoachingVarsResult);
                }
            }
        } catch (Exception e) {
            WLOG.e(TAG, "Coach var parse ...error");
            e.printStackTrace();
        }

        try {
            // Each element is cast to SCoachingResult. One element of another class throws inside
            // the loop, and the whole section is lost, including elements already converted,
            // because the records are set on the response only after the loop ends.
            Parcelable[] lParcelArrays = intent.getExtras().getParcelableArray("EXTRA_COACHING_RESULT");
            WLOG.d(TAG, "coachingResult parse ...1");
            // An empty array is handled like a missing one: this section is left unset on the
            // response. The running, energy and coaching goal blocks below follow the same rule.
            if (lParcelArrays != null && lParcelArrays.length > 0) {
                SCoachingExerciseResultRecords lexerciseResults = new
                        SCoachingExerciseResultRecords();
                int iLength = lParcelArrays.length;
                for (int i = 0; i < iLength; i++) {
                    SCoachingResult lCoachingExerciseResult = (SCoachingResult) (lParcelArrays[i]);
                    WLOG.d(TAG, "coachingResult parse ... number" + i);
                    // Only end time, distance and the three ete values are carried over. No other
                    // SCoachingResult field reaches the wearable.
                    SCoachingExerciseResultRecord lSCoachingExerciseResultRecord = new
                            SCoachingExerciseResultRecord(
                            lCoachingExerciseResult.endTime,
                            lCoachingExerciseResult.distance,
                            lCoachingExerciseResult.eteTrainingLoadPeak,
                            lCoachingExerciseResult.eteMaxMET,
                            lCoachingExerciseResult.eteResourceRecovery);
                    lexerciseResults.addSExerciseResultRecord(lSCoachingExerciseResultRecord);
                    WLOG.d(TAG, "coachingResult parse ... value " +
                            lSCoachingExerciseResultRecord.toString());
                }
                WLOG.d(TAG, "CoachingExerciseResult size: " + lParcelArrays.length);
                newResponse.setCoachingExerciseResultRecords(lexerciseResults);
            } else {
                WLOG.d(TAG, "No coachingResult ...1");
            }
        } catch (Exception e) {
            WLOG.e(TAG, "Coaching result ...error");
            e.printStackTrace();
        }
        try {
            // The elements here are CoachingRunningExercise objects from the structure package,
            // not SDK objects, so their values are read through getters instead of public fields.
            Parcelable[] lParcelRunningResult = intent.getExtras().getParcelableArray
                    ("EXTRA_COACHING_RUN");
            WLOG.d(TAG, "coachingRunningExerciseList parse ...1");
            if (lParcelRunningResult != null && lParcelRunningResult.length > 0) {
                SCoachingRunningExerciseResult lCoachingRunningExerciseResult = new
                        SCoachingRunningExerciseResult();
                CoachingRunningExercise lcoachingRunningExercise;
                int isize = lParcelRunningResult.length;
                WLOG.d(TAG, "coachingRunningExerciseList parse ...size : " + isize);
                SCoachingRunningExercise lcoachingRunningExercise_2_0;
                for (int i = 0; i < isize; i++) {
                    WLOG.d(TAG, "coachingRunningExerciseList parse ... number" + i);
                    lcoachingRunningExercise = (CoachingRunningExercise) (lParcelRunningResult[i]);
                    // Each running exercise keeps end time, duration, distance and training load
                    // peak, in that constructor order.
                    lcoachingRunningExercise_2_0 = new SCoachingRunningExercise
                            (lcoachingRunningExercise.getEndTime(),
                                    lcoachingRunningExercise.getDuration(),
                                    lcoachingRunningExercise.getDistance(),
                                    lcoachingRunningExercise.getETEtrainingLoadPeak());
                    WLOG.d(TAG, "coachingRunningExerciseList parse ...value : " +
                            lcoachingRunningExercise_2_0.toString());
                    lCoachingRunningExerciseResult.addSRunningExerciseRecord
                            (lcoachingRunningExercise_2_0);
                }
                // The logged size comes from the result's own list, so it also reflects anything
                // the container held before this loop.
                WLOG.d(TAG, "CoachingRunningExerciseResult size: " +
                        lCoachingRunningExerciseResult.getsRunningExercises().size());
                newResponse.setCoachingRunningExerciseResult(lCoachingRunningExerciseResult);
            } else {
                WLOG.d(TAG, "No coachingRunningExerciseList ...");
            }
        } catch (Exception e) {
            WLOG.e(TAG, "coachingRunningExerciseList ...error");
            e.printStackTrace();
        }
        try {
            // The container is created before the extra is read, but it reaches the response only
            // when the array has at least one element.
            SCoachingEnergyExercise lSCoachingEnergyExercise = new SCoachingEnergyExercise();

            CoachingEnergyExercise lCoachingEnergyExercise;
            SettingEnergyExercise lSAEnergyExercise_1_0;
            Parcelable[] lCoachingEnergyArray = intent.getExtras()
                    .getParcelableArray("EXTRA_COACHING_ENERGY");
            WLOG.d(TAG, "energyExerciseList parse ...1");
            if (lCoachingEnergyArray != null && lCoachingEnergyArray.length > 0) {
                int iLength = lCoachingEnergyArray.length;
                WLOG.d(TAG, "energyExerciseList length" + iLength);
                for (int i = 0; i < iLength; i++) {
                    lCoachingEnergyExercise = (CoachingEnergyExercise) (lCoachingEnergyArray[i]);
                    // Each energy exercise keeps end time, duration, training load peak and
                    // calories, in that constructor order.
                    lSAEnergyExercise_1_0 = new SettingEnergyExercise(
                            lCoachingEnergyExercise.getEndTime(),
                            lCoachingEnergyExercise.getDuration(),
                            lCoachingEnergyExercise.getETEtrainingLoadPeak(),
                            lCoachingEnergyExercise.getCalories());
                    lSCoachingEnergyExercise.addEnergyExercise(lSAEnergyExercise_1_0);
                    WLOG.d(TAG, "energyExerciseList [" + i + "] : " + lSAEnergyExercise_1_0
                            .toString());
                }
                newResponse.setCoachingEnergyExercise(lSCoachingEnergyExercise);
            } else {
                WLOG.d(TAG, "No energyExerciseList ...");
            }
        } catch (Exception e) {
            WLOG.e(TAG, "energyExerciseList ...error");
            e.printStackTrace();
        }
        try {
            // A single record gathers the goals of every activity type. Entries are sorted into it
            // by type, so when two entries share a type, the later one's values are the ones kept.
            SCoachingProfileRecord lSCoachingProfileRecord = new SCoachingProfileRecord();
            Parcelable[] lSCoachingProfileArray = intent.getExtras()
                    .getParcelableArray("EXTRA_COACHING_PROFILE");
            WLOG.d(TAG, "coachProfileList parse ...1");
            if (lSCoachingProfileArray != null && lSCoachingProfileArray.length > 0) {
                int iLength = lSCoachingProfileArray.length;
                WLOG.d(TAG, "coachProfileList length" + iLength);
                SCoachingProfile lSCoachingProfile;
                for (int i = 0; i < iLength; i++) {
                    lSCoachingProfile = (SCoachingProfile) (lSCoachingProfileArray[i]);
                    // These are the same four codes that sendProfileData assigns to its fixed
                    // slots, and the log lines label them walking, running, cycling and hiking. An
                    // entry with any other type is skipped without a log line.
                    switch (lSCoachingProfile.type) {
                        case 18002:
                            WLOG.d(TAG, "coachProfileList parse ...WALKING");
                            lSCoachingProfileRecord.setmWalkCaloryGoal(lSCoachingProfile.caloryGoal);
                            lSCoachingProfileRecord.setmWalkDistanceGoal(lSCoachingProfile
                                    .distanceGoal);
                            lSCoachingProfileRecord.setmWalkTimeGoal(lSCoachingProfile.timeGoal);
                            lSCoachingProfileRecord.setmWalkTimpStamp(lSCoachingProfile.timeStamp);
                            lSCoachingProfileRecord.setmWalkTrainingEffectGoal(lSCoachingProfile
                                    .trainingEffectIntensityGoal);
                            lSCoachingProfileRecord.setmWalkTrainingEffectTimeGoal
                                    (lSCoachingProfile.trainingEffectTimeGoal);
                            break;
                        case 18003:
                            WLOG.d(TAG, "coachProfileList parse ...RUNNING");
                            lSCoachingProfileRecord.setmRunCaloryGoal(lSCoachingProfile.caloryGoal);
                            lSCoachingProfileRecord.setmRunDistanceGoal(lSCoachingProfile
                                    .distanceGoal);
                            lSCoachingProfileRecord.setmRunTimeGoal(lSCoachingProfile.timeGoal);
                            lSCoachingProfileRecord.setmRunTimpStamp(lSCoachingProfile.timeStamp);
                            lSCoachingProfileRecord.setmRunTrainingEffectGoal(lSCoachingProfile
                                    .trainingEffectIntensityGoal);
                            lSCoachingProfileRecord.setmRunTrainingEffectTimeGoal
                                    (lSCoachingProfile.trainingEffectTimeGoal);
                            break;
                        case 18004:
                            WLOG.d(TAG, "coachProfileList parse ...CYCLING");
                            lSCoachingProfileRecord.setmCyclingCaloryGoal(lSCoachingProfile
                                    .caloryGoal);
                            lSCoachingProfileRecord.setmCyclingDistanceGoal(lSCoachingProfile
                                    .distanceGoal);
                            lSCoachingProfileRecord.setmCyclingTimeGoal(lSCoachingProfile.timeGoal);
                            lSCoachingProfileRecord.setmCyclingTimpStamp(lSCoachingProfile
                                    .timeStamp);
                            lSCoachingProfileRecord.setmCyclingTrainingEffectGoal
                                    (lSCoachingProfile.trainingEffectIntensityGoal);
                            lSCoachingProfileRecord.setmCyclingTrainingEffectTimeGoal
                                    (lSCoachingProfile.trainingEffectTimeGoal);
                            break;
                        case 18005:
                            WLOG.d(TAG, "coachProfileList parse ...HIKING");
                            lSCoachingProfileRecord.setmHikingCaloryGoal(lSCoachingProfile
                                    .caloryGoal);
                            lSCoachingProfileRecord.setmHikingDistanceGoal(lSCoachingProfile
                                    .distanceGoal);
                            lSCoachingProfileRecord.setmHikingTimeGoal(lSCoachingProfile.timeGoal);
                            lSCoachingProfileRecord.setmHikingTimpStamp(lSCoachingProfile
                                    .timeStamp);
                            lSCoachingProfileRecord.setmHikingTrainingEffectGoal
                                    (lSCoachingProfile.trainingEffectIntensityGoal);
                            lSCoachingProfileRecord.setmHikingTrainingEffectTimeGoal
                                    (lSCoachingProfile.trainingEffectTimeGoal);
                            break;

                    }
                }
                // The record is set even when no entry matched a known type. In that case it
                // carries only its default values.
                newResponse.setCoachingProfileRecords(lSCoachingProfileRecord);
                WLOG.d(TAG, "coachProfileList : " + lSCoachingProfileRecord.toString());
            } else {
                WLOG.d(TAG, "No coachProfileList ...");
            }
        } catch (Exception e) {
            WLOG.e(TAG, "coachProfileList ...error");
            e.printStackTrace();
        }
        try {
            Parcelable profile = intent.getExtras().getParcelable("EXTRA_USER_PROFILE");
            if (profile != null) {
                // A value that is not an SProfile fails this cast, and the catch drops the profile
                // while the other sections still go out.
                profileSensor = (SProfile) profile;
                SUserProfile lUserProfile = new SUserProfile();
                lUserProfile.setmTimeStamp(profileSensor.time);
                lUserProfile.setmAge(profileSensor.age);
                lUserProfile.setmBirthday(profileSensor.birthday);

                // S Health unit and gender codes are mapped to the wearable's codes
                if (profileSensor.distanceUnit == 170001) {
                    unit = 0;
                } else if (profileSensor.distanceUnit == 170003) {
                    unit = 1;
                } else if (profileSensor.distanceUnit == 170002) {
                    unit = 2;
                }
                lUserProfile.setmDistanceUnit(unit);

                int gender;
                // Unlike the distance unit, an unmatched gender, height unit or weight unit is
                // passed on unchanged, as the raw SDK code and not a small index.
                if (profileSensor.gender == 190005) {
                    gender = 0;
                } else if (profileSensor.gender == 190006) {
                    gender = 1;
                } else {
                    gender = profileSensor.gender;
                }
                lUserProfile.setmGender(gender);
                lUserProfile.setmHeight(profileSensor.height);
                int heightUnit;
                // Height codes 150001 and 150002 become 0 and 1. Any other height code is sent as
                // it came.
                if (profileSensor.heightUnit == 150001) {
                    heightUnit = 0;
                } else if (profileSensor.heightUnit == 150002) {
                    heightUnit = 1;
                } else {
                    heightUnit = profileSensor.heightUnit;
                }
                lUserProfile.setmHeightUnit(heightUnit);
                lUserProfile.setmWeight(profileSensor.weight);
                int weightUnit;
                // Weight codes 130001 and 130002 become 0 and 1. Any other weight code is sent as
                // it came.
                if (profileSensor.weightUnit == 130001) {
                    weightUnit = 0;
                } else if (profileSensor.weightUnit == 130002) {
                    weightUnit = 1;
                } else {
                    weightUnit = profileSensor.weightUnit;
                }
                lUserProfile.setmWeightUnit(weightUnit);

                WLOG.d(TAG, "P recieved from SH, to G2");
                WLOG.d(TAG, " G " + lUserProfile.getmGender() + "/HU " + lUserProfile
                        .getmHeightUnit() + "/WU " +
                        lUserProfile.getmWeightUnit());

                newResponse.setUserProfile(lUserProfile);
            } else {
                WLOG.d(TAG, "No Profile");
            }
        } catch (Exception e) {
            WLOG.e(TAG, "profile ...error");
            e.printStackTrace();
        }
        try {
            // The local named SException holds the step goal as an SGoal, and only its goal and
            // time are copied. Unlike the other blocks, this catch logs without a stack trace.
            SGoal SException = (SGoal) intent.getExtras().getParcelable("EXTRA_PEDOMETER_GOAL");
            if (SException != null) {
                SPedometerProfile lProfile = new SPedometerProfile();
                lProfile.setmGoal(SException.goal);
                lProfile.setmTimeStamp(SException.time);
                WLOG.i(TAG, "sending  .. GOAL " + lProfile.toString());
                newResponse.setPedometerProfile(lProfile);
            } else {
                WLOG.d(TAG, "No sGoal");
            }
        } catch (Exception e) {
            WLOG.e(TAG, "sGoal error");
        }

        try {
            WLOG.i(TAG, "sending response .." + newResponse.toString());
            WLOG.d(TAG, "[WEARABLE_FLOW] [10] HealthResponse paring is done and send it to Gear");
            // The response is sent even if every section above failed or was absent. The wearable
            // then receives only the message and code set by parseOutgoingMessage. A send failure
            // is logged without a stack trace.
            mSyncManager.sendHealthResponseData(newResponse);
        } catch (Exception e) {
            WLOG.e(TAG, "Error while sending");
        }

    }

    /**
     * Empty override. A JWearableData response produces no output from this class.
     */
    @Override
    public void parseOutgoingMessage(JWearableData healthResponse) {
    }

    /**
     * Entry point for data going to the wearable. The response code is the current wall-clock time
     * in milliseconds, so two responses built within the same millisecond carry the same code.
     */
    @Override
    public void parseOutgoingMessage(Intent intent) {
        WLOG.d(TAG, "Parse  response making");
        try {
            WearableResponseData newResponse = new WearableResponseData();
            newResponse.setResponseMessage("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE");
            newResponse.setReponseCode(System.currentTimeMillis());
            WLOG.d(TAG, ">>>Parsing CoachResponseMeesageToGear ...2 <<<" + intent.getAction());
            // getExtras() is null for an intent with no extras. Then nothing is sent, not even an
            // empty response. A null intent throws at the log line above and is caught here.
            if (intent.getExtras() != null) {
                parseOutgoingMessageAndSendToSync(newResponse, intent);
            }
        } catch (Exception e) {
            WLOG.e(TAG, "sendCoachResponseMeesageToGear parsing error");
        }
    }

    /**
     * A new intent with the data-send action is made on each call, so extras never carry over
     * between syncs, though the d-fields do. Messages other than "Gear2_SHealth_Sync" are dropped
     * silently, while other header types are logged as errors. A null response message throws
     * inside the try and is logged.
     */
    @Override
    public void parseIncomingMessage(WearableResponseDataHeader baseResponse) {
        if (baseResponse instanceof WearableResponseData) {
            WearableResponseData response = (WearableResponseData) baseResponse;
            Intent intent = new Intent("com.samsung.android.shealth.ACTION_GEAR2_DATA_SEND");
            WLOG.i(TAG, "AllDataSyncConnector NEW *** sync .... ");
            try {
                // The literal is the argument of equals here, not its receiver, which is why a
                // null message throws instead of failing the match.
                if (response.getResponseMessage().equals("Gear2_SHealth_Sync")) {
                    addParsedData(response, intent);
                }
            } catch (Exception e) {
                WLOG.e(TAG, "AllDataSyncConnector parsing error from gear2 ");
                e.printStackTrace();
            }
        } else {
            WLOG.e(TAG, "Not Proper instance");
        }
    }

    /**
     * The static flag ShealthProvidersSettingVariables.useSocket chooses the transport. When it is
     * true, the base class handles the response and the intent gets no extras. Otherwise each
     * helper adds its own extra, and the filled intent is sent through DataCommunicationUtil.
     */
    protected void addParsedData(WearableResponseData response, Intent intent) {
        WLOG.i(TAG, "AllDataSyncConnector");
        WLOG.d(TAG, " useSocket : " + ShealthProvidersSettingVariables.useSocket);

        // On the socket path none of the helpers run, so the d-fields keep whatever the last
        // intent-based sync left in them.
        if (ShealthProvidersSettingVariables.useSocket == true) {
            super.makeWearableData(response);
            WLOG.d(TAG, "---- WearableCommClientSocket initialization");
            sendParsedDataToSync();
        } else {

            // None of these helpers catch their own errors. An exception in any one, such as a
            // null entry in the pedometer list, skips every later helper and the final send, and
            // travels up to the catch in parseIncomingMessage. The call order therefore decides
            // which extras are lost when one helper fails.
            addPedometerData(response, intent);
            sendAllResultRecordRecords(response, intent);

            /**
             * Code for Stress sync
             */
            addStressData(response, intent);
            addCoachingExerciseResultRecords(response, intent);
            sendSCoachingVarsRecords(response, intent);
            addHeartRateData(response, intent);
            sendProfileData(response, intent);
            addSleepData(response, intent);
            addResetdata(response, intent);

            // parseIncomingMessage always passes a new intent, so this check guards only other
            // callers of this protected method.
            if (intent != null) {
                WLOG.d(TAG, "Send Parsed Data  to shealth ...When Shealth doesn't Socket");
                DataCommunicationUtil.getInstance().sendParsedData(intent);
            }
        }

        WLOG.d(TAG, "Sent Parsed Data  to shealth ...");

        // These branches only log which action was sent. With the intent from parseIncomingMessage
        // the first branch matches. The dashboard branch matches only if a caller passes an intent
        // carrying that action.
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals("com.samsung.android.shealth.ACTION_GEAR2_DATA_SEND")) {
            WLOG.d(TAG, "Sent ACTION_GEAR2_DATA_SEND!");
        } else if (intent != null && intent.getAction() != null &&
                intent.getAction().equals("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_DATA_SEND")) {
            WLOG.d(TAG, "Sent DASHBOARD_ACTION_DATA_SEND!");
        }
    }

    /**
     * Reverses the first section of parseOutgoingMessageAndSendToSync. The SCoachingVars are
     * unwrapped from the result, and an SCoaching is rebuilt for EXTRA_COACHING_VAR. A missing
     * result, or a result holding no vars, adds nothing.
     */
    private void sendSCoachingVarsRecords(WearableResponseData response, Intent intent) {
        SCoachingVars lSCoachingVars = null;
        SCoachingVarsResult coachingVarResult = response.getCoachVarsResult();
        WLOG.d(TAG, "Coaching Var Result is: " + coachingVarResult);
        if (coachingVarResult != null) {
            lSCoachingVars = coachingVarResult.getsCoachVars();
        }
        WLOG.d(TAG, "############### send SCoachingVars Records########################");
        if (lSCoachingVars != null) {
            SCoaching coachingVar = new SCoaching();
            // ac and maxHeartRate are narrowed to char, which keeps only the low 16 bits of a
            // wider value. For example, 70000 would become 4464, while values from 0 to 65535 pass
            // unchanged.
            coachingVar.ac = (char) lSCoachingVars.getmAC();
            coachingVar.lastTrainingLevelUpdate = lSCoachingVars.getmLastTrainingLevelUpdate();
            coachingVar.latestExerciseTime = lSCoachingVars.getmLatestExerciseTime();
            coachingVar.latestFeedbackPhraseNumber = lSCoachingVars
                    .getmLatestFeedbackPhraseNumber();
            coachingVar.maxHeartRate = (char) lSCoachingVars.getmMaxHr();
            coachingVar.maxMET = lSCoachingVars.getmMaxMET();
            coachingVar.previousToPreviousTrainingLevel = lSCoachingVars
                    .getmPreviousToPreviousTrainingLevel();
            coachingVar.previousTrainingLevel = lSCoachingVars.getmPreviousTrainingLevel();
            coachingVar.recourceRecovery = lSCoachingVars.getmRecourceRecovery();
            coachingVar.startDate = lSCoachingVars.getmStartDate();
            coachingVar.trainingLevel = lSCoachingVars.getmTrainingLevel();
            WLOG.d(TAG, "coachingVar ac : " + coachingVar.ac + " lastTrainingLevelUpdate : " +
                    coachingVar.lastTrainingLevelUpdate + " lastestExerciseTime : " + coachingVar
                    .latestExerciseTime
                    + " latestFeedbackPhraseNumber : " + coachingVar
                    .latestFeedbackPhraseNumber + " maxHR : " + coachingVar.maxHeartRate
                    + " maxMet" + coachingVar.maxMET + " previousTopreviousTraniningLevel : " +
                    coachingVar.previousToPreviousTrainingLevel + " previousTrainingLevel" +
                    coachingVar.previousTrainingLevel
                    + " recourceRecovery : " + coachingVar.recourceRecovery + " startData : " +
                    coachingVar.startDate + " trainingLevel : " + coachingVar.trainingLevel);

            // The key matches the one read on the outgoing side, so the app and the wearable
            // exchange the same coaching variables under one name.
            intent.putExtra("EXTRA_COACHING_VAR", coachingVar);
        } else {
            WLOG.d(TAG, "No Coaching Var : sending notthing");
        }
    }

    /**
     * Each stress record becomes an SStress holding its time and its state plus STRESS_OFFSET. An
     * absent result object, or a null or empty list, adds no EXTRA_STRESS.
     */
    private void addStressData(WearableResponseData response, Intent intent) {
        StressResult stressResult = response.getStressResults();
        if (stressResult != null) {
            ArrayList<SStressResultRecord> stress = stressResult.getStressResultRecords();
            if (stress != null && stress.size() > 0) {
                WLOG.d(TAG, "stressResult .....");
                int isSize = stress.size();
                // The array is replaced, not appended to, so after this call dStress holds only
                // this sync's records. A null record in the list throws on the next line.
                dStress = new SStress[isSize];
                WLOG.d(TAG, "_Stress value  size" + isSize);
                for (int i = 0; i < isSize; i++) {
                    SStressResultRecord lStressResultRecord = stress.get(i);
                    dStress[i] = new SStress();
                    dStress[i].time = lStressResultRecord.getmTimeStamp();
                    dStress[i].state = lStressResultRecord.getmStressState() + STRESS_OFFSET;
                    WLOG.d(TAG, "_Stress value   " + dStress[i].time +
                            " state :" + dStress[i].state);
                }
                WLOG.d(TAG, "Stress records : " + (dStress.length));
                intent.putExtra("EXTRA_STRESS", dStress);
            } else {
                WLOG.d(TAG, "No Stress Data");
            }
        } else {
            WLOG.d(TAG, "No Stress object");
        }
    }

    /**
     * Each record gives seven values: distance, creation time, calories, speed and the total, walk
     * and run step counts. A result whose list is null or empty adds nothing and logs nothing,
     * because only the null-result and null-response cases have else branches.
     */
    private void addPedometerData(WearableResponseData response, Intent intent) {
        if (response != null) {
            PedometerResult pedoResult = response.getPedometerResults();
            if (pedoResult != null) {
                ArrayList<SPedoResultRecord> pedoResultList = pedoResult.getSPedoResult();
                if (pedoResultList != null && pedoResultList.size() > 0) {
                    int isize = pedoResultList.size();
                    dPedometer = new SPedometer[isize];
                    WLOG.d(TAG, "Pedo Count ..........." + isize);
                    for (int i = 0; i < isize; i++) {
                        SPedoResultRecord lSPedoResultRecord = pedoResultList.get(i);
                        dPedometer[i] = new SPedometer();
                        dPedometer[i].distance = lSPedoResultRecord.getmDistance();
                        // The record's creation time becomes the sample time that the app sees.
                        dPedometer[i].time = lSPedoResultRecord.getMtimeCreated();
                        dPedometer[i].calories = lSPedoResultRecord.getmCalory();
                        dPedometer[i].speed = lSPedoResultRecord.getmSpeed();
                        dPedometer[i].totalStep = lSPedoResultRecord.getmTotalStepCount();
                        dPedometer[i].walkStep = lSPedoResultRecord.getmWalkStepCount();
                        dPedometer[i].runStep = lSPedoResultRecord.getmRunStepCount();
                        WLOG.d(TAG, i + " time : " + dPedometer[i].time +
                                " dst :" + dPedometer[i].distance + " Spd : " + dPedometer[i]
                                .speed +
                                " TS : " + dPedometer[i].totalStep + " WS : " + dPedometer[i]
                                .walkStep +
                                " Run: " + dPedometer[i].runStep + " cli : " + dPedometer[i]
                                .calories);
                    }
                    WLOG.d(TAG, "Final Pedometer data length :" + dPedometer.length);
                    intent.putExtra("EXTRA_PEDOMETER", dPedometer);
                }
            } else {
                WLOG.d(TAG, "No Pedometer Data");
            }
        } else {
            WLOG.d(TAG, "No Pedometer object");
        }
    }

    /**
     * The wearable's pedometer reset time goes into a Bundle under the key PEDOMETER, and that
     * Bundle becomes EXTRA_RESET. A null reset time adds nothing and logs nothing. The "No Reset
     * data" line appears only for a null response.
     */
    private void addResetdata(WearableResponseData response, Intent intent) {
        if (response != null) {
            PedometerResetTime Times = response.getPedometerResetTime();
            if (Times != null) {
                WLOG.d(TAG, "lSAPedometerSettingPedometerResetTime is not null  " +
                        Times.getmTimeStamp());
                Bundle reset = new Bundle();
                reset.putLong("PEDOMETER", Times.getmTimeStamp());
                intent.putExtra("EXTRA_RESET", reset);
                WLOG.d(TAG, "ResetData  time from gear : " + Times.getmTimeStamp());
            }
        } else {
            WLOG.d(TAG, "No Reset data");
        }
    }

    /**
     * Each SleepResult becomes an SSleep holding efficiency, start and end time. Its status and
     * time arrays are filled from the SSleepInfo list, so that index j of both describes the same
     * entry. A sleep with no record, no info list or an empty info list leaves both arrays as a
     * new SSleep holds them.
     */
    private void addSleepData(WearableResponseData response, Intent intent) {
        SleepResults sleepresults = response.getSleepResults();
        if (sleepresults != null) {
            ArrayList<SleepResult> listSleep = sleepresults.getSleepResult();
            if (listSleep != null) {
                if (listSleep != null && listSleep.size() > 0) {
                    int isize = listSleep.size();
                    dSleep = new SSleep[isize];
                    WLOG.d(TAG, "Sleep size: " + isize);
                    for (int i = 0; i < isize; i++) {
                        SleepResult sleepResult = listSleep.get(i);
                        dSleep[i] = new SSleep();
                        dSleep[i].efficiency = sleepResult.getmEfficiency();
                        dSleep[i].endTime = sleepResult.getmEndTime();
                        dSleep[i].startTime = sleepResult.getmStartTime();
                        WLOG.d(TAG, "Sleep efficiency: " + sleepResult.getmEfficiency() +
                                " endTime :" +
                                sleepResult.getmEndTime() + " startTime: " + sleepResult
                                .getmStartTime());

                        // Each element is cast to SSleepInfo on every read. An element of another
                        // class throws a ClassCastException that nothing here catches, so it ends
                        // the addParsedData chain.
                        if (sleepResult.getSleepResultRecord() != null &&
                                sleepResult.getSleepResultRecord().getSSleepInfo() != null) {
                            int sleepinfoSize = sleepResult.getSleepResultRecord().getSSleepInfo()
                                    .size();
                            if (sleepinfoSize > 0) {
                                // Both arrays are sized from the same count so they stay paired.
                                // For example, three info entries give a status and a time array
                                // of length 3 each.
                                dSleep[i].status = new int[sleepinfoSize];
                                dSleep[i].time = new long[sleepinfoSize];
                                for (int j = 0; j < sleepinfoSize; j++) {

                                    WLOG.d(TAG, "Sleep status: " + ((SSleepInfo) sleepResult
                                            .getSleepResultRecord()
                                            .getSSleepInfo().get(j)).getmLevel() + " time : "
                                            + ((SSleepInfo) sleepResult.getSleepResultRecord().getSSleepInfo()
                                            .get(j))
                                            .getmTimeStamp());
                                    dSleep[i].status[j] = ((SSleepInfo) sleepResult.getSleepResultRecord()
                                            .getSSleepInfo().get
                                            (j))
                                            .getmLevel();
                                    dSleep[i].time[j] = ((SSleepInfo) sleepResult.getSleepResultRecord()
                                            .getSSleepInfo().get(j))
                                            .getmTimeStamp();
                                }
                            }
                        }
                    }
                    WLOG.d(TAG, "Sleep records : " + (dSleep.length));
                    // The whole array is sent, including sessions that have no status or time
                    // entries.
                    intent.putExtra("EXTRA_SLEEP", dSleep);
                } else {
                    WLOG.d(TAG, "No Sleep data");
                }
            } else {
                WLOG.d(TAG, "No SleepResult array");
            }
        } else {
            WLOG.d(TAG, "No SleepResult object");
        }
    }

    /**
     * Despite its name, this method adds up to four extras: the user profile, the step goal, the
     * goal history and the coaching goals. Each is added only when its source on the response is
     * present. The unit and gender switches reverse the outgoing mapping, but any index outside
     * the known range becomes -1 instead of passing through.
     */
    private void sendProfileData(WearableResponseData response, Intent intent) {
        if (response.getUserProfile() != null) {
            dUserProfile = new SProfile();
            SUserProfile lSAPedometerSettingProfile = response.getUserProfile();
            dUserProfile.age = lSAPedometerSettingProfile.getmAge();
            dUserProfile.birthday = lSAPedometerSettingProfile.getmBirthday();
            dUserProfile.weight = lSAPedometerSettingProfile.getmWeight();
            dUserProfile.height = lSAPedometerSettingProfile.getmHeight();
            dUserProfile.time = lSAPedometerSettingProfile.getmTimeStamp();

            // Wearable unit and gender codes are mapped back to the S Health codes
            switch (lSAPedometerSettingProfile.getmDistanceUnit()) {
                // As a worked case, index 1 becomes 170003 and 2 becomes 170002, matching the
                // outgoing pairs. An unknown index such as 5 becomes -1.
                case 0:
                    dUserProfile.distanceUnit = 170001;
                    break;
                case 1:
                    dUserProfile.distanceUnit = 170003;
                    break;
                case 2:
                    dUserProfile.distanceUnit = 170002;
                    break;
                default:
                    dUserProfile.distanceUnit = -1;
            }

            switch (lSAPedometerSettingProfile.getmHeightUnit()) {
                // Height index 0 gives 150001 and 1 gives 150002. Any other index gives -1.
                case 0:
                    dUserProfile.heightUnit = 150001;
                    break;
                case 1:
                    dUserProfile.heightUnit = 150002;
                    break;
                default:
                    dUserProfile.heightUnit = -1;
            }

            switch (lSAPedometerSettingProfile.getmWeightUnit()) {
                // Weight index 0 gives 130001 and 1 gives 130002. Any other index gives -1.
                case 0:
                    dUserProfile.weightUnit = 130001;
                    break;
                case 1:
                    dUserProfile.weightUnit = 130002;
                    break;
                default:
                    dUserProfile.weightUnit = -1;
            }

            // Gender 0 gives 190005 and 1 gives 190006. A raw code that the outgoing side passed
            // through unchanged comes back as -1, not as itself.
            switch (lSAPedometerSettingProfile.getmGender()) {
                case 0:
                    dUserProfile.gender = 190005;
                    break;
                case 1:
                    dUserProfile.gender = 190006;
                    break;
                default:
                    dUserProfile.gender = -1;
            }

            WLOG.d(TAG, "Add profile : " + lSAPedometerSettingProfile.getmTimeStamp());
            intent.putExtra("EXTRA_USER_PROFILE", dUserProfile);
        } else {
            WLOG.d(TAG, "#### No Profile Data ####");
        }
        // The goal and its time come from the wearable's SPedometerProfile, reversing the step
        // goal section of the outgoing path.
        if (response.getPedometerProfile() != null) {
            dGoalProfile = new SGoal();
            dGoalProfile.goal = response.getPedometerProfile().getmGoal();
            dGoalProfile.time = response.getPedometerProfile().getmTimeStamp();
            WLOG.d(TAG, "goal: " + response.getPedometerProfile().getmGoal() + " time: " +
                    response.getPedometerProfile().getmTimeStamp());
            intent.putExtra("EXTRA_PEDOMETER_GOAL", dGoalProfile);
        } else {
            WLOG.d(TAG, "No Pedometer Goal Profile");
        }
        // Each SettingGoalProfile becomes one SGoal, in list order. An empty list logs "No Goal
        // Profile" and adds nothing, while a missing container or list logs "No Goal Profiles ".
        if (response.getGoalProfiles() != null && response.getGoalProfiles().getGoalProfile() !=
                null) {
            int isize = response.getGoalProfiles().getGoalProfile().size();
            if (isize > 0) {
                dGoalProfileHistory = new SGoal[isize];
                for (int i = 0; i < isize; i++) {
                    // The element is cast to SettingGoalProfile. An element of another class
                    // throws, and nothing in this method catches it.
                    SettingGoalProfile lSAPedometerSettingGoalProfile = (SettingGoalProfile) response.getGoalProfiles()
                            .getGoalProfile().get(i);
                    dGoalProfileHistory[i] = new SGoal();
                    dGoalProfileHistory[i].goal = lSAPedometerSettingGoalProfile.getmGoal();
                    dGoalProfileHistory[i].time = lSAPedometerSettingGoalProfile.getmTimeStamp();
                    WLOG.d(TAG, i + " goal_h: " + lSAPedometerSettingGoalProfile.getmGoal() +
                            " goal_t: " + lSAPedometerSettingGoalProfile.getmTimeStamp());
                }
                WLOG.d(TAG, "Goal Profiles : " + isize);
                intent.putExtra("EXTRA_PEDOMETER_GOAL_HISTORY", dGoalProfileHistory);
            } else {
                WLOG.d(TAG, "No Goal Profile");
            }
        } else {
            WLOG.d(TAG, "No Goal Profiles ");
        }
        // When a record is present, exactly four entries are sent, in the fixed order 18002,
        // 18003, 18004, 18005. These are the codes the outgoing side sorts by. A type the wearable
        // left unset still produces an entry holding the record's default values.
        if (response.getCoachingProfileRecords() != null) {
            SCoachingProfileRecord lSCoachingProfileRecord = response.getCoachingProfileRecords();
            int iSize = 4;
            dCoachingProfile = new SCoachingProfile[iSize];
            for (int i = 0; i < iSize; i++) {
                dCoachingProfile[i] = new SCoachingProfile();
            }
            dCoachingProfile[0].type = 18002;
            dCoachingProfile[0].caloryGoal = lSCoachingProfileRecord.getmWalkCaloryGoal();
            dCoachingProfile[0].distanceGoal = lSCoachingProfileRecord.getmWalkDistanceGoal();
            dCoachingProfile[0].timeGoal = lSCoachingProfileRecord.getmWalkTimeGoal();
            dCoachingProfile[0].timeStamp = lSCoachingProfileRecord.getmWalkTimpStamp();
            dCoachingProfile[0].trainingEffectIntensityGoal = lSCoachingProfileRecord
                    .getmWalkTrainingEffectGoal();
            dCoachingProfile[0].trainingEffectTimeGoal = lSCoachingProfileRecord
                    .getmWalkTrainingEffectTimeGoal();
            dCoachingProfile[1].type = 18003;
            dCoachingProfile[1].caloryGoal = lSCoachingProfileRecord.getmRunCaloryGoal();
            dCoachingProfile[1].distanceGoal = lSCoachingProfileRecord.getmRunDistanceGoal();
            dCoachingProfile[1].timeGoal = lSCoachingProfileRecord.getmRunTimeGoal();
            dCoachingProfile[1].timeStamp = lSCoachingProfileRecord.getmRunTimpStamp();
            dCoachingProfile[1].trainingEffectIntensityGoal = lSCoachingProfileRecord
                    .getmRunTrainingEffectGoal();
            dCoachingProfile[1].trainingEffectTimeGoal = lSCoachingProfileRecord
                    .getmRunTrainingEffectTimeGoal();
            dCoachingProfile[2].type = 18004;
            dCoachingProfile[2].caloryGoal = lSCoachingProfileRecord.getmCyclingCaloryGoal();
            dCoachingProfile[2].distanceGoal = lSCoachingProfileRecord.getmCyclingDistanceGoal();
            dCoachingProfile[2].timeGoal = lSCoachingProfileRecord.getmCyclingTimeGoal();
            dCoachingProfile[2].timeStamp = lSCoachingProfileRecord.getmCyclingTimpStamp();
            dCoachingProfile[2].trainingEffectIntensityGoal = lSCoachingProfileRecord
                    .getmCyclingTrainingEffectGoal();
            dCoachingProfile[2].trainingEffectTimeGoal = lSCoachingProfileRecord
                    .getmCyclingTrainingEffectTimeGoal();
            dCoachingProfile[3].type = 18005;
            dCoachingProfile[3].caloryGoal = lSCoachingProfileRecord.getmHikingCaloryGoal();
            dCoachingProfile[3].distanceGoal = lSCoachingProfileRecord.getmHikingDistanceGoal();
            dCoachingProfile[3].timeGoal = lSCoachingProfileRecord.getmHikingTimeGoal();
            dCoachingProfile[3].timeStamp = lSCoachingProfileRecord.getmHikingTimpStamp();
            dCoachingProfile[3].trainingEffectIntensityGoal = lSCoachingProfileRecord
                    .getmHikingTrainingEffectGoal();
            dCoachingProfile[3].trainingEffectTimeGoal = lSCoachingProfileRecord
                    .getmHikingTrainingEffectTimeGoal();
            intent.putExtra("EXTRA_COACHING_PROFILE", dCoachingProfile);
        } else {
            WLOG.d(TAG, "####No CoachingProfileRecords data ####");
        }
    }

    /**
     * Reverses the coaching result section of the outgoing path: each record's distance, end time
     * and three ete values go back into an SCoachingResult for EXTRA_COACHING_RESULT. A missing
     * container or an empty list adds nothing.
     */
    private void addCoachingExerciseResultRecords(WearableResponseData response, Intent intent) {
        WLOG.d(TAG, "############### sendAll ExerciseCoachingResult Records#########################");
        SCoachingExerciseResultRecords lCoachResults = response.getCoachingExerciseResultRecords();
        ArrayList<SCoachingExerciseResultRecord> lCoachingExeList = null;
        if (lCoachResults != null) {
            lCoachingExeList = lCoachResults.getsExerciseResultRecords();
        }
        if (lCoachingExeList != null && lCoachingExeList.size() > 0) {
            int isize = lCoachingExeList.size();
            dCoachingResult = new SCoachingResult[isize];
            for (int i = 0; i < isize; i++) {
                SCoachingExerciseResultRecord lSCoachingExerciseResultRecord = lCoachingExeList
                        .get(i);
                // A null record leaves a null slot instead of shrinking the array. For example, a
                // list of three with one null gives an array of length 3 with one null entry.
                if (lSCoachingExerciseResultRecord != null) {
                    dCoachingResult[i] = new SCoachingResult();
                    dCoachingResult[i].distance = lSCoachingExerciseResultRecord.getmDistance();
                    dCoachingResult[i].endTime = lSCoachingExerciseResultRecord.getmEndTime();
                    dCoachingResult[i].eteMaxMET = lSCoachingExerciseResultRecord.getmETEmaximalMET();
                    dCoachingResult[i].eteResourceRecovery = lSCoachingExerciseResultRecord
                            .getmETEresourceRecovery();
                    dCoachingResult[i].eteTrainingLoadPeak = lSCoachingExerciseResultRecord
                            .getmETEtrainingLoadPeak();
                    WLOG.d(TAG, " Exercise coach [" + i + "] dst : " + dCoachingResult[i].distance +
                            " endtime : " + dCoachingResult[i].endTime +
                            " eteMaxMet : " + dCoachingResult[i].eteMaxMET +
                            " eteRecovery : " + dCoachingResult[i].eteResourceRecovery +
                            " eteLoadPeak : " + dCoachingResult[i].eteTrainingLoadPeak);
                }
            }
            WLOG.d(TAG, " sendAll ExerciseCoachingResult Records: " + dCoachingResult.length);
            intent.putExtra("EXTRA_COACHING_RESULT", dCoachingResult);

        } else {
            WLOG.d(TAG, " NO ExerciseCoachingResult Records: sending notthing");
        }
    }

    /**
     * Adds the exercise results, with their locations, to the intent.
     */
    private void sendAllResultRecordRecords(WearableResponseData response, Intent intent) {
        WLOG.d(TAG, "############### sendAll ExerciseRecord Records#############################Intent####");
        // Each SCoachingResultRecord becomes an SExercise holding distance, calories, duration,
        // heart rate and time. Speeds, maximum heart rate and altitudes go into a Bundle in extra,
        // and the switches below map fitness level and type. A missing container adds nothing and
        // logs nothing, while an empty list logs and adds nothing.
        SCoachingResultRecords ResultRecords = response.getCoachingResultRecords();
        if (ResultRecords != null) {
            ArrayList<SCoachingResultRecord> SCoachingResultRecordList = ResultRecords.getsCoachingResultRecords();
            if (SCoachingResultRecordList != null && SCoachingResultRecordList.size() > 0) {
                int iSize = SCoachingResultRecordList.size();
                dExercise = new SExercise[iSize];
                for (int i = 0; i < iSize; i++) {
                    SCoachingResultRecord lSCoachingResultRecord = SCoachingResultRecordList.get(i);
                    WLOG.d(TAG, "############### ID  #############################" +
                            lSCoachingResultRecord.getId());
                    dExercise[i] = new SExercise();
                    dExercise[i].distance = lSCoachingResultRecord.getmDistance();
                    dExercise[i].calorie = lSCoachingResultRecord.getmCalorie();
                    dExercise[i].duration = lSCoachingResultRecord.getmDuration();
                    dExercise[i].heartRate = lSCoachingResultRecord.getmHeartRate();
                    dExercise[i].time = lSCoachingResultRecord.getmTimeStamp();

                    // All five values are stored as floats. The altitudes are cast explicitly so
                    // they fit putFloat.
                    Bundle b = new Bundle();
                    b.putFloat("MAX_SPEED",lSCoachingResultRecord.getmMaxSpeed());
                    b.putFloat("AVERAGE_SPEED",lSCoachingResultRecord.getmAverageSpeed());
                    b.putFloat("MAX_HEARTRATE",lSCoachingResultRecord
                            .getmMaxHeartRate());
                    b.putFloat("MAX_ALTITUDE", (float)lSCoachingResultRecord.getmMaxAltitude());
                    b.putFloat("MIN_ALTITUDE", (float) lSCoachingResultRecord.getmMinAltitude());
                    dExercise[i].extra =b;

                    WLOG.d(TAG, " msd: " + lSCoachingResultRecord.getmMaxSpeed() +
                            " asd: " + lSCoachingResultRecord.getmAverageSpeed() +
                            " mhe: " + lSCoachingResultRecord.getmMaxHeartRate()
                    );
                    WLOG.d(TAG, "maxA: " + lSCoachingResultRecord.getmMaxAltitude() +
                            " minA: " + lSCoachingResultRecord.getmMinAltitude());

                    // Levels 1 to 7 pass through unchanged. Any other value, such as 0 or 8, is
                    // sent as 1.
                    switch (lSCoachingResultRecord.getmFitnessLevel()) {
                        case 1:
                            dExercise[i].fitnessLevel = 1;
                            break;
                        case 2:
                            dExercise[i].fitnessLevel = 2;
                            break;
                        case 3:
                            dExercise[i].fitnessLevel = 3;
                            break;
                        case 4:
                            dExercise[i].fitnessLevel = 4;
                            break;
                        case 5:
                            dExercise[i].fitnessLevel = 5;
                            break;
                        case 6:
                            dExercise[i].fitnessLevel = 6;
                            break;
                        case 7:
                            dExercise[i].fitnessLevel = 7;
                            break;
                        default:
                            dExercise[i].fitnessLevel = 1;
                            break;
                    }

                    // Wearable exercise types 0..3 map to the S Health coaching types
                    switch (lSCoachingResultRecord.getmType()) {
                        // Indexes 0 to 3 give 18002 to 18005, the same order as the four
                        // coaching-goal slots in sendProfileData. An unknown index such as 4 falls
                        // back to 18002, the code the outgoing side logs as walking.
                        case 0:
                            dExercise[i].type = 18002;
                            break;
                        case 1:
                            dExercise[i].type = 18003;
                            break;
                        case 2:
                            dExercise[i].type = 18004;
                            break;
                        case 3:
                            dExercise[i].type = 18005;
                            break;
                        default:
                            dExercise[i].type = 18002;
                            break;
                    }

                    // Besides the log lines, the same id is what GpsDataManager is queried with
                    // when the record carries no locations.
                    id = lSCoachingResultRecord.getId();

                    WLOG.d(TAG, i + " Output Exercise Data  dst :" + dExercise[i].distance +
                            " cli: " + dExercise[i].calorie + " dn: " + dExercise[i].duration + " he: " +
                            dExercise[i].heartRate + " fitnessLevel: " + dExercise[i].fitnessLevel + " exercise " +
                            "type" + dExercise[i].type
                            + " time: " + dExercise[i].time);
                    // Locations carried in the record are used first. Only when that list is null
                    // or empty are points looked up by the record's id. Record points set time,
                    // latitude, longitude and speed, while stored GPS points also set altitude,
                    // plus incline and decline distance through SExtra.
                    if (lSCoachingResultRecord.getLocations() != null && lSCoachingResultRecord
                            .getLocations().size() > 0) {
                        // A failure while converting points is caught per exercise. That exercise
                        // is still sent without location, and the loop moves on to the next
                        // record.
                        try {
                            int sizeG = lSCoachingResultRecord.getLocations().size();
                            WLOG.i(TAG, "G Ex sending data: " + sizeG);

                            // The array is assigned to the exercise only after every point
                            // converts. A failure part way through leaves location unset instead
                            // of partly filled.
                            SLocation[] llocation = new SLocation[sizeG];
                            CoachLocation lSAPedometerSettingCoachLocation;
                            for (int j = 0; j < sizeG; j++) {
                                llocation[j] = new SLocation();
                                lSAPedometerSettingCoachLocation = (CoachLocation) lSCoachingResultRecord.getLocations().get(j);
                                llocation[j].time = lSAPedometerSettingCoachLocation.getTi();
                                WLOG.d(TAG, j + ": G time :" + lSAPedometerSettingCoachLocation.getTi());

                                llocation[j].latitude = lSAPedometerSettingCoachLocation.getLa();
                                llocation[j].longitude = lSAPedometerSettingCoachLocation.getLo();
                                llocation[j].speed = lSAPedometerSettingCoachLocation.getSp();
                                WLOG.d(TAG, "Output G Ex data row: " + i + " G Data ID: " + id + " te: " + llocation[j].time +
                                        " sd: " + llocation[j].speed
                                );
                            }

                            dExercise[i].location = llocation;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No locations in the record: take them from the GPS data store
                        try {
                            // Points are fetched through the shared GpsDataManager instance. A
                            // null or empty list for this id leaves the exercise's location unset.
                            List<GPSData> listdata = GpsDataManager.getInstance().getGPSAllDataById
                                    (lSCoachingResultRecord.getId());
                            if (listdata != null && listdata.size() > 0) {
                                int sizeG = listdata.size();
                                WLOG.d(TAG, "############### send G ############# sizeG" + sizeG);
                                SLocation[] llocation = new SLocation[sizeG];
                                GPSData dbData;
                                for (int j = 0; j < sizeG; j++) {
                                    dbData = listdata.get(j);
                                    llocation[j] = new SLocation();
                                    llocation[j].time = dbData.getmTimeStamp();
                                    WLOG.d(TAG, j + ": G time :" + dbData.getmTimeStamp());

                                    llocation[j].latitude = dbData.getmLatitude();
                                    llocation[j].longitude = dbData.getmLongitude();
                                    llocation[j].altitude = dbData.getmCurrentAltitude();
                                    llocation[j].speed = dbData.getmCurrentSpeed();
                                    WLOG.d(TAG, j + ": G Speed :" + dbData.getmCurrentSpeed());

                                    // Each point gets its own SExtra, so no two points share
                                    // incline and decline values.
                                    llocation[j].extra = new SExtra();
                                    llocation[j].extra.inclineDistance = dbData.getmInclineDistance();
                                    WLOG.d(TAG, j + ": G incline :" + dbData.getmInclineDistance
                                            ());
                                    WLOG.d(TAG, "G decline :" + dbData.getmDeclineDistance());
                                    llocation[j].extra.declineDistance = dbData.getmDeclineDistance();
                                    WLOG.d(TAG, "Output G data row: " + i + " G Data ID: " + id + " te: " + llocation[j].time +
                                            " sd: " + llocation[j].speed + " inc: " + llocation[j].extra.inclineDistance
                                            + " dec: " + llocation[j].extra.declineDistance
                                    );
                                }
                                dExercise[i].location = llocation;
                            }
                            else {
                                WLOG.d(TAG, "############### send G ############################# NONE");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                WLOG.d(TAG, " sendAllResultRecordRecords: " + dExercise.length);
                // No null check skips a record in this loop, unlike the coaching result and heart
                // rate loops. A null record throws and ends the addParsedData chain.
                intent.putExtra("EXTRA_EXERCISE_RESULT", dExercise);
            } else {
                WLOG.d(TAG, " NO ExerciseRecord : sending notthing");
            }
        }
    }

    /**
     * Each heart rate record becomes an SHeartRateMonitor with rate and time for
     * EXTRA_HEART_MONITOR. Unlike the other helpers, an empty list still adds the extra, holding a
     * zero-length array, and null records leave null slots.
     */
    private void addHeartRateData(WearableResponseData response, Intent intent) {
        if (response != null) {
            HeartRecord heartRecord = response.getHeartRateResult();
            if (heartRecord != null && heartRecord.getHeartRateResultRecords() != null) {
                ArrayList<SHeartRateResultRecord> heartRateResultRecords = heartRecord
                        .getHeartRateResultRecords();
                // The size is read through the getter again. It is the same list held in
                // heartRateResultRecords, so the loop bound matches it.
                int iSize = heartRecord.getHeartRateResultRecords().size();
                dHeartRateMonitors = new SHeartRateMonitor[iSize];
                SHeartRateResultRecord lSHeartRateResultRecord;
                for (int i = 0; i < iSize; i++) {
                    lSHeartRateResultRecord = heartRateResultRecords.get(i);
                    if (lSHeartRateResultRecord != null) {
                        dHeartRateMonitors[i] = new SHeartRateMonitor();
                        dHeartRateMonitors[i].heartRate = lSHeartRateResultRecord
                                .getmHeartRateResultRecord();
                        dHeartRateMonitors[i].time = lSHeartRateResultRecord.getmTimeStamp();
                        WLOG.d(TAG, " HR record [:" + i + "] hr : " + dHeartRateMonitors[i].heartRate
                                + "time : " + dHeartRateMonitors[i].time);
                    }
                }
                WLOG.d(TAG, " HR Records : " + dHeartRateMonitors.length);
                if (dHeartRateMonitors != null) {
                    intent.putExtra("EXTRA_HEART_MONITOR", dHeartRateMonitors);
                }
            } else {
                WLOG.d(TAG, " NO HR Records: sending notthing");
            }
        }
    }
}
