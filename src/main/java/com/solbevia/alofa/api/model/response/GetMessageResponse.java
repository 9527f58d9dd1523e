package com.solbevia.alofa.api.model.response;

import com.solbevia.alofa.api.model.Message;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of messages as the server sends it.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GetMessageResponse {
    private List<Message> messages;
}
