/*
 * Shows the current user's pay cards, lets the user add or delete them, and checks the
 * pay-password state each time the screen comes forward. Cards are read from the local database
 * into sourceList and the adapter. Each resume asks the server for the card list and re-reads the
 * database on success, then looks at the stored pay-password status. A status other than "0"
 * starts a server check whose answer may lead to a set-password prompt or a verify dialog;
 * cancelling either one finishes the screen. Deletion goes through the title-bar manage menu,
 * which switches the adapter to delete mode. A row's delete action then asks for the pay password,
 * removes the card on the server and drops it from sourceList.
 */
package com.daltalin.android_renter.controller.activity.landlord.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.landlord.LDSetPayPwdActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDCardAdapter;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.customize.MyDialog;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.business.action.PayPwdAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class LDCardManageActivity extends BaseParentActivity implements AdapterView.OnItemLongClickListener {

    /**
     * Placeholder image, visible only when the card list is empty; see checkEmptyView.
     */
    private ImageView ivNobankCard;
    private RefreshListView lvCard;
    private List<PayCardEntity> sourceList = new ArrayList<PayCardEntity>();
    private LDCardAdapter adapter;
    /**
     * True in normal mode, where the right title text opens the manage menu. False while delete
     * buttons are shown, where the same text leaves delete mode.
     */
    private boolean isManage = true;

    private PayCardAction payCardAction;
    private TextView tvTip;
    /**
     * Last pay password typed in a delete dialog; each confirm overwrites it before it is
     * validated.
     */
    private String payPwd;
    private PayPwdAction payPwdAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_card_manage);
        init();
    }

    private void checkEmptyView() {
        // A null list leaves the placeholder as it was. An empty list shows it and any other list
        // hides it.
        if (sourceList != null) {
            if (sourceList.size() == 0) {
                ivNobankCard.setVisibility(View.VISIBLE);
            } else {
                ivNobankCard.setVisibility(View.GONE);
            }
        }
    }

    private void init() {
        setTitle(R.string.setting_card_manage);
        setRightText(R.string.manage);
        ivNobankCard = (ImageView)findViewById(R.id.nobankcard);
        tvTip = (TextView)findViewById(R.id.tvTip);
        ((ClientApp)getApplication()).getTips("0010", new ClientApp.OnGetTipsListener() {
            @Override
            public void getTips(String values) {
                findViewById(R.id.iconTip).setVisibility(View.VISIBLE);
                tvTip.setText(values);
            }
        });

        lvCard = (RefreshListView)findViewById(R.id.lvCard);
        lvCard.setRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onStartRefresh() {
                refreshData();
            }
        }, null);
        // The adapter's delete action passes its row position unchanged to deleteItemDialog, which
        // uses it as an index into sourceList.
        adapter = new LDCardAdapter(this, sourceList);
        adapter.setDeleteListener(new LDCardAdapter.DeleteItemListener() {
            @Override
            public void deleteItem(int postion) {
                deleteItemDialog(postion);
            }
        });
        lvCard.setAdapter(adapter);
        // Fills the list from the database straight away; the network refresh runs later, in
        // onResume.
        initDataFromDB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so cards added on LDCardValidActivity show up
        // on return. The pay-password check that follows may open dialogs whose cancel finishes
        // the screen.
        refreshData();
        syncPayPwdStatus();
    }

    private void refreshData() {
        lvCard.setHeadRefreshingStatus();
        if (payCardAction == null) {
            payCardAction = new PayCardAction(this);
        }
        // On a successful list call the rows are re-read from the database. refreshFinished runs
        // regardless, so the indicator stops even on failure or a null response.
        payCardAction.excuteListPayCard(new PayCardAction.OnListPayCardListener() {
            @Override
            public void onListPayCard(Response response) {
                if (response != null && response.isRequestSuccess()) {
                    initDataFromDB();
                }
                lvCard.refreshFinished();
            }
        }, false);
    }

    private void initDataFromDB() {
        PayCardDBManager db = new PayCardDBManager(this);
        String intUserId = MyPreferences.getInstance().getUserId(this);
        // sourceList is replaced by the new query result, not refilled, and that new list goes to
        // the adapter. The delete dialogs index into whichever list is current when they confirm.
        sourceList = db.selectByIntUserId(intUserId);
        adapter.refreshData(sourceList);
        checkEmptyView();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.remind);
        dialog.setMessage(R.string.is_delete_card);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendValcodeDialog(position - 1);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();

        return true;
    }

    private void sendValcodeDialog(final int position) {
        final MyAlertDialog dia = new MyAlertDialog(this);
        LinearLayout view =
                        (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_pay_pwd,
                                        null);
        view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);
        final EditText etPayPwd = (EditText)view.findViewById(R.id.etPayPwd);

        dia.setTitle(R.string.remind_pay_pwd_valid);
        dia.setCloseButtonGone();
        dia.setCanBackCancel(false);
        dia.setContentView(view);
        dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog dia) {
                dia.closeDialog();
            }

        });
        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(final MyAlertDialog myAlertDialog) {
                // Empty input and input failing AppTools.isPayPwd only show a toast, and the
                // dialog stays open for another try.
                payPwd = etPayPwd.getText().toString();
                if (TextUtils.isEmpty(payPwd)) {
                    AppTools.showToast(LDCardManageActivity.this, R.string.input_six_pay_pwd);
                } else if (!AppTools.isPayPwd(payPwd)) {
                    AppTools.showToast(LDCardManageActivity.this, R.string.pwd_error);
                } else {
                    if (payCardAction == null) {
                        payCardAction = new PayCardAction(LDCardManageActivity.this);
                    }
                    // The card is looked up by index when the user confirms. On success the same
                    // index is removed from sourceList, so it must still point at that card when
                    // the callback fires.
                    payCardAction.excuteRemovePayCard(sourceList.get(position).getCardNo(),
                                    payPwd, new PayCardAction.OnRemovePayCardListener() {
                                        @Override
                                        public void onRemovePayCard() {
                                            myAlertDialog.closeDialog();
                                            sourceList.remove(position);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });

                }
            }
        });

        dia.show(new TextView(this));
    }

    @Override
    public void onClick(View v) {
        // Handles title-bar clicks. The left image closes the screen, the right image starts a new
        // instance of this screen, and the right text either opens the manage menu or leaves
        // delete mode, depending on isManage.
        switch (v.getId()) {
        case R.id.img_bar_left:
            finish();
            break;
        case R.id.img_bar_right:
            startActivity(new Intent(this, LDCardManageActivity.class));
            break;
        case R.id.tv_bar_right:
            if (isManage) {
                showEditDialog();
            } else {
                // Leaving delete mode: hides the per-row delete buttons, restores the normal title
                // and right text, and re-checks the empty placeholder.
                adapter.showDeleteButton(false);
                adapter.notifyDataSetChanged();
                setRightText(R.string.manage);
                setTitle(R.string.setting_card_manage);
                isManage = true;
                checkEmptyView();
            }
            break;
        }
    }

    /**
     * Bottom sheet with three choices: add a card on LDCardValidActivity, enter delete mode, or
     * cancel.
     */
    private void showEditDialog() {
        MyDialog dialog = new MyDialog(this, R.style.dialog);
        dialog.setBottomDialog();
        dialog.setAnimation(R.style.buttom_dialog_anim);
        dialog.setEditButton(R.string.add_card, new MyDialog.OnClick() {
            @Override
            public void onClick(MyDialog myDialog) {
                myDialog.dismiss();
                Intent intent = new Intent(LDCardManageActivity.this, LDCardValidActivity.class);
                startActivity(intent);
            }
        });
        dialog.setDeleteButton(R.string.delete_card, new MyDialog.OnClick() {
            @Override
            public void onClick(MyDialog myDialog) {
                myDialog.dismiss();
                // Delete mode shows per-row delete buttons whose clicks reach deleteItemDialog.
                // The right text becomes the confirm label and isManage turns false, so the next
                // tap on it leaves this mode.
                adapter.showDeleteButton(true);
                adapter.notifyDataSetChanged();
                setRightText(R.string.ok);
                setTitle(R.string.delete_card);
                isManage = false;
            }
        });
        dialog.setCancelButton(R.string.negative, new MyDialog.OnClick() {
            @Override
            public void onClick(MyDialog myDialog) {
                myDialog.dismiss();
            }
        });
        dialog.show();
    }

    private void syncPayPwdStatus() {
        // A stored status of "0" skips the server check. Any other value, including null, asks the
        // server whether a pay password is set.
        String payPwdStatus = MyPreferences.getInstance().getPayPwdStatus(this);
        if (!"0".equals(payPwdStatus)) {
            if (payPwdAction == null) {
                payPwdAction = new PayPwdAction(this);
            }
            payPwdAction.excuteIsPayPwdSetNoProgress(new PayPwdAction.OnIsPayPwdSetListener() {
                @Override
                public void onIsPayPwdSet(String isPayPwdSet) {
                    doPayPwdSetStatus(isPayPwdSet);
                }
            }, true);
        }
    }

    private void doPayPwdSetStatus(String isPayPwdSet) {
        // Stores the server's answer as the new status. "1" then prompts the user to set a pay
        // password and "2" opens the verify dialog, while "0" needs nothing more. Any other answer
        // is neither saved nor acted on.
        if ("0".equals(isPayPwdSet)) {
            MyPreferences.getInstance().saveSetPayStatus(this, "0");
        } else if ("1".equals(isPayPwdSet)) {
            MyPreferences.getInstance().saveSetPayStatus(this, "1");
            setPayPwd();
        } else if ("2".equals(isPayPwdSet)) {
            MyPreferences.getInstance().saveSetPayStatus(this, "2");
            validPayPwd();
        }
    }

    private void setPayPwd() {
        MyAlertDialog dia = new MyAlertDialog(this);
        dia.setTitle(R.string.remind);
        dia.setCanBackCancel(false);
        dia.setCloseButtonGone();
        dia.setMessage(R.string.is_set_pay_pwd);
        // Confirm opens LDSetPayPwdActivity. Cancel finishes this screen rather than leaving it
        // open with the status still "1".
        dia.setPositive(getString(R.string.confirm_nospace), new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog myAlertDialog) {
                myAlertDialog.closeDialog();
                startActivity(new Intent(LDCardManageActivity.this, LDSetPayPwdActivity.class));
            }
        });
        dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog myAlertDialog) {
                myAlertDialog.closeDialog();
                finish();
            }
        });
        dia.show(new TextView(this));
    }

    private void validPayPwd() {
        // Verify-password dialog. Its cancel button finishes the screen, and its confirm button
        // checks the password with the server.
        final MyAlertDialog dia = new MyAlertDialog(this);
        LinearLayout view =
                        (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_pay_pwd,
                                        null);
        view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);
        final EditText etPayPwd = (EditText)view.findViewById(R.id.etPayPwd);

        dia.setTitle(R.string.remind_pay_pwd_valid);
        dia.setCloseButtonGone();
        dia.setCanBackCancel(false);
        dia.setContentView(view);
        dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog myAlertDialog) {
                myAlertDialog.closeDialog();
                finish();
            }
        });
        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(final MyAlertDialog myAlertDialog) {
                // The input is trimmed before the empty and format checks.
                String payPwd = etPayPwd.getText().toString().trim();
                if (TextUtils.isEmpty(payPwd)) {
                    AppTools.showToast(LDCardManageActivity.this, R.string.input_six_pay_pwd);
                } else if (!AppTools.isPayPwd(payPwd)) {
                    AppTools.showToast(LDCardManageActivity.this, R.string.pwd_error);
                } else {
                    if (payPwdAction == null) {
                        payPwdAction = new PayPwdAction(LDCardManageActivity.this);
                    }
                    payPwdAction.excuteVerifyPayPwd(payPwd, new PayPwdAction.OnVerifyPayPwdListener() {
                        @Override
                        public void onVerifyPayPwd(Response response) {
                            // A verified password stores status "0", so later resumes skip the
                            // server check, and the dialog closes. An expired token goes to the
                            // action's token handler; any other failure shows the server's message
                            // as a short toast (duration 0) and leaves the dialog open.
                            if (response.isRequestSuccess()) {
                                AppTools.showToast(LDCardManageActivity.this, R.string.validate_ok);
                                MyPreferences.getInstance().saveSetPayStatus(
                                                LDCardManageActivity.this, "0");
                                myAlertDialog.closeDialog();
                            } else if (response.isTokenExpire()) {
                                payPwdAction.tokenExpire(LDCardManageActivity.this);
                            } else {
                                Toast.makeText(LDCardManageActivity.this, response.getReturnMessage(), 0).show();
                            }
                        }
                    });

                }
            }
        });

        dia.show(new TextView(this));
    }

    /**
     * Deletes a row from delete mode. The flow matches sendValcodeDialog, but with the delete-card
     * title, the remind text hidden and the position used as given, with no offset.
     */
    private void deleteItemDialog(final int position) {
        final MyAlertDialog dia = new MyAlertDialog(this);
        LinearLayout view =
                        (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_pay_pwd,
                                        null);
        view.findViewById(R.id.tvRemind).setVisibility(View.GONE);
        final EditText etPayPwd = (EditText)view.findViewById(R.id.etPayPwd);

        dia.setTitle(R.string.delete_card);
        dia.setCloseButtonGone();
        dia.setCanBackCancel(false);
        dia.setContentView(view);
        dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick() {
            @Override
            public void onClick(MyAlertDialog dia) {
                dia.closeDialog();
            }

        });
        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick() {
            @Override
            public void onClick(final MyAlertDialog myAlertDialog) {
                payPwd = etPayPwd.getText().toString();
                if (TextUtils.isEmpty(payPwd)) {
                    AppTools.showToast(LDCardManageActivity.this, R.string.input_six_pay_pwd);
                } else if (!AppTools.isPayPwd(payPwd)) {
                    AppTools.showToast(LDCardManageActivity.this, R.string.pwd_error);
                } else {
                    if (payCardAction == null) {
                        payCardAction = new PayCardAction(LDCardManageActivity.this);
                    }
                    // On success the card is dropped from sourceList at this position and the
                    // adapter is redrawn, so the list changes without another database read.
                    payCardAction.excuteRemovePayCard(sourceList.get(position).getCardNo(), payPwd,
                                    new PayCardAction.OnRemovePayCardListener() {
                                        @Override
                                        public void onRemovePayCard() {
                                            myAlertDialog.closeDialog();
                                            sourceList.remove(position);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });

                }
            }
        });
        dia.show(new TextView(this));
    }
}
