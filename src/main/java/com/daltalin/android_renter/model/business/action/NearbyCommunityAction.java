/*
 * Looks up communities near a city, mark and coordinate with a background task and hands the
 * parsed list to a listener. listCommunity keeps the started task in a field so that cancel can
 * reach it, and it shows no progress dialog. On success the communityList entry of the response is
 * parsed into CommunityEntity objects. An expired token goes to tokenExpire; other failures and a
 * null response become short toasts.
 */
package com.daltalin.android_renter.model.business.action;

import android.content.Context;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.model.business.action.sup.SuperAction;
import com.daltalin.android_renter.model.business.task.NearbyComnunityTask;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.List;

public class NearbyCommunityAction extends SuperAction {
	
	private Context context;
	/**
	 * Holds only the most recent task, so calling listCommunity again replaces it and cancel then
	 * reaches only the latest request.
	 */
	private NearbyComnunityTask nearbyComnunityTask;
	
	public NearbyCommunityAction(Context context) {
		this.context = context;
   	}
	
	
	public void listCommunity(String cityId,String mark,String coordinate,
			final NearbyCommunityActionListener communityActionListener){
		nearbyComnunityTask = new NearbyComnunityTask(context, new NearbyComnunityTask.NearbyCommunityTaskListener() {
			
			@Override
			public void nearbyCommunityTaskFinish(Response response) {
				if(response!=null){
					if(response.isRequestSuccess()){
						List<CommunityEntity> communityList = response.parsFromJson("communityList",new CommunityEntity());
						// The list is parsed before the null check, so the parsing runs even when
						// no listener was given.
						if(communityActionListener != null){
							communityActionListener.nearbyCommunityActionFinish(communityList);
						}
					}else{
						if (response.isTokenExpire()) {
							tokenExpire(context);
						} else {
							Toast.makeText(context, response.getReturnMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(context, R.string.request_faild, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		String[] params = new String[]{AppTools.getDateString(),MyPreferences.getInstance().getUserToken(context),cityId,mark,coordinate};
		nearbyComnunityTask.execute(params);
	}
	
	
	
	
	public void cancel(){
		if(nearbyComnunityTask != null){
			// cancel(false) does not interrupt a background thread that is already running; it
			// only marks the task as cancelled. Before the first listCommunity call the field is
			// null and this does nothing.
			nearbyComnunityTask.cancel(false);
		}
	}
	
	
	
	
	public interface NearbyCommunityActionListener{
		public void nearbyCommunityActionFinish(List<CommunityEntity> communityList);
	}

}
