/*
 * Signature capture. SignView records finger strokes into an off-screen white bitmap, and
 * SignFragment places it above two buttons, one to clear and one to upload. Upload encodes the
 * bitmap as PNG bytes and posts them with UserService.uploadFile on an io thread. It then finishes
 * the activity with the outcome on the main thread. SignView's empty flag stops an untouched pad
 * from being sent.
 */
package com.draletor.merchant.ui.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.UploadFile;
import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.util.DialogFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Signature pad. "确定" uploads the signature as PNG and answers RESULT_OK with extra "url", the
 * uploaded file's address; any failure answers RESULT_CANCELED.
 */
public class SignActivity extends ContainerActivity {

    @Override
    @NonNull
    public String getActivityTitle() {
        return "签名";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return SignFragment.newInstance();
    }

    @Override
    public boolean enableBackButton() {
        return true;
    }

    public static class SignFragment extends Fragment {
        private SignView mSignView;
        /**
         * Created in upload and dismissed in finishWith, so finishWith must only run after upload
         * has shown it.
         */
        private ProgressDialog mProgress;

        public static SignFragment newInstance() {
            return new SignFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(getActivity());
            root.setOrientation(LinearLayout.VERTICAL);
            mSignView = new SignView(getActivity());
            // Height 0 with weight 1 lets the pad take all the space the button row leaves over.
            root.addView(mSignView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

            LinearLayout buttons = new LinearLayout(getActivity());
            Button clear = new Button(getActivity());
            clear.setText("重写");
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSignView.clear();
                }
            });
            Button ok = new Button(getActivity());
            ok.setText("确定");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSignView.isEmpty()) {
                        Toast.makeText(getActivity(), "请先在空白处签名", Toast.LENGTH_SHORT).show();
                    } else {
                        upload(mSignView.toPng());
                    }
                }
            });
            buttons.addView(clear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(buttons);
            return root;
        }

        private void upload(final byte[] png) {
            mProgress = DialogFactory.createProgressDialog(getActivity(), "正在上传签名...");
            mProgress.show();
            // execute() blocks, so it is wrapped in Observable.create and subscribed on the io
            // scheduler. Only IOException is caught and turned into onError.
            Observable.create(new Observable.OnSubscribe<UploadFile>() {
                @Override
                public void call(Subscriber<? super UploadFile> subscriber) {
                    try {
                        RequestBody body = RequestBody.create(MediaType.parse("image/png"), png);
                        // body() can be null when the HTTP reply is not successful; onNext treats
                        // null as a failure.
                        subscriber.onNext(UserService.Factory.getInstance().uploadFile(body).execute().body());
                        subscriber.onCompleted();
                    } catch (IOException e) {
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UploadFile>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any transport failure gives RESULT_CANCELED with no data, the same
                            // answer as a server refusal.
                            finishWith(Activity.RESULT_CANCELED, null);
                        }

                        @Override
                        public void onNext(UploadFile uploadFile) {
                            // Only a parsed reply with errcode 0 counts as success. Its result,
                            // the file's URL, goes back as the "url" extra.
                            if (uploadFile != null && uploadFile.getErrcode() == 0) {
                                finishWith(Activity.RESULT_OK, new Intent().putExtra("url", uploadFile.getResult()));
                            } else {
                                finishWith(Activity.RESULT_CANCELED, null);
                            }
                        }
                    });
        }

        private void finishWith(int resultCode, Intent data) {
            // The fragment may have been detached during the upload; in that case nothing is
            // dismissed or finished.
            if (getActivity() == null) return;
            mProgress.dismiss();
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    /**
     * Draws the finger's strokes on a white bitmap.
     */
    public static class SignView extends View {
        /**
         * Anti-aliased black paint in STROKE style, 6 px wide, so paths are drawn as lines rather
         * than filled shapes.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Holds the stroke in progress; it is drawn live over the bitmap and moved into the bitmap
         * on ACTION_UP.
         */
        private final Path mPath = new Path();
        /**
         * Holds the finished strokes. toPng encodes only this bitmap, so a stroke is included once
         * the finger has lifted.
         */
        private Bitmap mBitmap;
        private Canvas mCanvas;
        /**
         * Starts true and is set false by the first move or lift; clear sets it back to true.
         */
        private boolean mEmpty = true;

        public SignView(Context context) {
            super(context);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(6);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new size gets a new blank bitmap, so strokes drawn at the old size are dropped.
            newBitmap(w, h);
        }

        private void newBitmap(int w, int h) {
            // createBitmap rejects a zero size, so an unmeasured side becomes 1. For example,
            // width 0 and height 480 gives a 1×480 bitmap.
            mBitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mBitmap != null) {
                // Finished strokes are drawn first, then the live path on top of them.
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A touch can arrive before onSizeChanged has run; a bitmap is then made at the
            // current size.
            if (mBitmap == null) {
                newBitmap(getWidth(), getHeight());
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPath.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPath.lineTo(event.getX(), event.getY());
                    mEmpty = false;
                    break;
                // ACTION_UP also clears the empty flag, so a tap without any movement still counts
                // as signed.
                case MotionEvent.ACTION_UP:
                    mPath.lineTo(event.getX(), event.getY());
                    // The stroke is committed to the bitmap, and the path is emptied for the next
                    // stroke.
                    mCanvas.drawPath(mPath, mPaint);
                    mPath.reset();
                    mEmpty = false;
                    break;
            }
            // The view redraws after every event so the live path follows the finger. Returning
            // true keeps MOVE and UP events coming after DOWN.
            invalidate();
            return true;
        }

        public void clear() {
            mPath.reset();
            // Replacing the bitmap wipes all finished strokes, and resetting mEmpty blocks upload
            // again.
            newBitmap(getWidth(), getHeight());
            mEmpty = true;
            invalidate();
        }

        public boolean isEmpty() {
            return mEmpty;
        }

        public byte[] toPng() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored. These bytes are what upload
            // sends as image/png.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }
}
