/*
 * Shows one medication, received as a serialized Medication in the launching Intent, with its
 * picture, dose, reason, prescriber, pharmacy, special instructions and a drug-pricing link, and
 * offers edit, archive or restore, and delete. onCreate binds the views, then populateFields reads
 * the medication and the "isCurrent" flag into fields. Only after that does
 * addButtonsActionListeners read the flag to decide whether the restore button gets a listener.
 * Archiving runs ArchiveItemTask with its own callback, and deleting runs BasicDeleteTask with
 * this activity as the BasicDeleteCallback; both paths show a toast and finish. The action row is
 * hidden when the profile is view-only.
 */
package com.jaldero.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Medication;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.DeleteConfirmationDialog;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;
import com.jaldero.ws.ArchiveItemCallback;
import com.jaldero.ws.ArchiveItemTask;
import com.jaldero.ws.BasicDeleteCallback;
import com.jaldero.ws.BasicDeleteTask;
import com.jaldero.ws.WebServiceUrl;
import com.jaldero.ws.WebServicesConsts;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.Locale;

/**
 * Implementing BasicDeleteCallback lets the delete task report back through updateData below.
 */
public class IndividualMedicationActivity extends BaseActivity implements BasicDeleteCallback {

    @BindView(R.id.btnClose)
    ImageButton btnClose;
    @BindView(R.id.imgBtnBell)
    ImageView imgBtnBell;
    @BindView(R.id.llMedInfoWrapper)
    LinearLayout llMedInfoWrapper;
    @BindView(R.id.btnEdit)
    Button btnEdit;
    @BindView(R.id.btnArchive)
    Button btnArchive;
    @BindView(R.id.btnUnarchive)
    Button btnUnarchive;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.llActions)
    LinearLayout llActions;
    @BindView(R.id.vPlaceholder2)
    View vPlaceholder2;
    @BindView(R.id.imgMedPicture)
    ImageView imgMedPicture;
    @BindView(R.id.txtHowOften)
    TextView txtHowOften;
    @BindView(R.id.txtHowMuch)
    TextView txtHowMuch;
    @BindView(R.id.txtMedName)
    TextView txtMedName;
    @BindView(R.id.txtMedReason)
    TextView txtMedReason;
    @BindView(R.id.txtPrescribedBy)
    TextView txtPrescribedBy;
    @BindView(R.id.txtFilledAt)
    TextView txtFilledAt;
    @BindView(R.id.txtSpecialInstructions)
    TextView txtSpecialInstructions;
    @BindView(R.id.txtDrugPricing)
    TextView txtDrugPricing;

    /**
     * Read from the Intent in populateFields; the click handlers later take its id from here.
     */
    private Medication medicationForDisplay;
    /**
     * Reloaded from saved preferences on every getUrl call to supply the token and account id for
     * the image request.
     */
    private Account account;
    /**
     * true for a current medication and false for an archived one; taken from the "isCurrent"
     * extra, which defaults to true when absent.
     */
    private boolean currentMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede ButterKnife.bind so the bound views exist in this layout.
        setContentView(R.layout.activity_individual_medication_profile);

        // prevent screen shots
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        ButterKnife.bind(this);

        // The action bar is hidden, and btnClose supplies the way out instead.
        getActionBar().hide();
        // populateFields has to run first because addButtonsActionListeners reads currentMode,
        // which is only set there.
        populateFields();
        addButtonsActionListeners();

        Analytics.trackScreen(this, "Individual Medication Screen");
    }

    private void addListenerForClosing() {
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void populateFields() {
        // The extra's key is the Medication class name; when the extra is missing, nothing below
        // is filled in.
        medicationForDisplay = (Medication) getIntent().getSerializableExtra(Medication.class.getName());

        currentMode = getIntent().getBooleanExtra("isCurrent", true);

        if (medicationForDisplay != null) {
            if (medicationForDisplay.isMedReminder()) {
                imgBtnBell.setVisibility(View.VISIBLE);
            } else {
                imgBtnBell.setVisibility(View.GONE);
            }
            // Archived items get a grey background, and of the edit, archive and restore buttons
            // only restore is shown.
            if (!currentMode) {
                llMedInfoWrapper.setBackgroundColor(getResources().getColor(R.color.grey_archived));
                btnEdit.setVisibility(View.GONE);
                btnArchive.setVisibility(View.GONE);
                btnUnarchive.setVisibility(View.VISIBLE);
            }

            // A missing permission value reads as 0; only the view-only code hides the whole
            // action row.
            if (getAppPreferences().getInt("profilePermissions", 0) == WebServicesConsts.USER_CAN_VIEW_ONLY_CODE) {
                llActions.setVisibility(View.GONE);
            } else {
                llActions.setVisibility(View.VISIBLE);
                vPlaceholder2.setVisibility(View.VISIBLE);
            }

            ImageViewAware imageViewAware = new ImageViewAware(imgMedPicture, false);
            // The picture comes from the image URL that getUrl builds for this medication.
            ImageLoader.getInstance().displayImage(getUrl(medicationForDisplay), imageViewAware);
            txtHowOften.setText(medicationForDisplay.getFrequency());
            txtHowMuch.setText(medicationForDisplay.getQuantity());

            txtMedName.setText(medicationForDisplay.getName());

            String reason = medicationForDisplay.getReason();
            boolean notSureFlag = false;
            // The reason is black only when it is non-empty and its lowercased text does not
            // contain the not_sure string. That string is compared as stored, so it matches only
            // when written in lowercase; for example, "Not sure" with a not_sure of "not sure"
            // turns red.
            if (reason != null && !reason.equals("") && !reason.toLowerCase(Locale.getDefault()).contains(getResources().getString(R.string.not_sure))) {
                txtMedReason.setTextColor(getResources().getColor(R.color.black));
            } else {
                // null becomes empty, so the check below skips setting the text and the view keeps
                // its layout text, only recolored red.
                if (reason == null) {
                    reason = "";
                }
                notSureFlag = true;
                txtMedReason.setTextColor(getResources().getColor(R.color.red));
            }
            if(reason != null && !reason.equals("")) {
                StringBuilder reasonToBold = new StringBuilder();
                // Example: reason "Pain" gives "Reason: Pain " with the label taken from
                // resources; for a not-sure reason the extra message follows that trailing space.
                reasonToBold.append(getString(R.string.reason)).append(": ").append(reason).append(" ");
                if (notSureFlag) {
                    reasonToBold.append(getString(R.string.not_sure_individual_dialogue_message));
                }
                txtMedReason.setText(reasonToBold.toString());
            }


            StringBuilder prescribedByInfo = new StringBuilder();
            // The label is wrapped in bold tags, which Html.fromHtml turns into styling at the
            // setText below.
            prescribedByInfo.append("<b>").append(getResources().getString(R.string.prescribed_by)).append(" ").append("</b>");

            // A doctor counts only with a non-empty last name; otherwise the no_information text
            // follows the label.
            if(medicationForDisplay.getDoctor() != null && medicationForDisplay.getDoctor().getLastName() != null && !medicationForDisplay.getDoctor().getLastName().equals("")) {
                prescribedByInfo.append(medicationForDisplay.getDoctor().getNameWithSpaces());
            }else {
                prescribedByInfo.append(getString(R.string.no_information));
            }
            txtPrescribedBy.setText(Html.fromHtml(prescribedByInfo.toString()));

            // The same builder is cleared and reused for the pharmacy line and then for the
            // special-instructions line.
            prescribedByInfo.delete(0, prescribedByInfo.length());
            prescribedByInfo.append("<b>").append(getResources().getString(R.string.filled_at)).append(" ").append("</b>");

            if(medicationForDisplay.getPharmacy() != null && !medicationForDisplay.getPharmacy().getName().equals("")) {
                prescribedByInfo.append(medicationForDisplay.getPharmacy().getName());
            }else {
                prescribedByInfo.append(getString(R.string.no_information));
            }
            txtFilledAt.setText(Html.fromHtml(prescribedByInfo.toString()));

            prescribedByInfo.delete(0, prescribedByInfo.length());
            // This label is red as well as bold and ends with a colon, unlike the two labels
            // above.
            prescribedByInfo.append("<b>").append("<font color='red'>").append(getResources().getString(R.string.special_instructions)).append(": ").append("</font>").append("</b>");

            SimpleObject [] specInstrions = medicationForDisplay.getSpecialInstructions();

            if(specInstrions != null && specInstrions.length > 0) {
                // Each name is followed by ", ", so the last one leaves a separator that is cut
                // off below.
                for (SimpleObject specInstruction : specInstrions) {
                    prescribedByInfo.append(specInstruction.getName()).append(", ");
                }
            }else {
                prescribedByInfo.append(getString(R.string.no_information));
            }

            String preparedText = prescribedByInfo.toString();
            // Example: instructions "A" and "B" give "...A, B, ", and removing two characters
            // leaves "...A, B".
            if(specInstrions != null && specInstrions.length > 0) {
                // drop the trailing ", "
                txtSpecialInstructions.setText(Html.fromHtml(preparedText.substring(0, preparedText.length() - 2)));
            }else {
                txtSpecialInstructions.setText(Html.fromHtml(preparedText));
            }

            // A non-empty pricing link from the medication is used here; otherwise the else branch
            // uses the good_rx_address resource, with the same styling and click handling.
            if (medicationForDisplay.getGoodRxLink() != null && !medicationForDisplay.getGoodRxLink().equals("")) {
                LogHelper.e("<a href=\"" + medicationForDisplay.getGoodRxLink() + "\">" + getString(R.string.drug_pricing) + "</a>");
                Spannable spannable = (Spannable) Html.fromHtml("<a href=\"" + medicationForDisplay.getGoodRxLink() + "\">" + getString(R.string.drug_pricing) + "</a>");
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

                for (URLSpan span : spans) {
                    // Each link span gets an UnderlineSpan whose draw state turns underlining off,
                    // so the link text appears without an underline.
                    spannable.setSpan(new UnderlineSpan() {
                        public void updateDrawState(TextPaint tp) {
                            tp.setUnderlineText(false);
                        }
                    }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
                }
                txtDrugPricing.setText(spannable);
                // The text is colored blue here, and taps go to the listener below rather than
                // through the link span.
                txtDrugPricing.setTextColor(getResources().getColor(R.color.blue));
                // Copied into a final local so the click listener can capture it.
                final String url = medicationForDisplay.getGoodRxLink();
                LogHelper.e("Set URL:" + url);
                txtDrugPricing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_VIEW with the link as data lets the system pick an app to open
                        // it; the tap is also tracked.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        Analytics.trackEvent(IndividualMedicationActivity.this, "UX", "button_press", "GoodRX link");
                    }
                });
            } else {
                LogHelper.e("<a href=\"" + medicationForDisplay.getGoodRxLink() + "\">" + getString(R.string.drug_pricing) + "</a>");
                // Fallback target for when the medication has no pricing link.
                Spannable spannable = (Spannable) Html.fromHtml("<a href=\"" + getString(R.string.good_rx_address) + "\">" + getString(R.string.drug_pricing) + "</a>");
                URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

                for (URLSpan span : spans) {
                    spannable.setSpan(new UnderlineSpan() {
                        public void updateDrawState(TextPaint tp) {
                            tp.setUnderlineText(false);
                        }
                    }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
                }
                txtDrugPricing.setText(spannable);
                txtDrugPricing.setTextColor(getResources().getColor(R.color.blue));
                final String url = getString(R.string.good_rx_address);
                LogHelper.e("Set URL:" + url);
                txtDrugPricing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        Analytics.trackEvent(IndividualMedicationActivity.this, "UX", "button_press", "GoodRX link");
                    }
                });
            }
        }
    }

    private void addButtonsActionListeners() {
        addListenerForClosing();
        // Archiving asks first: "yes" is set as the neutral button, and "no" only dismisses.
        btnArchive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IndividualMedicationActivity.this);
                builder.setMessage(getResources().getString(R.string.archive_confirmation_message));
                builder.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        archiveItem(medicationForDisplay.getId(), WebServicesConsts.ITEM_ARCHIVE_CODE);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditMedicationDialogue(medicationForDisplay.getId());
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialogue((int) medicationForDisplay.getId(), getResources().getString(R.string.delete_confirmation_medicine));
            }
        });

        // Only archived items get a restore listener, and it restores with the unarchive code
        // without asking for confirmation.
        if (!currentMode) {
            btnUnarchive.setOnClickListener(null);
            btnUnarchive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    archiveItem(medicationForDisplay.getId(), WebServicesConsts.ITEM_UNARCHIVE_CODE);

                }
            });
        }
    }

    // action 0 archives the item, any other value restores it
    public void archiveItem(long id, int action) {
        // The analytics label depends on whether action equals the archive code.
        Analytics.trackEvent(this, "UX", "button_press", (action == WebServicesConsts.ITEM_ARCHIVE_CODE ? "Archive Medication" : "Restore Medication"));
        // The task receives the item id and the medication type code, both as longs; on success
        // its callback shows a toast and closes this screen.
        new ArchiveItemTask(getAppPreferences(), this, this, new ArchiveItemCallback() {
            @Override
            public void updateData() {
                if (IndividualMedicationActivity.this != null) {
                    // The message follows currentMode, not action: archive is hidden on archived
                    // screens and restore is wired only on them, so the message matches the action
                    // taken.
                    String message = currentMode ? getString(R.string.item_archived) : getString(R.string.item_restored);
                    Toast.makeText(IndividualMedicationActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, action).execute(id, (long) WebServicesConsts.ITEM_TYPE_MEDICATION);
    }

    public void showEditMedicationDialogue(long medicationID) {
        // Opens the edit screen with the id under "medID"; FLAG_ACTIVITY_CLEAR_TOP reuses that
        // screen if it is already running in the task and closes the activities above it.
        Intent intent = new Intent(this, MedicationAddActivity.class);
        intent.putExtra("medID", medicationID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }


    public void showDeleteDialogue(final int medicationID, String dialogueText) {
        // Confirmation is handled by DeleteConfirmationDialog, which is given this activity both
        // as the context and as a second argument.
        DeleteConfirmationDialog.showDeleteDialogForIndividual(this, this, medicationID, dialogueText);
    }

    public void proceedDelete(final int medicationID) {
        Analytics.trackEvent(this, "UX", "button_press", "Delete Medication");
        // The id sent is medicationForDisplay's own id; this activity is passed as the callback,
        // so updateData runs once the task reports back.
        BasicDeleteTask.forMedication(this, this.getAppPreferences(), this, this, medicationForDisplay.getId(), this).execute();
    }

    @Override
    public void updateData() {
        Toast.makeText(this, getString(R.string.item_deleted), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Builds the image request from the server URL, then "getMedicationImage.json", then a query
     * with the token and the account, profile and medication ids.
     */
    private String getUrl(Medication medication) {
        account = UserManager.getSavedAccount(getAppPreferences());
        StringBuffer sb = new StringBuffer();

        // Locale.US keeps the numbers in ASCII digits, and profileId defaults to 0 when unset.
        // Example: token "t", account 5, profile 7 and medication 9 give
        // "?token=t&accountId=5&profileId=7&medicationId=9".
        String request = String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d&medicationId=%d", account.getToken(), account.getAccountId(), getAppPreferences().getLong("profileId", 0L), medication.getId());
        sb.append(WebServiceUrl.SERVER_URL).append("getMedicationImage.json")
                .append(request);

        return sb.toString();
    }

}
