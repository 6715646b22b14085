/*
 * Declares the poll calls made to the server; each one throws ResponseException when the call
 * fails.
 */
package me.welretor.api.model.v2.services;

import java.util.List;

import me.welretor.api.impl.base.Response;
import me.welretor.api.model.v2.Poll;
import me.welretor.api.model.v2.SinglePollResponse;
import me.welretor.api.services.ResponseException;

/**
 * The v2 polls: answering one and loading one, an item's or the global ones.
 */
public interface PollService {

    /**
     * Takes the option id before the poll id, so callers must not swap the two strings.
     */
    Response<SinglePollResponse> answerPoll(String optionId, String pollId) throws ResponseException;

    List<Poll> getPollsForItem(String itemId) throws ResponseException;

    Poll getPollByPollId(String pollId) throws ResponseException;

    List<Poll> getGlobalPolls() throws ResponseException;
}
