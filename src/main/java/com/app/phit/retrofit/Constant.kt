/*
 * Holds the server address and every endpoint path and request key name the app's network layer
 * uses, as compile-time strings on one singleton object. The base URL is resolved once, when the
 * object is first used, and each endpoint path is relative so that Retrofit joins it onto that
 * base. The nested interfaces have no methods. Each one only groups, in its companion object, the
 * key names for one kind of request, so callers write Constant.LOG_IN.EMAIL. Several endpoint
 * names hold the same path, and keys such as "email" or "user_id" repeat across groups, so editing
 * one constant leaves its twins unchanged.
 */
package com.app.phit.retrofit

object Constant {

    //Creating Base Url
    const val MY_BASE_URL = "https://fitness-api.example"
    const val API = "/api/"
    // The system property "phit.base_url" points the app at another server (the stand-in in stubs/server).
    val BASE_URL: String = System.getProperty("phit.base_url", MY_BASE_URL + API)

    //APIService
    const val DO_SIGNUP = "customer/do_signup"
    /**
     * Same path as DO_SIGNUP, so both names reach one endpoint.
     */
    const val DO_SIGNUP_FOR_PREMIUM_USER = "customer/do_signup"
    const val DO_SIGNUP_FOR_FREEUSER = "freeuser/do_signup"
    const val DO_LOGIN = "customer/do_login"
    const val DO_CHECKEMAIL = "customer/do_checkemail"
    const val DO_CHECKMAIL_FOR_FREEMIUM = "freeuser/do_checkemail"
    const val DO_RESET_PASS = "customer/do_reset_pass"
    const val DO_UPDATE_PROFILE = "customer/do_update"
    /**
     * Ends in "?", which opens a query string inside the path itself. The other constants ending
     * in "?" work the same way.
     */
    const val DO_GET_PROFILE = "customer/get_profile?"
    const val GET_LOGIN_STATUS = "customer/get_login_status?"
    const val GET_COUNTRIES = "customer/get_countries"
    const val GET_STATES = "customer/get_states"
    const val UPDATE_CARD_DETAILS = "customer/do_update_bank_details"
    const val UPDATE_NOTIFICATION = "customer/do_update_bank_details"
    /**
     * Ends in "customer_id=" with no value, so the id has to be concatenated directly after it,
     * e.g. id 42 gives "...check_subscription_status?customer_id=42". The other constants ending
     * in "=" work the same way.
     */
    const val CHECK_SUBCRIPTION = "customer/check_subscription_status?customer_id="
    const val GET_SAVE_VIDEO = "videos/get_save_video"
    const val SAVE_VIDEO = "videos/save_video"
    const val DELETE_SAVE_VIDEO = "videos/delete_save_video"
    const val GET_PHIT_LIBRARY = "videos/get_all_videos"
    const val GET_STORE_DATA = "product/list"
    const val GET_REMAINING_QUESTIONS = "question_answer/counter?"
    const val ADD_QUESTIONS = "question_answer/add"
    const val GET_ANSWER_LIST = "question_answer/list?user_id="
    const val GET_TRACKING_LIST = "tracking/get_tracking_list?"
    const val TRACKING_DETAILS = "tracking/get_tracking_details?"
    const val DELETE_WORKOUT_FROM_TRACKING_LIST = "tracking/delete_tracking"
    const val GET_CUSTOM_WORKOUT_LIST = "tracking/get_custom_workout_list?"
    const val DELETE_CUSTOM_WORKOUT = "tracking/delete_custom_workout"
    const val CREATE_CUSTOM_WORKOUT = "tracking/create_custom_workout"
    /**
     * Identical path to GET_PHIT_LIBRARY, so the freemium name adds no separate endpoint.
     */
    const val GET_FREEMIUM_PHIT_LIBRARY = "videos/get_all_videos"
    const val GET_PRODUCT_DETAILS = "product/get_product_details"
    const val SAVE_TRACKING_DATA = "tracking/save_tracking"

