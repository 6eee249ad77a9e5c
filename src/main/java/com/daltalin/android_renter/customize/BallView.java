/*
 * Draws a large bitmap centered horizontally so that only its top third shows above the bottom
 * edge, rotated about its own center by the angle in x. initView loads the bitmap once, scales it
 * to twice the screen width and shares it through the cache under the key "ball". startToRotate
 * launches a thread that steps the angle toward a target every 50 ms and posts a redraw after each
 * step. The rotation fields are written and read under the view's own lock.
 */
package com.daltalin.android_renter.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.shared.FFTLruCache;

public class BallView extends View implements Runnable {

    private Bitmap ball;
    private Matrix ballRotate = new Matrix();
    /**
     * Current rotation angle in degrees, read by onDraw.
     */
    private int x = 0;
    private int screenWidth, screenHeight;
    private int from, to;
    private boolean ifRotate = false, toRight = false;
    /**
     * Only the thread stored here keeps stepping; a later startToRotate replaces it, and the older
     * thread exits at its next check.
     */
    private Thread rotateThread;
    private int span = 10;
    private Context context;

    public BallView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        ball = FFTLruCache.getInstance().get("ball");
        if (ball == null || ball.isRecycled()) {
            LogUtil.d("create ball bitmap --- - -- - - - -- - -- ");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            ball = BitmapFactory.decodeResource(context.getResources(), R.drawable.selectrole_ball, opts);
            // Sample size from the bounds pass: for example, outWidth 3000 on a 720-pixel screen
            // gives 3000 / 720 / 2 = 2, so the image decodes about 1500 pixels wide.
            int newsize = opts.outWidth / screenWidth / 2;
            if (newsize < 1) {
                newsize = 1;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = newsize;
            Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.selectrole_ball, opts);
            if (tempBitmap != null) {
                // Scale so that the final width is twice the screen width, which is 1440 / 1500 =
                // 0.96 in the example above.
                float scan = (float)screenWidth * 2 / (float)tempBitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(scan, scan);
                ball = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, false);
                // createBitmap can return the source itself when nothing changes, and recycling it
                // then would destroy the result.
                if (tempBitmap != ball) {
                    tempBitmap.recycle();
                }
            } else {
                ball = tempBitmap;
            }
            FFTLruCache.getInstance().put("ball", ball);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ball != null && !ball.isRecycled()) {
            // The pivot is the ball's center as drawn below: its top at screenHeight - h/3, plus
            // half its height, so the ball spins in place.
            ballRotate.setRotate(x, screenWidth / 2, screenHeight + ball.getHeight() / 2 - ball.getHeight() / 3);
            canvas.setMatrix(ballRotate);
            canvas.drawBitmap(ball, -ball.getWidth() / 2 + screenWidth / 2, screenHeight - ball.getHeight() / 3, null);
        }
    }

    public void startToRotate(int from, int to, boolean toRight) {
        Thread thread = new Thread(this);
        synchronized (this) {
            this.from = from;
            this.to = to;
            this.toRight = toRight;
            ifRotate = true;
            rotateThread = thread;
        }
        thread.start();
    }

    public void initRotate(int degree) {
        // A running rotation is not stopped, and its next tick overwrites x with from.
        x = degree;
        postInvalidate();
    }

    @Override
    public void run() {
        try {
            while (true) {
                synchronized (this) {
                    if (!ifRotate || Thread.currentThread() != rotateThread) {
                        break;
                    }
                    if (toRight) {
                        // x follows from and then moves one step. For from 0 and to 30, ticks draw
                        // 10, 20 and 30, and the fourth tick sees 30 >= 30 and stops.
                        x = from;
                        from += span;
                        if (x >= to) {
                            ifRotate = false;
                            break;
                        } else {
                            x += span;
                            postInvalidate();
                        }
                    } else {
                        x = from;
                        from -= span;
                        if (x <= to) {
                            ifRotate = false;
                            break;
                        } else {
                            x -= span;
                            postInvalidate();
                        }
                    }
                }
                // Sleeping outside the lock lets startToRotate swap the parameters between ticks.
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
