/*
 * Flattens a list of houses into one list-view row per bill class, showing each house's house-tax
 * classes first, then its utility classes, then its customer classes, with a title header on the
 * first row of each house. getContentSize and getPositionHouseInfo walk the houses and sum the
 * three list sizes, so a position maps to a house and an offset inside it; getView then splits
 * that offset across the three lists in the same tax, utility, customer order. The field
 * currentHouseInfo carries the located house from getPositionHouseInfo into getView, and from the
 * customer edit menu into editCustomerBillClass, so each read must follow the write it depends on.
 * Edit menus either open editor activities or run delete actions whose finish callbacks remove the
 * entity from the house's own list and call notifyDataSetChanged to redraw. When there is no bill
 * class at all, a single placeholder image row is shown instead.
 */
package com.daltalin.android_renter.controller.adapter.landlord;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.landlord.LDEditCustomerBillClassActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDEditRenterBillClassActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDEditUtilityBillClassActivity;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.model.business.action.DeleteUtilityClassAction;
import com.daltalin.android_renter.model.business.action.RemoveHouseTaxBillClassAction;
import com.daltalin.android_renter.model.business.task.DeleteCustomerClassAction;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房东租金管理适配器
 *
 */
public class LDRentManagerAdapter extends BaseAdapter {

    /**
     * Holds the adapter's own copy of the list given to setHouseInfoList, but the house entities
     * inside are the caller's objects, so delete callbacks that shrink a house's class lists
     * change them for the caller too.
     */
    private List<HouseInfoEntity> houseInfoList;// 房屋信息列表
    /**
     * Used to inflate rows, read strings, colors and preferences, build dialogs and start the
     * editor activities; startActivity is called on it directly with no extra intent flags.
     */
    private Context context;
    /**
     * Searched in getView by class id and class type to decide whether a row shows its dot; it is
     * created in the constructor and afterwards only cleared and refilled, so it is never null.
     */
    private List<NotifyEntity> notifyList;// 提醒列表
    /**
     * Set by getPositionHouseInfo for the row being bound, and by the customer edit menu just
     * before it opens the editor. It is only meaningful right after either call.
     */
    private HouseInfoEntity currentHouseInfo;// 当前房屋

    /**
     * Both lists start empty, so getCount returns 1 and the placeholder row is drawn until data
     * arrives.
     */
    public LDRentManagerAdapter(Context context) {
        super();
        this.context = context;
        houseInfoList = new ArrayList<HouseInfoEntity>();
        notifyList = new ArrayList<NotifyEntity>();
    }

