/*
 * Lets the user edit a profile (name, phone, email, date of birth, time zone and photo) and send
 * it to the server. onCreate binds views, requests camera permissions and starts a time-zone
 * fetch; only when that fetch finishes, or a service error arrives, does init build the time-zone
 * spinner and load the profile from the launch intent. Saving runs collectProfile, then
 * filledRequired, then an EditProfileTask whose outcome comes back through onProfileSaved or
 * onServiceError. Photos come from the gallery or camera through onActivityResult, and the chosen
 * Uri is held in imageUri until the save task sends it.
 */
package com.jaldero.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldero.Consts;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Profile;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.entity.basicTask.Timezone;
import com.jaldero.interfaces.restCallBack.TimeZoneInterface;
import com.jaldero.restService.TimeZoneTask;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.FormattingUtils;
import com.jaldero.utils.GcmManager;
import com.jaldero.utils.ImageFileHandler;
import com.jaldero.utils.MissingFieldDialog;
import com.jaldero.utils.UserManager;
import com.jaldero.ws.EditProfileTask;
import com.jaldero.ws.TaskCompletedListener;
import com.jaldero.ws.WebServiceUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Locale;

/**
 * Acts as its own listener for the date picker, the profile save task and the time-zone fetch, so
 * every async result lands in this instance.
 */
public class ProfileEditActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, EditProfileTask.OnProfileSavedListener, TaskCompletedListener, TimeZoneInterface {

