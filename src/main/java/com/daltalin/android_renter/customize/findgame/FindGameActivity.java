/*
 * Runs a timed "find the odd tile" game. A start button triggers a 3-2-1-go countdown on
 * startHandler; when it ends, totalRun counts 60 seconds down on totalHandler and refreshGame
 * deals the first grid. Each tap on the tile at the adapter's bzpPosition raises rightCount and
 * deals a new, gradually larger grid, while taps on other tiles are ignored. When time runs out, a
 * GameDialog shows the score and offers either leaving or sharing a score-dependent text to the
 * WeChat timeline. Both runnables and the static share listener are cleared in onDestroy.
 */
package com.daltalin.android_renter.customize.findgame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.business.action.CollectionAction;
import com.daltalin.android_renter.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.Random;

public class FindGameActivity extends Activity implements AdapterView.OnItemClickListener{
    /**
     * Side length of the square grid; the grid holds columnCount × columnCount tiles.
     */
    private GridView gridView;private int columnCount=2;
    private LinearLayout layoutGame;
    /**
     * startSeconds drives the countdown images, totalSeconds the game clock, turnCount how many
     * rounds have used the current columnCount, and rightCount the number of correct taps.
     */
    private int startSeconds;private int totalSeconds;private int turnCount;private int rightCount;
    private Handler startHandler;private Handler totalHandler;
    private TextView textFindCount;private ProgressBar progressBar;private ImageView imgCountDown;
    private FindGameAdapter findGameAdapter;

