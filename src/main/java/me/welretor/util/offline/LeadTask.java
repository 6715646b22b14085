/*
 * Sends one lead to the server and reports back through a TaskCallback on the calling thread: an
 * update when the lead has a server id, a create otherwise.
 */
package me.welretor.util.offline;

import java.util.List;

import me.welretor.api.ServerApi;
import me.welretor.api.model.v2.Lead;
import me.welretor.util.DDLog;

import org.apache.commons.lang.StringUtils;

public class LeadTask {

	private final Lead lead;

	public LeadTask(Lead lead) {
		this.lead = lead;
	}

	public void execute(final TaskCallback callback) {
		
		try {
			List<Lead> serverresponse = null ;
			if(StringUtils.isNotEmpty(lead.getId())){
				serverresponse = ServerApi.updateLead(lead);
			} else {
				serverresponse = ServerApi.createLead(lead);
			}
			// An exception thrown by onSuccess itself is also caught below and reported through
			// onTaskFailed.
			callback.onSuccess(serverresponse, lead);
		} catch (Exception el) {
			DDLog.e("CacheBound", "Execute Lead",el);
			callback.onTaskFailed(el, lead);
		}
	}

}
