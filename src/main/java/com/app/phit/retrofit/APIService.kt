/*
 * Declares the Retrofit endpoints the app uses to reach its backend. They cover signup and login,
 * profile and device-token updates, country and state lookups, program and workout catalogs, the
 * video library and saved videos, questions and answers, notification and card settings, and
 * workout tracking with custom workouts. Retrofit builds an implementation of this interface from
 * a base URL, and each method returns an unexecuted Call that the caller runs with execute or
 * enqueue. Every method sends the same X-API-KEY header. Multipart methods take RequestBody parts,
 * form methods take plain strings, and @Url methods take the request address from the caller
 * instead of a fixed path.
 */
package com.app.phit.retrofit

import com.app.phit.screen.Tracking.custom_workout.customWorkoutList.customWorkoutListModel.GetCustomWorkoutListApiModel
import com.app.phit.screen.Tracking.custom_workout.model.CreateCustomWorkoutApiModel
import com.app.phit.screen.Tracking.custom_workout.model.DeleteWorkoutApiModel
import com.app.phit.screen.Tracking.tracking_history_details.model.HistoryDataModel
import com.app.phit.screen.Tracking.tracking_log.csvDataModel.csvResponseData
import com.app.phit.screen.Tracking.tracking_log.trackingLogModel.TrackingDataModel
import com.app.phit.screen.Tracking.workout.model.getResponse
import com.app.phit.screen.phit_library.model.LibraryModel
import com.app.phit.screen.profile.model.CountryModel
import com.app.phit.screen.program_category.model.ProgramCategoryModel
import com.app.phit.screen.program_listing.model.ProgramListingModel
import com.app.phit.screen.workouts_category.model.WorkoutsCategoryModel
import com.google.gson.JsonElement
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

interface APIService {


    @Headers("X-API-KEY:YOUR_API_KEY")
    @Multipart
    @POST("customer/do_signup")
    fun registration(
        @Part("first_name") firstName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part("email") email: RequestBody,
        @Part("password") password: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("signup_token") token: RequestBody
    ): Call<ResponseBody>



