/*
 * Collects a medication's name, dose, reason, frequency, dates, reminders, photo, prescriber and
 * pharmacy, and sends it to the server as a new entry or as an edit of an existing one. In
 * onCreate a nonzero "medID" extra starts a MedicationDetailsTask whose populate(Medication) fills
 * the form; without it the form is filled at once for adding. Spinner choices arrive through
 * populate(MedicationData), and doctors and pharmacies through BasicListTask callbacks or the
 * DoctorsInterface and PharmaciesInterface methods. Saving runs collectMedication, then validation
 * in saveMedicationIfValid, then either a duplicate check or MedicationEditTask directly, and
 * onTaskCompleted decides whether to close the screen or show a confirmation.
 */
package com.jaldero.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jaldero.Consts;
import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Doctor;
import com.jaldero.cmn.Medication;
import com.jaldero.cmn.MedicationData;
import com.jaldero.cmn.Pharmacy;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.cmn.SimpleTimeDay;
import com.jaldero.interfaces.restCallBack.DoctorsInterface;
import com.jaldero.interfaces.restCallBack.PharmaciesInterface;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.ImageFileHandler;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.MissingFieldDialog;
import com.jaldero.utils.MultipleChoiceDialogWithOther;
import com.jaldero.utils.JaldeRoDialog;
import com.jaldero.utils.OtherHideAndShowListener;
import com.jaldero.utils.RemindersShowListener;
import com.jaldero.utils.SmartMedicationInput;
import com.jaldero.utils.UserManager;
import com.jaldero.ws.BasicListCallback;
import com.jaldero.ws.BasicListTask;
import com.jaldero.ws.MedicationDataCallback;
import com.jaldero.ws.MedicationDataTask;
import com.jaldero.ws.MedicationDetailsCallback;
import com.jaldero.ws.MedicationDetailsTask;
import com.jaldero.ws.MedicationEditTask;
import com.jaldero.ws.MedicationExistsTask;
import com.jaldero.ws.TaskCompletedListener;
import com.jaldero.ws.WebServiceUrl;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Locale;

/**
 * Activity for adding and editing medications.
 */
public class MedicationAddActivity extends BaseActivity implements MedicationDataCallback, DatePickerDialog.OnDateSetListener, TaskCompletedListener, MedicationDetailsCallback, RemindersShowListener.FrequencySelectedCallBack, View.OnClickListener, DoctorsInterface, PharmaciesInterface {

    /**
     * Kind of reminder rows on the form. REMINDER_DAILY and REMINDER_WEEKLY equal the row indexes
     * of the daily and weekly entries in showReminderTypeDialog, so the dialog's which value is
     * compared with them directly; REMINDER_NONE means no kind has been chosen yet.
     */
    private static final int REMINDER_NONE = -1;
    private static final int REMINDER_DAILY = 0;
    private static final int REMINDER_WEEKLY = 1;
    /**
     * onCreate skips the details request when the saved instance state already holds this key.
     */
    private static final String SAVED_MEDICATION_DATA = "medicationData";
    /**
     * The record the form edits. populate(Medication) replaces it with the server copy,
     * loadDataToFields and collectMedication create an empty one when it is null, and the save
     * tasks send it.
     */
    private Medication medication;
    private Bundle extras;
    /**
     * Lists for the frequency, reason and quantity spinners. loadDataToFields first builds them
     * locally; populate(MedicationData) replaces them when a data task answers.
     */
    private MedicationData medicationData;
    private Button btnSave;

    private ImageView btnChangePhoto;
    private TextView txtUploadPhoto;
    private TextView txtPermissionRationale;
    private TextView btnSetSpecialInstructions;
    /**
     * Passed into reminderHandler.collectReminders and replaced by its result on every
     * collectMedication call.
     */
    private List<SimpleTimeDay> reminderTimes;
    /**
     * True when the launch intent carries a nonzero medID. It is passed to RemindersShowListener
     * and makes onTaskCompleted close the screen after a save, unless medIsNew is "NEW".
     */
    private boolean modeEdit = false;
    /**
     * Set from the "isAddMedsManually" extra; when true, back navigation and the confirmation
     * dialog lead to the main dashboard instead of the default behaviour.
     */
    private boolean addMedsManually;
    private MultipleChoiceDialogWithOther specialInstructionsDialog;

    private ArrayAdapter<SimpleObject> adapterReason;
    private ArrayAdapter<SimpleObject> adapterQuantity;
    private ArrayAdapter<SimpleObject> adapterFrequency;

    private TextView txtStartDate;
    private TextView txtEndDate;
    private EditText edtNumberOfRefills;
    private EditText edtQuantityInPackage;
    private ImageView ivCancel_StartDate, ivCancel_EndDate;
    private AutoCompleteTextView editName;
    private Spinner spnQuantity;
    private Spinner spnFrequency;
    private Spinner spnReason;
    private EditText editOtherQuantity;
    private EditText editOtherReason;
    private EditText editOtherInstructions;
    private Switch btnToggleReminders;
    private LinearLayout llReminderHolder;
    /**
     * Which date field the open picker writes to. displayDatePicker sets it and onDateSet reads
     * it, so only one picker result is expected at a time.
     */
    private boolean isStartDate;
    /**
     * Location of the new photo handed to MedicationEditTask. takePhoto sets it to a MediaStore
     * entry, the gallery branch of onActivityResult sets it to a copied local file, and
     * makeSureImageUri restores it from preferences when it is null.
     */
    private Uri imageUri;

    private Spinner spnPrescribingDoctor;
    private Spinner spnPharmacyWhereFilled;
    private List<Doctor> doctorsList;
    private List<Pharmacy> pharmaciesList;

