/*
 * Holds a user profile that Gson maps from snake_case or short JSON keys, with Lombok supplying
 * accessors and a builder. Derived getters turn the stored fields into display values: a
 * name-and-age label, the search distance in miles, media URLs built through UserCaller, and a
 * parsed birth date.
 */
package com.solbevia.alofa.data;

import com.google.common.collect.Lists;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solbevia.alofa.api.caller.UserCaller;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
@lombok.Builder
public class Profile implements Serializable {
    @SerializedName("euid")@Expose
       private String encryptedUserId;
    @SerializedName("firstName")@Expose
       private String firstName;
    @SerializedName("quick_image")@Expose
       private String quickImage;

    @SerializedName("age") private Integer age;
    @SerializedName("lat")private Double lastLatitude;
    @SerializedName("lon")private Double lastLongitude;
    @SerializedName("gender")private String gender;
    @SerializedName("birthdate_str")private String birthDateStr; //send: YYYY-MM-DD
    @SerializedName("interested_gender") private String interestedGender;

    @SerializedName("interested_age_start") private Integer interestedAgeStart;
    @SerializedName("interested_age_end") private Integer interestedAgeEnd;

    @SerializedName("search_distance") private Integer searchDistance; //per km

    @SerializedName("profile_image") private List<ProfileImage> profileImages;

    @SerializedName("last_work") private LastWork lastWork;

    @SerializedName("last_education") private LastEducation lastEducation;

    @SerializedName("about") private About about;

    @SerializedName("visibility_all") private Integer visibilityAll;

    @SerializedName("visibility_map") private Integer visibilityMap;

    @SerializedName("country") private String country;

    @SerializedName("looking_for") private LookingForHolder lookingForHolder;


    /**
     * A null or empty first name makes the profile invalid; no other field is checked.
     */
    public boolean isValid(){
        return !StringUtils.isEmpty(this.firstName);
    }
    /**
     * Missing parts become empty text: "Ann" with age 30 gives "Ann, 30", a null age gives "Ann",
     * and both null give "".
     */
    public String getQuickNameAge(){
        String fname = this.firstName == null ? "" : this.firstName;
        String pAge = this.age == null ? "" : ", " + this.age;
        return fname + pAge;
    }


    /**
     * Converts kilometres to miles and truncates toward zero, so 50 km becomes 31.06855 and then
     * 31; a null distance stays null.
     */
    public Integer getSearchDistanceInMiles(){
        if(this.searchDistance == null) return null;

        BigDecimal searchDist = BigDecimal.valueOf(this.searchDistance *0.621371 );
        return searchDist.toBigInteger().intValue();
    }

    public String getQuickImageUrl(){
        return UserCaller.getMediaUrl(this.quickImage);
    }

    /**
     * Keeps the list order; a null list gives an immutable empty list.
     */
    public List<String> getProfileImagesByUrl(){
        if(this.profileImages != null){
            List<String> profileUrlImages = Lists.newArrayList();
            for(ProfileImage image: this.profileImages){
                profileUrlImages.add(image.getUrl());
            }
            return profileUrlImages;
        }

        return Collections.emptyList();
    }

    /**
     * The pattern matches the birthdate_str send format; the instance is static, so every profile
     * shares it.
     */
    public static transient SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns null when the string is null, empty or unparseable.
     */
    public Date getBirthDate(){
        if(!StringUtils.isEmpty(this.birthDateStr)){
            try {
                return df.parse(this.birthDateStr);
            } catch (ParseException e) {
                return null;
            }
        }

        return null;
    }

}