    /**
     * Both the type and the id key are fixed in the string. Appending id 3 gives
     * "program_plan/list?type=program&program_type_id=3".
     */
    const val GET_PROGRAM_LIST = "program_plan/list?type=program&program_type_id="
    const val GET_FREEMIUM_WORKOUTS_LIST = "program_plan/workout_list?type=workout&workout_type_id="
    /**
     * Same string as GET_FREEMIUM_WORKOUTS_LIST.
     */
    const val GET_WORKOUTS_LIST = "program_plan/workout_list?type=workout&workout_type_id="
    const val GET_PROGRAM_DETAILS = "program_plan/get_program_plan?program_id="
    /**
     * Same string as GET_PROGRAM_DETAILS, so workout details and program details both go to one
     * endpoint keyed by program_id.
     */
    const val GET_WORKOUTS_DETAILS = "program_plan/get_program_plan?program_id="
    const val GET_WORKOUTS_CATEGORY = "program_plan/get_workout_category"
    const val GET_PROGRAM_CATEGORY = "program_plan/get_program_category"


    /**
     * Key names for the customer signup request. Const vals in a companion object are inlined at
     * compile time, so a changed value takes effect only after the code that uses it is rebuilt.
     */
    interface SIGN_UP {
        companion object {
            const val FIRST_NAME: String = "first_name"
            const val LAST_NAME: String = "last_name"
            const val GENDER: String = "gender"
            const val DOB: String = "dob"
            const val COUNTRY: String = "country"
            const val EMAIL: String = "email"
            const val PASSWORD: String = "password"
            const val SIGNUP_TOKEN: String = "signup_token"
            const val FB_ID: String = "fb_id"
        }
    }


    interface LOG_IN {
        companion object {
            const val EMAIL: String = "email"
            const val PASSWORD: String = "password"
            const val DEVICE_UDID: String = "device_udid"
            const val LOGIN_STATUS: String = "login_status"
            const val FB_ID: String = "fb_id"
            const val FB_NAME: String = "fb_name"
            const val GM_ID: String = "gm_id"
            const val USER_TYPE: String = "user_type"
        }

    }

    interface CHECK_EMAIL {
        companion object {
            const val EMAIL: String = "email"
        }
    }

    interface FORGET_PASSWORD {
        companion object {
            const val EMAIL: String = "email"
        }
    }

    interface GET_LOG_IN_STATUS {
        companion object {
            const val USER_TYPE: String = "user_type"
            const val CUSTOMER_ID: String = "customer_id"
        }
    }

    interface GET_PROFILE {
        companion object {
            const val USER_TYPE: String = "user_type"
            const val CUSTOMER_ID: String = "customer_id"
            const val PRODUCT_ID: String = "product_id"
        }
    }

    interface UPDATE_PROFILE {
        companion object {
            const val USER_TYPE: String = "user_type"
            const val CUSTOMER_ID: String = "customer_id"

            const val FIRST_NAME: String = "first_name"
            const val LAST_NAME: String = "last_name"
            const val GENDER: String = "gender"
            const val DOB: String = "dob"
            const val STATE: String = "state"
            const val COUNTRY: String = "country"
            const val UNIT: String = "unit"
            const val HEIGHT: String = "height"
            const val HEIGHT_INC: String = "height_inc"
            const val WEIGHT: String = "weight"
            const val CITY: String = "city"
            const val IMAGE = "profile_pic"
            const val DEVICE_TOKEN = "device_token"
        }
    }


    interface UPDATE_CARD {
        companion object {
            const val CUSTOMER_ID: String = "customer_id"
            const val CARD_NUMBER: String = "card_number"
            const val NAME_ON_CARD: String = "name_on_card"
            const val EXP_MONTH: String = "exp_month"
            const val EXP_YEAR: String = "exp_year"
            const val CVV: String = "cvv_number"
        }
    }

    interface MY_SAVE_VIDEO {
        companion object {
            const val CUSTOMER_ID: String = "customer_id"
            const val VIDEO_ID: String = "video_id"
            /**
             * The delete key is the plain "id", unlike VIDEO_ID's "video_id".
             */
            const val DELETE_VIDEO_ID: String = "id"
        }
    }