    private CheckBox chbxAsNeeded;
    private RemindersShowListener reminderHandler;
    private Button btnAddReminder;
    private Button btnRemoveReminder;
    private LinearLayout llReminderButtonsHolder;
    private LinearLayout llReminderWrapper;
    private Switch swRefillReminder;
    /**
     * Starts at REMINDER_NONE; the first added row fixes it to daily or weekly, and removing the
     * last row resets it.
     */
    private int reminderType = REMINDER_NONE;
    private SmartMedicationInput smInput;
    private LinearLayout llErrorBox;
    private TextView txtErrorMessage;
    private ScrollView scrollAddMedHolder;
    private LinearLayout llReminderSwitchHolder;
    private View viewNoReminders;
    private LinearLayout llRefillReminders;
    /**
     * End and start dates in epoch milliseconds. onDateSet stores them at 12:00 UTC on the picked
     * day, setDateFromMedication loads them, and 0 means no date, which is what the cancel icons
     * in onClick set.
     */
    private long endDate;
    private long startDate;
    /**
     * Special instructions loaded with the record; getSpecialInstructions returns them when the
     * instructions dialog was never opened, so an edit does not drop them.
     */
    private SimpleObject[] initialSpecialInstructions;
    /**
     * URI the image loader used for the record's current picture; saveMedication removes it from
     * the memory and disk caches when a new picture was set.
     */
    private String oldImageUri;
    /**
     * One-shot guard for the "not sure*" dialog. setReasonSelection clears it when it preselects
     * that reason, so the spinner callback that follows shows no dialog, and displayNotSureDialog
     * then sets it back to true.
     */
    private boolean isNotSureEnabled;
    private boolean newImageIsSet = false;
    /**
     * Set once the form has been filled or a details request has been started; onCreate uses it to
     * avoid filling the add form over a pending edit load.
     */
    private boolean isInitViewExecuted;
    /**
     * Name of the record as loaded from the server; saving with the same name (ignoring case)
     * skips the duplicate check.
     */
    private String currentMedicationName;
    /**
     * Count read in onCreate and raised by one in onTaskCompleted after an add.
     */
    private int currentMedsCount;
    /**
     * Value of the "medIsNew" extra; "NEW" forces the refill switch on when loading and makes
     * onTaskCompleted show the confirmation even in edit mode.
     */
    private String medicationIsNew;
    private String profileName;
    private long profileId;
    /**
     * Static, so it is shared by every instance of this activity; read from the "CurrentTab" extra
     * and passed back to MainActivity by showMainDashBoard.
     */
    private static int CURRENT_TAB;
    private String accountType;
    /**
     * True while a permission request started from the upload link is pending, so
     * onRequestPermissionsResult opens the photo chooser after a grant.
     */
    private boolean isInPermission = false;
    /**
     * Set when the permission warning has been shown, so the next tap on the upload link requests
     * permissions instead of warning again.
     */
    private boolean isDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_add);
        // FLAG_SECURE keeps the window's content out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        extras = getIntent().getExtras();
        // A nonzero "medID" means an existing record is being edited; zero or a missing extra
        // means adding.
        if (extras != null && extras.getLong("medID", 0) != 0) {

            modeEdit = true;
        }

        // hasExtra being true implies the extras bundle is non-null, so the getBoolean call below
        // cannot hit a null extras.
        if (getIntent().hasExtra("isAddMedsManually")) {
            addMedsManually = extras.getBoolean("isAddMedsManually", false);
            if (addMedsManually) {
                profileName = getIntent().getStringExtra("profileName");
                profileId = getIntent().getLongExtra("profileId", 0);
                CURRENT_TAB = getIntent().getExtras().getInt("CurrentTab", 0);
            }
        }
        // Views must be looked up before listeners are attached, and initListeners creates
        // reminderHandler, which loadDataToFields needs later through setRemindersFromMedication.
        initFields();
        initListeners();
        // Doctor and pharmacy lists are requested early; loadDataToFields selects the record's
        // doctor and pharmacy only if these lists have already arrived.
        getDoctorsData();
        getPharmaciesData();
        if (extras != null) {
            long medicationId = extras.getLong("medID", 0);
            medicationIsNew = extras.getString("medIsNew");
            // The details request runs only on a fresh start or when the saved state lacks the
            // medication data; its answer comes back through populate(Medication), which fills the
            // form.
            if (savedInstanceState == null || !savedInstanceState.containsKey(SAVED_MEDICATION_DATA)) {
                if (medicationId != 0) {
                    new MedicationDetailsTask(this.getAppPreferences(), this, this, 2, this, this).execute(new Medication(medicationId, ""));
                    setHeaders(getString(R.string.edit_medication_title));
                    // Marking the form as loaded here stops the add-mode fill below from
                    // overwriting fields while the details request is pending.
                    isInitViewExecuted = true;
                }
            }
        }
        currentMedsCount = getCurrentMedsCount();
        // Only a start with no pending details request gets the add header and an empty form; a
        // recreated activity then gets back what the framework restored.
        if (!isInitViewExecuted) {
            setHeaders(getString(R.string.add_medication_title));
            loadDataToFields();
        }
        setActionBar();
        hideSoftKeyboard();
        Analytics.trackScreen(this, "Add/Edit Medication Screen");
    }

    /**
     * Puts the record's name into the name box and, when that name is among the smart-input names,
     * requests medication data for the value getNamePosition returns. Each early return stops the
     * work when extras, the smart-input names or the record's name are missing.
     */
    public void setAutoPopulate() {
        if (extras == null) {
            return;
        }
        if (medication != null && medication.getName() != null) {
            editName.setText(medication.getName());
        }
        if (smInput == null || smInput.getListNames() == null) {
            return;
        }

        if (medication == null || medication.getName() == null) {
            return;
        }

        if (smInput.getStringMedicationNames(smInput.getListNames()).contains(medication.getName())) {
            requestMedicationData(smInput.getNamePosition(medication.getName()));
        }
    }

    /**
     * The keyboard is hidden before the request; the answer arrives in populate(MedicationData),
     * which rebuilds the spinners and reapplies the record's selections.
     */
    public void requestMedicationData(long medicationId) {
        smInput.hideKeyBoard();
        new MedicationDataTask(this.getAppPreferences(), this, this, this, this).execute(medicationId);
    }

    /**
     * Shown only when no reminder kind has been chosen. The choice adds the first row and fixes
     * reminderType, so later taps on the add button add the same kind of row without asking again.
     */
    public void showReminderTypeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_reminder_type));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

        arrayAdapter.add(getString(R.string.daily));
        arrayAdapter.add(getString(R.string.weekly));

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == REMINDER_DAILY) {
                    reminderHandler.addTimePicker();
                    reminderType = REMINDER_DAILY;
                } else if (which == REMINDER_WEEKLY) {
                    reminderHandler.addDayPicker();
                    reminderType = REMINDER_WEEKLY;
                }

                // With at least one row present, the remove button becomes visible; its handler
                // hides it again when the last row is removed.
                btnRemoveReminder.setVisibility(View.VISIBLE);
            }
        });
        builder.show();

    }

    @SuppressLint("SimpleDateFormat")
    public void setDateFromMedication() {
        // Dates are formatted in UTC to match onDateSet, which stores 12:00 UTC; for example 12:00
        // UTC on 03/05/2024 shows as 03/05/2024 whatever the device's zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A null or zero date leaves both the field and its startDate or endDate value untouched,
        // so the placeholder text stays.
        if (medication.getStartDate() != null) {
            if (medication.getStartDate() != 0) {
                startDate = medication.getStartDate();
                txtStartDate.setText(simpleDateFormat.format(startDate));
            }
        }
        if (medication.getEndDate() != null) {
            if (medication.getEndDate() != 0) {
                endDate = medication.getEndDate();
                txtEndDate.setText(simpleDateFormat.format(endDate));
                GregorianCalendar endDateCal = new GregorianCalendar();
                endDateCal.setTimeInMillis(System.currentTimeMillis());
                endDateCal.add(Calendar.DATE, -1);
            }
        }

    }

    public void setRemindersFromMedication() {

        // The reminder switch mirrors the record's flag; rows are rebuilt only when the record
        // carries at least one reminder.
        if (medication.isMedReminder()) {
            btnToggleReminders.setChecked(true);
        } else {
            btnToggleReminders.setChecked(false);
        }

        if (medication.getReminders() != null && medication.getReminders().length > 0) {
            reminderHandler.populateReminders(medication.getReminders());
        }
    }

    /**
     * Handles picture change for medication
     */
    public void getPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.photo_source);
        final String[] sources = getResources().getStringArray(R.array.list_of_photo_sources);
        builder.setItems(sources, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The choice is matched by the words "Gallery" and "Camera" inside the array
                // entries, so an entry containing neither does nothing.
                if (sources[item].contains("Gallery")) {
                    pickPhotoFromGallery();

                } else if (sources[item].contains("Camera")) {
                    takePhoto();

                }
            }
        });
        builder.show();
    }

    /*
     * Select picture for medication add from device gallery
     *
     */
    public void pickPhotoFromGallery() {
        // The picked image comes back to onActivityResult under request code 37435.
        Intent pick = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        startActivityForResult(pick, 37435);
    }

    /*
     * Take picture for medication add using phone camera
     *
     */

    public void takePhoto() {
        PackageManager pm = getPackageManager();
        // Both writable external storage and a camera feature are required; when either is missing
        // the same "no camera" toast is shown.
        if (canReadWriteStorage() && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            imageUri = getImageUri();
            SharedPreferences.Editor prefEditor = this.getAppPreferences().edit();
            if (imageUri != null) {
                // The URI is kept in preferences so makeSureImageUri can restore it when the field
                // is null on return from the camera.
                prefEditor.putString("imageUri", imageUri.toString());

                prefEditor.apply();

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to the MediaStore entry; the
                // result comes back to onActivityResult under request code 37434.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(cameraIntent, 37434);
            }
        } else {
            Toast.makeText(this, getString(R.string.no_camera), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes the image, rotates it to its camera orientation and shows it in the given view.
     *
     * @throws FileNotFoundException
     */
    public void setPictureToView(Uri imageUri, ImageView imageView) throws FileNotFoundException {
        // When the URI cannot be turned into a file, its path is used directly as a file path.
        File file = ImageFileHandler.convertImageUriToFile(imageUri, this);
        if (file == null) {
            file = new File(imageUri.getPath());
        }
        Bitmap bitmap = ImageFileHandler.decodeFile(file);

        int orientation = ImageFileHandler.getCameraPhotoOrientation(this, imageUri,
                file);
        // The bitmap is rotated by the photo's orientation in degrees so the picture appears
        // upright; createBitmap with filtering returns the rotated copy.
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(orientation);
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // This flag makes saveMedication evict the old picture from the image caches.
            newImageIsSet = true;
        } else {
            Toast.makeText(this, this.getString(R.string.image_not_ok), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Restores the camera URI saved by takePhoto when the field is null, then deletes the
     * preference so a later result cannot pick up the same URI again. When imageUri is already
     * set, nothing happens and the preference stays.
     */
    public void makeSureImageUri() {
        if (imageUri == null) {
            String temp = this.getAppPreferences().getString("imageUri", null);
            if (temp != null) {
                imageUri = Uri.parse(temp);
                SharedPreferences.Editor prefEditor = this.getAppPreferences().edit();
                prefEditor.remove("imageUri");
                prefEditor.apply();
            }
        }
    }

    /**
     * Duplicate answers show an error dialog and save nothing; otherwise the record is saved as
     * collected.
     */
    public void proceedWithSave(boolean isDuplicate) {
        if (isDuplicate) {
            MissingFieldDialog.showDialog(R.string.error_duplicate_medication, this);
        } else {
            saveMedication();
        }

    }


    /**
     * Checks that external storage is mounted for reading and writing
     */
    public boolean canReadWriteStorage() {

        // A read-only mount sets only the available flag, so the method returns true only for a
        // fully mounted, writable state.
        String state = Environment.getExternalStorageState();

        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    /**
     * Loading medication data into fields
     */
    @SuppressLint("SetTextI18n")
    private void loadDataToFields() {
        // Re-enabled on every load so the "not sure*" dialog shows unless setReasonSelection
        // clears it during preselection.
        isNotSureEnabled = true;
        isInitViewExecuted = true;
        accountType = this.getAppPreferences().getString("accountType", "");
        // For autopop accounts the refill row is hidden while the header shows the add title and
        // shown otherwise; the record's refill date can change this further down.
        if (accountType.equalsIgnoreCase(this.getString(R.string.account_type_autopop))) {
            if (getHeaderString().equalsIgnoreCase(this.getString(R.string.add_medication_title))) {
                llRefillReminders.setVisibility(View.GONE);
            } else {
                llRefillReminders.setVisibility(View.VISIBLE);
            }
        }
        if (medication == null) {
            medication = new Medication();
        }
        smInput.initView(getSharedPreferences("prefFile_medication_names", 0));

        // A locally built MedicationData fills the spinners at once through populate; a later data
        // task answer may replace it.
        medicationData = new MedicationData(this);
        populate(medicationData);
        // A nonzero id means the record came from the server, so every field is filled from it; a
        // zero id is a new record.
        if (medication.getId() != 0) {

            editOtherQuantity.setText("" + medication.getQuantity());
            editOtherInstructions.setText(medication.getSpecialInstructionsOtherString());
            editOtherReason.setText(medication.getReason());
            editName.setText(medication.getName());
            ImageViewAware imageViewAware = new ImageViewAware(btnChangePhoto, false);
            // The loading callback stores the URI the loader actually used, which saveMedication
            // later removes from the caches.
            ImageLoader.getInstance().displayImage(getUrl(medication), imageViewAware, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    oldImageUri = imageUri;
                }
            });
            setDateFromMedication();
            setRemindersFromMedication();
            // The remove button is shown at once in edit mode, whether or not any reminder rows
            // were rebuilt.
            btnRemoveReminder.setVisibility(View.VISIBLE);
            chbxAsNeeded.setChecked(medication.getTakeAsNeeded() == 1 ? true : false);

            // A blank package quantity and a refill count of "0" leave their boxes empty so the
            // hints stay visible.
            if (medication.getQuantityInPackage() != null && !medication.getQuantityInPackage().equals("")) {
                edtQuantityInPackage.setText(medication.getQuantityInPackage());
            }
            if (medication.getNumberOfRefills() != null && !medication.getNumberOfRefills().equals("0")) {
                edtNumberOfRefills.setText("" + medication.getNumberOfRefills());
            }

            if (medication.getDoctor() != null) {
                if (doctorsList != null) {
                    long doctorId = medication.getDoctor().getId();
                    for (int i = 0; i < doctorsList.size(); i++) {
                        if (doctorId == (doctorsList.get(i).getId())) {
                            // Spinner position is i + 1 because position 0 holds the placeholder
                            // added in getDoctorsData; if the list has not arrived yet, no doctor
                            // is selected.
                            spnPrescribingDoctor.setSelection(i + 1);
                        }
                    }

                }
            }
            if (medication.getPharmacy() != null) {
                if (pharmaciesList != null) {
                    long pharmacyId = medication.getPharmacy().getId();
                    for (int i = 0; i < pharmaciesList.size(); i++) {
                        if (pharmacyId == (pharmaciesList.get(i).getId())) {
                            // Same offset of one for the pharmacy placeholder; with no loaded list
                            // the spinner stays on its placeholder.
                            spnPharmacyWhereFilled.setSelection(i + 1);
                        }
                    }
                }
            }
            LogHelper.e("checked:" + medication.isRefillReminder() + swRefillReminder);

            // For autopop accounts the refill row appears only when the record has a refill date;
            // the switch is forced on for records marked "NEW" and otherwise mirrors the saved
            // setting.
            if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase(this.getString(R.string.account_type_autopop))) {
                //Refills
                if (medication.getRefillDate() == null) {
                    llRefillReminders.setVisibility(View.GONE);
                } else {
                    llRefillReminders.setVisibility(View.VISIBLE);
                    if ("NEW".equals(medicationIsNew)) {
                        swRefillReminder.setChecked(true);
                    } else {
                        swRefillReminder.setChecked(medication.isRefillReminder());
                    }
                }
            }
            if (medication.getSpecialInstructionsString() != null
                    && medication.getSpecialInstructionsString().length() > 0) {
                // The instructions text is shown on the button, and the array is kept so a save
                // without opening the dialog sends them unchanged.
                btnSetSpecialInstructions.setText(medication.getSpecialInstructionsString());
                initialSpecialInstructions = medication.getSpecialInstructions();
            }

        } else {
            // New records start with medication reminders switched on.
            btnToggleReminders.setChecked(true);

        }
    }

    /**
     * Loads the picture of the current record into the photo view; does nothing when the activity
     * was opened without extras.
     */
    private void requestMedicationPicture(long id) {
        if (extras == null) {
            return;
        }
        ImageViewAware imageViewAware = new ImageViewAware(btnChangePhoto, false);
        ImageLoader.getInstance().displayImage(getUrl(medication), imageViewAware);
    }

    /**
     * Builds the image request from the saved account's token and account id, the "profileId"
     * preference (0 when absent) and the record's id, all as query parameters.
     */
    private String getUrl(Medication medication) {
        StringBuffer stringBuffer = new StringBuffer();
        Account account = UserManager.getSavedAccount(this.getAppPreferences());
        stringBuffer.append(WebServiceUrl.SERVER_URL);
        stringBuffer.append("getMedicationImage.json");
        stringBuffer.append(
                String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&medicationId=%d",
                        account.getToken(),
                        account.getAccountId(),
                        this.getAppPreferences().getLong("profileId", 0),
                        medication.getId()));
        return stringBuffer.toString();
    }

    /**
     * Handles initialization of fields
     */
    private void initFields() {
        // These lookups must run after setContentView; every later method assumes these fields are
        // non-null.
        btnSave = (Button) findViewById(R.id.btn_save);
        txtStartDate = (TextView) findViewById(R.id.btn_start_date);
        txtEndDate = (TextView) findViewById(R.id.btn_end_date);
        editName = (AutoCompleteTextView) findViewById(R.id.edit_medication);
        spnQuantity = (Spinner) findViewById(R.id.quantity);
        spnFrequency = (Spinner) findViewById(R.id.frequency);
        spnReason = (Spinner) findViewById(R.id.reason);
        editOtherQuantity = (EditText) findViewById(R.id.edit_other_quantity);
        editOtherReason = (EditText) findViewById(R.id.edit_other_reason);
        editOtherInstructions = (EditText) findViewById(R.id.edit_other_instructions);
        smInput = new SmartMedicationInput(this, editName, this.getAppPreferences());

        // The photo view and upload link are looked up only when not already set.
        if (btnChangePhoto == null) {
            btnChangePhoto = (ImageView) findViewById(R.id.btn_change_photo);
            txtUploadPhoto = (TextView) findViewById(R.id.txtUploadPhoto);
        }
        txtPermissionRationale = (TextView) findViewById(R.id.txtMedicationPermissionRationale);
        btnSetSpecialInstructions = (TextView) findViewById(R.id.btn_set_instructions);
        btnToggleReminders = (Switch) findViewById(R.id.toggle_reminders);
        llReminderHolder = (LinearLayout) findViewById(R.id.llReminderHolder);
        edtQuantityInPackage = (EditText) findViewById(R.id.edtQuantityInPackage);
        edtNumberOfRefills = (EditText) findViewById(R.id.edtNumberOfRefills);
        spnPrescribingDoctor = (Spinner) findViewById(R.id.spnPrescribingDoctor);
        spnPharmacyWhereFilled = (Spinner) findViewById(R.id.spnPharmacyWhereFilled);
        chbxAsNeeded = (CheckBox) findViewById(R.id.chbxAsNeeded);
        btnAddReminder = (Button) findViewById(R.id.btnAddReminder);
        btnRemoveReminder = (Button) findViewById(R.id.btnRemoveReminder);
        llReminderButtonsHolder = (LinearLayout) findViewById(R.id.llReminderButtonsHolder);
        llReminderWrapper = (LinearLayout) findViewById(R.id.llReminderWrapper);
        swRefillReminder = (Switch) findViewById(R.id.chbxRefillReminder);
        llErrorBox = (LinearLayout) findViewById(R.id.llErrorBox);
        txtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
        scrollAddMedHolder = (ScrollView) findViewById(R.id.scrollAddMedHolder);
        llReminderSwitchHolder = (LinearLayout) findViewById(R.id.llReminderSwitchHolder);
        viewNoReminders = (View) findViewById(R.id.viewNoReminders);
        llRefillReminders = (LinearLayout) findViewById(R.id.llRefillReminders);
        ivCancel_StartDate = (ImageView) findViewById(R.id.iv__cancel_start_date);
        ivCancel_EndDate = (ImageView) findViewById(R.id.iv__cancel_end_date);
        // Placeholder TextViews are set as the spinners' empty views, which Android shows while a
        // spinner's adapter has no items.
        TextView emptySpinnerDoctor = new TextView(this);
        emptySpinnerDoctor.setText(getString(R.string.prescribing_doctor));
        TextView emptySpinnerPharmacy = new TextView(this);
        emptySpinnerPharmacy.setText(getString(R.string.filling_pharmacy));
        ActionBar.LayoutParams lpEmptySpinnerDoctor = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        emptySpinnerDoctor.setLayoutParams(lpEmptySpinnerDoctor);
        emptySpinnerPharmacy.setLayoutParams(lpEmptySpinnerDoctor);
        spnPrescribingDoctor.setEmptyView(emptySpinnerDoctor);
        spnPharmacyWhereFilled.setEmptyView(emptySpinnerPharmacy);
        //Permission layout
        SpannableString string = new SpannableString(getString(R.string.upload_new_photo));
        // The underline span covers the whole label so the upload link reads as a link.
        string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        txtUploadPhoto.setText(string);
        // The permission rationale starts hidden and no permission request is pending.
        txtPermissionRationale.setVisibility(View.GONE);
        isInPermission = false;
    }

    /**
     * Handles initialization of listeners
     */
    private void initListeners() {
        // Saving always goes through validation first; saveMedication is never called directly
        // from the button.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMedicationIfValid();
            }
        });

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDatePicker(true);
            }
        });

        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDatePicker(false);
            }
        });
        // Both cancel icons go to this activity's onClick, which tells them apart by view id.
        ivCancel_StartDate.setOnClickListener(this);
        ivCancel_EndDate.setOnClickListener(this);

        // Choosing a suggestion loads that medication's spinner data and shows its picture.
        editName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SimpleObject simpleObject = (SimpleObject) parent.getItemAtPosition(position);
                long id2 = simpleObject.getId();
                requestMedicationData(id2);
                requestMedicationPicture(id2);

            }

        });

        // Created here, after onCreate has decided modeEdit, because the handler receives it;
        // frequency changes reach it and it reports back through onFrequencySelectedItem.
        reminderHandler = new RemindersShowListener(this, spnFrequency, llReminderHolder, chbxAsNeeded, llReminderButtonsHolder, modeEdit, llReminderWrapper);
        spnFrequency.setOnItemSelectedListener(reminderHandler);
        // The "other" quantity box is shown or hidden with the quantity selection.
        spnQuantity.setOnItemSelectedListener(new OtherHideAndShowListener(spnQuantity, editOtherQuantity));

        spnReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A Spinner calls onItemSelected once when it is first laid out, so focus moves to the
            // "other" reason box only on later selections.
            boolean isSecondTime = false;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                //Getting selected object
                SimpleObject selectedObject = (SimpleObject) spnReason.getItemAtPosition(pos);
                if ("not sure*".equalsIgnoreCase(selectedObject.getName())) {
                    displayNotSureDialog();
                }

                //Decides visibility of other field
                boolean visible = selectedObject.getId() == -1;
                int visibility = visible ? View.VISIBLE : View.GONE;
                editOtherReason.setVisibility(visibility);

                if (isSecondTime) {
                    editOtherReason.requestFocus();
                }
                isSecondTime = true;
            }

            public void onNothingSelected(AdapterView<?> parent) {
                editOtherReason.setVisibility(View.GONE);
            }

        });
        // With permissions in place the photo chooser opens. Otherwise, when a rationale is due
        // and not yet shown, a warning appears once; else the permissions from netPermissions are
        // requested and isInPermission lets the result handler open the chooser after a grant.
        txtUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canTakePicture()) {
                    getPhoto();
                } else if (!isDialogShown && shouldShowTakePictureRationale()) {
                    showWarning(getString(R.string.msg_take_medication_pic));
                    isInPermission = false;
                } else {
                    isDialogShown = false;
                    isInPermission = true;
                    ActivityCompat.requestPermissions(MedicationAddActivity.this, netPermissions(Consts.PERMS_TAKE_PICTURE), 1337);
                }
            }
        });

        // The first tap asks for a reminder kind; later taps add a row of the kind already chosen.
        btnAddReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (reminderHandler != null) {
                    if (reminderType == REMINDER_NONE) {
                        showReminderTypeDialog();
                    } else if (reminderType == REMINDER_DAILY) {
                        reminderHandler.addTimePicker();
                    } else if (reminderType == REMINDER_WEEKLY) {
                        reminderHandler.addDayPicker();
                    }

                }
            }
        });
        // Removes the newest row; once none are left the kind is reset so the next add asks again.
        btnRemoveReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reminderHandler != null) {
                    reminderHandler.removeLastReminder();

                    if (reminderHandler.getRemindersCount() == 0) {
                        btnRemoveReminder.setVisibility(View.GONE);
                        reminderType = REMINDER_NONE;
                    }
                }
            }
        });

        btnSetSpecialInstructions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displaySpecialInstructionsDialog();
            }
        });

        // Checking "as needed" hides the reminders and selects the frequency named "as needed"
        // (ignoring case), falling back to the last item; for example with six entries and no
        // match, position 5 is selected.
        chbxAsNeeded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llReminderWrapper.setVisibility(View.GONE);
                    if (medication != null) {
                        medication.setTakeAsNeeded(1);
                    }
                    int posAsNeeded = adapterFrequency.getCount() - 1;
                    for (int n = 0, cnt = adapterFrequency.getCount(); n < cnt; n++) {
                        SimpleObject obj = adapterFrequency.getItem(n);
                        if (obj.getName().compareToIgnoreCase("as needed") == 0) {
                            posAsNeeded = n;
                        }
                    }
                    spnFrequency.setSelection(posAsNeeded);
                } else {
                    llReminderWrapper.setVisibility(View.VISIBLE);
                    if (medication != null)
                        medication.setTakeAsNeeded(0);

                    // Unchecking shows the reminder switch and refill row only when the
                    // "hasReminders" preference is true; otherwise a no-reminders view replaces
                    // them.
                    if (getAppPreferences().getBoolean("hasReminders", false)) {
                        llReminderSwitchHolder.setVisibility(View.VISIBLE);
                        viewNoReminders.setVisibility(View.GONE);
                        llRefillReminders.setVisibility(View.VISIBLE);
                    } else {
                        llReminderSwitchHolder.setVisibility(View.GONE);
                        viewNoReminders.setVisibility(View.VISIBLE);
                        llRefillReminders.setVisibility(View.GONE);
                    }

                }

            }
        });


        // Self and group accounts never see the refill row; any other non-empty account type sees
        // it, and loadDataToFields may change this later.
        accountType = this.getAppPreferences().getString("accountType", "");
        if (!TextUtils.isEmpty(accountType)) {
            if (accountType.equalsIgnoreCase(this.getString(R.string.account_type_self)) ||
                    accountType.equalsIgnoreCase(this.getString(R.string.account_type_group))) {
                llRefillReminders.setVisibility(View.GONE);
            } else {
                llRefillReminders.setVisibility(View.VISIBLE);
            }
        }

        // Only autopop accounts get a warning when the refill switch is turned off; the dialog's
        // cancel button turns it back on.
        if (!TextUtils.isEmpty(accountType) && accountType.equalsIgnoreCase(this.getString(R.string.account_type_autopop))) {
            swRefillReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (!isChecked) {
                        showWarningWithPositiveButton(getString(R.string.refill_reminders_disable_warning));
                    }
                }
            });
        }
    }

    /**
     * Each spinner gets a fresh adapter over the current medicationData lists, which resets its
     * selection; populate(MedicationData) therefore calls preserveSelection right after.
     */
    private void setSpinnersData() {
        if (medicationData != null) {
            if (medicationData.getFrequencies().size() >= 0) {
                adapterFrequency = new ArrayAdapter<SimpleObject>(this, android.R.layout.simple_spinner_item, medicationData.getFrequencies());
                adapterFrequency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnFrequency.setAdapter(adapterFrequency);

            }
        }
        if (medicationData != null) {
            if (medicationData.getReasonsForTaking().size() >= 0) {
                adapterReason = new ArrayAdapter<SimpleObject>(this, android.R.layout.simple_spinner_item, medicationData.getReasonsForTaking());
                adapterReason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnReason.setAdapter(adapterReason);

            }
        }

        if (medicationData != null) {
            if (medicationData.getQuantities().size() >= 0) {
                adapterQuantity = new ArrayAdapter<SimpleObject>(this, android.R.layout.simple_spinner_item, medicationData.getQuantities());
                adapterQuantity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnQuantity.setAdapter(adapterQuantity);
            }
        }
    }

    /**
     * Reapplies only the selections for which the record holds a non-empty value; the others stay
     * on the adapters' default positions.
     */
    private void preserveSelection() {
        if (medication.getReason() != null && medication.getReason().length() > 0) {
            this.setReasonSelection();
        }
        if (medication.getFrequency() != null && medication.getFrequency().length() > 0) {
            this.setFrequencySelection();
        }
        if (medication.getQuantity() != null && medication.getQuantity().length() > 0) {
            this.setQuantitySelection();
        }
    }

    /**
     * The last entry whose name equals the record's frequency, ignoring case, wins; with no match
     * the last item is selected. For example with entries "(select)", "Once daily" and "As needed"
     * and a saved "once daily", position 1 is selected.
     */
    private void setFrequencySelection() {
        int posFrequency = medicationData.getFrequencies().size() - 1;
        for (int n = 0, cnt = medicationData.getFrequencies().size(); n < cnt; n++) {
            SimpleObject obj = adapterFrequency.getItem(n);
            String freq = obj.getName();

            if (medication.getFrequency().compareToIgnoreCase(freq) == 0) {
                posFrequency = n;
            }
        }
        spnFrequency.setSelection(posFrequency);
    }

    /**
     * Same matching as the frequency spinner: a case-insensitive name match, with the last item as
     * the fallback.
     */
    private void setQuantitySelection() {
        int posQuantity = medicationData.getQuantities().size() - 1;
        for (int n = 0, cnt = medicationData.getQuantities().size(); n < cnt; n++) {
            try {
                SimpleObject obj = adapterQuantity.getItem(n);
                String shdQty = obj.getName();
                if (medication.getQuantity().compareToIgnoreCase(shdQty) == 0) {
                    posQuantity = n;
                }
            } catch (NumberFormatException ex) {
                LogHelper.d("AddEditMedication - server return string for quantity !");
                ex.printStackTrace();
            }
        }
        spnQuantity.setSelection(posQuantity);
    }

    /**
     * Same matching for the reason; when the chosen entry is "not sure*", isNotSureEnabled is
     * cleared so the selection callback that follows skips the dialog.
     */
    private void setReasonSelection() {
        int posReason = medicationData.getReasonsForTaking().size() - 1;
        for (int n = 0, cnt = medicationData.getReasonsForTaking().size(); n < cnt; n++) {
            SimpleObject obj = adapterReason.getItem(n);
            String reason = obj.getName();
            if (medication != null && medication.getReason() != null) {
                if (medication.getReason().compareToIgnoreCase(reason) == 0) {
                    posReason = n;
                }
            }
        }
        if ("not sure*".equalsIgnoreCase(spnReason.getItemAtPosition(posReason).toString())) {
            isNotSureEnabled = false;
        }
        spnReason.setSelection(posReason);
    }

    private void getDoctorsData() {
        BasicListTask.forDoctors(this, this.getAppPreferences(), this, new BasicListCallback() {
            @Override
            public void populate(List data) {
                // The raw list is kept so a spinner position p maps to doctorsList.get(p - 1) in
                // collectMedication, since position 0 holds the placeholder added first.
                doctorsList = data;
                List<String> listDoctors = new ArrayList<String>();
                listDoctors.add(getString(R.string.prescribing_doctor));
                for (Doctor doc : (List<Doctor>) data) {
                    listDoctors.add(doc.getNameWithSpaces());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MedicationAddActivity.this, R.layout.spinner_item, listDoctors);
                spnPrescribingDoctor.setAdapter(adapter);
            }
        }, this, 1).execute();
    }

    private void getPharmaciesData() {
        BasicListTask.forPharmacies(this, this.getAppPreferences(), this, new BasicListCallback() {
            @Override
            public void populate(List data) {
                // Same layout as the doctors spinner: the placeholder at position 0, then one name
                // per pharmacy in list order.
                pharmaciesList = data;
                List<String> listPharmacies = new ArrayList<String>();
                listPharmacies.add(getString(R.string.filling_pharmacy));
                for (Pharmacy pharmacy : (List<Pharmacy>) data) {
                    listPharmacies.add(pharmacy.getName());
                }
                ArrayAdapter<String> adapterPharmacy = new ArrayAdapter<String>(MedicationAddActivity.this, R.layout.spinner_item, listPharmacies);
                spnPharmacyWhereFilled.setAdapter(adapterPharmacy);

            }
        }, this, 1).execute();

    }

    private void displayDatePicker(boolean startDate) {
        this.isStartDate = startDate;

        // The picker opens on the date last picked for that field, kept in the view's tag by
        // onDateSet, or on today's date in UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (startDate) {
            if (txtStartDate.getTag() != null) {
                calendar = (Calendar) txtStartDate.getTag();
            }
        } else {
            if (txtEndDate.getTag() != null) {
                calendar = (Calendar) txtEndDate.getTag();
            }
        }
        final int year = calendar.get(Calendar.YEAR);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month is passed
        // without conversion.
        DatePickerDialog datePicker = new DatePickerDialog(this, android.R.style.Widget_Material_Light_DatePicker, MedicationAddActivity.this, year, month, day);
        if (startDate) {
            datePicker.setTitle(getString(R.string.start_date));
        } else {
            datePicker.setTitle(getString(R.string.end_date));
        }
        datePicker.show();
    }

    private void displayNotSureDialog() {

        // Shows the explanation unless a preselection has just cleared the flag; in that case the
        // flag is set back so the next manual choice shows the dialog.
        if (isNotSureEnabled) {
            JaldeRoDialog.showDialog(R.string.not_sure_dialog_text, this);
        } else {
            isNotSureEnabled = true;
        }
    }

    private void displaySpecialInstructionsDialog() {
        String[] choices = getResources().getStringArray(R.array.list_of_special_instructions);
        // A new dialog is built on each tap, seeded with the record's "other" text; it writes its
        // choices into the instructions button and the "other" box, joined by new lines, and
        // getSpecialInstructions later reads its selections.
        specialInstructionsDialog = new MultipleChoiceDialogWithOther(this, medication.getSpecialInstructionsOtherString(), choices, btnSetSpecialInstructions, getString(R.string.pick_special_instructions), getString(R.string.special_instructions), editOtherInstructions, "\n");
        specialInstructionsDialog.show();
    }

    private void saveMedicationIfValid() {
        // The form is copied into the record first so every check below reads the current values.
        collectMedication();
        StringBuilder builder = new StringBuilder();
        boolean error = false;
        int scrollToY = 0;

        // Each failed check appends " label," to builder; the trailing comma is dropped when
        // shown. For example a missing name and reason give " Name, Reason," and the box shows the
        // fill text followed by " Name, Reason".
        if (isEmpty(medication.getName())) {
            editName.setHintTextColor(getResources().getColor(R.color.red));
            builder.append(" ");
            builder.append(getString(R.string.error_med_name));
            builder.append(",");
            error = true;
        }

        // A reason fails when empty, when it reads "(select)" or when the selected item's id is 0;
        // the selected view, or the first child when none is selected, is marked red.
        if (isEmpty(medication.getReason()) || medication.getReason().equals("(select)") || spnReason.getSelectedItemId() == 0) {
            if (spnReason.getSelectedView() != null) {
                ((TextView) spnReason.getSelectedView()).setError(" ");
                ((TextView) spnReason.getSelectedView()).setTextColor(ContextCompat.getColor(this, R.color.red));
            } else if (spnReason.getAdapter() != null) {
                ((TextView) spnReason.getChildAt(0)).setError(" ");
                ((TextView) spnReason.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.red));
            }
            error = true;
            builder.append(" ");
            builder.append(getString(R.string.error_reason));
            builder.append(",");

        }

        // Quantity uses the same three failure conditions and marking as the reason.
        if (isEmpty(medication.getQuantity()) || medication.getQuantity().equals("(select)") || spnQuantity.getSelectedItemId() == 0) {
            if (spnQuantity.getSelectedView() != null) {
                ((TextView) spnQuantity.getSelectedView()).setError(" ");
                ((TextView) spnQuantity.getSelectedView()).setTextColor(ContextCompat.getColor(this, R.color.red));
            } else if (spnQuantity.getAdapter() != null) {
                ((TextView) spnQuantity.getChildAt(0)).setError(" ");
                ((TextView) spnQuantity.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.red));
            }
            error = true;
            builder.append(" ");
            builder.append(getString(R.string.error_how_many));
            builder.append(",");

        }

        // Frequency uses the same three failure conditions and marking as the reason.
        if (isEmpty(medication.getFrequency()) || medication.getFrequency().equals("(select)") || spnFrequency.getSelectedItemId() == 0) {

            if (spnFrequency.getSelectedView() != null) {
                ((TextView) spnFrequency.getSelectedView()).setError(" ");
                ((TextView) spnFrequency.getSelectedView()).setTextColor(ContextCompat.getColor(this, R.color.red));
            } else if (spnFrequency.getAdapter() != null) {
                ((TextView) spnFrequency.getChildAt(0)).setError(" ");
                ((TextView) spnFrequency.getChildAt(0)).setTextColor(ContextCompat.getColor(this, R.color.red));
            }
            error = true;
            builder.append(" ");
            builder.append(getString(R.string.error_how_often));
            builder.append(",");

        }

        if (!allRemindersPopulated()) {
            // Scroll to the reminders only when no field above them failed
            if (!error || llReminderWrapper.getTop() < 0) {
                scrollToY = llReminderWrapper.getTop();
            }
            error = true;
            builder.append(" ");
            builder.append(getString(R.string.error_reminders));
            builder.append(",");

        }

        // A bad date range also opens a dialog and marks the end date, and moves the scroll target
        // up to the end date when that lies higher.
        if (!isStartEndDateCorrect()) {
            MissingFieldDialog.showDialog(R.string.error_start_end_date, this);
            error = true;
            txtEndDate.setError(" ");
            if (txtEndDate.getTop() < scrollToY) {
                scrollToY = txtEndDate.getTop();
            }
        }

        LogHelper.e("scroll is:" + scrollToY);
        if (error) {
            // A date error alone leaves builder empty, so the error box is not shown; the dialog
            // carries that message instead.
            if (builder.length() > 1) {
                llErrorBox.setVisibility(View.VISIBLE);
                txtErrorMessage.setText(getString(R.string.fill) + builder.substring(0, builder.length() - 1));
            }

            scrollAddMedHolder.smoothScrollTo(0, scrollToY);
        } else {
            // The link field is cleared on every save that passes validation.
            medication.setGoodRxLink(null);

            // An unchanged name (ignoring case) saves straight away; a new or changed name is
            // checked for duplicates first.
            if (currentMedicationName != null && currentMedicationName.length() > 0
                    && currentMedicationName.equalsIgnoreCase(medication.getName())) {
                saveMedication();
            } else {
                checkForDuplicateMedication();
            }
        }

    }

    /**
     * Marks reminder rows with a missing time or day and returns whether all of them are filled in.
     */
    private boolean allRemindersPopulated() {

        int childCount = llReminderHolder.getChildCount();
        // No check is needed when the medication is taken as needed, the rows are hidden or no
        // rows exist.
        if (chbxAsNeeded.isChecked() || llReminderHolder.getVisibility() == View.GONE || childCount == 0) {
            return true;
        }
        boolean allReminders = true;
        for (int i = 0; i < childCount; i++) {
            // Each row is a LinearLayout whose child 2 holds the time and child 0 the day; a
            // placeholder text counts as missing, and a hidden day field is not checked.
            TextView txtTime = (TextView) ((LinearLayout) llReminderHolder.getChildAt(i)).getChildAt(2);
            TextView txtDay = (TextView) ((LinearLayout) llReminderHolder.getChildAt(i)).getChildAt(0);

            if (txtTime.getText().equals("") || txtTime.getText().equals(this.getString(R.string.time_of_day))) {
                txtTime.setError("required");
                txtTime.setTextColor(getResources().getColor(R.color.red));
                allReminders = false;
            } else {
                txtTime.setError(null);
                txtTime.setTextColor(getResources().getColor(R.color.black));
            }

            if (txtDay.getVisibility() != View.GONE && (txtDay.getText().equals("") || txtDay.getText().equals(this.getString(R.string.day_of_week)))) {
                txtDay.setError("required");
                txtDay.setTextColor(getResources().getColor(R.color.red));
                allReminders = false;
            } else {
                txtDay.setError(null);
                txtDay.setTextColor(getResources().getColor(R.color.black));
            }
        }
        return allReminders;

    }

    /**
     * Callers pass values that collectMedication sets to non-null strings; whitespace alone counts
     * as empty.
     */
    private boolean isEmpty(String string) {
        return string.trim().length() < 1;
    }

    private boolean isStartEndDateCorrect() {
        // Without both dates the range is accepted; an end date of 0 means no end date and is also
        // accepted.
        if (medication.getStartDate() == null || medication.getEndDate() == null) {
            return true;
        }

        Date sd = new Date(medication.getStartDate());
        Date ed = new Date(medication.getEndDate());
        if (medication.getEndDate() != 0) {
            // before is strict, so equal dates pass; for example a start of 10 March and an end of
            // 9 March fail.
            if (ed.before(sd)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Saves edited medication
     */
    private void saveMedication() {
        // The analytics label follows the record's id: nonzero counts as an edit, zero as an add.
        if (medication.getId() != 0) {
            Analytics.trackEvent(this, "UX", "button_press", "Edit Medication");
        } else {
            Analytics.trackEvent(this, "UX", "button_press", "Add Medication");

        }

        // The task receives imageUri, which is null when no new picture was taken or picked.
        MedicationEditTask medicationEditTask = new MedicationEditTask(this.getAppPreferences(), this, this, imageUri, this);
        medicationEditTask.execute(medication);
        // Evicting the old URI from both caches stops the image loader from showing the previous
        // picture after a new one is uploaded.
        if (newImageIsSet && oldImageUri != null) {
            MemoryCacheUtils.removeFromCache(oldImageUri, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(oldImageUri, ImageLoader.getInstance().getDiscCache());
        }
    }

    private void checkForDuplicateMedication() {

        // Asks the server whether the record already exists; proceedWithSave(boolean) saves only
        // when the answer is not a duplicate.
        MedicationExistsTask medicationCheckTask = new MedicationExistsTask(this.getAppPreferences(), this, this, this);
        medicationCheckTask.execute(medication);

    }

    private SimpleObject getQuantity() {
        SimpleObject quantity = (SimpleObject) spnQuantity.getSelectedItem();

        // For the "other" entry (id -1) the typed text replaces the entry's name, keeping the id.
        if (quantity != null && quantity.getId() == -1) {
            return new SimpleObject(quantity.getId(), editOtherQuantity.getText().toString());
        }

        return quantity;
    }

    private SimpleObject getReason() {
        SimpleObject reason = (SimpleObject) spnReason.getSelectedItem();

        // Same substitution for an "other" reason, using the reason box's text.
        if (reason != null && reason.getId() == -1) {
            return new SimpleObject(reason.getId(), editOtherReason.getText().toString());
        }

        return reason;
    }

    /**
     * Frequency has no "other" entry, so the selected item is returned as is, or null with no
     * selection.
     */
    private SimpleObject getFrequency() {
        return (SimpleObject) spnFrequency.getSelectedItem();
    }

    private void makeRemindersBlank() {
        // Only a null reminders array is replaced with an empty one; an existing array is kept.
        if (medication.getReminders() == null) {
            medication.setReminders(new SimpleTimeDay[0]);
        }
    }

    private SimpleObject[] getSpecialInstructions() {
        // When the dialog was never opened or holds no selection, the loaded instructions are
        // returned, or an empty array when there are none.
        if (specialInstructionsDialog == null || specialInstructionsDialog.getOptionsSelected() == null) {
            if (initialSpecialInstructions == null) {
                return new SimpleObject[0];
            } else {
                return initialSpecialInstructions;
            }
        }
        // The record's "other" text is pushed into the dialog before its selections are read.
        String otherInstruction = medication.getSpecialInstructionsOtherString();
        specialInstructionsDialog.setOtherInstructions(otherInstruction);
        return specialInstructionsDialog.getSelectedOptions();
    }

    protected Uri getImageUri() {
        // The file name uses the thread's CPU time in milliseconds; the entry is created empty and
        // the camera fills it.
        String fileName = SystemClock.currentThreadTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri imageUri = null;
        try {
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        } catch (UnsupportedOperationException ex) {
            Toast.makeText(this,
                    "No external storage provided. Cannot proceed.",
                    Toast.LENGTH_LONG).show();
        }
        return imageUri;
    }

    protected void collectMedication() {

        if (medication == null) {
            medication = new Medication();
        }

        medication.setName(editName.getText().toString());

        // A missing spinner selection becomes an empty string, which saveMedicationIfValid then
        // reports.
        if (this.getQuantity() != null) {
            medication.setQuantity(this.getQuantity().getName());
        } else {
            medication.setQuantity("");
        }

        if (this.getFrequency() != null) {
            medication.setFrequency(this.getFrequency().getName());
        } else {
            medication.setFrequency("");
        }

        if (this.getReason() != null) {
            medication.setReason(this.getReason().getName());
        } else {
            medication.setReason("");
        }

        // A start date of 0, set by the cancel icon, is stored as is and means no start date.
        medication.setStartDate(startDate);
        // Every record is sent with the ongoing flag set.
        medication.setOnGoing(true);
        if (endDate > Calendar.getInstance().getTimeInMillis()) {
            medication.setEndDate(endDate);
        } else {
            medication.setEndDate(endDate);
        }

        medication.setSpecialInstructions(this.getSpecialInstructions());

        // Taking as needed turns the medication reminder flag off and leaves any existing
        // reminders array in place.
        if (chbxAsNeeded.isChecked()) {
            medication.setTakeAsNeeded(1);
            medication.setMedReminder(false);
            this.makeRemindersBlank();
        } else {
            medication.setTakeAsNeeded(0);
            medication.setMedReminder(btnToggleReminders.isChecked());

            // Otherwise the rows are collected, copied into an array in order and stored; no rows
            // give an empty array only when the record had none.
            reminderTimes = reminderHandler.collectReminders(reminderTimes);
            if (reminderTimes != null && reminderTimes.size() > 0) {
                SimpleTimeDay[] temp = new SimpleTimeDay[reminderTimes.size()];
                for (int n = 0; n < temp.length; n++) {
                    temp[n] = reminderTimes.get(n);
                }
                medication.setReminders(temp);
            } else {
                this.makeRemindersBlank();
            }
        }
        if (edtQuantityInPackage.getText() != null || (!edtQuantityInPackage.getText().toString().equals(""))) {
            medication.setQuantityInPackage(edtQuantityInPackage.getText().toString());
        }
        // An empty refill box leaves the record's previous refill count unchanged.
        if (edtNumberOfRefills.getText() != null && (!edtNumberOfRefills.getText().toString().equals(""))) {
            medication.setNumberOfRefills(edtNumberOfRefills.getText().toString());
        }
        // Position minus one skips the placeholder; no list or a placeholder selection stores 0 as
        // the doctor id.
        if (spnPrescribingDoctor.getCount() > 1 && spnPrescribingDoctor.getSelectedItemPosition() > 0) {
            medication.setDoctorId(doctorsList.get(spnPrescribingDoctor.getSelectedItemPosition() - 1).getId());
        } else {
            medication.setDoctorId(0L);
        }

        // Same placeholder offset for the pharmacy; 0 means no pharmacy.
        if (spnPharmacyWhereFilled.getCount() > 1 && spnPharmacyWhereFilled.getSelectedItemPosition() > 0) {
            medication.setPharmacyId(pharmaciesList.get(spnPharmacyWhereFilled.getSelectedItemPosition() - 1).getId());
        } else {
            medication.setPharmacyId(0L);
        }

        // Autopop accounts send the switch's state only when a refill date exists; other account
        // types send false, and an empty account type leaves the flag as loaded.
        accountType = this.getAppPreferences().getString("accountType", "");
        if (!TextUtils.isEmpty(accountType)) {
            if (accountType.equalsIgnoreCase(this.getString(R.string.account_type_autopop))) {
                if (medication.getRefillDate() == null) {
                    medication.setRefillReminder(false);
                } else {
                    medication.setRefillReminder(swRefillReminder.isChecked());
                }
            } else {
                medication.setRefillReminder(false);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Cancelled or failed results are ignored, leaving the current photo and imageUri as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The camera has already written to imageUri; makeSureImageUri restores that URI first
            // when the field was lost.
            case 37434:
                ImageView imageView = (ImageView) findViewById(R.id.btn_change_photo);
                try {
                    this.makeSureImageUri();
                    setPictureToView(imageUri, imageView);
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                break;
            // The picked content is copied to a new local file and imageUri points to that file,
            // so the upload reads a plain file.
            case 37435:
                try {
                    File outputFile = ImageFileHandler.getNewFile();
                    InputStream inputStream = getContentResolver().openInputStream(intent.getData());

                    if (inputStream != null) {
                        try {
                            OutputStream output = new FileOutputStream(outputFile);
                            try {
                                copyStream(inputStream, output);
                            } finally {
                                output.close();
                            }
                        } finally {
                            inputStream.close();
                        }
                    }
                    imageUri = Uri.fromFile(outputFile);

                    ImageView imgViewTreatHolder = (ImageView) findViewById(R.id.btn_change_photo);
                    try {
                        this.makeSureImageUri();
                        setPictureToView(imageUri, imgViewTreatHolder);
                    } catch (Exception e) {
                        Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies in chunks of 1024 bytes until read returns -1; the streams stay open and the caller
     * closes them.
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
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The calendar holds 12:00 on the picked day in UTC, matching the UTC formatter, so the
        // text shows the picked date.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth, 12, 00);
        gregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (isStartDate) {
            // The calendar is kept in the view's tag so the next picker for this field opens on
            // the same date.
            txtStartDate.setTag(gregorianCalendar);
            startDate = gregorianCalendar.getTimeInMillis();
            txtStartDate.setText(simpleDateFormat.format(startDate));
        } else {
            txtEndDate.setTag(gregorianCalendar);
            endDate = gregorianCalendar.getTimeInMillis();
            txtEndDate.setText(simpleDateFormat.format(endDate));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button calls goToProfile, and the event still goes on to the superclass.
        if (id == android.R.id.home) {
            goToProfile();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void populate(MedicationData data) {
        // New adapters reset the spinners, so the record's selections are reapplied right after
        // they are built.
        medicationData = data;
        setSpinnersData();
        preserveSelection();

    }

    @Override
    public void onTaskCompleted(AsyncTask task) {
        // Records marked "NEW" count as additions even in edit mode; plain edits close the screen,
        // and adds raise the count and show the confirmation.
        if (medicationIsNew != null && medicationIsNew.equals("NEW")) {
            setCurrentMedsCount(currentMedsCount + 1);
            showInformationDialog(this.getString(R.string.information_updated_message), true);
        } else if (modeEdit) {
            finish();
        } else {
            setCurrentMedsCount(currentMedsCount + 1);
            showInformationDialog(this.getString(R.string.information_updated_message), true);
        }

    }

    @Override
    public void populate(Medication data) {
        // The server's name is kept for the unchanged-name test in saveMedicationIfValid before
        // the form is filled.
        medication = data;
        currentMedicationName = medication.getName();
        loadDataToFields();
    }

    @Override
    public void onServiceError(String message) {
        super.onServerError(message);
    }

    @Override
    public void onFrequencySelectedItem(int n) {
        Log.i("Selected Values", n + "");

        // Values 1 to 6 add that many time rows, so 3 adds three; larger values add n / 7 day
        // rows, so 14 adds two and 10 adds one. Zero only unchecks "as needed", and 5 checks it
        // instead.
        if (n != 5) {
            if (chbxAsNeeded.isChecked()) {
                chbxAsNeeded.setChecked(false);
                chbxAsNeeded.setEnabled(false);
                chbxAsNeeded.setEnabled(true);
            }
            if (n > 0) {
                btnRemoveReminder.setVisibility(View.VISIBLE);
                if (n <= 6) {
                    // Rows are added to any already present, and the reminder area is made visible
                    // when it was hidden.
                    for (int x = 1; x <= n; x++) {
                        if (reminderHandler != null) {
                            if (llReminderWrapper.getVisibility() == View.GONE) {
                                llReminderWrapper.setVisibility(View.VISIBLE);
                            }

                            reminderHandler.addTimePicker();
                        }
                    }
                } else {
                    int weeks = n / 7;
                    for (int y = 1; y <= weeks; y++) {
                        if (reminderHandler != null) {
                            reminderHandler.addDayPicker();
                        }
                    }
                }
            }

        } else if (n == 5) {
            chbxAsNeeded.setChecked(true);
        }

    }

    @Override
    public void onClick(View v) {

        // Clearing sets the date to 0 and restores the placeholder text; the tag is kept, so the
        // picker still opens on the last picked date.
        switch (v.getId()) {
            case R.id.iv__cancel_start_date:
                startDate = 0;
                txtStartDate.setText(getString(R.string.start_date));
                break;
            case R.id.iv__cancel_end_date:
                endDate = 0;
                txtEndDate.setText(getString(R.string.end_date));
                break;
        }
    }


    private void showMainDashBoard() {
        Intent intent = new Intent(this, MainActivity.class);
        // The profile id defaults to 0 from the intent, so it is passed unless it is exactly -1;
        // the tab is passed the same way.
        if (profileName != null)
            intent.putExtra("profileName", profileName);
        if (profileId != -1)
            intent.putExtra("profileId", profileId);
        if (CURRENT_TAB != -1)
            intent.putExtra("CurrentTab", CURRENT_TAB); //For tabs
        startActivity(intent);
        // finish removes this screen so the dashboard does not return to it.
        finish();
    }

    @Override
    public void showInformationDialog(String msg, boolean hasAddMore) {
        // Manually added records get a full-height dialog; when hasAddMore is true, dismissing it
        // goes through onBackPressed to the dashboard.
        if (addMedsManually) {
            final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.activity_dialog_information_updated);
            TextView txt_Success = (TextView) dialog.findViewById(R.id.txtSuccessInfo);
            txt_Success.setText(msg);
            if (hasAddMore) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBackPressed();
                    }
                });
            }
            dialog.show();
        } else {
            super.showInformationDialog(msg, hasAddMore);
        }
    }

    @Override
    public void onBackPressed() {
        // Manual adds always go to the dashboard instead of the previous screen.
        if (addMedsManually) {
            showMainDashBoard();
        } else {
            super.onBackPressed();
        }
    }

    //Requests the permissions needed to take a picture
    private void setupPermissions() {
        if (!canTakePicture() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isInPermission = false;
            isDialogShown = false;
            ActivityCompat.requestPermissions(this, Consts.PERMS_TAKE_PICTURE, 1337);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1337:
                boolean shouldShowRationale = false;
                // Only the first result is checked, and canTakePicture then confirms every needed
                // permission; the chooser opens only for a request started from the upload link.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (canTakePicture()) {
                        if (isInPermission) {
                            isInPermission = false;
                            getPhoto();
                        }
                    } else {
                        // A refusal with no rationale due gets the never-ask-again message;
                        // otherwise the shorter no-permission toast is shown.
                        if (!shouldShowTakePictureRationale()) {
                            Toast.makeText(this, getString(R.string.msg_never_ask_again_perm), Toast.LENGTH_LONG).show();
                        } else {
                            shouldShowRationale = true;
                        }
                    }
                } else {
                    if (!shouldShowTakePictureRationale()) {
                        Toast.makeText(this, getString(R.string.msg_never_ask_again_perm), Toast.LENGTH_LONG).show();
                    } else {
                        shouldShowRationale = true;
                    }
                }
                if (shouldShowRationale) {
                    Toast.makeText(this, R.string.msg_no_perm, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void showWarning(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Marking the warning as shown makes the next tap on the upload link request permissions
        // directly.
        isDialogShown = true;

        // set dialog message
        alertDialogBuilder.setMessage(msg).setCancelable(false).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The negative button confirms turning refill reminders off and only closes the dialog,
     * leaving the switch off.
     */
    private void showWarningWithPositiveButton(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder.setMessage(msg).setTitle(getString(R.string.refill_reminders_disable_dialog_title)).setCancelable(false)
                .setNegativeButton(getString(R.string.refill_reminders_disable), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        swRefillReminder.setChecked(true);//To turn on the switch, if cancel button is pressed
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    public void onDoctorsSuccess(List<Doctor> doctorsList) {
        // Builds the same spinner as the getDoctorsData callback: the placeholder first, then each
        // doctor's spaced name, so positions stay offset by one.
        this.doctorsList = doctorsList;
        List<String> listDoctors = new ArrayList<String>();
        listDoctors.add(getString(R.string.prescribing_doctor));
        for (Doctor doc : doctorsList) {
            listDoctors.add(doc.getNameWithSpaces());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, listDoctors);
        spnPrescribingDoctor.setAdapter(adapter);
    }

    @Override
    public void onDoctorsFailure(String message) {
        // Failures show the server's message and leave the spinner and list as they were.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPharmacySuccess(List<Pharmacy> pharmaciesList) {
        // Same pharmacy spinner as getPharmaciesData: placeholder first, then names in list order.
        this.pharmaciesList = pharmaciesList;
        List<String> listPharmacies = new ArrayList<String>();
        listPharmacies.add(getString(R.string.filling_pharmacy));
        for (Pharmacy pharmacy : pharmaciesList) {
            listPharmacies.add(pharmacy.getName());
        }
        ArrayAdapter<String> adapterPharmacy = new ArrayAdapter<String>(this, R.layout.spinner_item, listPharmacies);
        spnPharmacyWhereFilled.setAdapter(adapterPharmacy);

    }

    @Override
    public void onPharmacyFailure(String message) {
        // Failures show the message and leave the pharmacy spinner unchanged.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
