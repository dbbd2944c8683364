/*
 * Shows one expandable group whose children are either the people the user helps (RCaringFor rows)
 * or the people helping the user (RCaredForBy rows), chosen once by the constructor's mode flag.
 * The header reads the hosting CircleOfCareActivity's shared preferences to decide whether the
 * owner-only add or invite button and the description text appear, and its hide/show link flips a
 * stored flag. Child rows come from whichever list the matching setter last supplied, and their
 * edit, delete and row clicks call back into the activity. Profile pictures load through Universal
 * Image Loader from a URL built with the saved account's token. The context must be a
 * CircleOfCareActivity, because it is cast to one in the constructor and in every callback.
 */
package com.jaldero.utils.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldero.R;
import com.jaldero.cmn.Account;
import com.jaldero.cmn.CaredForBy;
import com.jaldero.cmn.CaringFor;
import com.jaldero.cmn.InviteOther;
import com.jaldero.cmn.Medication;
import com.jaldero.entity.circleOfCare.RCaredForBy;
import com.jaldero.entity.circleOfCare.RCaringFor;
import com.jaldero.ui.CircleOfCareActivity;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.UserManager;
import com.jaldero.ws.WebServiceUrl;
import com.jaldero.ws.WebServicesConsts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CircleOfCareExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * The context is cast to Activity to get the inflater and to CircleOfCareActivity for
     * callbacks, so any other Context type fails with ClassCastException.
     */
    private Context context = null;

    /**
     * Fixed for the adapter's lifetime. It picks the child list, the row layout, the header
     * strings and which activity button the header toggles.
     */
    private boolean modeCaringFor = true;
    private List<CaringFor> listCaringFor = new ArrayList<CaringFor>();
    /**
     * Source of children in caring-for mode. It starts empty, so the group has 0 children until
     * setCaringFor supplies a list.
     */
    private List<RCaringFor> mCaringFor = new ArrayList<RCaringFor>();
    private List<CaredForBy> listCaredForBy = new ArrayList<CaredForBy>();
    /**
     * Source of children in cared-for-by mode. It starts empty, and setCaredForBy replaces it.
     */
    private List<RCaredForBy> mCaredForBy = new ArrayList<RCaredForBy>();
    /**
     * Holds the isAccountOwner flag, the two per-mode info-visibility flags, and the saved account
     * that getUrl reads.
     */
    private SharedPreferences sp;

    public CircleOfCareExpandableListAdapter(Context context, List<Medication> listActiveMeds, List<Medication> listArchivedMeds, boolean modeCaringFor) {
        this.context = context;
        this.modeCaringFor = modeCaringFor;
        // Taken from the activity at construction, so a context of the wrong type fails here
        // rather than at first render.
        sp = ((CircleOfCareActivity) context).getAppPreferences();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The single group means groupPosition is ignored. childPosition indexes the current
        // mode's list, and an index outside it throws IndexOutOfBoundsException.
        if (modeCaringFor) {
            return mCaringFor.get(childPosition);
        } else {
            return mCaredForBy.get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only group 0 exists, so this product is 0 for every child. hasStableIds returning false
        // means the list does not rely on these ids.
        return (childPosition * groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (modeCaringFor) {
            return mCaringFor.size();
        } else {
            return mCaredForBy.size();
        }
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return 1;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The header's title and description come from string resources in getGroupView, not from
        // this object.
        return "";
    }

    @Override
    public int getGroupCount() {
        // Exactly one group in both modes. It acts as the collapsible header above all rows.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        final HeaderViewHolderCircleOfCare holder;

        // Inflates and caches the holder in the view tag only for a fresh view. Recycled views
        // reuse the tagged holder.
        if (convertView == null) {

            LayoutInflater layoutInflater =
                    (LayoutInflater) ((Activity) context).getLayoutInflater();

            holder = new HeaderViewHolderCircleOfCare();
            convertView = layoutInflater.inflate(R.layout.header_circle_of_care, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.txtHeaderCircleOfCareItemTitle);
            holder.llHeaderWrapper = (LinearLayout) convertView.findViewById(R.id.llHeaderCircleOfCareWrapper);
            holder.image = (ImageView) convertView.findViewById(R.id.imgExpandCollapse);
            holder.txtHideShowInfo = (TextView) convertView.findViewById(R.id.txtHideShowInfo);
            holder.txtHeaderDescription = (TextView) convertView.findViewById(R.id.txtHeaderDescription);
            convertView.setTag(holder);

        } else {
            holder = (HeaderViewHolderCircleOfCare) convertView.getTag();
        }

        String groupTitle;
        String groupDescription;

        if (modeCaringFor) {
            groupTitle = context.getResources().getString(R.string.circle_of_care_group_people_i_help);
            groupDescription = context.getResources().getString(R.string.circle_of_care_helping_to_message);
            // Every header render toggles the activity's button. Non-owners never see it, and
            // owners see it only while the group is expanded, so it follows expansion state.
            if (!sp.getBoolean("isAccountOwner", false)) {
                ((CircleOfCareActivity) context).hideBtnAddProfile();
            } else {
                if (isExpanded) {
                    ((CircleOfCareActivity) context).showBtnAddProfile();
                } else {
                    ((CircleOfCareActivity) context).hideBtnAddProfile();
                }
            }
        } else {
            groupTitle = context.getResources().getString(R.string.circle_of_care_group_people_helping_me);
            groupDescription = context.getResources().getString(R.string.circle_of_care_helping_me_message);
            if (!sp.getBoolean("isAccountOwner", false)) {
                ((CircleOfCareActivity) context).hideBtnInviteCaregiver();
            } else {

                if (isExpanded) {
                    ((CircleOfCareActivity) context).showBtnInviteCaregiver();
                } else {
                    ((CircleOfCareActivity) context).hideBtnInviteCaregiver();
                }
            }
        }

        holder.txtHeaderDescription.setText(groupDescription);
        holder.text.setText(groupTitle);
        // Recycled header views still carry listeners from an earlier bind. They are cleared
        // before new ones are attached below.
        holder.txtHideShowInfo.setOnClickListener(null);
        holder.txtHeaderDescription.setOnClickListener(null);
        // OR-ing keeps the existing paint flags and adds the underline, so the link look survives
        // repeated binds.
        holder.txtHideShowInfo.setPaintFlags(holder.txtHideShowInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Both default to true, so the description shows until the user hides it. Each mode keeps
        // its own key.
        boolean isVisibleCaringFor = sp.getBoolean("helping_to_information", true);
        boolean isVisibleCaredFor = sp.getBoolean("helping_to_me_information", true);

        // When collapsed, the link and description are hidden whatever the preference says. The
        // stored flag applies only while expanded.
        if (isExpanded) {
            holder.image.setImageResource(R.drawable.ic_collapse_group);
            holder.txtHideShowInfo.setVisibility(View.VISIBLE);
            holder.txtHeaderDescription.setVisibility(View.VISIBLE);

            if (modeCaringFor) {
                if (!isVisibleCaringFor) {
                    holder.txtHideShowInfo.setText(context.getResources().getString(R.string.show_info));
                    holder.txtHeaderDescription.setVisibility(View.GONE);
                } else {
                    holder.txtHideShowInfo.setText(context.getResources().getString(R.string.hide_info));
                    holder.txtHeaderDescription.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isVisibleCaredFor) {
                    holder.txtHideShowInfo.setText(context.getResources().getString(R.string.show_info));
                    holder.txtHeaderDescription.setVisibility(View.GONE);
                } else {
                    holder.txtHideShowInfo.setText(context.getResources().getString(R.string.hide_info));
                    holder.txtHeaderDescription.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.image.setImageResource(R.drawable.ic_expand_group);
            holder.txtHideShowInfo.setVisibility(View.GONE);
            holder.txtHeaderDescription.setVisibility(View.GONE);
        }

        // Reads the stored flag at click time and writes its negation. apply updates the in-memory
        // preferences at once and writes to disk later, so the next render sees the new value.
        holder.txtHideShowInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = sp.edit();
                boolean isVisible;
                if (modeCaringFor) {
                    isVisible = sp.getBoolean("helping_to_information", true);

                    editor.putBoolean("helping_to_information", !isVisible);
                    editor.apply();
                } else {

                    isVisible = sp.getBoolean("helping_to_me_information", true);

                    editor.putBoolean("helping_to_me_information", !isVisible);
                    editor.apply();
                }
                LogHelper.e("inside " + isVisible);
                // isVisible holds the value before the toggle. For example, true (description
                // shown) becomes hidden with a "show info" label, matching what getGroupView will
                // draw next time.
                if (isVisible) {
                    holder.txtHideShowInfo.setText(context.getResources().getString(R.string.show_info));
                    holder.txtHeaderDescription.setVisibility(View.GONE);
                } else {
                    holder.txtHideShowInfo.setText(context.getResources().getString(R.string.hide_info));
                    holder.txtHeaderDescription.setVisibility(View.VISIBLE);
                }

            }
        });

        holder.txtHeaderDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (modeCaringFor) {
            CaringForItemViewHolder cHolder;

            // Inflates a new row when there is nothing to recycle or the id check fails. Otherwise
            // it reuses the holder stored in the tag.
            if ((convertView == null) || (convertView.getId() != R.layout.caring_for_list_item)) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.caring_for_list_item, parent, false);

                cHolder = new CaringForItemViewHolder(convertView);
                convertView.setTag(cHolder);

            } else {
                cHolder = (CaringForItemViewHolder) convertView.getTag();
            }

            // The mode flag guarantees mCaringFor is the source here, so the cast matches the
            // list.
            final RCaringFor caringFor = (RCaringFor) getChild(groupPosition, childPosition);
            if (caringFor != null) {
                // A missing preference counts as not owner, as in the other mode and in the
                // header.
                if (!sp.getBoolean("isAccountOwner", false)) {
                    cHolder.linearLayoutActions.setVisibility(View.GONE);
                    cHolder.btnEdit.setVisibility(View.GONE);
                    cHolder.btnDelete.setVisibility(View.GONE);

                } else {
                    cHolder.linearLayoutActions.setVisibility(View.VISIBLE);
                    cHolder.btnEdit.setVisibility(View.VISIBLE);
                    cHolder.btnDelete.setVisibility(View.VISIBLE);
                }

                // Each part is filtered through getNonNullableVAlue, so a null or "null" part
                // becomes "". For example, null and "Smith" give " Smith", with a leading space.
                String strFirstName = getNonNullableVAlue(caringFor.getFirstName());
                String strLastName = getNonNullableVAlue(caringFor.getLastName());

                String strName = strFirstName + " " + strLastName;
                cHolder.txtPeopleIHelpName.setText(strName);

                // Only the manage code shows the manage text. Any other permission value falls
                // through to the see-only text.
                if (caringFor.getPermissions() == WebServicesConsts.USER_CAN_MANAGE_CODE) {
                    cHolder.txtPermission.setText(context.getResources().getString(R.string.circle_of_care_i_can_manage));
                } else {
                    cHolder.txtPermission.setText(context.getResources().getString(R.string.circle_of_care_i_can_see_only));
                }

                // The profile id is unboxed, so it must be non-null, and it is widened to long for
                // the image call.
                getProfileImage(caringFor.getProfileId().intValue(), cHolder.imgGiverPicture);

                // Archiving is not offered in this list, so a recycled row's archive button is
                // always hidden.
                cHolder.btnArchive.setVisibility(View.GONE);
                // Clears any touch listener left from a previous bind so only the click listener
                // acts.
                cHolder.btnEdit.setOnTouchListener(null);
                // The listener captures this bind's final item. Rebinding a recycled row replaces
                // it, so the click always targets the row's current person.
                cHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CircleOfCareActivity) context).showEditDependent(caringFor);
                    }
                });

                cHolder.btnDelete.setOnTouchListener(null);
                cHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CircleOfCareActivity) context).showDeleteDependentDialog(caringFor.getId().intValue(), 4L);
                    }
                });

                // A row click selects that person's profile in the activity. It is set only in
                // this mode.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CircleOfCareActivity) context).setProfileSelection(caringFor);
                    }
                });

            }

        } else {
            CaredByItemViewHolder byHolder;

            if ((convertView == null) || (convertView.getId() != R.layout.caring_for_me_list_item)) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.caring_for_me_list_item, parent, false);

                byHolder = new CaredByItemViewHolder(convertView);
                convertView.setTag(byHolder);

            } else {
                byHolder = (CaredByItemViewHolder) convertView.getTag();
            }

            final RCaredForBy caredForBy = (RCaredForBy) getChild(groupPosition, childPosition);

            if (caredForBy != null) {

                // As in the other mode, archive never appears for caregivers.
                byHolder.btnArchive.setVisibility(View.GONE);

                if (!sp.getBoolean("isAccountOwner", false)) {
                    byHolder.linearLayoutActions.setVisibility(View.GONE);
                    byHolder.btnEdit.setVisibility(View.GONE);
                    byHolder.btnDelete.setVisibility(View.GONE);

                } else {
                    byHolder.linearLayoutActions.setVisibility(View.VISIBLE);
                    byHolder.btnEdit.setVisibility(View.VISIBLE);
                    byHolder.btnDelete.setVisibility(View.VISIBLE);
                }
                byHolder.txtCaregiverName.setText(getNonNullableVAlue(caredForBy.getName()));

                byHolder.txtRelation.setText(caredForBy.getRelation());

                // Permissions are unboxed here, so a null value would throw NullPointerException.
                // Any code other than manage shows the see-only text.
                if (caredForBy.getPermissions().intValue() == WebServicesConsts.USER_CAN_MANAGE_CODE) {
                    byHolder.txtPermission.setText(context.getResources().getString(R.string.circle_of_care_who_can_manage));
                } else {
                    byHolder.txtPermission.setText(context.getResources().getString(R.string.circle_of_care_who_can_see_only));
                }

                // Runs after the owner branch, so a non-editable caregiver hides Edit even for
                // owners. Swapping the order would let the owner branch show it again.
                if (caredForBy.getIsEditable() == false) {
                    byHolder.btnEdit.setVisibility(View.GONE);
                }

                byHolder.btnEdit.setOnTouchListener(null);
                byHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Wraps the caregiver in an InviteOther, the type the activity's edit flow
                        // takes.
                        InviteOther editPerson = new InviteOther(caredForBy);
                        ((CircleOfCareActivity) context).showEditCaregiver(editPerson);
                    }
                });

                byHolder.btnDelete.setOnTouchListener(null);
                byHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The constant passed to the delete dialog depends on editability: 3L for
                        // editable caregivers and 4L otherwise.
                        if (caredForBy.getIsEditable()) {
                            ((CircleOfCareActivity) context).showDeleteCaregiverDialog(caredForBy.getId().intValue(), 3L);
                        } else {

                            ((CircleOfCareActivity) context).showDeleteCaregiverDialog(caredForBy.getId().intValue(), 4L);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Forces the image view to a fixed square with margin_border on each side before loading. It
     * shows the placeholder while loading and when getUrl returns null because no account is
     * saved. The round corner radius is half the action bar icon size.
     */
    public void getProfileImage(long profileId, ImageView imageView) {
        if (imageView != null) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.photo_caring_for_size), context.getResources().getDimensionPixelSize(R.dimen.photo_caring_for_size));
            int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_border);

            params.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(params);

            // With checkActualViewSize false, the loader sizes the bitmap from the layout params
            // set just above rather than waiting for the view's measured size.
            ImageViewAware imageAware = new ImageViewAware(imageView, false);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_profil_pic)
                    .showImageForEmptyUri(R.drawable.ic_profil_pic)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.actionbar_icon_size) / 2))
                    .cacheOnDisk(true)
                    .build();
            // The URL includes the token, so a changed token gives a new disk-cache key and
            // reloads the image.
            String urlString = getUrl(profileId);
            ImageLoader.getInstance().displayImage(urlString, imageAware, options);
        }
    }

    /**
     * Returns null when no account is saved. Otherwise, token "abc", account 12 and profile 7 give
     * SERVER_URL + "getProfileImage.json?token=abc&accountId=12&profileId=7", with Locale.US
     * keeping the digits ASCII.
     */
    private String getUrl(long profileId) {
        String urlString = null;
        Account account = UserManager.getSavedAccount(sp);

        if (account != null) {
            String accountToken = account.getToken();
            long accountId = account.getAccountId();

            urlString =
                    String.format(WebServiceUrl.SERVER_URL + "getProfileImage.json") +
                            String.format(Locale.US, "?token=%s&accountId=%d&profileId=%d",
                                    accountToken, accountId, profileId);
        }

        return urlString;
    }

    /**
     * Each setter ignores null and keeps the previous list. It stores the caller's reference and
     * does not refresh views, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setListCaringFor(List<CaringFor> m) {
        if (m != null) {
            listCaringFor = m;
        }
    }

    public void setCaringFor(List<RCaringFor> m) {
        if (m != null) {
            mCaringFor = m;
        }
    }

    public void setListCaredForBy(List<CaredForBy> m) {
        if (m != null) {
            listCaredForBy = m;
        }
    }

    public void setCaredForBy(List<RCaredForBy> m) {
        if (m != null) {
            mCaredForBy = m;
        }
    }

    /**
     * Returns "" for null and for "null" or "null null" in any letter case, and the value
     * unchanged otherwise. For example, "NULL" gives "" and "Ann" gives "Ann".
     */
    private String getNonNullableVAlue(String value) {
        String strResult = "";
        try {
            if (value != null) {
                if (!value.equalsIgnoreCase("null") && !value.equalsIgnoreCase("null null")) {
                    strResult = value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }
}