    /**
     * Replaces the contents rather than the list object, so the adapter never holds the caller's
     * list itself, and a null argument just leaves the list empty. notifyDataSetChanged makes the
     * attached list view ask getCount again and rebind its rows.
     */
    public void setHouseInfoList(List<HouseInfoEntity> infoList) {
        houseInfoList.clear();
        if (infoList != null) {
            houseInfoList.addAll(infoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Same replace-and-refresh pattern as setHouseInfoList; only the dots depend on this list, but
     * every visible row is rebound.
     */
    public void setNotifyList(List<NotifyEntity> infoList) {
        notifyList.clear();
        if (infoList != null) {
            notifyList.addAll(infoList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one row when there is no content, so the list view still calls getView for
        // position 0, which then returns the placeholder from getFooterView. Example: two houses
        // with no classes give a content size of 0 and a count of 1.
        int count = getContentSize();
        return count == 0 ? 1 : count;
    }

    /**
     * Total number of bill-class rows across all houses; null houses and null class lists add
     * nothing. Example: house A with 1 tax, 2 utility and 1 customer class plus house B with 2
     * utility classes gives 4 + 2 = 6.
     */
    public int getContentSize() {
        int count = 0;

        for (int i = 0; i < houseInfoList.size(); i++) {
            HouseInfoEntity houseInfoEntity = houseInfoList.get(i);
            if (houseInfoEntity == null) {
                continue;
            }
            List<UtilityBillClassEntity> utilityClassList = houseInfoEntity
                    .getUtilityBillClassList();
            List<CustomerBillClassEntity> customerClassList = houseInfoEntity
                    .getCustomerBillClassList();
            List<HouseTaxClassEntity> houseTaxClassList = houseInfoEntity
                    .getHouseTaxClassList();
            if (utilityClassList != null) {
                count += utilityClassList.size();
            }
            if (customerClassList != null) {
                count += customerClassList.size();
            }
            if (houseTaxClassList != null) {
                count += houseTaxClassList.size();
            }
        }
        return count;
    }

    /**
     * Returns the map built by getItemInfo under the keys "houseInfoEntity" and "classEntity"; the
     * class entity can be any of the three class types, so a caller must check its type before
     * casting.
     */
    @Override
    public Map<String, Object> getItem(int position) {
        return getItemInfo(position);
    }

    /**
     * The position is the id, so ids move when a delete shifts the rows after it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取列表项
     *
     * @param position
     * @return
     */
    private Map<String, Object> getItemInfo(int position) {
        // A position past the last row leaves this map empty rather than throwing.
        Map<String, Object> map = new HashMap<String, Object>();
        int count = 0;
        // count is the running row index across all houses, kept in the same tax, utility,
        // customer order that getView uses. Example with houses A and B above: position 0 is A's
        // tax class, position 3 is A's customer class and position 4 is B's first utility class.
        for (int i = 0; i < houseInfoList.size(); i++) {
            HouseInfoEntity houseInfoEntity = houseInfoList.get(i);
            List<UtilityBillClassEntity> utilityClassList = houseInfoEntity
                    .getUtilityBillClassList();
            List<CustomerBillClassEntity> customerClassList = houseInfoEntity
                    .getCustomerBillClassList();
            List<HouseTaxClassEntity> houseTaxClassList = houseInfoEntity
                    .getHouseTaxClassList();

            if(houseTaxClassList!=null){
                for (int k = 0; k < houseTaxClassList.size(); k++) {
                    count++;
                    int index = count - 1;
                    if (index == position) {
                        map.put("houseInfoEntity", houseInfoEntity);
                        map.put("classEntity", houseTaxClassList.get(k));
                        // The break only ends the inner loop; count keeps rising through the
                        // remaining lists, so every later index is above position and cannot
                        // overwrite the entry already stored.
                        break;
                    }
                }
            }

            // Utility rows of a house follow its tax rows, so count has already passed every tax
            // class here.
            if (utilityClassList != null) {
                for (int k = 0; k < utilityClassList.size(); k++) {
                    count++;
                    int index = count - 1;
                    if (index == position) {
                        map.put("houseInfoEntity", houseInfoEntity);
                        map.put("classEntity", utilityClassList.get(k));
                        break;
                    }
                }
            }

            if (customerClassList != null) {
                for (int k = 0; k < customerClassList.size(); k++) {
                    count++;
                    int index = count - 1;
                    if (index == position) {
                        map.put("houseInfoEntity", houseInfoEntity);
                        map.put("classEntity", customerClassList.get(k));
                        break;
                    }
                }
            }
        }
        return map;
    }

    /**
     * Binds one row: finds the owning house through getPositionHouseInfo, turns the offset inside
     * that house into a tax, utility or customer index, and fills the icon, name, bill text,
     * payer, tips, dot and edit button. Each view property that some branch changes is reset or
     * reassigned on every call because rows are recycled.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        final ViewHolder viewHolder;
        // With no content the only row is the placeholder, which carries no tag.
        if (getContentSize() == 0) {
            view = getFooterView();
        } else {
            // The null-tag test also rejects the placeholder image view if the list view offers it
            // for reuse once data has arrived, so a real row is inflated instead of casting a
            // missing holder.
            if (convertView == null || convertView.getTag() == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_rent_manager, null);
                viewHolder = new ViewHolder();
                viewHolder.setLayoutTitle((LinearLayout) view
                        .findViewById(R.id.layout_title));
                viewHolder.setTextHouseName((TextView) view
                        .findViewById(R.id.text_housename));
                viewHolder.setImgTag((ImageView) view
                        .findViewById(R.id.img_tag));
                viewHolder.setTextOrgName((TextView) view
                        .findViewById(R.id.text_org_name));
                viewHolder.setTextBillNo((TextView) view
                        .findViewById(R.id.text_bill_no));
                viewHolder.setTextPayer((TextView) view
                        .findViewById(R.id.text_payer));
                viewHolder.setTextTips((TextView) view
                        .findViewById(R.id.text_tips));
                viewHolder.setImgEdtPane((ImageView) view
                        .findViewById(R.id.img_edt));
                viewHolder.setImgDot((ImageView) view
                        .findViewById(R.id.img_dot));
                viewHolder.setLayoutItem((LinearLayout) view
                        .findViewById(R.id.layout_item));
                // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // 定位当前房屋
            final int firstPosition = getPositionHouseInfo(position);
            // currentHouseInfo was just set by getPositionHouseInfo for this position; the final
            // local lets the click listeners below keep this row's house after later binds
            // overwrite the field.
            final HouseInfoEntity houseInfoEntity = currentHouseInfo;
            // Resets the payer color and hides the dot first, since only some branches turn the
            // text red or show the dot and a recycled row would otherwise keep them.
            viewHolder.getTextPayer().setTextColor(
                    context.getResources().getColor(R.color.text_black_light));
            viewHolder.getImgDot().setVisibility(View.INVISIBLE);
            if (currentHouseInfo != null) {
                final List<UtilityBillClassEntity> utilityClassList = currentHouseInfo
                        .getUtilityBillClassList();
                final List<CustomerBillClassEntity> customerClassList = currentHouseInfo
                        .getCustomerBillClassList();
                final List<HouseTaxClassEntity> houseTaxClassList = currentHouseInfo
                        .getHouseTaxClassList();
                // 第一项填充标题头
                int itemPosition = position - firstPosition;
                // itemPosition is the row's offset inside its house. Example: house B starts at
                // row 4, so position 5 gives itemPosition 1; only offset 0 shows the title header.
                if (itemPosition == 0) {
                    viewHolder.getLayoutTitle().setVisibility(View.VISIBLE);
                    String title = currentHouseInfo
                            .getGroupName(context);
                    // The title is the house's group name, unless the house's owner id differs
                    // from the current user id and a community is attached; then it is the
                    // community name followed by the landlord_post string.
                    if (!currentHouseInfo.getOwnerId().equals(
                            MyPreferences.getInstance().getUserId(context))) {
                        CommunityEntity communityEntity = currentHouseInfo
                                .getCommunityEntity();
                        if (communityEntity != null) {
                            title = communityEntity.getCommunityName()
                                    + context.getString(R.string.landlord_post);
                        }
                    }
                    viewHolder.getTextHouseName().setText(title);
                } else {
                    viewHolder.getLayoutTitle().setVisibility(View.GONE);
                }
                // Defaults for the row texts; a branch that does not assign them leaves empty
                // strings, which hide the bill number and payer views further down.
                int imgTag = 0;
                String orgName = "";
                String billNo = "";
                String payer = "";
                String tips = "";

                // Tax classes come first inside a house, so their count is the offset subtracted
                // before indexing the utility list, and zero when the tax list is null.
                int houseTaxClassSize = 0;
                if (houseTaxClassList != null) {
                    houseTaxClassSize = houseTaxClassList.size();
                }

                // Example for house A with 1 tax, 2 utility and 1 customer class: itemPosition 0
                // is tax index 0, itemPositions 1 and 2 are utility indexes 0 and 1, and
                // itemPosition 3 is customer index 3 - (1 + 2) = 0.
                if (houseTaxClassList != null
                        && houseTaxClassList.size() > itemPosition) {

                    final HouseTaxClassEntity houseTaxClassEntity = houseTaxClassList
                            .get(itemPosition);
                    // A tax row shows the entity's address as its bill text and clears the tips
                    // text.
                    if (houseTaxClassEntity != null) {
                        imgTag = R.drawable.icon_tax_small;
                        orgName = context.getString(R.string.house_tax);
                        billNo = houseTaxClassEntity.getAddress();
                        tips = "";
                    }

                    // 修改表单
                    if (MyPreferences.getInstance().getUserId(context)
                            .equals(houseTaxClassEntity.getOwnerId())) {
                        // Reached only when the current user id equals the tax class's owner id;
                        // the listener is set again on each bind, so a recycled pane opens the
                        // menu for this row's entity and this house's tax list.
                        viewHolder.getImgEdtPane().setVisibility(View.VISIBLE);
                        viewHolder.getImgEdtPane().setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        showHouseTaxEditDialog(houseTaxClassList,
                                                houseTaxClassEntity);
                                    }
                                });
                    } else {
                        viewHolder.getImgEdtPane().setVisibility(View.GONE);
                    }

                } else {
                    // Reached when itemPosition is past the tax rows; subtracting the tax count
                    // gives the utility index.
                    if (utilityClassList != null
                            && utilityClassList.size() > (itemPosition - houseTaxClassSize)) {
                        final UtilityBillClassEntity utilityBillClassEntity = utilityClassList
                                .get(itemPosition - houseTaxClassSize);
                        if (utilityBillClassEntity != null) {
                            // The catalog code picks the icon: "0001" gives icon_water_small,
                            // "0000" icon_ele_small and "0002" icon_gas_small; any other code
                            // leaves imgTag at 0.
                            String catalog = utilityBillClassEntity
                                    .getCatalog();
                            if (catalog.equals("0001")) {
                                imgTag = R.drawable.icon_water_small;
                            } else if (catalog
                                    .equals("0000")) {
                                imgTag = R.drawable.icon_ele_small;
                            } else if (catalog.equals("0002")) {
                                imgTag = R.drawable.icon_gas_small;
                            }

                            orgName = utilityBillClassEntity.getOrgName();

                            // Only query type "3" shows the stored bill number; every other type
                            // leaves billNo empty, which hides that view, and shows the
                            // scan_barcode string as tips.
                            if (utilityBillClassEntity.getQueryType().equals(
                                    "3")) {
                                billNo = utilityBillClassEntity.getBillNo();
                                tips = "";
                            } else {
                                tips = context.getString(R.string.scan_barcode);
                            }

                            // Payer text is built only when the stored user role is "01"; for any
                            // other role payer stays empty and the payer view is hidden.
                            if (MyPreferences.getInstance()
                                    .getUserRole(context)
                                    .equals("01")) {
                                String payerMobile = utilityBillClassEntity
                                        .getPayerMobile();
                                String payerId = utilityBillClassEntity
                                        .getPayerId();

                                // Three cases: the payer id matches the current user, giving payer
                                // plus myself; both payer mobile and payer id are empty, giving
                                // renter_refuse in red; otherwise payer plus the nickname, with
                                // renter_unaccept appended when the payer id is still empty.
                                // Example: a set mobile and an empty id give the nickname followed
                                // by renter_unaccept.
                                if (!TextUtils.isEmpty(payerId)
                                        && payerId.equals(MyPreferences
                                        .getInstance().getUserId(
                                                context))) {
                                    payer = context
                                            .getString(R.string.payer)
                                            + context
                                            .getString(R.string.myself);
                                } else if (TextUtils.isEmpty(payerMobile)
                                        && TextUtils.isEmpty(payerId)) {
                                    payer = context
                                            .getString(R.string.renter_refuse);
                                    // The red set here stays on this view only until its next
                                    // bind, when the color reset near the top of getView undoes
                                    // it.
                                    viewHolder
                                            .getTextPayer()
                                            .setTextColor(
                                                    context.getResources()
                                                            .getColor(
                                                                    R.color.red));
                                } else {
                                    payer = context
                                            .getString(R.string.payer)
                                            + utilityBillClassEntity
                                            .getPayerNickName();
                                    if (TextUtils.isEmpty(payerId)) {
                                        payer += context
                                                .getString(R.string.renter_unaccept);
                                    }
                                }

                            }
                        }

                        // 判断电、水、气是否需要提示小红点
                        if (notifyList != null) {
                            // The dot is shown for the first notify entry whose class id equals
                            // this utility class's id and whose class type is "01"; an empty list
                            // leaves the dot hidden by the reset at the top of the bind.
                            int count = notifyList.size();
                            for (int i = 0; i < count; i++) {
                                NotifyEntity entity = notifyList.get(i);
                                if (utilityBillClassEntity.getClassId()
                                        .equals(entity.getClassId())
                                        && "01"
                                        .equals(entity.getClassType())) {
                                    viewHolder.getImgDot().setVisibility(
                                            View.VISIBLE);
                                    break;
                                }
                                viewHolder.getImgDot().setVisibility(
                                        View.INVISIBLE);
                            }
                        }

                        // 修改表单
                        if (MyPreferences.getInstance().getUserId(context)
                                .equals(utilityBillClassEntity.getOwnerId())) {
                            // As with tax rows, the pane appears only for the owner, and its
                            // listener is rebound to this row's house, entity and the house's
                            // utility list, which is the list the delete callback shrinks.
                            viewHolder.getImgEdtPane().setVisibility(
                                    View.VISIBLE);
                            viewHolder.getImgEdtPane().setOnClickListener(
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            showUtilityEditDialog(
                                                    houseInfoEntity,
                                                    utilityBillClassEntity,
                                                    utilityClassList);
                                        }
                                    });
                        } else {
                            viewHolder.getImgEdtPane().setVisibility(
                                    View.GONE);
                        }
                    } else {
                        // The customer index skips both the tax and utility rows of this house.
                        // The customer list cannot be null here: itemPosition is below the house's
                        // total row count yet at or above its tax and utility rows, so the
                        // customer list supplied the remaining rows.
                        int index = houseTaxClassSize;
                        if (utilityClassList != null) {
                            index += utilityClassList.size();
                        }
                        final CustomerBillClassEntity customerBillClassEntity = customerClassList
                                .get(itemPosition - index);
                        if (customerBillClassEntity != null) {
                            // Bill type "01" gives icon_renter_small with the rent label and "02"
                            // gives icon_mortag_small with the creadit label; other types keep
                            // imgTag at 0 and an empty name.
                            String billType = customerBillClassEntity
                                    .getBillType();

                            if (billType.equals("01")) {
                                imgTag = R.drawable.icon_renter_small;
                                orgName = context.getString(R.string.rent);
                            } else if (billType
                                    .equals("02")) {
                                imgTag = R.drawable.icon_mortag_small;
                                orgName = context.getString(R.string.creadit);
                            }

                            // The bill text is the rmb string followed by getBillAmt passed
                            // through AppTools.fenToYuan.
                            billNo = context.getString(R.string.rmb)
                                    + AppTools.fenToYuan(customerBillClassEntity
                                    .getBillAmt());
                            tips = "";

                            if (MyPreferences.getInstance()
                                    .getUserRole(context)
                                    .equals("01")) {
                                String payerMobile = customerBillClassEntity
                                        .getPayerMobile();
                                String payerId = customerBillClassEntity
                                        .getPayerId();

                                // Unlike the utility rows there is a fourth outcome: the nickname
                                // branch also needs the payer mobile to differ from the current
                                // user's mobile, so a payer mobile equal to the user's mobile with
                                // a non-matching payer id assigns nothing and hides the payer
                                // view.
                                if (!TextUtils.isEmpty(payerId)
                                        && payerId
                                        .equals(MyPreferences.getInstance()
                                                .getUserId(context))) {
                                    payer = context
                                            .getString(R.string.payer)
                                            + context
                                            .getString(R.string.myself);
                                } else if (TextUtils.isEmpty(payerMobile)
                                        && TextUtils.isEmpty(payerId)) {
                                    payer = context
                                            .getString(R.string.renter_refuse);
                                    viewHolder.getTextPayer().setTextColor(
                                            context.getResources().getColor(
                                                    R.color.red));
                                } else if (!TextUtils
                                        .isEmpty(customerBillClassEntity
                                                .getPayerMobile())
                                        && !customerBillClassEntity
                                        .getPayerMobile()
                                        .equals(MyPreferences.getInstance()
                                                .getUserMobile(context))) {
                                    payer = context
                                            .getString(R.string.payer)
                                            + customerBillClassEntity
                                            .getPayerNickname();
                                    if (TextUtils.isEmpty(payerId)) {
                                        payer += context
                                                .getString(R.string.renter_unaccept);
                                    }
                                }
                            }
                        }

                        // 判断租金、保证金是否需要提示小红点
                        if (notifyList != null) {
                            // Same dot rule as the utility rows, but matching class type "02"
                            // against this customer class's id.
                            int count = notifyList.size();
                            for (int i = 0; i < count; i++) {
                                NotifyEntity entity = notifyList.get(i);
                                if (customerBillClassEntity.getClassId()
                                        .equals(entity.getClassId())
                                        && "02"
                                        .equals(entity.getClassType())) {
                                    viewHolder.getImgDot().setVisibility(
                                            View.VISIBLE);
                                    break;
                                }
                                viewHolder.getImgDot().setVisibility(
                                        View.INVISIBLE);
                            }
                        }

                        // Shows the edit pane and rebinds its click to this row's customer class
                        // on every bind, for the owner only.
                        if (MyPreferences.getInstance().getUserId(context)
                                .equals(customerBillClassEntity.getOwnerId())) {
                            viewHolder.getImgEdtPane().setVisibility(View.VISIBLE);
                            viewHolder.getImgEdtPane().setOnClickListener(
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            showCustomerEditDialog(
                                                    houseInfoEntity,
                                                    customerBillClassEntity);
                                        }
                                    });
                        } else {
                            viewHolder.getImgEdtPane().setVisibility(View.GONE);
                        }
                    }
                }
                // Applied after all branches so the three row kinds share one set of view updates;
                // an empty bill number or payer hides its view rather than leaving a blank line,
                // while tips is always set, even to an empty string.
                viewHolder.getImgTag().setImageResource(imgTag);
                viewHolder.getTextOrgName().setText(orgName);
                if (TextUtils.isEmpty(billNo)) {
                    viewHolder.getTextBillNo().setVisibility(View.GONE);
                } else {
                    viewHolder.getTextBillNo().setVisibility(View.VISIBLE);
                    viewHolder.getTextBillNo().setText(billNo);
                }
                if (TextUtils.isEmpty(payer)) {
                    viewHolder.getTextPayer().setVisibility(View.GONE);
                } else {
                    viewHolder.getTextPayer().setVisibility(View.VISIBLE);
                    viewHolder.getTextPayer().setText(payer);
                }
                viewHolder.getTextTips().setText(tips);
            }
        }
        // When currentHouseInfo is null the row is returned with only the payer color and dot
        // reset.
        return view;
    }

    /**
     * 显示租金账单、抵押账单编辑菜单
     *
     * @param customerBillClassEntity
     */
    private void showCustomerEditDialog(final HouseInfoEntity houseInfoEntity,
                                        final CustomerBillClassEntity customerBillClassEntity) {
        // Builds a MyDialog with delete and cancel buttons, plus an edit button unless the class
        // has bill type "01" and neither a payer mobile nor a payer id. Example: a bill type "02"
        // class with no payer still gets the edit button.
        MyDialog dialog = new MyDialog(context, R.style.dialog);
        dialog.setBottomDialog();
        dialog.setAnimation(R.style.buttom_dialog_anim);

        if (!(TextUtils.isEmpty(customerBillClassEntity.getPayerMobile())
                && TextUtils.isEmpty(customerBillClassEntity.getPayerId()) && customerBillClassEntity
                .getBillType().equals("01"))) {
            dialog.setEditButton(R.string.edit, new MyDialog.OnClick() {
                @Override
                public void onClick(MyDialog dialog) {
                    dialog.dismiss();
                    // Written just before editing because editCustomerBillClass reads
                    // currentHouseInfo, which later row binds may have moved to another house
                    // since the menu opened.
                    currentHouseInfo = houseInfoEntity;
                    editCustomerBillClass(customerBillClassEntity);
                }
            });
        }

        dialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
            @Override
            public void onClick(MyDialog dialog) {
                dialog.dismiss();
                deleteCustomerBillClass(houseInfoEntity,
                        customerBillClassEntity);
            }
        });

        dialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
            @Override
            public void onClick(MyDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 修改租金帐单、抵押帐单
     *
     * @param entity
     */
    private void editCustomerBillClass(CustomerBillClassEntity entity) {
        // A null or "0" need-group value opens LDEditCustomerBillClassActivity with the entity and
        // currentHouseInfo; "1" opens LDEditRenterBillClassActivity with only the entity; any
        // other value starts nothing.
        if (entity.getNeedGroup() == null
                || entity.getNeedGroup().equals("0")) {
            Intent intent = new Intent(context,
                    LDEditCustomerBillClassActivity.class);
            intent.putExtra("customerBillClassEntity", entity);
            intent.putExtra("houseInfo", currentHouseInfo);
            context.startActivity(intent);
        } else if (entity.getNeedGroup().equals("1")) {
            Intent intent = new Intent(context,
                    LDEditRenterBillClassActivity.class);
            intent.putExtra("entity", entity);
            context.startActivity(intent);

        }
    }

    /**
     * 删除租金或抵押账单项目
     *
     * @param houseInfoEntity
     * @param customerBillClassEntity
     */
    private void deleteCustomerBillClass(
            final HouseInfoEntity houseInfoEntity,
            final CustomerBillClassEntity customerBillClassEntity) {
        // Runs the delete action for the class id; its finish callback removes the entity from its
        // house's customer list, the same list getView reads, and notifyDataSetChanged redraws the
        // rows with positions worked out again.
        DeleteCustomerClassAction action = new DeleteCustomerClassAction(
                context);
        action.excuteDeleteCustomerClass(customerBillClassEntity.getClassId(),
                new DeleteCustomerClassAction.OnDeleteCustomerClassActionFinishListener() {

                    @Override
                    public void onDeleteCustomerClassActionFinish() {
                        houseInfoEntity.getCustomerBillClassList().remove(customerBillClassEntity);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * 显示房产税编辑菜单
     *
     * @param houseTaxClassEntity
     */
    private void showHouseTaxEditDialog(
            final List<HouseTaxClassEntity> houseTaxList,
            final HouseTaxClassEntity houseTaxClassEntity) {
        // The house-tax menu offers only delete and cancel; tax classes have no edit entry.
        MyDialog dialog = new MyDialog(context, R.style.dialog);
        dialog.setBottomDialog();
        dialog.setAnimation(R.style.buttom_dialog_anim);

        dialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
            @Override
            public void onClick(MyDialog dialog) {
                dialog.dismiss();
                deleteHouseTaxBillClass(houseTaxList, houseTaxClassEntity);
            }
        });

        dialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
            @Override
            public void onClick(MyDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 删除房产税
     *
     * @param houseTaxClassEntity
     */
    private void deleteHouseTaxBillClass(
            final List<HouseTaxClassEntity> houseTaxList,
            final HouseTaxClassEntity houseTaxClassEntity) {
        // A null entity runs nothing. The list passed in is the house's own tax list captured at
        // bind time, so removing from it in the finish callback changes what getContentSize and
        // getPositionHouseInfo count on the next redraw.
        if (houseTaxClassEntity != null) {
            RemoveHouseTaxBillClassAction action = new RemoveHouseTaxBillClassAction(
                    context);
            action.excuteDeleteClass(houseTaxClassEntity.getClassId(),
                    new RemoveHouseTaxBillClassAction.OnRemoveHouseTaxActionFinish() {

                        @Override
                        public void onRemoveHouseTaxActionFinish(Response res) {
                            houseTaxList.remove(houseTaxClassEntity);
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * 显示水电气编辑菜单
     *
     * @param houseInfoEntity
     * @param utilityBillClassEntity
     */
    public void showUtilityEditDialog(final HouseInfoEntity houseInfoEntity,
                                      final UtilityBillClassEntity utilityBillClassEntity,
                                      final List<UtilityBillClassEntity> utilityClassList) {
        // The edit button is added only when the stored user role is "01"; delete and cancel are
        // added for every role.
        MyDialog dialog = new MyDialog(context, R.style.dialog);
        dialog.setBottomDialog();
        dialog.setAnimation(R.style.buttom_dialog_anim);

        if (MyPreferences.getInstance().getUserRole(context)
                .equals("01")) {
            dialog.setEditButton(R.string.edit, new MyDialog.OnClick() {
                @Override
                public void onClick(MyDialog dialog) {
                    dialog.dismiss();
                    editUtilityBillClass(utilityBillClassEntity,
                            houseInfoEntity);
                }
            });
        }

        dialog.setDeleteButton(R.string.delete, new MyDialog.OnClick() {
            @Override
            public void onClick(MyDialog dialog) {
                dialog.dismiss();
                deleteUtilityBillClass(utilityClassList,
                        utilityBillClassEntity);
            }
        });

        dialog.setCancelButton(R.string.cancel, new MyDialog.OnClick() {
            @Override
            public void onClick(MyDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 修改水电气帐单
     *
     * @param billClass
     * @param houseInfo
     */
    private void editUtilityBillClass(UtilityBillClassEntity billClass,
                                      HouseInfoEntity houseInfo) {
        // The utility editor gets both the bill class and its house passed in explicitly, not
        // through currentHouseInfo.
        Intent intent = new Intent(context, LDEditUtilityBillClassActivity.class);
        intent.putExtra("entity", billClass);
        intent.putExtra("houseInfo", houseInfo);
        context.startActivity(intent);
    }

    /**
     * 删除水电气帐单
     *
     * @param entity
     */
    private void deleteUtilityBillClass(
            final List<UtilityBillClassEntity> utilityClassList,
            final UtilityBillClassEntity entity) {
        // Same delete-then-remove pattern as the customer classes, removing from the house's
        // utility list captured when the row was bound.
        DeleteUtilityClassAction action = new DeleteUtilityClassAction(context);
        action.excuteDeleteUtility(entity.getClassId(),
                new DeleteUtilityClassAction.OnDeleteUtilityActionFinishListener() {

                    @Override
                    public void onDeleteUtilityActionFinish() {
                        utilityClassList.remove(entity);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * 获取房屋信息项在list中的首次位置
     *
     * @param position
     * @return
     */
    private int getPositionHouseInfo(int position) {
        // Returns the index of the first row of the house that contains position and stores that
        // house in currentHouseInfo. Only each house's total of the three list sizes matters here,
        // not their order. Example with A at 4 rows and B at 2: position 5 passes A at count 4,
        // then B reaches 6 > 5, so B is stored and 4 is returned.
        int count = 0;
        int firstCount = 0;
        for (int i = 0; i < houseInfoList.size(); i++) {
            firstCount = count;
            HouseInfoEntity houseInfoEntity = houseInfoList.get(i);
            List<UtilityBillClassEntity> utilityClassList = houseInfoEntity
                    .getUtilityBillClassList();
            List<CustomerBillClassEntity> customerClassList = houseInfoEntity
                    .getCustomerBillClassList();
            List<HouseTaxClassEntity> houseTaxClassList = houseInfoEntity
                    .getHouseTaxClassList();
            if (utilityClassList != null) {
                count += utilityClassList.size();
            }
            if (customerClassList != null) {
                count += customerClassList.size();
            }
            if (houseTaxClassList != null) {
                count += houseTaxClassList.size();
            }
            // If no house reaches past position, the field keeps the house from an earlier call
            // and the return value is the start of the last house.
            if (count > position) {
                currentHouseInfo = houseInfoEntity;
                break;
            }
        }
        return firstCount;
    }

    /**
     * Builds the placeholder row shown when there are no bill classes: a centered image filling
     * the list, with houseinfo_empty_ld for user role "01" and houseinfo_empty_pm for every other
     * role. FILL_PARENT is a deprecated constant, hence the suppression, and the view gets no tag,
     * which getView relies on to avoid reusing it.
     */
    @SuppressWarnings("deprecation")
    private View getFooterView() {
        ImageView empView = new ImageView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
        empView.setScaleType(ImageView.ScaleType.CENTER);
        empView.setLayoutParams(params);

        if (MyPreferences.getInstance().getUserRole(context)
                .equals("01")) {
            empView.setImageResource(R.drawable.houseinfo_empty_ld);
        } else {
            empView.setImageResource(R.drawable.houseinfo_empty_pm);
        }
        return empView;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated and stored as its tag,
     * so getView can rebind recycled rows without searching the layout again; it holds only plain
     * getters and setters.
     */
    class ViewHolder {
        private LinearLayout layoutTitle;// 标题布局
        private TextView textHouseName;// 标题宿舍楼名称
        private ImageView imgTag;// 图标
        private TextView textOrgName;// 服务商名称、项目名称
        private TextView textBillNo;// 账单编号、操作提示、应付金额
        private TextView textPayer;// 付款人
        private TextView textTips;// 账单编号提示
        private ImageView imgEdtPane;// 编辑按钮
        private ImageView imgDot;// 新账单提示小红点
        private LinearLayout layoutItem;

        public LinearLayout getLayoutTitle() {
            return layoutTitle;
        }

        public void setLayoutTitle(LinearLayout layoutTitle) {
            this.layoutTitle = layoutTitle;
        }

        public TextView getTextHouseName() {
            return textHouseName;
        }

        public void setTextHouseName(TextView textHouseName) {
            this.textHouseName = textHouseName;
        }

        public ImageView getImgTag() {
            return imgTag;
        }

        public void setImgTag(ImageView imgTag) {
            this.imgTag = imgTag;
        }

        public TextView getTextOrgName() {
            return textOrgName;
        }

        public void setTextOrgName(TextView textOrgName) {
            this.textOrgName = textOrgName;
        }

        public TextView getTextBillNo() {
            return textBillNo;
        }

        public void setTextBillNo(TextView textBillNo) {
            this.textBillNo = textBillNo;
        }

        public TextView getTextPayer() {
            return textPayer;
        }

        public void setTextPayer(TextView textPayer) {
            this.textPayer = textPayer;
        }

        public TextView getTextTips() {
            return textTips;
        }

        public void setTextTips(TextView textTips) {
            this.textTips = textTips;
        }

        public ImageView getImgEdtPane() {
            return imgEdtPane;
        }

        public void setImgEdtPane(ImageView imgEdtPane) {
            this.imgEdtPane = imgEdtPane;
        }

        public ImageView getImgDot() {
            return imgDot;
        }

        public void setImgDot(ImageView imgDot) {
            this.imgDot = imgDot;
        }

        public LinearLayout getLayoutItem() {
            return layoutItem;
        }

        public void setLayoutItem(LinearLayout layoutItem) {
            this.layoutItem = layoutItem;
        }
    }
}
