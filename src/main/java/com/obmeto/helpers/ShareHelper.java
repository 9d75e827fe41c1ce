/*
 * Renders the current puzzle board into a square share image, saves it as a PNG in the app cache,
 * exposes it through a FileProvider URI and offers it to other apps through a chooser.
 * ShareImageTask drives the sequence: a progress dialog in onPreExecute, image building and the
 * chooser in doInBackground, and dialog dismissal plus any error toast in onPostExecute. The
 * static shareableImageUri holds the saved image between the build and share steps and is cleared
 * after every task run.
 */
package com.obmeto.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.obmeto.R;
import com.obmeto.customComponents.BorderGrid;
import com.obmeto.models.Board;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShareHelper {

    /**
     * Shared static cache of the last saved image URI; a non-null value lets ShareImageTask skip
     * rebuilding the image.
     */
    public static Uri shareableImageUri = null;
    public static Uri saveImageUri = null;

    public static void resetShareableImageUri() {
        shareableImageUri = null;
    }

    Uri getShareableUri() {

        return shareableImageUri;
    }

    /**
     * Returns null if building, writing or resolving the URI throws anything.
     */
    public static Uri saveImageToInternalStorageAndGetUri(Context context, int sharableImageWidth, int sharableImageHeight, String savedImageName) {
        Uri bmpUri = null;
        try {
            Bitmap result = buildBitmapForSave(context, sharableImageWidth, sharableImageHeight);

            // The file goes into the cache directory under the given name, overwriting any earlier
            // file with that name.
            File file = new File(context.getCacheDir(), savedImageName);
            FileOutputStream out = new FileOutputStream(file);
            try {
                result.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                // The stream is closed and the bitmap recycled even when compression fails; only
                // the file on disk is kept.
                out.close();
                if (result != null && !result.isRecycled()) {
                    result.recycle();
                }
            }
            // The package name serves as the FileProvider authority, so the manifest's provider
            // must declare that same authority.
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName(), file);

            return bmpUri;
        } catch (Exception e) {
            bmpUri = null;
        }
        return bmpUri;
    }

    /**
     * The caller owns the returned bitmap and must recycle it, as
     * saveImageToInternalStorageAndGetUri does.
     */
    public static Bitmap buildBitmapForSave(Context context, int sharableImageWidth, int sharableImageHeight) {
        Canvas c;
        // The canvas is square, width by width; the height is used only to shift pieces vertically
        // below.
        Bitmap result = Bitmap.createBitmap(sharableImageWidth, sharableImageWidth, Bitmap.Config.ARGB_8888);
        c = new Canvas(result);

        BorderGrid mBackGroundView = new BorderGrid(context);
        Rect backgroundRect = new Rect(0, 0, result.getWidth(), result.getHeight());

        int widthSpec = View.MeasureSpec.makeMeasureSpec(backgroundRect.width(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(backgroundRect.height(), View.MeasureSpec.EXACTLY);
        // Measured and laid out at exactly the canvas size, since a view created off-screen has no
        // size and would draw nothing.
        mBackGroundView.measure(widthSpec, heightSpec);
        mBackGroundView.layout(0, 0, backgroundRect.width(), backgroundRect.height());

        c.save();
        c.translate(backgroundRect.left, backgroundRect.top);
        mBackGroundView.draw(c);
        c.restore();

        for (int i = 0; i < Board.puzzles.size(); i++) {
            // Each piece is moved right by half a cell and vertically by a cell minus half the
            // height-width difference. Example: 1080 wide and 1920 high shifts every piece up by
            // 420 before adding one cell.
            Board.puzzles.get(i).drawPuzzle(c, Board.puzzles.get(i).getX() + com.obmeto.Constants.CELL_SIZE / 2, Board.puzzles.get(i).getY() - (sharableImageHeight - sharableImageWidth) / 2 + com.obmeto.Constants.CELL_SIZE, true, false);
        }

        Paint p = new Paint();
        // The share frame image is scaled to the square and drawn over the board and pieces.
        Bitmap mask = ScalingPhotos.readImage(context, R.drawable.share, sharableImageWidth, sharableImageWidth);
        c.drawBitmap(mask, 0, 0, p);

        // The level number shown is the last played level from preferences, defaulting to 1.
        String levelName = "" + UtilitiesManager.getInstance().getPref(context).getInt(com.obmeto.Constants.KEY_USER_LAST_PLAYED_LEVEL, 1);

        Paint textPaint = new Paint();
        textPaint.setColor(UtilitiesManager.getColorFromHexValue(Constants.getInstance().getValue("hintCountColor")));
        textPaint.setStyle(Paint.Style.FILL);
        int textSize = 0;

        double screenInches = UtilitiesManager.getInstance().getScreenSizeInInches(context);


        // Screen brackets are under 6, 6 to under 9, and 9 inches or more; numbers of 1 to 4
        // characters use the larger size in each bracket.
        if (screenInches < 6)
            textSize = (levelName.length() >= 1 && levelName.length() <= 4) ? 28 : 22; //Small screens
        else if (screenInches >= 6 && screenInches < 9) {
            textSize = (levelName.length() >= 1 && levelName.length() <= 4) ? 48 : 40; //Medium screens
        } else {
            textSize = (levelName.length() >= 1 && levelName.length() <= 4) ? 60 : 52; //Big screens
        }

        // The chosen size is treated as dp and converted to pixels with the device density.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        Rect boundsText = new Rect();
        textPaint.getTextBounds(levelName, 0, levelName.length(), boundsText);
        // Centres the text around fixed fractions of the image. Example: at 1080 wide, 1080 × 176
        // / 244 = 779 and 1080 × 48 / 244 = 212, each minus half the text bounds.
        int x = result.getWidth() * 176 / 244 - boundsText.width() / 2;
        int y = result.getHeight() * 48 / 244 - boundsText.height() / 2;
        c.drawText(levelName, x, y, textPaint);

        // The mask is only drawn onto the canvas, so it can be recycled before returning.
        if (mask != null && !mask.isRecycled()) {
            mask.recycle();
        }

        return result;
    }

    /**
     * Throws if no share target is left for the chooser, including when nameApp matches nothing,
     * because removing the last element of an empty list fails.
     */
    public static void shareVia(final Activity context, String nameApp, Uri sharedImageUri, String imageSubject) throws Exception {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/*");
        // Lists every activity that accepts a single image send; each becomes an explicit intent.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);

        //Package names already offered in the chooser
        HashSet<String> mapOfPackageNames = new HashSet<>();

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Read access to the image URI is granted to every listed package, including ones
                // later filtered out.
                context.grantUriPermission(info.activityInfo.packageName, sharedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);

                targetedShare.setType("image/*");

                // A non-empty nameApp keeps only targets whose lowercased package or activity name
                // contains it, so nameApp must be lowercase to match.
                if (!nameApp.equalsIgnoreCase("")) {

                    if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp)) {

                        // This one package gets only the image; every other target also gets the
                        // subject text and a store link built from this app's package name.
                        if (info.activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
                            targetedShare.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                        } else {
                            targetedShare.putExtra(Intent.EXTRA_TEXT, imageSubject + "\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                            targetedShare.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                        }

                        targetedShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShare.setClassName(info.activityInfo.packageName, info.activityInfo.name);

                        targetedShareIntents.add(targetedShare);

                    }

                } else {

                    if (info.activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
                        targetedShare.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                    } else {
                        targetedShare.putExtra(Intent.EXTRA_TEXT, imageSubject + "\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                        targetedShare.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                    }
                    targetedShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    targetedShare.setPackage(info.activityInfo.packageName);
                    targetedShare.setClassName(info.activityInfo.packageName, info.activityInfo.name);


                    // Without a filter only the first activity of each package is offered, so apps
                    // with several share activities appear once.
                    if (!mapOfPackageNames.contains(info.activityInfo.packageName)) {
                        mapOfPackageNames.add(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);

                    }
                }
            }
        }

        //Sharing via dialog
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), context.getString(R.string.shareDialogTitle));
        // The last collected intent is the chooser's main target and the rest are added as initial
        // intents; results return with request code 300.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        context.startActivityForResult(chooserIntent, 300);
    }

    /**
     * Single-use task: the dialog is created in the constructor and tied to the given activity.
     */
    public static class ShareImageTask extends AsyncTask<Void, Void, Integer> {
        Activity context;
        int sharableImageWidth;
        int sharableImageHeight;
        ProgressDialog loading;
        String errorMessage;
        String savedImageName;

        public ShareImageTask(Activity context, int sharableImageWidth, int sharableImageHeight, String savedImageName) {
            this.context = context;
            this.sharableImageWidth = sharableImageWidth;
            this.sharableImageHeight = sharableImageHeight;
            this.savedImageName = savedImageName;
            loading = new ProgressDialog(context);
            loading.setMessage(context.getString(R.string.txtLoading));
            loading.setCanceledOnTouchOutside(false);
            errorMessage = null;
        }

        @Override
        protected void onPreExecute() {
            if (loading != null && !loading.isShowing()) {
                loading.show();
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Reuses a URI left from an earlier build; onPostExecute clears it, so each completed
            // run rebuilds the image next time.
            if (shareableImageUri == null) {
                shareableImageUri = saveImageToInternalStorageAndGetUri(context, sharableImageWidth, sharableImageHeight, savedImageName);
            }

            try {
                if (shareableImageUri == null) {
                    errorMessage = context.getString(R.string.sharedImageError);
                    return 0;
                } else {
                    // An empty app name offers every share target; any exception here is reported
                    // with the generic share error message.
                    ShareHelper.shareVia(context, "", shareableImageUri, context.getString(R.string.sharedImageMessage));
                }
            } catch (Exception e) {
                errorMessage = context.getString(R.string.sharedImageError);
                return 0;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            // Cleared on success and failure alike, so the next share renders the board again.
            shareableImageUri = null;

            // The toast appears only on failure with a non-empty message; success shows nothing
            // since the chooser is already open.
            if (integer <= 0 && errorMessage != null && !errorMessage.equalsIgnoreCase("")) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
