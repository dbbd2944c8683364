/*
 * Lets the user pick a health plan during account creation inside CreateAccountActivity, from a
 * list cached in app preferences. onViewCreated fetches the preferences and runs initView.
 * initView sizes the logo and fills the spinner through NothingSelectedSpinnerAdapter, or shows a
 * toast when no plans load. Continue checks that a plan is chosen, writes its id and name to
 * preferences, remembers its position and asks the activity to move to step 110.
 */
package com.jaldero.ui.fragments.autopopupcreateac;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldero.R;
import com.jaldero.entity.getHealthPlans.HealthPlanDetails;
import com.jaldero.ui.BaseActivity;
import com.jaldero.ui.CreateAccountActivity;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.AppPrefSettings;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.PixelUtils;
import com.jaldero.utils.adapters.NothingSelectedSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class APCAHealthPlanListingFragment extends Fragment
{
    private SharedPreferences appPreferences;
    @BindView(R.id.spHealthPlan) Spinner spHealthPlan;
    @BindView(R.id.btnContinue) Button btnContinue;
    @BindView(R.id.mylogowithname) ImageView mylogowithname;

    /**
     * Starts at -1 and is set on continue; initView reads it each time the view is built, so
     * coming back to this fragment instance reselects the earlier choice.
     */
    private int postition = -1;
    List<HealthPlanDetails> mHealthplanList;

    public static APCAHealthPlanListingFragment getInstance()
    {
        return new APCAHealthPlanListingFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_apca_healthplan_listing, container, false);
        ButterKnife.bind(this, view);
        ((CreateAccountActivity) getActivity()).hideSoftKeyboard();
        Analytics.trackScreen(getActivity(), "Create Auto Popup Health Plan Listing");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Preferences must be assigned before initView, because getHealthPlans reads from them.
        appPreferences = ((BaseActivity) getActivity()).getAppPreferences();
        initView();
    }

    private void initView()
    {
        // The logo becomes a square a quarter of the screen height; at 1920 pixels high that is
        // 480 by 480.
        int padding = (int) (PixelUtils.getHeight(getActivity()) * 0.25f);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(padding, padding);
        param.gravity = Gravity.CENTER;
        param.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_border), 0, 0);
        mylogowithname.setLayoutParams(param);
        mHealthplanList = getHealthPlans();

        // getHealthPlans never returns null, so an empty list is what leads to the toast.
        if (mHealthplanList != null && mHealthplanList.size() > 0)
        {
            ArrayAdapter<HealthPlanDetails> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mHealthplanList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spHealthPlan.setAdapter(
                    new NothingSelectedSpinnerAdapter(adapter, R.layout.health_spinner_row_nothing_selected, getActivity()));
            // The false argument sets the selection without animating the change.
            spHealthPlan.setSelection(postition, false);
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.error_health_plan_not_loaded), Toast.LENGTH_LONG).show();
        }

    }

    @OnClick(R.id.btnContinue)
    public void onContinues(final View v)
    {
        Analytics.trackEvent(v.getContext(), "UX", "button_press", "Login");

        hideSoftKeyboard();
        if (areFieldsValid())
        {
            // The position is stored only after validation passes, so a failed attempt keeps the
            // earlier selection for the next rebuild.
            postition = spHealthPlan.getSelectedItemPosition();
            HealthPlanDetails model = ((HealthPlanDetails) spHealthPlan.getSelectedItem());
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so the next step can read the id and name right after the fragment change.
            appPreferences.edit().putString("Health_Plan_Id", String.valueOf(model.getId()))
                    .putString("Health_Plan_Name", model.getName()).apply();

            ((CreateAccountActivity) getActivity()).changeFragment(110);
        }
    }

    private boolean areFieldsValid()
    {
        boolean valid = true;
        // No selected item means no plan is picked. The error goes on the selected row view if
        // there is one, else on the spinner's first child when an adapter is set, else a toast
        // reports that plans did not load. In every case the result is false.
        if (spHealthPlan.getSelectedItem() == null)
        {
            if (spHealthPlan.getSelectedView() != null)
            {
                ((TextView) spHealthPlan.getSelectedView()).setError(getResources().getString(R.string.error_cannot_be_empty));
                ((TextView) spHealthPlan.getSelectedView()).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            }
            else if (spHealthPlan.getAdapter() != null)
            {
                ((TextView) spHealthPlan.getChildAt(0)).setError(getResources().getString(R.string.error_cannot_be_empty));
                ((TextView) spHealthPlan.getChildAt(0)).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            }
            else
            {
                Toast.makeText(getActivity(), getString(R.string.error_health_plan_not_loaded), Toast.LENGTH_LONG).show();
            }
            valid = false;
        }
        return valid;
    }

    private List<HealthPlanDetails> getHealthPlans()
    {
        Gson gson = new GsonBuilder().create();
        List<HealthPlanDetails> model = null;
        LogHelper.e("Total healthPlanList " + appPreferences.getString("create_account_server_healthplans", null));
        try
        {
            // When the preference is absent, Gson returns null for the null string instead of
            // throwing, so the fallback below is skipped and an empty list is returned.
            model = gson.fromJson(appPreferences.getString("create_account_server_healthplans", null),
                    new TypeToken<ArrayList<HealthPlanDetails>>()
                    {
                    }.getType());
        }
        catch (JsonSyntaxException exception)
        {
            exception.printStackTrace();
            // Only malformed JSON leads to the plan list held by AppPrefSettings, and only when
            // that list exists.
            if (AppPrefSettings.getInstance().getHealthPlanList() != null)
            {
                model = AppPrefSettings.getInstance().getHealthPlanList().getHealthplans();
            }
        }

        // Callers always get a list, possibly empty, never null.
        if (model == null)
        {
            return new ArrayList<>();
        }
        else
        {
            return model;
        }
    }

    private void hideSoftKeyboard()
    {
        // Does nothing when no view in the fragment has focus.
        View view = getView().findFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
