/*
 * Feeds the profile screen's expandable list with six fixed groups: suggested medications, current
 * medications, drug allergies, doctors, pharmacies and profiles, with header titles taken from a
 * string array. The hosting ProfileActivity pushes data in through the setters. It also supplies
 * the current-or-archive mode, the loading flags and the preferences that shape every row. Row
 * buttons call back into that activity to edit, delete, archive or unarchive an item. When one of
 * groups 1 to 4 is empty and its data is not loading, the group reports a single child, and that
 * row shows a "no items" message instead of an item. Medication rows use their own layout and
 * holder, and each loads a per-medication picture from the web service.
 */
package com.jaldero.utils.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.Doctor;
import com.jaldero.cmn.DrugAllergy;
import com.jaldero.cmn.Medication;
import com.jaldero.cmn.Pharmacy;
import com.jaldero.cmn.Profile;
import com.jaldero.cmn.SimpleObject;
import com.jaldero.ui.ProfileActivity;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;
import com.jaldero.ws.WebServiceUrl;
import com.jaldero.ws.WebServicesConsts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Group positions 0 to 5 are hard-coded in getChild, getChildrenCount, getChildView, getGroupView
 * and shouldHideHeaderInArchiveMode, so the order of the title array has to match them.
 */
public class ProfileExpandableListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Cast to Activity and to ProfileActivity throughout, so the adapter only works when it is
	 * built with a ProfileActivity.
	 */
	private Context context = null;

	/**
	 * Header titles; the array's length is the group count returned by getGroupCount.
	 */
	private String[] profileTabs;
	/**
	 * Group 0 rows. Like the other lists, it starts empty so counts are zero before any setter
	 * runs, and it is replaced by reference rather than copied.
	 */
	private List<Medication> listOfNewMeds = new ArrayList<Medication>();
	private List<Medication> listOfMeds = new ArrayList<Medication>();
	private List<DrugAllergy> listOfAllergies = new ArrayList<DrugAllergy>();
	private List<Pharmacy> listOfPharmacies = new ArrayList<Pharmacy>();
	private List<Doctor> listOfDoctors = new ArrayList<Doctor>();
	private List<Profile> listOfProfiles = new ArrayList<Profile>();
	/**
	 * Read once in the constructor; its token and account id go into every medication image URL.
	 */
	private Account account;

	/**
	 * Confirmation texts passed to the activity's delete dialog, resolved once so each row bind
	 * reuses them.
	 */
	private String DELETE_CONFIRMATION_MEDICINE;
	private String DELETE_CONFIRMATION_ALLERGY;
	private String DELETE_CONFIRMATION_PROFILE;
	private String DELETE_CONFIRMATION_PHARMACY;
	private String DELETE_CONFIRMATION_DOCTOR;

	/**
	 * The two medication lists are stored by reference. The account is loaded from the activity's
	 * preferences, so the context must already be a ProfileActivity whose preferences are
	 * available.
	 */
	public ProfileExpandableListAdapter(Context context, List<Medication> currentMeds, List<Medication> suggestedMeds)
	{
		this.context = context;
		profileTabs = context.getResources().getStringArray(R.array.profile_items_list);
		listOfMeds = currentMeds;
		listOfNewMeds = suggestedMeds;

		DELETE_CONFIRMATION_MEDICINE = context.getResources().getString(R.string.delete_confirmation_medicine);
		DELETE_CONFIRMATION_ALLERGY = context.getResources().getString(R.string.delete_confirmation_allergy);
		DELETE_CONFIRMATION_PROFILE = context.getResources().getString(R.string.delete_confirmation_profile);
		DELETE_CONFIRMATION_PHARMACY = context.getResources().getString(R.string.delete_confirmation_pharmacy);
		DELETE_CONFIRMATION_DOCTOR = context.getResources().getString(R.string.delete_confirmation_doctor);

		account = UserManager.getSavedAccount(((ProfileActivity) context).getAppPreferences());
	}

	/**
	 * None of the setters notify the list, so the caller has to refresh the list view after
	 * swapping data.
	 */
	public void setCurrentMeds(List<Medication> listOfCurMeds)
	{
		this.listOfMeds = listOfCurMeds;
	}

	public void setNewMeds(List<Medication> listOfNewMeds)
	{
		this.listOfNewMeds = listOfNewMeds;
	}

	public void setDrugAllergies(List<DrugAllergy> listOfAllergies)
	{
		this.listOfAllergies = listOfAllergies;
	}

	public void setDoctors(List<Doctor> listOfDoctors)
	{
		this.listOfDoctors = listOfDoctors;
	}

	public void setPharmacies(List<Pharmacy> listOfPharmacies)
	{
		this.listOfPharmacies = listOfPharmacies;
	}

	public void setProfiles(List<Profile> listOfProfiles)
	{
		this.listOfProfiles = listOfProfiles;
	}

	/**
	 * Returns the item behind a row. For groups 1 to 4, an empty list still yields a fresh blank
	 * object, which matches the single placeholder child that getChildrenCount reports, so
	 * position 0 resolves. Groups 0 and 5 have no such fallback, and any position above 5 reads
	 * the suggested list.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		switch (groupPosition)
		{
		case 0:
			return listOfNewMeds.get(childPosition);
		case 1:
			if (listOfMeds.size() == 0)
			{
				return new Medication();
			}
			else
			{
				return listOfMeds.get(childPosition);
			}
		case 2:
			if (listOfAllergies.size() == 0)
			{
				return new DrugAllergy();
			}
			else
			{
				return listOfAllergies.get(childPosition);
			}
		case 3:
			if (listOfDoctors.size() == 0)
			{
				return new Doctor();
			}
			else
			{
				return listOfDoctors.get(childPosition);
			}
		case 4:
			if (listOfPharmacies.size() == 0)
			{
				return new Pharmacy();
			}
			else
			{
				return listOfPharmacies.get(childPosition);
			}
		case 5:
			return listOfProfiles.get(childPosition);
		default:
			return listOfNewMeds.get(childPosition);
		}
	}

	/**
	 * Product of the two positions: group 3, child 2 gives 6, and every child of group 0 or the
	 * first child of any group gives 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition * groupPosition;
	}

	/**
	 * Binds one child row. Groups 0 and 1 are handed to getChildViewMedicine. Groups 2 to 4 return
	 * a message row early when empty and otherwise fill the shared simple item layout; group 5
	 * fills that same layout from a profile. Every item row then passes through the archive-mode
	 * styling and the view-only permission check at the end, which override visibilities set in
	 * the group branches.
	 */
	@Override
	@SuppressLint("ResourceType")
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View oldView, ViewGroup parent)
	{
		View view = oldView;
		// Medications
		if (groupPosition == 0 || groupPosition == 1)
		{
			view = getChildViewMedicine(groupPosition, childPosition, isLastChild, oldView, parent);
			// The empty current-medications message row returns here, before the final steps that
			// look up action views by id.
			if (groupPosition == 1 && listOfMeds.size() == 0)
			{
				return view;
			}
		}

		// Allergies
		if (groupPosition == 2)
		{
			// Message row for no allergies; unlike doctors and pharmacies, it has no archived-mode
			// wording.
			if (listOfAllergies.size() == 0)
			{
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.missing_items_message, parent, false);
				((TextView) view.findViewById(R.id.txtNoItems)).setText(context.getResources().getString(R.string.no_allergies));
				return view;
			}
			final DrugAllergy currentDrugAllergy = (DrugAllergy) getChild(groupPosition, childPosition);
			SimpleItemProfileViewHolder holder = null;

			// A recycled view is reused with its tagged holder only when this check passes;
			// otherwise a fresh row is inflated, and its holder is stored as the tag for later
			// reuse.
			if (oldView == null || oldView.getId() != R.layout.profile_simple_list_item)
			{
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.profile_simple_list_item, parent, false);
				holder = new SimpleItemProfileViewHolder(view);
				view.setTag(holder);
			}
			else
			{
				view = oldView;
				holder = (SimpleItemProfileViewHolder) view.getTag();
			}

			if (currentDrugAllergy != null || view.getId() != R.layout.profile_simple_list_item)
			{
				// Allergy rows offer edit and delete but no archive action, and they use only the
				// first footer, so the other slots left over from a recycled row are hidden.
				holder.btnEdit.setVisibility(View.VISIBLE);
				String currentMedication = currentDrugAllergy != null ? currentDrugAllergy.getMedication() : null;
				if (currentMedication != null)
				{
					holder.txtHeaderOne.setText(currentDrugAllergy.getMedication() + "");
				}

				String reactions = currentDrugAllergy.getReactionsString();
				if (reactions != null)
				{
					// With the reactions text "Rash", the footer reads the localized reaction
					// label followed by ": Rash".
					holder.txtFooterOne.setText(context.getString(R.string.reaction) + ": " + reactions);
				}
				holder.rlFooter.setVisibility(View.VISIBLE);

				holder.llActions.setVisibility(View.VISIBLE);
				holder.btnArchive.setVisibility(View.GONE);
				view.findViewById(R.id.viewDivider).setVisibility(View.GONE);
				view.findViewById(R.id.txtFooterTwo).setVisibility(View.GONE);
				view.findViewById(R.id.txtFooterThree).setVisibility(View.GONE);
				holder.btnDelete.setVisibility(View.VISIBLE);
				// Listeners are replaced on every bind, so a recycled row's buttons act on the
				// item it now shows, captured in the final locals.
				holder.btnDelete.setOnClickListener(null);
				holder.btnEdit.setOnClickListener(null);
				// Allergies are identified by child position here, while doctors and pharmacies
				// pass their item id in the same argument.
				holder.btnDelete.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((ProfileActivity) context).showDeleteDialogue(groupPosition, childPosition, DELETE_CONFIRMATION_ALLERGY);
					}
				});
				holder.btnEdit.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((ProfileActivity) context).showEditDrugAllergy(currentDrugAllergy);
					}
				});
				holder.txtFooterThree.setVisibility(View.GONE);
			}
		}

		// Doctors
		if (groupPosition == 3)
		{
			// The message depends on mode: one text for no current doctors and another for no
			// archived doctors.
			if (listOfDoctors.size() == 0)
			{
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.missing_items_message, parent, false);
				if (((ProfileActivity) context).isInCurrentMode())
				{
					((TextView) view.findViewById(R.id.txtNoItems)).setText(context.getResources().getString(R.string.no_doctors));
				}
				else
				{
					((TextView) view.findViewById(R.id.txtNoItems)).setText(context.getResources().getString(R.string.no_archived_doctors));
				}
				return view;
			}
			final Doctor currentDocotor = (Doctor) getChild(groupPosition, childPosition);
			SimpleItemProfileViewHolder holder = null;

			if (oldView == null || oldView.getId() != R.layout.profile_simple_list_item)
			{
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.profile_simple_list_item, parent, false);
				holder = new SimpleItemProfileViewHolder(view);
				view.setTag(holder);
			}
			else
			{
				view = oldView;
				holder = (SimpleItemProfileViewHolder) view.getTag();
			}

			// Doctor rows show edit, archive and delete. The clinic name is the second header, and
			// phone and address are the first two footers; the third footer is hidden.
			if (currentDocotor != null)
			{
				holder.btnEdit.setVisibility(View.VISIBLE);
				holder.btnArchive.setVisibility(View.VISIBLE);
				holder.btnDelete.setVisibility(View.VISIBLE);
				holder.rlFooter.setVisibility(View.VISIBLE);
				holder.txtHeaderOne.setText(currentDocotor.getNameWithSpaces());

				holder.txtHeaderTwo.setText(currentDocotor.getClinicName());

				holder.txtFooterOne.setText(currentDocotor.getPhone());
				holder.txtFooterTwo.setText(currentDocotor.getAddress());

				holder.btnDelete.setOnClickListener(null);
				holder.btnArchive.setOnClickListener(null);
				holder.btnEdit.setOnClickListener(null);

				holder.btnEdit.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((ProfileActivity) context).showEditDoctor(currentDocotor);
					}
				});

				holder.btnArchive.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((ProfileActivity) context).archiveItem(currentDocotor.getId(), WebServicesConsts.ITEM_TYPE_DOCTOR, WebServicesConsts.ITEM_ARCHIVE_CODE);
					}
				});
				// A doctor whose getnpi value is non-empty gets an error message through the
				// activity instead of the delete dialog. Other doctors open the dialog with the
				// doctor id in the position argument.
				holder.btnDelete.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!TextUtils.isEmpty(currentDocotor.getnpi()))
						{
							((ProfileActivity) context).onServerError(context.getString(R.string.auto_imported_doctor_delete_error));
						}
						else
						{
							((ProfileActivity) context).showDeleteDialogue(groupPosition, currentDocotor.getId(), DELETE_CONFIRMATION_DOCTOR);
						}

					}
				});

				// The unarchive listener is attached only in archive mode, the same condition
				// under which the final block makes the unarchive button visible.
				if (!((ProfileActivity) context).isInCurrentMode())
				{
					holder.btnUnarchive.setOnClickListener(null);
					holder.btnUnarchive.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							((ProfileActivity) context).archiveItem(currentDocotor.getId(), WebServicesConsts.ITEM_TYPE_DOCTOR, WebServicesConsts.ITEM_UNARCHIVE_CODE);
						}
					});
				}

				holder.txtFooterThree.setVisibility(View.GONE);
			}
		}

		// Pharmacies
		if (groupPosition == 4)
		{
			// Same mode-dependent empty message as doctors, with pharmacy wording.
			if (listOfPharmacies.size() == 0)
			{
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.missing_items_message, parent, false);
				if (((ProfileActivity) context).isInCurrentMode())
				{
					((TextView) view.findViewById(R.id.txtNoItems)).setText(context.getResources().getString(R.string.no_pharmacies));
				}
				else
				{
					((TextView) view.findViewById(R.id.txtNoItems)).setText(context.getResources().getString(R.string.no_archived_pharmacies));
				}
				return view;
			}
			final Pharmacy currentPharmacy = (Pharmacy) getChild(groupPosition, childPosition);
			SimpleItemProfileViewHolder holder = null;

			if (oldView == null || oldView.getId() != R.layout.profile_simple_list_item)
			{
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.profile_simple_list_item, parent, false);
				holder = new SimpleItemProfileViewHolder(view);
				view.setTag(holder);
			}
			else
			{
				view = oldView;
				holder = (SimpleItemProfileViewHolder) view.getTag();
			}

			// Pharmacy rows mirror doctor rows but have no second header line.
			if (currentPharmacy != null)
			{
				holder.btnEdit.setVisibility(View.VISIBLE);
				holder.btnArchive.setVisibility(View.VISIBLE);
				holder.btnDelete.setVisibility(View.VISIBLE);
				holder.txtHeaderOne.setText(currentPharmacy.getName() + "");
				holder.rlFooter.setVisibility(View.VISIBLE);
				holder.txtFooterOne.setText(currentPharmacy.getPhone());
				holder.txtFooterTwo.setText(currentPharmacy.getAddress());

				holder.btnEdit.setOnClickListener(null);
				holder.btnDelete.setOnClickListener(null);
				holder.btnArchive.setOnClickListener(null);

				holder.btnEdit.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((ProfileActivity) context).showEditPharmacy(currentPharmacy);
					}
				});

				// The same getnpi rule as for doctors applies: a non-empty value is refused with a
				// pharmacy-specific error, and otherwise the pharmacy id goes to the delete
				// dialog.
				holder.btnDelete.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (!TextUtils.isEmpty(currentPharmacy.getnpi()))
						{
							((ProfileActivity) context).onServerError(context.getString(R.string.auto_imported_pharmacy_delete_error));
						}
						else
						{
							((ProfileActivity) context).showDeleteDialogue(groupPosition, currentPharmacy.getId(), DELETE_CONFIRMATION_PHARMACY);
						}

					}
				});
				holder.btnArchive.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((ProfileActivity) context).archiveItem(currentPharmacy.getId(), WebServicesConsts.ITEM_TYPE_PHARMACY, WebServicesConsts.ITEM_ARCHIVE_CODE);
					}
				});

				if (!((ProfileActivity) context).isInCurrentMode())
				{
					holder.btnUnarchive.setOnClickListener(null);
					holder.btnUnarchive.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							((ProfileActivity) context).archiveItem(currentPharmacy.getId(), WebServicesConsts.ITEM_TYPE_PHARMACY, WebServicesConsts.ITEM_UNARCHIVE_CODE);
						}
					});
				}
				holder.btnDelete.setVisibility(View.VISIBLE);
				holder.txtFooterThree.setVisibility(View.GONE);
			}
		}

		// Profiles
		if (groupPosition == 5)
		{
			// Profiles have no empty-list message row, because getChildrenCount returns the
			// profile count directly for group 5.
			SimpleItemProfileViewHolder holder = null;

			if (oldView == null || oldView.getId() != R.layout.profile_simple_list_item)
			{
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.profile_simple_list_item, parent, false);
				holder = new SimpleItemProfileViewHolder(view);
				view.setTag(holder);
			}
			else
			{
				view = oldView;
				holder = (SimpleItemProfileViewHolder) view.getTag();
			}

			final Profile currentProfile = listOfProfiles.get(childPosition);

			if (currentProfile != null)
			{

				// The name is written only when both parts are present, and each later field only
				// when it is non-null.
				if (currentProfile.getFirstName() != null && currentProfile.getLastName() != null)
				{
					String finalString = currentProfile.getFirstName() + " " + currentProfile.getLastName();
					holder.txtHeaderOne.setText(finalString);
				}

				String dob = currentProfile.getPrettyDate();
				String email = currentProfile.getEmail();
				String phone = currentProfile.getPhone();
				String timeZone = currentProfile.getTimeZone();

				if (dob != null)
				{
					holder.txtHeaderTwo.setText(dob);
				}

				if (email != null)
				{
					holder.txtFooterOne.setText(email);
				}

				if (phone != null)
				{
					holder.txtFooterTwo.setText(phone);
				}

				if (timeZone != null)
				{
					holder.txtFooterThree.setText(timeZone);
				}

				// Profiles can only be edited from this row; delete loses its listener and is
				// hidden below, along with archive.
				holder.btnDelete.setOnClickListener(null);

				holder.btnEdit.setOnClickListener(null);
				holder.btnEdit.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((ProfileActivity) context).showEditPersonalInformation(currentProfile);
					}
				});

				holder.rlFooter.setVisibility(View.VISIBLE);
				holder.txtFooterThree.setVisibility(View.VISIBLE);

				holder.btnArchive.setVisibility(View.GONE);
				holder.btnDelete.setVisibility(View.GONE);

				// Editing requires the "isAccountOwner" preference, which counts as true when the
				// key is absent.
				if (((ProfileActivity) context).getAppPreferences().getBoolean("isAccountOwner", true))
				{
					holder.btnEdit.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.btnEdit.setVisibility(View.GONE);
				}
			}
		}

		// Archive mode greys the row, hides edit and archive, and shows unarchive. Current mode
		// restores white and, except for profiles, edit but leaves archive visibility to the code above.
		if (!((ProfileActivity) context).isInCurrentMode())
		{
			view.findViewById(R.id.llMedInfoWrapper).setBackgroundColor(context.getResources().getColor(R.color.grey_archived));
			view.findViewById(R.id.btnEdit).setVisibility(View.GONE);
			view.findViewById(R.id.btnArchive).setVisibility(View.GONE);
			view.findViewById(R.id.btnUnarchive).setVisibility(View.VISIBLE);

		}
		else
		{
			view.findViewById(R.id.llMedInfoWrapper).setBackgroundColor(context.getResources().getColor(R.color.white));
			// Profile rows keep the edit visibility decided by the owner check above.
			if (groupPosition != 5)
			{
				view.findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
			}

		}

		// A stored permission code equal to the view-only code hides the whole action bar; a
		// missing key reads as 0.
		if (((ProfileActivity) context).getAppPreferences().getInt("profilePermissions", 0) == WebServicesConsts.USER_CAN_VIEW_ONLY_CODE)
		{
			view.findViewById(R.id.llActions).setVisibility(View.GONE);

		}
		else
		{
			view.findViewById(R.id.llActions).setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Binds a medication row for group 0 (suggested) or group 1 (current). An empty current list
	 * yields a mode-specific message row. Otherwise the medication layout is inflated or reused,
	 * filled from the Medication, and wired to the activity's delete, archive, edit and unarchive
	 * actions.
	 */
	@SuppressLint("ResourceType")
	public View getChildViewMedicine(final int groupPosition, final int childPosition, boolean isLastChild, View oldView, ViewGroup parent)
	{
		if (listOfMeds.size() == 0 && groupPosition == 1)
		{
			View view = ((Activity) context).getLayoutInflater().inflate(R.layout.missing_items_message, parent, false);
			if (((ProfileActivity) context).isInCurrentMode())
			{
				((TextView) view.findViewById(R.id.txtNoItems)).setText(context.getResources().getString(R.string.no_medications));
			}
			else
			{
				((TextView) view.findViewById(R.id.txtNoItems)).setText(context.getResources().getString(R.string.no_archived_medications));
			}
			return view;
		}

		final Medication medication = (Medication) getChild(groupPosition, childPosition);
		MedHolder holder = null;
		View view = oldView;

		if (oldView == null || oldView.getId() != R.layout.item_medication_profile)
		{
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_medication_profile, parent, false);
			holder = new MedHolder(view);
			view.setTag(holder);
		}
		else
		{
			// getChildType returns 0 for both medication groups, so a reused medication row takes
			// its holder from the tag.
			switch (getChildType(groupPosition, childPosition))
			{
			case 0:
			case 1:
				holder = (MedHolder) view.getTag();
				break;
			case 2:
				break;
			default:
				break;
			}
		}

		if (medication != null)
		{
			// The alarm icon marks medications that have a reminder.
			if (medication.isMedReminder())
			{
				if (holder.imgHasAlarm != null)
				{
					holder.imgHasAlarm.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				holder.imgHasAlarm.setVisibility(View.GONE);
			}

			String finalString = "";

			// The picture is requested by medication id on every bind, replacing whatever a
			// recycled row showed.
			setMedicationImage(holder.imgMedPicture, medication.getId());

			// Check if its on prescriptions or not
			if (groupPosition == 0)
			{
				// Group 0 gets the suggested-medication variant of the layout, and group 1 the
				// current one.
				addRulesForDifferentMedsType(view, true);
			}
			else
			{
				addRulesForDifferentMedsType(view, false);
			}

			holder.txtMedName.setText(medication.getName() + "");

			// A reason counts as given only when it is non-empty and its lowercased text does not
			// contain the not_sure string; otherwise it is drawn in red. A null reason becomes
			// empty, so the line shows only the label.
			String reason = medication.getReason();
			if ((reason != null && !reason.equals("")) && !reason.toLowerCase(Locale.getDefault()).contains(context.getString(R.string.not_sure)))
			{
				holder.txtMedReason.setTextColor(context.getResources().getColor(R.color.black));
			}
			else
			{
				if (reason == null)
				{
					reason = "";
				}

				holder.txtMedReason.setTextColor(context.getResources().getColor(R.color.red));
			}

			// Suggested rows show no reason line; current rows show the reason label, ": " and the
			// reason.
			if (groupPosition != 0)
			{
				finalString += context.getString(R.string.reason) + ": " + reason;
				holder.txtMedReason.setText(finalString);
			}
			else
			{
				holder.txtMedReason.setText("");
			}

			// Each instruction name is followed by ", ", so instructions named "A" and "B" read
			// "A, B, ".
			SimpleObject[] instructions = medication.getSpecialInstructions();

			StringBuilder builder = new StringBuilder();

			if (instructions != null)
			{
				if (instructions.length > 0)
				{
					for (SimpleObject instruction : instructions)
					{
						builder.append(instruction.getName()).append(", ");
					}
				}
			}

			if (medication.getSpecialInstructions() != null)
			{
				if (!builder.equals(""))
				{
					holder.txtMedInstructions.setText(builder.toString());
				}
			}

			// A quantity equal to the text "null" is treated as missing and shown blank.
			if (medication.getQuantity() != null && !medication.getQuantity().equals("null"))
			{
				holder.txtHowMuch.setText(medication.getQuantity());
			}
			else
			{
				holder.txtHowMuch.setText("");
			}
			if (medication.getFrequency() != null)
			{
				holder.txtHowOften.setText(medication.getFrequency());
			}

			holder.btnDelete.setOnClickListener(null);
			holder.btnArchive.setOnClickListener(null);
			holder.btnEdit.setOnClickListener(null);

			// Delete is keyed by child position. Archive and unarchive pass the medication id with
			// the medication item type and the archive or unarchive code.
			holder.btnDelete.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((ProfileActivity) context).showDeleteDialogue(groupPosition, childPosition, DELETE_CONFIRMATION_MEDICINE);
				}
			});

			holder.btnArchive.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((ProfileActivity) context).archiveItem(medication.getId(), WebServicesConsts.ITEM_TYPE_MEDICATION, WebServicesConsts.ITEM_ARCHIVE_CODE);
				}
			});

			// In group 0, addRulesForDifferentMedsType relabels this button as confirm; the flag
			// sent to the activity is true only for that group.
			holder.btnEdit.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					boolean isCurrentMeds = groupPosition == 0 ? true : false;
					((ProfileActivity) context).showEditMedicationDialog(medication.getId(), isCurrentMeds);
				}
			});

			if (!((ProfileActivity) context).isInCurrentMode())
			{
				holder.btnUnarchive.setOnClickListener(null);
				holder.btnUnarchive.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((ProfileActivity) context).archiveItem(medication.getId(), WebServicesConsts.ITEM_TYPE_MEDICATION, WebServicesConsts.ITEM_UNARCHIVE_CODE);
					}
				});
			}

			// Tapping the row body opens the single-medication screen, but only for current
			// medications.
			if (groupPosition == 1)
			{
				holder.rlMedicineBody.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((ProfileActivity) context).showIndividualMedicationActivity(medication);
					}
				});
			}
		}

		// The same view-only rule as at the end of getChildView, applied to the medication
		// layout's action bar.
		if (((ProfileActivity) context).getAppPreferences().getInt("profilePermissions", 0) == WebServicesConsts.USER_CAN_VIEW_ONLY_CODE)
		{
			view.findViewById(R.id.llActions).setVisibility(View.GONE);

		}
		else
		{
			view.findViewById(R.id.llActions).setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Loads the picture asynchronously through the ImageLoader singleton, which must have been
	 * initialised before the first bind. The pills drawable shows while loading and for an empty
	 * URL, corners are rounded to the photo_med_rad dimension, and results are cached on disk.
	 */
	private void setMedicationImage(ImageView medImage, long medicationId)
	{
		ImageViewAware imageAware = new ImageViewAware(medImage, false);

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pills)
				.showImageForEmptyUri(R.drawable.pills) // resource or drawable
				.displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.photo_med_rad))).cacheOnDisk(true)
				.build();

		ImageLoader.getInstance().displayImage(getUrl(medicationId), imageAware, options);

	}

	/**
	 * Appends a query template to the server base and fills it with Locale.US, so the %d values
	 * stay ASCII digits on any device locale. A missing profileId preference becomes 0. Account
	 * 12, profile 34 and medication 56 give
	 * "...getMedicationImage.json?token=<token>&accountId=12&profileId=34&medicationId=56".
	 */
	private String getUrl(long medicationId)
	{

		StringBuffer buffer = new StringBuffer();
		String sb = buffer.append(WebServiceUrl.SERVER_URL).append("getMedicationImage.json").append("?token=%s&accountId=%d&profileId=%d&medicationId=%d")
				.toString();

		return String.format(Locale.US, sb, account.getToken(), account.getAccountId(), ((ProfileActivity) context).getAppPreferences().getLong("profileId", 0), medicationId);
	}

	/**
	 * For suggested medications, this shows the new-medication section, hides delete, and turns
	 * edit into a confirm button with its own icon and text. For current medications, it shows the
	 * current section with archive and delete. Archive is made visible in both cases; archive mode
	 * later hides it in getChildView.
	 */
	private void addRulesForDifferentMedsType(View view, boolean isOnPrescriptions)
	{
		if (isOnPrescriptions)
		{
			view.findViewById(R.id.llCurrMed).setVisibility(View.GONE);
			view.findViewById(R.id.llNewMed).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btnArchive).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btnDelete).setVisibility(View.GONE);

			TextView txtEdit = (TextView) view.findViewById(R.id.btnEdit);
			txtEdit.setVisibility(View.VISIBLE);
			txtEdit.setText(context.getString(R.string.confirm));

			txtEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_confirm, 0, 0, 0);
			((TextView) view.findViewById(R.id.txtNewMeds)).setText(context.getResources().getString(R.string.edit_new_medication));
		}
		else
		{
			view.findViewById(R.id.llCurrMed).setVisibility(View.VISIBLE);
			view.findViewById(R.id.llNewMed).setVisibility(View.GONE);
			view.findViewById(R.id.btnArchive).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Makes any touch on the edit button show a short toast. Returning true consumes the touch, so
	 * the button's click listener no longer fires.
	 */
	public void addUnderConstructionToastEdit(View view)
	{
		view.findViewById(R.id.btnEdit).setOnTouchListener(null);
		view.findViewById(R.id.btnEdit).setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Toast.makeText(context, "Under construction.", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

	}

	/**
	 * Title for the header; groupPosition has to be within the profileTabs array.
	 */
	@Override
	public Object getGroup(int groupPosition)
	{
		return profileTabs[groupPosition];
	}

	/**
	 * Binds a group header, reusing a recycled header's holder when its check passes. While the
	 * suggested list is empty, the group 0 header is replaced by an empty layout. In archive mode,
	 * so are the headers that shouldHideHeaderInArchiveMode selects. Those blank views carry no
	 * holder tag, so later binds inflate a fresh header for them.
	 */
	@Override
	@SuppressLint("ResourceType")
	public View getGroupView(int groupPosition, boolean isExpanded, View oldView, ViewGroup parent)
	{

		HeaderViewHolder holder = null;
		View view = oldView;

		if (oldView != null && oldView.getId() == R.layout.header_profile)
		{
			holder = (HeaderViewHolder) view.getTag();
		}
		else
		{
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			holder = new HeaderViewHolder();
			view = inflater.inflate(R.layout.header_profile, parent, false);

			holder.text = (TextView) view.findViewById(R.id.txtHeaderProfileItemTitle);
			holder.llHeaderWrapper = (LinearLayout) view.findViewById(R.id.llHeaderProfileWrapper);
			holder.image = (ImageView) view.findViewById(R.id.imgHeaderProfileImage);
			holder.txtCountNewMedsProfile = (TextView) view.findViewById(R.id.txtCountNewMedsProfile);

			view.setTag(holder);
		}

		if (((listOfNewMeds != null && listOfNewMeds.size() == 0) && groupPosition == 0) || (!((ProfileActivity) context).isInCurrentMode() && shouldHideHeaderInArchiveMode(groupPosition)))
		{
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.blank_layout, parent, false);
			return view;
		}
		else
		{
			holder.text.setText(profileTabs[groupPosition]);
		}

		// The expand or collapse icon follows the group's current state.
		if (isExpanded)
		{
			holder.image.setImageResource(R.drawable.ic_collapse_group);
		}
		else
		{
			holder.image.setImageResource(R.drawable.ic_expand_group);
		}

		// Only the suggested group sets the count badge; three suggestions show "3".
		if (groupPosition == 0)
		{
			if (listOfNewMeds != null && listOfNewMeds.size() > 0)
			{
				holder.txtCountNewMedsProfile.setVisibility(View.VISIBLE);
				holder.txtCountNewMedsProfile.setText(String.valueOf(listOfNewMeds.size()));
			}
		}

		return view;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	/**
	 * Two row types keep medication rows and simple item rows in separate recycling pools,
	 * matching the values returned by getChildType.
	 */
	@Override
	public int getChildTypeCount()
	{
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition)
	{
		if (groupPosition == 0 || groupPosition == 1)
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	/**
	 * For groups 1 to 4, an empty list counts as one child while the activity is not loading that
	 * data, which leaves room for the message row; during loading it counts as zero, so no message
	 * appears until the load ends. For example, no doctors and no load in progress gives 1. Groups
	 * 0 and 5 report their real sizes, and positions past 5 have no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		switch (groupPosition)
		{
		case 0:
			return listOfNewMeds.size();

		case 1:
			if (listOfMeds.size() == 0 && !((ProfileActivity) context).isGettingMedicationsData())
			{
				return 1;
			}
			else
			{
				return listOfMeds.size();
			}
		case 2:
			if (listOfAllergies.size() == 0 && !((ProfileActivity) context).isGettingAllergiesData())
			{
				return 1;
			}
			else
			{
				return listOfAllergies.size();
			}
		case 3:
			LogHelper.e("GETTING" + ((ProfileActivity) context).isGettingDoctorsData());
			if (listOfDoctors.size() == 0 && !((ProfileActivity) context).isGettingDoctorsData())
			{
				return 1;
			}
			else
			{
				return listOfDoctors.size();
			}
		case 4:
			if (listOfPharmacies.size() == 0 && !((ProfileActivity) context).isGettingPharmaciesData())
			{
				return 1;
			}
			else
			{
				return listOfPharmacies.size();
			}
		case 5:
			return listOfProfiles.size();
		default:
			return 0;
		}
	}

	@Override
	public int getGroupCount()
	{
		return profileTabs.length;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Both id methods derive ids from positions, so the adapter reports them as unstable.
	 */
	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * True for suggested medications, allergies and profiles, whose headers are hidden in archive
	 * mode. Current medications, doctors, pharmacies and any other position return false.
	 */
	public boolean shouldHideHeaderInArchiveMode(int groupPosition)
	{
		if (groupPosition == 2 || groupPosition == 0 || groupPosition == 5)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