    interface Update_Notification {
        companion object {
            const val CUSTOMER_ID: String = "customer_id"
            const val USER_TYPE: String = "user_type"
            const val PUSH_NOTIFICATION: String = "push_notification"
            const val FEATURE_UPDATE: String = "new_feature_update"
        }
    }

    interface State {
        companion object {
            const val COUNTRY_ID: String = "country_id"
        }
    }

    interface REMAINING_QUESTIONS {
        companion object {
            const val USER_ID: String = "user_id"
        }
    }

    interface MY_ADD_QUESTION {
        companion object {
            const val QUESTION: String = "question"
            /**
             * Named CUSTOMER_ID, but its value is "user_id", the same key that REMAINING_QUESTIONS
             * and ANSWER_LIST use.
             */
            const val CUSTOMER_ID: String = "user_id"
        }
    }

    interface ANSWER_LIST {
        companion object {
            const val USER_ID: String = "user_id"
        }
    }


    interface TRACKING_LIST {
        companion object {
            const val USER_ID: String = "user_id"
        }
    }

    interface TRACKING_DETAILS_LIST {
        companion object {
            const val USER_ID: String = "user_id"
            const val TRACKING_ID: String = "tracking_id"
        }
    }


    interface GET_CUSTOM_WORKOUTS_LIST {
        companion object {
            const val USER_ID: String = "user_id"
        }
    }

    interface DELETE_FROM_CUSTOM_WORKOUT_LIST {
        companion object {
            const val USER_ID: String = "user_id"
            const val CUSTOM_WORKOUT_ID: String = "custom_workout_id"
        }
    }

    interface CREATE_CUSTOM_WORKOUTS {
        companion object {
            const val TITLE: String = "title"
            const val CREATED_BY: String = "created_by"
            const val TRACKING_EXERCISE_ID: String = "tracking_exercise_id"
        }
    }

    interface TRACKING_DATA {
        companion object {
            const val TRACKING_NAME: String = "tracking_name"
            const val FROM_WORKOUT_ID: String = "from_workout_id"
            const val USER_ID: String = "user_id"
            const val TRACKING_DURATION: String = "tracking_duration"
            const val TRACKING_EXERCISES: String = "tracking_exercises"
        }
    }

    /**
     * Unlike SIGN_UP and SIGNUP_FOR_PREMIUM, this group has no signup token key.
     */
    interface SIGNUP_FOR_FREEMIUM {
        companion object {
            const val EMAIL: String = "email"
            const val PASSWORD: String = "password"
            const val DOB: String = "dob"
            const val FIRST_NAME: String = "first_name"
            const val LAST_NAME: String = "last_name"
            const val PROFILE_PIC: String = "profile_pic"
            const val GENDER: String = "gender"

        }
    }

    /**
     * Contains every freemium signup key. It adds the signup token, four subscription keys, state,
     * country, city and the height and weight keys.
     */
    interface SIGNUP_FOR_PREMIUM {
        companion object {
            const val EMAIL: String = "email"
            const val PASSWORD: String = "password"
            const val SIGNUP_TOKEN: String = "signup_token"
            const val SUBSCRIPTION_TYPE: String = "subscription_type"
            const val SUBSCRIPTION_STATUS: String = "subscription_status"
            const val SUBSCRIPTION_ID: String = "subscription_id"
            const val SUBSCRIPTION_AMT: String = "subscription_amt"

            const val FIRST_NAME: String = "first_name"
            const val LAST_NAME: String = "last_name"
            const val GENDER: String = "gender"
            const val DOB: String = "dob"
            const val STATE: String = "state"
            const val COUNTRY: String = "country"
            const val PROFILE_PIC: String = "profile_pic"

            const val HEIGHT: String = "height"
            const val HEIGHT_INC: String = "height_inc"
            const val WEIGHT: String = "weight"
            const val CITY: String = "city"

        }
    }
}