    /**
     * Created anew on each share in sendWeChat.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_game);

        // Both handlers are created on the UI thread, so their runnables can touch views directly.
        startHandler=new Handler();
        totalHandler=new Handler();

        findView();
    }

    private void findView() {
        textFindCount = (TextView) findViewById(R.id.text_find_count);
        gridView = (GridView) findViewById(R.id.grid_view);
        layoutGame=(LinearLayout) findViewById(R.id.layout_game);
        layoutGame.setVisibility(View.INVISIBLE);
        final Button btnStart=(Button) findViewById(R.id.btn_start_game);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button after starting keeps a second tap from posting startRun twice
                // and running two countdowns at once.
                startGame();
                btnStart.setVisibility(View.INVISIBLE);
                //记录用户行为
                CollectionAction collectionAction=new CollectionAction(FindGameActivity.this);
                // Records the game start under action code "00"; the completion callback is left
                // empty.
                collectionAction.excuteCollect(new CollectionAction.OnCollectActionListener() {
                    @Override
                    public void collectActionFinish() {
                    }
                }, "00");
            }});
        LinearLayout layoutBack=(LinearLayout) findViewById(R.id.layout_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar=(ProgressBar) findViewById(R.id.progressBar1);
        imgCountDown=(ImageView) findViewById(R.id.img_countdown);

        findGameAdapter=new FindGameAdapter(this);
        gridView.setAdapter(findGameAdapter);
        gridView.setOnItemClickListener(this);
    }
    private void startGame(){
        startSeconds=3;
        startHandler.post(startRun);
    }

    private void startTotalHandler(){
        // Resets the score and grid size for the round that is starting; refreshGame then grows
        // columnCount from 2.
        columnCount=2;rightCount=0;
        textFindCount.setText(rightCount+"");
        totalSeconds=60;
        totalHandler.post(totalRun);
    }
    Runnable startRun=new Runnable() {
        @Override
        public void run() {
                // Runs once a second with startSeconds 3, 2, 1, 0, showing "3", "2", "1" and "go".
                // On the fifth run it is -1, so the image is cleared and the game starts.
                if (startSeconds>-1){
                    switch (startSeconds){
                        case 3:
                            imgCountDown.setImageResource(R.drawable.icon_cd_3);
                            break;
                        case 2:
                            imgCountDown.setImageResource(R.drawable.icon_cd_2);
                            break;
                        case 1:
                            imgCountDown.setImageResource(R.drawable.icon_cd_1);
                            break;
                        case 0:
                            imgCountDown.setImageResource(R.drawable.icon_cd_go);
                            break;
                    }
                    startSeconds--;
                    startHandler.postDelayed(this,1000);
                }else{
                    imgCountDown.setImageBitmap(null);
                    startTotalHandler();
                    refreshGame();
                }

        }
    };
    Runnable totalRun=new Runnable() {
        @Override
        public void run() {
            // The bar shows the seconds left. totalSeconds goes from 60 down to 0, so this runs 61
            // times, one second apart, before the result dialog appears.
            progressBar.setProgress(totalSeconds);
            LogUtil.d("totalSeconds-->"+totalSeconds);
            if (totalSeconds>0){
                totalSeconds--;
                totalHandler.postDelayed(this,1000);
            }else{
                // Puts turnCount back to its starting value.
                turnCount=0;
                //显示游戏结果
                final GameDialog gameDialog=new GameDialog(FindGameActivity.this);
                // The dialog gets its score from the on-screen counter, which always holds
                // rightCount as text.
                gameDialog.setTitleCount(textFindCount.getText().toString());
                gameDialog.setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gameDialog!=null&&gameDialog.isShowing()) gameDialog.dismiss();
                        finish();
                    }
                });
                gameDialog.setXuanyaoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text="";
                        // Picks the share text by score band: under 16, 16 to 24, 25 to 28, and 29
                        // or more. For example, rightCount 20 selects game_string_2.
                        if (rightCount<16){
                            text=getResources().getString(R.string.game_string_1);
                        }else if (rightCount<25){
                            text=getResources().getString(R.string.game_string_2);
                        }else if (rightCount<29){
                            text=getResources().getString(R.string.game_string_3);
                        }else{
                            text=getResources().getString(R.string.game_string_4);
                        }
                        //微信宣传
                        sendWeChat(text);
                        //记录用户行为
                        CollectionAction collectionAction=new CollectionAction(FindGameActivity.this);
                        // Records the share tap under action code "01".
                        collectionAction.excuteCollect(new CollectionAction.OnCollectActionListener() {
                            @Override
                            public void collectActionFinish() {
                             }
                        }, "01");
                    }
                });
                gameDialog.show();
            }
        }
    };
    private void refreshGame(){
        // An n-column grid is dealt n−1 times before growing. Starting from turnCount 0 and
        // columnCount 2: 2×2 once, 3×3 twice, then 4×4 three times, and so on.
        if (turnCount<(columnCount-1)){
            turnCount++;
        }else{
            turnCount=1;
            columnCount++;
        }
        gridView.setNumColumns(columnCount);
        float density=getResources().getDisplayMetrics().density;
        // Reserves 2dp for each of the columnCount−1 gaps, then splits the rest evenly. For
        // example, a 600px width at density 2 with 3 columns gives (600 − 8) / 3 = 197px.
        int imgSize=(int)(gridView.getWidth()-(columnCount-1)*2*density)/columnCount;
        Random random = new Random();
        // Picks the target tile uniformly from 0 to columnCount² − 1.
        int bzpPosition=random.nextInt(columnCount*columnCount);
        findGameAdapter.initGrid(imgSize, bzpPosition, columnCount);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)gridView.getLayoutParams();
        // Makes the grid's height match its width.
        layoutParams.height=layoutParams.width;
        gridView.setLayoutParams(layoutParams);
        layoutGame.setVisibility(View.VISIBLE);
    }

    /**
     * 微信发送消息
     **/
    private void sendWeChat(String title){
        // Creates and registers the API on every call, then builds a webpage message with the
        // chosen title and a logo thumbnail.
        api=WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID",false);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.example/wxfxIndex.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title =  title;
        msg.description = "";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.logo_wechat_bao);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Targets the timeline (moments) rather than a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // WXEntryActivity calls this static listener after a successful share, which closes the
        // game. onDestroy resets it to null so it no longer points at this activity.
        WXEntryActivity.SHARE_OK_LISTENER=new WXEntryActivity.OnShareOkListener() {
            @Override
            public void onWXShareOk() {
                FindGameActivity.this.finish();
            }
        };
        boolean result= api.sendReq(req);
        // sendReq returns false when the request could not be handed to WeChat; the user is then
        // told with a toast.
        if (!result){
            AppTools.showToast(this,R.string.wechat_fail);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a hit on the target tile scores and deals a new grid.
        if (position==findGameAdapter.getBzpPosition()){
            rightCount++;
            textFindCount.setText(rightCount+"");
            refreshGame();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops the countdown and clock from posting again or opening
        // the dialog after the activity is destroyed.
        if (startHandler!=null) startHandler.removeCallbacks(startRun);
        if (totalHandler!=null) totalHandler.removeCallbacks(totalRun);
        WXEntryActivity.SHARE_OK_LISTENER=null;
    }
}
