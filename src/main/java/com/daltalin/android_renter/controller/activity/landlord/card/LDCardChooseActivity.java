/*
 * Lets the user pick one of their stored pay cards and hands it back to the calling screen with
 * result code 520. The list is filled only from the local database for the user id kept in
 * preferences. The first load and each pull-to-refresh ask the server for the card list and
 * re-read the database when that call succeeds. A header row opens the card-adding screen, and a
 * 520 result from it is passed straight on to this screen's caller. Deletion runs as a chain: a
 * confirm dialog, then pay-password entry, then a server removal followed by a database re-read.
 */
package com.daltalin.android_renter.controller.activity.landlord.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.LDSelectPayCardAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.PayCardAction;
import com.daltalin.android_renter.model.db.dbm.PayCardDBManager;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class LDCardChooseActivity extends BaseParentActivity implements AdapterView.OnItemClickListener,
                RefreshListView.OnRefreshListener, AdapterView.OnItemLongClickListener {
    private RefreshListView refreshListView;
    private LDSelectPayCardAdapter adapter;

    private List<PayCardEntity> cardList = new ArrayList<PayCardEntity>();
    /**
     * Filled from the "position" extra and handed to the adapter; onItemClick writes the chosen
     * card's number back under that same extra key.
     */
    private String selectedPosition = "";
    private PayCardAction payCardAction;
    /**
     * Card number of the receiving card sent by the caller; a tap on a card with an equal number
     * is refused. If the extra is absent this is null, the equality check is always false and no
     * card is refused.
     */
    private String receiverCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_card_choose);
        setupTitle(R.string.title_card_choose, -1);
        selectedPosition = getIntent().getStringExtra("position");
        receiverCard = getIntent().getStringExtra("receiverCard");
        findView();
        // Must follow findView, because refreshCardList uses both the adapter and refreshListView,
        // which are created there.
        refreshCardList();
    }

    private void findView() {

        refreshListView = (RefreshListView)findViewById(R.id.list_view);
        refreshListView.setRefreshListener(this, null);

        adapter = new LDSelectPayCardAdapter(this, selectedPosition);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_add_paycard, null);
        // The header opens the card-adding screen with request code 101; onActivityResult checks
        // only the result code, not the request code.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LDCardChooseActivity.this,
                                LDCardValidActivity.class), 101);
            }
        });
        refreshListView.addOtherHeadView(headView);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
        imageView.setBackgroundResource(R.drawable.btn_line);
        refreshListView.addFooterView(imageView);
    }

    private void init() {
        initDataFromDB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the database on every resume, so a card added elsewhere appears even when the
        // add screen did not return 520.
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_bar_left:
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 520 result from the child screen is forwarded unchanged to this screen's caller and
        // this screen closes. Any other result leaves the list to the onResume reload.
        if (resultCode == 520) {
            setResult(520, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshCardList() {
        // Shows the cached cards at once, so the list is not empty while the network request runs.
        initDataFromDB();
        if (payCardAction == null) {
            payCardAction = new PayCardAction(this);
        }
        refreshListView.setHeadRefreshingStatus();
        // On success the cards are re-read from the database rather than taken from the response.
        // refreshFinished also runs on failure or a null response, so the refresh indicator is
        // cleared either way.
        payCardAction.excuteListPayCard(new PayCardAction.OnListPayCardListener() {
            @Override
            public void onListPayCard(Response response) {
                if (response != null && response.isRequestSuccess()) {
                    initDataFromDB();
                }
                refreshListView.refreshFinished();
            }
        }, false);
    }

    private void initDataFromDB() {
        PayCardDBManager db = new PayCardDBManager(this);
        // Replaces cardList with a fresh query result and passes it to the adapter; this is the
        // only place the adapter's list is set.
        cardList =
                db.selectByIntUserId(MyPreferences.getInstance().getUserId(LDCardChooseActivity.this));
        adapter.setCardList(cardList);
    }

    /**
     * Example: tapping the first card row gives position 1, which reads adapter item 0. A null
     * item is ignored and the screen stays open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // the list's head view takes position 0
        PayCardEntity entity = (PayCardEntity)adapter.getItem(position - 1);
        if (entity != null) {
            LogUtil.d("receiverCard" + receiverCard + "entity->" + entity.getCardNo());
            // Cards are compared by card number. A card equal to receiverCard would make the
            // paying and receiving card the same, so a toast is shown and nothing is returned.
            if (entity.getCardNo().equals(receiverCard)) {
                Toast.makeText(LDCardChooseActivity.this,
                                R.string.error_receiver_equal_pay_card, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("PayCardEntity", entity);
                intent.putExtra("position", entity.getCardNo());
                // Returns the whole entity plus its card number under "position" with code 520,
                // the same code onActivityResult forwards from the add screen, so the caller
                // handles both paths alike.
                setResult(520, intent);
                finish();
            }
        }
    }

    @Override
    public void onStartRefresh() {
        refreshCardList();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    /**
     * Yes/no dialog that names the card number. Its positive button dismisses it and moves on to
     * pay-password entry; the negative button only dismisses.
     */
    public void showDeleteDialog(final PayCardEntity entity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_pay_card);
        builder.setMessage(getString(R.string.positive_delete_pay_card) + "(" + entity.getCardNo()
                        + ")?");
        builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showPayPwdDialog(entity);
            }
        });
        builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showPayPwdDialog(final PayCardEntity entity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remind_pay_pwd_valid);
        LinearLayout view =
                        (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_pay_pwd,
                                        null);
        final EditText etPayPwd = (EditText)view.findViewById(R.id.etPayPwd);
        builder.setView(view);
        builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input and input rejected by AppTools.isPayPwd each mark the field with an
                // error and refocus it. Only a password that passes both checks starts the
                // removal.
                String payPwd = etPayPwd.getText().toString();
                if (TextUtils.isEmpty(payPwd)) {
                    etPayPwd.setError(getString(R.string.input_six_pay_pwd));
                    etPayPwd.requestFocus();
                    AppTools.closeDialog(dialog, false);
                } else if (!AppTools.isPayPwd(payPwd)) {
                    etPayPwd.setError(getString(R.string.pwd_error));
                    etPayPwd.requestFocus();
                    AppTools.closeDialog(dialog, false);
                } else {
                    removePayCard(entity, payPwd);
                    AppTools.closeDialog(dialog, true);
                }
            }
        });
        builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppTools.closeDialog(dialog, true);
            }
        });
        builder.create().show();
    }

    /**
     * Sends the card number and pay password to the server. The listener carries no response, and
     * when it fires init rebuilds the list from the database.
     */
    private void removePayCard(final PayCardEntity entity, String payPwd) {
        if (payCardAction == null) {
            payCardAction = new PayCardAction(this);
        }
        payCardAction.excuteRemovePayCard(entity.getCardNo(), payPwd,
                        new PayCardAction.OnRemovePayCardListener() {
                            @Override
                            public void onRemovePayCard() {
                                init();
                            }
                        });
    }

}