    @BindView(R.id.edtFirstName)
    EditText edtFirstName;
    @BindView(R.id.edtLastName)
    EditText edtLastName;
    @BindView(R.id.edtPhone)
    EditText edtPhone;
    @BindView(R.id.txtEmail)
    TextView txtEmail;
    @BindView(R.id.txtDob)
    TextView txtDOB;
    @BindView(R.id.imgPhoto)
    ImageView imgPhoto;
    @BindView(R.id.llErrorBox)
    LinearLayout llErrorBox;
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.txtUploadPhoto)
    TextView txtUploadPhoto;
    @BindView(R.id.spTimeZone)
    Spinner spTimeZone;
    @BindView(R.id.llProfilePicture)
    LinearLayout llProfilePicture;
    @BindView(R.id.txtPermissionRationale)
    TextView txtPermissionRationale;

    /**
     * Date of birth chosen in the picker or loaded from the profile; stays null when neither
     * happened, so collectProfile then leaves the profile's DOB untouched.
     */
    private Calendar dateSelected;
    /**
     * Uri of a newly chosen photo; non-null means the save task gets a new image and
     * onProfileSaved evicts the old one from the caches.
     */
    private Uri imageUri;
    /**
     * Address the current server photo was loaded from, kept so onProfileSaved can remove that
     * entry from the image caches after a new photo is saved.
     */
    private String oldImageUri;
    private String[] mTimezoneNames;
    /**
     * Set only by init, so the date picker and the save button depend on the time-zone fetch
     * having finished first.
     */
    private Profile profile;
    private boolean isNewProfile = false;
    /**
     * True only while a permission request started from getPhoto is pending, so a grant reopens
     * the photo chooser; the startup request leaves it false.
     */
    private boolean isInPermission = false;
    /**
     * Marks that the permission rationale was shown once, so the next photo tap asks for the
     * permission instead of repeating the warning.
     */
    private boolean isDialogShown =false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        ButterKnife.bind(this);
        setActionBar();
        setHeaders(getString(R.string.edit_personal_info_title));
        // The time-zone fetch answers through onTimeZoneSuccess or onFailure on this instance, and
        // either answer (or a service error) runs init.
        setupPermissions();
        TimeZoneTask task = new TimeZoneTask(this, this);
        task.getTimeZones();
        Analytics.trackScreen(this, "Edit Profile Screen");
    }

    @OnClick(R.id.txtDob)
    public void displayDatePicker() {
        DatePickerDialog datePickerDialog;
        Calendar mCurrentDate = Calendar.getInstance();
        // With no stored DOB the picker opens at January 1 of year 1900; month 0 is January in
        // Calendar.
        if (profile.getDob() == null) {
            try {
                datePickerDialog = new DatePickerDialog(this, this, 1900, 0, 1);
            } catch (IllegalArgumentException ex) {
                // If the picker rejects the 1900 start, it falls back to January 1 forty years
                // before the current year.
                int date = mCurrentDate.get(Calendar.YEAR) - 40;
                datePickerDialog = new DatePickerDialog(this, this, date, 0, 1);
            }

        } else {

            // The stored DOB is epoch millis; the copy is switched to UTC so year, month and day
            // match what setDateButton shows, which also formats in UTC.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(profile.getDob());
            mCurrentDate.setTime(cal.getTime());
            mCurrentDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            datePickerDialog = new DatePickerDialog(this, this,
                    mCurrentDate.get(Calendar.YEAR),
                    mCurrentDate.get(Calendar.MONTH),
                    mCurrentDate.get(Calendar.DATE));
        }

        datePickerDialog.setTitle(getString(R.string.date_of_birth));
        datePickerDialog.show();
    }

    /**
     * Resolves a file path to a MediaStore content Uri: it returns the existing row when the path
     * is already indexed, inserts a new row when the file exists, and returns null otherwise.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // The row id is appended to the images collection Uri to form that image's content
            // Uri.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Three-way flow: with permission it shows the source chooser; without it and when a rationale
     * is due it shows the rationale once; otherwise it requests the permissions and sets
     * isInPermission so a grant calls this method again.
     */
    @OnClick(R.id.imgPhoto)
    public void getPhoto() {
        if(canTakePicture()) {
            isInPermission = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.photo_source);
            String[] sources = getResources().getStringArray(R.array.list_of_photo_sources);

            builder.setItems(sources, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // Picks the action by matching the label text of the chosen item, so the
                    // string-array entries must contain these words.
                    if (sources[which].contains("Gallery")) {
                        pickPhotoFromGallery();
                    } else if (sources[which].contains("Camera")) {
                        takePhoto();
                    }
                }
            });

            builder.show();
        } else if(!isDialogShown && shouldShowTakePictureRationale()){
            isInPermission = false;
            showWarning(getString(R.string.msg_take_profile_pic));
        } else {
            isInPermission = true;
            isDialogShown = false;
            txtPermissionRationale.setVisibility(View.GONE);
            // The same request code is handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, netPermissions(Consts.PERMS_TAKE_PICTURE), 1337);
        }
    }

    public void pickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The request code is matched in onActivityResult, where the picked content is copied into
        // a local file.
        startActivityForResult(intent, 37435);
    }

    /**
     * Reserves a MediaStore row for the camera to write into; if getImageUri returns null nothing
     * is launched.
     */
    public void takePhoto() {
        imageUri = getImageUri();
        final SharedPreferences settings = getAppPreferences();
        final SharedPreferences.Editor editor = settings.edit();
        if (imageUri != null) {
            // The Uri is also written to preferences so a recreated activity, whose field would be
            // null, can recover it in makeSureImageUri.
            editor.putString("imageUri", imageUri.toString());
            editor.apply();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

            startActivityForResult(cameraIntent, 37434);
        }
    }

    /**
     * Restores imageUri from preferences only when the field is null, then deletes the saved key
     * so a later capture cannot reuse it.
     */
    public void makeSureImageUri() {
        if (imageUri == null) {
            final SharedPreferences prefs = getAppPreferences();
            String uri = prefs.getString("imageUri", null);
            if (uri != null) {
                imageUri = Uri.parse(uri);
                final SharedPreferences settings = getAppPreferences();
                final SharedPreferences.Editor editor = settings.edit();
                editor.remove("imageUri");
                editor.apply();
            }
        }
    }

    /**
     * Loads the image at the given Uri asynchronously into the photo view as a circle: the corner
     * radius is half the photo width, and EXIF orientation is applied so camera shots appear
     * upright.
     */
    public void setPictureToView(final Uri filePath, final ImageView imgView) throws FileNotFoundException {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_profil_pic)
                .showImageForEmptyUri(R.drawable.ic_profil_pic)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.photo_med_width) / 2))
                .build();

        ImageViewAware imageViewAware = new ImageViewAware(imgPhoto, true);
        ImageLoader.getInstance().displayImage(filePath.toString(), imageViewAware, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Loading errors are only reported with a toast; imageUri keeps its value and will
                // still be sent on save.
                Toast.makeText(ProfileEditActivity.this, getString(R.string.image_not_ok), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fills the form from profile; it must run after initView so the spinner adapter and
     * mTimezoneNames exist.
     */
    public void populateWithProfile() {
        if (profile.getDob() != null) {
            dateSelected = new GregorianCalendar();
            dateSelected.setTimeInMillis(profile.getDob());
            // DOB millis are read in UTC, the same zone setDateButton formats in.
            dateSelected.setTimeZone(TimeZone.getTimeZone("UTC"));
            setDateButton();
        }
        txtEmail.setText(profile.getEmail());
        edtFirstName.setText(profile.getFirstName());
        edtLastName.setText(profile.getLastName());
        edtPhone.setText(profile.getPhone());

        if(profile.getTimeZone() !=null){
            if (!profile.getTimeZone().isEmpty()) {

                // Case-insensitive lookup of the stored time zone in the spinner names; with no
                // match the spinner keeps its default first item.
                for(int i=0; i< mTimezoneNames.length; i++){
                    if(profile.getTimeZone().equalsIgnoreCase(mTimezoneNames[i])){
                        spTimeZone.setSelection(i);
                        break;
                    }
                }
            }
        }

        // The photo request carries the saved account's token and account id plus the profile id
        // as query parameters.
        Account account = UserManager.getSavedAccount(getAppPreferences());
        String imgUrl = new StringBuffer().append(WebServiceUrl.SERVER_URL)
                .append("getProfileImage.json")
                .append(String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d",
                        account.getToken(), account.getAccountId(), profile.getId()))
                .toString();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_profil_pic)
                .showImageForEmptyUri(R.drawable.ic_profil_pic)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.photo_med_width) / 2))
                .build();
        ImageViewAware imageViewAware = new ImageViewAware(imgPhoto, true);

        ImageLoader.getInstance().displayImage(imgUrl, imageViewAware, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Records the address of the loaded server photo so it can be evicted from the
                // caches once a new photo is saved.
                oldImageUri = imageUri;
            }
        });
    }

    /**
     * Builds UTC midnight of the picked day, for example day 5, month 2, which Calendar reads as
     * March 5, at 00:00:00.000.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar previous = dateSelected;
        dateSelected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        dateSelected.set(Calendar.YEAR, year);
        dateSelected.set(Calendar.MONTH, month);
        dateSelected.set(Calendar.DAY_OF_MONTH, day);
        dateSelected.set(Calendar.HOUR_OF_DAY, 0);
        dateSelected.set(Calendar.MINUTE, 0);
        dateSelected.set(Calendar.SECOND, 0);
        dateSelected.set(Calendar.MILLISECOND, 0);

        // A date after now shows an error dialog and leaves the label and the date to save
        // unchanged.
        if (GregorianCalendar.getInstance().before(dateSelected)) {
            MissingFieldDialog.showDialog(R.string.error_dob, ProfileEditActivity.this);
            dateSelected = previous;
        } else {
            setDateButton();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void setDateButton() {
        // Formats as month/day/year in UTC, so the millis 0 shows as 01/01/1970 whatever the
        // device zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = sdf.format(dateSelected.getTimeInMillis());
        txtDOB.setText(dateString);
    }

    /**
     * collectProfile must run before filledRequired, and the task starts only if every check
     * passes; the result arrives in onProfileSaved or onServiceError.
     */
    @OnClick(R.id.btnSave)
    protected void submitProfile() {
        hideSoftKeyboard();
        collectProfile();
        if (filledRequired()) {
            Analytics.trackEvent(this, "UX", "button_press", "Edit Personal Information");
            new EditProfileTask(false, getAppPreferences(), this, this, profile, imageUri, this, this, this).execute();
        }
    }

    /**
     * An empty-string entry stands in when no time zones are cached, so the spinner always has an
     * item for collectProfile to read.
     */
    private void init() {
        mTimezoneNames = getTimezoneNames();
        if (mTimezoneNames == null) {
            mTimezoneNames = new String[]{""};
        }

        initView();
        // Launch extras carry the profile to edit under the Profile class name; without extras a
        // blank profile is created and marked as new.
        if (getIntent().getExtras() != null) {
            profile = (Profile) getIntent().getExtras().getSerializable(Profile.class.getName());
            populateWithProfile();
        } else {
            isNewProfile = true;
            profile = new Profile();
        }
    }

    private void initView() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mTimezoneNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTimeZone.setAdapter(adapter);
        // The phone field gets a formatting watcher, and filledRequired later checks that text
        // against the phone pattern.
        edtPhone.addTextChangedListener(FormattingUtils.getPhoneNumberTextWatcher(edtPhone));
        llErrorBox.setVisibility(View.GONE);
    }

    /**
     * Copies the names of the cached time zones into an array in list order; it returns null when
     * nothing is cached or the list is empty.
     */
    private String[] getTimezoneNames() {
        if (AppPrefSettings.getInstance().getTimeZones() != null) {
            List<Timezone> timezones = AppPrefSettings.getInstance().getTimeZones().getTimezones();
            if (timezones != null && !timezones.isEmpty()) {
                String[] array = new String[timezones.size()];
                for (int i = 0; i < timezones.size(); i++) {
                    array[i] = timezones.get(i).getName();
                }
                return array;
            }
        }
        return null;
    }

    /**
     * Validates email, phone, last name and first name in that order and returns false if any
     * fails; since every failure overwrites focusView, focus lands on the last failing check, so
     * an empty first name wins over everything else.
     */
    private boolean filledRequired() {
        boolean result = true;
        View focusView = null;
        StringBuilder error = new StringBuilder();

        String email = txtEmail.getText().toString();

        if (email.equals("")) {
            txtEmail.setError(getResources().getString(R.string.error_cannot_be_empty));
            txtEmail.setHintTextColor(ContextCompat.getColor(this, R.color.red));

            // Each missing field adds a leading space and a trailing comma, for example " Email,"
            // so the pieces join into one list.
            error.append(" " + getString(R.string.error_email) + ",");
            focusView = txtEmail;
            result = false;
        } else {
            txtEmail.setError(null);
        }
        // An address that is present but invalid is reported by a dialog, not by the error-box
        // list.
        if (!BaseActivity.isValidEmail(email) && !email.equals("")) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage(getResources().getString(R.string.email_address_invalid));
            builder1.setNeutralButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
            txtEmail.setError(getString(R.string.invalid_email));
            txtEmail.setHintTextColor(getResources().getColor(R.color.red));
            focusView = txtEmail;
            result = false;

        }

        // An empty phone is allowed; only a non-empty number that fails the pattern blocks the
        // save.
        final String phoneNumber = edtPhone.getText().toString();
        edtPhone.setError(null);
        edtPhone.setHintTextColor(ContextCompat.getColor(this, R.color.red));

        if (!phoneNumber.equals("") && !isPhoneNumberMatchThePattern(phoneNumber)) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setMessage(getResources().getString(R.string.phone_number_invalid));
            builder1.setNeutralButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
            focusView = edtPhone;
            result = false;
        }

        if (edtLastName.getText().toString().equals("")) {
            edtLastName.setHintTextColor(getResources().getColor(R.color.red));
            edtLastName.setError(getString(R.string.error_cannot_be_empty));
            error.append(" " + getString(R.string.error_last_name) + ",");
            focusView = edtLastName;
            result = false;
        }

        if (edtFirstName.getText().toString().equals("")) {
            edtFirstName.setHintTextColor(getResources().getColor(R.color.red));
            error.append(" " + getString(R.string.error_name) + ",");
            focusView = edtFirstName;
            result = false;
        }

        if (!result) {

            // Only empty-field errors feed this box; with " Last name, First name," the last
            // character is cut, leaving " Last name, First name" after the prefix.
            if (error.length() > 1) {
                llErrorBox.setVisibility(View.VISIBLE);
                txtErrorMessage.setText(getString(R.string.fill) + error.toString().substring(0, error.length() - 1));
            }
            if (focusView != null) {
                focusView.requestFocus();
            }
        }
        return result;
    }

    /**
     * Copies the form into the shared profile object in place; the returned value is the same
     * instance the save task receives.
     */
    private Profile collectProfile() {
        if (dateSelected != null) {
            // Hour and minute are fixed before the DOB is turned into millis.
            dateSelected.set(Calendar.HOUR_OF_DAY, 12);
            dateSelected.set(Calendar.MINUTE, 0);
            profile.setDob(dateSelected.getTimeInMillis());
        }

        profile.setEmail(txtEmail.getText().toString());
        profile.setFirstName(edtFirstName.getText().toString());
        profile.setLastName(edtLastName.getText().toString());
        profile.setPhone(edtPhone.getText().toString());
        // The permission type is always sent as null from this screen.
        profile.setPermissionType(null);
        String timeZone = spTimeZone.getSelectedItem().toString();
        // The "" that stands in for an unfetched time-zone list keeps the profile's own zone.
        if (!timeZone.isEmpty()) {
            profile.setTimeZone(timeZone);
        }
        // Ensures a reminder provider object exists so the profile sent never has this field null.
        if (profile.getReminderProvider() == null) {
            profile.setReminderProvider(new SimpleObject());
        }


        return profile;
    }

    protected Uri getImageUri() {
        // The file name comes from thread CPU-time millis plus ".jpg"; it is stored as the
        // MediaStore title.
        String fileName = SystemClock.currentThreadTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri imageUri = null;
        try {
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (UnsupportedOperationException e) {
            Toast.makeText(this, "No external storage provided. Cannot proceed.", Toast.LENGTH_LONG).show();
        }
        return imageUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        InputStream inputStream;
        switch (requestCode) {
            case 37434:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The camera writes to the Uri given at launch, so that Uri is restored
                        // first in case the field was lost.
                        makeSureImageUri();
                        setPictureToView(imageUri, imgPhoto);
                    } catch (Exception fnfEx) {
                        Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                        fnfEx.printStackTrace();
                    }
                } else {
                    makeSureImageUri();
                    if (imageUri != null) {
                        getContentResolver().delete(imageUri, null, null);
                        imageUri = null;
                    }
                }
                break;

            case 37435:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Gallery picks are copied into a fresh local file and imageUri points at
                        // that file instead of the picked content Uri.
                        File f = ImageFileHandler.getNewFile();
                        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                            if (in != null) {
                                try (FileOutputStream fileOutputStream = new FileOutputStream(f)) {
                                    copyStream(in, fileOutputStream);
                                }
                            }
                        }
                        imageUri = Uri.fromFile(f);
                        setPictureToView(imageUri, imgPhoto);
                    } catch (Exception e) {
                        // Copy failures are only logged, and imageUri keeps its previous value.
                        e.printStackTrace();
                    }
                }
                break;

        }

    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1; for 2500 bytes it writes 1024,
     * 1024 and 452. Neither stream is closed here, so the caller closes them.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
    }

    /**
     * Runs after a successful save: it drops the old cached photo, registers for push messages
     * when mobile reminders are chosen, stores the new name and reports success to the caller.
     */
    @Override
    public void onProfileSaved(Profile savedProfile) {

        // Caches are cleared only when a new photo was chosen and an old one had loaded, so the
        // next load fetches the updated picture.
        if (imageUri != null && oldImageUri != null) {
            MemoryCacheUtils.removeFromCache(oldImageUri, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(oldImageUri, ImageLoader.getInstance().getDiscCache());
        }

        if (savedProfile.getReminderMethod()!=null && savedProfile.getReminderMethod().equalsIgnoreCase("mobile")) {
            new GcmManager(this, false);
        }

        // RESULT_OK tells the launching screen that the profile changed.
        setResult(Activity.RESULT_OK);
        setProfile(savedProfile);

        // The display name is saved in preferences in encrypted form and the action bar is
        // retitled with it.
        getAppPreferences().edit().putString("profileName", encrypt(savedProfile.getFirstName() + " " + savedProfile.getLastName())).apply();
        // The owner's name and time zone are also what the owner-restore paths copy back.
        if (savedProfile.getIsAccountOwner() == 1) {
            getAppPreferences().edit().putString("accountOwnerName", encrypt(savedProfile.getFirstName() + " " + savedProfile.getLastName()))
                    .putString("ownerProfileTimezone", savedProfile.getTimeZone()).apply();
        }
        setActionBar(savedProfile.getFirstName() + " " + savedProfile.getLastName());
        showInformationDialog(getString(R.string.information_updated_message), true);
    }

    @Override
    public void onServiceError(String errorMessage) {
        // Runs init only if it has not run yet, which builds the spinner and fills the form from
        // the launch intent, and then shows the server message in the error box.
        if (profile == null) {
            init();
        }
        txtErrorMessage.setText(errorMessage);
        llErrorBox.setVisibility(View.VISIBLE);
    }


    /**
     * On Android 6.0 and later the camera permissions are requested once at startup;
     * isInPermission stays false, so granting them here does not open the photo chooser.
     */
    private void setupPermissions() {
        if (!canTakePicture() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isInPermission = false;
            isDialogShown = false;
            ActivityCompat.requestPermissions(this, Consts.PERMS_TAKE_PICTURE, 1337);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        boolean showMsg = false;
        switch (requestCode) {
            case 1337: {
                // Only the first result is checked, so canTakePicture re-checks the whole set
                // before the chooser is reopened.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(canTakePicture()){
                        if(isInPermission) {
                            isInPermission = false;
                            getPhoto();
                        }
                    } else{
                        // No rationale to show after a refusal means further requests will not
                        // prompt, so the user is told to enable the permission elsewhere.
                        if(!shouldShowTakePictureRationale()){
                            Toast.makeText(this, getString(R.string.msg_never_ask_again_perm), Toast.LENGTH_LONG).show();
                        } else {
                            showMsg = true;
                        }
                    }
                } else {
                    if(!shouldShowTakePictureRationale()){
                        Toast.makeText(this, getString(R.string.msg_never_ask_again_perm), Toast.LENGTH_LONG).show();
                    } else {
                        showMsg = true;
                    }
                }
            }
        }

        if(showMsg){
            Toast.makeText(this, R.string.msg_no_perm, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a dialog that can only be closed with its OK button, and sets isDialogShown so
     * getPhoto shows the rationale only once.
     */
    private void showWarning(String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        isDialogShown = true;
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onTimeZoneSuccess(List<Timezone> list) {
        // init runs only after the time-zone fetch finishes, because it reads the cached list to
        // fill the spinner.
        init();
    }

    @Override
    public void onFailure() {
        if (profile == null) {
            init();
        }
    }

    @Override
    public void onFailure(String message) {
        // Failures that carry a message are shown in the same blocking dialog used for warnings.
        showWarning(message);
        if (profile == null) {
            init();
        }
    }
}
