/*
 * Shows the signed-in user's saved payment cards in a pull-to-refresh list and lets the user add
 * or remove cards behind a payment-password check. Cards are first read from the local database.
 * Each resume then asks the server for the card list and, on success, rereads the database into
 * sourceList and the adapter. Removal opens a password dialog whose confirm sends the card number
 * and password to the server, and the removal callback drops the row from sourceList. Each resume
 * also syncs the stored pay-password status, which may make the user set or verify a password
 * before staying on the screen.
 */
package com.daltalin.android_renter.controller.activity.primary.card;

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
import com.daltalin.android_renter.controller.activity.landlord.card.LDCardValidActivity;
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

/**
 * Also receives long presses on list rows through OnItemLongClickListener, which offers the same
 * password-checked removal with a one-row offset.
 */
public class PMCardManageActivity extends BaseParentActivity implements AdapterView.OnItemLongClickListener
{
    private RefreshListView lvCard;
    /**
     * Holds the cards currently shown. initDataFromDB replaces it wholesale, and the remove
     * callbacks shrink it in place; their stored positions index into it.
     */
    private List<PayCardEntity> sourceList = new ArrayList<PayCardEntity>();
    private LDCardAdapter adapter;

    /**
     * Created lazily on first use and then reused, so every card request from this screen goes
     * through one instance; payPwdAction below follows the same pattern.
     */
    private PayCardAction payCardAction;
    private PayPwdAction payPwdAction;
    /**
     * Last password typed into a removal dialog, shared by sendValcodeDialog and deleteItemDialog,
     * whereas validPayPwd keeps its own local copy.
     */
    private String payPwd;
    /**
     * True while the title-bar right text reads "manage" and opens the add/delete sheet. False
     * while rows show delete buttons and that text reads "ok".
     */
    private boolean isManage = true;
    private TextView tvTip;
    private ImageView ivNobankCard;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_card_manage);
        init();
    }
    
    /**
     * Shows the no-card image only when the list is empty. When sourceList is null, neither branch
     * runs and the image keeps its last visibility.
     */
    private void checkEmptyView()
    {
        if(sourceList != null)
        {
            if(sourceList.size() == 0)
            {
                ivNobankCard.setVisibility(View.VISIBLE);
            }
            else
            {
                ivNobankCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters: the adapter must exist before initDataFromDB hands it the cached cards, so
     * local data is on screen before the network fetch that onResume starts.
     */
    private void init() {
        setTitle(R.string.setting_card_manage);
        setRightText(R.string.manage);
        ivNobankCard = ((ImageView) findViewById(R.id.nobankcard));
        tvTip = ((TextView)findViewById(R.id.tvTip));
        ((ClientApp) getApplication()).getTips("0010", new ClientApp.OnGetTipsListener() {
            @Override
            public void getTips(String values) {
                findViewById(R.id.iconTip).setVisibility(View.VISIBLE);
                tvTip.setText(values);
                
            }
        });
        lvCard = (RefreshListView) findViewById(R.id.lvCard);
        // Pulling the list down starts the same server fetch that onResume does; the second
        // listener argument is left null.
        lvCard.setRefreshListener(new RefreshListView.OnRefreshListener()
        {
            @Override
            public void onStartRefresh()
            {
                refreshData();
            }
        }, null);
        adapter = new LDCardAdapter(this, sourceList);
        // Per-row delete buttons route to the password dialog with the adapter's position used
        // directly as the sourceList index, with no offset.
        adapter.setDeleteListener(new LDCardAdapter.DeleteItemListener()
        {
            @Override
            public void deleteItem(final int postion)
            {
               deleteItemDialog(postion);
            }
        });
        lvCard.setAdapter(adapter);
        initDataFromDB();
    }

    /**
     * Runs after onCreate and on every return to the screen, for example after adding a card, so
     * the card list and the password status are refreshed each time.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
       refreshData();
       syncPayPwdStatus();
    }

    /**
     * The response body is not read here. On success the list is rebuilt from the local database;
     * on failure or a null response the cached list stays. refreshFinished runs in both cases, so
     * the header refresh state always ends.
     */
    private void refreshData()
    {
        lvCard.setHeadRefreshingStatus();
        if (payCardAction == null)
        {
            payCardAction = new PayCardAction(PMCardManageActivity.this);
        }
        payCardAction.excuteListPayCard(new PayCardAction.OnListPayCardListener()
        {
            @Override
            public void onListPayCard(Response response)
            {
                if (response != null && response.isRequestSuccess())
                {
                    initDataFromDB();
                }
                lvCard.refreshFinished();
            }
        }, false);
    }

    /**
     * Reads the cards stored for the saved user id and swaps them into sourceList. A null result
     * leaves the adapter with its earlier data and skips the empty-image update.
     */
    private void initDataFromDB()
    {
        PayCardDBManager db = new PayCardDBManager(PMCardManageActivity.this);
        sourceList = db.selectByIntUserId(MyPreferences.getInstance().getUserId(PMCardManageActivity.this));
        if (sourceList != null)
        {
            adapter.refreshData(sourceList);
        }
        checkEmptyView();
    }

    /**
     * Returns true so the long press is consumed. Confirm subtracts one from the row position
     * before indexing sourceList; for example, a press on row 3 targets element 2.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
            long id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(PMCardManageActivity.this);
        builder.setTitle(R.string.remind);
        builder.setMessage(R.string.is_delete_card);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                sendValcodeDialog(position - 1);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AppTools.closeDialog(dialog, true);
                dialog.dismiss();
            }
        });
        builder.create().show();
        return true;
    }

    /**
     * Uses the same layout and checks as deleteItemDialog but keeps the remind line visible and is
     * titled as a pay-password check. Back cannot cancel it and the close button is hidden, so
     * only cancel or a successful removal closes it.
     */
    private void sendValcodeDialog(final int position)
    {
        final MyAlertDialog dia = new MyAlertDialog(PMCardManageActivity.this);
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_pwd,
                null);
        view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);
        final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);
        dia.setTitle(R.string.remind_pay_pwd_valid);
        dia.setCloseButtonGone();
        dia.setCanBackCancel(false);
        dia.setContentView(view);
        dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(MyAlertDialog myAlertDialog)
            {
                myAlertDialog.closeDialog();
            }
        });
        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(final MyAlertDialog myAlertDialog)
            {
                // The entry is not trimmed. An empty entry, or one AppTools.isPayPwd rejects,
                // shows a toast and returns, leaving the dialog open for another try.
                payPwd = etPayPwd.getText().toString();
                if (TextUtils.isEmpty(payPwd))
                {
                    AppTools.showToast(PMCardManageActivity.this, R.string.input_six_pay_pwd);
                    return;
                }
                if (!AppTools.isPayPwd(payPwd))
                {
                    AppTools.showToast(PMCardManageActivity.this,
                            R.string.pwd_error);
                    return;
                }
                if (payCardAction == null)
                {
                    payCardAction = new PayCardAction(
                            PMCardManageActivity.this);
                }
                // The card number is read at confirm time using the index fixed when the dialog
                // opened. The dialog closes and the row leaves sourceList only inside the success
                // callback.
                payCardAction.excuteRemovePayCard(sourceList.get(position).getCardNo(), payPwd,
                        new PayCardAction.OnRemovePayCardListener()
                        {
                            @Override
                            public void onRemovePayCard()
                            {
                                myAlertDialog.closeDialog();
                                sourceList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        });
        dia.show(new TextView(this));
    }

    /**
     * Handles the title bar. Left closes the screen, the right image opens the card check screen,
     * and the right text toggles between showing the manage sheet and leaving delete mode.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.img_bar_left:
            finish();
            break;
        case R.id.img_bar_right:
            startActivity(new Intent(this, PMCardValidActivity.class)); 
            break;
        case R.id.tv_bar_right:
            if (isManage)
            {
                showEditDialog();
            }
            else
            {
                // Leaving delete mode hides the row buttons, restores the title and button text,
                // resets isManage and rechecks the empty image, since rows may have been removed
                // meanwhile.
                adapter.showDeleteButton(false);
                adapter.notifyDataSetChanged();
                setRightText(R.string.manage);
                setTitle(R.string.setting_card_manage);
                isManage = true;
                checkEmptyView();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Bottom sheet with three choices. Add opens the card-adding check screen; delete shows
     * per-row delete buttons and clears isManage, so the next tap on the right text ends delete
     * mode; cancel only dismisses.
     */
    private void showEditDialog()
    {
        MyDialog dialog = new MyDialog(this, R.style.dialog);
        dialog.setBottomDialog();
        dialog.setAnimation(R.style.buttom_dialog_anim);
        dialog.setEditButton(R.string.add_card, new MyDialog.OnClick()
        {
            @Override
            public void onClick(MyDialog myDialog)
            {
                myDialog.dismiss();
                Intent intent = new Intent(PMCardManageActivity.this, LDCardValidActivity.class);
                startActivity(intent);
            }
        });
        dialog.setDeleteButton(R.string.delete_card, new MyDialog.OnClick()
        {
            @Override
            public void onClick(MyDialog myDialog)
            {
                myDialog.dismiss();
                adapter.showDeleteButton(true);
                adapter.notifyDataSetChanged();
                setRightText(R.string.ok);
                setTitle(R.string.delete_card);
                isManage = false;
            }
        });
        dialog.setCancelButton(R.string.negative, new MyDialog.OnClick()
        {
            @Override
            public void onClick(MyDialog myDialog)
            {
                myDialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Skips the server call when the stored status is already "0", the value saved after a
     * successful verification, so a verified user is not asked again on later resumes. The query
     * runs without a progress dialog.
     */
    private void syncPayPwdStatus()
    {
        if (!"0".equals(MyPreferences.getInstance().getPayPwdStatus(PMCardManageActivity.this)))
        {
            if (payPwdAction == null)
            {
                payPwdAction = new PayPwdAction(PMCardManageActivity.this);
            }
            payPwdAction
                    .excuteIsPayPwdSetNoProgress(new PayPwdAction.OnIsPayPwdSetListener()
                    {
                        @Override
                        public void onIsPayPwdSet(String isPayPwdSet)
                        {
                            doPayPwdSetStatus(isPayPwdSet);
                        }
                    }, true);
        }
    }

    /**
     * Saves the server's answer as the local status; "1" then asks the user to set a password, and
     * "2" asks them to verify one. Any other value is neither saved nor acted on.
     */
    private void doPayPwdSetStatus(String isPayPwdSet)
    {
        if ("0".equals(isPayPwdSet))
        {
            MyPreferences.getInstance().saveSetPayStatus(PMCardManageActivity.this, "0");
        }
        else if ("1".equals(isPayPwdSet))
        {
            MyPreferences.getInstance().saveSetPayStatus(PMCardManageActivity.this, "1");
            setPayPwd();
        }
        else if ("2".equals(isPayPwdSet))
        {
            MyPreferences.getInstance().saveSetPayStatus(PMCardManageActivity.this, "2");
            validPayPwd();
        }
    }

    /**
     * Cancel finishes this activity as well as closing the dialog, so the card screen stays open
     * only if the user goes on to set a password.
     */
    private void setPayPwd()
    {
        MyAlertDialog dia = new MyAlertDialog(PMCardManageActivity.this);
        dia.setTitle(R.string.remind);
        dia.setCanBackCancel(false);
        dia.setCloseButtonGone();
        dia.setMessage(R.string.is_set_pay_pwd);
        dia.setPositive(getString(R.string.confirm_nospace), new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(MyAlertDialog myAlertDialog)
            {
                myAlertDialog.closeDialog();
                startActivity(new Intent(PMCardManageActivity.this, LDSetPayPwdActivity.class));
            }
        });
        dia.setNegative(R.string.cancel, new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(MyAlertDialog myAlertDialog)
            {
                myAlertDialog.closeDialog();
                finish();
            }
        });
        dia.show(new TextView(PMCardManageActivity.this));
    }

    /**
     * Unlike the removal dialogs, this one trims the entry, and its cancel finishes the whole
     * activity rather than just closing the dialog.
     */
    private void validPayPwd()
    {
        final MyAlertDialog dia = new MyAlertDialog(PMCardManageActivity.this);
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_pay_pwd, null);
        view.findViewById(R.id.tvRemind).setVisibility(View.VISIBLE);
        final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);
        dia.setTitle(R.string.remind_pay_pwd_valid);
        dia.setCloseButtonGone();
        dia.setCanBackCancel(false);
        dia.setContentView(view);
        dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(MyAlertDialog myAlertDialog)
            {
                myAlertDialog.closeDialog();
                finish();
            }
        });
        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(final MyAlertDialog myAlertDialog)
            {
                final String payPwd = etPayPwd.getText().toString().trim();
                if (TextUtils.isEmpty(payPwd))
                {
                    AppTools.showToast(PMCardManageActivity.this,R.string.input_six_pay_pwd);
                    return;
                }
                if (!AppTools.isPayPwd(payPwd))
                {
                    AppTools.showToast(PMCardManageActivity.this,R.string.pwd_error);
                    return;
                }
                if (payPwdAction == null)
                {
                    payPwdAction = new PayPwdAction(PMCardManageActivity.this);
                }
                payPwdAction.excuteVerifyPayPwd(payPwd,
                        new PayPwdAction.OnVerifyPayPwdListener()
                        {
                            @Override
                            public void onVerifyPayPwd(Response response)
                            {
                                // On success the local status becomes "0", which makes
                                // syncPayPwdStatus skip the server check on later resumes.
                                if (response.isRequestSuccess())
                                {
                                    AppTools.showToast(PMCardManageActivity.this,
                                            R.string.validate_ok);
                                    MyPreferences.getInstance().saveSetPayStatus(PMCardManageActivity.this,"0");
                                    myAlertDialog.closeDialog();
                                }
                                else
                                {
                                    // On failure the dialog stays open. An expired token is handed
                                    // to payPwdAction.tokenExpire; otherwise the server's message
                                    // is shown as a toast.
                                    if(response.isTokenExpire())
                                    {
                                        payPwdAction.tokenExpire(PMCardManageActivity.this);
                                    }
                                    else
                                    {
                                        Toast.makeText(PMCardManageActivity.this, response.getReturnMessage(), Toast.LENGTH_SHORT)
                                        .show();
                                    }
                                }
                            }
                        });
            }
        });
        dia.show(new TextView(this));
    }
    
    /**
     * Reached from the adapter's delete buttons. The remind line is hidden and the title reads
     * delete card, but the steps match sendValcodeDialog: validate the typed password, ask the
     * server to remove sourceList.get(position), and drop that row locally on success.
     */
    private void deleteItemDialog(final int position)
    {
        final MyAlertDialog dia = new MyAlertDialog(this);
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_pay_pwd,
                null);
        view.findViewById(R.id.tvRemind).setVisibility(View.GONE);
        final EditText etPayPwd = (EditText) view.findViewById(R.id.etPayPwd);
        dia.setTitle(R.string.delete_card);
        dia.setCloseButtonGone();
        dia.setCanBackCancel(false);
        dia.setContentView(view);
        dia.setNegative(getString(R.string.cancel), new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(MyAlertDialog myAlertDialog)
            {
                myAlertDialog.closeDialog();
            }
        });
        dia.setPositive(R.string.confirm_nospace, new MyAlertDialog.OnClick()
        {
            @Override
            public void onClick(final MyAlertDialog myAlertDialog)
            {
                payPwd = etPayPwd.getText().toString();
                if (TextUtils.isEmpty(payPwd))
                {
                    AppTools.showToast(PMCardManageActivity.this, R.string.input_six_pay_pwd);
                    return;
                }
                if (!AppTools.isPayPwd(payPwd))
                {
                    AppTools.showToast(PMCardManageActivity.this,
                            R.string.pwd_error);
                    return;
                }
                if (payCardAction == null)
                {
                    payCardAction = new PayCardAction(
                            PMCardManageActivity.this);
                }
                payCardAction.excuteRemovePayCard(sourceList.get(position).getCardNo(), payPwd,
                        new PayCardAction.OnRemovePayCardListener()
                        {
                            @Override
                            public void onRemovePayCard()
                            {
                                // The empty image is not rechecked here; it is updated when delete
                                // mode ends or the list is next reloaded from the database.
                                myAlertDialog.closeDialog();
                                sourceList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        });
        dia.show(new TextView(this));
    }
}
