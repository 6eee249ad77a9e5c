/*
 * Publishes a rental listing in two stages on the AsyncTask worker thread: uploadFile first sends
 * each local image that has no resource id yet and stores the returned id on its entity, then
 * doInBackground flattens the entities into one resources string, adds it to the 24
 * caller-supplied strings, signs the sorted parameters and posts them to setRental. The entity
 * list is changed in place by the upload step, so the ids it writes are the ones serialized
 * afterwards. The listener receives the parsed Response on the UI thread, or null if an upload or
 * the request fails.
 */
package com.daltalin.android_renter.model.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.entity.ResourcesEntity;
import com.daltalin.android_renter.model.net.RemoteConnHelper;
import com.daltalin.android_renter.model.net.Response;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 异步协议，设置出租消息
 */
public class SetRentalTask extends AsyncTask<String, Void, Response> {
	/**
	 * Resources to attach; entities without a resource id are uploaded and given one by uploadFile
	 * before they are serialized.
	 */
	private List<ResourcesEntity> resourcesEntities;

	public interface OnSetRentalTaskListener {
		public void onSetRentalTask(Response response);
	}

	private OnSetRentalTaskListener onSetRentalTaskListener;
	private Context context;

	/**
	 * 构造器
	 * 
	 * @param onAddFavorTaskListener
	 */
	public SetRentalTask(OnSetRentalTaskListener onAddFavorTaskListener,
			Context context, List<ResourcesEntity> resourcesEntities) {
		super();
		this.context = context;
		this.onSetRentalTaskListener = onAddFavorTaskListener;
		this.resourcesEntities = resourcesEntities;
	}

	/**
	 * Expects at least 24 strings in a fixed order: params[0] is the timestamp, params[1] the
	 * token, then the listing fields as mapped below through params[23]. Returns null without
	 * sending the listing if an upload fails.
	 */
	@Override
	protected Response doInBackground(String... params) {
		
		boolean uploadSuccess = uploadFile();
		if (uploadSuccess) {

			StringBuilder sb = new StringBuilder();

			// Each entity becomes six pipe-separated fields, type|id|extend|width|height|size, and
			// entries are joined by commas, e.g. two entities give
			// t1|r1|e1|w1|h1|s1,t2|r2|e2|w2|h2|s2. Null entries are skipped, and a null or empty
			// list yields an empty string.
			if (resourcesEntities != null) {
				for (int i = 0; i < resourcesEntities.size(); i++) {
					ResourcesEntity resourcesEntity = resourcesEntities.get(i);
					if (resourcesEntity != null) {
						sb.append(resourcesEntity.getResType());
						sb.append("|");
						sb.append(resourcesEntity.getResId());
						sb.append("|");
						sb.append(resourcesEntity.getExtend());
						sb.append("|");
						sb.append(resourcesEntity.getWidth());
						sb.append("|");
						sb.append(resourcesEntity.getHeight());
						sb.append("|");
						sb.append(resourcesEntity.getSize());
						if (i != resourcesEntities.size() - 1) {
							sb.append(",");
						}
					}
				}
			}

			// The TreeMap keeps keys in natural String order, so the same values give the same
			// string to sign whatever order they are put in.
			TreeMap<String, String> map = new TreeMap<String, String>();// 自动按关键字排序
			map.put("timestamp", params[0]);
			map.put("token", params[1]);
			map.put("rentalId", params[2]);
			map.put("houseId", params[3]);
			map.put("rentalType", params[4]);
			map.put("hallNum", params[5]);
			map.put("roomNum", params[6]);
			map.put("toiletNum", params[7]);
			map.put("rentalArea", params[8]);
			map.put("rentalPrice", params[9]);
			map.put("rentalRoom", params[10]);
			map.put("payWay", params[11]);
			map.put("fitment", params[12]);
			map.put("description", params[13]);
			map.put("pubName", params[14]);
			map.put("pubMobile", params[15]);
			map.put("orientation", params[16]);
			map.put("floorNo", params[17]);
			map.put("floorTotal", params[18]);
			map.put("decoration", params[19]);
			map.put("genderRequired", params[20]);
			map.put("resources", sb.toString());
			map.put("baiduLat", params[21]);
			map.put("baiduLon", params[22]);
			map.put("elevatorFlag", params[23]);

			String paramsSort = AppTools.sortRequestSign(map);// 对参数进行排序
			// The sign is computed over the sorted string alone and then appended at the end as
			// the last parameter.
			String paramsStr = paramsSort + "&sign="
					+ AppTools.getMD5String(paramsSort);// 生成签名
			try {
				RemoteConnHelper helper = new RemoteConnHelper(context);
				String responseStr = helper.sendPost("setRental", paramsStr);

				JSONObject jsonObject = new JSONObject(responseStr);
				Response response = new Response(jsonObject);
				return response;
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}

		}
		return null;

	}

	/**
	 * 上传文件
	 * 
	 * @return 是否全部上传成功
	 */
	private boolean uploadFile() {
		boolean uploadSuccess = true;

		if (resourcesEntities != null) {
			for (int i = 0; i < resourcesEntities.size(); i++) {
				ResourcesEntity resourcesEntity = resourcesEntities.get(i);
				if (TextUtils.isEmpty(resourcesEntity.getResId())) {
					File localFile = new File(resourcesEntity.getFilePath());
					if (localFile.exists()) {
						RemoteConnHelper helper = new RemoteConnHelper(context);
						try {
							String uploadResource = "hobbit/images/uploadResource";
							String result = helper.sendPostUploadFile(
									localFile, uploadResource, "");
							if (!TextUtils.isEmpty(result)) {
								resourcesEntity.setResId(result);
								FileTools.copyFile(context,
										resourcesEntity.getResId(),
										resourcesEntity.getFilePath());
							} else {
								uploadSuccess = false;
							}
						} catch (NoSuchAlgorithmException e) {
							uploadSuccess = false;
							LogUtil.e(e.getMessage());
						}
					} else {
						uploadSuccess = false;
					}
				}
				if (!uploadSuccess) {
					break;
				}

			}
		}

		return uploadSuccess;

	}

	/*
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Response response) {
		if (onSetRentalTaskListener != null) {
			onSetRentalTaskListener.onSetRentalTask(response);
		}
	}

}
