/*
 * Static helpers used around the magazine reader: copying and reading local files, checking for
 * and downloading files from the magazine server into the app's private pdfReader folder, testing
 * whether a modified date lies inside a start-to-expiry window, and showing dialogs, an email
 * chooser and conditional view visibility. compareDatesByCalendarMethods also records, in
 * package-level static fields, the qualifying item with the latest modified date, so those fields
 * carry state from one call to the next. DownloadMastheadLogo does its download on an AsyncTask,
 * while DownloadFromUrl and isFileExistsOnServer block the thread that calls them.
 */
package com.zaltarex.explore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zaltarex.explore.R;
import com.zaltarex.explore.activity.CustomPDFViewerActivity;
import com.zaltarex.explore.model.Category;
import com.zaltarex.explore.model.DrawerItem;
import com.zaltarex.explore.model.PdfInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class Utility {

    /**
     * Index argument of the item most recently recorded by compareDatesByCalendarMethods.
     */
    static int indexPositionOfPdfObject;
    /**
     * Latest modified date seen so far among qualifying items; it is null until the first one, and
     * nothing in this class resets it.
     */
    static Date latestModifiedDateCal = null;

    /**
     * Maps the index to the modified-date string for each item sharing latestModifiedDateCal; it
     * is cleared when a strictly later date arrives.
     */
    static LinkedHashMap<Integer, String> pdfInforProductIdArray = new LinkedHashMap<Integer, String>();
    static PdfInfo pdfInfoObjectLatestModified = new PdfInfo();
    /**
     * Base folder for the output path used by DownloadMastheadLogo.
     */
    static String extStorageDirectory = "/data/data/com.zaltarex.explore/";

    /**
     * Copies fromFile to toFile byte for byte, overwriting toFile; open, read and write failures
     * propagate as IOException, so a normal return is always true.
     */
    public static boolean copyFile(File fromFile, File toFile) throws IOException {
        // The same absolute path returns at once, because opening the output stream would truncate
        // the file before it could be read.
        if (fromFile.getAbsolutePath().equals(toFile.getAbsolutePath())) {
            return (true);
        }
        try (InputStream from = new FileInputStream(fromFile);
                OutputStream to = new FileOutputStream(toFile)) {
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = from.read(buf)) > 0) {
                to.write(buf, 0, bytesRead);
            }
            from.close();
            to.close();
        }
        return (true);
    }

    /**
     * Returns the file's text with its line breaks removed, since readLine drops them and nothing
     * is added between lines: a file with "ab" on one line and "cd" on the next gives "abcd". A
     * missing or unreadable file gives "".
     */
    public static String readFromFile(String filePath) {
        String data = "";
        try (InputStream is = new FileInputStream(filePath)) {
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                is.close();
                data = sb.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("readFromFile", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("readFromFile", "Can not read file: " + e.toString());
        }
        return data;
    }


    /**
     * Asks the server, with a HEAD request so no body is sent back, whether the file for this id
     * exists; only a 200 answer counts, and any exception, such as a malformed URL or no network,
     * gives false.
     */
    public static boolean isFileExistsOnServer(String uniqueId) {
        try {
            // This static switch turns off redirect following for every HttpURLConnection the
            // process creates afterwards, so a redirect answer here is not followed and counts as
            // absent.
            HttpURLConnection.setFollowRedirects(false);
            URL url = new URL("http://magazine-server.example/version5/pdf/7098b38fea51a4758daa901f4950c19c/uploads/" + uniqueId + "zaltarex.ser");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // set HTTP method to HEAD
            con.setRequestMethod("HEAD");
            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds one drawer row per category, in list order, each with the same category icon, the
     * category's name and its id.
     */
    public static List<DrawerItem> getRightDrawerListItems(Context context, ArrayList<Category> categories) {
        List<DrawerItem> list = new ArrayList<DrawerItem>();

        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            list.add(new DrawerItem((R.drawable.side_menu_category_icon), category.categoryName, category.categoryID));
        }
        return list;
    }

    /**
     * Returns the installed versionCode, or 0 if the package manager cannot find this app's own
     * package.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            return 0;
        }
    }

    /**
     * Returns whether modifiedDate lies between startDate1 and expiryDate1 with both ends
     * included, and as a side effect updates the static latest-modified tracking for items that
     * pass the filter below.
     */
    public static Boolean compareDatesByCalendarMethods(
            DateFormat dateFormat,
            Date startDate1,
            Date expiryDate1,
            Date modifiedDate,
            PdfInfo nPdfInfo,
            int index
    ) {
        Boolean isBetween = false;
        Calendar calInfoStartDate = Calendar.getInstance();
        Calendar calInfoExpiryDate = Calendar.getInstance();
        Calendar calInfoModifiedDate = Calendar.getInstance();

        calInfoStartDate.setTime(startDate1);
        calInfoExpiryDate.setTime(expiryDate1);
        calInfoModifiedDate.setTime(modifiedDate);

        // Trace with start day 10 and expiry day 20: modified day 15 is before the expiry and
        // after the start, so the else branch gives true; day 10 enters here and equals the start,
        // giving true; day 25 equals neither end, giving false.
        if (!calInfoModifiedDate.before(calInfoExpiryDate)
                || !calInfoModifiedDate.after(calInfoStartDate)) {
            if (calInfoModifiedDate.equals(calInfoStartDate)
                    || calInfoModifiedDate.equals(calInfoExpiryDate)) {
                isBetween = true;
                Log.d("#final isBetween restult Date = 1", "" + isBetween);
            } else {
                isBetween = false;
                Log.d("#final isBetween restult Date = 3", "" + isBetween);
            }
        } else {
            Log.d("#final isBetween restult Date = 2", "" + isBetween);
            isBetween = true;
        }

		/*
        *Checking the modified date
		 */
        if (!nPdfInfo.getIdentifier().equals("")
                && nPdfInfo.getIsSubscribeOnly()
                .equals("0") && nPdfInfo.getIsSpecialFlag().equals("0")) {

            // Only items modified before their start date are tracked. With qualifying items, a
            // first call with modified day 5 is recorded; a later call with day 7 replaces it and
            // clears the map; another call with day 7 adds its index beside it.
            if (modifiedDate.before(startDate1)) {
                if (latestModifiedDateCal == null) {
                    latestModifiedDateCal = modifiedDate;
                    pdfInfoObjectLatestModified = nPdfInfo;
                    indexPositionOfPdfObject = index;
                    pdfInforProductIdArray.put(
                            index, nPdfInfo.getModifiedDate());

                } else {
                    // check if start date is latest
                    if (!startDate1.before(modifiedDate)) {
                        // check if params date is later than the current latest
                        if (modifiedDate
                                .after(latestModifiedDateCal)) {

                            // A strictly later date starts a new group, so the map is cleared and
                            // afterwards holds only indices carrying this date.
                            latestModifiedDateCal = modifiedDate;
                            pdfInfoObjectLatestModified = nPdfInfo;
                            pdfInforProductIdArray.clear();
                            pdfInforProductIdArray
                                    .put(
                                            index,
                                            nPdfInfo.getModifiedDate());
                            indexPositionOfPdfObject = index;
                        } else if (modifiedDate
                                .equals(latestModifiedDateCal)) {
                            // An equal date keeps the group and adds this index, so several items
                            // can share the latest date, while pdfInfoObjectLatestModified and the
                            // index point at the last one seen.
                            latestModifiedDateCal = modifiedDate;
                            pdfInfoObjectLatestModified = nPdfInfo;
                            pdfInforProductIdArray
                                    .put(
                                            index,
                                            nPdfInfo.getModifiedDate());
                            indexPositionOfPdfObject = index;
                        }
                    }
                }
            }
        } else {
            // Items that fail the filter are only logged; the window result above is still
            // returned.
            Log.i("Magazine identifer is empty", "Magazine is free");
        }
        return isBetween;
    }

    /**
     * Downloads the serialized file for the given encoded product id and saves it under a fixed
     * file name in the pdfReader folder, so each call replaces the previous download whatever the
     * id. The whole response is held in memory before it is written, I/O failures are only logged,
     * and the network read blocks the calling thread.
     */
    public static void DownloadFromUrl(String productIdEncoded) {
        try {
            File rootFile = new File("data/data/com.zaltarex.explore/pdfReader/7098b38fea51a4758daa901f4950c19c/");

            // mkdirs creates every missing parent; its result is not checked, so a failure only
            // shows up later as an IOException when the file is opened.
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }

            URL url = new URL("http://magazine-server.example/version5/pdf/7098b38fea51a4758daa901f4950c19c/uploads/" + productIdEncoded + "zaltarex.ser");
            File file = new File(rootFile, "zaltarex.ser");

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /*
             * Define InputStreams to read from the URLConnection.
             */
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            // Closing the buffered stream also closes the connection's input stream once every
            // byte has been read.
            try (bis) {
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            }

            /* Write the downloaded bytes to the file. */
            FileOutputStream fos = new FileOutputStream(file);
            try (fos) {
                fos.write(baf.toByteArray());
                fos.flush();
                fos.close();
            }

        } catch (IOException e) {
            Log.d("DownloadManager", "Error: " + e);
        }

    }

    /**
     * Shows a one-button dialog; the neutral OK button has no listener, so tapping it just
     * dismisses the dialog.
     */
    public static void alert(String message, Context mContext) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);

        adb.setMessage(message);

        adb.setNeutralButton("OK", null);

        Log.d("Utility.java", "Showing alert dialog: " + message);

        adb.create().show();
    }

    /**
     * A method to check email format
     *
     * @param email
     * @return true if the email format is valid
     */
    public static boolean isEmail(String email) {
        /*
         * This string is a regular expression to validate the email format.
		 */
        final String regex = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
        // The length check rejects "" before matching. The pattern needs a local part, an @, one
        // or more labels each followed by a dot, and then letters, so a domain with no dot fails.
        // A null email throws NullPointerException.
        return email.length() > 0 && email.matches(regex);
    }

    /**
     * Opens a chooser for writing an email to the given address with a fixed subject and no body.
     */
    public static void sendForgotPasswordEmail(Context context, String emailAddress) {
        OneComAppPrefs.setContext(context);
        OneComAppPrefs.getSingleInstance();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The flag is set before the chooser starts, so it is already true when the app's screen
        // gives way to the mail app.
        CustomPDFViewerActivity.isAddDisplayed = true;
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:" + emailAddress));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SharedPreferences pushPrefs = context.getSharedPreferences("PushToken", Context.MODE_PRIVATE);
        String pushID = pushPrefs.getString("pushToken", "");


        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Explore More Magazine - Forgot Password");

        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

    }

    /**
     * Hides the button only when checkForgot is exactly empty; whitespace-only text still shows
     * it, and null throws.
     */
    public static void forgotPasswordVisibilityFunction(TextView forgotPassBtn, String checkForgot) {
        if (checkForgot.isEmpty()) {
            forgotPassBtn.setVisibility(View.GONE);
        } else {
            forgotPassBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility follows checkForCondition, not text, and text is applied only when the view is
     * shown, so a hidden view keeps whatever text it had before.
     */
    public static void handleCustomButtonVisibilityAndText(TextView tv, String text, String checkForCondition) {
        if (checkForCondition.isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Downloads a fixed masthead image off the main thread and writes it as masthead.png in a
     * Masthead folder under extStorageDirectory, creating the folders first.
     */
    public static class DownloadMastheadLogo extends AsyncTask<Object, Void, Void> {
        PdfInfo pdfInfo;
        HttpURLConnection c;

        @Override
        protected Void doInBackground(Object... params) {

            try {
                URL url = new URL("http://magazine-server.example/version5//mastheadImages/7098b38fea51a4758daa901f4950c19c/ipad/masthead.png");
                // c is a field so the connection opened here can be read by the second try block
                // below.
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();
            } catch (MalformedURLException e1) {
                CustomPDFViewerActivity.LOG.debug("MalformedException occour downloading Thumbnail image for preview");
            } catch (IOException e) {
                CustomPDFViewerActivity.LOG.debug("IOException occour downloading Thumbnail image for preview");
            }
            // extStorageDirectory already ends in a slash, so this path contains a double slash,
            // which the file system treats as one.
            String PATH = Utility.extStorageDirectory + "/pdfReader/7098b38fea51a4758daa901f4950c19c/pdf/Masthead/";
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File outputFile = new File(file, "masthead.png");
            // The file is opened only once the server answers, and a part-written one is removed.
            try (InputStream is = c.getInputStream();
                    FileOutputStream fos = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[1024];
                int len1 = 0;
                // Copies in 1024-byte chunks until read returns -1 at the end of the response.
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            } catch (FileNotFoundException e) {
                CustomPDFViewerActivity.LOG.debug("FileNotFoundException occour while saving the masthead image after downloading it");

            } catch (IOException e2) {
                CustomPDFViewerActivity.LOG.debug("IOException occour while saving the masthead image after downloading it");
                outputFile.delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Tries the pdfReader Masthead path on external storage and creates it when missing; dataDir
     * stays null when the storage is not mounted, and the check below deals with that case.
     */
    public static File getDataFolder(Context context) {
        File dataDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataDir = new File(Environment.getExternalStorageDirectory(), "/pdfReader/7098b38fea51a4758daa901f4950c19c/pdf/Masthead/");
            if (!dataDir.isDirectory()) {
                dataDir.mkdirs();
            }
        }

        // Fall back to internal storage when external storage is unavailable
        if (dataDir == null || !dataDir.isDirectory()) {
            dataDir = context.getFilesDir();
        }

        return dataDir;
    }


}
