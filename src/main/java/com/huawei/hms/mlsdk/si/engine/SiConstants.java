/*
 * Groups int and String constants in nested interfaces: a service path, state and return codes,
 * and two recognizer types. The class has no logic.
 */
package com.huawei.hms.mlsdk.si.engine;

/**
 * asr engine constant info
 */
public class SiConstants {

    public interface SiGrs {
        /**
         * Holds only a path, with no scheme or host.
         */
        String SI_WSS_URL = "/v1/si";
    }

    public interface State {
        /**
         * These return codes are in the 7000 range, apart from the state numbers below, so no two
         * constants in this interface share a value.
         */
        int RET_NO_PERMISSION = 7001;

        int RET_PARAM_ERROR = 7002;

        // Listening state.
        int LISTENING = 1;

        int NO_SOUND = 2;

        int NO_SOUND_TIMES_EXCEED = 3;

        int MAX_DURATION_EXCEED = 4;

        int RECOGNIZING = 5;

        int NO_UNDERSTAND = 6;

        int NO_NETWORK = 7;

        // Successful recognition.
        int OK_FINISHED = 8;

        int WAITING = 9;

        int STARTING_SPEECH = 10;

        /*-------------------------------------\     Abnormal     /-------------------------------------*/
        int SERVICE_UNAVAILABLE = 40;

        int ABNORMAL_INTERUPTED = 41;

        int SERVICE_RECONNECTING = 42;

        int SERVICE_RECONNECTED = 43;

        /*-------------------------------------\     TOKEN ERRCODE     /-------------------------------------*/
        int INVALIDATE_TOKEN = 44;

        /**
         * Sits apart from the 40 to 44 block; within this interface, 11 to 39 and 45 to 50 have no
         * constant.
         */
        int RECOGNIZED = 51;
    }


    /**
     * Only 0 and 1 are named here; any other int has no matching constant.
     */
    public interface RecognizerType {
        /**
         * Short recognizer type.
         */
        int RECOGNIZER_SHORT = 0;

        /**
         * Long recognizer type.
         */
        int RECOGNIZER_LONG = 1;
    }
}
