/*
 * Holds an image code and order; getUrl builds the media URL from the code through UserCaller.
 */
package com.solbevia.alofa.data;

import com.solbevia.alofa.api.caller.UserCaller;

import java.io.Serializable;

import lombok.Data;

@Data
@lombok.Builder
public class ProfileImage implements Serializable{
    private String code;
    private Integer order;

    public String getUrl(){
        return UserCaller.getMediaUrl(this.code);
    }

}
