/*
 * Synchronises bookkeeping data with the server in the background. doInBackground first uploads
 * locally unsubmitted tally records and overspending messages, then downloads the user's record
 * list and rebuilds the synced local rows from it. Every request is a signed form string built
 * from a sorted parameter map carrying a timestamp and the stored user token. Items are sent one
 * by one and errors are only logged, so one failing item does not stop the rest. The listener is
 * notified on the UI thread once both steps have run, with no result passed.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.DateTools;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingOverSpendingDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSyncTask extends AsyncTask<String, Void, Response>{
	
	private OnAccountSyncTaskListener accountSyncTaskListener;
	private Context context;

	public AccountSyncTask(Context context, OnAccountSyncTaskListener accountSyncTaskListener){
		this.context = context;
		this.accountSyncTaskListener = accountSyncTaskListener;
	}
	
	/**
	 * Upload runs before download, so locally created records get their remote ids written before
	 * deleteSyncData runs. The execute arguments are ignored, and completion is reported only
	 * through the listener.
	 */
	@Override
	protected Response doInBackground(String... params) {
		submitData();
		downloadTallyRecord();
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground; the listener may be null.
	 */
	@Override
	protected void onPostExecute(Response result) {
		if(accountSyncTaskListener != null){
			accountSyncTaskListener.accountSyncTaskFinish();
		}		
	}
	
	/**
	 * Pushes each row returned by queryUnSubmit from the item table and from the overspending
	 * table. A row gets its server id only when the response succeeds and carries the entity;
	 * otherwise it is left unchanged locally.
	 */
	private void submitData(){
		
		AccountingItemDBManager aidb = new AccountingItemDBManager(context);
		List<AccountItemEntity> accountList = aidb.queryUnSubmit();
		AccountingOverSpendingDBManager aosdb = new AccountingOverSpendingDBManager(context);
		List<AccountOverSpendingEntity> overList = aosdb.queryUnSubmit();
		if(accountList != null){
			for(int i=0; i<accountList.size();i++){
				AccountItemEntity entity = accountList.get(i);
				// TreeMap iterates keys in natural order, so the parameter string and the MD5
				// signature over it always use the same fixed key order.
				TreeMap<String, String> map = new TreeMap<String, String>();
				// Timestamp and token are read per item, so each request carries its own current
				// timestamp.
				map.put("timestamp", AppTools.getDateString());
				map.put("token", MyPreferences.getInstance().getUserToken(context));
				map.put("tallyType", entity.getInoutType());
				map.put("catalogId", String.valueOf(entity.getSubCate()));
				map.put("fundCatalogId", String.valueOf(entity.getMoneyType()));
				map.put("recordAmt", entity.getAmount());
				map.put("recordDate", AppTools.getDateTimeString(entity.getBillTime()));
				map.put("remark", entity.getNotes());
				
				String paramsSort = AppTools.sortRequestSign(map);
				// Form body layout is sign=<hash of sorted string>&<sorted string>, the same
				// layout every POST task here uses.
				String requestString = "sign=" + AppTools.getMD5String(paramsSort)
						+ "&" + paramsSort;
				try {
					String result = new RemoteConnHelper(context).sendPost("addTallyRecord",
							requestString);
					JSONObject jsonObject = new JSONObject(result);
					Response response = new Response(jsonObject);
					if (response.isRequestSuccess()) {
						// The tallyRecord object in the reply is parsed only to read the
						// server-assigned id.
						AccountItemEntity entityFinish = response.getEntityFromJson("tallyRecord", new AccountItemEntity());
						if (entityFinish != null) {
							AccountingItemDBManager updateItemDB = new AccountingItemDBManager(context);
							// Links the local row, found by its local primary key, to the remote
							// id returned by the server.
							updateItemDB.updateAccountingByLocalId(entity.getPmkID(), entityFinish.getRemoteID());
						}
					}
					
				} catch (NoSuchAlgorithmException e) {
					LogUtil.e(e.getMessage());
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
				
			}
		}
		
		if(overList != null){
			LogUtil.d("overList.size---->"+ overList.size());
			for(int i=0; i<overList.size();i++){
				AccountOverSpendingEntity entity = overList.get(i);
				TreeMap<String,String> map = new TreeMap<String, String>();
				map.put("timestamp", AppTools.getDateString());
				map.put("token", MyPreferences.getInstance().getUserToken(context));
				map.put("msgContent", entity.getContent());
				// msgArg carries the JSON text built by generateArgs, holding only the entity's
				// mainCate.
				String msgArg = generateArgs(entity);
				map.put("msgArg", msgArg);
				
				String paramsSort = AppTools.sortRequestSign(map);
				String requestString = "sign=" + AppTools.getMD5String(paramsSort)
						+ "&" + paramsSort;
				try {
					String result = new RemoteConnHelper(context).sendPost("addTallyMsg",
							requestString);
					JSONObject jsonObject = new JSONObject(result);
					Response response = new Response(jsonObject);
					if (response.isRequestSuccess()) {
						AccountOverSpendingEntity entityFinish = response.getEntityFromJson("tallyMsg", new AccountOverSpendingEntity());
						if (entityFinish != null) {
							AccountingOverSpendingDBManager updateOverDB = new AccountingOverSpendingDBManager(context);
							// The overspending row is matched by its local id and given the
							// server's remote id.
							updateOverDB.updateByLocalId(entity.getId(), entityFinish.getRemoteID());
						}
					}
					
				} catch (NoSuchAlgorithmException e) {
					LogUtil.e(e.getMessage());
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
				
			}
		}
	}
	
	/**
	 * Downloads the user's records into a file. Only if postLoadFile reports success and the file
	 * exists are the synced local rows cleared and one entity inserted per line.
	 */
	private void downloadTallyRecord(){
		TreeMap<String,String> map = new TreeMap<String,String>();
		map.put("timestamp", AppTools.getDateString());
		map.put("token", MyPreferences.getInstance().getUserToken(context));
		String paramsSort = AppTools.sortRequestSign(map);
		String requestString = "sign=" + AppTools.getMD5String(paramsSort)
				+ "&" + paramsSort;
		FileInputStream fis = null;  
        InputStreamReader isr = null;  
        BufferedReader bufferedReader = null;  
        String path = null;
		try {
			new FileTools();
			// The storage path is concatenated directly with the file name, so it must already end
			// with a separator.
			path = FileTools.getExternalStoragePath(context) + "loadTalley.txt";
			boolean result = new RemoteConnHelper(context).postLoadFile("downloadTallyRecord",
					requestString, path);
			if(result){
				File file = new File(path);  
	        	if(file.exists()) {  
	        		AccountingItemDBManager aidb = new AccountingItemDBManager(context);
	        		// Clearing happens only once a downloaded file is present, so a failed
	        		// download leaves existing local data in place.
	        		aidb.deleteSyncData();
	                fis = new FileInputStream(file);  
	                isr = new InputStreamReader(fis, "UTF-8");  
	                bufferedReader = new BufferedReader(isr);  
	                String line = ""; 
	                while ((line = bufferedReader.readLine()) != null) { 
	                	LogUtil.d("line---->"+ line);
	                    // Fields are pipe-separated: 0 record id (used as both local and remote
	                    // id), 1 user id, 2 inout type, 3 sub-category id, 4 money type, 5 amount,
	                    // 6 bill time, 7 add time, 8 update time, and an optional 9 notes. A line
	                    // with fewer than nine fields or a non-numeric id throws; the catch below
	                    // ends the import there.
	                    String[] params = line.split("\\|");
	                    AccountItemEntity accountItemEntity = new AccountItemEntity();
	                    accountItemEntity.setPmkID(params[0]);
	                    accountItemEntity.setRemoteID(params[0]);
	                    accountItemEntity.setInoutType(params[2]);
	                    AccountingCategoryDBManager acdb = new AccountingCategoryDBManager(context);
	                    // The main category is the sub-category's parent; if the sub-category is
	                    // not in the local category table, mainCate stays unset.
	                    AccountCategoryEntity accountCategoryEntity = acdb.getEntityByID(Integer.parseInt(params[3]));
	                    if(accountCategoryEntity != null){
	                    	accountItemEntity.setMainCate(accountCategoryEntity.getParentId());
	                    }
	                    accountItemEntity.setSubCate(Integer.parseInt(params[3]));
	                    accountItemEntity.setAmount(params[5]);
	                    accountItemEntity.setMoneyType(Integer.parseInt(params[4]));
	                    accountItemEntity.setBillTime(DateTools.getBillDateTime(params[6]));
	                    accountItemEntity.setAddTime(AppTools.parseDateTime(params[7]));
	                    accountItemEntity.setUpdTime(AppTools.parseDateTime(params[8]));
	                    accountItemEntity.setUserid(params[1]);
	                    // String.split drops trailing empty fields, so a line whose notes field is
	                    // empty yields nine parts and gets an empty note.
	                    if(params.length == 10){
	                    	accountItemEntity.setNotes(params[9]);
	                    }else{
	                    	accountItemEntity.setNotes("");
	                    }
	                    AccountingItemDBManager dbManager = new AccountingItemDBManager(context);
	                    dbManager.insert(accountItemEntity);
	                }  	               
	        	}
			}
			
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}finally {
            // Closing the BufferedReader also closes the reader and stream under it; the later
            // closes cover cases where an outer reader was never created.
            try {  
                if (bufferedReader != null) {  
                    bufferedReader.close();  
                }  
                if (isr != null) {  
                    isr.close();  
                }  
                if (fis != null) {  
                    fis.close();  
                }  
            } catch (IOException e) {  
                LogUtil.e(e.getMessage());  
            }  
      
        }
	}
	

	/**
	 * Wraps mainCate in a one-key JSON object; on JSONException the trace is printed and the empty
	 * object text {} is returned.
	 */
	private String generateArgs(AccountOverSpendingEntity entity){
		JSONObject obj = new JSONObject();
		try {
			obj.put("mainCate", entity.getMainCate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	
	/**
	 * Called on the UI thread after the whole sync, whether or not any request succeeded.
	 */
	public interface OnAccountSyncTaskListener {
		void accountSyncTaskFinish();
	}

}
