/*
 * Gathers accounting data for screens. It sums income or spending per main category for this month
 * and for last month. It also builds category lists from the default catalog, the user's own
 * subcategories and the user's common picks. Every method queries through database managers built
 * from the context given to the constructor, and some also read resources and preferences through
 * it.
 */
package com.daltalin.android_renter.common.tools;

import android.content.Context;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.customize.CommCateComparator;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingCommonCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingItemDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.entity.CommonCategoryEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: DBCalculater
 * @Description: 数据库方法
 * 
 */
public class DBCalculater {
	/**
	 * Used to build every database manager and to read string resources and user preferences.
	 */
	private Context context;

	public DBCalculater(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @Title: getThisMonthSubItemLeftAmount
	 * @Description: 返回本月各大分类的金额总和
	 * @param subItemType   1=支出   2 = 收入（都为基础数据搜索（大分类））
	 * @return Map<Integer,Long> 返回类型
	 * 注意：返回为null 需要判断
	 */
	public Map<Integer, Long> getThisMonthSubItemLeftAmount(int subItemType) {
		Map<Integer, Long> map = null;
		Calendar cal = Calendar.getInstance();
		// end is the current moment, so the range runs from the first instant of this month up to
		// now.
		long end = cal.getTimeInMillis();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		// For the Gregorian calendar the actual minimum of DATE is 1.
		int day = cal.getActualMinimum(Calendar.DATE);
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long start = cal.getTimeInMillis();
		List<AccountItemEntity> list = new AccountingItemDBManager(context).getDataByTypeSpan(subItemType, start, end);
		// isEmpty is called on the result directly; an empty result yields null instead of a map
		// of zeros, so callers must check for null.
		if(list.isEmpty()){
			return map;
		}else{
			map = new HashMap<Integer, Long>();
			
			// Only main categories 1 through 9 get keys, and each is present even with a zero sum;
			// entries in any other main category are not counted. Example: amounts "300" and "200"
			// in category 2 and "50" in category 12 give 2=500, 0 for the other eight keys, and
			// the 50 is dropped.
			for (int i = 1; i<=9; i++) {
				long amt = 0;
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getMainCate() == i) {
						long itemAmt = Long.parseLong(list.get(j).getAmount());
						amt += itemAmt;
					}
				}
				map.put(i, amt);
			}
		}
		return map;

	}

	/**
	 * 
	 * @Title: getLastMonthSubItemAmount
	 * @Description: 此方法用于返回上一个月的相对应数据
	 * @param subItemType  1支出，2收入
	 * @return Map<Integer,Long> 返回类型
	 */
	public Map<Integer, Long> getLastMonthSubItemAmount(int subItemType) {
		Map<Integer, Long> map = null;
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so January (0) wraps to December (11) of the previous
		// year.
		if (month == 0) {
			month = 11;
			year -= 1;
		} else {
			month -= 1;
		}
		// Day 1 is set together with the year and month, so a current day such as 31 cannot push a
		// shorter earlier month into the next one when the calendar resolves its fields.
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		// getActualMaximum gives that month's last day, for example 28 or 29 for February, so end
		// falls in the month's last second.
		int day = cal.getActualMaximum(Calendar.DATE);
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MINUTE, 59);
		long end = cal.getTimeInMillis();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		// The same calendar is reused: the day moves back to the 1st and the time to midnight to
		// form start.
		day = cal.getActualMinimum(Calendar.DATE);
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long start = cal.getTimeInMillis();
		List<AccountItemEntity> list = new AccountingItemDBManager(context).getDataByTypeSpan(subItemType, start, end);
		if(list.isEmpty()){
			return map;
		}else{
			map = new HashMap<Integer, Long>();
			for (int i = 1; i<=9; i++) {
				long amt = 0;
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getMainCate() == i) {
						long itemAmt = Long.parseLong(list.get(j).getAmount());
						amt += itemAmt;
					}
				}
				map.put(i, amt);
			}
		}
		return map;

	}

	/**
	 * 获取常用分类子类
	 */
	public List<AccountCategoryEntity> getCommonCategory(String type) {
		// Catalog ids listed in the switch get a fixed parent name prepended with addNamePrefix;
		// every other id is left unchanged.
		List<AccountCategoryEntity> list = new AccountingCategoryDBManager(context).getCommonCategory(type);
		for (int i = 0; i < list.size(); i++) {
			switch (list.get(i).getCatalogId()) {
			case 47:
				list.get(i).addNamePrefix("生活");
				break;
		
			case 49:
				list.get(i).addNamePrefix("生活");
				break;
			case 50:
				list.get(i).addNamePrefix("生活");
				break;
			case 51:
				list.get(i).addNamePrefix("生活");
				break;
			case 53:
				list.get(i).addNamePrefix("生活");
				break;
			case 116:
				list.get(i).addNamePrefix("饮食");
				break;
			case 117:
				list.get(i).addNamePrefix("饮食");
				break;
			case 118:
				list.get(i).addNamePrefix("饮食");
				break;
			case 126:
				list.get(i).addNamePrefix("职业收入");
				break;
			default:
				break;
			}
		}
		
		// Only the signed-in user's entries of this type (null when there are none).
		List<CommonCategoryEntity> listCusComm = new AccountingCommonCategoryDBManager(
				context).queryCategory(MyPreferences.getInstance().getUserId(context), type);
		List<AccountCategoryEntity> mergedList = new ArrayList<AccountCategoryEntity>();
		AccountingCategoryDBManager categoryDBManager = new AccountingCategoryDBManager(
				context);
		// When the user has common entries, each is resolved to its category and parent, copied
		// with the parent's name as prefix, merged with the default list and sorted with
		// CommCateComparator. Otherwise the prefixed default list is returned in query order.
		if (listCusComm != null && !listCusComm.isEmpty()) {
			for (int i = 0; i < listCusComm.size(); i++) {
				int subID = listCusComm.get(i).getCatalogId();
				// detail and father are used without null checks, so each stored catalog id and
				// its parent id must exist in the category table.
				AccountCategoryEntity detail = new AccountingCategoryDBManager(
						context).getEntityByID(subID);
				AccountCategoryEntity father = categoryDBManager
						.getParentEntity(detail.getParentId());
				// son receives only the fields set below; any other field keeps its default value.
				AccountCategoryEntity son = new AccountCategoryEntity();
				son.setCatalogId(detail.getCatalogId());
				son.setCatalogName(detail.getCatalogName());
				son.setInoutType(detail.getInoutType());
				son.setParentId(detail.getParentId());
				son.setUserId(detail.getUserId());
				son.setValid(detail.getValid());
				son.setAddTime(detail.getAddTime());
				son.setUpdTime(detail.getUpdTime());
				son.addNamePrefix(father.getCatalogName());
				mergedList.add(son);
			}
			categoryDBManager.close();
			mergedList.addAll(list);
			Collections.sort(mergedList, new CommCateComparator());
		} else {
			mergedList = list;
		}
		return mergedList;
	}

	/**
	 * 根据输入文字返回二级分类子目
	 */
	public List<AccountCategoryEntity> getSubCategoryByName(String type,
			String keyword) {
		List<AccountCategoryEntity> list = new AccountingCategoryDBManager(
				context).getSubCateByName(type, keyword,MyPreferences.getInstance().getUserId(context));
		return list;
	}
	/**
	 * 
	* @Title: getSubCategoryByParentID
	* @Description: 返回该主分类下的用户自定义子类和默认子类
	* @param mainCateIndex
	* @param needAddButton
	* @param type
	* @return List<AccountCategoryEntity> 返回类型
	 */
	public List<AccountCategoryEntity> getSubCategoryByParentID(int mainCateIndex,boolean needAddButton,String type) {
		// Default subcategories are queried with user id 0. The user's own use the "intUserid"
		// preference, which must hold an integer string or Integer.parseInt throws.
		List<AccountCategoryEntity> defaultList = new AccountingCategoryDBManager(context).getSubCateByParentID(mainCateIndex, type, 0);
		List<AccountCategoryEntity> userList = new AccountingCategoryDBManager(context).getSubCateByParentID(mainCateIndex, type, Integer.parseInt(MyPreferences.getInstance().getPreferenceData(context, "intUserid")));
		// Inserting at index 0 puts the user's subcategories ahead of the defaults.
		defaultList.addAll(0, userList);
		if (needAddButton) {
			// The trailing entry carries only a name, with every other field at its default, and
			// stands for an add-new-category item.
			AccountCategoryEntity addNewEntity = new AccountCategoryEntity();
			addNewEntity.setCatalogName(context.getResources().getString(R.string.add_new_category));
			defaultList.add(addNewEntity);
		}
		
		return defaultList;

	}
	public AccountCategoryEntity getParentEntity(int parentID){
		// The manager is closed once the parent entity has been fetched.
		AccountingCategoryDBManager dbManager = new AccountingCategoryDBManager(context);
		AccountCategoryEntity entity = dbManager.getParentEntity(parentID);
		dbManager.close();
		return entity;
	}
	/**
	 * 
	* @Title: getAllMainCategory
	* @Description: 返回全部主分类，首项为"常用"
	* @param type
	* @return List<AccountCategoryEntity> 返回类型
	 */
	public List<AccountCategoryEntity> getAllMainCategory(String type) {
		List<AccountCategoryEntity> list = new AccountingCategoryDBManager(context).getAllMainCategory(type);
		// A synthetic entry with id 0, parent 0 and sort 0 is placed at index 0, so every database
		// row sits one position later in the returned list.
		AccountCategoryEntity entity = new AccountCategoryEntity();
		entity.setCatalogId(0);
		entity.setCatalogName(context.getResources().getString(R.string.commonused));
		entity.setParentId(0);
		entity.setSort(0);
		entity.setInoutType(type);
		entity.setValid(1);
		list.add(0, entity);
		return list;
	}
}
