/*
 * PollService.answerPoll returns this wrapped in a Response.
 */
package me.welretor.api.model.v2;

/**
 * Reply to a poll answer: the chosen option and the poll with its updated counts.
 */
public class SinglePollResponse {

    private String pollId;
    private int optionId;
    private Poll poll;
}
