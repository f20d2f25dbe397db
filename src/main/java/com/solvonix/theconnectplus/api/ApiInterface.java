/*
 * Declares the Retrofit calls for the event and activity screens: fetching dropdown data, fetching
 * the students for a class filter, and posting an event or a message. Each method returns a Call
 * that the caller runs itself. Paths are relative to the base URL of the Retrofit instance that
 * builds this interface.
 */
package com.solvonix.theconnectplus.api;

import com.solvonix.theconnectplus.ServerResponseForAddEvent;
import com.solvonix.theconnectplus.model.eventhelper.EventActivitiesDropDownHelper;
import com.solvonix.theconnectplus.model.filterstudenthelper.StudentsHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * The token is fixed in the query string of the path, so this call takes no arguments.
     */
    @GET("get-eventactivities-dropdown?token=API_TOKEN_PLACEHOLDER")
    Call<List<EventActivitiesDropDownHelper>> loadDropDownData();

    /**
     * Form-encoded POST: the four ids and the token go as form fields, and the reply is parsed as
     * a list of students.
     */
    @FormUrlEncoded
    @POST("eventactivities-class-section")
    Call<List<StudentsHelper>> getStudentList(@Field("class_id") String class_id, @Field("section_id") String section_id,
                                              @Field("faculty_id") String faculty_id,@Field("level_id") String level_id,
                                              @Field("token") String token);

    /**
     * Method for send data in server
     */

    @FormUrlEncoded
    @POST("eventactivity-add")
    Call<ServerResponseForAddEvent> sendDataToServer(@Header("Accept") String accept, @Field("class_filter") String class_filter,
                                                     @Field("other_details") String other_details, @Field("images") String images,
                                                     @Field("student_list") String student_list);

    /**
     * Unlike the add call, this reply is parsed as a list of responses. The images list is sent as
     * a single string field.
     */
    @FormUrlEncoded
    @POST("hoi-message-post")
    Call<List<ServerResponseForAddEvent>> sendPostDataToServer(@Field("title") String title, @Field("token") String token,
                                                               @Field("imagesList") String imagesList);

}
