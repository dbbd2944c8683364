/*
 * Shows today's medication reminders for one of three tabs (index 0, 1 or 2) in a sticky-header
 * list, and turns row button presses into server requests. A static factory stores the tab, the
 * reminder list and the profile's medication count in static fields, so every instance shares
 * them. The factory must run before the view is created, because onViewCreated reads those fields.
 * Building the view reorders the list in place, computes where each header starts and hands the
 * result to DashboardAdapter. Row callbacks start tracking, video URL, info URL or price tasks
 * with this fragment as callback; a successful tracking result makes MainActivity refresh the tab.
 */
package com.jaldero.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jaldero.R;
import com.jaldero.cmn.MedicationReminder;
import com.jaldero.entity.GoodRxResponse;
import com.jaldero.entity.getMedicationTracking.GetMedicationReminder;
import com.jaldero.entity.todaysMedication.TodaysMedicationRequest;
import com.jaldero.entity.vucaUrl.VucaUrlRequest;
import com.jaldero.interfaces.restCallBack.GetMedicationInfoURLInterface;
import com.jaldero.interfaces.restCallBack.GetVucaURLInterface;
import com.jaldero.interfaces.restCallBack.GoodRxInterface;
import com.jaldero.interfaces.restCallBack.TodayMedTrackingInterface;
import com.jaldero.restService.GetMedInfoURLTask;
import com.jaldero.restService.GetVucaURLTask;
import com.jaldero.restService.dashboard.RetroMedicationTrackingTask;
import com.jaldero.restService.dashboard.TodayMedTrackingTask;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.MainActivity;
import com.jaldero.ui.MedicationAddActivity;
import com.jaldero.ui.MedicationInfoActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.adapters.DashboardAdapter;
import com.jaldero.ws.MedicationInfoURLTask;
import com.jaldero.ws.RetrieveVucaVideoURLTask;
import com.jaldero.ws.ServerErrorCallback;
import com.jaldero.ws.TaskCompletedListener;
import com.jaldero.ws.TrackMedicationsTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TodaysMedsFragment extends Fragment implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener, DashboardAdapter.ListButtonClickedListener,
		TaskCompletedListener, DialogInterface.OnDismissListener, View.OnClickListener, ServerErrorCallback, TodayMedTrackingInterface,
		GetVucaURLInterface, GetMedicationInfoURLInterface, GoodRxInterface {

	/**
	 * Delay in milliseconds between a pull-to-refresh gesture and the refresh call, so the spinner
	 * stays visible at least this long before setRefreshing(false) hides it.
	 */
	private static int REFRESH_CIRCLE_APPEARANCE_TIME = 500;

	@BindView(R.id.stickyList)
	StickyListHeadersListView stickyList;
	@BindView(R.id.txtEmptyTitle)
	TextView txtEmptyTitle;
	@BindView(R.id.txtEmpty)
	TextView txtEmpty;
	@BindView(R.id.refreshLayout)
	SwipeRefreshLayout refreshLayout;
	@BindView(R.id.welcome_pills)
	ImageView welcomeIcon;
	@BindView(R.id.btn_add_medication)
	Button btnAddMedication;
	@BindView(R.id.txtTabUpcomingTitle)
	TextView txtTabUpcomingTitle;
	@BindView(R.id.txtTabSnoozedTitle)
	TextView txtTabSnoozedTitle;
	@BindView(R.id.txtTabNewTitle)
	TextView txtTabNewTitle;
	@BindView(R.id.rlTabUpcoming)
	RelativeLayout rlTabUpcoming;
	@BindView(R.id.rlTabSnoozed)
	RelativeLayout rlTabSnoozed;
	@BindView(R.id.rlTabNew)
	RelativeLayout rlTabNew;
	@BindView(R.id.txtSnoozedCounter)
	TextView txtSnoozedCounter;
	@BindView(R.id.txtNewCounter)
	TextView txtNewCounter;

	/**
	 * Holds the fragment made by the most recent factory call; every factory call replaces it.
	 */
	private static TodaysMedsFragment instance;
	/**
	 * Static, so it is shared by every instance; set by the getInstance factories and reordered in
	 * place by populateList.
	 */
	private static List<MedicationReminder> listOfMedications;
	private MainActivity mainActivity;
	private Dialog autoPopMedicationsDialog;
	/**
	 * Set by the auto-import dialog's controls before it closes; onDismiss opens the add screen
	 * only while this is false.
	 */
	private boolean isAutoImport;
	/**
	 * Only the three-argument factories set this, so the two-argument ones keep whatever value an
	 * earlier call left. It chooses the empty-state text and whether addMedication shows the group
	 * dialog.
	 */
	private static int currentProfileMedsCount;
	private String accountType;
	private long profileID;
	private Dialog medicationVucaDialog;
	private SharedPreferences appPreferences;
	private DashboardAdapter adapter;
	/**
	 * Selected tab index shared by all instances; it drives header building, empty-state text,
	 * highlighting and which tab a refresh reloads.
	 */
	private static int tab;
	/**
	 * List the adapter actually shows; set by getNewInstance and reordered in place by
	 * populateMedicationList.
	 */
	private static List<GetMedicationReminder> listMedications;
	/**
	 * Filled as a side effect of the section methods, one header per entry of the section array
	 * they return, in the same order.
	 */
	private List<String> headersList;

	/**
	 * Writes the arguments into static fields rather than a Bundle, so another factory call made
	 * before this fragment's view exists changes what this fragment shows.
	 */
	public static TodaysMedsFragment getInstance(int selectedTab, List<MedicationReminder> listOfMedications) {
		tab = selectedTab;
		TodaysMedsFragment.listOfMedications = listOfMedications;
		instance = new TodaysMedsFragment();
		return instance;
	}

	/**
	 * Fills listMedications, the list that populateMedicationList (the path initViews uses) reads.
	 */
	public static TodaysMedsFragment getNewInstance(int selectedTab, List<GetMedicationReminder> listOfMedications) {
		tab = selectedTab;
		TodaysMedsFragment.listMedications = listOfMedications;
		instance = new TodaysMedsFragment();
		return instance;
	}

	public static TodaysMedsFragment getInstance(int selectedTab, List<MedicationReminder> listOfMedications,
			int currentProfileMedsCount) {
		tab = selectedTab;
		TodaysMedsFragment.listOfMedications = listOfMedications;
		TodaysMedsFragment.currentProfileMedsCount = currentProfileMedsCount;
		instance = new TodaysMedsFragment();
		return instance;
	}

	public static TodaysMedsFragment getNewInstance(int selectedTab, List<GetMedicationReminder> listOfMedications,
			int currentProfileMedsCount) {
		tab = selectedTab;
		TodaysMedsFragment.listMedications = listOfMedications;
		TodaysMedsFragment.currentProfileMedsCount = currentProfileMedsCount;
		instance = new TodaysMedsFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_todays_meds, null);
		ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * The host is cast to MainActivity and BaseActivity here and in most callbacks, so this
	 * fragment only works inside MainActivity.
	 */
	@Override
	public void onViewCreated(View container, Bundle savedInstanceState) {
		super.onViewCreated(container, savedInstanceState);
		((BaseActivity) getActivity()).setHeaders(getString(R.string.todays_medications));
		// initViews runs before highlightTab, and both need the bound views. accountType and
		// profileID are read afterwards because only addMedication and the auto-import dialog use
		// them.
		initViews();
		initTabListeners();
		highlightTab();
		accountType = ((MainActivity) getActivity()).getAppPreferences().getString("accountType", "");
		profileID = ((MainActivity) getActivity()).getAppPreferences().getLong("profileId", -1);
		setHasOptionsMenu(true);
	}

	/**
	 * Wires the list, fills it, and switches to an empty-state screen when the adapter has no
	 * items.
	 */
	private void initViews() {
		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);

		// Must run before the count check below, since it is what sets the adapter.
		populateMedicationList();

		// If listMedications was null, no adapter was set, and the list stays visible with no
		// empty-state text.
		if (stickyList != null && stickyList.getAdapter() != null && stickyList.getAdapter().getCount() < 1) {
			stickyList.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			// For tabs 0 and 2, a profile that has medications but nothing listed gets a plain
			// "none" message. A profile with no medications gets the welcome title, the icon and
			// the add button.
			if (tab == 0) {
				if (currentProfileMedsCount > 0) {
					welcomeIcon.setVisibility(View.GONE);
					btnAddMedication.setVisibility(View.GONE);
					txtEmpty.setText(getString(R.string.no_upcoming_meds_list));
					txtEmptyTitle.setText(getString(R.string.upcoming_meds));
				} else {
					txtEmpty.setText(getString(R.string.empty_upcoming_list));
					txtEmptyTitle.setText(getString(R.string.welcome1));
					welcomeIcon.setVisibility(View.VISIBLE);
					btnAddMedication.setVisibility(View.VISIBLE);
				}
			} else if (tab == 1) {
				txtEmpty.setText(getString(R.string.empty_snoozed_list));
				txtEmptyTitle.setText(getString(R.string.snoozed_meds));
				welcomeIcon.setVisibility(View.GONE);
				btnAddMedication.setVisibility(View.GONE);
			} else if (tab == 2) {
				if (currentProfileMedsCount > 0) {
					welcomeIcon.setVisibility(View.GONE);
					btnAddMedication.setVisibility(View.GONE);
					txtEmpty.setText(getString(R.string.no_new_meds_list));
					txtEmptyTitle.setText(getString(R.string.new_meds));
				} else {
					txtEmpty.setText(getString(R.string.empty_new_list));
					txtEmptyTitle.setText(getString(R.string.welcome1));
					welcomeIcon.setVisibility(View.VISIBLE);
					btnAddMedication.setVisibility(View.VISIBLE);
				}
			}
		}

		// Runs even when the icon is hidden, so it already has its image if shown later.
		applyIcon(welcomeIcon, R.drawable.ic_pills);
	}

	/**
	 * From Lollipop on, the framework inflates vector resources itself; older versions go through
	 * VectorDrawableCompat.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	void applyIcon(ImageView view, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			view.setImageResource(id);
		else
			view.setImageDrawable(VectorDrawableCompat.create(getResources(), id, null));
	}

	/**
	 * Only the selected tab's title is set to black; the other titles keep their layout colour.
	 * The other two backgrounds are reset each call.
	 */
	private void highlightTab() {
		switch (tab) {
			case 0:
				rlTabUpcoming.setBackgroundColor(getResources().getColor(R.color.tab_light_blue));
				rlTabSnoozed.setBackgroundColor(getResources().getColor(R.color.white_grey));
				rlTabNew.setBackgroundColor(getResources().getColor(R.color.white_grey));
				txtTabUpcomingTitle.setTextColor(getResources().getColor(R.color.black));
				break;
			case 1:
				rlTabSnoozed.setBackgroundColor(getResources().getColor(R.color.tab_light_blue));
				rlTabUpcoming.setBackgroundColor(getResources().getColor(R.color.white_grey));
				rlTabNew.setBackgroundColor(getResources().getColor(R.color.white_grey));
				txtTabSnoozedTitle.setTextColor(getResources().getColor(R.color.black));
				break;
			case 2:
				rlTabNew.setBackgroundColor(getResources().getColor(R.color.tab_light_blue));
				rlTabSnoozed.setBackgroundColor(getResources().getColor(R.color.white_grey));
				rlTabUpcoming.setBackgroundColor(getResources().getColor(R.color.white_grey));
				txtTabNewTitle.setTextColor(getResources().getColor(R.color.black));
				break;
		}

		int snoozedMedsCount = ((MainActivity) getActivity()).getSnoozedMedsCount();
		// A zero or negative count makes the badge INVISIBLE, which keeps its space in the layout.
		// A positive count sets its text but never makes it visible again, so it relies on the
		// layout's default.
		if (snoozedMedsCount > 0) {
			txtSnoozedCounter.setText("" + snoozedMedsCount);
		} else {
			txtSnoozedCounter.setVisibility(View.INVISIBLE);
		}
		int newMedsCount = ((MainActivity) getActivity()).getNewMedsCount();
		if (newMedsCount > 0) {
			txtNewCounter.setText("" + newMedsCount);
		} else {
			txtNewCounter.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each tab passes its index to MainActivity.changeFragment. Pull-to-refresh reloads the
	 * current tab through MainActivity.refreshContent.
	 */
	private void initTabListeners() {
		rlTabUpcoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).changeFragment(0);
			}
		});
		rlTabSnoozed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).changeFragment(1);
			}
		});
		rlTabNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).changeFragment(2);
			}
		});

		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Runs after REFRESH_CIRCLE_APPEARANCE_TIME on the thread that created the
					// Handler.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The fragment may have been detached during the delay; without this
							// check the MainActivity cast would fail on null.
							if (getActivity() != null) {
								((MainActivity) getActivity()).refreshContent(tab);
								refreshLayout.setRefreshing(false);
							}

						}
					}, REFRESH_CIRCLE_APPEARANCE_TIME);

				}
			});
		}
	}

	/**
	 * For tabs 0 and 1, the list is rebuilt in place as: timed items, then take-as-needed items,
	 * then reported items (actionId 6 or 7). Items with a due time of 0 are dropped from the timed
	 * group. Reported items are pulled out first, so a reported take-as-needed item ends up in the
	 * reported group. Example: [A 9:00, B as-needed, C reported, D due 0] becomes [A, B, C].
	 */
	public void populateList() {
		if (listOfMedications != null) {
			if (tab != 2) {
				List<MedicationReminder> reportedMedications = getReported(listOfMedications);
				List<MedicationReminder> takeAsNeededMedications = getTakeAsNeeded(listOfMedications);
				clearNullTimeReminders(listOfMedications);
				for (MedicationReminder medicationReminder : takeAsNeededMedications) {
					listOfMedications.add(medicationReminder);
				}
				for (MedicationReminder medicationReminder : reportedMedications) {
					listOfMedications.add(medicationReminder);
				}
			}
			// Must run before the headers array is built, since it is what fills headersList.
			int[] sections = getSectionsForList(listOfMedications);
			String[] headers = new String[headersList.size()];
			headersList.toArray(headers);
			adapter = new DashboardAdapter(getActivity(), this, listMedications, sections, headers, tab);
			// When no section start was found (for example an unknown tab), one "Uncategorized"
			// header at index 0 is used instead.
			if (sections.length < 1) {
				adapter = new DashboardAdapter(getActivity(), this, listMedications, new int[] { 0 },
						new String[] { "Uncategorized" }, tab);
			}
			stickyList.setAdapter(adapter);
			int scrollPosition = -1;
			getActivity().getSharedPreferences("prefFile_default", Context.MODE_PRIVATE);
			// A medication id held by MainActivity makes the list jump to that medication's row.
			// It is cleared afterwards so later rebuilds do not scroll again.
			if (((MainActivity) getActivity()).getGcmMedicationId() != null && !((MainActivity) getActivity()).getGcmMedicationId().isEmpty()) {
				for (MedicationReminder m : listOfMedications) {
					if (((MainActivity) getActivity()).getGcmMedicationId().equalsIgnoreCase(String.valueOf(m.getMedicationId()))) {
						scrollPosition = listOfMedications.indexOf(m);
					}
				}
				((MainActivity) getActivity()).setGcmMedicationId(null);
			}

			if (scrollPosition != -1) {
				stickyList.setSelection(scrollPosition);
			}
		}
	}

	/**
	 * Same reordering, sectioning and scroll-to-id steps as populateList, applied to
	 * listMedications and the GetMedicationReminder type.
	 */
	public void populateMedicationList() {
		if (listMedications != null) {
			if (tab != 2) {
				List<GetMedicationReminder> reportedMedications = getReportedMedication(listMedications);
				List<GetMedicationReminder> takeAsNeededMedications = getTakeAsNeededMedication(listMedications);
				// Called after the reported and take-as-needed items are removed, so those items
				// survive even when their due time is 0.
				clearNullReminders(listMedications);
				for (GetMedicationReminder medicationReminder : takeAsNeededMedications) {
					listMedications.add(medicationReminder);
				}
				for (GetMedicationReminder medicationReminder : reportedMedications) {
					listMedications.add(medicationReminder);
				}
			}
			int[] sections = getSectionsMedicationList(listMedications);
			String[] headers = new String[headersList.size()];
			headersList.toArray(headers);
			adapter = new DashboardAdapter(getActivity(), this, listMedications, sections, headers, tab);
			if (sections.length < 1) {
				// Falls back to a single "Uncategorized" header at index 0 when no section start
				// was found.
				adapter = new DashboardAdapter(getActivity(), this, listMedications, new int[] { 0 }, new String[] { "Uncategorized" }, tab);
			}
			stickyList.setAdapter(adapter);
			int scrollPosition = -1;
			getActivity().getSharedPreferences("prefFile_default", Context.MODE_PRIVATE);
			// The loop does not stop at the first match, so it keeps scanning the whole list after
			// a hit.
			if (((MainActivity) getActivity()).getGcmMedicationId() != null && !((MainActivity) getActivity()).getGcmMedicationId().isEmpty()) {
				for (GetMedicationReminder m : listMedications) {
					if (((MainActivity) getActivity()).getGcmMedicationId().equalsIgnoreCase(String.valueOf(m.getMedicationId()))) {
						scrollPosition = listMedications.indexOf(m);
					}
				}
				((MainActivity) getActivity()).setGcmMedicationId(null);
			}
			if (scrollPosition != -1) {
				stickyList.setSelection(scrollPosition);
			}
		}
	}

	/**
	 * Works on the static listOfMedications. After each removal the index and size step back, so
	 * the element that shifted into slot i is checked too. Example: due times [0, 0, 5] remove
	 * index 0 twice and keep 5.
	 */
	private void clearNullTimeReminders(List<MedicationReminder> listOfMedications) {
		int listSize = TodaysMedsFragment.listOfMedications.size();
		for (int i = 0; i < listSize; i++) {
			if (TodaysMedsFragment.listOfMedications.get(i).getDueTime() == 0) {
				TodaysMedsFragment.listOfMedications.remove(i);
				listSize--;
				i--;
			}
		}
	}

	/**
	 * Same in-place removal of entries with due time 0, applied to the static listMedications.
	 */
	private void clearNullReminders(List<GetMedicationReminder> listMedications) {
		int listSize = TodaysMedsFragment.listMedications.size();
		for (int i = 0; i < listSize; i++) {
			if (TodaysMedsFragment.listMedications.get(i).getDueTime() == 0) {
				TodaysMedsFragment.listMedications.remove(i);
				listSize--;
				i--;
			}
		}
	}

	/**
	 * From API 23 on, the framework calls this overload, and it also calls onAttach(Activity).
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachToContext(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The version check keeps onAttachToContext from running twice on API 23 and later, where
		// both overloads are called.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			onAttachToContext(activity);
		}
	}

	/**
	 * Caches the host for showMedicationsAddScreen; any host that is not a MainActivity makes this
	 * cast throw.
	 */
	protected void onAttachToContext(Context context) {
		mainActivity = (MainActivity) context;
	}

	/**
	 * Moves each take-as-needed entry out of the list into a new one, keeping their relative
	 * order. Null entries are skipped and stay in place. Stepping i and listSize back after a
	 * removal makes the next pass check the element that shifted down.
	 */
	private List<MedicationReminder> getTakeAsNeeded(List<MedicationReminder> listOfMedications) {
		List<MedicationReminder> takeAsNeededList = new ArrayList<>();
		int listSize = listOfMedications.size();
		for (int i = 0; i < listSize; i++) {
			if (listOfMedications.get(i) != null) {
				if (listOfMedications.get(i).getTakeAsNeeded() == true) {
					takeAsNeededList.add(listOfMedications.get(i));
					listOfMedications.remove(i);
					listSize--;
					i--;
				}
			}
		}
		return takeAsNeededList;
	}

	private List<GetMedicationReminder> getTakeAsNeededMedication(List<GetMedicationReminder> listOfMedications) {
		List<GetMedicationReminder> takeAsNeededList = new ArrayList<>();
		int listSize = listOfMedications.size();
		for (int i = 0; i < listSize; i++) {
			if (listOfMedications.get(i) != null) {
				if (listOfMedications.get(i).getTakeAsNeeded() == true) {
					takeAsNeededList.add(listOfMedications.get(i));
					listOfMedications.remove(i);
					listSize--;
					i--;
				}
			}
		}
		return takeAsNeededList;
	}

	/**
	 * Same extraction for entries whose actionId is 6 or 7.
	 */
	private List<MedicationReminder> getReported(List<MedicationReminder> listOfMedications) {
		List<MedicationReminder> reportedList = new ArrayList<>();
		int listSize = listOfMedications.size();
		for (int i = 0; i < listSize; i++) {
			if (listOfMedications.get(i).getActionId() == 7 || listOfMedications.get(i).getActionId() == 6) {
				reportedList.add(listOfMedications.get(i));
				listOfMedications.remove(i);
				listSize--;
				i--;
			}
		}
		return reportedList;
	}

	private List<GetMedicationReminder> getReportedMedication(List<GetMedicationReminder> listOfMedications) {
		List<GetMedicationReminder> reportedList = new ArrayList<>();
		int listSize = listOfMedications.size();
		for (int i = 0; i < listSize; i++) {
			if (listOfMedications.get(i).getActionId() == 7 || listOfMedications.get(i).getActionId() == 6) {
				reportedList.add(listOfMedications.get(i));
				listOfMedications.remove(i);
				listSize--;
				i--;
			}
		}
		return reportedList;
	}

	/**
	 * Returns the list index where each header starts and rebuilds headersList to match. For tab 0
	 * it only records the first index of each band and does not sort, so the caller's ordering
	 * decides how items group.
	 */
	private int[] getSectionsForList(List<MedicationReminder> listOfMedications) {
		List<Integer> sectionsList = new ArrayList<>();
		headersList = new ArrayList<>();
		MedicationReminder medicationReminder = null;
		if (listOfMedications.size() > 0) {
			// The reference day is the day of month of the middle entry (index size/2; index 2 for
			// five items). With an empty list, dueTimeInfo stays at the current time.
			medicationReminder = listOfMedications.get(listOfMedications.size() / 2);
		}
		if (tab == 0) {

			int listSize = listOfMedications.size();
			Calendar calendarDueTime = Calendar.getInstance();
			long calendarDueTimeInMillis = calendarDueTime.getTimeInMillis();
			Calendar dueTimeInfo = Calendar.getInstance();
			if (medicationReminder != null) {
				dueTimeInfo.setTimeInMillis(medicationReminder.getDueTime());
				calendarDueTime.set(Calendar.DAY_OF_MONTH, dueTimeInfo.get(Calendar.DAY_OF_MONTH));
			}
			// The noon and 6 pm bounds use the current year and month with the reference day.
			// set() leaves seconds and milliseconds at their current values, so the bound at
			// 14:07:33.250 is 12:00:33.250.
			calendarDueTime.set(calendarDueTime.get(Calendar.YEAR), calendarDueTime.get(Calendar.MONTH), dueTimeInfo.get(Calendar.DAY_OF_MONTH),
					12, 0);
			long calendarNoonInMillis = calendarDueTime.getTimeInMillis();
			calendarDueTime.set(calendarDueTime.get(Calendar.YEAR), calendarDueTime.get(Calendar.MONTH), dueTimeInfo.get(Calendar.DAY_OF_MONTH),
					18, 0);
			long calendarSixPmInMillis = calendarDueTime.getTimeInMillis();
			boolean isHeaderTakeAsNeededAdded = false;
			boolean isHeaderReportedAdded = false;
			boolean isMorningAdded = false;
			boolean isAfternoonAdded = false;
			boolean isEveningAdded = false;
			for (int i = 0; i < listSize; i++) {
				// Timed items are those with actionId 8 or 0 that are not take-as-needed; they are
				// split at the two bounds. Example: due 10:00 goes to morning, 15:00 to afternoon,
				// 19:00 to evening.
				if ((listOfMedications.get(i).getActionId() == 8 || listOfMedications.get(i).getActionId() == 0)
						&& !listOfMedications.get(i).getTakeAsNeeded()) {
					if (listOfMedications.get(i).getDueTime() < calendarNoonInMillis) {
						if (!isMorningAdded) {
							sectionsList.add(i);
							// "Now:" is prefixed to the band that contains the current time. The
							// afternoon and evening checks are strict, so at exactly the noon or 6
							// pm bound no band gets the prefix.
							if (calendarDueTimeInMillis < calendarNoonInMillis) {
								headersList.add(getString(R.string.now) + ": "
										+ getString(R.string.morning_meds));
							} else {
								headersList.add(getString(R.string.morning_meds));
							}
							isMorningAdded = true;
						}
					} else if (listOfMedications.get(i).getDueTime() < calendarSixPmInMillis) {
						if (!isAfternoonAdded) {
							sectionsList.add(i);
							if (calendarDueTimeInMillis > calendarNoonInMillis && calendarDueTimeInMillis < calendarSixPmInMillis) {
								headersList.add(getString(R.string.now) + ": "
										+ getString(R.string.afternoon_meds));
							} else {
								headersList.add(getString(R.string.afternoon_meds));
							}
							isAfternoonAdded = true;
						}
					} else {
						if (!isEveningAdded) {
							sectionsList.add(i);
							if (calendarDueTimeInMillis > calendarSixPmInMillis) {
								headersList.add(getString(R.string.now) + ": "
										+ getString(R.string.evening_meds));
							} else {
								headersList.add(getString(R.string.evening_meds));
							}
							isEveningAdded = true;
						}
					}
				} else {
					// Every other item can open the take-as-needed header or the reported header
					// once each. Items matching neither rule (for example actionId 12) never start
					// a section.
					if (listOfMedications.get(i).getTakeAsNeeded() == true && !isHeaderTakeAsNeededAdded
							&& listOfMedications.get(i).getActionId() != 6 && listOfMedications.get(i).getActionId() != 7) {
						sectionsList.add(i);
						headersList.add(getString(R.string.take_as_needed_meds));
						isHeaderTakeAsNeededAdded = true;
					} else if ((listOfMedications.get(i).getActionId() == 6 || listOfMedications.get(i).getActionId() == 7)
							&& !isHeaderReportedAdded) {
						sectionsList.add(i);
						headersList.add(getString(R.string.reported_meds));
						isHeaderReportedAdded = true;
					}

				}

			}

		} else if (tab == 1) {
			// Snoozed and new tabs get one header covering the whole list from index 0.
			sectionsList.add(0);
			headersList.add(getString(R.string.snoozed_meds));
		} else if (tab == 2) {
			sectionsList.add(0);
			headersList.add(getString(R.string.new_meds));
		}

		int[] sections = new int[sectionsList.size()];
		for (int i = 0; i < sectionsList.size(); i++)
			sections[i] = sectionsList.get(i).intValue();
		return sections;

	}

	/**
	 * Same band and header rules as getSectionsForList, applied to GetMedicationReminder entries.
	 */
	private int[] getSectionsMedicationList(List<GetMedicationReminder> listOfMedications) {
		List<Integer> sectionsList = new ArrayList<>();
		headersList = new ArrayList<>();
		GetMedicationReminder medicationReminder = null;
		if (listOfMedications.size() > 0) {
			// Reference day comes from the middle entry; with an empty list the current day is
			// used.
			medicationReminder = listOfMedications.get(listOfMedications.size() / 2);
		}
		if (tab == 0) {

			int listSize = listOfMedications.size();
			Calendar calendarDueTime = Calendar.getInstance();
			long calendarDueTimeInMillis = calendarDueTime.getTimeInMillis();
			Calendar dueTimeInfo = Calendar.getInstance();
			if (medicationReminder != null) {
				dueTimeInfo.setTimeInMillis(medicationReminder.getDueTime());
				calendarDueTime.set(Calendar.DAY_OF_MONTH, dueTimeInfo.get(Calendar.DAY_OF_MONTH));
			}
			// Bounds keep the current seconds and milliseconds, since set() does not reset them.
			calendarDueTime.set(calendarDueTime.get(Calendar.YEAR), calendarDueTime.get(Calendar.MONTH), dueTimeInfo.get(Calendar.DAY_OF_MONTH),
					12, 0);
			long calendarNoonInMillis = calendarDueTime.getTimeInMillis();
			calendarDueTime.set(calendarDueTime.get(Calendar.YEAR), calendarDueTime.get(Calendar.MONTH), dueTimeInfo.get(Calendar.DAY_OF_MONTH),
					18, 0);
			long calendarSixPmInMillis = calendarDueTime.getTimeInMillis();
			boolean isHeaderTakeAsNeededAdded = false;
			boolean isHeaderReportedAdded = false;
			boolean isMorningAdded = false;
			boolean isAfternoonAdded = false;
			boolean isEveningAdded = false;
			for (int i = 0; i < listSize; i++) {
				if ((listOfMedications.get(i).getActionId() == 8 || listOfMedications.get(i).getActionId() == 0)
						&& !listOfMedications.get(i).getTakeAsNeeded()) {
					if (listOfMedications.get(i).getDueTime() < calendarNoonInMillis) {
						if (!isMorningAdded) {
							sectionsList.add(i);
							if (calendarDueTimeInMillis < calendarNoonInMillis) {
								headersList.add(getString(R.string.now) + ": "
										+ getString(R.string.morning_meds));
							} else {
								headersList.add(getString(R.string.morning_meds));
							}
							isMorningAdded = true;
						}
					} else if (listOfMedications.get(i).getDueTime() < calendarSixPmInMillis) {
						if (!isAfternoonAdded) {
							sectionsList.add(i);
							if (calendarDueTimeInMillis > calendarNoonInMillis && calendarDueTimeInMillis < calendarSixPmInMillis) {
								headersList.add(getString(R.string.now) + ": "
										+ getString(R.string.afternoon_meds));
							} else {
								headersList.add(getString(R.string.afternoon_meds));
							}
							isAfternoonAdded = true;
						}
					} else {
						if (!isEveningAdded) {
							sectionsList.add(i);
							if (calendarDueTimeInMillis > calendarSixPmInMillis) {
								headersList.add(getString(R.string.now) + ": "
										+ getString(R.string.evening_meds));
							} else {
								headersList.add(getString(R.string.evening_meds));
							}
							isEveningAdded = true;
						}
					}
				} else {
					if (listOfMedications.get(i).getTakeAsNeeded() == true && !isHeaderTakeAsNeededAdded
							&& listOfMedications.get(i).getActionId() != 6 && listOfMedications.get(i).getActionId() != 7) {
						sectionsList.add(i);
						headersList.add(getString(R.string.take_as_needed_meds));
						isHeaderTakeAsNeededAdded = true;
					} else if ((listOfMedications.get(i).getActionId() == 6 || listOfMedications.get(i).getActionId() == 7)
							&& !isHeaderReportedAdded) {
						sectionsList.add(i);
						headersList.add(getString(R.string.reported_meds));
						isHeaderReportedAdded = true;
					}

				}

			}

		} else if (tab == 1) {
			sectionsList.add(0);
			headersList.add(getString(R.string.snoozed_meds));
		} else if (tab == 2) {
			sectionsList.add(0);
			headersList.add(getString(R.string.new_meds));
		}

		int[] sections = new int[sectionsList.size()];
		for (int i = 0; i < sectionsList.size(); i++)
			sections[i] = sectionsList.get(i).intValue();
		return sections;

	}

	/**
	 * Row taps do nothing; row actions arrive through the DashboardAdapter button callbacks.
	 */
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

	}

	/**
	 * A copy of the passed reminder is sent, so the listed one keeps its fields for later binds.
	 * Unneeded fields are nulled and the action and snooze interval are set before it is sent as a
	 * one-item request.
	 */
	@Override
	public void onListButtonClicked(int actionId, GetMedicationReminder mMedicationReminder, int snoozeInterval) {
		((BaseActivity) getActivity()).showLoadingDialog();
		// The Gson round trip makes a separate object, so nulling fields below does not change the
		// row the adapter holds.
		mMedicationReminder = new Gson().fromJson(new Gson().toJson(mMedicationReminder), GetMedicationReminder.class);
		// Falls back to profile id 0 when none is stored, unlike the -1 default used in
		// onViewCreated.
		SharedPreferences mPrefs = getActivity().getSharedPreferences("prefFile_default", Context.MODE_PRIVATE);
		List<GetMedicationReminder> list = new ArrayList<>();
		String action = null;
		mMedicationReminder.setSpecialInstructions(null);
		mMedicationReminder.setDosage(null);
		mMedicationReminder.setHasAlarm(null);
		mMedicationReminder.setTakeAsNeeded(null);
		mMedicationReminder.setIsVucaUrlExists(null);
		mMedicationReminder.setActionId(actionId);
		mMedicationReminder.setSnoozeInterval(snoozeInterval);
		mMedicationReminder.setRecordStatus(null);
		mMedicationReminder.setNdc(null);
		list.add(mMedicationReminder);
		TodaysMedicationRequest todaysMedicationRequest = new TodaysMedicationRequest();
		todaysMedicationRequest.setMedicationsReminders(list);
		// The request is sent before the early return, so actionId 14 still reaches the server and
		// only the analytics event is skipped. The result arrives at onTodayMedTrackingSuccess or
		// onTodayMedTrackingFailure.
		new TodayMedTrackingTask(getActivity(), this, AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
				AppPrefSettings.getInstance().getAccountDeatils().getToken(), mPrefs.getLong("profileId", 0), todaysMedicationRequest)
				.getTodayMedication();
		if (actionId == 14) {
			return;
		}
		// Labels the event for ids 7, 6, 12 and 8. Any other id leaves action null, and trackEvent
		// is still called with it.
		switch (actionId) {
		case 7:
			action = "Take Medication";
			break;
		case 6:
			action = "Miss Medication";
			break;
		case 12:
			action = "Snooze Medication";
			break;
		case 8:
			action = "Undo Taken Medication";
			break;
		default:
			break;
		}
		Analytics.trackEvent(getActivity(), "UX", "button_press", action);
	}

	/**
	 * Asks for the video URL of the tapped medication, using the account id and token from
	 * AppPrefSettings. The answer comes back through onVucaURLSuccess or onVucaURLFailure.
	 */
	@Override
	public void onListImageButtonClicked(GetMedicationReminder mMedicationReminder) {
		SharedPreferences mPrefs = getActivity().getSharedPreferences("prefFile_default", Context.MODE_PRIVATE);
		VucaUrlRequest r = new VucaUrlRequest();
		r.setAccountId(AppPrefSettings.getInstance().getAccountDeatils().getAccountId());
		r.setMedicationId(mMedicationReminder.getMedicationId());
		r.setProfileId(mPrefs.getLong("profileId", 0));
		r.setToken(AppPrefSettings.getInstance().getAccountDeatils().getToken());
		new GetVucaURLTask(getActivity(), this, r).getVucaURl();

	}

	/**
	 * Builds the same request type, but GetMedInfoURLTask sends it, and the answer comes back
	 * through onMedInfoURLSuccess or onMedInfoURLFailure.
	 */
	@Override
	public void onListCellInfoSectionClicked(GetMedicationReminder mMedicationReminder) {
		SharedPreferences mPrefs = getActivity().getSharedPreferences("prefFile_default", Context.MODE_PRIVATE);
		VucaUrlRequest r = new VucaUrlRequest();
		r.setAccountId(AppPrefSettings.getInstance().getAccountDeatils().getAccountId());
		r.setMedicationId(mMedicationReminder.getMedicationId());
		r.setProfileId(mPrefs.getLong("profileId", 0));
		r.setToken(AppPrefSettings.getInstance().getAccountDeatils().getToken());
		new GetMedInfoURLTask(getActivity(), this, r).getPatientNotes();
	}

	@Override
	public void onGoodRxClicked(String ndc) {
		// Anything thrown while starting the price request is only logged; the user sees nothing.
		// The result arrives at onGoodRxSuccess or onGoodRxFailure.
		try {
			Log.e("TodaysMedsFragment", "onGoodRxClicked() ndc - " + ndc);
			new RetroMedicationTrackingTask(getActivity(), TodaysMedsFragment.this,
					AppPrefSettings.getInstance().getAccountDeatils().getAccountId(),
					AppPrefSettings.getInstance().getAccountDeatils().getToken(),
					((BaseActivity) getActivity()).getAppPreferences().getLong("profileId", 0), ndc).getGoodRxDetails();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TodaysMedsFragment", "onGoodRxClicked() Exception - " + e.getMessage());
		}
	}

	/**
	 * Handles tasks that report through TaskCompletedListener by checking the task's class. It
	 * applies the same outcomes as the newer interface callbacks below.
	 */
	@Override
	public void onTaskCompleted(AsyncTask url) {
		if (url instanceof TrackMedicationsTask && getActivity() != null) {
			((MainActivity) getActivity()).refreshContent(tab);
		} else if (url instanceof RetrieveVucaVideoURLTask) {
			if (getActivity() != null) {
				String vucaURL = ((RetrieveVucaVideoURLTask) url).getVucaURL();
				// An empty URL shows a toast instead of the dialog.
				if (!vucaURL.equalsIgnoreCase("")) {
					showMedVucaDialog(vucaURL);
				} else {
					Toast.makeText(getActivity(), "VUCA URL is not present", Toast.LENGTH_LONG).show();
				}
			}

		} else if (url instanceof MedicationInfoURLTask) {
			if (getActivity() != null) {
				String medicationInfoURL = ((MedicationInfoURLTask) url).getMedicationInfoURL();
				if (!"".equalsIgnoreCase(medicationInfoURL)) {
					Intent i = new Intent(getActivity(), MedicationInfoActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					i.putExtra("medication_info_url", medicationInfoURL);
					startActivity(i);
				} else {
					Toast.makeText(getActivity(), "Medication Info URL is not present. Please try again", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * A group account whose profile has no medications sees the auto-import dialog first; every
	 * other case goes straight to the add screen.
	 */
	@OnClick(R.id.btn_add_medication)
	public void addMedication() {
		if (accountType.equalsIgnoreCase(getString(R.string.account_type_group))) {
			if (currentProfileMedsCount < 1) {
				showAutoPopMedsDialog();
			} else {
				showMedicationsAddScreen();
			}
		} else {
			showMedicationsAddScreen();
		}
	}

	@Override
	public void onServiceError(String errorType) {
		showWarning(errorType);
	}

	/**
	 * Registered only on the auto-import dialog. Cancelling runs the cancel listener first, which
	 * sets isAutoImport to true, so the add screen stays closed. The close and manual buttons set
	 * it false, so the add screen opens once the dialog is gone.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!isAutoImport) {
			showMedicationsAddScreen();
		}
	}

	/**
	 * Plays the URL in a full-screen dialog. The dismiss listener pauses and destroys the WebView,
	 * so playback stops, and each call builds a new dialog and WebView.
	 */
	private void showMedVucaDialog(String vucaURL) {
		medicationVucaDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		medicationVucaDialog.setContentView(R.layout.dialog_vuca_video);
		final RelativeLayout webViewContainer = medicationVucaDialog.findViewById(R.id.web_view_vuca_container);
		final WebView web_objVuca = medicationVucaDialog.findViewById(R.id.web_view_vuca);
		ImageView dialogClose = medicationVucaDialog.findViewById(R.id.close_button_vuca_dialog);
		applyIcon(dialogClose, R.drawable.ic_clear_black_24dp);
		dialogClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				medicationVucaDialog.dismiss();
			}
		});
		medicationVucaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialogInterface) {
				medicationVucaDialog.dismiss();
			}
		});
		medicationVucaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				webViewContainer.removeAllViews();
				web_objVuca.clearHistory();
				web_objVuca.onPause();
				web_objVuca.removeAllViews();
				web_objVuca.destroyDrawingCache();
				web_objVuca.destroy();
			}
		});
		initWebView(web_objVuca);
		// JavaScript, script-opened windows and playback without a user tap are enabled so the
		// page can start its video by itself.
		web_objVuca.getSettings().setJavaScriptEnabled(true);
		web_objVuca.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web_objVuca.getSettings().setPluginState(WebSettings.PluginState.ON);
		web_objVuca.getSettings().setMediaPlaybackRequiresUserGesture(false);
		web_objVuca.loadUrl(vucaURL);
		medicationVucaDialog.show();

	}

	/**
	 * Every link is loaded in the same WebView, and returning true keeps the system from handing
	 * it to another app. clearCache(true) also clears the disk cache before loading.
	 */
	private void initWebView(WebView web_obj) {

		web_obj.setWebChromeClient(new MyWebChromeClient(getActivity()));

		web_obj.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		web_obj.clearCache(true);
		web_obj.clearHistory();
		web_obj.setHorizontalScrollBarEnabled(true);
	}

	/**
	 * The group name and the auto-imported user count are read under keys that end in the profile
	 * id; when absent, the name falls back to "test" and the count to -1. Both buttons are routed
	 * to onClick(View).
	 */
	private void showAutoPopMedsDialog() {
		autoPopMedicationsDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
		autoPopMedicationsDialog.setContentView(R.layout.dialog_add_meds_spgroup);
		ImageView dialogClose = autoPopMedicationsDialog.findViewById(R.id.close_button_dialog);
		applyIcon(dialogClose, R.drawable.ic_clear_black_24dp);
		dialogClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isAutoImport = false;
				autoPopMedicationsDialog.dismiss();
			}
		});

		autoPopMedicationsDialog.setOnDismissListener(this);
		autoPopMedicationsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isAutoImport = true;
			}
		});

		String groupName = ((MainActivity) getActivity()).getAppPreferences().getString("SPECIFIC_GROUP_NAME" + profileID, "test");
		int registeredUsers = ((MainActivity) getActivity()).getAppPreferences().getInt("SPECIFIC_AUTO_IMPORTED_USERS" + profileID, -1);
		TextView spGroupMessage = autoPopMedicationsDialog.findViewById(R.id.txt_activate_sp_group_message_two);
		// The string resource is formatted with the user count first and the group name second.
		spGroupMessage.setText(getResources().getString(R.string.congratulations_sp_basic_message_two, registeredUsers, groupName));
		Button btnImportMeds = autoPopMedicationsDialog.findViewById(R.id.btn_activate_auto_import_self_pop_group);
		Button btnSkipImport = autoPopMedicationsDialog.findViewById(R.id.btn_add_medication_manually);
		btnImportMeds.setOnClickListener(this);
		btnSkipImport.setOnClickListener(this);
		autoPopMedicationsDialog.show();
	}

	/**
	 * Falls back to the current activity when onAttach has not yet stored one.
	 */
	private void showMedicationsAddScreen() {
		if (mainActivity == null) {
			mainActivity = (MainActivity) getActivity();
		}
		Intent i = new Intent(mainActivity, MedicationAddActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * Handles the two auto-import dialog buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_medication_manually:
			// Only this case checks the dialog for null before dismissing it.
			if (autoPopMedicationsDialog != null) {
				isAutoImport = false;
				autoPopMedicationsDialog.dismiss();
			}
			break;
		case R.id.btn_activate_auto_import_self_pop_group:
			// The flag is set before dismiss so that onDismiss skips the add screen; MainActivity
			// then runs its own auto-import flow.
			isAutoImport = true;
			autoPopMedicationsDialog.dismiss();
			((MainActivity) getActivity()).showActivateAutoimport();
			break;
		}
	}

	/**
	 * Keeps the context it is given and overrides no WebChromeClient method, so the default
	 * behaviour applies.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		Context context;

		public MyWebChromeClient(Context context) {
			this.context = context;
		}

	}

	/**
	 * Shows the generic error text when the server reply could not be used.
	 */
	@Override
	public void onServerError() {
		showWarning(getString(R.string.invalid_result_user_friendly));
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

	}

	/**
	 * Null or empty error text shows nothing. One specific server message is replaced with a
	 * local, more readable string before the dialog is shown.
	 */
	@Override
	public void onServerError(String errorType) {
		if (!TextUtils.isEmpty(errorType)) {
			if (errorType.equalsIgnoreCase(getString(R.string.server_message_empty_medication_info_url))) {
				errorType = getString(R.string.medication_info_url_error);
			}
			showWarning(errorType);
		}
	}

	/**
	 * Returns without showing anything when the fragment is detached. Otherwise it shows a
	 * non-cancelable alert with a bold 24sp title that only OK can close.
	 */
	private void showWarning(String errorType) {
		if (getActivity() == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		TextView myMsg = new TextView(getActivity());
		myMsg.setText(getString(R.string.sorry_title_error_dialog));
		myMsg.setBackgroundColor(Color.WHITE);
		myMsg.setPadding(10, 10, 10, 10);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		myMsg.setTextColor(Color.BLACK);
		myMsg.setTextSize(24);
		myMsg.setTypeface(myMsg.getTypeface(), Typeface.BOLD);

		builder.setMessage(errorType).setCustomTitle(myMsg).setCancelable(false)
				.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The returned action id is not used; any success reloads the current tab.
	 */
	@Override
	public void onTodayMedTrackingSuccess(int actionId) {
		if (getActivity() != null) {
			((MainActivity) getActivity()).refreshContent(tab);
		}

	}

	@Override
	public void onTodayMedTrackingFailure(String errorType) {
		showWarning(errorType);

	}

	@Override
	public void onVucaURLSuccess(String vucaURL) {
		// An empty URL shows a toast instead of the video dialog.
		if (!vucaURL.equalsIgnoreCase("")) {
			showMedVucaDialog(vucaURL);
		} else {
			Toast.makeText(getActivity(), "VUCA URL is not present", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onVucaURLFailure(String errorType) {
		showWarning(errorType);

	}

	@Override
	public void onMedInfoURLSuccess(String medicationInfoURL) {
		// A non-empty URL opens MedicationInfoActivity with FLAG_ACTIVITY_NO_HISTORY, so it leaves
		// no back-stack entry once the user leaves it.
		if (!"".equalsIgnoreCase(medicationInfoURL)) {
			Intent i = new Intent(getActivity(), MedicationInfoActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.putExtra("medication_info_url", medicationInfoURL);
			startActivity(i);
		} else {
			Toast.makeText(getActivity(), "Medication Info URL is not present. Please try again", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onMedInfoURLFailure(String errorType) {
		showWarning(errorType);

	}

	/**
	 * Opens the price dialog as a child fragment and passes the response data under the key
	 * "PriceDetails". Any exception is only printed.
	 */
	@Override
	public void onGoodRxSuccess(GoodRxResponse response) {
		try {
			Log.e("TodaysMedsFragment", "onGoodRxSuccess()");
			DialogFragment dialogFragment = new GoodRxFragment();
			dialogFragment.show(getChildFragmentManager(), dialogFragment.getTag());
			Bundle bundle = new Bundle(1);
			bundle.putSerializable("PriceDetails", response.getGoodRx().getData());
			dialogFragment.setArguments(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGoodRxFailure(final String errorMessage) {
		try {
			TodaysMedsFragment.this.goodRxErrorDialog(getActivity(), errorMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-cancelable dialog that only the cancel icon closes. The key listener returns true for
	 * every key, so Back does not close it; Back instead starts the home screen in a new task.
	 */
	public void goodRxErrorDialog(final Context context, String error) {
		try {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.goodrx_error_dialog);
			ImageView cancel = dialog.findViewById(R.id.cancelIcon);
			cancel.setOnClickListener(view -> dialog.dismiss());
			dialog.setOnKeyListener((dialog12, keyCode, event) -> {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				return true;
			});
			dialog.show();
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
