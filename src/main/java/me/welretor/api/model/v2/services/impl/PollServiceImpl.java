/*
 * Reads polls and submits poll answers through the v2 API: polls for an item, a single poll by id,
 * the global list, and posting a chosen option. Each method builds its URL from a template, picks
 * a parser factory and runs the inherited doGet or doPost. All except answerPoll return only the
 * parsed value.
 */
package me.welretor.api.model.v2.services.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import me.welretor.api.impl.base.BaseService;
import me.welretor.api.impl.base.Response;
import me.welretor.api.impl.json.parsers.BaseJsonParser;
import me.welretor.api.model.v2.Poll;
import me.welretor.api.model.v2.SinglePollResponse;
import me.welretor.api.model.v2.services.PollService;
import me.welretor.api.services.ResponseException;
import me.welretor.util.DDLog;

public class PollServiceImpl extends BaseService implements PollService {

	private static final String BASE_POLL_URL = "polls/";
	private static final String POLL_RESPONSES_URL = BASE_POLL_URL + "%s/responses";
	private static final String POLL_BY_ITEM_ID_URL = "/items/%s/polls/";
	public static final String POLL_BY_ID = BASE_POLL_URL + "%s";

	@Override
	public Response<SinglePollResponse> answerPoll(String optionId, String pollId) throws ResponseException {
		String url = createApiV2Url(POLL_RESPONSES_URL, pollId);

		ResponseOptions responseOptions = new ResponseOptions();
		try {
			// The option id arrives as a string but is sent as an int. A non-numeric or null value
			// such as "abc" makes parseInt throw, which is logged and turned into a
			// ResponseException before any request is sent.
			responseOptions.setOptionId(Integer.parseInt(optionId));
		} catch (Exception e) {
			DDLog.e(DDLog.DEFAULT_TAG, e.getMessage(), e);
			throw new ResponseException("Invalid option id specified");
		}

		// Uses createPostGson, not the v2 serializer the activity feed uses, to build the body
		// from the holder's optionId field.
		Gson serializer = createPostGson();

		String data = serializer.toJson(responseOptions);

		return doPost(createSingleResponseParser(), url, data, "Application/JSON");
	}

	@Override
	public List<Poll> getPollsForItem(final String itemId) throws ResponseException {
		final String url = createApiV2Url(POLL_BY_ITEM_ID_URL, itemId);

		final BaseJsonParser<List<Poll>> parser = createPollListParser();

		final Response<List<Poll>> response = doGet(parser, url);
		return response.getValue();
	}

	@Override
	public Poll getPollByPollId(final String pollId) throws ResponseException {
		final String url = createApiV2Url(POLL_BY_ID, pollId);

		final BaseJsonParser<Poll> parser = createPollParser();

		final Response<Poll> response = doGet(parser, url, POLL_BY_ID);
		return response.getValue();
	}

	@Override
	public List<Poll> getGlobalPolls() throws ResponseException {
		// The global list is chosen by the type=global query rather than by an id.
		final String url = createApiV2Url("polls/?type=global");

		final BaseJsonParser<List<Poll>> parser = createPollListParser();

		final Response<List<Poll>> response = doGet(parser, url);
		return response.getValue();
	}

	protected BaseJsonParser<Poll> createPollParser() {
		return new BaseJsonParser<Poll>() {
			@Override
			public Response<Poll> parse(InputStream stream) throws ResponseException {
				// Reads a list and keeps a single poll as the value, the same way
				// createSingleResponseParser does.
				return parseJSONFirstV2(stream, new TypeToken<Response<List<Poll>>>() {
				}.getType());
			}
		};
	}

	@SuppressWarnings("WeakerAccess")
	protected BaseJsonParser<List<Poll>> createPollListParser() {
		return new BaseJsonParser<List<Poll>>() {
			@Override
			public Response<List<Poll>> parse(InputStream stream) throws ResponseException {
				return parseJSONv2(stream, new TypeToken<Response<List<Poll>>>() {}.getType());
			}
		};
	}

	@SuppressWarnings("WeakerAccess")
	protected BaseJsonParser<SinglePollResponse> createSingleResponseParser() {
		return new BaseJsonParser<SinglePollResponse>() {
			@Override
			public Response<SinglePollResponse> parse(InputStream stream) throws ResponseException {
				return parseJSONFirstV2(stream, new TypeToken<Response<List<SinglePollResponse>>>() {
				}.getType());
			}
		};
	}

	/**
	 * Exists only to be serialized as the answer body; Gson reads the private field by reflection,
	 * so serialization does not need the getter or setter.
	 */
	private static class ResponseOptions {

		private int optionId;

		public int getOptionId() {
			return this.optionId;
		}

		public void setOptionId(final int optionId) {
			this.optionId = optionId;
		}
	}
}