    /**
     * Uses the same customer/do_signup path as registration but adds fb_id and leaves out
     * signup_token.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @Multipart
    @POST("customer/do_signup")
    fun socialFacebookRegistration(
        @Part("first_name") firstName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part("email") email: RequestBody,
        @Part("fb_id") fb_id: RequestBody,
        @Part("password") password: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part("gender") gender: RequestBody
    ): Call<ResponseBody>

    /**
     * A third variant of customer/do_signup that adds the four subscription_* parts plus
     * signup_token. Here dob comes before password in the argument list, which matters only to
     * callers because parts travel by name.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @Multipart
    @POST("customer/do_signup")
    fun signupForPremium(
        @Part("first_name") firstName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part("email") email: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part("password") password: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("subscription_type") subscription_type: RequestBody,
        @Part("subscription_amt") subscription_amt: RequestBody,
        @Part("subscription_status") subscription_status: RequestBody,
        @Part("subscription_id") subscription_id: RequestBody,
        @Part("signup_token") signup_token: RequestBody

    ): Call<ResponseBody>


    /**
     * Goes to freeuser/do_signup rather than the customer path, with the six basic profile parts
     * and no token.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @Multipart
    @POST("freeuser/do_signup")
    fun signupForFreeUser(
        @Part("first_name") firstName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part("email") email: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part("password") password: RequestBody,
        @Part("gender") gender: RequestBody
    ): Call<ResponseBody>


    /**
     * Sends only these three parts to customer/do_update, the same path the two profile updates
     * use.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @Multipart
    @POST("customer/do_update")
    fun updateDeviceToken(
        @Part("customer_id") customerId: RequestBody,
        @Part("device_token") deviceToken: RequestBody,
        @Part("user_type") userType: RequestBody
    ): Call<ResponseBody>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @Multipart
    @POST("customer/do_update")
    fun updateProfile(
        @Part("customer_id") customerId: RequestBody,
        @Part("first_name") firstName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part("height") height: RequestBody,
        @Part("height_inc") height_inc: RequestBody,
        @Part("weight") weight: RequestBody,
        @Part("city") city: RequestBody,
        @Part("state") state: RequestBody,
        @Part("country") country: RequestBody,
        @Part("user_type") userType: RequestBody,
        @Part("unit") unit: RequestBody
    ): Call<ResponseBody>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @Multipart
    @POST("customer/do_update")
    fun updateProfileWithImage(
        @Part("customer_id") customerId: RequestBody,
        @Part("first_name") firstName: RequestBody,
        @Part("last_name") lastName: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part("height") height: RequestBody,
        @Part("height_inc") height_inc: RequestBody,
        @Part("weight") weight: RequestBody,
        @Part("city") city: RequestBody,
        @Part("state") state: RequestBody,
        @Part("country") country: RequestBody,
        @Part("user_type") userType: RequestBody,
        @Part image: MultipartBody.Part,
        @Part("unit") unit: RequestBody
    ): Call<ResponseBody>

    /**
     * Typed results such as CountryModel are deserialized by the converter registered on the
     * Retrofit instance. Calls typed ResponseBody instead hand back the raw body, which the caller
     * must read and close.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("customer/get_countries")
    fun getCountries(): Call<CountryModel>

    /**
     * Returns the same CountryModel type as getCountries, narrowed by the country_id query
     * parameter.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("customer/get_states")
    fun getStates(@Query("country_id") country_id: String): Call<CountryModel>


    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("program_plan/get_program_category")
    fun getProgramCategory(): Call<ProgramCategoryModel>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("program_plan/get_workout_category")
    fun getWorkoutsCategory(): Call<WorkoutsCategoryModel>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET
    fun getProgramList(@Url url: String): Call<ProgramListingModel>


    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET
    fun getWorkoutsList(@Url url: String): Call<ProgramListingModel>


    @Headers("X-API-KEY:YOUR_API_KEY")
    @FormUrlEncoded
    @POST("customer/do_login")
    fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("login_status") login_status: String,
        @Field("device_udid") device_udid: String,
        @Field("user_type") userType: String
    ): Call<ResponseBody>



    /**
     * Posts to the same do_login path as login. It sends fb_id in place of login_status,
     * device_udid and user_type, and the fbName argument goes out under the password key.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @FormUrlEncoded
    @POST("customer/do_login")
    fun facebookLogin(
        @Field("email") email: String,
        @Field("fb_id") fbID: String,
        @Field("password") fbName: String
    ): Call<ResponseBody>

    /**
     * Takes a single id, whereas saveVideo pairs customer_id with video_id.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @POST("videos/delete_save_video")
    @FormUrlEncoded
    fun deleteSaveVideo(@Field("id") videoId: String): Call<ResponseBody>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @POST("videos/save_video")
    @FormUrlEncoded
    fun saveVideo(
        @Field("customer_id") customerId: String,
        @Field("video_id") videoId: String
    ): Call<ResponseBody>


    @Headers("X-API-KEY:YOUR_API_KEY")
    @POST("customer/do_checkemail")
    @FormUrlEncoded
    fun checkemail(@Field("email") email: String): Call<ResponseBody>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @POST("customer/do_reset_pass")
    @FormUrlEncoded
    fun forgetPassword(@Field("email") email: String): Call<ResponseBody>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @POST("freeuser/do_checkemail")
    @FormUrlEncoded
    fun freemiumCheckemail(@Field("email") email: String): Call<ResponseBody>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("customer/get_login_status?")
    fun getLoginStatus(
        @Query("customer_id") customerId: String,
        @Query("user_type") userType: String
    ): Call<ResponseBody>


    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("customer/get_profile?")
    fun getProfile(
        @Query("customer_id") customerId: String,
        @Query("user_type") userType: String
    ): Call<ResponseBody>


    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET
    fun checkSubcription(@Url url: String): Call<ResponseBody>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("question_answer/list")
    fun getAnswerList(@Query("user_id") userId: String): Call<ResponseBody>


    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("question_answer/counter?")
    fun getRemainingQuestions(
        @Query("user_id") userId: String
    ): Call<ResponseBody>


    /**
     * The customer_id argument is sent under the user_id key.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @FormUrlEncoded
    @POST("question_answer/add")
    fun addQuestion(@Field("user_id") customer_id: String,
                    @Field("question") question: String
    ): Call<ResponseBody>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @POST("customer/do_update_bank_details")
    @FormUrlEncoded
    fun updateCard(
        @Field("customer_id") id: String,
        @Field("card_number") cardNumber: String,
        @Field("name_on_card") name_on_card: String,
        @Field("cvv_number") cvv_number: String,
        @Field("exp_month") exp_month: String,
        @Field("exp_year") exp_year: String
    ): Call<ResponseBody>

    /**
     * Shares do_update_bank_details with updateCard but sends the notification flags and user_type
     * instead of card fields.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @POST("customer/do_update_bank_details")
    @FormUrlEncoded
    fun updateNotification(
        @Field("customer_id") customerId: String,
        @Field("push_notification") pushNotification: String,
        @Field("new_feature_update") featureUpdate: String,
        @Field("user_type") userType: String
    ): Call<ResponseBody>

    /**
     * The page query selects which page of videos comes back.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("videos/get_all_videos")
    fun phitLibraryData(@Query("page") page: String): Call<LibraryModel>

    /**
     * Builds exactly the same GET as phitLibraryData, with the same path and parameter.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("videos/get_all_videos")
    fun freemiumPhitLibraryData(@Query("page") page: String): Call<LibraryModel>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("videos/get_save_video")
    fun getSaveVideo( @Query("customer_id") customerId: String): Call<LibraryModel>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET
    fun getFreemiumWorkoutsList(@Url url: String): Call<ProgramListingModel>

    /**
     * The JsonElement becomes the raw request body through the Retrofit instance's converter, with
     * no form or multipart encoding.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @POST("tracking/save_tracking")
    fun tracking_data_save(@Body json: JsonElement): Call<getResponse>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("tracking/get_tracking_list?")
    fun trackingList(@Query("user_id") user_id: String): Call<TrackingDataModel>

    /**
     * Needs both user_id and tracking_id. getCSVFileAPI hits the same path with only user_id and
     * reads the reply as csvResponseData.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("tracking/get_tracking_details?")
    fun getTrackingHistoryDetails(
        @Query("user_id") userId: String,
        @Query("tracking_id") trackingId: String
    ): Call<HistoryDataModel>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("tracking/get_tracking_details?")
    fun getCSVFileAPI(@Query("user_id") customerId: String): Call<csvResponseData>

    /**
     * The reply is read into DeleteWorkoutApiModel, the same type deleteCustomWorkoutList uses.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @FormUrlEncoded
    @POST("tracking/delete_tracking")
    fun DeleteTrackingListAPI(
        @Field("user_id") customer_id: String,
        @Field("tracking_id") tracking_id: String
    ): Call<DeleteWorkoutApiModel>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @Multipart
    @POST("tracking/create_custom_workout")
    fun createCustomWorkoutList(
        @Part("title") title: RequestBody,
        @Part("created_by") user_id: RequestBody,
        @PartMap request_info: Map<String, @JvmSuppressWildcards RequestBody>
    ): Call<CreateCustomWorkoutApiModel>

    @Headers("X-API-KEY:YOUR_API_KEY")
    @GET("tracking/get_custom_workout_list?")
    fun getCustomWorkoutList(@Query("user_id") customerId: String): Call<GetCustomWorkoutListApiModel>

    /**
     * Removes one custom workout, identified by user_id together with custom_workout_id.
     */
    @Headers("X-API-KEY:YOUR_API_KEY")
    @FormUrlEncoded
    @POST("tracking/delete_custom_workout")
    fun deleteCustomWorkoutList(
        @Field("user_id") user_id: String,
        @Field("custom_workout_id") custom_workout_id: String
    ): Call<DeleteWorkoutApiModel>
}
